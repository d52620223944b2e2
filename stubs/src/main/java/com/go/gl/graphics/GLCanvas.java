// Stand-in for the com.go.gl engine: the drawing canvas; keeps matrix, alpha and clip state with save/restore and draws nothing.
package com.go.gl.graphics;

import java.util.ArrayList;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;

public class GLCanvas {
	private static final int STATE_SIZE = 16 + 4 + 1;

	private final float[] mMatrix = new float[16];
	private final float[] mTemp = new float[32];
	private final Rect mClip = new Rect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	private final ArrayList<float[]> mStack = new ArrayList<float[]>();
	private int mAlpha = 255;
	private int mWidth;
	private int mHeight;
	private int mDrawColor = 0xffffffff;
	private android.graphics.PorterDuff.Mode mBlendMode;
	private boolean mDepthEnabled;
	private boolean mCullFaceEnabled;
	private boolean mDepthMask = true;
	private boolean mCullBackFace = true;
	private long mDrawingTime;
	private long mDeltaDrawingTime;

	private static float sDefaultFov = 45;

	/** The vertical field of view, in degrees, of the camera of every GL content view. */
	public static void setDefaultFov(float fov) {
		sDefaultFov = fov;
	}

	public static float getDefaultFov() {
		return sDefaultFov;
	}

	public GLCanvas() {
		Matrix.setIdentityM(mMatrix, 0);
	}

	public GLCanvas(int width, int height) {
		this();
		setSize(width, height);
	}

	public void setSize(int width, int height) {
		mWidth = width;
		mHeight = height;
		mClip.set(0, 0, width, height);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** Starts a frame at the given time; the time since the last frame is kept. */
	public void setDrawingTime(long time) {
		mDeltaDrawingTime = mDrawingTime == 0 ? 0 : time - mDrawingTime;
		mDrawingTime = time;
	}

	public long getDrawingTime() {
		return mDrawingTime;
	}

	/** Milliseconds between this frame and the last. */
	public long getDeltaDrawingTime() {
		return mDeltaDrawingTime;
	}

	public int getViewportWidth() {
		return mWidth;
	}

	public int getViewportHeight() {
		return mHeight;
	}

	public void clearBuffer(boolean color, boolean depth, boolean stencil) {
	}

	// ---- camera: a perspective camera looking at the reference plane z = 0, which fills the viewport ----

	public float getCameraZ() {
		return (float) (Math.max(1, mHeight) / 2 / Math.tan(Math.toRadians(sDefaultFov / 2)));
	}

	public float getHalfFovX() {
		return (float) Math.toDegrees(Math.atan(Math.max(1, mWidth) / 2f / getCameraZ()));
	}

	/** The scale at which something at depth z (positive toward the camera) appears. */
	public float getProjectScale(float z) {
		final float cameraZ = getCameraZ();
		return cameraZ / (cameraZ - z);
	}

	/** The depth at which something appears at the given scale. */
	public float getDepthForProjectScale(float scale) {
		final float cameraZ = getCameraZ();
		return cameraZ - cameraZ / scale;
	}

	public void getCameraWorldPosition(float[] position) {
		position[0] = mWidth / 2f;
		position[1] = -mHeight / 2f;
		position[2] = getCameraZ();
	}

	/** Writes the left, top, right and bottom edges of the view frustum at depth z (as many as out holds). */
	public void getFrustumZPlane(float z, float[] out) {
		final float scale = 1 / getProjectScale(z);
		final float halfW = mWidth / 2f * scale;
		final float halfH = mHeight / 2f * scale;
		final float[] values = {mWidth / 2f - halfW, -mHeight / 2f + halfH, mWidth / 2f + halfW, -mHeight / 2f - halfH};
		System.arraycopy(values, 0, out, 0, Math.min(out.length, values.length));
	}

	/** Projects the world point (x, y, z) along the line from the camera onto the reference plane. */
	public void projectFromWorldToReferencePlane(float x, float y, float z, float[] out) {
		final float scale = getProjectScale(z);
		final float cx = mWidth / 2f;
		final float cy = -mHeight / 2f;
		out[0] = cx + (x - cx) * scale;
		out[1] = cy + (y - cy) * scale;
		if (out.length > 2) {
			out[2] = 0;
		}
	}

	/** The point at depth z seen at (x, y) on the reference plane. */
	public void unprojectFromReferencePlane(float x, float y, float z, float[] out) {
		final float scale = getProjectScale(z);
		final float cx = mWidth / 2f;
		final float cy = -mHeight / 2f;
		out[0] = cx + (x - cx) / scale;
		out[1] = cy + (y - cy) / scale;
		if (out.length > 2) {
			out[2] = z;
		}
	}

	// ---- state stack ----

	public int save() {
		float[] state = new float[STATE_SIZE];
		System.arraycopy(mMatrix, 0, state, 0, 16);
		state[16] = mClip.left;
		state[17] = mClip.top;
		state[18] = mClip.right;
		state[19] = mClip.bottom;
		state[20] = mAlpha;
		mStack.add(state);
		return mStack.size() - 1;
	}

	public void restore() {
		if (mStack.isEmpty()) {
			throw new IllegalStateException("Underflow in restore");
		}
		float[] state = mStack.remove(mStack.size() - 1);
		System.arraycopy(state, 0, mMatrix, 0, 16);
		mClip.set((int) state[16], (int) state[17], (int) state[18], (int) state[19]);
		mAlpha = (int) state[20];
	}

	public void restoreToCount(int saveCount) {
		while (mStack.size() > saveCount && !mStack.isEmpty()) {
			restore();
		}
	}

	public int getSaveCount() {
		return mStack.size();
	}

	// ---- matrix ----

	public float[] getMatrix() {
		return mMatrix;
	}

	public void getMatrix(float[] m, int offset) {
		System.arraycopy(mMatrix, 0, m, offset, 16);
	}

	public void getMatrix(com.go.gl.animation.Transformation3D t) {
		t.setFrom(mMatrix, 0);
	}

	/** Copies the matrix to draw with into the render context. */
	public void getFinalMatrix(RenderContext rc) {
		System.arraycopy(mMatrix, 0, rc.matrix, 0, 16);
	}

	public void setMatrix(float[] m, int offset) {
		System.arraycopy(m, offset, mMatrix, 0, 16);
	}

	public void reset() {
		Matrix.setIdentityM(mMatrix, 0);
		mAlpha = 255;
		mStack.clear();
		mClip.set(0, 0, mWidth, mHeight);
	}

	public void translate(float x, float y) {
		Matrix.translateM(mMatrix, 0, x, y, 0);
	}

	public void translate(float x, float y, float z) {
		Matrix.translateM(mMatrix, 0, x, y, z);
	}

	/** Translates in the base space, after the current matrix. */
	public void postTranslate(float x, float y, float z) {
		mMatrix[12] += x;
		mMatrix[13] += y;
		mMatrix[14] += z;
	}

	public void scale(float x, float y) {
		Matrix.scaleM(mMatrix, 0, x, y, 1);
	}

	public void scale(float x, float y, float z) {
		Matrix.scaleM(mMatrix, 0, x, y, z);
	}

	public void scale(float x, float y, float px, float py) {
		translate(px, py);
		scale(x, y);
		translate(-px, -py);
	}

	public void rotate(float degrees) {
		rotateAxisAngle(degrees, 0, 0, 1);
	}

	public void rotate(float degrees, float px, float py) {
		translate(px, py);
		rotate(degrees);
		translate(-px, -py);
	}

	public void rotateAxisAngle(float degrees, float x, float y, float z) {
		if (degrees != 0) {
			Matrix.rotateM(mMatrix, 0, degrees, x, y, z);
		}
	}

	public void concat(float[] m) {
		concat(m, 0);
	}

	public void concat(float[] m, int offset) {
		Matrix.multiplyMM(mTemp, 0, mMatrix, 0, m, offset);
		System.arraycopy(mTemp, 0, mMatrix, 0, 16);
	}

	/** Maps a point (x, y, z) of the current space to the canvas' base space. */
	public void mapPoint(float[] point, int offset) {
		final float[] m = mMatrix;
		final float x = point[offset];
		final float y = point[offset + 1];
		final float z = point[offset + 2];
		point[offset] = m[0] * x + m[4] * y + m[8] * z + m[12];
		point[offset + 1] = m[1] * x + m[5] * y + m[9] * z + m[13];
		point[offset + 2] = m[2] * x + m[6] * y + m[10] * z + m[14];
	}

	// ---- alpha ----

	public int getAlpha() {
		return mAlpha;
	}

	public void setAlpha(int alpha) {
		mAlpha = Math.max(0, Math.min(255, alpha));
	}

	public void multiplyAlpha(int alpha) {
		setAlpha(mAlpha * alpha / 255);
	}

	public void setDrawColor(int color) {
		mDrawColor = color;
	}

	public int getDrawColor() {
		return mDrawColor;
	}

	/** The blending of what is drawn next with what is there (null: normal). */
	public void setBlendMode(android.graphics.PorterDuff.Mode mode) {
		mBlendMode = mode;
	}

	public android.graphics.PorterDuff.Mode getBlendMode() {
		return mBlendMode;
	}

	public void setDepthEnable(boolean enabled) {
		mDepthEnabled = enabled;
	}

	public boolean isDepthEnabled() {
		return mDepthEnabled;
	}

	public void setDepthMask(boolean mask) {
		mDepthMask = mask;
	}

	public boolean isDepthMask() {
		return mDepthMask;
	}

	public void setCullFaceSide(boolean cullBackFace) {
		mCullBackFace = cullBackFace;
	}

	public boolean isCullBackFace() {
		return mCullBackFace;
	}

	public void setCullFaceEnabled(boolean enabled) {
		mCullFaceEnabled = enabled;
	}

	public boolean isCullFaceEnabled() {
		return mCullFaceEnabled;
	}

	// ---- clip ----

	public boolean clipRect(int left, int top, int right, int bottom) {
		float[] p = {left, top, 0, right, bottom, 0};
		mapPoint(p, 0);
		mapPoint(p, 3);
		return mClip.intersect((int) Math.min(p[0], p[3]), (int) Math.min(p[1], p[4]), (int) Math.max(p[0], p[3]), (int) Math.max(p[1], p[4]));
	}

	public boolean clipRect(float left, float top, float right, float bottom) {
		return clipRect((int) left, (int) top, (int) Math.ceil(right), (int) Math.ceil(bottom));
	}

	public boolean clipRect(Rect rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	public boolean clipRect(RectF rect) {
		return clipRect(rect.left, rect.top, rect.right, rect.bottom);
	}

	public Rect getClipBounds() {
		return new Rect(mClip);
	}

	public boolean getClipBounds(Rect bounds) {
		bounds.set(mClip);
		return !mClip.isEmpty();
	}

	// ---- drawing (no pixels are made) ----

	public void drawDrawable(Drawable drawable) {
	}

	public void drawDrawable(GLDrawable drawable) {
		if (drawable != null) {
			drawable.draw(this);
		}
	}

	public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
	}

	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
	}

	public void drawText(String text, float x, float y, Paint paint) {
	}

	public void drawRect(float left, float top, float right, float bottom) {
	}

	public void fillRect(float left, float top, float width, float height) {
	}

	public void addRenderable(Renderable renderable, RenderContext context) {
	}
}
