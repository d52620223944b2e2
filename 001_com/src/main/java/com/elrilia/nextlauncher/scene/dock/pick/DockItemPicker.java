/*
 * Finds which item of a 3D dock model lies under a touch. It casts a ray from the camera through
 * the touch point and returns -1 early if the ray misses a sphere around the mesh centre.
 * Otherwise the ray is moved into the model's local space and the model picks among
 * availableIndices. All scratch rays, vectors and arrays are static and shared by every call, so
 * calls must not overlap.
 */
package com.elrilia.nextlauncher.scene.dock.pick;

import com.go.gl.animation.Transformation3D;
import com.go.gl.util.Ray;
import com.go.gl.util.Vector3f;
import com.go.gl.view.GLContentView;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.model2.Vector3;
import com.elrilia.nextlauncher.scene.component.CylinderParams;

public class DockItemPicker {

	private static Ray pickRay = new Ray();
	private static Ray localRay = new Ray();
	private static float[] cameraPosition = new float[3];
	private static int[] viewLocation = new int[2];
	private static Vector3f centerInView = new Vector3f();

	private static Vector3f[] pickPoints = new Vector3f[] { new Vector3f(), new Vector3f(), new Vector3f() };

	public static int pickItem(AbsMs3dView view, float x, float y, Ms3dModel model, 
			Transformation3D t, int[] availableIndices) {
		GLContentView root = view.getGLRootView();
		if (root == null) {
			return -1;
		}
		root.getCameraWorldPosition(cameraPosition);
		view.getLoactionInGLViewRoot(viewLocation);

		// The camera is moved into this view's frame: x subtracts the view offset and y adds it,
		// to match the flipped y of the end point.
		pickRay.setOrigin(cameraPosition[0] - viewLocation[0], cameraPosition[1] + viewLocation[1], cameraPosition[2]);

		pickRay.setEndPoint(x, -y, 0);

		Vector3 center = model.getMesh();
		t.mapVector(new float[] { center.x, center.y, center.z }, 0, centerInView, 1);

		// The sphere radius is the model depth times cellScale, and the centre is the mesh centre
		// mapped through t.
		if (!pickRay.intersectSphere(centerInView, model.getDepth() * CylinderParams.cellScale)) {
			return -1;
		}

		pickRay.transformToLocal(t, localRay);
		return model.pick(localRay, pickPoints, availableIndices);
	}
}
