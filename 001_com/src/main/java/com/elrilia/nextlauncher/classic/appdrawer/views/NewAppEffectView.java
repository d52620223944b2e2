/*
 * Image view that draws its effect drawable four times, rotated by 0, 90, 180 and 270 degrees
 * about the centre found in onLayout. It invalidates itself after each draw so drawing repeats. An
 * optional callback runs at the start of every draw. showEffect stores an anchor view and posts a
 * LayoutRequestRunnable. setDrawable and cleanup both clear the drawable they drop.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;

public class NewAppEffectView extends GLImageView {

	private NewEffectRunnable drawCallback;
	private BitmapGLDrawable effectDrawable;
	private float centerX;
	private float centerY;
	private GLView anchorView;

	public NewAppEffectView(Context context, AttributeSet att) {
		super(context, att);
	}

	public NewAppEffectView(Context context) {
		super(context);
	}

	public void setDrawable(BitmapGLDrawable drawable) {
		// The previous drawable is cleared before being replaced.
		if (effectDrawable != null) {
			effectDrawable.clear();
		}
		this.effectDrawable = drawable;
	}

	public void setDrawCallback(NewEffectRunnable callback) {
		this.drawCallback = callback;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (drawCallback != null) {
			// Runs before drawing, so the callback can change state used in this frame.
			drawCallback.run();
		}
		for (int i = 0; i < 4; i++) {
			canvas.save();
			canvas.rotate(i * 90, centerX, centerY);
			// Offsets by half the centre coordinates: a view laid out from 0 to 200 has centre 100
			// and shifts by -50.
			canvas.translate(-centerX / 2, -centerY / 2);
			effectDrawable.draw(canvas);
			canvas.restore();
		}
		// Requesting another draw from inside onDraw keeps the effect redrawing every frame.
		invalidate();
	}

	public void showEffect(GLView anchorView, ViewCallback drawCallback) {
		this.anchorView = anchorView;
		this.post(new LayoutRequestRunnable(this, drawCallback, anchorView));
	}

	public void requestRelayout(GLView anchorView) {
		anchorView.requestLayout();

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Integer division happens before the float store, so l 0 and r 101 give 50, not 50.5.
		centerX = (l + r) / 2;
		centerY = (t + b) / 2;
	}

	@Override
	public void cleanup() {
		AppDrawerLog.debug(getClass(), "cleanup", null);
		if (effectDrawable != null) {
			effectDrawable.clear();
			effectDrawable = null;
		}
		super.cleanup();
	}

	public void hide() {
		this.setVisibility(View.GONE);
	}
}
