/*
 * Computes slot positions on a workspace page and finds where items can be dropped or placed.
 * buildSlots fills three static slot lists from the shared LayoutMetrics: cell centers, cell
 * centers plus inner grid-line intersections, and a staggered set of drop slots. Each slot is an
 * int[3] of absolute center x, center y and a screen-mode value. The finder methods pick a list by
 * scene mode and effect preferences, test its slots against existing children or a caller's
 * occupied list, and return icon top-left corners. All instances share the lists and config; each
 * constructor replaces config, but only buildSlots rebuilds the lists.
 */
package com.elrilia.nextlauncher.workspace;

import com.elrilia.util.ScreenUtil;

import android.graphics.Rect;
import android.util.FloatMath;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.pref.settings.EffectPrefs;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.scene.workspace.CellLayoutScene;
import com.elrilia.nextlauncher.scene.workspace.WorkspaceScene;
import com.elrilia.util.GeometryUtils;
import com.elrilia.util.MathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * helper class to find/locate position of slot, item or other
 */
public class CellPositionHelper {
	/**
	 * Holds the cell centers followed by the inner grid-line intersections; findPlaceForSpan
	 * relies on the first rows*columns entries being the cell centers in row-major order.
	 */
	private static ArrayList gridSlots = null;
	/**
	 * Holds only the cell centers, in row-major order.
	 */
	private static List listSlots = null;
	/**
	 * Holds the staggered drop slots row by row; addSlot depends on this order to turn a column
	 * and row into a list index.
	 */
	private static ArrayList dropSlots = null;
	/**
	 * Fallback hit size: findSlotContaining uses half of it as the hit half-width off the
	 * alternate grid, and findSpanSlot accepts span centers closer than this distance.
	 */
	private static final int defaultCellSize = ScreenUtil.dpToPx(30.0F);
	/**
	 * Shrinks the icon square on every side before the child overlap test for cell types 0 to 2,
	 * so touching edges don't count as occupied.
	 */
	private static final int cellPadding = ScreenUtil.dpToPx(2.0F);
	/**
	 * Shared by all instances and the static builders; every constructor overwrites it through
	 * init.
	 */
	public static LayoutMetrics config;
	/**
	 * Scratch rectangles reused by the overlap checks so each test avoids allocation; they hold
	 * meaningful values only during one check.
	 */
	private Rect cellRect = new Rect();
	private Rect otherRect = new Rect();
	private WorkspaceScene scene;
	private Workspace workspace;
	/**
	 * True selects dropSlots and the CellLayoutScene paths through scene; false selects the
	 * Workspace and CellLayout paths.
	 */
	private boolean sceneMode;
	
	public CellPositionHelper(WorkspaceScene scene, LayoutMetrics metrics) {
		super();
		if (scene != null && this.scene != scene) {
			this.scene = scene;
		}
		init(metrics, true);
	}

	public CellPositionHelper(Workspace workspace, LayoutMetrics metrics) {
		super();
		if (workspace != null && this.workspace != workspace) {
			this.workspace = workspace;
		}
		init(metrics, false);
	}
	
	public CellPositionHelper(LayoutMetrics metrics, boolean sceneMode){
		init(metrics, sceneMode);
	}
	
	private void init(LayoutMetrics metrics, boolean sceneMode) {
		config = metrics;
		this.sceneMode = sceneMode;
		// Slots are built only on first construction; later metrics replace config but keep the
		// old slots until buildSlots is called again.
		if (gridSlots == null) {
			buildSlots(metrics);
        }
	}
	
	/**
	 * Rebuilds the three lists in place, so lists handed out earlier see the new contents.
	 * gridSlots must receive cell centers before gap slots, because findPlaceForSpan indexes its
	 * first rows*columns entries as cells.
	 */
	public static void buildSlots(LayoutMetrics metrics){
		config = metrics;
		if (gridSlots == null) {
            gridSlots = new ArrayList();
        } else {
        	gridSlots.clear();
        }
		if (listSlots == null) {
            listSlots = new ArrayList();
        } else {
        	listSlots.clear();
        }
		
		if (dropSlots == null) {
            dropSlots = new ArrayList();
        } else {
        	dropSlots.clear();
        }
		
		addCellSlots((List)gridSlots);
		addCellSlots(listSlots);
		addGapSlots(gridSlots);
		addWorkspaceSlots(dropSlots);
		
		// With fixed size on, drop slot rows are passed through CellItemPlacer.adjustTop after all
		// slots exist.
		if (config.hasFixedSize) {
        	adjustSlotY();
        }
	}
	
	
	public static void addCellSlots(List listSlot){
        int y = 0;
        for (int i = 0; i < config.rows; i++) {
            int x = 0;
            // Slot centers sit half a cell into each cell, e.g. cellWidth 100 and pageRect.left 20
            // put column 2 at 200 + 50 + 20 = 270.
            y = (i * config.cellHeight) + (int) (config.cellHeight * 0.5f);
            for (int j = 0; j < config.columns; j++) {
                x = (j * config.cellWidth) + (int) (config.cellWidth * 0.5f);
                final int[] p = new int[3];
                p[0] = x;
                p[1] = y;
                p[0] += config.pageRect.left;
                p[1] += config.pageRect.top;
                p[2] = config.screenMode;
                listSlot.add(p);
            }
        }

	}
	public static void addWorkspaceSlots(List listSlot){
        int y = 0;
        for (int i = 0; i < config.savedRows; i++) {
            int x = 0;
            y = config.hexOffsetY + i * config.hexRowStep;
            // Row i keeps only columns with the same parity as i: with 5 columns, row 0 gets
            // columns 0, 2, 4 and row 1 gets columns 1, 3.
            int mod = i % 2;
            for (int j = 0; j < config.savedColumns; j++) {
            	// staggered layout: every other column per row
            	if ((j % 2) == mod) {
            		x = config.hexOffsetX + j * config.hexColumnStep;
            		final int[] p = new int[3];
                    p[0] = x;
                    p[1] = y;
                    // These are offset by cellAreaRect rather than pageRect, and the third value
                    // is always 0.
                    p[0] += config.cellAreaRect.left;
                    p[1] += config.cellAreaRect.top;
                    p[2] = 0;
                    listSlot.add(p);
            	}
            }
        }
    }

    public static void adjustSlotY() {
         // Edits dropSlots in place: each y is made relative to cellAreaRect.top, adjusted, then
         // made absolute again.
         for (int[] p : (ArrayList<int[]>) dropSlots) {
        	 int relY = p[1] - config.cellAreaRect.top;
        	 relY = CellItemPlacer.getInstance(LauncherApplication.getContext()).adjustTop(relY, 0, 0);
        	 p[1] = config.cellAreaRect.top + relY;
        }
    }

    /**
     * Place slots on the inner grid line intersections
     * @param listSlot
     */
    public static void addGapSlots(ArrayList listSlot) {
        
        // Only interior intersections are added, (rows-1)*(columns-1) of them; a 400 px page with
        // 4 columns puts x at 100, 200 and 300 plus pageRect.left.
        float xratio = 1f / config.columns;
        float yratio = 1f / config.rows;
        for (int i = 1; i < config.rows; i++) {
            int x = 0;
            int y = (int) (config.pageRect.height() * i * yratio);
            for (int j = 1; j < config.columns; j++) {
                x = (int) (config.pageRect.width() * j * xratio);
                final int[] p = new int[3];
                p[0] = x;
                p[1] = y;
                p[0] += config.pageRect.left;
                p[1] += config.pageRect.top;
                p[2] = config.screenMode;
                listSlot.add(p);
            }
        }
    }
    
	public List getListSlots() {
		return listSlots;
	}

	public ArrayList findEmptySlots(int screen, int type) {
		// Uses gridSlots' size as the result limit, whichever list findEmptySlotsWithin ends up
		// searching.
		return findEmptySlotsWithin(screen, gridSlots.size(), type); 
	}
	
	public ArrayList findEmptySlotsWithin(int screen, int count, int type) {
		boolean isCurrentScreen;
		List listSlot;
		if(sceneMode) {
			listSlot = dropSlots;
			isCurrentScreen = (screen == scene.getCurrentScreen());
		}
		else {
			EffectPrefs mEffectPrefs = LauncherApplication.getSettingsManager().getEffectPrefs();	
			if (mEffectPrefs.useAlternateGrid()) {
				listSlot = listSlots;
			} else {
				listSlot = gridSlots;
			}
			isCurrentScreen = (screen == workspace.getCurrentScreen());
		}
		
		
		ArrayList result = new ArrayList(listSlot.size());
		
		GLView view = sceneMode ? scene.getChildAt(screen) : workspace.getChildAt(screen);
		for (int i = 0; i < listSlot.size(); ++i) {
			int[] p = (int[]) listSlot.get(i);

			// On the current screen every slot is accepted without an occupancy test; elsewhere
			// the icon area around the slot center is checked against that screen's children.
			if (isCurrentScreen || isAreaFree(p[0], p[1], config.iconTotalWidth, config.iconTotalHeight, view, type)) {
				// Converts the slot center to the icon's top-left corner by subtracting half the
				// total icon size.
				result.add(new int[] { p[0] - config.iconTotalWidth / 2, p[1] - config.iconTotalHeight / 2, p[2] });
				if (result.size() >= count)
					return result;
			}
		}
		
		return result;
	}

    /**
     * @param occupied a list of occupied slots, checked for overlap against each candidate slot.
     * @return a list of free slots, represented with the coords of the icon's top left corner
     * and the slot's third value.
     */
    public List findFreeSlots(List occupied, int max, int type) {
          List listSlot;
    	  EffectPrefs mEffectPrefs = LauncherApplication.getSettingsManager().getEffectPrefs();
    	  if(sceneMode) {
    		  listSlot = dropSlots;
    	  }
    	  else {
    	      if (mEffectPrefs.useAlternateGrid()) {
    	          listSlot = listSlots;
    	      } else {
    	          listSlot = gridSlots;
    	      }
    	  }
          ArrayList result = new ArrayList(listSlot.size());

          int slotY;

          for (int[] slot : (List<int[]>) listSlot) {
    	      int slotX = slot[0];
    	      slotY = slot[1];

    	      // Relative coordinates shrink slot y to leave room for paddingBottom; in scene mode,
    	      // area height 900 with paddingBottom 100 maps a slot 500 px below the area top to
    	      // 450 px below it.
    	      if (mEffectPrefs.useRelativeCoords()) {
    	    	  if(sceneMode) {
	    		  	int areaHeight = config.cellAreaRect.height();
	    		  	int scaledHeight = config.cellAreaRect.height() + config.paddingBottom;
		  	        slotY = MathUtil.round((float) (slotY - config.cellAreaRect.top) / scaledHeight * areaHeight + config.cellAreaRect.top);
    	  	        }
    	  	      else {
		  	        // Here the absolute y is scaled by (pageHeight - paddingBottom) / pageHeight,
		  	        // e.g. page 1000 and padding 100 map 500 to 450.
		  	        int scaledHeight = config.pageRect.height() - config.paddingBottom;
		  	        slotY = MathUtil.round((float) slotY / config.pageRect.height() * scaledHeight);
    	  	      }        
    	      }

    	      if (!isSlotFree(slotX, slotY, occupied)) {
    	          continue;
    	      }
    	      result.add(new int[] { slotX - config.iconTotalWidth / 2, slotY - config.iconTotalHeight / 2, slot[2] });
    	      if (result.size() >= max) break;
          }
          
          return result;
      }
	
	/**
	 * Occupied entries are top-left positions; the candidate center is turned into the same icon
	 * square (top-left plus icon offsets, iconSize wide) before comparing. A null list means every
	 * slot is free.
	 */
	private boolean isSlotFree(int x, int y, List occupied) {
        if (occupied != null) {
        	
        	final int occupiedCount = occupied.size();
            x -= config.iconTotalWidth / 2;
            x += config.iconLeftOffset;
            y -= config.iconTotalHeight / 2;
            y += config.iconTopOffset;
            int bottom = y + config.iconSize;
            int right = x + config.iconSize;
            for (int i = 0; i < occupiedCount; i++) {
                int[] p = (int[]) occupied.get(i);
                if(isSlotOverlapping(x, y, right, bottom, p)){
                	return false;
                }
            }
            return true;
        }
        
        return true;
    }
	
	/**
	 * Returns false when there is no page view. Types 0 to 2 test the padded icon square, types 3
	 * and 4 test a rectangle of the given size anchored half a cell up and left of the center, and
	 * any other type counts as free.
	 */
	private boolean isAreaFree(int centerX, int centerY, int iconTotalWidth, int iconTotalHeight, GLView view, int cellType) {
		if (view == null) {
			return false;
		}
		
		
		GLView child;
		int childCount = sceneMode ? ((CellLayoutScene) view).getChildCount() : ((CellLayout) view).getChildCount();
		int tmpLeft, tmpRight, tmpTop, tmpBottom;
	      
		switch (cellType) {
		case 0:
		case 1:	
		case 2: 
			tmpLeft = centerX - iconTotalWidth / 2 + config.iconLeftOffset;
			tmpTop = centerY - iconTotalHeight / 2 + config.iconTopOffset;
			for (int i = 0; i < childCount; i++) {
				child = sceneMode ? ((CellLayoutScene) view).getChildAt(i) : ((CellLayout) view).getChildAt(i);
				if(isViewOverlapping(tmpLeft + cellPadding, tmpTop + cellPadding, tmpLeft + config.iconSize - cellPadding, tmpTop + config.iconSize - cellPadding, child)){
					return false;									
					}
				}
			break;
		case 3:
			// Off scene mode, type 3 walks the CellLayout's items rather than its child views.
			if (sceneMode == false) {
				childCount = ((CellLayout) view).getItemCount();
			}
			for (int i = 0; i < childCount; i++) {
				child = sceneMode ? ((CellLayoutScene) view).getChildAt(i) : ((CellLayout) view).getItemAt(i);
				tmpLeft = centerX - config.cellWidth / 2;
				tmpTop = centerY - config.cellHeight / 2;
				tmpRight = tmpLeft + iconTotalWidth;
				tmpBottom = tmpTop + iconTotalHeight;
				if(isViewOverlapping(tmpLeft, tmpTop, tmpRight, tmpBottom, child)){
					return false;
				}
            }
			break;
		case 4:
			// Only a CellLayout's pet panel is searched; with no panel, or in scene mode, type 4
			// counts as free.
			if (view instanceof CellLayout) {
				GLViewGroup panel = ((CellLayout) view).getPetPanel();
				if (panel != null) {
					childCount = panel.getChildCount();
				} else {
					return true;
				}
				
				for (int i = 0; i < childCount; i++) {
					child = panel.getChildAt(i);
					tmpLeft = centerX - config.cellWidth / 2;
					tmpTop = centerY - config.cellHeight / 2;
					tmpRight = tmpLeft + iconTotalWidth;
					tmpBottom = tmpTop + iconTotalHeight;
					if(isViewOverlapping(tmpLeft, tmpTop, tmpRight, tmpBottom, child)){
						return false;
					}
				}
			}
			break;
		}
		return true;
	}
	
	private boolean isViewOverlapping(int left, int top, int right, int bottom, GLView child){
		// A child is tested when visible, animating, or anything other than an icon or folder;
		// multi-gather views and ad wrappers are never tested, so they never block a slot.
		boolean need_check = (child.isVisible()
				|| (child.getAnimation() != null)
				|| (!(child instanceof IconView)
					&& !(child instanceof FolderViewContainer) && !(child instanceof FolderViewContainerScene)))
				&& !(child instanceof MultiGatherView) && !(child instanceof MultiGatherSceneView)
				&& !(child instanceof AdViewWrapper) && !(child instanceof AdGLViewWrapper);
		
		if(need_check) {
			// A NextPetPanel child never counts as overlapping.
			boolean exclude = (child instanceof NextPetPanel);
			
			// The child's box is shrunk by a sixth of its size on each side, e.g. a 120 px wide
			// child loses 20 px left and right, so small edge overlaps are allowed.
			int padx = child.getWidth() / 6;
			int pady = child.getHeight() / 6;
			if (!exclude) {
				if(child instanceof IconView) {
		            int iconLeft = child.getLeft() + config.iconLeftOffset;
		            int iconTop = child.getTop() + config.iconTopOffset;
		            int iconRight = iconLeft + config.iconSize;
		            int iconBottom = iconTop + config.iconSize;
		            cellRect.set(iconLeft + padx, iconTop + pady, iconRight - padx, iconBottom - pady);
		        } else if(child instanceof FolderViewContainer || child instanceof FolderViewContainerScene) {
					int iconLeft = child.getLeft() + config.iconLeftOffset;
		            int iconTop = child.getTop() + config.folderTopOffset;
		            int iconRight = iconLeft + config.iconSize;
		            int iconBottom = iconTop + config.iconSize;
		            cellRect.set(iconLeft + padx, iconTop + pady, iconRight - padx, iconBottom - pady);
				} else {
					cellRect.set(child.getLeft() + child.getPaddingLeft() + padx, 
							child.getTop() + child.getPaddingTop() + pady, 
							child.getRight() - child.getPaddingRight() - padx, 
							child.getBottom() - child.getPaddingBottom() - pady);
				}
				otherRect.set(left, top, right, bottom);
				
				// Any containment or intersection between the candidate and the shrunk child box
				// counts as overlapping.
				if (cellRect.contains(otherRect)) {
					// totally overlapped
					return true;
				} else if (otherRect.contains(cellRect)) {
					// covers the child completely
					return true;
				} else if (Rect.intersects(otherRect, cellRect)) {
					// partially overlapped
					return true;
				}
			}
		}
		return false;
	}
	
	/* this function is used to check overlap between this slot and a cell
	 * 
	 */
	private boolean isSlotOverlapping(int left, int top, int right, int bottom, int p[]){
		boolean exclude;
		// An occupied entry longer than four values with type 4 at p[4] carries explicit left,
		// top, right, bottom in p[0..3]; other entries are icon top-left points.
		if (p.length > 4) {
        	int cellType = p[4];
        	// entries of type 4 carry their own bounds
        	exclude = (cellType == 4);
        }
        else {
        	exclude = false;
        }
		if(!exclude) {
			cellRect.set(p[0] + config.iconLeftOffset, p[1] + config.iconTopOffset,
					p[0] + config.iconLeftOffset + config.iconSize, p[1] + config.iconTopOffset + config.iconSize);
		}
		else {
			cellRect.set(p[0], p[1],
					p[2], p[3]);
		}
		otherRect.set(left, top, right, bottom);
		
		if (cellRect.contains(otherRect)) {
			// totally overlapped
			return true;
		} else if (otherRect.contains(cellRect)) {
			// covers the cell completely
			return true;
		} else if (Rect.intersects(otherRect, cellRect)) {
			// partially overlapped
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns cell column, row and screen mode of the first span that fits, or -1 in all three
	 * when none does.
	 */
	public int[] findPlaceForSpan(int screen, int spanX, int spanY, int type){
		GLViewGroup group;
        int result[] = new int[3];
        result[0] = -1;
        result[1] = -1;
        result[2] = -1;
        boolean isCurrentScreen = (screen == (sceneMode ? scene.getCurrentScreen() : workspace.getCurrentScreen()));
        // The current screen is not checked at all; it always reports cell (0, 0).
        if (isCurrentScreen) {
        	result[0] = 0;
        	result[1] = 0;
        	result[2] = config.screenMode;
        	return result;
        }
        else {
        	group = sceneMode ? (CellLayoutScene) scene.getChildAt(screen) : (CellLayout) workspace.getChildAt(screen);
        }
                       
		// columnHeight is the span's total pixel width (spanX cells) and rowHeight its pixel
		// height (spanY cells).
		int columnHeight = spanX * config.cellWidth;
		int rowHeight = spanY * config.cellHeight;
        // Scans rows top to bottom, then columns left to right, stopping where the span would run
        // off the grid, e.g. 4 columns and spanX 2 try columns 0 to 2.
        for (int j = 0; j <= config.rows - spanY; j++) {
            for (int i = 0; i <= config.columns - spanX; i++) {
            	// Row-major index into the cell-center part of gridSlots.
            	int[] p = (int[]) gridSlots.get(j * config.columns + i);

                if (isAreaFree(p[0], p[1], columnHeight, rowHeight, group, type)) {
                	result[0] = i;
                    result[1] = j;
                    result[2] = config.screenMode;
                    return result;
                }
            }
        }
        return result;
    }

	public int[] findPlace(int cellType, int x, int y, int totalWidth, int totalHeight, int[] cellXY) {
		if ((cellType == 4)) {
            // Converts pixel size to whole cells, clamped to at least 1 and at most the grid size,
            // e.g. width 250 with cellWidth 100 gives 3 cells.
            int numCellsX = (int) Math.max(1, Math.min(config.columns, FloatMath.ceil((float) totalWidth * 1
                    / config.cellWidth)));
            int numCellsY = (int) Math.max(1, Math.min(config.rows,  FloatMath.ceil((float) totalHeight * 1
                    / config.cellHeight)));
            return findSpanSlot(x, y, numCellsX, numCellsY, cellXY);
        } else if ((cellType == 1) || (cellType == 2) || 
    			(cellType == 6) || (cellType == 7)) {
    		return findSlotContaining(x, y, cellXY);
        }
		
		// Types other than 1, 2, 4, 6 and 7 get no placement.
		return null;
	}

	/**
	 * Find a location slot containing (x,y) position
	 * 
	 * @param x screen x location
	 * @param y screen y location
	 * @param cellXY receives the cell width and height
	 * @return the slot containing (x,y), or null if there is none
	 */
	public int[] findSlotContaining(int x, int y, int[] cellXY) {
		int[] slot = null;
		// Always searches the cell centers, whatever the alternate grid preference says.
		List listSlot = getListSlots();
		cellXY[0] = config.cellWidth;
		cellXY[1] = config.cellHeight;
		
        EffectPrefs mEffectPrefs = LauncherApplication.getSettingsManager().getEffectPrefs();
		boolean useAlternate = mEffectPrefs.useAlternateGrid();
        // The hit box is a full cell on the alternate grid and the fixed fallback size otherwise,
        // widened by 1 px each side.
        int hWidth = (useAlternate) ? config.cellWidth / 2 : defaultCellSize / 2;
        int hHeight = (useAlternate) ? config.cellHeight / 2 : defaultCellSize / 2;
		
		for (int i = 0; i < listSlot.size(); ++i) {
			slot = (int[])listSlot.get(i);
			cellRect.set(slot[0] - hWidth - 1, slot[1] - hHeight - 1,
					slot[0] + hWidth + 1, slot[1] + hHeight + 1);
			if (cellRect.contains(x, y)) {
				// Returns the stored slot array itself, so changing it changes the shared slot.
				return slot;
			}
		}
		
		slot = null;
		return slot;
	}

	/**
	 * Find the first span position whose center lies close enough to (x,y)
	 */
	public int[] findSpanSlot(int x, int y, final int spanX, final int spanY, int[] cellXY) {
		// Compares squared distances, so no square root is taken.
		int maxDistance = defaultCellSize * defaultCellSize;
		int[] p = new int[2];

		// Columns are the outer loop; the first span center within range wins, not the nearest
		// one.
		for (int j = 0; j <= config.columns - spanX; j++) {
			// Span centers lie half the span across from the starting cell, e.g. cellWidth 100,
			// spanX 2, column 1 gives 100 + 100 = 200 before adding pageRect.left.
			int centerX = config.cellWidth * j + config.cellWidth * spanX / 2;
			for (int k = 0; k <= config.rows - spanY; k++) {
				p[0] = centerX;
				p[1] = config.cellHeight * k + config.cellHeight * spanY / 2;
				
				p[0] += config.pageRect.left;
				p[1] += config.pageRect.top;
				if (GeometryUtils.squaredDistance(x, y, p[0], p[1]) < maxDistance) {
					cellXY[0] = config.cellWidth * spanX;
					cellXY[1] = config.cellHeight * spanY;
					// Returns a freshly allocated center, and cellXY receives the span's pixel
					// size.
					return p;
				}
			}
		}
		return null;
	}
	
	public int[] findNearestSlot(int cellType, int x, int y) {
		int[] target = null;
		// Only types 1, 2, 6 and 7 get a slot; all others return null.
		if (cellType != 4 && ((cellType == 1) || (cellType == 2) || 
    			(cellType == 6) || (cellType == 7))) {
			target = findClosestSlot(x, y);
		}
		return target;
	}
	
	/**
	 * Find a slot that is closest to point (x,y)
	 * 
	 * @param x the location of point x
	 * @param y the location of point y
	 * @return the closest drop slot
	 */
	public int[] findClosestSlot(int x, int y) {
		float minDistance = -1;
		int[] closest = new int[3];
		// Linear scan by Euclidean distance; ties keep the earlier slot, and an empty list returns
		// a new all-zero array.
		for (int i = 0; i < dropSlots.size(); i++) {
			int[] slot = (int[]) dropSlots.get(i);
			float distance = GeometryUtils.distance((float) slot[0], (float) slot[1], (float) x, (float) y);
			if (minDistance == -1 || minDistance > distance) {
				minDistance = distance;
				closest = slot;
			}
		}
		return closest;
	}
	
	/**
	 * get std location slot
	 * @return  array can not be changed
	 */
	public static ArrayList getDropSlots() {
		return dropSlots;
	}
		
	public ArrayList computeDefaultSlots(){
		ArrayList slots = new ArrayList();
		// With an odd column count, seven default slots form a ring around a center near the
		// bottom of the middle column.
		if(config.savedColumns%2==1){
			int r,c;
			c= config.savedColumns/2;
			// r is chosen with the same parity as c, because drop slots exist only where column
			// and row parity match.
			if(c%2==0){
				if(config.savedRows%2==0){
					r = config.savedRows-3-1;
				}else{
					r = config.savedRows-2-1;
				}
			}else{
				if(config.savedRows%2==0){
					r = config.savedRows-2-1;
				}else{
					r = config.savedRows-3-1;
				}
			}
			// The six neighbours are two rows up and down in the same column and one row off in
			// the adjacent columns; the center is added last.
			addSlot(c,r-2,slots);
			addSlot(c-1,r-1,slots);
			addSlot(c-1,r+1,slots);
			addSlot(c,r+2,slots);
			addSlot(c+1,r+1,slots);
			addSlot(c+1,r-1,slots);
			addSlot(c,r,slots);
			
		}else{
			int r,c,r1,c1,r2,c2;
			// With an even column count, four slots zigzag from column c, e.g. 6 columns give c =
			// 1.
			c= Math.max(0,config.savedColumns - 4)/2;
			if(c%2==0){
				r=config.savedRows-1;
			}else{
				r=config.savedRows-2;
			}
			// The slots go (c, r), (c+1, r-1), (c+2, r), (c+3, r-1).
			addSlot(c,r,slots);
			c1=c+1;
			r1=r-1;
			c2=c1+1;
			r2=r1+1;
			addSlot(c1,r1,slots);
			addSlot(c2,r2,slots);
			addSlot(c2+1,r2-1,slots);
		}
		return slots;
	}
	/**
	 * Maps a staggered column and row to its dropSlots entry and adds its icon top-left corner,
	 * with third value 0, to target when target is given.
	 */
	private  int[] addSlot(int c, int r, ArrayList target) {
		int slotSetBase;
		if (config.savedColumns % 2 == 0) {
			// With an even column count every row holds columns/2 slots.
			slotSetBase = (config.savedColumns / 2) * r ;
		} else {
			// With an odd column count even rows hold ceil(columns/2) slots and odd rows one
			// fewer; for 5 columns and r = 3 the base is 2*1 + 2*3 = 8, matching rows of 3, 2 and
			// 3 slots.
			int hexRowCount = (int) Math.ceil(config.savedColumns * 1f / 2);
			int addCount = (hexRowCount - 1) * (r / 2);
			addCount += (int) Math.ceil(r * 1f / 2) * hexRowCount;
			slotSetBase = addCount;
		}

		// Within a row, slots sit at every other column, so column c is the (c/2)-th slot.
		int[] p = (int[]) dropSlots.get(slotSetBase + c / 2);
		int[] result = new int[3];
		result[0] = p[0] - config.iconTotalWidth / 2;
		result[1] = p[1] - config.iconTotalHeight / 2;
		result[2] = 0;
		if (target != null)
			target.add(result);
		return result;
	}

}
