package com.elrilia.nextlauncher.gowidget;

import com.elrilia.util.ScreenUtil;

import android.appwidget.AppWidgetProviderInfo;

import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

/**
 * The item to be displayed in {@link WidgetGridView}
 */
public class WidgetItem {
	/**
	 * Item type: 0 is a system app widget, 1 to 4 are GO widgets.
	 */
	public int itemType = 1;

	public AppWidgetProviderInfo providerInfo;

	public GoWidgetPluginInfo pluginInfo;

	public GoWidgetLayoutInfo layoutInfo;

	public GoWidgetSourceInfo sourceInfo;

	/**
	 * GO widget types size from layoutInfo's dp converted to px, type 0 from providerInfo's
	 * minimum size; the matching info must be non-null.
	 */
	public int[] getCellSpan() {
		int[] cell = new int[2];

		if (itemType == 2 || itemType == 1 || itemType == 4 || itemType == 3) {
			WorkspaceUtils.computeSpan(ScreenUtil.dpToPx(layoutInfo.widthDp),
					ScreenUtil.dpToPx(layoutInfo.heightDp), cell);
		} else {
			WorkspaceUtils.computeSpan(providerInfo.minWidth,
					providerInfo.minHeight, cell);
		}

		return cell;
	}
}
