/*
 * Runs the 3D cylinder app drawer, which holds a sliding view of app and folder icons, a widgets
 * pane and a dock, all found in the inflated hierarchy and drawn through a shared cylinder
 * transform. The ordered list `items` feeds the adapter, and changes to it are mirrored into
 * AppDataManager, with order saved through saveOrder. App installs, removals and refreshes arrive
 * through handleMessage and public calls such as addShortcuts, updateAppList and
 * addShortcutsToIcons. They are applied at once when the sliding view's state allows it, and
 * otherwise queued in pendingOps/pendingTypes until flushPendingOps replays them in order. show,
 * hide and onSceneState drive a flip animation and a tab switch between the apps and widgets
 * panes, and dispatchDraw applies the cylinder matrix, scale and depth before drawing the
 * children, with the dock drawn last outside that transform.
 */
package com.elrilia.nextlauncher.scene.appdrawer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.ext.BlurGLDrawable;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.LayerCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.SceneHost;
import com.elrilia.nextlauncher.appdrawer.AppDataManager;
import com.elrilia.util.DebugLog;
import com.elrilia.nextlauncher.appdrawer.drag.DragDataListener;
import com.elrilia.nextlauncher.appdrawer.layout.PageLayoutListener;
import com.elrilia.nextlauncher.prefs.PreferenceHelper;
import com.elrilia.nextlauncher.scene.appdrawer.menu.MenuRequest;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.component.CylinderHelper;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectListener;
import com.elrilia.util.ItemComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Besides being a layer with message, back-key and scene-state handling, the scene serves as the
 * page-layout listener for the sliding view and the dock listener for the dock, so child views
 * call back into it.
 */
public class Appdrawer3DScene extends GLFrameLayout implements LayerCallback, DragDataListener, PageLayoutListener, SceneHost, FlipAnimationListener, DockActionListener {
	public Appdrawer3DSlidingView slidingView; 
	private AppDrawerAdapter adapter;
	public Appdrawer3DWidgets widgets;
	public Appdrawer3DDock dock;
	
	/**
	 * Holds the AppDataManager singleton, assigned in onFinishInflate; the update* helpers check
	 * it for null because they can run before inflation.
	 */
	protected AppDataManager dataManager;
	/**
	 * Set by setLauncher; handleBack, onSceneState and addShortcutsToIcons call get() on it
	 * directly, so setLauncher has to run before those paths are reached.
	 */
	protected WeakReference launcherRef;
	
	/**
	 * Becomes true in reloadApps and is then pushed to the sliding view through setRefreshed.
	 */
	private boolean refreshed;
	
	/**
	 * Ordered mix of ShortcutInfo and UserFolderInfo entries backing the adapter; setItemList
	 * swaps in a new instance and rebuilds the adapter, so any held reference to the old list goes
	 * stale and is cleared.
	 */
	protected List items;
	/**
	 * Item lists delivered with message 3033; each new delivery clears the previous list before
	 * replacing it.
	 */
	private List removedItems;
	private List addedItems;
	
	private int pageSize = 40;
	private boolean paused = false;
	protected boolean interactive = false;

	// Queued shortcut lists and their operation types, replayed by flushPendingOps()
	protected ArrayList pendingOps = new ArrayList();
	/**
	 * Parallel to pendingOps, entry i is the type code for list i: 0 add, 1 reload, 2 remove, 3
	 * refresh, 4 and 5 reset children; the two lists are appended together and cleared together so
	 * indexes stay aligned.
	 */
	protected ArrayList pendingTypes = new ArrayList();
	
	/**
	 * Released and nulled by releaseDrawables, which cleanup calls before the base cleanup.
	 */
	protected GLDrawable backgroundDrawable;
	protected BlurGLDrawable blurDrawable;
	
	private boolean dataLoaded = false;
	/**
	 * Set while onSceneState flips between the apps and widgets panes and cleared by message 3041;
	 * while it is true handleBack does not try to close overlays.
	 */
	private boolean transitioning;
	
	/**
	 * Item position received with message 3033; Integer.MAX_VALUE means keep the current screen,
	 * other values are divided by items per screen to pick a page.
	 */
	private int targetScreen = 0;
	private boolean enabled = true;
	
	protected int selectedIndex = -1;
	
	protected int columnCount = 4;
	private final int[] location = new int[2];
	private final Rect bounds = new Rect();
	
	/**
	 * Cylinder matrix from CylinderHelper, concatenated first in dispatchDraw; it stays null until
	 * onSizeChanged or a flip effect sets it.
	 */
	private float[] transformMatrix;
	/**
	 * Handed to the sliding view in onSizeChanged.
	 */
	private final int rotationDegrees = 90;
	
	/**
	 * Mirrors whether the sliding view is in slide mode; set by message 6019 and by
	 * updateSlideState.
	 */
	private boolean slidingActive;
	/**
	 * Created lazily by ensureFlipAnimation; its forward flag alternates on each flipTo call.
	 */
	private TabAnimator flipAnimation;
	/**
	 * Which pane is in front: true for apps, false for widgets; set by onSceneState and read by
	 * show and setAppDrawerActive to pick the pane to show or hide.
	 */
	private boolean showingApps = true;

	/**
	 * Z translation applied after the 1/scale step, both in updateTransform and in dispatchDraw.
	 */
	private float depthOffset;
	/**
	 * CylinderHelper scale times 1.2; content is drawn at the reciprocal of this value.
	 */
	private float scale;
	/**
	 * Cylinder height; half of it is the Y translation in updateTransform and dispatchDraw.
	 */
	private float scaleOffset;
	/**
	 * True from flipTo until setAppDrawerActive(false); while true, dispatchDraw refreshes the
	 * matrix each frame and applies the flip progress.
	 */
	private boolean effectRunning;
	private long drawingTime;
	
	/**
	 * Every constructor registers the scene with LauncherApplication; messages posted to layer
	 * 306, the id getLayerId returns, include the 6024 follow-up this class posts to itself.
	 */
	public Appdrawer3DScene(Context context) {
		super(context);
		LauncherApplication.registerHandler(this);
	}
	
	public Appdrawer3DScene(Context context, AttributeSet set) {
		super(context, set);
		LauncherApplication.registerHandler(this);
	}
	
	public Appdrawer3DScene(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		LauncherApplication.registerHandler(this);
    }
	
	/**
	 * Wraps the controller weakly and passes the same reference to the apps and widgets views if
	 * they already exist; called before inflation, the children do not receive it.
	 */
	public void setLauncher(LauncherController launcher) {
		launcherRef = new WeakReference(launcher);
		if (slidingView != null) {
			slidingView.setLauncherRef(launcherRef);
		}
		if (widgets != null) {
			widgets.setLauncherRef(launcherRef);
		}
	}

	/**
	 * AnimationCallback queue drained on every onLayout in FIFO order, each entry getting one
	 * onAnimationFinished call.
	 */
	private LinkedList pendingCallbacks = new LinkedList();
	private int pageIndex = 0;
	/**
	 * Scratch transform reused by updateTransform for each translate or scale step before it is
	 * composed into the result.
	 */
	Transformation3D transform = new Transformation3D();
	
	/**
	 * Dispatches on the message code; arg and params carry per-code data, and the method returns
	 * false in every case.
	 */
	@Override
	public boolean handleMessage(Object sender, int what, int arg, Object... params) {
		ArrayList shortcutList, folderList;
		switch (what) {
		// 3032 runs the onFlushPending hook with params[0], when given, and then replays every
		// queued operation.
		case 3032:
			if (params != null && params.length > 0) {
				onFlushPending(((Boolean) params[0]).booleanValue());
			}
			flushPendingOps();
			break;
		// 3033 marks data as loaded; params[0] is the added-items list and params[1] the
		// removed-items list, and either may be null.
		case 3033:
			dataLoaded = true;
			targetScreen = arg;
			if (params != null && params.length > 0) {
				if (addedItems != null) {
					addedItems.clear();
					addedItems = null;
				}
				if (params[0] != null) {
					addedItems = (List) params[0];
				}
				if (params.length > 1 && params[1] != null) {
					if (removedItems != null) {
						removedItems.clear();
						removedItems = null;
					}
					removedItems = (List) params[1];
				}

				ScreenScroller scroller = slidingView.getScreenScroller();
				// Example: targetScreen 45 with 20 items per screen moves the scroller to screen 2
				// before the screens are refreshed.
				if (scroller != null && targetScreen != Integer.MAX_VALUE) {
					scroller.setCurrentScreen(targetScreen / slidingView.getItemsPerScreen());
					hideDockIcons();
					slidingView.refreshScreens();
					if (addedItems != null && addedItems.size() > 0) {
					} else if (removedItems != null && removedItems.size() > 0) {
					}
				}
				
				// Newly added items start fully transparent
				ArrayList children = slidingView.getVisibleChildren();
				// Shortcuts are matched to visible icons by intent and folders to folder views by
				// id; only the first matching view for each added item is made transparent.
				for (ItemInfo info : addedItems != null ? (List<ItemInfo>) addedItems : new ArrayList<ItemInfo>()) {
					if (info instanceof ShortcutInfo) {
						for (GLView view : (ArrayList<GLView>) children) {
							if (view instanceof IconView) {
								ShortcutInfo sInfo = (ShortcutInfo) view.getTag();
								if (ShortcutInfo.compareIntent(sInfo, (ShortcutInfo) info)) {
									((IconView) view).setAlpha(0);
									break;
								}
							} else if (view instanceof FolderViewContainerScene) {
								continue;
							}
						}
					} else if (info instanceof UserFolderInfo) {
						for (GLView view : (ArrayList<GLView>) children) {
							if (view instanceof IconView) {
								continue;
							} else if (view instanceof FolderViewContainerScene) {
								UserFolderInfo uInfo = (UserFolderInfo) view.getTag();
								if (uInfo.id == info.id) {
									((FolderViewContainerScene) view).setAlpha(0);
									break;
								}
							}
						}
					}
				}
			}
			break;
		// 3041 ends a pane flip: when params[0] is true the apps view is hidden, otherwise the
		// widgets view, then transitioning is cleared and the dock tab updated.
		case 3041:
			if (params != null && params.length > 0) {
				boolean show = ((Boolean) params[0]).booleanValue();
				if (show) {
					slidingView.setVisibility(View.INVISIBLE);
				} else {
					widgets.setVisibility(View.INVISIBLE);
				}
				transitioning = false;
				dock.selectTab(false, !show);
			}
			break;
		// 3042 replaces the contents of items with the params in the given order, keeping the same
		// list instance, then notifies the sliding view.
		case 3042:
			if (params != null) {
				items.clear();
				for (Object p : params) {
					ItemInfo info = (ItemInfo) p;
					items.add(info);
				}
				slidingView.notifyItemsChanged(true);
			}
			break;
		case 3043:
			slidingView.setState(0);
			break;
		case 3044:
			slidingView.setState(13);
			break;
		// 3055 drops the add/remove bookkeeping built by applyChanges; views held in pendingViews
		// are cleaned up and released only when pendingAdds was non-empty.
		case 3055:
			AppDrawerAdapter appdrawerAdapter = (AppDrawerAdapter) slidingView.getListAdapter();
			if (pendingRemovals != null && pendingRemovals.size() > 0) {
				pendingRemovals.clear();
			}
			if (pendingAdds != null && pendingAdds.size() > 0) {
				pendingAdds.clear();
				for (GLView view : (List<GLView>) pendingViews) {
					view.cleanup();
				}
				pendingViews.clear();
			}
			slidingView.refreshAfterRemoval();
			break;
		// 6001 wraps params[0], as a string, in a MenuRequest and hands it to the launcher host as
		// event 6006 from layer 306.
		case 6001:
			if (params != null && params.length > 0) {
				String pkgName = null;
				if (params != null && params[0] != null) {
					pkgName = params[0].toString();
				}
				if (LauncherApplication.getLauncherHost() != null) {
					MenuRequest request = MenuRequest.obtain(0);
					request.setPackageName(pkgName);
					LauncherApplication.getLauncherHost().handleEvent(null, 306, 6006, request);
				}
			}
			break;
		// 6008 and 6009 differ only in the first applySort argument; both need at least four
		// params, reading state, sort and the last flag from indexes 1 to 3.
		case 6008:
			if (params != null && params.length >= 4) {
				int state = ((Integer) params[1]).intValue();
				boolean sort = ((Boolean) params[2]).booleanValue();
				boolean frankly = ((Boolean) params[3]).booleanValue();
				slidingView.applySort(true, true, state, sort, hasPending, frankly);
			}
			break;
		case 6009:
			if (params != null && params.length >= 4) {
				int state = ((Integer) params[1]).intValue();
				boolean sort = ((Boolean) params[2]).booleanValue();
				boolean frankly = ((Boolean) params[3]).booleanValue();
				slidingView.applySort(false, true, state, sort, hasPending, frankly);
			}
			break;
		// 6012 re-syncs one folder view passed in params[0], then refreshes all folders.
		case 6012:
			if (params != null && params[0] != null) {
				if (params[0] instanceof FolderViewContainerScene) {
					FolderViewContainerScene folder = (FolderViewContainerScene) params[0];
					slidingView.updateFolderView(folder);
					slidingView.refreshFolders();
				}
			}
			break;
		// 6014 marks hasPending, which later sorts pass along, and sends params[1] as the added
		// list and params[2] as the removed list to applyChanges; params needs at least two
		// entries when non-null.
		case 6014:
			shortcutList = null;
			folderList = null;
			if (params != null) {
				hasPending = true;
				if (params[1] != null) {
					shortcutList = (ArrayList) params[1];
				}
				if (params.length > 2 && params[2] != null) {
					folderList = (ArrayList) params[2];
				}
			}
			applyChanges(shortcutList, folderList);
			break;
		case 6017:
			if (slidingView.isSlideMode()) {
				slidingView.refreshSlideMode();
			}
			break;
		// 6019 enters slide mode when params[0] is true, otherwise leaves it; slidingActive
		// follows the flag.
		case 6019:
			if (params != null && params.length > 0) {
				if ((Boolean) params[0]) {
					slidingActive = true;
					slidingView.refreshSlideMode();
				} else {
					slidingActive = false;
					slidingView.exitSlideMode(true, true);
				}
			}
			break;
		// 6020 closes the overlay, resets the sliding view and asks the launcher to hide layer
		// 307.
		case 6020:
			onScreenChanged(false);
			slidingView.closeOverlay(true, false);
			slidingView.resetOnClose(true);
			
			if (launcherRef != null) {
				LauncherController launcher = (LauncherController) launcherRef.get();
				if (launcher != null) {
					launcher.showLayer(307, false, null);
				}
			}
			break;
		// 6022 needs a folder in params[0] and its remaining shortcut in params[1]; the swap is
		// posted right away only at state 0, otherwise the pair waits for a later 6024.
		case 6022:
			if (params != null && params.length > 0) {
				pendingFolder = (FolderViewContainerScene) params[0];
				pendingShortcut = (ShortcutInfo) params[1];
				if (slidingView.getState() == 0) {
					LauncherApplication.postMessage(306, this, 6024, 0, null);
				}
			}
			break;
		// 6024 finds the folder's position by counting every entry before it. Example: items [A,
		// F1, B, F2] with F2 gives index 3, so F2 is removed and the shortcut inserted at 3.
		case 6024:
			if (pendingFolder != null && pendingShortcut != null) {
				UserFolderInfo info = (UserFolderInfo) pendingFolder.getTag();
				int index = 0;
				Iterator it = items.iterator();
				while (it.hasNext()) {
					ItemInfo item = (ItemInfo) it.next();
					if (item instanceof ShortcutInfo) {
						index += 1;
					} else if (item instanceof UserFolderInfo) {
						UserFolderInfo uInfo = (UserFolderInfo) item;
						if (uInfo.id != info.id) {
							index += 1;
						} else {
							// Replace the folder with the shortcut left in it
							it.remove();
							adapter.removeCachedView(String.valueOf(info.id));
							dataManager.removeFolder(info);
							items.add(index, pendingShortcut);
							slidingView.replaceFolderWithItem(pendingFolder, index);
							break;
						}
					}
				}
				// The pending pair is cleared whether or not the folder was found, so a swap is
				// attempted once.
				pendingFolder = null;
				pendingShortcut = null;
			}
			break;
		}

		return false;
	}

	@Override
	public long getLayerId() {
		return 306L;
	}
	
	/**
	 * Order matters here: items must exist before the adapter is built on it, and the sliding view
	 * must be found before setPageLayoutListener and setPageIndex use it.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		items = new LinkedList();
		slidingView = (Appdrawer3DSlidingView) findViewById(com.elrilia.nextlauncher.R.id.scene_cylinder_appdrawer_apps);
		adapter = new AppDrawerAdapter(getContext(), 0, items, this, slidingView, slidingView);
		dataManager = AppDataManager.getInstance();
		slidingView.setPageLayoutListener((PageLayoutListener) this);
		
		widgets = (Appdrawer3DWidgets) findViewById(com.elrilia.nextlauncher.R.id.scene_cylinder_appdrawer_widgets);
		
		dock = (Appdrawer3DDock) findViewById(com.elrilia.nextlauncher.R.id.scene_cylinder_appdrawer_dock);
		dock.setDockListener(this);
		dock.setMenuDuration(getLayerId());
		dock.setContentSelected(true);
		
		setPageIndex(0);
	}

	/**
	 * Recomputes cylinder geometry on each resize; setScale2 runs before setDepth because the
	 * depth values are multiplied by scale. Example: radius 400 and scale 1.5 give depth 400 × 1.5
	 * × 0.7071067 ≈ 424.3.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		setMatrix(CylinderHelper.getMatrix());
		setScale2(CylinderHelper.getScale() * 1.2f);
		setDepth(CylinderHelper.getRadius() * scale * 0.7071067f, CylinderHelper.getDepth()
				* scale);
		scaleOffset = CylinderHelper.getHeight();
		slidingView.setRotationDegrees(rotationDegrees);
		updateTransform();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Composes, in order, the cylinder matrix, a translate of half the height in Y and 75 in Z, a
	 * 1/scale scale, and a translate of minus half the width, the status-bar height and
	 * depthOffset, then hands the result to the sliding view.
	 */
	private void updateTransform() {
		Transformation3D temp = new Transformation3D();
		float[] matrix = CylinderHelper.getMatrix();
		temp.set(matrix, 0);
		transform.clear().setTranslate(0, scaleOffset * 0.5f, 75);
		temp.compose(transform);
		transform.clear().setScale(1.0f / scale, 1.0f / scale, 1.0f / scale);
		temp.compose(transform);
		transform.clear().setTranslate(-mWidth / 2, LauncherApplication.getStatusBarHeight(), depthOffset);
		temp.compose(transform);
		slidingView.setTransformation(temp);
	}

	/**
	 * Queued callbacks fire only after the base layout has placed the children; the dock bounds
	 * are then copied to the sliding view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Process pending callbacks
		AnimationCallback callback;
		while ((callback = (AnimationCallback) pendingCallbacks.poll()) != null) {
			callback.onAnimationFinished(this);
		}
		
		slidingView.setDockBounds(dock.getDockBounds());
	}

	/**
	 * Clears items whenever the sliding view exists; when shortcutsAddedAlready is true the list
	 * is left empty, otherwise the non-hidden shortcuts are added in the given order.
	 */
	public void setItems(ArrayList shortcuts, boolean shortcutsAddedAlready) {
		if (slidingView != null) {
			items.clear();
			if (!shortcutsAddedAlready) {
				int N = shortcuts.size();
				for (int i = 0; i < N; i += 1) {
					ShortcutInfo info = (ShortcutInfo) shortcuts.get(i);
					if (!info.hidden) {
						items.add(info);
					}
				}
			}
		}
	}

	/**
	 * With add set, the shortcuts are flagged as new, de-duplicated, persisted, sorted into place
	 * and the order saved at state 0, or queued as type 0. With only refresh set, they are
	 * refreshed or queued as type 3. With neither, the non-hidden ones are appended unsorted and
	 * nothing is saved.
	 */
	public void addShortcuts(ArrayList shortcuts, boolean refresh, boolean add) {
		if (add) {
			for (Object o : shortcuts) {
				ShortcutInfo sInfo = (ShortcutInfo)o;
				sInfo.isNewInstalled = true;
			}
			
			// Removing existing entries with the same intent first means a reinstall replaces the
			// old icon instead of adding a second one.
			if (slidingView.getState() == 0) {
				refreshDuplicateIcons((List) shortcuts);
				for (ShortcutInfo info : (ArrayList<ShortcutInfo>) shortcuts) {
					dataManager.addItem(info, -1);
				}
				insertSorted(shortcuts, null, null);
				updatePages(true);
			} else {
				synchronized (pendingOps) {
					pendingOps.add(shortcuts);
					pendingTypes.add(Integer.valueOf(0));
				}
			}
		} else if (refresh) {
			if (slidingView.getState() != 0) {
				pendingOps.add(shortcuts);
				pendingTypes.add(Integer.valueOf(3));
			} else {
				refreshShortcuts(shortcuts);
				updatePages(true);
			}
		}
		if (!refresh && !add) {
			int N = shortcuts.size();
			for (int i = 0; i < N; i += 1) {
				ShortcutInfo info = (ShortcutInfo) shortcuts.get(i);
				if (!info.hidden) {
					items.add(info);
				}
			}
		}
	}

	/**
	 * For each shortcut, scans the adapter positions: a top-level icon with an equal intent gets
	 * its 3D model refreshed. The first folder holding an app of the same package either refreshes
	 * the icon in the open folder dialog or receives the shortcut. Afterwards, data is reloaded at
	 * state 0 or 7, and otherwise the list is queued as type 1.
	 */
	public void addShortcutsToIcons(ArrayList shortcuts, boolean fade) {
		boolean found = false;
		int N = adapter.getCount();
		UserFolderDialogScene dialog = (UserFolderDialogScene) ((LauncherController) launcherRef.get()).getLayer(6);
		for (ShortcutInfo info : (ArrayList<ShortcutInfo>) shortcuts) {
			for (int i = 0; i < N; i += 1) {
				GLView view = slidingView.getChildForIndex(i);
				if (view instanceof IconView) {
					ShortcutInfo sInfo = (ShortcutInfo) view.getTag();
					if (sInfo.intent.filterEquals(info.intent)) {
						if (LauncherApplication.getDataManager().hasModel(sInfo)) {
							final GLModel3DView icon = (GLModel3DView) ((IconView) view).findViewById(com.elrilia.nextlauncher.R.id.model);
							if (icon != null) {
								icon.updateModel(sInfo);
							}
						}
						break;
					}
				} else if (view instanceof FolderViewContainerScene) {
					// found is reset for each folder so that only a folder that takes the shortcut
					// ends the position scan.
					found = false;
					UserFolderInfo info_ = (UserFolderInfo) view.getTag();
					Iterator<ShortcutInfo> iterator = info_.contents.iterator();
					while (iterator.hasNext()) {
						ShortcutInfo sInfo = iterator.next();
						ComponentName folderComponent = null;
						if (sInfo.componentName != null) {
							folderComponent = sInfo.componentName;
						} else {
							folderComponent = sInfo.intent.getComponent();
						}
						if (folderComponent == null) {
							continue;
						}
						ComponentName shortcutComponent = (info.componentName != null ? info.componentName : info.intent.getComponent());
						// Matching is by package name only, so any app from the same package
						// inside a folder is enough to place the new shortcut there.
						if (folderComponent.getPackageName().equals(shortcutComponent.getPackageName())) {
							FolderViewContainerScene folder = (FolderViewContainerScene) view;
							FolderViewContainerScene openFolder = dialog.getFolderContainer();
							if (dialog.isVisible() && openFolder.getFolderId() == folder.getFolderId()) {
								dialog.refreshIcon(info, fade);
							} else {
								ArrayList<ShortcutInfo> list = new ArrayList<ShortcutInfo>();
								list.add(info);
								folder.addItems(list);
							}
							found = true;
							break;
						}
					}
					if (found) {
						break;
					}
				}
			}
		}
		if (slidingView.getState() == 0 || slidingView.getState() == 7) {
			this.dataManager.reload();
            reloadItems();
		} else {
			synchronized (pendingOps) {
				pendingOps.add(shortcuts);
				pendingTypes.add(Integer.valueOf(1));
			}
		}
	}

	/**
	 * Tells the sliding view about removed apps first, then removes at state 0 unless the folder
	 * dialog is visible and touch-locked, in which case, as at any other state, the list is queued
	 * as type 2.
	 */
	public void updateAppList(ArrayList shortcuts) {
		boolean folderHasPressed = false;
		UserFolderDialogScene userFolderDialog = null;
		if (launcherRef != null) {
			LauncherController launcher = (LauncherController) launcherRef.get();
			if (launcher != null) {
				userFolderDialog = (UserFolderDialogScene) launcher.getLayer(6);
			}
		}
		if (slidingView != null) {
			slidingView.onAppsRemoved(shortcuts);
		}
		
		if (slidingView.getState() == 0) {
			if (userFolderDialog != null) {
				if (userFolderDialog.isVisible()) {
					folderHasPressed = userFolderDialog.isTouchLocked();
					if (folderHasPressed) {
						synchronized (pendingOps) {
							pendingOps.add(shortcuts);
							pendingTypes.add(Integer.valueOf(2));
						}
					} else {
						removeShortcuts(shortcuts);
					}
				} else if (userFolderDialog.isVisible() == false) {
					removeShortcuts(shortcuts);
				}
			} else {
				removeShortcuts(shortcuts);
			}
		} else {
			pendingOps.add(shortcuts);
			pendingTypes.add(Integer.valueOf(2));
		}
	}
	
	/**
	 * For each shortcut, searches the adapter entries. A folder hit removes the entry from the
	 * folder contents and then either notifies the open folder dialog, deletes a folder that is
	 * now empty, or updates its view. A top-level hit removes the item from the adapter, the view
	 * cache and the data manager. With no hit, records in the data manager's full app list are
	 * removed instead.
	 */
	private void removeShortcuts(ArrayList shortcuts) {
		boolean found = false;
		int count;
		UserFolderInfo info_;
		Iterator iterator = shortcuts.iterator();
		UserFolderDialogScene dialog = (UserFolderDialogScene) LauncherApplication.getLauncherHost().getLayer(6);
		FolderViewContainerScene openDialog = dialog.getFolderContainer();
		synchronized (adapter) {
			while (iterator.hasNext()) {
				ShortcutInfo sInfo = (ShortcutInfo)iterator.next();
				found = false;
				count = adapter.getCount();
				for (int i = 0; i < count; i = i + 1) {
					ItemInfo item = (ItemInfo) adapter.getItem(i);
					if (item instanceof UserFolderInfo) {
						FolderViewContainerScene folder = (FolderViewContainerScene) adapter.getCachedView(item);
						info_ = (UserFolderInfo) item;
						ArrayList itemInfos = info_.contents;
						// The size is taken before the removal below, so a value of 1 means the
						// folder has just become empty.
						int folderCount = itemInfos.size();
						Iterator folderIt = itemInfos.iterator();
						while (folderIt.hasNext()) {
							ShortcutInfo sInfo_ = (ShortcutInfo)folderIt.next();
							if (!ShortcutInfo.compareIntent(sInfo_, sInfo)) {
								continue;
							}
							
							folderIt.remove();
							found = true;
							// While the folder dialog is open, only the folder shown in it is
							// told, through message 6002 to layer 6; the folder itself is neither
							// deleted nor redrawn here.
							if (slidingView.isFolderOpen() && dialog.isVisible()) {
								if (openDialog != null && folder == openDialog) {
									LauncherApplication.postMessage(6, this, 6002, 0, new Object[] { sInfo_ });
								}
							} else {
								if (folderCount == 1) {
									adapter.remove(item);
									adapter.removeCachedView(String.valueOf(item.id));
									dataManager.removeFolder(info_);
									slidingView.applyAdapter(adapter);
									setDockPageCount(slidingView.getPageCount());
								} else if (folderCount >= 2) {
									if (folder != null) {
										folder.removeItem(sInfo_);
									} else {
										GLView view = slidingView.getChildForIndex(i);
										if (view instanceof FolderViewContainerScene) {
											if (view.getTag() == item) {
												((FolderViewContainerScene) view).removeItem(sInfo_);
											}
										}
									}
								}
							}
							break;
						}
						if (found) {
							break;
						}
					} else if (item instanceof ShortcutInfo) {
						if (sInfo != null && sInfo.intent != null && ((ShortcutInfo)item).intent != null) {
							if (ShortcutInfo.compareIntent((ShortcutInfo) item, sInfo)) {
								adapter.remove(item);
								if (((ShortcutInfo)item).componentName != null) {
									adapter.removeCachedView(((ShortcutInfo) item).componentName.toString());
								} else {
									adapter.removeCachedView(String.valueOf(item.id));
								}
								dataManager.removeShortcut((ShortcutInfo) item);
								slidingView.applyAdapter(adapter);
								found = true;
							}
						}
						if (found) {
							break;
						}
					}
				}

				// A shortcut with no visible entry, for example a hidden app, is removed from the
				// stored app list, and from its folder record if it belongs to one.
				if (!found) {
					ArrayList list = new ArrayList<ShortcutInfo>(dataManager.getAllApps());
					int size = list.size();
					for (int i = 0; i < size; i += 1) {
						ShortcutInfo info = (ShortcutInfo)list.get(i);
						if (ShortcutInfo.compareIntent(info, sInfo)) {
							dataManager.removeApp(info);
							if (info.folderId != -1) {
								int folderCount = dataManager.getFolderItemCount(info.folderId);
								if (folderCount == 1) {
									dataManager.deleteFolder(info.folderId);
									dataManager.removeFromFolder(info.id, info.folderId);
								} else {
									dataManager.removeFromFolder(info.id, info.folderId);
								}
							} else {
								dataManager.removeShortcut(info);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Replaces each updated shortcut in place. A top-level icon with the same component is swapped
	 * at the same index and keeps its id. A folder entry with an equal intent passes its id and
	 * folder id to the new info. Unmatched shortcuts are added and sorted in if visible, or only
	 * have their hidden state stored. An open folder dialog is then sent its folder's contents
	 * through message 6021.
	 */
	private void refreshShortcuts(ArrayList shortcuts) {
		boolean found = false;
		ArrayList<ShortcutInfo> newShortcuts = new ArrayList<ShortcutInfo>();
		int N = adapter.getCount();
		
		ItemInfo item;
		for (Object o : shortcuts) {
			ShortcutInfo sInfo = (ShortcutInfo)o;
			found = false;
			// N is read once; the remove and the add at index i keep the list size unchanged, so
			// the bound stays valid.
			for (int i = 0; i < N; i = i + 1) {
				item = (ItemInfo) adapter.getItem(i);
				if (item instanceof ShortcutInfo) {
					// Top-level items prefer the intent's component and fall back to
					// componentName; the incoming shortcut is resolved the same way so the two
					// compare like for like.
					ComponentName cn;
					Intent intent = ((ShortcutInfo) item).intent;
					if (intent != null) {
						cn = intent.getComponent();
					} else {
						cn = ((ShortcutInfo) item).componentName;
					}
					
					ComponentName cn2;
					if (sInfo.intent != null) {
						cn2 = sInfo.intent.getComponent();
					} else {
						cn2 = sInfo.componentName;
					}
					
					if (cn != null && cn.equals(cn2)) {
						items.remove(item);
						GLView view = adapter.removeCachedView(cn.toString());
						if (view == null) {
							view = adapter.removeCachedView(String.valueOf(item.id));
						}
						if (view != null) {
							view.cleanup();
						}
						// Reusing the old id lets replaceItem update the stored record instead of
						// creating a new one.
						sInfo.id = item.id;
						items.add(i, sInfo);
						DebugLog.log("setAppsAvailable in appdrawer: " + i + " ," + sInfo.title);
						dataManager.replaceItem(sInfo);
						found = true;
						break;
					}
					continue;
				} else if (item instanceof UserFolderInfo) {
					UserFolderInfo info_ = (UserFolderInfo) item;
					ArrayList list = info_.contents; 
					for (Object object : list) {
						ShortcutInfo sInfo_ = (ShortcutInfo)object;
						if (ShortcutInfo.compareIntent(sInfo_, sInfo)) {
							sInfo.id = sInfo_.id;
							sInfo.folderId = info_.id;
							// The folder's cached view is dropped so the adapter rebuilds it with
							// the updated info.
							adapter.removeCachedView(String.valueOf(item.id));
							found = true;
							break;
						}
					}
					if (found) {
						DebugLog.log("setAppsAvailable in folder: " + i + " ," + sInfo.title);
						dataManager.updateFolderItem(sInfo);
						break;
					} else {
						continue;
					}
				}
			}

			if (!found) {
				if (!sInfo.hidden) {
					newShortcuts.add(sInfo);
					dataManager.addItem(sInfo, -1);
				} else {
					dataManager.updateHidden(sInfo);
				}
			}
		}

		insertSorted(newShortcuts, null, null);
		FolderViewContainerScene openFolder;
		if (slidingView.isFolderOpen()) {
			UserFolderDialogScene dialog = null;
			if (launcherRef != null) {
				LauncherController launcher = (LauncherController) launcherRef.get();
				if (launcher != null) {
					dialog = (UserFolderDialogScene) launcher.getLayer(6);
				}
			}
			if (dialog != null && dialog.isVisible()) {
				openFolder = dialog.getFolderContainer();
				UserFolderInfo info_ = openFolder.getFolderInfo();
				for (ItemInfo i : (List<ItemInfo>) items) {
					if (i.id == info_.id) {
						ArrayList refreshList = new ArrayList();
						UserFolderInfo uInfo = (UserFolderInfo) i;
						refreshList.addAll(uInfo.contents);
						LauncherApplication.postMessage(6, this, 6021, 0, new Object[] { refreshList });
					}
				}
				slidingView.getVisibleChildren();
			}
		}
	}

	public void addShortcutItems(ArrayList shortcuts) {
		addShortcutsToIcons(shortcuts, false);
	}
	
	/**
	 * Optionally reloads from storage, rebuilds items and pushes the refreshed flag and page
	 * count. A DEFAULT_SORT preference triggers one title-ascending re-sort and save, and the key
	 * is then removed so this happens once.
	 */
	public void reloadApps(boolean reloadApps) {
		if (reloadApps) {
			dataManager.reload();
		}
		reloadItems();
		if (slidingView != null) {
			refreshed = true;
			slidingView.setRefreshed(refreshed);
		}
		if (dock != null) {
			setDockPageCount(slidingView.getPageCount());
		}
		
		final PreferenceHelper helper = PreferenceHelper.getInstance(getContext());
		if (helper.contains("DEFAULT_SORT")) {
			setItemList((List) AppDataManager.getInstance().getSortedItems(0, "ASC"));
			updatePages(true);
			helper.remove("DEFAULT_SORT");
		}
		
	}

	/**
	 * Copies the data manager's list while holding its lock, then filters the copy. Only the outer
	 * list is copied, so hidden entries removed from folders are removed from the shared folder
	 * objects.
	 */
	private void reloadItems() {
		List items = dataManager.getItems();
		List a_items;
		synchronized (items) {
			a_items = new LinkedList();

			int N = items.size();
			for (int i = 0; i < N; i += 1) {
				ItemInfo info = (ItemInfo) items.get(i);
				a_items.add(info);
			}
		}
		
		// Drop hidden apps and folders that contain only hidden apps
		Iterator it = a_items.iterator();
		while (it.hasNext()) {
			ItemInfo info = (ItemInfo)it.next();
			if (info instanceof ShortcutInfo) {
				if (((ShortcutInfo)info).hidden) {
					it.remove();
				}
			} else if (info instanceof UserFolderInfo) {
				Iterator folderIt = ((UserFolderInfo)info).contents.iterator();
				boolean behidden = true;
				while (folderIt.hasNext()) {
					if (((ShortcutInfo)folderIt.next()).hidden) {
						folderIt.remove();
					} else {
						behidden = false;
					}
				}
				// behidden stays true for a folder whose entries were all hidden, and also for an
				// empty folder, so both are dropped.
				if (behidden) {
					it.remove();
				}
			}
		}
		
		// setItemList builds a new adapter but does not attach it; applyAdapter is what hands it
		// to the sliding view.
		setItemList(a_items);
		
		slidingView.applyAdapter(adapter);
	}

	/**
	 * Touches are consumed without dispatch while the sliding view reports state 11 or 12, the
	 * same codes show and hide pass to flipTo.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int type = slidingView.getState();
		if (type == 11 || type == 12) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}
	
	public void setDockPageCount(int pageCount) {
		dock.setPageCount(pageCount);
	}

	public void setDockCurrentPage(int currentPage) {
		dock.setCurrentPage(currentPage);
	}

	public void setDockSpacing(int spacing, int animDur) {
		dock.setSpacing(spacing, animDur);
	}

	/**
	 * Shifts the run between the two indexes by one and drops the item at toIndex. Example: moving
	 * right from 2 to 5 moves entries 3, 4 and 5 down one slot and puts the item at 5. Only
	 * fromIndex is range-checked, so callers must pass a valid toIndex on the matching side.
	 */
	@Override
	public void moveItem(int fromIndex, int toIndex, boolean right) {
		int N = items.size();
		if (fromIndex < 0 || fromIndex >= N) {
			return;
		}
		ItemInfo item;
		if (right) { //move right
			item = (ItemInfo) items.get(fromIndex);
			for (int i = fromIndex; i < toIndex; i++) {
				items.set(i, items.get(i + 1));
			}
			items.set(toIndex, item);
		} else { //move left
			item = (ItemInfo) items.get(fromIndex);
			for (int i = fromIndex; i > toIndex; i--) {
				items.set(i, items.get(i - 1));
			}
			items.set(toIndex, item);
		}
	}
	
	/**
	 * item holds positions in items, walked from last to first so that, with ascending positions,
	 * each removal leaves the later positions still to be read unshifted. Cached views are evicted
	 * only for itemType 1 and only when remove is true.
	 */
	public void removeItems(List item, boolean remove) {
		for (int i = item.size() - 1; i >= 0; i--) {
			ItemInfo info = (ItemInfo) items.get((Integer) item.get(i));
			items.remove(info);
			if (info.itemType == 1) {
				if (((ShortcutInfo) info).componentName != null) {
					if (remove) {
						GLView view = adapter.removeCachedView(((ShortcutInfo) info).componentName
								.toString());
						if (view != null) {
							view.cleanup();
						}
					}
				} else {
					if (remove) {
						GLView view = adapter.removeCachedView(String.valueOf(info.id));
						if (view != null) {
							view.cleanup();
						}
					}
				}
			}
		}
		if (remove) {
			slidingView.clearDisappearingChildren();
		}
	}
	
	/**
	 * Page count is a ceiling division with a minimum of 1. Example: 41 items on a 4 × 5 grid
	 * gives (41 + 19) / 20 = 3 pages. The dock and scroller are only updated when the count
	 * differs from the sliding view's current count.
	 */
	@Override
	public void updatePages(boolean b) {
		int N = items.size();
		int itemsPerPage = slidingView.getCellCol() * slidingView.getCellRow();
		int pageCount = (N + (itemsPerPage - 1)) / itemsPerPage;
		if (pageCount == 0) {
			pageCount = 1;
		}
		
		if (slidingView.getPageCount() != pageCount && dock != null) {
			setDockPageCount(pageCount);
			int currentPage = slidingView.getCurrentPosition() / itemsPerPage;	
			dock.snapToPage(currentPage);
			ScreenScroller scroller = slidingView.getScreenScroller();
			scroller.setScreenCount(pageCount);
			scroller.setCurrentScreen(currentPage);
		}

		if (b) {
			dataManager.saveOrder(items);
		}
		slidingView.applyAdapter(adapter);
	}
	
	/**
	 * Unlike updatePages, always resets the page count; when animating, the dock snaps to page and
	 * the scroller animates there over 200 ms, otherwise both jump to the page holding the current
	 * position.
	 */
	@Override
	public void updatePagesAndScroll(boolean save, int page, boolean animating) {
		int N = items.size();
		int itemsPerPage = slidingView.getCellCol() * slidingView.getCellRow();
		int pageCount = (N + (itemsPerPage - 1)) / itemsPerPage;
		if (pageCount == 0) {
			pageCount = 1;
		}
		setDockPageCount(pageCount);

		ScreenScroller scroller = slidingView.getScreenScroller();
		scroller.setScreenCount(pageCount);

		if (animating) {
			if (dock != null) {
				dock.snapToPage(page);
			}
			scroller.gotoScreen(page, 200, true);
		} else {
			int currentPage = slidingView.getCurrentPosition() / itemsPerPage;
			dock.snapToPage(currentPage);
			scroller.setCurrentScreen(currentPage);
		}

		if (save) {
			dataManager.saveOrder(items);
		}
		
		slidingView.applyAdapter(adapter);
	}
	
	public void setMultiSelectListener(MultiSelectListener listener) {
		slidingView.setMultiSelectListener(listener);
	}

	/**
	 * Stores the item's own index as its position; it does nothing before dataManager is set.
	 */
	public void updateFolder(UserFolderInfo folder) {
		if(dataManager != null)
			dataManager.updateItemPosition(folder, folder.index);
	}
	
	public void updateItem(ItemInfo folder) {
		if(dataManager != null)
			dataManager.updateItemPosition(folder, folder.index);
	}
	
	public void updateShortcut(ShortcutInfo shortcut) {
		if (dataManager != null) {
			dataManager.removeShortcut(shortcut);
		}
	}

	/**
	 * needRemove deletes the folder record by id; otherwise removeFolder is called with the folder
	 * info.
	 */
	public void updateFolderState(UserFolderInfo info, boolean needRemove) {
		if (needRemove) {
			if (dataManager != null) {
				dataManager.deleteFolder(info.id);
			}
		} else {
			if (dataManager != null) {
				dataManager.removeFolder(info);
			}
		}
	}
	
	public void onScreenChanged(boolean snap) {
	}
	
	public GLListAdapter getAdapter() {
		return slidingView.getListAdapter();
	}

	public int getCurrentPage() {
		return slidingView.getCurrentPosition();
	}

	/**
	 * The old list is cleared unless it is the same instance. The new adapter reuses the previous
	 * adapter's view cache and recycled views, so existing icon views survive the swap.
	 */
	public void setItemList(List l) {
		if (items != null && items != l) {
			items.clear();
		}
		items = l;
		HashMap map = null;
		List list = null;
		if (adapter != null) {
			map = adapter.getViewCache();
			list = adapter.getRecycledViews();
		}
		adapter = new AppDrawerAdapter(getContext(), 0, items, this, slidingView, slidingView, map);
		adapter.setRecycledViews(list);

	}
	
	public void resetScroll() {
		slidingView.resetScroll();
	}
	
	public void showDockIcons() {
		if (dock != null) {
			dock.showIcons();
		}
	}
	
	public void hideDockIcons() {
		if (dock != null) {
			dock.hideIcons();
		}
	}
	
	public void setPageIndexDock(int currentPage, int count) {
		if (dock != null) {
			dock.setPageIndex(currentPage);
		}
	}

	/**
	 * Replays each queued list with its type code in queue order, then empties both lists. Type 0
	 * repeats the immediate add path, type 1 reloads, type 2 removes, type 3 refreshes, and types
	 * 4 and 5 reset and relayout the sliding view.
	 */
	public void flushPendingOps() {
		if (pendingOps.size() > 0) {
			int index = 0;
			for (ArrayList arr : (ArrayList<ArrayList>) pendingOps) {
				int type = (Integer) pendingTypes.get(index);
				switch (type) {
				case 0:
					refreshDuplicateIcons((List) arr);
					for (ShortcutInfo info : (ArrayList<ShortcutInfo>) arr) {
						dataManager.addItem(info, -1);
					}
					insertSorted(arr, null, null);
					updatePages(true);
					break;
				case 1:
					dataManager.reload();
					reloadItems();
					break;
				case 2:
					removeShortcuts(arr);
					break;
				case 3:
					refreshShortcuts(arr);
					break;
				case 4:
				case 5:
					slidingView.resetChildren();
					slidingView.requestLayout();
					break;
				}
				index += 1;
			}
			pendingOps.clear();
			pendingTypes.clear();
		}
	}
	
	/**
	 * No-op here; message 3032 calls it before flushing.
	 */
	public void onFlushPending(boolean flag) {
	}

	/**
	 * Re-reads slide mode from the view and resumes it only when called with clicked set.
	 */
	public void updateSlideState(boolean clicked) {
		slidingActive = slidingView.isSlideMode();
		if (clicked && slidingActive) {
			slidingView.resumeSlideMode();
		}
	}
	
	/**
	 * Inserts shortcuts into items by the stored sort type: 1 by title ascending, 2 by install
	 * time ascending, 3 by install time descending, any other by title ascending. Entries with a
	 * folder id go into their folder, only when newItems is given, and are removed from
	 * filteredItems. Returns the lowest insert position, or Integer.MAX_VALUE if nothing was
	 * placed.
	 */
	public int insertSorted(List filteredItems, List newItems, List removals) {
		AppDataManager am = AppDataManager.getInstance();
		int sortType = am.getSortType();
		int position = Integer.MAX_VALUE;
		String methodName = "getTitle";
		String order = "ASC";
		int sortDefaultValue = 0;
		switch (sortType) {
		case 1:
			methodName = "getTitle";
			order = "ASC";
			sortDefaultValue = 0;
			break;
		case 2:
			methodName = "getInstallDatetime";
			order = "ASC";
			sortDefaultValue = 2;
			break;
		case 3:
			methodName = "getInstallDatetime";
			order = "DESC";
			sortDefaultValue = 2;
			break;
		}

		List allItems = dataManager.getItems();
		List items = this.items;
		int s = items.size();
		int appStartPos = 0;
		ShortcutInfo info;
		// appStartPos is the first shortcut's index, 0 when there is none, so apps sorting first
		// go after any leading folders.
		for (int i = 0; i < s; i += 1) {
			if (items.get(i) instanceof ShortcutInfo) {
				appStartPos = i;
				break;
			}
		}

		for (Iterator iterator = filteredItems.iterator(); iterator.hasNext(); ) {
			info = (ShortcutInfo)iterator.next();
			UserFolderInfo folder;
			if (newItems != null && info.folderId != -1) {
				folder = findFolderById(info.folderId);
				if (folder == null) {
					folder = new UserFolderInfo();
					folder.title = folder.title;
					folder.id = info.folderId;
					newItems.add(folder);
					// A folder created here goes to the front of items and into the data manager's
					// list, and is reported through newItems.
					items.add(0, folder);
					folder.contents.add(info);
					allItems.add(folder);
				} else {
					ArrayList folderItems = folder.contents;
					folderItems.add(info);
					GLView view = adapter.getCachedView(folder);
					if (view instanceof FolderViewContainerScene) {
						FolderViewContainerScene icon = (FolderViewContainerScene) view;
						icon.setItems(folder.contents);
					}
					if (removals != null) {
						removals.remove(folder);
					}
				}
				position = Math.min(position, folder.index);
				iterator.remove();
			} else {
				int itemCount = items.size();
				if (itemCount == 0) {
					items.add(info);
					position = 0;
				} else {
					// Walk back to the last app that sorts before the new one
					for (int j = itemCount - 1; j >= 0; j -= 1) {
						ItemInfo item = (ItemInfo) items.get(j);
						if (item instanceof ShortcutInfo) {
							int pos = ItemComparator.compare(methodName, null, null, order, info, item, sortDefaultValue);
							// A positive comparison is taken as the new item sorting after that
							// entry. Example: items [F, A, C] with B by title skips C, matches A,
							// and inserts B at 2.
							if (pos > 0) {
								items.add(j + 1, info);
								position = Math.min(position, j + 1);
								break;
							}
						}
						// Reaching index 0 without a break means no earlier app sorts below the
						// new one, so it goes to appStartPos.
						if (j == 0) {
							items.add(appStartPos, info);
							position = appStartPos;
						}
					}
				}
			}
		}
		return position;
	}

	/**
	 * Linear search of top-level entries; returns the first folder with the id, or null.
	 */
	public UserFolderInfo findFolderById(long id) {
		for (ItemInfo info : (List<ItemInfo>) items) {
			if (info instanceof UserFolderInfo) {
				UserFolderInfo tmp = (UserFolderInfo) info;
				if (tmp.id == id) {
					return tmp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Collects incoming shortcuts whose intent already appears at top level or inside a folder,
	 * then removes the existing copies so the caller's add replaces them. A shortcut found twice
	 * is listed twice.
	 */
	public void refreshDuplicateIcons(List list) {
		ArrayList<ShortcutInfo> reloadItems = new ArrayList<ShortcutInfo>();
		for (ShortcutInfo info : (List<ShortcutInfo>) list) {
			for (ItemInfo item : (List<ItemInfo>) items) {
				if (item instanceof ShortcutInfo) {
					if (ShortcutInfo.compareIntent((ShortcutInfo) item, info)) {
						reloadItems.add(info);
					}
				} else if (item instanceof UserFolderInfo) {
					UserFolderInfo folder = (UserFolderInfo) item;
					for (ShortcutInfo sInfo : (ArrayList<ShortcutInfo>)folder.contents) {
						if (ShortcutInfo.compareIntent(sInfo, info)) {
							reloadItems.add(info);
						}
					}
				}
			}
		}
		
		if (reloadItems.size() > 0) {
			removeShortcuts(reloadItems);
		}
	}
	
	private ShortcutInfo pendingShortcut = null;
	private FolderViewContainerScene pendingFolder = null;
	
	private boolean hasPending;
	
	/**
	 * Every touch reaching this layer is reported as handled, so it does not fall through to views
	 * below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);
		return true;
	}
	
	@Override
	public void onDrawerShown() {
		resetScroll();
		updateSlideState(true);
	}
	
	/**
	 * Each drawable is nulled after clearing, so repeated calls do nothing.
	 */
	public void releaseDrawables() {
		if (backgroundDrawable != null) {
			backgroundDrawable.clear();
			backgroundDrawable = null;
		}
		if (blurDrawable != null) {
			blurDrawable.clear();
			blurDrawable = null;
		}
	}
	
	@Override
	public void cleanup() {
	    releaseDrawables();
	    super.cleanup();
	}

	/**
	 * When the scene is not visible, it and the pane chosen by showingApps are made visible; the
	 * flip always starts.
	 */
	public void show() {
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
			if (showingApps) {
				slidingView.setVisibility(View.VISIBLE);
			} else {
				widgets.setVisibility(View.VISIBLE);
			}
		}
		widgets.setHidden(false);
		flipTo(11);
	}
	
	public void hide() {
		if (isVisible()) {
	    	flipTo(12);
		} 
	    widgets.setHidden(true);
	}
	
	/**
	 * Returns the sliding view's close result, true when only widgets are visible, and false
	 * otherwise; the workspace button is released in every case.
	 */
	public boolean closeAppDrawer(boolean withAnimation) {
		boolean b = false;
		if(slidingView.isVisible()) {
			b = slidingView.close(withAnimation);
		} else if(widgets.isVisible()) {
			b = true;
		} 
		dock.releaseWorkspaceButton();
	    return b;
	}
	
	/**
	 * Input blocked by the activity counts as handled. Otherwise the visible pane's overlay is
	 * closed unless a flip is in progress, and if nothing closed and widgets are idle the launcher
	 * is sent to layer 1, while false is still returned.
	 */
	@Override
	public boolean handleBack() {
		boolean handled = false;
		if (LauncherActivity.sBlockInput) {
			handled = true;
		} else {
			handled = false;
			if (!transitioning) {
				if (slidingView.isVisible()) {
					handled = slidingView.closeOverlay(true, true);
				} else if (widgets.isVisible()) {
					handled = widgets.closeOverlay(true, true);
				}
			}
			
			if (!handled && !widgets.isBusy()) {
				((LauncherController) launcherRef.get()).showLayer(1, true, null);
			}
		}
		return handled;
	}
	
	@Override
	public boolean onKey(KeyEvent event) {
		return false;
	}
	
	@Override
	public boolean onPauseScene(boolean paused) {
		return false;
	}
	
	/**
	 * 0 flips to apps and 1 to widgets, the latter only at sliding state 0; both panes stay
	 * visible during the flip until message 3041 hides the back one. 2 closes the drawer and
	 * returns to layer 1, and 3 toggles the dock.
	 */
	@Override
	public void onSceneState(int state) {
		switch (state) {
		case 0:
			setDockPageCount(slidingView.getPageCount());
			if (!slidingView.isVisible()) {
				transitioning = true;
				slidingView.setVisibility(View.VISIBLE);
				widgets.setVisibility(View.VISIBLE);
				slidingView.flipContent(true);
				widgets.flipContent(false);
				dock.selectTab(true, true);
				showingApps = true;
			}
			break;
		case 1:
			setDockPageCount(widgets.getPageCount());
			if (!widgets.isVisible() && slidingView.getState() == 0) {
				transitioning = true;
				widgets.setVisibility(View.VISIBLE);
				slidingView.setVisibility(View.VISIBLE);
				slidingView.flipContent(false);
				widgets.flipContent(true);
				dock.selectTab(true, false);
				showingApps = false;
			}
			break;
		case 2:
			if (!widgets.isBusy()) {
				if (closeAppDrawer(true)) {
					((LauncherController) launcherRef.get()).showLayer(1, true, null);
				}
			}
			break;
		case 3:
			if (slidingView.isVisible()) {
				if (slidingView.getState() == 0) {
					if (!dock.isExpanded()) {
						dock.expand();
					} else {
						dock.collapse();
					}
				}
			}
			break;
		}
	}

	/**
	 * Deactivation stops the effect, resets the apps view to state 0 if it is in front, hides the
	 * front pane and the scene, and notifies the apps view.
	 */
	@Override
	public void setAppDrawerActive(boolean active) {
		if (active) {
			slidingView.startEffect(0);
			widgets.startEffect(false);
		} else {
			effectRunning = false;
			if (showingApps) {
				slidingView.setState(0);
				slidingView.setVisibility(View.GONE);
			} else {
				widgets.setVisibility(View.GONE);
			} 
			setVisibility(View.GONE);
			slidingView.onHidden();
		}
	}
	
	/**
	 * The flip direction depends on the previous call rather than on type: after a backward run
	 * the next one goes forward with the dock fading in over 800 ms, otherwise backward with the
	 * dock fading out.
	 */
	public void flipTo(int type) {
		ensureFlipAnimation();
		if (flipAnimation != null) {
			effectRunning  = true;
			slidingView.startEffect(type);
			widgets.startEffect(true);
			if (!flipAnimation.isForward()) {
				flipAnimation.reset();
				flipAnimation.setForward(true);
				dock.animateVisibility(true, 800L);
			} else {
				flipAnimation.reset();
				flipAnimation.setForward(false);
				dock.animateVisibility(false, 800L);
			}
			invalidate();
		}
	}
	
	private void ensureFlipAnimation() {
		if (flipAnimation == null) {
			flipAnimation = CylinderHelper.createFlipEffect(LauncherApplication.getStatusBarHeight(),
					180.0f, 360.0f);
			flipAnimation.setListener(this);
		}
	}
	
	/**
	 * Draws with the cylinder matrix, half-height lift and 1/scale, then the flip animation if
	 * running, then depth and the minus half-width shift. Face culling is turned off for the
	 * children and restored, and the dock is drawn after restore so the cylinder transform does
	 * not touch it.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		drawingTime = getDrawingTime();
		slidingView.setDrawingTime(drawingTime);
		widgets.setDrawingTime(drawingTime);
	    canvas.save();
	    
	    if (effectRunning && flipAnimation != null) {
	    	setMatrix(CylinderHelper.getMatrix());
	    }
	    
	    canvas.concat(transformMatrix, 0);
	    canvas.translate(0.0f, scaleOffset * 0.5f, 0.0f);
	    canvas.scale(1.0f / scale, 1.0f / scale, 1.0f / scale);
	    
	    if (effectRunning && flipAnimation != null) {
	    	flipAnimation.applyAnimation(canvas, this);
	    	slidingView.applyEffect(flipAnimation.getProgress());
	    }
	    
	    canvas.translate(0.0f, 0.0f, depthOffset);
	    canvas.translate(-mWidth / 2, 0.0f, 0.0f);

	    boolean rev = canvas.isCullFaceEnabled();
	    canvas.setCullFaceEnabled(false);
	    drawChildren(canvas);
	    canvas.setCullFaceEnabled(rev);
	    canvas.restore();
	    
	    // The dock is drawn last, outside the cylinder transformation
	    long drawingTime = getDrawingTime();
	    if (dock.getVisibility() == View.VISIBLE || dock.getAnimation() != null) {
			drawChild(canvas, dock, drawingTime);
	    }
	}
	
	/**
	 * Skips the dock, which dispatchDraw draws separately; other children are drawn when visible
	 * or animating.
	 */
	private void drawChildren(GLCanvas canvas) {
	    final long drawingTime = getDrawingTime();
	    int childCount = getChildCount();
	    for (int i = 0; i < childCount; i++) {
			GLView child = getChildAt(i);
			if (child == dock) {
				continue;
			}
			if (child.getVisibility() == View.VISIBLE || child.getAnimation() != null) {
			    drawChild(canvas, child, drawingTime);
			}
	    }
	}
	
	public void setMatrix(float[] matrix) {
		transformMatrix = matrix;
	}
	
	/**
	 * The sliding view gets both values while the widgets view gets only the offset.
	 */
	public void setDepth(float depth, float offset) {
		depthOffset = offset;
		slidingView.setDepth(depth, offset);
		widgets.setDepth(offset);
	}
	
	public void setScale2(float scale) {
		this.scale = scale;
	}
	
	public void setPageIndex(int index) {
		pageIndex = index;
		slidingView.setPageIndex(index);
	}
	
	public void animateDock(boolean fadeIn) {
		if(fadeIn){
			dock.animateVisibility(true, 200L);
		} else {
			dock.animateVisibility(false, 200L);
		}
	}
	
	public void selectWorkspaceButton() {
		dock.selectWorkspaceButton();
	}

	public void pressWorkspaceButton() {
		dock.pressWorkspaceButton();
	}
	
	public void releaseWorkspaceButton() {
		dock.releaseWorkspaceButton();
	}

	public void toggleDockIcons() {
		if (slidingView.isVisible()) {
			if (slidingView.getState() == 0) {
				if (!dock.isExpanded()) {
					dock.expand();
				} else {
					dock.collapse();
				}
			}
		}
	}

	private List pendingRemovals = new ArrayList();
	private List pendingAdds = new ArrayList();
	private List pendingViews = new ArrayList();
	/**
	 * Sorts added shortcuts into items under its lock and persists each one. Removed shortcuts are
	 * deleted from storage and their first top-level match is taken out, with the cached view kept
	 * in pendingViews for message 3055 to clean up. Adds and removals are then checked against
	 * earlier pending entries, and the survivors are stored for later messages.
	 */
	private void applyChanges(ArrayList addedShortcuts, ArrayList removedShortcuts) {
		ShortcutInfo info;
		ShortcutInfo sInfo;
		AppDataManager appDataMgr = AppDataManager.getInstance();
		ArrayList<ShortcutInfo> newPendingAdds = null;
		ArrayList<ShortcutInfo> newPendingRemovals = null;
		if (addedShortcuts != null && addedShortcuts.size() > 0) {
			newPendingAdds = new ArrayList<ShortcutInfo>();
			newPendingAdds.addAll(addedShortcuts);
			synchronized (items) {
				insertSorted(addedShortcuts, null, null);
			}
			// The update clause runs after each next() in the body, so every copied shortcut is
			// passed to addItem in order.
			for (Iterator iterator1 = newPendingAdds.iterator(); iterator1
					.hasNext(); appDataMgr.addItem(info, -1)) {
				info = (ShortcutInfo) iterator1.next();
			}
		}

		if (removedShortcuts != null && removedShortcuts.size() > 0) {
			newPendingRemovals = new ArrayList<ShortcutInfo>();
			newPendingRemovals.addAll(removedShortcuts);
			
			AppDrawerAdapter adapter_ = (AppDrawerAdapter) slidingView.getListAdapter();
			for (Iterator iterator2 = newPendingRemovals.iterator(); iterator2
					.hasNext();) {
				sInfo = (ShortcutInfo) iterator2.next();
				appDataMgr.removeShortcut(sInfo);

				synchronized (items) {

					ItemInfo item;
					for (Iterator iterator3 = items.iterator(); iterator3
							.hasNext();) {

						item = (ItemInfo) iterator3.next();
						if ((item instanceof ShortcutInfo)
								&& ShortcutInfo.compareIntent(sInfo,
										(ShortcutInfo) item)){
							// The loop breaks right after removing through the list, so the
							// iterator is not advanced after the change.
							items.remove(item);
							ComponentName cn = ((ShortcutInfo) item).componentName;
							GLView remove;
							if (cn != null) {
								remove = adapter_.removeCachedView(cn.toString());
							} else {
								remove = adapter_.removeCachedView(String.valueOf(item.id));
							}
							if (remove != null) {
								pendingViews.add(remove);
							}
							break;
						}
					}

				}
			}

		}

		// An add and a remove of the same app cancel each other out
		if (newPendingAdds != null && pendingAdds != null && pendingAdds.size() > 0) {
			for (Iterator iterator4 = newPendingAdds.iterator(); iterator4
					.hasNext();) {
				ShortcutInfo _sInfo = (ShortcutInfo) iterator4.next();
				Iterator iterator_5 = pendingAdds.iterator();
				while (iterator_5.hasNext()) {
					info = (ShortcutInfo) iterator_5.next();
					if (_sInfo.intent.filterEquals(info.intent)) {
						iterator_5.remove();
						iterator4.remove();
						break;
					}
				}
			}

		}
		if (newPendingRemovals != null && pendingRemovals != null && pendingRemovals.size() > 0) {
			for (Iterator iterator5 = newPendingRemovals.iterator(); iterator5
					.hasNext();) {
				ShortcutInfo _sInfo = (ShortcutInfo) iterator5.next();
				Iterator iterator6 = pendingRemovals.iterator();
				while (iterator6.hasNext()) {
					info = (ShortcutInfo) iterator6.next();
					if (_sInfo.intent.filterEquals(info.intent)) {
						iterator5.remove();
						iterator6.remove();
						break;
					}
				}
			}

		}
		// Surviving adds go into pendingRemovals and surviving removals into pendingAdds; the
		// cancel loops above check new adds against pendingAdds and new removals against
		// pendingRemovals.
		if (newPendingAdds != null && newPendingAdds.size() > 0) {
			pendingRemovals.addAll(newPendingAdds);
		}
		if (newPendingRemovals != null && newPendingRemovals.size() > 0) {
			pendingAdds.addAll(newPendingRemovals);
		}

	}
}
