package com.elrilia.gl.widget.ext;

/**
 * Told when the gather (or click) effect of an icon has finished.
 */
public interface FolderGatherCallback extends ModelClickListener {
}
