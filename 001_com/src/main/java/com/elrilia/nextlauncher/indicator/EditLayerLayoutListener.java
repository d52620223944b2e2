/*
 * One-shot layout listener for the app grid: after its next finished layout, in mode 0 it copies
 * the grid's page count and current page into the indicator.
 */
package com.elrilia.nextlauncher.indicator;

import com.go.gl.view.GLView;

class EditLayerLayoutListener implements GLView.GLLayoutListener {
    final SmartMenuEditLayer layer;

    EditLayerLayoutListener(SmartMenuEditLayer smartMenuEditLayer) {
        this.layer = smartMenuEditLayer;
    }

    @Override
    public void onLayoutFinished(GLView view) {
        // Unregistered first, so later layouts do not update the indicator again.
        layer.appGrid.setGLLayoutListener(null);
        if (layer.mode == 0) {
            layer.indicator.setPageCount(layer.appGrid
                    .getPageCount());
            layer.indicator.setCurrentPage(layer.appGrid
                    .getCurrentPage());
        }
    }
}
