// Stand-in for the com.go.gl engine: GLDragView.
package com.go.gl.widget;

public class GLDragView extends com.go.gl.view.GLFrameLayout {
}
