/*
 * Lets the user choose the desktop screen transition from two grids, a 2D grid of sixteen effects
 * and a 3D grid of six, or switch to random or custom random mode. loadSettings reads the stored
 * mode and custom list from EffectPrefs and builds both adapters, so it must run after initViews.
 * selectedEffects, keyed by effect id, holds the custom random choice that the OK button saves,
 * while checkedEffects holds the ticks shown for random mode. Random is stored as -1 and custom
 * random as -2, and each is returned under "effect_screen_type". Taps on the 2D grid reach
 * onItemClick, while taps on the 3D grid go to EffectPreviewItemClickListener.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.util.ScreenUtil;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskButton;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;
import com.elrilia.nextlauncher.preference.view.UnScrollableGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectPreviewActivity extends DeskSettingBaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	private GridView gridView3d;
	int currentMode;
	/**
	 * Integer form of desktop_transition_value, index-aligned with effectNames and the icon list.
	 */
	int[] effectValues;
	String[] effectValueStrings;
	/**
	 * Keyed by effect id; true means the tile shows as ticked for random mode.
	 */
	SparseBooleanArray checkedEffects = new SparseBooleanArray();
	Resources resources;
	String[] effectNames;
	EffectPrefs effectSettings;
	private PrefManager preferenceCenter;
	EffectPreviewAdapter adapter;
	EffectPreviewAdapter adapter3d;
	private DeskSettingItemCheckBoxView randomEffectItem;
	private List effectItems;
	private DeskButton okButton;
	private DeskButton cancelButton;
	private ImageView buttonLine;
	private DeskSettingItemCheckBoxView customRandomEffectItem;
	boolean customRandomChecked;
	/**
	 * Maps effect id to Boolean. The OK button saves every id mapped to true as the custom random
	 * list.
	 */
	Map selectedEffects = new HashMap();

	public static final int[] extraEffectIds = new int[] {
			43/* Fold */, 46/* Tornado */, 44, 45
	};
	/**
	 * Ids outside the 2D value array that a saved custom list may still contain. They are used
	 * both to filter the saved list and to fill the all-selected default.
	 */
	private static final int[] defaultEffectIds = new int[] { 36/* Crystal */,
			37/* Cloth */, 40/* Origami */, 41, 42/* Sphere */, 43/* Fold */,
			46/* Tornado */ };

	private AdapterView.OnItemClickListener gridItemClickListener = new EffectPreviewItemClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static flag is true only while the base class onCreate runs, and it is cleared right
		// after.
		DeskSettingBaseActivity.sPendingRestart = true;
		super.onCreate(savedInstanceState);
		DeskSettingBaseActivity.sPendingRestart = false;
		liteMode = false;
		initViews();
		loadSettings();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.desk_setting_effect_preview_view);
		findViewById(R.id.preview_effector_advance_effect)
				.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.gridview);

		gridView3d = (GridView) findViewById(R.id.gridview_3d);
		// instanceof already excludes null; only an unscrollable grid gets the large-screen flag.
		if (gridView3d != null && gridView3d instanceof UnScrollableGridView) {
			((UnScrollableGridView) gridView3d).setLargeScreen(ScreenUtil.isLargeScreen);
		}

		randomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
		randomEffectItem.setOnSettingChangeListener(this);
		// 随机自定义
		customRandomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
		customRandomEffectItem.setOnSettingChangeListener(this);
		okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		buttonLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void loadSettings() {
		preferenceCenter = LauncherApplication.getSettingsManager();
		effectSettings = preferenceCenter.getSettings();

		currentMode = effectSettings.getScreenEffect();
		resources = getApplicationContext().getResources();
		effectNames = resources.getStringArray(R.array.select_desktop_transition);
		effectValueStrings = resources.getStringArray(R.array.desktop_transition_value);
		effectValues = new int[effectValueStrings.length];

		// Integer.valueOf throws if a value string is not a whole number, so the array must hold
		// only integers.
		for (int i = 0; i < effectValueStrings.length; i++) {
			effectValues[i] = Integer.valueOf(effectValueStrings[i]);
		}

		// These sixteen icons drive the item loop below, so the name and value arrays need at
		// least sixteen entries each.
		int[] icons = { R.drawable.effect_default, R.drawable.effect_flip_cross,
				R.drawable.effect_flip_z, R.drawable.effect_flip_3d,
				R.drawable.effect_flip_simple, R.drawable.effect_windmill,
				R.drawable.effect_fly, R.drawable.effect_bounce,
				R.drawable.effect_bulldoze, R.drawable.effect_cube_inside,
				R.drawable.effect_cube_outside, R.drawable.effect_wave,
				R.drawable.effect_stack, R.drawable.effect_glass,
				R.drawable.effect_gradual, R.drawable.effect_appdraw_cylinder,

		};

		if (currentMode == -2) { // 自定义随机
			customRandomChecked = true;
			// 底部按钮显示
			okButton.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);
		}
		gridView.setOnItemClickListener(this);

		// The saved custom list is kept only for ids this screen knows. For example, with a saved
		// list of {36, 99}, where 99 is in neither effectValues nor defaultEffectIds, only 36 ends
		// up selected.
		int[] checkEffects = effectSettings.getCustomRandomEffects();
		// 设置默认选中
		for (int j = 0; j < effectValues.length; j++) {

			for (int i = 0; i < checkEffects.length; i++) {
					if (checkEffects[i] == effectValues[j]) {
						selectedEffects.put(checkEffects[i], true);
					}
			}
		}

		for (int j = 0; j < defaultEffectIds.length; j++) {
			for (int i = 0; i < checkEffects.length; i++) {
				if (checkEffects[i] == defaultEffectIds[j]) {
					selectedEffects.put(checkEffects[i], true);
				}
			}
		}

		// 没有保存的选择时全部选中
		if (selectedEffects.size() == 0) {
			for (int j = 0; j < effectValues.length; j++) {
				selectedEffects.put(effectValues[j], true);
			}
			for (int j = 0; j < defaultEffectIds.length; j++) {
				selectedEffects.put(defaultEffectIds[j], true);
			}
		}

		effectItems = new ArrayList();
		for (int i = 0; i < icons.length; i++) {
			EffectItem appsItem = new EffectItem(icons[i], effectValues[i],
					effectNames[i]);
			effectItems.add(appsItem);
		}

		if (FeatureFlags.debug) {
			LauncherHelper.markLockedItems(resources, effectItems, 0);
		}

		// The 2D adapter is unlocked by the "floating" purchase or the full version, while the 3D
		// adapter below uses the "effect_border" purchase instead.
		adapter = new EffectPreviewAdapter(this, this, false,
				LauncherHelper.hasPurchased("floating")|| LauncherHelper.isFullVersion(getApplicationContext()));
		adapter.setItems(effectItems);
		gridView.setAdapter(adapter);

		List gridEffectItems3d = new ArrayList();
		// The 3D tiles are Crystal, Cloth, Origami, Sphere, Fold and Tornado; id 41 from
		// defaultEffectIds has no tile here.
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_crystal,
				36/* Crystal */, getResources().getString(
						R.string.screen_transition_crystal), false));
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_cloth, 37/* Cloth */,
				getResources().getString(R.string.screen_transition_cloth),
				false));
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_origami,
				40/* Origami */, getResources().getString(
						R.string.screen_transition_origami), false));
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_sphere,
				42/* Sphere */, getResources().getString(
						R.string.screen_transition_sphere), false));
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_fold,
				43/* Fold */, getResources().getString(
						R.string.screen_transition_fold), false));
		gridEffectItems3d.add(new EffectItem(R.drawable.effect_tornado,
				46/* Tornado */, getResources().getString(
						R.string.screen_transition_tornado), false));

		adapter3d = new EffectPreviewAdapter(this, this, true,
				LauncherHelper.hasPurchased("effect_border") || LauncherHelper.isFullVersion(getApplicationContext()));
		adapter3d.setItems(gridEffectItems3d);
		gridView3d.setAdapter(adapter3d);
		// 3D taps go to a separate listener rather than to onItemClick, so the purchase check in
		// onItemClick does not apply to them.
		gridView3d.setOnItemClickListener(gridItemClickListener);

		// In random mode both grids are ticked by effect id. When FeatureFlags.debug is false,
		// every item on both grids is ticked.
		if (currentMode == -1) { // 随机
			boolean canSetAllTrue = LauncherHelper.isAllUnlocked();
			for (int i = 0; i < adapter.getCount(); i++) {
				EffectItem appItem = (EffectItem) adapter.getItemAt(i);

				boolean hasPermission = LauncherHelper.hasPurchased("floating");
				if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug || hasPermission) {
					checkedEffects.put(appItem.effectId, true);
				} else {
					checkedEffects.put(appItem.effectId, false);
				}
			}
			for (int i = 0; i < adapter3d.getCount(); i++) {
				EffectItem appItem = (EffectItem) adapter3d.getItemAt(i);

				boolean hasPermission = LauncherHelper.hasPurchased("effect_border");
				if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug || hasPermission) {
					checkedEffects.put(appItem.effectId, true);
				} else {
					checkedEffects.put(appItem.effectId, false);
				}
			}
			randomEffectItem.setChecked(true);

		} else if (currentMode == -2) { // 自定义随机
			customRandomChecked = true;
			customRandomEffectItem.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.desk_setting_dialog_singleormulti_cancel_btn:
			finish();

			break;
		case R.id.desk_setting_dialog_singleormulti_ok_btn:
			List list = new ArrayList();
			// Only ids mapped to true are collected, and HashMap iteration yields them in no fixed
			// order.
			if (selectedEffects != null) {
				Iterator iter = selectedEffects.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Integer key = (Integer) entry.getKey();
					boolean val = (Boolean) entry.getValue();
					if (val) {
						list.add(key);
					}
				}
			}

			// 存储选中的特效
			if (list.isEmpty()) {
				// An empty choice shows a toast and keeps the screen open with nothing saved.
				Toast.makeText(this, R.string.toast_msg_noeffect_select,
						Toast.LENGTH_SHORT).show();
			} else {
				int[] effects = new int[list.size()];
				for (int i = 0; i < effects.length; i++) {
					effects[i] = (Integer) list.get(i);
				}
				adapter.notifyDataSetChanged();
				// The custom list is written first and the mode -2 second, both through
				// EffectPrefs.
				effectSettings.setCustomRandomEffects(effects, false);
				effectSettings.setScreenEffect(-2, true);
				list.clear();

				// The caller receives -2 under "effect_screen_type", matching the value just
				// stored.
				Intent intent = new Intent();
				intent.putExtra(
						"effect_screen_type",
						-2);
				setResult(RESULT_OK, intent);

				finish();

			}

			break;

		}

	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView settingItem,
			Object valueObj) {
		switch (settingItem.getId()) {
		case R.id.random_effect:

			boolean checked = (Boolean) valueObj;

			// Checking or clearing plain random always unticks custom random and hides the OK
			// button and divider.
			customRandomEffectItem.setChecked(false);
			okButton.setVisibility(View.GONE);
			buttonLine.setVisibility(View.GONE);

			if (checked && gridView != null) {
				// Only the 2D grid's items are ticked here, and either the "effect_border" or the
				// "floating" purchase ticks all of them. adapter3d is only refreshed.
				boolean canSetAllTrue = LauncherHelper.isAllUnlocked();
				for (int i = 0; i < adapter.getCount(); i++) {
					EffectItem appItem = (EffectItem) adapter.getItemAt(i);

					boolean hasPurchase = LauncherHelper.hasPurchased("effect_border")
							|| LauncherHelper.hasPurchased("floating");
					if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug
							|| hasPurchase) {
						checkedEffects.put(appItem.effectId, true);
					} else {
						checkedEffects.put(appItem.effectId, false);
					}
				}
			} else {
				// Unchecking clears the checks and keeps the screen open.
				checkedEffects.clear();

			}
			adapter.notifyDataSetChanged();

			adapter3d.notifyDataSetChanged();
			if (checked) {
				// Checking saves -1, returns it under "effect_screen_type" and closes the screen.
				effectSettings.setScreenEffect(-1, true);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("effect_screen_type", -1);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;

		case R.id.custom_random_effect: // 自定义随机

			customRandomChecked = (Boolean) valueObj;
			if (customRandomChecked) {
				currentMode = -2;
				customRandomEffectItem.setChecked(customRandomChecked);
				randomEffectItem.setChecked(false);
				okButton.setVisibility(View.VISIBLE);
				buttonLine.setVisibility(View.VISIBLE);

				// Saved ids are merged into selectedEffects, filtered the same way as in
				// loadSettings. This branch only adds true entries, so selections already in the
				// map stay.
				int[] checkEffects = effectSettings.getCustomRandomEffects();
				for (int i = 0; i < effectValues.length; i++) {
					for (int j = 0; j < checkEffects.length; j++) {
						if ((checkEffects[j]) == (effectValues[i])) {
							selectedEffects.put(checkEffects[j], true);
						}
					}
				}

				for (int i = 0; i < defaultEffectIds.length; i++) {
					for (int j = 0; j < checkEffects.length; j++) {
						if (checkEffects[j] == defaultEffectIds[i]) {
							selectedEffects.put(checkEffects[j], true);
						}
					}
				}
			} else {
				customRandomChecked = false;
				customRandomEffectItem.setChecked(false);
				// Unchecking restores the stored mode. When that mode is random, the 2D ticks are
				// rebuilt from scratch and the random box is checked again.
				currentMode = effectSettings.getScreenEffect();
				if (currentMode == -1) { // 随机
					boolean canSetAllTrue = LauncherHelper
							.isAllUnlocked();
					checkedEffects.clear();
					for (int i = 0; i < gridView.getCount(); i++) {
						EffectItem appItem = (EffectItem) adapter.getItemAt(i);

						if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug) {
							checkedEffects.put(appItem.effectId, true);
						} else {
							checkedEffects.put(appItem.effectId, false);
						}

					}
					randomEffectItem.setChecked(true);
				}

				okButton.setVisibility(View.GONE);
				buttonLine.setVisibility(View.GONE);

			}

			// Both grids are redrawn after either branch so the ticks match the new state.
			adapter.notifyDataSetChanged();

			adapter3d.notifyDataSetChanged();

			break;
		}

		return super.handleSettingChange(settingItem, valueObj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Runnable runnable = new EffectPreviewSelectRunnable(this, position);

		// The purchase gate applies only in debug builds. There an unpurchased tile is passed to
		// PackageLauncher.runOrDelay under "floating"; otherwise the selection runs at once.
		if (!((EffectItem) adapter.getItemAt(position)).purchased && FeatureFlags.debug ) {
			PackageLauncher.runOrDelay(this, runnable, 0, "floating");
		} else {
			runnable.run();
		}

	}

}
