/*
 * A plain TextView for section headers whose text may come from app:titleText; the language
 * manager, if an instance exists yet, then applies its own title attributes on top.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrilia.framework.LanguageManager;

/**
 * A section title in a settings list (app:titleText or android:text), in the chosen language.
 */
public class DeskSettingTitleView extends TextView {

	public DeskSettingTitleView(Context context) {
		this(context, null);
	}

	public DeskSettingTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			// Only app:titleText is read here: the TextView constructor has already applied
			// android:text, and a titleText resource overwrites it.
			int title = attrs.getAttributeResourceValue(DeskSettingItemBaseView.APP_NS, "titleText", 0);
			if (title != 0) {
				setTitle(title);
			}
			LanguageManager languageManager = LanguageManager.peekInstance();
			if (languageManager != null) {
				languageManager.applyTitleAttributes(this, attrs);
			}
		}
	}

	public void setTitle(int resId) {
		setText(resId);
	}

	public void setTitleText(int resId) {
		setTitle(resId);
	}
}
