/*
 * Catches touches in an invisible strip next to the search keys and reports them to a
 * SearchGuideListener as down, move and up events. Move coordinates are turned into a horizontal
 * distance measured from the key edge, mirrored for right-handed use, before the listener sees
 * them. Measuring fills a hit rectangle that callers read through getHitRect to decide where the
 * strip lies; the view has no children to place.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views.fastsearch;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLViewGroup;
import com.elrilia.nextlauncher.R;

public class SearchGuideView extends GLViewGroup {
    
    /**
     * One pixel less than the key width, so a clamped move reports a point just inside the key
     * column.
     */
    int edgeWidth;
    private Rect hitRect;
    private SearchGuideListener listener;
    
    public SearchGuideView(Context context) {
        super(context);
        hitRect = new Rect();
        initEdgeWidth();
    }

    public SearchGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hitRect = new Rect();
        initEdgeWidth();
    }

    public SearchGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hitRect = new Rect();
        initEdgeWidth();
    }
    
    private void initEdgeWidth() {
        Resources res = getResources();
        edgeWidth = res.getDimensionPixelSize(R.dimen.fast_search_app_key_width) - 1;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits so multi-touch down and up variants still match the
        // cases below.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            if (listener != null) {
                listener.onGuideDown();
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (listener != null) {
                boolean lefthand = HabitChangeBar.isLeftHanded;
                // Any x below the view width is replaced by edgeWidth, so only touches at or past
                // the right edge keep their own value; with width 100, x 60 becomes edgeWidth
                // while x 120 stays 120.
                if (lefthand) {
                    if (x < getWidth()) {
                        x = edgeWidth;
                    }
                    listener.onGuideMove(x, y);
                } else {
                    // Right-handed touches are first mirrored to the distance from the right edge,
                    // e.g. width 100 and x 30 gives 70, then clamped the same way.
                    x = getWidth() - x;
                    if (x < getWidth()) {
                        x = edgeWidth;
                    }
                    listener.onGuideMove(x, y);
                }
            }
            break;
            
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (listener != null) {
                listener.onGuideUp();
            }
            break;

        default:
            break;
        }
        
        // Every event is consumed, so this view keeps receiving the rest of a gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The hit strip is one key wide and inset top and bottom by a fraction of the height; with
        // height 600 it spans 60 to 540 in portrait and 20 to 580 in landscape.
        if (FastSearchView.landscape) {
            hitRect.set(0, height / 30, getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_width), height - height / 30);
        } else {
            hitRect.set(0, height / 10, getResources().getDimensionPixelSize(R.dimen.fast_search_app_key_width), height - height / 10);
        }
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        super.dispatchDraw(canvas);
    }
    
    public Rect getHitRect() {
        return hitRect;
    }
    
    public void setGuideListener(SearchGuideListener listener) {
        this.listener = listener;
    }
}
