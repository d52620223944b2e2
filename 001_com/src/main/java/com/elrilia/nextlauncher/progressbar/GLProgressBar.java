/*
 * A GL frame layout that covers its area with a half-transparent black backdrop and consumes every
 * touch. dispatchDraw draws only that backdrop, not the children.
 */
package com.elrilia.nextlauncher.progressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class GLProgressBar extends GLFrameLayout {

    private float progress = 0.00f;
    private int halfWidth;
    private int halfHeight;

    /**
     * Translucent backdrop drawn over the whole view
     */
    private Drawable background;

    private boolean visible = true;

    private List items = new ArrayList();


    public GLProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public GLProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // An alpha of 0x7f over black gives roughly half opacity.
        background = new ColorDrawable(Color.argb(0x7f, 0, 0, 0));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Bounds follow the view's own edges on each size change. This needs onFinishInflate to
        // have created the backdrop first.
        background.setBounds(mLeft, mTop, mRight, mBottom);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Half of the laid-out size, so 480 by 800 gives 240 and 400.
        halfWidth = (r - l) / 2;
        halfHeight = (b - t) / 2;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so views beneath never receive it.
        return true;
    }


    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        canvas.drawDrawable(background);
    }

}
