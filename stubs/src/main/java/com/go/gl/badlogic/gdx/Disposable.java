// Stand-in for the com.go.gl engine: Disposable.
package com.go.gl.badlogic.gdx;

public interface Disposable {
}
