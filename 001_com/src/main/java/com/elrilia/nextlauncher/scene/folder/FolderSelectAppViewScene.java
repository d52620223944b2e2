/*
 * Subclass of FolderSelectAppView whose only change is the grid it creates. createGridView returns
 * a FolderSelectAppCylinderGridView built with null attributes wherever the base view asks for its
 * DockSliderGridView.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.util.AttributeSet;

import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;

/**
 * The app selection view of the 3D launcher: the same view over the cylinder grid.
 */
public class FolderSelectAppViewScene extends FolderSelectAppView {
	public FolderSelectAppViewScene(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DockSliderGridView createGridView(Context context) {
		return new FolderSelectAppCylinderGridView(context, null);
	}
}
