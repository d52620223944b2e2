/*
 * Base group that decides from a drag's angle whether to take a gesture, and once the drag is
 * vertical feeds events to a vertical FlingScroller. computeScroll and dispatchDraw advance the
 * scroller. onLayout is empty, so child placement is left to subclasses, and findChildAt hit-tests
 * the children.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.view.scroll.FlingScroller;
import com.elrilia.view.scroll.ScrollerListener;

/**
 * 可用于滚动状态的搜索项
 */
public class ScrollerGroupView extends GLViewGroup implements ScrollerListener {
    public static final float SCROLL_ANGLE_TAN = (float) Math.tan(1.0471975645422518); // tan(pi/3)
    private float downX;
    private float downY;
    private float deltaX;
    private float deltaY;
    private boolean scrollStarted;
    // 0 表示静止, 1 表示纵向滚动
    private int touchMode;
    private Rect hitRect;

    protected FlingScroller flingScroller;

    private void initScroller() {
        flingScroller = new FlingScroller(getContext(), this);
        flingScroller.setOrientation(FlingScroller.VERTICAL);
    }

    int scrollOffset = 0;
    public ScrollerGroupView(Context context) {
        super(context);
        initScroller();
    }

    public ScrollerGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public ScrollerGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returns true only once touchMode has become vertical. DOWN is always passed to the
        // scroller but not intercepted, so children still receive it.
        boolean isIntercept = true;
        int touchSlop = getTouchSlop();

        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                this.touchMode = 0;
                this.downX = ev.getX();
                this.downY = ev.getY();
                this.deltaX = 0;
                this.deltaY = 0;
                this.scrollStarted = false;
                flingScroller.onTouchEvent(ev, action);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The distances are updated only until the touch slop is crossed, so the angle
                // check uses the movement at that moment. With slop 8, dx 5 and dy 20 give 20 >
                // 8.66, which is vertical; dx 10 and dy 12 give 12 < 17.3, so the mode stays 0 and
                // children keep the events.
                if (!scrollStarted) {
                    deltaX = Math.abs(ev.getX() - downX);
                    deltaY = Math.abs(ev.getY() - downY);
                    scrollStarted = deltaX > touchSlop || deltaY > touchSlop;
                }

                if (scrollStarted) {
                    if (this.touchMode == 2) {
                        break;
                    }

                    if (deltaY > deltaX * SCROLL_ANGLE_TAN) {
                        this.touchMode = 1;
                        flingScroller.onTouchEvent(ev, action);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // UP and CANCEL reset the mode so the next gesture starts without interception.
                this.touchMode = 0;
                break;
            }
        }
        if (touchMode == 0) {
            isIntercept = false;
        }
        return isIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                flingScroller.onTouchEvent(ev, action);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Moves with two or more pointers are not passed to the scroller.
                if (ev.getPointerCount() < 2) {
                    flingScroller.onTouchEvent(ev, action);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                flingScroller.onTouchEvent(ev, action);
                this.touchMode = 0;
                break;
            }
        }
        // Always consumes the event.
        return true;
    }

    @Override
    public void onScrollPosition(int x, int y) {

    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The scroller's draw step runs before the children are drawn.
        flingScroller.onDraw();
        super.dispatchDraw(canvas);
    }

    @Override
    public void computeScroll() {
        flingScroller.computeScrollOffset();
    }

    // 查找子项
    public GLView findChildAt(int x, int y) {
        final int count = getChildCount();

        // One Rect is created on first use and reused on later calls.
        Rect frame = hitRect;
        if (frame == null) {
            frame = hitRect = new Rect();
        }

        // Searches from last to first so the last-added child wins where children overlap. Only
        // VISIBLE children count, x and y are in this group's coordinates, and the result is null
        // when no child contains the point.
        for (int index = (count - 1); index >= 0; index--) {
            GLView view = getChildAt(index);
            if (view.getVisibility() == View.VISIBLE) {
                view.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return view;
                }
            }
        }
        return null;
    }

}
