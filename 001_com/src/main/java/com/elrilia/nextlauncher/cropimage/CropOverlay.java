/*
 * Sizes and draws a crop highlight over an image view, extending HighlightView. setMode picks a
 * target aspect from the screen size (as is, swapped, or with doubled width) and centres a
 * rectangle in that aspect on the image. It then recomputes the display rect, which in mode 0 also
 * rebuilds two guide rectangles. onDraw fills the view outside the crop area with the focus paint,
 * outlines the crop area, dashes the guides in mode 0 and places edge or circle handles.
 */
package com.elrilia.nextlauncher.cropimage;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.View;

public class CropOverlay extends HighlightView {
    private Rect scratchRect = new Rect();
    /**
     * Guide rectangles built by computeInnerRects in mode 0: innerRect is the central 80% by 60%
     * area, and bandRect is a full-height column covering the middle half of the width.
     */
    private RectF innerRect = new RectF();
    private RectF bandRect = new RectF();
    private RectF tmpRect = new RectF(); // - avoid gc
    private Path innerPath = new Path();
    private Path bandPath = new Path();
    /**
     * Dash pattern for borderPaint: 11 pixels drawn, then 6 skipped.
     */
    PathEffect dashEffect = new DashPathEffect(new float[] { 11f, 6f }, 0f);
    Paint borderPaint = new Paint();
    private float aspectRatio;
    /**
     * Screen size in pixels, taken from display metrics and replaceable via setSize; setMode
     * derives its target aspect from it.
     */
    private int screenWidth;
    private int screenHeight;

    public CropOverlay(View view, float aspectRatio) {
        super(view);
        this.aspectRatio = aspectRatio;
        screenWidth = view.getResources().getDisplayMetrics().widthPixels;
        screenHeight = view.getResources().getDisplayMetrics().heightPixels;
    }
    
    @Override
	public void setSize(int width, int height) {
		// The size is only stored here. The crop rect changes only on a later setMode call with a
		// different mode, because setMode returns early when the mode is unchanged.
		screenWidth = width;
		screenHeight = height;
	}

    @Override
    protected void onDraw(Canvas canvas) {
        if (hidden) {
            return;
        }
        if (!hasFocus()) {
            outlinePaint.setColor(0xff000000);
            canvas.drawRect(state, outlinePaint);
        } else {
            outlinePaint.setColor(0xff05d6ff);

            final Rect r = scratchRect;
            view.getDrawingRect(r);

            if (mode == 0) {
                innerPath.reset();
                innerPath.addRect(innerRect, Path.Direction.CW);
                bandPath.reset();
                bandPath.addRect(bandRect, Path.Direction.CW);
                canvas.save();
                // When the flag is set, the guide rectangles are cut out of the clip so the fill
                // leaves them uncovered. If clipping throws, the flag is cleared and later frames
                // fill the whole view.
                if (resizeLeftTopHandle) {
                    try {
                        canvas.clipPath(innerPath, Region.Op.DIFFERENCE);
                        canvas.clipPath(bandPath, Region.Op.DIFFERENCE);
                    } catch (Exception e) {
                        resizeLeftTopHandle = false;
                    }
                }
                canvas.drawRect(r, hasFocus() ? focusPaint : noFocusPaint);
                canvas.restore();
                // Borders are drawn after restore so the clip cannot hide them.
                canvas.drawPath(innerPath, borderPaint);
                canvas.drawPath(bandPath, borderPaint);
            } else {
                canvas.save();
                innerPath.reset();
                tmpRect.set(state);
                innerPath.addRect(tmpRect, Path.Direction.CW);
                if (resizeLeftTopHandle) {
                    try {
                        canvas.clipPath(innerPath, Region.Op.DIFFERENCE);
                    } catch (Exception e) {
                        resizeLeftTopHandle = false;
                    }
                }
                canvas.drawRect(r, hasFocus() ? focusPaint : noFocusPaint);
                canvas.restore();
            }
            innerPath.reset();
            tmpRect.set(state);
            innerPath.addRect(tmpRect, Path.Direction.CW);
            canvas.drawPath(innerPath, outlinePaint);

            if (circle) {
                if (handleInset != null) {
                    // draw the handle on the circle at 45 degrees
                    int handleWidth = handleInset.getIntrinsicWidth();
                    int handleHeight = handleInset.getIntrinsicHeight();
                    // Offset of the 45 degree point from the centre. For a width of 200 this is
                    // round(100 x 0.7071) = 71, so the handle is centred 71 pixels right of and
                    // above the centre.
                    int xMiddle = (int) Math.round((state.width() / 2.0) * Math.cos(Math.PI / 4));
                    int left = state.left + state.width() / 2 + xMiddle - handleWidth / 2;
                    int top = state.top + state.height() / 2 - xMiddle - handleHeight / 2;
                    handleInset.setBounds(left, top, left + handleInset.getIntrinsicWidth(), top + handleInset.getIntrinsicHeight());
                    handleInset.draw(canvas);
                }
            } else if (horizontalHandle != null && layoutCallback != null) {
                // horizontalHandle is centred on the left and right edges at mid height, and
                // layoutCallback on the top and bottom edges at mid width, each shifted by a few
                // fixed pixels.
                final int l = state.left + 1, r2 = state.right + 1, t = state.top + 4, b2 = state.bottom + 3;
                final int wlt = horizontalHandle.getIntrinsicWidth();
                final int wlw = wlt / 2;
                final int hlt = horizontalHandle.getIntrinsicHeight();
                final int hlh = hlt / 2;
                final int hdt = layoutCallback.getIntrinsicHeight();
                final int hdh = hdt / 2;
                final int wdt = layoutCallback.getIntrinsicWidth();
                final int wdw = wdt / 2;
                final int ii = (state.right - state.left) / 2;
                final int jj = (state.bottom - state.top) / 2;
                final int iii = state.left + ii;
                final int jjj = state.top + jj;

                horizontalHandle.setBounds(l - wlw, jjj - hlh, l + wlw, jjj + hlh);
                horizontalHandle.draw(canvas);//画左侧条

                horizontalHandle.setBounds(r2 - wlw, jjj - hlh, r2 + wlw, jjj + hlh);
                horizontalHandle.draw(canvas);//画右侧条

                layoutCallback.setBounds(iii - wdw, t - hdh, iii + wdw, t + hdh);
                layoutCallback.draw(canvas);//画上侧条

                layoutCallback.setBounds(iii - wdw, b2 - hdh, iii + wdw, b2 + hdh);
                layoutCallback.draw(canvas);//画下侧条
            }

            view.invalidate();
        }
    }

    @Override
    public void setMode(int mode) {
        if (this.mode == mode)
            return;

        this.mode = mode;

        int dw = (int) imageRect.width();
        int dh = (int) imageRect.height();
        int cw = 0;
        int ch = 0;
        // Mode 1 uses the screen's aspect, mode 2 swaps width and height, and any other mode
        // doubles the screen width.
        if (this.mode == 1) {
            cw = screenWidth;
            ch = screenHeight;
        } else if (this.mode == 2) {
            cw = screenHeight;
            ch = screenWidth;
        } else {
            cw = screenWidth * 2;
            ch = screenHeight;
        }
        int w, h;
        // Starts from a square of four fifths of the image's shorter side, then shrinks whichever
        // side is shorter in the target aspect. Example: image 1000x800, screen 1080x1920, mode 1
        // gives 640, then w = 1080 x 640 / 1920 = 360, so dragState is (320, 80, 680, 720).
        w = h = (Math.min(dw, dh) * 4 / 5);

        if (cw == 0 || ch == 0) {
            w = h = (Math.min(dw, dh) * 4 / 5);
        } else if (cw > ch) {
            h = (ch * h / cw);
        } else {
            w = (cw * w / ch);
        }

        int dx = (dw - w) / 2;
        int dy = (dh - h) / 2;

        dragState = new RectF(dx, dy, dx + w, dy + h);
        cropAspectRatio = dragState.width() / dragState.height();

        // Maps the new rectangle to view coordinates; in mode 0 this also rebuilds the guide
        // rectangles.
        state = computeDisplayRect();
        view.invalidate();
    }

    private void computeInnerRects(final Rect displayRect) {

        int width = displayRect.right - displayRect.left;
        int height = displayRect.bottom - displayRect.top;

        // For a 400x300 display rect, dw = (400 - 320) / 2 = 40 and dh = (300 - 180) / 2 = 60, so
        // innerRect keeps the central 320x180.
        int dw = width - width * 4 / 5;
        int dh = height - height * 3 / 5;

        dw = dw / 2;
        dh = dh / 2;

        innerRect.set(displayRect.left + dw, displayRect.top + dh, displayRect.right - dw, displayRect.bottom - dh);

        // bandRect is inset by a quarter of the width on each side and not at all vertically: here
        // that is 100 pixels, giving a 200x300 column.
        dw = width / 4;
        dh = 0;

        bandRect.set(displayRect.left + dw, displayRect.top + dh, displayRect.right - dw, displayRect.bottom - dh);
    }

    @Override
    protected Rect computeDisplayRect() {
        Rect r = super.computeDisplayRect();
        if (mode == 0) {
            computeInnerRects(r);
        }
        return r;
    }

    @Override
    public void onLayout(Matrix matrix, Rect bitmapRect, RectF imageRect, boolean imageViewMatrix, boolean typeChange) {
        super.onLayout(matrix, bitmapRect, imageRect, imageViewMatrix, typeChange);

        borderPaint.setColor(0xff05d6ff);
        borderPaint.setStrokeWidth(2);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);

        borderPaint.setPathEffect(dashEffect);

        outlinePaint.setStrokeWidth(2);

    }

}
