package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLView;

/**
 * Receives the affected view when a folder item is added, removed or changed.
 */
public interface FolderItemCallback {
    public void onItemAdded(GLView paramGLView);

    public void onItemRemoved(GLView paramGLView);

    public void onItemChanged(GLView paramGLView);
}
