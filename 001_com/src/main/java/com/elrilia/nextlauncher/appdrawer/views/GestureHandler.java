/*
 * Turns gestures on the owning grid into ItemStateCallback calls carrying the item position under
 * the touch point: a long press calls perform, a double tap calls isChecked and a single tap-up
 * calls canHandle. The callback's return values are ignored, and each method then falls through to
 * the default listener behaviour.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    final GestureGridView owner;

    GestureHandler(GestureGridView owner) {
        this.owner = owner;
    }

    /**
     * onDown, onScroll and onFling only defer to SimpleOnGestureListener, whose defaults return
     * false.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    /**
     * Called when a long press occurs with the initial on down {@link MotionEvent} that trigged it.
     * 
     * @param e The initial on down motion event that started the longpress.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // Coordinates are truncated to int before the lookup; the grid's callback must already be
        // set, since it is used without a null check.
        int pos = owner.pointToPosition((int) e.getX(), (int) e.getY());
        owner.gestureListener.perform(pos);
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        int pos = owner.pointToPosition((int) e.getX(), (int) e.getY());
        owner.gestureListener.isChecked(pos);
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        int pos = owner.pointToPosition((int) e.getX(), (int) e.getY());
        owner.gestureListener.canHandle(pos);
        return super.onSingleTapUp(e);
    }

}
