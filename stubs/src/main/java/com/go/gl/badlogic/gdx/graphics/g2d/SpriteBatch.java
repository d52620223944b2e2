// Stand-in for the com.go.gl engine: SpriteBatch.
package com.go.gl.badlogic.gdx.graphics.g2d;

public class SpriteBatch implements com.go.gl.badlogic.gdx.Disposable {
}
