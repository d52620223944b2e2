/*
 * Tracks where a dragged dock item would land and tilts the other items to show it. setItems and
 * setDragPosition come first, and onDragStart seeds the target with the old slot. onDragMove picks
 * the slot with the nearest midpoint. applyItemAnimation, called for each badge while drawing,
 * rotates the badges that step aside. onDragEnd or clearAnimations clear the target.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.widget.GLDragView;
import com.elrilia.model.Ms3dModel;

import java.util.ArrayList;

/**
 * Reorders the items of the dock page under a drag. The items stand on an arc of 120 degrees in
 * front of the viewer; the slot under the drag becomes the target, and the items between the
 * dragged item's old slot and the target step aside by one slot while they are drawn.
 */
class DockReorderHelper {
	private static final float ARC = 120f;

	final BaseModelView view;
	private ArrayList items;
	private int dragPosition = -1;
	private int targetIndex = -1;
	private float[] midpoints;
	/**
	 * Slot count the cached midpoints were built for; -1 means there is no cache.
	 */
	private int midpointCount = -1;

	DockReorderHelper(BaseModelView view) {
		this.view = view;
	}

	void setItems(ArrayList items) {
		this.items = items;
	}

	/**
	 * The index the dragged item came from, -1 for an item from elsewhere.
	 */
	void setDragPosition(int position) {
		dragPosition = position;
	}

	int getTargetIndex() {
		return targetIndex;
	}

	void onDragStart(GLDragView dragView) {
		targetIndex = dragPosition;
	}

	/**
	 * The target is the slot whose midpoint is nearest to x. An item from elsewhere has one slot
	 * more to choose from, after the last item.
	 */
	void onDragMove(GLDragView dragView, float x, float y) {
		int count = items != null ? items.size() : 0;
		if (dragPosition == -1) {
			// With 3 items and an item from outside this gives 4 slots, slot 3 lying after the
			// last item.
			count++;
		}
		if (count <= 0) {
			targetIndex = -1;
			return;
		}
		int nearest = 0;
		float best = Float.MAX_VALUE;
		for (int i = 0; i < count; i++) {
			float d = Math.abs(getCellMidpoint(count, i) - x);
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		if (nearest != targetIndex) {
			targetIndex = nearest;
			view.invalidate();
		}
	}

	void onDragEnd(GLDragView dragView) {
		targetIndex = -1;
		view.invalidate();
	}

	/**
	 * The screen x of the middle of slot index when count items share the arc.
	 */
	float getCellMidpoint(int count, int index) {
		// Midpoints are recomputed only when the slot count changes; a new view width keeps the
		// old values until clearPointCache runs.
		if (count != midpointCount) {
			midpointCount = count;
			midpoints = new float[count];
			float half = view.getWidth() / 2f;
			float step = ARC / count;
			for (int i = 0; i < count; i++) {
				// Slot centres run from -60 degrees plus half a step to +60 minus half a step.
				// With 4 slots the step is 30, giving -45, -15, 15 and 45 degrees. A 400-wide view
				// thus puts slot 0 at 200 + 200·sin(-45°), about 59.
				double angle = Math.toRadians(step * i + step / 2 - ARC / 2);
				midpoints[i] = half + half * (float) Math.sin(angle);
			}
		}
		return midpoints[index];
	}

	void clearPointCache() {
		midpointCount = -1;
		midpoints = null;
	}

	/**
	 * Moves the badge drawn next on the canvas aside when it lies between the dragged item's old
	 * slot and the target.
	 */
	void applyItemAnimation(Ms3dModel badge, GLCanvas canvas) {
		if (targetIndex == -1 || items == null) {
			return;
		}
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			if (((DockItemHolder) items.get(i)).badge == badge) {
				index = i;
				break;
			}
		}
		if (index == -1 || index == dragPosition) {
			return;
		}
		// An item from outside counts as coming from just past the end, so every item from the
		// target onward shifts by +1.
		int from = dragPosition == -1 ? items.size() : dragPosition;
		int shift = 0;
		// Moving from slot 1 to slot 3 shifts items 2 and 3 back one slot. Moving left shifts the
		// items from the target up to just before the old slot on by one. Each rotation is one
		// slot's angle, 120 divided by the item count.
		if (from < targetIndex && index > from && index <= targetIndex) {
			shift = -1;
		} else if (from > targetIndex && index >= targetIndex && index < from) {
			shift = 1;
		}
		if (shift != 0) {
			canvas.rotateAxisAngle(shift * ARC / items.size(), 0, 1, 0);
		}
	}

	void clearAnimations() {
		dragPosition = -1;
		targetIndex = -1;
		view.invalidate();
	}

	void reset() {
		clearAnimations();
		items = null;
	}
}
