/*
 * Box2D world of dynamic boxes that can be kicked, blown by random impulses or launched upward.
 * After a launch, each step checks whether any dynamic box still overlaps the (0,0)–(wrapWidth,
 * wrapHeight) region, and it fires SettleListener once none does. Outside settling, with wrapping
 * on, boxes that pass x 0 or wrapWidth reappear on the other side. Pixel input goes through the
 * inherited screenToWorld matrix, so setScreenSize must run first.
 */
package com.elrilia.nextlauncher.workspace.world;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.Iterator;

public class BlowWorld extends PhysicsWorld {

	/**
	 * Region size in world units, used both for the settle query and for horizontal wrapping.
	 */
	private float wrapWidth;
	private float wrapHeight;

	private boolean wrapEnabled;

	/**
	 * True from launchBodies until step sees every dynamic box outside the region.
	 */
	private boolean settling;
	private SettleListener settleListener;

	private BodyMarkCallback queryCallback;
	private Body anchorBody;

	public BlowWorld(Vector2 g) {
		super(g);
		// 每步算速度迭代次数
		setVelocityIterations(6);
		// 每步算位置迭代次数
		setPositionIterations(10);
		queryCallback = new BodyMarkCallback();
	}

	public void setWrapEnabled(boolean enabled) {
		wrapEnabled = enabled;
	}

	public void setWrapSize(float width, float height) {
		this.wrapWidth = width;
		this.wrapHeight = height;
	}

	public void setSettleListener(SettleListener listener) {
		this.settleListener = listener;
	}

	/**
	 * coord holds screen pixels and is overwritten in place with world coordinates. Width and
	 * height are pixel sizes turned into half-extents, so a 60 px width gives a half-width of 1
	 * world unit.
	 */
	public Body addDynamicBody(float[] coord, int width, int height) {
	    screenToWorld.mapPoints(coord);
		return createDynamicBox(coord[0], coord[1], width * 0.5f / BOX2D_SCALE, height * 0.5f / BOX2D_SCALE);
	}
	
	public Body addDynamicBodyAtPoint(float[] coord, int width, int height) {
		screenToWorld.mapPoints(coord);
		return createDynamicBox(coord[0], coord[1], width * 0.5f / BOX2D_SCALE, height * 0.5f / BOX2D_SCALE);
	}
	
	/**
	 * Unlike the dynamic variant, width and height are used directly as half-extents in world
	 * units and are not converted from pixels.
	 */
	public Body addStaticBox(float[] coord, float width, float height) {
		screenToWorld.mapPoints(coord);
        BodyDef groundBodyDef = new BodyDef();
        groundBodyDef.type = BodyType.StaticBody;
        groundBodyDef.position.set(coord[0], coord[1]);
        groundBodyDef.allowSleep = true;
        Body groundBody = world.createBody(groundBodyDef);
        PolygonShape groundBox = new PolygonShape();

        groundBox.setAsBox(width, height);
        FixtureDef groundFixtureDef = new FixtureDef();
        groundFixtureDef.shape = groundBox;
        groundFixtureDef.friction = 0f;
        groundFixtureDef.density = 0f;
        groundFixtureDef.restitution = 1f;
        Fixture fixture = groundBody.createFixture(groundFixtureDef);
        
        Filter filter = new Filter();
        // Group 2 marks walls. Under CollisionFilter a fixture collides only with a different
        // group, so walls meet boxes but not each other.
        filter.groupIndex = 2;
        fixture.setFilterData(filter);
        
        return groundBody;
	}

	private Body createDynamicBox(float x, float y, float width, float height) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DynamicBody;
		bodyDef.position.set(x, y);
		bodyDef.allowSleep = true;
		bodyDef.angularDamping = 0;
		bodyDef.linearDamping = 0;
		Body body = world.createBody(bodyDef);
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(width, height);
		FixtureDef boxFixtureDef = new FixtureDef();
		boxFixtureDef.shape = shape;
		boxFixtureDef.density = 1f;
		boxFixtureDef.friction = 0f;
		boxFixtureDef.restitution = 1;
		Fixture fixture = body.createFixture(boxFixtureDef);
		
		Filter filter = new Filter();
		// Every box is in group 1, so under CollisionFilter boxes pass through each other and hit
		// only walls.
		filter.groupIndex = 1;
		fixture.setFilterData(filter);
		
		return body;
	}

	public void kickAllBodies() {
		if (world != null) {
			Iterator<Body> iter = getBodies();
			while (iter.hasNext()) {
				Body b = iter.next();
				if (b.getType() == BodyType.DynamicBody) {
					kickBody(b);
				}
			}
		}
	}

	/**
	 * Sets a spin of 45–60 degrees per second and a velocity of 0.5–1.5 world units per second on
	 * each axis. Each of the three values gets its own random sign.
	 */
	public void kickBody(Body b) {
		b.setAngularVelocity(randomSign() * (float) (Math.toRadians(45) + Math.random() * Math.toRadians(15)));
		b.setLinearVelocity(new Vector2(randomSign() * (float) (0.5 + Math.random() * 1), randomSign() * (float) (0.5 + Math.random() * 1)));
	}

	public void blow(float massScale) {
		if (world != null) {
			Iterator<Body> iter = getBodies();
			while (iter.hasNext()) {
				Body b = iter.next();
				if (b.getType() == BodyType.DynamicBody) {
					// The impulse scales with mass, so every box gets the same speed change. For
					// example, mass 2 and massScale 3 give an impulse of 12 and a speed change of
					// 6, in a random direction.
					float force = b.getMass() * massScale * 2;
					float randomAngle = (float) (Math.random() * 360);
					Vector2 blowForce = new Vector2((float) Math.cos(randomAngle * Math.PI / 180) * force, force * (float) Math.sin(randomAngle * Math.PI / 180));
					b.applyLinearImpulse(blowForce, b.getPosition(), true);
				}
			}
		}
	}

	public void launchBodies() {
		if (world != null) {
			Iterator<Body> iter = getBodies();
			while (iter.hasNext()) {
				Body b = iter.next();
				if (b.getType() == BodyType.DynamicBody) {
					// Velocity is zeroed first, so the 25·mass impulse leaves each box moving
					// straight up at exactly 25 world units per second, with a fixed spin.
					b.setLinearVelocity(0, 0);
					b.setAngularVelocity(21.99115f);
					b.applyLinearImpulse(new Vector2(0, 25 * b.getMass()), b.getWorldCenter(), true);
				}
			}
			// From now on, step checks each frame for every box having left the region.
			settling = true;
		}
	}

	/**
	 * Math.random()*2+1 truncates to 1 or 2, which gives -1 or +1 with equal odds.
	 */
	private int randomSign() {
		return (int) Math.pow(-1, (int) (Math.random() * 2 + 1));
	}

	@Override
	public void step() {
		super.step();
		if (settling) {
			Iterator<Body> iter = getBodies();
			while (iter.hasNext()) {
				Body b = iter.next();
				if (b.getType() == BodyType.DynamicBody) {
					// Every flag is cleared before the query. The Boolean cast below needs each
					// dynamic body's userData to be a Boolean.
					b.setUserData(false);
				}
			}
			// BodyMarkCallback sets userData to true on the body of each fixture whose bounding
			// box overlaps the region.
			world.QueryAABB(queryCallback, 0, 0, wrapWidth, wrapHeight);
	
			Iterator<Body> iter2 = getBodies();
			boolean allExit = true;
			if (anchorBody != null) {
		        while (iter2.hasNext()) {
		        	Body body = iter2.next();
		        	if (body.getType() == BodyType.DynamicBody && 
		        			body != anchorBody && (Boolean)body.getUserData()) {
		        		allExit = false;
		        		break;
		        	}
		        }
			} else {
		        while (iter2.hasNext()) {
		        	Body body = iter2.next();
		        	if (body.getType() == BodyType.DynamicBody && (Boolean)body.getUserData()) {
		        		allExit = false;
		        		break;
		        	}
		        }
			}
	
			if (allExit) {
				if (settleListener != null) {
					settleListener.onSettled();
					if (anchorBody != null) {
						anchorBody = null;
					}
				}
				settling = false;
			}
		} else {
			// Wrapping is skipped while settling, so launched boxes can leave the region and let
			// the settle check succeed.
			if (wrapEnabled) {
				Iterator<Body> iter = getBodies();
				while (iter.hasNext()) {
					Body b = iter.next();
					if (b.getType() == BodyType.DynamicBody) {
						Vector2 pos = b.getPosition();
						// A box at or left of x 0 jumps right by wrapWidth. It keeps its angle and
						// spin, and its linear velocity is clamped before being set again.
						if (pos.x <= 0) {
							float vb = b.getAngularVelocity();
							Vector2 lva = b.getLinearVelocity();
							clampVelocity(lva);
	
							b.setTransform(pos.x + wrapWidth, pos.y, b.getAngle());
							b.setAngularVelocity(vb);
							b.setLinearVelocity(lva);
	
							// Asks Box2D to re-run contact filtering for the moved fixtures.
							for (Fixture f : b.getFixtureList()) {
								f.refilter();
							}
						} else if (pos.x >= wrapWidth) {
							float vb = b.getAngularVelocity();
							Vector2 lva = b.getLinearVelocity();
							clampVelocity(lva);
	
							b.setTransform(pos.x - wrapWidth, pos.y, b.getAngle());
							b.setAngularVelocity(vb);
							b.setLinearVelocity(lva);
	
							for (Fixture f : b.getFixtureList()) {
								f.refilter();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Each component above 10 in magnitude is reduced by 10 with its sign kept, then raised to at
	 * least 1.5. For example, 12 becomes 2 and -10.5 becomes -1.5, while components within ±10
	 * stay unchanged.
	 */
	private boolean clampVelocity(Vector2 v) {
		final float max = 10;
		final float min = 1.5f;
		float clampX = v.x / Math.abs(v.x);
		float clampY = v.y / Math.abs(v.y);
		boolean clamped = false;

        if (v.x > max || v.x < -max) {
        	clamped = true;
        	v.x = (Math.abs(v.x) - max) * clampX;
        	if (Math.abs(v.x) < min) {
        		v.x = clampX * min;
        	}
        }
        if (v.y > max || v.y < -max) {
        	clamped = true;
        	v.y = (Math.abs(v.y) - max) * clampY;
        	if (Math.abs(v.y) < min) {
        		v.y = clampY * min;
        	}
        }
        return clamped;
	}
	
	public void destroyBody(Body body) {
		if (world != null && body != null) {
			world.destroyBody(body);
		}
	}
}
