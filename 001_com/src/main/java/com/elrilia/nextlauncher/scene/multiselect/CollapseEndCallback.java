/*
 * Runs when the gather scene that finishGather builds outside layout mode 307 finishes its layout:
 * it unhooks itself, stops and hides every selection scene, ends the layer animation and has the
 * host place the gather at the anchor's top-left.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;

class CollapseEndCallback implements AnimationCallback {
    final MultiSelectController owner;

    CollapseEndCallback(MultiSelectController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationFinished(GLView view) {
        owner.gatherScene.setLayoutListener(null);
        for (int i = 0; i < owner.selectionScenes.size(); i++) {
            MultiSelectSceneView msv = (MultiSelectSceneView) owner.selectionScenes.get(i);
            msv.clearAnimation();
            msv.hide();
        }
        owner.layer.endAnimation();
        owner.getCurrentHost().placeGather(owner.gatherScene, owner.anchor.getLeft(), owner.anchor.getTop());
    }
}
