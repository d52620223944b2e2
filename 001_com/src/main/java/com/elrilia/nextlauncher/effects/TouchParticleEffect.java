/*
 * Singleton that draws a particle burst following touches on one GLView. handleTouch projects the
 * touch into particle coordinates through the camera, starts the effect on down, moves it on drag
 * and lets it finish on up or cancel. drawParticles renders one frame and returns whether
 * particles remain. setView and loadEffect or setActive must run before touches have any visible
 * result. dispose frees the GL resources and clears the singleton.
 */
package com.elrilia.nextlauncher.effects;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.go.gl.animation.Transformation3D;
import com.go.gl.badlogic.gdx.Disposable;
import com.go.gl.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.go.gl.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.preference.activity.DeskSettingThumbEffectActivity;

/**
 * Particle effect on touch event.
 * 
 */
public class TouchParticleEffect implements Disposable {

	/**
	 * Created lazily by getInstance and reset to null by dispose, so the next call builds a fresh
	 * object.
	 */
	private static TouchParticleEffect instance = null;

	private GLView view;
	private int particleX;
	private int particleY;

	/**
	 * Holds only the effect scale; it maps rays into local space and scales the drawing.
	 */
	private Transformation3D transform = new Transformation3D();
	private Ray1 rayWorld = new Ray1();
	private Ray1 rayLocal = new Ray1();

	private final float[] worldPos = new float[4];
	private float[] surfacePos = new float[2];
	/**
	 * Package-private so ParticleCompleteRunnable can finish it.
	 */
	ParticleEffect particleEffect;
	private float scale = 1f;
	private boolean playing = false;

	private SpriteBatch spriteBatch;
	/**
	 * If the touch action is DOWN and UP very quickly, complete particle will
	 * not have enough time to display, so it should be delayed.
	 */
	private final long delayMillis = 300l;
	/**
	 * the time when touch action is DOWN
	 */
	private long touchDownTime = 0l;
	/**
	 * tag if the view is touching now
	 */
	private boolean touching = false;

	/**
	 * Type currently loaded; loadEffect compares against it to skip reloading.
	 */
	int effectType = 0; // default effect.

	private TouchParticleEffect() {
		spriteBatch = new SpriteBatch(2500);
	}

	public boolean isTouching() {
		return touching;
	}

	public static TouchParticleEffect getInstance() {
		if (instance == null) {
			instance = new TouchParticleEffect();
		}
		return instance;
	}

	public void setView(GLView glView) {
		this.view = glView;
	}

	public void handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		// The position is updated before the null checks, so a later startParticles uses the
		// latest point.
		updateParticlePosition(x, y);
		if (particleEffect == null) {
			return;
		}
		if (view == null) {
			return;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			playing = true;
			particleEffect.setPosition(particleX, particleY);
			particleEffect.start();

			touchDownTime = SystemClock.uptimeMillis();
			view.invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A quick tap delays completion by the full 300 ms from release, so the burst is
			// visible: an up 120 ms after down finishes at about 420 ms.
			if (SystemClock.uptimeMillis() - touchDownTime < delayMillis) {
				view.postDelayed(completeRunnable, delayMillis);
			} else {
				particleEffect.allowCompletion();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			particleEffect.setPosition(particleX, particleY);
			// Restarting a finished effect keeps a drag emitting.
			if (particleEffect.isComplete()) {
				particleEffect.start();
			}
			break;
		}
	}

	/**
	 * Casts a ray from the camera eye through (x, -y, 0), with y negated for the GL axis. The ray
	 * goes into the scaled local space, then its surface point is re-centred on the view. With a
	 * 720x1280 view and scale 2, left = 180 and top = 320, so a surface point (200, -300) becomes
	 * (20, 20).
	 */
	private void updateParticlePosition(float x, float y) {
		if (view != null) {
			GLContentView root = view.getGLRootView();
			if (root != null) {
				final float[] worldPos = this.worldPos;
				root.getCameraWorldPosition(worldPos);
				rayWorld.setOrigin(worldPos[0], worldPos[1], worldPos[2]); // eye
																			// position
				rayWorld.setEndPoint(x, -y, 0);

				rayWorld.transformToLocal(transform, rayLocal);
				rayLocal.getPointInSurface(surfacePos);

				int pixelX = (int) surfacePos[0];
				int pixelY = -(int) surfacePos[1];
				int left = (int) ((view.getWidth() >> 1) / scale);
				int top = (int) ((view.getHeight() >> 1) / scale);
				particleX = pixelX - left;
				particleY = top - pixelY;
			}
		}
	}

	/**
	 * Returns false when nothing is loaded or playing. Otherwise it draws one frame, advancing by
	 * the canvas frame time converted from ms to seconds, and returns true while the effect is
	 * incomplete.
	 */
	public boolean drawParticles(GLCanvas canvas, float viewWidth, float viewHeight) {
		if (particleEffect == null) {
			return false;
		}
		if (!playing) {
			return false;
		}

		boolean incomplete = true;
		SpriteBatch batch = spriteBatch;
		batch.begin(canvas);
		canvas.translate(viewWidth, viewHeight);
		canvas.concat(transform.getMatrix(), 0);

		batch.setMVPMatrix(canvas);
		particleEffect.draw(batch, canvas.getDeltaDrawingTime() * 0.001f);
		batch.end();

		incomplete = !particleEffect.isComplete();
		return incomplete;
	}

	/**
	 * Activating reloads effectType, which costs nothing if it is already loaded. Deactivating
	 * disposes the effect.
	 */
	public void setActive(Context context, boolean active) {
		if (active) {
			loadEffect(context, effectType);
			playing = true;
		} else {
			replaceEffect(null);
			playing = false;
		}
	}

	/**
	 * Finds the type's index in thumb_effect_type_value, or uses the type itself as the index if
	 * absent. The names and scale arrays are read at that same index, so they must stay parallel.
	 * The last index means no effect.
	 */
	public void loadEffect(Context context, int type) {
		if (particleEffect != null && effectType == type) {
			return;
		}

		effectType = type;
		final String[] effectNames = DeskSettingThumbEffectActivity.effectNames;
		final String[] effectScales = context.getResources().getStringArray(R.array.thumb_effect_scale);
		final String[] effectTypes = context.getResources().getStringArray(R.array.thumb_effect_type_value);
		int typeIndex = 0;
		boolean foundType = false;
		for (int i = 0; i < effectTypes.length; i++) {
			int oneType = Integer.valueOf(effectTypes[i]);
			if (type == oneType) {
				typeIndex = i;
				foundType = true;
				break;
			}
		}
		if (!foundType) {
			typeIndex = type;
		}

		if (typeIndex == effectTypes.length - 1) {
			// "none" effect
			replaceEffect(null);
			return;
		}
		// Stays false until the next start, so a freshly loaded effect is not drawn before a
		// touch.
		playing = false;
		String effect = effectNames[typeIndex];
		scale = Float.valueOf(effectScales[typeIndex]);
		transform.setScale(scale, scale);

		ParticleEffect particle = new ParticleEffect();
		particle.load(context, effect);
		replaceEffect(particle);
	}

	private void replaceEffect(ParticleEffect newParticleEffect) {
		// Disposes the old effect only when a different object replaces it.
		if (particleEffect != newParticleEffect) {
			if (particleEffect != null) {
				particleEffect.dispose();
				particleEffect = null;
			}
			particleEffect = newParticleEffect;
		}
	}

	public void startParticles() {
		if (particleEffect != null) {
			particleEffect.setPosition(particleX, particleY);
			particleEffect.start();
			playing = true;
		}
	}

	public void completeParticles() {
		if (particleEffect != null && !particleEffect.isComplete()) {
			particleEffect.allowCompletion();
		}
	}

	@Override
	public void dispose() {
		if (spriteBatch != null) {
			spriteBatch.dispose();
		}
		if (particleEffect != null) {
			particleEffect.dispose();
		}
		// The disposed object is not reused: getInstance will build a new one.
		TouchParticleEffect.instance = null;
	}

	/**
	 * set if the view is touching now
	 * 
	 * @param event
	 */
	public void setTouching(MotionEvent event) {
		// Tracked apart from handleTouch. Moves leave the flag unchanged.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			break;
		}
	}

	/**
	 * One shared runnable posted by the quick-tap path. It checks particleEffect when it runs,
	 * since the effect may have been replaced in between.
	 */
	private Runnable completeRunnable = new ParticleCompleteRunnable(this);
}
