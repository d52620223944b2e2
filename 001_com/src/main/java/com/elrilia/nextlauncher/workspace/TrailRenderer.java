/*
 * Draws a tapering, textured trail that follows a finger and then shrinks away behind it.
 * ACTION_MOVE shifts a 64 slot point array down, writes the touch, Y negated, into slot 63 and
 * lowers index to grow the live range; ACTION_DOWN only empties that range. Each draw builds a
 * strip from slots index..63 that widens toward the newest point and ends in a head triangle. It
 * then eases every live point toward its newer neighbour, dropping the oldest once the second
 * newest has caught up. draw invalidates the view after each frame it submits, so the shrinking
 * runs until one point is left.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.FloatMath;
import android.view.MotionEvent;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureShader;
import com.go.gl.util.IBufferFactory;
import com.elrilia.nextlauncher.R;

import java.nio.FloatBuffer;

public class TrailRenderer implements TextureListener {

	
	/**
	 * Slot 63 (offsets 189-191) holds the newest point; index is the oldest live slot, 64 meaning
	 * empty.
	 */
	float points[] = new float[64 * 3];
	float vertices[] = new float[(64 * 2 + 1) * 3];
	float uvs[] = new float[(64 * 2 + 1) * 2];
	int index;
	boolean touching;

	private TrailInvalidator view;
	BitmapTexture texture;
	FloatBuffer vertexBuffer;
	FloatBuffer uvBuffer;
	int drawnCount;

	/**
	 * Converted to 0..1 texture space in the constructor; pairs 0-1 and 2-3 are the two edge pairs
	 * used on alternate points.
	 */
	static float tileUvs[] = { 45, 0, 45, 64, 58, 0, 58, 64 }; // pixel coordinates, x and y pairs
	/**
	 * The first two pairs go on the edge pair at slot 63 and the third on the tip vertex.
	 */
	static float headUvs[] = { 84, 0, 84, 64, 123, 32 };
	
	float segmentUvs[] = new float[4 * 2];
	float headUvsCopy[] = new float[3 * 2];

	private final Renderable renderable = new TrailRenderable(this);

	Context context;

	public TrailRenderer(Context context, TrailInvalidator view) {
		this.context = context;
		this.view = view;
		index = 64; // Index of end flag
		touching = false;
		loadTexture();
		// Convert pixel coordinates to texture coordinates
		float texW = texture.getBitmap().getWidth();
		float texH = texture.getBitmap().getHeight();
		for (int i = 0; i < 4; i++) {
			segmentUvs[i * 2] = tileUvs[i * 2] / texW;
			segmentUvs[i * 2 + 1] = tileUvs[i * 2 + 1] / texH;
		}
		for (int i = 0; i < 3; i++) {
			headUvsCopy[i * 2] = headUvs[i * 2] / texW;
			headUvsCopy[i * 2 + 1] = headUvs[i * 2 + 1] / texH;
		}
		vertexBuffer = IBufferFactory.newFloatBuffer(vertices);
		uvBuffer = IBufferFactory.newFloatBuffer(uvs);
	}

	private void shiftPoints() {
		for (int i = 0; i < 64 - 1; i++) {
			points[i * 3] = points[i * 3 + 3];
			points[i * 3 + 1] = points[i * 3 + 4];
			points[i * 3 + 2] = points[i * 3 + 5];
		}
	}

	private void loadTexture() {
		// The theme model holds no trail image, so the launcher's own trail texture is used.
		BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.gesture_track);
		Bitmap bmp = bd.getBitmap();

		// An existing texture is cleared before it is replaced.
		if (texture != null) {
			texture.clear();
		}
		texture = BitmapTexture.createSharedTexture(bmp);
	}

	private void updateVertices() {
		// The offset halfWidth*(i-index) grows linearly from the oldest point; for example, index
		// 60 gives halfWidth 6, so slot 61 is offset 6 and slot 62 is offset 12.
		float halfWidth = 24f / (64 - index);
		vertices[index * 6] = points[index * 3];
		vertices[index * 6 + 1] = points[index * 3 + 1];
		vertices[index * 6 + 3] = points[index * 3];
		vertices[index * 6 + 4] = points[index * 3 + 1];

		uvs[index * 4] = segmentUvs[0];
		uvs[index * 4 + 1] = segmentUvs[1];
		uvs[index * 4 + 2] = segmentUvs[2];
		uvs[index * 4 + 3] = segmentUvs[3];

		// The loop stops before slot 63, which is filled below as the head.
		for (int i = index + 1; i < 64 - 1; i++) {
			float dir;
			dir = (float) Math.atan2(points[i * 3 + 1] - points[(i - 1) * 3 + 1], points[i * 3] - points[(i - 1) * 3]);
			float tmpX = FloatMath.sin(dir) * halfWidth * (i - index);
			float tmpY = -FloatMath.cos(dir) * halfWidth * (i - index);

			vertices[i * 6] = points[i * 3] + tmpX;
			vertices[i * 6 + 1] = points[i * 3 + 1] + tmpY;
			vertices[i * 6 + 3] = points[i * 3] - tmpX;
			vertices[i * 6 + 4] = points[i * 3 + 1] - tmpY;

			// Alternate points take alternate edge pairs of segmentUvs, so U switches between two
			// columns along the path.
			int blockIndex = (i - index) % 2;
			uvs[i * 4] = segmentUvs[blockIndex * 4];
			uvs[i * 4 + 1] = segmentUvs[blockIndex * 4 + 1];
			uvs[i * 4 + 2] = segmentUvs[blockIndex * 4 + 2];
			uvs[i * 4 + 3] = segmentUvs[blockIndex * 4 + 3];
		}

		// Set vertices and uvs of head
		vertices[63 * 6] = vertices[62 * 6];
		vertices[63 * 6 + 1] = vertices[62 * 6 + 1];
		vertices[63 * 6 + 3] = vertices[62 * 6 + 3];
		vertices[63 * 6 + 4] = vertices[62 * 6 + 4];

		uvs[63 * 4] = headUvsCopy[0];
		uvs[63 * 4 + 1] = headUvsCopy[1];
		uvs[63 * 4 + 2] = headUvsCopy[2];
		uvs[63 * 4 + 3] = headUvsCopy[3];

		// The tip vertex lies on the newest point and, with the edge pair copied into slot 63,
		// forms the head.
		vertices[(64 * 2 + 1) * 3 - 3] = points[64 * 3 - 3];
		vertices[(64 * 2 + 1) * 3 - 2] = points[64 * 3 - 2];

		uvs[(64 * 2 + 1) * 2 - 2] = headUvsCopy[4];
		uvs[(64 * 2 + 1) * 2 - 1] = headUvsCopy[5];

	}
	
	private void invalidateView() {
		if (view != null) view.invalidate();
	}
	
	public void reloadTexture() {
		loadTexture();
	}

	public void draw(GLCanvas canvas) {

		if (index < 64 - 1) {
			updateVertices();

			// Each live point moves 70% of the way toward its newer neighbour every frame, pulling
			// the tail toward the finger; updateVertices already used the positions from before
			// this step.
			for (int i = index; i < 64 - 1; i++) {
				points[i * 3] += (points[(i + 1) * 3] - points[i * 3]) * 0.7;
				points[i * 3 + 1] += (points[(i + 1) * 3 + 1] - points[i * 3 + 1]) * 0.7;
			}

			// Offsets 186-187 are slot 62 and 189-190 are slot 63. Within 0.3 on both axes, the
			// oldest point leaves the live range and the array shifts down one slot.
			if (points[189] - points[186] > -0.3f
					&& points[189] - points[186] < 0.3f
					&& points[190] - points[187] > -0.3f
					&& points[190] - points[187] < 0.3f) {

				index++;
				shiftPoints();
			}
			// Buffer the vertices
			if (texture == null) {
				loadTexture();
			}
			synchronized (vertexBuffer) {
				drawnCount = index;
				vertexBuffer.clear();
				vertexBuffer.put(vertices);
				vertexBuffer.flip();

				uvBuffer.clear();
				uvBuffer.put(uvs);
				uvBuffer.flip();
			}
			TextureShader shader = TextureShader.getShader(2);
			if (shader != null) {
				RenderContext rc = RenderContext.acquire();
				rc.shader = shader;
				rc.texture = texture;
				canvas.getFinalMatrix(rc);

				canvas.setCullFaceEnabled(false);
				canvas.addRenderable(renderable, rc);
				canvas.setCullFaceEnabled(true);
				// Requesting another frame keeps the easing going until index reaches 63.
				invalidateView();
			}
		}
	}

	public boolean handleTouch(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float touchX, touchY;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!touching) {
				touching = true;
				// No point is recorded here; the first MOVE supplies it.
				index = 64; 
				invalidateView();
			}
			break;
			
		case MotionEvent.ACTION_MOVE:
			if (touching) {
				touchX = event.getX();
				touchY = event.getY();
	
				// Unlike the live-range shift elsewhere, this moves the whole array and drops slot
				// 0.
				shiftPoints();
				points[189] = touchX;
				points[190] = -touchY; // Need Y axis inverse here
				points[191] = 0;
				// Stops at 0 once all 64 slots are live.
				if (index > 0) {
					index--;
				}
				this.invalidateView();
			}
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * After release, draw loads the texture again if a trail is still live.
	 */
	public void release() {
		if (texture != null) {
			texture.clear();
			texture = null;
		}
	}
	
	@Override
	public void onTextureInvalidate() {
		if (texture != null) {
			texture.onTextureInvalidate();
			texture = null;
		}
	}

}
