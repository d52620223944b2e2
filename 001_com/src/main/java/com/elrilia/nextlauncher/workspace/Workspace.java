/*
 * Screens are children laid out at the full workspace size, and the ScreenScroller calls back into
 * drawScreen so that only the screens in view are drawn. currentScreen is set by setCurrentScreen,
 * snapToScreen, addScreen and the scroller's callbacks, and every per-screen operation reads it
 * through getCurrentCellLayout. Items live on pages as views tagged with their ItemInfo.
 * findItemView searches all pages by identity of that tag, and the drop, remove and move paths go
 * through it before writing positions to the workspace store. Touch reaches the scroller only in
 * state 0, with scrolling enabled and no registered layer showing.
 */
package com.elrilia.nextlauncher.workspace;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.scroller.ScreenScroller;
import com.go.gl.scroller.effector.subscreeneffector.SubScreenContainer;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextViewWrapper;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.ManagedLayer;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.drag.DropAnimationInfo;
import com.elrilia.nextlauncher.drag.DropTarget;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.iconedit.AppNameStyleManager;
import com.elrilia.nextlauncher.iconedit.IconTextLabel;
import com.elrilia.nextlauncher.multiselect.MultiSelectManager;

import java.util.ArrayList;

/**
 * The classic home screen: one CellLayout per screen, side by side, moved by a ScreenScroller.
 * It takes the items dropped on it, binds items and widgets into its screens and moves the items
 * that the auto layout and the gesture arrange place.
 */
public class Workspace extends GLViewGroup implements SubScreenContainer, DropTarget, DragSource {
	/**
	 * Layers shown over the workspace while they are registered; the workspace does not scroll
	 * while one of them is showing.
	 */
	public static class LayerRegistry {
		/**
		 * Keeps registration order and rejects duplicates by equals. isAnyShowing asks each layer
		 * on every call rather than caching the answer.
		 */
		private final ArrayList layers = new ArrayList();

		public void register(ManagedLayer layer) {
			if (!layers.contains(layer)) {
				layers.add(layer);
			}
		}

		public void unregister(ManagedLayer layer) {
			layers.remove(layer);
		}

		public boolean isAnyShowing() {
			for (int i = 0; i < layers.size(); i++) {
				if (((ManagedLayer) layers.get(i)).isShowing()) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Not final, because setScreenScroller may swap it; every scroll, draw and touch path reads
	 * this field.
	 */
	private ScreenScroller screenScroller;
	private final LayoutMetrics layoutMetrics;
	private final LayerRegistry layerRegistry = new LayerRegistry();
	/**
	 * Reused and returned directly by getContentRect, so a rect a caller still holds changes on
	 * the next call; workspaceRect works the same way.
	 */
	private final Rect contentRect = new Rect();
	private final Rect workspaceRect = new Rect();
	private final int[] tmpLocation = new int[2];
	private IconTextLabel iconTextLabel;
	/**
	 * Indexes getChildAt directly, so reserved children count as indices too.
	 */
	private int currentScreen;
	private int defaultScreen;
	/**
	 * At 0, touches can scroll; any other value blocks them in onTouchEvent.
	 */
	private int state;
	/**
	 * Stored for the drag framework and returned unchanged; nothing else here reads it.
	 */
	private int dragPosition;
	private boolean scrollEnabled = true;
	private boolean normalMode = true;
	private boolean screenEffectActive;
	private boolean titleVisible = true;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutMetrics = LayoutMetrics.getInstance(context);
		screenScroller = new ScreenScroller(context, this);
		iconTextLabel = AppNameStyleManager.createNormalStyle();
	}

	// ---------------------------------------------------------------------------------------------
	// screens

	/**
	 * Screens are the CellLayout children; any other child (a full screen panel) is reserved.
	 */
	public int getScreenCount() {
		// For example, 7 children with one panel give 6 screens.
		return getChildCount() - getReservedScreenCount();
	}

	public int getReservedScreenCount() {
		int reserved = 0;
		// Scans every child on each call, so the count stays correct after any add or remove.
		for (int i = 0; i < getChildCount(); i++) {
			if (!(getChildAt(i) instanceof CellLayout)) {
				reserved++;
			}
		}
		return reserved;
	}

	public int getCurrentScreen() {
		return currentScreen;
	}

	public CellLayout getCurrentCellLayout() {
		// Returns null when the child at that index is not a CellLayout, so callers must handle
		// null.
		GLView page = getChildAt(currentScreen);
		return page instanceof CellLayout ? (CellLayout) page : null;
	}

	public void setCurrentScreen(int screen) {
		// Ignores an out-of-range screen. Unlike snapToScreen, the jump is not animated.
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		currentScreen = screen;
		screenScroller.setCurrentScreen(screen);
		invalidate();
	}

	public void setDefaultScreen(int screen) {
		defaultScreen = screen;
	}

	public int getDefaultScreen() {
		return defaultScreen;
	}

	/**
	 * Inserts an empty screen at index; a full panel screen is locked to its one widget. The
	 * screen shown stays in view.
	 */
	public void addScreen(int index, boolean fullPanel) {
		CellLayout page = new CellLayout(getContext(), null);
		page.setWidgetLocked(fullPanel);
		addView(page, index);
		// The scroller learns the new count before the current screen is shifted.
		screenScroller.setScreenCount(getChildCount());
		// Shifts currentScreen when the insert is at or before it, so the same screen stays in
		// view; for example, with current 2 and an insert at 1, current becomes 3. The first page
		// ever added leaves it at 0.
		if (getChildCount() > 1 && currentScreen >= index) {
			currentScreen++;
			screenScroller.setCurrentScreen(currentScreen);
		}
	}

	public void refreshScreen(int screen) {
		GLView page = getChildAt(screen);
		if (page != null) {
			// requestLayout handles a change of size, and invalidate redraws even when the layout
			// stays the same.
			page.requestLayout();
			page.invalidate();
		}
	}

	public boolean isScrolling() {
		// True until the scroller reports that it has finished.
		return !screenScroller.isFinished();
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return screenScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		// The new scroller is used as given; the screen count and current screen are not copied
		// from the old one.
		screenScroller = scroller;
	}

	// ---------------------------------------------------------------------------------------------
	// state

	/**
	 * 0 is the normal state; the edit layers set 1 while they are over the workspace.
	 */
	public int getState() {
		return state;
	}

	public void setWorkspaceState(int state) {
		this.state = state;
		invalidate();
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
		// Turning scrolling off also aborts a scroll that is still running.
		if (!enabled && !screenScroller.isFinished()) {
			screenScroller.abortAnimation();
		}
	}

	/**
	 * Turns the taps and long presses of the screens on and off.
	 */
	public void setInteractive(boolean interactive) {
		// Only CellLayout children take the flag; reserved children are skipped.
		for (int i = 0; i < getChildCount(); i++) {
			GLView page = getChildAt(i);
			if (page instanceof CellLayout) {
				((CellLayout) page).setInteractive(interactive);
			}
		}
	}

	/**
	 * Normal mode shows the screens as they are; otherwise an effect preview draws them.
	 */
	public void setNormalMode(boolean normal) {
		// dispatchDraw reads this flag on every frame.
		normalMode = normal;
		invalidate();
	}

	public void setScreenEffectActive(boolean active) {
		screenEffectActive = active;
		invalidate();
	}

	public boolean isScreenEffectActive() {
		return screenEffectActive;
	}

	/**
	 * The screens draw from their caches (true) while a screen effect moves them.
	 */
	public void setChildrenCacheEnabled(boolean enabled) {
		// Applies to every child, reserved ones included.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setDrawingCacheEnabled(enabled);
		}
	}

	public LayerRegistry getLayerRegistry() {
		return layerRegistry;
	}

	public MultiSelectManager getMultiSelectManager() {
		return MultiSelectManager.getInstance();
	}

	public IconTextLabel getIconTextLabel() {
		return iconTextLabel;
	}

	public boolean isTitleVisible() {
		return titleVisible;
	}

	/**
	 * The folder icons hidden while their folder was open show again.
	 */
	public void setFolderIconVisible(boolean visible) {
		// Reaches only folders that are direct children of a page.
		for (int i = 0; i < getChildCount(); i++) {
			GLView page = getChildAt(i);
			if (page instanceof CellLayout) {
				CellLayout cellLayout = (CellLayout) page;
				for (int j = 0; j < cellLayout.getChildCount(); j++) {
					GLView child = cellLayout.getChildAt(j);
					if (child instanceof FolderViewContainer) {
						child.setVisibility(visible ? GLView.VISIBLE : GLView.INVISIBLE);
					}
				}
			}
		}
	}

	/**
	 * The area of the current screen the items may take, in the workspace's coordinates.
	 */
	public Rect getContentRect() {
		CellLayout page = getCurrentCellLayout();
		if (page == null) {
			// With no CellLayout in view, the whole workspace counts as the content area.
			contentRect.set(0, 0, getWidth(), getHeight());
		} else {
			// For example, offset (20, 40) and 600 by 800 content give the rect (20, 40, 620,
			// 840).
			contentRect.set(page.getOffsetX(), page.getOffsetY(), page.getOffsetX() + page.getContentWidth(),
					page.getOffsetY() + page.getContentHeight());
		}
		return contentRect;
	}

	/**
	 * The workspace's bounds on the screen.
	 */
	public Rect getWorkspaceRect() {
		// Recomputed on every call from the current on-screen location.
		getLocationOnScreen(tmpLocation);
		workspaceRect.set(tmpLocation[0], tmpLocation[1], tmpLocation[0] + getWidth(), tmpLocation[1] + getHeight());
		return workspaceRect;
	}

	// ---------------------------------------------------------------------------------------------
	// items

	/**
	 * Binds a shortcut or a folder into the screen of item.index at its cell.
	 */
	public void addItem(ItemInfo item, boolean visible, Animation anim, boolean checkWidth) {
		// item.index selects the child directly, so it counts reserved children. If a reserved
		// child is at that index, the item is dropped.
		GLView page = getChildAt(item.index);
		if (!(page instanceof CellLayout)) {
			return;
		}
		// Fills an unset width with the icon cell size; an item that already has a width keeps its
		// size.
		if (checkWidth && item.width <= 0) {
			item.width = layoutMetrics.iconTotalWidth;
			item.height = layoutMetrics.iconTotalHeight;
		}
		GLView view;
		if (item instanceof ShortcutInfo) {
			// Inflated without a parent, then placed by the page's cell LayoutParams below.
			view = GLLayoutInflater.from(getContext()).inflate(R.layout.screen_icon, null);
			((GLModel3DView) view.findViewById(R.id.model)).setShortcutIcon((ShortcutInfo) item);
			GLTextViewWrapper textView = (GLTextViewWrapper) view.findViewById(R.id.app_name);
			textView.setSingleLine();
			textView.setText(item.title);
			// The text colour comes from the label style created in the constructor.
			textView.setTextColor(iconTextLabel.textColor);
			((IconView) view).setTitleVisible(titleVisible);
		} else if (item instanceof UserFolderInfo) {
			FolderViewContainer folder = new FolderViewContainer(getContext(), 3, (UserFolderInfo) item);
			folder.setFolderType(0);
			folder.setTitle((CharSequence) item.title);
			folder.setTitleVisible(titleVisible);
			view = folder;
		} else {
			// Any other item type gets no view, and nothing is added.
			return;
		}
		// The tag is what findItemView and onDrop use to find the view again.
		view.setTag(item);
		view.setVisibility(visible ? GLView.VISIBLE : GLView.INVISIBLE);
		// Makes the page visible in case it was hidden, since it now holds an item.
		page.setVisibility(GLView.VISIBLE);
		((CellLayout) page).addView(view, -1, new CellLayout.LayoutParams(item.cellX, item.cellY, item.spanX, item.spanY));
		if (anim != null) {
			view.startAnimation(anim);
		}
	}

	/**
	 * Puts a widget view into the screen of its item, at child index.
	 */
	public void addInScreen(GLView view, LauncherAppWidgetInfo info, Animation anim, int index) {
		GLView page = getChildAt(info.index);
		if (!(page instanceof CellLayout)) {
			return;
		}
		// Uses the same tag rule as addItem, so widgets are found by their info.
		view.setTag(info);
		((CellLayout) page).addView(view, index, new CellLayout.LayoutParams(info.cellX, info.cellY, info.spanX,
				info.spanY));
		if (anim != null) {
			view.startAnimation(anim);
		}
	}

	/**
	 * Puts view where another view of the screen was, with that view's params.
	 */
	public void addInScreen(GLView view, CellLayout page, int index, CellLayout.LayoutParams lp) {
		page.addView(view, index, lp);
	}

	/**
	 * As addInScreen, for an Android view: it is wrapped for GL and the animation started.
	 */
	public void addInScreenAnimated(View view, CellLayout page, int index, CellLayout.LayoutParams lp,
			Animation animation) {
		// The GL wrapper copies the view's tag, and the view keeps a link back to the wrapper
		// under tag_glwidgetview.
		GLWidgetView glView = new GLWidgetView(getContext(), view);
		glView.setTag(view.getTag());
		view.setTag(R.id.tag_glwidgetview, glView);
		addInScreen(glView, page, index, lp);
		if (animation != null) {
			glView.startAnimation(animation);
		}
	}

	/**
	 * Removes the view whose tag is the item, or the view itself, from its screen.
	 */
	public void removeItem(Object tag) {
		// Removes the view from whichever parent it has when called, so any page works.
		GLView view = findItemView(tag);
		if (view != null) {
			((GLViewGroup) view.getGLParent()).removeView(view);
		}
	}

	private GLView findItemView(Object tag) {
		// A null tag returns no view; otherwise it would match any untagged child.
		if (tag == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			GLView page = getChildAt(i);
			if (page instanceof CellLayout) {
				CellLayout cellLayout = (CellLayout) page;
				// Searches each page from its last child down, so the topmost match wins. The
				// comparison is by identity, not equals.
				for (int j = cellLayout.getChildCount() - 1; j >= 0; j--) {
					GLView child = cellLayout.getChildAt(j);
					if (child == tag || child.getTag() == tag) {
						return child;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Moves the views, each to the position (x, y in pixels) of the same index, on their screens,
	 * stores them and tells the callback of each view.
	 */
	public void moveItems(ArrayList views, ArrayList positions, AnimationCallback callback) {
		// views and positions are paired by index, so positions must be at least as long as views.
		// The callback fires right after each view is placed, with no animation in between.
		for (int i = 0; i < views.size(); i++) {
			GLView view = (GLView) views.get(i);
			placeItem(view, (int[]) positions.get(i));
			if (callback != null) {
				callback.onAnimationFinished(view);
			}
		}
	}

	/**
	 * As moveItems, for the items of the given views: each item gets a new view on the screen.
	 * The given views are only stand-ins shown while laying out; the caller discards them.
	 */
	public void moveItemsToScreen(ArrayList views, int screen, ArrayList positions, AnimationCallback callback) {
		GLView page = getChildAt(screen);
		if (!(page instanceof CellLayout)) {
			return;
		}
		// Keeps only the views that got a page view, together with their positions, so the two
		// lists stay paired.
		ArrayList placed = new ArrayList(views.size());
		ArrayList placedPositions = new ArrayList(views.size());
		for (int i = 0; i < views.size(); i++) {
			Object tag = ((GLView) views.get(i)).getTag();
			if (!(tag instanceof ItemInfo)) {
				continue;
			}
			ItemInfo info = (ItemInfo) tag;
			// The screen is set before addItem, because addItem picks the page from it.
			info.index = screen;
			addItem(info, true, null, true);
			// Looked up again because addItem does not return the view it creates.
			GLView view = findItemView(info);
			if (view != null) {
				placed.add(view);
				placedPositions.add(positions.get(i));
			}
		}
		moveItems(placed, placedPositions, callback);
	}

	private void placeItem(GLView view, int[] position) {
		if (view.getLayoutParams() instanceof CellLayout.LayoutParams) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
			// Sets the pixel position and clears needsCompute; the cell fields in the params stay
			// as they were.
			lp.x = position[0];
			lp.y = position[1];
			lp.needsCompute = false;
		}
		Object tag = view.getTag();
		if (tag instanceof ItemInfo) {
			ItemInfo info = (ItemInfo) tag;
			// The same pixels are stored in the item and written through the workspace store, one
			// update per item.
			info.left = position[0];
			info.top = position[1];
			LauncherApplication.getDataManager().getWorkspaceStore().updateItem(info);
		}
		view.requestLayout();
	}

	// ---------------------------------------------------------------------------------------------
	// drag and drop

	/**
	 * The dock turned back an item dragged from here: it shows again where it was.
	 */
	public void dropFromDock(int x, int y, int xOffset, int yOffset, Object dragInfo, DropTarget dock) {
		// Only shows the view again; the item's stored position does not change.
		GLView view = findItemView(dragInfo);
		if (view != null) {
			view.setVisibility(GLView.VISIBLE);
		}
		CellLayout page = getCurrentCellLayout();
		if (page != null) {
			page.clearHighlights();
			page.endDrag();
		}
	}

	@Override
	public void onDropCompleted(Object target, Object dragInfo, boolean success, DropAnimationInfo animationInfo) {
		// After a successful drop elsewhere, the view here is removed. After a drop here or a
		// failed drop, the hidden view is shown again, and for a drop here onDrop has already
		// moved it.
		if (success && target != this) {
			removeItem(dragInfo);
		} else {
			GLView view = findItemView(dragInfo);
			if (view != null) {
				view.setVisibility(GLView.VISIBLE);
			}
		}
	}

	@Override
	public void onDragEnter(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		CellLayout page = getCurrentCellLayout();
		if (page != null) {
			page.beginDrag();
		}
	}

	@Override
	public void onDragOver(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		CellLayout page = getCurrentCellLayout();
		if (page != null && dragView != null) {
			// Highlights around the centre of the dragged view; for example, x 300, xOffset 50 and
			// width 100 give a centre x of 300.
			page.setHighlight(new int[] { x - xOffset + dragView.getWidth() / 2, y - yOffset + dragView.getHeight() / 2 },
					dragView.getWidth(), dragView.getHeight());
		}
	}

	/**
	 * Hovering at a side edge scrolls one screen that way.
	 */
	@Override
	public void onDragHover(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		if (!scrollEnabled) {
			return;
		}
		// The edge band is a tenth of the width on each side; for example, at width 720 a hover
		// below x 72 scrolls left.
		int edge = getWidth() / 10;
		if (x < edge && currentScreen > 0) {
			snapToScreen(currentScreen - 1);
		} else if (x > getWidth() - edge && currentScreen < getChildCount() - 1) {
			// getChildCount includes reserved children, so a drag can scroll onto them.
			snapToScreen(currentScreen + 1);
		}
	}

	@Override
	public void onDragExit(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		CellLayout page = getCurrentCellLayout();
		if (page != null) {
			page.clearHighlights();
			page.endDrag();
		}
	}

	@Override
	public boolean canAccept(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo) {
		// Accepts any ItemInfo while a CellLayout is in view; whether the target cell is free is
		// not checked here.
		return dragInfo instanceof ItemInfo && getCurrentCellLayout() != null;
	}

	/**
	 * The item goes to the cell under the dragged view's top left on the current screen: a view
	 * from here moves there, an item from elsewhere gets a new view. The item is stored there.
	 */
	@Override
	public boolean onDrop(DragSource source, int x, int y, int xOffset, int yOffset, DragView dragView,
			Object dragInfo, DropAnimationInfo animationInfo) {
		CellLayout page = getCurrentCellLayout();
		// Rejects the drop when the page has no cell size yet, because the cell sizes are divisors
		// below.
		if (!(dragInfo instanceof ItemInfo) || page == null || page.getCellWidth() <= 0 || page.getCellHeight() <= 0) {
			return false;
		}
		ItemInfo item = (ItemInfo) dragInfo;
		int columns = Math.max(1, layoutMetrics.columns);
		int rows = Math.max(1, layoutMetrics.rows);
		// Adding half a cell rounds to the nearest cell, and the span keeps the item inside the
		// grid. For example, x 300, xOffset 40, page offset 20 and cell width 160 give (240 + 80)
		// / 160 = 2; with 4 columns and span 2, cellX stays 2.
		int cellX = Math.max(0, Math.min(columns - Math.max(1, item.spanX),
				(x - xOffset - page.getOffsetX() + page.getCellWidth() / 2) / page.getCellWidth()));
		int cellY = Math.max(0, Math.min(rows - Math.max(1, item.spanY),
				(y - yOffset - page.getOffsetY() + page.getCellHeight() / 2) / page.getCellHeight()));
		page.clearHighlights();
		page.endDrag();
		item.cellX = cellX;
		item.cellY = cellY;
		// currentScreen counts reserved children, as item.index does everywhere else here.
		item.index = currentScreen;
		GLView view = findItemView(item);
		if (view != null) {
			((GLViewGroup) view.getGLParent()).removeView(view);
			// A view from this workspace is moved to the current page at its new cell, even if it
			// came from another page.
			page.addView(view, -1, new CellLayout.LayoutParams(cellX, cellY, item.spanX, item.spanY));
			view.setVisibility(GLView.VISIBLE);
			LauncherApplication.getDataManager().getWorkspaceStore().updateItem(item);
		} else {
			// A new item is first stored at its cell, then given a view.
			LauncherApplication.getDataManager().getWorkspaceStore().addItemToScreen(item, currentScreen, cellX, cellY);
			addItem(item, true, null, true);
		}
		return true;
	}

	@Override
	public int getDragPosition() {
		return dragPosition;
	}

	@Override
	public void setDragPosition(int id) {
		dragPosition = id;
	}

	// ---------------------------------------------------------------------------------------------
	// scrolling

	/**
	 * Scrolls to the screen, animated.
	 */
	public void snapToScreen(int screen) {
		// Ignores an out-of-range screen. currentScreen changes at once, before the scroll has
		// finished.
		if (screen < 0 || screen >= getChildCount()) {
			return;
		}
		currentScreen = screen;
		screenScroller.gotoScreen(screen, -1, true);
		invalidate();
	}

	@Override
	public void onFlingIntercepted() {
	}

	@Override
	public void onScrollStart() {
	}

	@Override
	public void onFlingStart() {
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		// Every scroll step causes a redraw.
		invalidate();
	}

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// Keeps currentScreen in step as the scroller crosses pages, not only when the scroll
		// ends.
		currentScreen = newScreen;
	}

	@Override
	public void onScrollFinish(int screen) {
		currentScreen = screen;
		invalidate();
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen) {
		GLView page = getChildAt(screen);
		if (page != null) {
			drawChild(canvas, page, getDrawingTime());
		}
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		// Restores the alpha afterwards, so later draws are not faded.
		int oldAlpha = canvas.getAlpha();
		canvas.setAlpha(alpha);
		drawScreen(canvas, screen);
		canvas.setAlpha(oldAlpha);
	}

	// ---------------------------------------------------------------------------------------------
	// layout and touch

	/**
	 * Every screen fills the workspace; the scroller places them side by side when drawing.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		// The scroller gets the workspace size on every layout.
		screenScroller.setSize(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			// All children share the same bounds; the translate in dispatchDraw and the scroller
			// spread them apart.
			getChildAt(i).layout(0, 0, width, height);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each screen gets the workspace's own measure specs, so all screens measure to the
			// same size.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns false, leaving the event to others, when scrolling is off, the state is not 0,
		// or a registered layer is showing.
		if (!scrollEnabled || state != 0 || layerRegistry.isAnyShowing()) {
			return false;
		}
		return screenScroller.onTouchEvent(event, event.getAction());
	}

	/**
	 * In normal mode the scroller draws the one or two screens in view; otherwise only the
	 * current screen is drawn, for the effect preview to move.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (!normalMode) {
			drawScreen(canvas, currentScreen);
			return;
		}
		int save = canvas.save();
		// Shifts the canvas by the scroll amount, so the scroller draws each screen at its own
		// offset.
		canvas.translate(-screenScroller.getScroll(), 0);
		screenScroller.onDraw(canvas);
		canvas.restoreToCount(save);
		// Keeps redrawing every frame until the scroller settles, which is what moves the scroll
		// animation forward.
		if (!screenScroller.isFinished()) {
			invalidate();
		}
	}
}
