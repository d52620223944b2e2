/*
 * Turns raw touch events into horizontal scroll commands on a DockHost. onInterceptTouchEvent
 * decides whether to claim a gesture once movement passes the slop. onTouchEvent tracks the finger
 * and feeds a velocity tracker. While scrolling, it scrolls the host by each x step, and on
 * release it picks a fling to the previous or next position or a snap back. Both methods write the
 * shared down position, and the touchState set by onTouchEvent decides whether a down is
 * intercepted.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.go.gl.scroller.FastVelocityTracker;

/**
 * Encapsulate a simple horizontal non pagingable scrolling finite list touch action.
 */
public class DockTouchHandler {
    private FastVelocityTracker velocityTracker = new FastVelocityTracker();
    private DockHost host;

    private int touchSlop;  // Touch slop reported by the host.
    private int touchState; // Current touch state: 0 idle, 2 scrolling.
    // cached motion down info, indicate where we start the touch action.
    private int downX, downY;
    private int lastX, lastY;

    /**
     * The fling limits come from ViewConfiguration in pixels per second, and velocityX/velocityY
     * keep the velocity measured at the last up or cancel.
     */
    private int maxFlingVelocity, minFlingVelocity, velocityX, velocityY;

    /**
     * Set false on down and true on up or cancel, so moves, or a second up after a release,
     * arriving without a new down are ignored.
     */
    private boolean released = true;

    public DockTouchHandler(DockHost host) {
        this.host = host;
        // Slop comes from the host rather than from ViewConfiguration, while the fling limits are
        // scaled for the host's context.
        touchSlop = this.host.getTouchSlop();
        final ViewConfiguration configuration = ViewConfiguration.get(this.host.getContext());
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Returns true to claim the gesture. A down is handed to the host's onTouchEvent and is
     * claimed only if scrolling is already under way. A move is claimed once it passes the slop on
     * either axis, e.g. slop 8 and a vertical drift of 10 claims it even with no horizontal
     * motion.
     */
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = true;
        // Masking keeps only the action code and drops the pointer-index bits.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        int touchSlop = this.touchSlop;
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) event.getX();
            downY = (int) event.getY();
            host.onTouchEvent(event);
            if (touchState != 2)
                intercept = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float deltaY = Math.abs(event.getY() - downY);
            if (Math.abs(event.getX() - downX) > touchSlop || deltaY > touchSlop)
                return true;
            intercept = false;
        } else {
            intercept = false;
        }
        return intercept;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int delta = 0;
        // Measured against the previous event's x before lastX is overwritten, so this is the
        // per-event step; on a down it compares with the old gesture but is not used.
        final int deltaX = (int) event.getX() - lastX;
        lastX = (int) event.getX();
        lastY = (int) event.getY();
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        int touchSlop = this.touchSlop;
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            velocityTracker.clear();
            velocityTracker.addMovement(event);
            downX = lastX;
            downY = lastY;
            released = false;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocityTracker.addMovement(event);
            // Units of 1000 give pixels per second, capped at maxFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            velocityX = (int) velocityTracker.getXVelocity();
            velocityY = (int) velocityTracker.getYVelocity();
            velocityTracker.clear();
            // An up or cancel with no pending down only resets the touch state.
            if (released) {
                touchState = 0;
                break;
            }
            released = true;
            // A fling needs speed beyond the minimum plus net travel the same way. E.g. min 50,
            // velocityX 300, lastX 120, downX 100 goes to the previous position; the mirror case
            // goes to the next.
            if (velocityX > minFlingVelocity && lastX >= downX) {
                host.scrollToPrevious();
            } else if (velocityX < -minFlingVelocity && lastX <= downX) {
                host.scrollToNext();
            } else {
                velocityX = minFlingVelocity;
                // A slow release snaps back only if scrolling had started.
                if (touchState == 2)
                    host.snapBack();
            }
            touchState = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (released)
                break;
            velocityTracker.addMovement(event);
            // The move that starts scrolling scrolls by zero; later moves scroll by the x delta.
            if (touchState != 2 && Math.abs(lastX - downX) >= touchSlop) {
                // Moving the down point to where scrolling began makes the release direction test
                // measure from there.
                downX = lastX;
                downY = lastY;
                touchState = 2;
            } else {
                delta = deltaX;
            }
            if (touchState == 2)
                host.scrollBy(delta);
            break;
        default:
            // Other actions, such as extra pointers, are left unhandled.
            return false;
        }
        return true;
    }
}
