/*
 * Draws an animated trashcan on a GL canvas: a base, a lid that slides up and back, an arrow that
 * flies from a start point to the can's mouth, and a particle burst. Each timed phase stores its
 * start time on its first drawn frame (-1 means not started) and turns elapsed milliseconds into
 * progress clamped to 0..1. Callers drive it through setLidOpen, setState, the arrow setters and
 * setEffectVisible, and reset returns every phase to its initial state. fillLocation fills the
 * mouth point that both the arrow target and the particles use; until it runs, that point is
 * (0,0).
 */
package com.elrilia.nextlauncher.deletezone;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;

import com.gau.common.util.display.DrawUtils;
import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.go.gl.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;

public class CMTrashcanView extends GLView {
	// the shift of the top of the cover
	public static final int openOffset = DrawUtils.dip2px(80f);
	// the shift of the top of the base
	public static final int baseOffset = DrawUtils.dip2px(28f);
	// the offset of the arrow
	public static final int arrowOffset = DrawUtils.dip2px(12f);

	private SpriteBatch spriteBatch;
	private ParticleEffect particleEffect;
	private BitmapGLDrawable coverDrawable;
	private BitmapGLDrawable baseDrawable;
	private BitmapGLDrawable arrowDrawable;
	private int coverWidth, coverHeight;
	private int baseWidth, baseHeight;
	private int arrowWidth, arrowHeight;
	private float lidOffset = 0f;

	private int maxWidth;
	// the rotation of the arrow
	private float arrowRotation;
	// the offset of the arrow
	private int arrowShift;
	// the start position of the arrow
	private int arrowStartX, arrowStartY;
	// the state machine of the trashcan
	private TrashcanState state = TrashcanState.hidded;
	// the location offsets of the trashcan
	private int[] location = new int[2];
	// the start time of the arrow animation
	private long arrowTime = -1;
	// the start time of the lid opening animation
	private long openTime = -1;
	// the start time of the lid closing animation
	private long closeTime = -1;
	// the start time of the particle effect
	private long hideTime = -1;
	// a interpolator for animation
	private DampingInterpolator interpolator = new DampingInterpolator(3, 0.04f);
	// the value last passed to setLidOpen; the arrow is drawn only while it is true
	private boolean lidOpen = false;
	private LidState lidState = LidState.closed;
	// a boolean variable indicates whether the lid has just been closed
	private boolean justClosed = false;
	// a boolean variable indicates whether the particle effect is drawn
	private boolean effectVisible = false;

	public CMTrashcanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDrawables();
	}

	/**
	 * Clears any previously created drawables before loading new ones, then caches intrinsic
	 * sizes; maxWidth feeds both measuring and the horizontal center used by fillLocation.
	 */
	private void initDrawables() {
		if (coverDrawable != null) {
			coverDrawable.clear();
		}

		if (baseDrawable != null) {
			baseDrawable.clear();
		}

		if (arrowDrawable != null) {
			arrowDrawable.clear();
		}

		coverDrawable = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.trashcan_cover));
		baseDrawable = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.trashcan_base));
		arrowDrawable = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(
						R.drawable.arrowhead));

		coverWidth = coverDrawable.getIntrinsicWidth();
		coverHeight = coverDrawable.getIntrinsicHeight();

		baseWidth = baseDrawable.getIntrinsicWidth();
		baseHeight = baseDrawable.getIntrinsicHeight();

		arrowWidth = arrowDrawable.getIntrinsicWidth();
		arrowHeight = arrowDrawable.getIntrinsicHeight();
		
		maxWidth = Math.max(coverWidth, baseWidth);

		// The sprite batch is created with a capacity of 2500 for the particle effect, which is
		// loaded by name and started once here; drawParticles calls reset on it each time a burst
		// restarts.
		spriteBatch=new SpriteBatch(2500);
		particleEffect=new ParticleEffect();
		particleEffect.load(getContext(), "lighting.p");
		particleEffect.setPosition(0, 0);
		particleEffect.start();
	}
	

	@Override
	protected void onDraw(GLCanvas canvas) {
		super.onDraw(canvas);

		canvas.save();
		// Shifting down by openOffset leaves room above for the lid to slide up, so the base lands
		// at openOffset + coverHeight and the lid at openOffset + baseOffset.
		canvas.translate(0, openOffset);

		canvas.translate(0, coverHeight);
		drawBase(canvas);
		
		canvas.translate(0, -coverHeight);
		drawLid(canvas);
		
		canvas.restore();

		// The arrow and particles are drawn after restore, in the view's own coordinates, using
		// the location computed by fillLocation.
		drawArrow(canvas);
		if (effectVisible) {
			drawParticles(canvas);
		}
	}

	private void drawLid(GLCanvas canvas) {
		canvas.save();
		canvas.translate(0, baseOffset);
		if (lidState == LidState.opening) {
			if (openTime == -1) {
				openTime = AnimationUtils.currentAnimationTimeMillis();
			}

			// The lid opens over 150 ms; at 75 ms x = 0.5 and lidOffset = -openOffset * 0.5, i.e.
			// halfway up.
			final float residual = ((float) (AnimationUtils
					.currentAnimationTimeMillis() - openTime)) / 150f;
			final float x = Math.max(0, Math.min(residual, 1));

			lidOffset = -openOffset * x;
			canvas.translate(0, lidOffset);

			if (x >= 1) {
				lidState = LidState.opened;
			}
		} else if (lidState == LidState.closing) {
			if (closeTime == -1) {
				closeTime = AnimationUtils.currentAnimationTimeMillis();
			}

			final float residual = ((float) (AnimationUtils
					.currentAnimationTimeMillis() - closeTime)) / 150f;
			final float x = Math.max(0, Math.min(residual, 1));
			// Closing scales the lidOffset left by the last opening or opened frame rather than
			// openOffset, so a lid interrupted mid-opening slides down from where it actually was.
			canvas.translate(0, lidOffset * (1 - x));
			if (x >= 1) {
				justClosed = true;
				// Resetting hideTime makes the next drawParticles call restart the particle effect
				// and its one-second timer.
				hideTime = -1;
				lidState = LidState.closed;
			}
		} else {
			if (lidState == LidState.opened) {
				lidOffset = -openOffset;
				canvas.translate(0, lidOffset);
			} else if (lidState == LidState.closed) {
				lidOffset = 0;
			}
		}

		coverDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawParticles(GLCanvas canvas) {
		if (hideTime == -1) {
			hideTime = AnimationUtils.currentAnimationTimeMillis();
			particleEffect.reset();
		}
		// justClosed is cleared once 1000 ms have passed since the burst started.
		final float residual = ((float) (AnimationUtils
				.currentAnimationTimeMillis() - hideTime)) / 1000f;
		final float x = Math.max(0, Math.min(residual, 1));

		if (x >= 1) {
			justClosed = false;
		}

		// The matrix is set once for begin, then again after translating so particles are emitted
		// at the trashcan's mouth.
		spriteBatch.setMVPMatrix(canvas);
		spriteBatch.begin(canvas);
		canvas.translate(location[0], location[1]);
		spriteBatch.setMVPMatrix(canvas);
		
		// Drawing time is in milliseconds; the particle effect takes seconds.
		float deltaTime= canvas.getDeltaDrawingTime()*0.001f;
		particleEffect.draw(spriteBatch,deltaTime);
		// Requests another frame so the effect keeps animating while effectVisible stays true.
		invalidate();
		spriteBatch.end();
	}

	private void drawBase(GLCanvas canvas) {
		baseDrawable.draw(canvas);
	}

	private void drawArrow(GLCanvas canvas) {
		if (state == TrashcanState.entering) {

		} else if (state == TrashcanState.entered) {
			if (!lidOpen) {
				return;
			}

			if (arrowTime == -1) {
				arrowTime = AnimationUtils.currentAnimationTimeMillis();
			}

			// The arrow flies for 500 ms; r from the damping interpolator blends the start point
			// (arrowStartX, arrowStartY) toward the target (location[0] + arrowHeight / 2,
			// location[1]), giving the start point at r = 0 and the target at r = 1.
			final float residual = ((float) (AnimationUtils
					.currentAnimationTimeMillis() - arrowTime)) / 500f;
			final float x = Math.max(0, Math.min(residual, 1));

			canvas.save();
			canvas.translate(0, arrowOffset);
			if (x < 1) {
				final float r = interpolator.getInterpolation(x);
				float rx = location[0] + arrowHeight / 2;
				float ry = location[1];
				rx = rx * r + arrowStartX * (1 - r);
				ry = ry * r + arrowStartY * (1 - r);
				canvas.translate(rx, ry);
				canvas.rotate(arrowRotation);
				// arrowShift is applied after rotating, so it moves the arrow along its own
				// pointing direction.
				canvas.translate(arrowShift, 0);
				arrowDrawable.draw(canvas);
			} else {
				canvas.translate(location[0] + arrowHeight / 2, location[1]);
				canvas.rotate(arrowRotation);
				canvas.translate(arrowShift, 0);
				arrowDrawable.draw(canvas);
			}
			canvas.restore();
		} else if (state == TrashcanState.hidding) {

		}
	}

	/**
	 * false moves a closed or closing lid into opening, true moves an opening or opened lid into
	 * closing; clearing the other phase's start time lets the new phase stamp its own on the next
	 * frame.
	 */
	public void setLidOpen(boolean open) {
		if (!open) {
			if (lidState == LidState.closed) {
				lidState = LidState.opening;
				closeTime = -1;
			} else if (lidState == LidState.closing) {
				lidState = LidState.opening;
				closeTime = -1;
			}
			justClosed = false;
		} else if (open) {
			if (lidState == LidState.opening) {
				lidState = LidState.closing;
				openTime = -1;
			} else if (lidState == LidState.opened) {
				lidState = LidState.closing;
				openTime = -1;
			}
		}

		lidOpen = open;
	}

	public void setState(TrashcanState state) {
		this.state = state;
	}

	/**
	 * Stores the mouth point relative to this view (horizontal center, below the lid's rest
	 * position) and adds it to the caller's array, so a caller passing its own origin gets the
	 * absolute point back.
	 */
	public void fillLocation(int[] location) {		
		this.location[0] = maxWidth/2;
		this.location[1] = coverHeight+openOffset+baseOffset;
		location[0] += this.location[0];
		location[1] += this.location[1];
	}

	public void setArrowShift(int shift) {
		arrowShift = shift;
	}

	public void reset() {
		arrowTime = -1;
		state = TrashcanState.hidded;
		lidState = LidState.closed;
		openTime = -1;
		closeTime = -1;
		hideTime = -1;
		lidOffset = 0;
		justClosed = false;
		effectVisible = false;
	}

	public void setEffectVisible(boolean visible) {
		effectVisible = visible;
	}

	public void setArrowRotation(float degree) {
		arrowRotation = degree;
		invalidate();
	}

	public void setArrowStart(int x, int y) {
		arrowStartX = x;
		arrowStartY = y;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The measured size ignores the specs passed in and comes only from the drawable sizes.
		setMeasuredDimension(maxWidth,coverHeight+baseHeight);
	}
}
