/*
 * Ends an image's hide animation by clearing it and then leaving the image invisible.
 */
package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLImageView;

class ImageHideAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final GLImageView image;

	ImageHideAnimListener(PopupMenu menu, GLImageView image) {
		this.menu = menu;
		this.image = image;
	}

	public void onAnimationEnd(Animation animation) {
		// The image is left INVISIBLE rather than GONE, so it keeps its place in layout.
		image.clearAnimation();
		image.setVisibility(View.INVISIBLE);
	}
}
