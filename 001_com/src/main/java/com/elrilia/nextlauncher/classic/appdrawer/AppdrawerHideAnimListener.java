/*
 * Sets the drawer's animating flag for the length of the hide animation, then on end resets drawer
 * state and takes the menu down.
 */
package com.elrilia.nextlauncher.classic.appdrawer;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;

class AppdrawerHideAnimListener extends AnimationListenerAdapter {
	AppdrawerHideAnimListener(Appdrawer2D parent) {
		appdrawer = parent;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		appdrawer.setAnimating(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		appdrawer.setAnimating(false);
		appdrawer.setDataRefreshing(false);

		appdrawer.homeListener.onStateChanged(1, false, false);

		appdrawer.menuContainer.setVisibility(View.GONE);
		// Posted so the menu's hide call runs after this end callback returns.
		appdrawer.post(new AppdrawerHideRunnable(this));
	}

	final Appdrawer2D appdrawer;
}
