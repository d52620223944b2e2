/*
 * Finishes the upright turn started in ShortcutMenuHandler. When the animation set ends, it clears
 * the view's animation and posts a ResetRunnable built from this listener. It then saves the item
 * info, whose angle was already zeroed, to the workspace store.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;

class RotateEndListener implements Animation.AnimationListener {
	final ShortcutMenuHandler owner;
	final GLView view;
	final ItemInfo info;

	RotateEndListener(ShortcutMenuHandler owner, GLView view, ItemInfo info) {
		this.owner = owner;
		this.view = view;
		this.info = info;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.clearAnimation();
		GLContentView.postStatic(new ResetRunnable(this));
		LauncherApplication.getDataManager().getWorkspaceStore()
				.updateItem(info);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
