/*
 * Run when a menu show or hide animation has finished.
 */
package com.elrilia.nextlauncher.indicator;

public interface CompletionCallback {
    public void onComplete();
}
