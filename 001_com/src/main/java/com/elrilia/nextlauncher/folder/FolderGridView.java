package com.elrilia.nextlauncher.folder;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.go.gl.view.GLView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;

/**
 * The paged icon grid of the classic folder dialog. While the folder closes its icons fly out one
 * after another; the last one has the handler start the folder animator, whose callback ends the
 * close.
 */
public class FolderGridView extends DockSliderGridView {
	/**
	 * Plays the folder's own closing animation.
	 */
	public interface Animator {
		void start();

		void finish();
	}

	GLView cleanupTarget;
	GLView animatingView;
	GLView removingView;
	boolean closing;
	Animator folderAnimator;
	final Handler handler = new FolderGridHandler(this);
	private AnimationCallback animationCallback;

	public FolderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told when the grid's running animation has finished with a view.
	 */
	public void setAnimationCallback(AnimationCallback callback) {
		animationCallback = callback;
	}

	/**
	 * Lays the pages out again; with reset the grid also goes back to its first page.
	 */
	public void refreshGrid(boolean reset) {
		if (reset) {
			resetPage();
		}
		refreshLayout();
	}

	public void refreshLayout() {
		closing = false;
		animatingView = null;
		resetLayout();
	}
}
