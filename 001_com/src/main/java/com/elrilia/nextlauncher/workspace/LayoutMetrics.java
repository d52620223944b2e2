/*
 * Derives the workspace page geometry from resource dimensions, display metrics and desktop
 * preferences: paddings, page and cell-area rectangles, grid counts, hexagon cell spacing, cell
 * sizes and icon offsets. It also writes some derived grid and icon sizes back to those
 * preferences. readDimens must run first, since later steps divide by or subtract the icon sizes
 * and paddings it sets. computeLayoutRects and computeIconOffsets each begin with loadSavedState,
 * so every recompute picks up preference changes. getInstance builds and caches a shared instance
 * with preview off, while the public constructor builds a separate instance with preview on only
 * while it computes.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.DeviceUtils;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.util.DeviceInfo;
import com.elrilia.util.MathUtil;

public class LayoutMetrics {

    /**
     * Added to a cell area's height before dividing by iconTotalHeight, so a last row that falls
     * short by up to 10dp still counts.
     */
    private static final int verticalPadding = ScreenUtil.dpToPx(10);
    
    /**
     * Effective paddings from resources; pageRect and both cell areas are inset by these.
     */
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    public int paddingBottom;
    
    /**
     * Copies of the resource paddings, used only for innerRect. The exception is paddingTopBase,
     * which readDimens fixes at 0 so innerRect starts at the top edge.
     */
    public int paddingLeftBase;
    public int paddingRightBase;
    public int paddingTopBase;
    public int paddingBottomBase;

    /**
     * Lower bounds for grid counts; computeLayoutRects resets minRows by device type and
     * orientation.
     */
    public int minColumns;
    public int minRows;
    
    // The offset of hexagon cell.
    public int hexOffsetX;
    public int hexOffsetY;
    /**
     * Distances between neighbouring hexagon cell centres; computeCellSize sets them from the
     * current icon size.
     */
    public int hexColumnStep;
    public int hexRowStep;
    
    /**
     * Icon size for the hexagon layout, read from preferences; 0 means unset and is replaced by
     * iconSize before use.
     */
    public int customIconSize;
    public int savedLayoutMode;
    /**
     * Holds the hexagon layout flag preference as 1 or 0. The hexagon grid size is saved back only
     * while this is 0 and the icon size is the default.
     */
    public int savedLayoutFlag;
    
    /**
     * Grid counts for the current orientation, clamped to at least 2 each at the end of
     * computeLayoutRects.
     */
    public int columns;
    public int rows;
    
    /**
     * Hexagon grid counts; when both are 0, computeCellSize fits as many cells as innerRect allows
     * instead of reusing them.
     */
    public int savedColumns;
    public int savedRows;
    
    /**
     * cellCount is columns times rows; cellWidth and cellHeight are the area's width and height
     * divided by those counts, with remainders dropped.
     */
    public int cellCount;
    public int cellWidth;
    public int cellHeight;
    
    // the space of the icon, with padding
    public int iconTotalWidth;
    public int iconTotalHeight;
    
    /**
     * Icon metrics from readDimens; iconMargin is a fifth of iconSize.
     */
    public int iconSize;
    public int iconMargin;
    public int folderIconSize;
    public int iconFontHeight;
    public int iconTextPadding;
    public int iconFontSize;
    /**
     * Offsets that centre an icon, and with labels its text block, inside its iconTotalWidth by
     * iconTotalHeight box; computeIconOffsets sets them.
     */
    public int iconTopOffset;
    public int iconLeftOffset;
    public int folderTopOffset;

    /**
     * pageRect is the usable page in the current orientation. innerRect is the portrait-shaped
     * area, with base paddings, that hexagon cells are fitted into. cellAreaRect is innerRect
     * shrunk or grown to centre the hexagon grid.
     */
    public Rect pageRect = new Rect();
    public Rect innerRect = new Rect();
    public Rect cellAreaRect = new Rect();

    /**
     * 0 or 1 after loadSavedState resolves the preference; 1 lays the page out with the longer
     * display side as width, and isLandscapeMode reports it.
     */
    public int screenMode;
    /**
     * Columns and rows for the two cell areas; only getInstance fills these.
     */
    public int[] normalGridCount = new int[2];
    public int[] alternateGridCount = new int[2];

    /**
     * Display preferences copied in by loadSavedState outside preview. Fixed size drops the bottom
     * padding from pageRect, allowAutoGrid reserves the status bar height at the bottom, and
     * isCompactIcons makes icon offsets leave room for a label.
     */
    public boolean hasFixedSize = false;
    public boolean allowAutoGrid = true;
    public boolean isCompactIcons = true;
    /**
     * Saved cell index and offset for the current orientation. The defaults, -1 and 0, are what
     * the non-hexagon layout treats as no saved grid position.
     */
    public int savedCellIndex = -1;
    public int savedCellOffset = 0;

    /**
     * normalCellArea is always the portrait-shaped area and alternateCellArea the landscape-shaped
     * one, whatever the current screenMode.
     */
    public Rect normalCellArea = new Rect();
    public Rect alternateCellArea = new Rect();

    /**
     * Cleared whenever computeCellSize reuses saved hexagon counts.
     */
    public boolean isGridCustomized = false;
    
    /**
     * Switches loadSavedState and computeLayoutRects to preview behaviour; it is true only inside
     * the public constructor or after setPreviewMode(true).
     */
    private boolean isPreview;
    
    /**
     * Used only by getInstance, which runs the set-up steps itself.
     */
    private LayoutMetrics(){
    	
    }
    
    /**
     * Builds a standalone instance with preview behaviour during computation, then turns preview
     * off so later recomputes read preferences. The grid-count arrays stay zero.
     */
    public LayoutMetrics(Context context, boolean isPreview){
        this.isPreview = isPreview;
        readDimens(context);
        computeLayoutRects(context);
        computeIconOffsets(context);
        this.isPreview = false;
    }
    
    private static LayoutMetrics sInstance;
    
    /**
     * Creates the shared instance on the first call and returns it afterwards, ignoring later
     * contexts; synchronized so concurrent first calls build only one. Grid counts come last
     * because they read the cell areas that computeLayoutRects fills.
     */
    public synchronized static LayoutMetrics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LayoutMetrics();
            sInstance.setPreviewMode(false);
            sInstance.readDimens(context);
            sInstance.computeIconOffsets(context);
            sInstance.computeLayoutRects(context);
            // Calculate normal grid and alternate grid
            sInstance.computeGridCount(sInstance.normalGridCount, sInstance.normalCellArea);
            sInstance.computeGridCount(sInstance.alternateGridCount, sInstance.alternateCellArea);
        }
        return sInstance;
    }
    
    /**
     * Loads paddings, icon sizes and minimum counts, choosing tablet resources when
     * ScreenUtil.isLargeScreen is set.
     */
    private void readDimens(Context context){
    	paddingLeft = context.getResources().getDimensionPixelSize(
                R.dimen.workspace_page_left_padding);
        paddingLeftBase = paddingLeft;
    	paddingRight = context.getResources().getDimensionPixelSize(
                R.dimen.workspace_page_right_padding);
        paddingRightBase = paddingRight;
        paddingTop = context.getResources().getDimensionPixelSize(
                R.dimen.workspace_page_top_padding);
        paddingTopBase=0;
        paddingBottom = context.getResources().getDimensionPixelSize(
                ScreenUtil.isLargeScreen ? R.dimen.workspace_page_bottom_padding_pad :
                    R.dimen.workspace_page_bottom_padding);
        paddingBottomBase = paddingBottom;

        if(ScreenUtil.isLargeScreen) {
            iconTotalWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.workspace_icon_total_width_pad);
            iconTotalHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.workspace_icon_total_height_pad);
            iconSize = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_size_pad);
            iconFontSize = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_font_size_pad);
            iconTextPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_text_pad_pad);
            minColumns = context.getResources().getInteger(R.integer.screen_min_column_pad);
            minRows = context.getResources().getInteger(R.integer.screen_min_row_pad);
        } else {
            iconTotalWidth = context.getResources().getDimensionPixelSize(
                    R.dimen.workspace_icon_total_width);
            iconTotalHeight = context.getResources().getDimensionPixelSize(
                    R.dimen.workspace_icon_total_height);
            iconSize = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_size);
            iconFontSize = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_font_size);
            iconTextPadding = context.getResources().getDimensionPixelSize(
                    R.dimen.app_icon_text_pad);
            minColumns = context.getResources().getInteger(R.integer.screen_min_column);
            minRows = context.getResources().getInteger(R.integer.screen_min_row);
        }
        iconMargin = iconSize / 5;
        iconFontHeight = context.getResources().getDimensionPixelSize(R.dimen.app_icon_font_height);
        folderIconSize = context.getResources().getDimensionPixelSize(R.dimen.folder_icon);
    }
    
    /**
     * Recomputes rectangles, grid counts and cell sizes. As a side effect it may write grid
     * positions, the hexagon grid size and the custom icon size to desktop preferences.
     */
    private void computeLayoutRects(Context context){
        loadSavedState(context);

        if (pageRect == null) {
            pageRect = new Rect();
        }

        if (innerRect == null) {
            innerRect = new Rect();
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // larger and smaller become the page width and height. screenMode 1 takes the longer side
        // as width and anything else the shorter, so a 1080 by 1920 display in mode 0 gives width
        // 1080 and height 1920.
        int larger = dm.widthPixels;
        int smaller = dm.heightPixels;
        if (screenMode == 1) {
            larger = Math.max(dm.widthPixels, dm.heightPixels);
            smaller = Math.min(dm.widthPixels, dm.heightPixels);
        } else {
            larger = Math.min(dm.widthPixels, dm.heightPixels);
            smaller = Math.max(dm.widthPixels, dm.heightPixels);
        }
        final int statusBarHeight = WorkspaceUtils.getStatusBarHeight(context);

        // The status bar height is reserved at the bottom only while the status bar is shown.
        final int plateBottomHeight = allowAutoGrid ? statusBarHeight : 0;
        final int plateBottomPadding = hasFixedSize ? 0 : paddingBottom;
        final int navigationBarHeight;
        if (ScreenUtil.hasNavigationBar) {
            navigationBarHeight = ScreenUtil.navigationBarHeight;
        } else {
            navigationBarHeight = 0;
        }
        // An inset navigation bar shortens only the page height; the cell-area swaps below move it
        // between dimensions.
        if (DeviceInfo.isNavigationBarInset()) {
            smaller -= navigationBarHeight;
        }
        // Example: with paddings 16, 24, 16 and 48, a 72 pixel status bar and the 1080 by 1920
        // mode-0 page, pageRect is (16, 24, 1064, 1800).
        pageRect.set(paddingLeft, paddingTop, larger - paddingRight,
                smaller - plateBottomHeight - plateBottomPadding);
        
        
        // In mode 0 the current page is portrait-shaped, so it becomes normalCellArea and the
        // swapped dimensions become alternateCellArea; mode 1 below does the reverse. With a
        // navigation bar, its height is added to the swapped width and taken from the swapped
        // height.
        if (screenMode == 0) {
            if (ScreenUtil.hasNavigationBar) {
                normalCellArea.set(paddingLeft, paddingTop, larger - paddingRight,
                        smaller - plateBottomHeight - paddingBottom);
                alternateCellArea.set(paddingLeft, paddingTop, smaller + navigationBarHeight - paddingRight,
                        larger - navigationBarHeight - plateBottomHeight - paddingBottom);
                innerRect.set(paddingLeftBase, paddingTopBase, larger-paddingRightBase, smaller - plateBottomHeight - paddingBottomBase);
            } else {
                normalCellArea.set(paddingLeft, paddingTop, larger - paddingRight,
                        smaller - plateBottomHeight - paddingBottom);
                alternateCellArea.set(paddingLeft, paddingTop, smaller - paddingRight,
                        larger - plateBottomHeight - paddingBottom);
                innerRect.set(paddingLeftBase, paddingTopBase, larger-paddingRightBase, smaller - plateBottomHeight - paddingBottomBase);
            }

        } else {
            if (ScreenUtil.hasNavigationBar) {
                alternateCellArea.set(paddingLeft, paddingTop, larger - paddingRight,
                        smaller - plateBottomHeight - paddingBottom);
                normalCellArea.set(paddingLeft, paddingTop, smaller + navigationBarHeight - paddingRight,
                        larger - plateBottomHeight - navigationBarHeight -paddingBottom);
                innerRect.set(paddingLeftBase, paddingTopBase, smaller + navigationBarHeight - paddingRightBase,
                    larger - plateBottomHeight - navigationBarHeight -paddingBottomBase);
            } else {
                alternateCellArea.set(paddingLeft, paddingTop, larger - paddingRight,
                        smaller - plateBottomHeight - paddingBottom);
                normalCellArea.set(paddingLeft, paddingTop, smaller - paddingRight,
                        larger - plateBottomHeight - paddingBottom);
                innerRect.set(paddingLeftBase, paddingTopBase, smaller-paddingRightBase,
                    larger - plateBottomHeight - paddingBottomBase);
            }
        }

        // Overrides the minRows from readDimens: phones in landscape allow 2 rows, otherwise the
        // tablet or phone resource applies. Here the choice uses DeviceUtils.isTablet, not
        // ScreenUtil.isLargeScreen.
        if (!DeviceUtils.isTablet(context) && isLandscapeMode()) {
            minRows = 2;
        } else if (DeviceUtils.isTablet(context)) {
            minRows = context.getResources().getInteger(R.integer.screen_min_row_pad);
        } else {
            minRows = context.getResources().getInteger(R.integer.screen_min_row);
        }

        final int[] gridSize = new int[2];
        final int[] cellSpec = new int[2];
        // In preview, grid counts come straight from the cell area. With ModelFlags.getModel()
        // set, hexagon counts also come from computeCellSize, using customIconSize (defaulting to
        // iconSize), and are then saved.
        if (isPreview) {
            computeGridCount(gridSize, ScreenUtil.isLargeScreen ? alternateCellArea : normalCellArea);
            columns = gridSize[0];
            rows = gridSize[1];
            // Compute the layout parameter
            if(ModelFlags.getModel()){
                if(customIconSize == 0){
                    customIconSize = iconSize;
                }
                computeCellSize(cellSpec, customIconSize);
                savedColumns = cellSpec[0];
                savedRows = cellSpec[1];
                // The counts are stored as the hexagon grid size only when the icon size is the
                // default and the layout flag is clear.
                if(customIconSize == iconSize && savedLayoutFlag == 0){
                    saveCellSize(context, cellSpec[1], cellSpec[0], false);
                }
                saveGridPosition(context, cellSpec[0], cellSpec[1], false);
                saveIconSize(context, customIconSize, false);
            }
        } else {
            // The grid count is saved to the alternate slot before the hexagon counts are written
            // to the other slot.
            if (ModelFlags.getModel()) {
                // Compute the grid portrait or landscape mode
                computeGridCount(gridSize, ScreenUtil.isLargeScreen ? alternateCellArea : normalCellArea);
                columns = gridSize[0];
                rows = gridSize[1];
                // Save the grid count first.
                saveGridPosition(context, gridSize[0], gridSize[1], true);
                // Compute the layout parameter
                if(customIconSize == 0) {
                    customIconSize = iconSize;
                }
                cellSpec[0] = savedColumns;
                cellSpec[1] = savedRows;
                computeCellSize(cellSpec, customIconSize);
                savedColumns = cellSpec[0];
                savedRows = cellSpec[1];
                if(customIconSize == iconSize && savedLayoutFlag == 0){
                    saveCellSize(context, cellSpec[1], cellSpec[0], false);
                }
                saveGridPosition(context, cellSpec[0], cellSpec[1], false);
                saveIconSize(context, customIconSize, false);
            } else {
                // Without the model flag, layout mode 0 computes and saves each orientation's grid
                // from its own cell area. Mode 1 saves one grid from a single area to both slots.
                // Either way, a slot is written only while it has no saved cell position; any
                // other mode saves nothing.
                final EffectPrefs preference = LauncherApplication.getSettingsManager().getDesktopPrefs();
                int mode = preference.getLayoutMode();
                switch (mode) {
                    case 0:
                        if (preference.getCellOffset(true) == 0 && preference.getCellIndex(true) == -1) {
                            computeGridCount(gridSize, alternateCellArea);
                            saveGridPosition(context, gridSize[0], gridSize[1], true);
                        }
                        if (preference.getCellOffset(false) == 0 && preference.getCellIndex(false) == -1) {
                            computeGridCount(gridSize, normalCellArea);
                            saveGridPosition(context, gridSize[0], gridSize[1], false);
                        }
                        break;
                    case 1:
                        computeGridCount(gridSize, ScreenUtil.isLargeScreen ? alternateCellArea : normalCellArea);
                        if (preference.getCellOffset(true) == 0 && preference.getCellIndex(true) == -1) {
                            saveGridPosition(context, gridSize[0], gridSize[1], true);
                        }
                        if (preference.getCellOffset(false) == 0 && preference.getCellIndex(false) == -1) {
                            saveGridPosition(context, gridSize[0], gridSize[1], false);
                        }
                        break;
                    default:
                        break;
                }
                // Counts are then read back from preferences, so whatever is stored there, just
                // saved or saved earlier, is what is used.
                columns = preference.getColumns(isLandscapeMode());
                rows = preference.getRows(isLandscapeMode());
            }
        }

        // Both counts are forced to at least 2, which also keeps the divisions below away from
        // zero.
        columns = Math.max(2, columns);
        rows = Math.max(2, rows);

        // Phone previews size cells from normalCellArea, the portrait-shaped area; otherwise cells
        // are sized from pageRect. Example: a pageRect 1048 wide with 4 columns gives cellWidth
        // 262.
        if (isPreview && (!ScreenUtil.isLargeScreen)) {
            cellWidth = normalCellArea.width() / columns;
        } else {
            cellWidth = pageRect.width() / columns;
        }
        cellCount = columns * rows;

        if (isPreview && (!ScreenUtil.isLargeScreen)) {
            cellHeight = normalCellArea.height() / rows;
        } else {
            cellHeight = pageRect.height() / rows;
        }
    }
    
    /**
     * Writes columns and rows into result as the rounded midpoint between the minimum count and
     * the most icon boxes that fit. Example: width 1160 plus paddings 20 and 20 with
     * iconTotalWidth 200 fits 6, and with minColumns 4 the result is (6 + 4) / 2 = 5.
     * iconTotalWidth and iconTotalHeight must be non-zero, so readDimens must have run.
     */
    private void computeGridCount(int[] result, Rect cellArea){
        int maxColumns = Math.max(minColumns,
                (cellArea.width() + paddingLeft + paddingRight) / iconTotalWidth);
        int maxRows = Math.max(minRows,
                (cellArea.height() + verticalPadding) / iconTotalHeight);

        result[0] = MathUtil.round((maxColumns + minColumns) / 2.0f);
        result[1] = MathUtil.round((maxRows + minRows) / 2.0f);
    }
    
    /**
     * Sets the hexagon offsets and steps for iconSize, writes hexagon column and row counts into
     * result (its incoming values are ignored), and centres cellAreaRect in innerRect. Example
     * with iconSize 100: hexOffsetX is 81, hexOffsetY 70, hexRowStep 80 and hexColumnStep 138. An
     * innerRect 1080 wide then fits (1080 - 162) / 138 + 1 = 7 columns and leaves gapX 45.
     */
    private void computeCellSize(int[] result, int iconSize) {
        hexOffsetX = (int) (iconSize * Math.sqrt(2) / 2 / Math.sqrt(3) * 2);
        hexOffsetY = (int) (iconSize * Math.sqrt(2) / 2);
        hexRowStep = (hexOffsetY * 2 + iconSize / 5) / 2;
        hexColumnStep = (int) (hexRowStep * Math.sqrt(3));
        // When no hexagon counts are saved, fit as many as innerRect allows; otherwise reuse the
        // saved ones even if they do not fit.
        if (savedColumns == 0 && savedRows == 0) {
            result[0] = (innerRect.width() - hexOffsetX * 2) / hexColumnStep + 1;
            result[1] = (innerRect.height() - hexOffsetY * 2) / hexRowStep + 1;
        } else {
            result[0] = savedColumns;
            result[1] = savedRows;

            isGridCustomized = false;
        }
        // The gaps split the leftover space evenly. They go negative when the saved counts exceed
        // the fit, which makes cellAreaRect larger than innerRect.
        final int gapX = (innerRect.width() - hexOffsetX * 2 - hexColumnStep * (result[0] - 1)) / 2;
        final int gapY = (innerRect.height() - hexOffsetY * 2 - hexRowStep * (result[1] - 1)) / 2;
        cellAreaRect.set(innerRect.left + gapX,
                innerRect.top + gapY,
                innerRect.right - gapX,
                innerRect.bottom - gapY);
    }
    
    /**
     * Resets the stored cell offset and stores the grid, rows first, for the chosen orientation
     * slot; does nothing when preferences are unavailable.
     */
    private void saveGridPosition(Context context, int x, int y, boolean isAlternate) {
        final PrefManager pm = PrefManager.getInstance(context);
        if (pm == null || pm.getDesktopPrefs() == null) {
            return;
        }
        final EffectPrefs preferences = pm.getDesktopPrefs();
        preferences.setCellOffset(0, isAlternate, false);
        preferences.setGridSize(y, x, isAlternate, false);
    }
    
    /**
     * Stores the hexagon grid size; skipped when preferences are unavailable.
     */
    private void saveCellSize(Context context, int width, int height, boolean isAlternate) {
        final PrefManager pm = PrefManager.getInstance(context);
        if (pm == null || pm.getDesktopPrefs() == null) {
            return;
        }
        final EffectPrefs preferences = pm.getDesktopPrefs();
        preferences.setHexGridSize(width, height);
    }
    
    private void saveIconSize(Context context, int size, boolean isAlternate){
        final PrefManager pm = PrefManager.getInstance(context);
        if (pm == null || pm.getDesktopPrefs() == null) {
            return;
        }
        final EffectPrefs preferences = pm.getDesktopPrefs();
        preferences.setCustomIconSize(size);
    }
    
    /**
     * Recomputes rectangles, grids and icon offsets on the shared instance, so getInstance must
     * have been called first. The readDimens values and the two grid-count arrays are not
     * refreshed.
     */
    public synchronized void reloadLayout(Context context){
    	sInstance.computeLayoutRects(context);
        sInstance.computeIconOffsets(context);
    }
    
    /**
     * Reloads preferences first so isCompactIcons is current, then centres icons vertically. With
     * labels, the icon, label height and text padding are centred together; without labels, the
     * icon alone. Example: box height 120, icon 60, label 20 and padding 4 give iconTopOffset (120
     * - 84) / 2 = 18.
     */
    public void computeIconOffsets(Context context){
        loadSavedState(context);
        if (isCompactIcons) {
            iconTopOffset = (iconTotalHeight - iconSize - iconFontHeight - iconTextPadding) / 2;
            folderTopOffset = (iconTotalHeight - folderIconSize - iconFontHeight - iconTextPadding) / 2;
        } else {
            iconTopOffset = (iconTotalHeight - iconSize) / 2;
            folderTopOffset = (iconTotalHeight - folderIconSize) / 2;
        }
        iconLeftOffset = (iconTotalWidth - iconSize) / 2;
    }
    
    /**
     * Copies desktop preferences into fields. The hexagon values are read whenever
     * ModelFlags.getModel() is true, even in preview. Preview then sets only screenMode, from the
     * launcher orientation minus one (0 without a launcher), and leaves the display flags as they
     * were.
     */
    private void loadSavedState(Context context) {
    	if (ModelFlags.getModel()) {
            PrefManager pm = PrefManager.getInstance(context);
            EffectPrefs preference = pm.getDesktopPrefs();
            savedLayoutMode = preference.getHexLayoutMode(false);
            savedLayoutFlag = preference.getHexLayoutFlag(false) ? 1 : 0;
            customIconSize = preference.getCustomIconSize(false);
            savedColumns = preference.getHexColumns(false);
            savedRows = preference.getHexRows(false);
        }
    	
        if (isPreview) {
            final LauncherHost launcher = LauncherApplication.getLauncherHost();
            if (launcher != null) {
                screenMode = launcher.getOrientation() - 1;
            } else {
                screenMode = 0;
            }
        } else {
            // Returns early, keeping the previous field values, when preferences are unavailable.
            final PrefManager pm = PrefManager.getInstance(context);
            if (pm == null || pm.getDesktopPrefs() == null) {
                return;
            }
            final EffectPrefs preferences = pm.getDesktopPrefs();
            hasFixedSize = preferences.isFixedSize();
            allowAutoGrid = !preferences.isStatusBarHidden();
            isCompactIcons = preferences.isShowIconLabel();
            screenMode = preferences.getScreenMode();
            // Screen mode 2 follows the launcher's current orientation, the same way preview does.
            if (screenMode == 2) {
                final LauncherHost launcher = LauncherApplication.getLauncherHost();
                if (launcher != null) {
                    screenMode = launcher.getOrientation() - 1;
                } else {
                    screenMode = 0;
                }
            }

            // Per-orientation values are read from the slot selected by screenMode == 1.
            boolean isPort = screenMode == 1;
            savedCellIndex = preferences.getCellIndex(isPort);
            savedCellOffset = preferences.getCellOffset(isPort);
            columns = preferences.getColumns(isPort);
            rows = preferences.getRows(isPort);
        }
    }
    
    /**
     * @return true if the desktop is in landscape mode
     */
    public boolean isLandscapeMode() {
        return screenMode == 1;
    }
    
    /**
     * Returns the most icon boxes that fit across the chosen area, at least minColumns; unlike
     * computeGridCount, it adds no padding and takes no midpoint.
     */
    public int getColumnCount(boolean isHexagon) {
        final Rect area = isHexagon ? alternateCellArea : normalCellArea;
        return Math.max(minColumns, area.width() / iconTotalWidth);
    }

    /**
     * Matches the row bound inside computeGridCount: the rows that fit with verticalPadding added,
     * at least minRows.
     */
    public int getRowCount(boolean isHexagon) {
        final Rect area = isHexagon ? alternateCellArea : normalCellArea;
        return Math.max(minRows, (area.height() + verticalPadding) / iconTotalHeight);
    }
    
    public void setPreviewMode(boolean isPreview){
    	this.isPreview = isPreview;
    }
    
    /**
     * On non-large screens, centres the item's iconTotalWidth by iconTotalHeight box in its cell
     * and clears its angle; on large screens the item is left untouched. Example: paddingLeft 16,
     * cellWidth 262, iconTotalWidth 200 and cellX 2 give left 16 + 524 + 31 = 571.
     */
    public static void layoutItemAtCell(ItemInfo info, LayoutMetrics metrics){
    	if (!ScreenUtil.isLargeScreen) {
            info.angle = 0;
            info.left = metrics.paddingLeft + info.cellX * metrics.cellWidth + (metrics.cellWidth - metrics.iconTotalWidth) / 2;
            info.top = metrics.paddingTop +info.cellY *  metrics.cellHeight + (metrics.cellHeight - metrics.iconTotalHeight) / 2;
        }
    }
    
    /**
     * On non-large screens, sizes the item to its spans and puts it at its cell's top-left corner
     * without centring; large screens leave it untouched.
     */
    public static void layoutItemWithSize(ItemInfo info, LayoutMetrics metrics){
    	if (!ScreenUtil.isLargeScreen) {
            info.angle = 0;
            info.width = info.spanX * metrics.cellWidth;
            info.height = info.spanY * metrics.cellHeight;
            info.left = metrics.paddingLeft + info.cellX * metrics.cellWidth;
            info.top = metrics.paddingTop + info.cellY * metrics.cellHeight;
        }
    }
    
}
