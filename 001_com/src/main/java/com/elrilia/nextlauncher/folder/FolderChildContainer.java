/*
 * Contract for a component hosted inside a folder. It takes an attached GL view, draws overlay and
 * content passes, reacts to layout, drag and close events, and exposes its items.
 */
package com.elrilia.nextlauncher.folder;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

import java.util.Collection;

public interface FolderChildContainer {

    public void attachView(GLView view);

    public void drawOverlay(GLCanvas canvas);

    public void drawContent(GLCanvas canvas);

    public void layoutChanged(boolean sizeChanged, int l, int t, int w, int h);

    public void setDragging(boolean dragging, boolean success);

    public Collection getItems();

    public void onFolderClosed();
}
