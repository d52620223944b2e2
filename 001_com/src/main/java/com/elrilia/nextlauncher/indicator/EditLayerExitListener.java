/*
 * Once the edit layer's exit animation ends, clears animating, removes layer 46 through
 * LayerManager, and refreshes the linked menu.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.nextlauncher.LayerManager;

class EditLayerExitListener extends AnimationListenerAdapter {
    final SmartMenuEditLayer layer;

    EditLayerExitListener(SmartMenuEditLayer smartMenuEditLayer) {
        this.layer = smartMenuEditLayer;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layer.animating = false;
        LayerManager.getInstance().removeLayer(46);
        // With no menu set, the layer is still removed and nothing is refreshed.
        if (layer.menu != null)
            layer.menu.refresh();
    }
}
