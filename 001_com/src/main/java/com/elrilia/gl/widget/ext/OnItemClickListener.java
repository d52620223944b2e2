/*
 * Launch callbacks chained by default: onItemClick calls launchSelected, which calls the empty
 * launchPressedItem.
 */
package com.elrilia.gl.widget.ext;

/**
 * Told, once the click animation of an icon model has run, to launch the clicked item.
 * Implementers take the step of the chain they name.
 */
public interface OnItemClickListener {
	default void onItemClick() {
		launchSelected();
	}

	default void launchSelected() {
		launchPressedItem();
	}

	default void launchPressedItem() {
	}
}
