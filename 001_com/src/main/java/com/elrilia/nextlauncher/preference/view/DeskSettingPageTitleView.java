/*
 * Builds a horizontal title bar in code: a back arrow image followed by a 20sp title text, both
 * handed out through getters for callers to wire up. The title resource comes from app:titleText,
 * or else from android:text. The language manager, when it exists, is applied after that and has
 * the last word.
 */
package com.elrilia.nextlauncher.preference.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.framework.LanguageManager;

/**
 * Title bar of a settings page: a back arrow and the page title (app:titleText or android:text),
 * in the chosen language.
 */
public class DeskSettingPageTitleView extends LinearLayout {
	private final ImageView backView;
	private final TextView titleView;

	public DeskSettingPageTitleView(Context context) {
		this(context, null);
	}

	public DeskSettingPageTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		backView = new ImageView(context);
		// A platform drawable serves as the back arrow.
		backView.setImageResource(android.R.drawable.ic_menu_revert);
		addView(backView);
		titleView = new TextView(context);
		titleView.setTextSize(20);
		addView(titleView);
		if (attrs != null) {
			// Only resource references count here, since a literal string or a missing attribute
			// reads as 0.
			int title = attrs.getAttributeResourceValue(DeskSettingItemBaseView.APP_NS, "titleText", 0);
			if (title == 0) {
				title = attrs.getAttributeResourceValue(DeskSettingItemBaseView.ANDROID_NS, "text", 0);
			}
			if (title != 0) {
				setTitle(title);
			}
			LanguageManager languageManager = LanguageManager.peekInstance();
			if (languageManager != null) {
				languageManager.applyPageTitleAttributes(this, attrs);
			}
		}
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public TextView getTitleView() {
		return titleView;
	}

	public ImageView getBackView() {
		return backView;
	}
}
