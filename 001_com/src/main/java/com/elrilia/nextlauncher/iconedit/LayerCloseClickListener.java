package com.elrilia.nextlauncher.iconedit;

import android.view.View;

/**
 * Click handler that exits its layer scene's editor, whichever view was clicked.
 */
class LayerCloseClickListener implements View.OnClickListener {
	
	final IconEditLayerScene scene;
	
	LayerCloseClickListener(IconEditLayerScene scene) {
		this.scene = scene;
	}

	@Override
	public void onClick(View v) {
		scene.exitEditor();
	}

}
