package com.elrilia.nextlauncher.iconedit;

import android.view.View;

/**
 * Click handler that exits its layer scene's editor; the clicked view is ignored.
 */
class LayerPanelClickListener implements View.OnClickListener {
	
	final IconEditLayerScene scene;
	
	LayerPanelClickListener(IconEditLayerScene scene) {
		this.scene = scene;
	}

	@Override
	public void onClick(View v) {
		scene.exitEditor();
	}

}
