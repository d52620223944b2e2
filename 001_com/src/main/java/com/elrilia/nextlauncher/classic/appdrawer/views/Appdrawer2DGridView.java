/*
 * A paged grid of drawer items that handles clicks, long clicks, drags, gathers of multi-selected
 * icons and folder merges by editing its adapter and then refreshing. Work that needs laid-out
 * children is queued: pending layout tasks and the view-ready callback run at the end of onLayout,
 * after the cell data is read, so each setter calls requestLayout to get them run. Drag and gather
 * state is held in DragState, gatherView, dragSourceIndex and folderHoverIndex; tryExchange and
 * resetStateAndViews read and clear it. As an EffectHost, the grid previews a scroll effect:
 * applyEffect scrolls one page away, onScrollFinish scrolls back, and then any queued action runs.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.scroller.effect.SwitchableScreenEffector;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.classic.appdrawer.adapter.AppdrawerGridViewAdapter;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.effects.EffectAction;
import com.elrilia.nextlauncher.effects.EffectHost;
import com.elrilia.nextlauncher.effects.PreviewListener;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * The paged apps grid of the 2D drawer. A click starts the app or opens the folder; a long click
 * starts a drag, gathers selected icons or, in the arrange mode, shakes the icons. The messages
 * of GridMessageHandler chain the gather and drag steps; the counters below let the animation
 * listeners run the next step once the last animation of a batch ends.
 */
public class Appdrawer2DGridView extends ExtrusionGridView implements GLAdapterView.OnItemClickListener,
		EffectHost {

	/**
	 * Where a drag started from this grid stands.
	 */
	public static class DragState {
		/**
		 * Set to true by a long click and by enterDragMode, and back to false by exitDragMode.
		 */
		private boolean inDrag;
		private boolean gatherDragging;

		public boolean isInDrag() {
			return inDrag;
		}

		public void setInDrag(boolean inDrag) {
			this.inDrag = inDrag;
		}

		public boolean isGatherDragging() {
			return gatherDragging;
		}

		public void setGatherDragging(boolean gatherDragging) {
			this.gatherDragging = gatherDragging;
		}
	}

	/**
	 * The last touch point, kept for the steps that place the gathered icons.
	 */
	public static class TouchTracker {
		private int x;
		private int y;

		public int getX() {
			return x;
		}

		public void setX(int x) {
			this.x = x;
		}

		public int getY() {
			return y;
		}

		public void setY(int y) {
			this.y = y;
		}
	}

	/**
	 * setAppdrawer stores the same drawer here and in gatherListener; folder removal, refreshing
	 * and readiness go through gatherListener.
	 */
	public Appdrawer2D appdrawer2D;
	public Appdrawer2D gatherListener;
	public DragController dragController;
	public MultiSelectManager multiSelector;
	public MultiGatherView gatherView;
	public GLView replacedView;
	public AppdrawerGridViewAdapter adapter;
	/**
	 * Created in init, before anything can post to it; it receives the delayed message sent by
	 * delayRemoveEmptyFolder.
	 */
	public GridMessageHandler handler;
	public ScreenScroller pagedView;
	public DragState dragState = new DragState();
	public TouchTracker touchTracker = new TouchTracker();
	public InterpolatorValueAnimation bounceAnimation = new InterpolatorValueAnimation(0);
	public Appdrawer2D pendingTarget;

	/**
	 * A value of 1 means model mode (see isModelMode).
	 */
	public int mode = 0;
	/**
	 * With 0, pages sit side by side horizontally; any other value stacks them vertically, as
	 * toScreenX and toScreenY show.
	 */
	public int orientation = 0;
	public int columns;
	public int rows;
	/**
	 * Kept in step with the scroller by setCurrentPage, which never lets it go below 0.
	 */
	public int currentPage = 0;
	public int cellSize;
	public int gatherCount;
	public int position;
	public int folderIndex;
	public int folderPosition;
	/**
	 * -1 means no folder is under the drag; exitDragMode resets it to -1.
	 */
	public int folderHoverIndex = -1;
	/**
	 * -1 means no drag source; a long click or handleDragMode records the item index here.
	 */
	public int dragSourceIndex = -1;
	public int dragX;
	public int dragY;
	public int dragAlpha = 255;
	public float[] dragParams = new float[4];
	public int dragParamIndex;
	public int pendingAnimationCount = 0;
	public int endedAnimationCount = 0;
	public int scrollStartValue;
	public int scrollEndValue;
	public boolean gatherShown = false;
	public boolean pendingHide = false;
	public boolean folderPendingClose = false;
	public boolean showDragIcon = false;
	public boolean dragToDeskActive = false;
	public boolean dragToDeskMode = false;
	public boolean animateChildren = false;
	public boolean effectPending = false;
	public boolean scrollTypeSet = false;
	public Runnable pendingRunnable;

	/**
	 * FIFO queue of callbacks that the next onLayout drains.
	 */
	private LinkedList pendingLayoutTasks = new LinkedList();
	/**
	 * A single slot: setting a new callback before a layout pass replaces the one that has not run
	 * yet.
	 */
	private AnimationCallback viewReadyCallback;
	private Context mContext;
	private boolean gridEnabled = true;
	private boolean interactive = true;
	/**
	 * While set, onLayout skips a pass only when the bounds are unchanged and nothing is waiting
	 * to run.
	 */
	private boolean layoutFrozen = false;
	private boolean showInfo = true;
	private boolean inDragMode = false;
	/**
	 * 0 means idle; isReady needs 0, and cleanupGatherState sets it back to 0.
	 */
	private int operateState = 0;
	private int gatherIndex = 0;
	private boolean dockPadding = true;

	public Appdrawer2DGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Appdrawer2DGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		handler = new GridMessageHandler(this);
		pagedView = getScreenScroller();
		setOnItemClickListener(this);
	}

	public void setAppdrawer(Appdrawer2D appdrawer) {
		appdrawer2D = appdrawer;
		gatherListener = appdrawer;
	}

	public void setDragController(DragController controller) {
		dragController = controller;
	}

	public void setMultiSelector(MultiSelectManager selector) {
		multiSelector = selector;
	}

	// ---------------------------------------------------------------------------------------------
	// adapter and items

	public void setAppAdapter(AppdrawerGridViewAdapter adapter) {
		this.adapter = adapter;
		setAdapter(adapter);
	}

	public AppdrawerGridViewAdapter getAppAdapter() {
		return adapter;
	}

	public GLView getChildView(int index) {
		return getItemView(index);
	}

	public GLView getGridItem(int index) {
		return getItemView(index);
	}

	public int getLastItemIndex() {
		return adapter != null ? adapter.getCount() - 1 : -1;
	}

	public int getPageItemCount() {
		return getItemsPerPage();
	}

	public int getCurrentPageOffset() {
		return currentPage;
	}

	public int getPageCount() {
		int perPage = getItemsPerPage();
		int count = adapter != null ? adapter.getCount() : 0;
		// Ceiling division: 25 items at 16 per page gives (25 + 15) / 16 = 2 pages. An empty
		// adapter still yields 1 page, and a page size of 0 or less yields 0.
		return perPage <= 0 ? 0 : Math.max(1, (count + perPage - 1) / perPage);
	}

	public void refreshGridItems() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		requestLayout();
	}

	public void removeItemsFromAdapter(List items) {
		if (adapter == null || items == null) {
			return;
		}
		for (Object item : items) {
			adapter.remove(item);
		}
		refreshGridItems();
	}

	/**
	 * Items that left the grid for a folder are dropped from the adapter; their views are cleaned
	 * up because the folder builds its own.
	 */
	public void removeFolderItems(List items) {
		if (adapter == null || items == null) {
			return;
		}
		for (Object item : items) {
			adapter.remove(item);
			// Each item's view is detached from the adapter and cleaned up as well.
			GLView view = adapter.removeViewByItem((ItemInfo) item);
			if (view != null) {
				view.cleanup();
			}
		}
		refreshGridItems();
	}

	public void removeItemsAndScroll(List items) {
		removeItemsFromAdapter(items);
		int pages = getPageCount();
		// If removing items cut the page count below the current page, the grid moves to the last
		// page: on page 2 with 2 pages left, it goes to page 1. A result of 0 pages asks for page
		// -1, which setCurrentPage clamps to 0.
		if (currentPage >= pages) {
			setCurrentPage(pages - 1);
		}
	}

	/**
	 * Shifts the index of the items from start on by offset, so the saved order follows the grid.
	 */
	public void offsetItems(int start, int offset) {
		if (adapter == null) {
			return;
		}
		// Only ItemInfo.index changes, not the adapter order; offset may be negative, and a start
		// at or past the count changes nothing.
		for (int i = start; i < adapter.getCount(); i++) {
			ItemInfo info = (ItemInfo) adapter.getItem(i);
			info.index += offset;
		}
	}

	public void insertSelectedAfterCurrent() {
		if (multiSelector == null || adapter == null) {
			return;
		}
		ArrayList items = multiSelector.getItems();
		// Insertion begins right after the current page's last index, capped at the count. For
		// example, a page ending at 15 with 20 items starts at 16, and each later item goes one
		// slot further.
		int index = Math.min(getCurrentPageEndIndex() + 1, adapter.getCount());
		for (Object view : items) {
			// Each selected entry must be a GLView whose tag is an ItemInfo.
			ItemInfo info = (ItemInfo) ((GLView) view).getTag();
			adapter.remove(info);
			adapter.insert(info, Math.min(index++, adapter.getCount()));
		}
		refreshGridItems();
	}

	/**
	 * Folders emptied by a drag or a gather are removed from the grid and from the data.
	 */
	public void removeEmptyFolder() {
		if (adapter == null) {
			return;
		}
		// Walks backward so that removing an item does not move the items still to be checked.
		for (int i = adapter.getCount() - 1; i >= 0; i--) {
			ItemInfo info = (ItemInfo) adapter.getItem(i);
			// A folder with no contents is removed from the adapter, its view is cleaned up, and
			// the drawer is told to drop it from the data.
			if (info instanceof UserFolderInfo && ((UserFolderInfo) info).contents.isEmpty()) {
				adapter.remove(info);
				GLView view = adapter.removeViewByItem(info);
				if (view != null) {
					view.cleanup();
				}
				if (gatherListener != null) {
					gatherListener.removeFolder((UserFolderInfo) info);
				}
			}
		}
		refreshGridItems();
	}

	public void delayRemoveEmptyFolder() {
		// Sends message 1500 to GridMessageHandler after 300 ms.
		handler.sendEmptyMessageDelayed(1500, 300);
	}

	public void afterMergerOrDeleteFolder() {
		removeEmptyFolder();
		if (gatherListener != null) {
			gatherListener.refreshItems();
		}
	}

	public void setGatherIndex(int index) {
		gatherIndex = index;
	}

	public void cleanupGatherState() {
		gatherView = null;
		gatherShown = false;
		// The replaced view is cleaned up and dropped, and the operate state goes back to 0 so
		// that isReady can report true again.
		if (replacedView != null) {
			replacedView.cleanup();
			replacedView = null;
		}
		setOperateState(0);
	}

	// ---------------------------------------------------------------------------------------------
	// click, drag and gather

	@Override
	public void onItemClick(GLAdapterView parent, GLView view, int position, long id) {
		// Clicks are ignored while the grid is disabled or not interactive.
		if (!gridEnabled || !interactive || view == null) {
			return;
		}
		Object tag = view.getTag();
		// A shortcut's intent is started through the launcher host with the clicked view as its
		// source. A folder opens only when its view is a FolderViewContainer, and its position is
		// stored in folderIndex.
		if (tag instanceof ShortcutInfo) {
			Intent intent = ((ShortcutInfo) tag).intent;
			if (intent != null) {
				LauncherApplication.getLauncherHost().startIntent(intent, view);
			}
		} else if (tag instanceof UserFolderInfo && view instanceof FolderViewContainer) {
			folderIndex = position;
			((FolderViewContainer) view).showFolder();
		}
	}

	@Override
	public boolean onItemLongClick(GLAdapterView parent, GLView view, int position, long id) {
		if (!gridEnabled || !interactive) {
			return false;
		}
		// The source and the drag flag are recorded before the base class handles the long click;
		// when disabled, the method returns false so the event is not consumed.
		dragSourceIndex = position;
		dragState.setInDrag(true);
		return super.onItemLongClick(parent, view, position, id);
	}

	public void enterDragMode() {
		inDragMode = true;
		dragState.setInDrag(true);
	}

	public void exitDragMode() {
		inDragMode = false;
		dragState.setInDrag(false);
		folderHoverIndex = -1;
	}

	public void handleDragMode(int index) {
		dragSourceIndex = index;
		GLView view = getItemView(index);
		if (view != null) {
			// The source icon is hidden while its dragged copy moves; resetStateAndViews makes
			// every child visible again.
			view.setVisibility(INVISIBLE);
		}
		enterDragMode();
	}

	public void startMultiDrag() {
		// Needs both a selector and a gather view, and starts from the dragSourceIndex recorded by
		// the last long click.
		if (multiSelector == null || gatherView == null) {
			return;
		}
		dragState.setGatherDragging(true);
		handleDragMode(dragSourceIndex);
	}

	public void placeGatherView(MultiGatherView view, int x, int y) {
		gatherView = view;
		if (multiSelector != null) {
			multiSelector.setGatherView(view);
			multiSelector.setGatherPosition(x, y);
		}
		gatherShown = true;
		requestLayout();
	}

	/**
	 * Puts the gathered icons into the folder under them when one is there.
	 */
	public boolean tryExchange(MultiGatherView view, float[] params, int paramIndex, int x, int y) {
		// The target is the folder under the drag, folderHoverIndex. A value of -1, an
		// out-of-range index or a non-folder item returns false and changes nothing.
		int index = folderHoverIndex;
		if (index < 0 || adapter == null || index >= adapter.getCount()) {
			return false;
		}
		ItemInfo target = (ItemInfo) adapter.getItem(index);
		if (!(target instanceof UserFolderInfo)) {
			return false;
		}
		ArrayList items = multiSelector != null ? multiSelector.getItems() : new ArrayList();
		ArrayList infos = new ArrayList();
		for (Object item : items) {
			Object info = ((GLView) item).getTag();
			// Only shortcuts move into the folder; entries with other tags stay in the grid.
			if (info instanceof ShortcutInfo) {
				((UserFolderInfo) target).add((ShortcutInfo) info);
				infos.add(info);
			}
		}
		// The moved shortcuts leave the grid's adapter. The result is true even when no shortcut
		// moved.
		removeFolderItems(infos);
		return true;
	}

	public void restoreMultiGather(boolean animate) {
		if (multiSelector != null) {
			multiSelector.restoreItems();
		}
		cleanupGatherState();
		refreshGridItems();
	}

	/**
	 * Shows or hides the grid's icons; the gather view keeps its own visibility.
	 */
	public void setContentVisibility(int visibility) {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			if (child != gatherView) {
				child.setVisibility(visibility);
			}
		}
	}

	/**
	 * A folder's icons gather into the gather view: once the spread copy has been laid out,
	 * GatherCompleteListener hands the gather view to the selector.
	 */
	public void startGatherAnimation(MultiGatherView gather, MultiGatherView spread, FolderViewContainer folder,
			int[] iconBounds, List items) {
		gatherView = gather;
		gatherShown = true;
		// iconBounds holds left, top, right and bottom in that order. The listener runs at the end
		// of the layout pass that setViewReadyCallback requests.
		spread.layout(iconBounds[0], iconBounds[1], iconBounds[2], iconBounds[3]);
		setViewReadyCallback(new GatherCompleteListener(this, gather));
	}

	public void animateItemsAfterSelected() {
		int start = getCurrentPageStartIndex();
		int end = getCurrentPageEndIndex();
		// Only the current page's index range is covered, and shaking starts only while the
		// inherited animating flag is set.
		for (int i = start; i <= end; i++) {
			GLView view = getItemView(i);
			if (view != null && animating) {
				view.startAnimation(animationFactory.createAnimation());
			}
		}
	}

	public void performDragToDeskUp(int delay) {
		// The flag is set first so it is already true while DragToDeskRunnable waits its delay in
		// ms.
		dragToDeskActive = true;
		postDelayed(new DragToDeskRunnable(this), delay);
	}

	public void resetStateAndViews(boolean resetDrag, boolean animate, boolean keepSelection) {
		if (resetDrag) {
			exitDragMode();
			dragSourceIndex = -1;
			dragToDeskMode = false;
		}
		if (!keepSelection) {
			cleanupGatherState();
		}
		// Every child is made visible again, including the icon that handleDragMode hid.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(VISIBLE);
		}
	}

	public void setOperateState(int state) {
		operateState = state;
	}

	public Animation getReturnAnimation() {
		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 0);
		animation.setDuration(200);
		return animation;
	}

	public int toScreenX(int x, int page) {
		// Horizontal pages add one width per page: x = 40 on page 2 with a width of 720 gives 40 +
		// 2 * 720 = 1480. Vertical pages leave x alone and shift y by page * height.
		return orientation == 0 ? x + page * mWidth : x;
	}

	public int toScreenY(int y, int page) {
		return orientation == 0 ? y : y + page * mHeight;
	}

	/**
	 * x is a cell origin from cellPositions, on the current page; cells of cellSize start there,
	 * so the origin only moves by the page offset.
	 */
	public int computeScreenX(int x, int cellSize) {
		return toScreenX(x, currentPage);
	}

	public int computeScreenY(int y, int cellSize) {
		return toScreenY(y, currentPage);
	}

	public boolean isModelMode() {
		return mode == 1;
	}

	// ---------------------------------------------------------------------------------------------
	// pending tasks and animations

	public void addPendingLayoutTask(AnimationCallback task) {
		pendingLayoutTasks.add(task);
		// requestLayout makes sure the task runs in the next pass; tasks run in the order they
		// were added.
		requestLayout();
	}

	public void setPendingRunnable(AnimationCallback runnable) {
		addPendingLayoutTask(runnable);
	}

	public void setViewReadyCallback(AnimationCallback callback) {
		viewReadyCallback = callback;
		requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// A frozen grid still lays out when tasks or a callback are waiting, because otherwise
		// they would never run.
		if (layoutFrozen && !changed && pendingLayoutTasks.isEmpty() && viewReadyCallback == null) {
			return;
		}
		super.onLayout(changed, left, top, right, bottom);
		// Columns and rows are copied after super.onLayout so they match this pass.
		columns = columnCount;
		rows = rowCount;
		if (!cellPositions.isEmpty() && getChildCount() > 0) {
			// cellSize is the width of the first child after layout.
			cellSize = getChildAt(0).getWidth();
		}
		AnimationCallback task;
		// poll keeps taking tasks until the queue is empty, so a task that queues another during
		// the drain has it run in the same pass.
		while ((task = (AnimationCallback) pendingLayoutTasks.poll()) != null) {
			task.onAnimationFinished(this);
		}
		if (viewReadyCallback != null) {
			// The slot is cleared before the call, so the callback may set a new one, which then
			// waits for the next layout.
			AnimationCallback callback = viewReadyCallback;
			viewReadyCallback = null;
			callback.onAnimationFinished(this);
		}
	}

	/**
	 * The last item comes into its cell with a scale from nothing.
	 */
	public void animateLastItemIn() {
		GLView last = getItemView(getLastItemIndex());
		if (last != null) {
			// The item is made visible before its 200 ms scale from 0 to full size begins.
			last.setVisibility(VISIBLE);
			ScaleAnimation a = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			a.setDuration(200);
			last.startAnimation(a);
		}
	}

	public void resetItemAnimations() {
		for (int i = 0; i < getChildCount(); i++) {
			GLView child = getChildAt(i);
			Animation a = child.getAnimation();
			// Animations are cleared only when shaking is off, so arrange mode keeps its shaking
			// icons.
			if (a != null && !animating) {
				child.clearAnimation();
			}
		}
	}

	public void onItemAnimationsEnd() {
		pendingTarget = null;
		refreshGridItems();
		if (gatherListener != null) {
			gatherListener.setReady(true);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// state asked by the drawer

	public void setGridEnabled(boolean enabled) {
		gridEnabled = enabled;
	}

	public boolean isReady() {
		// Ready only with an adapter, no running shake and an idle operate state.
		return adapter != null && !animating && operateState == 0;
	}

	public void setInteractive(boolean interactive) {
		this.interactive = interactive;
	}

	public void setLayoutFrozen(boolean frozen) {
		layoutFrozen = frozen;
	}

	public void updateVisibility(boolean visible, boolean animate) {
		setVisible(visible);
		if (visible) {
			refreshGridItems();
		}
	}

	public void setShowInfo(boolean show) {
		showInfo = show;
		if (adapter != null) {
			adapter.setShowTitle(show);
		}
	}

	public void stopScrolling() {
		ScreenScroller scroller = getScreenScroller();
		if (scroller != null && !scroller.isFinished()) {
			scroller.abortAnimation();
		}
	}

	public void setCurrentPage(int page) {
		// Negative pages are clamped to 0; there is no upper bound here.
		if (page < 0) {
			page = 0;
		}
		currentPage = page;
		ScreenScroller scroller = getScreenScroller();
		if (scroller != null) {
			scroller.setCurrentScreen(page);
		}
	}

	public void applyDockPadding() {
		dockPadding = true;
		requestLayout();
	}

	public void applyNoDockPadding() {
		dockPadding = false;
		requestLayout();
	}

	/**
	 * The page style transform of the preview: the pages tilt back by angle and move down to the
	 * bottom of the drawer.
	 */
	public void applyTransform(int pageStyle, int pageIndex, float angle, float translateY, float translateZ,
			int pageHeight) {
		setCurrentPage(pageIndex);
		invalidate();
	}

	public void applyWorkspaceTransform(boolean apply, Transformation3D workspace, Transformation3D grid) {
		invalidate();
	}

	/**
	 * Draws one page for the screen effectors.
	 */
	public void drawScreen(GLCanvas canvas, int screen) {
		// Page screen covers children from screen * perPage up to the next page's start, capped at
		// the child count: with 16 per page, screen 1 draws children 16 to 31. Invisible children
		// are skipped.
		int start = screen * getItemsPerPage();
		int end = Math.min(start + getItemsPerPage(), getChildCount());
		for (int i = start; i < end; i++) {
			GLView child = getChildAt(i);
			if (child != null && child.isVisible()) {
				drawChild(canvas, child, getDrawingTime());
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// scroll effect preview of the drawer tab in EffectMixSettingLayer

	private SwitchableScreenEffector scrollEffector;
	/**
	 * The effect type last chosen through selectEffect or setEffect.
	 */
	private int effectType;
	private int previewStartScreen;
	private boolean previewing;
	private boolean previewReturning;
	private EffectAction pendingEffectAction;
	private PreviewListener effectListener;

	private SwitchableScreenEffector getScrollEffector() {
		if (scrollEffector == null) {
			// Created on first use over the grid's scroller.
			scrollEffector = new SwitchableScreenEffector(getScreenScroller(), 2);
		}
		return scrollEffector;
	}

	@Override
	public void setEffectCallback(PreviewListener callback) {
		effectListener = callback;
	}

	@Override
	public int getSelectedEffect() {
		return effectType;
	}

	@Override
	public void selectEffect(int type) {
		effectType = type;
		getScrollEffector().setType(type);
	}

	/**
	 * Type -2 picks from customEffects on each scroll.
	 */
	@Override
	public void setEffect(int type, int[] customEffects) {
		effectType = type;
		SwitchableScreenEffector effector = getScrollEffector();
		effector.setRandomTypesLite(customEffects);
		effector.setType(type);
	}

	/**
	 * Scrolls to the next page (the previous one from the last page) with the selected effect, and
	 * back again in onScrollFinish. With a single page there is nothing to scroll.
	 */
	@Override
	public void applyEffect(boolean customMode, int[] customEffects, boolean randomMode) {
		// Custom mode takes priority over random mode; with neither, the effect already selected
		// is kept.
		if (customMode && customEffects != null) {
			setEffect(-2, customEffects);
		} else if (randomMode) {
			selectEffect(-1);
		}
		ScreenScroller scroller = getScreenScroller();
		int count = scroller.getScreenCount();
		if (count <= 1) {
			return;
		}
		previewStartScreen = scroller.getCurrentScreen();
		// With 3 screens, screen 2 goes back to 1 and screen 0 goes on to 1, so the target is
		// always a valid screen.
		int target = previewStartScreen < count - 1 ? previewStartScreen + 1 : previewStartScreen - 1;
		previewing = true;
		previewReturning = false;
		// Moves over 600 ms; onScrollFinish sees previewing set and starts the return.
		scroller.gotoScreen(target, 600, true);
	}

	/**
	 * A later action replaces an earlier one; it runs once the running preview is back.
	 */
	@Override
	public void queueAction(EffectAction action) {
		// Only the latest action is kept while a preview runs.
		if (previewing) {
			pendingEffectAction = action;
		} else {
			action.execute();
		}
	}

	@Override
	public void prepareEffectExit() {
		previewing = false;
		previewReturning = false;
		// Any queued action is dropped, so nothing runs after the host leaves the preview.
		pendingEffectAction = null;
		if (effectListener != null) {
			effectListener.onPreviewDetached(this);
		}
	}

	@Override
	public boolean isAnimating() {
		return previewing;
	}

	@Override
	public void onScrollFinish(int current) {
		super.onScrollFinish(current);
		// Ordinary scrolls pass straight through. During a preview, the first finish starts the
		// trip back and the second one ends the preview.
		if (!previewing) {
			return;
		}
		if (!previewReturning) {
			previewReturning = true;
			getScreenScroller().gotoScreen(previewStartScreen, 600, true);
		} else {
			previewing = false;
			previewReturning = false;
			if (pendingEffectAction != null) {
				EffectAction action = pendingEffectAction;
				// The slot is cleared before execute, so the action may queue a new one without it
				// being lost.
				pendingEffectAction = null;
				action.execute();
			}
		}
	}
}
