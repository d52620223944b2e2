/*
 * Shows the personalization settings screen: a wallpaper entry that opens a chooser, list choices
 * for wallpaper cut mode and indicator style, and a blurred background check box. onCreate
 * inflates the layout, looks up the widgets and copies current values in from the shared options
 * object through syncPreferences. Only then does it register the listeners. onPreferenceClick
 * handles the wallpaper entry, and onPreferenceChange mirrors each change into its widget and
 * writes it back to the options object.
 */
package com.elrilia.nextlauncher.pref;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;

public class IndividualSettingActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {

    private Preference wallpaperPref;// 壁纸设置
    private ListPreference cutModelPref;// 壁纸裁切
    private ListPreference modePref;
    
    private CheckBoxPreference fuzzyBgPref;
    private ListPreference mergeIndicatorPref;

    private com.elrilia.nextlauncher.pref.settings.CleanConfig individualConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.theme_setting);// 设置Preference的布局, 必须放在前面,否则下面get preference会报空指针异常,因为,还没初始化好preferenceScreen，就会找不到对应的key值

        wallpaperPref = findPreference(getText(R.string.key_launcher_wallpaper_setting));
        cutModelPref = (ListPreference) findPreference(getText(R.string.key_wallpaper_cut_model_setting));
        fuzzyBgPref = (CheckBoxPreference) findPreference(getText(R.string.key_fuzzy_appfuncinfobg_setting));

        mergeIndicatorPref = (ListPreference) findPreference(getString(R.string.key_merge_indicator));
        // The options object fetched here is read by syncPreferences, so it must be set before
        // that call.
        individualConfig = LauncherApplication.getSettingsManager().getOptions();
        syncPreferences();
        wallpaperPref.setOnPreferenceClickListener(this);
        cutModelPref.setOnPreferenceChangeListener(this);
        fuzzyBgPref.setOnPreferenceChangeListener(this);
        mergeIndicatorPref.setOnPreferenceChangeListener(this);

    }

    private void syncPreferences() {
        // Stored settings are ints; they are shown as strings so they match the list's string
        // entry values.
        setListValue(cutModelPref, String.valueOf(individualConfig.getWallpaperCutModel()));
        setListValue(mergeIndicatorPref, String.valueOf(individualConfig.getIndicatorStyle()));
        setCheckBoxValue(fuzzyBgPref, individualConfig.isBlurBackground());
    }

    private void setCheckBoxValue(CheckBoxPreference cp, boolean b) {
        cp.setChecked(b);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 设置列表的值
     * 
     * @param listPreference
     * @param value
     *            值
     */
    private void setListValue(ListPreference listPreference, String value) {
        listPreference.setValue(value);

        listPreference.setSummary(listPreference.getEntry());
    }

    /**
     * 设置列表的值
     * 
     * @param listPreference
     * @param value
     *            值的索引
     */
    private void setListValueIndex(ListPreference listPreference, int value) {
        // Selects by position in the entry values rather than by value, for example index 0 picks
        // the first entry, and then shows that entry's label as the summary.
        listPreference.setValueIndex(value);
        listPreference.setSummary(listPreference.getEntry());
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(wallpaperPref)) {
            Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
            Intent chooser = Intent.createChooser(pickWallpaper, getText(R.string.chooser_wallpaper));

            // 添加设置壁纸选项
            WallpaperManager wm = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
            WallpaperInfo wi = wm.getWallpaperInfo();
            // getWallpaperInfo gives null for a static wallpaper, so the extra entry appears only
            // for a live wallpaper that declares a settings activity.
            if (wi != null && wi.getSettingsActivity() != null) {
                // Labeled with this package's string resource and given no icon, this item opens
                // the live wallpaper's own settings screen as the first chooser item.
                LabeledIntent li = new LabeledIntent(getPackageName(), R.string.configure_wallpaper, 0);
                li.setClassName(wi.getPackageName(), wi.getSettingsActivity());
                // The item is added only when its activity resolves, so the chooser does not list
                // an entry that cannot start.
                if (getPackageManager().resolveActivity(li, 0) != null) {
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { li });
                }
            }
            try {
                startActivity(chooser);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, this.getString(R.string.no_app_handle), Toast.LENGTH_LONG).show();
            }

        }
        // Returning false leaves the click to the preference's default handling.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // There are two separate chains: the first handles the mode and blur entries, the second
        // the cut model and indicator lists. Each preference matches at most one branch.
        String value = newValue.toString();
        if (preference == modePref) {
            setListValue(modePref, value);
            individualConfig.setIconModelType(Integer.parseInt(value));
        } else if (preference == fuzzyBgPref) {
            int modelId = com.elrilia.nextlauncher.pref.config.SettingParser.parseValue(value);
            setCheckBoxValue(fuzzyBgPref, 1 == modelId);
            // Check box values arrive as a Boolean, and that Boolean is what gets stored.
            Boolean isTrue = (Boolean) newValue;
            individualConfig.setBlurBackground(isTrue.booleanValue(), true);
        }

        if (preference.equals(cutModelPref)) {
            setListValue(cutModelPref, value);
            individualConfig.setWallpaperCutModel(Integer.parseInt(value), true);
        } else if (preference == mergeIndicatorPref) {
            setListValue(mergeIndicatorPref, value);
            individualConfig.setIndicatorStyle(Integer.parseInt(value), true);
        }
        // Returning true accepts the change, so the framework also persists newValue.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
