/*
 * Holds the items of one ring and derives the selection from the ring's angle: item i is at the
 * top when angle equals i times itemAngle. getItem returns null out of range, and cleanup releases
 * the items that implement ICleanup before emptying the list.
 */
package com.elrilia.nextlauncher.iconedit;

import com.go.gl.ICleanup;
import com.elrilia.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One ring of the icon edit selector: its items sit itemAngle degrees apart at radius from the
 * centre, and angle is how far the ring has been turned; the item at the top is the selection.
 */
public class IconWheel {
	final IconMaskSelector owner;
	public final ArrayList items = new ArrayList();
	public float angle;
	public float targetAngle;
	public final int itemAngle;
	public final int radius;

	/**
	 * radiusDp is the ring's radius in dp.
	 */
	public IconWheel(IconMaskSelector owner, float angle, int radiusDp, int itemAngle) {
		this.owner = owner;
		this.angle = angle;
		// targetAngle starts equal to angle.
		this.targetAngle = angle;
		this.radius = ScreenUtil.dpToPx(radiusDp);
		this.itemAngle = itemAngle;
	}

	public void add(Object item) {
		items.add(item);
	}

	public void addAll(List list) {
		if (list != null) {
			items.addAll(list);
		}
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	/** The angle at which the last item is at the top. */
	public int getMaxAngle() {
		// Five items 20 degrees apart give 80; an empty ring gives 0 rather than a negative angle.
		return Math.max(0, (items.size() - 1) * itemAngle);
	}

	/** The item nearest the top. */
	public int getSelectedIndex() {
		if (items.isEmpty() || itemAngle == 0) {
			return 0;
		}
		// Rounds to the nearest item and clamps it to the list: angle 47 with itemAngle 20 gives
		// 2.35, so index 2, and angles past either end pick the first or last item. An empty ring
		// or an itemAngle of 0 returns 0 first, which avoids dividing by zero.
		int index = Math.round(angle / itemAngle);
		return Math.max(0, Math.min(items.size() - 1, index));
	}

	public Object getSelectedItem() {
		return getItem(getSelectedIndex());
	}

	public void cleanup() {
		for (Object item : items) {
			if (item instanceof ICleanup) {
				((ICleanup) item).cleanup();
			}
		}
		items.clear();
	}
}
