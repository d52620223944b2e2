/*
 * When page 0 of a folder scene is clicked, replaces the folder in the app drawer grid with a
 * placeholder gather view and shows a mirror copy of its first icons on a template layer for the
 * merge animation. It hands control to GatherAnimationListener and GatherScaleLayoutListener.
 * IconLayoutRunnable later reads gatherView, folderScene, appDrawer and resources from this
 * handler to start the gather in the grid.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import android.content.Context;
import android.content.res.Resources;

import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;
import com.elrilia.nextlauncher.update.StatsReporter;

import java.util.ArrayList;

public class FolderGatherHandler implements FolderStateListener {

	Context context;

	FolderViewContainerScene folderScene;

	Appdrawer3D appDrawer;
	Resources resources;
	final float scaleStart = 0.5f;
	final float scaleMid = 0.3f;
	final float scaleEnd = 0.4f;
	final int maxIcons = 500;
	final int columns = 4;
	final int rows = 3;
	MultiGatherSceneView gatherView;
	private AppDrawerAdapter adapter;
	

	public FolderGatherHandler(Context context, FolderViewContainerScene folderScene) {			
		this.context = context;
		this.folderScene = folderScene;
		this.appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);
		
		resources = context.getResources();
	}

	/**
	 * Only page 0 of the folder scene does anything; other pages fall through.
	 */
	@Override
	public void onClick(Context context) {
		switch(folderScene.getCurrentPage())
		{
		case 0: //合并
			StatsReporter.report(context.getApplicationContext(), "man_019", null);
			if (appDrawer != null) {
				appDrawer.appGridView.setState(8);
			}
			
			appDrawer.setDockEnabled(true);
			
			// The folder scene's tag must be the UserFolderInfo being merged.
			UserFolderInfo folderInfo = (UserFolderInfo)folderScene.getTag();
			
			ArrayList<ShortcutInfo> items = folderInfo.contents;
			
			//忽略这个文件夹
			adapter = (AppDrawerAdapter)appDrawer.getAdapter();
			// Drops the first adapter entry with the folder's id, and its cached view keyed by the
			// id as text.
			for (int i=0;i<adapter.getCount();i++) {
				if (folderInfo.id == adapter.getItem(i).id) {
					adapter.remove(adapter.getItem(i));
					
					adapter.removeCachedView(String.valueOf(folderInfo.id));
					
					break;
				}
			}
			
			// Two views get the same icons. gatherView takes the folder's grid slot, and
			// mirrorView is shown on top at the folder's position for the animation.
			gatherView = new MultiGatherSceneView(this.context);
			
			MultiGatherSceneView mirrorView = new MultiGatherSceneView(this.context);
			
			// at most three icons are shown in the gather views
			int iconCount = items.size()>3?3:items.size();
			for (int i=0, n=0;i<items.size() && n<iconCount;n++,i++) {
				ShortcutInfo shortcutInfo = items.get(i);
				GLModel3DView icon = new GLModel3DView(this.context, 1);
				GLModel3DView mirrorIcon = new GLModel3DView(this.context, 1);
				
				icon.setShortcutIcon(shortcutInfo);
				mirrorIcon.setShortcutIcon(shortcutInfo);
				icon.setTag(shortcutInfo);
				
				gatherView.addView(icon);
				mirrorView.addView(mirrorIcon);
			}
			
			gatherView.requestLayout();
			gatherView.invalidate();
			
			mirrorView.requestLayout();
			mirrorView.invalidate();

			
			// Placeholder taking the folder's cell, span, index and screen; its title doubles as
			// the cache key under which gatherView is stored.
			ShortcutInfo container = new ShortcutInfo();
			container.cellX = folderInfo.cellX;
			container.cellY = folderInfo.cellY;
			container.spanX = folderInfo.spanX;
			container.spanY = folderInfo.spanY;
			container.index = folderInfo.index;
			container.screenId = folderInfo.screenId;
			container.itemType = 6;
			container.title = "gatherviewname";
			
			gatherView.setTag(container);
			adapter.insert(container, folderInfo.index);
			
			adapter.putCachedView(container.title, gatherView);
			
			// The listener keeps this handler, the mirror view and the folder items;
			// IconLayoutRunnable later reads them through it.
			folderScene.setListener(new GatherAnimationListener(this, mirrorView, items));
			
			// Vertical offset of the folder's first child inside the scene, shared by both views.
			int top = folderScene.getChildAt(0).getTop() + folderScene.getContentView().getTop();
			gatherView.setTopOffset(top);
			mirrorView.setTopOffset(top);
			
			mirrorView.setContainer((TemplateLayer)LauncherApplication.getLauncherHost().getLayer(10));
			
			int screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
			
			// Left modulo screen width maps a left edge on a later page onto the visible screen,
			// e.g. 2200 with width 1080 gives 40.
			mirrorView.show(folderScene.getLeft() % screenWidth, folderScene.getTop(), folderScene.getWidth(), folderScene.getHeight());
			
			// Null when the folder was empty. GatherScaleLayoutListener then falls back to a
			// dimension.
			GLView dummy = mirrorView.getChildAt(0);
			mirrorView.setLayoutListener(new GatherScaleLayoutListener(this, dummy, top, mirrorView));
			
			break;
		default:
			break;
		}
	}
}
