/*
 * Wraps one picture of the selector ring.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.ICleanup;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;

/**
 * A base or cover picture on a ring of the icon edit selector; the item made with -1 stands for
 * no picture. name is the picture's resource entry name, as the settings keep the choice.
 */
public class IconItem implements ICleanup {
	final IconMaskSelector owner;
	public GLDrawable drawable;
	public String name;

	public IconItem(IconMaskSelector owner, int resId) {
		this.owner = owner;
		// Any id of 0 or less, such as -1, leaves drawable and name null, and draw does nothing.
		if (resId > 0) {
			drawable = GLDrawable.getDrawable(owner.getResources(), resId);
			// For a drawable named icon_edit_base2, name is "icon_edit_base2".
			name = owner.getResources().getResourceEntryName(resId);
		}
	}

	public void draw(GLCanvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}

	@Override
	public void cleanup() {
		if (drawable != null) {
			// After cleanup, draw does nothing.
			drawable.clear();
			drawable = null;
		}
	}
}
