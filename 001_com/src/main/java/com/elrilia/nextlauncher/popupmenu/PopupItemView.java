package com.elrilia.nextlauncher.popupmenu;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * The copy of the anchor icon that the menu shows at its centre while the anchor is hidden.
 */
class PopupItemView extends GLView {
	final GLView anchor;
	final PopupMenu menu;

	PopupItemView(GLView anchor, PopupMenu menu, Context context) {
		super(context);
		this.anchor = anchor;
		this.menu = menu;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		anchor.draw(canvas);
	}
}
