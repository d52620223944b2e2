package com.elrilia.gl.widget.ext;

/**
 * Told when the click animation of a model view has finished.
 */
public interface Model3DListener extends ModelClickListener {
}
