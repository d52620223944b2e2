/*
 * Single-method callback invoked to signal a reset.
 */
package com.elrilia.nextlauncher.password;

public interface ResetListener {
    void onReset();
}
