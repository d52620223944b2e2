/*
 * Supplies rows of themes to a list view. setThemes drops themes with no package name and splits
 * the rest into Theme arrays of SpaceCalculator's per-row count. getView fills a new or recycled
 * row view with one item view per array element. An extra footer row holds the store bar when the
 * rows overflow or cover the screen. Each item's button is tagged with its Theme and 1-based
 * overall position, which ThemeItemClickListener reads to download, buy or apply. Bitmaps reported
 * through onDataChanged are cached, and a message is posted so AdapterHandler calls
 * notifyDataSetChanged on its thread.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import com.elrilia.framework.ModelFlags;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.DataListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.wallpaper.theme.SuperThemeHelper;
import com.elrilia.theme.Theme;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ThemeAdapter extends BaseAdapter implements DataListener {
	/** 每一行的数据 */
	private ArrayList rows;
	/**
	 * Package-visible so the click listeners in this package can start downloads, dialogs and
	 * activities with it.
	 */
	Context context = null;
	private LayoutInflater inflater = null;
	private int typeFlag;
	/**
	 * Set by setThemes from SpaceCalculator's overflow test on the row count. When true, getCount
	 * and isFooterPosition always add the footer row.
	 */
	private boolean overscreen;
	/**
	 * Themes per row, read from SpaceCalculator by setThemes and refreshItemCount. It also sizes
	 * the blank row that getView builds when no rows are loaded.
	 */
	private int rowSize = 0;
	/**
	 * Inflated once on first use and then returned for the footer position every time.
	 */
	private RelativeLayout goStoreBar = null;

	private SpaceCalculator spaceCalculator;

	private BroadcastReceiver receiver = null;

	private boolean isFeatured = false;

	private View.OnClickListener itemClickListener;

	private View.OnClickListener buttonClickListener;

	private HashMap iconCache;
	private HashMap bitmapCache;
	/**
	 * Type of the first theme passed to setThemes, defaulting to 2. It picks the footer caption,
	 * and GoStoreClickListener reads it to choose its search term.
	 */
	int themeType = 2;
	/**
	 * Created in the constructor, so it posts to the constructing thread's looper. onDataChanged
	 * relies on this to refresh the list from other threads.
	 */
	private Handler handler;

	public ThemeAdapter(Context c) {
		super();
		handler = new AdapterHandler(this);
		context = c;
		inflater = LayoutInflater.from(context);
		spaceCalculator = SpaceCalculator.getInstance(context);
		iconCache = new HashMap();
		bitmapCache = new HashMap();
		initClickListener();
		// Needs inflater and spaceCalculator already set, so this call must stay after them.
		refreshGoStoreBar();
	}

	private void refreshGoStoreBar() {
		// The bar is inflated, sized and given its click listener only once. Later calls only
		// update its caption for the current theme type.
		if (goStoreBar == null) {
			goStoreBar = (RelativeLayout) inflater.inflate(R.layout.theme_gostore, null);
			ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.height = spaceCalculator.getGoStoreBarHeight();
			goStoreBar.setLayoutParams(params);
			goStoreBar.setOnClickListener(new GoStoreClickListener(this));
		}

		TextView textView = (TextView) goStoreBar.findViewById(R.id.theme_findmore_text);
		if (themeType == 7 || themeType == 6) {
			textView.setText(R.string.theme_pages_morelivewallpaper);

		} else {
			textView.setText(R.string.theme_pages_getmore);

		}

	}

	public void setItemClickListener(View.OnClickListener clickListener) {
		itemClickListener = clickListener;
	}

	/**
	 * Returns whether the rows overflow the screen, or false for a null list. The caller's list is
	 * modified: themes whose package name is null are removed from it.
	 */
	public boolean setThemes(ArrayList list) {
		if (list == null) {
			return false;
		}
		// 先筛掉packageName为null的Theme
		Iterator<Theme> it = list.iterator();
		while (it.hasNext()) {
			Theme theme = it.next();
			if (theme.getPackageName() == null) {
				it.remove();
			}
		}

		// Drops the old rows, notifying the view only if rows existed, before the new grouping is
		// built.
		clearThemes();
		
		rows = new ArrayList();
		rowSize = SpaceCalculator.getThemeListItemCount();
		// An empty list keeps the previous themeType, and so the previous footer caption and type
		// flags.
		if (list.size() > 0) {
			themeType = ((Theme) list.get(0)).getThemeType();
		}

		if (themeType == 2 || themeType == 4 || themeType == 7 || themeType == 9) {
			typeFlag = 0;
		} else {
			typeFlag = 1;
		}

		if (themeType == 2) {
			isFeatured = true;
		} else {
			isFeatured = false;
		}

		ArrayList temp = new ArrayList();
		// Groups themes into arrays of rowSize. For example, 7 themes with rowSize 3 give rows of
		// 3, 3 and 1, and the short last row is added after the loop.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Theme theme = (Theme) iterator.next();
			temp.add(theme);
			if (temp.size() == rowSize) {
				rows.add(temp.toArray(new Theme[0]));
				temp.clear();
			}
		}
		if (temp.size() > 0) {
			rows.add(temp.toArray(new Theme[0]));
			temp.clear();
		}
		int rowsList_size = rows.size();
		overscreen = spaceCalculator.isOverscreen(rowsList_size, false);
		notifyDataSetChanged();
		return overscreen;
	}

	public void clearThemes() {
		if (rows != null) {
			rows.clear();
			rows = null;
			notifyDataSetChanged();
		}

	}

	@Override
	public int getCount() {
		// Returns zero when nothing is loaded, so an empty list shows no footer. Otherwise it
		// counts one per row plus one footer row when overscreen or when the rows cover the
		// screen; for example, 3 overflowing rows give 4.
		int row_count = 0;
		if (rows == null || rows.isEmpty()) {
			return row_count;
		}
		row_count = rows.size();
		// one extra row for the store bar
		if (overscreen) {
			row_count++;
		} else {
			if (spaceCalculator.calculateIsCover(row_count, false)) {
				row_count++;
			}
		}
		return row_count;

	}

	@Override
	public Object getItem(int position) {
		return rows == null ? null : (Theme[]) rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The footer position gets the single shared store bar with its caption refreshed, not a
		// row view.
		if (isFooterPosition(position)) {
			refreshGoStoreBar();
			return goStoreBar;
		} else {
			Theme[] rowsList_a = null;
			if (rows != null) {
				rowsList_a = (Theme[]) rows.get(position);
			} else {
				// With no rows loaded, an array of rowSize null themes stands in for the row.
				rowsList_a = new Theme[rowSize];
			}
		
			ThemeRowView middlerows_item = null;
			// A recycled ThemeRowView is reused as is only if it already has item views and this
			// row has themes. Otherwise its items are cleared and rebuilt below.
			if (convertView != null && convertView instanceof ThemeRowView) {
				ThemeRowView rowView = (ThemeRowView) convertView;
				middlerows_item = rowView;
				ArrayList children = rowView.getItemViews();
				int childCount = children.size();

				if (childCount > 0 && rowsList_a.length > 0) {
					rowView.prepareForReuse();
					if (childCount < rowsList_a.length) {
						for (int i = childCount; i < rowsList_a.length; i++) {
							ItemThemeView itemView = (ItemThemeView) inflater.inflate(R.layout.item_theme_view,
									null);
							itemView.setOnClickListener(itemClickListener);
							rowView.addItem(itemView);
						}
					}
					for (int i = 0; i < rowsList_a.length; i++) {
						// Position is 1-based across all rows. With rowSize 3, the first item of
						// row 2 gets 3*2+0+1 = 7.
						int themePos = (rowSize * position + i + 1);
						bindItemView((ItemThemeView) children.get(i), rowsList_a[i], themePos);
						((ItemThemeView) children.get(i)).setTheme(rowsList_a[i], themePos);
						if (((ItemThemeView) children.get(i)).getVisibility() != View.VISIBLE) {
							((ItemThemeView) children.get(i)).setVisibility(View.VISIBLE);
						}
					}

					// Item views beyond this row's theme count are hidden as INVISIBLE rather than
					// removed, so a short last row keeps the cell layout of full rows.
					if (rowsList_a.length < childCount) {
						for (int i = childCount - 1; i >= rowsList_a.length; i--) {
							((ItemThemeView) children.get(i)).setVisibility(View.INVISIBLE);
						}
					}
					return middlerows_item;
				}
				// Reached when the recycled row has no item views or this row has no themes. The
				// loop below rebuilds its items.
				rowView.clearItems();
			} else {
				middlerows_item = createScanView();
			}

			for (int k = 0; k < rowsList_a.length; k++) {
				middlerows_item.addItem(createItemView(rowsList_a[k], (position) * rowSize + k + 1));
			}
			return middlerows_item;
		}
	}

	private ThemeRowView createScanView() {
		ThemeRowView middlerows_item;
		ViewGroup.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		middlerows_item = new ThemeRowView(context, true);
		params.height = spaceCalculator.calculateItemThemeScanViewHeight();
		middlerows_item.setLayoutParams(params);
		// The row itself takes no clicks; taps go to the item views and their buttons.
		middlerows_item.setOnClickListener(null);
		return middlerows_item;
	}

	/**
	 * Clicks on the item view go to itemClickListener set by the owner, while bindItemView wires
	 * the inner button to ThemeItemClickListener.
	 */
	private ItemThemeView createItemView(Theme theme, int position) {
		ItemThemeView convertView = (ItemThemeView) inflater.inflate(R.layout.item_theme_view, null);
		convertView.setTheme(theme, position);
		convertView.setOnClickListener(itemClickListener);
		bindItemView(convertView, theme, position);
		return convertView;
	}

	public void refreshItemCount() {
		// Only updates the row width. Existing rows keep their grouping until setThemes is called
		// again.
		rowSize = SpaceCalculator.getThemeListItemCount();
	}

	private void bindItemView(ItemThemeView view, Theme theme, int position) {
		LinearLayout button = (LinearLayout) view.findViewById(R.id.imgbtn_get);
		button.setOnClickListener(buttonClickListener);
		ImageView tvImg = (ImageView) button.findViewById(R.id.imgbtn);

		TextView tv = (TextView) button.findViewById(R.id.imgbtn_text);
		
		//paytype有可能为空，java.lang.NumberFormatException: Invalid int: ""
		int paidType = 0;
		// The paid type is the number before the first '#', so "2#x" gives 2. A null or unparsable
		// value leaves 0, which shows the plain download label.
		if (theme.getPaidType() != null) {
			try {
				paidType = Integer.parseInt(theme.getPaidType().split("#")[0]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		// Types 2, 4, 7 and 9 show buy, the second paid label or download, depending on isFree and
		// paidType. Type 5 shows download and type 6 shows wallpaper info. Every other type shows
		// apply, or update when isNeedUpgrade is true.
		if (theme.getThemeType() == 2 || theme.getThemeType() == 4
				|| theme.getThemeType() == 7
				|| theme.getThemeType() == 9) {
			if (!theme.isFree() && paidType == 1) {
				tvImg.setImageResource(R.drawable.theme_buy_now);
				tv.setText(R.string.theme_buy_now);
			} else if (!theme.isFree() && paidType == 2) {
				tvImg.setImageResource(R.drawable.theme_get_jar);
				tv.setText(R.string.theme_get_jar);
			} else {
				tvImg.setImageResource(R.drawable.theme_download);
				tv.setText(R.string.theme_download);

			}
		} else if (theme.getThemeType() == 5) {
			tvImg.setImageResource(R.drawable.theme_download);
			tv.setText(R.string.theme_download);

		} else if (theme.getThemeType() == 6) {
			tvImg.setImageResource(R.drawable.theme_apply);
			tv.setText(R.string.wallpaper_info);

		} else {
			if (theme.isNeedUpgrade()) {
				tvImg.setImageResource(R.drawable.theme_apply);
				tv.setText(R.string.locker_low_verson_update);
			} else {
				tvImg.setImageResource(R.drawable.theme_apply);
				tv.setText(R.string.theme_pages_apply);
			}
		}
		// ThemeItemClickListener reads both tags back from this button, so the Theme and its
		// position must be set on the same view.
		button.setTag(theme);
		button.setTag(R.integer.theme_tag_postion, position);
	}

	private void initClickListener() {
		buttonClickListener = new ThemeItemClickListener(this);
	}

	/**
	 * Clears the cache for one theme package, then redraws so the rows show the new state.
	 */
	void clearThemeCache(String themeName) {
		ThemeCacheManager.getInstance(context.getApplicationContext()).clearCache(themeName);
		notifyDataSetChanged();
	}

	void openThemeInStore(String theme) {
		AppUtils.gotoMarketDetail(context, theme);
	}

	/**
	 * Only shows a toast when the theme is already current. Otherwise super themes go through
	 * SuperThemeHelper, and others are sent to the launcher activity (scene or plain, per
	 * ModelFlags) with action extra 1 and the package name. The detail activity is closed in both
	 * cases.
	 */
	void applyTheme(Theme theme) {
		String packageName = theme.getPackageName();
		if (packageName.equals(ThemeManager.getInstance().getCurrentThemePackage())) {
			Toast.makeText(context, R.string.theme_already_using, Toast.LENGTH_SHORT).show();
		} else {
			if (theme.isSuperTheme()) {
				SuperThemeHelper.applyTheme(context, packageName);
			} else {
				Intent intent = new Intent();
				if (ModelFlags.getModel()) {
					intent.setClass(context, LauncherSceneActivity.class);
				} else {
					intent.setClass(context, LauncherActivity.class);
				}

				intent.putExtra("com.elrilia.nextlauncher.intentaction.action", 1);
				intent.putExtra("com.elrilia.nextlauncher.intentaction.package", packageName);
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LauncherApplication.sendMessage(-1, this, 212, 0, new Object[0]);
				}
			}
			ThemeDetailActivity.close();
		}
	}

	/**
	 * A null name does nothing, and a name equal to the lock's current theme only shows a toast.
	 * Otherwise a broadcast carries the name in the "newtheme" extra.
	 */
	final void sendToGoLock(String theme) {
		if (theme != null) {
			if (theme.equals(com.elrilia.theme.core.zip.LockThemeConfig.getInstance(context).getCurrentTheme())) {
				Toast.makeText(context, R.string.theme_already_using, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent("com.gau.go.launcherex_action_send_to_golock");
				intent.putExtra("newtheme", theme);
				context.sendBroadcast(intent);
			}
		}
	}

	/**
	 * The positive button starts a download of the theme package through UpgradeClickListener.
	 */
	void showUpgradeDialog(Theme theme) {
		AlertDialog.Builder builder = new ThemedDialogBuilder(context);
		builder.setTitle(context.getString(R.string.tips));
		builder.setMessage(context.getString(R.string.theme_3d_upgrade_tips));
		builder.setPositiveButton(R.string.ok, new UpgradeClickListener(this, theme));
		builder.show();
	}

	@Override
	public void onDataChanged(int operation, int resultType, Object body, Object params) {
		// Only operation 930004 is handled. A Bitmap or BitmapDrawable body is cached under
		// params, cast to a String key. A message with the same code is then posted, so
		// notifyDataSetChanged runs on the handler's thread even when this callback arrives on
		// another thread.
		switch (operation) {
		case 930004: {
			Message msg = Message.obtain();
			msg.what = operation;

			if (body != null) {
				if (body instanceof Bitmap) {
					bitmapCache.put((String) params, (Bitmap) body);
				} else if (body instanceof BitmapDrawable) {
					BitmapDrawable drawable = (BitmapDrawable) body;
					bitmapCache.put((String) params, drawable.getBitmap());
				}
			}
			handler.sendMessage(msg);
		}
			break;
		}

	}

	private boolean isFooterPosition(int position) {
		int rowsList_size = 0;
		// False while no rows are loaded. Otherwise only the last position counted by getCount can
		// be the footer, and only when the overscreen or cover test that added it holds.
		if (rows == null) {
			return false;
		}
		rowsList_size = rows.size();

		return (position == getCount() - 1
				&& (overscreen || spaceCalculator.calculateIsCover(rowsList_size, false) || getCount() == position));
	}
}
