/*
 * Draws a folder's page indicator as a row of 3D model items laid on a shallow arc, with the item
 * at selectedIndex drawn by a second model that carries the selected texture. loadModel builds
 * both models from the same mesh, sets a first scale and textures them from the current theme
 * state; onSizeChanged then fixes the center, scale, depth offset and arc radius. It relies on
 * centerPoint and model already existing. setCount and setSelectedIndex only store state that the
 * next drawModel call reads.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.StateHolder;

public class FolderIndicatorModelView extends AbsMs3dView {
	Ms3dModel selectedModel;

	PointF centerPoint;

	float itemWidth = 12.572561f;

	float smallItemWidth = 7.513953f;
	float currentSpacing = 0;
	float depthOffset = 0;
	float scale3 = 1.0f;
	float radius = 0;
	int count = 0;
	int selectedIndex = 0;
	boolean isEvenCount = false;
	final float RAD_TO_DEG = 57.295784f;
	float startOffset = 0;
	float yOffset = 0;

	public FolderIndicatorModelView(Context context) {
		super(context);
	}

	public FolderIndicatorModelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FolderIndicatorModelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void loadModel() {
		centerPoint = new PointF();

		model = new Ms3dModel(this, "folder_indicator.ms3d", false);
		selectedModel = new Ms3dModel(this, "folder_indicator.ms3d", false);

		currentSpacing = itemWidth;

		// Provisional scale that fits 15 item widths across the screen; onSizeChanged replaces it
		// with the view's own width.
		scale3 = ScreenUtil.screenWidth / (15 * itemWidth);

		startInit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		centerPoint.x = w / 2;
		centerPoint.y = h / 2;

		scale3 = (float) w / (15 * (int) model.getWidth());
		depthOffset = model.getCollisionBox().z;

		radius = 115;
	}

	@Override
	protected void drawModel(GLCanvas canvas) {
		// With zero or one item nothing is drawn at all.
		if (model != null && count > 1 && ready) {
			boolean isCullFaceEnable = canvas.isCullFaceEnabled();

			// Face culling is turned on only for this draw, and the caller's setting is put back
			// after the loop.
			if (!isCullFaceEnable) {
				canvas.setCullFaceEnabled(true);
			}

			canvas.translate(centerPoint.x, -centerPoint.y, -depthOffset * scale3);
			canvas.scale(scale3, scale3, scale3);

			// Items sit on an arc of the given radius, centered around the middle item
			for (int i = 0; i < count; i++) {
				canvas.save();

				if (!isEvenCount) {
					// Odd count, e.g. 5: offsets -2..2 times itemWidth/115 radians give about
					// -12.53, -6.27, 0, 6.27 and 12.53 degrees, so the middle item faces straight
					// ahead.
					float itemAngle = itemWidth * (i - count / 2) / radius * RAD_TO_DEG;
					canvas.translate(0, 0, -radius);
					canvas.rotateAxisAngle(itemAngle, 0, 1, 0);
				} else {
					// Even count, e.g. 4: offsets -1.5, -0.5, 0.5 and 1.5 give about -9.40, -3.13,
					// 3.13 and 9.40 degrees, so no item sits at the center.
					float itemAngle = itemWidth * (i - (count - 1) / 2f) / radius * RAD_TO_DEG;
					canvas.translate(0, 0, -radius);
					canvas.rotateAxisAngle(itemAngle, 0, 1, 0);
				}

				// Moving back by the radius after the rotation swings the item around a pivot that
				// sits radius units behind it, so neighbours lie one itemWidth apart along the
				// arc.
				canvas.translate(0, 0, radius);
				if (i == selectedIndex) {
					selectedModel.draw(canvas);
				} else {
					model.draw(canvas);
				}
				canvas.restore();
			}

			canvas.setCullFaceEnabled(isCullFaceEnable);
		}
	}

	public void setCount(int count) {
		this.count = count;
		isEvenCount = (this.count % 2 == 0);
		updateLayout();
	}

	private void updateLayout() {
		float spacing = 0;
		// More than nine items tighten the spacing to 80% of an item width.
		if (count > 9) {
			spacing = 0.8f * itemWidth;
		} else {
			spacing = itemWidth;
		}
		currentSpacing = spacing;

		// For 5 items at full spacing this is -(3 + 4) * 12.57 * scale3 / 2, about -44 * scale3.
		startOffset = -((count - 2) * itemWidth + (count - 1) * currentSpacing) * scale3 / 2;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setSelectedIndexPair(int selected, int pair) {
		this.selectedIndex = selected;
	}

	public void startInit() {

		// Reads the global folder theme state, and when it is null both models keep their current
		// textures.
		StateHolder holder = SceneThemeManager.getInstance().sceneController.folderSource.state;

		if (holder != null) {
			if (selectedModel != null) {
				selectedModel.setBitmapAt(0, holder.getIndicatorSelected().getBitmap(), false);
			}
			if (model != null) {
				model.setBitmapAt(0, holder.getIndicatorUnselected().getBitmap(), false);
			}
		}
	}

	public void applyTheme(StateHolder holder) {

		if (holder != null) {
			if (selectedModel != null) {
				selectedModel.setBitmapAt(0, holder.getIndicatorSelected().getBitmap(), false);
			}
			if (model != null) {
				model.setBitmapAt(0, holder.getIndicatorUnselected().getBitmap(), false);
			}
		}
	}

}
