/*
 * Base activity for the desk settings screens. onCreate opens LauncherActivity and finishes when
 * no launcher host exists; otherwise it applies an orientation mode, 0 when ModelFlags.getModel()
 * is true, else the one in EffectPrefs. Subclasses fill the empty hooks initViews, loadSettings,
 * saveSettings, handleSettingChange and onLiteResume, and saveSettings runs on every onPause.
 * Resources come from LanguageManager's plugin when it has them, and each onResume reapplies
 * fullscreen and the FontManager typeface.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.framework.ModelFlags;

import android.app.Activity;
import android.content.Intent;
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
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.SettingItemListener;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.util.PreferenceUtil;

import java.util.Locale;

public class DeskSettingBaseActivity extends Activity implements View.OnClickListener, SettingItemListener{

	/**
	 * 是否属于lite版本
	 */
	protected boolean liteMode = true;

	public static boolean sPendingRestart = false;

	/**
	 * 存放设置项 .
	 */
	private EffectPrefs settings;
	/**
	 * Set in onCreate and reapplied on every configuration change; it stays 0 when onCreate took
	 * the no-host path.
	 */
	int orientationMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (LauncherApplication.getLauncherHost() == null) {
			Intent intent = new Intent(this, LauncherActivity.class);
			startActivity(intent);
			finish();
		} else {
			if (ModelFlags.getModel()) {
				orientationMode = 0;
			} else {
				settings = LauncherApplication.getSettingsManager().getEffectPrefs();
				orientationMode = settings.getOrientationMode();
			}
			setOrientation(orientationMode);
		}
	}

	/**
	 * liteMode defaults to true, so each layout set here is then passed to
	 * LauncherHelper.setupSettingsActivity.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		if (liteMode) {
			LauncherHelper.setupSettingsActivity(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		saveSettings();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected void initViews() {

	}

	protected void loadSettings() {

	}
	
	protected void saveSettings() {

	}

	
	/**
	 * Default accepts every change without storing anything.
	 */
	@Override
    public boolean handleSettingChange(DeskSettingItemBaseView item,
            Object value) {

        return true;
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setOrientation(orientationMode);
		
		try {
			Resources activityRes = getResources();
			// super.getResources() bypasses the override below, so plugin resources of type
			// PackageResources receive the activity's own configuration and metrics.
			if (activityRes instanceof PackageResources) {
				activityRes.updateConfiguration(super.getResources()
						.getConfiguration(), super.getResources()
						.getDisplayMetrics());
			}

			Configuration newConfiguration = activityRes.getConfiguration();
			DisplayMetrics newDisplayMetrics = activityRes.getDisplayMetrics();

			// ----------语言---------------
			PreferenceUtil settingsStore = PreferenceUtil.getInstance();
			settingsStore.init(this, 0, "desk");
			String language = settingsStore.getString("current_language", "");
			// A five-character value splits around its third character: "en_US" gives Locale("en",
			// "US"), while "fr" gives Locale("fr"). An empty value leaves the locale as it was,
			// and any exception is printed and swallowed.
			if (null != language && !"".equals(language)) {
				if (language.length() == 5) {
					String lang = language.substring(0, 2);
					String country = language.substring(3, 5);
					newConfiguration.locale = new Locale(lang, country);
				} else {
					newConfiguration.locale = new Locale(language);
				}
				activityRes.updateConfiguration(newConfiguration,
						newDisplayMetrics);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Other values leave the orientation untouched. -1 is SCREEN_ORIENTATION_UNSPECIFIED, so the
     * system chooses. Each branch requests only when the value differs.
     */
    public void setOrientation(int orientationMode) {

    	// 0表示竖屏，1表示横屏，2表示系统自动调整
		if (orientationMode == 0) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (orientationMode == 1) {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        } else if (orientationMode == 2) {
            if (getRequestedOrientation() != -1) {
                setRequestedOrientation(-1);
            }
        }
    }

	@Override
	public void onClick(View v) {

	}

	@Override
	public Resources getResources() {

		// Every getString through this activity resolves here, so plugin language resources win
		// whenever a LanguageManager instance has them loaded.
		final LanguageManager languageManager = LanguageManager.peekInstance();
		if(languageManager != null) {
			final Resources resources = languageManager.getPluginResources();
			if(resources != null) {
				return resources;
			}
		}
		return super.getResources();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs only when FeatureFlags.debug is set.
		if (FeatureFlags.debug) {
			onLiteResume();
			LauncherHelper.teardownSettingsActivity(this);
		}

		applyFullscreen();

		//设置字体
		Typeface typeface = FontManager.getInstance(this).getTypeface(this);
		View decorView = getWindow().getDecorView();
		if (decorView instanceof ViewGroup) {
			FontManager.getInstance(this).applyTypeface((ViewGroup) decorView, typeface);
		}
	}

	/**
	 * settings is still null if onCreate skipped EffectPrefs, so it is fetched here first; the
	 * flag is set or cleared on every call.
	 */
	public void applyFullscreen() {
		if (settings == null) {
			settings = LauncherApplication.getSettingsManager().getEffectPrefs();
		}
		if (settings.isFullScreen()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else if (!settings.isFullScreen()) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	protected void onLiteResume() {

	}

	/**
	 * Null views are ignored; GONE also frees the view's layout space.
	 */
	protected void hideView(View v) {
		if (v != null) {
			v.setVisibility(View.GONE);
		}
	}

	protected void showView(View v) {
		if (v != null) {
			v.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
