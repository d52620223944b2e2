/*
 * Left-button states, each pairing a label string resource with whether the button is enabled;
 * Gone carries -1 instead of a label and is never enabled.
 */
package com.elrilia.nextlauncher.password;

import com.elrilia.nextlauncher.R;

enum LeftButtonMode {
    Cancel(R.string.cancel, true),
    CancelDisabled(R.string.cancel, false),
    Retry(R.string.redraw, true),
    RetryDisabled(R.string.redraw, false),
    Gone(-1, false);

    final int labelRes;
    final boolean enabled;

    LeftButtonMode(int textId, boolean enabled) {
        labelRes = textId;
        this.enabled = enabled;
    }
}
