/*
 * Lets the user choose the icon-menu effect from a grid of previews, with a random checkbox and a
 * custom-random mode that picks several effects. loadSettings reads the saved effect from
 * EffectPrefs and maps saved values to grid positions through the icon_menu_effect_value array. It
 * then fills enabledMap and selectedMap, both keyed by grid position, for the adapter to draw.
 * Checking random saves -100 and closes at once, while custom mode shows the OK button, which
 * saves the picked positions as effect values plus type -2. Grid taps run
 * EffectIconMenuItemClickTask directly for free items and through LiteDialogHelper otherwise.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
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

public class EffectPreviewIconMenuActivity extends DeskSettingBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Saved effect value: -2 means custom random, -100 means random, anything else is a value from
	 * valueStrings.
	 */
	int currentType;
	/**
	 * Grid position of the saved effect, or the raw saved value when no entry of valueStrings
	 * matches it.
	 */
	int selectedIndex;
	com.elrilia.nextlauncher.pref.settings.EffectPrefs effectPrefs;
	private com.elrilia.nextlauncher.pref.PrefManager prefManager;
	EffectPreviewIconMenuAdapter adapter;

	private GridView gridView;

	private DeskSettingItemCheckBoxView randomEffectItem;
	private DeskSettingItemCheckBoxView customRandomEffectItem;

	private List items;
	Resources resources;

	String[] typeLabels;
	String[] valueStrings;

	private DeskButton cancelButton;
	private DeskButton okButton;
	private ImageView btnLine;
	/**
	 * Grid position to enabled flag, filled while random mode is on.
	 */
	Map enabledMap = new HashMap();
	/**
	 * Grid position to picked flag in custom mode; the OK button turns the true entries into
	 * effect values.
	 */
	Map selectedMap = new HashMap();
	/**
	 * Grid position to the saved random effect value found at that position.
	 */
	private Map effectMap = new HashMap();

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		liteMode = false;
		initViews();
		loadSettings();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.desk_setting_effect_preview_view);

		gridView = (GridView) findViewById(R.id.gridview);
		TextView title = (TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title);
		title.setText(R.string.icon_menu_effect);

		randomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
		customRandomEffectItem = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
		randomEffectItem.setOnSettingChangeListener(this);
		customRandomEffectItem.setOnSettingChangeListener(this);

		okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
		btnLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
		cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// hide custom effect
		customRandomEffectItem.setVisibility(View.GONE);
	}

	@Override
	protected void loadSettings() {

		prefManager = LauncherApplication.getSettingsManager();
		effectPrefs = prefManager.getDesktopPrefs();
		currentType = effectPrefs.getIconMenuEffect();
		selectedIndex = currentType;
		resources = getApplicationContext().getResources();
		typeLabels = resources.getStringArray(R.array.icon_menu_effect_type);
		valueStrings = resources.getStringArray(R.array.icon_menu_effect_value);
		// Exactly five previews; the loop below reads typeLabels[i] for each one, so the label
		// array needs at least five entries.
		int[] previews = new int[] { R.drawable.effect_iconmenu_default, R.drawable.effect_iconmenu_spring,
				R.drawable.effect_iconmenu_ripple, R.drawable.effect_iconmenu_bubble, R.drawable.effect_iconmenu_track };
		// if effect index is -2, show custom ok button
		if (currentType == -2) {
			okButton.setVisibility(View.VISIBLE);
			btnLine.setVisibility(View.VISIBLE);
		}
		gridView.setOnItemClickListener(this);
		int[] effects = effectPrefs.getRandomIconEffects();
		int np = valueStrings.length;
		// Example: valueStrings {"0","1","2"} with saved random effects {2,0} gives effectMap
		// {0:0, 2:2}. Integer.valueOf throws NumberFormatException on a non-numeric entry.
		for (int j = 0; j < np; j++) {
			for (int n = 0; n < effects.length; n++) {
				if (effects[n] == Integer.valueOf(valueStrings[j])) {
					effectMap.put(j, effects[n]);
				}
			}
			if (currentType == Integer.valueOf(valueStrings[j])) {
				selectedIndex = j;
			}
		}
		items = new ArrayList();
		int pl = previews.length;
		for (int i = 0; i < pl; i++) {
			EffectItem item = new EffectItem(previews[i], typeLabels[i]);
			items.add(item);
		}

		// Runs before setItems, so anything fillResourceList adds to items reaches the adapter.
		if (LiteConfig.debug) {
			com.elrilia.nextlauncher.lite.LiteUtils.fillResourceList(resources, items, 2);
		}

		// The adapter's flag is true when the "icon_click" key is valid or the device is supported
		// by LiteUtils.
		boolean show = com.elrilia.nextlauncher.lite.LiteUtils.isValidKey("icon_click")
				|| com.elrilia.nextlauncher.lite.LiteUtils.isSupported(getApplicationContext());
		adapter = new EffectPreviewIconMenuAdapter(this, this, show);

		adapter.setItems(items);
		gridView.setAdapter(adapter);

		// True only when currentType was -100 and no entry of valueStrings equals it, since a
		// match would have replaced selectedIndex with its position.
		if (selectedIndex == -100) {
			boolean isValid = com.elrilia.nextlauncher.lite.LiteUtils.isEnabled();
			// Every position is enabled, except a non-free item when LiteUtils is not enabled and
			// LiteConfig.debug is on.
			for (int i = 0; i < gridView.getCount(); i++) {
				EffectItem item = (EffectItem) adapter.getItem(i);
				if (!item.free && !isValid && LiteConfig.debug) {
					enabledMap.put(i, false);
				} else {
					enabledMap.put(i, true);
				}
			}
			randomEffectItem.setChecked(true);
		}
		if (currentType == -2) {

			// Only positions found in effectMap get a true entry; the others get no entry at all.
			for (int i = 0; i < gridView.getCount(); i++) {
				if (effectMap.containsKey(i)) {
					selectedMap.put(i, true);
				}
			}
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

				// selectedMap keys are positions, so each true entry is converted through
				// valueStrings. For example, {1:true, 3:false} yields just the value of
				// valueStrings[1], and HashMap iteration order decides the array order.
				List selectItems = new ArrayList();
				if (selectedMap != null) {
					Iterator iter = selectedMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						Integer key = (Integer) entry.getKey();
						Boolean val = (Boolean) entry.getValue();
						if (val) {
							selectItems.add(Integer.parseInt(valueStrings[key.intValue()]));
						}
					}
				}

				// With nothing picked, a toast is shown and the screen stays open so the user can
				// pick.
				if (selectItems.isEmpty()) {
					Toast.makeText(this, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
				} else {
					int[] seleted = new int[selectItems.size()];
					int n = seleted.length;
					for (int i = 0; i < n; i++) {
						seleted[i] = (Integer) selectItems.get(i);
					}
					adapter.notifyDataSetChanged();
					// The set goes to the list loadSettings reads back; the custom type is saved
					// and also returned to the caller in the effect_iconmenu_type extra.
					effectPrefs.iconMenuEffectorRandomItems = seleted;
					effectPrefs.setIconMenuEffect(-2, true);
					selectItems.clear();
					Intent intent = new Intent();
					intent.putExtra("effect_iconmenu_type", -2);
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
				// Checking it saves -100, sets the result and finishes. Unchecking only empties
				// enabledMap and keeps the screen open.
				boolean checked = (Boolean) newValue;
				okButton.setVisibility(View.GONE);
				btnLine.setVisibility(View.GONE);
				// Random mode enables items by the same rule loadSettings uses for a saved -100.
				if (checked && gridView != null) {
					boolean isValid = com.elrilia.nextlauncher.lite.LiteUtils.isEnabled();
					for (int i = 0; i < gridView.getCount(); i++) {
						EffectItem item = (EffectItem) adapter.getItem(i);
						if (!item.free && !isValid && LiteConfig.debug) {
							enabledMap.put(i, false);
						} else {
							enabledMap.put(i, true);
						}
					}
				} else {
					for (int i = 0; i < gridView.getCount(); i++) {
						enabledMap.clear();
					}
				}

				adapter.notifyDataSetChanged();
				if (checked) {
					effectPrefs.setIconMenuEffect(-100, true);
					Intent intent = new Intent();
					intent.putExtra("effect_iconmenu_type", -100);
					setResult(RESULT_OK, intent);

					finish();
				}
				break;
			case R.id.custom_random_effect :
				checked = (Boolean) newValue;
				if (checked) {
					currentType = -2;
					customRandomEffectItem.setChecked(checked);
					randomEffectItem.setChecked(false);

					okButton.setVisibility(View.VISIBLE);
					btnLine.setVisibility(View.VISIBLE);

					// select items before
					int[] effects = effectPrefs.getRandomIconEffects();
					int np = valueStrings.length;
					for (int j = 0; j < np; j++) {
						for (int n = 0; n < effects.length; n++) {
							if (effects[n] == Integer.valueOf(valueStrings[j])) {
								effectMap.put(j, effects[n]);
							}
						}
						if (currentType == Integer.valueOf(valueStrings[j])) {
							selectedIndex = j;
						}
					}

					if (currentType == -2) {

						for (int i = 0; i < gridView.getCount(); i++) {
							if (effectMap.containsKey(i)) {
								selectedMap.put(i, true);
							}
						}
					}

					adapter.notifyDataSetChanged();

				} else {
					// Unchecking falls back to the saved type and hides OK, but leaves selectedMap
					// as it was.
					currentType = effectPrefs.getIconMenuEffect();
					okButton.setVisibility(View.GONE);
					btnLine.setVisibility(View.GONE);

				}
				break;
			default :
				break;
		}
		return super.handleSettingChange(view, newValue);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
		// The task is built up front; free items run it immediately on this thread, and others
		// pass it to runOrDelay under the "icon_click" key.
		Runnable r = new EffectIconMenuItemClickTask(this, position);

		final EffectItem item = (EffectItem) adapter.getItem(position);
		if (item.free) {
			r.run();
		} else {
			LiteDialogHelper.runOrDelay(EffectPreviewIconMenuActivity.this, r, 0, "icon_click");
		}
	}
}
