// Stand-in for the com.go.gl engine: renders a BlurShader with an alpha and a strength.
package com.go.gl.graphics.filters;

import com.go.gl.graphics.RenderContext;
import com.go.gl.graphics.Renderable;

class ColorRenderable implements Renderable {
	final BlurShader mShader;

	ColorRenderable(BlurShader shader) {
		mShader = shader;
	}

	public void run(long timeStamp, RenderContext context) {
		mShader.onRender(context);
	}
}
