/*
 * Adds nothing to IconView; both constructors pass their arguments unchanged to the matching
 * IconView constructor.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The icon of the 3D workspace.
 */
public class IconViewScene extends IconView {
	public IconViewScene(Context context) {
		super(context);
	}

	public IconViewScene(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
