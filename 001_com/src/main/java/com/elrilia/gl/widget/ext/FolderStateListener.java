package com.elrilia.gl.widget.ext;

import android.content.Context;

/**
 * Told when the badge of a folder model is clicked.
 */
public interface FolderStateListener {
	void onClick(Context context);
}
