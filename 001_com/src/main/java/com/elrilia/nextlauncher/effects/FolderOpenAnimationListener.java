/*
 * Tracks a folder-open preview animation from the GL animation framework: opened is true while it
 * runs; at the end it turns false and the preview's listener, if one is set, gets
 * onPreviewAttached.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Animation;

class FolderOpenAnimationListener implements Animation.AnimationListener {
    final FolderOpenEffectPreview preview;

    FolderOpenAnimationListener(FolderOpenEffectPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        preview.opened = true;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        preview.opened = false;
        if (preview.listener != null) {
            preview.listener.onPreviewAttached(preview);
        }
    }
}
