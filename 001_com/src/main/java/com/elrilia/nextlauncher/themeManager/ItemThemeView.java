/*
 * A vertical LinearLayout that, once inflated, adds a weighted preview image and a one-line name.
 * It also adds a button block with the ids imgbtn_get, imgbtn and imgbtn_text when the layout has
 * none. setTheme stores the theme and position for later reads and fills in the name and the
 * preview from ThemeCacheManager. Calls made before inflation only store the values.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

/**
 * One theme in the theme list: its preview, its name and the button that applies, downloads or
 * buys it.
 */
public class ItemThemeView extends LinearLayout {
	private Theme theme;
	private int position;
	private ImageView previewView;
	private TextView nameView;

	public ItemThemeView(Context context) {
		super(context);
	}

	public ItemThemeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		setOrientation(VERTICAL);
		previewView = new ImageView(getContext());
		previewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// A height of 0 with weight 1 gives the preview all the height that the name and button
		// leave.
		addView(previewView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER);
		nameView.setSingleLine(true);
		addView(nameView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// the button the adapter binds, unless the layout brings its own
		if (findViewById(R.id.imgbtn_get) == null) {
			LinearLayout button = new LinearLayout(getContext());
			// These ids let findViewById reach the built button, icon and text in the same way as
			// a button the layout supplies.
			button.setId(R.id.imgbtn_get);
			button.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setId(R.id.imgbtn);
			button.addView(icon);
			TextView text = new TextView(getContext());
			text.setId(R.id.imgbtn_text);
			button.addView(text);
			addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setTheme(Theme theme, int position) {
		this.theme = theme;
		this.position = position;
		// Before onFinishInflate the views are null, so a call at that point only stores the theme
		// and position.
		if (nameView != null) {
			// A null theme clears the name.
			nameView.setText(theme != null ? theme.getName() : null);
		}
		if (previewView != null) {
			Drawable preview = ThemeCacheManager.getInstance(getContext()).getPreview(theme);
			// The drawable is set as returned, so a null from the cache clears the image.
			previewView.setImageDrawable(preview);
		}
	}

	public Theme getTheme() {
		return theme;
	}

	public int getPosition() {
		return position;
	}
}
