package com.elrilia.nextlauncher.gowidget;

import com.elrilia.component.AnimationCallback;
import com.go.gl.view.GLView;

/**
 * Runs once the items loaded for a mode are laid out: the upgrade tip follows the plugins of the
 * widget (0) and pet (4) lists, the other modes hide it, then the items fly in.
 */
class DismissClickListener implements AnimationCallback {

	final WidgetPickLayer layer;
	final int mode;

	DismissClickListener(WidgetPickLayer layer, int mode) {
		this.layer = layer;
		this.mode = mode;
	}

	@Override
	public void onAnimationFinished(GLView view) {
		WidgetAdapter adapter = layer.gridView.adapter;
		layer.updateManageTips((mode == 0 || mode == 4) && adapter != null ? adapter.items : null);
		layer.animateIn();
	}

}
