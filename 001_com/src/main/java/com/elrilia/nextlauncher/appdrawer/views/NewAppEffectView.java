/*
 * Draws a bitmap effect four times around the view's centre, turning a quarter turn each time, and
 * keeps redrawing it every frame while the view is shown. The view owns its effect drawable, so
 * replacing the drawable or running cleanup clears the old one. playEffect posts an EffectRunnable
 * for a target view to the message queue, and hideEffect sets the view to GONE.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;

public class NewAppEffectView extends GLImageView {
	private GLView targetView;
	private float centerX;
	private float centerY;
	private BitmapGLDrawable effectDrawable;

	public NewAppEffectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NewAppEffectView(Context context) {
		super(context);
	}

	public void setEffectDrawable(BitmapGLDrawable effectDrawable) {
		if (this.effectDrawable != null) {
			this.effectDrawable.clear();
		}
		this.effectDrawable = effectDrawable;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		for (int i = 0; i < 4; i++) {
			canvas.save();
			canvas.rotate(i * 90, centerX, centerY);
			// Shifts each copy by half the centre coordinates before drawing, after rotating it by
			// 0, 90, 180 or 270 degrees about the centre.
			canvas.translate(-centerX / 2, -centerY / 2);
			effectDrawable.draw(canvas);
			canvas.restore();
		}
		// Calling invalidate from onDraw schedules the next frame, so the effect keeps animating
		// until the view is hidden.
		invalidate();
	}

	public void playEffect(GLView view, EffectCallback effectFinishedCallback) {
		targetView = view;
		post(new EffectRunnable(this, effectFinishedCallback, view));
	}
	
	public void relayoutView(GLView view) {
		view.requestLayout();
	}

	public void hideEffect() {
		setVisibility(GLView.GONE);	
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The centre comes from bounds relative to the parent, using integer division: left 10 and
		// right 111 give 60.
		centerX = (left + right) / 2;
		centerY = (top + bottom) / 2;
	}

	@Override
	public void cleanup() {
		if (effectDrawable != null) {
			effectDrawable.clear();
			effectDrawable = null;
		}
		super.cleanup();
	}

}
