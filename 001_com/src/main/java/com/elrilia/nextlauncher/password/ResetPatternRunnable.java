/*
 * Runnable that clears the activity's pattern view if it exists, leaving the activity open.
 */
package com.elrilia.nextlauncher.password;

class ResetPatternRunnable implements Runnable {
    final PasswordActivity activity;

    ResetPatternRunnable(PasswordActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.patternView != null) {
            activity.patternView.clearPattern();
        }
    }
}
