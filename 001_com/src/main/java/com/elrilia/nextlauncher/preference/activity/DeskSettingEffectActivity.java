/*
 * Screen for visual-effect settings: on creation it looks up the setting rows, fills their
 * summaries and enabled states from the desktop effect prefs and app drawer settings, then marks
 * the screen-transition row as new when its feature flag is on. Rows that need a picker start
 * another activity under a request code, and onActivityResult refreshes the matching summary when
 * that activity returns RESULT_OK. Checkbox and list rows report through handleSettingChange; most
 * write their pref at once, while the drawer scroll type, vertical scrolling and gravity-sensor
 * choices are held in fields until saveSettings writes them. The chosen screen transition also
 * decides whether the border-effect and shake rows can be used.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemListView;
import com.elrilia.nextlauncher.workspace.effector.KeyCodes;

public class DeskSettingEffectActivity extends DeskSettingBaseActivity {
	// 主页面切换效果
	private DeskSettingItemBaseView desktopTransitionView;
	// 应用盒子切换效果
	private DeskSettingItemBaseView funcAppIconEffectView;
	// 应用盒子按键切换效果
	private DeskSettingItemBaseView keyFuncAppEffectView;
	// 菜单效果
	private DeskSettingItemBaseView iconMenuEffectView;
	// 抽屉效果
	private DeskSettingItemListView funcFolderEffectView;
	// 码头效果
	private DeskSettingItemListView dockEffectView;
	// 图标效果
	private DeskSettingItemBaseView iconEffectView;

	private PrefManager prefManager;
	EffectPrefs effectPrefs;
	private AppDrawerSettings appDrawerSettings;
	/**
	 * Drawer vertical-scroll choice, loaded in loadSettings and changed by its checkbox; it
	 * reaches the drawer settings only in saveSettings.
	 */
	private boolean verticalScroll = false;
	/**
	 * Drawer scroll type: 1 and 0 switch which drawer effect rows are enabled, and any other value
	 * leaves them as they were. It is written back only in saveSettings.
	 */
	private int scrollType;

	private DeskSettingItemCheckBoxView keyAppfuncUpdownEffectView;
	private DeskSettingItemCheckBoxView borderEffectsView;

	// 菜单图标跟随重力感应
	private DeskSettingItemCheckBoxView iconFollowShakeView;
	// 设置重力感应灵敏度
	DeskSettingItemBaseView iconFollowShakeLevelView;

	/*
	 * 缩略图动画效果
	 */
	private DeskSettingItemBaseView thumbEffectView;
	private DeskSettingItemCheckBoxView gravitySensorView;

	// icon效果类型
	public int iconEffectType;
	// 缩略图动画类型
	public int thumbEffectType;

	/**
	 * Sensor value read at load time; saveSettings writes gravitySensorEnabled only when it
	 * differs from this, so switching on and back off again writes nothing.
	 */
	private boolean originalGravitySensor;
	private boolean gravitySensorEnabled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.desk_setting_app_of_function);
		// initViews must run first, because loadSettings writes summaries and states into the
		// views it looks up and those fields are null before it.
		initViews();
		loadSettings();
		initPreview();
	}

	@Override
	protected void initViews() {
		thumbEffectView = ((DeskSettingItemBaseView) this.findViewById(R.id.thumb_effect_key));
		thumbEffectView.setOnClickListener(this);
		
		desktopTransitionView = (DeskSettingItemBaseView) this.findViewById(R.id.desktop_transition);
		desktopTransitionView.setOnClickListener(this);
		
		funcAppIconEffectView = (DeskSettingItemBaseView) this.findViewById(R.id.func_app_icon_effect_setting);
		funcAppIconEffectView.setOnClickListener(this);
		
		keyFuncAppEffectView = (DeskSettingItemBaseView) this.findViewById(R.id.key_func_app_effect_setting);
		keyFuncAppEffectView.setOnClickListener(this);
		
		iconMenuEffectView = (DeskSettingItemBaseView) this.findViewById(R.id.icon_menu_effect_key);
		iconMenuEffectView.setOnClickListener(this);
		
		// List and checkbox rows register this activity as a value-change listener rather than a
		// click listener; their new value is handled directly instead of opening another screen.
		funcFolderEffectView = (DeskSettingItemListView) this.findViewById(R.id.func_folder_effect_setting);
		funcFolderEffectView.setOnValueChangeListener(this);
		
		dockEffectView = (DeskSettingItemListView) this.findViewById(R.id.dock_effect_setting);
		dockEffectView.setOnValueChangeListener(this);
		
		iconEffectView = (DeskSettingItemBaseView) this.findViewById(R.id.icon_effect_key);
		iconEffectView.setOnClickListener(this);
		
		keyAppfuncUpdownEffectView = (DeskSettingItemCheckBoxView) this.findViewById(R.id.key_appfunc_updown_effect);
		keyAppfuncUpdownEffectView.setOnValueChangeListener(this);
		
		borderEffectsView = (DeskSettingItemCheckBoxView) this.findViewById(R.id.border_effects);
		borderEffectsView.setOnValueChangeListener(this);
		
		iconFollowShakeView = (DeskSettingItemCheckBoxView) this.findViewById(R.id.icon_follow_shake);
		iconFollowShakeView.setOnValueChangeListener(this);

		iconFollowShakeLevelView = (DeskSettingItemBaseView) this.findViewById(R.id.icon_follow_shake_level);
		iconFollowShakeLevelView.setOnClickListener(this);

		gravitySensorView = (DeskSettingItemCheckBoxView) this.findViewById(R.id.setting_gravity_sensor);
		gravitySensorView.setOnValueChangeListener(this);
	}

	@Override
	protected void loadSettings() {
		prefManager = LauncherApplication.getSettingsManager();
		effectPrefs = prefManager.getDesktopPrefs();
		appDrawerSettings = prefManager.getFolderPrefs();
		scrollType = appDrawerSettings.getScrollType();
		// Scroll type 1 enables the drawer icon-effect row and the up-down checkbox, and 0
		// disables both; other values keep the layout's default state.
		if(scrollType == 1){
			funcAppIconEffectView.setEnabled(true);
			keyAppfuncUpdownEffectView.setEnabled(true);
		}else if(scrollType == 0){
			funcAppIconEffectView.setEnabled(false);
			keyAppfuncUpdownEffectView.setEnabled(false);
		}
		
		// Both copies start equal so saveSettings can tell whether the user changed the sensor
		// setting.
		originalGravitySensor = effectPrefs.isGravitySensorEnabled();
		gravitySensorEnabled = originalGravitySensor;
		gravitySensorView.setChecked(originalGravitySensor);

		verticalScroll = appDrawerSettings.isVertical();
		keyAppfuncUpdownEffectView.setChecked(verticalScroll);
		int desktopTransition = effectPrefs.getScreenTransition();
		setEffectLabel(desktopTransition, desktopTransitionView, R.array.select_desktop_transition, R.array.desktop_transition_value);

		int iconMenuEffect = effectPrefs.getIconMenuEffect();
		setEffectLabelOrRandom(iconMenuEffect, iconMenuEffectView, R.array.icon_menu_effect_type, R.array.icon_menu_effect_value);

		int appFolderEffect = appDrawerSettings.getIconEffect();
		setEffectLabel(appFolderEffect, funcAppIconEffectView, R.array.func_app_icon_effect_entris, R.array.func_app_icon_effect_entry_values);

		// textview放置的效果名称
		String folderEffect = String.valueOf(effectPrefs.getFolderEffect());
		// Folder and dock effects are stored as ints but the list rows work with strings, so the
		// decimal form is passed, e.g. 3 becomes "3", and shown as the summary as is.
		setListLabel(funcFolderEffectView, folderEffect);

		// textview放置的效果名称
		String dockEffect = String.valueOf(effectPrefs.getDockEffect());
		setListLabel(dockEffectView, dockEffect);

		iconEffectType = effectPrefs.getIconEffect();
		setEffectLabelOrRandom(effectPrefs.getIconEffect(), iconEffectView, R.array.icon_effect_type, R.array.icon_effect_type_value);

		thumbEffectType = effectPrefs.getThumbEffect();
		setEffectLabelOrRandom(thumbEffectType, thumbEffectView, R.array.thumb_effect_type, R.array.thumb_effect_type_value);

		iconFollowShakeView.setChecked(effectPrefs.isIconFollowShake());
		iconFollowShakeLevelView.setSummary(String.valueOf(effectPrefs.getShakeLevel()));

		if (!effectPrefs.isIconFollowShake()) {
			iconFollowShakeLevelView.setEnabled(false);
		}

		// The border checkbox is usable only when the transition is not a navigation effect; when
		// it is disabled it is also shown unchecked, while the stored border pref stays untouched.
		boolean is_nonav_effect = isNonNavigationEffect(desktopTransition);
		borderEffectsView.setEnabled(is_nonav_effect);
		borderEffectsView.setChecked(is_nonav_effect && effectPrefs.isBorderEffect());

		// Selection effects, plain random (-1) among them, rule out icon-follow-shake, so both
		// shake rows are disabled and the box is unchecked on screen only; otherwise the level row
		// follows the stored shake flag.
		if (isSelectionEffect(desktopTransition)) {
			iconFollowShakeView.setChecked(false);
			iconFollowShakeView.setEnabled(false);
			iconFollowShakeLevelView.setEnabled(false);
		} else {
			iconFollowShakeView.setEnabled(true);
			iconFollowShakeLevelView.setEnabled(effectPrefs.isIconFollowShake());
		}
		
		// The scroll type sets the key-effect row opposite to the drawer icon-effect row: type 1
		// gives icon-effect on and key-effect off, type 0 the reverse.
		int scrollType = prefManager.getFolderPrefs().getScrollType();
		if(scrollType == 1){
			funcAppIconEffectView.setEnabled(true);
			keyFuncAppEffectView.setEnabled(false);
		}else if(scrollType == 0){
			funcAppIconEffectView.setEnabled(false);
			keyFuncAppEffectView.setEnabled(true);
		}
	}

	/**
	 * For custom random (-2) the result is true as soon as any effect in the custom list is not a
	 * navigation key, e.g. a list of one navigation key and one other key gives true; an empty
	 * list gives false. Any other value is tested on its own.
	 */
	private boolean isNonNavigationEffect(int effect) {
		if (effect == -2) {
			int[] effects = effectPrefs.getCustomRandomEffects();
			for (int i = 0; i < effects.length; i++) {
				int e = effects[i];
				if (!KeyCodes.isNavigationKey(e))
					return true;
			}
			return false;
		}
		if (!KeyCodes.isNavigationKey(effect))
			return true;
		return false;
	}

	/**
	 * Plain random (-1) always counts as a selection effect. For custom random (-2) a null or
	 * empty list gives false, otherwise one selection key or a value of 28 or 33 in the list is
	 * enough for true. Other values are tested the same way directly.
	 */
	private boolean isSelectionEffect(int effect) {
		if (effect == -1)
			return true;
		if (effect == -2) {
			int[] effects = effectPrefs.getCustomRandomEffects();
			if (null == effects || effects.length <= 0)
				return false;
			for (int i = 0; i < effects.length; i++) {
				int e = effects[i];
				if (KeyCodes.isSelectionKey(e) || e == 28 || e == 33)
					return true;
			}
			return false;
		}
		if (KeyCodes.isSelectionKey(effect) || effect == 28 || effect == 33)
			return true;
		return false;
	}

	/*
	 * 设置label
	 */
	private void setEffectLabel(int effect, DeskSettingItemBaseView view, int effectNameId, int effectValueId) {
		// Random, custom random and six fixed transition values get their own string resources;
		// every other value is looked up by position in the paired name and value arrays.
		if (effect == -1) {
			view.setSummaryResource(R.string.effect_random);
		} else if (effect == -2) {
			view.setSummaryResource(R.string.effect_random_custom);
		} else if (effect == 36) {
			view.setSummaryResource(R.string.screen_transition_crystal);
		} else if (effect == 37) {
			view.setSummaryResource(R.string.screen_transition_cloth);
		} else if (effect == 40) {
			view.setSummaryResource(R.string.screen_transition_origami);
		} else if (effect == 42) {
			view.setSummaryResource(R.string.screen_transition_sphere);
		} else if (effect == 43) {
			view.setSummaryResource(R.string.screen_transition_fold);
		} else if (effect == 46) {
			view.setSummaryResource(R.string.screen_transition_tornado);
		} else {
			Resources res = getApplicationContext().getResources();
			String[] nameOfTypes = res.getStringArray(effectNameId);
			String[] typesOfName = res.getStringArray(effectValueId);
			// The name and value arrays are parallel, so a match at index i shows nameOfTypes[i].
			// The loop does not stop at a match, so a repeated value shows its last name, and with
			// no match the summary keeps its earlier text. Each value string must parse as an int
			// or Integer.valueOf throws.
			for (int i = 0; i < typesOfName.length; i++) {
				if (effect == Integer.valueOf(typesOfName[i])) {
					view.setSummary(nameOfTypes[i]);
				}
			}
		}
	}

	private void setEffectLabelOrRandom(int effect, DeskSettingItemBaseView view, int effectNameId, int effectValueId) {
		// Both -1 and -100 show the random label; every other value goes through the parallel name
		// and value arrays as in setEffectLabel, without the fixed-transition cases.
		if (effect != -1 && effect != -100) {
			Resources res = getApplicationContext().getResources();

			String[] nameOfTypes = res.getStringArray(effectNameId);
			String[] typesOfName = res.getStringArray(effectValueId);

			for (int i = 0; i < typesOfName.length; i++) {
				if (effect == Integer.valueOf(typesOfName[i])) {
					view.setSummary(nameOfTypes[i]);
				}
			}
		} else
			view.setSummaryResource(R.string.effect_random);
	}

	/**
	 * 抽屉 码头设置label 
	 * @param view
	 * @param value
	 */
	private void setListLabel(DeskSettingItemListView view, String value) {
		// The raw value string is shown as the summary, and the same string selects the matching
		// list entry.
		view.setSummary(value);
		view.setSelectedValue(value);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.desktop_transition:
			// Passes the row and the "effect_screen" key, the same key initPreview reads for the
			// new marker, to FeatureSettings, then opens the preview; its result comes back as
			// request 1200.
			FeatureSettings.saveFeatureAndToggle((DeskSettingItemBaseView) v, "effect_screen", false);
			Intent intent200 = new Intent(this, EffectPreviewActivity.class);
			this.startActivityForResult(intent200, 1200);
			break;
		case R.id.thumb_effect_key:// 动画类型
			Intent intent205 = new Intent(this, DeskSettingThumbEffectActivity.class);
			this.startActivityForResult(intent205, 1302);
			break;
		case R.id.func_app_icon_effect_setting: // 应用盒子切换效果
			Intent intent4 = new Intent(this, EffectPreviewAppdrawerActivity.class);
			this.startActivityForResult(intent4, 1201);
			break;
		case R.id.key_func_app_effect_setting: // 应用盒子按键切换效果
			// This row only shows a non-cancelable notice whose OK button just closes it; no
			// setting changes.
			AlertDialog.Builder builder = new ThemedDialogBuilder(this);
			builder.setIcon(0);
			builder.setTitle(this.getResources().getString(R.string.tips));
			builder.setCancelable(false);
			builder.setMessage(R.string.coming_soon);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.show();
			break;
		case R.id.icon_menu_effect_key:// 图标菜单效果
			Intent intent6 = new Intent(this, EffectPreviewIconMenuActivity.class);
			this.startActivityForResult(intent6, 1202);
			break;
		case R.id.icon_effect_key:
			Intent intent3 = new Intent(this, EffectPreviewIconActivity.class);
			this.startActivityForResult(intent3, 1203);
			break;
		case R.id.icon_follow_shake_level:
			showShakeLevelDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code matches one startActivityForResult call in onClick; any result other
		// than RESULT_OK leaves the summaries as they were.
		switch (requestCode) {
		case 1201: // 应用盒子切换效果
			if (resultCode == RESULT_OK) {
				data.getIntExtra("effect_appdraw_type", 0);
				// The summary is rebuilt from the stored drawer icon effect, not from the returned
				// extra.
				int appFolderEffect = appDrawerSettings.getIconEffect();
				setEffectLabel(appFolderEffect, funcAppIconEffectView, R.array.func_app_icon_effect_entris, R.array.func_app_icon_effect_entry_values);
			}
			break;
		case 1202: // 图标菜单效果
			if (resultCode == RESULT_OK) {
				data.getIntExtra("effect_iconmenu_type", 0);
				setEffectLabelOrRandom(effectPrefs.getIconMenuEffect(), iconMenuEffectView, R.array.icon_menu_effect_type, R.array.icon_menu_effect_value);
			}
			break;
		case 1200:
			if (resultCode == RESULT_OK) {
				// Here the transition summary uses the returned extra, which defaults to 0, and
				// then the border and shake rules from loadSettings run again; when shake is
				// allowed, its box is re-checked from the stored flag.
				int effect = data.getIntExtra("effect_screen_type", 0);
				setEffectLabel(effect, desktopTransitionView, R.array.select_desktop_transition, R.array.desktop_transition_value);

				boolean is_nonav_effect = isNonNavigationEffect(effect);
				borderEffectsView.setEnabled(is_nonav_effect);
				borderEffectsView.setChecked(is_nonav_effect && effectPrefs.isBorderEffect());

				if (isSelectionEffect(effect)) {
					iconFollowShakeView.setChecked(false);
					iconFollowShakeView.setEnabled(false);
					iconFollowShakeLevelView.setEnabled(false);
				} else {
					iconFollowShakeView.setEnabled(true);
					iconFollowShakeView.setChecked(effectPrefs.isIconFollowShake());
					iconFollowShakeLevelView.setEnabled(effectPrefs.isIconFollowShake());
				}
			}
			break;
		case 1203:
			if (resultCode == RESULT_OK) {
				data.getIntExtra("effect_iconmenu_type", 0);
				setEffectLabelOrRandom(effectPrefs.getIconEffect(), iconEffectView, R.array.icon_effect_type, R.array.icon_effect_type_value);
			}
			break;
		case 1302: // 缩略图动画效果
			if (resultCode == RESULT_OK) {
				// The thumbnail summary also comes from the returned extra, which gives 0 when it
				// is absent.
				int effectValue = data.getIntExtra("effect_thumb_type", 0);
				setEffectLabelOrRandom(effectValue, thumbEffectView, R.array.thumb_effect_type, R.array.thumb_effect_type_value);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the effect prefs' cache whenever the screen stops.
		effectPrefs.cache.clear();
	}

	@Override
	public void saveSettings() {
		effectPrefs.cache.clear();

		// 应用盒子滑动样式
		boolean modifiedFc = appDrawerSettings.updateScrollType(scrollType);
		boolean modifiedFv = appDrawerSettings.updateVertical(verticalScroll, false);
		// Both update calls report whether their value changed; any change saves the drawer
		// settings once as a batch, and each changed key is then also set on its own as a single
		// update notice.
		if (modifiedFc || modifiedFv) { // 批量更改
			prefManager.save(appDrawerSettings);
		}
		if (modifiedFc) { // 单个存储的更新通知
			prefManager.setValue("appdrawer_scroll_type", appDrawerSettings.getScrollType());
		}
		if (modifiedFv) { // 单个存储的更新通知
			prefManager.setValue("appdrawer_vertical", appDrawerSettings.isVertical());
		}

		// 重力传感
		if (originalGravitySensor != gravitySensorEnabled) {
			// Only a changed sensor value is written, using the choice held since
			// handleSettingChange.
			effectPrefs.setGravitySensor(gravitySensorEnabled, true);
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view, Object value) {
		// The string form is used only by the list and scroll-type cases, which parse it as an
		// int; the checkbox cases cast value to Boolean and throw ClassCastException for anything
		// else.
		String v = value.toString();
		switch (view.getId()) {
		case R.id.border_effects:
			boolean effect_bonder = (Boolean) value;
			borderEffectsView.setSelected(effect_bonder);
			// Border and shake choices are written to the prefs at once, unlike vertical
			// scrolling, which waits for saveSettings.
			effectPrefs.setBorderEffect(effect_bonder);
			break;
		case R.id.key_appfunc_updown_effect: // 应用盒子上下滑动
			verticalScroll = (Boolean) value;
			keyAppfuncUpdownEffectView.setSelected(verticalScroll);
			break;
		case R.id.icon_follow_shake: // 图标跟随重力感应
			boolean checked = (Boolean) value;
			iconFollowShakeView.setSelected(checked);
			effectPrefs.setIconFollowShake(checked);
			if (!checked) {
				iconFollowShakeLevelView.setEnabled(false);
			} else {
				iconFollowShakeLevelView.setEnabled(true);
			}
			break;
		case R.id.setting_gravity_sensor:
			FeatureSettings.saveFeatureAndToggle(gravitySensorView, "screen_gravity_sensor", false);
			// The sensor choice is only held here; saveSettings compares it with the loaded value.
			gravitySensorEnabled = (Boolean) value;
			break;
		case R.id.func_folder_effect_setting: // 抽屉效果
			setListLabel(funcFolderEffectView, v);
			// Parses the list value, e.g. "2" becomes 2; a non-numeric value throws
			// NumberFormatException.
			effectPrefs.setFolderEffect(Integer.parseInt(v), true);
			break;
		case R.id.dock_effect_setting: // 码头效果
			setListLabel(this.dockEffectView, v);
			effectPrefs.setDockEffect(Integer.parseInt(v), true);
			break;
		case R.id.func_app_scroll_type: // 应用盒子滑动样式
			// Applies the same enable rules as loadSettings, with the up-down checkbox following
			// the drawer icon-effect row; other scroll values change no row.
			scrollType = Integer.parseInt(v);
			if(scrollType == 1){
				funcAppIconEffectView.setEnabled(true);
				keyFuncAppEffectView.setEnabled(false);
				keyAppfuncUpdownEffectView.setEnabled(true);
			}else if(scrollType == 0){
				funcAppIconEffectView.setEnabled(false);
				keyFuncAppEffectView.setEnabled(true);
				keyAppfuncUpdownEffectView.setEnabled(false);
			}
			break;
		default:
			break;
		}
		// Every change is reported as handled, including ids that match no case.
		return true;
	}

	private void initPreview() {
		desktopTransitionView.setShowNew(FeatureSettings.isFeatureEnabled("effect_screen"));
	}

	/**
	 * Maps a 1-based page to its first index at three items per page: page 1 gives 0, page 3 gives
	 * 6.
	 */
	final int indexForPage(int page) {
		return (page - 1) * 3;
	}

	/**
	 * Inverse of indexForPage: indices 0 to 2 give page 1, index 4 gives page 2.
	 */
	final int pageForIndex(int index) {
		return ((index / 3) + 1);
	}

	/**
	 * 将索引对齐到3的倍数；不向左对齐时移到下一组，最多到第3页
	 */
	private int alignIndex(int currentIndex, boolean alignToLeft) {
		// Rounds down to the start of a group of three, e.g. 7 becomes 6. When not aligning left
		// it moves one group on, capped at indexForPage(3) = 6: 7 gives 9, then 6; 1 gives 3.
		int fpp = 3;
		int index = currentIndex;
		index /= fpp;
		index *= fpp;

		if (!alignToLeft) {
			index += fpp;
			index = Math.min(index, indexForPage(3));
		}
		return index;
	}

	ShakeLevelDialog shakeLevelDialog;

	/**
	 * 设置重力感应级别弹出框
	 */
	private void showShakeLevelDialog() {
		// The dialog is built once and reused; refresh runs on every request, even when the dialog
		// is already open, and show is skipped if it is already showing.
		if (shakeLevelDialog == null) {
			shakeLevelDialog = new ShakeLevelSelectDialog(this, this);
			shakeLevelDialog.setCancelable(false);
		}
		shakeLevelDialog.refresh();
		if (!shakeLevelDialog.isShowing()) {
			shakeLevelDialog.show();
		}

	}

	@Override
	protected void onLiteResume() {
		// Shake rows are shown when LauncherHelper.isEnabled() is true or the "floating" key is
		// valid, and the border row when it is true or the "effect_border" key is valid; otherwise
		// they are hidden.
		boolean isLiteEnabled = LauncherHelper.isEnabled();
		boolean hasFloating = LauncherHelper.isValidKey("floating");

		if (isLiteEnabled || hasFloating) {
			showView(iconFollowShakeView);
			showView(iconFollowShakeLevelView);
		} else {
			hideView(iconFollowShakeView);
			hideView(iconFollowShakeLevelView);
		}
		
		boolean hasEffectBorder = LauncherHelper.isValidKey("effect_border");
		if(isLiteEnabled || hasEffectBorder){
			showView(borderEffectsView);
		}else  {
			hideView(borderEffectsView);
		}

	}
}
