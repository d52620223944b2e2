/*
 * Runnable that clears the activity's pattern view when one exists and then finishes the activity.
 */
package com.elrilia.nextlauncher.password;

class FinishActivityRunnable implements Runnable {
    final PasswordActivity activity;

    FinishActivityRunnable(PasswordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.patternView != null) {
            activity.patternView.clearPattern();
        }
        activity.finish();
    }
}
