// Stand-in for the com.go.gl engine: a source or target of GL drag and drop.
package com.go.gl.widget;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Ray;
import com.go.gl.view.GLView;

public interface GLDragListener {
	void onDragStart(GLDragView dragView);

	void onDragEnd(GLDragView dragView);

	/** Whether the touch falls on this listener: 0 no, 1 yes (it becomes the target), 2 yes but it does not take drops. */
	int onCheckTouch(GLDragView dragView, float x, float y, Ray ray);

	boolean onDragMove(GLDragView dragView, float x, float y, Ray ray);

	void onDragEnter(GLDragView dragView);

	void onDragExit(GLDragView dragView);

	/** Called while the drag rests on this target; returns how long (ms) until it wants to be asked again, 0 for never. */
	long onDragHover(GLDragView dragView, float x, float y, Ray ray);

	/** The source hears where its view was dropped; accepted says whether the target took it. */
	boolean onDropFrom(GLDragView dragView, float x, float y, Ray ray, GLDragListener target, boolean accepted);

	/** The target takes the drop from the source; true when it accepts it. */
	boolean onDropTo(GLDragView dragView, float x, float y, Ray ray, GLDragListener source);

	/** Draws the dragged view itself; false leaves it to the drag view. */
	boolean onDrawDraggedView(GLDragView dragView, GLCanvas canvas, GLView view, Transformation3D transform);
}
