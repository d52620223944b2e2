/*
 * Builds the rows of the Pet manager list from state kept on NextPetManagerActivity: the item
 * count, two title positions, per-row expanded flags and the items list. getView maps a list
 * position to an item and gets a row from createItemView. It fills the icon, name, version, size
 * and action button, running the text through formatString. Icons come from the icon cache, then
 * from WidgetManagerUtils.getWidgetIcon, then from the default icon while PetIconCallback or
 * PetFallbackIconCallback fetch a replacement. Clicks go to the activity, which reads the info or
 * position tagged on each clickable view.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import com.elrilia.util.BitmapUtils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.preference.view.DeskSettingTitleView;

import java.io.File;
import java.text.DecimalFormat;

public class PetManagerAdapter extends BaseAdapter {

	/**
	 * Source of all list state, and the click listener for every clickable part of a row.
	 */
	final NextPetManagerActivity activity;

	public PetManagerAdapter(NextPetManagerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public int getCount() {
		// The count covers the title rows as well as the items.
		return activity.itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are addressed by position only; no item object or stable id is exposed.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		View itemView = null;
		// Both title positions get a title row; only the one at expandStart has its text set, to
		// widget_manage_installed.
		if (position == activity.headerIndex
				|| position == activity.expandStart) {
			itemView = activity.inflater.inflate(R.layout.widgets_manage_title,
					null);
			if (position == activity.expandStart) {
				DeskSettingTitleView title = (DeskSettingTitleView) itemView
						.findViewById(R.id.title);
					title.setTitleText(R.string.widget_manage_installed);
			}
			// The "title" tag marks a title view, while item rows carry their holder as tag.
			itemView.setTag("title");
		} else {
			GoWidgetPluginInfo info = null;
			// Item indexes skip the title rows: before expandStart one title precedes the item,
			// after it two do. With headerIndex 0 and expandStart 4, positions 1–3 read items 0–2
			// and position 5 reads item 3. When the two indexes sum to -1, every item is read at
			// position - 1.
			if (activity.headerIndex + activity.expandStart == -1) {
				info = activity.items.get(position - 1);
			} else if (position < activity.expandStart) {
				info = activity.items.get(position - 1);
			} else {
				info = activity.items.get(position - 2);
			}
			// A recycled view is reused only when its tag is null; a tagged view, whether title or
			// item, is replaced by a fresh row from createItemView.
			if (convertView == null || convertView.getTag() != null) {
			itemView = createItemView(info, position);
			} else {
				itemView = convertView;
			}
			// The last item above the expandStart title hides its bottom line.
			if (position == activity.expandStart - 1) {
				itemView.findViewById(R.id.bottomLine).setVisibility(View.INVISIBLE);
			} else {
				itemView.findViewById(R.id.bottomLine).setVisibility(View.VISIBLE);
			}
			PetViewHolder holder = (PetViewHolder) itemView.getTag();
			
			// expanded is indexed by list position, not by item index, so it must have an entry
			// for every position getView is asked for.
			if (!activity.expanded[position]) {
				holder.expandOperation.setVisibility(View.GONE);
			} else {
				holder.expandOperation.setVisibility(View.VISIBLE);
			}
			Bitmap bitmap = null;
			// For previewLoadable items the cache is tried under packageName + iconPath +
			// "installed", then the widget icon. If neither gives a bitmap, the default icon is
			// shown and, when extraData is non-empty, an async load starts.
			if (info.previewLoadable) {
				bitmap = LauncherApplication.getIconCache().getBitmap(
						info.packageName + info.iconPath + "installed");
				if (bitmap == null) {
					Drawable icon = WidgetManagerUtils.getWidgetIcon(info,
							activity);
					bitmap = BitmapUtils.drawableToBitmap(icon,
							activity.getApplicationContext());
					if (bitmap == null) {
						bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
						if (info.extraData != null
								&& info.extraData.length() > 0) {
							ImageView currentIcon = holder.icon;
							// The icon view is tagged with extraData, and the callback applies a
							// loaded bitmap only if its URL equals this tag, so a row rebound to
							// another item ignores the older result.
							currentIcon.setTag(info.extraData);
							com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader.getInstance().load(
									info.iconPath,
									info.extraData,
									new PetIconCallback(this, currentIcon));
						}
					}
				}
			}
			// This second lookup uses the key without the "installed" suffix. It runs whenever the
			// block above left bitmap null, which includes every item whose previewLoadable is
			// false.
			if (bitmap == null) {
				bitmap = LauncherApplication.getIconCache().getBitmap(
						info.packageName + info.iconPath);
				if(bitmap == null) {
					Drawable icon = WidgetManagerUtils.getWidgetIcon(info,
							activity);
					// grey out the icon of a widget that is not installed
					if (!info.previewLoadable && icon != null) {
						// Saturation 0 maps every colour to its grey level.
						ColorMatrix cm = new ColorMatrix();
						cm.setSaturation(0);
						icon.setColorFilter(new ColorMatrixColorFilter(cm));
					}
					bitmap = BitmapUtils.drawableToBitmap(icon,
							activity.getApplicationContext());
					if (bitmap == null) {
						bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
						if (info.extraData != null && info.extraData.length() > 0) {
							ImageView currentIcon = holder.icon;
							currentIcon.setTag(info.extraData);
							com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader.getInstance().load(
									info.iconPath,
									info.extraData,
									new PetFallbackIconCallback(this, currentIcon));
						}
					}
				}
			}

			holder.icon.setImageBitmap(bitmap);
			holder.name.setText(info.providerInfo.label);
			View dividingLine = itemView.findViewById(R.id.dividing_line);
			// Items with previewLoadable false show previewUrl and pluginName as version and size,
			// with the download background on the operate button.
			if (!info.previewLoadable) {
				holder.version.setText(formatString(R.string.widget_version,
						info.previewUrl));
				holder.size.setText(formatString(R.string.widget_size,
						info.pluginName));
				holder.operate
						.setBackgroundResource(R.drawable.widgets_manage_download_selector);
				dividingLine.setVisibility(View.INVISIBLE);
			} else {
				// If getPackageInfo fails, this empty PackageInfo is kept; its applicationInfo is
				// null, so the size is read from File(""), whose length is 0 and shows as "0MB".
				PackageInfo packageInfo = new PackageInfo();
				try {
					packageInfo = activity.packageManager.getPackageInfo(
									info.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				holder.version.setText(formatString(R.string.widget_version,
						"v" + packageInfo.versionName));
				File file = new File(packageInfo.applicationInfo != null
						? packageInfo.applicationInfo.publicSourceDir : "");
				// Converts bytes to megabytes and shows at most two decimals: 5452595 bytes gives
				// 5.2 and the text "5.2MB".
				float size = file.length() / 1024f / 1024f;
				DecimalFormat decimalFormat = new DecimalFormat("###.##");
				
				holder.size.setText(formatString(R.string.widget_size,
						decimalFormat.format(size)
								+ "MB"));
					// versionCode is a string parsed as an int, and a null value counts as up to
					// date. With installed versionCode 12, info.versionCode "13" gives the update
					// background and a click listener, while "12" gives the installed background
					// and no listener. A non-numeric string makes parseInt throw
					// NumberFormatException out of getView.
					if ((info.versionCode == null)
							|| (packageInfo.versionCode >= Integer
									.parseInt(info.versionCode))) {
						holder.operate
								.setBackgroundResource(R.drawable.widgets_manage_installed);
						holder.operate.setOnClickListener(null);
					} else {
						holder.operate
								.setBackgroundResource(R.drawable.widgets_manage_update_selector);
						holder.operate.setOnClickListener(activity);
					}
				dividingLine.setVisibility(View.VISIBLE);
			}
		}
		return itemView;
	}

	/**
	 * Inflates one item row and stores its PetViewHolder as the row's tag, which getView reads
	 * back. The operate, feedback and uninstall views are tagged with info, and expand_item with
	 * position, as they stand at creation, so the activity can tell which item or row was clicked.
	 */
	private View createItemView(GoWidgetPluginInfo info, int position) {
		View itemView = activity.inflater.inflate(R.layout.widgets_manage_item,
				null);
		PetViewHolder holder = new PetViewHolder(activity);
		holder.icon = (ImageView) itemView.findViewById(R.id.widget_icon);
		holder.name = (TextView) itemView.findViewById(R.id.widget_name);
		holder.version = (TextView) itemView.findViewById(R.id.version);
		holder.size = (TextView) itemView.findViewById(R.id.size);
		holder.operate = (TextView) itemView.findViewById(R.id.operate);
		holder.operate.setTag(info);
		holder.operate.setOnClickListener(activity);
		holder.expandOperation = itemView.findViewById(R.id.expand_operation);
		TextView feedbackView = (TextView) itemView.findViewById(R.id.feedback);
		feedbackView.setOnClickListener(activity);
		feedbackView.setTag(info);

		TextView uninstallView = (TextView) itemView
				.findViewById(R.id.uninstall);
		uninstallView.setOnClickListener(activity);
		uninstallView.setTag(info);
		View expandItemView = itemView.findViewById(R.id.expand_item);
		expandItemView.setBackgroundResource(R.drawable.change_icon_tab_selector);
		expandItemView.setOnClickListener(activity);
		expandItemView.setTag(position);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * Fills a string template with metaInfo, using the widget_info_unkonwn text when metaInfo is
	 * null or empty ("".endsWith(info) is true only for an empty info). For example, a template
	 * "Size: %s" with "5.2MB" gives "Size: 5.2MB".
	 */
	private String formatString(int templateId, String metaInfo) {
		String info = metaInfo;
		if (info == null || "".endsWith(info)) {
			info = activity.getResources().getString(
					R.string.widget_info_unkonwn);
		}
		String template = activity.getResources().getString(templateId);
		String pattern = template;
		// a template may contain "% s" instead of the format specifier "%s"
		if ((template != null) && template.contains("% s")) {
			pattern = template.replaceFirst("\\% s", "%s");
		}
		// Any failure inside String.format, such as a template needing more arguments, falls back
		// to the unknown text.
		try {
			return String.format(pattern, info);
		} catch (Throwable e) {
			return activity.getResources().getString(
					R.string.widget_info_unkonwn);
		}
	}
}
