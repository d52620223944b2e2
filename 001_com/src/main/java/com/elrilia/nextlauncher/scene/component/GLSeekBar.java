/*
 * An image view with a draggable thumb region: a touch that starts inside the region swaps in the
 * thumb drawable and starts a drag, and moves add to stored offsets.
 */
package com.elrilia.nextlauncher.scene.component;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.widget.GLImageView;

public class GLSeekBar extends GLImageView {

	private Drawable thumbDrawable;
	
	private RectF bounds;
	
	private float offsetX;
	private float offsetY;
	
	private boolean dragging;
	
    private float touchDownX;
    private float touchDownY;
	
    
    public GLSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    
    @Override
    protected void onFinishInflate() {
    	// RectF takes left, top, right, bottom, so the right and bottom edges stay fixed at 20
    	// whatever the offsets are.
    	bounds = new RectF(offsetX, offsetY, 20, 20);
    }
    
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(bounds.contains(x, y)) {
				touchDownX = x;
				touchDownY = y;
				if(thumbDrawable != null) {
					setImageDrawable(thumbDrawable);
				}
				dragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if(dragging) {
				// touchDownX stays at the down point, so each move adds the whole distance from
				// it: moves to +5 then +10 raise offsetX by 15.
				offsetX += x - touchDownX;
				offsetY += y - touchDownY;
			}
			break;
		}
		
		return super.onTouchEvent(event);
	}
}
