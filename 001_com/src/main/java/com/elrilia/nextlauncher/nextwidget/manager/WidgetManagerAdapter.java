/*
 * Builds the rows of the widget manager list from state kept on NextWidgetManagerActivity: item
 * count, header and expandStart title positions, per-row expanded flags and the items list.
 * getView turns a position into an item and binds a row made by createItemView. Each row gets its
 * icon from the icon cache, then WidgetManagerUtils.getWidgetIcon, then the default icon plus an
 * async WidgetIconCallback load. Version and size text go through formatString, and every click is
 * routed to the activity through the info or position tagged on the view.
 */
package com.elrilia.nextlauncher.nextwidget.manager;

import com.elrilia.util.BitmapUtils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.dock.IconCache;
import com.elrilia.nextlauncher.gowidget.GoWidgetPluginInfo;
import com.elrilia.nextlauncher.preference.view.DeskSettingTitleView;

import java.io.File;
import java.text.DecimalFormat;

public class WidgetManagerAdapter extends BaseAdapter {

	/**
	 * Holds the list state and receives clicks from every row.
	 */
	final NextWidgetManagerActivity activity;

	public WidgetManagerAdapter(NextWidgetManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Includes the title rows, not just the items.
		return activity.itemCount;
	}

	@Override
	public Object getItem(int position) {
		// Rows are known by position only; there is no item object or stable id.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View itemView = null;
		// A title row is built at both title positions; only the expandStart one gets the
		// widget_manage_installed text.
		if (position == activity.headerIndex
				|| position == activity.expandStart) {
			itemView = activity.inflater.inflate(R.layout.widgets_manage_title,
					null);
			if (position == activity.expandStart) {
				DeskSettingTitleView title = (DeskSettingTitleView) itemView
						.findViewById(R.id.title);
				title.setTitleText(R.string.widget_manage_installed);
			}
			itemView.setTag("title");
		} else {
			GoWidgetPluginInfo info = null;
			// Items sit one place before expandStart and two places after it, to skip the titles.
			// For example, with headerIndex 0 and expandStart 3, positions 1–2 read items 0–1 and
			// position 4 reads item 2. A sum of -1 for the two indexes means every item is read at
			// position - 1.
			if (activity.headerIndex + activity.expandStart == -1) {
				info = activity.items.get(position - 1);
			} else if (position < activity.expandStart) {
				info = activity.items.get(position - 1);
			} else {
				info = activity.items.get(position - 2);
			}
			// Only an untagged recycled view is reused; title views ("title") and item views
			// (holder) both lead to a fresh row.
			if (convertView == null || convertView.getTag() != null) {
				itemView = createItemView(info, position);
			} else {
				itemView = convertView;
			}
			// The item just above the expandStart title hides its bottom line.
			if (position == activity.expandStart - 1) {
				itemView.findViewById(R.id.bottomLine).setVisibility(
						View.INVISIBLE);
			} else {
				itemView.findViewById(R.id.bottomLine).setVisibility(
						View.VISIBLE);
			}
			WidgetViewHolder holder = (WidgetViewHolder) itemView.getTag();

			// The expanded flags are indexed by list position.
			if (!activity.expanded[position]) {
				holder.expandOperation.setVisibility(View.GONE);
			} else {
				holder.expandOperation.setVisibility(View.VISIBLE);
			}
			IconCache iconCache = LauncherApplication.getIconCache();
			// One key, packageName + iconPath, is used for installed and uninstalled items alike.
			String iconKey = info.packageName + info.iconPath;
			Log.d("jdoe", "widget key:" + iconKey);
			Bitmap bitmap = iconCache.getBitmap(
					iconKey);
			if (bitmap == null) {
				Drawable icon = WidgetManagerUtils.getWidgetIcon(info,
						activity);
				// grey out the icon of a widget that is not installed
				if (!info.previewLoadable && icon != null) {
					ColorMatrix cm = new ColorMatrix();
					cm.setSaturation(0);
					icon.setColorFilter(new ColorMatrixColorFilter(cm));
				}
				bitmap = BitmapUtils.drawableToBitmap(icon,
						activity.getApplicationContext());
				// With no drawable, the default icon is shown now and, if extraData is non-empty,
				// an async load is started with the icon view tagged by extraData. The callback
				// compares its URL with that tag before applying the result.
				if (bitmap == null) {
					bitmap = LauncherApplication.getAppIconCache().getDefaultIcon();
					if (info.extraData != null
							&& info.extraData.length() > 0) {
						ImageView currentIcon = holder.icon;
						currentIcon.setTag(info.extraData);
						com.elrilia.nextlauncher.gowidget.online.AsyncImageLoader.getInstance().load(
								info.iconPath,
								info.extraData,
								new WidgetIconCallback(this, currentIcon));
					}
				}
			}
			holder.icon.setImageBitmap(bitmap);
			holder.name.setText(info.providerInfo.label);
			View dividingLine = itemView.findViewById(R.id.dividing_line);
			// Items with previewLoadable false show previewUrl and pluginName as version and size,
			// with the download background.
			if (!info.previewLoadable) {
				holder.version.setText(formatString(R.string.widget_version,
						info.previewUrl));
				holder.size.setText(formatString(R.string.widget_size,
						info.pluginName));
				holder.operate
						.setBackgroundResource(R.drawable.widgets_manage_download_selector);
				dividingLine.setVisibility(View.INVISIBLE);
			} else {
				// Kept as is when the package is not found; a null applicationInfo then means
				// File(""), a length of 0 and a size of "0MB".
				PackageInfo packageInfo = new PackageInfo();
				try {
					packageInfo = activity.packageManager.getPackageInfo(
							info.packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				holder.version.setText(formatString(R.string.widget_version, "v"
						+ packageInfo.versionName));
				File file = new File(packageInfo.applicationInfo != null
						? packageInfo.applicationInfo.publicSourceDir : "");
				// Bytes become megabytes with up to two decimals: 3145728 bytes gives "3MB".
				float size = file.length() / 1024f / 1024f;
				DecimalFormat decimalFormat = new DecimalFormat("###.##");

				holder.size
						.setText(formatString(R.string.widget_size,
								decimalFormat.format(size) + "MB"));
				// The string versionCode is parsed as an int, and null counts as current. For
				// example, installed 7 against "8" shows the update button with a listener, while
				// 7 against "7" shows the installed background with no listener. A non-numeric
				// value throws NumberFormatException.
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
	 * Inflates an item row and attaches a WidgetViewHolder as its tag. The operate, feedback and
	 * uninstall views carry info, and expand_item carries position, all fixed at creation, so the
	 * activity's click handler can find the item or row.
	 */
	private View createItemView(GoWidgetPluginInfo info, int position) {
		View itemView = activity.inflater.inflate(R.layout.widgets_manage_item,
				null);
		WidgetViewHolder holder = new WidgetViewHolder(activity);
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
		expandItemView
				.setBackgroundResource(R.drawable.change_icon_tab_selector);
		expandItemView.setOnClickListener(activity);
		expandItemView.setTag(position);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * Uses the widget_info_unkonwn text for a null or empty metaInfo, then fills the template's
	 * %s. For example, "Version: %s" with "v2.0" gives "Version: v2.0".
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
		// A format failure, such as a missing argument for a second specifier, falls back to the
		// unknown text.
		try {
			return String.format(pattern, info);
		} catch (Throwable e) {
			return activity.getResources().getString(
					R.string.widget_info_unkonwn);
		}
	}
}
