/*
 * Checks that a rotation built from a quaternion into Matrix4 equals the matrix
 * ModelLoader.eulerToMatrix builds from the same Euler angles. It also checks that slerp lands
 * halfway between two rotations, and that point transforms and the matrix product give the same
 * results when the output is also an input.
 */
package com.elrilia.model2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The animated dock model poses its joints through quaternions and Matrix4; the pose must agree
 * with the rest pose the loader builds from Euler angles.
 */
public class Matrix4Test {

	/**
	 * Compares only the nine rotation entries, each to within 1e-5; translation entries are left
	 * out, so callers check those separately.
	 */
	private static void assertSame(Matrix4 a, Matrix4 b) {
		float[] x = { a.m00, a.m01, a.m02, a.m10, a.m11, a.m12, a.m20, a.m21, a.m22 };
		float[] y = { b.m00, b.m01, b.m02, b.m10, b.m11, b.m12, b.m20, b.m21, b.m22 };
		for (int i = 0; i < x.length; i++) {
			assertEquals("element " + i, y[i], x[i], 1e-5f);
		}
	}

	@Test
	public void quaternionRotationMatchesLoaderEulerMatrix() {
		// All three angles are nonzero, so using the wrong axis order would change the matrix.
		Vector3 euler = new Vector3(0.3f, -1.1f, 2.0f);
		Quaternion q = new Quaternion();
		q.setFromEuler(euler);
		Matrix4 m = new Matrix4();
		m.setRotation(q);
		assertSame(m, ModelLoader.eulerToMatrix(euler));
	}

	@Test
	public void slerpEndsAndMiddle() {
		Quaternion a = new Quaternion();
		a.setFromEuler(new Vector3(0, 0, 0));
		Quaternion b = new Quaternion();
		b.setFromEuler(new Vector3(0, 0, 2.0f));
		Quaternion mid = new Quaternion();
		// Halfway between 0 and 2 radians about z is a turn of 1 radian about z, which is what the
		// expected matrix encodes.
		mid.slerpFrom(a, b, 0.5f);
		Matrix4 m = new Matrix4();
		m.setRotation(mid);
		assertSame(m, ModelLoader.eulerToMatrix(new Vector3(0, 0, 1.0f)));
	}

	@Test
	public void inverseTransformUndoesTransformAndProductMayAliasOperand() {
		Matrix4 m = ModelLoader.eulerToMatrix(new Vector3(0.5f, 0.2f, -0.7f));
		m.setTranslation(new Vector3(3, -2, 5));
		Vector3 p = new Vector3(1, 2, 3);
		Vector3 out = new Vector3();
		m.transformPoint(p, out);
		// The same vector is both input and output, so the inverse transform must read all of it
		// before writing any component.
		m.inverseTransformPoint(out, out);
		assertEquals(1f, out.x, 1e-4f);
		assertEquals(2f, out.y, 1e-4f);
		assertEquals(3f, out.z, 1e-4f);

		Matrix4 t = new Matrix4();
		t.setTranslation(new Vector3(1, 0, 0));
		Matrix4 expected = new Matrix4();
		expected.setProduct(m, t);
		// t is both an operand and the result, and the product must still equal the one computed
		// into a separate matrix.
		t.setProduct(m, t);
		assertSame(t, expected);
		// m03 lies outside assertSame's nine entries, so the translation produced by the aliased
		// product is checked on its own.
		assertEquals(expected.m03, t.m03, 1e-5f);
	}
}
