/*
 * The move-end callback for a drag view that returns to its place: like DropAnimationListener it
 * clears the owner's drop-animating flag and then finishes the drag, but it runs at once instead
 * of being posted.
 */
package com.elrilia.nextlauncher.drag;

/**
 * When the drag view has moved back to its place (drop type 3), the drag is finished.
 */
class DragRestoreCallback implements OnMoveEndCallback {

	final DragController owner;

	DragRestoreCallback(DragController owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete() {
		owner.setDropAnimating(false);
		owner.finishDrag();
	}
}
