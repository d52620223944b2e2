/*
 * Posted 50 ms after a hide finishes; applies the listener's visible flag, clears menu.animating,
 * then runs the completion callback.
 */
package com.elrilia.nextlauncher.indicator;

class ShowMenuRunnable implements Runnable {
    final MenuVisibilityListener parent;
    ShowMenuRunnable(MenuVisibilityListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        parent.menu.setVisible(parent.visible);
        parent.menu.animating = false;
        parent.callback.onComplete();
    }
}
