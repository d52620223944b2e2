// Stand-in for the com.go.gl engine: a particle effect that emits while started and completes once told it may, after its particles' life.
package com.go.gl.badlogic.gdx.graphics.g2d;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;

import com.go.gl.badlogic.gdx.Disposable;

public class ParticleEffect implements Disposable {
	/** Seconds a particle lives. */
	static final float PARTICLE_LIFE = 0.5f;

	private String mName;
	private boolean mLoaded;
	private boolean mStarted;
	private boolean mCompleting;
	private float mRemaining;
	private float mX;
	private float mY;

	/** Loads the effect of the asset file of that name; one that is not there stays empty and never plays. */
	public void load(Context context, String name) {
		mName = name;
		try {
			InputStream in = context.getAssets().open(name);
			in.close();
			mLoaded = true;
		} catch (IOException e) {
			mLoaded = false;
		}
	}

	public void setPosition(float x, float y) {
		mX = x;
		mY = y;
	}

	public void start() {
		mStarted = mLoaded;
		mCompleting = false;
	}

	public void reset() {
		mStarted = false;
		mCompleting = false;
	}

	/** Stops emitting: the effect completes when the particles out have lived. */
	public void allowCompletion() {
		if (mStarted && !mCompleting) {
			mCompleting = true;
			mRemaining = PARTICLE_LIFE;
		}
	}

	public boolean isComplete() {
		return !mStarted || (mCompleting && mRemaining <= 0);
	}

	/** Advances the effect by delta seconds. */
	public void draw(SpriteBatch batch, float delta) {
		// Only the completion countdown advances here: the batch is ignored and no emitter is
		// updated or drawn, unlike libGDX, where draw updates and renders every emitter.
		if (mCompleting) {
			mRemaining -= delta;
		}
	}

	public void dispose() {
		mStarted = false;
		mLoaded = false;
	}
}
