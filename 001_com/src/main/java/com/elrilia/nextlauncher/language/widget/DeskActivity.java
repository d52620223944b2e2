/*
 * Serves the language plugin's resources in place of the app's own whenever a LanguageManager
 * exists and provides them. It also reapplies the current typeface to the window's view tree every
 * time the activity resumes.
 */
package com.elrilia.nextlauncher.language.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.elrilia.framework.LanguageManager;
import com.elrilia.nextlauncher.pref.font.FontManager;

/**
 * Base of the launcher's own screens outside the settings: their texts come in the chosen
 * language, and the chosen font is applied on every resume.
 */
public class DeskActivity extends Activity {

	@Override
	public Resources getResources() {
		LanguageManager languageManager = LanguageManager.peekInstance();
		if (languageManager != null) {
			Resources resources = languageManager.getPluginResources();
			if (resources != null) {
				return resources;
			}
		}
		// Without a manager or plugin resources, the app's own resources are used.
		return super.getResources();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Typeface typeface = FontManager.getInstance(this).getCurrentTypeface(this);
		View decorView = getWindow().getDecorView();
		// Applying the typeface through the decor view reaches every view in the window.
		if (decorView instanceof ViewGroup) {
			FontManager.getInstance(this).applyTypeface((ViewGroup) decorView, typeface);
		}
	}
}
