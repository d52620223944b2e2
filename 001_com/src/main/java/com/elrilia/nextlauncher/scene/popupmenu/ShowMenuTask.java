package com.elrilia.nextlauncher.scene.popupmenu;

import com.elrilia.util.ScreenUtil;

import android.view.View;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;

/**
 * Deferred setup of the popup menu: hides the anchor, picks the side the menu opens on, derives a
 * vertical offset and a tilt angle from the 3D projection, then builds and opens the items. It
 * reads the anchorView, screenWidth and menuTransform that show set, and writes the menuSide,
 * yOffset and rotationAngle that dispatchDraw uses.
 */
class ShowMenuTask implements Runnable {
	
	final PopupMenuLayer layer;

	ShowMenuTask(PopupMenuLayer layer) {
		this.layer = layer;
	}
	
	@Override
	public void run() {
		if (layer.anchorView != null) {
			layer.anchorView.setVisibility(View.GONE);
			// Folds left into 0..screenWidth, so left −100 on a 1080px screen becomes 980. The
			// menu opens to the left (side 0) when the anchor's centre lies in the right half.
			int left = layer.anchorView.getLeft() % layer.screenWidth;
			left = left + (left < 0 ? layer.screenWidth : 0);
			layer.menuSide = left + layer.anchorView.getWidth() / 2 > layer.screenWidth / 2 ? 0 : 1;
			float y = layer.anchorView.getTop() - (MenuItemAnimation.DEFAULT_RADIUS + PopupMenuItem.ITEM_HEIGHT / 2) + layer.anchorView.getHeight() / 2;
			float x;
			if (layer.menuSide == 0) {
				x = layer.anchorView.getLeft() - PopupMenuItem.ITEM_WIDTH * 0.5f;
			} else {
				x = layer.anchorView.getRight() + PopupMenuItem.ITEM_WIDTH * 0.5f;
			}
			float pt3[] = new float[] { x, -y, 0 };
			layer.menuTransform.mapVector(pt3, 0, pt3, 0, 1);
			float f[] = new float[2];
			layer.getGLRootView().projectFromWorldToReferencePlane(pt3[0], pt3[1], pt3[2], f);
			// The projected column top adds to yOffset only when −f[1] is negative. The result is
			// then reduced by up to 20dp in proportion to the anchor's distance from the screen
			// centre: on a 1080px screen, left 0 or 1080 gives the full 20dp.
			int i = layer.anchorView.getLeft();
			int j = layer.getResources().getDisplayMetrics().widthPixels;
			int k = j >> 1;
			i = i < k ? k - i : i - k;
			i = (int) ((float) i / k * ScreenUtil.dpToPx(20f));
			layer.yOffset = (int) (-f[1] < 0 ? -f[1] : 0) - i;
			// With a fixed-size layout, yOffset is recomputed from the projected column bottom and
			// is positive only by how far it passes the desktop grid height less 20px.
			if (LayoutMetrics.getInstance(layer.getContext()).hasFixedSize) {
				y = -(float) (layer.anchorView.getTop() + (MenuItemAnimation.DEFAULT_RADIUS + PopupMenuItem.ITEM_HEIGHT / 2) + layer.anchorView.getHeight() / 2);
				pt3 = new float[] { x, y, 0 };
				layer.menuTransform.mapVector(pt3, 0, pt3, 0, 1);
				layer.getGLRootView().projectFromWorldToReferencePlane(pt3[0], pt3[1], pt3[2], f);
				int desktopGridHeight = LauncherApplication.getLauncherHost().getLayer(307).getHeight() - 20;
				layer.yOffset = (int) (-f[1] > desktopGridHeight ? -f[1] - desktopGridHeight : 0);
			}
			float position[] = new float[] { layer.anchorView.getLeft() + layer.anchorView.getWidth() / 2, -(layer.anchorView.getTop() + layer.anchorView.getHeight() / 2 - layer.yOffset), 0 };
			layer.menuTransform.mapVector(position, 0, position, 0, 1);
			float y1 = position[1];
			layer.getGLRootView().getCameraWorldPosition(position);
			// Tilt in degrees: the atan of the vertical gap between the mapped anchor centre and
			// the camera, over the camera's z.
			layer.rotationAngle = (float) (Math.atan((y1 - position[1]) / position[2]) / Math.PI * 180);
			layer.buildItems();
			layer.animateItems(true);
		}
	}
}
