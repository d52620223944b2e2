package com.elrilia.nextlauncher.scene.popupmenu;

import android.content.Context;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * Draws the given content view in place of its own content, so the layer can render the hidden
 * anchor under the menu's transforms.
 */
public class PopupMenuView extends GLView {

	private GLView content;

	public PopupMenuView(Context context, GLView content) {
		super(context);
		this.content = content;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (content != null) {
			content.draw(canvas);
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
