/*
 * Pairs a label style with a text view created on demand: attach adds the view to the selector
 * once, and bind copies the text, colour and weight onto it. cleanup releases the view, so a later
 * attach builds a new one.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.ICleanup;
import com.go.gl.widget.GLTextViewWrapper;

/**
 * A style of the icon label on the outer ring of the icon edit selector: no label ("none"), the
 * theme's ("theme"), or one of the label styles, shown by its label.
 */
public class ThemeItem implements ICleanup {
	public final String themeName;
	public final String text;
	public int textColor;
	public final boolean bold;
	public GLTextViewWrapper label;

	public ThemeItem(String themeName, String text, int textColor, boolean bold) {
		this.themeName = themeName;
		this.text = text;
		this.textColor = textColor;
		this.bold = bold;
	}

	/**
	 * Creates the label in the selector the first time.
	 */
	public void attach(IconMaskSelector selector) {
		// Repeated attach calls add no second view; they only rebind.
		if (label == null) {
			label = new GLTextViewWrapper(selector.getContext());
			label.setSingleLine(true);
			selector.addView(label);
		}
		bind(selector);
	}

	/**
	 * Shows the style's text in its colour.
	 */
	public void bind(IconMaskSelector selector) {
		// Before attach there is no view and binding does nothing; after textColor is changed,
		// calling bind applies it.
		if (label != null) {
			label.setText(text);
			label.setTextColor(textColor);
			label.setTypeface(null, bold ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
		}
	}

	@Override
	public void cleanup() {
		if (label != null) {
			label.cleanup();
			label = null;
		}
	}
}
