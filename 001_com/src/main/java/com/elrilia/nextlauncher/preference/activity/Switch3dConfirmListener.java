/*
 * Confirm handler for the switch-to-3D prompt. It sets the model flags, launches the 3D scene and
 * marks the application not ready, then shows a loading dialog the user cannot cancel.
 */
package com.elrilia.nextlauncher.preference.activity;

import com.elrilia.framework.ModelFlags;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.LauncherHelper;

class Switch3dConfirmListener implements DialogInterface.OnClickListener {
    final Switch3dTipRunnable task;

    Switch3dConfirmListener(Switch3dTipRunnable task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ModelFlags.setModel(true, false);
        LauncherHelper.launch3dScene(this.task.activity.getApplicationContext());
        LauncherApplication.setReady(false);
        // Nothing here dismisses this dialog, so it stays up until the activity goes away.
        ProgressDialog _pgdDialog = new ProgressDialog(this.task.activity);
        _pgdDialog.setMessage(this.task.activity.getResources().getString(R.string.is_loading));
        _pgdDialog.setCancelable(false);
        _pgdDialog.show();
    }
}
