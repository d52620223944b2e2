/*
 * Shows the app drawer's settings menu as six text entries, built once in the constructor, and
 * acts on a tapped entry according to its position. Positions 0 to 2 re-sort the apps on a
 * SettingMenuLoadThread and store sort modes 1 to 3. Position 3 sends the host a folder-creation
 * message, 4 toggles vertical scrolling, and 5 opens the drawer preference activity. drawer is
 * fetched from layer 2 on first need, and container must be assigned before entries 3 to 5 are
 * tapped, because they hide it.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.data.AppNameHolder;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAppdrawerActivity;

import java.util.ArrayList;

public class Appdrawer2DSettingMenuView extends GLLinearLayout implements GLAdapterView.OnItemClickListener{
	
	Appdrawer2DMenuContainer container;
	
	Appdrawer2D drawer;
	
	private ArrayList mArrayList;
	private com.elrilia.nextlauncher.classic.appdrawer.adapter.SettingMenuAdapter mAppAdapter;
	private AppDrawerSettings mPreferences;

	private String mOffText;

	private String mOnText;

	private int mMenuAlpha = 255;

	public Appdrawer2DSettingMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(),
				"AppdrawerSettingMenuView", "new(context, attrs)");
		mPreferences = LauncherApplication.getSettingsManager().getAppDrawerSettings();
		buildItems(mContext);

		mAppAdapter = new com.elrilia.nextlauncher.classic.appdrawer.adapter.SettingMenuAdapter(mContext, 0, mArrayList);
	}
	
	private void buildItems(Context context)
	{
		mArrayList = new ArrayList<AppNameHolder>();
		Resources res = context.getResources();
		// The fifth label names the action: when vertical scroll is already on, it shows the "off"
		// text. The order of this array must match the positions in onItemClick.
		boolean isvscroll = mPreferences.isVerticalScroll();
		
		mOnText = res.getString(R.string.appdrawer_setting_verticalslide_on);
		mOffText = res.getString(R.string.appdrawer_setting_verticalslide_off);
		
		String[] apps = new String[]{
				res.getString(R.string.appdrawer_setting_letter),
				res.getString(R.string.appdrawer_setting_time_asc),
				res.getString(R.string.appdrawer_setting_time_desc),
				res.getString(R.string.appdrawer_setting_newfolder),
				isvscroll ? mOffText : mOnText,
				res.getString(R.string.appdrawer_setting_settting),
		};
		AppNameHolder item = null;
		for(String s : apps){
			item = new AppNameHolder();
			item.name = s;
			mArrayList.add(item);
		}
	}

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position,
			long id) {
		switch (position) {
		case 0: // alphabet ascending
			sortApps(0, "ASC");
			AppDrawerSetting.getInstance().setSortMode(1);
			break;
		case 1: // install time ascending
			sortApps(1, "ASC");
			AppDrawerSetting.getInstance().setSortMode(2);
			break;
		case 2: // install time descending
			sortApps(1, "DESC");
			AppDrawerSetting.getInstance().setSortMode(3);
			break;
		case 3: // create folder
				if (LauncherApplication.getLauncherHost() != null) {
					LauncherApplication.getLauncherHost().handleMessage(null, 2,
							6006, com.elrilia.nextlauncher.classic.appdrawer.folder.FolderModeController.getInstanceForMode(0));
				}
				container.setVisibility(GLView.GONE);
			break;
		case 4: // turn on/off vertical scroll
			if (drawer == null) {
				drawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
			}
			
			// The new setting is the opposite of the drawer's current isScrolling() state, not of
			// the stored preference.
			final boolean isvscroll = drawer.isScrolling();
			mPreferences.setVerticalScroll(!isvscroll, true);
			container.setVisibility(GLView.GONE);
			break;
		case 5: // start preference activity
			final Intent intent = new Intent(mContext, DeskSettingAppdrawerActivity.class);
			final Context context = mContext;
			context.startActivity(intent);
			this.container.setVisibility(GLView.GONE);
			break;
		}
	}
	/**
	 * Multiplies the canvas alpha only when the menu is not fully opaque. Face culling is turned
	 * off just for the children's draw, and the original alpha is restored afterwards.
	 */
	@Override
	public void draw(GLCanvas canvas) {
		final int alpha = canvas.getAlpha();
		if (mMenuAlpha != 255) {
			canvas.multiplyAlpha(mMenuAlpha);
		}
		canvas.setCullFaceEnabled(false);
		super.draw(canvas);
		canvas.setCullFaceEnabled(true);
		canvas.setAlpha(alpha);
	}
	
	/**
	 * The drawer is resolved on this thread before the sort thread starts.
	 */
	private void sortApps(int by, String order) {
		if (drawer == null) {
			drawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		}
		Thread loadAppThread = new SettingMenuLoadThread(this, by, order);
		loadAppThread.start();
	}
}
