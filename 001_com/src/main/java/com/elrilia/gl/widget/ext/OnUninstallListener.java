/*
 * A single-method callback that is given the Context it works with.
 */
package com.elrilia.gl.widget.ext;

import android.content.Context;

/**
 * Uninstalls the item it was made for.
 */
public interface OnUninstallListener {
	void uninstall(Context context);
}
