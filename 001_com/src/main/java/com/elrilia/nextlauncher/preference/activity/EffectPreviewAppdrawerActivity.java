/*
 * Lets the user pick an app drawer icon effect from a grid of preview images, or choose random or
 * custom-random mode, and returns the choice to the caller. onCreate runs initViews to bind the
 * views, then loadSettings reads the stored effect and its custom set from the folder prefs,
 * builds the grid items and marks which cells are enabled or selected. Cell clicks go through
 * onItemClick, checkbox changes through handleSettingChange, and the OK button in onClick saves
 * the custom set as effect -2. enabledMap and selectedMap are keyed by grid position, which is
 * also the index into effectValues and entries.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.language.widget.DeskButton;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EffectPreviewAppdrawerActivity extends DeskSettingBaseActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Parsed from the entry-values string array; position i here matches grid cell i, so a key of
	 * selectedMap maps straight to the effect value that gets saved.
	 */
	int[] effectValues ;
	String[] effectValueStrings ;
	int currentEffect = 0;
	private DeskSettingItemCheckBoxView randomCheckBox, customRandomCheckBox;
	AppDrawerSettings effectManager;
	private DeskButton cancelButton, okButton;
	private ImageView buttonLine;
	private GridView gridView, gridView3d;
	/**
	 * Grid position to Boolean; filled only when random mode is on and emptied when it is turned
	 * off.
	 */
	Map enabledMap = new HashMap();
	
	/**
	 * Grid position to true for each effect in the custom-random set; onClick turns the true
	 * entries back into effect values.
	 */
	Map selectedMap = new HashMap();
	
	private List items;
	int selectedIndex;
	AppdrawerPreviewAdapter adapter,adapter3d;
	String []entries;
	Resources resources;
	/**
	 * key 是效果在原始数据中的位置，value 是效果值
	 * 如果没有匹配项，那么放入所有效果
	 */
	private Map effectMap = new HashMap();
	boolean customEnabled;
	private PrefManager settingsManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static flag is set only while super.onCreate runs and is cleared right after it
		// returns.
		sPendingRestart = true;
		super.onCreate(savedInstanceState);
		sPendingRestart = false;

		liteMode = false;
		// initViews must run first, because loadSettings uses the OK button, its divider, the
		// checkboxes and both grids that initViews looks up.
		initViews();
		loadSettings();
	}

	

	@Override
	protected void initViews() {
		setContentView(R.layout.desk_setting_effect_preview_view);
		findViewById(R.id.preview_effector_advance_effect).setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView3d = (GridView) findViewById(R.id.gridview_3d);
		((TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(R.string.func_app_icon_effect_setting);
		randomCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
		customRandomCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
		randomCheckBox.setSettingChangeListener(this);
		customRandomCheckBox.setSettingChangeListener(this);
		okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		buttonLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
	}

	 
	// 回显已选中效果
	@Override
	protected void loadSettings() {
		settingsManager = LauncherApplication.getSettingsManager();
		effectManager = settingsManager.getFolderPrefs();
		currentEffect = effectManager.getAppIconEffect();
		// Starts as the stored value itself, so when no entry value equals it (as for -1 or -2,
		// unless the array holds them) selectedIndex keeps that value; -1 later turns on random
		// mode.
		selectedIndex = currentEffect;
		resources = getApplicationContext().getResources();
		entries = resources.getStringArray(R.array.func_app_icon_effect_entris);
		effectValueStrings = resources.getStringArray(R.array.func_app_icon_effect_entry_values);
		effectValues = new int[effectValueStrings.length];
		for (int i = 0; i < effectValueStrings.length; i++) {
			// Integer.valueOf throws NumberFormatException if an entry is not a plain integer.
			effectValues[i] = Integer.valueOf(effectValueStrings[i]);
		}
		/**
		 * 这个也是图片的ID
		 */
		int[] entryValues = new int[] { R.drawable.effect_default,
				R.drawable.effect_appdraw_chariot,
				R.drawable.effect_appdraw_cylinder,
				R.drawable.effect_appdraw_sphere, R.drawable.effect_flip_simple,
				R.drawable.effect_windmill, 
				R.drawable.effect_fly,
				R.drawable.effect_cube_outside,
				R.drawable.effect_glass,
				R.drawable.effect_gradual
		};
		
		// -2 marks custom random mode, the only mode in which loadSettings shows the OK button and
		// its divider.
		if (currentEffect == -2) {

			customEnabled = true;
			okButton.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);
		}
		
		gridView.setOnItemClickListener(this);
		final int[] randomEffect = effectManager.customIconEffects;
		// Maps each grid index to its value when the stored custom set contains it; e.g. with
		// effectValues {0, 3, 5} and a custom set {5}, effectMap becomes {2 → 5}.
		for (int i = 0; i < effectValues.length; i++) {
			for (int j = 0; j < randomEffect.length; j++) {
				if (randomEffect[j] == effectValues[i]) {
					effectMap.put(i, randomEffect[j]);
				}
			}
			if (currentEffect == effectValues[i]) {
				selectedIndex = i;
			}
		}
		// When none of the stored custom values matches, every effect counts as part of the set.
		if (effectMap.size() == 0) {
			for (int i = 0; i < effectValues.length; i++) {
				effectMap.put(i, effectValues[i]);
				if (currentEffect == effectValues[i]) {
					selectedIndex = i;
				}
			}
		}
		items = new ArrayList();
		// entries must have at least as many items as entryValues, or this loop throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < entryValues.length; i++) {
			EffectItem item = new EffectItem(entryValues[i], entries[i]);
			items.add(item);
		}
		
		if (FeatureFlags.debug) {
			@SuppressWarnings("unchecked")
			final List<EffectItem> preferenceGroups = (List<EffectItem>) items;
			LauncherHelper.fillResourceList(resources, preferenceGroups, 3);
		}
		// The last argument is true when the "floating" key is valid or isSupported returns true;
		// the second grid uses the "effect_border" key instead.
		adapter = new AppdrawerPreviewAdapter(this, this,false, LauncherHelper.isValidKey("floating")
				|| LauncherHelper.isSupported(getApplicationContext()));
		adapter.setItems(items);
		gridView.setAdapter(adapter);
		
		if(selectedIndex == -1)
		{
			final boolean backImage = LauncherHelper.isEnabled();
			// A cell is enabled if its item is enabled, LauncherHelper.isEnabled() is true, the
			// build is not a debug build, or the "floating" key is valid; in a non-debug build
			// every cell is enabled.
			for (int i = 0; i < gridView.getCount(); i++) {
				EffectItem item = (EffectItem) adapter.getItem(i);
				boolean unlock = LauncherHelper.isValidKey("floating");
				if (item.enabled //没有关联id 或者已经激活
						|| backImage // 后门版本
						|| !FeatureFlags.debug // 非debug版本
						|| unlock) {
					enabledMap.put(i, true);
				} else {
					enabledMap.put(i, false);
				}
			}
			
			randomCheckBox.setChecked(true);
		}
		
		// A separate one-item list for the second grid; it shadows the items field, so the main
		// grid's list stays unchanged.
		final List items = new ArrayList();
		final EffectItem item = new EffectItem(R.drawable.effect_crystal , 36, getResources().getString(R.string.screen_transition_crystal),false);
		items.add(item);
		adapter3d = new AppdrawerPreviewAdapter(this, this, true, LauncherHelper.isValidKey("effect_border")
				|| LauncherHelper.isSupported(getApplicationContext()));
		adapter3d.setItems(items);
		gridView3d.setAdapter(adapter3d);
		// The second grid uses its own listener rather than this activity's onItemClick.
		gridView3d.setOnItemClickListener(itemClickListener);
		

			if (currentEffect == -2) {

				for (int i = 0; i < gridView.getCount(); i++) {
					if (effectMap.containsKey(i)) {
						selectedMap.put(i, true);
					}
				}

				customEnabled = true;
				customRandomCheckBox.setChecked(true);
			}
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		final int id = v.getId();
		switch (id) {
		case R.id.desk_setting_dialog_singleormulti_ok_btn:

			// The order of the saved values follows the HashMap iteration of selectedMap, not grid
			// order.
			List customList = new ArrayList();

			if (selectedMap != null) {
				Set<Map.Entry<Integer, Boolean>> entrys = selectedMap
						.entrySet();
				for (Map.Entry<Integer, Boolean> entry : entrys) {
					Integer mapKey = entry.getKey();
					Boolean effect = entry.getValue();
					if (effect) {
						customList.add(effectValues[mapKey]);
					}

				}

			}
			// An empty selection shows a toast and keeps the screen open without saving.
			if (customList.isEmpty()) {
				Toast.makeText(this, R.string.toast_msg_noeffect_select,
						Toast.LENGTH_SHORT).show();
				return;
			} else {
				final int[] effects = new int[customList.size()];
				for (int i = 0; i < effects.length; i++) {
					effects[i] = (Integer) customList.get(i);
				}
				adapter.notifyDataSetChanged();

				effectManager.setAppIconEffects(
						-2, effects,
						true);
				customList.clear();
				Intent result = new Intent();
				result.putExtra("effect_appdraw_type",
						-2);
				setResult(RESULT_OK, result);
				finish();
			}

			break;

		// Cancel closes the screen without calling setResult here.
		case R.id.desk_setting_dialog_singleormulti_cancel_btn:
			finish();
			break;

		default:
			break;
		}
	}
 
	

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView item,
			Object oldValue) {
		final int id = item.getId();
		switch (id) {
		case R.id.random_effect:
			// Checking it stores -1, returns it as effect_appdraw_type and closes the screen;
			// unchecking keeps the screen open.
			boolean value = (Boolean) oldValue;

			// Turning random on or off always drops custom mode and hides the OK button and its
			// divider.
			customRandomCheckBox.setChecked(false);
			okButton.setVisibility(View.GONE);
			buttonLine.setVisibility(View.GONE);
			
			
			if (value && gridView != null) {
				/**
				 * 计算相应Item到底是否enable
				 */
				final boolean packb = LauncherHelper.isEnabled();
				for (int i = 0; i < gridView.getCount(); i++) {
					EffectItem efit = (EffectItem) adapter.getItem(i);
					boolean packageb = LauncherHelper.isValidKey("floating");
					if (efit.enabled //没有关联id 或者已经激活
							|| packb   //  后门版本
							|| !FeatureFlags.debug   //非debug版本
							|| packageb) {
						enabledMap.put(i, true);
					} else {
						enabledMap.put(i, false);
					}
				}
				
			} else {
				// Turning random off empties enabledMap whatever the grid size.
				for (int i = 0; i < gridView.getCount(); i++) {
					enabledMap.clear();
					
				}
			}
			adapter.notifyDataSetChanged();
			if (value) {
				effectManager.setAppIconEffect(-1, true);
				Intent intent = new Intent();
				intent.putExtra("effect_appdraw_type", -1);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
			
		case R.id.custom_random_effect:
			boolean vl = (Boolean) oldValue;
			// customEnabled follows the checkbox state in both directions.
			customEnabled = vl;

			if (vl) {

				currentEffect = -2;
				customRandomCheckBox.setChecked(vl);
				randomCheckBox.setChecked(false);
				okButton.setVisibility(View.VISIBLE);
				buttonLine.setVisibility(View.VISIBLE);
				// 回显 已勾哪些选项
				final int[] randomEffect = effectManager.customIconEffects;
				for (int i = 0; i < effectValues.length; i++) {
					for (int j = 0; j < randomEffect.length; j++) {
						if (randomEffect[j] == effectValues[i]) {
							effectMap.put(i, randomEffect[j]);
						}
					}
					if (currentEffect == effectValues[i]) {
						selectedIndex = i;
					}
				}

				if (currentEffect == -2) {
					for (int i = 0; i < gridView.getCount(); i++) {
						if (effectMap.containsKey(i)) {
							selectedMap.put(i, true);
						}
					}

				}
			} else {
				
				// Unchecking restores currentEffect from the stored setting; selectedMap keeps its
				// entries.
				currentEffect = effectManager.getAppIconEffect();
				okButton.setVisibility(View.GONE);
				buttonLine.setVisibility(View.GONE);
				
			}
			adapter.notifyDataSetChanged();
			adapter3d.notifyDataSetChanged();

			break;
		default:
			break;

		}
		// Both checkbox cases still defer to the base class, whose return value is passed on.
		return super.handleSettingChange(item, oldValue);
	}



	/**
	 * Created with the instance, so it already exists when loadSettings attaches it to the second
	 * grid.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AppdrawerPreviewItemClickListener(this);
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long rowId) {
		final Runnable runnable = new AppdrawerPreviewSelectRunnable(this, position);
		final EffectItem effectItem = (EffectItem) adapter.getItem(position);
		// Enabled items apply at once; others are handed to PackageLauncher.runOrDelay with 0 and
		// the "floating" key instead of running here.
		if (effectItem.enabled) {
			runnable.run();
		} else {
			PackageLauncher.runOrDelay(this, runnable, 0, "floating");
		}
		
	}

}
