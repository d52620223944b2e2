/*
 * Renders the trash can as an MS3D model whose two textures switch between normal and delete
 * images, sized from the cylinder parameters of the workspace scene. mState lets showNormal and
 * showDelete skip reloading bitmaps that are already in place, while refreshImages reloads them
 * for the current state regardless. drawModel stores the model matrix in mTransform, and startInit
 * uses that matrix to project the can's position to the screen, so startInit reflects the last
 * frame drawn.
 */
package com.elrilia.nextlauncher.scene.trash;

import android.content.Context;

import com.go.gl.GLActivity;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.TrashStyle;

public class TrashView extends AbsMs3dView {

    /**
     * 1 means normal images and 2 means delete images; refreshImages treats any value other than 1
     * as delete.
     */
    private int mState = 1;
    private float mRotation;
    private float mPerspectiveZ;
    private float mCylinerRadius;
    private float mProjectScale;
    /**
     * Vertical offset applied in drawModel. It starts as the status bar height when the bar is
     * shown and can be replaced through setTopOffset.
     */
    private float mTop = 0;
    private float mOffset;
    private Transformation3D mTransform = new Transformation3D();

    public TrashView(Context context) {
        super(context);

        if (LauncherApplication.getSettingsManager().getDesktopSettings().isStatusBarShown()) {
            mTop = ((GLActivity) LauncherApplication.getLauncherScreen())
                    .getStatusBarStaticHeight();
        }
    }

    @Override
    protected void loadModel() {
        model = new Ms3dModel(this, "trash.ms3d", false);
        showNormal();
    }

    public void setRotation(float angle) {
        mRotation = angle;
        invalidate();
    }

    /**
     * Builds a point from the mesh x, the bounding box y and the collision box z, and maps it
     * through the matrix captured in the last drawModel. It then projects the point to the
     * reference plane and returns x with the negated y, which is also kept in mOffset.
     */
    public float[] startInit() {
        float screenCoord[] = new float[2];
        float[] v = new float[] { model.getMesh().x,
                model.getBoundingBox().y, model.getCollisionBox().z };
        mTransform.mapVector(v, 0, v, 0, 1);
        getGLRootView().projectFromWorldToReferencePlane(v[0], v[1], v[2], screenCoord);
        mOffset = -screenCoord[1];
        screenCoord[1] = mOffset;
        return screenCoord;
    }

    public void showNormal() {
        if (mState != 1) {
            mState = 1;
            TrashStyle style = SceneThemeManager.getInstance().sceneController.workspaceSource.trash;
            model.setBitmapAt(0, style.getImage("trash_normal_0").getBitmap(), false);
            model.setBitmapAt(1, style.getImage("trash_normal_1").getBitmap(), false);
        }
    }

    public void showDelete() {
        if (mState != 2) {
            mState = 2;
            TrashStyle style = SceneThemeManager.getInstance()
                    .sceneController.workspaceSource.trash;
            model.setBitmapAt(0, style.getImage("trash_delete_0").getBitmap(), false);
            model.setBitmapAt(1, style.getImage("trash_delete_1").getBitmap(), false);
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        float cellScale = CylinderParams.getCellScale();
        float rotation = (float) (CylinderParams.getRotation() * cellScale / Math
                .sqrt(2));
        mPerspectiveZ = cellScale * CylinderParams.getScrollPosition();
        mCylinerRadius = (mPerspectiveZ + rotation) / 2;
        // Worked example: cellScale 1 and rotation 141.42 give 100 after dividing by √2. A scroll
        // position of 300 gives mPerspectiveZ 300 and a radius of (300 + 100) / 2 = 200, so scale
        // is multiplied by 400 divided by getScaledWidth().
        scale *= mCylinerRadius * 2 / getScaledWidth();
    }

    @Override
    protected void drawModel(GLCanvas canvas) {

        if ((model != null) && ready) {

            // Depth testing is turned off and face culling on only for this draw. Both are put
            // back afterwards, so later views see the canvas flags unchanged.
            boolean isDepthEnabled = canvas.isDepthEnabled();
            if (isDepthEnabled) {
                canvas.setDepthEnable(false);
            }

            boolean isCullFaceEnabled = canvas.isCullFaceEnabled();
            if (!isCullFaceEnabled) {
                canvas.setCullFaceEnabled(true);
            }

            mProjectScale = canvas.getProjectScale(-mPerspectiveZ);
            // The canvas is moved to the horizontal centre, shifted by -mTop and pushed back by
            // mPerspectiveZ, then rotated about the y axis and scaled. The matrix is read after
            // these steps, so mTransform matches the transform model.draw uses.
            canvas.translate(this.getWidth() * 0.5F, -mTop, -mPerspectiveZ);
            canvas.rotateAxisAngle(mRotation, 0, 1, 0);
            canvas.scale(scale, scale, scale);
            // remember the model transform so startInit() can project the trash position
            canvas.getMatrix(mTransform.getMatrix(), 0);

            model.draw(canvas);

            if (isDepthEnabled) {
                canvas.setDepthEnable(true);
            }

            if (!isCullFaceEnabled) {
                canvas.setCullFaceEnabled(false);
            }

        }

    }

    public void refreshImages() {
        // Unlike showNormal and showDelete, this has no state check, so the current style's images
        // are set again even when the state has not changed.
        if (mState == 1) {
            TrashStyle style = SceneThemeManager.getInstance()
                    .sceneController.workspaceSource.trash;
            model.setBitmapAt(0, style.getImage("trash_normal_0").getBitmap(), false);
            model.setBitmapAt(1, style.getImage("trash_normal_1").getBitmap(), false);
        } else {
            TrashStyle style = SceneThemeManager.getInstance()
                    .sceneController.workspaceSource.trash;
            model.setBitmapAt(0, style.getImage("trash_delete_0").getBitmap(), false);
            model.setBitmapAt(1, style.getImage("trash_delete_1").getBitmap(), false);
        }
    }

    public void setTopOffset(float offset) {
        mTop = offset;
    }

}
