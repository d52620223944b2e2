/*
 * Draws the dock's function model, placed by the base model's matrix, with a scale animation for
 * selection and a slide animation that can be toggled. When its size is known, it writes its
 * depth, height, collision radius and a projected screen extent into the shared CylinderParams.
 * The cylinder grids read those values in their own onSizeChanged, so they pick them up only after
 * this has run. AnimationCallback learns when the selection scale nears its end.
 */
package com.elrilia.nextlauncher.scene.dock.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.go.gl.GLActivity;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model2.Matrix4;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.LauncherSceneActivity;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.BaseModelView;
import com.elrilia.nextlauncher.scene.dock.animation.AnimationCallback;
import com.elrilia.nextlauncher.scene.dock.animation.DockPositionAnimation;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.DockStyle;

public class FuncModelView extends AbsMs3dView {
	private BaseModelView baseModel;
	private DockPositionAnimation scaleAnimator = new DockPositionAnimation(0.0f);
	public TabAnimator rotateAnimation;

	private boolean scaling = false;
	private boolean selected = false;
	public boolean rotating = false;

	private AnimationCallback callback;

	public FuncModelView(Context context) {
		super(context, true);
	}

	public FuncModelView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public void setBaseModel(BaseModelView baseModel) {
		this.baseModel = baseModel;
	}

	public void setCallback(AnimationCallback callback) {
		this.callback = callback;
	}

	/**
	 * The value scales with the screen height: 1920 / 1.2 gives 1600.
	 */
	private void updateRotateDistance() {
		if (rotateAnimation != null) {
			rotateAnimation.getParams().startAngle = LauncherApplication.getScreenHeight() / 1.2f;
		}
	}

	/** 每次调用都会反转旋转方向。 */
	public void toggleRotation() {
		updateRotateDistance();
		if (rotateAnimation != null) {
			rotating = true;
			if (!rotateAnimation.isForward()) {
				rotateAnimation.reset();
				rotateAnimation.setForward(true);
			} else {
				rotateAnimation.reset();
				rotateAnimation.setForward(false);
			}
			invalidate();
		}
	}

	/**
	 * Stops drawModel from applying the slide. Leaving the direction backward makes the next
	 * toggleRotation go forward.
	 */
	public void stopRotation() {
		if (rotateAnimation != null) {
			rotating = false;
			rotateAnimation.setForward(false);
		}
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "func.ms3d", false);
		model.setLoop(false);
		loadTextures();
	}

	private void loadTextures() {
		DockStyle dockStyle = SceneThemeManager.getInstance().sceneController.shareSource.dockStyle;
		// Slots 0 and 1 share the outer background and slot 2 holds the inner one, so the model
		// must report at least three frames.
		Bitmap[] frameTextures = new Bitmap[model.getFrameCount()];
		frameTextures[0] = dockStyle.getImage("menu_base_background_outer").getBitmap();
		frameTextures[1] = frameTextures[0];
		frameTextures[2] = dockStyle.getImage("menu_base_background_inner").getBitmap();
		model.setBitmaps(frameTextures);
	}

	public void reloadTextures() {
		if (model != null)
			loadTextures();
	}

	@Override
	protected void onSizeReady() {
		super.onSizeReady();
		CylinderParams.setRotation(getModelDepth());
		CylinderParams.setTilt(getModelHeight());
		CylinderParams.setCylinderRadius(model.getCollisionBox().z);
		// Keeps the previous direction when the slide animation is rebuilt for a new size.
		boolean isForward = false;
		if (rotateAnimation != null) {
			isForward = rotateAnimation.isForward();
		}

		// The slide distance includes the status bar: a height of 1800 plus a 60-pixel bar gives
		// 1860 / 1.2 = 1550.
		rotateAnimation = CylinderParams.createSlideAnimation(
				((float) getHeight() + LauncherSceneActivity.statusBarHeight) / 1.20f, 0.0f, 180.0f);
		rotateAnimation.setForward(isForward);

		float[] vector = new float[] { model.getMesh().x,
				model.getCollisionBox().y,
				model.getCollisionBox().z };
		float[] outPosition = new float[2];
		Transformation3D transform = new Transformation3D();
		transform.set(CylinderParams.getProjectionMatrix(), 0);
		transform.mapVector(vector, 0, vector, 0, 1);
		getGLRootView().projectFromWorldToReferencePlane(vector[0], vector[1], vector[2], outPosition);
		// The model's corner point is projected to the reference plane and its y is added to the
		// view height. A height of 300 with a projected y of -40 gives 260, and a 48-pixel status
		// bar makes the second value 308.
		int h = (int) (getHeight() + outPosition[1]);
		CylinderParams.setRowCount(h);
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null)
			h += ((GLActivity) host).getStatusBarStaticHeight();
		CylinderParams.setColumnCount(h);

	}

	@Override
	protected void drawModel(GLCanvas gl) {
		if (model == null || !ready)
			return;
		gl.setCullFaceEnabled(false);
		gl.setDepthEnable(true);
		gl.concat(baseModel.startInit().getMatrix(), 0);
		if (scaling) {
			if (scaleAnimator.update()) {
				// The callback fires on frames where consumeNearEnd returns true. invalidate keeps
				// frames coming until update returns false.
				if (scaleAnimator.consumeNearEnd()) {
					if (callback != null) {
						callback.onChanged(this, selected);
					}
				}
				invalidate();
			} else
				scaling = false;
		}
		gl.save();
		// The slide runs between a scale by 1/s and a scale back by s, so the model keeps its icon
		// scale while the animation works in a frame enlarged by 1/s (doubled for s = 0.5).
		gl.scale(1.0f / baseModel.getIconScale(), 1.0f / baseModel.getIconScale(), 1.0f / baseModel.getIconScale());
		if (rotating && rotateAnimation != null) {
			rotateAnimation.applyAnimation(gl, this);
		}
		gl.scale(baseModel.getIconScale(), baseModel.getIconScale(), baseModel.getIconScale());
		model.draw(gl);
		gl.restore();
		gl.setDepthEnable(false);
		gl.setCullFaceEnabled(true);
	}

	public boolean isMenuSelected() {
		return selected;
	}

	public boolean isScaling() {
		return scaling;
	}

	public void setMenuSelected(boolean selected) {
		// With a base width of 200 and a model width of 100, the aspect is 2. Deselecting runs the
		// same 250 ms animation with each pair reversed.
		float aspect = baseModel.getModelWidth() / getModelWidth();
		if (selected) {
			scaleAnimator.start(1, aspect, 1, 0.8f, model, 250);
			LauncherApplication.sendMessage(307, this, 2020, 0,
					new Object[] { true });
		} else
			scaleAnimator.start(aspect, 1, 0.8f, 1, model, 250);
		scaling = true;
		this.selected = selected;
		invalidate();
	}

	/**
	 * Clears selection and scaling at once, without the reverse animation, then restarts the
	 * model.
	 */
	public void reset() {
		selected = false;
		scaling = false;
		Matrix4 m4 = new Matrix4();
		model.setFrameTexture(6, m4);
		m4.setIdentity();
		model.setFrameTexture(2, m4);
		m4.setIdentity();
		model.setFrameTexture(4, m4);
		m4.setIdentity();
		model.restart();
		invalidate();
	}

	public float getModelDepth() {
		return model.getDepth();
	}

}
