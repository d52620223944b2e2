/*
 * Base wrapper around a Box2D World. It loads the native library, steps at a fixed 1/60 s, and
 * converts screen pixels to world units at 30 pixels per unit with y flipped. After dispose the
 * world is null and step does nothing.
 */
package com.elrilia.nextlauncher.workspace.world;

import android.graphics.Matrix;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SharedLibraryLoader;

import java.util.Iterator;

public class PhysicsWorld {

	static {
		// Runs when the class is first loaded, before any World is built.
		new SharedLibraryLoader().load("gdx-box2d");
	}

    public final static float BOX2D_SCALE = 30;

    protected World world;

	/**
	 * The step is fixed and independent of real frame time, so simulation speed follows how often
	 * step is called.
	 */
	private final float timeStep = 1f / 60f;
	private int velocityIterations = 6;
	private int positionIterations = 2;

    protected Matrix screenToWorld = new Matrix();
    protected Matrix worldToScreen = new Matrix();

    protected final float defaultHalfWidth = 0.05f;
    protected final float defaultHalfHeight = 0.05f;

    protected boolean running = true;

    protected float randomRange(float min, float max) {
        return (max - min) * (float) Math.random() + min;
    }

    public PhysicsWorld(Vector2 gravity) {
    	createWorld(gravity);
	}

	private void createWorld(Vector2 g) {
		// The second argument lets resting bodies sleep.
		world = new World(g, true);
	}

	public void setGravity(Vector2 g) {
		world.setGravity(g);
	}

	protected void setVelocityIterations(int velocityIterations) {
		this.velocityIterations = velocityIterations;
	}

	protected void setPositionIterations(int positionIterations) {
		this.positionIterations = positionIterations;
	}

	public void setContactFilter(final ContactFilter filter) {
		if (world != null) {
			world.setContactFilter(filter);
		}
	}

	public void setContactListener(final ContactListener listener) {
		if (world != null) {
			world.setContactListener(listener);
		}
	}

	/**
	 * top is the screen y that maps to world y 0. For example, setScreenSize(_, 1200) sends pixel
	 * (90, 900) to world (3, 10) and back.
	 */
	public void setScreenSize(int left, int top) {
		updateScreenToWorld(left, top);
		updateWorldToScreen(left, top);
	}

	private void updateScreenToWorld(int left, int top) {
		screenToWorld.reset();
		final float scale = 1f / 30f;
		screenToWorld.setScale(scale, -scale);
		// The pre-translate applies before the scale, so y becomes (top - y) / 30.
		screenToWorld.preTranslate(0, -top);
	}

	private void updateWorldToScreen(int left, int top) {
		worldToScreen.reset();
		worldToScreen.setTranslate(0, top);
		final float scale = 30;
		worldToScreen.preScale(scale, -scale);
	}

	public float[] mapToScreen(Vector2 v) {
		float[] c = new float[2];
		c[0] = v.x;
		c[1] = v.y;
		worldToScreen.mapPoints(c);
		return c;
	}

	public void step() {
		// dispose clears running before nulling world, which keeps this call from touching a
		// disposed world.
		if (running) {
			world.step(timeStep, velocityIterations, positionIterations);
		}
	}
	
	protected Iterator<Body> getBodies() {
		Array<Body> bodies = new Array<Body>();
		// Fills a fresh Array on each call.
		world.getBodies(bodies);
		return bodies.iterator();
	}

	public void dispose() {
		running = false;
		if (world != null) {
			while (world.getBodyCount() > 0) {
				// Bodies cannot be destroyed while the world is locked mid-step, so this loop
				// spins until the world is free.
				if (!world.isLocked()) {
					Iterator<Body> iter = getBodies();
					while (iter.hasNext()) {
						Body b = iter.next();
						if (b != null) {
							world.destroyBody(b);
						}
					}
				}
			}
			world.dispose();
			world = null;
		}
	}
}
