/*
 * Makes the given text view visible when the animation it listens to ends. Only onAnimationEnd is
 * overridden, so the view is untouched when the animation starts or repeats.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.widget.GLTextViewWrapper;
import com.go.gl.view.GLView;

class ShowTextViewListener extends AnimationListenerAdapter {
	
	final Workspace workspace;
	final GLTextViewWrapper textView;

	ShowTextViewListener(Workspace workspace, GLTextViewWrapper textView){
		this.workspace = workspace;
		this.textView = textView;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		textView.setVisibility(GLView.VISIBLE);
	}

}
