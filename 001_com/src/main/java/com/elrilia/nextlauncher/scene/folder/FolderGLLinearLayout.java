/*
 * Linear layout whose draw mode 0 draws only the first two children. The first is centred
 * vertically, and the second is stacked above it, spaced 5 dp, offset in depth by the icon margin
 * and drawn without writing depth. Any other mode uses the normal linear-layout drawing.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.ScreenUtil;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

public class FolderGLLinearLayout extends GLLinearLayout
{

    private final static int spacing = ScreenUtil.dpToPx(5F);
    private int depthOffset;
    private int drawMode;
    private boolean secondVisible;

    public FolderGLLinearLayout(Context context)
    {
        super(context);
        drawMode = 0;
        secondVisible = true;
        depthOffset = LayoutMetrics.getInstance(getApplicationContext()).iconMargin;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas)
    {
        if(drawMode != 0)
        {
            super.dispatchDraw(canvas);
            return;
        }
        int oldY = getHeight();
        GLView child = getChildAt(0);
        GLView child2;
        boolean mask;
        if(child != null)
        {
            // For example, a 300-pixel layout and a 100-pixel child give 200, so the child's
            // bottom moves to 200 and the child is centred.
            int newY = (getHeight() + child.getHeight()) / 2;
            canvas.save();
            canvas.translate(0.0F, newY - child.getBottom());
            drawChild(canvas, child, getDrawingTime());
            canvas.restore();
            oldY = newY;
        }
        child2 = getChildAt(1);
        // The second child is skipped after setSecondVisible(false), when it is absent, or when it
        // is hidden and not animating.
        if(!secondVisible || child2 == null || !child2.isVisible() && child2.getAnimation() == null)
            return;
        // second child is drawn above the first one, pushed forward in depth
        canvas.translate(0.0F, -(oldY - child2.getTop() + spacing), depthOffset);
        mask = canvas.isDepthMask();
        // Depth writes are turned back on only if they were on before.
        if(mask)
            canvas.setDepthMask(false);
        drawChild(canvas, child2, getDrawingTime());
        if(mask)
            canvas.setDepthMask(true);
    }

    public void setDrawMode(int mode)
    {
        drawMode = mode;
    }

    public void setSecondVisible(boolean visible)
    {
        secondVisible = visible;
    }
}
