/*
 * Edits three effect choices. The desktop transition and icon menu effect are stored in the
 * desktop EffectPrefs, and the app icon effect in the AppDrawerSettings, both from the settings
 * manager. onCreate writes the stored integers into the lists as strings, so each summary shows
 * the matching entry label. Choosing -2 for a desktop or icon effect opens a multi-choice dialog
 * built from the list entries after the first three, with check states loaded from the stored
 * custom effects. Its listener classes receive the previous value so a cancel can restore it. Any
 * other choice is saved at once.
 */
package com.elrilia.nextlauncher.pref;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;

/**
 * 效果设置
 * 
 * 
 */
public class EffectsSettingActivity extends PreferenceActivity implements OnPreferenceChangeListener {
	/** 桌面动画 */
	ListPreference desktopTransitionPref;
	/** 图标动画 */
	ListPreference iconEffectPref;
	/** icon转场效果 */
	private ListPreference iconMenuEffectPref;
	private PrefManager settingsManager;
	EffectPrefs screenSettings;
	AppDrawerSettings funAppConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.effects_setting);
				
		// 查找组件
		desktopTransitionPref = (ListPreference) findPreference(getString(R.string.key_desktop_transition));
		desktopTransitionPref.setOnPreferenceChangeListener(this);
		iconEffectPref = (ListPreference) findPreference(getString(R.string.key_func_app_icon_effect_setting));
		iconEffectPref.setOnPreferenceChangeListener(this);
		iconMenuEffectPref = (ListPreference) findPreference(getString(R.string.key_icon_menu_effect_key));
		iconMenuEffectPref.setOnPreferenceChangeListener(this);

		settingsManager = LauncherApplication.getSettingsManager();
		screenSettings = settingsManager.getDesktopPrefs();
		funAppConfig = settingsManager.getFolderPrefs();
		String desktopEffectEntryVal = String.valueOf(screenSettings.getScreenEffect());
		setListPreferenceValue(desktopTransitionPref, desktopEffectEntryVal);
		String iconMenuEntryVal = String.valueOf(screenSettings.getIconMenuEffect());
		setListPreferenceValue(iconMenuEffectPref, iconMenuEntryVal);
		String funcEffectEntryVal = String.valueOf(funAppConfig.getIconEffect());
		setListPreferenceValue(iconEffectPref, funcEffectEntryVal);
	}

	/**
	 * setValue must come first because getEntry looks up the label for the current value. A value
	 * not in the list gives a null entry, and so a null summary.
	 */
	final void setListPreferenceValue(ListPreference pref, String aValue) {
		pref.setValue(aValue);
		pref.setSummary(pref.getEntry());
	}

	@Override
	protected void onStop() {
		super.onStop();
		screenSettings.cache.clear();
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		boolean handled = false;
		if (preference == desktopTransitionPref) {
			// The previous value is read before anything changes, so the dialog listeners can put
			// it back when the custom choice is cancelled.
			String currentEntryVal = ((ListPreference) preference).getValue();
			warnForEffect(Integer.parseInt(newValue.toString()));
			String[] desktopEffectVals = this.getResources()
					.getStringArray(R.array.select_desktop_transition);
			// The labels skip the first three entries, so label i corresponds to entry i + 3; with
			// 10 entries the dialog lists 7. The array needs at least three entries, or the new
			// length is negative.
			String[] newDesktopVals = new String[desktopEffectVals.length - 3];
			for (int i = 0; i < newDesktopVals.length; i++) {
				newDesktopVals[i] = desktopEffectVals[i + 3];
			}
			// -2 selects a custom combination of effects
			if (Integer.valueOf(value) == -2) {
				// This must run before the builder, because setMultiChoiceItems receives the
				// desktopTransitionChecked array that this call creates.
				loadDesktopTransitionChecks();
				Builder b = new AlertDialog.Builder(this)
						.setTitle(R.string.dialog_title_custom_effect)
						.setMultiChoiceItems(newDesktopVals,
								desktopTransitionChecked, new DesktopEffectChoiceListener(this))
						.setPositiveButton(R.string.ok,
								new DesktopEffectConfirmListener(this, currentEntryVal, value))
						.setNeutralButton(R.string.cancel,
								new DesktopEffectCancelButtonListener(this, currentEntryVal))
						.setOnCancelListener(new DesktopEffectCancelListener(this, currentEntryVal));
				AlertDialog ad = b.create();
				ad.setInverseBackgroundForced(true);
				ad.show();
			} else {
				// A non-custom value updates the list and is stored immediately, with the true
				// flag passed along with the parsed int.
				setListPreferenceValue(desktopTransitionPref, value);
				screenSettings.setScreenEffect(Integer.parseInt(value), true);
			}
			handled = true;
		} else if (preference.equals(iconMenuEffectPref)) {
			setListPreferenceValue(iconMenuEffectPref, value);
			int iconMenuEffect = Integer.parseInt(value);
			screenSettings.setIconMenuEffect(iconMenuEffect, true);
			handled = true;
		} else if (preference.equals(iconEffectPref)) {
			int effect = Integer.parseInt(value);
			String currentEntryVal = ((ListPreference) preference).getValue();
			warnForEffect(effect);
			
			if (Integer.valueOf(value) == -2) {
				loadIconEffectChecks();
				String[] entryVals = this.getResources().getStringArray(R.array.func_app_icon_effect_entris);
				String[] newEntryVals = new String[entryVals.length - 3];
				for (int i = 0; i < newEntryVals.length; i++) {
					newEntryVals[i] = entryVals[i + 3];
				}
				Builder b = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_title_custom_effect)
					.setMultiChoiceItems(newEntryVals, iconEffectChecked,
							new IconEffectChoiceListener(this))
					.setPositiveButton(R.string.ok,
							new IconEffectConfirmListener(this, currentEntryVal, effect, value))
					.setNeutralButton(R.string.cancel,
							new IconEffectCancelButtonListener(this, currentEntryVal))
					.setOnCancelListener(new IconEffectCancelListener(this, currentEntryVal));
				
				AlertDialog ad = b.create();
				ad.setInverseBackgroundForced(true);
				ad.show();
			} else {
				setListPreferenceValue(iconEffectPref, newValue.toString());
				int funcEffect = Integer.parseInt(newValue.toString());
				funAppConfig.setAppIconEffect(funcEffect, true);
			}
			
			handled = true;
		} 
		return handled;
	}

	/** 存放选中的桌面切换动画 */
	boolean[] desktopTransitionChecked;

	private void loadDesktopTransitionChecks() {
		String[] desktopTransitionEntryVlas = getResources().getStringArray(R.array.desktop_transition_value);
		int[] desktopTransitions = screenSettings.getCustomEffects();
		// Check slots line up with the entry values from index 3 on, so a stored custom effect
		// equal to the value at index j marks slot j - 3. For example, with values "0" to "9" and
		// stored effects {5, 7}, slots 2 and 4 are checked. Stored effects that match no value are
		// ignored.
		desktopTransitionChecked = new boolean[desktopTransitionEntryVlas.length - 3];

		for (int i = 0; i < desktopTransitionChecked.length; i++) {
			desktopTransitionChecked[i] = false;
		}
		for (int i = 0; i < desktopTransitions.length; i++) {
			for (int j = 3; j < desktopTransitionEntryVlas.length; j++) {
				if (Integer.valueOf(desktopTransitionEntryVlas[j]) == desktopTransitions[i]) {
					desktopTransitionChecked[j - 3] = true;
					break;
				}
			}
		}
	}

	/** 存放选中的图标动画 */
	boolean[] iconEffectChecked;

	private void loadIconEffectChecks() {
		// Uses the same mapping as loadDesktopTransitionChecks, with the icon-effect value array
		// and the customIconEffects field of the drawer settings.
		String[] iconEffectEntryVlas = getResources().getStringArray(R.array.func_app_icon_effect_entry_values);
		int[] iconEffects = funAppConfig.customIconEffects;
		iconEffectChecked = new boolean[iconEffectEntryVlas.length - 3];

		for (int i = 0; i < iconEffectChecked.length; i++) {
			iconEffectChecked[i] = false;
		}
		for (int i = 0; i < iconEffects.length; i++) {
			for (int j = 3; j < iconEffectEntryVlas.length; j++) {
				if (Integer.valueOf(iconEffectEntryVlas[j]) == iconEffects[i]) { 
					iconEffectChecked[j - 3] = true;
					break;
				}
			}
		}
	}

	/**
	 * warning some effect
	 * 
	 * @param effect the selected effect id
	 */
	private void warnForEffect(int effect) {
		// Effects 15 and 16 get a long warning toast, and the selection itself still goes ahead.
		if (effect == 15 || effect == 16) {
			Toast.makeText(this, getString(R.string.effect_warn),
					Toast.LENGTH_LONG).show();
		}
	}
}
