/*
 * Ends an image's show animation by clearing it and making the image visible.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLImageView;

class ImageShowAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final GLImageView image;

	ImageShowAnimListener(PopupMenu menu, GLImageView image) {
		this.menu = menu;
		this.image = image;
	}

	public void onAnimationEnd(Animation animation) {
		image.clearAnimation();
		// If the menu finished closing while the show ran, the image keeps its current visibility,
		// so a closed menu does not show it again.
		if (!menu.closeFinished) {
			image.setVisibility(View.VISIBLE);
		}
	}
}
