/*
 * Caches one language row's title, radio button and download button; stored as the row view's tag
 * so a recycled row skips findViewById.
 */
package com.elrilia.nextlauncher.preference.dialog;

import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

public class ItemViewHolder {
	final LanguageDialog dialog;
	TextView title;
	RadioButton radioButton;
	ImageButton downloadButton;
	public ItemViewHolder(LanguageDialog d) {
		dialog = d;
	}
}
