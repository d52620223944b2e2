/*
 * Drives the full-screen select-app scene used to build a new folder (mode 0) or to change hidden
 * apps (mode 1). One lazily created instance supplies the scene's items by mode, starts the
 * entering slide when the scene is laid out, and on confirmation edits the drawer adapter, item
 * manager and folders before sliding the scene out. The state field records the current animation
 * phase, and the listeners in this package read and reset it. FolderHideAnimationListener consumes
 * pendingRefresh once the closing slide ends.
 */
package com.elrilia.nextlauncher.scene.appdrawer.folderselect;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Intent;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.folder.FolderSelectAppViewScene;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class AppDrawerSelectAppController implements FolderChildContainer{

	/**
	 * Created on the first getInstance call and then reused by every caller.
	 */
	private static AppDrawerSelectAppController instance = null;

	/**
	 * Name given to the folder built in mode 0; attachView compares it to the default folder name
	 * string, so it must be set before confirming in that mode.
	 */
	private String title;
	
	/**
	 * Current animation phase; none means idle, and isAnimating, onFolderClosed, layoutChanged and
	 * setDragging all branch on it.
	 */
	AnimationState state = AnimationState.none;

	/**
	 * 0: 创建文件夹
	 * 1: 隐藏应用
	 */
	private int mode;
	
	/**
	 * Set after a folder is created; FolderHideAnimationListener clears it and calls
	 * tryPopArrangeGuide(1) once the scene has slid out.
	 */
	boolean pendingRefresh = false;

	private AppDrawerSelectAppController(){
		AppDrawerLog.debug(getClass(), "Appdrawer3DSelectAppListener", "new");
	}

	public void setTitle(String title){
		this.title = title;
	}

	public static AppDrawerSelectAppController getInstance() {
		if (instance == null) {
			instance = new AppDrawerSelectAppController();
		}
		return instance;
	}
	
	/**
	 * Unlike getInstance(), this overwrites the mode on the shared instance, and that mode stays
	 * in effect for later calls of the no-argument form.
	 */
	public static AppDrawerSelectAppController getInstance(int mode) {
		if (instance == null) {
			instance = new AppDrawerSelectAppController();
		}
		instance.mode = mode;
		
		return instance;
	}



	/**
	 * Only the ok button applies the selection by mode, but any click restores the drawer, starts
	 * the closing slide and sends message 6017 to layer 306.
	 */
	@Override
	public void attachView(GLView view) {
		AppDrawerLog.debug(getClass(), "onClick", null);

		Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);

		if (view.getId() == R.id.ok) {	
			ArrayList<ShortcutInfo> data = LauncherApplication.getLauncherHost().getFolderSelectAppScene().getAppGrid().getSelectedItems();
			AppDrawerAdapter adapter = (AppDrawerAdapter)appDrawer.getAdapter();

			AppdrawerItemManager am = AppdrawerItemManager.getInstance();


			switch(mode) {
			case 0: //创建文件夹
				// Nothing is built when no app is selected, yet the scene still closes below.
				if (data != null && data.size() > 0) { 
					// 创建文件夹咯

					UserFolderInfo folder = new UserFolderInfo();

					folder.title = this.title;

					// hasTitle is set only when the name differs from the default folder name
					// string.
					if (!title.equals(appDrawer.getResources().getString(R.string.folder_name))) {
						folder.hasTitle = true;
					}

					// For each selected app, remove its first matching drawer entry, comparing
					// component names from the entry's intent, or from its componentName when it
					// has no intent, then discard its cached thumbnail.
					for (ShortcutInfo info: data) {
						folder.add(info);

						int count = adapter.getCount();

						for (int i=0;i<count;i++) {
							ItemInfo item = adapter.getItem(i);
							if (item instanceof ShortcutInfo) {
								Intent intent = ((ShortcutInfo)item).intent;

								if (intent != null) {
									if (info.intent != null && intent.getComponent() != null
											&& intent.getComponent().equals(info.intent.getComponent())) {
										adapter.remove(item);	
										break;
									}
								} else {
									ComponentName com = ((ShortcutInfo)item).componentName;

									if (com != null && info != null && info.intent != null) {
										if (com.equals(info.intent.getComponent())) {
											adapter.remove(item);
											break;
										}
									}
								}
							}
						}

						// Thumbnail cache key is the componentName string, or the id as text when
						// componentName is null.
						GLView thumb;

						if (info.componentName != null) {
							thumb = adapter.removeCachedView(info.componentName.toString());
						} else {
							thumb = adapter.removeCachedView(String.valueOf(info.id));
						}

						if (thumb != null) {
							thumb.cleanup();
						}
					}

					// The folder is inserted into the adapter, passing the current page number as
					// the position argument.
					adapter.insert(folder, appDrawer.getCurrentPage());

					am.insertFolder(folder, 0);

					FolderDataManager.getInstance().addShortcuts(1, folder.id, data);
					
					appDrawer.onVisibilityChanged(true);
					
					pendingRefresh = true;
				}
				break;
			case 1: //隐藏应用
				// waitting marks the controller busy while the change is applied; animateFolder at
				// the end of this method switches it to closing.
				state = AnimationState.waitting;
				
				// Copy of the manager's shortcut list; selected entries are removed from it, so it
				// ends holding the listed shortcuts that were not selected.
				List<ShortcutInfo> wshortcuts = new LinkedList<ShortcutInfo>(am.getShortcutList());				
				List<ShortcutInfo> allshortcuts = new ArrayList<ShortcutInfo>();
				List<UserFolderInfo> deletedFolders = new ArrayList<UserFolderInfo>();
				List<ShortcutInfo> aShortcuts = new ArrayList<ShortcutInfo>();
				List<ShortcutInfo> allPref = new ArrayList<ShortcutInfo>();
				
				// Smallest affected index; stays Integer.MAX_VALUE if nothing is touched. E.g. a
				// folder at 5, insertNewApps returning 7 and a removed shortcut at index 2 leave
				// refresh at 2.
				int refresh = Integer.MAX_VALUE;
				
				
				for (ShortcutInfo info: data) {
					if (wshortcuts.contains(info)) {
						wshortcuts.remove(info);
						continue;
					}
					
					
					// A selected app not in the list is taken out of the folder named by refId if
					// that folder exists, with refresh set to that folder's index and emptied
					// folders collected; apps with refId -1 go to allshortcuts.
					if (info.refId != -1) {
						UserFolderInfo folder = appDrawer.findFolderById(info.refId);
						if (folder != null) {
							folder.remove(info);
							
							refresh = folder.index;
							
							GLView myfolder = adapter.getCachedView(folder);
							if (myfolder instanceof FolderViewContainerScene) {
								((FolderViewContainerScene)myfolder).addItems(folder.contents);
							}
							
							if (folder.contents.size() == 0) {
								deletedFolders.add(folder);
							}
						}
					} else {
						allshortcuts.add(info);
					}
					
					allPref.add(info);
				}
				
				// Unselected listed shortcuts become non-standalone and selected apps outside
				// folders become standalone before the manager is updated.
				for (ShortcutInfo info: wshortcuts) {
					info.standalone = false;
				}
				
				for (ShortcutInfo info: allshortcuts) {
					info.standalone = true;
				}
				
				am.updateItems(allPref);
				am.addItems(wshortcuts);
				 				
				// insertNewApps receives the unselected shortcuts, aShortcuts and the emptied
				// folders, and its returned index joins the minimum.
				refresh = Math.min(refresh , appDrawer.insertNewApps(wshortcuts, aShortcuts, deletedFolders));
				
				am.getAllItems().addAll(wshortcuts);
				
				appDrawer.onVisibilityChanged(true);
				
				// Selected apps outside folders and emptied folders are dropped from the all-items
				// list, each lowering refresh to its own index.
				for (ShortcutInfo info : allshortcuts) {
					am.getAllItems().remove(info);
					refresh = Math.min(refresh, info.index);
				}
				
				for (UserFolderInfo info: deletedFolders) {
					am.getAllItems().remove(info);
					refresh = Math.min(refresh, info.index);
				}
				
				List<ShortcutInfo> list1 = new ArrayList<ShortcutInfo>();
				list1.addAll(wshortcuts);
				list1.addAll(aShortcuts);
				
				List<ItemInfo> list2 = new ArrayList<ItemInfo>();
				list2.addAll(allshortcuts);
				list2.addAll(deletedFolders);
				
				// Message 3033 to layer 306 carries refresh and two lists: added shortcuts
				// (wshortcuts then aShortcuts) and removed items (allshortcuts then
				// deletedFolders).
				LauncherApplication.sendMessage(306, this, 3033, refresh, new Object[]{list1, list2});
				
				break;
			}
		}

		appDrawer.restoreShowApps(false);
		animateFolder(true,0);

		LauncherApplication.sendMessage(306, this, 6017, 0, (Object[])null);
	}

	/**
	 * When idle, starts the closing slide; during the entering slide it calls backCurrentAnimation
	 * instead, and FolderHideAnimationListener hides the scene when an entering animation ends
	 * with isCycleFlip true. Other states are ignored.
	 */
	@Override
	public void onFolderClosed() {
		if (state == AnimationState.none) {
			animateFolder(true, 0);
			Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);
			appDrawer.restoreShowApps(false);
		} else if (state == AnimationState.entering) {
			GLView home = LauncherApplication.getLauncherHost().getFolderSelectAppScene().getContentView();
			if (home != null) {
				home.backCurrentAnimation();
			}
		}
	}

	/**
	 * Mode 0 offers sorted shortcuts, mode 1 sorted apps; any other mode returns null.
	 */
	@Override
	public Collection getItems() {
		List list = null;
		
		switch(mode) {
		case 0: //创建文件夹
			list = AppdrawerSortManager.getInstance().getSortedShortcuts(-1, null);
			break;
		case 1: //隐藏应用
			list = AppdrawerSortManager.getInstance().getSortedApps(-1, null);
			break;
		}
		
		return list;
	}


	/**
	 * Sets the scene title by mode and, when idle, starts the entering slide, so a layout pass
	 * while idle starts it again.
	 */
	@Override
	public void layoutChanged(boolean changed, int left, int top, int right,
			int bottom) {
		FolderSelectAppViewScene folder = LauncherApplication.getLauncherHost().getFolderSelectAppScene();

		Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);
		
		String title = null;

		switch(mode) {
		case 0: //创建文件夹
			title = folder.getContext().getResources().getString(
					R.string.appdrawer_setting_newfolder);
			break;
		case 1: //隐藏应用
			title = folder.getContext().getResources().getString(
					R.string.appdrawer_setting_hide_app);
			break;
		}

		folder.setTitle(title);

		if (state == AnimationState.none) {
			animateFolder(false, 0);
		}
	}


	@Override
	public void drawOverlay(GLCanvas canvas) {
		
	}


	@Override
	public void drawContent(GLCanvas canvas) {
		
	}

	/**
	 * 文件夹动画
	 * @param close 是否关闭
	 * @param delay 动画的延迟
	 */
	public void animateFolder(boolean close, long delay) {

		FolderSelectAppViewScene folder = LauncherApplication.getLauncherHost().getFolderSelectAppScene();

		Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);
		
		// Slides by one screen height: closing moves the content from 0 to -height, opening from
		// -height to 0 with a 1.3 overshoot; both last 400 ms after the delay.
		float dis = ScreenUtil.screenHeight;
					
		TranslateAnimation animation = null;
		if (close) {
			// onPrefChanged(true) comes before closing; the opening path calls
			// onPrefChanged(false) only when its animation ends.
			appDrawer.onPrefChanged(true);
			
			animation = new TranslateAnimation(0, 0, 0, -dis);
			animation.setInterpolator(InterpolatorFactory.getInterpolator(5, 1));
		} else {
			animation = new TranslateAnimation(0, 0, -dis, 0);
			
			animation.setInterpolator(new OvershootInterpolator(1.3f));
		}
		
		animation.setAnimationListener(new FolderHideAnimationListener(this, folder, close, appDrawer));
		
		animation.setStartOffset(delay);
		animation.setDuration(400);
		
		folder.setCurrentAnimation(animation);		
		folder.getContentView().startAnimation(animation);
		// State is set after the animation starts; FolderHideAnimationListener resets it to none
		// when it ends.
		state = close?AnimationState.closing : AnimationState.entering;
	}

	public boolean isAnimating() {
		return state != AnimationState.none;
	}

	@Override
	public void setDragging(boolean dragging, boolean moveToScreen) {
		// Only while some phase is active, fades the scene with a QuickInOutAlphaAnimation built
		// with in set to false; HomeHidingAnimationListener then hides the scene and resets state
		// to none.
		if (state != AnimationState.none) {
			FolderSelectAppViewScene folder = LauncherApplication.getLauncherHost().getFolderSelectAppScene();
			Appdrawer3D appDrawer = (Appdrawer3D)LauncherApplication.getLauncherHost().getLayer(306);

			QuickInOutGLAnimation animation = new QuickInOutAlphaAnimation(this, folder, false, folder);
			animation.setFillAfter(false);

			animation.setAnimationListener(new HomeHidingAnimationListener(this, appDrawer));

			folder.getContentView().startAnimation(animation);
		}
	}
}
