/*
 * Vertical layout that holds the FolderView and its title and remembers each one as it is added.
 * After layout, it gives the FolderView a drawing-cache anchor and transform based on its
 * on-screen top minus a registry offset. When drawing, it scales children to the 3D model's scaled
 * size, shifts the title to match, and finally draws the folder icon overlay on top. folderView
 * must be set before drawing, because dispatchDraw and drawChild use it.
 */
package com.elrilia.nextlauncher.folder;

import com.elrilia.framework.ModelFlags;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.FolderRegistry;

public class FolderViewLayout extends GLLinearLayout {
    private GLView titleView;
    private FolderView folderView;
    private int[] locationOnScreen;
    private Point point;
    private Transformation3D transform;

    public FolderViewLayout(Context context) {
        super(context);
        locationOnScreen = new int[2];
        point = new Point();
        transform = new Transformation3D();
    }

    public FolderViewLayout(Context context, AttributeSet attrset) {
        super(context, attrset);
        locationOnScreen = new int[2];
        point = new Point();
        transform = new Transformation3D();
    }

    /**
     * Tracks children by type. If several of a kind are added, the last one wins.
     */
    @Override
    public void addView(GLView view, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(view, index, params);
        if (view instanceof FolderView)
            folderView = (FolderView) view;
        else if (view instanceof GLTextViewWrapper)
            titleView = view;
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // The overlay is drawn after all the children, at the FolderView's offset, so it appears
        // above them.
        super.dispatchDraw(canvas);
        canvas.translate(folderView.getLeft(), folderView.getTop());
        folderView.getFolderIconView().drawOverlay(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The same array, Point and Transformation3D are reused on every layout instead of being
        // allocated.
        int locations[] = locationOnScreen;
        getLocationOnScreen(locations);
        int heightOffset = FolderRegistry.getInstance().getTopOffset();
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            GLView child = getChildAt(index);
            if (child instanceof FolderView) {
                int left = child.getLeft();
                // The anchor's y is on-screen, and the transform subtracts the top offset.
                // Example: with child top 10, screen y 200 and offset 50, the anchor is (left,
                // 210) and the translation is (left, 160).
                int top = child.getTop() + locations[1];
                Point anchor = point;
                Transformation3D transform = this.transform;
                anchor.set(left, top);
                transform.clear().setTranslate(left, top - heightOffset);
                child.setDrawingCacheAnchor(anchor);
                child.setDrawingCacheTransform(transform);
            }
        }
    }

    @Override
    protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
        // The title is shifted down by half of the gap between the scaled size and the folder
        // width. For example, 120 and 100 shift it by 10 px. The shift is undone after drawing.
        if (child == titleView && folderView != null && !ModelFlags.getModel()
                && GLModel3DView.scaledSize > 0) {
            int transY = (GLModel3DView.scaledSize - folderView.getWidth()) / 2;
            if (transY != 0)
                canvas.translate(0.0F, transY);
            boolean result = super.drawChild(canvas, child, drawingTime);
            if (transY != 0)
                canvas.translate(0.0F, -transY);
            return result;
        }
        final float scale;
        int dimension = folderView.getFolderIconSize();
        // Other children, and the title when the first condition fails, are scaled by scaledSize
        // over the icon size. Example: 120 / 96 = 1.25. The pivot is the horizontal centre at the
        // icon's vertical middle, and the inverse scale about the same pivot restores the canvas.
        if (GLModel3DView.scaledSize > 0 && GLModel3DView.scaledSize != dimension) {
            scale = GLModel3DView.scaledSize * 1.0F / dimension;
            canvas.scale(scale, scale, getWidth() / 2, folderView.getTop() + dimension / 2);
            folderView.setScaled(false);
        } else
            scale = 1.0F;
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (scale != 1.0F)
            canvas.scale(1.0f / scale, 1.0f / scale, getWidth() / 2, folderView.getTop()
                    + dimension / 2);
        return result;
    }

    @Override
    public void cleanup() {
        super.cleanup();
        folderView = null;
        titleView = null;
    }
}
