/*
 * Loads the dock_stage model with a single texture and draws it under the shared cylinder view
 * matrix.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

/**
 * <br>类描述: 托盘视图
 */
public class StageModelView extends AbsMs3dView {

	public StageModelView(Context context, AttributeSet attrset) {
		super(context, attrset);
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "dock_stage.ms3d", false);
		Drawable drawable = getResources().getDrawable(R.drawable.scene_dock_stage);
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		model.setBitmap(bitmap);
	}

	@Override
	protected void drawContent(GLCanvas canvas) {
		if (model != null) {
			// Depth testing is turned on only if it was off, and turned off again afterwards, so
			// the canvas leaves in the state it arrived in; nothing is drawn until loadModel has
			// set the model.
			boolean isDeepEnable = canvas.isDepthEnabled();
			if(!isDeepEnable) {
				canvas.setDepthEnable(true);
			}
			canvas.concat(CylinderParams.viewMatrix, 0);
			model.draw(canvas);
			if(!isDeepEnable) {
				canvas.setDepthEnable(false);
			}
		}
	}
}
