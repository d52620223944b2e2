/*
 * Contact filter that allows collision only between fixtures with different group indices. Equal
 * groups, even positive ones, never collide, which replaces Box2D's default group rule.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.badlogic.gdx.physics.box2d.ContactFilter;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;

public class CollisionFilter implements ContactFilter {

	@Override
	public boolean shouldCollide(Fixture fixtureA, Fixture fixtureB) {
		Filter filterA = fixtureA.getFilterData();
		Filter filterB = fixtureB.getFilterData();
		return filterA.groupIndex != filterB.groupIndex;
	}

}
