/*
 * Drives the app drawer's folder-select view in two modes: 0 builds a new folder from the picked
 * apps, and 1 chooses which apps are hidden. layoutChanged titles the view and starts the opening
 * scale animation. attachView applies the selection on OK and starts the closing one, and
 * onFolderClosed and setDragging offer other ways out. The animating and state fields are shared
 * with FolderCloseListener and FolderOpenListener, which reset them when animations end.
 * needsRefresh tells the close listener to refresh the drawer items. Callers pick the mode through
 * getInstanceForMode and, for mode 0, set a name with setFolderName before OK is handled.
 */
package com.elrilia.nextlauncher.classic.appdrawer.folder;

import android.content.Intent;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerItemManager;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.folder.FolderAnimations;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.folder.FolderSelectAppView;
import com.elrilia.nextlauncher.folder.FolderChildContainer;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class FolderModeController implements FolderChildContainer {
	/**
	 * Mode 0 is new folder and 1 is hide apps; any other value leaves the title and getItems null.
	 */
	private int mode;
	private String folderName;
	/**
	 * True while an open or close animation runs; it blocks starting another.
	 */
	boolean animating = false;
	/**
	 * Set to entering when an opening starts and back to none by FolderCloseListener, so
	 * onFolderClosed can reverse an opening still in progress.
	 */
	FolderState state = FolderState.none;
	/**
	 * Set after a folder is created so FolderCloseListener calls refreshItems(1) on close.
	 */
	boolean needsRefresh = false;
	/**
	 * Set true on entering mode 1 and never reset in this class.
	 */
	public static boolean hideMode = false;
	private static FolderModeController instance = null;

	public static FolderModeController getInstance() {
		if (instance == null) {
			instance = new FolderModeController();
		}
		return instance;
	}

	/**
	 * Overwrites mode on the single shared instance, so the latest caller's mode applies to
	 * everyone holding it.
	 */
	public static FolderModeController getInstanceForMode(int mode) {
		if (instance == null)
			instance = new FolderModeController();
		instance.mode = mode;
		return instance;
	}

	@Override
	public void drawContent(GLCanvas canvas) {
	}

	@SuppressWarnings("unchecked")
	@Override
	public void attachView(GLView v) {
		AppDrawerLog.debug(getClass(), "onClick", null);
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		if (v.getId() == R.id.ok) {

			ArrayList<ShortcutInfo> list = folderView.getAppGrid().getSelectedItems();
			AppdrawerGridViewAdapter mAdapter = (AppdrawerGridViewAdapter) appdrawer.getAdapter();
			AppdrawerItemManager itemsManager = AppdrawerItemManager.getInstance();
			switch (mode) {
			case 0:
				// An empty or null selection creates no folder but still closes.
				if (list != null && list.size() > 0) {
					UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.title = folderName;

					// hasTitle is set only when the name differs from the default folder name
					// string.
					if (!folderName.equals(appdrawer.getResources().getString(R.string.folder_name))) {
						folderInfo.hasTitle = true;
					}
					// Each picked shortcut moves into the folder. The first adapter entry with the
					// same component is dropped, and its view, keyed by component string or else
					// by id, is removed and cleaned up.
					for (ShortcutInfo item : list) {
						folderInfo.add(item);

						// drop the drawer entry that launches the same component
						int count = mAdapter.getCount();
						for (int i = 0; i < count; i++) {
							ItemInfo info = (ItemInfo) mAdapter.getItem(i);
							if (info instanceof ShortcutInfo) {
								Intent intent = ((ShortcutInfo) info).intent;
								if (intent != null && intent.getComponent() != null
										&& intent.getComponent().equals(item.intent.getComponent())) {
									mAdapter.remove(info);
									break;
								}
							}
						}

						GLView child;
						if (item.componentName != null) {
							child = mAdapter.removeView(item.componentName.toString());
						} else {
							child = mAdapter.removeView(String.valueOf(item.id));
						}

						if (child != null) {
							child.cleanup();
						}
					}
					mAdapter.insert(folderInfo, appdrawer.getInsertIndex());
					itemsManager.insertFolder(folderInfo, 0);
					FolderDataManager.getInstance().addShortcuts(1, folderInfo.id, list);
					appdrawer.refreshGrid(true);
					// Makes FolderCloseListener refresh the drawer items once the close finishes.
					needsRefresh = true;
				}
				break;
			case 1:
				AppDrawerLog.debug(getClass(), "onClick", "TYPE_HIDE_APP,ok on click.");
				animating = true;
				// Selected shortcuts found in this copy are left alone and removed from it. What
				// remains are unselected ones, which are unhidden and restored. Selected shortcuts
				// not in it are hidden: those in a folder are taken out of the folder, the rest go
				// to listnow.
				List<ShortcutInfo> itemRemoved = new LinkedList<ShortcutInfo>(itemsManager.getShortcutList());
				ArrayList<ShortcutInfo> listnow = new ArrayList<ShortcutInfo>();
				ArrayList<UserFolderInfo> emptyFolderList = new ArrayList<UserFolderInfo>();
				ArrayList<ShortcutInfo> shortcuts = new ArrayList<ShortcutInfo>();
				List<ShortcutInfo> allHides = new ArrayList<ShortcutInfo>();

				// Tracks the smallest drawer index touched, sent with message 3033. For example, a
				// folder at 5 and a newly hidden item at 3 give 3.
				int index = Integer.MAX_VALUE;
				for (ShortcutInfo sc : list) {
					if (itemRemoved.contains(sc)) {
						itemRemoved.remove(sc);

					} else {
						// folder
						if (sc.folderId != -1L) {
							UserFolderInfo f = appdrawer.findFolder(sc.folderId);
							if (f != null) {
								f.remove(sc);
								index = f.index;

								// check view
								GLView view = mAdapter.getViewByItem(f);
								if (view instanceof FolderViewContainer) {
									((FolderViewContainer) view).setContents(f.contents);
								}

								// Folders emptied by hiding are collected so they can be removed
								// from the drawer below.
								if (f.contents.size() == 0) {
									emptyFolderList.add(f);
								}
							}

						} else {
							listnow.add(sc);
						}
						allHides.add(sc);
					}
				}

				for (ShortcutInfo sc : itemRemoved) {
					sc.hidden = false;
				}
				for (ShortcutInfo sc : listnow) {
					sc.hidden = true;
				}
				itemsManager.updateItems(allHides);

				// add again
				itemsManager.addItems(itemRemoved);
				// restoreItems fills shortcuts and returns an index that may lower the minimum.
				index = Math.min(index, appdrawer.restoreItems(itemRemoved, shortcuts, emptyFolderList));
				itemsManager.getAllItems().addAll(itemRemoved);
				appdrawer.refreshGrid(true);
				// remove items removed
				for (ShortcutInfo item : listnow) {
					itemsManager.getAllItems().remove(item);
					index = Math.min(index, item.index);
				}

				// remove folders empty
				for (UserFolderInfo folder : emptyFolderList) {
					itemsManager.getAllItems().remove(folder);
					index = Math.min(index, folder.index);
				}

				// ips holds the restored items plus the shortcuts filled by restoreItems. vviews
				// holds the newly hidden items and the emptied folders. Both go out with message
				// 3033.
				ArrayList<ItemInfo> ips = new ArrayList<ItemInfo>();
				ips.addAll(itemRemoved);
				ips.addAll(shortcuts);

				ArrayList<ItemInfo> vviews = new ArrayList<ItemInfo>();
				vviews.addAll(listnow);
				vviews.addAll(emptyFolderList);

				LauncherApplication.postMessage(2, this, 3033, index, new Object[] {
						ips, vviews });
				itemsManager.setPendingTask(new HiddenAppsTask(this, allHides, itemsManager));
				break;
			}
		} else if (v.getId() == R.id.cancel) {

		}
		// Runs for every click id, including cancel.
		appdrawer.setFolderSelectMode(false);
		startScaleAnimation(true, 0);
		LauncherApplication.postMessage(2, this, 6017, 0, null);
	}

	@Override
	public void drawOverlay(GLCanvas canvas) {
	}

	public void setFolderName(String name) {
		this.folderName = name;
	}

	@Override
	public Collection getItems() {
		List list = null;
		switch (mode) {
		case 0:
			list = AppdrawerSortManager.getInstance().getSortedApps(-1, null);
			break;
		case 1:
			list = AppdrawerSortManager.getInstance().getSortedApps(-1, null);
			break;
		}
		return list;
	}

	@Override
	public void layoutChanged(boolean close, int s, int d, int r, int t) {
		FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		String title = null;
		switch (mode) {
		case 0:
			title = folderView.getContext().getResources().getString(R.string.appdrawer_setting_newfolder);
			DockSliderGridView.hideAppMode = false;
			break;
		case 1:
			hideMode = true;
			title = folderView.getContext().getResources().getString(R.string.appdrawer_setting_hide_app);
			DockSliderGridView.hideAppMode = true;
			break;
		}
		folderView.setFolderNameEditable(false);
		folderView.setTitle(title);

		if (!animating) {
			LauncherApplication.postMessage(2, this, 6016, 0, null);
			startScaleAnimation(false, 0);
			animating = true;
			folderView.getContentView().getBackground().setAlpha(255);
			AppdrawerStateManager.getInstance().setShowFolder(true);
		}

	}

	/**
	 * Builds a 0 to 1 sized scale animation whose FolderCloseListener carries isClose. On close
	 * the grid is made visible first so it shows as the view shrinks. Only an opening sets state
	 * to entering; callers set animating.
	 */
	public void startScaleAnimation(boolean isClose, long startDelay) {
		AppDrawerLog.debug(getClass(), "startAnimation",
				MessageFormat.format("isClose={0}, startOffset={1}", isClose, startDelay));
		FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
		Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		if (isClose) {
			appdrawer.setGridVisible(true);
		}
		Animation animation = FolderAnimations.createSizedScaleAnimation(isClose, folderView,
				folderView.getContentView(), folderView.getBackground(), new FolderCloseListener(this, folderView,
						isClose, appdrawer), 0f, 1f);
		animation.setStartOffset(startDelay);

		folderView.setCurrentAnimation(animation);
		folderView.getContentView().startAnimation(animation);

		if (!isClose) {
			state = FolderState.entering;

		}

	}

	@Override
	public void setDragging(boolean isBackHome, boolean immediately) {
		if (!animating) {
			FolderSelectAppView folderView = LauncherApplication.getLauncherHost().getFolderSelectAppView();
			Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
			// animate internal view first
			QuickInOutGLAnimation anim = new FolderInnerAnimation(this, folderView, false, folderView);
			FolderOpenListener closeListener = new FolderOpenListener(this, appdrawer);
			anim.setAnimationListener(closeListener);
			folderView.getContentView().startAnimation(anim);
			LayerManager.getInstance().hideBlackMask(400L);
			appdrawer.onFolderSelectClosing();

		}
	}

	public boolean isAnimating() {
		return animating;
	}

	@Override
	public void onFolderClosed() {
		if (!animating) {
			startScaleAnimation(true, 0);
			LauncherApplication.postMessage(2, this, 6017, 0, null);
			((Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2)).setFolderSelectMode(false);
		} else if (state == FolderState.entering) {
			GLView view = LauncherApplication.getLauncherHost().getFolderSelectAppView().getContentView();
			if (view != null) {
				view.backCurrentAnimation();
			}
		}
	}
}
