/*
 * TextView that, when inflated from a layout, passes its XML attributes to the shared
 * LanguageManager so that its text and hint come in the chosen language; built in code, it stays a
 * plain TextView.
 */
package com.elrilia.nextlauncher.language.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elrilia.framework.LanguageManager;

/**
 * A TextView whose text and hint come in the chosen language.
 */
public class DeskTextView extends TextView {

	public DeskTextView(Context context) {
		super(context);
	}

	public DeskTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// peekInstance may give null, and a view built without attributes has nothing to read;
		// then the text stays as inflated.
		LanguageManager languageManager = LanguageManager.peekInstance();
		if (languageManager != null && attrs != null) {
			languageManager.applyTextAttributes(this, attrs);
		}
	}
}
