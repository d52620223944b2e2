/*
 * Base activity for the desk setting screens. It locks the orientation, reapplies fullscreen and
 * the chosen typeface on each resume, and serves resources from the language plugin when one is
 * loaded. onCreate sets orientationMode to 0, and onConfigurationChanged reapplies that mode
 * before rebuilding the locale from a saved language code. setContentView runs the lite setup
 * after inflating while liteEnabled is true, so a subclass changing that flag must do so before
 * calling setContentView. The empty hooks are for subclasses; onStop calls onSceneStop.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.elrilia.framework.LanguageManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.PackageResources;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.SettingItemListener;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.util.PreferenceUtil;

import java.util.Locale;

public class DeskSettingBaseActivity extends Activity implements View.OnClickListener, SettingItemListener {
	/**
	 * Checked on every setContentView call. While it is true, the inflated layout gets the lite
	 * preference setup.
	 */
	protected boolean liteEnabled = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Mode 0 requests portrait, and onConfigurationChanged reapplies the same mode.
		orientationMode = 0;
		setOrientationMode(orientationMode);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		
		if (liteEnabled) {
			LauncherHelper.setupPreferenceActivity(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		onSceneStop();
	}

	protected void onLoadSettings() {
	}

	protected void onLoadViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fullscreen is re-read on every resume, so a change made while this screen was away takes
		// effect on return.
		applyFullscreen();
		FontManager mgr = FontManager.getInstance(this);
		Typeface ft = mgr.getTypeface(this);
		View rootView = getWindow().getDecorView();
		// The typeface reaches the whole window tree only when the decor view is a ViewGroup.
		if (rootView instanceof ViewGroup) {
			FontManager.getInstance(this).applyTypeface((ViewGroup) rootView,
					ft);
		}
	}

	/**
	 * Fetched on the first applyFullscreen call and kept for the activity's lifetime.
	 */
	private EffectPrefs settings; 
	
	public void applyFullscreen() {
		if (settings == null) {
			settings = LauncherApplication.getSettingsManager().getEffectPrefs();
		}
		if (settings.isFullScreen()) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if(!settings.isFullScreen()){
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void onSceneStop() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView settingItem,
			Object newValue) {
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setOrientationMode(orientationMode);
		// Any exception while updating resources or reading preferences is printed, and the
		// configuration change otherwise completes.
		try {
		Resources res = getResources();
		// Plugin resources are first brought up to the platform's current configuration and
		// metrics, so the locale below is set on fresh values.
		if (res instanceof PackageResources) {
			res.updateConfiguration(super.getResources().getConfiguration(), super
					.getResources().getDisplayMetrics());
		}
		Configuration config = res.getConfiguration();
		DisplayMetrics dm = res.getDisplayMetrics();
		PreferenceUtil s = PreferenceUtil.getInstance();
		s.init(this, 0, "diy_gesture");
		
		// A missing or empty code leaves the locale as it is.
		String currentLanguage = s.getString("current_language", "");
			if (currentLanguage != null && !currentLanguage.equals("")) {
				// A five-character code such as "pt_BR" splits into language "pt" (chars 0–1) and
				// country "BR" (chars 3–4). A code of any other length is used whole as the
				// language.
				if (currentLanguage.length() == 5) {
					String language = currentLanguage.substring(0, 2);
					String country = currentLanguage.substring(3, 5);
					config.locale = new Locale(language, country);
				} else {
					config.locale = new Locale(currentLanguage);
				}
				res.updateConfiguration(config, dm);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 0 means portrait, 1 landscape and 2 unspecified; any other value leaves the requested
	 * orientation untouched.
	 */
	int orientationMode;
	
	public void setOrientationMode(int mode) {
		if (mode == 0) {
			// The request is changed only when it differs from the current one, so reapplying the
			// same mode does nothing.
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (mode == 1) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (mode == 2) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
	}

	/**
	 * The language plugin's resources are preferred. The activity's own resources are the fallback
	 * when no LanguageManager exists yet or it holds no plugin resources.
	 */
	@Override
	public Resources getResources() {
		Resources res = null;
		LanguageManager mng = LanguageManager.peekInstance();
		if (mng != null) {
			res = mng.getPluginResources();
		} 
		if (res == null) {
			res = super.getResources();
		}
		return res;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
