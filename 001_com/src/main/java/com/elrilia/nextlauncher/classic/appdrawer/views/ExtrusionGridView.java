/*
 * Implements a paged app-drawer grid where a long press on an icon starts a drag that reorders
 * items within the grid, with most drag layout work handed to an IconViewManager. A long click
 * records the source index. Drag callbacks act only when the drag's source is this grid, and they
 * pass the current page's index range and the cached cell corners to the manager. Cell corners are
 * rebuilt in onLayout after a size change, and icon geometry is measured on drag callbacks while
 * locationReady is false. The manager reports back through the IconDragCallback methods, which
 * store the new source and target indexes and forward slot and visibility changes to a
 * GatherViewCallback listener.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.gl.animation.Animation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLSlideGridView;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.animations.LongClickIconAnim;
import com.elrilia.nextlauncher.appdrawer.callback.GatherViewCallback;
import com.elrilia.nextlauncher.appdrawer.classify.IconDragCallback;
import com.elrilia.nextlauncher.appdrawer.classify.IconViewManager;
import com.elrilia.nextlauncher.classic.appdrawer.animation.AnimationFactory;
import com.elrilia.nextlauncher.drag.DragController;
import com.elrilia.nextlauncher.drag.DragListener;
import com.elrilia.nextlauncher.drag.DropListener;
import com.elrilia.nextlauncher.drag.DragLocation;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragTarget;
import com.elrilia.nextlauncher.drag.DragView;

import java.util.ArrayList;
import java.util.List;

public class ExtrusionGridView extends GLSlideGridView implements GLAdapterView.OnItemLongClickListener,
    IconDragCallback, DragListener, DragTarget, DropListener {

  /**
   * Holds one int[]{left, top} per cell of a page, in row-major order, and is handed to the icon
   * manager during drags; onLayout replaces its contents while holding its lock.
   */
  protected List cellPositions;
  /**
   * Source index of the dragged item, set by a long click or through notifyIndexChanged.
   */
  protected int selectedX;
  /**
   * Target index; it is -1 right after a long click, before any move is reported.
   */
  protected int selectedY;
  /**
   * Given to the IconViewManager at inflation; setBounds changes this same object in place.
   */
  private Rect bounds = new Rect();
  private boolean sizeChanged = false;
  protected AnimationFactory animationFactory;
  /**
   * While true, updateItemAnimation starts a fresh animation on an item view; while false it
   * cancels any running one.
   */
  protected boolean animating;
  protected IconViewManager iconLayout;
  protected DragController dragHandler;
  /**
   * Set on drag enter and cleared on drag exit; move events are forwarded only while it is set.
   */
  protected boolean dragging;
  protected GatherViewCallback listener;
  protected LauncherHost host;
  /**
   * While false, updateDragLocations measures icon geometry again; invalidateLocations clears it.
   */
  protected boolean locationReady;

  public ExtrusionGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    cellPositions = new ArrayList();
    animationFactory = new AnimationFactory();
    init(false);
  }

  public ExtrusionGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    cellPositions = new ArrayList();
    animationFactory = new AnimationFactory();
    init(false);
  }

  protected void onFinishInflate() {
    super.onFinishInflate();

    setOnItemLongClickListener(this);
    // The drag and long-click handlers use iconLayout without a null check, so they rely on
    // inflation having finished.
    iconLayout = new IconViewManager(bounds, this.getContext());
    iconLayout.setCallback(this);
  }

  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Marks the cell corners as needing a rebuild on the next layout.
    sizeChanged = true;
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Corners are rebuilt only after a size change and only once at least one page exists.
    if (pageCount >= 1 && sizeChanged) {
      // Cache the top-left corner of every cell on a page, based on the first child's geometry
      List positions = new ArrayList();
      // With no children there is no first cell to measure, so the previous corners stay in place.
      if (getChildCount() != 0) {
        GLView view1 = getCellView(0);
        int lefte = view1.getLeft();
        int topye = view1.getTop();
        int itemWidth = view1.getWidth();
        int currentRow = view1.getHeight();
        for (int row = 0; row < rowCount; row++) {
          for (int col = 0; col < columnCount; col++) {
            // Every cell is assumed to be the first cell's size. Example: first cell at (10, 20),
            // 60 wide and 80 high; row 1, column 2 gives (10 + 60*2, 20 + 80*1) = (130, 100).
            positions.add(new int[]{lefte + itemWidth * col, topye + currentRow * row});
          }
        }
        // The list is built locally first, so code that takes the same lock never sees it half
        // filled.
        synchronized (cellPositions) {
          cellPositions.clear();
          cellPositions.addAll(positions);
        }
      }
    }

  }

  public void onScreenChanged(int newScreen, int oldScreen) {
  }

  public boolean onDrop(DragTarget source, int x, int y,
                         int xOffset, int yOffset, DragView dragView,
                         Object dragInfo, DragLocation dragLocation) {
    // Icon geometry is measured before the manager uses it.
    updateDragLocations();

    // Only drags started by this view reach the icon manager. canAccept also rejects every other
    // source.
    if (source == this) {
      // Example: 5 columns and 4 rows on page 1 with 30 items gives a start of 20, an end of 29
      // and 20 items per page.
      iconLayout.setRange(getCurrentPageStartIndex(), getCurrentPageEndIndex(), getItemsPerPage());
      iconLayout.handleDragOver(x, y, xOffset, yOffset, dragView, cellPositions);
    }

    // The drop counts as handled whatever the source.
    return true;
  }

  public void onDragEnter(DragTarget dragSource, int x, int y,
                             int xOffset, int yOffset, DragView dragView,
                             Object dragInfo) {
    updateDragLocations();
    if (dragSource == this) {
      dragging = true;
      // The drag view's origin coordinates go into the array passed as the last argument.
      int[] lastDragViewSize = new int[]{dragView.getOriginX(), dragView.getOriginY()};
      iconLayout.startDrag(x, y, dragView, lastDragViewSize);
    }
  }

  public void onDragEnd(DragTarget dragSource, int x, int y,
                             int xOffset, int yOffset, DragView dragView,
                             Object dragInfo) {
    if (dragSource == this) {
      iconLayout.setRange(getCurrentPageStartIndex(), getCurrentPageEndIndex(), getItemsPerPage());
      iconLayout.updateDragAnimations(x, y, xOffset, yOffset, dragView, cellPositions, -1);
    }
  }

  public void onDragExit(DragTarget dragSource, int x, int y,
                          int xOffset, int yOffset, DragView dragView,
                          Object dragInfo) {
    if (dragSource == this) {
      dragging = false;
      // Only when the dragged index lies outside the current page does the manager receive the
      // drag view's last layout position.
      if (dragView != null
          && (selectedX > getCurrentPageEndIndex() || selectedX < getCurrentPageStartIndex())) {
        TopGlContainer.LayoutParams lp = dragView.getParams();
        iconLayout.setPositionX(lp.x);
        iconLayout.setPositionY(lp.y);
      }
    }
  }

  public void onDragMove(DragTarget dragSource, int x, int y,
                             int xOffset, int yOffset, DragView dragView,
                             Object dragInfo) {
    // Moves that arrive before onDragEnter or after onDragExit are ignored.
    if (dragging) {
      iconLayout.onDragMove(x, y);
    }
  }

  public void setDragPosition(int position) {
  }

  public int getDragPosition() {
    return 0;
  }

  public boolean canAccept(DragTarget source, int x, int y,
                              int xOffset, int yOffset, DragView dragView,
                              Object dragInfo) {
    // Limits accepted drags to reordering within this grid.
    return source == this;
  }

  public void notifyDropResult(DragTarget target, Object dragInfo,
                            int result) {
  }

  public void onDragStarted(DragSource source, Object dragInfo, int action) {
    // The grid waits for onDragEnter to know a drag of its own has begun.
  }

  public void onDragEnd() {
    if (listener != null) {
      // Tells the listener to show its view again once the drag has ended.
      listener.onVisibilityChanged(true);
    }
  }

  public void setDragHandler(DragController handler) {
    dragHandler = handler;
  }

  public void onDrop(Object dragSource, Object dragInfo, boolean success, DragLocation dragLocation) {
    if (dragSource == this) {
      // Reports the manager's right and bottom edges as the drop location.
      dragLocation.setLocation(iconLayout.getRightEdge(), iconLayout.getBottomEdge());
      dragLocation.setMode(2);
      dragLocation.setId(200);
    }
  }

  public void updateItemAnimation(GLView itemView) {
    if (animating) {
      Animation a = animationFactory.createAnimation();
      itemView.startAnimation(a);
    } else {
      Animation a = itemView.getAnimation();
      if (a != null && !a.hasEnded()) {
        a.cancel();
      }
    }
  }

  public GLView getItemView(int index) {
    return getCellView(index);
  }

  public void onReorderFinished() {
    if (listener != null) {
      listener.onVisibilityChanged(true);
    }
  }

  public void moveItemsAnimated(int from, int to, boolean animate) {
    // Stores from and to as the source and target first, so onSlotChanged receives that same pair.
    notifyIndexChanged(from, to);

    if (listener != null) {
      listener.onSlotChanged(selectedX, selectedY, animate);
    }
  }

  public void notifyIndexChanged(int selX, int selY) {
    selectedX = selX;
    selectedY = selY;
  }

  public boolean isDropAccepted(int[] position, int rowSize, float scale, int margin, int cols, float maxScale) {
    // Every drop position is accepted; the arguments are not checked.
    return true;
  }

  public void onDragOutside() {
  }

  public void setBounds(int left, int top, int right, int bottom) {
    this.bounds.set(left, top, right, bottom);
  }

  public void setListener(GatherViewCallback listener) {
    this.listener = listener;
  }

  public void setHost(LauncherHost host) {
    this.host = host;
  }

  protected boolean startDragShortcut(GLView v, ShortcutInfo item, float[] downXY, int slop) {
    // Without a drag controller no drag starts and false is returned.
    return this.dragHandler != null ? this.dragHandler.startDragScaled(v, this, item,
        0, downXY, slop) : false;
  }

  protected boolean startDragShortcut(GLView v, ShortcutInfo item, float[] downXY, int slop, DragTarget dragSource) {
    return this.dragHandler != null ? this.dragHandler.startDragScaled(v, dragSource, item,
        0, downXY, slop) : false;
  }

  protected boolean startDragItemAt(GLView v, float[] downXY, int slop, int xOffset, int yOffset) {
    // The view's tag must be an ItemInfo, or the cast throws.
    return this.dragHandler != null ? this.dragHandler.startDragAtPosition(v, this, (ItemInfo) v.getTag(),
        0, downXY, slop, xOffset, yOffset) : false;
  }

  protected boolean startDragItem(GLView v, float[] downXY, int slop) {
    boolean ret = this.dragHandler != null ? this.dragHandler.startDragScaled(v, this, (ItemInfo) v.getTag(),
        0, downXY, slop) : false;
    if (ret) {
      // The bounce plays only after the controller has accepted the drag.
      this.dragHandler.startDragAnimation(LongClickIconAnim.createBounce());
    }
    return ret;
  }

  public void startEntryAnimations() {
    // Needs a non-null adapter. Each item gets its own animation, and animating is set afterwards,
    // so later updateItemAnimation calls start animations too.
    int c = adapter.getCount();

    for (int i = 0; i < c; i++) {
      Animation a = animationFactory.createAnimation();
      GLView itemView = getCellView(i);
      if (itemView.getAnimation() != null) {
      }
      itemView.startAnimation(a);
      onItemAnimationStart(itemView);
    }
    animating = true;
  }

  protected void animateItem(GLView itemView) {
    Animation a = animationFactory.createAnimation();
    if (itemView.getAnimation() != null) {
    }
    itemView.startAnimation(a);
  }

  protected void onItemAnimationStart(GLView itemView) {
  }

  protected int getCurrentPageEndIndex() {
    // Last index on the current page, capped at the last item. Example: 5 columns, 4 rows and page
    // 1 give 39, which becomes 29 when there are 30 items; with no items the result is -1.
    int endPos = columnCount * rowCount * (currentPage + 1) - 1;
    int count = 0;
    if (adapter != null) {
      count = adapter.getCount();
    } else {
      // Uses the child count when no adapter is set.
      count = getChildCount();
    }
    if (endPos >= count) {
      endPos = count - 1;
    }
    return endPos;
  }

  protected int getPageEndIndex(int page) {
    // Same cap as the current-page version, applied to any page.
    int endPos = columnCount * rowCount * (page + 1) - 1;
    int count = 0;
    if (adapter != null) {
      count = adapter.getCount();
    } else {
      count = getChildCount();
    }
    if (endPos >= count) {
      endPos = count - 1;
    }
    return endPos;
  }

  public int getCurrentPageStartIndex() {
    int pageitems = columnCount * rowCount;
    int index = currentPage * pageitems;
    int count = adapter != null ? adapter.getCount() : getChildCount();

    // Step back to the last page that still starts within the item count
    while (index > count) {
      // Each step lowers currentPage for good. Example: 20 per page, currentPage 3 and 30 items:
      // 60 goes to 40 on page 2, then to 20 on page 1, which is returned. A start equal to the
      // count ends the loop.
      index = pageitems * --currentPage;
    }
    return index;
  }

  protected int getPageStartIndex(int page) {
    int pageitems = columnCount * rowCount;
    int index = page * pageitems;
    int count = adapter != null ? adapter.getCount() : getChildCount();

    // Steps back one page at a time until the start lies within the item count.
    while (index > count) {
      index -= pageitems;
      currentPage--;
    }
    return index;
  }

  public int getItemsPerPage() {
    return columnCount * rowCount;
  }

  public boolean onItemLongClick(GLAdapterView p, GLView v, int pos, long id) {
    // Records the pressed position as the source and clears the target; the drag itself is started
    // elsewhere. Returning true consumes the long click.
    selectedX = pos;
    selectedY = -1;
    iconLayout.setSourceAndTargetIndex(selectedX, selectedY);
    return true;
  }

  public boolean isAnimating2() {
    return animating;
  }

  protected void updateDragLocations() {
    if (!locationReady) {
      // The first cell must be a GLViewGroup with at least one child, and that first child is
      // measured as the icon.
      GLViewGroup viewGroup = (GLViewGroup) getCellView(0);
      GLView currentItem = viewGroup.getChildAt(0);
      int[] newIconPos = new int[2];
      int[] newIconSize = new int[2];
      int[] newOffset = new int[2];
      int[] location = new int[2];

      // The icon's center within its cell, together with its size below.
      newIconPos[0] = currentItem.getLeft() + (currentItem.getWidth() / 2);
      newIconPos[1] = currentItem.getTop() + (currentItem.getHeight() / 2);
      newIconSize[0] = currentItem.getWidth();
      newIconSize[1] = currentItem.getHeight();
      // Offset from the cell's center to the icon's center. Example: a cell 100 by 120 with a 60
      // by 60 icon at (20, 10) has its icon center at (50, 40), which gives an offset of (0, 20).
      newOffset[0] = (viewGroup.getWidth() / 2) - (currentItem.getLeft() + (currentItem.getWidth() / 2));
      newOffset[1] = viewGroup.getHeight() / 2 - (currentItem.getTop() + currentItem.getHeight() / 2);

      // The grid's window location goes to the manager along with the in-cell measurements.
      getLocationInWindow(location);
      iconLayout.setLayout(newIconPos, newIconSize, newOffset, location);
    }
  }

  public void invalidateLocations() {
    // Makes the next drag callback that calls updateDragLocations measure again.
    locationReady = false;
  }
}
