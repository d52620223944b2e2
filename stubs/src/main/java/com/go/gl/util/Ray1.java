// Stand-in for the com.go.gl engine: the picking ray of the scene views (as Ray).
package com.go.gl.util;

public class Ray1 extends Ray {
}
