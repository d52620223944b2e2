/*
 * By default a click only removes: onClick calls onRemove, which does nothing unless overridden.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;

/**
 * Told when the badge of a folder model is clicked; implementers take the step of the chain they
 * name.
 */
public interface FolderStateListener {
	default void onClick(Context context) {
		onRemove(context);
	}

	default void onRemove(Context context) {
	}
}
