/*
 * Button handler that forwards any press, whatever button index i is, to the about activity's
 * openManuals, passing the view saved when the listener was built.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class AboutViewClickListener implements DialogInterface.OnClickListener {
    final DeskSettingSceneAboutActivity activity;
    final View view;

    AboutViewClickListener(DeskSettingSceneAboutActivity aboutActivity, View targetView) {
        activity = aboutActivity;
        view = targetView;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.openManuals(view);
    }
}
