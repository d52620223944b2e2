/*
 * Adapter behind the gesture-action chooser's lists, giving each row a label and an icon. The
 * three-argument constructor keeps the caller's ResolveInfo list as it is. The six-argument
 * constructor copies ShortcutInfo items into a list of its own, optionally led by a "disable" row.
 * getCount and getView pick their source in the same order: labels, then shortcuts, then
 * resolveInfos. getCount locks on the activity's lock, the same lock the load thread holds while
 * it sorts apps and queries activities.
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

class ChooseGestureActionAdapter extends BaseAdapter {
	
	/**
	 * Gives access to the shared lock and the package manager, and is handed to each view holder.
	 */
	final ChooseGestureActionActivity activity;

	/**
	 * If the context or the list is null, the constructor returns with every source null, so
	 * getCount reports 0.
	 */
	public ChooseGestureActionAdapter(ChooseGestureActionActivity activity1, Context cxt, List packages) {
		super();
		activity = activity1;
		if (cxt == null || packages == null) {
			return;
		}
		this.context = cxt;
		// The list is stored by reference, so release() clears the caller's list too; the handler
		// passes activity.activityInfos here.
		this.resolveInfos = packages;
	}

	public ChooseGestureActionAdapter(ChooseGestureActionActivity activity1, Context cxt, List packages,
			boolean isDock, boolean isDiy, boolean isShortcutMode) {
		super();
		activity =activity1;
		if (cxt == null || packages == null) {
			return;
		}
		this.context = cxt;
		// A disable row is allowed for dock gestures or for any non-DIY gesture. For example,
		// isDock false with isDiy true gives false, and isDock false with isDiy false gives true.
		this.hasDisableOption = isDock || (!isDiy);
		this.isShortcutMode = isShortcutMode;
		// The disable row is inserted only in shortcut mode. It sits at index 0 and moves every
		// package down by one position.
		if (hasDisableOption && isShortcutMode) {
			shortcuts = new ArrayList<ShortcutInfo>();
			ShortcutInfo shortcut = new ShortcutInfo();
			shortcut.title = context.getResources().getString(R.string.gesture_disable);
			shortcuts.add(0, shortcut);
			// addAll copies the element references into a new list, so clearing shortcuts later
			// leaves the caller's list intact.
			shortcuts.addAll(packages);
		} else {
			shortcuts = new ArrayList<ShortcutInfo>();
			shortcuts.addAll(packages);
		}
	}

	/**
	 * Drops every reference the adapter holds. resolveInfos is cleared as well, which empties the
	 * list owned by the caller.
	 */
	public void release() {
		if (this.context != null) {
			this.context = null;
		}
		if (this.labels != null) {
			this.labels = null;
		}
		if (this.iconResIds != null) {
			this.iconResIds = null;
		}
		if (this.shortcuts != null) {
			if (isShortcutMode) {
				this.shortcuts.clear();
			}
			this.shortcuts = null;
		}
		if (this.resolveInfos != null) {
			this.resolveInfos.clear();
			this.resolveInfos = null;
		}
	}

	@Override
	public int getCount() {
		// When no source is set, the count falls through to 0.
		synchronized (activity.lock) {
			int count = 0;
			if (this.labels != null) {
				count = this.labels.length;
			} else if (this.shortcuts != null) {
				count = this.shortcuts.size();
			} else if (this.resolveInfos != null) {
				count = this.resolveInfos.size();
			}
			return count;
		}
	}

	@Override
	public Object getItem(int location) {
		// Callers cannot get a row object here and must work from the position instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		GestureItemViewHolder holder = null;
		// On first use the row is inflated and its holder stored in the view's tag. Recycled views
		// get their holder back from that tag.
		if (cv == null) {
			cv = LayoutInflater.from(context).inflate(R.layout.gesture_action_list_item, null);
			holder = new GestureItemViewHolder(activity);
			holder.icon = (ImageView) cv.findViewById(R.id.image);
			holder.label = (TextView) cv.findViewById(R.id.text);
			cv.setTag(holder);
		} else {
			holder = (GestureItemViewHolder) cv.getTag();
		}
		if (this.labels != null) {
			holder.label.setText(this.labels[position]);
		} else if (this.shortcuts != null) {
			holder.label.setText(this.shortcuts.get(position).title);
		} else if (this.resolveInfos != null) {
			holder.label.setText(this.resolveInfos.get(position).loadLabel(activity.getPackageManager()).toString());
		}
		// The action is written only when the shortcut has an intent. Otherwise a recycled holder
		// keeps the action it already had.
		if (this.shortcuts != null) {
			Intent intent = this.shortcuts.get(position).intent;
			if (intent != null) {
				holder.action = intent.getAction();
			}
		}
		// Icons are chosen in this order: resource ids, then shortcuts, then resolveInfos, and
		// finally the default app icon.
		if (this.iconResIds != null && this.iconResIds.length > 0) {
			holder.icon.setImageDrawable(context.getResources().getDrawable(this.iconResIds[position]));
		} else if (this.shortcuts != null) {
			if (isShortcutMode) {
				// In shortcut mode with a disable option, row 0 is the inserted disable row and
				// gets dock_no_action. Every other row is looked up in the app icon cache.
				if (!hasDisableOption || position != 0) {
					ShortcutInfo shortcutInfo = this.shortcuts.get(position);
					Bitmap icon = LauncherApplication.getAppIconCache().getIcon(shortcutInfo);

					if (icon != null && !icon.isRecycled()) {
						holder.icon.setImageBitmap(icon);

					} else {
						// This fallback passes the cached result itself to
						// restoreBitmapFromNativeMemory.
						Bitmap nicon = BitmapTexture.restoreBitmapFromNativeMemory(icon);
						holder.icon.setImageBitmap(nicon);
					}

				} else {
					holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.dock_no_action));

				}
			} else {

				Bitmap icon = null;
				// Outside shortcut mode the cache is queried as an ItemInfo. If that fails, the
				// fallback restores the item's own getIcon() bitmap.
				ItemInfo itemInfo = (ItemInfo) shortcuts.get(position);
				icon = LauncherApplication.getAppIconCache().getIcon(itemInfo);

				if (icon != null && !icon.isRecycled()) {
					holder.icon.setImageBitmap(icon);

				} else {
					Bitmap nicon = BitmapTexture.restoreBitmapFromNativeMemory(shortcuts.get(position).getIcon());
					holder.icon.setImageBitmap(nicon);
				}
			}
		} else if (this.resolveInfos != null) {
			holder.icon.setImageDrawable(this.resolveInfos.get(position).loadIcon(activity.getPackageManager()));
		} else {
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon));
		}
		return cv;
	}

	private Context context;
	/**
	 * This list belongs to the caller.
	 */
	private List<ResolveInfo> resolveInfos;
	private int[] iconResIds;
	private CharSequence[] labels;
	/**
	 * This list belongs to the adapter; in shortcut mode it may start with the disable row.
	 */
	private ArrayList<ShortcutInfo> shortcuts;
	private boolean hasDisableOption = false;
	private boolean isShortcutMode = false;
}
