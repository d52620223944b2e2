package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

public class HighLightModelView extends AbsMs3dView {
	//highlight标识
	private boolean highlighted = false;

	public HighLightModelView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "dock_highlight.ms3d", false);
		// Slot 0 is cleared, so no bitmap is bound to the highlight.
		model.setBitmapAt(0, null, false);
	}

	@Override
	protected void drawModel(GLCanvas gl) {
		// Nothing draws until highlighted is true and the model is ready.
		if (!highlighted || !ready)
			return;
		// The same cylinder view matrix used by the grids places the highlight.
		gl.concat(CylinderParams.getViewMatrix(), 0);
		model.draw(gl);

	}
}
