/*
 * Listens for a widget's animation end and, instead of acting inside the callback, posts a
 * WidgetAnimationEndTask to the parent view so the end handling runs from its queue.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.view.GLViewGroup;
import com.elrilia.gl.widget.ext.GLWidgetView;

final class WidgetAnimationListener extends AnimationListenerAdapter {
    final GLViewGroup parent;
    final GLWidgetView widget;
    WidgetAnimationListener(GLViewGroup parent, GLWidgetView widget) {
        this.parent = parent;
        this.widget = widget;
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        parent.post(new WidgetAnimationEndTask(this));   
    }
}
