/*
 * Keeps a view center and two scale factors derived from the view size. Both constructors call
 * loadModel, so centerPoint exists before any resize. On resize, scale4 maps baseWidth to the view
 * width.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.elrilia.model.AbsMs3dView;

public class FolderSelectAppModelView extends AbsMs3dView {

	PointF centerPoint;

	float baseWidth = 0;
	float baseHeight = 0;
	float deltaX = 0;
	float scale4 = 1.0f;
	float deltaY = 0;
	float scaleY = 1.0f;

	public FolderSelectAppModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadModel();
	}

	public FolderSelectAppModelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadModel();
	}

	@Override
	protected void loadModel() {
		centerPoint = new PointF();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerPoint.x = w / 2;
		centerPoint.y = h / 2;

		scale4 = w / baseWidth;
		// The vertical scale is the height over the width-scaled base height, reduced to 85%.
		scaleY = h / (baseHeight * scale4) * 0.85f;
	}

}
