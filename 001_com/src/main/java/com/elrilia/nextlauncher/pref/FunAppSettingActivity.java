/*
 * Shows the app drawer settings screen and keeps its grid size, looping, vertical effect and icon
 * effect widgets in step with the shared app drawer settings object. onCreate inflates the
 * preference layout, looks up the widgets and registers this activity as their change listener. It
 * then copies the current values in through syncPreferences. onPreferenceChange mirrors each user
 * change into its widget and writes it to the settings object. Choosing icon effect -2 opens a
 * multi-choice dialog whose check state lives in effectChecked: loadEffectChecks fills it before
 * the dialog is built, the dialog edits it, and collectEffectChecks turns it into the saved custom
 * list on OK.
 */
package com.elrilia.nextlauncher.pref;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

public class FunAppSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

    private ListPreference gridSizePref;
    private CheckBoxPreference loopingPref;
    private CheckBoxPreference updownEffectPref;
    private CheckBoxPreference enableEffectPref;
    private CheckBoxPreference extraTogglePref;
    ListPreference iconEffectPref;

    /**
     * Settings object read by syncPreferences and written by onPreferenceChange and the dialog
     * callbacks.
     */
    com.elrilia.nextlauncher.pref.settings.AppDrawerSettings appFuncConfig;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first, because until then findPreference finds nothing and
        // the listener calls below would fail on null.
        addPreferencesFromResource(R.xml.function_menu_setting);
        appFuncConfig = LauncherApplication.getSettingsManager().getAppDrawerSettings();
        gridSizePref = (ListPreference) findPreference(getString(R.string.key_pref_appfun_grid_size_title));
        gridSizePref.setOnPreferenceChangeListener(this);

        loopingPref = (CheckBoxPreference) this.findPreference(getString(R.string.key_appfunc_looping));
        loopingPref.setOnPreferenceChangeListener(this);

        updownEffectPref = (CheckBoxPreference) this.findPreference(getString(R.string.key_appfunc_updown_effect));
        updownEffectPref.setOnPreferenceChangeListener(this);

        iconEffectPref = (ListPreference) this.findPreference(getString(R.string.key_func_app_icon_effect_setting));
        iconEffectPref.setOnPreferenceChangeListener(this);

        // Runs after the lookups. Setting values in code with setValue or setChecked does not fire
        // the change listeners, so syncing writes nothing back to the settings.
        syncPreferences();
    }

    private void syncPreferences() {
        // Grid mode is kept per orientation, so the current screen orientation picks which value
        // is shown.
        setListValue(gridSizePref, String.valueOf(appFuncConfig.getGridMode(getResources().getConfiguration().orientation)));
        setCheckBoxValue(loopingPref, appFuncConfig.isLooping());
        setCheckBoxValue(updownEffectPref, appFuncConfig.isVerticalEffect());
        String effectValue = String.valueOf(appFuncConfig.getIconEffect());
        setListValue(iconEffectPref, effectValue);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String numColStr = newValue.toString();
        if (preference.equals(gridSizePref)) {
            int gridSize = Integer.parseInt(numColStr);
            setListValue((ListPreference) preference, numColStr);
            appFuncConfig.setGridMode(gridSize, getResources().getConfiguration().orientation);

            // Mode 1 also sets the grid size to (4, 4) and mode 2 sets it to (5, 4); any other
            // mode changes only the stored grid mode.
            if (gridSize == 1) {
                appFuncConfig.setGridSize(4, 4);
            }

            if (gridSize == 2) {
                appFuncConfig.setGridSize(5, 4);
            }

        } else if (preference.equals(iconEffectPref)) {
            final int effectValue = Integer.parseInt(numColStr);
            // Captured before the list changes. Because this method returns true, the list then
            // takes -2, and every dialog exit except a confirmed selection puts preValue back.
            final String preValue = ((ListPreference) preference).getValue();
            // -2 selects the custom effect combination
            if (Integer.valueOf(numColStr) == -2) {
                loadEffectChecks();
                final String[] gridEffects = getResources().getStringArray(R.array.func_app_icon_effect_entris);
                // The first three list entries are left out, so choice i is entry i + 3. For
                // example, a list of 8 entries gives 5 choices, matching the slots of
                // effectChecked.
                String[] choices = new String[gridEffects.length - 3];
                for (int i = 0; i < choices.length; i++) {
                    choices[i] = gridEffects[i + 3];
                }

                // setMultiChoiceItems shows effectChecked as the initial state and the click
                // listener writes into that same array, so loadEffectChecks must run first.
                AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_custom_effect)
                        .setMultiChoiceItems(choices, effectChecked, new DialogInterface.OnMultiChoiceClickListener() {

                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                effectChecked[which] = isChecked;
                            }

                        }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // OK with nothing checked is treated like cancel: the list reverts
                                // and no setting is written.
                                boolean hasChecked = false;
                                for (int i = 0; i < effectChecked.length; i++) {
                                    if (effectChecked[i]) {
                                        hasChecked = true;
                                        break;
                                    }
                                }

                                if (hasChecked) {
                                    // The custom list is stored on the settings field before
                                    // effect -2 is saved with setAppIconEffect.
                                    appFuncConfig.customIconEffects = collectEffectChecks();
                                    setListValue(iconEffectPref, numColStr);
                                    appFuncConfig.setAppIconEffect(effectValue, true);
                                } else {
                                    setListValue(iconEffectPref, preValue);
                                }
                            }
                        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // The cancel button and dismissing the dialog, by back or by
                                // touching outside, both only restore the previous list value.
                                setListValue(iconEffectPref, preValue);
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setListValue(iconEffectPref, preValue);
                            }
                        }).create();
                dialog.setInverseBackgroundForced(true);
                dialog.show();
            } else {
                // Any other effect value is applied at once without a dialog.
                setListValue(iconEffectPref, newValue.toString());
                int type = Integer.parseInt(newValue.toString());
                appFuncConfig.setAppIconEffect(type, true);
            }

        } else if (preference.equals(enableEffectPref)) {
            int status = com.elrilia.nextlauncher.pref.config.SettingParser.parseValue(numColStr);
            setCheckBoxValue(enableEffectPref, (1 == status));
            Boolean enabledEffect = (Boolean) newValue;
            appFuncConfig.setUpDownEffectEnabled(enabledEffect.booleanValue(), true);
        } else if (preference.equals(extraTogglePref)) {

        }

        // Check boxes are matched by reference in separate ifs after the chain. Their newValue
        // arrives as a Boolean, so the cast holds.
        if (preference == loopingPref) {
            Boolean isLooping = (Boolean) newValue;
            setCheckBoxValue(loopingPref, isLooping.booleanValue());
            appFuncConfig.setLooping(isLooping.booleanValue(), true);
        }

        if (preference == updownEffectPref) {
            Boolean udEffect = (Boolean) newValue;
            setCheckBoxValue(updownEffectPref, udEffect.booleanValue());
            appFuncConfig.setVerticalEffect(udEffect.booleanValue(), true);
        }

        // Returning true lets the framework accept newValue and persist it for the preference.
        return true;
    }

    /**
     * One slot per list entry from index 3 on, rebuilt by loadEffectChecks each time the custom
     * dialog opens.
     */
    boolean[] effectChecked;

    private void loadEffectChecks() {
        String[] effects = getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
        int[] effectSetting = appFuncConfig.customIconEffects;
        // Sized to the entry values minus the first three; every slot is cleared before the saved
        // effects mark their slots.
        effectChecked = new boolean[effects.length - 3];

        for (int i = 0; i < effectChecked.length; i++) {
            effectChecked[i] = false;
        }
        // Each saved effect marks the slot of the first entry value, from index 3 on, that equals
        // it. Saved values absent from the list mark nothing, and duplicates mark the same slot.
        // Example: if the entry value at index 4 equals a saved effect, slot 1 is set.
        for (int j = 0; j < effectSetting.length; j++) {
            for (int i = 3; i < effects.length; i++) {
                if (Integer.valueOf(effects[i]) == effectSetting[j]) {
                    effectChecked[i - 3] = true;
                    break;
                }
            }
        }
    }

    /**
     * Builds the custom effect list from the dialog's check state. Slot i maps to entry value i + 3.
     */
    private int[] collectEffectChecks() {
        String[] effects = getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
        // Works in two passes: it counts the checked slots to size the array, then fills it in
        // list order, not in the order the boxes were checked. With slots [true, false, true], the
        // result holds the values of entries 3 and 5.
        int count = 0;
        for (int i = 0; i < effectChecked.length; i++) {
            if (effectChecked[i]) {
                count++;
            }
        }
        int[] result = new int[count];
        int k = 0;
        for (int i = 0; i < effectChecked.length; i++) {
            if (effectChecked[i]) {
                result[k++] = Integer.parseInt(effects[i + 3]);
            }
        }
        return result;
    }

    private void setListValue(ListPreference lp, String value) {
        lp.setValue(value);
        // The summary shows the label that matches the new value. getEntry returns null when the
        // value is not among the entry values, which leaves the summary empty.
        lp.setSummary(lp.getEntry());
    }

    private void setCheckBoxValue(CheckBoxPreference cp, boolean value) {
        cp.setChecked(value);
    }
}
