/*
 * A dock sub-tab for themes that acts on a tapped theme icon and marks the current one. A click
 * records the view, sets DockConstants.enabled and starts the model animation with this layout as
 * the callback object. onActivate then applies an installed theme or sends the user to the store
 * or a download, and clears the flag. refreshCurrentTheme moves the current-theme cover from the
 * icon marked last time to either the first child or the last clicked icon.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.AppUtils;

import com.go.gl.view.GLView;
import com.elrilia.util.ChannelType;
import com.elrilia.util.DeviceInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.dock.DockConstants;
import com.elrilia.nextlauncher.theme.ThemeEntry;

/**
 * Dock栏-主题选项卡Layout
 */
public class NextThemeLayout extends DockLinearLayout implements GLView.OnClickListener, FolderGatherCallback {

	private GLView clickedView;
	/**
	 * This is the icon that currently carries the current-theme cover, so the next refresh can
	 * clear it.
	 */
	private IconView currentThemeView;
	private String currentPackage;

	@Override
	public void onActivate() {
		ThemeEntry entry = (ThemeEntry) clickedView.getTag();
		if (entry.installed) {
			ThemeManager.getInstance().applyThemeIfInstalled(entry.packageName, true);
		} else {
			if (DeviceInfo.getUidAsInt(LauncherApplication.getInstance().getApplicationContext()) == ChannelType.MARKET) {
				AppUtils.gotoMarketDetail(mContext, entry.packageName);
			} else {
				AppUtils.startAppDownload(mContext, entry.packageName, entry.downloadUrl, entry.title.toString());
			}
		}
		DockConstants.enabled = false;
	}
	
	@Override
	public void onClick(GLView view) {
		GLModel3DView modelView = (GLModel3DView) view.findViewById(R.id.model);
		if (modelView != null) {
			DockConstants.enabled = true;
			clickedView = view;
			modelView.startAnimation(this);
		}
	}

	public void refreshCurrentTheme() {
		currentPackage = LauncherApplication.getInstance().getThemeManager().currentTheme.getPackageName();
		// The old cover is cleared only while that view is still a child. Entries whose tag says
		// not installed are left untouched.
		if (currentThemeView != null && indexOfChild(currentThemeView) > -1) {
			ThemeEntry entry = (ThemeEntry) currentThemeView.getTag();
			if (entry == null || entry.installed) {
				((GLModel3DView)currentThemeView.getChildAt(0)).clearIconDrawable();
			}
		}
		// The launcher's own package is marked on child 0.
		if (currentPackage.equals("com.elrilia.nextlauncher")) {
			IconView view = (IconView) getChildAt(0);
			if (view != null) {
				GLModel3DView modelView = (GLModel3DView) view.getChildAt(0);
				modelView.setIconDrawable(
						getResources().getDrawable(R.drawable.dock_currenttheme_cover));
				currentThemeView = view;
			}
		} else if (clickedView != null && indexOfChild(clickedView) > -1) {
			// Otherwise the last clicked icon is marked, if it is still a child. When neither case
			// holds, no icon gets the cover.
			IconView view = (IconView) clickedView;
			GLModel3DView modelView = (GLModel3DView) view.getChildAt(0);
			modelView.setIconDrawable(
					getResources().getDrawable(R.drawable.dock_currenttheme_cover));
			currentThemeView = view;
		}
	}

	/**
	 * This constructor builds the layout on the application context rather than a caller-supplied
	 * one.
	 */
	protected NextThemeLayout() {
		super(LauncherApplication.getInstance().getApplicationContext());
	}

}
