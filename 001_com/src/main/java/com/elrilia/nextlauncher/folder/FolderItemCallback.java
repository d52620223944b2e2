/*
 * Notifications that a folder item view was added, removed or changed.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.view.GLView;

public interface FolderItemCallback {
    public void onItemAdded(GLView view);

    public void onItemRemoved(GLView view);

    public void onItemChanged(GLView view);
}
