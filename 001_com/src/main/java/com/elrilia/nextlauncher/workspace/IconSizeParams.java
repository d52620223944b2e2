/*
 * Computes and holds the workspace geometry: page paddings, icon and cell sizes, portrait and
 * landscape page rectangles, grid and hex counts, and icon offsets. The inputs are dimension
 * resources, display metrics and saved screen settings. getInstance builds the shared copy by
 * reading resources, then offsets, then rectangles and grid counts for both page shapes. The
 * public constructor builds a separate copy with loadingFromSettings set only during construction.
 * readDimens has to run first because later steps divide by its sizes; computeRects also writes
 * grid and hex counts back into settings, and refresh reruns rectangles and offsets.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.MathUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefsManager;
import com.elrilia.nextlauncher.pref.font.ScreenSettingInfo;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.DeviceUtils;
import com.elrilia.util.ScreenUtil;

public class IconSizeParams {
	private static IconSizeParams instance;
	/**
	 * Slack of 10dp in pixels, added to a container height before dividing by the icon slot height
	 * when counting rows.
	 */
	private static final int DEFAULT_PADDING = ScreenUtil.dpToPx(10.0F);

	/**
	 * The plain padding fields feed the page rects; the Base copies feed cellRect, and
	 * pageTopPaddingBase is 0, so cellRect starts at the screen top.
	 */
	public int pageLeftPadding;
	public int pageRightPadding;
	public int pageTopPadding;
	public int pageBottomPadding;
	public int pageLeftPaddingBase;
	public int pageRightPaddingBase;
	public int pageTopPaddingBase;
	public int pageBottomPaddingBase;

	/**
	 * Lower bounds for grid counts; computeRects replaces minRow according to device and
	 * orientation.
	 */
	public int minColumn;
	public int minRow;

	/**
	 * Hex grid metrics, set in computeHexLayout from hexCellSize.
	 */
	public int hexInnerMargin;
	public int hexHalfSize;
	public int hexColumnWidth;
	public int hexRowHeight;
	public int hexCellSize;

	/**
	 * Read from settings only with the model flag; savedSortFlag must be 0 before hex counts are
	 * saved as row and column.
	 */
	public int savedSortType;
	public int savedSortFlag;
	
	/**
	 * Grid size in use, floored at 2 at the end of computeRects.
	 */
	public int columnCount;
	public int rowCount;

	public int hexColumns;
	public int hexRows;

	/**
	 * cellWidth and cellHeightTotal divide the page by the grid counts; cellWidthTotal and
	 * iconTotalHeight are the resource sizes of one icon slot.
	 */
	public int cellHeight;
	public int cellWidth;
	public int cellHeightTotal;
	public int cellWidthTotal;

	public int iconTotalHeight;

	public int iconSize;
	public int iconSpacing;
	public int folderIconSize;

	public int fontHeight;
	public int textPadding;
	public int fontSize;

	public int iconOffsetY;
	public int iconOffsetX;
	public int folderOffsetY;

	// 0 = portrait, 1 = landscape
	public int orientation;

	/**
	 * Read from settings in loadPreferences unless loadingFromSettings is set. hasStatusBar drops
	 * the bottom padding from workspaceRect, a false showIndicator drops the indicator height, and
	 * useTextPadding reserves room for the label.
	 */
	public boolean hasStatusBar = false;
	public boolean showIndicator = true;
	public boolean useTextPadding = true;

	/**
	 * Values from getMainScreen and getRowIndex for the current orientation.
	 */
	public int savedRow = -1;
	public int savedColumn = 0;

	/**
	 * leftRect is always the portrait-shaped page and rightRect the landscape-shaped one; cellRect
	 * is portrait-shaped with the Base paddings and hexRect is cellRect inset around the hex grid.
	 * All are updated in place with set, so holders of these references, such as CellRelocator,
	 * see new values.
	 */
	public Rect leftRect = new Rect();
	public Rect rightRect = new Rect();
	public Rect cellRect = new Rect();
	public Rect workspaceRect = new Rect();
	public Rect hexRect = new Rect();

	/**
	 * Grid counts for each page shape, computed once in getInstance; refresh does not update them.
	 */
	public int[] leftSize = new int[2];
	public int[] rightSize = new int[2];

	public boolean hexMode = false;

	private boolean loadingFromSettings;

	private IconSizeParams() {
	}

	/**
	 * Steps run in the order readDimens, computeRects, computeIconOffsets; the flag is cleared
	 * afterwards, so later loadPreferences calls read every setting.
	 */
	public IconSizeParams(Context context, boolean load) {
		loadingFromSettings = load;
		readDimens(context);
		computeRects(context);
		computeIconOffsets(context);
		loadingFromSettings = false;
	}

    /**
     * The flag is cleared before computing, so the shared copy takes its flags, orientation and
     * counts from settings when those are available.
     */
    public static synchronized IconSizeParams getInstance(Context context) {
        if (instance == null) {
            instance = new IconSizeParams();

            instance.setLoadingFromSettings(false);
            instance.readDimens(context);
            instance.computeIconOffsets(context);
            instance.computeRects(context);

            instance.computeGridCount(instance.leftSize, instance.leftRect);
            instance.computeGridCount(instance.rightSize, instance.rightRect);
        }
        return instance;
    }

	/**
	 * Writes main screen 0 and the given rows and columns for one orientation; nothing happens
	 * when no settings are available.
	 */
	private void savePageLayout(Context context, int columns, int rows, boolean landscape) {
		PrefsManager prefs = PrefsManager.getInstance(context);
		if (prefs != null && prefs.getModeConfig() != null) {
			ScreenSettingInfo info = prefs.getModeConfig();
			info.setMainScreen(0, landscape, false);
			info.setScreenRowAndColumn(rows, columns, landscape, false);
		}
	}

	private void savePageSize(Context context, int smallCellSize, boolean apply) {
		PrefsManager prefs = PrefsManager.getInstance(context);
		if (prefs != null && prefs.getModeConfig() != null) {
			prefs.getModeConfig().onScreenSwitched(smallCellSize);
		}
	}

	/**
	 * Centers an icon slot inside its grid cell on non-large screens; large screens leave the item
	 * untouched. Example: left padding 20, cellX 2, cellWidth 150, cellWidthTotal 120 gives left =
	 * 20 + 300 + 15 = 335.
	 */
	public static void layoutItem(ItemInfo item, IconSizeParams iconSizeParams) {
		if (!ScreenUtil.isLargeScreen) {
			item.layoutType = 0;
			item.left = iconSizeParams.pageLeftPadding + item.cellX * iconSizeParams.cellWidth
					+ (iconSizeParams.cellWidth - iconSizeParams.cellWidthTotal) / 2;
			item.top = iconSizeParams.pageTopPadding + item.cellY * iconSizeParams.cellHeightTotal
					+ (iconSizeParams.cellHeightTotal - iconSizeParams.iconTotalHeight) / 2;
		}
	}

	/**
	 * Derives hex metrics from a cell size, then the counts that fit cellRect and an inset that
	 * centers them. Example with cellPx 100: hexHalfSize 70, hexInnerMargin 81, hexRowHeight (140
	 * + 20) / 2 = 80 and hexColumnWidth 138. A cellRect 1000 px wide then gives (1000 - 162) / 138
	 * + 1 = 7 columns and an inset of (1000 - 162 - 828) / 2 = 5.
	 */
	private void computeHexLayout(int[] outSizes, int cellPx) {
		hexInnerMargin = (int) (cellPx * Math.sqrt(2) / 2 / Math.sqrt(3) * 2);
		hexHalfSize = (int) (cellPx * Math.sqrt(2) / 2);
		hexRowHeight = (hexHalfSize * 2 + cellPx / 5) / 2;
		hexColumnWidth = (int) (hexRowHeight * Math.sqrt(3));
		// Counts are fitted only when both saved counts are 0; otherwise the saved ones are kept.
		if (hexColumns == 0 && hexRows == 0) {
			outSizes[0] = (cellRect.width() - hexInnerMargin * 2) / (hexColumnWidth) + 1;
			outSizes[1] = (cellRect.height() - hexHalfSize * 2) / (hexRowHeight) + 1;
		} else {
			outSizes[0] = hexColumns;
			outSizes[1] = hexRows;
			hexMode = false;
		}

		int xInset = (cellRect.width() - hexInnerMargin * 2 - hexColumnWidth * (outSizes[0] - 1)) / 2;
		int yInset = (cellRect.height() - hexHalfSize * 2 - hexRowHeight * (outSizes[1] - 1)) / 2;
		hexRect.set(cellRect.left + xInset, cellRect.top + yInset, cellRect.right - xInset, cellRect.bottom - yInset);
	}

	/**
	 * Fits as many slots as the container allows, floors the result at the minimum, then takes the
	 * rounded midpoint with the minimum. Example: width plus side paddings 1240 and cellWidthTotal
	 * 200 give 6; with minColumn 4 the result is 5.
	 */
	private void computeGridCount(int[] outSizes, Rect containerRect) {
		int w = Math.max(minColumn, ((containerRect.width() + pageLeftPadding + pageRightPadding) / cellWidthTotal));
		int h = Math.max(minRow, ((containerRect.height() + DEFAULT_PADDING) / iconTotalHeight));
		outSizes[0] = MathUtil.round((w + minColumn) / 2.0f);
		outSizes[1] = MathUtil.round((h + minRow) / 2.0f);
	}

	private void saveRowColumn(Context context, int row, int column, boolean landscape) {
		PrefsManager prefs = PrefsManager.getInstance(context);
		if (prefs != null && prefs.getModeConfig() != null) {
			prefs.getModeConfig().onScreenScrolled(row, column);
		}
	}

	/**
	 * Places the item on whole cells without centering, with its size taken from its span; only on
	 * non-large screens.
	 */
	public static void layoutItemSimple(ItemInfo item, IconSizeParams iconSizeParams) {
		if (!ScreenUtil.isLargeScreen) {
			item.layoutType = 0;
			item.width = item.spanX * iconSizeParams.cellWidth;
			item.height = item.spanY * iconSizeParams.cellHeightTotal;

			item.left = iconSizeParams.pageLeftPadding + item.cellX * iconSizeParams.cellWidth;
			item.top = iconSizeParams.pageTopPadding + item.cellY * iconSizeParams.cellHeightTotal;
		}
	}

	/**
	 * Pad resources are chosen by isLargePad, bottom padding by isLargeScreen; these sizes are
	 * read only here.
	 */
	private void readDimens(Context context) {
		pageLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_left_padding);
		pageLeftPaddingBase = pageLeftPadding;
		pageRightPadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_right_padding);
		pageRightPaddingBase = pageRightPadding;
		pageTopPadding = context.getResources().getDimensionPixelSize(R.dimen.workspace_page_top_padding);
		pageTopPaddingBase = 0;
		
		pageBottomPadding = context.getResources().getDimensionPixelSize(ScreenUtil.isLargeScreen ? R.dimen.workspace_page_bottom_padding_pad : R.dimen.workspace_page_bottom_padding);
		pageBottomPaddingBase = pageBottomPadding;
		
		if (ScreenUtil.isLargePad) {
			cellWidthTotal = context.getResources().getDimensionPixelSize(R.dimen.workspace_icon_total_width_pad);
			iconTotalHeight = context.getResources().getDimensionPixelSize(R.dimen.workspace_icon_total_height_pad);
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size_pad);
			fontSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_size_pad);
			textPadding = context.getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad_pad);
			minColumn = context.getResources().getInteger(R.integer.screen_min_column_pad);
			minRow = context.getResources().getInteger(R.integer.screen_min_row_pad);
		} else {
			cellWidthTotal = context.getResources().getDimensionPixelSize(R.dimen.workspace_icon_total_width);
			iconTotalHeight = context.getResources().getDimensionPixelSize(R.dimen.workspace_icon_total_height);
			iconSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_size);
			fontSize = context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_size);
			textPadding = context.getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
			minColumn = context.getResources().getInteger(R.integer.screen_min_column);
			minRow = context.getResources().getInteger(R.integer.screen_min_row);
		}
		iconSpacing = iconSize / 5;

		fontHeight = context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_height);
		folderIconSize = context.getResources().getDimensionPixelSize(R.dimen.folder_icon);
	}

	/**
	 * loadPreferences runs first because the orientation and bar flags it sets decide every rect
	 * below.
	 */
	private void computeRects(Context context) {
		loadPreferences(context);	
		

		if (workspaceRect == null) {
			workspaceRect = new Rect();
		}

		if (cellRect == null) {
			cellRect = new Rect();
		}
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;

		// Display metrics may report either way round, so the real size is normalized to the
		// orientation. Example: 1080 by 1920 with orientation 1 gives 1920 wide and 1080 high.
		int realWidth = 0;
		int realHeight = 0;
		if (orientation == 1) {
			realWidth = Math.max(screenWidth, screenHeight);
			realHeight = Math.min(screenWidth, screenHeight);
		} else {
			realWidth = Math.min(screenWidth, screenHeight);
			realHeight = Math.max(screenWidth, screenHeight);
		}

		// The screen indicator under the pages takes the folder indicator's height (12dp) plus its
		// margin (8dp).
		int indicatorHeight = context.getResources().getDimensionPixelSize(R.dimen.folder_indicator_height)
				+ context.getResources().getDimensionPixelSize(R.dimen.folder_indicator_margin);
		if (!showIndicator) {
			indicatorHeight = 0;
		}

		// With hasStatusBar the bottom padding is dropped only from workspaceRect; the page rects
		// below still subtract it.
		int bottomPadding = (hasStatusBar ? 0 : pageBottomPadding);

        //get the navigation bar height. may be 0 if no navi bar.
		int naviBarHeight = 0;
		if (ScreenUtil.hasNavigationBar) {
			naviBarHeight = ScreenUtil.navigationBarHeight;
		}

		// The navigation bar height is taken off the screen height only on boards that pass the
		// DeviceInfo check.
		if (DeviceInfo.isVentanaBoard()) {
			realHeight -= naviBarHeight;
		}

		workspaceRect.set(pageLeftPadding, pageTopPadding, realWidth - pageRightPadding, realHeight - indicatorHeight
				- bottomPadding);

		// In portrait the current page is leftRect and rightRect swaps width and height. With a
		// navigation bar the swapped page gains the bar's height in width and loses it in height,
		// as the bar moves from the bottom to the side.
		if (orientation == 0) {
			if (ScreenUtil.hasNavigationBar) {
				leftRect.set(pageLeftPadding, pageTopPadding, realWidth - pageRightPadding, realHeight - indicatorHeight
						- pageBottomPadding);
				rightRect.set(pageLeftPadding, pageTopPadding, realHeight + naviBarHeight - pageRightPadding, realWidth
						- indicatorHeight - naviBarHeight - pageBottomPadding);
				cellRect.set(pageLeftPaddingBase, pageTopPaddingBase, realWidth - pageRightPaddingBase, realHeight
						- indicatorHeight - pageBottomPaddingBase);
			} else {
				leftRect.set(pageLeftPadding, pageTopPadding, realWidth - pageRightPadding, realHeight - indicatorHeight
						- pageBottomPadding);
				rightRect.set(pageLeftPadding, pageTopPadding, realHeight - pageRightPadding, realWidth - indicatorHeight
						- pageBottomPadding);
				cellRect.set(pageLeftPaddingBase, pageTopPaddingBase, realWidth - pageRightPaddingBase, realHeight - indicatorHeight
						- pageBottomPaddingBase);
			}
		} else {
			// In landscape the roles swap: rightRect is the current page and leftRect the swapped
			// one, while cellRect stays portrait-shaped.
			if (ScreenUtil.hasNavigationBar) {
				rightRect.set(pageLeftPadding, pageTopPadding, realWidth - pageRightPadding, realHeight - indicatorHeight
						- pageBottomPadding);
				leftRect.set(pageLeftPadding, pageTopPadding, realHeight + naviBarHeight - pageRightPadding, realWidth
						- indicatorHeight - naviBarHeight - pageBottomPadding);
				cellRect.set(pageLeftPaddingBase, pageTopPaddingBase, realHeight + naviBarHeight - pageRightPaddingBase,
						realWidth - indicatorHeight - naviBarHeight - pageBottomPaddingBase);
			} else {
				rightRect.set(pageLeftPadding, pageTopPadding, realWidth - pageRightPadding, realHeight - indicatorHeight
						- pageBottomPadding);
				leftRect.set(pageLeftPadding, pageTopPadding, realHeight - pageRightPadding, realWidth - indicatorHeight
						- pageBottomPadding);
				cellRect.set(pageLeftPaddingBase, pageTopPaddingBase, realHeight - pageRightPaddingBase,
						realWidth - indicatorHeight - pageBottomPaddingBase);
			}
		}

		// Phones in landscape get a minimum of 2 rows; tablets and portrait phones use resource
		// values.
		if (!DeviceUtils.isTablet(context) && isLandscape()) {
			minRow = 2;
		} else if (DeviceUtils.isTablet(context)) {
			minRow = context.getResources().getInteger(R.integer.screen_min_row_pad);
		} else {
			minRow = context.getResources().getInteger(R.integer.screen_min_row);
		}

		int[] outSizes = new int[2];
		int[] hexSizes = new int[2];

		// Copies built from settings take their counts from a grid fit of rightRect on large
		// screens, else leftRect; with the model flag they also refit and save the hex grid.
		if (loadingFromSettings) {
			computeGridCount(outSizes, ScreenUtil.isLargeScreen ? rightRect : leftRect);

			columnCount = outSizes[0];
			rowCount = outSizes[1];
		
			if (ModelFlags.getModel()) {
				if (hexCellSize == 0) {
					hexCellSize = iconSize;
				}

				computeHexLayout(hexSizes, hexCellSize);

				hexColumns = hexSizes[0];
				hexRows = hexSizes[1];

				// Hex counts are saved as row and column only while the cell size equals the icon
				// size and savedSortFlag is 0.
				if (hexCellSize == iconSize && savedSortFlag == 0) {
					saveRowColumn(context, hexSizes[1], hexSizes[0], false);
				}

				savePageLayout(context, hexSizes[0], hexSizes[1], false);
				savePageSize(context, hexCellSize, false);
			}
		} else if (ModelFlags.getModel()) {
			computeGridCount(outSizes, ScreenUtil.isLargeScreen ? rightRect : leftRect);

			this.columnCount = outSizes[0];
			this.rowCount = outSizes[1];
			savePageLayout(context, outSizes[0], outSizes[1], true);

			if (hexCellSize == 0) {
				hexCellSize = iconSize;
			}

			hexSizes[0] = hexColumns;
			hexSizes[1] = hexRows;

			computeHexLayout(hexSizes, hexCellSize);

			hexColumns = hexSizes[0];
			hexRows = hexSizes[1];

			if (hexCellSize == iconSize && savedSortFlag == 0) {
				saveRowColumn(context, hexSizes[1], hexSizes[0], false);
			}

			savePageLayout(context, hexSizes[0], hexSizes[1], false);
			savePageSize(context, hexCellSize, false);
		} else {
			// Otherwise rule 0 fits each page shape separately and rule 1 shares one fit. A fit is
			// saved only for an orientation whose row index is 0 and main screen is -1, and the
			// counts are then read back for the current orientation.
			ScreenSettingInfo info = LauncherApplication.getSettingsManager().getModeConfig();
			switch (info.getScreenOrientationRule()) {
				case 0:
					if (info.getRowIndex(true) == 0 && info.getMainScreen(true) == -1) {
						computeGridCount(outSizes, rightRect);
						savePageLayout(context, outSizes[0], outSizes[1], true);
					}
					if (info.getRowIndex(false) == 0 && info.getMainScreen(false) == -1) {
						computeGridCount(outSizes, leftRect);
						savePageLayout(context, outSizes[0], outSizes[1], false);
					}
					break;
				case 1:
					computeGridCount(outSizes, ScreenUtil.isLargeScreen ? rightRect : leftRect);
					if (info.getRowIndex(true) == 0 && info.getMainScreen(true) == -1) {
						savePageLayout(context, outSizes[0], outSizes[1], true);
					}
					if (info.getRowIndex(false) == 0 && info.getMainScreen(false) == -1) {
						savePageLayout(context, outSizes[0], outSizes[1], false);
					}
					break;
				default:
					break;
			}

			this.columnCount = info.getColumnCount(isLandscape());
			this.rowCount = info.getRowCount(isLandscape());
		}

		// The floor of 2 keeps the divisions below from dividing by zero.
		columnCount = Math.max(2, this.columnCount);
		rowCount = Math.max(2, this.rowCount);

		// Example: a workspace 1000 px wide with 4 columns gives cellWidth 250; copies built from
		// settings on small screens divide leftRect instead.
		if (loadingFromSettings && !ScreenUtil.isLargeScreen) {
			cellWidth = leftRect.width() / columnCount;
		} else {
			cellWidth = workspaceRect.width() / columnCount;
		}

		cellHeight = columnCount * rowCount;

		if (loadingFromSettings && !ScreenUtil.isLargeScreen) {
			cellHeightTotal = leftRect.height() / rowCount;
		} else {
			cellHeightTotal = workspaceRect.height() / rowCount;
		}
	}

	/**
	 * With the model flag, hex settings come from the folder, dock and preview getters of the mode
	 * config.
	 */
	private void loadPreferences(Context context) {
		if (ModelFlags.getModel()) {
			ScreenSettingInfo info = PrefsManager.getInstance(context).getModeConfig();
			savedSortType = info.getFolderRowCount(false);
			savedSortFlag = info.getFolderColumnCount(false);
			hexCellSize = info.getDockColumnCount(false);
			hexColumns = info.getPreviewColumnCount(false);
			hexRows = info.getPreviewRowCount(false);
		}

		// With loadingFromSettings only orientation is set, from the screen or 0 when there is
		// none; the bar flags and counts keep their values.
		if (loadingFromSettings) {
			LauncherScreen launcherScreen = LauncherApplication.getLauncherScreen();
			if (launcherScreen != null) {
				orientation = launcherScreen.getOrientation() - 1;
			} else {
				orientation = 0;
			}
		} else {
			PrefsManager prefs = PrefsManager.getInstance(context);
			if (prefs != null && prefs.getModeConfig() != null) {
				ScreenSettingInfo info = prefs.getModeConfig();
				hasStatusBar = info.isDockHidden();
				showIndicator = !info.isStatusBar();
				useTextPadding = info.isShowAppName();

				orientation = info.getScreenOrientation();
				// 2 follows the current screen orientation
				if (orientation == 2) {
					LauncherScreen launcherScreen = LauncherApplication.getLauncherScreen();
					if (launcherScreen != null) {
						orientation = launcherScreen.getOrientation() - 1;
					} else {
						orientation = 0;
					}
				}
				// The orientation selects which saved slot the counts and screens come from.
				boolean landscape = orientation == 1;
				savedRow = info.getMainScreen(landscape);
				savedColumn = info.getRowIndex(landscape);

				columnCount = info.getColumnCount(landscape);
				rowCount = info.getRowCount(landscape);
			}
		}
	}

	/**
	 * top picks rightRect, the landscape-shaped page; the count is floored at minColumn but not
	 * averaged as in computeGridCount.
	 */
	public int getColumnCount(boolean top) {
		Rect rect = top ? rightRect : leftRect;
		return Math.max(minColumn, (rect.width() / cellWidthTotal));
	}

	public boolean isLandscape() {
		return orientation == 1;
	}

	/**
	 * Counts rows the same way, with DEFAULT_PADDING added. Example: height 1590 plus 30 px of
	 * padding over iconTotalHeight 270 gives 6.
	 */
	public int getRowCount(boolean top) {
		Rect rect = top ? rightRect : leftRect;
		return Math.max(minRow, (rect.height() + DEFAULT_PADDING) / iconTotalHeight);
	}

	/**
	 * Reruns geometry on the shared instance; resources are not reread, and leftSize and rightSize
	 * keep their first values.
	 */
	public synchronized void refresh(Context context) {
		instance.computeRects(context);
		instance.computeIconOffsets(context);
	}

    /** Centers the icon and folder icon in their cells, leaving room for the label when it is shown. **/
	public void computeIconOffsets(Context context) {
		// Settings are reloaded so that useTextPadding is current.
		loadPreferences(context);
		
		// Example: slot 300, icon 150, font 40, padding 10 gives (300 - 200) / 2 = 50 above the
		// icon.
		if (useTextPadding) {
			iconOffsetY = (iconTotalHeight - iconSize - fontHeight - textPadding) / 2;
			folderOffsetY = (iconTotalHeight - folderIconSize - fontHeight - textPadding) / 2;
		} else {
			iconOffsetY = (iconTotalHeight - iconSize) / 2;
			folderOffsetY = (iconTotalHeight - folderIconSize) / 2;
		}

		// Centers the icon in the slot width, not in cellWidth.
		iconOffsetX = (cellWidthTotal - iconSize) / 2;
	}

	/**
	 * Affects only computeRects and loadPreferences calls made afterwards.
	 */
	public void setLoadingFromSettings(boolean loadFromSettings) {
		loadingFromSettings = loadFromSettings;
	}
}
