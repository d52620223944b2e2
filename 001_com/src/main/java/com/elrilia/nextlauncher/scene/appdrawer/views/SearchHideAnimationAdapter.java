/*
 * Works like the close adapter but depends on show: overlay is off during the animation and
 * restored at its end.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class SearchHideAnimationAdapter extends AnimationListenerAdapter {

    final Appdrawer3DSearchContainer container;
    final boolean show;

    SearchHideAnimationAdapter(Appdrawer3DSearchContainer container, boolean show) {
        this.container = container;
        this.show = show;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        container.setHasPixelOverlayed(false);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        container.setHasPixelOverlayed(true);
        // When show is true, the container and its search view are left as they are. When it is
        // false, the container is hidden and the search view is removed, cleaned up and set to
        // null.
        if (!show) {
            container.setVisible(false);
            if (container.searchView != null) {
                container.removeView(container.searchView);
                container.searchView.cleanup();
                container.searchView = null;
            }
        }
    }
}
