/*
 * Base GL view that draws an Ms3dModel created by a subclass's loadModel. Construction loads the
 * model either on the calling thread or, when asyncInit is set, on a new thread through
 * ViewInitTask. ready then gates touch dispatch and drawing. onSizeReady sets sizeChanged and is
 * called from onSizeChanged once ready, or by ViewInitTask after an async load if the view already
 * has a width.
 */
package com.elrilia.model;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public abstract class AbsMs3dView extends GLView {
	public float scale = 1.0f;
	protected Ms3dModel model;
	/**
	 * Only the (Context, boolean) constructor sets this; the AttributeSet constructors always load
	 * synchronously.
	 */
	private boolean asyncInit = false;
	boolean sizeChanged = false;
	protected boolean ready = false;
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(ready)
		{
			onSizeReady();
		}
	}
	
	public AbsMs3dView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		startInit();
	}
	
	public AbsMs3dView(Context context, boolean asyncInit) {
		super(context);
		this.asyncInit = asyncInit;
		startInit();
	}

	public AbsMs3dView(Context context) {
		this(context, false);
	}
	
	public AbsMs3dView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void startInit() {
		if (asyncInit) {
			new Thread(new ViewInitTask(this)).start();
		} else {
			loadModel();
			ready = true;
		}
	}
	
	protected void onSizeReady() {
		sizeChanged = true;
	}
	
	public float getScaledWidth() {
		return model.getWidth() * scale;
	}
	
	public float getModelWidth() {
		return model.getWidth();
	}
	
	public float getModelHeight() {
		return model.getHeight();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Touches are consumed and dropped until the model is ready.
		if (!ready) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);
		drawModel(canvas);
	}
	
	protected void drawModel(GLCanvas canvas) {
		if (model != null && ready) {
			// Shifts the origin half the width along x and half the height along negative y, then
			// applies the uniform scale.
			canvas.translate(0.5f * getWidth(), -0.5f * getHeight(), 0);
			canvas.scale(scale, scale, scale);
			model.draw(canvas);
		}
	}
	
    @Override
    public void cleanup() {
	// Releases the model's resources before the base cleanup.
	if (model != null) {
	    model.recycle();
	}
	super.cleanup();
    }
    
	protected abstract void loadModel();
}
