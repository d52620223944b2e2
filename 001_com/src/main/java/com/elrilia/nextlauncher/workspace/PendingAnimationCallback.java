/*
 * Deferred callback that adds a batch of dropped items to one screen, each with its own fresh drop
 * animation, and then empties the shared position and drawable lists.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.Animation;
import com.elrilia.nextlauncher.preview.PendingCallback;

import java.util.ArrayList;

class PendingAnimationCallback implements PendingCallback {
	final Workspace mWorkspace;
	final int mCount;
	final int mIndex;
	final ArrayList mPositions;
	final ArrayList mDrawables;
	
	PendingAnimationCallback(Workspace workspace, int count, ArrayList positions, ArrayList drawables, int index) {
		mWorkspace = workspace;
		mCount = count;
		mPositions = positions;
		mDrawables = drawables;
		mIndex = index;
	}
	
	@Override
	public void runPending() {
		// Both lists must hold at least mCount entries or get throws; each int[] supplies elements
		// 0 and 1 as the leading arguments and element 2 as the last.
		for (int i = 0; i < mCount; i++) {
			Animation animation = mWorkspace.createDropAnimation();
			mWorkspace.addItemWithAnimation(((int[]) mPositions
					.get(i))[0], ((int[]) mPositions
					.get(i))[1], -1, -1, mDrawables.get(i), mIndex, true,
					animation,
					((int[]) mPositions.get(i))[2]);
		}
		// Clearing the caller's lists makes the callback single-use: a second runPending with a
		// nonzero count would throw.
		mPositions.clear();
		mDrawables.clear();
	}
}
