/*
 * Draws another GLView's content inside a WidgetZoomLayer at a position and size set by the
 * caller. attach adds this view to the layer, sized to the content's current size at the given
 * point; updateLayout then moves and resizes it through the same layout params and redraws; detach
 * removes it from the layer.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class WidgetZoomView extends GLView {
	private WidgetZoomLayer layer;
	private GLView content;
	/**
	 * Content stays hidden until setContentVisible(true), so a freshly attached view draws
	 * nothing.
	 */
	private boolean contentVisible = false;
	private WidgetZoomLayer.LayoutParams layoutParams;
	
	public WidgetZoomView(WidgetZoomLayer layer, GLView view, Context context) {
		super(context);
		this.layer = layer;
		content = view;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (content != null && contentVisible) {
			content.draw(canvas);
		}
	}
	
	public void attach(int x, int y) {
    	layer.addView(this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		WidgetZoomLayer.LayoutParams wlp = new WidgetZoomLayer.LayoutParams(lp);
		wlp.width = content.getWidth();
		wlp.height = content.getHeight();
		wlp.x = x;
		wlp.y = y;
		setLayoutParams(wlp);
		layoutParams = wlp;
    }
	
	public void detach() {
		layer.removeView(this);
	}
	
	public void updateLayout(int x, int y, int w, int h) {
		// layoutParams is assigned only in attach, so this must be called after attach.
		layoutParams.width = w;
		layoutParams.height = h;
		layoutParams.x = x;
		layoutParams.y = y;
		setLayoutParams(layoutParams);
		invalidate();
	}
	
	public void setContentVisible(boolean visible) {
		contentVisible = visible;
	}
}
