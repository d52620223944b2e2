/*
 * Shows a grid of themes for one part of a mixed theme and reports the pick to a
 * ThemeChoiceListener. Two adapters are built from ThemeManager: getAllThemes(true) for the icon
 * part and getAllThemes(false) for the dock, preview and folder parts. showForType swaps the grid
 * between them by the iconMode flag. A tap opens the theme store when it hits the last THEME_MORE
 * entry; otherwise it hands the theme to onThemeChosen. The cancel button, a cancel, the store
 * entry and a null item all end in onCancelled. refresh can put a rebuild off through needReload
 * until the next showForType.
 */
package com.elrilia.nextlauncher.theme.mix;

import com.elrilia.util.AppUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elrilia.data.DockShortcutManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.MixThemeController;
import com.elrilia.theme.Theme;

public class ThemeChoiceDialog extends Dialog implements DialogInterface.OnCancelListener, 
	View.OnClickListener, AdapterView.OnItemClickListener {

	private GridView themeGrid;
	private ThemeAdapter themeAdapter;
	private ThemeAdapter iconAdapter;
	/**
	 * Set by onItemClick only in the non-icon mode; icon picks leave it as it was.
	 */
	private Theme selectedTheme;
	/**
	 * Stored mix path for the part being chosen, read from the controller in showForType;
	 * reloadAdapters sets it to null when AppUtils reports that package as not installed.
	 */
	String selectedPath = null;
	/**
	 * Set by refresh while the dialog is hidden; the next showForType consumes it and clears it.
	 */
	private boolean needReload = false;
	/**
	 * True only for the icon part; it picks which adapter the grid shows and which one onItemClick
	 * reads.
	 */
	private boolean iconMode = false;

	LayoutInflater inflater;

	private ThemeChoiceListener listener;

	private TextView titleView;

	public ThemeChoiceDialog(Context context, ThemeChoiceListener listener) {
		super(context, R.style.no_title_dialog);
		// Back or a touch outside cancels the dialog, which reaches onCancel and so onCancelled;
		// dismiss() alone does not.
		setOnCancelListener(this);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_mix_choice_dialog);
		// Both adapters are built up front, so changing type only swaps adapters; the grid starts
		// on the non-icon list.
		themeAdapter = new ThemeAdapter(this, ThemeManager.getInstance().getAllThemes(false));
		iconAdapter = new ThemeAdapter(this, ThemeManager.getInstance().getAllThemes(true));
		
		this.themeGrid = (GridView) findViewById(R.id.theme_list);
		this.themeGrid.setAdapter(themeAdapter);
		this.themeGrid.setOnItemClickListener(this);
		findViewById(R.id.cancelbutton).setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.select_mix_title);
	}

	public void showForType(ThemeMixItem type){
		// show() comes first because a Dialog runs onCreate on its first show, and the code below
		// needs titleView and themeGrid from it.
		super.show();
		MixThemeController controller = IconThemeManager.getInstance().sceneController;
		iconMode = false;
		// Any type other than dock, preview or folder falls to the icon case: showing for the icon
		// part sets the icon title, reads mix_icon and turns iconMode on.
		switch (type) {
			case dock:
				titleView.setText(R.string.select_mix_title_dock);
				selectedPath = (String) controller.mixedThemes.get("mix_dock");
				break;
			case preview:
				titleView.setText(R.string.select_mix_title_preview);
				selectedPath = (String) controller.mixedThemes.get("mix_preview");
				break;
			case folder:
				titleView.setText(R.string.select_mix_title_folder);
				selectedPath = (String) controller.mixedThemes.get("mix_folder");
				break;
			default:
				titleView.setText(R.string.select_mix_title_icon);
				selectedPath = (String) controller.mixedThemes.get("mix_icon");
				iconMode = true;
				break;
		}
		// A pending rebuild sets the grid's adapter itself, so the swap below is only needed when
		// nothing changed.
		if (needReload) {
			reloadAdapters();
			needReload = false;
		} else {
			if (iconMode) {
				this.themeGrid.setAdapter(iconAdapter);
				iconAdapter.notifyDataSetChanged();
			} else {
				this.themeGrid.setAdapter(themeAdapter);
				themeAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// dismiss() does not fire the cancel listener, so onCancelled is called here
			// explicitly and runs once.
			case R.id.cancelbutton:
				this.dismiss();
				if (listener != null) {
					listener.onCancelled();
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Theme theme;
		int count;
		if (iconMode) {
			theme = (Theme) iconAdapter.getItem(position);
			count = iconAdapter.getCount();
		} else {
			theme = (Theme) themeAdapter.getItem(position);
			selectedTheme = (Theme) themeAdapter.getItem(position);
			count = themeAdapter.getCount();
		}
		// The dialog closes on every tap, before the store or the listener is reached.
		this.dismiss();
		// Only the last entry counts as the store link, and only when its package name is
		// THEME_MORE. With 8 items, position 7 with that name opens the store; any other position
		// goes to the listener.
		if (position == count - 1 && "THEME_MORE".equals(theme.getPackageName())) {
			DockShortcutManager.getInstance(getContext()).
					openThemeStore(
							getContext(), "200", false);
			GuideSettings guideSettings = GuideSettings.getInstance(getContext());
			// The guide flag is turned off the first time this path runs, so message 1141 goes out
			// only while the flag is still enabled.
			if(guideSettings.isEnabled("FIRST_THEME_ICON_LIGHT")){
				guideSettings.disable("FIRST_THEME_ICON_LIGHT");
				LauncherApplication.sendMessage(
						1, getContext(), 1141, 0,
						new Object[]{null});
			}
			// Opening the store picks no theme, so the listener is told the choice was cancelled.
			if (listener != null) {
				listener.onCancelled();
			}
		} else if (listener != null) {
			if (theme != null) {
				listener.onThemeChosen(theme);
			} else{
				listener.onCancelled();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (listener != null) {
			listener.onCancelled();
		}
	}

	/**
	 * While showing, both lists are rebuilt at once. Otherwise the rebuild waits
	 * for the next showForType.
	 */
	public void refresh() {
		if(isShowing()){
			reloadAdapters();
		} else {
			needReload = true;
		}
	}

	/** Both lists are rebuilt, so the other mode shows the changed themes too. */
	private void reloadAdapters() {
		// selectedPath may name a package that was removed after it was read; in that case it is
		// dropped.
		if (!AppUtils.isPackageInstalled(getContext(), selectedPath)) {
			selectedPath = null;
		}
		// New adapters replace the old ones, and setAdapter makes the grid read the new data, so
		// no notifyDataSetChanged is needed.
		iconAdapter = new ThemeAdapter(this, ThemeManager.getInstance().getAllThemes(true));
		themeAdapter = new ThemeAdapter(this, ThemeManager.getInstance().getAllThemes(false));
		this.themeGrid.setAdapter(iconMode ? iconAdapter : themeAdapter);
	}
}
