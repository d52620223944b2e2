package com.elrilia.gl.widget.ext;

/**
 * Told when the click animation of a model view has finished (the callback of
 * GLModel3DView.performClickAnimation).
 */
public interface ModelClickListener extends FolderGatherCallback {
}
