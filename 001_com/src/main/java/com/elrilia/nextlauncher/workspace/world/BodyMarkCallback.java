/*
 * Query callback that flags the body of each reported fixture by setting its userData to true, and
 * keeps the query going.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

public class BodyMarkCallback implements QueryCallback {

	@Override
	public boolean reportFixture(Fixture fixture) {
		fixture.getBody().setUserData(true);
		return true;
	}

}
