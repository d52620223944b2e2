/*
 * Shows three checkbox settings whose values live in the PerformanceState taken from PrefManager:
 * high quality drawing, permanent app drawer memory and prevent force close. onCreate loads the
 * resource, finds the three checkboxes and binds them. Binding sets each checkbox from the stored
 * state and then attaches this activity as the change listener. On a change, the checkbox is
 * updated and the new Boolean is written back through the matching setter.
 */
package com.elrilia.nextlauncher.pref;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.PerformanceState;
import com.elrilia.nextlauncher.pref.config.SettingParser;

/**
 * 高级设置
 * 
 *
 */
public class AdvancedSettingActivity extends PreferenceActivity implements OnPreferenceChangeListener {
    /** 高质量渲染 */
    private CheckBoxPreference highQualityPref;
    /** 应用程序抽屉内存常驻 */
    private CheckBoxPreference permanentMemoryPref;
    /** 防止强制关闭 */
	private CheckBoxPreference preventForceClosePref;
	private PrefManager settingsManager;
	private PerformanceState settingValues;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.advanced_setting);
		setTitle(R.string.appfuncinfo_setting);
		
		settingsManager = PrefManager.getInstance(getApplicationContext());
		settingValues = settingsManager.getEntityPrefs();

		// 查找组件
		highQualityPref = (CheckBoxPreference) findPreference(getString(R.string.key_high_quality_drawing));
		permanentMemoryPref = (CheckBoxPreference) findPreference(getString(R.string.key_permanentmemory_enable));
		preventForceClosePref = (CheckBoxPreference) findPreference(getString(R.string.key_prevent_force_close));
		
		bindPreferenceValues();
		
	}
	
	/**
	 * 根据设置表里的值，绑定每个相应的组件
	 */
	private void bindPreferenceValues() {
		// The displayed state comes from settingValues, so these checkboxes show whatever
		// PrefManager currently holds.
		setCheckBoxState(highQualityPref, settingValues.isHighQualityDrawing());
		setCheckBoxState(permanentMemoryPref, settingValues.isPermanentMemory());
		setCheckBoxState(preventForceClosePref, settingValues.isPreventForceClose());
		
		highQualityPref.setOnPreferenceChangeListener(this);
		permanentMemoryPref.setOnPreferenceChangeListener(this);
		preventForceClosePref.setOnPreferenceChangeListener(this);
	}

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
    	boolean handled = false;
    	// parseState turns the string form of the new value into an int, and only 1 counts as
    	// checked for the display. The stored value uses the raw Boolean, so newValue must be a
    	// Boolean or the casts below throw ClassCastException.
    	int checkState = SettingParser.parseState(newValue.toString());
    	
    	if (preference.equals(highQualityPref)) {
    		setCheckBoxState(highQualityPref, 1 == checkState);
    		settingValues.setHighQualityDrawing((Boolean) newValue, true);
    		
    		handled = true;
    	} else if (preference.equals(permanentMemoryPref)) {
    		setCheckBoxState(permanentMemoryPref, 1 == checkState);
    		settingValues.setPermanentMemory((Boolean) newValue, true);
			
    		handled = true;
    	} else if (preference.equals(preventForceClosePref)) {
    		setCheckBoxState(preventForceClosePref, 1 == checkState);
			settingValues.setPreventForceClose((Boolean) newValue, true);
			
			handled = true;
    	}
    	 
    	// Returning true lets the framework accept the change. A preference other than the three
    	// fields returns false, so its change is rejected.
    	return handled;
    }
    
    /**
     * 设置每个checkBox的显示状态
     * @param checkBox	设置项
     * @param isChecked	是否选中
     */
    private void setCheckBoxState(CheckBoxPreference checkBox, boolean isChecked) {
    	checkBox.setChecked(isChecked);
    }
	
}
