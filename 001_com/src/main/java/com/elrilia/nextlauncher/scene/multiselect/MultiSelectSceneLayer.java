/*
 * A template layer that draws each child under its own transformation when the child carries a
 * Transformation3D tag. For such a child, the canvas matrix is replaced by the tag's matrix and
 * the alpha is scaled by the tag's alpha. Matrix and alpha are restored after each child, and face
 * culling is switched off for the whole pass and restored afterwards. beginAnimation and
 * endAnimation call the base layer's show and refresh.
 */
package com.elrilia.nextlauncher.scene.multiselect;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;

public class MultiSelectSceneLayer extends TemplateLayer {

	public MultiSelectSceneLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
        boolean cullface = canvas.isCullFaceEnabled();
        // Culling is off during the pass so faces turned away by rotation still draw; it is
        // switched back on only if it was on before.
        if (cullface) {
        	canvas.setCullFaceEnabled(false);
        }
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final GLView child = getChildAt(i);
            int restoreAlpha = canvas.getAlpha();
            final int restoreTo = canvas.save();
            Object tag = child.getTag(R.integer.app_transformation);
            if (null != tag) {
            	Transformation3D t = new Transformation3D();
            	t.set((Transformation3D)tag);
                // Reset drops the inherited matrix, so the tag's matrix places the child on its
                // own rather than relative to this layer.
                canvas.reset();
                canvas.concat(t.getMatrix(), 0);
                float alpha = t.getAlpha();
                if (alpha != 1.0f) {
                	// E.g. canvas alpha 200 and tag alpha 0.5 give 100.
                	canvas.setAlpha((int)((float)restoreAlpha * alpha));
                }
            }
            drawChild(canvas, child, getDrawingTime());
            // Matrix and alpha are restored for each child so one child's transformation does not
            // carry over to the next.
            canvas.restoreToCount(restoreTo);
            canvas.setAlpha(restoreAlpha);
        }
        if (cullface) {
        	canvas.setCullFaceEnabled(true);
        }
	}

	/**
	 * Shows the layer while the selected items fly to or from the stack.
	 */
	public void beginAnimation() {
		show();
	}

	/**
	 * Lays the remaining children out again once the items have landed.
	 */
	public void endAnimation() {
		refresh();
	}
}
