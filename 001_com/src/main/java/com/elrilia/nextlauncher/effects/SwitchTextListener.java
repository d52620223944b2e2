/*
 * Second half of the title swap: when the fade-out set ends, the title is set to the menu or icon
 * effect string. It then plays a 150 ms fade-in that enters from 40 px above its resting place, so
 * the old text leaves downward and the new one arrives from above.
 */
package com.elrilia.nextlauncher.effects;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.elrilia.nextlauncher.R;

class SwitchTextListener implements Animation.AnimationListener {
	final IconEffectsSettingLayer layer;
	final boolean showMenuText;

	SwitchTextListener(IconEffectsSettingLayer layer, boolean showMenuText) {
		this.layer = layer;
		this.showMenuText = showMenuText;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// showMenuText is the effectToMenu flag passed by animateSwitch.
		if (showMenuText) {
			layer.titleText.setText(R.string.icon_menu_effect);
		} else {
			layer.titleText.setText(R.string.icon_effect);
		}

		AlphaAnimation showTitle = new AlphaAnimation(0.0f, 1.0f);
		showTitle.setDuration(150);
		TranslateAnimation moveUp = new TranslateAnimation(0, 0, -40, 0);
		moveUp.setDuration(150);
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(showTitle);
		set.addAnimation(moveUp);
		layer.titleText.startAnimation(set);
	}
}
