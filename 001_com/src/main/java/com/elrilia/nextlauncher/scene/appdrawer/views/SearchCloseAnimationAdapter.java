/*
 * Runs the search container's close animation. Pixel overlay is off while the animation runs. At
 * the end, overlay is restored, the container is hidden, and any search view is removed, cleaned
 * up and cleared.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class SearchCloseAnimationAdapter extends AnimationListenerAdapter {

    final Appdrawer3DSearchContainer container;

    SearchCloseAnimationAdapter(Appdrawer3DSearchContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        container.setHasPixelOverlayed(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.setHasPixelOverlayed(true);
        container.setVisible(false);
        // After the first end clears searchView, any later end skips this block.
        if (container.searchView != null) {
            container.removeView(container.searchView);
            container.searchView.cleanup();
            container.searchView = null;
        }
    }
}
