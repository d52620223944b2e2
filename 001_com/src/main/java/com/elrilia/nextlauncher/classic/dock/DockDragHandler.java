/*
 * Turns drag positions over the dock row into slot moves, gap insertions or delayed hover actions.
 * onDragEnter records whether the drag came from outside and the icon's centre offset. onDragOver
 * then picks a path: handleDropInsert for an item that has no slot yet, handleHoverDrag when the
 * dock is full, and handleDragOver for an item that holds a slot. Slot changes rewrite each view's
 * dock_index tag, its DockItemInfo.index and its DockViewTag.targetLeft, and runPendingAnimations
 * then slides the views. Hovering an icon or folder centre posts delayed messages to
 * DockMessageHandler, and the clear methods cancel them.
 */
package com.elrilia.nextlauncher.classic.dock;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.data.DockItemInfo;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockCell;
import com.elrilia.nextlauncher.classic.dock.views.DockIconLayout;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.drag.DragSource;
import com.elrilia.nextlauncher.drag.DragView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DockDragHandler implements Animation.AnimationListener {

	/**
	 * Maps dock item views to their DockItemInfo; lookups may give null, so every index update
	 * checks the result before writing it.
	 */
	private HashMap viewInfoMap;
	/**
	 * When baseCount equals this, outside drags only hover and never open a gap, and
	 * handleDragOver shifts the centre zone of the first and last cells.
	 */
	private int maxCount = 0;
	DockLinearLayout dockLayout;
	/**
	 * Views whose targetLeft has been set and that wait for runPendingAnimations, which starts
	 * them and then empties the list.
	 */
	private ArrayList animatingViews;
	private Dock dock;

	/**
	 * Slots laid out right now: above baseCount while an outside item holds an opened gap, below
	 * it after a dock item has been dragged out.
	 */
	private int currentCount;
	private boolean ready;
	GLView hoverView;
	public int hoverIndex;
	private boolean draggingFromOutside = false;
	/**
	 * Child count taken by setDockLayout or refreshCounts, used as the reference for the gap
	 * checks.
	 */
	private int baseCount;
	/**
	 * Distance from the drag view's centre to its inner icon's centre, subtracted from the drop
	 * point so hit tests follow the icon.
	 */
	private int offsetX;
	private int offsetY;
	private Rect tempRect = new Rect();

	/**
	 * True while the glow indicator is shown; clearDropIndicator resets the dock's glow only when
	 * it is set.
	 */
	private boolean hasGap = false;

	GLView folderHoverView;

	/**
	 * Set by the message handler once it has opened the folder, so clearFolderHover closes only
	 * folders that were really opened.
	 */
	boolean folderPending = false;

	/**
	 * Set here to 0 (no action), 1 (insert or move), 2 (indicator shown), -1 (off-centre over a
	 * full dock) and 3 by the message handler (folder open).
	 */
	public int dragState = 0;
	/**
	 * Slot the dragged item now occupies, or -1 when it has none.
	 */
	public int insertIndex = -1;

	private Interpolator interpolator = new DampingInterpolator(2, 0.3F);

	/**
	 * Message 0 shows the drop indicator and message 1 opens a folder, both sent 300 ms after the
	 * hover starts.
	 */
	private Handler handler = new DockMessageHandler(this);

	public DockDragHandler(HashMap viewInfoMap) {
		this.viewInfoMap = viewInfoMap;
		animatingViews = new ArrayList();
	}

	/**
	 * Relabels the view at fromIndex as toIndex and points its targetLeft at cell toIndex, but
	 * only queues it; the caller must run runPendingAnimations.
	 */
	private void shiftViewTo(int fromIndex, int toIndex) {
		if (dockLayout instanceof DockLinearLayout) {
			GLView v = dockLayout.getItemView(fromIndex);
			if (v != null) {
				v.setTag(R.integer.dock_index, toIndex);
				DockViewTag tag_1 = (DockViewTag) v
						.getTag(R.integer.dock_view_left);
				DockItemInfo info = (DockItemInfo) viewInfoMap.get(v);
				if (info != null)
					info.index = toIndex;
				tag_1.targetLeft = ((DockCell) dockLayout.getItemRects()
						.get(toIndex)).layoutRect.left;
				animatingViews.add(v);
			}
		}

	}

	/**
	 * Closes the slot at insertIndex after the dragged item left. Slot i takes view i, or view i+1
	 * once i reaches insertIndex, so later views move left by one: newCount 3, insertIndex 1 gives
	 * views 0, 2, 3, and views 2 and 3 become indices 1 and 2. It does nothing unless insertCount
	 * matches the real child count.
	 */
	private void removeAndReflow(final int newCount, int insertCount,
			int insertIndex, boolean isInsert) {
		if (insertCount == 0 || insertCount != dockLayout.getChildCount())
			return;
		dockLayout.setItemCount(newCount);

		GLView tmpView = null;
		if (isInsert)
			tmpView = dockLayout.getItemView(insertIndex);
		ArrayList layoutChildren = dockLayout.getItemRects();
		// Starts from an empty queue so only the views retargeted here animate.
		animatingViews.clear();
		for (int i = 0; i < newCount; i++) {
			int p = i;
			if (p >= insertIndex)
				p += 1;
			GLView v = dockLayout.getItemView(p);
			if (v != null) {
				DockViewTag tag = (DockViewTag) v.getTag(R.integer.dock_view_left);
				tag.targetLeft = ((DockCell) layoutChildren.get(i)).layoutRect.left;
				animatingViews.add(v);
				if (p > insertIndex) {
					v.setTag(R.integer.dock_index, p - 1);
					DockItemInfo info = (DockItemInfo) viewInfoMap.get(v);
					if (info != null)
						info.index = p - 1;
				}
			}
		}
		// The item that left is tagged -1 so no slot claims it, and insertIndex is reset.
		if (tmpView != null) {
			tmpView.setTag(R.integer.dock_index, -1);
			this.insertIndex = -1;
			DockItemInfo info = (DockItemInfo) viewInfoMap.get(tmpView);
			if (info != null)
				info.index = -1;
		}
	}

	/**
	 * Slides the items between the two slots one cell toward fromIndex and labels the dragged view
	 * toIndex; moving 1 to 3 shifts views 2 and 3 to 1 and 2. The indicator is cleared even when
	 * the slots match.
	 */
	private void moveDockItem(int fromIndex, int toIndex, boolean clearExistanceGap) {
		clearDropIndicator();
		GLView tmpView = null;
		if (clearExistanceGap)
			tmpView = dockLayout.getItemView(fromIndex);
		if (fromIndex == toIndex)
			return;
		if (fromIndex > toIndex) {
			for (int i = fromIndex - 1; i >= toIndex; i--) {
				shiftViewTo(i, i + 1);
			}
			runPendingAnimations(animatingViews);
		} else {
			for (int i = fromIndex + 1; i <= toIndex; i++) {
				shiftViewTo(i, i - 1);
			}
			runPendingAnimations(animatingViews);
		}
		if (tmpView != null) {
			tmpView.setTag(R.integer.dock_index, toIndex);
			DockItemInfo info = (DockItemInfo) viewInfoMap.get(tmpView);
			if (info != null)
				info.index = toIndex;
		}
		insertIndex = toIndex;
		return;
	}

	/**
	 * Works out the icon's centre offset inside the drag view, assuming its first child is the
	 * icon. Example: a 100x120 view whose icon is 60x60 at left 20, top 10 gives offsetX 50-50=0
	 * and offsetY 60-40=20. For a rotated IconView both offsets are corrected with the sine of the
	 * angle, using a different formula per quadrant.
	 */
	private void calcIconOffset(DragView dragView) {
		GLViewGroup icon = (GLViewGroup) dragView.getView();
		GLView realIcon = icon.getChildAt(0);
		if (realIcon != null) {
			offsetX = (icon.getWidth() / 2)
					- (realIcon.getLeft() + realIcon.getWidth() / 2);
			offsetY = (icon.getHeight() / 2)
					- (realIcon.getTop() + realIcon.getHeight() / 2);
			if (icon instanceof IconView) {
				float degrees = ((IconView) icon).getRotationDegrees();
				if (degrees != 0) {
					offsetX -= offsetY * Math.sin(Math
							.toRadians(degrees));
					if (degrees <= 90) {
						offsetY -= offsetX * Math.sin(Math
								.toRadians(degrees));
					} else if (degrees <= 180) {
						offsetY -= offsetX * (1 + Math.sin(Math
								.toRadians(180 - degrees)));
					} else if (degrees <= 270) {
						offsetY -= offsetX * (1 + Math.sin(Math
								.toRadians(degrees - 90)));
					} else {
						offsetY -= offsetX * Math.sin(Math
								.toRadians(degrees - 180));
					}
				}
			}
		}
	}

	/**
	 * Each translation runs from currentLeft to targetLeft, both relative to originLeft: origin
	 * 100, current 100, target 180 animate 0 to 80. currentLeft is set to the target at once so
	 * the next move starts where this one ends.
	 */
	private void runPendingAnimations(ArrayList animatingViews) {
		ArrayList views = animatingViews;
		Iterator viewIterator = views.iterator();
		while (viewIterator.hasNext()) {
			GLView view = (GLView) viewIterator.next();
			DockViewTag tag = (DockViewTag) view.getTag(R.integer.dock_view_left);
			int startX = tag.currentLeft - tag.originLeft;
			int endX = tag.targetLeft - tag.originLeft;
			tag.currentLeft = tag.targetLeft;
			TranslateAnimation ta = new TranslateAnimation(startX, endX, 0, 0);
			ta.setInterpolator(new AccelerateDecelerateInterpolator());
			ta.setDuration(400);
			// Keeps the view at its shifted place after the animation, since its layout position
			// is not changed.
			ta.setFillAfter(true);
			// Replaces the interpolator set above, so the damping one is used.
			ta.setInterpolator(interpolator);
			view.startAnimation(ta);

		}
		animatingViews.clear();
	}

	/**
	 * Used while an item without a slot moves over the dock. A drop position of -2 runs the hover
	 * logic; a valid index opens a gap there by growing currentCount and shifting later views
	 * right; otherwise nothing is inserted and dragState becomes 0.
	 */
	private void handleDropInsert(ArrayList children, int childrenCount,
			int childrenLeft, int childrenTop, boolean isInsert, DragView des,
			ItemInfo info) {

		ArrayList views = children;
		// true removes the pending drop indicator message
		boolean needClearGap = false;
		boolean needClearFolderHover = true;
		int dropIndex = findDropPosition(views, childrenCount, childrenLeft,
				childrenTop);
		if (dropIndex == -2) {
			// over the centre of an existing item
			if (!(info instanceof ShortcutInfo)) {
				dragState = 0;
				return;
			}
			if (canAcceptIntent(((ShortcutInfo) info).intent, des)) {
				dragState = 0;
				return;
			}
			// Compared with the field so the 300 ms timer is only restarted when the hovered view
			// changes and keeps running while the pointer stays.
			GLView hoverView = dockLayout.getItemView(hoverIndex);
			if (hoverView instanceof IconView || hoverView instanceof DockIconLayout) {
				if (info.itemType == 6 || info.itemType == 7) {
					dragState = 0;
					return;
				}
				if (canAcceptIntent(((DockItemInfo) viewInfoMap.get(hoverView)).intent2, des)) {
					dragState = 0;
					return;
				}
				if (this.hoverView != hoverView) {
					this.hoverView = hoverView;
					dragState = 0;
					Message msg = handler.obtainMessage(0);
					msg.arg1 = hoverIndex;
					handler.removeMessages(0);
					handler.sendMessageDelayed(msg, 300);
				}
			} else if (hoverView instanceof FolderViewContainer) {
				if (folderHoverView != hoverView) {
					folderHoverView = hoverView;
					dragState = 0;
					Message msg = handler.obtainMessage(1);
					handler.removeMessages(1);
					handler.sendMessageDelayed(msg, 300);
				}
				needClearGap = true;
				needClearFolderHover = false;
			} else {
				needClearGap = true;
			}
		} else {
			this.clearDropIndicator();
			// Items of type 6 or 7 never open a gap.
			if (dropIndex != -1 && info.itemType != 6 && info.itemType != 7) {
				dragState = 1;
				currentCount++;
				dockLayout.setItemCount(currentCount);
				GLView tmpView = null;
				// The view found at index -1, the index removeAndReflow gives an item that left,
				// is the one placed at dropIndex below.
				if (isInsert)
					tmpView = dockLayout.getItemView(-1);
				// Views at or after dropIndex move one cell right and take index i+1, earlier ones
				// retarget their own cell; with three children and dropIndex 1, views 2 and 1 go
				// to cells 3 and 2 and view 0 stays in cell 0. The cell list must hold
				// childrenCount+1 entries after setItemCount.
				for (int i = childrenCount - 1; i >= 0; i--) {
					GLView v = dockLayout.getItemView(i);
					if (v != null) {
						DockViewTag tag = (DockViewTag) v.getTag(R.integer.dock_view_left);
						if (i < dropIndex) {
							tag.targetLeft = ((DockCell) views
									.get(i)).layoutRect.left;
						}
						if (i >= dropIndex) {
							tag.targetLeft = ((DockCell) views
									.get(i + 1)).layoutRect.left;
							v.setTag(R.integer.dock_index, i + 1);
							DockItemInfo info2 = (DockItemInfo) viewInfoMap.get(v);
							if (info2 != null)
								info2.index = i + 1;
						}
						animatingViews.add(v);
					}
				}
				if (tmpView != null) {
					tmpView.setTag(R.integer.dock_index, dropIndex);
					DockItemInfo info2 = (DockItemInfo) viewInfoMap.get(tmpView);
					if (info2 != null)
						info2.index = dropIndex;
				}
				clearFolderHover();
				needClearFolderHover = false;
				runPendingAnimations(animatingViews);
				insertIndex = dropIndex;
				needClearGap = true;
				// The gap now exists, so later moves go through handleDragOver instead of opening
				// another gap.
				draggingFromOutside = false;
				dragState = 1;
			} else {
				dragState = 0;
				needClearGap = true;
			}
		}
		if (needClearGap) {
			handler.removeMessages(0);
		}
		if (needClearFolderHover) {
			clearFolderHover();
		}
	}

	/**
	 * Run from the delayed message; it does nothing if hoverView was cleared meanwhile. The glow
	 * sits at the cell's hit-rect left plus the scaled dock offset and at the cell's layout top
	 * plus the content top, and its start time lets the dock animate it in.
	 */
	void showDropIndicator(ArrayList children, int index, GLView hoverView) {
		if (hasGap)
			clearDropIndicator();
		if (hoverView != null) {
			DockCell child = (DockCell) children.get(index);
			dock.glowing = true;
			dock.glowX = (int) (child.hitRect.left + Dock.dockOffsetX
					* dock.getDockConfig().scale);
			dock.glowY = child.layoutRect.top + dockLayout.getContentTop()
					+ Dock.dockOffsetY;
			dock.glowStartTime = AnimationUtils.currentAnimationTimeMillis();
			dock.invalidate();
			hasGap = true;
			dragState = 2;
		}
	}

	private boolean canAcceptIntent(Intent intent, DragView v) {
		return false;
	}

	/**
	 * Used when the dock is full, so no gap is opened. Only the centre of a cell counts (25% to
	 * 75% of width, 10% to 90% of height); off-centre hits set dragState -1 and the loop goes on.
	 * Returns true only when a new icon or folder hover was scheduled, so staying over the same
	 * target returns false.
	 */
	private boolean handleHoverDrag(ArrayList children, int childCount,
			int childLeft, int childTop, DragView des, ItemInfo info) {
		boolean hasDetectedValidIcon = false;

		ArrayList views = children;
		int size = views.size();
		if (size != 0) {
			boolean needClearGap = true;
			boolean needClearFolderHover = true;
			for (int i = 0; i < size; i++) {
				DockCell child = (DockCell) views.get(i);
				if (!child.hitRect.contains(childLeft, childTop))
					continue;
				if (!(childLeft > child.hitRect.left + 0.25f * child.hitRect.width()
						&& childLeft < child.hitRect.left + 0.75f * child.hitRect.width()
						&& childTop > child.hitRect.top + 0.1f * child.hitRect.height()
						&& childTop < child.hitRect.top + 0.9f * child.hitRect.height())) {
					dragState = -1;
					continue;
				}
				// A non-shortcut item stops the scan with needClearGap still true, so the
				// indicator is cleared.
				if (!(info instanceof ShortcutInfo)) {
					dragState = 0;
					break;
				}
				if (canAcceptIntent(((ShortcutInfo) info).intent, des)) {
					dragState = 0;
					return false;
				}
				GLView hoverView = dockLayout.getItemView(i);
				if (hoverView instanceof IconView || hoverView instanceof DockIconLayout) {
					if (info.itemType == 6 || info.itemType == 7) {
						dragState = 0;
						return false;
					}
					if (canAcceptIntent(((DockItemInfo) viewInfoMap
							.get(hoverView)).intent2, des)) {
						dragState = 0;
						return false;
					}
					if (this.hoverView != hoverView) {
						dragState = 0;
						Message msg = handler.obtainMessage(0);
						msg.arg1 = i;
						this.hoverView = hoverView;
						handler.removeMessages(0);
						handler.sendMessageDelayed(msg, 300);
						hoverIndex = i;
						hasDetectedValidIcon = true;
					}
					needClearGap = false;
					break;
				}
				if (hoverView instanceof FolderViewContainer) {
					if (folderHoverView != hoverView) {
						folderHoverView = hoverView;
						dragState = 0;
						Message msg = handler.obtainMessage(1);
						handler.removeMessages(1);
						handler.sendMessageDelayed(msg, 300);
						hoverIndex = i;
						hasDetectedValidIcon = true;
					}
					needClearFolderHover = false;
					break;
				}
			}

			if (needClearGap) {
				clearDropIndicator();
				handler.removeMessages(0);
			}

			if (needClearFolderHover) {
				clearFolderHover();
			}
		}
		return hasDetectedValidIcon;

	}

	/**
	 * Used for an item that holds slot index; its own cell is skipped. The centre of another cell
	 * runs the hover logic; the outer edge of a cell on the far side, or a point beyond such a
	 * cell, moves the item there. Example: index 1, cell 3 with left 300 and width 100, pointer x
	 * 380 reaches 375, so the item moves to 3.
	 */
	private boolean handleDragOver(ArrayList children, int index,
			int childrenLeft, int childrenTop, DragView v, ItemInfo info, DragSource source) {

		boolean validInsertion = false;
		boolean needClearGap = true;
		boolean needClearFolderHover = true;

		ArrayList views = children;
		int c = views.size();
		if (c == 0)
			return validInsertion;
		for (int i = 0; i < c; i++) {
			if (index == i)
				continue;
			DockCell child = (DockCell) views.get(i);
			if (child.hitRect.contains(childrenLeft, childrenTop)) {
				float leftFraction = 0.25f;
				float rightFraction = 0.75f;
				// On a full dock the first cell's centre zone shifts right and the last cell's
				// left, widening the outer edge zone that moves the item to either end.
				if (c == maxCount) {
					if (i == 0) {
						leftFraction = 0.35f;
						rightFraction = 0.85f;
					} else if (i == c - 1) {
						leftFraction = 0.15f;
						rightFraction = 0.65f;
					}
				}
				if (childrenLeft > child.hitRect.left + leftFraction
						* child.hitRect.width()
						&& childrenLeft < child.hitRect.left + rightFraction
								* child.hitRect.width()
						&& childrenTop > child.hitRect.top + 0.1f
								* child.hitRect.height()
						&& childrenTop < child.hitRect.top + 0.9f
								* child.hitRect.height()) {
					if (info instanceof ShortcutInfo) {
						if (canAcceptIntent(((ShortcutInfo) info).intent, v)) {
							dragState = 0;
							return false;
						}

						GLView hoverView = dockLayout.getItemView(i);
						if (hoverView instanceof IconView || hoverView instanceof DockIconLayout) {
							if (canAcceptIntent(((DockItemInfo) viewInfoMap
									.get(hoverView)).intent2, v)) {
								dragState = 0;
								return false;
							}
							needClearGap = false;
							if (this.hoverView != hoverView) {
								dragState = 0;
								Message msg = handler.obtainMessage(0);
								msg.arg1 = i;
								this.hoverView = hoverView;
								handler.removeMessages(0);
								handler.sendMessageDelayed(msg, 300);
								hoverIndex = i;
								validInsertion = true;
							}
						} else if (hoverView instanceof FolderViewContainer) {
							needClearFolderHover = false;
							if (folderHoverView != hoverView) {
								folderHoverView = hoverView;
								dragState = 0;
								Message msg = handler.obtainMessage(1);
								handler.removeMessages(1);
								handler.sendMessageDelayed(msg, 300);
								hoverIndex = i;
								validInsertion = true;
							}
						}
					} else {
						dragState = 0;
						validInsertion = false;
					}
					continue;
				}
				// near the outer edge of an item on the far side of the dragged one
				if ((index > i && childrenLeft <= child.hitRect.left + leftFraction
						* child.hitRect.width())
						|| (index < i && childrenLeft >= child.hitRect.left + rightFraction
								* child.hitRect.width())) {
					clearFolderHover();
					needClearFolderHover = false;
					dragState = 1;
					moveDockItem(index, i, true);
					validInsertion = true;
					break;
				}
				dragState = 0;
				validInsertion = false;
			} else if ((i < index && childrenLeft < child.hitRect.left)
					|| (i > index && childrenLeft > child.hitRect.right)) {
				clearFolderHover();
				needClearFolderHover = false;
				dragState = 1;
				moveDockItem(index, i, true);
				validInsertion = true;
				break;
			}
		}

		if (needClearGap) {
			clearDropIndicator();
			handler.removeMessages(0);
		}
		if (needClearFolderHover) {
			clearFolderHover();
		}

		// An outside item that opened a gap stays marked for insertion even when it is over no
		// action.
		if (dragState == 0 && currentCount > baseCount && !(source instanceof Dock)) {
			dragState = 1;
			validInsertion = true;
		}
		return validInsertion;
	}

	/**
	 * Returns the index to insert the dragged item at, -2 when it is over the
	 * centre of an item (hoverIndex then holds that item), or -1.
	 */
	public int findDropPosition(ArrayList children, int childrenCount,
			int childrenLeft, int childrenTop) {
		int dropIndex = -1;
		// An empty dock or a zero baseCount always drops into the first slot.
		if (childrenCount == 0 || baseCount == 0)
			return 0;
		hoverIndex = -1;

		// Only x decides this; a pointer left of the first cell inserts at the front.
		if (childrenLeft < ((DockCell) children.get(0)).hitRect.left) {
			dropIndex = 0;
		} else if (((DockCell) children.get(0)).hitRect.contains(childrenLeft,
				childrenTop)) {
			Rect rect = ((DockCell) children.get(0)).hitRect;
			if (childrenLeft > rect.left + 0.25f * rect.width()
					&& childrenLeft < rect.left + 0.75f
							* rect.width()
					&& childrenTop > rect.top + 0.1f * rect.height()
					&& childrenTop < rect.top + 0.9f
							* rect.height()) {
				dropIndex = -2;
				hoverIndex = 0;
			} else {
				// In the left quarter the item goes before this cell, in the right quarter after
				// it; the centre band outside the vertical limits gives -1.
				if (childrenLeft <= rect.left + 0.25f
						* rect.width()) {
					dropIndex = 0;
				} else {
					dropIndex = childrenLeft >= rect.left + 0.75f
							* rect.width() ? 1 : -1;
				}
			}

		} else if (childrenLeft > ((DockCell) children.get(childrenCount - 1)).hitRect.right) {
			dropIndex = childrenCount;
		} else if (((DockCell) children.get(childrenCount - 1)).hitRect.contains(
				childrenLeft, childrenTop)) {
			Rect rect = ((DockCell) children.get(childrenCount - 1)).hitRect;
			if (childrenLeft > rect.left + 0.25f * rect.width()
					&& childrenLeft < rect.left + 0.75f
							* rect.width()
					&& childrenTop > rect.top + 0.1f * rect.height()
					&& childrenTop < rect.top + 0.9f
							* rect.height()) {
				dropIndex = -2;
				hoverIndex = childrenCount - 1;
			} else {

				if (childrenLeft <= rect.left + 0.25f
						* rect.width()) {
					dropIndex = childrenCount - 1;
				} else {
					if (childrenLeft >= rect.left + 0.75f
							* rect.width()) {
						dropIndex = childrenCount;
					}
				}
			}
		} else if (childrenCount >= 2) {

			// Covers the inner cells, skipping the first and stopping before the last, which were
			// handled above. A pointer in the space between cells i and i+1 returns i+1: cells at
			// 0-100 and 110-210 with x 105 give 1.
			for (int i = 0; i < childrenCount - 1; i++) {
				if (i != 0 && ((DockCell) children.get(i)).hitRect.contains(childrenLeft,
						childrenTop)) {
					Rect rect = ((DockCell) children.get(i)).hitRect;
					if (childrenLeft > rect.left + 0.25f * rect.width()
							&& childrenLeft < rect.left + 0.75f
									* rect.width()
							&& childrenTop > rect.top + 0.1f
									* rect.height()
							&& childrenTop < rect.top + 0.9f
									* rect.height()) {
						dropIndex = -2;
						hoverIndex = i;
					} else {
						if (childrenLeft <= rect.left + 0.25f
								* rect.width()) {
							return i;
						} else if (childrenLeft >= rect.left + 0.75f
								* rect.width()) {
							dropIndex = i + 1;
						}
					}
					break;
				} else {
					if (childrenLeft > ((DockCell) children.get(i)).hitRect.right
							&& childrenLeft < ((DockCell) children.get(i + 1)).hitRect.left) {
						return i + 1;
					}
				}
			}
		}
		return dropIndex;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Resets both counts and the layout's item count to the real child count; insertIndex is kept
	 * while the dock still drags so the drop can read it. setDock must have run.
	 */
	public void refreshCounts() {
		if (dockLayout != null) {
			currentCount = baseCount = dockLayout.getChildCount();
			dockLayout.setItemCount(currentCount);
		}
		if (!dock.isDragging())
			insertIndex = -1;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public void setDock(Dock dock) {
		this.dock = dock;
	}

	/**
	 * Counts reset only on a new, non-null layout.
	 */
	public void setDockLayout(DockLinearLayout dockLayout) {
		if (dockLayout != null && this.dockLayout != dockLayout) {
			this.dockLayout = dockLayout;
			currentCount = baseCount = this.dockLayout.getChildCount();
		}
	}

	/**
	 * For a dock item the slot at position is closed, with currentCount+1 as the expected child
	 * count and the item tagged -1; baseCount 4 and currentCount 4 reflow into 3 cells. For an
	 * outside item only a gap it opened is closed, and only when it is no longer flagged as
	 * entering and the dock is not full; otherwise the flag is cleared.
	 */
	public void onDragExit(DragSource source, int position) {
		clearDropIndicator();
		clearFolderHover();

		if (source instanceof Dock) {
			if (currentCount >= baseCount) {
				currentCount--;
				removeAndReflow(currentCount, currentCount + 1, position, true);
				runPendingAnimations(animatingViews);
			}
		} else {
			if (!draggingFromOutside && baseCount != maxCount) {
				if (currentCount > baseCount) {
					currentCount--;
					removeAndReflow(currentCount, currentCount, position,
							false);
					runPendingAnimations(animatingViews);
				}
			} else {
				draggingFromOutside = false;
			}
		}
	}

	/**
	 * Outside drags are flagged so the next onDragOver uses handleDropInsert. Items of type 4 and
	 * non-ItemInfo drags use a zero offset.
	 */
	public void onDragEnter(DragSource source, int position, int left, int top,
			DragView des, Object dragInfo) {
		if (!(source instanceof Dock)) {
			draggingFromOutside = true;
		}
		if (dragInfo != null && dragInfo instanceof ItemInfo
				&& ((ItemInfo) dragInfo).itemType != 4) {
			calcIconOffset(des);
		} else {
			offsetX = offsetY = 0;
		}
	}

	/**
	 * The drop point becomes layout coordinates by subtracting the content top, the drag view's
	 * touch offset and the icon offset. Returns true when no layout is set; shortcuts whose intent
	 * action equals the listed string and folders reporting isRecommandFolder return false.
	 */
	public boolean onDragOver(DragSource source, int position, int dropX, int dropY,
			int xOffset, int yOffset, DragView des, ItemInfo info) {
		if (dockLayout == null)
			return true;
		int dropWithoutOffsetY = dropY - dockLayout.getContentTop();
		int layoutChildLeft = dropX - xOffset - offsetX;
		int layoutChildTop = dropWithoutOffsetY - yOffset - offsetY;
		ArrayList children = dockLayout.getItemRects();
		if (source instanceof Dock) {
			// Below baseCount, onDragExit has taken this dock item out, so it is reinserted
			// through handleDropInsert with isInsert true.
			if (currentCount < baseCount) {
				handleDropInsert(children, children.size(), layoutChildLeft,
						layoutChildTop, true, des, info);
				return false;
			}
			return handleDragOver(children, position,
					layoutChildLeft, layoutChildTop, des, info, source);
		} else {

			if (info instanceof ShortcutInfo) {
				Intent itt = ((ShortcutInfo) info).intent;
				if (itt != null && "com.SMASHHIT".equals(itt.getAction())) {
					return false;
				}

			}
			if (info instanceof UserFolderInfo && ((UserFolderInfo) info).isRecommandFolder()) {
				return false;
			}
			if (baseCount == maxCount) {
				return handleHoverDrag(children,
						position, layoutChildLeft, layoutChildTop, des, info);
			}
			if (draggingFromOutside) {
				// Cells are laid out for the dock without a gap before the drop position is found.
				dockLayout.setItemCount(baseCount);
				handleDropInsert(children,
						baseCount, layoutChildLeft, layoutChildTop,
						false, des, info);
				return false;
			}
			return handleDragOver(children, position,
					layoutChildLeft, layoutChildTop,
					des, info, source);

		}
	}

	/**
	 * A drop that moves an item within the dock: the pending drop indicator is dropped and the
	 * slid items keep the places they slid to. insertIndex stays for the dock to read.
	 */
	public void commitReorder() {
		handler.removeMessages(0);
		clearDropIndicator();
		// Each tag's target is matched to where its view was last animated.
		for (int i = 0, count = dockLayout != null ? dockLayout.getChildCount() : 0; i < count; i++) {
			DockViewTag tag = (DockViewTag) dockLayout.getChildAt(i).getTag(R.integer.dock_view_left);
			if (tag != null) {
				tag.targetLeft = tag.currentLeft;
			}
		}
	}

	/**
	 * Ends the drag's hover state; the counts and insertIndex stay for the dock to read.
	 */
	public void finishDrag() {
		handler.removeMessages(0);
		clearFolderHover();
		hoverView = null;
		draggingFromOutside = false;
		dragState = 0;
	}

	public boolean isReady() {
		return ready;
	}

	/**
	 * hoverView is always forgotten, so a pending message 0 shows nothing; glowState 1 and a new
	 * start time let the dock fade the glow out.
	 */
	public void clearDropIndicator() {
		hoverView = null;
		if (hasGap) {
			dragState = 0;
			dock.glowing = false;
			dock.glowStartTime = AnimationUtils.currentAnimationTimeMillis();
			dock.glowState = 1;
			dock.invalidate();
			hasGap = false;
		}
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public int getBaseCount() {
		return baseCount;
	}

	/**
	 * Forgets the folder hover without closing the folder, unlike clearFolderHover.
	 */
	public void resetFolderHover() {
		folderHoverView = null;
		folderPending = false;
	}

	/**
	 * Cancels a pending folder open and closes the folder only if the handler had opened it.
	 */
	public void clearFolderHover() {
		if (handler != null) {
			handler.removeMessages(1);
		}
		if (folderHoverView != null) {
			if (folderPending) {
				((FolderViewContainer) folderHoverView).hideFolder();
				folderPending = false;
			}
		}
		folderHoverView = null;
	}
}
