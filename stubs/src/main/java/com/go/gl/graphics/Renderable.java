// Stand-in for the com.go.gl engine: a task run on the render thread with its RenderContext.
package com.go.gl.graphics;

public interface Renderable {
	void run(long timeStamp, RenderContext context);
}
