/*
 * Click handler that stores the email typed on the setup activity, then either finishes the
 * activity when launchMode is 1 or moves it to the Introduction pattern stage.
 */
package com.elrilia.nextlauncher.password;

import android.view.View;

class NextStepListener implements View.OnClickListener {
    final SetupPasswordActivity activity;

    NextStepListener(SetupPasswordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.emailStore.saveEmail(activity.email);
        if (activity.launchMode == 1) {
        	activity.finish();
        } else {
        	activity.updateStage(PatternStage.Introduction);
        }
    }
}
