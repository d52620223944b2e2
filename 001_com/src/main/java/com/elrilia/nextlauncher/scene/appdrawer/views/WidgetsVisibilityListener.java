/*
 * When a show or hide animation on the widgets view ends, it sends message 3041 carrying the
 * stored visible flag, with itself as the sender. It then sets the view's visibility to that same
 * flag. Animation start and repeat are ignored.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import com.go.gl.animation.Animation;
import com.elrilia.framework.LauncherApplication;

class WidgetsVisibilityListener implements Animation.AnimationListener {
    final Appdrawer3DWidgetsView widgetsView;
    final boolean visible;

    WidgetsVisibilityListener(final Appdrawer3DWidgetsView gridView, boolean show) {
        this.widgetsView = gridView;
        this.visible = show;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        LauncherApplication.sendMessage(306, WidgetsVisibilityListener.this,
                3041, 0, new Object[] {visible});
        widgetsView.setVisible(visible);

    }
}
