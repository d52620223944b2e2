/*
 * Draws the dock stage model, textured with the scene_dock_stage drawable, in the cylinder scene's
 * view space with depth testing on.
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

public class StageModelView extends AbsMs3dView {

	public StageModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "dock_stage.ms3d", false);
		// The cast requires the drawable resource to be a BitmapDrawable.
		Bitmap bitmap = ((BitmapDrawable) getResources()
				.getDrawable(R.drawable.scene_dock_stage)).getBitmap();
		model.setBitmap(bitmap);
	}

	@Override
	protected void drawModel(GLCanvas canvas) {
		if (model != null && ready) {
			boolean depthTestWasEnabled = canvas.isDepthEnabled();
			// Depth testing is switched on only if it was off and is switched back off afterwards,
			// leaving the caller's state as it was.
			if (!depthTestWasEnabled) {
				canvas.setDepthEnable(true);
			}
			canvas.concat(CylinderParams.viewMatrix, 0);
			model.draw(canvas);
			if (!depthTestWasEnabled) {
				canvas.setDepthEnable(false);
			}
		}
	}
}
