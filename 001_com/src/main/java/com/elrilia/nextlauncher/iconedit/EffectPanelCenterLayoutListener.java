/*
 * After layout, tab 0 sets the container offset back to (0, 0). Any other tab shifts the container
 * left by the effect image's left coordinate, so an image at left 120 gives (-120, 0).
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;

class EffectPanelCenterLayoutListener implements GLView.GLLayoutListener {
	
	final EffectSwitchPanel panel;
	final OffsetableViewContainer container;
	
	EffectPanelCenterLayoutListener(EffectSwitchPanel panel, OffsetableViewContainer container) {
		this.panel = panel;
		this.container = container;
	}

	@Override
	public void onLayoutFinished(GLView imageView1) {
		final GLImageView img = (GLImageView) panel.findViewById(R.id.icon_edit_tab_effect_img);
		if (panel.currentTab == 0) {
			container.setOffset(0, 0);
		} else {
			container.setOffset(-img.getLeft(), 0);
		}
	}

}
