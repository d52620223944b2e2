/*
 * Draws a highlight model in the shared cylinder view space, only while highlighted. setHighlight
 * puts a lazily loaded, cached glow bitmap on the given model part, or clears it, and then
 * redraws.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

public class HighLightModelView extends AbsMs3dView {
	//highlight标识
	private boolean highlighted = false;
	private Bitmap highlightBitmap;

	public HighLightModelView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setHighlight(boolean highlight, int visiblePartIndex) {
		if (highlight) {
			// The bitmap is decoded once and reused for later highlights on any part.
			if (highlightBitmap == null)
				highlightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.scene_capture_drag_light)).getBitmap();
			model.setBitmapAt(visiblePartIndex, highlightBitmap, false);
		} else
			model.setBitmapAt(visiblePartIndex, null, false);
		highlighted = highlight;
		invalidate();
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "dock_highlight.ms3d", false);
		// Part 0 starts without a bitmap until setHighlight supplies one.
		model.setBitmapAt(0, null, false);
	}

	@Override
	protected void drawModel(GLCanvas gl) {
		if (!highlighted || !ready)
			return;
		gl.concat(CylinderParams.getViewMatrix(), 0);
		model.draw(gl);

	}
}
