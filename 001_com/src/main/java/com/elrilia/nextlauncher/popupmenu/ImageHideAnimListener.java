package com.elrilia.nextlauncher.popupmenu;

import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLImageView;

class ImageHideAnimListener extends AnimationListenerAdapter {
	final PopupMenu menu;
	final GLImageView image;

	ImageHideAnimListener(PopupMenu menu2, GLImageView glImageView) {
		this.menu = menu2;
		this.image = glImageView;
	}

	public void onAnimationEnd(Animation animation) {
		image.clearAnimation();
		// INVISIBLE rather than GONE, so the image keeps its place in the layout.
		image.setVisibility(View.INVISIBLE);
	}
}
