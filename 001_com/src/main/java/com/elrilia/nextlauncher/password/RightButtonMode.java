/*
 * Right-button states pairing a label resource with an enabled flag; Ok and OkDisabled use the
 * platform's android.R.string.ok, while Confirm uses the app's own ok string.
 */
package com.elrilia.nextlauncher.password;

import com.elrilia.nextlauncher.R;

enum RightButtonMode {
    Continue(R.string.gesture_next_btn, true),
    ContinueDisabled(R.string.gesture_next_btn, false),
    Confirm(R.string.ok, true),
    ConfirmDisabled(R.string.ok, false),
    OkDisabled(android.R.string.ok, false),
    Ok(android.R.string.ok, true),	
    Gone(-1, false);

    final int labelRes;
    final boolean enabled;

    RightButtonMode(int textId, boolean enabled) {
        labelRes = textId;
        this.enabled = enabled;
    }
}
