/*
 * When the search view's animation ends, asks the launcher host to show layer 1 with false and a
 * null argument array.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.elrilia.framework.LauncherApplication;

class SearchAnimationListener extends AnimationListenerAdapter {
	final Appdrawer2DSearchView searchView;

	SearchAnimationListener(Appdrawer2DSearchView searchView) {
		this.searchView = searchView;
	}

	public void onAnimationEnd(Animation animation) {
		LauncherApplication.getLauncherHost().showLayer(1, false, (Object[]) null);
	}
}
