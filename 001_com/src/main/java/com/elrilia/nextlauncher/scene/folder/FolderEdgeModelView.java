/*
 * Draws a stretchable folder frame from two ms3d models: the scene model once at the top edge,
 * turned 180 degrees, and once at the bottom edge, with the cylinder model stretched between them.
 * setOffsets places the edges in view pixels and derives the cylinder's stretch, while
 * onSizeChanged derives scale2 and the depth from the cylinder's collision box. Textures come from
 * the global folder theme state in refreshTheme or from a given holder in applyTheme. Touches go
 * to launcher layer 6 when it exists.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.StateHolder;

import java.lang.ref.WeakReference;

public class FolderEdgeModelView extends AbsMs3dView
{

    int alpha;
    float baseDepth;
    float bottomOffset;
    protected Ms3dModel cylinderModel;
    int mode;
    protected WeakReference launcherRef;
    float positionX;
    float positionY;
    protected Ms3dModel sceneModel;
    /**
     * Uniform model scale set in onSizeChanged; pixel offsets are divided by it to become model
     * units.
     */
    float scale2;
    float span;
    float topOffset;
    PointF viewSize;
    float yScale;

    public FolderEdgeModelView(Context c)
    {
        super(c);
        baseDepth = 0.0F;
        scale2 = 1.0F;
        yScale = 1.0F;
        mode = 1;
        positionX = 0.0F;
        positionY = 0.0F;
        span = 126.92575F;
        alpha = 255;
    }

    public FolderEdgeModelView(Context c, AttributeSet attrs)
    {
        super(c, attrs);
        baseDepth = 0.0F;
        scale2 = 1.0F;
        yScale = 1.0F;
        mode = 1;
        positionX = 0.0F;
        positionY = 0.0F;
        span = 126.92575F;
        alpha = 255;
    }

    public FolderEdgeModelView(Context c, AttributeSet attrs, int defStyle)
    {
        super(c, attrs, defStyle);
        baseDepth = 0.0F;
        scale2 = 1.0F;
        yScale = 1.0F;
        mode = 1;
        positionX = 0.0F;
        positionY = 0.0F;
        span = 126.92575F;
        alpha = 255;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Needs cylinderModel to be loaded. Views wider than 720 use 0.8 instead of 0.78; for
        // example, rotation 2, cell scale 1 and collision depth 100 in a 1080-wide view give
        // 0.016.
        if(w > 720)
            scale2 = CylinderParams.getRotation() * (CylinderParams.getCellScale() * 0.8F) / cylinderModel.getCollisionBox().z;
        else
            scale2 = CylinderParams.getRotation() * (CylinderParams.getCellScale() * 0.78F) / cylinderModel.getCollisionBox().z;
        baseDepth = cylinderModel.getCollisionBox().z;
    }

    @Override
    protected void loadModel()
    {
        sceneModel = new Ms3dModel(this, "folder_scene.ms3d", false);
        cylinderModel = new Ms3dModel(this, "folder_cylinder.ms3d", false);
        // The size is taken once here; later size changes reach drawModel only through
        // setViewSize.
        viewSize = new PointF(getWidth(), getHeight());
        refreshTheme();
    }

    @Override
    protected void onDraw(GLCanvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas)
    {
        super.dispatchDraw(canvas);
    }

    public void setLauncher(LauncherScreen launcher)
    {
        launcherRef = new WeakReference(launcher);
    }

    @Override
    protected void drawModel(GLCanvas canvas)
    {
        // Nothing is drawn after releaseModels or while ready is false.
        if(sceneModel == null || cylinderModel == null || !ready)
            return;
        boolean cullFaceEnable = canvas.isCullFaceEnabled();
        boolean depthMask = canvas.isDepthEnabled();
        boolean depthWrite = canvas.isDepthMask();
        canvas.setCullFaceEnabled(false);
        canvas.setDepthEnable(true);
        // Everything after this move is scaled by scale2, which is why the offsets below are
        // divided by scale2: that keeps them in view pixels.
        canvas.translate(viewSize.x / 2.0F, -viewSize.y / 2.0F, -baseDepth * scale2);
        canvas.scale(scale2, scale2, scale2);
        canvas.save();
        canvas.setAlpha(alpha);
        canvas.translate(0.0F, -topOffset / scale2);
        canvas.rotateAxisAngle(180F, 0.0F, 0.0F, 1.0F);
        sceneModel.draw(canvas);
        canvas.restore();
        canvas.save();
        canvas.setAlpha(alpha);
        canvas.translate(0.0F, bottomOffset / scale2);
        sceneModel.draw(canvas);
        canvas.restore();
        // The cylinder is still depth-tested against the edges but writes no depth of its own.
        canvas.setDepthMask(false);
        canvas.save();
        canvas.setAlpha(alpha);
        // For example, top 100, bottom 60 and scale2 0.5 put the edges at -200 and 120 model units
        // and centre the cylinder at -40.
        canvas.translate(0.0F, (bottomOffset - topOffset) / (scale2 * 2.0F));
        canvas.scale(1.0F, yScale);
        cylinderModel.draw(canvas);
        canvas.restore();
        canvas.setCullFaceEnabled(cullFaceEnable);
        canvas.setDepthEnable(depthMask);
        canvas.setDepthMask(depthWrite);
    }

    public void setOffsets(float top, float bottom, int mode)
    {
        topOffset = top;
        bottomOffset = bottom;
        // Uses scale2 as it is now, so a later size change needs another call to setOffsets. For
        // example, top 100, bottom 100 and scale2 1 give about 1.58.
        yScale = (top + bottom) / (span * scale2);
        this.mode = mode;
    }

    /**
     * Moves the top and bottom edges and keeps the current mode.
     */
    public void setOffsets(float top, float bottom)
    {
        setOffsets(top, bottom, mode);
    }

    public void setPosition(float x, float y)
    {
        positionX = x;
        positionY = y;
    }

    public void setViewSize(float w, float h)
    {
        viewSize.x = w;
        viewSize.y = h;
    }

    public float getScaledDepth()
    {
        return baseDepth * scale2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // The launcher is held weakly. Before it is set, after it is collected, or while layer 6
        // is absent, the view handles touches itself.
        if(launcherRef == null || launcherRef.get() == null || ((LauncherScreen)launcherRef.get()).getLayer(6) == null)
            return super.onTouchEvent(event);
        else
            return ((LauncherScreen)launcherRef.get()).getLayer(6).onTouchEvent(event);
    }

    public void setModelAlpha(int a)
    {
        alpha = a;
    }

    /**
     * After this, drawModel draws nothing until loadModel builds new models.
     */
    public void releaseModels()
    {
        if(sceneModel != null)
        {
            sceneModel.recycle();
            sceneModel = null;
        }
        if(cylinderModel != null)
        {
            cylinderModel.recycle();
            cylinderModel = null;
        }
    }

    /**
     * A null state leaves both textures as they are; applyTheme does the same from a given holder.
     */
    public void refreshTheme()
    {
        StateHolder st = SceneThemeManager.getInstance().sceneController.folderSource.state;
        if(st == null)
            return;
        if(sceneModel != null)
            sceneModel.setBitmapAt(0, st.getCoverImage().getBitmap(), false);
        if(cylinderModel != null)
            cylinderModel.setBitmapAt(0, st.getCylinderImage().getBitmap(), false);
    }

    public void applyTheme(StateHolder sh)
    {
        if(sh == null)
            return;
        if(sceneModel != null)
            sceneModel.setBitmapAt(0, sh.getCoverImage().getBitmap(), false);
        if(cylinderModel != null)
            cylinderModel.setBitmapAt(0, sh.getCylinderImage().getBitmap(), false);
    }
}
