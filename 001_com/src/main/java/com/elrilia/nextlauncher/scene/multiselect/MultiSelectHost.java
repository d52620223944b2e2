/*
 * Implemented by each scene that supports multi-select; the controller uses the last registered
 * visible one to build moves, gather views and place or attach the gather scene, branching on
 * getLayoutMode.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;

import java.util.ArrayList;

public interface MultiSelectHost {
    int getLayoutMode();

    Animation createAnimation(int fromX, int toX, int fromY, int toY, MultiSelectSceneView scene);

    void placeGather(GLView gather, int x, int y);

    void attachGather(GLView source, MultiGatherSceneView gather, boolean finishing);

    void gatherViews(ArrayList views, GLView target);

    void gatherViewsInto(ArrayList views, GLView anchor, MultiGatherSceneView gather);

    int getVisibility();

    void setHostIndex(int index);
}
