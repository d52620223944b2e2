/*
 * Hosts the desktop screen settings page. It binds the wallpaper, font, bar, icon-base,
 * screen-loop, gravity-sensor and clip-mode rows, fills them from the desktop preferences and
 * saves what the user edits. onCreate must call onLoadSettings first, because initFontTypeface and
 * onLoadViews use the views it finds. The status bar, icon base, screen loop, gravity sensor and
 * clip mode values are each kept twice: a working copy that handleSettingChange changes and a Bak
 * copy read at load. onSceneStop writes only those whose two copies differ. The font and
 * navigation-bar rows write through at once, and the wallpaper row opens a system chooser.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.preference.dialog.FontChoiceDialog;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.CompatUtils;

public class DeskSettingSceneScreenActivity extends DeskSettingBaseActivity {

	private DeskSettingItemBaseView mSettingWallpaper;
	private DeskSettingItemCheckBoxView mSettingStatusBarTransparent;
	private DeskSettingItemCheckBoxView mSettingNavBarTransparent;
	private DeskSettingItemCheckBoxView mSettingStatusbar;
	private DeskSettingItemCheckBoxView mSettingIconBase;
	private DeskSettingItemCheckBoxView mSettingScreenLoop;
	private DeskSettingItemCheckBoxView mSettingGravitySensor;
	private DeskSettingItemListView mSettingClipMode;
	private DeskSettingItemListView mSettingTypeface;

	/**
	 * mStatusbar is also written through, without the final flag, on every toggle. It stays paired
	 * with mStatusbarBak so that onSceneStop can store a net change once more with the flag set.
	 */
	private boolean mStatusbar;
	private boolean mStatusbarBak;
	private boolean mStatusbarTransparent;
	private boolean mStatusbarTransparentBak;
	private boolean mHideIconBase;
	private boolean mHideIconBaseBak;
	private boolean mScreenLoop;
	private boolean mScreenLoopBak;
	private boolean mGravitySensor;
	private boolean mGravitySensorBak;
	private int mClipModeIndex;
	private int mClipModeIndexBak;
	private int mClipModeIndexOrig;
	private int mDockIconTitleSize;
	private int mDockIconTitleSizeBak;
	private int mDockIconStyle;
	private int mDockIconStyleBak;
	/**
	 * Wallpaper cut mode chosen in the clip-mode row, parsed from the row's string value.
	 * mClipModeBak is the mode read at load.
	 */
	private int mClipMode;
	private int mIconBaseStyle;
	private int mIconBaseStyleBak;
	private int mClipModeBak;

	private SettingScreenInfo mScenePrefs;
	private PrefManager mPrefs;
	private boolean mLoading = true;
	private CleanConfig mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_scene_screen);
		onLoadSettings();
		initFontTypeface();
		onLoadViews();
	}

	@Override
	protected void onLoadSettings() {
		// Each row registers this activity. The wallpaper row gets clicks only, the check-box and
		// clip-mode rows get value changes, and the font row gets both: a click opens
		// FontChoiceDialog and a change applies the font.
		mSettingWallpaper = (DeskSettingItemBaseView) findViewById(R.id.setting_wallpaper);
		mSettingWallpaper.setOnClickListener(this);
		mSettingClipMode = (DeskSettingItemListView) findViewById(R.id.setting_wallpaper_clip_mode);
		mSettingClipMode.setChangeListener(this);

		mSettingTypeface = (DeskSettingItemListView) findViewById(R.id.setting_font_typeface);
		mSettingTypeface.setOnClickListener(this);
		mSettingTypeface.setChangeListener(this);

		mSettingStatusBarTransparent = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_status_bar_transparent);
		mSettingStatusBarTransparent.setChangeListener(this);
		mSettingNavBarTransparent = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_nav_bar_transparent);
		mSettingNavBarTransparent.setChangeListener(this);
		mSettingStatusbar = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_statusbar);
		mSettingStatusbar.setChangeListener(this);
		mSettingIconBase = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_icon_base);
		mSettingIconBase.setChangeListener(this);
		mSettingScreenLoop = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_loop);
		mSettingScreenLoop.setChangeListener(this);
		mSettingGravitySensor = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_gravity_sensor);
		mSettingGravitySensor.setChangeListener(this);
	}

	private void initFontTypeface() {
		// When the "font_typeface" feature is enabled, the font row is marked locked. onClick
		// calls saveFeatureAndRefresh for that same feature with false.
		if (FeatureSettings.isFeatureEnabled("font_typeface")) {
			mSettingTypeface.setLocked(true);
		}
	}

	@Override
	protected void onLoadViews() {
		mLoading = true;
		// mPrefs, mScenePrefs and mOptions are set only here, so handleSettingChange and
		// onSceneStop depend on onLoadViews having run.
		mPrefs = LauncherApplication.getSettingsManager();
		mScenePrefs = (SettingScreenInfo) mPrefs.getDesktopPrefs();
		mOptions = mPrefs.getOptions();
		mClipModeBak = mScenePrefs.getWallpaperCutMode();
		FontManager fontManager = FontManager.getInstance(this);
		mSettingTypeface.setTag(fontManager);
		mSettingTypeface.setValue(fontManager.getCurrentFontName(this));
		mSettingTypeface.setSummary(fontManager.getCurrentFontName(this));
		mSettingTypeface.setValue(fontManager.getCurrentFontName(this));
		mStatusbarBak = mScenePrefs.isStatusBarShown();
		mStatusbarTransparentBak = mScenePrefs.isStatusBarTransparent();
		mHideIconBaseBak = mScenePrefs.isHideIconBase();
		mScreenLoopBak = mScenePrefs.isScreenLoop();
		mDockIconStyle = mScenePrefs.getIconStyle();
		mDockIconTitleSize = mScenePrefs.getIconTitleSize();
		// index 0 stands for the title size 12, index 1 for any other size
		mClipModeIndex = mDockIconTitleSize == 12 ? 0 : 1;
		mIconBaseStyle = mScenePrefs.getIconBaseStyle();
		mGravitySensorBak = mScenePrefs.isGravitySensorEnabled();
		// Working copies start equal to the loaded ones, so onSceneStop writes nothing unless the
		// user changes a row.
		mStatusbar = mStatusbarBak;
		mStatusbarTransparent = mStatusbarTransparentBak;
		mHideIconBase = mHideIconBaseBak;
		mScreenLoop = mScreenLoopBak;
		mDockIconTitleSizeBak = mDockIconTitleSize;
		mDockIconStyleBak = mDockIconStyle;
		mClipModeIndexBak = mClipModeIndex;
		mClipModeIndexOrig = mClipModeIndex;
		mIconBaseStyleBak = mIconBaseStyle;
		mClipMode = mClipModeBak;
		mGravitySensor = mGravitySensorBak;
		mSettingStatusbar.setChecked(mStatusbarBak);
		mSettingStatusBarTransparent.setChecked(mStatusbarTransparentBak);
		// The nav-bar row has no Bak pair because handleSettingChange saves it straight away.
		mSettingNavBarTransparent.setChecked(mScenePrefs.isNavBarTransparent());
		mSettingIconBase.setChecked(mHideIconBaseBak);
		mSettingScreenLoop.setChecked(mScreenLoopBak);
		// The clip-mode row holds the cut mode as a string, e.g. mode 1 becomes "1", and
		// handleSettingChange parses it back.
		mSettingClipMode.setValue(String.valueOf(mClipModeBak));
		mSettingGravitySensor.setChecked(mGravitySensorBak);
		mLoading = false;
		
		// Rows the device can't apply are hidden after their values are set. CompatUtils decides
		// from the decor view for the status bar and with no arguments for the navigation bar.
		if (!CompatUtils.supportsTransparentStatusBar(getWindow().getDecorView())) {
			mSettingStatusBarTransparent.setVisibility(View.GONE);
		}
		if (!CompatUtils.supportsTransparentNavBar()) {
			mSettingNavBarTransparent.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView setting, Object oldValue) {
		// The row is chosen by its view id. The oldValue argument is treated as the row's new
		// value: a Boolean for check boxes, and for list rows a value whose string form is used.
		// The method returns true in every case, including unknown ids.
		int id = setting.getId();
		String newValue = oldValue.toString();
		switch (id) {
			case R.id.setting_statusbar :
				// Status bar visibility is saved at once without the final flag, and
				// applyFullscreen applies it to the window so the page reflects it before leaving.
				mStatusbar = (Boolean) oldValue;
				mScenePrefs.setShowStatusBar(mStatusbar, false);
				applyFullscreen();
				break;
			case R.id.setting_font_typeface :
				// The font applies immediately. It is stored in FontManager and under
				// "desk_font_typeface", then reapplied over the whole decor view tree so this page
				// redraws in it.
				mSettingTypeface.setValue(newValue);
				FontManager.getInstance(this).setFontName(newValue);
				LauncherApplication.getSettingsManager().setValue("desk_font_typeface", (Object) newValue);
				Typeface tf = FontManager.getInstance(this).getTypeface(this);
				View view = getWindow().getDecorView();
				if (view instanceof ViewGroup) {
					FontManager.getInstance(this).applyTypeface((ViewGroup) view, tf);
				}
				break;
			case R.id.setting_wallpaper_clip_mode :
				// "2" gives mode 2, stored only when the scene stops. A non-numeric value throws
				// NumberFormatException.
				mClipMode = Integer.parseInt(oldValue.toString());
				break;
			case R.id.setting_icon_base :
				// Icon base, screen loop, status-bar transparency and gravity sensor only update
				// their working copy here; onSceneStop stores them.
				mHideIconBase = (Boolean) oldValue;
				break;
			case R.id.setting_screen_loop :
				mScreenLoop = (Boolean) oldValue;
				break;
			case R.id.setting_status_bar_transparent :
				mStatusbarTransparent = (Boolean) oldValue;
				break;
			case R.id.setting_nav_bar_transparent :
				// Navigation-bar transparency is saved immediately with the flag set, so
				// onSceneStop has nothing to do for it.
				Boolean navEnabled = (Boolean) oldValue;
				mScenePrefs.setNavBarTransparent(navEnabled, true);
				break;
			case R.id.setting_gravity_sensor :
				mGravitySensor = (Boolean) oldValue;
				break;
			default :
				break;
		}
		// List rows refresh their summary after any change so the shown text follows the new
		// value.
		if (setting instanceof DeskSettingItemListView) {
			((DeskSettingItemListView) setting).updateSummary();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.setting_wallpaper :
				// The stats event is sent after the chooser is started, or after the toast if no
				// app handles it.
				openWallpaperChooser();
                StatsReporter.report(getApplicationContext(), "set_003", null);
				break;
			case R.id.setting_font_typeface :
				// A click first reports a stats event and calls saveFeatureAndRefresh on the row
				// for "font_typeface" with false. It then shows FontChoiceDialog seeded with the
				// row's current value.
				StatsReporter.report(getApplicationContext(), "st_fr_cl_ent", null);
				FeatureSettings.saveFeatureAndRefresh(mSettingTypeface, "font_typeface", false);
				FontChoiceDialog typefaceDailog = new FontChoiceDialog(this, mSettingTypeface.getValue(), mSettingTypeface);
				typefaceDailog.show();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every request code falls into default and returns without calling super, so no result
		// from a started activity is handled here.
		switch (requestCode) {
			default :
				return;
		}
	}

	@Override
	public void onSceneStop() {
		// Each value whose working copy differs from the copy read at load is stored, passing true
		// as the second argument. Example: status bar loaded as shown, toggled off and then on
		// again. Both copies are true, so nothing is written here, although handleSettingChange
		// already wrote twice without the flag.
		if (mClipModeBak != mClipMode) {
			mScenePrefs.setWallpaperCutMode(mClipMode, true);
		}
		if (mStatusbarTransparentBak != mStatusbarTransparent) {
			mScenePrefs.setStatusBarTransparent(mStatusbarTransparent, true);
		}
		if (mStatusbarBak != mStatusbar) {
			mScenePrefs.setShowStatusBar(mStatusbar, true);
		}
		if (mScreenLoopBak != mScreenLoop) {
			mScenePrefs.setScreenLoop(mScreenLoop, true);
		}
		if (mHideIconBaseBak != mHideIconBase) {
			mScenePrefs.setHideIconBase(mHideIconBase, true);
		}
		if (mDockIconStyle != mDockIconStyleBak) {
			mScenePrefs.setIconStyle(mDockIconStyleBak, true);
		}
		if (mDockIconTitleSize != mDockIconTitleSizeBak) {
			mScenePrefs.setIconTitleSize(mDockIconTitleSizeBak, true);
		}
		if (mGravitySensorBak != mGravitySensor) {
			mScenePrefs.setGravitySensor(mGravitySensor, true);
		}
	}

	private void openWallpaperChooser() {
		// ACTION_SET_WALLPAPER is wrapped in a titled chooser. If a live wallpaper is active and
		// declares a settings activity, a LabeledIntent naming that activity is added as an extra
		// initial choice, but only when the package manager resolves it.
		Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
		pick = Intent.createChooser(pick, getText(R.string.chooser_wallpaper));
		WallpaperManager wp = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo wi = wp.getWallpaperInfo();
		if ((wi != null) && (wi.getSettingsActivity() != null)) {
			String pn = getPackageName();
			LabeledIntent li;
			// The label comes from this app's package and the configure_wallpaper string, with 0
			// as icon.
			li = new LabeledIntent(pn, R.string.configure_wallpaper, 0);
			li.setClassName(wi.getPackageName(), wi.getSettingsActivity());
			ResolveInfo ri = getPackageManager().resolveActivity(li, 0);
			if (ri != null) {
				pick.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { li });
			}
		}
		// If no app handles the chooser, ActivityNotFoundException is caught and a long toast is
		// shown instead.
		try {
			startActivity(pick);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.no_app_handle), Toast.LENGTH_LONG).show();
		}
	}
}
