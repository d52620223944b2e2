/*
 * Draws the dock_highlight.ms3d model only while highlighted, using the CylinderParams view
 * matrix. setHighlight puts the highlight bitmap on the given model part or clears that part, then
 * redraws.
 */
package com.elrilia.nextlauncher.scene.dock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

public class HighLightModelView extends AbsMs3dView {
    private Bitmap highlightBitmap;
    private boolean highlighted = false;

    public HighLightModelView(Context context) {
        this(context, null);
    }

    public HighLightModelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHighlight(boolean highlight, int visiblePartIndex) {
        if (highlight) {
            if (highlightBitmap == null) {
                // The bitmap is loaded at the first highlight and reused afterwards.
                highlightBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.scene_capture_drag_light)).getBitmap();
            }
            model.setBitmapAt(visiblePartIndex, highlightBitmap, false);
            highlighted = true;
        } else {
            model.setBitmapAt(visiblePartIndex, null, false);
            highlighted = false;
        }
        invalidate();
    }

    @Override
    protected void onCreateModel() {
        model = new Ms3dModel(this, "dock_highlight.ms3d", false);
        // Part 0 starts with no bitmap.
        model.setBitmapAt(0, null, false);
    }

    @Override
    protected void onDrawModel(GLCanvas canvas) {
        // When not highlighted, nothing is drawn, not even the untextured parts.
        if (highlighted) {
            canvas.concat(CylinderParams.getViewMatrix(), 0);
            model.draw(canvas);
        }
    }
}
