/*
 * Lays out a five-by-two cylinder grid of app cells and flips the current screen's cells about the
 * cylinder axis to show or hide them. A layout pass while visible plays the show flip. A hide flip
 * with at least one cell sets mHiding, which blocks that replay until the last cell's animation
 * ends; at that point the adapter is cleared and the view becomes gone.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3DTabChangeAnimation;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

import java.util.ArrayList;

public class AppCylinderGridView extends CylinderGridView implements Animation.AnimationListener {
    /**
     * True from a hide request on a non-empty screen until the hide animation finishes.
     */
    private boolean mHiding = false;
    public AppCylinderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(5);
        setRowCount(2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cell size comes from CylinderParams values multiplied by the cell scale, and it is set
        // ahead of super.onSizeChanged.
        setCellSize(CylinderParams.getRotation() * CylinderParams.getCellScale(),
                CylinderParams.getScrollPosition() * CylinderParams.getCellScale());
        // Scrolling does not wrap, and the cells span a 90-degree arc.
        setLoopScroll(false, 0);
        setArcAngle(90f);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass while visible and not hiding restarts the show animation.
        if (isVisible() && !mHiding) {
            animateTabChange(true);
        }
    }

    public void clearAdapter() {
        setGridAdapter((GLListAdapter) null);
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        super.onDraw(canvas);
    }

    public void animateTabChange(boolean toShow) {
        final int cellWidth = getCellWidth();
        final int cellHeight = mHeight;
        // Only the cells of currentScreen are animated; other screens are left as they are.
        final ArrayList cells = (ArrayList) screenViews.get(currentScreen);
        final int visibleCellCount = cells.size();
        // Hiding an empty screen leaves mHiding false and attaches no listener, so the adapter is
        // not cleared and visibility does not change.
        mHiding = !toShow && visibleCellCount > 0;

        float fromDeg = 0.0f;
        float toDeg = 0.0f;
        // Showing turns each cell from 180 to 0 degrees; hiding turns it from 0 to 180.
        if (toShow) {
            fromDeg = 180.0f;
            toDeg = 0.0f;
        } else {
            fromDeg = 0.0f;
            toDeg = 180.0f;
        }

        // The pivot sits at the horizontal cell centre, half the view height up and one radius
        // behind. For example, width 120, height 101 and radius 300 give (60, -50, -300), because
        // the height is halved with integer division.
        final float pivotX = 0.5f * cellWidth;
        final float pivotY = -cellHeight / 2;
        final float pivotZ = -getRadius();

        for (int i = 0; i < visibleCellCount; i++) {
            Appdrawer3DTabChangeAnimation anim = new Appdrawer3DTabChangeAnimation(
                    pivotX, pivotY, pivotZ, fromDeg, toDeg);
            anim.setDuration(500);
            anim.setFillAfter(false);
            ((GLView) cells.get(i)).startAnimation(anim);

            // Only the last cell's hide animation reports back, so onAnimationEnd runs once per
            // hide.
            if (toShow == false && i == visibleCellCount - 1) {
                anim.setAnimationListener(this);
            }
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing mHiding lets the next visible layout pass play the show flip again.
        mHiding = false;
        clearAdapter();
        setVisibility(GLView.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
