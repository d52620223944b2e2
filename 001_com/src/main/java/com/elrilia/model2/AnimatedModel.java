/*
 * Loads a skinned mesh through ModelLoader and poses it over time. advance and setFrame sample
 * each joint's rotation and position keys, build bone matrices in joint index order, and re-skin
 * every vertex into Vertex.transformed. refreshBuffers then writes those positions into
 * per-submesh float buffers, in triangle order, and invalidates the matching VBOs. UV buffers are
 * written once, in load. Each submesh bitmap becomes a shared texture; in managed mode the model
 * also hears texture invalidation and loading. pick ray-tests the last refreshed positions, and
 * subclasses supply draw and blending.
 */
package com.elrilia.model2;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.opengl.GLES20;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.BitmapRecycler;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLVBO;
import com.go.gl.graphics.Texture;
import com.go.gl.graphics.TextureListener;
import com.go.gl.graphics.TextureLoadedListener;
import com.go.gl.graphics.TextureManager;
import com.go.gl.util.IBufferFactory;
import com.go.gl.util.Ray;
import com.go.gl.util.Vector3f;
import com.go.gl.util.Vector4f;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;

public abstract class AnimatedModel implements TextureListener, TextureLoadedListener {
	public String label = "";
	public Vertex[] vertices;
	public Triangle[] triangles;
	public FaceGroup[] submeshes;
	public Material[] poses;

	public boolean pickable = false;

	public Joint[] joints;
	public Skin skin;

	public float time;
	/**
	 * Set by load to frameCount / frameRate, e.g. 60 / 30 = 2.0, in the same units as keyframe
	 * times.
	 */
	public float duration;
	public float frameRate;
	public int frameCount;

	/**
	 * One buffer per submesh holding x, y, z for each of the three corners of every listed
	 * triangle, so it holds indexCount * 9 floats.
	 */
	protected FloatBuffer[] positionBuffers;
	protected FloatBuffer[] uvBuffers;
	protected GLVBO[] positionVbos;
	protected GLVBO[] uvVbos;

	/**
	 * Joint origins (3 floats each) and joint-to-parent segments (two points each), filled by
	 * updateJointBuffers only while jointsEnabled is set.
	 */
	private FloatBuffer jointPositions;
	private FloatBuffer jointSegments;
	private int jointCount;
	private int jointSegmentCount;

	/**
	 * When set, the next refreshBuffers also recomputes bounds, center, radius and extents, then
	 * clears the flag.
	 */
	protected boolean computingBounds;
	private Vector3 minBounds;
	private Vector3 maxBounds;

	private float radius;
	private float extentX;
	private float extentY;
	private float extentZ;
	private Vector3 center;

	protected BitmapTexture[] textures;
	private Bitmap[] bitmaps;
	protected boolean managed;
	protected boolean texturesValid;
	/**
	 * release recycles bitmaps only while this is true; both constructors set it true.
	 */
	private boolean recycleBitmaps;

	/**
	 * Set whenever vertices are re-skinned; refreshBuffers does nothing unless it is set, and
	 * clears it afterwards.
	 */
	protected boolean needsUpdate = false;
	protected RefreshListener refreshListener;
	protected AnimationCallback animationCallback;
	protected Animation[] animations;
	protected Matrix4 baseTransform = new Matrix4();
	protected boolean jointsEnabled = false;

	/**
	 * Scratch objects reused by every sample. buildJointBone, sampleRotation and interpolateVector
	 * return these same instances, so each result is overwritten by the next call.
	 */
	private Matrix4 jointBone = new Matrix4();
	private Quaternion tempRotation = new Quaternion();
	private Quaternion prevRotation = new Quaternion();
	private Quaternion nextRotation = new Quaternion();
	private Vector3 tempPosition = new Vector3();
	private Vector3 jointOffset = new Vector3();
	private Vector3 localPoint = new Vector3();
	private Vector3 worldPoint = new Vector3();

	private String name;
	protected int srcBlend = GLES20.GL_ONE;
	protected int dstBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;
	protected boolean[] faceVisible;
	protected boolean[] faceSelected;

	/**
	 * In managed mode the model registers with TextureManager so it receives onTextureInvalidate.
	 */
	public AnimatedModel(boolean managed) {
		recycleBitmaps = true;
		this.managed = managed;
		if (this.managed) {
			TextureManager.getInstance().registerTextureListener(this);
		}
		minBounds = new Vector3();
		maxBounds = new Vector3();
		center = new Vector3();
	}

	/**
	 * Builds all textures at once from the given array, which must be non-null because
	 * rebuildTextures reads its length.
	 */
	public AnimatedModel(Bitmap[] bitmaps, boolean managed) {
		recycleBitmaps = true;
		this.managed = managed;
		if (this.managed) {
			TextureManager.getInstance().registerTextureListener(this);
		}
		minBounds = new Vector3();
		maxBounds = new Vector3();
		center = new Vector3();
		this.bitmaps = bitmaps;
		rebuildTextures();
		texturesValid = true;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Recycles every previous bitmap whatever recycleBitmaps says, then rebuilds all textures from
	 * the new non-null array.
	 */
	public void setBitmaps(Bitmap[] bitmaps) {
		if (this.bitmaps != null) {
			for (Bitmap bitmap : this.bitmaps) {
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
		this.bitmaps = bitmaps;
		rebuildTextures();
	}

	/**
	 * On first use the array is sized to the submesh count, so submeshes must already be loaded.
	 * An out-of-range index is ignored. Replacing a slot also drops any animation stored for that
	 * group.
	 */
	public void setBitmap(int index, Bitmap bitmap, boolean recycle) {
		if (bitmaps == null) {
			bitmaps = new Bitmap[submeshes.length];
		}
		if ((index >= 0) && (index < bitmaps.length)) {
			Bitmap old = bitmaps[index];
			if ((recycle) && (old != null) && (!old.isRecycled())) {
				old.recycle();
			}
			bitmaps[index] = bitmap;
			createTexture(index);
			if (animations != null) {
				animations[index] = null;
			}
		}
	}

	/**
	 * The old texture in the slot is cleared before a shared one is made. A null result leaves the
	 * slot empty and unregistered. In managed mode the model becomes the loaded listener so
	 * onTextureLoaded can drop the bitmaps.
	 */
	private void createTexture(int index) {
		if (textures == null) {
			textures = new BitmapTexture[bitmaps.length];
		}
		if ((index >= 0) && (index < bitmaps.length)) {
			releaseTexture(textures[index]);
			Bitmap bitmap = bitmaps[index];
			textures[index] = BitmapTexture.createSharedTexture(bitmap);
			if (textures[index] != null) {
				textures[index].register();
				if (managed) {
					textures[index].setLoadedListener(this);
				}
			}
		}
	}

	/**
	 * When the length changes, every old texture is cleared and a fresh array is made. Then each
	 * slot is cleared, which does nothing for nulls, and recreated.
	 */
	private void rebuildTextures() {
		if ((textures == null) || (textures.length != bitmaps.length)) {
			if (textures != null) {
				for (BitmapTexture texture : textures) {
					releaseTexture(texture);
				}
			}
			textures = new BitmapTexture[bitmaps.length];
		}
		for (int i = 0; i < bitmaps.length; i++) {
			releaseTexture(textures[i]);
			Bitmap bitmap = bitmaps[i];
			textures[i] = BitmapTexture.createSharedTexture(bitmap);
			if (textures[i] != null) {
				textures[i].register();
				if (managed) {
					textures[i].setLoadedListener(this);
				}
			}
		}
	}

	private void releaseTexture(BitmapTexture texture) {
		if (texture != null) {
			texture.clear();
		}
	}

	@Override
	public void onTextureInvalidate() {
		texturesValid = false;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean load(InputStream stream) {
		ModelLoader loader = new ModelLoader();
		boolean loaded;
		if (loader.load(stream, this)) {
			loaded = true;
			time = 0.0F;
			// Float division: a frameRate of 0 gives Infinity, or NaN when frameCount is also 0,
			// rather than an exception.
			duration = (frameCount / frameRate);
			positionBuffers = new FloatBuffer[submeshes.length];
			uvBuffers = new FloatBuffer[submeshes.length];
			faceSelected = new boolean[submeshes.length];

			int count = submeshes.length;

			// UV VBOs are made only when absent, so a second load keeps the existing array.
			if (uvVbos == null) {
				uvVbos = new GLVBO[count];
				for (int i = 0; i < count; i++) {
					uvVbos[i] = new GLVBO(false);
				}
			}
			for (int m = 0; m < count; m++) {
				// Example: a submesh listing 4 triangles gets 4*3*3 = 36 position floats and 4*3*2
				// = 24 UV floats.
				positionBuffers[m] = IBufferFactory.newFloatBuffer(submeshes[m].getIndexCount() * 3 * 3);
				uvBuffers[m] = IBufferFactory.newFloatBuffer(submeshes[m].getIndexCount() * 3 * 2);
				for (int i = 0; i < submeshes[m].getIndexCount(); i++) {
					// Submesh indices name triangles, not vertices.
					Triangle t = triangles[submeshes[m].getIndices()[i]];
					for (int j = 0; j < 3; j++) {
						float u = t.getTexU()[j];
						float v = t.getTexV()[j];
						uvBuffers[m].put(u);
						uvBuffers[m].put(v);
					}
				}
				((Buffer) uvBuffers[m]).rewind();
				uvVbos[m].invalidateData();
			}
			needsUpdate = true;
			// Poses the joints at time 0 so that the bounds computed next come from the first
			// pose.
			advance(0.0F);
			computingBounds = true;
			refreshBuffers();
			computingBounds = false;
		} else {
			loaded = false;
		}

		return loaded;
	}

	/**
	 * A bone's translation column (m03, m13, m23) is taken as the joint's position. Both buffers
	 * are sized from joints.length on the first fill. A root joint (parentIndex -1) yields a
	 * zero-length segment at its own position.
	 */
	private void updateJointBuffers() {
		if ((jointsEnabled) && (hasJoints())) {
			int i;
			if (jointPositions == null) {
				jointCount = joints.length;
				jointPositions = IBufferFactory.newFloatBuffer(joints.length * 3);
			}
			((Buffer) jointPositions).position(0);
			int count = joints.length;
			for (i = 0; i < count; i++) {
				Joint joint = joints[i];

				float bx = joint.bone.m03;
				float by = joint.bone.m13;
				float bz = joint.bone.m23;

				jointPositions.put(bx);
				jointPositions.put(by);
				jointPositions.put(bz);
			}
			((Buffer) jointPositions).position(0);
			if (jointSegments == null) {
				jointSegmentCount = (joints.length * 2);
				jointSegments = IBufferFactory.newFloatBuffer(joints.length * 2 * 3);
			}
			((Buffer) jointSegments).position(0);
			count = joints.length;
			for (i = 0; i < count; i++) {
				Joint joint = joints[i];

				float ax = joint.bone.m03;
				float ay = joint.bone.m13;
				float az = joint.bone.m23;

				float bx;
				float by;
				float bz;
				if (joint.parentIndex == -1) {
					bx = ax;
					by = ay;
					bz = az;
				} else {
					Joint parent = joints[joint.parentIndex];

					bx = parent.bone.m03;
					by = parent.bone.m13;
					bz = parent.bone.m23;
				}
				jointSegments.put(ax);
				jointSegments.put(ay);
				jointSegments.put(az);

				jointSegments.put(bx);
				jointSegments.put(by);
				jointSegments.put(bz);
			}
			((Buffer) jointSegments).position(0);
		}
	}

	private PlaybackListener endListener;

	public void setEndListener(PlaybackListener listener) {
		endListener = listener;
	}

	/**
	 * Overwrites the caller's bind matrix: it is combined with skinBone, and for a child also with
	 * the parent's current bone, then copied into the joint's bone. An out-of-range index changes
	 * nothing.
	 */
	public void fillJointBone(int index, Matrix4 bind) {
		if ((index < this.joints.length) && (index >= 0)) {
			Joint joint = this.joints[index];
			bind.setProduct(joint.skinBone, bind);
			if (joint.parentIndex == -1) {
				joint.bone.copyFrom(bind);
			} else {
				bind.setProduct(this.joints[joint.parentIndex].bone, bind);
				joint.bone.copyFrom(bind);
			}
		}
	}

	/**
	 * Re-skins vertices from the bones as they now stand, without sampling keyframes, so bones set
	 * directly (as by fillJointBone) take effect.
	 */
	public void update() {
		int length;
		Vertex vertex;

		updateJointBuffers();
		length = vertices.length;
		for (int i = 0; i < length; i++) {
			vertex = vertices[i];// compute the transformations to the raw vertices
			if (vertex.getBoneIndex() == -1) {
				vertex.transformed.setFrom(vertex.getPosition());
			} else {
				computeVertex(vertex);
			}
		}
		needsUpdate = true;
	}

	public void setFrame(int frame) {
		// Example: frame 15 of 60 with duration 2.0 gives time 0.5. Only this local time is used;
		// the time field is left unchanged.
		float time = frame * (duration / frameCount);
		for (int i = 0; i < joints.length; i++) {
			Joint joint = joints[i];
			// A joint with neither rotation nor translation keys takes inverseBind as its bone.
			if ((joint.hasRotation == 0) && (joint.hasTranslation == 0)) {
				joint.bone.copyFrom(joint.inverseBind);
			} else {
				Matrix4 temp = buildJointBone(i, time);
				Vector3 position = samplePosition(i, time);
				temp.setTranslation(position);
				temp.setProduct(joint.skinBone, temp);
				if (joint.parentIndex == -1) {
					joint.bone.copyFrom(temp);
				} else {
					temp.setProduct(joints[joint.parentIndex].bone, temp);
					joint.bone.copyFrom(temp);
				}
			}
		}
		updateJointBuffers();
		int length = vertices.length;
		for (int i = 0; i < length; i++) {
			Vertex vertex = vertices[i];
			if (vertex.getBoneIndex() == -1) {
				vertex.transformed.setFrom(vertex.getPosition());
			} else {
				computeVertex(vertex);
			}
		}
		needsUpdate = true;
	}

	/**
	 * time is never wrapped or clamped, so once it passes duration onEnd fires on this call and on
	 * every later one. Key sampling clamps to the last key, so the pose then holds.
	 */
	public void advance(float deltaTime) {
		Matrix4 temp;
		Vector3 position;
		time += deltaTime;
		if ((time > duration) && (endListener != null)) {
			endListener.onEnd();
		}
		baseTransform.setIdentity();
		for (int i = 0; i < joints.length; i++) {
			Joint joint = joints[i];
			if ((joint.hasRotation == 0) && (joint.hasTranslation == 0)) {
				joint.bone.copyFrom(joint.inverseBind);
			} else {
				temp = buildJointBone(i, time);
				position = samplePosition(i, time);
				temp.setTranslation(position);
				temp.setProduct(joint.skinBone, temp);
				// Joints are processed in index order. A child reads its parent's bone from this
				// pass only if the parent has a lower index.
				if (joint.parentIndex == -1) {
					joint.bone.copyFrom(temp);
				} else {
					temp.setProduct(joints[joint.parentIndex].bone, temp);
					joint.bone.copyFrom(temp);
				}
			}
		}
		updateJointBuffers();
		int length = vertices.length;
		for (int i = 0; i < length; i++) {
			Vertex vertex = vertices[i];
			if (vertex.getBoneIndex() == -1) {
				vertex.transformed.setFrom(vertex.getPosition());
			} else {
				computeVertex(vertex);
			}
		}
		needsUpdate = true;
	}

	/**
	 * Writes the sampled rotation into the shared jointBone matrix; the caller then sets its
	 * translation.
	 */
	private Matrix4 buildJointBone(int j, float time) {
		Quaternion rotation = sampleRotation(joints[j].rotationKeys, time);
		Matrix4 bone = jointBone;
		bone.setRotation(rotation);
		return bone;
	}

	/**
	 * Key values are read as Euler angles. At least one key is needed, since with none
	 * keyframes[0] throws. Example: keys at 0, 1 and 2 with time 1.5 give finish 1, then finish 2
	 * because key 2 is at or after 1.5. That slerps from key 1 to key 2 by (1.5-1)/1 = 0.5. Times
	 * before the first key or after the last take that key unchanged.
	 */
	private Quaternion sampleRotation(Keyframe[] keyframes, float time) {
		Quaternion rotation = tempRotation;
		int length = keyframes.length;
		int result = 0;

		// binary search for the first keyframe at or after the given time
		int start = 0;
		int end = length - 1;
		int finish = (start + end) / 2;
		while (start < end) {
			if (keyframes[finish].time < time) {
				if (finish + 1 >= length) {
					finish = length - 1;
					break;
				}
				if (keyframes[finish + 1].time >= time) {
					finish++;
					break;
				}
				start = finish + 1;
				finish = (start + end) / 2;
			} else if (keyframes[finish].time > time) {
				if (finish - 1 < 0) {
					finish = 0;
					break;
				}
				if (keyframes[finish - 1].time < time) {
					break;
				}
				end = finish;
				finish = (start + end) / 2;
			} else {
				break;
			}
		}
		result = finish;
		if (result == 0) {
			rotation.setFromEuler(keyframes[0].value);
		} else if (time >= keyframes[(length - 1)].time) {
			rotation.setFromEuler(keyframes[(length - 1)].value);
		} else {
			Quaternion q1;
			Quaternion q2;
			Keyframe frame_q1 = keyframes[result];
			Keyframe frame_q2 = keyframes[(result - 1)];
			float delta = frame_q1.time - frame_q2.time;
			float slerp = (time - frame_q2.time) / delta;
			q1 = nextRotation;
			q2 = prevRotation;
			q1.setFromEuler(frame_q1.value);
			q2.setFromEuler(frame_q2.value);
			rotation.slerpFrom(q2, q1, slerp);
		}
		return rotation;
	}

	/**
	 * Scans linearly for the first key at or after time. In the interpolating case v0.time < time
	 * <= v1.time, so delta is positive. Example: keys at 0, 1 and 2 with time 0.25 give result 1
	 * and a lerp fraction of 0.25. An empty array throws at frames[0].
	 */
	private Vector3 interpolateVector(Keyframe[] frames, float time) {
		int length = frames.length;
		int result = 0;
		while ((result < length) && (frames[result].time < time)) {
			result++;
		}
		Vector3 vec = tempPosition;
		if (result == 0) {
			vec.set(frames[0].value.x, frames[0].value.y, frames[0].value.z);
		} else if (result == length) {
			vec.set(frames[(length - 1)].value.x, frames[(length - 1)].value.y, frames[(length - 1)].value.z);
		} else {
			Keyframe v1 = frames[result];
			Keyframe v0 = frames[(result - 1)];
			float delta = v1.time - v0.time;
			float lerp = (time - v0.time) / delta;
			vec.lerp(v0.value, v1.value, lerp);
		}
		return vec;
	}

	private Vector3 samplePosition(int j, float time) {
		return interpolateVector(joints[j].positionKeys, time);
	}

	/**
	 * needsUpdate is tested before the lock is taken. Each corner takes its vertex's transformed
	 * position, so the buffer repeats shared vertices once per triangle.
	 */
	public void refreshBuffers() {
		if (needsUpdate) {
			synchronized (this) {
				int count = submeshes.length;
				if (computingBounds) {
					// Starting from the extreme values lets the first corner replace both bounds.
					minBounds.set(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE);
					maxBounds.set(-Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
				}
				if (positionVbos == null) {
					positionVbos = new GLVBO[count];
					for (int i = 0; i < count; i++) {
						positionVbos[i] = new GLVBO(false);
					}
				}
				for (int m = 0; m < count; m++) {
					int[] indices = submeshes[m].getIndices();
					((Buffer) positionBuffers[m]).position(0);
					for (int i = 0; i < indices.length; i++) {
						Triangle t = triangles[indices[i]];
						for (int j = 0; j < 3; j++) {
							Vertex vertex = vertices[t.getVertexIndices()[j]];
							Vector3 vec = vertex.transformed;
							positionBuffers[m].put(vec.x);
							positionBuffers[m].put(vec.y);
							positionBuffers[m].put(vec.z);
							if (computingBounds) {
								minBounds.x = Math.min(minBounds.x, vec.x);
								minBounds.y = Math.min(minBounds.y, vec.y);
								minBounds.z = Math.min(minBounds.z, vec.z);

								maxBounds.x = Math.max(maxBounds.x, vec.x);
								maxBounds.y = Math.max(maxBounds.y, vec.y);
								maxBounds.z = Math.max(maxBounds.z, vec.z);
							}
						}
					}
					((Buffer) positionBuffers[m]).position(0);
					positionVbos[m].invalidateData();
				}
				if (computingBounds) {
					// Radius is half the box diagonal. Example: min (0,0,0) and max (2,2,1) give
					// radius 1.5, center (1,1,0.5) and extents 2, 2, 1.
					radius = (Vector3.distance(minBounds, maxBounds) * 0.5F);
					extentX = (maxBounds.x - minBounds.x);
					extentY = (maxBounds.y - minBounds.y);
					extentZ = (maxBounds.z - minBounds.z);
					center.setFrom(minBounds);
					center.add(maxBounds);
					center.scale(0.5F);
					computingBounds = false;
				}
				needsUpdate = false;
			}
		}
	}

	// blends the vertex position over up to four weighted joints
	private Vector3 computeVertex(Vertex vertex) {
		// Weights are percentages scaled by 0.01. Only the leading run of entries with a positive
		// weight and an in-range joint is used. Example: 60, 30, 10, 0 gives three joints at 0.6,
		// 0.3 and 0.1. If none qualify, the first joint gets weight 1. A first index out of range,
		// or a negative time field, keeps the bind position.
		int[] boneIndexes = new int[4];
		int[] boneWeights = new int[4];
		Vector3 transform = vertex.transformed;
		splitBoneWeights(vertex, boneIndexes, boneWeights);
		int count;
		if ((boneIndexes[0] >= 0) && (boneIndexes[0] < joints.length) && !(time < 0.0F)) {
			count = 0;
			int nb_joint = 0;
			while ((count < 4) && (boneWeights[count] > 0) && (boneIndexes[count] >= 0)
					&& (boneIndexes[count] < joints.length)) {
				nb_joint++;
				count++;
			}
			float[] weights = new float[4];
			count = nb_joint;
			transform.setZero();
			for (int i = 0; i < 4; i++) {
				weights[i] = (boneWeights[i] * 0.01F);
			}
			if (count == 0) {
				count++;
				weights[0] = 1.0F;
			}
			Vector3 localPoint = this.localPoint;
			Vector3 worldPoint = this.worldPoint;
			for (int i = 0; i < count; i++) {
				Joint joint = joints[boneIndexes[i]];
				Matrix4 inverseBindJoint = joint.inverseBind;
				Matrix4 bone = joint.bone;
				worldPoint.setFrom(vertex.getPosition());
				// The bind-space position goes through inverseBind's inverse transform, then the
				// bone's transform.
				inverseBindJoint.inverseTransformPoint(worldPoint, jointOffset);
				bone.transformPoint(jointOffset, localPoint);
				transform.x += (localPoint.x * weights[i]);
				transform.y += (localPoint.y * weights[i]);
				transform.z += (localPoint.z * weights[i]);
			}
		} else {
			transform.setFrom(vertex.getPosition());
		}

		return transform;
	}

	/**
	 * Slot 0 takes the vertex's bone index; slots 1-3 take boneIds[0..2] as unsigned bytes, or 0
	 * when there are no ids. Weights default to 100, 0, 0, 0. The stored weights fill slots 0-2
	 * only when all three are nonzero, and slot 3 gets 100 minus their sum: e.g. 50, 30, 15 leave
	 * 5. A sum above 100 makes slot 3 negative, so computeVertex stops before it.
	 */
	private void splitBoneWeights(Vertex vertex, int[] bonesIndex, int[] bonesWeight) {
		int sum = 0;
		bonesIndex[0] = vertex.getBoneIndex();
		if (vertex.boneIds == null) {
			for (int i = 0; i < 3; i++) {
				bonesIndex[(i + 1)] = 0;
			}
		} else {
			for (int i = 0; i < 3; i++) {
				bonesIndex[(i + 1)] = (0xFF & vertex.boneIds[i]);
			}
		}
		bonesWeight[0] = 100;
		for (int i = 0; i < 3; i++) {
			bonesWeight[(i + 1)] = 0;
		}
		if ((vertex.boneWeights != null) && (vertex.boneWeights[0] != 0) && (vertex.boneWeights[1] != 0)
				&& (vertex.boneWeights[2] != 0)) {
			for (int i = 0; i < 3; i++) {
				bonesWeight[i] = (vertex.boneWeights[i] & 0xFF);
				sum += bonesWeight[i];
			}
			sum = 100 - sum;
			bonesWeight[3] = sum;
		}

	}

	/**
	 * These getters return the live internal vectors, not copies.
	 */
	public Vector3 getMinBounds() {
		return minBounds;
	}

	public Vector3 getMaxBounds() {
		return maxBounds;
	}

	public Vector3 getCenter() {
		return center;
	}

	public float getRadius() {
		return radius;
	}

	public float getExtentX() {
		return extentX;
	}

	public float getExtentY() {
		return extentY;
	}

	public int getSubmeshCount() {
		return submeshes.length;
	}

	public boolean isAnimated() {
		return (frameCount > 0) && (joints != null) && (joints.length > 0);
	}

	public boolean hasJoints() {
		return (joints != null) && (joints.length > 0);
	}

	public abstract void draw(GLCanvas canvas);

	public abstract void setBlendMode(int mode, PorterDuff.Mode src);

	public void setRecycleBitmaps(boolean recycleBitmaps) {
		this.recycleBitmaps = recycleBitmaps;
	}

	/**
	 * Only when bitmaps is non-null does it walk the textures, clearing each one and recycling
	 * each bitmap if recycleBitmaps is set. It always drops the VBOs. The listener is unregistered
	 * even if it was never registered.
	 */
	public void release() {
		synchronized (this) {
			if (bitmaps != null) {
				for (int i = 0; i < textures.length; i++) {
					releaseTexture(textures[i]);
					if ((bitmaps[i] != null) && (!bitmaps[i].isRecycled()) && (recycleBitmaps)) {
						bitmaps[i].recycle();
						bitmaps[i] = null;
					}
					textures[i] = null;
				}
			}
			if (positionVbos != null) {
				for (int i = 0; i < positionVbos.length; i++) {
					positionVbos[i].clear();
					positionVbos[i] = null;
				}
				positionVbos = null;
			}
			if (uvVbos != null) {
				for (int i = 0; i < uvVbos.length; i++) {
					uvVbos[i].clear();
					uvVbos[i] = null;
				}
				uvVbos = null;
			}
		}
		TextureManager.getInstance().unRegisterTextureListener(this);
	}

	/**
	 * Whichever texture triggered this, every slot's bitmap is passed to BitmapRecycler for
	 * deferred recycling and detached from its texture, and every bitmaps entry is nulled.
	 */
	@Override
	public void onTextureLoaded(Texture texture) {
		for (int i = 0; i < bitmaps.length; i++) {
			if (textures[i] != null) {
				BitmapRecycler.recycleBitmapDeferred(textures[i].getBitmap());
				textures[i].resetBitmap();
			}
			bitmaps[i] = null;
		}
	}

	/**
	 * Static scratch vectors shared by pick in every instance; pick copies hit corners out with
	 * set.
	 */
	private static Vector3f tempV1 = new Vector3f();
	private static Vector3f tempV2 = new Vector3f();
	private static Vector3f tempV3 = new Vector3f();
	private static Vector4f tempBary = new Vector4f();

	/**
	 * Walks the submeshes in subs order, 9 floats per triangle (limit 36 means 4 triangles). It
	 * reads through a duplicate so the stored buffer's position is untouched. It returns the first
	 * submesh with a hit in buffer order, not necessarily the nearest, and copies that triangle's
	 * corners into points[0..2]. With no hit, or null or empty subs, it returns -1.
	 */
	public int pick(Ray ray, Vector3f[] points, int[] subs) {
		int call = -1;
		if ((subs != null) && (subs.length >= 1)) {
			nextSub: for (int k = 0; k < subs.length; k++) {
				int m = subs[k];
				if ((m < 0) || (m >= submeshes.length)) {
					continue;
				}
				FloatBuffer tempBuffer = positionBuffers[m].duplicate();
				((Buffer) tempBuffer).position(0);
				int len = positionBuffers[m].limit() / 3 / 3;
				for (int i = 0; i < len; i++) {
					readVector(tempBuffer, tempV1);
					readVector(tempBuffer, tempV2);
					readVector(tempBuffer, tempV3);
					if (ray.intersectTriangle(tempV1, tempV2, tempV3, tempBary)) {
						points[0].set(tempV1);
						points[1].set(tempV2);
						points[2].set(tempV3);
						call = m;
						break nextSub;
					}
				}
				((Buffer) tempBuffer).position(0);
			}
		}
		return call;
	}

	public void readVector(FloatBuffer buffer, Vector3f out) {
		out.x = buffer.get();
		out.y = buffer.get();
		out.z = buffer.get();
	}

	/**
	 * The visibility array is made on first use with every group visible. The result is true only
	 * when the state actually changes; an out-of-range group returns false.
	 */
	public boolean setFaceVisible(int group, boolean visibility) {
		boolean res = false;

		int count = getSubmeshCount();
		if ((group >= 0) && (group < count)) {
			if (faceVisible == null) {
				faceVisible = new boolean[count];
				for (int i = 0; i < count; i++) {
					faceVisible[i] = true;
				}
			}
			if (faceVisible[group] != visibility) {
				faceVisible[group] = visibility;
				res = true;
			}
		}

		return res;
	}

	/**
	 * Returns false until load has allocated faceSelected.
	 */
	public boolean setFaceSelected(int group, boolean selected) {
		boolean res = false;
		if ((faceSelected != null) && (group >= 0) && (group < faceSelected.length) && (faceSelected[group] != selected)) {
			faceSelected[group] = selected;
			res = true;
		}
		return res;
	}

	/**
	 * A null callback does nothing. Otherwise each group now holding an animation is stopped
	 * through the old callback before the new one replaces it. Those entries stay in the array,
	 * and an out-of-range group only swaps the callback.
	 */
	public void setAnimation(int group, Animation animation, AnimationCallback callback) {
		if (callback != null) {
			if ((animations != null) && (animationCallback != null)) {
				for (int i = 0; i < animations.length; i++) {
					if (animations[i] != null) {
						animationCallback.stopAnimation(i);
					}
				}

			}
			animationCallback = callback;
			if (animations == null) {
				animations = new Animation[submeshes.length];
			}

			if ((group >= 0) && (group < animations.length)) {
				animations[group] = animation;
			}
		}
	}
}
