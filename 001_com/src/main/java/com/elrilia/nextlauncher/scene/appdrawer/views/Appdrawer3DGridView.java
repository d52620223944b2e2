/*
 * Ties the cylinder grid to the drawer's behaviour: taps and long presses on cells are routed by
 * each cell's ItemInfo tag to launching, folder opening, dragging or toggling a selection. The
 * selection is kept as SelectedItem records whose positions are re-resolved from the adapter
 * whenever items move. Multi-select gathering hides the chosen cells and places a gather view over
 * an anchor. Folder state moves from pendingFolder to openedFolder while suppressLayout is held,
 * and the close paths clear it again. Work that needs laid-out children is queued with
 * addPostLayoutTask and drained in onLayout.
 */
package com.elrilia.nextlauncher.scene.appdrawer.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.callback.GatherViewCallback;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.indicator.SmartIndicator;
import com.elrilia.nextlauncher.scene.appdrawer.Appdrawer3D;
import com.elrilia.nextlauncher.scene.appdrawer.adapter.AppDrawerAdapter;
import com.elrilia.nextlauncher.scene.component.CylinderGridView;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.folder.UserFolderDialogScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectHost;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectSceneView;
import com.elrilia.nextlauncher.theme.resources.AppDrawerTheme;
import com.elrilia.nextlauncher.theme.resources.StateHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The apps grid of the 3D drawer: a cylinder grid fed by an AppDrawerAdapter. A click starts the
 * app or opens the folder, a long click starts a drag or selects items in multi-select mode. The
 * scroll state follows the drawer: 0 idle, 9 tab switch, 13 opening.
 */
public class Appdrawer3DGridView extends CylinderGridView implements GLView.OnClickListener,
		GLView.OnLongClickListener, MultiSelectHost {

	/**
	 * One selected cell: its position in the adapter and the item it showed when it was picked.
	 */
	public static class SelectedItem {
		/**
		 * Cached adapter index; refreshSelectedItems recomputes it from info after items move, and
		 * toggleSelection matches entries by it.
		 */
		public int position;
		public ItemInfo info;

		public SelectedItem(int position, ItemInfo info) {
			this.position = position;
			this.info = info;
		}
	}

	/**
	 * Folder theme shared by every drawer grid; set when the user picks another folder base.
	 */
	private static StateHolder folderTheme;
	/**
	 * Static, so every grid reads the same value; it starts true.
	 */
	private static boolean frontMode = true;

	public Appdrawer3D appdrawer;
	public WeakReference<LauncherScreen> parentRef;
	public Context mContext;
	/**
	 * Cleared to 0 by onIdleState and resetToDefaultInfo.
	 */
	public int pendingAnimCount = 0;
	private SmartIndicator smartIndicator;
	/**
	 * While true, onClick ignores taps; long clicks are not blocked by it. startGather sets it,
	 * and resumeSelection, animateCloseSelectedRows, onIdleState and resetToDefaultInfo clear it.
	 */
	public boolean itemsAnimating = false;
	public boolean hoverFolderPending = false;
	public boolean[] pendingState;
	public int overlayAlpha = 255;
	public int handleInsetVertical = 0;
	/**
	 * Kept in pick order; getSelectedItems returns the infos in the same order.
	 */
	public ArrayList<SelectedItem> selectedItems = new ArrayList<SelectedItem>();
	public MultiSelectController selectionManager;
	public MultiGatherSceneView gatherView;
	public ScreenScroller screenContainer;
	public Animation leftSlideAnimation;
	public Animation rightSlideAnimation;
	public ValueAnimation alphaAnimation = new ValueAnimation(255);

	/**
	 * FIFO of AnimationCallback tasks; each one runs once, on the next onLayout.
	 */
	private LinkedList postLayoutTasks = new LinkedList();
	private GatherViewCallback gatherCallback;
	private FolderViewContainerScene pendingFolder;
	/**
	 * openedFolder is the folder shown in the dialog; pendingFolder is one set aside by
	 * setPendingFolder for a later open through animateFolderPanel.
	 */
	private FolderViewContainerScene openedFolder;
	private Transformation3D transform;
	private RectF dropArea;
	private boolean contentVisible = true;
	private boolean gridEnabled = true;
	private boolean appsLoaded = false;
	private boolean resetPending = false;
	/**
	 * Held from openFolder until handleFolderClosing, closeFolderAt or resumeFromFolder clears it.
	 */
	private boolean suppressLayout = false;
	private boolean multiSelectMode = false;
	private boolean longPressSelecting = false;
	private boolean iconEditMode = false;
	private boolean menuShowing = false;
	private boolean dragging = false;
	private boolean handlingTouch = false;
	private int state = 0;
	private int scrollTarget = -1;
	/**
	 * -1 means there is nothing to restore; restoreScreenState applies a value of 0 or more once
	 * and then clears it back to -1.
	 */
	private int savedScreen = -1;
	private float animationProgress = 1.0f;
	private int hostIndex;

	public Appdrawer3DGridView(Context context) {
		super(context);
		init(context);
	}

	public Appdrawer3DGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Appdrawer3DGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs after the superclass constructor in every constructor, so the scroller and slide
	 * animations exist before any other call. Each slide moves the grid by the full display width
	 * in 500 ms.
	 */
	private void init(Context context) {
		mContext = context;
		screenContainer = getScreenScroller();
		leftSlideAnimation = new TranslateAnimation(0, -getResources().getDisplayMetrics().widthPixels, 0, 0);
		rightSlideAnimation = new TranslateAnimation(0, getResources().getDisplayMetrics().widthPixels, 0, 0);
		leftSlideAnimation.setDuration(500);
		rightSlideAnimation.setDuration(500);
	}

	// ---------------------------------------------------------------------------------------------
	// theme

	public static void applyFolderTheme(StateHolder theme) {
		folderTheme = theme;
	}

	public static StateHolder getFolderTheme() {
		return folderTheme;
	}

	/**
	 * Drops the shared folder theme, so the next grid starts from the default one.
	 */
	public static void releaseDrawables() {
		folderTheme = null;
	}

	/**
	 * The default icon base draws folders in front mode.
	 */
	public static void setFrontMode(boolean isDefault) {
		frontMode = isDefault;
	}

	public static boolean isFrontMode() {
		return frontMode;
	}

	/**
	 * The theme object is not read here; only a relayout and a redraw are requested.
	 */
	public void applyTheme(AppDrawerTheme theme) {
		AppDrawerLog.debug(getClass(), "applyTheme", null);
		requestLayout();
		invalidate();
	}

	// ---------------------------------------------------------------------------------------------
	// adapter and items

	/**
	 * The launcher screen the drawer lives in; drops and screen switches go through it.
	 */
	@Override
	public void setParentRef(WeakReference<?> parentRef) {
		super.setParentRef(parentRef);
		// Unchecked cast: the reference must hold a LauncherScreen, because onClick and openFolder
		// call its methods through it.
		this.parentRef = (WeakReference<LauncherScreen>) parentRef;
	}

	public void setGatherCallback(GatherViewCallback callback) {
		gatherCallback = callback;
		// The callback doubles as the page listener. appdrawer is replaced only when the callback
		// is an Appdrawer3D, so other callbacks leave the previous value in place.
		setPageListener(callback);
		if (callback instanceof Appdrawer3D) {
			appdrawer = (Appdrawer3D) callback;
		}
	}

	public GLListAdapter getListAdapter() {
		return getAdapter();
	}

	public AppDrawerAdapter getAppAdapter() {
		return (AppDrawerAdapter) getAdapter();
	}

	public GLView getItemView(int position) {
		return getViewAt(position);
	}

	public int getFirstItemPosition() {
		// Example: screen 2 with 20 cells per page gives position 40.
		return getCurrentScreen() * getPageSize();
	}

	public int getLastPosition() {
		return getItemCount() - 1;
	}

	/**
	 * The cylinder's pages, as the dock's indicator counts them.
	 */
	public int getRowCount() {
		return getScreenCount();
	}

	public int getScreenCount() {
		int pageSize = getPageSize();
		int count = getItemCount();
		// Rounds up: 41 items at 20 per page gives (41 + 19) / 20 = 3 screens. A page size of 0 or
		// less gives 0 rather than dividing by zero.
		return pageSize <= 0 ? 0 : (count + pageSize - 1) / pageSize;
	}

	public int getCurrentScreen() {
		ScreenScroller scroller = getScreenScroller();
		return scroller != null ? scroller.getCurrentScreen() : 0;
	}

	/**
	 * Shows the screen that holds the item at position.
	 */
	public void setScreenByPosition(int position) {
		int pageSize = getPageSize();
		ScreenScroller scroller = getScreenScroller();
		if (pageSize > 0 && scroller != null) {
			// Integer division picks the page: position 45 at 20 per page is screen 2. Nothing
			// happens before the page size is known, or when there is no scroller.
			scroller.setCurrentScreen(position / pageSize);
		}
	}

	public void setCellRow(int row) {
		// Only stores the count; call refreshLayout afterwards for the grid to lay out again.
		numRows = row;
	}

	public void setCellCol(int col) {
		numColumns = col;
	}

	public void refreshLayout() {
		resetTransforms();
		requestLayout();
	}

	public void refreshSettings() {
		refreshLayout();
		invalidate();
	}

	/**
	 * Removes the items from the adapter; their cached views stay for reuse.
	 */
	public void removeItemsFromAdapter(List items) {
		AppDrawerAdapter adapter = getAppAdapter();
		// A null adapter or list makes this a no-op. The adapter is notified once after all
		// removals rather than once per item.
		if (adapter == null || items == null) {
			return;
		}
		for (Object item : items) {
			adapter.remove((ItemInfo) item);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Hides the children at the given adapter positions, last first.
	 */
	public void removeChildrenAt(List positions) {
		// Works on a copy, so the caller's list is not reordered. Cells are only made invisible;
		// the adapter keeps the items.
		ArrayList sorted = new ArrayList(positions);
		Collections.sort(sorted, new IntegerComparator(this));
		for (int i = sorted.size() - 1; i >= 0; i--) {
			GLView child = getItemView((Integer) sorted.get(i));
			if (child != null) {
				child.setVisibility(INVISIBLE);
			}
		}
		scheduleRefresh();
	}

	/**
	 * Inserts the items back after position, in their order, then relayouts.
	 */
	public void moveFolderItems(List items, int position) {
		AppDrawerAdapter adapter = getAppAdapter();
		if (adapter == null) {
			return;
		}
		// Clamped to 0..count: position -3 gives 0, and 50 with 30 items gives 30. Each item is
		// removed before it is inserted, which can shift the target: moving A of [A,B,C,D] to 2
		// first gives [B,C,D], then inserting at 2 gives [B,C,A,D].
		int index = Math.min(Math.max(position, 0), adapter.getCount());
		for (Object item : items) {
			adapter.remove((ItemInfo) item);
			adapter.insert((ItemInfo) item, index++);
		}
		scheduleRefresh();
	}

	public void scheduleRefresh() {
		AppDrawerAdapter adapter = getAppAdapter();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		requestLayout();
	}

	public void addPostLayoutTask(AnimationCallback task) {
		postLayoutTasks.add(task);
		// The layout request makes sure onLayout runs soon, since tasks only run from there.
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		AnimationCallback task;
		// Runs after the superclass has positioned the children. poll empties the queue, so each
		// task runs once, and a task added while draining still runs in this pass.
		while ((task = (AnimationCallback) postLayoutTasks.poll()) != null) {
			task.onAnimationFinished(this);
		}
	}

	/**
	 * Set while a folder of the grid is open over the drawer.
	 */
	public boolean isSuppressLayout() {
		return suppressLayout;
	}

	public void setAppsLoaded(boolean loaded) {
		appsLoaded = loaded;
	}

	// ---------------------------------------------------------------------------------------------
	// click and long click

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		onClick(view);
	}

	@Override
	public void onClick(GLView view) {
		// Taps are dropped while the drawer is in any non-idle scroll state or while items are
		// animating.
		if (!gridEnabled || view == null || scrollState != 0 || itemsAnimating) {
			return;
		}
		Object tag = view.getTag();
		// The tag must be an ItemInfo or null; a null tag gives -1, which toggleSelection ignores.
		int position = indexOfItem((ItemInfo) tag);
		if (multiSelectMode) {
			toggleSelection(position, (ItemInfo) tag);
			return;
		}
		if (tag instanceof ShortcutInfo) {
			ShortcutInfo info = (ShortcutInfo) tag;
			Intent intent = info.intent;
			if (intent != null && parentRef != null && parentRef.get() != null) {
				parentRef.get().startIntent(intent, null);
				// With auto close on, the drawer goes back to the home screen after a launch.
				if (appdrawer != null && appdrawer.isAutoClose()) {
					parentRef.get().showLayer(1, false);
				}
			}
		} else if (tag instanceof UserFolderInfo && view instanceof FolderViewContainerScene) {
			dropIndex = position;
			openFolder((FolderViewContainerScene) view);
		}
	}

	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id) {
		return onLongClick(view);
	}

	@Override
	public boolean onLongClick(GLView view) {
		if (!gridEnabled || view == null || scrollState != 0) {
			return false;
		}
		int position = indexOfItem((ItemInfo) view.getTag());
		// Selection takes precedence over the screen lock below, so items can still be picked
		// while the screen is locked.
		if (multiSelectMode || longPressSelecting) {
			toggleSelection(position, (ItemInfo) view.getTag());
			return true;
		}
		if (LauncherApplication.getSettingsManager().getEntityPrefs().isScreenLocked()) {
			return false;
		}
		// Order matters: dropIndex and dragging are set and the edit shake is started before the
		// pick-up, whose result becomes the long click's handled value.
		dropIndex = position;
		dragging = true;
		prepareEditMode();
		return startPickUp(view, position);
	}

	private int indexOfItem(ItemInfo info) {
		AppDrawerAdapter adapter = getAppAdapter();
		return adapter != null && info != null ? adapter.getPosition(info) : -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every action except UP and CANCEL counts as an ongoing touch; the end of a gesture also
		// clears dragging.
		handlingTouch = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
		if (!handlingTouch) {
			dragging = false;
		}
		return super.onTouchEvent(event);
	}

	public boolean isHandlingTouch() {
		return handlingTouch;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isScrolling() {
		ScreenScroller scroller = getScreenScroller();
		return scroller != null && !scroller.isFinished();
	}

	public void setGridEnabled(boolean enabled) {
		gridEnabled = enabled;
	}

	// ---------------------------------------------------------------------------------------------
	// selection

	public void setMultiSelectController(MultiSelectController controller) {
		selectionManager = controller;
	}

	public void setMultiSelectMode(boolean enabled) {
		multiSelectMode = enabled;
		if (!enabled) {
			clearSelectedItems();
		}
	}

	public void setLongPressSelecting(boolean selecting) {
		longPressSelecting = selecting;
	}

	private void toggleSelection(int position, ItemInfo info) {
		// A -1 from indexOfItem (an unknown or null item) is ignored.
		if (position < 0) {
			return;
		}
		// Matches by position: a second hit on the same cell unselects it and restores full
		// overlay alpha, while a new cell is added and dimmed to 128.
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).position == position) {
				selectedItems.remove(i);
				setOverlayerAlpha(getItemView(position), 255);
				return;
			}
		}
		selectedItems.add(new SelectedItem(position, info));
		setOverlayerAlpha(getItemView(position), 128);
	}

	public List getSelectedItems() {
		ArrayList list = new ArrayList();
		for (SelectedItem item : selectedItems) {
			list.add(item.info);
		}
		return list;
	}

	/**
	 * Appends without dimming the views and without checking for entries already present; items
	 * not found in the adapter are skipped.
	 */
	public void addSelectedItems(List items) {
		for (Object info : items) {
			int position = indexOfItem((ItemInfo) info);
			if (position >= 0) {
				selectedItems.add(new SelectedItem(position, (ItemInfo) info));
			}
		}
	}

	public void clearSelectedItems() {
		// Alpha is restored before the list is cleared, using each entry's stored position.
		for (SelectedItem item : selectedItems) {
			setOverlayerAlpha(getItemView(item.position), 255);
		}
		selectedItems.clear();
	}

	/**
	 * Drops the given shortcuts from the selection, for example after they moved into a folder.
	 */
	public void removeShortcutsFromSelection(List shortcuts) {
		if (shortcuts == null) {
			return;
		}
		// Walks backwards so that removing an entry does not shift the entries still to be
		// visited.
		for (int i = selectedItems.size() - 1; i >= 0; i--) {
			if (shortcuts.contains(selectedItems.get(i).info)) {
				selectedItems.remove(i);
			}
		}
	}

	/**
	 * Positions move when items are added or removed; each selection follows its item.
	 */
	public void refreshSelectedItems() {
		for (int i = selectedItems.size() - 1; i >= 0; i--) {
			SelectedItem item = selectedItems.get(i);
			// Items no longer in the adapter get -1 and are dropped.
			item.position = indexOfItem(item.info);
			if (item.position < 0) {
				selectedItems.remove(i);
			}
		}
	}

	public void stashSelectedItems() {
		// Positions are refreshed first, so the views hidden are the ones currently showing the
		// selected items.
		refreshSelectedItems();
		for (SelectedItem item : selectedItems) {
			GLView view = getItemView(item.position);
			if (view != null) {
				view.setVisibility(INVISIBLE);
			}
		}
	}

	public void resumeSelection() {
		for (SelectedItem item : selectedItems) {
			GLView view = getItemView(item.position);
			if (view != null) {
				view.setVisibility(VISIBLE);
				setOverlayerAlpha(view, 255);
			}
		}
		// Ends the gather's input block as well as making the views visible again.
		itemsAnimating = false;
	}

	public boolean closeMultiView(boolean clean) {
		// Returns false only when there is neither a gather view nor a selection. Otherwise the
		// gather view is forgotten and, with clean, the selection is cleared too.
		if (gatherView == null && selectedItems.isEmpty()) {
			return false;
		}
		if (clean) {
			clearSelectedItems();
		}
		gatherView = null;
		return true;
	}

	public void setOverlayerAlpha(GLView view, int alpha) {
		if (view == null) {
			return;
		}
		// Alpha goes to the multmodel child when the cell has one; the cell is invalidated either
		// way.
		GLModel3DMultiView multiView = (GLModel3DMultiView) view.findViewById(R.id.multmodel);
		if (multiView != null) {
			multiView.setAlpha(alpha);
		}
		view.invalidate();
	}

	/**
	 * Moves the gathered icons into the folder slot: the mirror view animates while the gather view
	 * takes the folder's place in the grid.
	 */
	public void startGather(MultiGatherSceneView gather, MultiGatherSceneView mirror,
			FolderViewContainerScene folder, int[] iconBounds, List items) {
		gatherView = gather;
		// Taps stay blocked until the gather finishes, and dropIndex points at the folder, whose
		// tag must be an ItemInfo. The mirror fades out over 300 ms while the rest of the gather
		// is posted to run after the current pass.
		itemsAnimating = true;
		dropIndex = indexOfItem((ItemInfo) folder.getTag());
		AlphaAnimation fade = new AlphaAnimation(1, 0);
		fade.setDuration(300);
		mirror.startAnimation(fade);
		post(new GridMultiGatherRunnable(new GridMultiGatherListener(this, mirror, gather)));
	}

	public void animateCloseSelectedRows() {
		itemsAnimating = false;
		scheduleRefresh();
	}

	// ---------------------------------------------------------------------------------------------
	// edit mode

	public void setState(int state) {
		this.state = state;
	}

	public void prepareEditMode() {
		// Starts the shake only when it is not already running; relayoutEditMode instead restarts
		// it on relayout only when it is.
		if (!animating) {
			animateChildren();
		}
	}

	public void relayoutEditMode() {
		requestLayout();
		if (animating) {
			animateChildren();
		}
	}

	public void exitEditMode(boolean resetState, boolean animate) {
		// The shake stops first. With resetState, the scroll state and state go back to 0. The
		// selection is always cleared.
		cancelAnimation();
		if (resetState) {
			setScrollState(0);
			state = 0;
		}
		clearSelectedItems();
	}

	/**
	 * Stops the edit shake of every child.
	 */
	public void cancelAnimation() {
		// Walks every adapter position; positions whose getItemView result is null are skipped.
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			GLView child = getItemView(i);
			if (child != null && child.getAnimation() != null) {
				child.getAnimation().cancel();
				child.clearAnimation();
			}
		}
		animating = false;
	}

	public void setIconEditMode(boolean enabled) {
		iconEditMode = enabled;
	}

	public void shakeView(int position) {
		GLView child = getItemView(position);
		if (child != null) {
			// Each call takes a fresh animation from animationFactory.
			child.startAnimation(animationFactory.createAnimation());
		}
	}

	public boolean handleBackKey(boolean animate, boolean exit) {
		// Back is consumed in this order: menu, open folder, selection, edit shake. Returning
		// false lets the caller handle the key.
		if (menuShowing) {
			hideMenu(animate);
			return true;
		}
		if (openedFolder != null) {
			handleFolderClosing(animate, false);
			return true;
		}
		if (multiSelectMode || !selectedItems.isEmpty()) {
			setMultiSelectMode(false);
			return true;
		}
		if (animating) {
			exitEditMode(true, animate);
			return true;
		}
		return false;
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void hideMenu(boolean animate) {
		menuShowing = false;
	}

	public void showPopupMenu(GLView anchor, int x, int y) {
		// The selection manager gets the touch point as its pivot.
		menuShowing = true;
		if (selectionManager != null) {
			selectionManager.setPivot(x, y);
		}
	}

	public int getShowPopupX(int left, int screenOffset) {
		// Offsets x by whole grid widths: left 10, offset 2 and width 720 give 1450.
		return left + screenOffset * getWidth();
	}

	public int getShowPopupY(int top, int screenOffset) {
		return top;
	}

	// ---------------------------------------------------------------------------------------------
	// folders

	public void setPendingFolder(FolderViewContainerScene folder) {
		pendingFolder = folder;
	}

	public void markResetPending() {
		resetPending = true;
	}

	/**
	 * The launcher opens the folder's dialog over the drawer; the grid keeps its layout until the
	 * folder closes.
	 */
	public void openFolder(FolderViewContainerScene folder) {
		openedFolder = folder;
		// suppressLayout is held until the folder closes, and the folder counts as open even if no
		// dialog is found below.
		suppressLayout = true;
		// A gathered selection goes into the folder once it has opened.
		if (gatherView != null) {
			folder.setOpenListener(new FolderOpenListener(this));
		}
		if (parentRef != null && parentRef.get() != null) {
			// The layer taken from the launcher screen must be a UserFolderDialogScene, or the
			// cast fails.
			UserFolderDialogScene dialog = (UserFolderDialogScene) parentRef.get().getLayer(6);
			if (dialog != null) {
				dialog.showFolder(folder, null, null, 0);
			}
		}
	}

	public void openFolder(UserFolderInfo info) {
		AppDrawerAdapter adapter = getAppAdapter();
		// Only folders whose view the adapter has cached can be opened this way; others are
		// ignored.
		GLView view = adapter != null ? adapter.getCachedView(info) : null;
		if (view instanceof FolderViewContainerScene) {
			openFolder((FolderViewContainerScene) view);
		}
	}

	public void syncOpenFolder() {
		if (openedFolder != null) {
			UserFolderInfo info = openedFolder.getFolderInfo();
			// Pushes the info's current contents into the open folder view.
			openedFolder.setItems(info.contents);
		}
	}

	/**
	 * Closes the open folder; a folder that was emptied in the meantime is removed from the grid.
	 */
	public void handleFolderClosing(boolean animate, boolean keepOpen) {
		// Falls back to pendingFolder when no folder is open. With keepOpen, the folder is neither
		// collapsed nor forgotten, but the layout hold is still released.
		FolderViewContainerScene folder = openedFolder != null ? openedFolder : pendingFolder;
		suppressLayout = false;
		if (folder != null && !keepOpen) {
			folder.collapseContent();
			UserFolderInfo info = folder.getFolderInfo();
			if (info != null && info.contents.isEmpty()) {
				// Removal of an emptied folder is posted, so it runs after the current close pass.
				post(new GridOpenFolderRunnable(this, info));
			}
			openedFolder = null;
			pendingFolder = null;
		}
		resetPending = false;
		requestLayout();
	}

	public void closeFolderAt(FolderViewContainerScene folder, int index) {
		if (folder == openedFolder) {
			openedFolder = null;
		}
		suppressLayout = false;
		folder.cleanup();
		scheduleRefresh();
	}

	public void removeFolder(UserFolderInfo info) {
		AppDrawerAdapter adapter = getAppAdapter();
		if (adapter == null) {
			return;
		}
		adapter.remove(info);
		// The adapter is also told the folder's id, as a string.
		adapter.onItemRemoved(String.valueOf(info.id));
		scheduleRefresh();
	}

	public void resumeFromFolder(boolean refresh, boolean animate) {
		suppressLayout = false;
		openedFolder = null;
		if (refresh) {
			scheduleRefresh();
		}
	}

	public void refreshAfterFolderArrange() {
		refreshSelectedItems();
		scheduleRefresh();
	}

	public void animateFolderPanel(boolean close, boolean animate, int screenId, boolean nextX,
			boolean restore, boolean keepOpen) {
		// A close runs the closing path and, with restore, also resumeFromFolder with a refresh;
		// otherwise a pending folder is opened.
		if (close) {
			handleFolderClosing(animate, keepOpen);
			if (restore) {
				resumeFromFolder(true, animate);
			}
		} else if (pendingFolder != null) {
			openFolder(pendingFolder);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// show, hide and the drawer animation

	public void onGridShown() {
		setVisible(true);
		// The indicator is shown from a posted runnable, and only when both the drawer and a page
		// listener are set.
		if (appdrawer != null && pageListener != null) {
			post(new ShowIndicatorRunnable(this));
		}
	}

	public void onGridHidden() {
		hideMenu(false);
		if (pageListener != null) {
			pageListener.onVisibilityChanged(false);
		}
	}

	public void setGridVisible(boolean visible) {
		setVisible(visible);
		invalidate();
	}

	public void setContentVisible(boolean visible) {
		contentVisible = visible;
		invalidate();
	}

	public void resetAfterClose() {
		// Order: stop edit mode and reset state, close any folder, drop the selection, then
		// restore the saved screen.
		exitEditMode(true, false);
		handleFolderClosing(false, false);
		setMultiSelectMode(false);
		restoreScreenState();
	}

	public void restoreScreenState() {
		ScreenScroller scroller = getScreenScroller();
		if (savedScreen >= 0 && scroller != null) {
			scroller.setCurrentScreen(savedScreen);
		}
		savedScreen = -1;
	}

	/**
	 * Switches between the apps and another tab; the grid slides and fades while the drawer holds
	 * the given scroll state.
	 */
	public void animateTabSwitch(boolean show, int scrollState) {
		setScrollState(scrollState);
		// show slides right by the display width; otherwise the grid slides left. The two slide
		// animations are shared, so each call replaces their listener.
		Animation slide = show ? rightSlideAnimation : leftSlideAnimation;
		slide.setAnimationListener(new TabChangeAnimationListener(this, show));
		startAnimation(slide);
	}

	public void animateExpandCount(int count) {
		scheduleRefresh();
	}

	public void animateShowLastItem() {
		GLView last = getItemView(getLastPosition());
		if (last != null) {
			last.setVisibility(VISIBLE);
		}
		// Passing resume as true also makes the selected cells visible again.
		resetToDefaultInfo(false, true);
	}

	/**
	 * The animation of the item at position has ended and the grid takes input again.
	 */
	public void onIdleState(int position) {
		itemsAnimating = false;
		pendingAnimCount = 0;
		invalidate();
	}

	public void resetToDefaultInfo(boolean animate, boolean resume) {
		pendingAnimCount = 0;
		itemsAnimating = false;
		// -1 means no cell is the drop target.
		dropIndex = -1;
		if (resume) {
			resumeSelection();
		}
	}

	public void setTransform(Transformation3D transform) {
		this.transform = transform;
	}

	public void setDropArea(RectF area) {
		dropArea = area;
	}

	public void setAnimationProgress(float progress) {
		animationProgress = progress;
	}

	public void setScrollTarget(int target) {
		scrollTarget = target;
	}

	public void setRadius(float radius, float transZ) {
		// The geometry goes to the cylinder first, then a relayout applies it.
		setGeometry(radius, transZ);
		requestLayout();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// With content hidden, no children are drawn, but the grid still receives touch events.
		if (!contentVisible) {
			return;
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * The home screen's page indicator, shared with the workspace; it follows the drawer's pages
	 * while the drawer shows.
	 */
	public void setSmartIndicator(SmartIndicator indicator) {
		smartIndicator = indicator;
	}

	/**
	 * Gives the shared indicator the drawer's page count and current page, before the drawer
	 * opens. A drawer still loading has no page laid out yet and shows one.
	 */
	public void updateSmartIndicator() {
		if (smartIndicator != null) {
			// Example: an empty drawer has 0 screens and still reports 1 page.
			smartIndicator.setPageCount(Math.max(1, getScreenCount()));
			smartIndicator.setCurrentPage(getCurrentScreen());
		}
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		super.onScreenChanged(newScreen, oldScreen);
		// Forwarded only while the grid is visible, so a hidden drawer does not move the shared
		// indicator.
		if (smartIndicator != null && isVisible()) {
			smartIndicator.setCurrentPage(newScreen);
		}
	}

	/**
	 * With loop on, scrolling past the last page goes on to the first.
	 */
	public void setLooping(boolean loop) {
		// Both the grid field and the scroller's cycle mode are set, so they agree.
		cycleMode = loop;
		ScreenScroller.setCycleMode(this, loop);
	}

	// ---------------------------------------------------------------------------------------------
	// multi-select host (306): the grid's cells stay in the adapter, so gathered icons are hidden
	// and the gather view shows over the anchor

	@Override
	public int getLayoutMode() {
		return hostIndex;
	}

	@Override
	public void setHostIndex(int index) {
		hostIndex = index;
	}

	@Override
	public Animation createAnimation(int fromX, int toX, int fromY, int toY, MultiSelectSceneView scene) {
		// A plain translation from (fromX, fromY) to (toX, toY).
		return new TranslateAnimation(fromX, toX, fromY, toY);
	}

	@Override
	public void placeGather(GLView gather, int x, int y) {
		// Moves the gather to (x, y) while keeping its current size.
		gather.layout(x, y, x + gather.getWidth(), y + gather.getHeight());
	}

	@Override
	public void attachGather(GLView source, MultiGatherSceneView gather, boolean finishing) {
		// The gather becomes the grid's gatherView and is shown over the source's bounds.
		gatherView = gather;
		gather.show(source.getLeft(), source.getTop(), source.getWidth(), source.getHeight());
	}

	@Override
	public void gatherViews(ArrayList views, GLView target) {
		for (int i = 0; i < views.size(); i++) {
			GLView view = (GLView) views.get(i);
			// The target stays visible; a null target hides every view.
			if (view != target) {
				view.setVisibility(GLView.INVISIBLE);
			}
		}
	}

	@Override
	public void gatherViewsInto(ArrayList views, GLView anchor, MultiGatherSceneView gather) {
		// Hides every view, then shows the gather over the anchor.
		gatherViews(views, null);
		attachGather(anchor, gather, false);
	}
}
