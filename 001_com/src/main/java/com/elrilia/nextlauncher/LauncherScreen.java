/*
 * Extends LauncherController with access to the workspace, the drag controller, the data manager,
 * the go widget manager, the folder select views and the popup layer, along with folder control
 * and update calls. The nested BackgroundRenderer and Cylinder let 3D layers draw through the
 * launcher's background and cylinder transform without knowing the classes that implement them.
 */
package com.elrilia.nextlauncher;

import android.graphics.PointF;

import com.go.gl.graphics.GLCanvas;

import com.elrilia.framework.LauncherDataManager;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.event.folder.FolderStateListener;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.gowidget.GoWidgetManager;
import com.elrilia.nextlauncher.popupmenu.PopupMenuContainer;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;

/**
 * The launcher as the workspace, dock and drawer name it; the same contract as LauncherController.
 */
public interface LauncherScreen extends LauncherController {

	public GoWidgetManager getGoWidgetManager();

	public FolderSelectAppView getFolderSelectAppView();

	public FolderSelectAppViewScene getFolderSelectAppScene();

	public DragController getDragController();

	public LauncherDataManager getDataManager();

	public PopupMenuContainer getPopupLayer();

	public WorkspaceScene getWorkspace();

	public void openFolder(FolderViewContainer dragCurrentFolderView, PointF pointF);

	public void refreshPanels();

	public void hideFolderDialog();

	public void setTopContainerPaused(boolean pause, boolean resume);

	public void beginUpdate();

	public void endUpdate();

	public FolderStateListener getFolderStateListener();

	/**
	 * Leaves theme mix mode (a folder's mix type went back to 0).
	 */
	public void resetMixMode();

	public BackgroundRenderer getBackgroundRenderer();

	public Cylinder getCylinder();

	/**
	 * Draws the launcher's background behind a 3D layer, centred at x, at the given depth.
	 */
	public interface BackgroundRenderer {
		void draw(GLCanvas canvas, int x, int height, float depth);
	}

	/**
	 * Bends a layer's canvas onto the screen cylinder at the given scroll offset.
	 */
	public interface Cylinder {
		/**
		 * mode is passed through unchanged, and the implementation defines its values.
		 */
		void applyTransform(GLCanvas canvas, int width, int height, float offset, int mode);
	}
}
