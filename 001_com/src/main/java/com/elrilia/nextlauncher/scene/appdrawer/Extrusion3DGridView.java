/*
 * Paged grid that reorders its own items by drag and drop, passing the drag work to an
 * IconViewManager. A long press records the dragged position. The enter, over, drop and finish
 * callbacks forward coordinates and page ranges to the manager, which calls back onItemMoved and
 * the reorder hooks that update dragController. Layout records the top-left corner of every slot
 * on one page, and measureGrid passes the cell geometry to the manager once. Only drags that start
 * in this grid are handled.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.appdrawer.classify.IconViewManager;
import com.elrilia.nextlauncher.classic.appdrawer.animation.AnimationFactory;
import com.elrilia.nextlauncher.appdrawer.classify.IconDragCallback;
import com.elrilia.nextlauncher.drag.DragHandler;
import com.elrilia.nextlauncher.drag.DragObserver;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.drag.DropAnimationInfo;
import com.elrilia.nextlauncher.drag.DropTarget;

import java.util.ArrayList;
import java.util.List;

public class Extrusion3DGridView extends GLSlideGridView implements
        GLAdapterView.OnItemLongClickListener, IconDragCallback,
        DragObserver, DropTarget,
        DragSource {

    /**
     * May be null. Every use checks for null first.
     */
    protected DragHandler dragController;

    /**
     * Top-left corner of each slot on a page as int[2], row-major, rows × columns entries. It also
     * serves as the lock for replacing the list.
     */
    protected List cellPositions = new ArrayList();

    /**
     * Set by the first measureGrid. Nothing here clears it, so later size changes are not measured
     * again.
     */
    protected boolean gridMeasured;
    
    protected IconViewManager dragExtruder;

    private Rect gridBounds = new Rect();

    /**
     * Set after the first size change. onLayout records nothing before that.
     */
    private boolean hasLaidOut = false;

    /**
     * True between a drag entering this grid and leaving it. Only while it is true does onDragOver
     * move the item.
     */
    protected boolean dragging;

    protected int dragPosition;

    protected int dragSlot;

    protected AnimationFactory animationFactory;

    /**
     * When true, prepareChild starts a new animation on each child it prepares.
     */
    protected boolean animateItems;

    public Extrusion3DGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        animationFactory = new AnimationFactory();
        setOverScrollEnabled(false);
    }

    public Extrusion3DGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        animationFactory = new AnimationFactory();
        setOverScrollEnabled(false);
    }

    /**
     * The manager is created here, so drag callbacks that arrive before inflation finishes would
     * find dragExtruder null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOnItemLongClickListener(this);
        dragExtruder = new IconViewManager(gridBounds, getContext());
        dragExtruder.setCallback(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hasLaidOut = true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Needs at least one page and one finished size change.
        if (mPageCount < 1 || !hasLaidOut) {
            return;
        }
        // The new list is built aside and swapped in under the lock. If there are no children, the
        // old positions are kept.
        synchronized (cellPositions) {
            List cellPositions = new ArrayList() ;
            if (getChildCount() == 0) {
                return;
            }
            // Assumes all cells share cell 0's size. With cell 0 at (10, 20), size 100×150 and 2
            // columns, slot 3 (x = 1, y = 1) is at (110, 170).
            GLView child = getCellView(0);
            int startLeft = child.getLeft();
            int startTop = child.getTop();
            int cellWidth = child.getWidth();
            int cellHeight = child.getHeight();
            for (int y = 0; y < mNumRows; y++) {
                for (int x = 0; x < mNumColumns; x++) {
                    int[] xy = { startLeft + x * cellWidth, startTop + y * cellHeight };
                    cellPositions.add(xy);
                }
            }
            this.cellPositions.clear();
            this.cellPositions.addAll(cellPositions);
        }
    }

    @Override
    public void onScreenChanged(int old, int now) {
    }

    @Override
    public boolean onDrop(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo,
    		DropAnimationInfo options) {
        // Geometry is measured even for drags from elsewhere. The method returns true either way.
        measureGrid();
        if (sourceView != this)
            return true;
        dragExtruder.setPageRange(getFirstPosition(), getLastPosition(), getCellsPerPage());
        dragExtruder.dropItem(deltaX, deltaY, count, offsetY, dragView, cellPositions);
        return true;
    }

    @Override
    public void onDragEnter(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo) {
        measureGrid();
        if (sourceView != this)
            return;
        dragging = true;
        // The drag view's grab offsets go to the manager along with the start point.
        int width = dragView.getDragOffsetX();
        int height = dragView.getDragOffsetY();
        int[] offset = new int[2];
        offset[0] = width;
        offset[1] = height;
        dragExtruder.beginDrag(deltaX, deltaY, dragView, offset);
    }

    @Override
    public void onDropFinish(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo) {
        if (sourceView != this)
            return;
        dragExtruder.setPageRange(getFirstPosition(), getLastPosition(), getCellsPerPage());
        // Same page range as onDrop. The manager finishes the drop with a last argument of -1.
        dragExtruder.finishDrop(deltaX, deltaY, count, offsetY, dragView, cellPositions, -1);
    }

    @Override
    public void onDragExit(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo) {
        if (sourceView != this)
            return;
        dragging = false;
        // When the dragged position lies outside the visible page, the manager gets the cell
        // coordinates from the drag view's layout params.
        if (dragView != null
                && (dragPosition > getLastPosition() || dragPosition < getFirstPosition())) {
            TopGlContainer.LayoutParams lp = dragView.getItemLayoutParams();
            dragExtruder.setLastCellX(lp.cellX);
            dragExtruder.setLastCellY(lp.cellY);
        }
    }

    @Override
    public void onDragOver(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo) {
        if (dragging)
            dragExtruder.dragTo(deltaX, deltaY);
    }

    @Override
    public void onDragScroll(int index) {
    }

    @Override
    public int getDragType() {
        return 0;
    }

    @Override
    public boolean acceptDrop(DropTarget sourceView, int deltaX, int deltaY,
    		int count, int offsetY, DragView dragView, Object dragInfo) {
        return sourceView == this;
    }

    @Override
    public void onItemDropped(DropTarget parent, Object dragInfo, int slot) {
    }

    @Override
    public void onDragBegin() {
        if (dragController != null)
            dragController.refresh(true);
    }

    @Override
    public void onDropCompleted(Object target, Object info, boolean success,
            DropAnimationInfo options) {
        if (target == this) {
            // Only a drop back into this grid sets the animation: type 2, 200 ms, toward the
            // manager's drop point.
            options.setTarget(dragExtruder.getDropX(), dragExtruder.getDropY());
            options.setAnimationType(2);
            options.setDuration(200);
        }
    }

    @Override
    public void prepareChild(GLView v) {
        // Either starts a fresh animation from the factory, or cancels one that is still running
        // so a reused child does not keep animating.
        if (animateItems) {
            v.startAnimation(animationFactory.createAnimation());
            return;
        }
        Animation anim = v.getAnimation();
        if (anim != null && !anim.hasEnded())
            anim.cancel();
    }

    @Override
    public GLView getChildView(int index) {
        return getCellView(index);
    }

    @Override
    public void onReorderFinish() {
        if (dragController != null)
            dragController.refresh(true);
    }

    @Override
    public void onItemMoved(int position, int targetSlot, boolean animate) {
        // Records the new position and slot before passing them to the controller, so both hold
        // the same values.
        setDragPosition(position, targetSlot);
        if (dragController != null)
            dragController.moveItem(dragPosition, dragSlot, animate);
    }

    @Override
    public void setDragPosition(int position, int slot) {
        dragPosition = position;
        dragSlot = slot;
    }

    @Override
    public boolean onItemAnimate(int positionXY[], int dragState, float startX, int startY,
            int endY, float time) {
        return true;
    }

    @Override
    public void onReorderCancel() {
    }

    protected int getLastPosition() {
        int count;
        // Last index on the current page, clamped to the item count. With 20 per page on screen 1,
        // that is 39, or 29 if there are 30 items. With no items it returns -1.
        int lastVisible = mNumColumns * mNumRows * (mCurrentScreen + 1) - 1;
        if (mAdapter != null)
            count = mAdapter.getCount();
        else 
            count = getChildCount();

        if (lastVisible >= count)
            lastVisible = count - 1;
        return lastVisible;
    }

    protected int getFirstPosition() {
        int firstVisible = mCurrentScreen * mNumColumns * mNumRows;
        int count;
        if (mAdapter != null)
            count = mAdapter.getCount();
        else
            count = getChildCount();

        // Steps back a page while the first index is past the count, lowering mCurrentScreen too.
        // With 20 per page, screen 2 and 25 items, it returns 20 on screen 1.
        for (; firstVisible > count; firstVisible -= mNumColumns * mNumRows)
            mCurrentScreen--;

        return firstVisible;
    }

    protected int getCellsPerPage() {
        return mNumColumns * mNumRows;
    }

    @Override
    public boolean onItemLongClick(GLAdapterView parent, GLView v, int position, long id) {
        // -1 is used as the slot until the manager reports one. Returning true consumes the long
        // press.
        dragPosition = position;
        dragSlot = -1;
        dragExtruder.setDragItem(dragPosition, dragSlot);
        return true;
    }

    protected void measureGrid() {
        if (gridMeasured)
            return;
        // Needs at least one cell. pos is the inner view's center within the cell, and offset is
        // how far the cell's center lies from it. A 100×120 cell with a 60×60 inner view at (20,
        // 10) gives pos (50, 40) and offset (0, 20).
        GLViewGroup child = (GLViewGroup)getCellView(0);
        GLView childInner = child.getChildAt(0);
        int loc[] = new int[2];
        int pos[] = new int[2];
        int size[] = new int[2];
        int offset[] = new int[2];

        pos[0] = childInner.getLeft() + childInner.getWidth() / 2;
        pos[1] = childInner.getTop() + childInner.getHeight() / 2;

        size[0] = childInner.getWidth();
        size[1] = childInner.getHeight();

        offset[0] = child.getWidth() / 2 - (childInner.getLeft() + childInner.getWidth() / 2);
        offset[1] = child.getHeight() / 2 - (childInner.getTop() + childInner.getHeight() / 2);

        getLocationInWindow(loc);
        dragExtruder.setCellGeometry(pos, size, offset, loc);
        gridMeasured = true;
    }
}
