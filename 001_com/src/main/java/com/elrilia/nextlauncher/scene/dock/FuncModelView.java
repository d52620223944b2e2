/*
 * Draws the func.ms3d model in the dock, placed by the base model's rotated transform and
 * optionally turned by a slide animation that toggleAppdrawer restarts in the opposite direction.
 * On each size change it writes its model size, collision depth and projected screen position into
 * CylinderParams and rebuilds that animation, keeping its direction. animateSelection starts a
 * scale animation that drawModel advances every frame, calling the listener when the animator
 * reports it is near its end. setBaseModel must run before drawing or animateSelection, since both
 * read the base model.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.go.gl.GLActivity;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model2.Matrix4;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.animation.AnimationCallback;
import com.elrilia.nextlauncher.scene.dock.animation.DockPositionAnimation;

public class FuncModelView extends AbsMs3dView {
    /**
     * One bitmap per model frame in loadBitmaps, so the model may have at most three frames.
     */
    private static final int[] baseImageIds = new int[]{
            R.drawable.scene_menu_base_2,
            R.drawable.scene_menu_base_2,
            R.drawable.scene_menu_base
    };

    private BaseModelView baseModel;
    private DockPositionAnimation scaleAnimator = new DockPositionAnimation(0f);

    private AnimationCallback listener;
    private boolean animating = false;
    private boolean shown = false;

    /**
     * Stays false until toggleAppdrawer runs; while it is false, drawModel skips the slide
     * animation.
     */
    public boolean active;
    public TabAnimator appdrawerEffect;

    public FuncModelView(Context context) {
        this(context, null);
    }

    public FuncModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseModel(BaseModelView otherModel) {
        this.baseModel = otherModel;
    }

    public void setListener(AnimationCallback listener) {
        this.listener = listener;
    }

    public void toggleAppdrawer() {
        if (appdrawerEffect == null) {
            return;
        }
        active = true;

        // Each call resets the animation and reverses its direction, so two calls return it to the
        // starting direction.
        if (!appdrawerEffect.isForward()) {
            appdrawerEffect.reset();
            appdrawerEffect.setForward(true);
        } else {
            appdrawerEffect.reset();
            appdrawerEffect.setForward(false);
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        CylinderParams.setRotation(getModelWidth());
        CylinderParams.setTilt(getModelHeight());
        CylinderParams.setCylinderRadius(model.getCollisionBox().z);

        // The direction survives size changes; before any animation exists it starts not forward.
        final boolean wasActive = appdrawerEffect != null ? appdrawerEffect.isForward() : false;
        // Density is divided by 1.2, so 3.0 gives 2.5; 180 and 360 are passed unchanged.
        appdrawerEffect = CylinderParams.createSlideAnimation(LauncherApplication.getDensity() / 1.2f, 180f, 360f);
        appdrawerEffect.setForward(wasActive);

        final float[] center = new float[3];
        // x comes from the bounding box and y and z from the collision box. The point is mapped
        // through the projection matrix and then projected onto the reference plane into
        // screenPoint.
        center[0] = model.getBoundingBox().x;
        center[1] = model.getCollisionBox().y;
        center[2] = model.getCollisionBox().z;

        final float[] screenPoint = new float[2];
        Transformation3D trans = new Transformation3D();
        trans.set(CylinderParams.getProjectionMatrix(), 0);
        trans.mapVector(center, 0, center, 0, 1);

        getGLRootView().projectFromWorldToReferencePlane(
                center[0], center[1], center[2], screenPoint);

        // cy adds the view height to the projected y, so y -400 with h 600 gives 200. It is stored
        // as the row count, and as the column count plus the status bar height when a controller
        // exists.
        float cy = screenPoint[1] + h;
        CylinderParams.setRowCount((int) cy);

        // the window position additionally includes the status bar height
        LauncherController controller = LauncherApplication.getLauncherHost();
        if (controller != null) {
            int statusBarHeight = ((GLActivity) controller).getStatusBarStaticHeight();
            CylinderParams.setColumnCount((int) cy + statusBarHeight);
        } else {
            CylinderParams.setColumnCount((int) cy);
        }
    }

    @Override
    protected void loadModel() {
        // Textures are loaded right after the model so that each frame gets one.
        model = new Ms3dModel(this, "func.ms3d", false);
        loadBitmaps();
    }

    private void loadBitmaps() {
        final int count = model.getFrameCount();
        Bitmap[] textures = new Bitmap[count];

        for (int i = 0; i < count; i++) {
            textures[i] = BitmapFactory.decodeResource(getResources(), baseImageIds[i]);
        }
        model.setBitmaps(textures);
    }

    @Override
    protected void drawModel(GLCanvas canvas) {
        if (model == null) {
            return;
        }

        // Culling is turned off and depth on for the model; at the end they are restored to
        // culling on and depth off.
        canvas.setCullFaceEnabled(false);
        canvas.setDepthEnable(true);

        // Applied before save, so this transform stays on the canvas after restore.
        canvas.concat(baseModel.getRotatedTransform().getMatrix(), 0);

        if (animating) {
            // While update returns true, another frame is requested, and the listener gets the
            // shown flag whenever consumeNearEnd returns true. Once update returns false,
            // animating is cleared.
            if (scaleAnimator.update()) {
                if (scaleAnimator.consumeNearEnd()) {
                    if (listener != null) {
                        listener.onChanged(this, shown);
                    }
                }
                invalidate();
            } else {
                animating = false;
            }
        }

        canvas.save();
        // Scaling down by the icon scale, applying the effect and scaling back up makes the effect
        // act in unscaled space; for example, icon scale 2 gives 0.5, then 2.
        canvas.scale(1f / baseModel.getIconScale(), 1f / baseModel.getIconScale(), 1f / baseModel.getIconScale());

        if (active && appdrawerEffect != null) {
            appdrawerEffect.applyAnimation(canvas, this);
        }

        canvas.scale(baseModel.getIconScale(), baseModel.getIconScale(), baseModel.getIconScale());
        model.draw(canvas);

        canvas.restore();
        canvas.setDepthEnable(false);
        canvas.setCullFaceEnabled(true);
    }

    public boolean isSelectionShown() {
        return shown;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void animateSelection(boolean toShow) {
        // The ratio of the base model's scale to this one's, so 1.5 over 1.0 gives 1.5. Showing
        // animates from 1.0 to that ratio, and hiding animates back.
        final float other_scale = baseModel.scale / scale;

        if (toShow) {
            scaleAnimator.start(1.0f, other_scale, 1.0f, 0.8f, model, 250);
            // Only showing posts the message, with true.
            LauncherApplication.postMessage(307, this, 2020, 0, new Object[]{true});
        } else {
            scaleAnimator.start(other_scale, 1.0f, 0.8f, 1.0f, model, 250);
        }
        this.animating = true;
        // shown is set at the start, so the flag the listener receives is the target state.
        this.shown = toShow;
        invalidate();
    }

    public void resetModel() {
        shown = false;

        // One Matrix4 is reused and reset to identity after each call, so frames 2 and 4 get
        // identity and frame 6 gets a freshly built matrix.
        Matrix4 tq = new Matrix4();
        model.setFrameTexture(6, tq);
        tq.setIdentity();

        model.setFrameTexture(2, tq);
        tq.setIdentity();

        model.setFrameTexture(4, tq);
        tq.setIdentity();

        model.restart();
        invalidate();
    }

    public float getModelWidth() {
        return model.getWidth();
    }

    public float getModelHeight() {
        return model.getHeight();
    }
}
