/*
 * Tracks one icon dragged across an app drawer grid and shifts the other icons to open a gap for
 * it. Callers set the mode, layout, range and source/target indices, seed the drag with startDrag,
 * then feed each move to onDragMove and to updateDragAnimations, handleDragOver or previewDrop.
 * Each of those finds the cell nearest the drag point, picks a target index and snaps positionX/Y
 * to it. The first two also slide every icon between source and target one slot toward the gap and
 * then call moveItemsAnimated. The listener classes count finished animations against moveCount
 * through the package-private fields.
 */
package com.elrilia.nextlauncher.appdrawer.classify;

import android.content.Context;
import android.graphics.Rect;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.animations.TranslateValueAnimation;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.drag.DragView;

import java.text.MessageFormat;
import java.util.List;

public class IconViewManager {
	/**
	 * A value of -1 means no range is set, and updateDragAnimations and handleDragOver do nothing
	 * until setRange supplies both ends.
	 */
	private int dragStartIndex = -1;
	private int dragEndIndex = -1;
	
	/**
	 * sourceIndex is the index the dragged icon starts from. A targetIndex of -1 makes the next
	 * nearest-cell search adopt the closest cell as the target.
	 */
	private int sourceIndex;
	private int targetIndex;
	
	private int columnCount;
	
	/**
	 * These hold the top-left of the slot the drag view is snapped to. The drop methods overwrite
	 * them with the chosen target cell.
	 */
	private int positionX;
	private int positionY;
	
	/**
	 * startDrag fills these with half the drag view's width and height, so getRightEdge and
	 * getBottomEdge return the position plus half the size.
	 */
	private int dragWidth;
	private int dragHeight;
	
	private int iconOffsetX;
	private int iconOffsetY;
	
	/**
	 * This is added, together with the icon offset, to a cell's position to get the point that the
	 * drag distance is measured to.
	 */
	private int[] centerOffset;
	// cellWidth/cellHeight
	private int[] slotSize;
	// how far down the slot should we register the drag
	private int[] touchOffset; 
	/**
	 * This is how far the drag point must pass a cell's centre horizontally before
	 * updateDragAnimations accepts that cell as the new target. setLayout derives it from mode.
	 */
	private float slideThreshold;
	// the most the icon should slide before was should always assume the drag 
	// has moved into a new slot. 
	private float maxSlide;  
	
	/**
	 * Records whether the last step inside bounds was longer than two density units. It keeps that
	 * value while the pointer is outside bounds.
	 */
	private boolean movedFar = false;
	private int lastTouchX;
	private int lastTouchY;
	/**
	 * Only setLayout reads the mode, so setMode must come first for the mode to affect
	 * slideThreshold.
	 */
	private int mode;
	private boolean insideBounds = false;
	private float density;
	private Rect bounds;
	
	private Interpolator interpolator;
	
	/**
	 * The callback supplies item views, accepts or rejects targets, and receives index, reorder
	 * and drag-outside events. It is package-private so the listener classes can call
	 * onReorderFinished.
	 */
	IconDragCallback cb;
	
	// 与Animator有关的属性
	boolean animating = false;
	/**
	 * moveCount is the number of animation ends expected for the current reorder. animatingCount
	 * counts them up, and invisible views are counted in advance. A listener resets both and
	 * clears animating once the count reaches moveCount.
	 */
	int moveCount;
	int animatingCount;
	
	public IconViewManager(Rect bounds, Context context) {
		AppDrawerLog.debug(getClass(), "IconViewManager", "new(...)");
		this.bounds = bounds;
		// The display density turns the two-unit move threshold in onDragMove into pixels.
		this.density = context.getResources().getDisplayMetrics().density;
		interpolator = InterpolatorFactory.getInterpolator(1, 0);
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public void setCallback(IconDragCallback cb) {
		this.cb = cb;
	}
	
	/**
	 * 设置拖拽时的源索引和目标索引的初始值
	 * @param sourceIndex
	 * @param targetIndex
	 */
	public void setSourceAndTargetIndex(int sourceIndex, int targetIndex) {
		AppDrawerLog.info(getClass(), "setDragSourceAndTargetIndex", 
				MessageFormat.format("sourceIndex={0}, targetIndex={1}", sourceIndex, targetIndex));
		this.sourceIndex = sourceIndex;
		this.targetIndex = targetIndex;
	}
	
	/**
	 * 设置重排应用图标的范围
	 * @param dragStartIndex
	 * @param dragEndIndex
	 * @param columnCount
	 */
	public void setRange(int dragStartIndex, int dragEndIndex, int columnCount) {
		this.dragStartIndex = dragStartIndex;
		this.dragEndIndex = dragEndIndex;
		this.columnCount = columnCount;
	}
	
	public void setSourceIndex(int index) {
		this.sourceIndex = index;
	}
	
	public void setTargetIndex(int index) {
		this.targetIndex = index;
	}
	
	// 拖拽View左边界的X坐标
	public int getPositionX() {
		return this.positionX;
	}
	
	// 拖拽View右边界的X坐标
	public int getRightEdge() {
		return this.positionX + this.dragWidth;
	}
	
	public void setPositionX(int x) {
		this.positionX = x;
	}
	
	// 拖拽View上边界的Y坐标
	public int getPositionY() {
		return this.positionY;
	}
	
	public int getBottomEdge() {
		return this.positionY + this.dragHeight;
	}
	
	public void setPositionY(int y) {
		this.positionY = y;
	}
	
	public int getOffsetX() {
		return this.iconOffsetX;
	}
	
	public int getOffsetY() {
		return this.iconOffsetY;
	}
	
	/**
	 * 设置布局信息
	 * @param centerOffset
	 * @param slotSize
	 * @param touchOffset
	 * @param iconOffset
	 */
	public void setLayout(int[] centerOffset, int[] slotSize, int[] touchOffset, int[] iconOffset) {
		// The arrays are kept by reference, so later writes by the caller are seen here. slotSize
		// and iconOffset each need at least two entries.
		this.centerOffset = centerOffset;
		this.slotSize = slotSize;
		this.touchOffset = touchOffset;
		
		// In mode 0 the drag must pass 30% of the cell width: slotSize {100, 120} gives
		// slideThreshold 30 and maxSlide 120. Mode 1 turns this hysteresis off, and any other mode
		// keeps the previous threshold.
		if (mode == 0) {
			this.slideThreshold = this.slotSize[0] * 0.3f;
		} else if (mode == 1) {
			this.slideThreshold = 0.0f;
		}
		this.maxSlide = this.slotSize[1];
		this.iconOffsetX = iconOffset[0];
		this.iconOffsetY = iconOffset[1];
	}
	
	/**
	 * 设置开始拖拽应用图标时的落点信息
	 * @param x 拖拽View相对于oldWorkspace的X坐标
	 * @param y 拖拽View相对于oldWorkspace的Y坐标
	 * @param dragView 拖拽的View
	 * @param oldPosition 原位置的位置信息
	 */
	public void startDrag(int x, int y, DragView dragView, int[] oldPosition) {
		// The last touch point is seeded with the start point, so the first onDragMove measures
		// from where the drag began.
		this.positionX = oldPosition[0];
		this.positionY = oldPosition[1];
		
		this.dragWidth = dragView.getHalfWidth();
		this.dragHeight = dragView.getHalfHeight();
		
		lastTouchX = x;
		lastTouchY = y;
	}
	
	/**
	 * 拖拽移动过程中，对界限的判断
	 * @param x DragView的X坐标
	 * @param y DragView的Y坐标
	 */
	public void onDragMove(int x, int y) {
		// Without a callback, moves are ignored entirely.
		if (cb != null) {
			if (!bounds.contains(x, y)) {
				insideBounds = false;
			} else {
				insideBounds = true;
				// Only drag icon out if we have moved the touch more than two density units
				// since the last move.
				double touchMoveDistance = Math.sqrt((x - lastTouchX) * (x - lastTouchX) 
						+ (y - lastTouchY) * (y - lastTouchY));
				lastTouchX = x;
				lastTouchY = y;
				// With density 2.0 the threshold is 4 px, so a 3 px step clears movedFar and a 5
				// px step sets it.
				if (touchMoveDistance > 2.0f * density) {
					movedFar = true;
				} else {
					movedFar = false;
				}

			}
			// Moves outside bounds update neither lastTouch nor movedFar. onDragOutside therefore
			// fires on every outside move if the last step inside was a long one.
			if (!insideBounds && movedFar) {
				cb.onDragOutside();
			}
		}
	}
	
	/**
	 * 检测应用图标拖动时的重排动画，且需要显示重排的动画
	 * @param x DragView的X坐标
	 * @param y DragView的Y坐标
	 * @param originX oldWorkspace-container的X坐标
	 * @param originY oldWorkspace-container的Y坐标
	 * @param dragView
	 * @param children
	 * @param openIndex
	 */
	public void updateDragAnimations(int x, int y, int originX, int originY, 
			DragView dragView, List<int[]> children, int openIndex) {
		// Needs a range, a drag point inside bounds, a callback, and a last onDragMove that was
		// inside bounds. Otherwise nothing changes.
		if (this.dragStartIndex != -1 && this.dragEndIndex != -1) {
			if (!bounds.contains(x, y)) {
				return;
			}
			
			if (cb == null) {
				return;
			}
			
			if (!insideBounds) {
				return;
			}
			
			// The count is cleared before new animations are counted. This happens even if the
			// drop is rejected below.
			animatingCount = 0;
			
			int startIndex = this.dragStartIndex;
			int endIndex = this.dragEndIndex;
			
			float minCellDist = -1;
			float minCellDx = -1;
			float minCellDy = -1;
			// signed horizontal distance from the drag point to the closest cell
			float closestCellDx = -1;
			int closestIndex = 0;
			
			float pointDistToFolder = 0;  // distance to the cell at openIndex
			int targetPositionX = this.positionX;
			int targetPositionY = this.positionY;

			// Converts the drag point into container coordinates and shifts it by the touch
			// offset, so it is compared with cell centres in the same space.
			float x2 = x - originX - touchOffset[0];
			float y2 = y - originY - touchOffset[1];
			
			int iter = 0;
			// children is read from entry 0 for startIndex onward, so entry iter belongs to grid
			// index startIndex + iter. If startIndex > endIndex, no cell is visited and
			// minCellDist stays -1.
			for (int i = startIndex; i <= endIndex; i++) {
				int[] position = children.get(iter++);
				float cellX = position[0] + iconOffsetX + centerOffset[0];
				float cellY = position[1] + iconOffsetY + centerOffset[1];

				float cellDx = Math.abs(cellX - x2);
				float cellDy = Math.abs(cellY - y2);
				float cellDist = (float) Math.sqrt((cellY - y2) * (cellY - y2) + (cellX - x2) * (cellX - x2));
				// The first cell seeds the minimums. Later cells replace them only when strictly
				// closer, so a tie keeps the earlier cell.
				if (minCellDx < 0 || minCellDy < 0) {
					minCellDx = cellDx;
					minCellDy = cellDy;
					minCellDist = cellDist;
					closestCellDx = cellX - x2;
					
					targetPositionX = position[0] + iconOffsetX;
					targetPositionY = position[1] + iconOffsetY;
					
					closestIndex = i;
				}
				
				// 找到距离最近的格子
				if (cellDist < minCellDist) {
					minCellDx = cellDx;
					minCellDy = cellDy;
					minCellDist = cellDist;
					closestCellDx = cellX - x2;
					
					targetPositionX = position[0] + iconOffsetX;
					targetPositionY = position[1] + iconOffsetY;
					
					closestIndex = i;
				}
				// pointDistToFolder stays 0 when openIndex is -1 or outside the range.
				if (openIndex != -1 && openIndex == i) {
					pointDistToFolder = cellDist;
				}
			}
			
			// A rejected target returns before targetIndex, position, moveCount or any animation
			// changes.
			boolean isInvalidateDrop = !cb.isDropAccepted(slotSize, closestIndex, minCellDist, 
					targetPositionX, targetPositionY, pointDistToFolder);
			if (isInvalidateDrop) {
				return;
			}
			
			if (this.targetIndex == -1) {
				this.targetIndex = closestIndex;
			}
			
			// 获取拖拽View的宽度
			int dragWidth = dragView.getWidth();
			int dragHeight = dragView.getHeight();
			
			// Falls back to endIndex when no cell was visited, or when the nearest cell is farther
			// than the drag view's size. For example, an 80-px-wide drag view whose nearest cell
			// centre is 90 px away horizontally lands at endIndex.
			if (minCellDist == -1f || minCellDx > dragWidth || minCellDy > dragHeight) {
				targetPositionX = children.get(endIndex % columnCount)[0] + iconOffsetX;
				targetPositionY = children.get(endIndex % columnCount)[1] + iconOffsetY;
				
				closestIndex = endIndex;
			} else {
				// keep the previous target until the drag has slid far enough into the new slot
				if (closestIndex < sourceIndex) {
					// With threshold 30 and a cell left of the source centred at x 200, a point at
					// 180 gives closestCellDx 20, so the old target is kept. A point at 160 gives
					// 40 and is accepted unless the vertical distance exceeds maxSlide.
					if (closestCellDx < slideThreshold) {
						closestIndex = this.targetIndex;
					} else if (minCellDy > maxSlide) {
						closestIndex = this.targetIndex;
					}
				} else if (closestIndex > sourceIndex) {
					// Mirror case for cells after the source: the point must be at least
					// slideThreshold past the centre, so closestCellDx must be at most -30 when
					// the threshold is 30.
					if (closestCellDx > -slideThreshold) {
						closestIndex = this.targetIndex;
					} else if (minCellDy > maxSlide) {
						closestIndex = this.targetIndex;
					}
				}
			}
			
			this.targetIndex = closestIndex;
			
			// the views that need to move to a new position
			int originView = sourceIndex;
			int targetView = this.targetIndex;
			
			// With source 2 and target 5, moveCount is 3. With a source outside the range, for
			// example startIndex 10, source 4 and target 13, originView becomes 10 and moveCount
			// is 13 - 9 = 4: one scaled view plus three sliding ones.
			int moveRange = targetView - originView;
			if (sourceIndex > endIndex) {
				originView = endIndex;
				moveRange = targetView - (endIndex + 1);
			} else if (sourceIndex < startIndex) {
				originView = startIndex;
				moveRange = targetView - (startIndex - 1);
			}
			moveCount = Math.abs(moveRange);
			
			// Runs before any animation starts, even when the target equals the source and nothing
			// moves.
			cb.notifyIndexChanged(sourceIndex, targetIndex);
			
			if (targetIndex > sourceIndex) {
				// finalOffset starts at originView's slot. Each pass sends view i + 1 into the
				// slot of i, and slot positions come from children at the index modulo
				// columnCount.
				final int[] forwardPosition = children.get(originView % columnCount);
				final GLView firstView = cb.getItemView(originView);
				int finalOffsetX = forwardPosition[0];
				int finalOffsetY = forwardPosition[1];
				
				// This branch runs only when the source lies before startIndex. In that case the
				// view at startIndex shrinks to its centre over 200 ms instead of sliding.
				if (originView > sourceIndex) { // forward movement
					if (firstView.getVisibility() == GLView.INVISIBLE) {
						// Invisible views are counted up front, so fewer end callbacks are needed
						// to reach moveCount.
						animatingCount++;
					}
					
					ScaleAnimation firstAnimation = new ScaleAnimation(1, 0, 1, 0, 
							1, 0.5f, 1, 0.5f);
					firstAnimation.setDuration(200);
					firstAnimation.setFillAfter(true);
					firstView.startAnimation(firstAnimation);
					
					firstAnimation.setAnimationListener(new ForwardShiftListener(this));
				}
				
				for (int i = originView; i <= targetView - 1; i++) {
					GLView view = cb.getItemView(i + 1);
					final int[] position = children.get((i + 1) % columnCount);
					final int forwardX = position[0];
					final int forwardY = position[1];
					
					if (view.getVisibility() == GLView.INVISIBLE) {
						animatingCount++;
					}
					
					// A running translate, alone or inside a set, is retargeted with animateTo. A
					// running scale is paired with a new 400 ms translate in a set. A view with no
					// animation gets a fresh translate. Any other running animation is restarted
					// unchanged.
					Animation animation = view.getAnimation();
					Animation anim = animation;
					if (animation != null) {
						if (animation instanceof AnimationSet) {
							for (Animation sub : ((AnimationSet) animation).getAnimations()) {
								if (sub instanceof TranslateValueAnimation) {
									((TranslateValueAnimation) sub).animateTo(finalOffsetX, finalOffsetY);
									break;
								}
							}
						} else if (animation instanceof TranslateValueAnimation) {
							((TranslateValueAnimation) animation).animateTo(finalOffsetX, finalOffsetY);
						} else if (animation instanceof ScaleAnimation) {
							TranslateValueAnimation secondAnimation = new TranslateValueAnimation(
									forwardX, finalOffsetX, forwardY, finalOffsetY, 400);

							secondAnimation.setDuration(400);
							secondAnimation.setInterpolator(interpolator);
							secondAnimation.setFillAfter(true);
							
							AnimationSet set = new AnimationSet(false);
							set.addAnimation(animation);
							set.addAnimation(secondAnimation);
							anim = set;
						}
					} else {
						TranslateValueAnimation secondAnimation = new TranslateValueAnimation(
								forwardX, finalOffsetX, forwardY, finalOffsetY, 400);
						secondAnimation.setDuration(400);
						secondAnimation.setInterpolator(interpolator);
						secondAnimation.setFillAfter(true);
						anim = secondAnimation;
					}
					
					view.startAnimation(anim);
					anim.setAnimationListener(new ForwardSwapListener(this));
					
					// the next view moves into the slot this one leaves
					finalOffsetX = forwardX;
					finalOffsetY = forwardY;
				}
				// moveItemsAnimated is called after every animation has started. The snapped
				// position changes only when the target differs from the source.
				cb.moveItemsAnimated(sourceIndex, targetIndex, true);
				
				this.positionX = targetPositionX;
				this.positionY = targetPositionY;
			} else if (targetIndex < sourceIndex) {
				final int[] forwardPosition = children.get(originView % columnCount);
				final GLView firstView = cb.getItemView(originView);
				int finalOffsetX = forwardPosition[0];
				int finalOffsetY = forwardPosition[1];
				
				// This branch runs only when the source lies after endIndex. The view at endIndex
				// then scales out.
				if (originView < sourceIndex) { // backward movement
					if (firstView.getVisibility() == GLView.INVISIBLE) {
						animatingCount++;
					}
					
					ScaleAnimation firstAnimation = new ScaleAnimation(1, 0, 1, 0, 
							1, 0.5f, 1, 0.5f);
					firstAnimation.setDuration(200);
					firstAnimation.setFillAfter(true);
					firstView.startAnimation(firstAnimation);
					
					firstAnimation.setAnimationListener(new BackwardShiftListener(this));
				}
				
				// Visits views originView - 1 down to targetView and sends each into the slot of
				// the next higher index. For source 5 and target 2, that is views 4, 3 and 2.
				for (int i = originView; i >= targetView + 1; i--) {
					GLView view = cb.getItemView(i - 1);
					final int[] position = children.get((i - 1) % columnCount);
					final int forwardX = position[0];
					final int forwardY = position[1];
					
					if (view.getVisibility() == GLView.INVISIBLE) {
						animatingCount++;
					}
					
					Animation animation = view.getAnimation();
					Animation anim = animation;
					if (animation != null) {
						if (animation instanceof AnimationSet) {
							for (Animation sub : ((AnimationSet) animation).getAnimations()) {
								if (sub instanceof TranslateValueAnimation) {
									((TranslateValueAnimation) sub).animateTo(finalOffsetX, finalOffsetY);
									break;
								}
							}
						} else if (animation instanceof TranslateValueAnimation) {
							((TranslateValueAnimation) animation).animateTo(finalOffsetX, finalOffsetY);
						} else if (animation instanceof ScaleAnimation) {
							TranslateValueAnimation secondAnimation = new TranslateValueAnimation(
									forwardX, finalOffsetX, forwardY, finalOffsetY, 400);

							secondAnimation.setDuration(400);
							secondAnimation.setInterpolator(interpolator);
							secondAnimation.setFillAfter(true);
							
							AnimationSet set = new AnimationSet(false);
							set.addAnimation(animation);
							set.addAnimation(secondAnimation);
							anim = set;
						}
					} else {
						TranslateValueAnimation secondAnimation = new TranslateValueAnimation(
								forwardX, finalOffsetX, forwardY, finalOffsetY, 400);
						secondAnimation.setDuration(400);
						secondAnimation.setInterpolator(interpolator);
						secondAnimation.setFillAfter(true);
						anim = secondAnimation;
					}
					view.startAnimation(anim);
					anim.setAnimationListener(new BackwardSwapListener(this));
					
					// the next view moves into the slot this one leaves
					finalOffsetX = forwardX;
					finalOffsetY = forwardY;
				}
				cb.moveItemsAnimated(sourceIndex, targetIndex, false);
				
				this.positionX = targetPositionX;
				this.positionY = targetPositionY;
			}
		}
	}
	
	/**
	 * Like updateDragAnimations, but it checks neither bounds nor isDropAccepted and has no slide
	 * hysteresis. It uses plain 200 ms translates whose listeners call onReorderFinished, and it
	 * returns true on every path.
	 */
	public boolean handleDragOver(int x, int y, int originX, int originY, 
			DragView dragView, List<int[]> children) {
		if (cb == null) {
			return true;
		}
		if (this.dragStartIndex == -1 || this.dragEndIndex == -1) {
			return true;
		}
		
		int startIndex = this.dragStartIndex;
		int endIndex = this.dragEndIndex;
		
		float minCellDist = -1;
		float minCellDx = -1;
		float minCellDy = -1;
		int closestIndex = 0;
		
		int targetPositionX = this.positionX;
		int targetPositionY = this.positionY;

		float x2 = x - originX - touchOffset[0];
		float y2 = y - originY - touchOffset[1];
		
		int iter = 0;
		for (int i = startIndex; i <= endIndex; i++) {
			int[] position = children.get(iter++);
			float cellX = position[0] + iconOffsetX + centerOffset[0];
			float cellY = position[1] + iconOffsetY + centerOffset[1];

			float cellDx = Math.abs(cellX - x2);
			float cellDy = Math.abs(cellY - y2);
			float cellDist = (float) Math.sqrt((cellX - x2) * (cellX - x2) + (cellY - y2) * (cellY - y2));
			if (minCellDx < 0 || minCellDy < 0) {
				minCellDx = cellDx;
				minCellDy = cellDy;
				minCellDist = cellDist;
			}
			// Because the comparison uses <=, a tie goes to the later cell, unlike
			// updateDragAnimations.
			if (cellDist <= minCellDist) {
				minCellDx = cellDx;
				minCellDy = cellDy;
				minCellDist = cellDist;
				
				targetPositionX = position[0] + iconOffsetX;
				targetPositionY = position[1] + iconOffsetY;
				
				closestIndex = i;
			}
		}
		
		if (this.targetIndex == -1) {
			this.targetIndex = closestIndex;
		}
		
		// 获取拖拽View的宽度
		int dragWidth = dragView.getView().getWidth();
		int dragHeight = dragView.getView().getHeight();
		
		if (minCellDist == -1f || minCellDx > dragWidth || minCellDy > dragHeight) {
			targetPositionX = children.get(endIndex % columnCount)[0] + iconOffsetX;
			targetPositionY = children.get(endIndex % columnCount)[1] + iconOffsetY;
			
			closestIndex = endIndex;
		} else {
			// 当minCellDx和minCellDy都比格子大时，保持原来的目标索引
			if (minCellDx > slotSize[0] && minCellDy > slotSize[1]) {
				closestIndex = this.targetIndex;
				// Snaps the position to the slot of the kept target, read from children at the
				// index modulo columnCount.
				targetPositionX = children.get(closestIndex % columnCount)[0] + iconOffsetX;
				targetPositionY = children.get(closestIndex % columnCount)[1] + iconOffsetY;
			}
		}
		this.targetIndex = closestIndex;
		
		// The snapped position is stored even when the target is unchanged.
		this.positionX = targetPositionX;
		this.positionY = targetPositionY;
		
		// the views that need to move to a new position
		int originView = sourceIndex;
		int targetView = this.targetIndex;
		
		int moveRange = targetView - originView;
		if (sourceIndex > endIndex) {
			originView = endIndex;
			moveRange = targetView - (endIndex + 1);
		} else if (sourceIndex < startIndex) {
			originView = startIndex;
			moveRange = targetView - (startIndex - 1);
		}
		moveCount = Math.abs(moveRange);
		
		if (targetIndex > sourceIndex) {
			final int[] forwardPosition = children.get(originView % columnCount);
			final GLView firstView = cb.getItemView(originView);
			int finalOffsetX = forwardPosition[0];
			int finalOffsetY = forwardPosition[1];
			
			if (originView > sourceIndex) { // forward movement
				ScaleAnimation firstAnimation = new ScaleAnimation(1, 0, 1, 0, 
						1, 0.5f, 1, 0.5f);
				firstAnimation.setDuration(200);
				firstAnimation.setFillAfter(true);
				firstView.startAnimation(firstAnimation);
				
				firstAnimation.setAnimationListener(new ForwardFinishListener(this));
			}
			
			for (int i = originView; i <= targetView - 1; i++) {
				GLView view = cb.getItemView(i + 1);
				final int[] position = children.get((i + 1) % columnCount);
				final int forwardX = position[0];
				final int forwardY = position[1];
				
				// The translate is relative to the view's own place. A view at x 100 moving into a
				// slot at x 0 shifts by -100 px.
				TranslateAnimation secondAnimation = new TranslateAnimation(0,
						finalOffsetX - forwardX, 0, finalOffsetY - forwardY);

				secondAnimation.setDuration(200);
				secondAnimation.setInterpolator(interpolator);
				secondAnimation.setFillAfter(true);
				
				view.startAnimation(secondAnimation);
				secondAnimation.setAnimationListener(new ForwardTranslateFinishListener(this));
				
				// the next view moves into the slot this one leaves
				finalOffsetX = forwardX;
				finalOffsetY = forwardY;
			}
			cb.moveItemsAnimated(sourceIndex, targetIndex, true);
		} else if (targetIndex < sourceIndex) {
			final int[] forwardPosition = children.get(originView % columnCount);
			final GLView firstView = cb.getItemView(originView);
			int finalOffsetX = forwardPosition[0];
			int finalOffsetY = forwardPosition[1];
			
			if (originView < sourceIndex) { // backward movement
				ScaleAnimation firstAnimation = new ScaleAnimation(1, 0, 1, 0, 
						1, 0.5f, 1, 0.5f);
				firstAnimation.setDuration(200);
				firstAnimation.setFillAfter(true);
				firstView.startAnimation(firstAnimation);
				
				firstAnimation.setAnimationListener(new BackwardFinishListener(this));
			}
			
			// Visits views originView - 1 down to targetView, each moving into the slot of the
			// next higher index.
			for (int i = originView - 1; i >= targetView; i--) {
				GLView view = cb.getItemView(i);
				final int[] position = children.get(i % columnCount);
				final int forwardX = position[0];
				final int forwardY = position[1];
				
				TranslateAnimation secondAnimation = new TranslateAnimation(0,
						finalOffsetX - forwardX, 0, finalOffsetY - forwardY);

				secondAnimation.setDuration(200);
				secondAnimation.setInterpolator(interpolator);
				secondAnimation.setFillAfter(true);
				
				view.startAnimation(secondAnimation);
				secondAnimation.setAnimationListener(new BackwardTranslateFinishListener(this));
				
				// the next view moves into the slot this one leaves
				finalOffsetX = forwardX;
				finalOffsetY = forwardY;
			}
			cb.moveItemsAnimated(sourceIndex, targetIndex, false);
		} else {
			// Reached only when the target equals the source. Here notifyIndexChanged is the only
			// callback call.
			cb.notifyIndexChanged(sourceIndex, targetIndex);
		}
		
		return true;
	}
	
	/**
	 * oldWorkspace+deleteButton的模式下跟踪显示图标血拽的应用图标的针对拖拽View的监听
	 * 
	 * <p>Note:当这个模式下，应用图标的移动将不会有动画效果
	 * @param x DragView的X坐标
	 * @param y DragView的Y坐标
	 * @param originX
	 * @param originY
	 * @param dragView
	 * @param children 
	 */
	public void previewDrop(int x, int y, int originX, int originY, DragView dragView, 
			List<int[]> children) {
		// Needs no callback and starts no animation: it only snaps positionX/Y to the nearest
		// cell. A tie goes to the later cell, and an empty range leaves the position unchanged.
		int startIndex = this.dragStartIndex;
		int endIndex = this.dragEndIndex;
		
		float minCellDist = -1;
		int targetPositionX = this.positionX;
		int targetPositionY = this.positionY;

		float x2 = x - originX - touchOffset[0];
		float y2 = y - originY - touchOffset[1];
		
		int iter = 0;
		for (int i = startIndex; i <= endIndex; i++) {
			int[] position = children.get(iter++);
			float cellX = position[0] + iconOffsetX + centerOffset[0];
			float cellY = position[1] + iconOffsetY + centerOffset[1];

			float cellDist = (float) Math.sqrt((cellX - x2) * (cellX - x2) + (cellY - y2) * (cellY - y2));
			if (minCellDist < 0) {
				minCellDist = cellDist;
			}
			if (cellDist <= minCellDist) {
				minCellDist = cellDist;
				targetPositionX = position[0] + iconOffsetX;
				targetPositionY = position[1] + iconOffsetY;
			}
		}
		
		this.positionX = targetPositionX;
		this.positionY = targetPositionY;
	}
	
}
