/*
 * Handles picking the 3D scene entry. It reports a stats event and clears the switch_to_3d_scene
 * flag if it is set, then shows an attention dialog whose OK button runs Switch3dConfirmListener.
 */
package com.elrilia.nextlauncher.preference.activity;

import android.app.AlertDialog;

import com.elrilia.component.dialog.ThemedDialogBuilder;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.settings.FeatureSettings;
import com.elrilia.nextlauncher.update.StatsReporter;

class Switch3dTipRunnable implements Runnable {
    final DeskSettingMainActivity activity;

    Switch3dTipRunnable(DeskSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatsReporter.report(this.activity.getApplicationContext(), "set_001", null);
        if (FeatureSettings.isFeatureEnabled("switch_to_3d_scene")) {
            // Saves false for the flag and passes settingScene so the entry is refreshed along
            // with it.
            FeatureSettings.saveFeatureAndRefresh(this.activity.settingScene, "switch_to_3d_scene", false);
        }
        AlertDialog.Builder builder = new ThemedDialogBuilder(this.activity.self);
        builder.setTitle(this.activity.self.getString(R.string.attention_title));
        builder.setMessage(this.activity.self.getString(R.string.switch_to_3d_tip));
        // There is no cancel button; closing the dialog another way leaves the flag cleared
        // without switching.
        builder.setPositiveButton(this.activity.self.getString(R.string.ok), new Switch3dConfirmListener(this));
        builder.show();
    }
}
