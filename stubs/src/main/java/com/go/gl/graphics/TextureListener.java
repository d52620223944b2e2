// Stand-in for the com.go.gl engine: told when GL textures are lost and must be made again.
package com.go.gl.graphics;

public interface TextureListener {
	void onTextureInvalidate();
}
