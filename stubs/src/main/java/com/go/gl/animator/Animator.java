// Stand-in for the com.go.gl engine: Animator.
package com.go.gl.animator;

public abstract class Animator {
}
