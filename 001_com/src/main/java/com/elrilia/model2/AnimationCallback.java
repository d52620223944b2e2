/*
 * Host hooks; setAnimation calls stopAnimation for each animated group.
 */
package com.elrilia.model2;

public abstract interface AnimationCallback {
	public abstract void invalidate();

	public abstract long getDrawingTime();

	public abstract void stopAnimation(int groupIndex);
}
