/*
 * An image view that accepts any Drawable: plain drawables are wrapped with GLDrawable.getDrawable
 * before they reach the GL image view, and GLDrawable instances pass through unchanged.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLImageView;

public class Appdrawer3DwdgetsImageView extends GLImageView {

	public Appdrawer3DwdgetsImageView(Context context) {
		super(context);
	}
	
	public Appdrawer3DwdgetsImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Appdrawer3DwdgetsImageView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
	}
	
    @Override
    public void setImageDrawable(Drawable drawable) {

        // The type check keeps a drawable that is already a GLDrawable from being wrapped a second
        // time.
        if (!(drawable instanceof GLDrawable)) {
            super.setImageDrawable(GLDrawable.getDrawable(drawable));
        } else {
            super.setImageDrawable(drawable);
        }
    }
    
}
