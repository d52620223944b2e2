/*
 * Posted by DismissCallback to clear the indicator's menuHiding flag on a later pass of the queue.
 */
package com.elrilia.nextlauncher.indicator;

class ResetFlagRunnable implements Runnable {
    final DismissCallback parent;
    ResetFlagRunnable(DismissCallback ref) {
        this.parent = ref;
    }

    @Override
    public void run() {
        parent.owner.menuHiding = false;
    }
}
