/*
 * Animates six bones of an Ms3dModel in a staggered wave. Each bone starts stepDuration ms after
 * its neighbour and runs its own phaseDuration curve in x and z. start sets the direction, targets
 * and timings. update must then be called each frame: it reads the animation clock, works out how
 * many bones have begun, writes their translations into the model and restarts it. Forward runs
 * first to last over a 430 ms phase with a three-segment x path; backward runs last to first over
 * 300 ms with a two-segment path. consumeNearEnd reports once when under 50 ms remain.
 */
package com.elrilia.nextlauncher.scene.dock.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.elrilia.model.Ms3dModel;
import com.elrilia.model2.Matrix4;
import com.elrilia.model2.Vector3;

public class DockBounceAnimation {
	private Matrix4 matrix = new Matrix4();
	private Vector3 vector = new Vector3();

	private static final int[] BONE_IDS = { 2, 4, 6, 8, 10, 12 };
	private static final int BONE_COUNT = BONE_IDS.length;
	/**
	 * These equal totalDuration for the default 80 ms step: 430 + 5*80 = 830 and 300 + 5*80 = 700.
	 */
	public static final long SHOW_DURATION = 430 + (BONE_COUNT - 1) * 80;
	public static final long HIDE_DURATION = 300 + (BONE_COUNT - 1) * 80;

	private Ms3dModel model;

	/**
	 * Fractions of one bone's phase. Forward x changes segment at peakRatio and settleRatio, and z
	 * starts moving after peakRatio. Backward x changes segment and z finishes at firstRatio.
	 */
	private float firstRatio = 0.3f;
	private float peakRatio = 0.44f;
	private float settleRatio = 0.814f;

	private float startZ;
	private float endZ;
	private float startX;
	private float endX;
	private float midX;
	private float dipX;

	private long phaseDuration;
	private long totalDuration;
	private long startTime;
	private long stepDuration;
	private boolean forward;

	private boolean finished = true;
	private boolean endReached = false;
	private boolean endNotified = false;
	/**
	 * endReached is raised when fewer than this many ms remain.
	 */
	private long endThreshold = 50;

	private float[] boneValues = new float[3];
	private Interpolator easing = new AccelerateDecelerateInterpolator();

	/**
	 * stepDuration is the stagger between consecutive bones; totalDuration adds it five times to
	 * the phase.
	 */
	public DockBounceAnimation(long stepDuration) {
		this.stepDuration = stepDuration;
	}

	public DockBounceAnimation() {
		this(80);
	}

	public void start(float startX, float endX, float startZ, float endZ, boolean forward, Ms3dModel model) {
		this.forward = forward;
		if (forward) {
			this.startX = startX;
			this.endX = endX;
			// Intermediate x targets, e.g. startX 0 and endX 100 give midX 40 and dipX 0.
			this.midX = (this.endX - this.startX) * 0.4f;
			this.dipX = this.startX * 0.15f;

			this.startZ = startZ;
			this.endZ = endZ;
			this.phaseDuration = 430;
			this.totalDuration = phaseDuration + stepDuration * (BONE_COUNT - 1);
		} else {
			// Backward swaps the endpoints, so bones travel from endX back to startX and from endZ
			// back to startZ.
			this.startX = endX;
			this.endX = startX;
			this.midX = (this.startX - this.endX) * 0.4f;

			this.startZ = endZ;
			this.endZ = startZ;

			phaseDuration = 300;
			this.totalDuration = phaseDuration + stepDuration * (BONE_COUNT - 1);
		}

		this.model = model;
		// -1 makes the first update read the clock, so the timeline starts at the first frame
		// rather than at start.
		this.startTime = -1;
		this.finished = false;
		this.endReached = false;
		this.endNotified = false;
	}

	public boolean update() {
		if (finished)
			return false;
		long currentTime = AnimationUtils.currentAnimationTimeMillis();
		if (startTime == -1) {
			startTime = currentTime;
		}
		// Raised once per start; consumeNearEnd clears endReached, and endNotified keeps it from
		// being raised again.
		if (!endReached && !endNotified && currentTime - startTime + endThreshold > totalDuration) {
			endReached = true;
			endNotified = true;
		}

		// The step is how many bones have begun: with an 80 ms step, elapsed 170 ms gives step 3.
		// From 400 ms all six run until totalDuration; after that every bone gets its final pose
		// once and finished is set.
		if (currentTime - startTime < stepDuration) {
			dispatchStep(1, currentTime);
		} else if (currentTime - startTime < stepDuration * 2) {
			dispatchStep(2, currentTime);
		} else if (currentTime - startTime < stepDuration * 3) {
			dispatchStep(3, currentTime);
		} else if (currentTime - startTime < stepDuration * 4) {
			dispatchStep(4, currentTime);
		} else if (currentTime - startTime < stepDuration * 5) {
			dispatchStep(5, currentTime);
		} else if (currentTime - startTime <= totalDuration) {
			dispatchStep(BONE_COUNT, currentTime);
		} else if (currentTime - startTime > totalDuration) {
			this.finished = true;
			// Progress 1 yields endX and endZ for either direction, since each easing returns 1
			// there.
			computeBones(1, boneValues);
			applyBones(0, BONE_COUNT, boneValues);
		}
		// Restarted on every update that returns true, including the final one.
		this.model.restart();
		return true;
	}

	private void dispatchStep(int step, long currentTime) {
		if (forward) {
			animateForward(step, currentTime);
		} else {
			animateBackward(step, currentTime);
		}
	}

	/**
	 * Bone i (1-based) uses its own progress: elapsed minus (i-1) steps, over phaseDuration. E.g.
	 * at 170 ms with an 80 ms step, bones 1 to 3 get 170/430, 90/430 and 10/430. Bones not yet
	 * started are held at startX and startZ.
	 */
	private void animateForward(int step, long currentTime) {
		for (int i = step; i > 0; i--) {
			computeBones((currentTime - startTime - stepDuration * (i - 1)) / (float) phaseDuration, boneValues);
			applyBones(i - 1, i, boneValues);
		}

		if (step < BONE_COUNT) {
			boneValues[0] = startX;
			boneValues[2] = startZ;
			applyBones(step, BONE_COUNT, boneValues);
		}
	}

	/**
	 * Mirrors the forward wave from the last bone: the top step bones run, the last having started
	 * first, and the lower bones are held at the start pose.
	 */
	private void animateBackward(int step, long currentTime) {
		int start = BONE_COUNT - step + 1;
		for (int i = start; i <= BONE_COUNT; i++) {

			float progress = (currentTime - startTime - stepDuration * (BONE_COUNT - i)) / (float) phaseDuration;
			computeBones(progress, boneValues);
			applyBones(i - 1, i, boneValues);
		}

		if (start > 1) {
			boneValues[0] = startX;
			boneValues[2] = startZ;
			applyBones(0, start - 1, boneValues);
		}
	}

	/**
	 * True at most once per start, after the near-end point is passed and before it is read.
	 */
	public boolean consumeNearEnd() {
		boolean result = endReached;
		if (endReached)
			endReached = false;
		return result;
	}

	/**
	 * Maps one bone's progress, clamped at 1, to x in result[0] and z in result[2]. Forward: x
	 * eases startX to midX until peakRatio, then midX to dipX until settleRatio, then dipX to
	 * endX; z holds startZ until peakRatio, then eases to endZ. Backward: x eases to midX by
	 * firstRatio, then accelerates to endX, while z moves startZ to endZ within firstRatio.
	 */
	private void computeBones(float progress, float[] result) {
		if (progress > 1) {
			progress = 1;
		}

		if (this.forward) {
			if (progress <= peakRatio) {
				result[0] = startX + (midX - startX) * easeInOut(progress);
				result[2] = startZ;
			} else if (progress <= settleRatio) {
				result[0] = midX + (dipX - midX) * easeInOut(progress);

				float p = (progress - peakRatio) / (1 - peakRatio);
				result[2] = startZ + (endZ - startZ) * easing.getInterpolation(p);
			} else {
				result[0] = dipX + (endX - dipX) * easeInOut(progress);

				float p = (progress - peakRatio) / (1 - peakRatio);
				result[2] = startZ + (endZ - startZ) * easing.getInterpolation(p);
			}
		} else {
			if (progress <= this.firstRatio) {
				result[0] = startX + (midX - startX) * easeOut(progress);

				float p = progress / firstRatio;
				result[2] = endZ + (startZ - endZ) * (1 - easing.getInterpolation(p));
			} else {
				result[0] = midX + (endX - midX) * easeOut(progress);

				result[2] = endZ;
			}
		}
	}

	/**
	 * Rescales progress to 0..1 within its segment and applies 0.5 - cos(p*pi)/2, so each segment
	 * starts and ends at rest; e.g. progress 0.22 is p 0.5 and returns 0.5.
	 */
	private float easeInOut(float progress) {
		float p;
		if (progress <= peakRatio) {
			p = progress / peakRatio;
		} else if (progress <= settleRatio) {
			p = (progress - peakRatio) / (settleRatio - peakRatio);
		} else {
			p = (progress - settleRatio) / (1 - settleRatio);
		}

		return (float) (Math.cos((p + 1) * Math.PI) / 2) + 0.5f;
	}

	/**
	 * Cosine ease up to firstRatio, then a quadratic ramp, e.g. progress 0.65 gives (0.35/0.7)^2 =
	 * 0.25.
	 */
	private float easeOut(float progress) {
		if (progress <= this.firstRatio) {
			progress /= this.firstRatio;
			return (float) (Math.cos((progress + 1) * Math.PI) / 2) + 0.5f;
		} else {
			progress = (progress - firstRatio) / (1 - this.firstRatio);
			return progress * progress;
		}
	}

	/**
	 * Writes the same translation (x, 0, -z) to bones start through end-1; only entries 0 and 2 of
	 * values are read.
	 */
	private void applyBones(int start, int end, float[] values) {
		for (int i = start; i < end; i++) {
			vector.set(values[0], 0, -values[2]);
			Matrix4 matrix = this.matrix;
			matrix.setIdentity();
			matrix.setTranslation(vector);
			model.setFrameTexture(BONE_IDS[i], matrix);
		}
	}
}
