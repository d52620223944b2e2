// Stand-in for the com.go.gl engine: renders a BlurShader with a global alpha and a color.
package com.go.gl.graphics.filters;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

class AlphaRenderable implements Renderable {
	final BlurShader mShader;

	AlphaRenderable(BlurShader shader) {
		mShader = shader;
	}

	public void run(long timeStamp, RenderContext context) {
		mShader.onRender(context);
	}
}
