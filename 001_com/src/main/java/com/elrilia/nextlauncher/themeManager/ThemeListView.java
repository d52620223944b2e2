/*
 * Shows one theme page as a list whose ThemeAdapter holds the themes. init must run before
 * setThemes, refresh or the store and locker methods, because only init creates the adapter.
 * Clicks go to a ThemeListClickListener. The package-private methods here open a theme's detail
 * screen, its store page, the locker hand-off or an app's settings page.
 */
package com.elrilia.nextlauncher.themeManager;

import com.elrilia.util.AppUtils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elrilia.theme.Theme;

import java.util.ArrayList;

/**
 * The list of one theme page, in rows of themes.
 */
public class ThemeListView extends ListView {
	final Context context;
	ThemeAdapter adapter;
	ArrayList themes;

	public ThemeListView(Context context) {
		super(context);
		this.context = context;
	}

	public ThemeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void init() {
		adapter = new ThemeAdapter(context);
		adapter.setItemClickListener(new ThemeListClickListener(this));
		setAdapter(adapter);
	}

	/**
	 * Returns whether the rows fill the screen, in which case the list shows the store bar itself.
	 */
	public boolean setThemes(ArrayList list) {
		// The list is kept so refresh can bind it again.
		themes = list;
		return adapter.setThemes(list);
	}

	public boolean updateThemes(ArrayList list) {
		return setThemes(list);
	}

	public void refresh() {
		// The adapter's item count is refreshed first and then the kept list is bound again;
		// without a list the adapter is only told to redraw.
		adapter.refreshItemCount();
		if (themes != null) {
			adapter.setThemes(themes);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	public void clear() {
		themes = null;
		if (adapter != null) {
			adapter.clearThemes();
		}
	}

	void showThemeDetail(String packageName, int position) {
		Intent intent = new Intent(context, ThemeDetailActivity.class);
		intent.putExtra("pkgname", packageName);
		intent.putExtra("extra_theme_position", position);
		intent.putExtra("themeType", 1);
		// Starting an activity from a context that is not an activity requires a new task.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	void openThemeInStore(String packageName) {
		adapter.openThemeInStore(packageName);
	}

	void applyLockTheme(Theme theme) {
		adapter.sendToGoLock(theme.getPackageName());
	}

	void showWallpaperInfo(Context context, String packageName) {
		AppUtils.openAppDetailsSettings(context, packageName);
	}
}
