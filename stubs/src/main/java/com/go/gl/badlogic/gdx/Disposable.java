// Stand-in for the com.go.gl engine: something holding resources that dispose() frees.
package com.go.gl.badlogic.gdx;

public interface Disposable {
	void dispose();
}
