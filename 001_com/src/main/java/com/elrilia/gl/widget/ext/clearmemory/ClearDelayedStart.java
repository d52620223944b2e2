/*
 * Runnable posted by ClearAnimationListener that makes the listener's layer refresh its memory
 * info.
 */
package com.elrilia.gl.widget.ext.clearmemory;

class ClearDelayedStart implements Runnable {
    final ClearAnimationListener listener;
    ClearDelayedStart(ClearAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
      listener.layer.updateMemoryInfo();
    }

}
