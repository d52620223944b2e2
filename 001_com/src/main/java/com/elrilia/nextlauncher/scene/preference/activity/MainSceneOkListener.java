/*
 * Button handler that calls the main settings activity's switchMode on any button press, whatever
 * button index is passed.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;

class MainSceneOkListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneMainActivity activity;

    MainSceneOkListener(DeskSettingSceneMainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.switchMode();
    }
}
