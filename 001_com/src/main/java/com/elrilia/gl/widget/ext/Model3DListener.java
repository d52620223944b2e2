package com.elrilia.gl.widget.ext;

/**
 * Told when a model view's animation has ended.
 */
public interface Model3DListener {
}
