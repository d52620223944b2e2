/*
 * Lets the user view and change home-screen settings (wallpaper and its cut mode, font, page
 * indicator, orientation and its rule, status and navigation bars, page looping, transition speed
 * and preview reflection) and stores them through the shared settings manager. onCreate binds each
 * item view to this activity, then loadSettings copies the stored values into a saved snapshot,
 * into working fields and into the views. handleSettingChange updates the working fields as items
 * change: the font, orientation, orientation rule, navigation bar, status bar visibility and
 * preset speed timing are written at once, and saveSettings writes the rest, most only where they
 * differ from the snapshot. The tile seek bar callbacks snap progress to steps of MAGNIFY_SIZE and
 * color the value red when it exceeds its maximum.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.ScreenUtil;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.data.DockItemInfo;
import com.elrilia.framework.LauncherDataManager;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.CleanConfig;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.pref.font.FontManager;
import com.elrilia.nextlauncher.preference.dialog.FontChoiceDialog;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.prefs.GuideSettings;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.util.CompatUtils;

import java.util.ArrayList;

public class DeskSettingScreenActivity extends DeskSettingBaseActivity implements SeekBar.OnSeekBarChangeListener {
	private int wallpaperCutMode;
	
	private int indicatorStyle;
	private boolean indicatorVisible;
	
	DeskSettingItemListView orientationItem;
	
	private DeskSettingItemBaseView wallpaperItem;
	private DeskSettingItemListView wallpaperClipItem;
	private DeskSettingItemListView fontTypefaceItem;
	private DeskSettingItemListView orientationRuleItem;
	private DeskSettingItemListView indicatorItem;
	private DeskSettingItemCheckBoxView statusBarTransparentItem;
	private DeskSettingItemCheckBoxView navBarTransparentItem;
	private DeskSettingItemCheckBoxView statusBarItem;
	private DeskSettingItemCheckBoxView screenLoopItem;
	private DeskSettingItemListView effectSpeedItem;
	private DeskSettingItemCheckBoxView previewReflectItem;
	
	private boolean previewReflect;
	
	/**
	 * prefStore is the application settings manager, and screenConfig and deskPrefs are the two
	 * option groups it hands out; all three are set in loadSettings before any other method reads
	 * them.
	 */
	private PrefManager prefStore;
	private CleanConfig deskPrefs;
	EffectPrefs screenConfig;
	int orientation;
	private boolean statusBarShown;
	private boolean screenLoop;
	private int orientationRule;
	private boolean statusBarTransparent;
	private boolean previewEnabled = false;
	private boolean navBarTransparent;
	
	/**
	 * Snapshot of the stored values taken in loadSettings; saveSettings compares the working
	 * fields against it so that unchanged settings are not written again.
	 */
	int savedOrientation;
	private int savedOrientationRule;
	private boolean savedStatusBarTransparent;
	private boolean savedStatusBarShown;
	private boolean savedScreenLoop;
	private boolean savedUnused;
	private boolean savedIndicatorVisible;
	private boolean savedNavBarTransparent;
	
	/**
	 * Orientation limits read from screenConfig for portrait (false) and landscape (true); they
	 * are read again whenever the orientation rule changes, because they depend on it.
	 */
	private int portraitRuleLimit;
	private int landscapeRuleLimit;
	
	private SeekBar rowTileSeekBar;
	private SeekBar columnTileSeekBar;
	private TextView rowTileValue;
	private TextView columnTileValue;
	/**
	 * Tile values map to seek bar progress as (value - minTileValue) * MAGNIFY_SIZE; see
	 * toProgress and toValue.
	 */
	private int minTileValue;
	private int rowMaxValue;
	private int columnMaxValue;
	
	/**
	 * Progress at the start of a drag, recorded in onStartTrackingTouch; a later progress at or
	 * below it counts as moving left when snapping.
	 */
	private int rowLastProgress;
	private int columnLastProgress;
	
	private ColorStateList normalTextColor;
	
	/**
	 * True while loadSettings pushes stored values into the views; while it is set,
	 * handleSettingChange does not open the custom speed dialog for the custom value.
	 */
	private boolean loadingSettings;
	
	/**
	 * Speed entry value meaning a custom speed; mapSpeedPreset returns 4 for any timing that
	 * matches no preset, and applySpeedPreset fills the summary with the stored custom speed for
	 * it.
	 */
	final static String CUSTOM_SPEED_TEXT = String.valueOf(4);
	int effectSpeed;
	int lastEffectSpeed;
	int effectDuration;
	int effectDelay;
	
	private int savedEffectSpeed;
	/**
	 * Stored custom speed, captured each time the custom speed dialog is opened.
	 */
	int savedSpeedPage;
	/**
	 * Built on first use in showCustomSpeedDialog and reused after that.
	 */
	ScreenSpeedDialog speedDialog = null;
	boolean speedAdjusting = false;
	
	/**
	 * initViews must run before loadSettings, because loading writes values into the item views it
	 * looks up. When the launching intent carries the scroll_to_end extra, a pre-draw listener is
	 * given the scroll view, so it runs once layout is done and before the first frame is drawn.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_screen);
		initViews();
		
		showFontTypefaceTip();
		
		loadSettings();
		
		onOrientationRuleChanged();
		
		if(getIntent().getBooleanExtra("scroll_to_end", false)) {
			ScrollView scrollView = (ScrollView) findViewById(R.id.screen_setting_scroll);
			scrollView.getViewTreeObserver().addOnPreDrawListener(new ScrollOnPreDrawListener(this, scrollView));
		}
	}

	/**
	 * Looks up each setting item and registers this activity as its value-change listener; the
	 * view ids used here are the cases that handleSettingChange switches on. The wallpaper and
	 * font items also send clicks to onClick, and the indicator item is hidden in the lite build.
	 */
	@Override
	protected void initViews() {
		orientationItem = (DeskSettingItemListView) findViewById(R.id.setting_screen_orientation);
		orientationItem.setOnValueChangeListener(this);
		
		orientationRuleItem = (DeskSettingItemListView) findViewById(R.id.setting_screen_orientation_rule);
		orientationRuleItem.setOnValueChangeListener(this);
		
		wallpaperItem = (DeskSettingItemBaseView) findViewById(R.id.setting_wallpaper);
		wallpaperItem.setOnClickListener(this);
		
		wallpaperClipItem = (DeskSettingItemListView) findViewById(R.id.setting_wallpaper_clip_mode);
		wallpaperClipItem.setOnValueChangeListener(this);
		
		fontTypefaceItem = (DeskSettingItemListView) findViewById(R.id.setting_font_typeface);
		fontTypefaceItem.setOnClickListener(this);
		fontTypefaceItem.setOnValueChangeListener(this);
		
		indicatorItem = (DeskSettingItemListView) findViewById(R.id.setting_indicator);
		indicatorItem.setOnValueChangeListener(this);
		if(FeatureFlags.LITE) {
			indicatorItem.setVisibility(View.GONE);
		}
		
		statusBarTransparentItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_status_bar_transparent);
		statusBarTransparentItem.setOnValueChangeListener(this);
		
		navBarTransparentItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_nav_bar_transparent);
		navBarTransparentItem.setOnValueChangeListener(this);
		
		statusBarItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_statusbar);
		statusBarItem.setOnValueChangeListener(this);
		
		screenLoopItem = (DeskSettingItemCheckBoxView) findViewById(R.id.setting_screen_loop);
		screenLoopItem.setOnValueChangeListener(this);
		
		effectSpeedItem = (DeskSettingItemListView) findViewById(R.id.setting_effect_speed);
		effectSpeedItem.setOnValueChangeListener(this);
		
		previewReflectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.preview_reflect);
		previewReflectItem.setOnValueChangeListener(this);
		
	}
	
	/**
	 * Shows the new mark on the font item while the font_typeface feature is enabled; onClick
	 * saves that feature as false when the item is opened.
	 */
	private void showFontTypefaceTip() {
		if(FeatureSettings.isFeatureEnabled("font_typeface")) {
			fontTypefaceItem.setNewMarkVisible(true);
		}
	}

	/**
	 * Reads the settings in a fixed order: deskPrefs for cut mode and indicator style, then
	 * FontManager for the font names and the current font, then screenConfig into the saved
	 * snapshot. After that the snapshot is copied into the working fields and the views. The font
	 * manager is kept as the font item's tag.
	 */
	@Override
	protected void loadSettings() {
		loadingSettings = true;
		prefStore = LauncherApplication.getSettingsManager();
		screenConfig = prefStore.getEffectPrefs();
		deskPrefs = prefStore.getCleanConfig();
		
		wallpaperCutMode = deskPrefs.getWallpaperCutMode();
		wallpaperClipItem.setValue(wallpaperCutMode + "");
		
		FontManager fontSettings = FontManager.getInstance(this);
		fontSettings.loadFonts();
		
		fontTypefaceItem.setTag(fontSettings);
		fontTypefaceItem.setEntries(fontSettings.getFontNames());
		fontTypefaceItem.setEntryValues(fontSettings.getFontNames());
		fontTypefaceItem.setValue(fontSettings.getCurrentFontName(this));
		indicatorStyle = deskPrefs.getIndicatorStyle();
        indicatorItem.setValue(indicatorStyle + "");
		
		savedOrientation = screenConfig.getOrientation();
		savedOrientationRule = screenConfig.getOrientationRule();
		savedStatusBarTransparent = screenConfig.isStatusBarTransparent();
		savedStatusBarShown = screenConfig.isStatusBarShown();
		savedScreenLoop = screenConfig.isScreenLoop();
		savedEffectSpeed = screenConfig.getEffectSpeed();
		lastEffectSpeed = screenConfig.getEffectSpeed();
		savedIndicatorVisible = screenConfig.isIndicatorVisible();
		savedUnused = screenConfig.isAuxiliaryOption();
		savedNavBarTransparent = screenConfig.isNavBarTransparent();
		
		previewEnabled = screenConfig.isPreviewEnabled();
		previewReflect = screenConfig.isPreviewReflect();
		
		portraitRuleLimit = screenConfig.getOrientationLimit(false);
        landscapeRuleLimit = screenConfig.getOrientationLimit(true);
        
        orientation = savedOrientation;
        orientationRule = savedOrientationRule;
        statusBarTransparent = savedStatusBarTransparent;
        statusBarShown = savedStatusBarShown;
        screenLoop = savedScreenLoop;
        effectSpeed = savedEffectSpeed;
        indicatorVisible = savedIndicatorVisible;
        navBarTransparent = savedNavBarTransparent;
		
		orientationItem.setValue(savedOrientation + "");
		orientationRuleItem.setValue(savedOrientationRule + "");
		statusBarTransparentItem.setChecked(savedStatusBarTransparent);
		// The checkbox shows the translucent flag, which handleSettingChange writes directly
		// through setNavBarTranslucent, not the navBarTransparent field that saveSettings
		// compares.
		navBarTransparentItem.setChecked(screenConfig.isNavBarTranslucent());
		statusBarItem.setChecked(savedStatusBarShown);
		screenLoopItem.setChecked(savedScreenLoop);

		// Restores the speed list selection; for the custom value 4 this also fills its summary
		// with the stored custom speed.
		applySpeedPreset(String.valueOf(savedEffectSpeed));
		
		loadingSettings = false;
		
		// Items for features the device cannot use are hidden after loading, so their values are
		// still loaded even though they are never shown.
		if (!CompatUtils.supportsTransparentStatusBar(getWindow().getDecorView())) {
			statusBarTransparentItem.setVisibility(View.GONE);
		}
		
		if(!CompatUtils.supportsTransparentNavBar()) {
			navBarTransparentItem.setVisibility(View.GONE);
		}
		
		previewReflectItem.setChecked(screenConfig.isPreviewReflect());
	}
	
	/**
	 * Selects the entry in the speed list. Only for the custom value does it replace the summary,
	 * formatting the template with the custom label, the speed title and screenConfig's custom
	 * speed; preset values keep the list's own summary.
	 */
	final void applySpeedPreset(String entryValue) {
		effectSpeedItem.setValue(entryValue);
		if (CUSTOM_SPEED_TEXT.equals(entryValue)) {
			String valueText = getString(R.string.custom);
			String labelText = getString(R.string.screen_speed);
			effectSpeedItem.setSummary(getString(R.string.screen_transition_entris_template, valueText,
					labelText, screenConfig.getCustomSpeed()));
		}
	}
	
	private void onOrientationRuleChanged() {
	}
	
	/**
	 * Converts a tile value to seek bar progress; with minTileValue 1, value 4 gives (4 - 1) * 10
	 * = 30.
	 */
	private int toProgress(int value) {
		return (value - minTileValue) * MAGNIFY_SIZE;
	}
	
	/**
	 * Inverse of toProgress using integer division, so any progress inside a step maps to that
	 * step's value: progress 35 with minTileValue 1 gives 35 / 10 + 1 = 4.
	 */
	private int toValue(int progress) {
		return progress / MAGNIFY_SIZE + minTileValue;
	}

	/**
	 * Applies one item's new value by view id and always returns true. Numeric entries go through
	 * Integer.parseInt, so a non-numeric value would throw NumberFormatException. Fields that are
	 * only assigned here are written later by saveSettings.
	 */
	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view, Object newValue) {
		String valueStr = newValue.toString();
			switch (view.getId()) {
			case R.id.setting_wallpaper_clip_mode:
				wallpaperCutMode = Integer.parseInt(newValue.toString());
				break;
			case R.id.setting_font_typeface:
				fontTypefaceItem.setValue(valueStr);
				
				// The font is set in the font manager, stored under desk_font_typeface, and its
				// typeface is applied to every view under the decor view so that this screen shows
				// it at once.
				FontManager.getInstance(this).setFont(valueStr);
				LauncherApplication.getSettingsManager().setValue("desk_font_typeface", (Object) valueStr);
				
				Typeface typeface = FontManager.getInstance(this).getTypeface(this);
				
				View windowView = getWindow().getDecorView();
				if (windowView instanceof ViewGroup) {
					FontManager.getInstance(this).applyTypeface((ViewGroup) windowView, typeface);
				}
				
				break;
			case R.id.setting_status_bar_transparent:
				statusBarTransparent = ((Boolean) newValue);
				break;
			case R.id.setting_nav_bar_transparent:
				Boolean transparent = (Boolean) newValue;
				// Written straight away with true, so saveSettings does not need the
				// navBarTransparent field for this change.
				screenConfig.setNavBarTranslucent(transparent.booleanValue(), true);

				break;
			case R.id.setting_statusbar:
				statusBarShown = ((Boolean) newValue);
				// This is written immediately so applyFullscreen reflects it. saveSettings writes
				// it again with true when it differs from the loaded value.
				screenConfig.setStatusBarShown(statusBarShown, false);
				applyFullscreen();
				break;
			case R.id.setting_screen_loop:
				screenLoop = ((Boolean) newValue);
				break;
			case R.id.setting_screen_orientation:
				int tmp = orientation;
				orientation = Integer.parseInt(valueStr);
				// Picking the same orientation again does nothing. Choosing 0 when some dock
				// screen would overflow, or choosing 2, opens the tip dialog instead of saving; at
				// that point the orientation field already holds the new value, and the dialog's
				// listeners decide what follows. Any other change is saved and applied right away.
				if(tmp != orientation) {
					if(orientation == 0 && hasDockOverflow()) {
						showOrientationTipDialog();
					} else if(orientation == 2) {
						showOrientationTipDialog();
					}else {
						screenConfig.saveOrientation(orientation);
						setOrientation(orientation);
					}
				}
				break;
			case R.id.setting_screen_orientation_rule:
				int tmpRule = orientationRule;
				orientationRule = Integer.parseInt(valueStr);
				// On a real change the rule is saved, both orientation limits are read again
				// because they depend on it, and the orientation-changed guide tip is turned off.
				if(tmpRule != orientationRule) {
					screenConfig.setOrientationRule(orientationRule);
					
					portraitRuleLimit = screenConfig.getOrientationLimit(false);
					landscapeRuleLimit = screenConfig.getOrientationLimit(true);
					onOrientationRuleChanged();
					
					GuideSettings.getInstance(this).disable("orientation_changed_tips");
				}
				break;
			case R.id.setting_indicator:
				indicatorStyle = Integer.parseInt(valueStr);
				
				break;
			case R.id.preview_reflect:
				previewReflect = (Boolean) newValue;
				break;
			case R.id.setting_effect_speed:
				effectSpeed = Integer.parseInt(valueStr);
				// Value 4 is the custom speed and opens its dialog, unless settings are still
				// loading. Preset values set effectDuration through setSpeedMode and write the
				// duration and a zero delay to screenConfig at once; effectSpeed itself is written
				// in saveSettings.
				if(effectSpeed == 4) {
					if(!loadingSettings)
						showCustomSpeedDialog(valueStr);
				} else {
					lastEffectSpeed = effectSpeed;
					setSpeedMode(effectSpeed);
					
					screenConfig.setEffectDuration(effectDuration);
					screenConfig.setEffectDelay(effectDelay);
				}
				break;
			}
			
			// List items refresh their summary after each change so that it shows the newly
			// selected entry.
			if(view instanceof DeskSettingItemListView) {
				((DeskSettingItemListView) view).updateSummary();
			}
		
		return true;
	}

	/**
	 * Wallpaper clicks open the system chooser and report the set_003 stat. Font clicks report a
	 * stat, save the font_typeface feature as false so the new mark goes away, and open the font
	 * choice dialog with the current font and the item it should update.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.setting_wallpaper:
			openWallpaperChooser();
			StatsReporter.report(getApplicationContext(), "set_003", null);
			break;
		case R.id.setting_font_typeface:
			StatsReporter.report(getApplicationContext(), "st_fr_cl_ent", null);
			FeatureSettings.saveFeatureAndRefresh(fontTypefaceItem, "font_typeface", false);
			new FontChoiceDialog(this, fontTypefaceItem.getValue(), fontTypefaceItem).show();
			return;
		}
	}

	/**
	 * Cut mode and indicator style are set on deskPrefs, whose setters return true when the value
	 * changed; only then is the value copied into the settings manager under its own key, and
	 * saveOptionsAsync stores deskPrefs afterwards. Screen settings are written only when they
	 * differ from the snapshot, preview reflect is compared against the value currently stored,
	 * and previewEnabled is written every time.
	 */
	@Override
	public void saveSettings() {
		
		if (deskPrefs.setWallpaperCutMode(wallpaperCutMode, false)) {
			prefStore.setValue("WallpaperCutModel", Integer.valueOf(deskPrefs.getWallpaperCutMode()));
		}

		if (deskPrefs.setIndicatorStyle(indicatorStyle)) {
			prefStore.setValue("IndicatorStyle", Integer.valueOf(deskPrefs.getIndicatorStyle()));
		}

		if(savedStatusBarTransparent != statusBarTransparent) {
			screenConfig.setStatusBarTransparent(statusBarTransparent, true);
		}
		
		if (savedStatusBarShown != statusBarShown) {
			screenConfig.setStatusBarShown(statusBarShown, true);
		}
		
		prefStore.saveOptionsAsync(deskPrefs);
		
		if(savedScreenLoop != screenLoop) {
			screenConfig.setScreenLoop(screenLoop, true);
		}
		
		if(savedEffectSpeed != effectSpeed) {
			screenConfig.setEffectSpeed(effectSpeed, true);
		}
		
		if(savedIndicatorVisible != indicatorVisible) {
			screenConfig.setIndicatorVisible(indicatorVisible, true);
		}
		
		if(savedNavBarTransparent != navBarTransparent) {
			screenConfig.setNavBarTransparent(navBarTransparent, true);
		}
		
		if(previewReflect != screenConfig.isPreviewReflect()) {
			screenConfig.setPreviewReflect(previewReflect, true);
		}
		
		screenConfig.setPreviewEnabled(previewEnabled, true);
		
	}
	
	/**
	 * Maps a preset to its transition duration: 1 gives 50, 2 gives 75 and 3 gives 25. Any other
	 * mode leaves effectDuration unchanged, and effectDelay is set to 0 in every case.
	 */
	final void setSpeedMode(int mode) {
		switch (mode) {
		case 1:
			effectDuration = 50;
			break;
		case 2:
			effectDuration = 75;
			break;
		case 3:
			effectDuration = 25;
			break;
		}
		effectDelay = 0;
	}
	
	/**
	 * Keeps the stored custom speed in savedSpeedPage before opening the dialog. The dialog is
	 * built once from this activity and the chosen value, is made non-cancelable so the back key
	 * does not dismiss it, and is shown only if it is not already showing.
	 */
	private void showCustomSpeedDialog(String valueStr) {
		savedSpeedPage = screenConfig.getCustomSpeed();
		if(speedDialog == null) {
			speedDialog = new ScreenBackDialog(this, this, valueStr);
		}
		speedDialog.setCancelable(false);
		if(!speedDialog.isShowing()) {
			speedDialog.show();
		}
	}


	/**
	 * Inverse of setSpeedMode: a zero delay with duration 50, 75 or 25 gives preset 1, 2 or 3, and
	 * anything else is custom (4). For example, duration 50 with delay 10 gives 4.
	 */
	private int mapSpeedPreset(int duration, int delay) {
		int mode = 4;
		if(50 == duration && delay == 0) {
			mode = 1;
		} else if(75 == duration && delay == 0) {
			mode = 2;
		} else if(25 == duration && delay == 0) {
			mode = 3;
		}
		return mode;
	}
	

	
	/**
	 * Finds the row and column bars and labels inside the given view and hides the column bar and
	 * its label. Both bars get a 0 to 100 range and this activity as listener, so
	 * onProgressChanged shows the raw row progress in the row label.
	 */
	final void initTileSeekBars(View speedView) {
		rowBar = (SeekBar) speedView.findViewById(R.id.mRowBar);
		columnBar = (SeekBar) speedView.findViewById(R.id.mColumnBar);
		columnBar.setVisibility(View.GONE);
		rowValueLabel = (TextView) speedView.findViewById(R.id.rowActualValue);
		columnValueLabel = (TextView) speedView.findViewById(R.id.columnActualValue);
		columnValueLabel.setVisibility(View.GONE);
		rowBar.setOnSeekBarChangeListener(this);
		rowBar.setMax(100);

		columnBar.setOnSeekBarChangeListener(this);
		columnBar.setMax(100);

	}
	
	/**
	 * Bars and labels found by initTileSeekBars; unlike the tile bars, their progress is shown
	 * without snapping.
	 */
	SeekBar rowBar;
	SeekBar columnBar;
	TextView rowValueLabel;
	TextView columnValueLabel;
	/**
	 * Progress units per tile step, so each tile value spans 10 units of seek bar progress.
	 */
	private static final int MAGNIFY_SIZE = 10;
	/**
	 * Tile bars show the value the progress would have after snapping, using the drag start to
	 * pick the direction. With minTileValue 1 and rowLastProgress 20, progress 27 snaps up to 30
	 * and shows 4, while progress 17 snaps down to 10 and shows 2. When the maximum is 1, the
	 * label always shows 1.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar == rowBar) {
			String progressStr = String.valueOf(progress);
			rowValueLabel.setText(progressStr);
		} else if (seekBar == columnBar) {
			String progressStr = String.valueOf(progress);
			columnValueLabel.setText(progressStr);
		} else if (seekBar == rowTileSeekBar) {
			
			String valueStr = String.valueOf(toValue(snapProgress(progress, progress <= rowLastProgress, 10)));
			
			if(rowMaxValue != 1) {
				rowTileValue.setText(valueStr);
			} else {
				rowTileValue.setText(String.valueOf(1));
			}
			// With rowMaxValue 5, p 6 is lowered to 5 and stays in the normal color, while p 7 is
			// lowered to 6 and turns red; onStopTrackingTouch compares p itself, so 6 turns red
			// once the drag ends.
			int p = Integer.valueOf(valueStr);

			// while dragging, a value one above the maximum is still shown in the normal color
			if ((p > rowMaxValue ? p - 1 : p) > rowMaxValue) {
				rowTileValue.setTextColor(Color.RED);
			} else {
				rowTileValue.setTextColor(normalTextColor);
			}
		} else if (seekBar == columnTileSeekBar) {
			String valueStr = String.valueOf(toValue(snapProgress(progress, progress <= columnLastProgress, 10)));
			
			if(columnMaxValue != 1) {
				columnTileValue.setText(valueStr);
			} else {
				columnTileValue.setText(String.valueOf(1));
			}
			
			int p = Integer.valueOf(valueStr);
			if ((p > columnMaxValue ? p - 1 : p) > columnMaxValue) {
				columnTileValue.setTextColor(Color.RED);
			} else {
				columnTileValue.setTextColor(normalTextColor);
			}
		}
	}
	
	// Rounds the progress down to a step; when moving right an unaligned progress goes to the next step, capped at maxValue
	private int snapProgress(int progress, boolean scrollToLeft, int maxValue) {
		// Progress 27 moving right is not aligned, so it rounds down to 20 and then steps up to
		// 30, capped at toProgress(maxValue), which is 90 when minTileValue is 1. Moving left, 27
		// gives 20, and an aligned 30 stays 30 in either direction.
		boolean aligned = progress % MAGNIFY_SIZE == 0;
		progress = (progress / MAGNIFY_SIZE) * MAGNIFY_SIZE;
		if(!scrollToLeft && !aligned) {
			progress += MAGNIFY_SIZE;
			progress = Math.min(progress, toProgress(maxValue));
		}
		return progress;
	}

	/**
	 * Records where the drag started, so onProgressChanged and onStopTrackingTouch can tell which
	 * way it moved.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(seekBar == rowTileSeekBar) {
			rowLastProgress = seekBar.getProgress();
		} else if(seekBar == columnTileSeekBar) {
			columnLastProgress = seekBar.getProgress();
		}
	}

	/**
	 * On release, snaps the progress, moves the thumb to the snapped step and shows its value.
	 * Here the label turns red for any value above the maximum, without the one-step allowance
	 * that onProgressChanged gives.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		if(seekBar == rowTileSeekBar) {
			progress = snapProgress(progress, progress <= rowLastProgress, 10);
			rowTileSeekBar.setProgress(progress);
			
			String valueStr = String.valueOf(toValue(progress));
			if(rowMaxValue != 1) {
				rowTileValue.setText(valueStr);
			} else {
				rowTileValue.setText(String.valueOf(1));
			}
			
			if(Integer.valueOf(valueStr) > rowMaxValue) {
				rowTileValue.setTextColor(Color.RED);
			} else {
				rowTileValue.setTextColor(normalTextColor);
			}
		} else if(seekBar == columnTileSeekBar) {
			progress = snapProgress(progress, progress <= columnLastProgress, 10);
			columnTileSeekBar.setProgress(progress);
			
			String valueStr = String.valueOf(toValue(progress));
			if(columnMaxValue != 1) {
				columnTileValue.setText(valueStr);
			} else {
				columnTileValue.setText(String.valueOf(1));
			}
			
			if(Integer.valueOf(valueStr) > columnMaxValue) {
				columnTileValue.setTextColor(Color.RED);
			} else {
				columnTileValue.setTextColor(normalTextColor);
			}
		}
	}
	
	// True if any dock screen holds more items than fit in the dock in portrait
	private boolean hasDockOverflow() {
		// Capacity is the shorter screen side divided by the icon size (the pad size on large
		// screens), minus one when it divides exactly, and never below 7 on large screens or 5
		// otherwise. For example, 720 / 144 = 5 exactly gives 4, which is raised to 5; 1080 / 150
		// = 7.2 gives 7.
		LauncherDataManager adm = LauncherApplication.getDataManager();
		if(adm != null) {
			ArrayList<DockItemInfo> dockItems = adm.getDockStore().getDockItems();
			if(dockItems != null) {
				float dockCellSize;
				int padding = 0;
				if(ScreenUtil.isLargeScreen) {
					Resources r = getResources();
					dockCellSize = r.getDimension(R.dimen.app_icon_size_pad);
					padding = 0;
				} else {
					Resources r = getResources();
					dockCellSize = r.getDimension(R.dimen.app_icon_size);
				}
				padding += Math.min(ScreenUtil.screenWidth, ScreenUtil.screenHeight);
				int maxDockCapacity = (int) (padding % dockCellSize == 0 ? padding / dockCellSize - 1 : padding / dockCellSize);
				if(ScreenUtil.isLargeScreen) {
					maxDockCapacity = Math.max(maxDockCapacity, 7);
				} else {
					maxDockCapacity = Math.max(maxDockCapacity, 5);
				}
				
				// Items are grouped by screenId cast to int, and the method returns true as soon
				// as one group passes capacity. It returns false when the data manager or the item
				// list is null.
				SparseArray<ArrayList<DockItemInfo>> dockItemsInDifferentScreens = new SparseArray<ArrayList<DockItemInfo>>(4);
				for(DockItemInfo info:dockItems) {
					long screenId = info.screenId;
					ArrayList<DockItemInfo> itemInSameScreen = dockItemsInDifferentScreens.get((int) screenId);
					if(itemInSameScreen == null) {
						itemInSameScreen = new ArrayList<DockItemInfo>();
						dockItemsInDifferentScreens.put((int) screenId, itemInSameScreen);
					}
					itemInSameScreen.add(info);
					if(itemInSameScreen.size() > maxDockCapacity) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Non-cancelable, so the user must pick a button; the positive button gets a
	 * ScreenRevertListener and the negative one a ScreenSelectListener, each built with this
	 * activity.
	 */
	private void showOrientationTipDialog() {
		Resources r = getResources();
		AlertDialog.Builder builder = new ThemedDialogBuilder(this);
		builder.setIcon(0);
		builder.setTitle(r.getString(R.string.screen_orientation_tips));
		builder.setCancelable(false);
		String message = r.getString(R.string.screen_orientation_change_tips);
		String okButton = r.getString(R.string.ok);
		String cancleButton = r.getString(R.string.cancel);
		builder.setMessage(message);
		builder.setPositiveButton(okButton, new ScreenRevertListener(this));
		builder.setNegativeButton(cancleButton, new ScreenSelectListener(this));
		builder.show();
	}

	/**
	 * Builds a chooser for ACTION_SET_WALLPAPER. If a live wallpaper is active and its settings
	 * activity resolves, that activity is added as an extra chooser entry labeled
	 * configure_wallpaper. If no app can handle the chooser, a toast is shown instead.
	 */
	private void openWallpaperChooser() {
		Intent pickWallpaper = Intent.createChooser(
				new Intent(Intent.ACTION_SET_WALLPAPER),
				getText(R.string.chooser_wallpaper));
		WallpaperManager wPManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		WallpaperInfo wallpaperInfo = wPManager.getWallpaperInfo();
		if (wallpaperInfo != null && wallpaperInfo.getSettingsActivity() != null) {
			LabeledIntent liveWallpaperPick = new LabeledIntent(
					getPackageName(), R.string.configure_wallpaper, 0);
			liveWallpaperPick.setClassName(wallpaperInfo.getPackageName(),
					wallpaperInfo.getSettingsActivity());
			if (getPackageManager().resolveActivity(liveWallpaperPick, 0) != null) {
				Intent[] extraIntents = new Intent[] { liveWallpaperPick };
				pickWallpaper.putExtra(Intent.EXTRA_INITIAL_INTENTS,
						extraIntents);
			}
		}
		try {
			startActivity(pickWallpaper);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, getString(R.string.no_app_handle),
					Toast.LENGTH_LONG).show();
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
}
