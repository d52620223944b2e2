/*
 * Lets the user choose the desktop icon effect from a grid of preview images, or pick random mode,
 * and returns the choice to the caller in the "effect_iconmenu_type" extra. onCreate calls
 * initViews, which binds the views and hides the custom-random checkbox, then loadSettings reads
 * the stored effect and random set from the desktop prefs, builds the seven grid items and marks
 * enabled and selected cells. Grid clicks go through onItemClick, checkbox changes through
 * handleSettingChange, and the OK button in onClick saves the custom set under effect -200.
 * enabledMap and selectedMap are keyed by grid position, which is also the index into
 * effectValueStrings and entries.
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
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemBaseView;
import com.elrilia.nextlauncher.preference.view.DeskSettingItemCheckBoxView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EffectPreviewIconActivity extends DeskSettingBaseActivity implements AdapterView.OnItemClickListener {

        private DeskSettingItemCheckBoxView randomCheckBox, customRandomCheckBox;
        EffectPrefs effectManager;
        private DeskButton cancelButton, okButton;
        private GridView gridView;
        private List items;
        int selectedIndex;
        int currentEffect = 0;
        private ImageView buttonLine;
        /**
         * Grid position to Boolean; filled only in random mode and emptied when random mode is
         * turned off.
         */
        Map enabledMap = new HashMap();
        /**
         * Grid position to true for each effect in the custom set; the OK button turns the true
         * entries into effect values.
         */
        Map selectedMap = new HashMap();
        /**
         * Grid position to effect value for each stored random effect found among
         * effectValueStrings.
         */
        private Map effectMap = new HashMap();
        EffectPreviewIconAdapter adapter;
        Resources resources;
        String[] entries;
        
        /**
         * Kept as strings and parsed at each comparison, so a non-numeric entry throws
         * NumberFormatException at that point rather than at load.
         */
        String [] effectValueStrings;
        private PrefManager settingsManager;  
        
        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                liteMode = false;
                // initViews must run before loadSettings, which uses the buttons, divider,
                // checkboxes and grid that initViews looks up.
                initViews();
                loadSettings();
        }

        @Override
        protected void initViews() {
                setContentView(R.layout.desk_setting_effect_preview_view);
                gridView = (GridView) findViewById(R.id.gridview);
                ((TextView) findViewById(R.id.desk_setting_dialog_singleormulti_title)).setText(R.string.icon_effect);
                randomCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.random_effect);
                customRandomCheckBox = (DeskSettingItemCheckBoxView) findViewById(R.id.custom_random_effect);
                randomCheckBox.setSettingChangeListener(this);
                customRandomCheckBox.setSettingChangeListener(this);
                okButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_ok_btn);
                buttonLine = (ImageView) findViewById(R.id.desk_setting_dialog_singleormulti_btn_line);
                cancelButton = (DeskButton) findViewById(R.id.desk_setting_dialog_singleormulti_cancel_btn);
                okButton.setOnClickListener(this);
                cancelButton.setOnClickListener(this);
                // The custom-random checkbox is hidden here, though loadSettings still sets its
                // state and handleSettingChange still handles its changes.
                customRandomCheckBox.setVisibility(View.GONE);
               
 
        }

        
       
        
        @Override
        protected void loadSettings() {
                // 回显已选中效果
        	settingsManager = LauncherApplication.getSettingsManager();
                effectManager = settingsManager.getDesktopPrefs();
                currentEffect = effectManager.getIconEffect();
                // Starts as the stored value, so if no entry value equals it, selectedIndex keeps
                // that value; a stored -1 therefore leads to the random branch below, unless an
                // entry value is -1.
                selectedIndex = currentEffect;
                resources = getApplicationContext().getResources();
                entries = resources.getStringArray(R.array.icon_effect_type);
                effectValueStrings = resources.getStringArray(R.array.icon_effect_type_value);
                int[] entryValues = new int[] { R.drawable.effect_icon_default, R.drawable.effect_icon_jellyshake_updown, R.drawable.effect_icon_jellyshake_leftright, R.drawable.effect_icon_enlarge,
                                R.drawable.effect_icon_halo, R.drawable.effect_icon_elasticity,R.drawable.effect_icon_none };
                
                // -200 marks custom random mode, the only mode in which loadSettings shows the OK
                // button and its divider.
                if (currentEffect == -200) {
                        okButton.setVisibility(View.VISIBLE);
            buttonLine.setVisibility(View.VISIBLE);
                }

                gridView.setOnItemClickListener(this);
                final int[] randomEffect = effectManager.getRandomIconEffects();
                // For each grid index whose value is in the stored random set, effectMap gets
                // index → value; e.g. with values "0", "2", "4" and a set {4}, effectMap becomes
                // {2 → 4}. Unlike the app drawer screen there is no fallback to all effects when
                // nothing matches.
                for (int i = 0; i < effectValueStrings.length; i++) {
                	 for (int j = 0; j < randomEffect.length; j++) {
                         if (randomEffect[j] == Integer.valueOf(effectValueStrings[i])) {
                                 effectMap.put(i, randomEffect[j]);
                         }
                 }
                        if (currentEffect == Integer.valueOf(effectValueStrings[i])) {
                                selectedIndex = i;
                        }
                }
                items = new ArrayList();
                // entries must have at least seven items, one per drawable, or this loop throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i < entryValues.length; i++) {
                        EffectItem item = new EffectItem(entryValues[i], entries[i]);
                        items.add(item);
                }

     
                // Only in debug builds is the item list passed to fillResourceList, with 1 as the
                // last argument.
                if (FeatureFlags.debug) {
                        @SuppressWarnings("unchecked")
                        final List<EffectItem> preferenceGroups = (List<EffectItem>) items;
                        LauncherHelper.fillResourceList(resources, preferenceGroups, 1);
                }
                // The last argument is true when the "icon_click" key is valid or isSupported
                // returns true.
                adapter = new EffectPreviewIconAdapter(this, this, LauncherHelper.isValidKey("icon_click") || LauncherHelper.isSupported(getApplicationContext()));
                adapter.setItems(items);
                gridView.setAdapter(adapter);
                
                if (selectedIndex == -1) {
                        final boolean packb = LauncherHelper.isEnabled();
                        // The "none" preview cell is always disabled in random mode; any other
                        // cell is enabled if its item is enabled, LauncherHelper.isEnabled() is
                        // true, or the build is not a debug build. Unlike the click path, the
                        // "icon_click" key plays no part here.
                        for (int i = 0; i < gridView.getCount(); i++) {
                                EffectItem efit = (EffectItem) adapter.getItem(i);
                                if (efit.iconId == R.drawable.effect_icon_none) {
                                        enabledMap.put(i, false);
                                } else {
                                        if (efit.enabled || packb || !FeatureFlags.debug) {
                                                enabledMap.put(i, true);
                                        } else {
                                                enabledMap.put(i, false);
                                        }
                                }
                        }
                        randomCheckBox.setChecked(true);
                }

                // In custom mode each index present in effectMap is preselected; indices at or
                // beyond the grid count are skipped.
                if (currentEffect == -200) {

                        for (int i = 0; i < gridView.getCount(); i++) {
                                if (effectMap.containsKey(i)) {
                                        selectedMap.put(i, true);
                                }
                        }



                        customRandomCheckBox.setChecked(true);
                }

        }

        @Override
        public void onClick(View v) {
                super.onClick(v);
                int id = v.getId();
                switch (id) {
                case R.id.desk_setting_dialog_singleormulti_ok_btn:
                	List customList = new ArrayList();
                        if (selectedMap != null) {
                              
                    
                                Set<Map.Entry<Integer, Boolean>> entrys = selectedMap.entrySet();
                                for (Map.Entry<Integer, Boolean> entry : entrys) {
                                        Integer mapKey = entry.getKey();
                                        Boolean effect = entry.getValue();
                                        if (effect) {
                                        	// mapKey indexes effectValueStrings directly, so
                                        	// selectedMap keys must stay within the grid positions
                                        	// built in loadSettings.
                                        	customList.add(Integer.parseInt(effectValueStrings[mapKey]));
                                        }

                                }

                        }
                        // Nothing selected shows a toast and leaves the screen open with nothing
                        // saved.
                        if (customList.isEmpty()) {
                                Toast.makeText(this, R.string.toast_msg_noeffect_select, Toast.LENGTH_SHORT).show();
                                return;
                        } else {
                                // The order of values follows the HashMap iteration of
                                // selectedMap, not grid order.
                                final int[] effects = new int[customList.size()];
                                for (int i = 0; i < effects.length; i++) {
                                        effects[i] = (Integer) customList.get(i);
                                }
                                adapter.notifyDataSetChanged();
                                // The set is kept in the list loadSettings reads back; the caller
                                // reads the choice from effect_iconmenu_type.
                                effectManager.iconMenuEffectorRandomItems = effects;
                                effectManager.setIconEffect(-200, true);
                                customList.clear();
                                Intent result = new Intent();
                                result.putExtra("effect_iconmenu_type", -200);
                                setResult(RESULT_OK, result);
                                finish();
                        }
                        break;

                // Closes without calling setResult here.
                case R.id.desk_setting_dialog_singleormulti_cancel_btn:
                        finish();
                        break;

                default:
                        break;
                }
        }

   

        @Override
        public boolean handleSettingChange(DeskSettingItemBaseView item, Object oldValue) {
                final int id = item.getId();
                switch (id) {
                case R.id.random_effect:
                        // Checking it stores -1, returns it as effect_iconmenu_type and closes the
                        // screen; unchecking keeps the screen open.
                        boolean value = (Boolean) oldValue;
              
                        // Any change of the random checkbox hides the OK button and its divider;
                        // unlike the app drawer screen, the custom checkbox is left as it is.
                        okButton.setVisibility(View.GONE);
                        buttonLine.setVisibility(View.GONE);
                        if (value && gridView != null) {
                                /**
                                 * 计算相应Item到底是否enable
                                 */
                                final boolean packb = LauncherHelper.isEnabled();
                                for (int i = 0; i < gridView.getCount(); i++) {
                                        EffectItem efit = (EffectItem) adapter.getItem(i);
                                        if (efit.iconId == R.drawable.effect_icon_none) {
                                                enabledMap.put(i, false);
                                        } else {
                                                if (efit.enabled || packb || !FeatureFlags.debug) {
                                                        enabledMap.put(i, true);
                                                } else {
                                                        enabledMap.put(i, false);
                                                }
                                        }
                                }
                        } else {
                                // Unchecking empties enabledMap regardless of grid size.
                                for (int i = 0; i < gridView.getCount(); i++) {
                                        enabledMap.clear();
                                }
                        }
                        adapter.notifyDataSetChanged();
                       

                        if (value) {
                                effectManager.setIconEffect(-1, true);
                                Intent requestedResult = new Intent();
                                requestedResult.putExtra("effect_iconmenu_type", -1);
                                setResult(RESULT_OK, requestedResult);
                                finish();
                        }
                        break;
                case R.id.custom_random_effect:
                        boolean vl = (Boolean) oldValue;
                        // Checking switches to -200 and reloads the stored set into effectMap and
                        // selectedMap; both maps are only added to here, never cleared, so earlier
                        // marks remain.
                        if (vl) {
                                currentEffect = -200;
                                customRandomCheckBox.setChecked(vl);
                                randomCheckBox.setChecked(false);
                                okButton.setVisibility(View.VISIBLE);
                                buttonLine.setVisibility(View.VISIBLE);       
                                
                                
                                
                                // 回显 已勾哪些选项
                                final int[] randomEffect = effectManager.getRandomIconEffects();
                                for (int i = 0; i < effectValueStrings.length; i++) {
                                	for (int j = 0; j < randomEffect.length; j++) {
                                        if (randomEffect[j] == Integer.valueOf(effectValueStrings[i])) {
                                                effectMap.put(i, randomEffect[j]);
                                        }
                                }
                                        // currentEffect is -200 at this point, so selectedIndex
                                        // changes only if an entry value is -200.
                                        if (currentEffect == Integer.valueOf(effectValueStrings[i])) {
                                                selectedIndex = i;
                                        }
                                }
                                if (currentEffect == -200) {
                                        for (int i = 0; i < gridView.getCount(); i++) {
                                                if (effectMap.containsKey(i)) {
                                                        selectedMap.put(i, true);
                                                }
                                        }

                                }
                                adapter.notifyDataSetChanged();
                        } else {
                                // Unchecking reads getStoredIconEffect, not getIconEffect as
                                // loadSettings does, and does not refresh the adapter; selectedMap
                                // keeps its entries.
                                currentEffect = effectManager.getStoredIconEffect();
                                okButton.setVisibility(View.GONE);
                                buttonLine.setVisibility(View.GONE);
                        }
                        
                        break;
                default:
                        break;

                }
                // Returns whatever the base class returns, for every id.
                return super.handleSettingChange(item, oldValue);
        }



        @Override
        public void onItemClick(AdapterView adapterView, View view, int position, long posistion) {
                // Enabled items apply at once; others are passed to PackageLauncher.runOrDelay
                // with 0 and the "icon_click" key instead of running here.
                final Runnable runnable = new IconPreviewSelectRunnable(this, position);
                final EffectItem effectItem = (EffectItem) adapter.getItem(position);
                if (effectItem.enabled) {
                        runnable.run();
                } else {
                        PackageLauncher.runOrDelay(this, runnable, 0, "icon_click");
                }

        }
}
