/*
 * After layout, the scene's tab 0 puts the container offset at (0, 0). Other tabs shift it left by
 * the effect image's left coordinate, so an image at left 150 gives (-150, 0).
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;

class ScenePanelLayoutListener implements GLView.GLLayoutListener {
	
	final EffectSwitchPanelScene scene;
	final OffsetableViewContainer container;
	
	ScenePanelLayoutListener(EffectSwitchPanelScene scene, OffsetableViewContainer container) {
		this.scene = scene;
		this.container = container;
	}

	@Override
	public void onLayoutFinished(GLView imageView1) {
		final GLImageView img = (GLImageView) scene.findViewById(R.id.icon_edit_tab_effect_img);
		if (scene.mCurrentTab == 0) {
			container.setOffset(0, 0);
		} else {
			container.setOffset(-img.getLeft(), 0);
		}
	}

}
