/*
 * Builds one theme's detail screen in code, inside a layout that must contain the theme_detail and
 * detail_buttons containers. The activity first sets itself and the theme's list position, then
 * calls showTheme. showTheme reads the preview through ThemeCacheManager and wires the apply
 * button to a ThemeItemClickListener over a ThemeAdapter. destroy drops the shown theme, the
 * adapter and the activity.
 */
package com.elrilia.nextlauncher.themeManager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.nextlauncher.R;
import com.elrilia.theme.Theme;

/**
 * The detail screen of one theme: its preview, name and information, and the button that applies
 * it the way the theme list does.
 */
public class ThemeDetailView extends FrameLayout {
	private ThemeDetailActivity activity;
	private int themePosition;
	private ThemeAdapter adapter;
	private Theme shownTheme;

	public ThemeDetailView(Context context) {
		super(context);
	}

	public ThemeDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setActivity(ThemeDetailActivity activity) {
		this.activity = activity;
	}

	public void setThemePosition(int position) {
		themePosition = position;
	}

	public Theme getShownTheme() {
		return shownTheme;
	}

	/**
	 * Fills the detail and button areas for the theme; a null theme leaves them empty.
	 */
	public void showTheme(Theme theme) {
		shownTheme = theme;
		LinearLayout detail = (LinearLayout) findViewById(R.id.theme_detail);
		LinearLayout buttons = (LinearLayout) findViewById(R.id.detail_buttons);
		// Both containers are emptied first, so a second call replaces the views instead of adding
		// to them.
		detail.removeAllViews();
		buttons.removeAllViews();
		if (theme == null) {
			return;
		}
		Drawable preview = ThemeCacheManager.getInstance(getContext()).getPreview(theme);
		if (preview != null) {
			ImageView previewView = new ImageView(getContext());
			previewView.setImageDrawable(preview);
			detail.addView(previewView);
		}
		TextView name = new TextView(getContext());
		name.setText(theme.getName());
		detail.addView(name);
		if (theme.getThemeInfo() != null) {
			TextView info = new TextView(getContext());
			info.setText(theme.getThemeInfo());
			detail.addView(info);
		}
		// The adapter is made once and kept across calls until destroy.
		if (adapter == null) {
			adapter = new ThemeAdapter(getContext());
		}
		Button apply = new Button(getContext());
		apply.setText(R.string.theme_pages_apply);
		// The theme and its list position travel on the button's tags, because a click listener
		// receives only the clicked view.
		apply.setTag(theme);
		apply.setTag(R.integer.theme_tag_postion, Integer.valueOf(themePosition));
		apply.setOnClickListener(new ThemeItemClickListener(adapter));
		buttons.addView(apply, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void onBackKeyUp() {
		if (activity != null) {
			activity.finish();
		}
	}

	public void destroy() {
		shownTheme = null;
		adapter = null;
		activity = null;
	}
}
