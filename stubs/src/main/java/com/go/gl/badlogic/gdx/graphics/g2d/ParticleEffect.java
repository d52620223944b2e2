// Stand-in for the com.go.gl engine: ParticleEffect.
package com.go.gl.badlogic.gdx.graphics.g2d;

public class ParticleEffect implements com.go.gl.badlogic.gdx.Disposable {
}
