/*
 * Keeps a body's spin speed through collisions. beginContact records both bodies' angular
 * velocities, and endContact restores that magnitude on the dynamic body, keeping only the sign it
 * has after the collision.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;

public class SpinContactListener implements ContactListener {

	/**
	 * These fields are shared by all contacts, so they hold the values from the latest
	 * beginContact of any contact.
	 */
	private float angularVelocityA;
	private float angularVelocityB;

	@Override
	public void beginContact(Contact contact) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		angularVelocityA = bodyA.getAngularVelocity();
		angularVelocityB = bodyB.getAngularVelocity();
	}

	@Override
	public void endContact(Contact contact) {
		Body bodyA = contact.getFixtureA().getBody();
		Body bodyB = contact.getFixtureB().getBody();
		// Only one body is adjusted: A if it is dynamic, otherwise B. For example, a spin of 1.0
		// at begin and -0.3 at end becomes -1.0, and a spin of exactly 0 becomes 60 degrees per
		// second.
		if (bodyA.getType() == BodyType.DynamicBody) {
			float v = bodyA.getAngularVelocity();
			if (v > 0) {
				angularVelocityA = Math.abs(angularVelocityA);
			} else if (v < 0) {
				angularVelocityA = -Math.abs(angularVelocityA);
			} else {
				angularVelocityA = (float) Math.toRadians(60);
			}
			bodyA.setAngularVelocity(angularVelocityA);
		} else if (bodyB.getType() == BodyType.DynamicBody) {
			float v = bodyB.getAngularVelocity();
			if (v > 0) {
				angularVelocityB = Math.abs(angularVelocityB);
			} else if (v < 0) {
				angularVelocityB = -Math.abs(angularVelocityB);
			} else {
				angularVelocityB = (float) Math.toRadians(60);
			}
			bodyB.setAngularVelocity(angularVelocityB);
		}
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {

	}

	@Override
	public void preSolve(Contact contact, Manifold manifold) {

	}

}
