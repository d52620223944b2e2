package com.elrilia.nextlauncher.gowidget;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.GLSlideGridView;

public class WidgetThemeGridView extends GLSlideGridView {

	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		scroller.invalidateScroll();
		scroller.onDraw(canvas);
	}

	@Override
	public void drawItemView(GLView child) {
		//ignore this, children are drawn through the scroller in dispatchDraw(GLCanvas canvas)
	}

	/**
	 * Passes a null context to the base class. Only subclasses or classes in this package can
	 * construct it.
	 */
	protected WidgetThemeGridView() {
		super(null);
	}
}
