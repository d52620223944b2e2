// Stand-in for the com.go.gl engine: Scroller.
package com.go.gl.scroller;

public class Scroller {
}
