/*
 * Hangs small boxes from static anchors with limited revolute joints so they swing like pendants.
 * Each rope is a dynamic box plus an anchor placed length above it, and the anchor's userData
 * holds that length. removeRope destroys the joint and both bodies.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

public class RopeWorld extends PhysicsWorld {

	public RopeWorld(Vector2 g) {
		super(g);
	}

	/**
	 * Builds the smallest rope: half-extents of 0.05, the anchor 0.05 above the box, and weight 1,
	 * which gives angular damping of 15–17.
	 */
	public Joint addRopeAtPoint(int width, float[] coord, int offsetY) {
		screenToWorld.mapPoints(coord);
		float defaultScale = 0.05f;
		return createHingedBox(coord[0], coord[1], defaultScale, defaultScale, defaultScale, 1);
	}
	
	public Joint addRopeAt(float left, float top, float[] coord, int offsetY) {
		screenToWorld.mapPoints(coord);
		float defaultScale = 0.05f;
		final float rh = 1;
		final float rsp = 0.2f;
		// left and top grow the box by 0.2 per unit above 1. For example, left 1 and top 3 give
		// wmp 1, hmp 1.4 and hmpc 2, so the half-extents are 0.07 by 0.05, the anchor sits 0.1
		// above, and the weight is 2.
		float hmp = rh + (top - 1) * rsp;
		float wmp = (left - 1) * rsp + rh;
		float hmpc = (float) Math.ceil(hmp / wmp);
		return createHingedBox(coord[0], coord[1], hmp * defaultScale, wmp * defaultScale, defaultScale * hmpc, hmpc);
	}

	private Joint createHingedBox(float x, float y, float width, float height, float length, float weightWeight) {
		// 绳子部分
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		bodyDef.allowSleep = true;
		// Heavier ropes swing less: weight 2 gives damping in [30, 32).
		bodyDef.angularDamping = randomRange(15 * weightWeight, 15 * weightWeight + 2);
		Body body = world.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);
		FixtureDef boxFixtureDef = new FixtureDef();
		boxFixtureDef.shape = shape;
		boxFixtureDef.density = 1f;
		boxFixtureDef.friction = 0.01f;
		body.createFixture(boxFixtureDef);

		// 静止锚点
		BodyDef groundBodyDef = new BodyDef();
		groundBodyDef.type = BodyType.StaticBody;
		groundBodyDef.position.set(x, y + length);
		groundBodyDef.allowSleep = true;
		Body groundBody = world.createBody(groundBodyDef);
		// Stores the rope length on the anchor as a boxed Float.
		groundBody.setUserData(length);
		PolygonShape groundBox = new PolygonShape();
		groundBox.setAsBox(0.01f, 0.01f);
		FixtureDef groundFixtureDef = new FixtureDef();
		groundFixtureDef.shape = groundBox;
		groundFixtureDef.friction = 0.01f;
		groundFixtureDef.density = 0;
		groundBody.createFixture(groundFixtureDef);

		// 锚点与绳子的旋转关节
		RevoluteJointDef jd = new RevoluteJointDef();
		// Limits the box to ±90 degrees about the anchor, relative to its starting angle.
		jd.lowerAngle = (float) (-1 * Math.PI / 2);
		jd.upperAngle = (float) (Math.PI / 2);
		jd.enableLimit = true;
		jd.initialize(body, groundBody, groundBody.getWorldCenter());
		return world.createJoint(jd);
	}

	public Joint replaceRope(Joint joint, float left, float top, float[] coord, int offsetY) {
		// The old joint and bodies are destroyed before the new rope is built from fresh screen
		// coordinates.
		removeRope(joint);
		return addRopeAt(left, top, coord, offsetY);
	}

	public void removeRope(Joint joint) {
		// The bodies are read before the joint is destroyed, because the joint cannot be used
		// afterwards.
		Body bodyA = joint.getBodyA();
		Body bodyB = joint.getBodyB();
		if (world != null) {
			world.destroyJoint(joint);
			world.destroyBody(bodyA);
			world.destroyBody(bodyB);
		}
	}
}
