/*
 * A paged folder icon grid that adds edit, drag, sort and add or remove states on top of
 * DockSliderGridView, each kept in its own flag. Drags run through the injected DragController
 * with this grid as their source. The DragCallbacks methods record which edge a drag waits at, so
 * the controller can page the grid. The releasable is the hand-off point: after a scroll ends or a
 * drag is reset, it is released only when nothing scrolls, animates or drags. A separate one-shot
 * callback is released after the next layout pass, and page changes are passed on to the grid
 * callback.
 */
package com.elrilia.nextlauncher.folder;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLArrayAdapter;
import com.elrilia.component.AnimationCallback;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.appdrawer.callback.GatherListCallback;
import com.elrilia.nextlauncher.dock.views.DockSliderGridView;
import com.elrilia.nextlauncher.drag.DragCallbacks;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DropAnimationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The paged icon grid of the classic folder dialog. While the folder closes its icons fly out one
 * after another; the last one has the handler start the folder animator, whose callback ends the
 * close.
 */
public class FolderGridView extends DockSliderGridView implements DragSource, DragCallbacks {
	/**
	 * Plays the folder's own closing animation.
	 */
	public interface Animator {
		void start();

		void finish();
	}

	GLView cleanupTarget;
	/**
	 * While either of these two is non-null, isAnimating is true and releaseIfIdle holds back the
	 * release.
	 */
	GLView animatingView;
	GLView removingView;
	/**
	 * Set by clearItems and cleared again only by refreshLayout.
	 */
	boolean closing;
	Animator folderAnimator;
	final Handler handler = new FolderGridHandler(this);
	private AnimationCallback animationCallback;
	private GatherListCallback gridCallback;
	private Releasable releasable;
	/** Released once after the next layout pass. */
	private Releasable releaseCallback;
	private LauncherHost launcher;
	/** Starts the drags of the grid's icons. */
	private DragController dragHandler;
	private final Rect screenRect = new Rect();
	private boolean editable;
	private boolean editMode;
	/**
	 * Both start true, so a new grid takes touches and scrolls until told otherwise.
	 */
	private boolean touchable = true;
	private boolean scrollEnabled = true;
	private boolean dragging;
	/** The edge a drag waits at before the grid pages, 0 left and 1 right; -1 at none. */
	private int scrollDirection = -1;
	private boolean sorting;
	private boolean adding;
	private boolean refreshPending;
	private int folderType;
	private int displayMode;

	public FolderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Told when the grid's running animation has finished with a view.
	 */
	public void setAnimationCallback(AnimationCallback callback) {
		animationCallback = callback;
	}

	/**
	 * Lays the pages out again; with reset the grid also goes back to its first page.
	 */
	public void refreshGrid(boolean reset) {
		if (reset) {
			resetPage();
		}
		refreshLayout();
	}

	public void refreshLayout() {
		// Clearing closing and animatingView before the relayout means a refreshed grid counts as
		// idle, unless a drop still holds removingView.
		closing = false;
		animatingView = null;
		resetLayout();
	}

	/**
	 * Told of page changes of the grid.
	 */
	public void setGridCallback(GatherListCallback callback) {
		gridCallback = callback;
	}

	/**
	 * Released when the grid has settled after a scroll or a drag.
	 */
	public void setReleasable(Releasable releasable) {
		this.releasable = releasable;
	}

	public void setReleaseCallback(Releasable callback) {
		releaseCallback = callback;
	}

	/**
	 * The callback is released once, after the next layout pass.
	 */
	public void setLayoutCallback(Releasable callback) {
		// Shares its slot with setReleaseCallback, so whichever was set last is the one onLayout
		// releases; requestLayout makes sure a pass comes.
		releaseCallback = callback;
		requestLayout();
	}

	public void setLauncher(LauncherHost launcher) {
		this.launcher = launcher;
	}

	/**
	 * 0 for a workspace folder, 1 for a drawer folder, 2 for a dock folder.
	 */
	public void setFolderType(int type) {
		folderType = type;
	}

	public void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/**
	 * The grid's area on the screen, in window coordinates.
	 */
	public void setScreenRect(int left, int top, int right, int bottom) {
		screenRect.set(left, top, right, bottom);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		// Turning editing off also leaves edit mode and stops the child animations; turning it on
		// does not enter edit mode.
		if (!editable) {
			exitEditMode();
		}
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Leaves edit mode at once; the icons stop their edit animations.
	 */
	public void exitEditMode() {
		editMode = false;
		clearChildAnimations();
	}

	public void finishEditMode() {
		exitEditMode();
		// Unlike refreshEditMode, this does not lay the icons out again; it only drops any pending
		// reorder.
		refreshPending = false;
	}

	/**
	 * Lays the icons out again after a reorder and clears the pending refresh.
	 */
	public void refreshEditMode() {
		refreshPending = false;
		updateChildren();
	}

	/**
	 * The adapter's order changed; the icons follow on the next refreshEditMode.
	 */
	public void onOrderChanged() {
		refreshPending = true;
	}

	public boolean isRefreshPending() {
		return refreshPending;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public void setIconsVisible(boolean visible) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// INVISIBLE rather than GONE keeps each icon's slot, so hiding the icons does not
			// change the layout.
			getChildAt(i).setVisibility(visible ? VISIBLE : INVISIBLE);
		}
	}

	public void setClipEnabled(boolean enabled) {
		setClipChildren(enabled);
	}

	public boolean isScrolling() {
		// A grid without a scroller counts as not scrolling, which lets releaseIfIdle go ahead.
		return getScreenScroller() != null && getScreenScroller().isScrolling();
	}

	public void stopScroll() {
		if (getScreenScroller() != null) {
			getScreenScroller().abortAnimation();
		}
	}

	public void setCurrentPage(int page) {
		getScreenScroller().setCurrentScreen(page);
	}

	public void snapToPage(int page) {
		getScreenScroller().gotoScreen(page, 300, true);
	}

	public boolean isAnimating() {
		// A drop keeps removingView set, so a dropping grid also counts as animating.
		return animatingView != null || removingView != null;
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * An item being dropped is the removing view until its animation ends.
	 */
	public boolean isDropping() {
		return removingView != null;
	}

	public void resetDrag() {
		dragging = false;
		// Clearing removingView ends the drop; releaseIfIdle then lets a waiting close go ahead if
		// the grid is also not scrolling or animating.
		removingView = null;
		releaseIfIdle();
	}

	public void setDragHandler(DragController handler) {
		dragHandler = handler;
	}

	/**
	 * The icon is dragged out through the drag handler, the grid being the drag's source.
	 */
	@Override
	public void startItemDrag(GLView view, int position) {
		// dragging is raised before the superclass call. It is dropped again when drags are not
		// allowed, there is no drag handler, or the handler refuses the drag. After this method,
		// dragging is true only when the handler started the drag.
		dragging = true;
		super.startItemDrag(view, position);
		if (!allowDrag || dragHandler == null || !dragHandler.startDragScaled(view, this, view.getTag(), 0, new float[5], 0.0f)) {
			dragging = false;
		}
	}

	@Override
	public void onDropCompleted(Object target, Object dragInfo, boolean success, DropAnimationInfo animationInfo) {
		resetDrag();
	}

	@Override
	public boolean isDragActive() {
		return dragging;
	}

	@Override
	public void onDragFinish() {
		// A finished drag waits at no edge, so getDragState reports -1 again.
		scrollDirection = -1;
		resetDrag();
	}

	@Override
	public int getDragState() {
		return scrollDirection;
	}

	@Override
	public void startScrollLeft() {
		scrollDirection = 0;
	}

	@Override
	public void startScrollRight() {
		scrollDirection = 1;
	}

	/**
	 * A drag held at the left edge turns the grid back one page.
	 */
	@Override
	public void onLeftEdgeEnter() {
		// On page 0 there is no page before, so a drag held at the left edge just waits.
		if (getCurrentPage() > 0) {
			snapToPage(getCurrentPage() - 1);
		}
	}

	/**
	 * A drag held at the right edge turns the grid on one page.
	 */
	@Override
	public void onRightEdgeEnter() {
		// With 3 pages the last index is 2, so from page 2 a drag at the right edge does nothing.
		if (getCurrentPage() < getPageCount() - 1) {
			snapToPage(getCurrentPage() + 1);
		}
	}

	@Override
	public void setScrollDirection(int direction) {
		// Replaces whatever startScrollLeft or startScrollRight set; -1 clears it.
		scrollDirection = direction;
	}

	/**
	 * No zone of its own: the drag controller then pages at the screen's edge strips.
	 */
	@Override
	public Rect getBounds() {
		return null;
	}

	@Override
	public void onZoneExited() {
		scrollDirection = -1;
	}

	@Override
	public boolean isVertical() {
		return false;
	}

	@Override
	public int getScrollBottom() {
		// Taken from setScreenRect, so it is 0 until that is called.
		return screenRect.bottom;
	}

	public boolean isSorting() {
		return sorting;
	}

	/**
	 * The icons are about to move to their sorted places; appendItems ends the sort.
	 */
	public void prepareSortAnimation() {
		sorting = true;
	}

	/**
	 * The sorted icons have arrived: they are shown and laid out again.
	 */
	public void appendItems(List views) {
		// Each element must be a GLView, because of the cast.
		for (Object view : views) {
			((GLView) view).setVisibility(VISIBLE);
		}
		sorting = false;
		requestLayout();
	}

	public void prepareAdd() {
		adding = true;
	}

	public void restoreAfterAdd() {
		adding = false;
		updateChildren();
	}

	/**
	 * The added items are already in the adapter; their icons fade in.
	 */
	public void addItems(ArrayList added) {
		adding = false;
		updateChildren();
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// Icons are matched by tag against the added items, so only an icon whose tag equals
			// one of them fades in; a null list fades nothing in.
			if (added != null && added.contains(child.getTag())) {
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
				fadeIn.setDuration(300);
				child.startAnimation(fadeIn);
			}
		}
	}

	/**
	 * The removed items are already gone from the adapter; the icons are laid out again.
	 */
	public void removeItems(ArrayList removed) {
		updateChildren();
	}

	/**
	 * The grid shows the given items from the scroll position's page on.
	 */
	public void setItems(ArrayList items, int scrollPosition) {
		// Clearing and then adding in order keeps the given order. With no adapter bound, the
		// items are dropped, but the grid is still refreshed and moved to the page.
		GLArrayAdapter adapter = (GLArrayAdapter) getAdapter();
		if (adapter != null) {
			adapter.clear();
			for (Object item : items) {
				adapter.add(item);
			}
		}
		updateChildren();
		setCurrentPage(scrollPosition);
	}

	/**
	 * Takes the icons off the grid; a closing grid keeps its adapter for the next opening.
	 */
	public void clearItems(boolean closing) {
		// The closing flag stays set until refreshLayout clears it.
		this.closing = closing;
		clearChildAnimations();
		removeAllViews();
	}

	public void relayout() {
		resetLayout();
	}

	public ArrayList getPageChildren(int page) {
		ArrayList children = getScreenChildren(page);
		// Never returns null: a page without children gives an empty list, so callers can iterate
		// over the result at once.
		return children != null ? children : new ArrayList();
	}

	public ArrayList getCurrentChildren() {
		return getPageChildren(getCurrentPage());
	}

	/**
	 * The icons of the current page, the targets of a position animation.
	 */
	public ArrayList getItemPositions() {
		return getCurrentChildren();
	}

	public int getFirstVisibleIndex() {
		return getFirstIndexOfCurrentScreen();
	}

	public GLView getItemView(int index) {
		return getViewAt(index);
	}

	/**
	 * Stops the animation of every current child; exitEditMode and clearItems call it before the
	 * icons change.
	 */
	private void clearChildAnimations() {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).clearAnimation();
		}
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		super.onScreenChanged(newScreen, oldScreen);
		// The grid callback gets only the new page index.
		if (gridCallback != null) {
			gridCallback.onIndexChanged(newScreen);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The field is cleared before release. A callback that sets a new one during release is
		// therefore kept for the next pass rather than wiped, and each callback fires once.
		if (releaseCallback != null) {
			Releasable callback = releaseCallback;
			releaseCallback = null;
			callback.release();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the icons animate the grid takes no touches.
		return touchable ? super.dispatchTouchEvent(event) : true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With scrolling off, the event is still reported as handled, so it is not passed on to a
		// parent.
		return scrollEnabled ? super.onTouchEvent(event) : true;
	}

	@Override
	public void onScrollFinish(int current) {
		super.onScrollFinish(current);
		// The end of a scroll is one of the two points, with resetDrag, where a waiting close may
		// go ahead.
		releaseIfIdle();
	}

	/**
	 * A close that waited for the grid to settle goes ahead once nothing moves any more.
	 */
	private void releaseIfIdle() {
		// All four conditions must hold; e.g. a scroll ending while a drop still holds
		// removingView releases nothing, and the release waits for resetDrag. The releasable stays
		// set, so every later idle point releases it again.
		if (releasable != null && !isScrolling() && !isAnimating() && !dragging) {
			releasable.release();
		}
	}
}
