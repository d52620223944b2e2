/*
 * Draws a crop highlight made of two crossing bands, extending HighlightView. Each time the
 * display rect is computed, computeBands builds a full-width and a full-height band, each scaled
 * by ratio and centred. onDraw fills the view, outlines both bands in orange and adds handles, or
 * draws only a black outline without focus.
 */
package com.elrilia.nextlauncher.cropimage;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

public class RectOverlay extends HighlightView {
	/**
	 * Built by computeBands and null until computeDisplayRect has run, which must happen before a
	 * focused draw.
	 */
	private Rect horizontalRect;
	private Rect verticalRect;
	/**
	 * Fraction of the display rect's size that each band keeps across its narrow side.
	 */
	private float ratio;
	
	public RectOverlay(View view, float ratio) {
		super(view);
		this.ratio = ratio;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(hidden)
			return;
		
		if(!hasFocus()) {
			outlinePaint.setColor(0xff000000);
			canvas.drawRect(state, outlinePaint);
		}else {	
			outlinePaint.setColor(0xffff8a00);
			
			Rect r = new Rect();
			view.getDrawingRect(r);
			
			// No clip is applied, so the fill covers the whole view and only the band outlines
			// mark the crop area.
			canvas.drawRect(r, hasFocus() ? focusPaint : noFocusPaint);
			
			Path path = new Path();
			path.addRect(new RectF(horizontalRect), Path.Direction.CW);
			canvas.drawPath(path, outlinePaint);
			path = new Path();
			path.addRect(new RectF(verticalRect), Path.Direction.CW);
			canvas.drawPath(path, outlinePaint);
			
            if (circle) {
                if (handleInset != null) {
                    // draw the handle on the circle at 45 degrees
                    int handleWidth = handleInset.getIntrinsicWidth();
                    int handleHeight = handleInset.getIntrinsicHeight();
                    // For a width of 200, the handle centre lands round(100 x 0.7071) = 71 pixels
                    // right of and above the rect centre.
                    int xMiddle = (int) Math.round((state.width() / 2.0) * Math.cos(Math.PI / 4));
                    int left = state.left + state.width() / 2 + xMiddle - handleWidth / 2;
                    int top = state.top + state.height() / 2 - xMiddle - handleHeight / 2;
                    handleInset.setBounds(left, top, left + handleInset.getIntrinsicWidth(), top
                            + handleInset.getIntrinsicHeight());
                    handleInset.draw(canvas);
                }
            } else if (horizontalHandle != null && layoutCallback != null) {
                // Left and right handles use horizontalHandle at mid height, and top and bottom
                // ones use layoutCallback at mid width, each shifted by a few fixed pixels.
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
		
		if(hasFocus()) {
			
		}
	}

	private void computeBands(final Rect display) {
		int w = (display.right - display.left);
		int h = (display.bottom - display.top);
		
		// Compound assignment truncates to int: with a 400x300 rect and ratio 0.5, w = 200 and h =
		// 150.
		w *= ratio;
		h *= ratio;
		
		// The horizontal band spans the full width, inset (300 - 150) / 2 = 75 from top and
		// bottom. The vertical band spans the full height, inset (400 - 200) / 2 = 100 on each
		// side.
		horizontalRect = new Rect(display.left, display.top + ((display.bottom - display.top) - h) / 2
				, display.right, display.bottom - ((display.bottom - display.top) - h) / 2);
		
		verticalRect = new Rect(display.left + ((display.right - display.left) - w) / 2, display.top
				, display.right - ((display.right - display.left) - w) / 2, display.bottom);
	}
	
	@Override
	protected Rect computeDisplayRect() {
		Rect r = super.computeDisplayRect();
		// Bands are rebuilt whenever the display rect is, so they follow the crop rect.
		computeBands(r);
		return r;
	}
}
