/*
 * Depth-stacking state of a view. Parent and level must be implemented; the rest default to no-ops
 * or 0, so the level spacing is 0 unless getLayoutWidth is overridden.
 */
package com.elrilia.gl.widget.ext;

/**
 * A view stacked in depth over another one on a screen: its parent item and level in the stack.
 */
public interface IDepthLevelView {
	void setDepthParent(IDepthLevelView parent);

	IDepthLevelView getDepthParent();

	void setDepthLevel(int level);

	int getDepthLevel();

	/**
	 * The item this one is stacked on.
	 */
	default IDepthLevelView getParentItem() {
		return getDepthParent();
	}

	/**
	 * Clears the parent, level and offset together.
	 */
	default void resetDepth() {
		setDepthParent(null);
		setDepthLevel(0);
		setDepthOffset(0);
	}

	default void resetDepthState() {
		resetDepth();
	}

	default void setDepthSubLevel(int level) {
	}

	default int getDepthSubLevel() {
		return 0;
	}

	/**
	 * Extra depth (pixels) set by hand; 0 for none.
	 */
	default void setDepthOffset(int offset) {
	}

	default int getDepthOffset() {
		return 0;
	}

	default int getLayoutWidth() {
		return 0;
	}

	default int getDepthWidth() {
		return getLayoutWidth();
	}

	/**
	 * Depth between two levels: half the item's width.
	 */
	default float getLevelSpacing() {
		// Example: a depth width of 120 gives a spacing of 60.
		return getDepthWidth() * 0.5f;
	}
}
