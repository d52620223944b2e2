/*
 * 300 ms rotation for the page switch. On the first frame at or past its midpoint it shows the
 * effect group or the menu group and hides the other.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.Transformation3D;

class SwitchRotateAnimation extends Rotate3DAnimation {
	final IconEffectsSettingLayer layer;
	private boolean flipped = false;
	private boolean toMenu;

	public SwitchRotateAnimation(IconEffectsSettingLayer layer, float translation, boolean toMenu) {
		super(0.0F, -360.0F, 0.0F, translation, 0.0F, 1.0f, 0.0f, 0.0f);
		this.layer = layer;
		setDuration(300);
		this.toMenu = toMenu;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		// flipped makes the swap run once even though every later frame is also past 0.5.
		if (!flipped && interpolatedTime >= 0.5f) {
			layer.effectGroup.setVisible(!toMenu);
			layer.menuGroup.setVisible(toMenu);
			flipped = true;
		}
	}
}
