/*
 * Runs after a tab's hide animation ends: it clears the animations of the first seven tab layouts,
 * then hides the current layer if the finished animation is tagged with the current tab's index.
 */
package com.elrilia.nextlauncher.effects;

import android.view.animation.Animation;

import com.elrilia.nextlauncher.iconedit.ActionCallback;

class ClearTabAnimationsAction implements ActionCallback {
    final HideLayoutListener listener;
    final Animation animation;

    ClearTabAnimationsAction(HideLayoutListener listener, Animation animation) {
        this.listener = listener;
        this.animation = animation;
    }

    @Override
    public void onAction() {
        // tabLayouts needs at least seven entries, or this loop throws.
        for (int i = 0; i < 7; i++) {
            listener.layer.tabLayouts[i].clearAnimation();
        }

        // An animation without an index only clears the tabs and never hides the layer.
        if (animation instanceof IndexedTranslateAnimation) {
            IndexedTranslateAnimation indexed = (IndexedTranslateAnimation) animation;
            if (indexed.index == listener.layer.currentTab) {
                listener.layer.hideCurrentLayer();
            }
        }
    }
}
