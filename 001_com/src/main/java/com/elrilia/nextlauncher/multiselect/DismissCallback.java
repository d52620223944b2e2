/*
 * When the gather view's animation finishes, unhooks itself, clears and resets every view in
 * animatingViews and refreshes the template layer.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class DismissCallback implements AnimationCallback {

    private final MultiSelectManager manager;

    DismissCallback(MultiSelectManager multiSelectManager) {
        manager = multiSelectManager;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        manager.gatherView.setAnimationCallback(null);
        for (int i = 0; i < manager.animatingViews.size(); i++) {
            MultiSelectView selectView = manager.animatingViews.get(i);
            selectView.clearAnimation();
            selectView.resetState();
        }

        manager.templateLayer.refresh();
        // Only after the views are reset is gatherView placed on the active screen at anchorView's
        // left and top.
        manager.getActiveScreen().moveItem(manager.gatherView, manager.anchorView.getLeft(),
                manager.anchorView.getTop());
    }


}
