/*
 * Single-method interface with a no-argument onComplete hook that callers implement.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

public interface CompletionCallback {
    void onComplete();
}
