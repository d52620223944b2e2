/*
 * Operations a screen offers to the multiselect code: placing a view at x and y, adding items or a
 * single view to a MultiGatherView, and setting or reading a drag position.
 */
package com.elrilia.nextlauncher.multiselect;

import com.go.gl.view.GLView;

import java.util.ArrayList;

public interface GatherHost {
    public void moveItem(GLView view, int x, int y);
    public void addToGather(GLView view, MultiGatherView g, boolean flipped);
    public void addItems(ArrayList items, GLView anchorTemplate);
    public void addItemsToGather(ArrayList items, GLView anchorTemplate, MultiGatherView g);
    public int getVisibility();
    public void setDragPosition(int position);
    public int getDragPosition();
}
