// Stand-in for the com.go.gl engine: HSVShaderWrapper.
package com.go.gl.graphics.ext;

public class HSVShaderWrapper extends com.go.gl.graphics.GLShaderWrapper {
}
