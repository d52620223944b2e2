/*
 * Cancel handler: when the dialog is cancelled rather than answered by a button, it still routes
 * to the about activity's openManuals with the view captured at construction.
 */
package com.elrilia.nextlauncher.scene.preference.activity;

import android.content.DialogInterface;
import android.view.View;

class AboutViewCancelListener implements DialogInterface.OnCancelListener {
    final DeskSettingSceneAboutActivity activity;
    final View view;

    AboutViewCancelListener(DeskSettingSceneAboutActivity aboutActivity, View anchorView) {
        activity = aboutActivity;
        view = anchorView;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activity.openManuals(view);
    }
}
