/*
 * Remaps a workspace item's position and size when it was laid out for the other screen
 * orientation. The singleton caches measurements of the shared IconSizeParams page rectangles:
 * leftRect is the portrait-shaped page and rightRect the landscape-shaped one. adjustForItem is
 * the entry point. Full-page widgets are stretched over the current page, mode 0 folds halves of
 * one page onto halves of the other, and mode 1 scales the item center proportionally. refresh
 * must run after the page geometry changes, because initRects copies widths and heights into plain
 * fields.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.MathUtil;

import android.content.Context;
import android.graphics.Rect;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.framework.ModelFlags;

public class CellRelocator {
	private int minCellWidth;
	private int minCellHeight;

	public int layoutMode;

	/**
	 * halfWidth and rightHeight are half the width and the full height of the landscape page;
	 * totalWidth and halfHeight are the full width and half the height of the portrait page.
	 */
	private int halfWidth;
	private int halfHeight;
	private int rightHeight;
	private int totalWidth;

	
	/**
	 * middleX splits the landscape page into left and right halves and middleY splits the portrait
	 * page into top and bottom halves; both include the rect's left or top offset, so they compare
	 * directly with absolute lp coordinates.
	 */
	private int middleX;
	private int middleY;
	private Rect leftRect;
	private Rect rightRect;
	
	// 0 = portrait, 1 = landscape
	public int orientation;

	/**
	 * Shared geometry source, assigned in getInstance before initRects reads it.
	 */
	public static IconSizeParams layout;
	private static CellRelocator instance;
    /**
     * The constructor runs before layout is assigned, so it only reads settings; initRects has to
     * follow the assignment because it dereferences layout.
     */
    public static synchronized CellRelocator getInstance(Context context) {
        if (instance == null) {
            instance = new CellRelocator();
            layout = IconSizeParams.getInstance(context);
            instance.initRects();
        }
        return instance;
    }

	private CellRelocator() {
		loadOrientation();
		layoutMode = LauncherApplication.getSettingsManager().getModeConfig().getScreenOrientationRule();
	}

	// item type 4 may be resized to fit, other items are only moved
	private void adjustLeftHalf(CellLayout.LayoutParams lp, int type) {
		// Maps into the portrait page: an item whose center lies in the left half of the landscape
		// page goes to the top half, otherwise to the bottom half, scaling halfWidth to totalWidth
		// and rightHeight to halfHeight. Example: rightRect at 0,0 with width 1000 and height 400,
		// leftRect at 0,0 with 600 by 1000; an item at x 100, y 200, width 100 has center 150,
		// under middleX 500, so x becomes 600 * 100 / 500 = 120 and y becomes 500 * 200 / 400 =
		// 250.
		boolean needMove = false;

		if (lp.x + lp.width / 2 <= middleX) {
			needMove = true;
			lp.x = (int) (leftRect.left + totalWidth * ((lp.x - rightRect.left) * 1.0f / halfWidth));
			lp.y = (int) (leftRect.top + halfHeight * ((lp.y - rightRect.top) * 1.0f / rightHeight));
		} else {
			// An item straddling middleX with its center on the right would get a negative offset,
			// so it is pinned to the left edge instead.
			if (lp.x <= middleX) {
				lp.x = leftRect.left;
			} else {
				lp.x = (int) (leftRect.left + totalWidth * ((lp.x - middleX) * 1.0f / halfWidth));
			}
			lp.y = (int) (middleY + halfHeight * ((lp.y - rightRect.top) * 1.0f / rightHeight));
		}

		if (lp.x + lp.width > leftRect.right) {
			if (type == 4) {
				if (lp.width > leftRect.width()) {
					lp.width = leftRect.right - lp.x;
				}else {
					lp.x = leftRect.right - lp.width;
				}
				// 若宽度小于最小值
				if (lp.width < minCellWidth) {
					lp.width = minCellWidth;
					lp.x = leftRect.right - lp.width;
				}
			} else {
				lp.x = leftRect.right - lp.width;
			}
		}

		// Items moved to the top half must end above middleY; the others may reach the page
		// bottom.
		int maxHeight = needMove ? middleY : leftRect.bottom;
		if (lp.y + lp.height > maxHeight) {
			if (type == 4) {
				if (lp.height > leftRect.height() / 2) {
					lp.height = maxHeight - lp.y;
				}else {
					lp.y = maxHeight - lp.height;
				}
				// 若高度小于最小值
				if (lp.height < minCellHeight) {
					lp.height = minCellHeight;
					lp.y = maxHeight - lp.height;
				}
			} else {
				lp.y = maxHeight - lp.height;
			}
		}
	}

	private void initRects() {
		leftRect = layout.leftRect;
		rightRect = layout.rightRect;

		totalWidth = leftRect.right - leftRect.left;
		halfHeight = (leftRect.bottom - leftRect.top) / 2;

		halfWidth = (rightRect.right - rightRect.left) / 2;
		rightHeight = rightRect.bottom - rightRect.top;

		middleY = halfHeight + layout.leftRect.top;
		middleX = halfWidth + rightRect.left;

		// The smallest size a type 4 item may shrink to is one cell width and one full cell
		// height.
		minCellWidth = layout.cellWidth;
		minCellHeight = layout.cellHeightTotal;

	}

	private void adjustRightHalf(CellLayout.LayoutParams lp, int type) {
		boolean needMove = false;
		
		// Maps into the landscape page: items whose center lies in the top half of the portrait
		// page go to the left half, the others to the right half, scaling totalWidth to halfWidth
		// and halfHeight to rightHeight.
		if (lp.y + lp.height / 2 <= middleY) {
			needMove = true;
			
			lp.x = (int) (rightRect.left + halfWidth * ((lp.x - leftRect.left) * 1.0f / totalWidth));

			// An item that crosses middleY keeps its height; it goes to the top if taller than the
			// landscape page, otherwise it is aligned to the page bottom.
			if (lp.y + lp.height > middleY) {// this item will be cut
				if (lp.height > rightRect.height()) {// this item is too tall
					lp.y = rightRect.top;
				} else {
					lp.y = rightRect.bottom - lp.height;
				}
			} else {
				lp.y = (int) (rightRect.top + rightHeight * ((lp.y - leftRect.top) * 1.0f / halfHeight));
			}
		} else {
			lp.x = (int) (middleX + halfWidth * ((lp.x - leftRect.left) * 1.0f / totalWidth));

			if (lp.y <= middleY) {
				lp.y = rightRect.top;
			} else {
				lp.y = (int) (rightRect.top + rightHeight * ((lp.y - middleY) * 1.0f / halfHeight));
			}
		}

		// The width limit is middleX for items moved to the left half, else the page's right edge;
		// only type 4 items may shrink, and never below minCellWidth.
		int maxWidth = needMove ? middleX : rightRect.right;
		if (lp.x + lp.width > maxWidth) {
			if (type == 4) {
				if (lp.width > rightRect.width() / 2) {
					lp.width = maxWidth - lp.x;
				}else {
					lp.x = maxWidth - lp.width;					
				}
				// 若宽度小于最小值
				if (lp.width < minCellWidth) {
					lp.width = minCellWidth;
					lp.x = maxWidth - lp.width;
				}
			} else {
				lp.x = maxWidth - lp.width;
			}
		}

		if (lp.y + lp.height > rightRect.bottom) {
			if (type == 4) {
				if (lp.height > rightRect.height()) {
					lp.height = rightRect.bottom - lp.y;
					// 若高度小于最小值
					if (lp.height < minCellHeight) {
						lp.height = minCellHeight;
						lp.y = rightRect.bottom - lp.height;
					}
				} else {
					lp.y = rightRect.bottom - lp.height;
				}
			} else {
				lp.y = rightRect.bottom - lp.height;
			}
		}
	}

	private void loadOrientation() {
		LauncherScreen launcherScreen = LauncherApplication.getLauncherScreen();
		if (launcherScreen != null) {
			orientation = launcherScreen.getOrientation() - 1;
		} else {
			orientation = LauncherApplication.getSettingsManager().getModeConfig().getScreenOrientation();
			// 2 follows the current screen orientation
			if (orientation == 2) {
				// Android's Configuration orientation is 1 for portrait and 2 for landscape, so
				// subtracting 1 gives this class's 0 or 1.
				orientation = LauncherApplication.getInstance().getApplicationContext().getResources().getConfiguration().orientation - 1;
			}
		}
	}

	/**
	 * Rescales a vertical position so the item's center keeps its share of the height while the
	 * page grows or shrinks by pageBottomPadding. The orientation parameter, not the field, picks
	 * the direction, and any other value returns the workspace top. Example for 0: old height
	 * 1000, new 1100, bodyPos 400, bodySpan 100 gives center 450, scaled to 495, minus 50 = 445;
	 * value 1 undoes it.
	 */
	public int computeCoordinate(int bodyPos, int bodySpan, int orientation) {
		float oldSize = 0;
		float newSize = 0;
		// With the model flag the hex rect height is the old size; otherwise the two sizes are the
		// workspace height with and without pageBottomPadding, in an order set by hasStatusBar.
		if(ModelFlags.getModel()){
			oldSize = layout.hexRect.height();
			newSize = layout.hexRect.height() + layout.pageBottomPadding;
		}else{
			if (layout.hasStatusBar) {
				oldSize = layout.workspaceRect.height() - layout.pageBottomPadding;
				newSize = layout.workspaceRect.height();
			} else {
				oldSize = layout.workspaceRect.height();
				newSize = layout.workspaceRect.height() + layout.pageBottomPadding;
			}
		}
		if (orientation == 0) {
			return MathUtil.round(newSize * ((bodyPos + bodySpan * 0.5f) / oldSize) - bodySpan * 0.5f);
		} else if (orientation == 1) {
			return MathUtil.round((bodyPos + bodySpan * 0.5f) / newSize * oldSize - bodySpan * 0.5f);
		} else {
			return layout.workspaceRect.top;
		}
	}

	/**
	 * Rereads orientation and mode from settings and recopies the rect measurements; call it after
	 * IconSizeParams is recomputed.
	 */
	public void refresh() {
		loadOrientation();
		layoutMode = LauncherApplication.getSettingsManager().getModeConfig().getScreenOrientationRule();
		initRects();
	}

	public void setLayoutMode(int layoutMode) {
		this.layoutMode = layoutMode;
	}

	/**
	 * Runs only when the given orientation differs from the cached one. The item is read against
	 * the rect of the other orientation and its center scaled into the current one. Example: old
	 * width 1000, new width 600, center offset 500 maps to 300; a type 4 width of 200 becomes 120,
	 * so x = new left + 300 - 60.
	 */
	public void convertPosition(CellLayout.LayoutParams lp, int screenOrientation, int type) {
		if (screenOrientation != orientation) {
			// scale the item center from the old page to the new page
			Rect oldRect = orientation == 0 ? rightRect : leftRect;
			Rect newRect = orientation == 0 ? leftRect : rightRect;

			float xRatio = (lp.x - oldRect.left + lp.width / 2) * 1.0f;
			float yRatio = (lp.y - oldRect.top + lp.height / 2) * 1.0f;

			float xNewRatio = xRatio / oldRect.width() * newRect.width();
			float yNewRatio = yRatio / oldRect.height() * newRect.height();

			if (type == 4) {
				lp.width = (int) (lp.width * 1.0f / oldRect.width() * newRect.width());
				lp.height = (int) (lp.height * 1.0f / oldRect.height() * newRect.height());
			}

			lp.x = (int) (newRect.left + xNewRatio - lp.width / 2);
			lp.y = (int) (newRect.top + yNewRatio - lp.height / 2);
		}
	}

	/**
	 * Does nothing when the item's orientation matches the current one.
	 */
	public void adjustForItem(CellLayout.LayoutParams lp, int orientation, ItemInfo item) {
		if (orientation != this.orientation) {
			if (item instanceof LauncherAppWidgetInfo) {
				LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) item;
				// widget type 1 fills the whole page
				if (appWidgetInfo.spanIndex == 1) {
					// A widget with spanIndex 1 takes the whole current page, placed at the left
					// padding and the top, and returns before coordinateMode is set.
					Rect rect = this.orientation == 0 ? leftRect : rightRect;
					lp.x = layout.pageLeftPadding;
					lp.y = 0;
					lp.width = rect.width();
					lp.height = rect.height();
					return;
				}
			}
			// The item records which mode remapped it; modes other than 0 and 1 leave the position
			// unchanged, and so does mode 0 when the cached orientation is neither 0 nor 1.
			lp.coordinateMode = layoutMode;
			switch (layoutMode) {
				case 0:
					if (this.orientation == 0) {
						adjustLeftHalf(lp, item.itemType);
					} else if (this.orientation == 1) {
						adjustRightHalf(lp, item.itemType);
					}
					break;
				case 1:
					convertPosition(lp, orientation, item.itemType);
					break;
				default:
					break;
			}
		}
	}
}
