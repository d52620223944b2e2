/*
 * Lets the user pick a thumbnail effect from a grid of six icons, or switch to random mode, and
 * reads and writes the choice through EffectPrefs. onCreate calls initViews before loadSettings,
 * because loadSettings changes the OK button and divider views that initViews looks up, and it
 * also attaches the grid adapter. Checkbox changes arrive in handleSettingChange, and grid taps
 * arrive in onItemClick. onItemClick hands the tapped position to ThumbEffectSelectRunnable,
 * either at once or through PackageLauncher.runOrDelay. Choosing random saves -101, returns it in
 * the result intent under "effect_icon_type" and closes the screen.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeskSettingThumbEffectActivity extends DeskSettingBaseActivity implements
		AdapterView.OnItemClickListener {

	private GridView gridView;
	int currentEffect;
	int selectedIndex;
	Resources resources;
	String[] effectTypeNames;
	String[] effectValues;
	EffectPrefs effectSettings;
	private PrefManager preferenceCenter;
	ThumbEffectAdapter adapter;
	private DeskSettingItemCheckBoxView randomEffectItem;
	private List effectItems;
	private DeskButton okButton;
	private DeskButton cancelButton;
	private ImageView buttonLine;
	private DeskSettingItemCheckBoxView customRandomEffectItem; // 自定义随机
	private Map customEffectMap = new HashMap(); // 记录自定义特效
	String[] effectScales;
	/**
	 * Parallel to effectTypes: the entry at index i of one pairs with index i of the other. Each
	 * has six entries and ends with "none".
	 */
	public static final String[] effectNames = { "spark", "fire", "frieflies", "snow",
			"star", "none" };
	public static final String[] effectTypes = { "particle", "particle", "particle", "particle",
			"particle", "none" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liteMode=false;
		initViews();
		loadSettings();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.desk_setting_thumbeffect_preview_view);
		gridView = (GridView) findViewById(R.id.gridview);

		TextView tv = (TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title);
		tv.setText(R.string.thumb_effect);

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
		// 隐藏随机自定义
		customRandomEffectItem.setVisibility(View.GONE);
	}

	/**
	 * Keyed by grid position, not by effect value: true marks a tile as ticked for random mode.
	 * Filled in loadSettings and in the random branch of handleSettingChange.
	 */
	Map checkedItems = new HashMap();
	/**
	 * Grid positions whose effect appears in the saved custom random list; this code only ever
	 * stores true here.
	 */
	Map randomChecked = new HashMap();

	@Override
	protected void loadSettings() {
		preferenceCenter = LauncherApplication.getSettingsManager();
		effectSettings = preferenceCenter.getSettings();

		currentEffect = effectSettings.getThumbEffect();
		// selectedIndex starts as the raw stored value, and the loop below replaces it with the
		// grid position whose value string matches. If nothing matches, the raw value survives,
		// which is how the stored -101 reaches the random check further down.
		selectedIndex = currentEffect;

		int[] icons = { R.drawable.thumb_effect_spark, R.drawable.thumb_effect_fire,
				R.drawable.thumb_effect_fireflies, R.drawable.thumb_effect_snow,
				R.drawable.thumb_effect_star, R.drawable.thumb_effect_none, };
		resources = getApplicationContext().getResources();
		effectTypeNames = resources.getStringArray(R.array.thumb_effect_type);
		effectValues = resources.getStringArray(R.array.thumb_effect_type_value);
		effectScales = resources.getStringArray(R.array.thumb_effect_setting_scale);
		if (currentEffect == -200) { // 自定义随机
			// 底部按钮显示
			okButton.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);
		}
		gridView.setOnItemClickListener(this);

		for (int i = 0; i < effectValues.length; i++) {

			// Integer.valueOf throws if a thumb_effect_type_value entry is not a whole number.
			int effectType = Integer.valueOf(effectValues[i]);
			if (currentEffect == effectType) {

				selectedIndex = i;
			}
		}

		effectItems = new ArrayList();
		// One item per icon, paired with the name at the same index, so thumb_effect_type must
		// hold at least six entries.
		for (int i = 0; i < icons.length; i++) {
			EffectItem appsItem = new EffectItem(icons[i], effectTypeNames[i]);
			effectItems.add(appsItem);
		}

		if (FeatureFlags.debug) {
		}
		// The last argument is true when the "floating" item was purchased or the app is the full
		// version.
		adapter = new ThumbEffectAdapter(this, this,
				LauncherHelper.hasPurchased("floating")|| LauncherHelper.isFullVersion(getApplicationContext()));
		adapter.setItems(effectItems);
		gridView.setAdapter(adapter);
		if (selectedIndex == -101) { // 随机
			boolean canSetAllTrue = LauncherHelper.isAllUnlocked();
			for (int i = 0; i < gridView.getCount(); i++) {
				EffectItem appItem = (EffectItem) adapter.getItem(i);

				// When FeatureFlags.debug is false this condition is always true, so every tile is
				// ticked. In debug builds only purchased tiles are ticked, unless everything is
				// unlocked.
				if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug) {
					checkedItems.put(i, true);
				} else {
					checkedItems.put(i, false);
				}

			}
			randomEffectItem.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.desk_setting_dialog_singleormulti_cancel_btn:
			finish();
			break;

		}
	}

	@Override
	public boolean handleSettingChange(DeskSettingItemBaseView settingItem,
			Object valueObj) {
		switch (settingItem.getId()) {

		case R.id.random_effect:

			boolean checked = (Boolean) valueObj;

			// The OK button and its divider are hidden whichever way the random box turns.
			okButton.setVisibility(View.GONE);
			buttonLine.setVisibility(View.GONE);

			if (checked&& gridView!=null) {
				boolean canSetAllTrue = LauncherHelper.isAllUnlocked();
				for (int i = 0; i < gridView.getCount(); i++) {
					EffectItem appItem = (EffectItem) adapter
							.getItem(i);

					
					if (appItem.purchased || canSetAllTrue || !FeatureFlags.debug) {
						checkedItems.put(i, true);
					} else {
						checkedItems.put(i, false);
					}

				}
			} else {
				for (int i = 0; i < gridView.getCount(); i++) {
					checkedItems.clear();
				}

			}
			adapter.notifyDataSetChanged();
			// 随机
			if (checked) {
				// Only checking the box saves and leaves: -101 is stored, also put in the result
				// under "effect_icon_type", and the activity finishes. Unchecking keeps the screen
				// open.
				effectSettings.setThumbEffect(-101, true);
				Intent resultIntent = new Intent();
				resultIntent.putExtra("effect_icon_type", -101);
				setResult(RESULT_OK, resultIntent);
				finish();
			}
			break;

		case R.id.custom_random_effect: // 自定义随机

			boolean customCheck = (Boolean) valueObj;
			if (customCheck) {
				currentEffect = -200;
				customRandomEffectItem.setChecked(customCheck);
				randomEffectItem.setChecked(false);
				okButton.setVisibility(View.VISIBLE);
				buttonLine.setVisibility(View.VISIBLE);

				// Saved custom effect values are mapped back to grid positions. For example, if
				// the saved list is {3} and effectValues[2] is "3", customEffectMap gets 2 -> 3
				// and randomChecked later gets 2 -> true.
				int[] checkEffects = effectSettings.getCustomRandomEffects();
				// 选中自定义随机前先记录已经选择的特效
				for (int i = 0; i < effectValues.length; i++) {
					for (int j = 0; j < checkEffects.length; j++) {
						if (checkEffects[j] == Integer.valueOf(effectValues[i])) {
							customEffectMap.put(i, checkEffects[j]);
						}
					}
					int effectType = Integer.valueOf(effectValues[i]);
					if (currentEffect == effectType) {

						selectedIndex = i;
					}
				}

				// currentEffect was set to -200 at the top of this branch, so this block always
				// runs here.
				if (currentEffect == -200) {
					for (int i = 0; i < gridView.getCount(); i++) {
						if (customEffectMap.containsKey(i)) {
							randomChecked.put(i, true);
						}
					}
				}

				adapter.notifyDataSetChanged();
			} else {
				// Unchecking falls back to the value from getLastThumbEffect and hides the OK
				// button and divider again.
				currentEffect = effectSettings.getLastThumbEffect();
				okButton.setVisibility(View.GONE);
				buttonLine.setVisibility(View.GONE);
			}

			break;
		}

		// Both branches still pass the change on to the base class.
		return super.handleSettingChange(settingItem, valueObj);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Runnable runnable = new ThumbEffectSelectRunnable(this, position);
		// Purchased tiles apply at once. Other tiles hand the same runnable to
		// PackageLauncher.runOrDelay under the "floating" key.
		if (((EffectItem) adapter.getItem(position)).purchased ) {
			runnable.run();
		} else {
			//检查权限
			PackageLauncher.runOrDelay(this, runnable, 0, "floating");
		}

	}

}
