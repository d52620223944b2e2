/*
 * Lays out and draws one workspace page as a slice of a cylinder, and maps touches back onto its
 * items. Measuring and layout place each child in cells through CellLayoutScene.LayoutParams, and
 * each of onSizeChanged and onLayout sets one bit of layoutState, so nothing is drawn until both
 * have run. When children change, dispatchDraw sorts them into three depth-level columns and a
 * separate list of item type 4, then draws those groups in an order that depends on how far the
 * page is turned. Every draw path saves the canvas matrix into the child's entry in
 * viewTransforms, and the hit tests cast a camera ray through that matrix to find which child a
 * touch lands on. The icon-base drawables and the two IconBaseView instances are static, so every
 * page shares them.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.widget.FrameLayout;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.InterpolatorValueAnimationSet;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.math3d.Plane;
import com.go.gl.math3d.Ray;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gowidget.core.IGoWidget3D;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.WorkspaceStore;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.DepthLevelHelper;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IDepthLevelView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.gl.widget.ext.IconViewScene;
import com.elrilia.nextlauncher.LauncherAppWidgetInfo;
import com.elrilia.nextlauncher.LauncherHost;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.multiselect.MultiGatherView;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.pref.base.scene.SettingScreenInfo;
import com.elrilia.nextlauncher.scene.appdrawer.animations.TabAnimator;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.scene.preview.PreviewScene;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.IconBaseStyle;
import com.elrilia.nextlauncher.workspace.CellItemPlacer;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceSizes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class CellLayoutScene extends GLViewGroup {
	/**
	 * Static, so it applies to every page; updateDrawingCache copies it onto IGoWidget3D children
	 * whose tag carries a widget intent with a component.
	 */
	public static boolean drawingCacheEnabled = false;

	/**
	 * Scratch values that onLayout reuses for each child instead of allocating new ones; being
	 * static, all pages share them.
	 */
	private static final Point tmpPoint = new Point();
	private static final Transformation3D tmpTransform = new Transformation3D();
	private static final int[] tmpLocation = new int[2];
	
	/**
	 * While set, the draw paths blend each item between its place on the cylinder and a flat
	 * place, using interpolation as the blend factor from 0 to 1.
	 */
	public static boolean interpolateMode = false;
	/**
	 * Gates drawEffectOverlays at the end of dispatchDraw, which draws the selected cell and the
	 * fading cells.
	 */
	public static boolean drawEffects = false;
	/**
	 * true draws icon bases with frontIconView and backIconView; false draws them with
	 * shadowDrawable and selectionDrawable.
	 */
	private static boolean useBaseStyle = true;
	/**
	 * When set, drawItemWithAlpha shows the icon base of every type 1 item, whatever the
	 * hide-icon-base setting says.
	 */
	private static boolean alternateIcons = false;
	/**
	 * Square size of the icon base: the icon size times the square root of 2, truncated, so an
	 * icon size of 96 gives 135. It is static, so the last page built or the last setCellSize call
	 * sets it for all pages.
	 */
	private static int cellSize;
	
	/**
	 * Shared drawables get their bounds from the cellSize in force when they are created;
	 * loadDrawables, reloadDrawables and applyTheme rebuild them.
	 */
	private static GLDrawable shadowDrawable;
	private static GLDrawable selectionDrawable;
	private static GLDrawable iconBackground;
	
	/**
	 * Created with style arguments 0 and 1. The front view is the normal icon base, and the back
	 * view is drawn while a popup menu is showing for the item or when an overlay cell lies over a
	 * visible icon.
	 */
	private static IconBaseView frontIconView;
	private static IconBaseView backIconView;

	/**
	 * Depth of the page surface, worked out in onSizeChanged; static, so the page sized last sets
	 * it.
	 */
	public static float surfaceZ;
	/**
	 * Scale that undoes the perspective shrink at surfaceZ. onSizeChanged sets both axes to the
	 * same value.
	 */
	public static float scaleX = 1f;
	public static float scaleY = 1f;
	
	/**
	 * Set to 1/width in onSizeChanged, so that 180 * currentScreen * angleScale is the page's turn
	 * in degrees; with width 1080 and currentScreen 540 that is 90 degrees.
	 */
	float angleScale;

	// Animations
	private TabAnimator tabAnimator;
	private AlphaAnimation fadeInAnimation;
	private AlphaAnimation fadeOutAnimation;
	private AnimationSet showAnimation;
	private AnimationSet dismissAnimation;

	/**
	 * Maps each child to a Transformation3D. addView creates the entry and removeView drops it.
	 * The draw paths fill it with the canvas matrix just before the child is drawn, and the hit
	 * tests read it back to move touch rays into the child's space.
	 */
	private HashMap viewTransforms;

	private float[] viewMatrix;
	private Plane depthPlane;
	private Plane rootPlane;

	// Rays
	Ray1 pointerRay;
	Ray1 localRay;
	float[] localHit;
	private final float[] tmpVector;
	Ray cameraRay;

	/**
	 * The cylinder values below come from CylinderParams in onSizeChanged and feed both
	 * composeBaseTransform and dispatchDraw.
	 */
	private float[] cylinderPosition;
	private float radiusOffset;
	private float cellScale;
	private float tiltOffset;
	private com.go.gl.math3d.Point rayOrigin;
	private com.go.gl.math3d.Point rayEnd;

	// Properties
	private boolean reverseTab;
	/**
	 * Blend factor for interpolateMode, from 0 (cylinder placement) to 1 (flat placement).
	 */
	private float interpolation;
	private boolean overlapEnabled;
	private boolean depthEnabled;
	private boolean shadowEnabled;
	private LayoutMetrics metrics;
	private PrefManager prefManager;
	private SettingScreenInfo settingInfo;

	/**
	 * Page width shared by the static angle conversions; it stays 0 until some page has been
	 * sized.
	 */
	static float sceneWidth;
	/**
	 * Turn of the page; the draw paths turn it into degrees with angleScale, and its sign chooses
	 * how the columns are sorted.
	 */
	int currentScreen;

	/**
	 * popupAnim fades icon bases during collapse, fade and slide transitions; labelAnim fades icon
	 * bases that report isIconBaseAnimated.
	 */
	private InterpolatorValueAnimation popupAnim;
	private InterpolatorValueAnimation labelAnim;
	/**
	 * Set by every change to the children; dispatchDraw rebuilds frontViews and columns only while
	 * this is true and then clears it.
	 */
	private boolean dirty;
	/**
	 * Children of item type 4, drawn by drawWidgets apart from the depth columns.
	 */
	private Vector frontViews;
	/**
	 * Three lists indexed by depth level 0, 1 and 2; items at level 3 or deeper go in no list and
	 * are not drawn.
	 */
	private ArrayList columns;
	private float[] cameraPosition;
	private com.go.gl.math3d.Point cameraPoint;
	private com.go.gl.math3d.Point cameraTargetPoint;
	private Ray pickRay;
	private float[] tmpArray;
	private float[] mappedVector;
	private Transformation3D pickTransform;
	private Transformation3D sceneTransform;
	boolean useAngleAlpha;

	// Comparators
	public Comparator frontFirst;
	public Comparator backFirst;
	public Comparator nearFirst;
	public Comparator farFirst;
	
	// Alpha
	private int groupAlpha;
	private int groupFallbackAlpha;

	// Icon effects
	private int[] selectedCell;
	private ValueAnimation selectedAnim;
	private ConcurrentHashMap effectMap;
	/**
	 * focusAnim scales the icon base of focusedView about its centre inside drawItemOverlay.
	 */
	GLView focusedView;
	InterpolatorValueAnimation focusAnim;

	// Offset animations
	private InterpolatorValueAnimationSet upperOffset;
	private InterpolatorValueAnimationSet lowerOffset;
	private int upperOffsetPos;
	private int lowerOffsetPos;
	private int offsetThreshold;
	private boolean offsetHold;

	private FolderViewContainerScene expandedFolder;
	
	// Drawing starts once both the size and the layout are known
	private static final int LAYOUT_SIZE_CHANGED = 1, LAYOUT_PAGE_METRICS = 2;
	/**
	 * Bit set of LAYOUT_SIZE_CHANGED and LAYOUT_PAGE_METRICS. No code here clears it, so once both
	 * have been set the page draws on every frame.
	 */
	private int layoutState;
	private boolean reorderMode;
	/**
	 * Fired once at the end of the next onLayout and then cleared; setPaddingWithCallback sets it.
	 */
	private AnimationCallback animationCallback;
	
	/**
	 * When true, drawItemOverlay draws iconBackground under each icon base at the alpha the fading
	 * icon base gives up.
	 */
	boolean overlayShown;
	TransitionCallback endCallback;

	/**
	 * Builds the scratch objects and the four comparators, works out the shared cellSize from the
	 * layout metrics, and makes sure the shared drawables exist. Sizes that depend on the view
	 * come only later, in onSizeChanged.
	 */
	public CellLayoutScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointerRay = new Ray1();
		localRay = new Ray1();
		localHit = new float[2];
		this.tmpVector = new float[4];
		this.cameraRay = new Ray();
		this.rayOrigin = new com.go.gl.math3d.Point();
		this.rayEnd = new com.go.gl.math3d.Point();
		reverseTab = false;
		interpolation = 0;
		overlapEnabled = true;
		depthEnabled = true;
		shadowEnabled = true;
		overlayShown = false;
		effectMap = new ConcurrentHashMap();
		selectedCell = null;
		selectedAnim = new ValueAnimation(0f);
		focusedView = null;
		focusAnim = new InterpolatorValueAnimation(0);
		layoutState = 0;
		reorderMode = false;
		dirty = false;
		frontViews = new Vector();
		columns = new ArrayList(3);
		cameraPosition = new float[3];
		cameraPoint = new com.go.gl.math3d.Point();
		cameraTargetPoint = new com.go.gl.math3d.Point();
		pickRay = new Ray();
		tmpArray = new float[3];
		mappedVector = new float[3];
		pickTransform = new Transformation3D();
		sceneTransform = new Transformation3D();
		useAngleAlpha = true;
		frontFirst = new FrontFirstComparator(this);
		backFirst = new BackFirstComparator(this);
		nearFirst = new NearFirstComparator(this);
		farFirst = new FarFirstComparator(this);
		
		metrics = LayoutMetrics.getInstance(context);
		prefManager = LauncherApplication.getSettingsManager();
		settingInfo = (SettingScreenInfo) prefManager.getDesktopPrefs();
		viewTransforms = new HashMap();
		
		// The custom icon size is used only when it is non-zero and differs from iconSize;
		// otherwise the plain icon size is scaled by the square root of 2.
		if(metrics.customIconSize == 0 || metrics.customIconSize == metrics.iconSize) {
			cellSize = (int) (metrics.iconSize * Math.sqrt(2));
		} else {
			cellSize = (int) (metrics.customIconSize * Math.sqrt(2));
		}
		// loadDrawables creates only what is still null, so the drawables take the bounds of the
		// cellSize in force when the first page is built.
		loadDrawables(context);
		
		popupAnim = new InterpolatorValueAnimation(1f);
		labelAnim = new InterpolatorValueAnimation(1f);
		
		// The three depth columns must exist before the first draw, because dispatchDraw indexes
		// them by depth level without checking.
		for(int i = 0; i < 3; i++) columns.add(new ArrayList());
	}

	/**
	 * Takes the cylinder geometry for the current size, works out surfaceZ and the compensating
	 * scale, sizes the shared icon views and marks the size as known. Drawing also waits for
	 * onLayout, which sets the other bit.
	 */
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		angleScale = 1f / w;
		viewMatrix = CylinderParams.getViewMatrix();
		cylinderPosition = CylinderParams.getPosition();
		cellScale = CylinderParams.getCellScale();
		// tiltOffset starts as rotation * cellScale / sqrt(2) and is then averaged with
		// radiusOffset. The surface depth works out to -radiusOffset + 0.2 * tiltOffset + the
		// cylinder z; with rotation 2, scroll position 1 and cellScale 1, tiltOffset is about
		// 1.207 and surfaceZ is the cylinder z minus about 0.76.
		tiltOffset = (float) (CylinderParams.getRotation() * this.cellScale / Math.sqrt(2));
		radiusOffset = CylinderParams.getScrollPosition() * this.cellScale;
		tiltOffset = (tiltOffset + radiusOffset) / 2;
		surfaceZ = -radiusOffset + tiltOffset - 0.8f * tiltOffset + cylinderPosition[2];
		
		float camZ = getGLRootView().getCameraZ();
		// A surface at depth surfaceZ looks smaller by camZ / (camZ - surfaceZ), so this factor
		// undoes that; camZ 1000 and surfaceZ -250 give 1.25.
		scaleX = (camZ - surfaceZ) / camZ;
		// Works out to (-h - 2 * viewMatrix[13]) / h * scaleX; with h 1000 and viewMatrix[13] -600
		// that is 0.2 * scaleX. The smaller of the two factors is then used for both axes, which
		// keeps the scale uniform.
		scaleY = (h - (h - (-viewMatrix[13])) * 2) / (float)h * scaleX;
		scaleY = scaleX = Math.min(scaleY, scaleX);
		
		// rootPlane lies at z 0 and depthPlane at the page surface, both facing +z.
		rootPlane = new Plane(new com.go.gl.math3d.Point(0, 0, 0),
				new com.go.gl.math3d.Vector(0, 0, 1));
		getGLRootView().getCameraWorldPosition(cameraPosition);
		cameraPoint.set(cameraPosition[0], cameraPosition[1], cameraPosition[2]);
		depthPlane = new Plane(new com.go.gl.math3d.Point(0, 0, surfaceZ), new com.go.gl.math3d.Vector(0, 0, 1));
		sceneWidth = w;

		// The shared icon views can be null after releaseDrawables, so they are rebuilt before
		// they are measured below.
		if (frontIconView == null) {
			loadDrawables(getContext());
		}

		// Both icon views are laid out as a cellSize square at the origin; drawItemOverlay moves
		// the canvas so that square lands centred on the item.
		frontIconView.setDepthFactor(getGLRootView().getCameraZ());
		frontIconView.measure(cellSize, cellSize);
		frontIconView.layout(0, 0, cellSize, cellSize);
		backIconView.setDepthFactor(getGLRootView().getCameraZ());
		backIconView.measure(cellSize, cellSize);
		backIconView.layout(0, 0, cellSize, cellSize);
		
		// Fills sceneTransform with the base transform and maps mappedVector through it in place.
		final Transformation3D sceneTransform = this.sceneTransform;
		this.composeBaseTransform(sceneTransform);
		sceneTransform.mapVector(mappedVector, 0, mappedVector, 0, 1);
		
		onPrepareLayout();
		setOverlapEnabled(WorkspaceScene.overlapMode);
		layoutState |= LAYOUT_SIZE_CHANGED;
	}

	private void onPrepareLayout() {

	}

	/**
	 * Returns the first other IconView or folder whose centre matches newView's centre exactly, as
	 * in left 100 plus half of width 80 giving 140 on both. Children above depth level 0 are
	 * skipped unless they are newView's parent item. It sets dirty so that the next draw sorts the
	 * children again.
	 */
	public IDepthLevelView findOverlappingView(IDepthLevelView newView) {
		dirty = true;
		for (int i = 0; i < this.getChildCount(); i++) {
			GLView v = this.getChildAt(i);
			if (v == newView) {
				continue;
			}
			if (v instanceof IDepthLevelView) {
				if (((IDepthLevelView) v).getDepthLevel() > 0
						&& newView.getParentItem() != v) {
					continue;
				}
				if (((GLView) newView) != v
						&& (v instanceof IconView || v instanceof FolderViewContainerScene)) {
					final int canvasX = ((GLView) newView).getLeft()
							+ (((GLView) newView).getWidth() >> 1);
					final int canvasY = ((GLView) newView).getTop()
							+ (((GLView) newView).getHeight() >> 1);
					final int viewX = v.getLeft() + (v.getWidth() >> 1);
					final int viewY = v.getTop() + (v.getHeight() >> 1);
					if (canvasX == viewX && canvasY == viewY) {
						return (IDepthLevelView) v;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns the child whose ItemInfo.depthLevelChildId equals newItem's id, or null; every
	 * depth-level child must carry an ItemInfo tag.
	 */
	private IDepthLevelView findParentItem(IDepthLevelView newItem) {
		for (int i = 0; i < this.getChildCount(); i++) {
			GLView v = this.getChildAt(i);
			if (v == newItem) {
				continue;
			}
			if (v instanceof IDepthLevelView) {
				ItemInfo item = (ItemInfo) v.getTag();
				ItemInfo newItemInfo = (ItemInfo) ((GLView) newItem).getTag();
				if (item.depthLevelChildId == newItemInfo.id) {
					return (IDepthLevelView) v;
				}
			}

		}
		return null;
	}

	/**
	 * Links the new view with the first other depth-level child whose depthLevelChildId names the
	 * other's id, unless the two are already parent and child. Ids of -1 never link. Whichever of
	 * the two names the other goes first into DepthLevelHelper.setParent.
	 */
	private void linkParentChild(GLView view) {
		if (view instanceof IDepthLevelView) {
			for (int i = 0, count = this.getChildCount(); i < count; i++) {
				GLView v = this.getChildAt(i);
				if (v == view) {
					continue;
				}
				if (v instanceof IDepthLevelView) {
					final IDepthLevelView idlv = (IDepthLevelView) view;
					final IDepthLevelView iv = (IDepthLevelView) v;
					if (idlv.getParentItem() != iv && iv.getParentItem() != idlv) {

						ItemInfo item = (ItemInfo) view.getTag();
						ItemInfo newItemInfo = (ItemInfo) v.getTag();
						if (item.depthLevelChildId == newItemInfo.id
								&& newItemInfo.id != -1L) {
							DepthLevelHelper.setParent(idlv, iv, true);
							break;
						} else if (newItemInfo.depthLevelChildId == item.id
								&& item.id != -1L) {
							DepthLevelHelper.setParent(iv, idlv, true);
							break;
						}
					}
				}

			}
		}
	}

	/**
	 * Searches only the depth columns from the last rebuild, by plain layout rectangles, so type 4
	 * items, items at level 3 or deeper, and children added since the last draw are not found.
	 */
	public GLView findViewAt(int x, int y) {
		Rect r = new Rect();
		for (int i = 0; i < columns.size(); i++) {
			ArrayList column = (ArrayList) columns.get(i);
			for (int j = 0; j < column.size(); j++) {
				GLView v = (GLView) column.get(j);
				r.set(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				if (r.contains(x, y)) {
					return v;
				}
			}
		}
		return null;
	}

	public void invalidateChildOrder() {
		dirty = true;
	}

	@Override
	public void addView(GLView child, int index, ViewGroup.LayoutParams params) {
		// Haptic feedback is turned off for every child the page takes.
		child.setHapticFeedbackEnabled(false);
		super.addView(child, index, params);
		// Runs after the child is attached, because linkParentChild compares its tag with every
		// other child's tag.
		linkParentChild(child);
		dirty = true;
		// Every child has a transform entry from the moment it is added; the draw pass overwrites
		// its matrix.
		Transformation3D t = new Transformation3D();
		viewTransforms.put(child, t);

		// An IconView child must contain a GLModel3DView with id R.id.model. Mode -3 is one of the
		// modes for which drawItemOverlay draws the expanding icon base.
		if (child instanceof IconView) {
			GLModel3DView model = (GLModel3DView) child
					.findViewById(R.id.model);
			model.setAnimationMode(-3);
		}
	}

	@Override
	public void removeView(GLView child) {
		// Before the child leaves, the item whose depthLevelChildId points at it is passed to
		// DepthLevelHelper.setParent with the child's own parent item, so the chain skips the
		// child. If no item points at it, the child's link is cleared.
		if (child instanceof IDepthLevelView) {
			IDepthLevelView parent = findParentItem((IDepthLevelView) child);
			if (parent != null) {
				DepthLevelHelper.setParent(parent, ((IDepthLevelView) child).getParentItem(), true);
			} else {
				DepthLevelHelper.setParent((IDepthLevelView) child, null, true);
			}
		}
		super.removeView(child);
		viewTransforms.remove(child);
		dirty = true;
	}

	/**
	 * Fixes each child's pixel rectangle from its cell, clips type 4 items to the page, then
	 * records the drawing-cache anchor and transform, and finally marks the page metrics as known.
	 */
	protected void onLayout(final boolean changed, final int left,
			final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		final int[] location = tmpLocation;
		// Only the screen y of the page is used; it offsets each child's drawing-cache anchor.
		getLocationOnScreen(location);

		for (int i = 0, count = getChildCount(); i < count; i++) {
			final GLView v = getChildAt(i);
			ViewGroup.LayoutParams p = v.getLayoutParams();
			if (p instanceof CellLayoutScene.LayoutParams) {
				final CellLayoutScene.LayoutParams lp = (CellLayoutScene.LayoutParams) p;
				if (lp.isEnabled) {
					// Icons, folders and multi-gather views keep the icon total size and are
					// centred in their cell; other children are stretched over their cell span.
					if (v instanceof IconView || v instanceof FolderViewContainerScene || v instanceof MultiGatherView) {
						lp.setupLayoutWithSize(metrics.iconTotalWidth,
								metrics.iconTotalHeight,
								metrics.cellWidth,
								metrics.cellHeight,
								0, 0, metrics.paddingLeft, metrics.paddingTop);
					} else {
						lp.setupLayout(metrics.cellWidth, metrics.cellHeight, 0, 0, metrics.paddingLeft, metrics.paddingTop);
					}

					// Persist position for auto-positioned items
					if (lp.autoPosition && metrics.cellWidth > 0 && metrics.cellHeight > 0 && !(v instanceof MultiGatherView)) {
						persistItemPosition(v, lp);
					}
				}
				ItemInfo info = (ItemInfo) v.getTag();
				LayoutMetrics metrics = LayoutMetrics.getInstance(mContext);
				// With a fixed page size, a type 4 item whose spanIndex is 1 takes the full inner
				// height from the top. Other visible items have their top adjusted once and are
				// then marked not visible, so this branch does not run for them again.
				if (metrics.hasFixedSize && lp.isVisible) {
					if (info.itemType == 4
							&& ((LauncherAppWidgetInfo) info).spanIndex == 1) {
						lp.y = 0;
						lp.height = metrics.innerRect.height()
								+ metrics.paddingBottomBase;
					} else {
						lp.y = CellItemPlacer.getInstance(getApplicationContext()).adjustTop(lp.y, lp.height, 0);
						lp.isVisible = false;
					}
				}
				// Clips type 4 items to the page. For y -30, height 400 and a page bottom of 300:
				// overTop becomes 30 and y becomes 0, the check gives 370 > 300, so overTop grows
				// by 70 to 100 and the height becomes 300.
				if (info.itemType == 4) {
					int overTop = 0;
					if (lp.y <= 0) {
						overTop = 0 + -lp.y;
						lp.y = 0;
					}
					final int bottom2 = lp.y - overTop + lp.height;
					if (bottom2 > metrics.pageRect.bottom) {
						final int overBottom = lp.y - overTop + lp.height
								- metrics.pageRect.bottom;
						overTop += overBottom;
					}
					lp.height -= overTop;
				}
				v.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
				final Point anchor = tmpPoint;
				// The anchor uses the page's screen y, while the transform below holds only the
				// position inside the page.
				anchor.set(lp.x, lp.y + location[1]);
				v.setDrawingCacheAnchor(anchor);
				final Transformation3D transform = tmpTransform;
				transform.clear().setTranslate(lp.x, lp.y);
				v.setDrawingCacheTransform(transform);
			} else {
				// Children with other kinds of params are laid out over the rectangle this page
				// was given.
				v.layout(left, top, right, bottom);
			}
		}
		
		// The callback from setPaddingWithCallback runs once, after the first layout that follows
		// the padding change.
		this.layoutState |= LAYOUT_PAGE_METRICS;
		if(this.animationCallback != null) {
			this.animationCallback.onAnimationFinished(this);
			this.animationCallback = null;
		}
	}

	/**
	 * Clears autoPosition so the x and y just worked out stay fixed, then writes them into the
	 * item's left and top and stores the item with its existing index, cell and span.
	 */
	private void persistItemPosition(GLView view, CellLayoutScene.LayoutParams lp) {
		if (view != null && lp != null && lp.autoPosition) {
			lp.autoPosition = false;
			WorkspaceStore itemDb = LauncherApplication.getDataManager()
					.getWorkspaceStore();
			ItemInfo info = (ItemInfo) view.getTag();
			info.left = lp.x;
			info.top = lp.y;
			itemDb.resizeItemInWorkspace(info, info.index, info.cellX,
					info.cellY, info.spanX, info.spanY);
		}
	}

	/**
	 * Rebuilds the same chain that dispatchDraw applies to the canvas: the view matrix, the
	 * cylinder position, a scale of 1/cellScale, and a shift to the page's left edge, its height
	 * and radiusOffset. sceneTransform is used as scratch for each step.
	 */
	public void composeBaseTransform(final Transformation3D transform) {
		transform.clear();
		transform.set(viewMatrix, 0);
		sceneTransform.clear().setTranslate(cylinderPosition[0],
				cylinderPosition[1], cylinderPosition[2]);
		transform.compose(sceneTransform);
		sceneTransform.clear().setScale(1 / cellScale, 1 / cellScale,
				1 / cellScale);
		transform.compose(sceneTransform);
		sceneTransform.clear().setTranslate(-mWidth / 2, getHeight(),
				radiusOffset);
		transform.compose(sceneTransform);
	}
	
	/**
	 * Adds the surface depth -radiusOffset + 0.2 * tiltOffset, the same depth drawWidgets uses at
	 * angle 0, and then scales by scaleX and scaleY about the page centre by moving there, scaling
	 * and moving back.
	 */
	public void composeOffsetTransform(final Transformation3D transform) {
		this.composeBaseTransform(transform);
		sceneTransform.clear().setTranslate(0, 0, -radiusOffset + 0.2f*tiltOffset);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setTranslate(getWidth() / 2,
				-getHeight() / 2, 0);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setScale(scaleX, scaleY);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setTranslate(-getWidth() / 2,
				getHeight() / 2, 0);
		transform.compose(sceneTransform);
	}
	
	/**
	 * Starts from the matrix that dispatchDraw last saved into the parent WorkspaceScene, so it
	 * matches the last frame. Without a parent it builds the base transform afresh. The parent is
	 * assumed to be a WorkspaceScene.
	 */
	public void composeWorkspaceTransform(final Transformation3D transform) {
		transform.clear();
		GLViewParent parent = getGLParent();
		if (parent != null) {
			transform.set(((WorkspaceScene) parent).getWorkspaceTransform());
		} else {
			composeBaseTransform(transform);
		}
		sceneTransform.clear().setTranslate(0, 0, -radiusOffset + 0.2f*tiltOffset);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setTranslate(getWidth() / 2,
				-getHeight() / 2, 0);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setScale(scaleX, scaleY);
		transform.compose(sceneTransform);
		
		sceneTransform.clear().setTranslate(-getWidth() / 2,
				getHeight() / 2, 0);
		transform.compose(sceneTransform);
	}

	protected void dispatchDraw(final GLCanvas canvas) {
		// Nothing is drawn until both the size and the layout bits are set.
		if (layoutState == (LAYOUT_SIZE_CHANGED | LAYOUT_PAGE_METRICS)) {
			final int alpha = canvas.getAlpha();
			final int state = canvas.save();
			canvas.concat(viewMatrix, 0);
			canvas.translate(cylinderPosition[0], cylinderPosition[1],
					cylinderPosition[2]);
			canvas.scale(1 / cellScale, 1 / cellScale, 1 / cellScale);
			canvas.translate(-mWidth / 2, mHeight, radiusOffset);

			final GLViewParent parent = this.getGLParent();
			// Saves the page's base matrix into the workspace so composeWorkspaceTransform can use
			// it; this is skipped during a tab transition.
			if ((parent != null) && !WorkspaceScene.tabTransition) {
				final Transformation3D t = ((WorkspaceScene) parent).getWorkspaceTransform();
				if (t != null) {
					canvas.getMatrix(t.getMatrix(), 0);
				}
			}

			final int count = this.getChildCount();
			// Page turn in degrees, e.g. currentScreen 540 on a 1080-wide page gives 90.
			final float angle = 180f * currentScreen * angleScale;

			final boolean dephCheck = canvas.isDepthEnabled();
			// Sorts the children into buckets only after a change: type 4 items go to frontViews,
			// depth-level items to the column for their level, and all others to column 0.
			if (dirty) {
				dirty = false;
				frontViews.clear();
				for (int i = 0; i < columns.size(); i++) {
					((List) columns.get(i)).clear();
				}

				for (int i = 0; i < count; i++) {
					final GLView v = this.getChildAt(i);
					final ItemInfo info = (ItemInfo) v.getTag();
					final int type = info.itemType;
					if (type == 4) {
						frontViews.add(v);
					} else {
						final List column;
						if (v instanceof IDepthLevelView) {
							int c = ((IDepthLevelView) v).getDepthLevel();
							if (c < 3) {
								column = (List) columns.get(c);
							} else {
								continue;
							}
						} else {
							column = (List) columns.get(0);
						}
						
						column.add(v);
					}
				}
			}

			// Columns are sorted again on every frame because the sort order depends on the
			// current turn direction.
			for (int ci = 0; ci < columns.size(); ci++) {
				List column = (List) columns.get(ci);
				if (this.currentScreen > 0) {
					Collections.sort(column, frontFirst);
				} else {
					Collections.sort(column, backFirst);
				}
			}

			if (Math.abs(angle) > 90) {
				Collections.sort(frontViews, farFirst);
			} else {
				Collections.sort(frontViews, nearFirst);
			}

			// Draw columns and widgets based on the focused angle
			float focused = Math.abs(angle);
			// While the page faces the viewer, widgets are drawn first and then the columns from
			// level 2 down to 0, so the nearest level is drawn last. Past 90 degrees the page
			// faces away and the order is reversed.
			if (focused < 90) {
				drawWidgets(canvas);
				for (int i = columns.size() - 1; i >= 0; i--) {
					List column = (List) columns.get(i);
					this.drawColumn(column, canvas, i);
				}
			} else {
				for (int i = 0; i < columns.size(); i++) {
					List column = (List) columns.get(i);
					this.drawColumn(column, canvas, i);
				}
				drawWidgets(canvas);
			}

			if (drawEffects) {
				drawEffectOverlays(canvas);
			}

			// Puts back the depth-test state and the alpha that the child draws changed.
			canvas.setDepthEnable(dephCheck);

			canvas.restoreToCount(state);
			canvas.setAlpha(alpha);
		}
	}

	/**
	 * Draws each item of type 4 with depth testing off, either flat at the surface depth or turned
	 * with the page, and fades it by tab progress or by angle.
	 */
	private void drawWidgets(final GLCanvas canvas) {
		final int focusedSize = frontViews.size();
		final int alpha = canvas.getAlpha();
		final float aangle = currentScreen * angleScale * 180;
		for (int i = 0; i < focusedSize; i++) {
			final GLView child = (GLView) frontViews.get(i);

			final int state2 = canvas.save();
			canvas.setDepthEnable(false);
			if (child instanceof IGoWidget3D) {
				updateDrawingCache(child);
			}

			float aAngle = aangle;
			float angleScaleX = scaleX;
			float angleScaleY = scaleY;
			// At an angle of exactly 0 with no tab animation, widgets move to the surface depth
			// without turning. In interpolateMode the depth blends toward WIDGET_Z_OFFSET and the
			// scale toward 1; scaleX 1.25 at interpolation 0.5 gives 1.125.
			if (aAngle == 0 && !(WorkspaceScene.tabTransition && tabAnimator != null)) {
				float distance = -(float) (radiusOffset - tiltOffset * 0.2);
				canvas.translate(0, 0, interpolateMode ? interpolate(distance,
						WorkspaceSizes.WIDGET_Z_OFFSET, interpolation) : distance);
				angleScaleX = interpolateMode ? scaleX
						+ ((1 - scaleX) * interpolation) : scaleX;
				angleScaleY = interpolateMode ? scaleY
						+ ((1 - scaleY) * interpolation) : scaleY;
			} else {
				// Otherwise the widget turns about the page centre at -radiusOffset. After the two
				// z shifts it ends 0.2 * tiltOffset out from the axis, the same depth as the flat
				// case.
				canvas.translate(getWidth() / 2, getHeight() / 2);
				canvas.translate(0, 0, -radiusOffset);
				if (WorkspaceScene.tabTransition && tabAnimator != null) {
					tabAnimator.applyAnimation(canvas, this);
				}
				canvas.rotateAxisAngle(aAngle, 0, 1, 0);
				canvas.translate(0, 0, tiltOffset);
				canvas.translate(-getWidth() / 2, -getHeight() / 2);
				canvas.translate(0, 0, -(float) (tiltOffset * 0.8));
			}

			final int alpha2;
			// During a tab transition the alpha follows the animator's progress, reversed when
			// requested: progress 0.25 gives 63, or 191 when reversed.
			if (WorkspaceScene.tabTransition && tabAnimator != null) {
				if (this.reverseTab) {
					alpha2 = (int) ((1f - tabAnimator.getProgress()) * 255f);
				} else {
					alpha2 = (int) ((tabAnimator.getProgress()) * 255f);
				}
			} else {
				alpha2 = this.useAngleAlpha ? getAlphaForAngle(aAngle)
						: this.groupFallbackAlpha;
			}
			canvas.multiplyAlpha(alpha2);

			canvas.translate(getWidth() / 2, getHeight() / 2);
			canvas.scale(angleScaleX, angleScaleY);
			canvas.translate(-getWidth() / 2, -getHeight() / 2);

			// The matrix is saved after every transform has been applied, so hit tests see exactly
			// what was drawn.
			final Transformation3D transform = (Transformation3D) viewTransforms
					.get(child);
			if (transform != null) {
				canvas.getMatrix(transform.getMatrix(), 0);
			}
			// Hidden children are still drawn while they run an animation, so animations that fade
			// them out stay visible.
			if (child.isVisible() || child.getAnimation() != null) {
				drawChild(canvas, child, getDrawingTime());
			}
			canvas.restoreToCount(state2);
			canvas.setAlpha(alpha);
		}
	}

	/**
	 * The column index doubles as the depth level that drawDepthItem uses for depth and fading.
	 */
	private void drawColumn(final List column, final GLCanvas canvas,
			final int cellX) {
		final int size = column.size();
		final int alpha = canvas.getAlpha();

		for (int j = 0; j < size; j++) {
			GLView v = (GLView) column.get(j);
			if (v instanceof IDepthLevelView) {
				drawDepthItem((IDepthLevelView) v, canvas, alpha, cellX);
			} else {
				drawItemWithAlpha(v, canvas, alpha);
			}
		}
		canvas.setAlpha(alpha);
	}

	/**
	 * Pushes a depth-level item back in z and fades it by depth before drawing it like any other
	 * item.
	 */
	private void drawDepthItem(final IDepthLevelView v, final GLCanvas canvas,
			final int alphaColumn, final int screen) {
		final GLView view = (GLView) v;
		canvas.save();
		int alpha;
		int pos = screen;
		// With a custom depth, alpha falls by offset / (3 * width) * 255; width 100 and offset 150
		// take away 127.
		if (DepthLevelHelper.hasCustomDepth(v)) {
			final float unit = (view.getWidth()) * 3;
			alpha = alphaColumn - (int) ((v.getDepthOffset() / unit) * 0xFF);
			canvas.translate(0, 0, -(v.getDepthOffset()));
		} else {
			// Otherwise each level costs 84 alpha, so level 2 keeps 255 - 168 = 87. It is pushed
			// back level * spacing; in interpolateMode that depth shrinks to 0 as the progress of
			// layer 3, a PreviewScene, reaches 1.
			alpha = alphaColumn - pos * 84;
			float trnZ = pos * v.getLevelSpacing();
			canvas.translate(
					0,
					0,
					-(interpolateMode ? (1 - ((PreviewScene) LauncherApplication.getLauncherHost().getLayer(3))
							.getTransitionProgress())
							* v.getLevelSpacing() * pos
							: trnZ));
		}
		drawItemWithAlpha(view, canvas, alpha);
		canvas.restore();
	}

	/**
	 * Draws one item on the cylinder. The canvas turns by the page angle plus the item's column
	 * angle, is pushed out to the surface and given the slide offset, then the icon base is drawn
	 * in front of or behind the item depending on which way it faces.
	 */
	private void drawItemWithAlpha(GLView child, final GLCanvas canvas,
			final int alpha) {
		// Alpha can go negative for deep levels or large custom depths, so it is clamped at 0.
		final int alpha2 = Math.max(0, alpha);
		final float angle = 180.0f * currentScreen;
		final float angle2 = angle * angleScale;
		final ItemInfo item = (ItemInfo) child.getTag();
		// Only type 1 items, which are cast to IconView, get their icon base switched on or off
		// here.
		if (alternateIcons && item.itemType == 1) {
			((IconView) child).setIconBaseVisible(true);
		} else if (item.itemType == 1) {
			if (settingInfo.isHideIconBase()) {
				((IconView) child).setIconBaseVisible(false);
			} else {
				((IconView) child).setIconBaseVisible(true);
			}

		}

		final int state = canvas.save();
		canvas.setDepthEnable(true);
		// The angle fade is scaled by the item's own alpha: an angle of 135 gives 127, and with an
		// item alpha of 87 that gives 43.
		final int angleAlpha2 = (int) (getAlphaForAngle(angle2) * (alpha2 / 255f));
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.translate(0, 0, -radiusOffset);
		if (WorkspaceScene.tabTransition && tabAnimator != null) {
			tabAnimator.applyAnimation(canvas, this);
		}
		// Each item adds its own column angle to the page's turn. On a 1080-wide page an item
		// centred at 270 adds -30 degrees. In interpolateMode that angle blends toward 0.
		float viewAngle = getViewAngle(child);
		float aAngle = angle2
				+ (interpolateMode ? interpolate(viewAngle, 0, interpolation)
						: viewAngle);
		canvas.rotateAxisAngle(aAngle, 0, 1, 0);
		canvas.translate(0, 0,
				interpolateMode ? interpolate(tiltOffset, radiusOffset + WorkspaceSizes.ICON_Z_OFFSET, interpolation)
					: tiltOffset);
		canvas.translate(0, -getHeight() / 2);
		// Applies any slide offset and returns the alpha after the offset fade; the icon base and
		// the item both use it.
		final int noFront = applyOffsetAnimation(child, canvas, angleAlpha2);
		final boolean aAngleGT90 = (Math.abs(aAngle) > 90);
		// While the item faces the viewer, its icon base is drawn first, so the item paints over
		// it.
		if (!aAngleGT90 && (item.itemType == 1 || item.itemType == 2)) {
			canvas.save();
			canvas.multiplyAlpha(noFront);
			
			GLView v = child;
			drawIconOverlay(canvas, v, item);
			
			canvas.restore();
			canvas.setAlpha(alpha2);
		}
		// Moves the child so its centre sits on the turning axis; left 300 and width 100 give
		// -350, which puts the child at -50 to 50. In interpolateMode it blends toward a flat
		// position.
		final int offsetSave = canvas.save();
		if (interpolateMode) {
			canvas.translate(
					interpolate(-child.getWidth() * 0.5f,
							child.getLeft() - getWidth() / 2, interpolation)
							- child.getLeft(),
					0
					);
		} else {
			canvas.translate(
					-(child.getLeft() + child.getWidth() / 2), 0
					);
		}
		if (item.itemType == 1 ||
				item.itemType == 6 ||
				item.itemType == 7) {
			// Bubble it on surfaceZ
			canvas.translate(0, 0, metrics.iconMargin);
		}

		final Transformation3D transform = (Transformation3D) viewTransforms.get(child);
		if (transform != null) {
			canvas.getMatrix(transform.getMatrix(), 0);
		}
		canvas.multiplyAlpha(noFront);
		if (child.isVisible() || child.getAnimation() != null) {
			// With base style and depth on, types 6 and 7 are drawn without depth testing and all
			// other types with it.
			if (depthEnabled && useBaseStyle) {
				if (item.itemType == 6
						|| item.itemType == 7) {
					canvas.setDepthEnable(false);
				} else {
					canvas.setDepthEnable(true);
				}
			}

			// Depth writes are off for every type except 2 while the child is drawn, and turned
			// back on afterwards.
			boolean mask = canvas.isDepthMask();
			if (mask && item.itemType != 2) {
				canvas.setDepthMask(false);
			}
			final GLModel3DView model = (GLModel3DView) child.findViewById(R.id.model);
			// A type 1 item whose model is running in mode 9 or above gets an effect timed from
			// the effect start; everything else is drawn normally.
			if (model == null || !model.isRunning()
					|| (item.itemType != 1) || model.animationMode < 9) {
				drawChild(canvas, child, getDrawingTime());
			} else {
				if (depthEnabled) {
					canvas.setDepthEnable(false);
				}
				drawChildEffect(model.animationMode, canvas, child, getDrawingTime()
						- model.getEffectStartTime());
				if (depthEnabled) {
					canvas.setDepthEnable(true);
				}
			}
			if (mask && item.itemType != 2) {
				canvas.setDepthMask(true);
			}
		}
		canvas.restoreToCount(offsetSave);

		if (aAngleGT90
				&& (item.itemType == 1 || item.itemType == 2)) {
			canvas.save();
			// Icon base drawn behind the item when it faces away
			canvas.multiplyAlpha(noFront);
			drawIconOverlay(canvas, child, item);
			canvas.restore();
			canvas.setAlpha(alpha2);
		}
		
		canvas.restoreToCount(state);
		canvas.setAlpha(alpha2);
	}

	/**
	 * Draws the icon base for type 2 items always, for shown bases faded by labelAnim when they
	 * are animated, and for hidden but animated bases by labelAnim alone.
	 */
	private void drawIconOverlay(GLCanvas canvas, GLView v, ItemInfo item) {
		boolean invalidApp = FeatureFlags.debug ? LauncherHelper.isItemValid(item) : false;
		if (item.itemType == 2) {
			drawItemOverlay(canvas, v, item);
		} else if (((IconView) v).isIconBaseShown() && !invalidApp) {
			float value = 1.0F;
			if(((IconView) v).isIconBaseAnimated()) {
				if(labelAnim.animate()) invalidate();
				value = labelAnim.getValue();
			}
			canvas.setAlpha((int)(value*canvas.getAlpha()));
			drawItemOverlay(canvas, v, item);
		} else if(((IconView) v).isIconBaseAnimated()) {
			if(labelAnim.animate()) invalidate();
			canvas.setAlpha((int)(labelAnim.getValue()*canvas.getAlpha()));
			drawItemOverlay(canvas, v, item);
		}
	}

	/**
	 * Moves the canvas to a cellSize square centred on the child, then draws the occupied
	 * background, the popup crossfade, the focus scale, any overlay, any effect and the expanding
	 * icon.
	 */
	private void drawItemOverlay(GLCanvas canvas, GLView child, ItemInfo item) {
		boolean invalidApp = FeatureFlags.debug ? LauncherHelper.isItemValid(item) : false;
	
		if (interpolateMode) {
			canvas.translate(
					interpolate(-child.getWidth() * 0.5f,
							child.getLeft() - getWidth() / 2, interpolation)
							- child.getLeft(),
							0);
			// New origin x
			canvas.translate(
					child.getLeft() + child.getWidth() / 2 - cellSize / 2,
					child.getTop() + child.getHeight() / 2 - cellSize / 2);
		} else {
			canvas.translate(
					-cellSize / 2,
					child.getTop() + child.getHeight() / 2 - cellSize / 2);
		}
			
		// popupAnim moves forward once per call, and the page invalidates itself until it is done.
		if(popupAnim.animate()) invalidate();
		float ra = popupAnim.getValue();
		
		final int oldAlpha = canvas.getAlpha();
		final int alpha = (int)(ra*oldAlpha);
		
		// The background takes the alpha the icon base gives up: popup value 0.25 at alpha 255
		// gives 63 for the base and 192 for the background.
		if (overlayShown) {
			canvas.setAlpha(oldAlpha - alpha);
			iconBackground.draw(canvas);
		}
		
		// A type 2 item, cast to FolderViewContainerScene, gets no icon base here; only its
		// editable state follows whether the popup layer 311 is showing for it.
		if (item.itemType == 2) {
			PopupMenuLayer menu = (PopupMenuLayer) LauncherApplication.getLauncherHost().getLayer(311);
			FolderViewContainerScene fv = (FolderViewContainerScene) child;
			
			if (menu.isShowingFor(fv)) {
				fv.setEditable(true);
			} else {
				fv.setEditable(false);
			}
			
		} else {
			canvas.setAlpha(alpha);
			final int state = canvas.save();
			PopupMenuLayer menu = (PopupMenuLayer) LauncherApplication.getLauncherHost().getLayer(311);
			
			// While the popup menu shows for this child, the front base fades into the back base:
			// menu progress 0.4 gives front 153 and back 102.
			if (menu.isShowingFor(child)) {
				final int state2 = canvas.save();
				final float ra2 = menu.getProgress();
				canvas.setAlpha((int) ((1 - ra2) * 0xFF));
				drawFrontIcon(canvas);
				canvas.restoreToCount(state2);
				canvas.setAlpha((int) (ra2 * 0xFF));
				drawBackIcon(canvas);
			} else {	
				// Only the focused view is scaled, about the centre of the base square, by
				// focusAnim's current value.
				if (focusedView == child) {
					focusAnim.animate();
					float ra2 = focusAnim.getValue();
					canvas.scale(ra2, ra2, cellSize / 2, cellSize / 2);
				}
				
				if(child instanceof IconViewScene && ((IconViewScene)child).hasOverlay()) {
					((IconViewScene) child).drawOverlay(canvas);
				}

				boolean animate = false;

				if (item.itemType == 1) {
					GLModel3DView model = (GLModel3DView) child.findViewById(R.id.model);
					if (model.isRunning() && model.animationMode >= 9) {
						if (depthEnabled) {
							canvas.setDepthEnable(false);
						}
						drawIconEffect(model.animationMode, canvas, getDrawingTime()
								- model.getEffectStartTime());
						if (depthEnabled) {
							canvas.setDepthEnable(true);
						}
						animate = true;
					}
				}
				// The plain front base is skipped while an effect has drawn instead of it.
				if (!animate && !invalidApp) {
					drawFrontIcon(canvas);
				}
			}

			canvas.restoreToCount(state);
			canvas.setAlpha(oldAlpha);

			// Drawn after restoring the canvas, for models running in mode -3, 0 or 1.
			if (item.itemType == 1) {
				GLModel3DView model = (GLModel3DView) child.findViewById(R.id.model);
				if (model.isRunning()
						&& (model.animationMode == -3
						|| model.animationMode == 0
						|| model.animationMode == 1)) {
					if (depthEnabled) {
						canvas.setDepthEnable(false);
					}
					drawExpandIcon(canvas, getDrawingTime() - model.getEffectStartTime());
					if (depthEnabled) {
						canvas.setDepthEnable(true);
					}
				}
			}
		}
	}

	/**
	 * Depth writes are off while the base is drawn, for the base view always and for the shadow
	 * drawable only in interpolateMode.
	 */
	private void drawFrontIcon(GLCanvas canvas) {
		if (useBaseStyle) {
			boolean mask = canvas.isDepthMask();
			if (mask) {
				canvas.setDepthMask(false);
			}
			if (frontIconView != null) {
				frontIconView.draw(canvas);
			}
			if (mask) {
				canvas.setDepthMask(true);
			}
		} else {
			boolean mask = canvas.isDepthMask();

			if (interpolateMode && mask) {
				canvas.setDepthMask(false);
			}
			shadowDrawable.draw(canvas);
			if (interpolateMode && mask) {
				canvas.setDepthMask(true);
			}
		}
	}

	private void drawBackIcon(GLCanvas canvas) {
		if (useBaseStyle) {
			if (backIconView != null) {
				backIconView.draw(canvas);
			}
		} else {
			selectionDrawable.draw(canvas);
		}
	}

	/**
	 * Brings the angle into -180 to 180 with at most one turn of 360, takes its size, and fades
	 * linearly from 255 at 90 degrees to 0 at 180. For example 135 gives 127, and -200 becomes 160
	 * and gives 56.
	 */
	private int getAlphaForAngle(float angle) {
		if (angle < -180) {
			angle += 360;
		}
		if (angle >= 180) {
			angle -= 360;
		}
		if (angle < 0) {
			angle = -angle;
		}
		if (angle > 90) {
			float angIt = (angle - 90) / (float) (180 - 90);
			return (int) interpolate(255, 0, angIt);
		} else {
			return 255;
		}
	}

	/**
	 * Straight-line blend: 0 gives current and 1 gives target.
	 */
	protected static float interpolate(final float current,
			final float target, final float interpolation) {
		return (target - current) * interpolation + current;
	}

	/**
	 * Uses the centre of the layout params rather than the laid-out left edge; the child must have
	 * CellLayoutScene.LayoutParams.
	 */
	public static float getViewAngle(GLView child) {
		final CellLayoutScene.LayoutParams lp = (CellLayoutScene.LayoutParams) child
				.getLayoutParams();
		final int x = lp.x;
		final float angle = columnToAngle(x + lp.width / 2);
		return angle;
	}

	/**
	 * Maps 0 to sceneWidth onto -60 to 60 degrees; 270 on a 1080-wide page gives -30. Until a page
	 * is sized sceneWidth is 0, and the float division gives an infinity or NaN.
	 */
	public static float columnToAngle(final int column) {
		return (((float) column * 1 / (sceneWidth)) * 120f) - 60f;
	}

	/**
	 * How far the view's centre is turned away from the viewer, in degrees, at the page's current
	 * angle.
	 */
	final float angleFromViewer(GLView view) {
		// An item centred at 270 on an unturned 1080-wide page is 30 degrees away.
		return Math.abs(columnToAngle(view.getLeft() + view.getWidth() / 2) + 180f * currentScreen * angleScale);
	}

	/**
	 * Inverse of columnToAngle: 0 degrees gives sceneWidth / 2.
	 */
	public static float angleToColumn(final float angle) {
		return ((angle + 60f) / (120f)) * sceneWidth;
	}

	/**
	 * Has no -60 shift, so a pixel width becomes an angle span; 270 pixels on 1080 gives 30
	 * degrees.
	 */
	public static float columnToAngleDelta(final int column) {
		return (((float) column * 1 / (sceneWidth)) * 120f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

		// Both sizes must be EXACTLY or AT_MOST, because the page takes the given sizes as its
		// own.
		if (widthSpecMode == View.MeasureSpec.UNSPECIFIED || heightSpecMode == View.MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
		}

		final int cellWidth = metrics.cellWidth;
		final int cellHeight = metrics.cellHeight;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			CellLayoutScene.LayoutParams lp = (CellLayoutScene.LayoutParams) child.getLayoutParams();

			// Children without layout params are not measured.
			if (lp != null) {
				if (lp.isEnabled) {
					if (child instanceof IconView || child instanceof FolderViewContainerScene || child instanceof MultiGatherView) {
						lp.setupLayoutWithSize(metrics.iconTotalWidth,
								metrics.iconTotalHeight,
								cellWidth,
								cellHeight,
								0, 0, metrics.paddingLeft, metrics.paddingTop);
					} else {
						lp.setupLayout(
								cellWidth,
								cellHeight,
								0, 0, metrics.paddingLeft, metrics.paddingTop);
					}
				}
				LayoutMetrics metrics = LayoutMetrics.getInstance(mContext);
				ItemInfo info = (ItemInfo) child.getTag();

				// Same clipping as onLayout, but under a fixed size a type 4 item that is not span
				// index 1 first reloads its y and height from its ItemInfo before the top is
				// adjusted.
				if (info.itemType == 4) {
					if (metrics.hasFixedSize && lp.isVisible) {
						LauncherAppWidgetInfo appWidgetInfo = (LauncherAppWidgetInfo) info;
						if (appWidgetInfo.spanIndex == 1) {
							lp.y = 0;
							lp.height = metrics.innerRect.height() + metrics.paddingBottomBase;
						} else {

							lp.y = info.top;
							lp.height = info.height;
							lp.y = CellItemPlacer.getInstance(getApplicationContext()).adjustTop(lp.y, lp.height, 0);
							lp.isVisible = false;
						}
					}

					int overTop = 0;
					if (lp.y <= 0) {
						overTop = 0 + -lp.y;
						lp.y = 0;
					}
					final int bottom2 = lp.y - overTop + lp.height;
					if (bottom2 > metrics.pageRect.bottom) {
						final int overBottom = lp.y - overTop + lp.height - metrics.pageRect.bottom;
						overTop += overBottom;
					}
					lp.height -= overTop;
				}

				// Each child is measured to exactly its params' size.
				int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
				int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY);
				child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
			}
		}
		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	/**
	 * Changing the screen changes only the angles on the next draw; no redraw is requested here.
	 */
	public void setScreen(final int position, boolean useAngleAlpha) {
		currentScreen = position;
		this.useAngleAlpha = useAngleAlpha;
	}

	public void setCurrentScreen(final int position) {
		setScreen(position, true);
	}

	private void updateDrawingCache(final GLView child) {
		LauncherAppWidgetInfo info = (LauncherAppWidgetInfo) child.getTag();
		// Only children whose tag has a widget intent with a component are touched, and the cache
		// flag is written only when it differs.
		if (info != null && info.widgetIntent != null && info.widgetIntent.getComponent() != null) {
			if (child.isDrawingCacheEnabled() != drawingCacheEnabled) {
				child.setDrawingCacheEnabled(drawingCacheEnabled);
			}
		}
	}

	public boolean dispatchTouchEvent(final MotionEvent ev) {
		boolean handled = false;
		final GLView parent = (GLView) getGLParent();
		// Children get the touch only when the parent is not a WorkspaceScene or it allows cell
		// touch; otherwise the event is reported as not handled.
		if (parent == null || !(parent instanceof WorkspaceScene) ? true
				: ((WorkspaceScene) parent).isCellTouchEnabled()) {

			if (getGLRootView() == null) {
				handled = super.dispatchTouchEvent(ev);
			} else {
				final float x = ev.getX();
				final float y = ev.getY();

				// The hit test turns touch on for the hit child only and moves the event into that
				// child's space, and only then is the event sent to the children.
				final GLView touchedView = this.findTouchedView(x, y, ev);
				if (touchedView != null) {
				}
				handled = super.dispatchTouchEvent(ev);
				// Puts the original coordinates back, since the hit test may have changed them.
				ev.setLocation(x, y);
			}
		}

		return handled;
	}

	// Pass 0 tests app icons and folders, pass 1 all other items
	private GLView hitTestChild(float cameraX, float cameraY, float cameraZ, float eventX, float eventY, MotionEvent event,  int pass) {
		final int count = this.getChildCount();

		GLView touchedView = null;
		boolean foundView = false;
		WorkspaceScene workspace = (WorkspaceScene) this.getGLParent();

		// Goes from the last-added child to the first, so the topmost match wins.
		for (int i = count - 1; i >= 0; i--) {
			final GLView childCanvas = this.getChildAt(i);
			if (childCanvas == null) {
				continue;
			}
			// With an event, every child has touch turned off, including those after a hit, so
			// only the hit child ends with touch on.
			if (event != null) {
				childCanvas.setTouchEnabled(false);
			}
			if (foundView) {
				continue;
			}
			ItemInfo item = (ItemInfo) childCanvas.getTag();
			int type = item.itemType;

			boolean iconPass;

			if (pass == 0) {
				if (type != 1 && type != 2) {
					continue;
				}

				// Icons and folders ignore everything except ACTION_DOWN while the workspace
				// scrolls.
				if (event != null && event.getAction() != MotionEvent.ACTION_DOWN && workspace != null && workspace.isScrolling()) {
					continue;
				}
				iconPass = true;
			} else if (pass == 1) {
				if (type == 1) {
					continue;
				}
				if (type == 2) {
					continue;
				}
				iconPass = false;
			} else {
				return null;
			}

			final Transformation3D transform = this.pickTransform;
			Rect hitRect = new Rect();

			final float[] innerHit = this.localHit;

			final Ray1 localRay = this.localRay;
			final Ray1 pickRay = this.pointerRay;

			final Transformation3D canvasTransform = (Transformation3D) viewTransforms
					.get(childCanvas);
			// Casts a ray from the camera through the touch point at z 0 into the child's space
			// through its saved matrix, and takes where it meets the child's surface.
			localRay.setOrigin(cameraX, cameraY, cameraZ);

			// Touch ray
			localRay.setEndPoint(eventX, eventY, 0);

			localRay.transformToLocal(canvasTransform, pickRay);
			// Update the end point of pickRay
			pickRay.getPointInSurface(innerHit);
			childCanvas.getHitRect(hitRect);
			// Types 1 and 2 keep only a band of cellSize height centred vertically: height 200
			// with cellSize 135 trims 32 from the top and from the bottom.
			if (type == 1
					|| type == 2) {
				if (hitRect.height() > cellSize) {
					int d = (hitRect.height() - (cellSize)) / 2;
					hitRect.top += d;
					hitRect.bottom -= d;
				}
			}
			// Widens the rectangle about its centre by cellSize / iconSize, keeping top and
			// bottom; a 100-wide rectangle at 0 with a factor of 1.41 becomes about -20 to 120.
			if (iconPass) {
				float factor = (1f * cellSize) / LayoutMetrics.getInstance(mContext).iconSize;
				int newX = (int) (hitRect.centerX() - hitRect.width() * factor / 2f);
				int newY = hitRect.top;
				float centerX = hitRect.centerX();
				hitRect.set(newX, newY, (int) (factor * hitRect.width() / 2f + centerX),
						hitRect.bottom);
			}

			// findTouchedView passes -y, so the local y is negated back before the test.
			if (hitRect.contains((int) innerHit[0], -(int) innerHit[1])) {
				if (event != null) {
					// 子Viewに合わせて、eventを修正する
					if (iconPass) {
						event.setLocation(hitRect.centerX(),
								hitRect.centerY());
					} else {
						event.setLocation(innerHit[0], -innerHit[1]);
					}
				}
				if (event != null) {
					childCanvas.setTouchEnabled(true);
				}

				foundView = true;
				touchedView = childCanvas;
			}

		}
		return touchedView;
	}

	/**
	 * Shifts the camera by the page's place in the GL root and flips y into GL sense. Pass 0 tests
	 * icons and folders and pass 1 everything else, so icons and folders win where they overlap
	 * other items.
	 */
	public GLView findTouchedView(float x, float y, MotionEvent event) {
		final float[] p = new float[3];
		final GLContentView root = getGLRootView();
		if (root == null) {
			return null;
		}
		root.getCameraWorldPosition(p);

		final int[] location = new int[2];
		getLoactionInGLViewRoot(location);
		
		for (int i = 0; i < 2; i++) {
			GLView c = hitTestChild(p[0] - location[0], p[1] + location[1], p[2], x, -y, event, i);
			if (c != null) {
				return c;
			}
		}

		return null;
	}

	/**
	 * Views above depth level 0 never count as touched; otherwise it is the same ray test as
	 * hitTestChild without the icon trimming.
	 */
	public boolean isTouchOnView(float x, float y, GLView view) {
		if (view instanceof IDepthLevelView) {
			IDepthLevelView idlv = (IDepthLevelView) view;
			if (idlv.getDepthLevel() > 0) {
				return false;
			}
		}
		final float[] p = new float[3];
		final GLContentView root = getGLRootView();
		if (root == null) {
			return false;
		}
		root.getCameraWorldPosition(p);

		final int[] location = new int[2];
		getLoactionInGLViewRoot(location);
		boolean foundView = false;
		
		Rect hitRect = new Rect();

		final Transformation3D transform = (Transformation3D) viewTransforms
				.get(view);
		final float[] innerHit = localHit;

		final Ray1 localRay = this.localRay;
		final Ray1 pickRay = pointerRay;

		localRay.setOrigin(p[0] - location[0], p[1] + location[1], p[2]);

		// Touch ray
		localRay.setEndPoint(x, -y, 0);

		localRay.transformToLocal(transform, pickRay);
		// Update the end point of pickRay
		pickRay.getPointInSurface(innerHit);
		view.getHitRect(hitRect);

		if (hitRect.contains((int) innerHit[0], -(int) innerHit[1])) {
			foundView = true;
		}
		return foundView;
	}

	/**
	 * Synchronized and static. It creates only what is null, using the current theme's icon-base
	 * style and the current cellSize for bounds.
	 */
	private static final synchronized void loadDrawables(final Context context) {
		final IconBaseStyle ibstyle = SceneThemeManager.getInstance().sceneManager.workspaceModel.iconBase;

		if (shadowDrawable == null) {
			shadowDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePic().getDrawable());
			shadowDrawable.setBounds(0, 0, cellSize, cellSize);
		}

		if (selectionDrawable == null) {
			selectionDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePicPopupmenu().getDrawable());
			selectionDrawable.setBounds(0, 0, cellSize, cellSize);
		}

		if (iconBackground == null) {
			iconBackground = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getOccupyPic().getDrawable());
			iconBackground.setBounds(0, 0, cellSize, cellSize);
		}

		if (frontIconView == null) {
			frontIconView = new IconBaseView(context, 0);
		}
		if (backIconView == null) {
			backIconView = new IconBaseView(context, 1);
		}
	}

	/**
	 * onSizeChanged and loadDrawables rebuild what this sets to null.
	 */
	public static final void releaseDrawables() {

		if (shadowDrawable != null) {
			shadowDrawable.clear();
			shadowDrawable = null;
		}

		if (iconBackground != null) {
			iconBackground.clear();
			iconBackground = null;
		}

		if (frontIconView != null) {
			frontIconView.cleanup();
			frontIconView = null;
		}
		if (backIconView != null) {
			backIconView.cleanup();
			backIconView = null;
		}

	}

	/**
	 * Progress is elapsed time over DEFAULT_DURATION, clamped to 0 to 1. The base grows from 1 to
	 * 2.5 times as it fades out, so halfway it is 1.75 times at alpha 127.
	 */
	private float drawExpandIcon(final GLCanvas canvas, final long start) {
		float ra = Math.max(0, Math.min((float) start / WorkspaceAnimations.DEFAULT_DURATION, 1));
		final float z = InterpolatorFactory.lerp(1, 2.5f, ra);
		final float a = 1 - ra;
		canvas.setAlpha((int) (0xFF * a));
		canvas.save();
		canvas.scale(z, z, cellSize / 2, cellSize / 2);
		drawFrontIcon(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * Modes 9 to 12 choose bounce, flip about y, flip about x, or slide; any other mode draws
	 * nothing and returns 1.
	 */
	private float drawChildEffect(final int mode, final GLCanvas canvas, final GLView child,
			final long start) {
		float ra = 1;
		switch (mode) {
		case 9:
			ra = drawBounceZ(canvas, child, start);
			break;
		case 10:
			ra = drawFlipY(canvas, child, start);
			break;
		case 11:
			ra = drawFlipX(canvas, child, start);
			break;
		case 12:
			ra = drawSlideX(canvas, child, start);
			break;
		}
		return ra;
	}

	/**
	 * Over 500 ms the angle is sin(6 * pi * ra) * (1 - ra) * 60, three dying swings; at ra 1/12
	 * that is about 55 degrees. Angles below 1e-6 get 360 added, which is the same turn.
	 */
	private float drawFlipX(final GLCanvas canvas, final GLView child, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 1.5f * 2) * (1 - ra));
		float angle = sin * 60;
		if (angle < 1e-6f) {
			angle += 360;
		}
		final int cx = child.getWidth() >> 1;
		final int cy = child.getHeight() >> 1;

		canvas.save();
		canvas.translate(child.getLeft() + cx, child.getTop() + cy);
		canvas.rotateAxisAngle(angle, 1, 0, 0);
		canvas.translate(-cx, -cy);
		child.draw(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * Same swing as drawFlipX, but about the y axis through the child's centre.
	 */
	private float drawFlipY(final GLCanvas canvas, final GLView child, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 1.5f * 2) * (1 - ra));
		float angle = sin * 60;
		if (angle < 1e-6f) {
			angle += 360;
		}
		final int cx = child.getWidth() >> 1;
		final int cy = child.getHeight() >> 1;

		canvas.save();
		canvas.translate(child.getLeft() + cx, child.getTop() + cy);
		canvas.rotateAxisAngle(angle, 0, 1, 0);
		canvas.translate(-cx, -cy);
		child.draw(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * Four dying swings over 500 ms, sin(8 * pi * ra) * (1 - ra) * 60, applied as a z shift after
	 * the current matrix.
	 */
	private float drawBounceZ(final GLCanvas canvas, final GLView child, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 2 * 2) * (1 - ra));
		final float z = sin * 60;

		canvas.save();
		canvas.postTranslate(0, 0, z);
		super.drawChild(canvas, child, getDrawingTime());
		canvas.restore();

		return ra;
	}

	/**
	 * Same swing as drawBounceZ, applied along x.
	 */
	private float drawSlideX(final GLCanvas canvas, final GLView child, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 2 * 2) * (1 - ra));
		final float x = sin * 60;

		canvas.save();
		canvas.postTranslate(x, 0, 0);
		super.drawChild(canvas, child, getDrawingTime());
		canvas.restore();

		return ra;
	}

	/**
	 * Same slide as drawSlideX, applied to the front icon base instead of the child.
	 */
	private float drawFrontSlide(final GLCanvas canvas, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 2 * 2) * (1 - ra));
		final float x = sin * 60;

		canvas.save();
		canvas.postTranslate(x, 0, 0);
		drawFrontIcon(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * The front-base versions of drawChildEffect; mode 12 slides the base.
	 */
	private float drawIconEffect(final int mode, final GLCanvas canvas, final long start) {
		float ra = 1;
		switch (mode) {
		case 9:
			ra = drawIconBounceZ(canvas, start);
			break;
		case 10:
			ra = drawIconFlipY(canvas, start);
			break;
		case 11:
			ra = drawIconFlipX(canvas, start);
			break;
		case 12:
			ra = drawFrontSlide(canvas, start);
			break;
		}
		return ra;
	}

	/**
	 * Same swing as drawFlipX, about the centre of the cellSize square.
	 */
	private float drawIconFlipX(final GLCanvas canvas, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 1.5f * 2) * (1 - ra));
		float angle = sin * 60;
		if (angle < 1e-6f) {
			angle += 360;
		}
		final int cx = cellSize / 2;
		final int cy = cellSize / 2;

		canvas.save();
		canvas.translate(cx, cy);
		canvas.rotateAxisAngle(angle, 1, 0, 0);
		canvas.translate(-cx, -cy);
		drawFrontIcon(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * Same swing, about the y axis through the centre of the square.
	 */
	private float drawIconFlipY(final GLCanvas canvas, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 1.5f * 2) * (1 - ra));
		float angle = sin * 60;
		if (angle < 1e-6f) {
			angle += 360;
		}
		final int cx = cellSize / 2;
		final int cy = cellSize / 2;

		canvas.save();
		canvas.translate(cx, cy);
		canvas.rotateAxisAngle(angle, 0, 1, 0);
		canvas.translate(-cx, -cy);
		drawFrontIcon(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * Same z bounce as drawBounceZ, applied to the front base.
	 */
	private float drawIconBounceZ(final GLCanvas canvas, final long start) {
		final float time = 500;
		final float ra = Math.max(0, Math.min(start / time, 1));
		final float sin = (float) (Math.sin(2 * ra * Math.PI * 2 * 2) * (1 - ra));
		final float z = sin * 60;

		canvas.save();
		canvas.postTranslate(0, 0, z);
		drawFrontIcon(canvas);
		canvas.restore();

		return ra;
	}

	/**
	 * The draw paths use it only while WorkspaceScene.tabTransition is set.
	 */
	public void setTabAnimator(final TabAnimator value) {
		tabAnimator = value;
	}

	public void setReverseTabAnimation(final boolean value) {
		reverseTab = value;
	}

	public void setInterpolation(final float value) {
		interpolation = value;
	}

	public void setOverlapEnabled(final boolean value) {
		overlapEnabled = value;
	}

	public void setShadowEnabled(final boolean value) {
		shadowEnabled = value;
	}

	public void setDepthEnabled(final boolean value) {
		depthEnabled = value;
	}

	/**
	 * Null for views that were never added; the matrix is the one from the last draw.
	 */
	public Transformation3D getViewTransform(final GLView view) {
		return (Transformation3D) viewTransforms.get(view);
	}

	public void cleanup() {
		super.cleanup();
		viewTransforms.clear();
	}

	/**
	 * Returns the topmost folder whose screen position lies within 1.2 times half the folder
	 * view's width of the point; a width of 100 gives a radius of 60.
	 */
	public GLView findFolderAt(final int x, final int y) {
		for (int i = this.getChildCount() - 1; i >= 0; i--) {
			final GLView child = this.getChildAt(i);
			if (child instanceof FolderViewContainerScene) {
				final int[] pos = ((FolderViewContainerScene) child)
						.getScreenPosition();
				int touchZone = (int) (Math.abs(((FolderViewContainerScene) child)
						.getFolderView().getWidth() / 2) * 1.2);

				if (Math.sqrt((x - pos[0]) * (x - pos[0]) + (y - pos[1])
						* (y - pos[1])) <= touchZone) {

					return child;
				}
			}
		}
		return null;
	}

	/**
	 * The expanded folder keeps its alpha while slide offsets fade the other items.
	 */
	public void setExpandedFolder(final FolderViewContainerScene value) {
		expandedFolder = value;
	}

	/**
	 * In preview mode the offsets run from the stored positions (0 when hold is set) to upper and
	 * lower while the alpha falls from 255 to 51. Otherwise they run from the given values back to
	 * 0 while the alpha rises from 51 to 255. offsetHold follows isPreview.
	 */
	public void setSlideOffsets(final int threshold, final int upper,
			final int lower, final boolean isPreview, final boolean hold) {
		offsetThreshold = threshold;
		offsetHold = isPreview;
		if (isPreview) {
			if (hold) {
				upperOffsetPos = 0;
				lowerOffsetPos = 0;
			}
			upperOffset = WorkspaceAnimations.createValueAnimationSet(upperOffsetPos,
					upper,
					255f, 51f);
			lowerOffset = WorkspaceAnimations.createValueAnimationSet(
					lowerOffsetPos, lower,
					255f, 51f);
		} else {
			upperOffset = WorkspaceAnimations.createValueAnimationSet(upper, 0,
					51f, 255f);
			lowerOffset = WorkspaceAnimations.createValueAnimationSet(lower, 0,
					51f, 255f);
		}

		// Layer 5 is skipped in full screen, but layer 310 always gets the 200 ms slide.
		final int from = isPreview ? upperOffsetPos : upper;
		final int to = isPreview ? upper : 0;
		LauncherHost host = LauncherApplication.getLauncherHost();
		if (host != null) {
			final Animation animation = new TranslateAnimation(0, 0, from, to);
			animation.setDuration(200);
			animation.setFillAfter(true);
			animation.setAnimationListener(new LayoutAnimationListener(this, isPreview));

			if (!LauncherApplication.getSettingsManager().getDesktopPrefs().isFullScreen()) {
				host.getLayer(5).startAnimation(animation);
			}
			host.getLayer(310).startAnimation(animation);
		}
		// Stored so the next preview call starts from where this one ends.
		if (isPreview) {
			upperOffsetPos = upper;
			lowerOffsetPos = lower;
		}
	}

	/**
	 * Items centred below the threshold move down by the upper set and fade by its alpha, the
	 * others move up by the lower set: alpha 200 with an offset alpha of 51 gives 40. When the
	 * offsets are done and not held, they and the expanded folder are cleared.
	 */
	private int applyOffsetAnimation(final GLView v, final GLCanvas canvas,
			final int aalpha) {
		boolean animationComplete = true;
		int alpha = aalpha;
		if (upperOffset != null || lowerOffset != null) {
			if (v.getTop() + v.getHeight() / 2 > offsetThreshold) {
				if (upperOffset != null) {
					canvas.translate(0, upperOffset.getValue(0));
					if (expandedFolder != v) {
						alpha = ((int) (upperOffset.getValue(1)) * alpha) / 255;
					}
					animationComplete = !upperOffset.animate();
				}
			} else {
				if (lowerOffset != null) {
					canvas.translate(0, -lowerOffset.getValue(0));
					if (expandedFolder != v) {
						alpha = ((int) (lowerOffset.getValue(1)) * alpha) / 255;
					}
					animationComplete = !lowerOffset.animate();
				}
			}

			if (!animationComplete) {
				invalidate();
			} else if (!offsetHold) {
				upperOffset = null;
				lowerOffset = null;
				expandedFolder = null;
			}
		}
		return alpha;
	}

	/**
	 * The animations and the callback are set up only the first time. With no type 1 or 2
	 * children, a CollapseFinishRunnable is posted after 400 ms instead.
	 */
	public void startCollapse(TransitionCallback callback) {
		if (showAnimation == null) {
			prepareAnimations(callback);
		}

		overlayShown = true;
		popupAnim.start(1, 0, 400);

		boolean complete = true;
		// Icons fade/slide out
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = this.getChildAt(i);

			ItemInfo item = (ItemInfo) child.getTag();
			if (item.itemType == 1 || item.itemType == 2) {
				child.setHasPixelOverlayed(false);
				child.startAnimation(showAnimation);
				complete = false;
			}
		}
		if (complete) {
			postDelayed(new CollapseFinishRunnable(this), 400);
		}
	}

	/**
	 * Unlike the other transitions, nothing is posted when no child is animated.
	 */
	public void startFadeOut(TransitionCallback callback) {
		if (fadeOutAnimation == null) {
			prepareAnimations(callback);
		}
		overlayShown = true;

		popupAnim.start(1, 0, 400);

		// Icons fade/slide out
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = this.getChildAt(i);
			ItemInfo item = (ItemInfo) child.getTag();
			if (item.itemType == 1 || item.itemType == 2) {
				child.setHasPixelOverlayed(false);
				child.startAnimation(fadeOutAnimation);
			}
		}
	}

	/**
	 * With no type 1 or 2 children, a FadeInFinishRunnable is posted after 400 ms.
	 */
	public void startFadeIn() {
		popupAnim.start(0, 1, 400);

		boolean complete = true;
		// Icons fade/slide in
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = this.getChildAt(i);

			ItemInfo item = (ItemInfo) child.getTag();
			if (item.itemType == 1 || item.itemType == 2) {
				child.setHasPixelOverlayed(false);
				child.startAnimation(fadeInAnimation);
				complete = false;
			}
		}
		if (complete) {
			postDelayed(new FadeInFinishRunnable(this), 400);
		}
	}

	/**
	 * The fade-out keeps its end state so items stay hidden, while the fade-in lets it go and
	 * reports through FadeInAnimationListener.
	 */
	private void createAnimations() {

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setDuration(400);
		fadeOutAnimation.setFillAfter(true);

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setDuration(400);
		fadeInAnimation.setFillAfter(false);
		fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));

	}

	/**
	 * With no type 1 or 2 children, a SlideInFinishRunnable is posted after 400 ms.
	 */
	public void startSlideIn() {
		popupAnim.start(0, 1, 400);
		boolean complete = true;
		// Icons fade/slide
		final int count = this.getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = this.getChildAt(i);

			ItemInfo item = (ItemInfo) child.getTag();
			if (item.itemType == 1 || item.itemType == 2) {
				child.setHasPixelOverlayed(false);
				child.startAnimation(dismissAnimation);
				complete = false;
			}
		}
		if (complete) {
			postDelayed(new SlideInFinishRunnable(this), 400);
		}
	}

	/**
	 * Needs the GL root view for the camera z; the animations are sized from the icon's total
	 * size.
	 */
	private void prepareAnimations(final TransitionCallback callback) {
		final float z = getGLRootView().getCameraZ();
		final float width = LayoutMetrics.getInstance(mContext).iconTotalWidth;
		final float height = LayoutMetrics.getInstance(mContext).iconTotalHeight;
		showAnimation = WorkspaceAnimations.createDepthFadeOut(z, width, height);
		showAnimation = WorkspaceAnimations.createDepthFadeOut(z, width, height);
		showAnimation.setAnimationListener(new CollapseAnimationListener(this));
		dismissAnimation = WorkspaceAnimations.createSlideFadeIn(z, width, height);
		dismissAnimation.setAnimationListener(new SlideInAnimationListener(this));

		createAnimations();

		this.endCallback = callback;
	}

	/**
	 * Finished fades are removed from the map while its keys are being walked, which
	 * ConcurrentHashMap allows without throwing.
	 */
	private void drawEffectOverlays(GLCanvas canvas) {
		if (effectMap.size() > 0) {
			final Iterator itr = effectMap.keySet().iterator();
			while (itr.hasNext()) {
				final int[] cell = (int[]) itr.next();
				final ValueAnimation tv = (ValueAnimation) effectMap.get(cell);

				if (tv.animate()) {
					drawOverlayIcon(canvas, (int) tv.getValue(), cell);
				} else {
					effectMap.remove(cell);
				}
			}
		}
		if (selectedCell != null && selectedCell.length == 3) {
			selectedAnim.animate();
			drawOverlayIcon(canvas, (int) selectedAnim.getValue(), selectedCell);
		}
	}

	/**
	 * Turns the canvas to the cell's column angle, centres a cellSize square on the cell's y, and
	 * draws the back base if the point lies in a visible IconView, otherwise the front base.
	 */
	private void drawOverlayIcon(final GLCanvas canvas, final int blendAlpha, final int[] cell) {
		final int originalAlpha = canvas.getAlpha();
		final int totalState = canvas.save();
		canvas.translate(getWidth() / 2, -getHeight() / 2, -radiusOffset);
		canvas.rotateAxisAngle(columnToAngle(cell[0]), 0, 1, 0);
		canvas.translate(0, getHeight() / 2, tiltOffset);

		canvas.translate(-cellSize / 2, cell[1] - cellSize / 2);

		canvas.setAlpha(blendAlpha);
		boolean overIcon = false;
		final int childSize = getChildCount();
		for (int i= 0; i < childSize; i++) {
			GLView child = getChildAt(i);
			if (child instanceof IconView && child.isVisible()) {
				Rect rect = new Rect();
				child.getHitRect(rect);
				if (rect.contains(cell[0], cell[1])) {
					overIcon = true;
					break;
				}
			}
		}
		
		if (overIcon) {
			drawBackIcon(canvas);
		} else {
			drawFrontIcon(canvas);
		}

		canvas.restoreToCount(totalState);
		canvas.setAlpha(originalAlpha);
	}

	/**
	 * The old cell fades from 255 to 0 over 500 ms in effectMap. A new cell fades in and takes
	 * over any fade on the same x and y: a fading value of 102 starts it at 102 for (1 - 0.4) *
	 * 500 = 300 ms. Keys are matched by x and y, not by array identity.
	 */
	public void setSelectedCell(int[] cell) {
		// Fade out the previous selection
		if (selectedCell != null && (cell == null || selectedCell[0] != cell[0] || selectedCell[1] != cell[1])) {
			ValueAnimation tv = new ValueAnimation(255f);
			tv.start(0, 500);
			effectMap.put(selectedCell, tv);
		}
		// Start new selected animation
		if (cell != null && (selectedCell == null || selectedCell[0] != cell[0] || selectedCell[1] != cell[1])) {
			// Continue from a fading effect on the same cell, if any
			int from = 0;
			int duration = 500;
			if (effectMap.size() > 0) {
				final Iterator itr = effectMap.keySet().iterator();
				int[] existing = null;
				while (itr.hasNext()) {
					int[] ecell = (int[]) itr.next();
					if (ecell[0] == cell[0] && ecell[1] == cell[1]) {
						existing = ecell;
						break;
					}
				}
				if (existing != null) {
					final ValueAnimation evt = (ValueAnimation) effectMap.get(existing);
					from = (int) evt.getValue();
					duration = (int) ((1f - evt.getValue() / 255f) * 500f);
					effectMap.remove(existing);
				}
			}
			selectedAnim.setDstValue(0);
			selectedAnim.start(from, 255f, duration);
		}
		selectedCell = cell;
	}

	/**
	 * A new animation replaces the selection animation, so no old fade carries over.
	 */
	public void clearIconAnimations() {
		effectMap.clear();
		selectedCell = null;
		selectedAnim = new ValueAnimation(0f);
	}

	/**
	 * The package of the full-panel go widget this page holds, or null.
	 */
	private String fullPanelPackage;

	public void setFullPanelPackage(String packageName) {
		fullPanelPackage = packageName;
	}

	public String getFullPanelPackage() {
		return fullPanelPackage;
	}

	/**
	 * Turns taps and long presses on the page's items off during a layout animation and on again.
	 */
	public void setItemsEnabled(boolean enabled) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setEnabled(enabled);
		}
	}

	/**
	 * Lays the page's items out again and redraws them (after a stack of items was spread).
	 */
	public void refreshChildren() {
		requestLayout();
		invalidate();
	}

	/**
	 * Static, so it switches the icon-base style for every page.
	 */
	public static void setUseBaseStyle(boolean value) {
		useBaseStyle = value;
	}

	public static void setAlternateIcons(boolean value) {
		alternateIcons = value;
	}

	public void resetIconAfterDelay(final GLView child) {
		postDelayed(new ResetIconRunnable(this, child), 200);
	}

	/**
	 * Drops the focus scale; a new animation starting at 0 replaces the old one.
	 */
	public void resetCurrentIcon() {
		focusedView = null;
		focusAnim = new InterpolatorValueAnimation(0);
	}

	/**
	 * labelAnim sets the alpha of icon bases whose view reports isIconBaseAnimated.
	 */
	public void fadeInLabels() {

		labelAnim.start(0, 1, 200);
	}

	public void fadeOutLabels() {

		labelAnim.start(1, 0, 200);
	}

	/**
	 * Acts only when originView is a direct child and newView is not null. The new view takes the
	 * old index, params and tag, the old view's tag is cleared, and the parent WorkspaceScene adds
	 * the new view; with no parent the new view is not added.
	 */
	public void replaceChild(GLView originView, GLView newView) {
		if (originView != null && originView.getGLParent() == this && newView != null) {
			CellLayoutScene.LayoutParams originLayoutParams = (CellLayoutScene.LayoutParams) originView.getLayoutParams();
			int originIndex = indexOfChild(originView);
			removeView(originView);
			newView.setTag(originView.getTag());
			originView.setTag(null);
			WorkspaceScene parent = (WorkspaceScene) getGLParent();
			if (parent != null) {
				parent.addInScreen(newView, this, originIndex, originLayoutParams);
			}
			
			return;
		}
	}

	/**
	 * Same as replaceChild, but the parent adds the new view with the given animation.
	 */
	public void replaceChildWithAnimation(GLView originView, GLView newView, Animation animation) {
		if (originView != null && originView.getGLParent() == this && newView != null) {
			CellLayoutScene.LayoutParams originLayoutParams = (CellLayoutScene.LayoutParams) originView.getLayoutParams();
			int originIndex = indexOfChild(originView);
			removeView(originView);
			newView.setTag(originView.getTag());
			originView.setTag(null);
			WorkspaceScene parent = (WorkspaceScene) getGLParent();
			if (parent != null) {
				parent.addInScreenAnimated(newView, this, originIndex, originLayoutParams, animation);
			}
			
			return;
		}
	}

	/**
	 * Puts an Android widget view in place of a widget view, wrapped for the GL tree.
	 */
	public void replaceWidgetView(GLWidgetView widgetView, View newView, Animation animation) {
		GLWidgetView glView = new GLWidgetView(getContext(), newView);
		// Stores the wrapper on the Android view so it can be found from there.
		newView.setTag(R.id.tag_glwidgetview, glView);
		replaceChildWithAnimation(widgetView, glView, animation);
	}

	/**
	 * Expects both shared icon views to exist. The three drawables are built again from the
	 * current theme with the current cellSize.
	 */
	public static void reloadDrawables() {
		frontIconView.startInit();
		backIconView.startInit();
		if (shadowDrawable != null) {
			shadowDrawable.clear();
		}
		if (selectionDrawable != null) {
			selectionDrawable.clear();
		}
		if (iconBackground != null) {
			iconBackground.clear();
		}

		final IconBaseStyle ibstyle = SceneThemeManager.getInstance().sceneManager.workspaceModel.iconBase;

		shadowDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePic().getDrawable());
		shadowDrawable.setBounds(0, 0, cellSize, cellSize);

		selectionDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePicPopupmenu().getDrawable());
		selectionDrawable.setBounds(0, 0, cellSize, cellSize);

		iconBackground = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getOccupyPic().getDrawable());
		iconBackground.setBounds(0, 0, cellSize, cellSize);
	}

	public static void applyTheme(final IconBaseStyle ibstyle) {
		// Both shared icon views take the new style's model at once.
		frontIconView.applyTheme(ibstyle);
		backIconView.applyTheme(ibstyle);
		// The drawables are built from the given style rather than from the theme manager.
		if (shadowDrawable != null) {
			shadowDrawable.clear();
		}
		if (selectionDrawable != null) {
			selectionDrawable.clear();
		}
		if (iconBackground != null) {
			iconBackground.clear();
		}

		shadowDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePic().getDrawable());
		shadowDrawable.setBounds(0, 0, cellSize, cellSize);

		selectionDrawable = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getBasePicPopupmenu().getDrawable());
		selectionDrawable.setBounds(0, 0, cellSize, cellSize);

		iconBackground = com.go.gl.graphics.GLDrawable.getDrawable(ibstyle.getOccupyPic().getDrawable());
		iconBackground.setBounds(0, 0, cellSize, cellSize);
	}

	/**
	 * The two alphas hold only for this draw and are set back to 255 afterwards.
	 */
	public void drawWithAlpha(GLCanvas canvas, int alpha, int fallbackAlpha) {
		this.groupAlpha = alpha;
		this.groupFallbackAlpha = fallbackAlpha;
		super.draw(canvas);
		this.groupAlpha = 0xFF;
		this.groupFallbackAlpha = 0xFF;
	}
	
	/**
	 * The callback runs at the end of the next onLayout.
	 */
	public void setPaddingWithCallback(int left, int top, int right, int bottom, AnimationCallback callback) {
		this.setPadding(left, top, right, bottom);
		this.animationCallback = callback;
	}

	public void setReorderMode(boolean value) {
		reorderMode = value;
	}
	
	public boolean isReorderMode() {
		return reorderMode;
	}

	/**
	 * A full panel page may be removed even when it is the last page.
	 */
	public boolean isRemovable() {
		return reorderMode;
	}
	
	/**
	 * Updates the static size for every page and lays out the shared icon views again; the
	 * drawables keep their old bounds. Needs the GL root view.
	 */
	public void setCellSize(int size) {
		cellSize = size;
		frontIconView.setDepthFactor(getGLRootView().getCameraZ());
		frontIconView.measure(cellSize, cellSize);
		frontIconView.layout(0, 0, cellSize, cellSize);
		backIconView.setDepthFactor(getGLRootView().getCameraZ());
		backIconView.measure(cellSize, cellSize);
		backIconView.layout(0, 0, cellSize, cellSize);
	}
	

	/**
	 * x and y are the item's pixel position; -1 for both, or for both width and height, lets
	 * setupLayout work them out from cells.
	 */
	public static class LayoutParams extends FrameLayout.LayoutParams {
		public int cellHSpan;
		public int cellVSpan;
		public int cellX, cellY;
		public int x, y;

		public boolean isEnabled;
		public boolean isVisible;
		public boolean isDragging;
		public boolean isHighlighted;
		public boolean autoPosition;
		public boolean autoSize;

		/**
		 * Params from XML compute both position and size, but isEnabled stays false, so onLayout
		 * and onMeasure do not recompute them.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			isDragging = false;
			isHighlighted = false;
			isVisible = true;

			cellHSpan = 1;
			cellVSpan = 1;
			x = -1;
			y = -1;
			autoPosition = true;
			autoSize = true;
		}

		public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan, int x,
				int y, int width, int height) {
			super(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);

			isDragging = false;
			isHighlighted = false;
			isVisible = true;
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			// -1 is the value of MATCH_PARENT, so -1 for width and height also means the size is
			// worked out.
			autoPosition = x == -1 && y == -1;
			autoSize = width == -1 && height == -1;
		}

		/**
		 * Width spans the cells minus the margins, and x counts whole cells from the padding: span
		 * 2 of 100 with no gap gives 200, and cellX 3 gives padding + 300.
		 */
		public void setupLayout(int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding, int vStartPadding) {
			if (autoSize) {
				width = cellHSpan * cellWidth
						+ ((cellHSpan - 1) * widthGap) - leftMargin
						- rightMargin;
				height = cellVSpan * cellHeight
						+ ((cellVSpan - 1) * heightGap) - topMargin
						- bottomMargin;
			}

			if (autoPosition) {
				x = hStartPadding + leftMargin + (cellWidth + widthGap) * cellX;
				y = vStartPadding + topMargin + (cellHeight + heightGap) * cellY;
			}
		}
	
		/**
		 * Keeps the given size and centres it in the cell: padding 10, cell width 100, w 80 and
		 * cellX 2 give x = 10 + 200 + 10 = 220.
		 */
		public void setupLayoutWithSize(int w, int h, int cellWidth, int cellHeight, int widthGap, int heightGap, int hStartPadding, int vStartPadding) {
			if (autoSize) {
				width = w;
				height = h;
			}

			if (autoPosition) {
				x = hStartPadding
						+ leftMargin + (cellWidth + widthGap)
						* cellX + (cellWidth - w) / 2;
				y = vStartPadding
						+ topMargin + (cellHeight + heightGap)
						* cellY + (cellHeight - h) / 2;
			}
		}
	}
}
