/*
 * Runnable that starts the DiyGestureRecogniser activity from the owning manager's context. The
 * new-task flag is needed because that context is not required to be an activity.
 */
package com.elrilia.data;

import android.content.Intent;

import com.elrilia.nextlauncher.diygesture.view.DiyGestureRecogniser;

class DiyGestureRunnable implements Runnable {
	final AbstractShortcutManager owner;

	DiyGestureRunnable(AbstractShortcutManager manager) {
		owner = manager;
	}

	@Override
	public void run() {
		Intent intent = new Intent(owner.context, DiyGestureRecogniser.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.context.startActivity(intent);
	}
}
