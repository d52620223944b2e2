/*
 * Three display states, Correct, Animate and Wrong, with no data attached to any of them.
 */
package com.elrilia.nextlauncher.password;

public enum DisplayMode {

    Correct,

    Animate,

    Wrong
}
