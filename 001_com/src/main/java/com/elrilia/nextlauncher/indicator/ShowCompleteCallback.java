/*
 * Runs when the indicator's menu finishes showing: sets menuShowing, then refreshes the menu.
 */
package com.elrilia.nextlauncher.indicator;

class ShowCompleteCallback implements CompletionCallback {
    final ShowIndicatorRunnable parent;

    ShowCompleteCallback(ShowIndicatorRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete() {
        parent.owner.menuShowing = true;
        parent.owner.menu.refresh();
    }
}
