/*
 * Builds a textured ribbon along the path of a touch gesture and submits it to a GL canvas.
 * handleTouch appends each touch position, with Y negated, to the last slot of a fixed point
 * array, shifting older points down and moving headIndex toward zero. selectNearPoint can cut the
 * path back to an earlier point. draw turns the live slots headIndex..pointCount-1 into a strip of
 * two vertices per point plus one closing vertex, copies them into direct buffers under a lock and
 * hands a renderable to the canvas. The texture is loaded at construction and reloaded on the next
 * draw after onTextureInvalidate drops it.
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
import com.elrilia.util.ScreenUtil;

import java.nio.FloatBuffer;

public class GestureTrailRenderer implements TextureListener {

	/**
	 * Five slots beyond the longest path over the sampling step (LONG_PRESS_TIME/MIN_STEP_DISTANCE).
	 */
	public static final int pointCount = GestureArrangeLayer.LONG_PRESS_TIME / GestureArrangeLayer.MIN_STEP_DISTANCE + 5;
	/**
	 * Half the ribbon width, 4dp converted to pixels once; each side vertex sits this far from its
	 * point.
	 */
	private static final int halfWidth = ScreenUtil.dpToPx(4.0f);
	
	/**
	 * Point slots of x, y, z. Slots headIndex through pointCount-1 are live, oldest first, and y
	 * holds the negated screen coordinate.
	 */
	float points[] = new float[pointCount * 3];
	/**
	 * Two vertices per point slot (left then right edge, xyz) plus one closing vertex; z is never
	 * written and stays 0.
	 */
	float vertices[] = new float[(pointCount * 2 + 1) * 3];
	float uvs[] = new float[(pointCount * 2 + 1) * 2];
	
	int headIndex; // the point index in view
	/**
	 * True between ACTION_DOWN and ACTION_UP or reset(); a second DOWN while true is ignored.
	 */
	boolean touching;

	private TrailInvalidator listener;
	BitmapTexture texture;
	FloatBuffer vertexBuffer;
	FloatBuffer uvBuffer;
	boolean dirty = false;
	int drawnCount;

	/**
	 * Only the first four entries are read, giving both head vertices UV (0, 0).
	 */
	float tileUvs[] = { 0, 0, 0, 0, 1, 0, 1, 1 }; // x1, y1, x2, y2

	private final Renderable renderable = new GestureTrailRenderable(this);

	Context context;

	public GestureTrailRenderer(Context context, TrailInvalidator listener) {
		this.context = context;
		this.listener = listener;
		headIndex = pointCount; // Index of end flag
		touching = false;
		loadTexture();
		vertexBuffer = IBufferFactory.newFloatBuffer(vertices);
		uvBuffer = IBufferFactory.newFloatBuffer(uvs);
	}

	/**
	 * Copies each slot from headIndex-1 onward one step toward lower indices, freeing the last
	 * slot. Starting at headIndex-1 covers the live range plus the slot that becomes the head
	 * after a decrement; at headIndex 0, slot 0 is dropped.
	 */
	private void shiftPoints() {
		for (int i = Math.max(headIndex - 1, 0); i < pointCount - 1; i++) {
			points[i * 3] = points[i * 3 + 3];
			points[i * 3 + 1] = points[i * 3 + 4];
			points[i * 3 + 2] = points[i * 3 + 5];
		}
	}

	private void loadTexture() {
		Bitmap bmp = ((BitmapDrawable)context.getResources().
				getDrawable(R.drawable.gesture_track)).getBitmap();

		texture = BitmapTexture.createSharedTexture(bmp);
	}

	/**
	 * The head point gets both vertices on itself, so the ribbon starts in a point; each later
	 * point gets two vertices offset perpendicular to the segment from the previous point.
	 */
	private void updateVertices() {
		vertices[headIndex * 6] = points[headIndex * 3];
		vertices[headIndex * 6 + 1] = points[headIndex * 3 + 1];
		vertices[headIndex * 6 + 3] = points[headIndex * 3];
		vertices[headIndex * 6 + 4] = points[headIndex * 3 + 1];

		uvs[headIndex * 4] = tileUvs[0];
		uvs[headIndex * 4 + 1] = tileUvs[1]; 
		uvs[headIndex * 4 + 2] = tileUvs[2]; 
		uvs[headIndex * 4 + 3] = tileUvs[3]; 

		for (int i = headIndex + 1; i < pointCount; i++) {
			float dir;
			dir = (float) Math.atan2(points[i * 3 + 1] - points[(i - 1) * 3 + 1], points[i * 3] - points[(i - 1) * 3]);
			// (sin, -cos) is the segment direction turned by -90 degrees, so the two vertices
			// straddle the path.
			float tmpX = FloatMath.sin(dir) * halfWidth;
			float tmpY = -FloatMath.cos(dir) * halfWidth;
			
			vertices[i * 6] = points[i * 3] + tmpX;
			vertices[i * 6 + 1] = points[i * 3 + 1] + tmpY;
			vertices[i * 6 + 3] = points[i * 3] - tmpX;
			vertices[i * 6 + 4] = points[i * 3 + 1] - tmpY;

			// U alternates 0, 1, 0 along the path while V spans 0 to 1 across it, so each segment
			// maps the full texture width, mirrored on every other segment.
			int blockIndex = (i - headIndex) % 2;
			uvs[i * 4] = blockIndex;
			uvs[i * 4 + 1] = 0; 
			uvs[i * 4 + 2] = blockIndex;
			uvs[i * 4 + 3] = 1; 
		}

		// Set vertices and uvs of end point
		vertices[pointCount * 6] = points[(pointCount-1) * 3];
		vertices[pointCount * 6 + 1] = points[(pointCount-1) * 3 + 1];

		// The closing vertex sits on the newest point and continues the U alternation one step;
		// with pointCount 20 and headIndex 18, slot 19 gets U 1 and this vertex U 0.
		uvs[pointCount * 4] = (pointCount - headIndex) % 2;
		uvs[pointCount * 4 + 1] =  0.5f; 
	}
	
	private void invalidateView() {
		if (listener != null) listener.invalidate();
	}


	/**
	 * Only ends the current touch; points stay until the next ACTION_DOWN resets headIndex.
	 */
	public void reset() {
		touching = false;
	}
	
	public void draw(GLCanvas canvas) {
		// Needs at least two live points; with none or one nothing is drawn.
		if (headIndex < pointCount - 1) {
			updateVertices();
			
			// Buffer the vertices
			if (texture == null) {
				loadTexture();
			}
			// Both buffers are refilled as a unit under the vertexBuffer lock, with drawnCount
			// recording the headIndex they belong to.
			synchronized (vertexBuffer) {
				drawnCount = headIndex;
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

				// Culling is off while the renderable is added so the strip is drawn whatever its
				// winding, then restored.
				canvas.setCullFaceEnabled(false);
				canvas.addRenderable(renderable, rc);
				canvas.setCullFaceEnabled(true);
			}
		}
	}

	/**
	 * Cuts the path back to the newest point within MIN_STEP_DISTANCE of (x, y). That point becomes the
	 * head, and older points follow right behind it. For example, with pointCount=20 and a hit at
	 * slot 15, slot 14 moves to 18 and headIndex grows by 4.
	 */
	public void selectNearPoint(float x, float y) {
		boolean selected = false;
		int selectedIndex = -1;
		int i = pointCount - 1;
		for (; i >= headIndex; i--) {
			if (selected) {
				points[(pointCount + i - 1 - selectedIndex) * 3] = points[i * 3];
				points[(pointCount + i - 1 - selectedIndex) * 3 + 1] = points[i * 3 + 1];
				points[(pointCount + i - 1 - selectedIndex) * 3 + 2] = points[i * 3 + 2];
			} else {
				// Stored y is the negated screen y, so adding the screen y gives the vertical gap.
				// Scanning from the newest slot picks the most recent match; with no match nothing
				// changes.
				if (Math.hypot(points[i * 3] - x, points[i * 3 + 1] + y) < GestureArrangeLayer.MIN_STEP_DISTANCE) {
					selected = true;
					points[(pointCount - 1) * 3] = points[i * 3];
					points[(pointCount - 1) * 3 + 1] = points[i * 3 + 1];
					points[(pointCount - 1) * 3 + 2] = points[i * 3 + 2];
					selectedIndex = i;
				}
			}
		}
		if (selected) {
			headIndex += pointCount - 1 - selectedIndex;
		}
	}
	
	public boolean handleTouch(MotionEvent event) {
		// Positions come from the first pointer only, and the method returns false in every case.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		float touchX = event.getX(), touchY = event.getY();
	
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!touching) {
				touching = true;
				// Leaves a one point path that draw skips until a move adds a second.
				shiftPoints();
				
				points[(pointCount - 1) * 3] = touchX;
				points[(pointCount - 1) * 3 + 1] = -touchY; // Need Y axis inverse here
				points[(pointCount - 1) * 3 + 2] = 0;
				headIndex = pointCount - 1;
				this.invalidateView();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (touching) {
								
				shiftPoints();
				points[(pointCount - 1) * 3] = touchX;
				points[(pointCount - 1) * 3 + 1] = -touchY; // Need Y axis inverse here
				points[(pointCount - 1) * 3 + 2] = 0;
				// At 0 every slot is filled; further moves drop the oldest point and isFinished
				// reports true.
				if (headIndex > 0) {
					headIndex--;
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
	
	public boolean isFinished() {
		return headIndex <= 0;
	}
	
	@Override
	public void onTextureInvalidate() {
		if (texture != null) {
			texture.onTextureInvalidate();
			texture = null;
		}
	}

}
