/*
 * Lets the user choose the screen-switch effect from a grid of five fixed 3D items with ids 1000
 * to 1004, with random and custom-random modes. Unlike the icon-menu screen, enabledArray and
 * selectedMap are keyed by effect id rather than grid position, so saved ids go straight into
 * selectedMap and OK saves the keys unchanged. Random mode saves -1 and finishes at once. Custom
 * mode saves the picked ids with setScreenRandomEffects and then type -2. Taps on the 3D grid go
 * to EffectPreviewSceneItemClickListener, and the activity's own onItemClick is attached to the
 * classic grid, which is hidden.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;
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
import com.elrilia.nextlauncher.lite.LiteConfig;
import com.elrilia.nextlauncher.lite.LiteDialogHelper;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectPreviewSceneActivity extends DeskSettingBaseActivity implements AdapterView.OnItemClickListener {

	int currentType;
	com.elrilia.nextlauncher.pref.settings.EffectPrefs effectPrefs;
	private com.elrilia.nextlauncher.pref.PrefManager prefManager;
	EffectPreviewSceneAdapter adapter;

	private GridView gridView;
	private GridView gridView3d;

	private DeskSettingItemCheckBoxView randomEffectItem;
	private DeskSettingItemCheckBoxView customRandomEffectItem;

	/**
	 * True while custom random mode is on, set from a saved -2 or from the custom checkbox.
	 */
	boolean customSelected;
	/**
	 * Effect ids in grid order; saved random effects are kept only if they appear here.
	 */
	static final int[] effectIds = new int[]{1000, 1001, 1002, 1003, 1004};

	private DeskButton cancelButton;
	private DeskButton okButton;
	private ImageView btnLine;

	/**
	 * Effect id to enabled flag under random mode.
	 */
	SparseBooleanArray enabledArray = new SparseBooleanArray();
	/**
	 * Effect id to picked flag in custom mode.
	 */
	Map selectedMap = new HashMap();

	private AdapterView.OnItemClickListener itemClickListener = new EffectPreviewSceneItemClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flag is true only for the duration of super.onCreate and is reset right after, so
		// only the base class's creation sees it.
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
		// show scene views
		findViewById(R.id.preview_effector_advance_effect).setVisibility(View.VISIBLE);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView3d = (GridView) findViewById(R.id.gridview_3d);

		randomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
		customRandomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
		randomEffectItem.setOnSettingChangeListener(this);
		customRandomEffectItem.setOnSettingChangeListener(this);

		okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		btnLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// Leaves only the 3D grid visible; the classic grid and its titles are hidden.
		hideSceneViews();
	}

	private void hideSceneViews() {
		findViewById(R.id.line).setVisibility(View.GONE);
		findViewById(R.id.title_3d_text).setVisibility(View.GONE);
		findViewById(R.id.title_classic_text).setVisibility(View.GONE);
		gridView.setVisibility(View.GONE);

	}

	@Override
	protected void loadSettings() {

		prefManager = LauncherApplication.getSettingsManager();

		effectPrefs = prefManager.getDesktopPrefs();
		currentType = effectPrefs.getScreenEffect();
		if (currentType == -2) {
			customSelected = true;
			okButton.setVisibility(View.VISIBLE);
			btnLine.setVisibility(View.VISIBLE);

		}
		gridView.setOnItemClickListener(this);
		int[] effects = effectPrefs.getScreenRandomEffects();
		int enabledLengh = effectIds.length;
		// Example: saved effects {1002, 7, 1000} give selectedMap {1002:true, 1000:true}; 7 is
		// dropped because it is not in effectIds.
		for (int i = 0; i < enabledLengh; i++) {
			for (int j = 0; j < effects.length; j++) {
				if (effects[j] == effectIds[i]) {
					selectedMap.put(effects[j], true);
				}
			}
		}
		// With no valid saved id, all five are preselected, so custom mode starts with every
		// effect picked.
		if (selectedMap.size() == 0) {

			for (int i = 0; i < enabledLengh; i++) {
				selectedMap.put(effectIds[i], true);
			}
		}

		List items = new ArrayList();
		EffectItem item1 = new EffectItem(R.drawable.effect_column, 1000, getResources().getString(
				R.string.locker_default_theme), false);
		items.add(item1);
		EffectItem item2 = new EffectItem(R.drawable.effect_card, 1001, getResources().getString(
				R.string.scene_screen_effect_card), false);
		items.add(item2);
		EffectItem item3 = new EffectItem(R.drawable.effect_rotate, 1002, getResources().getString(
				R.string.scene_screen_effect_rotate), false);
		items.add(item3);
		EffectItem item4 = new EffectItem(R.drawable.effect_4, 1003,
				getResources().getString(R.string.scene_screen_effect_3), false);
		items.add(item4);
		EffectItem item5 = new EffectItem(R.drawable.effect_5, 1004,
				getResources().getString(R.string.scene_screen_effect_4), false);
		items.add(item5);
		// The adapter also receives whether the "effect_border" key is valid.
		adapter = new EffectPreviewSceneAdapter(this, this, true, com.elrilia.nextlauncher.lite.LiteUtils
				.isValidKey("effect_border"));
		adapter.setItems(items);
		gridView3d.setAdapter(adapter);
		gridView3d.setOnItemClickListener(itemClickListener);

		// An id is disabled only when its item is not free, LiteUtils is not enabled,
		// LiteConfig.debug is on and the "effect_border" key is invalid.
		if (currentType == -1) {
			// remove disabled items from enabled items
			boolean isValid = com.elrilia.nextlauncher.lite.LiteUtils.isEnabled();
			for (int i = 0; i < adapter.getCount(); i++) {
				EffectItem item = adapter.getItemAt(i);
				boolean border = com.elrilia.nextlauncher.lite.LiteUtils.isValidKey("effect_border");
				if (!item.free && !isValid && LiteConfig.debug && !border) {
					enabledArray.put(item.effectId, false);
				} else {
					enabledArray.put(item.effectId, true);
				}
			}
			randomEffectItem.setChecked(true);
		} else if (currentType == -2) {
			customSelected = true;
			customRandomEffectItem.setChecked(true);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.desk_setting_dialog_singleormulti_cancel_btn :

				finish();
				break;
			case R.id.desk_setting_dialog_singleormulti_ok_btn :

				// Keys are already effect ids, so they are saved without conversion; their order
				// follows HashMap iteration.
				List selectItems = new ArrayList();

				if (selectedMap != null) {
					Iterator iter = selectedMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Integer key = (Integer) entry.getKey();
						Boolean val = (Boolean) entry.getValue();
						if (val) {
							selectItems.add(key);
						}
					}
				}

				if (selectItems.isEmpty()) {
					Toast.makeText(this, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();

				} else {
					int[] seleted = new int[selectItems.size()];
					int n = seleted.length;
					for (int i = 0; i < n; i++) {

						seleted[i] = (Integer) selectItems.get(i);
					}

					// The id list is saved before the type is set to -2.
					effectPrefs.setScreenRandomEffects(seleted, false);
					effectPrefs.setScreenEffect(-2, true);
					selectItems.clear();
					Intent intent = new Intent();
					intent.putExtra("effect_screen_type", -2);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			default :
				break;
		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView view, Object newValue) {

		switch (view.getId()) {
			case R.id.random_effect :
				// Checking it saves -1, sets the result and finishes; unchecking keeps the screen open.
				boolean checked = (Boolean) newValue;
				// Turning random on or off always clears the custom checkbox first.
				customRandomEffectItem.setChecked(false);
				// hide the buttons
				okButton.setVisibility(View.GONE);
				btnLine.setVisibility(View.GONE);
				if (checked && gridView != null) {
					boolean isValid = com.elrilia.nextlauncher.lite.LiteUtils.isEnabled();
					for (int i = 0; i < adapter.getCount(); i++) {
						EffectItem item = adapter.getItemAt(i);
						boolean border = com.elrilia.nextlauncher.lite.LiteUtils.isValidKey("effect_border");
						if (!item.free && !isValid && LiteConfig.debug && !border) {
							enabledArray.put(item.effectId, false);
						} else {
							enabledArray.put(item.effectId, true);
						}
					}
				} else {
					enabledArray.clear();
				}

				adapter.notifyDataSetChanged();
				if (checked) {
					effectPrefs.setScreenEffect(-1, true);

					Intent intent = new Intent();
					intent.putExtra("effect_screen_type", -1);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case R.id.custom_random_effect :
				checked = (Boolean) newValue;
				customSelected = checked;
				if (checked) {
					currentType = -2;
					customRandomEffectItem.setChecked(checked);
					randomEffectItem.setChecked(false);

					okButton.setVisibility(View.VISIBLE);
					btnLine.setVisibility(View.VISIBLE);

					// select items before
					int[] effects = effectPrefs.getScreenRandomEffects();
					int enabledLengh = effectIds.length;
					for (int i = 0; i < enabledLengh; i++) {
						for (int j = 0; j < effects.length; j++) {
							if (effects[j] == effectIds[i]) {
								selectedMap.put(effects[j], true);
							}
						}
					}
				} else {
					// Unchecking re-reads the saved type. When that type is random (-1),
					// enabledArray is rebuilt from scratch and the random checkbox is checked
					// again.
					customSelected = false;
					customRandomEffectItem.setChecked(false);
					currentType = effectPrefs.getScreenEffect();
					if (currentType == -1) {
						// remove disabled items from enabled items
						boolean isValid = com.elrilia.nextlauncher.lite.LiteUtils.isEnabled();
						enabledArray.clear();
						for (int i = 0; i < adapter.getCount(); i++) {
							EffectItem item = adapter.getItemAt(i);
							if (!item.free && !isValid && LiteConfig.debug) {
								enabledArray.put(item.effectId, false);
							} else {
								enabledArray.put(item.effectId, true);
							}
						}

						randomEffectItem.setChecked(true);
					}
					okButton.setVisibility(View.GONE);
					btnLine.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			default :
				break;
		}
		return super.handleSettingChange(view, newValue);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// Non-free items in debug mode go through runOrDelay under the "floating" key; all others
		// run the task immediately.
		Runnable r = new EffectSceneIndexSelectTask(this, position);

		EffectItem item = (EffectItem) adapter.getItemAt(position);
		if (!item.free && LiteConfig.debug) {
			LiteDialogHelper.runOrDelay(EffectPreviewSceneActivity.this, r, 0, "floating");

		} else {
			r.run();
		}
	}

}
