/*
 * Attaches the view held in PendingAttach's static fields to its stored parent when run, and does
 * nothing unless both are set.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.go.gl.view.GLViewGroup;

final class AttachViewTask implements Runnable {
	@Override
	public void run() {
		if (PendingAttach.view != null && PendingAttach.parent != null) {
            PendingAttach.parent.setVisibility(0);
            // The view is first removed from any group that holds it, so addView never gets a view
            // that already has a parent; onAttached then runs once the add is done.
            if (PendingAttach.view.getGLParent() != null) {
                ((GLViewGroup) PendingAttach.view.getGLParent()).removeView(PendingAttach.view);
            }
            PendingAttach.parent.addView(PendingAttach.view);
            PendingAttach.view.onAttached();
        }
	}
}
