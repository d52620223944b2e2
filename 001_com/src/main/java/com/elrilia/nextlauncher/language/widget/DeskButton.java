/*
 * Button that, when inflated from a layout, hands its XML attributes to the shared LanguageManager
 * so that its text and hint are set in the chosen language; built in code, it stays a plain
 * Button.
 */
package com.elrilia.nextlauncher.language.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.elrilia.framework.LanguageManager;

/**
 * A Button whose text and hint come in the chosen language.
 */
public class DeskButton extends Button {

	public DeskButton(Context context) {
		super(context);
	}

	public DeskButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// peekInstance can give null, and a button built without attributes has none to read; in
		// either case the text stays as it was inflated.
		LanguageManager languageManager = LanguageManager.peekInstance();
		if (languageManager != null && attrs != null) {
			languageManager.applyTextAttributes(this, attrs);
		}
	}
}
