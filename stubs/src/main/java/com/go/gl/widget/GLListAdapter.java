// Stand-in for the com.go.gl engine: a GLAdapter for lists, whose items may be disabled.
package com.go.gl.widget;

public interface GLListAdapter extends GLAdapter {
	boolean areAllItemsEnabled();

	boolean isEnabled(int position);
}
