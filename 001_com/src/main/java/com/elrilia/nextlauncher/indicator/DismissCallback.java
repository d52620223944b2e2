/*
 * After the menu hides, runs and clears the indicator's stored action once, posts a reset of
 * menuHiding, then calls onMenuHidden.
 */
package com.elrilia.nextlauncher.indicator;

class DismissCallback implements CompletionCallback {
    final SmartIndicator owner;
    DismissCallback(SmartIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.callback != null) {
            owner.callback.onAction();
            owner.callback = null;
        }
        owner.post(new ResetFlagRunnable(this));
        owner.onMenuHidden();
    }
}
