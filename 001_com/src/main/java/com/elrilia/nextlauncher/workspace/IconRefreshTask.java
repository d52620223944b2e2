/*
 * Reloads the icon bitmap of each IconHolder in the list from its icon resource and stores it on
 * the holder's item info. When the holder's view is still attached, its 3D model is refreshed with
 * the new icon. Nothing runs without a launcher screen.
 */
package com.elrilia.nextlauncher.workspace;

import android.graphics.Bitmap;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.util.BitmapUtils;

import java.util.List;

final class IconRefreshTask implements Runnable {
	final List items;

	IconRefreshTask(List param) {
		items = param;
	}

	@Override
	public void run() {
		LauncherScreen workspace = LauncherApplication.getLauncherScreen();
		if (workspace != null) {
			for (int i = 0; i < items.size(); i++) {
				IconHolder holder = (IconHolder) items.get(i);

				Bitmap bm = BitmapUtils.loadIcon(workspace.getContext(),
						holder.info.iconResource);
				if (bm != null) {
					holder.info.setIcon(bm);
				} else {
					// A failed load ends the whole run, so holders after it keep their previous
					// icons.
					return;
				}
				if (holder.view != null && holder.view.getGLParent() != null) {
					// Refresh the 3D model of an icon view that is still attached
					GLModel3DView model = (GLModel3DView) ((IconView) holder.view)
							.findViewById(R.id.model);
					if (model != null) {
						model.updateIcon(holder.info);
					}
				}
			}
		}
	}
}
