package com.elrilia.nextlauncher.templateLayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Params read by TemplateLayer.onLayout. cellX and cellY become the child's left and top edges,
 * and width and height its size. spanX and spanY default to one cell.
 */
public class TemplateLayer$LayoutParams extends FrameLayout.LayoutParams {
	
    public boolean enabled;

    public int cellX;
    public int cellY;
    
    public int offset = 0;

    public int spanX = 1;
    public int spanY = 1;

    public TemplateLayer$LayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public TemplateLayer$LayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

}
