/*
 * List adapter for choosing a gesture action, in one of two forms. It can show a list of
 * ResolveInfo entries with their package-manager labels and icons, or a copied list of
 * ShortcutInfo entries with cached app icons. In shortcut mode a disable row can be put first.
 * getCount holds activity.lock, which AppListLoaderThread also takes while loading, and release
 * drops the held references and empties the lists.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;
import java.util.List;

class GestureActionAdapter extends BaseAdapter {
	/**
	 * True when showUninstall is set or hideDefaultTheme is not; in shortcut mode it adds the
	 * disable row at position 0.
	 */
	private boolean showNone = false;
	private boolean shortcutMode = false;
	private Context context;
	private CharSequence[] labels;
	private int[] iconResIds;
	private List resolveInfos;
	private ArrayList shortcuts;
	
	final ChooseGestureActionActivity activity;

	/**
	 * Keeps context and list only when both are non-null; otherwise the lists stay null and
	 * getCount returns 0.
	 */
	public GestureActionAdapter(ChooseGestureActionActivity xChooseGestureActionActivity,Context context, List resolveInfos) {
		activity = xChooseGestureActionActivity;
		if (context != null && resolveInfos != null) {
			this.context = context;
			// The list is held as given, not copied, so release clears the caller's list as well.
			this.resolveInfos = resolveInfos;
		}
	}

	public GestureActionAdapter(ChooseGestureActionActivity xChooseGestureActionActivity, Context context,
			List shortcutsList, boolean showUninstall,
			boolean hideDefaultTheme, boolean shortcut) {
		activity = xChooseGestureActionActivity;
		if (context != null && shortcutsList != null) {
			this.context = context;
			// Example: showUninstall false and hideDefaultTheme false give showNone true. With
			// shortcut also true and 5 shortcuts passed in, the adapter holds 6 entries, and
			// position 3 shows the third shortcut of the list passed in.
			showNone = showUninstall || !hideDefaultTheme;
			shortcutMode = shortcut;
			if (showNone && shortcut) {
				shortcuts = new ArrayList();
				// Placeholder entry titled with gesture_disable, which getView draws with the
				// dock_no_action icon.
				ShortcutInfo shortcutInfo = new ShortcutInfo();
				shortcutInfo.title = this.context.getResources().getString(
						R.string.gesture_disable);
				shortcuts.add(0, shortcutInfo);
				shortcuts.addAll(shortcutsList);
			} else {
				// Copied into a new list, so clearing it in release does not reach shortcutsList.
				shortcuts = new ArrayList();
				shortcuts.addAll(shortcutsList);
			}
		}
	}
	
	public void release(){
		if (context!=null) {
			context=null;
		}
		if (labels!=null) {
			labels=null;
		}
		if (iconResIds!=null) {
			iconResIds=null;
		}
		if (shortcuts!=null) {
			// Only in shortcut mode is the adapter's copy cleared; both modes drop the reference.
			if (shortcutMode) {
				shortcuts.clear();
			}
			shortcuts=null;
			
		}
		if (resolveInfos!=null) {
			resolveInfos.clear();
			resolveInfos=null;
		}
	}

	@Override
	public int getCount() {
		// Shares the activity lock with AppListLoaderThread.
		synchronized (activity.lock) {
			// Same order of precedence as getView: labels, then shortcuts, then resolveInfos.
			if (labels != null)
				return labels.length;
			else if (shortcuts != null)
				return shortcuts.size();
			else if (resolveInfos != null)
				return resolveInfos.size();
			else
				return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; rows are filled only through getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GestureItemViewHolder holder = null;
		// Each row is inflated once, and its image and text views are kept in a
		// GestureItemViewHolder tag for reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gesture_action_list_item, null);
			holder = new GestureItemViewHolder(activity);
			holder.icon = (ImageView) convertView.findViewById(R.id.image);
			holder.label = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (GestureItemViewHolder) convertView.getTag();
		}
		if (labels != null) {
			holder.label.setText(labels[position]);
		} else if (shortcuts != null) {
			holder.label.setText(((ShortcutInfo) shortcuts.get(position)).title);
		} else if (resolveInfos != null) {
				holder.label.setText(((ResolveInfo) resolveInfos.get(position)).loadLabel(activity.getPackageManager()).toString());
		}

		// The shortcut's intent action is stored in the holder only when the intent is non-null.
		if (shortcuts != null) {
			Intent intent = ((ShortcutInfo) shortcuts.get(position)).intent;
			if (intent != null) {
				holder.action = intent.getAction();
			}
		}
		if ((iconResIds != null) && (iconResIds.length > 0)) {
			holder.icon.setImageDrawable(context.getResources()
					.getDrawable(iconResIds[position]));
		} else if (shortcuts != null) {
			if (shortcutMode) {
				// This is the disable row the constructor inserted.
				if ((showNone) && (position == 0)) {
					holder.icon.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.dock_no_action));
				} else {
					ShortcutInfo info = (ShortcutInfo) shortcuts.get(position);
					Bitmap bitmap = LauncherApplication.getAppIconCache()
							.getIcon(info);
          
					// The cached bitmap is used while it is non-null and not recycled; otherwise
					// BitmapTexture restores one from native memory, given that same bitmap.
					if (null != bitmap && !bitmap.isRecycled()) {
						holder.icon.setImageBitmap(bitmap);
					} else {
						Bitmap newBitmap = BitmapTexture
								.restoreBitmapFromNativeMemory(bitmap);
						holder.icon.setImageBitmap(newBitmap);
					}
				}
			} else {
				// Outside shortcut mode there is no disable row. The fallback here restores from
				// the shortcut's own getIcon() instead of the cached bitmap.
				Bitmap bitmap = LauncherApplication.getAppIconCache()
						.getIcon((ItemInfo) shortcuts.get(position));
				if (null != bitmap && !bitmap.isRecycled()) {
					holder.icon.setImageBitmap(bitmap);
				} else {
					Bitmap newBitmap = BitmapTexture
							.restoreBitmapFromNativeMemory(((ShortcutInfo) shortcuts
									.get(position)).getIcon());
					holder.icon.setImageBitmap(newBitmap);
				}
			}
		} else if (resolveInfos != null) {
			holder.icon.setImageDrawable(((ResolveInfo) resolveInfos.get(position)).loadIcon(activity.getPackageManager()));
		} else {
			// Default app icon when the adapter holds neither shortcuts nor activity infos.
			holder.icon.setImageDrawable(context.getResources().getDrawable(
					R.drawable.icon));
		}
		return convertView;
	}
}
