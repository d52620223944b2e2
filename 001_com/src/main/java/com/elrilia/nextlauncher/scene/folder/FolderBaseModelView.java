/*
 * Renders a folder base as an ms3d model that the folder theme can replace. loadModel builds the
 * default model and calls startInit, which, like applyTheme, swaps in the themed model when one is
 * offered. It recycles the old model and sets the texture at index 0 according to type. scale
 * follows the view width whenever the size or the model changes.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.StateHolder;
import com.elrilia.theme.value.ModelThemeItem;

public class FolderBaseModelView extends AbsMs3dView
{

    /**
     * 0 takes the theme's base picture, 1 takes its icon picture, and other values keep the
     * model's own texture. Only the (Context, int) constructor sets it; the others leave it at 0.
     */
    private int type;

    public FolderBaseModelView(Context context, int type)
    {
        this(context, (AttributeSet)null);
        this.type = type;
    }

    public FolderBaseModelView(Context c, AttributeSet attrs)
    {
        this(c, attrs, 0);
    }

    public FolderBaseModelView(Context c, AttributeSet attrs, int defStyle)
    {
        super(c, attrs, defStyle);
    }

    @Override
    protected void loadModel()
    {
        model = new Ms3dModel(this, "folder_base.ms3d", false);
        startInit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, a 200-pixel view and a 100-unit model give scale 2.
        scale = w / model.getWidth();
    }

    @Override
    public void setColorFilter(int color, PorterDuff.Mode mode)
    {
        // A null mode disables every frame of the model, and a non-null mode enables them all.
        model.setTransferMode(color, mode);
        int count = model.getFrameCount();
        boolean enable = mode != null;
        for(int i = 0; i < count; i++)
            model.setFrameEnabled(i, enable);

    }

    public void startInit()
    {
        // With no state, no base model or no built model, the current model stays in place.
        StateHolder st = SceneThemeManager.getInstance().sceneController.folderSource.state;
        if(st != null)
        {
            ModelThemeItem item = st.getBaseModel();
            if(item != null)
            {
                Ms3dModel m = item.getModel(this);
                if(m != null)
                {
                    if(model != null)
                        model.recycle();
                    model = m;
                    scale = getWidth() / model.getWidth();
                    switch(type)
                    {
                    default:
                        break;

                    case 0:
                        model.setBitmapAt(0, st.getBasePic().getBitmap(), true);
                        break;

                    case 1:
                        model.setBitmapAt(0, st.getIconPic().getBitmap(), true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(GLCanvas canvas)
    {
        // The two passes give setCullFaceSide false and then true, the same flag isCullBackFace
        // reports, so each pass keeps one side of the faces. restoreToCount keeps the first pass's
        // transforms out of the second, and the caller's culling state is restored at the end.
        boolean cullFaceEnable = canvas.isCullFaceEnabled();
        boolean cullBackFace = canvas.isCullBackFace();
        canvas.setCullFaceEnabled(true);
        canvas.setCullFaceSide(false);
        int c = canvas.save();
        super.onDraw(canvas);
        canvas.restoreToCount(c);
        canvas.setCullFaceSide(true);
        super.onDraw(canvas);
        canvas.setCullFaceSide(cullBackFace);
        canvas.setCullFaceEnabled(cullFaceEnable);
    }

    public void applyTheme(StateHolder sh)
    {
        // As in startInit, a holder without a base model keeps the current model.
        if(sh != null && sh.getBaseModel() != null)
        {
            Ms3dModel m = sh.getBaseModel().getModel(this);
            if(m != null)
            {
                if(model != null)
                    model.recycle();
                model = m;
                scale = getWidth() / model.getWidth();
                switch(type)
                {
                default:
                    break;

                case 0:
                    model.setBitmapAt(0, sh.getBasePic().getBitmap(), true);
                    break;

                case 1:
                    model.setBitmapAt(0, sh.getIconPic().getBitmap(), true);
                    break;
                }
            }
        }
    }
}
