// Stand-in for the com.go.gl engine: the parent of a GLView in the view tree.
package com.go.gl.view;

public interface GLViewParent {
	void requestLayout();

	boolean isLayoutRequested();

	void invalidate();

	GLViewParent getGLParent();

	void requestDisallowInterceptTouchEvent(boolean disallowIntercept);

	void bringChildToFront(GLView child);

	void requestChildFocus(GLView child, GLView focused);

	void clearChildFocus(GLView child);
}
