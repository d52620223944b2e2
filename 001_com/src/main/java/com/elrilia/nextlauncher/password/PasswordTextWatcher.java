/*
 * Keeps the setup activity in step with its email field: every edit enables the OK button only for
 * non-empty text and hides any error being shown, restoring the normal text color, and the
 * finished text is copied into the activity's email field.
 */
package com.elrilia.nextlauncher.password;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PasswordTextWatcher implements TextWatcher {
    final SetupPasswordActivity activity;

    PasswordTextWatcher(SetupPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.email = s.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every change, so emptying the field disables OK again.
        if (TextUtils.isEmpty(s)) {
            activity.okButton.setEnabled(false);
        } else {
            activity.okButton.setEnabled(true);
        }
        // Editing clears a previously shown error
        if (activity.errorShown) {
            activity.errorShown = false;
            activity.errorView.setVisibility(View.GONE);
            activity.inputView.setTextColor(activity.normalTextColor);
        }
    }
}
