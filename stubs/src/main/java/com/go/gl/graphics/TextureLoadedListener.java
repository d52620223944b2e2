// Stand-in for the com.go.gl engine: told when a texture has loaded.
package com.go.gl.graphics;

public interface TextureLoadedListener {
	void onTextureLoaded(Texture texture);
}
