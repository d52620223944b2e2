/*
 * Draws a themed 3D base model under an icon. applyTheme and updateTheme take the model from an
 * IconBaseStyle, recompute scale and set the texture chosen by iconType: 0 for the normal state
 * and 1 for the popup-menu state. updateTheme leaves the previous model unrecycled when keepModel
 * is set. onSizeChanged recomputes scale from the height, and onDraw renders the model in two
 * culling passes.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;

public class IconBaseView extends AbsMs3dView {

    private int iconType;
    float depthFactor;

    public IconBaseView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    public IconBaseView(Context context, int iconType) {
        this(context, null);
        this.iconType = iconType;
        startInit();
    }

    /**
     * Uses type 0 but, unlike the typed constructor, does not call startInit.
     */
    public IconBaseView(Context context) {
        this(context, null);
        this.iconType = 0;
    }

    public IconBaseView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    protected void loadModel() {
        int[] fullImages = new int[]{R.drawable.icon_base};
        model = new Ms3dModel(this, "icon_base_mode.ms3d", fullImages, false);
    }

    public void setDepthFactor(float factor) {
        depthFactor = factor;
    }

    // when set, updateTheme() does not recycle the previous model
    private boolean keepModel = false;
    public void setKeepModel(boolean kepModel) {
        this.keepModel = kepModel;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);
        float collisionDepth = model.getCollisionBox().z;
        float modelHeight = getModelHeight();
        // scale = d·H / (m·d − c·H), where d is the depth factor, H the height, m the model height
        // and c the collision depth. For example, d 500, H 100, m 2 and c 5 give 50000 / (1000 −
        // 500) = 100. The denominator must not be zero.
        scale = depthFactor * getHeight() / (modelHeight * depthFactor - collisionDepth * getHeight());
    }

    /**
     * 更新模型
     */
    public void applyTheme(IconBaseStyle base) {
        if (model != null) {
            model.recycle();
        }
        model = base.getBaseModel().getModel(this);
        float collisionDepth = model.getCollisionBox().z;
        float modelHeight = getModelHeight();
        // Same formula as onSizeChanged, but with the width in place of the height. An iconType
        // other than 0 or 1 sets no bitmap.
        scale = depthFactor * getWidth() / (modelHeight * depthFactor - collisionDepth * getWidth());
        switch (iconType) {
        case 0:
            model.setBitmapAt(0, base.getStateNormal().getBitmap(), true);
            break;
        case 1:
            model.setBitmapAt(0, base.getStatePopupmenu().getBitmap(), true);
            break;
        default:
            break;
        }

    }

    public void startInit() {
        applyTheme(SceneThemeManager.getInstance().sceneManager.workspaceModel.iconBase);
    }

    public void updateTheme(IconBaseStyle base) {
        if (model != null && !keepModel) {
            model.recycle();
        }
        model = base.getBaseModel().getModel(this);
        float collisionDepth = model.getCollisionBox().z;
        float modelHeight = getModelHeight();
        scale = depthFactor * getWidth() / (modelHeight * depthFactor - collisionDepth * getWidth());
        switch (iconType) {
        case 0:
            model.setBitmapAt(0, base.getStateNormal().getBitmap(), true);
            break;
        case 1:
            model.setBitmapAt(0, base.getStatePopupmenu().getBitmap(), true);
            break;
        default:
            break;
        }

    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        boolean isCullFaceEnable = canvas.isCullFaceEnabled();
        boolean isCullBackFace = canvas.isCullBackFace();
        boolean isDepthMask = canvas.isDepthMask();

        // Depth writes are off, so neither pass occludes the other. The first pass culls with side
        // false and the second with side true, and the save/restore makes the second pass start
        // from the same matrix as the first. The original culling and depth-mask states are
        // restored at the end.
        canvas.setDepthMask(false);
        canvas.setCullFaceEnabled(true);
        canvas.setCullFaceSide(false);
        int save = canvas.save();
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        canvas.setCullFaceSide(true);
        super.onDraw(canvas);
        canvas.setCullFaceSide(isCullBackFace);
        canvas.setCullFaceEnabled(isCullFaceEnable);
        canvas.setDepthMask(isDepthMask);
    }
}
