/*
 * Applies the same offset rule as the centre listener once layout finishes. Any tab other than 0
 * moves the container left by the effect image's left coordinate, for example an image at left 80
 * gives an offset of (-80, 0).
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.nextlauncher.R;

class EffectPanelLayoutListener implements GLView.GLLayoutListener {
	
	final EffectSwitchPanel panel;
	final OffsetableViewContainer container;
	
	EffectPanelLayoutListener(EffectSwitchPanel panel, OffsetableViewContainer container) {
		this.panel = panel;
		this.container = container;
	}

	@Override
	public void onLayoutFinished(GLView imageView1) {
		final GLImageView img = (GLImageView) panel.findViewById(R.id.icon_edit_tab_effect_img);
		if (panel.currentTab == 0) {
			//设置containter的偏移量到左边缘
			container.setOffset(0, 0);
		} else {
			container.setOffset(-img.getLeft(), 0);
		}
	} 

}
