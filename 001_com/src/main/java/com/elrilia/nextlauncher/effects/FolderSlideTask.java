/*
 * Runnable that slides the preview's mixLayer in from its tab offset and makes it visible; the
 * listener on the animation is built around this task.
 */
package com.elrilia.nextlauncher.effects;

import android.view.View;
import android.view.animation.TranslateAnimation;

class FolderSlideTask implements Runnable {
    final FolderOpenEffectPreview preview;

    FolderSlideTask(FolderOpenEffectPreview preview) {
        this.preview = preview;
    }

    @Override
    public void run() {
        // Slides mixLayer from getTabOffset() back to its resting place over 500 ms.
        TranslateAnimation animation =
                new TranslateAnimation(0, 0, preview.mixLayer.getTabOffset(), 0);
        animation.setDuration(500);
        animation.setAnimationListener(new SeekBarConfirmClickListener(this));
        preview.mixLayer.startAnimation(animation);
        preview.mixLayer.setVisibility(View.VISIBLE);
    }
}
