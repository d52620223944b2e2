/*
 * Runs after the hold delay and does nothing unless the layer is still in the longclicking state.
 * It then detaches the held view and its rows in the parallel position arrays, starts three lift
 * channels and moves the layer to the animating state.
 */
package com.elrilia.nextlauncher.workspace;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.view.GLView;
import com.elrilia.gl.widget.ext.IconView;

/**
 * Lifts the item held for 600 ms out of the auto-layout grid. The item leaves childViews and the
 * position arrays (finishDrop puts it back), tilts briefly while growing to 1.21, and drawDragView
 * starts the drag once that lift ends.
 */
class LongClickRunnable implements Runnable {

	final AutoLayoutLayer layer;

	LongClickRunnable(AutoLayoutLayer layer) {
		this.layer = layer;
	}

	@Override
	public void run() {
		// In any state other than longclicking, the layer is left untouched.
		if (layer.state != TouchState.longclicking) {
			return;
		}
		int index = layer.dragIndex;
		// dragIndex must be a valid index into childViews; the three position arrays lose the same
		// row so they stay aligned with it.
		GLView view = (GLView) layer.childViews.remove(index);
		if (view instanceof IconView) {
			// Clears the pressed look so the lifted icon does not stay highlighted.
			view.setPressed(false);
		}
		layer.dragView = view;
		layer.currentPositions = AutoLayoutLayer.removeRow(layer.currentPositions, index);
		layer.prevPositions = AutoLayoutLayer.removeRow(layer.prevPositions, index);
		layer.targetPositions = AutoLayoutLayer.removeRow(layer.targetPositions, index);
		// Kept equal to the new size of childViews.
		layer.itemCount -= 1;

		// Channels 0 and 1 add up to the tilt in degrees: it swings out to about 5 and is back at
		// 0 after 200 ms. Channel 2 is the scale, which the drop shrinks from 1.21 again.
		layer.liftAnimations.reset();
		InterpolatorValueAnimation tiltOut = new InterpolatorValueAnimation(0);
		tiltOut.start(10, 100L);
		layer.liftAnimations.addAnimation(0, tiltOut);
		InterpolatorValueAnimation tiltBack = new InterpolatorValueAnimation(0);
		tiltBack.start(-10, 200L);
		layer.liftAnimations.addAnimation(1, tiltBack);
		InterpolatorValueAnimation scale = new InterpolatorValueAnimation(1.0f);
		scale.start(1.21f, 150L);
		layer.liftAnimations.addAnimation(2, scale);

		// Set together with the state change, so the drawing code sees a lift in progress from the
		// next frame.
		layer.liftPending = true;
		layer.state = TouchState.long_click_animationing;
		layer.invalidate();
	}
}
