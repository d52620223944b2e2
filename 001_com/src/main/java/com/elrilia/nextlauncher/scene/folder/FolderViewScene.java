/*
 * Draws a launcher folder as a GL scene view: a themed base (3D model views in front mode, flat
 * drawables otherwise) with up to four shortcut icons laid out in a 2x2 grid on top, and animates
 * shortcuts dropping into it. The base drawables, their size and the front/back mode are static,
 * so every folder instance shares them; the model views come from FolderViewCache and are drawn by
 * hand rather than as children. The children are built in a fixed order: index 0 is a preview
 * model view, index 1 the multi-state view, and indices 2 to 5 the icon views that icon index i
 * maps to as child i + 2. Data changes go through folderInfo.contents, then layoutShortcutIcons
 * copies icons onto those children and restarts the grow-in progress that dispatchDraw uses to
 * scale them. Drops insert the new items into contents in sort order before their fly-in animation
 * starts, and list drops and gathers first start a worker HandlerThread.
 */
package com.elrilia.nextlauncher.scene.folder;

import com.elrilia.util.BitmapUtils;

import com.elrilia.util.ScreenUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AnimationUtils;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLDragView;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.AbstractShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.data.UserFolderInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.FolderStateListener;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IDepthLevelView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerSortManager;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.folder.FolderAnimations;
import com.elrilia.nextlauncher.folder.FolderDataManager;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.scene.popupmenu.PopupMenuLayer;
import com.elrilia.nextlauncher.theme.SceneThemeManager;
import com.elrilia.nextlauncher.theme.resources.StateHolder;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.util.ItemComparator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FolderViewScene extends GLRelativeLayout implements IDepthLevelView {
	/**
	 * size of the folder base drawables, derived from the icon size
	 */
	private static int drawSize = 0;
	/**
	 * Base, popup-menu and hover drawables are static, so a theme change through applyTheme,
	 * reloadTheme or releaseDrawables affects every folder at once; clear() is called on the old
	 * one before it is replaced.
	 */
	private static GLDrawable baseDrawable;
	private static GLDrawable popupMenuDrawable;
	private static GLDrawable hoverDrawable;
	private static boolean themeOverridden = false;
	/**
	 * When set, initLayout loads the drawables from this theme instead of the scene controller's
	 * folder theme.
	 */
	private static StateHolder themeOverride;
	/**
	 * Shared switch between the two draw paths: true draws the cached 3D model views scaled by
	 * scaleFactor, false draws the flat base drawables at a fixed scale.
	 */
	private static boolean frontMode = true;

	/**
	 * Stores the theme as the override for later initLayout calls and swaps the shared drawables
	 * for the theme's pictures; a null theme only reapplies bounds.
	 */
	public static void applyTheme(StateHolder theme) {
		if (theme != null) {
			themeOverride = theme;
			themeOverridden = true;

			// Reclaim the memory used by the old ones
			if (baseDrawable != null) {
				baseDrawable.clear();
			}
			baseDrawable = theme.getBasePic()
					.getGLDrawable();

			if (popupMenuDrawable != null) {
				popupMenuDrawable.clear();
			}
			popupMenuDrawable = theme.getBasePicPopupmenu()
					.getGLDrawable();

			if (hoverDrawable != null) {
				hoverDrawable.clear();
			}
			hoverDrawable = theme.getIconPicPopupmenu()
					.getGLDrawable();
		}
		// Reached even for a null theme, so the three drawables must already be loaded, by
		// initLayout or an earlier applyTheme, before this is called with null.
		baseDrawable.setBounds(0, 0, drawSize, drawSize);
		hoverDrawable.setBounds(0, 0, drawSize, drawSize);
		popupMenuDrawable.setBounds(0, 0, drawSize, drawSize);
	}

	/**
	 * After this the drawables are null, so the next initLayout reloads them because it only loads
	 * when one of them is missing.
	 */
	public static void releaseDrawables() {
		if (baseDrawable != null) {
			baseDrawable.clear();
			baseDrawable = null;
		}
		if (popupMenuDrawable != null) {
			popupMenuDrawable.clear();
			popupMenuDrawable = null;
		}
		if (hoverDrawable != null) {
			hoverDrawable.clear();
			hoverDrawable = null;
		}
		if (themeOverride != null) {
			themeOverride = null;
		}
	}

	/**
	 * 文件夹开启前后态
	 * */
	boolean opening = false;
	private int iconTotalHeight;
	private int iconTextPadding;
	float flyBottomOffset;
	float flyUpOffset;
	private int fixedWidth = -1;
	/**
	 * Scratch output of computeIconOffset, reused for every icon on every frame so drawing
	 * allocates nothing.
	 */
	private float[] iconOffset = new float[2];
	private int folderIconSize;
	private int halfIconSize;
	private GLModel3DMultiView multiView;

	private float dockDepth;
	private int appIconSize;
	private int appIconFontSize;

	private AnimationCallback layoutListener;

	float scaleIconPadding;
	private int colorFilterColor;
	private PorterDuff.Mode colorFilterMode;

	/**
	 * Taken from FolderViewCache and never added as children; onSizeChanged measures and lays them
	 * out itself, and the draw methods call draw on them directly.
	 */
	FolderBaseModelView baseModelView;
	FolderBaseModelView popupModelView;
	FolderBaseModelView scaledModelView;
	UserFolderInfo folderInfo = null;
	private GLModel3DView previewView;

	long animDuration = 800;
	/**
	 * -1 marks that the icon grow-in progress must restart: layoutShortcutIcons sets it and the
	 * next dispatchDraw replaces it with the current animation time.
	 */
	long animStartTime;
	private int dropTargetIndex = -1;

	/**
	 * Created lazily by ensureWorker and quit by cleanupScene; the handlers are given this scene
	 * when ensureWorker builds them.
	 */
	HandlerThread workerThread;
	Handler workerHandler, uiHandler;

	TickCallback sceneListener;

	private final int maxVisibleItems = 10;
	private final float radiansPerDegree = 0.017f;
	float angleStart = 0.0f;
	float angleEnd = 45.0f;
	private int[] startPositions;

	private boolean folding = false, drawChildren = true;
	private FolderViewContainerScene containerScene;
	private int[] iconTargets;
	private int itemCount = 0;
	private LayoutMetrics layoutMetrics;

	/**
	 * the parent container mode
	 */
	int sceneMode;

	/**
	 * All four are set to the same value, the model view's scaled width minus this view's width,
	 * and shift the base so its larger square stays centred on the view.
	 */
	private float scrollOffsetX = 0, scrollOffsetY = 0, scrollOffsetA = 0,
			scrollOffsetB = 0;
	boolean collapsed = false, expanded = false, dimmed = false,
			floating = false;
	/**
	 * Set in onLayout and used by both draw paths and by drawPreviewChild, which undoes exactly
	 * this scale and translation.
	 */
	float scaleFactor = 1f, translateX = 0, translateY = 0;

	/**
	 * Length of the icon grow-in in milliseconds; dispatchDraw divides the elapsed time by it to
	 * get progress in 0..1.
	 */
	private float animDurationMs = 300f;

	private IDepthLevelView depthParent;
	private int depthLevel;
	private int depthSubLevel = 0;

	public FolderViewScene(Context context, AttributeSet attrs) {
		super(context, attrs);
		layoutMetrics = LayoutMetrics.getInstance(context);
	}

	/**
	 * Builds all children at once through initLayout, which is why folderInfo and the listener are
	 * stored before the call.
	 */
	public FolderViewScene(Context context, UserFolderInfo folderInfo,
			TickCallback listener) {
		super(context);
		this.sceneListener = listener;
		this.folderInfo = folderInfo;
		layoutMetrics = LayoutMetrics.getInstance(context);
		initLayout();
	}

	public void setSceneMode(int mode) {
		this.sceneMode = mode;
	}

	public void setContainerScene(FolderViewContainerScene container) {
		this.containerScene = container;
	}

	public void setLayoutListener(AnimationCallback listener) {
		this.layoutListener = listener;
	}

	/**
	 * Initializes the View.
	 */
	private void initLayout() {
		/*
		 * size of the base drawables, derived from the icon size
		 */

		drawSize = (int) (layoutMetrics.iconSize * Math.sqrt(2) / 2 * 2 / Math
				.sqrt(3) * 2);

		// drawSize, computed just above, is iconSize * 2 * sqrt(2) / sqrt(3), about 1.633 times
		// the icon size; for an iconSize of 96 that is 156.77, truncated to 156 pixels.
		flyUpOffset = getResources().getDimensionPixelSize(
				R.dimen.folder_icon_up_fly);
		flyBottomOffset = getResources().getDimensionPixelSize(
				R.dimen.folder_icon_bottom_fly);
		scaleIconPadding = getResources().getDimensionPixelSize(
				R.dimen.folder_scale_icon_padding);

		// Large screens read the tablet dimension resources; only the total icon height shares one
		// resource in both branches.
		if (!ScreenUtil.isLargeScreen) {
			folderIconSize = getResources().getDimensionPixelSize(
					R.dimen.folder_icon);
			iconTotalHeight = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_height);
			appIconSize = getResources().getDimensionPixelSize(
					R.dimen.app_icon_size);
			appIconFontSize = getResources().getDimensionPixelSize(
					R.dimen.app_icon_font_size);
			iconTextPadding = getResources().getDimensionPixelSize(
					R.dimen.app_icon_text_pad);
		} else {
			folderIconSize = getResources().getDimensionPixelSize(
					R.dimen.folder_icon_pad);
			iconTotalHeight = getResources().getDimensionPixelSize(
					R.dimen.app_icon_total_height);
			appIconSize = getResources().getDimensionPixelSize(
					R.dimen.app_icon_size_pad);
			appIconFontSize = getResources().getDimensionPixelSize(
					R.dimen.app_icon_font_size_pad);
			iconTextPadding = getResources().getDimensionPixelSize(
					R.dimen.app_icon_text_pad_pad);
		}

		// Each of the four icon cells is half the folder edge, so two cells side by side fill the
		// folder width.
		halfIconSize = folderIconSize / 2;

		setGravity(Gravity.CENTER);

		// This one params object is shared by the folder, the preview view and the multi-state
		// view, so all three are folderIconSize square and centred.
		GLRelativeLayout.LayoutParams params = new LayoutParams(folderIconSize,
				folderIconSize);
		// center in parent
		params.addRule(GLRelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);

		// Only the first folder, or the first after releaseDrawables, loads the drawables; later
		// instances reuse the static ones, so a theme switch must go through applyTheme or
		// reloadTheme.
		if (baseDrawable == null || hoverDrawable == null
				|| popupMenuDrawable == null) {
			StateHolder theme = SceneThemeManager.getInstance().sceneController.folderSource.state;
			if (themeOverride != null) {
				theme = themeOverride;
			}

			if (theme != null) {
				if (baseDrawable != null) {
					baseDrawable.clear();
				}
				baseDrawable = theme.getBasePic()
						.getGLDrawable();

				if (popupMenuDrawable != null) {
					popupMenuDrawable.clear();
				}
				popupMenuDrawable = theme.getBasePicPopupmenu()
						.getGLDrawable();

				if (hoverDrawable != null) {
					hoverDrawable.clear();
				}
				hoverDrawable = theme.getIconPicPopupmenu()
						.getGLDrawable();
			} else {
				if (baseDrawable != null) {
					baseDrawable.clear();
				}
				baseDrawable = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_base_scene_folderview);

				if (popupMenuDrawable != null) {
					popupMenuDrawable.clear();
				}
				popupMenuDrawable = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_base_scene_folderview_popupmenu);

				if (hoverDrawable != null) {
					hoverDrawable.clear();
				}
				hoverDrawable = GLDrawable.getDrawable(getResources(),
						R.drawable.icon_base_scene_folderview);
			}
		}
		// Bounds are set here rather than in the loading branch because drawSize is recomputed on
		// every initLayout even when the drawables are reused.
		baseDrawable.setBounds(0, 0, drawSize, drawSize);
		hoverDrawable.setBounds(0, 0, drawSize, drawSize);
		popupMenuDrawable.setBounds(0, 0, drawSize, drawSize);

		/*
		 * the sequence of the children matter a lot since it's used directly
		 * later during drawing of the children.
		 */

		// child 0
		previewView = new GLModel3DView(mContext);
		previewView.setLayoutParams(params);
		addView(previewView);

		// The base and scaled views ask the cache for variant 0 and the popup view for variant 1.
		baseModelView = FolderViewCache.getModelView(mContext, 0);
		popupModelView = FolderViewCache.getSecondModelView(mContext, 1);
		scaledModelView = FolderViewCache.getTintedModelView(mContext, 0);

		// child 1: multi-state view
		multiView = (GLModel3DMultiView) GLLayoutInflater.from(getContext())
				.inflate(R.layout.model_multi_state, null);
		multiView.setLayoutParams(params);
		multiView.setBadgeOffset(25);
		addView(multiView);

		// children 2-5: the shortcut icons
		ArrayList<ShortcutInfo> item = null;
		if (folderInfo != null && folderInfo.contents != null) {
			item = folderInfo.contents;
		}
		int numItems = 0;
		if (item != null && item.size() > 0) {
			numItems = item.size();
		}
		int curChildIndex = 0;
		LayoutParams iconParams = new LayoutParams(halfIconSize, halfIconSize);
		int count = 4;
		// Always four icon children whatever the item count, so getChildAt(i + 2) finds a view for
		// every grid cell; cells with no item start without a background.
		for (int i = curChildIndex; i < count; i++) {
			GLModel3DView child = new GLModel3DView(mContext);
			child.setLayoutParams(iconParams);

			if (i < numItems) {
				ShortcutInfo shortcutObj = item.get(i);
				setIconBackground(shortcutObj, child);
			}
			addView(child);
		}
	}

	/**
	 * Syncs the folder items with the given shortcuts.
	 * 
	 * @param shortcutList
	 *            The shortcuts to match against.
	 */
	public void syncWithList(ArrayList<ShortcutInfo> shortcutList) {
		// Refreshes every item against the desktop shortcuts matched by Intent.filterEquals, then
		// reapplies the list through setShortcuts so the grid icons are rebuilt.
		ArrayList<ShortcutInfo> item = folderInfo.contents;
		if (item != null) {
			for (ShortcutInfo info : item) {

				// Items of this custom icon type reload their bitmap from iconPathCustom; a failed
				// load keeps the current icon.
				if (info.iconTypeCustom == 6) {

					Bitmap icon = BitmapUtils.loadBitmap(
							getContext(), info.iconPathCustom);
					
					if (icon != null) {
						info.setIcon(icon);
					}

				}

				// try to find the matching desktop info
				Intent target = info.intent;
				if (shortcutList != null) {
					for (ShortcutInfo desktopInfo : shortcutList) {
						// The inner loop does not stop at the first match, so every matching
						// desktop shortcut is applied in turn and the last one's title is the one
						// that stays.
						if (target.filterEquals(desktopInfo.intent)) {
							if (info.iconTypeCustom == 0&&LauncherApplication.getIconCache()!=null&&desktopInfo.intent!=null&&LauncherApplication.getAppIconCache()
								.getIcon(desktopInfo.intent) != null){
								info.setIcon(LauncherApplication.getAppIconCache()
										.getIcon(desktopInfo.intent));
							}
							// keep the component in sync with the intent
							info.componentName = target.getComponent();

							// A title the user gave the item is kept; only untitled items take the
							// desktop title.
							if (!info.hasTitle) {
								info.title = desktopInfo.title;
							}

							info.refreshed = true;
						}
					}
				}
			}
			// Reached whenever contents is non-null, even if nothing matched, so the icons are
			// reapplied on every sync.
			setShortcuts(item);
		}
	}

	/**
	 * Refreshes the icons of the items whose component is in the given list.
	 * 
	 * @param shortcutList
	 */
	public void refreshShortcuts(ArrayList<ShortcutInfo> shortcutList) {
		// Only items with custom type 0 and an explicit component are checked, matched by
		// component name against shortcutList, and the grid is relaid only if at least one
		// reloadIcon reported a change.
		ArrayList<ShortcutInfo> items = folderInfo.contents;
		if (items != null) {
			boolean changed = false;
			for (ShortcutInfo info : items) {
				if (info.iconTypeCustom == 0) {
					ComponentName componentName = info.intent.getComponent();
					if (componentName != null)
						for (ShortcutInfo desktopInfo : shortcutList) {
							if (componentName.equals(desktopInfo.componentName)) {
								if (LauncherApplication.getDataManager()
										.reloadIcon(info)) {
									changed = true;
								}
								// One match per item is enough, since reloadIcon works from the
								// item itself rather than from the desktop entry.
								break;
							}
						}
				}
			}
			// Skips the relayout and invalidate when no icon changed.
			if (changed) {
				setShortcuts(items);
			}
		}
	}

	/**
	 * Set a list of shortcuts to be shown.
	 * 
	 * @param shortcutList
	 *            The shortcutList to set.
	 */
	public void setShortcuts(ArrayList<ShortcutInfo> shortcutList) {
		// With an existing list the caller's list object is adopted as is; only when contents is
		// null is a fresh list built from a copy.
		if (folderInfo != null && folderInfo.contents != null) {
			folderInfo.contents = shortcutList;
		} else {
			folderInfo.contents = new ArrayList<ShortcutInfo>();
			folderInfo.contents.addAll(shortcutList);
		}

		// The icons are rebuilt from the new contents and the grow-in animation restarts.
		layoutShortcutIcons();
		invalidate();
	}

	public void removeShortcut(ShortcutInfo removedShortcut) {
		if (folderInfo != null && folderInfo.contents != null) {
			// Removes the first element equal to the given shortcut by equals; later items shift
			// left, and layoutShortcutIcons then reapplies the first four icons to the grid.
			folderInfo.contents.remove(removedShortcut);
			layoutShortcutIcons();
			invalidate();
		}
	}

	private void updateIconStates() {
		// Reloads the icons after a theme change and sets each reloaded one on its grid child;
		// empty or missing contents leaves the view untouched.
		if (folderInfo == null || folderInfo.contents == null
				|| folderInfo.contents.size() <= 0) {
			return;
		}
		ArrayList<ShortcutInfo> item = folderInfo.contents;
		int numChildren = item.size();
		int funIconEnable = LauncherApplication.getSettingsManager()
				.getDesktopIconConfig().getIconModelType();
		// The app icon cache is recycled before the reloads so reloadIcon does not return icons
		// built for the old theme.
		LauncherApplication.getAppIconCache().recycleCache();
		for (int i = 0; i < numChildren; i++) {
			ShortcutInfo info = item.get(i);
			// When the icon model type is 1, only fun icons are reloaded; with any other type
			// every item with custom type 0 is.
			if (!(funIconEnable == 1 && !AbstractShortcutManager
					.isFunIcon(info.iconPackage))) {
				if (info.iconTypeCustom == 0) {
					if (LauncherApplication.getDataManager()
							.reloadIcon(info)) {
						setIconBackground(info,
								(GLModel3DView) getChildAt(i + 2));
					}
				}
			}
		}
	}

	/**
	 * Updates the icons of the items that are not fun icons.
	 */
	public void refreshInverseIcons() {
		// Same loop as updateIconStates but without the custom-type check, reloading every item
		// that is not a fun icon.
		if (folderInfo == null || folderInfo.contents == null
				|| folderInfo.contents.size() <= 0) {
			return;
		}
		ArrayList<ShortcutInfo> item = folderInfo.contents;
		int numChildren = item.size();
		LauncherApplication.getAppIconCache().recycleCache();
		for (int i = 0; i < numChildren; i++) {
			ShortcutInfo info = item.get(i);
			if (!AbstractShortcutManager.isFunIcon(info.iconPackage)) {
				if (LauncherApplication.getDataManager()
						.reloadIcon(info)) {
					setIconBackground(info,
							(GLModel3DView) getChildAt(i + 2));
				}
			}
		}
	}

	public void setFolderItems(ArrayList<ShortcutInfo> shortcutList) {
		// Same list handling as setShortcuts but without relayout or invalidate, so the grid keeps
		// its old icons until layoutShortcutIcons runs.
		if (folderInfo != null && folderInfo.contents != null) {
			folderInfo.contents = shortcutList;
		} else {
			folderInfo.contents = new ArrayList<ShortcutInfo>();
			folderInfo.contents.addAll(shortcutList);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The layout listener hears about every layout pass, not just the first, through
		// onAnimationFinished with a null argument.
		super.onLayout(changed, l, t, r, b);
		if (layoutListener != null)
			layoutListener.onAnimationFinished(null);

		// Only possible once the cached model view exists; with a model 120 wide and a view 100
		// wide all four offsets become 20.
		if (baseModelView != null)
			scrollOffsetX = scrollOffsetY = scrollOffsetA = scrollOffsetB = baseModelView
					.getScaledWidth() - getWidth();

		// Example: in scene mode 1 with a 100 x 100 view, scaleFactor is 0.714, translateX is 28.6
		// and translateY is -28.6; in other modes 0.9925 gives 0.75 and -0.75.
		if (sceneMode == 1) {
			scaleFactor = .714f;
		} else
			scaleFactor = 0.9925f;
		translateX = getWidth() * (1 - scaleFactor);
		translateY = getHeight() * (scaleFactor - 1);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The drawables and cached model views are laid out at drawSize, which is larger than the
		// view, and not at the new w and h.
		if (baseDrawable != null) {
			baseDrawable.setBounds(0, 0, drawSize, drawSize);
		}
		if (hoverDrawable != null) {
			hoverDrawable.setBounds(0, 0, drawSize, drawSize);
		}
		if (popupMenuDrawable != null) {
			popupMenuDrawable.setBounds(0, 0, drawSize, drawSize);
		}
		// The model views are not children, so the normal layout pass never reaches them and they
		// are sized here by hand.
		if (baseModelView != null) {
			baseModelView.measure(drawSize, drawSize);
			baseModelView.layout(0, 0, drawSize, drawSize);
		}
		if (popupModelView != null) {
			popupModelView.measure(drawSize, drawSize);
			popupModelView.layout(0, 0, drawSize, drawSize);
		}
		if (scaledModelView != null) {
			scaledModelView.measure(drawSize, drawSize);
			scaledModelView.layout(0, 0, drawSize, drawSize);
		}
	}

	/**
	 * Applies the icons of the first shortcuts to the icon children.
	 */
	final void layoutShortcutIcons() {
		// Set before the empty check, so even an empty folder restarts the grow-in progress on its
		// next draw.
		animStartTime = -1;

		if (folderInfo == null || folderInfo.contents == null
				|| folderInfo.contents.size() <= 0)
			return;
		ArrayList<ShortcutInfo> item = folderInfo.contents;
		final int numChildren = item.size();
		// itemCount holds the full list size, not capped at four; setOpenWithCount is the setter
		// that caps it.
		itemCount = numChildren;
		final int visibleChildren = numChildren;

		// only 4 icons displayed
		int count = 4;
		for (int i = 0; i < count; i++) {

			// Children beyond the list size keep their previous background, but drawIconStack
			// draws only the first min(size, 4), so they stay hidden.
			if (i < visibleChildren) {
				ShortcutInfo shortcutObj = item.get(i);
				setIconBackground(shortcutObj, (GLModel3DView) getChildAt(i + 2));
			}

		}

	}

	/**
	 * Set original icon as stack item background
	 * 
	 * @param info
	 *            ShortcutInfo which contains original icon
	 * @param iv
	 *            The view to be applied on
	 */

	private void setIconBackground(ShortcutInfo info, GLView iv) {
		// A null icon sets a null background, so the cell draws nothing for that item.
		if (iv == null)
			return;
		Drawable drawable = null;
		if (info.getIcon() != null) {
			drawable = new BitmapGLDrawable(new BitmapDrawable(info
					.getIcon()));
		}
		iv.setBackgroundDrawable(drawable);
	}

	/**
	 * Sets the folding state and the number of icons to draw.
	 * 
	 * @param isFolding
	 * @param count
	 *            used when the folder has no items list
	 */
	public void setOpenWithCount(boolean isFolding, int count) {
		setFolding(isFolding);

		// Example: with 7 items the count is 4, with 2 it is 2, and with no folder data the
		// caller's count is used.
		int itemCount_ = (folderInfo != null && folderInfo.contents != null) ? (folderInfo.contents
				.size() <= 4 ? folderInfo.contents.size() : 4) : count;
		setItemCount(itemCount_);

		invalidate();
	}

	public void setCollapsed(boolean collapsed) {
		this.collapsed = collapsed;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setDimmed(boolean dimmed) {
		this.dimmed = dimmed;
	}

	public void setItemCount(int count) {
		this.itemCount = count;
	}

	public void setFolding(boolean folding) {
		this.folding = folding;
	}

	public void animateDropShortcut(GLDragView shortcutView,
			ShortcutInfo shortcutInfo, int dropType) {
		// A closed folder waits 200 ms before the drop animation; an opening folder starts at
		// once.
		if (!opening) {
			animateDropOne(200, 0, shortcutView, shortcutInfo, dropType);
		} else {
			animateDropOne(0, 0, shortcutView, shortcutInfo, dropType);
		}
	}

	public void animateDropList(GLDragView shortcutView,
			ArrayList<ShortcutInfo> shortcutList, int dropType) {
		if (!opening) {
			// Same delay rule as animateDropShortcut, for a list of shortcuts dropped together.
			animateDropMany(200, 0, shortcutView, shortcutList, dropType);
		} else {
			animateDropMany(0, 0, shortcutView, shortcutList, dropType);
		}
	}

	/**
	 * 替换拖放
	 */
	public void animateSwap(GLView oldView, GLDragView shortcutView,
			ShortcutInfo oldInfo, ShortcutInfo shortcutInfo, int dropType) {
		// The replaced view starts flying out after 150 ms and the new shortcut starts its drop
		// after 300 ms, so the two overlap only partly.
		animateOut(150, oldView, oldInfo);
		animateDropOne(300, dropTargetIndex, shortcutView, shortcutInfo,
				dropType);
	}

	private void ensureWorker() {
		// Each part is built only if missing, so repeated calls reuse the same thread and
		// handlers, and a call after cleanupScene builds a new thread.
		if (uiHandler == null) {
			uiHandler = new FolderSceneHandler(this);

		}

		if (workerThread == null) {
			workerThread = new HandlerThread("FolderViewScene");
		}
		if (workerThread != null) {
			// A HandlerThread can be started only once, so it is started only when not yet alive;
			// getLooper then waits until the thread's looper is ready.
			if (!workerThread.isAlive()) {
				workerThread.start();
			}

			if (workerHandler == null) {
				workerHandler = new FolderRefreshHandler(this,
						workerThread.getLooper());
			}
		}
	}

	/**
	 * animation multi view
	 */
	public void animateGather(MultiGatherSceneView multiGatherSceneView,
			ArrayList<ShortcutInfo> shortcutList, int dropType) {

		// The worker must exist before the shrink starts, because the open listener receives this
		// scene when the animation ends.
		ensureWorker();

		// The gather view shrinks toward (0, -halfIconSize / 2) using int division, so a
		// halfIconSize of 40 gives -20.
		FolderAnimations.startShrinkAnimation(multiGatherSceneView, 0,
				-halfIconSize / 2, flyBottomOffset, new FolderOpenAnimListener(
						this, shortcutList, dropType));

	}

	/**
	 * out animation
	 * 
	 * @param dragItem
	 */
	private void animateOut(long delay, final GLView dragItem,
			final ShortcutInfo info) {
		// By default the item flies from the origin to (-halfIconSize, -halfIconSize), one cell up
		// and to the left.
		float[] from = new float[2];
		float[] to = new float[2];
		from[0] = 0;
		from[1] = 0;
		to[0] = -halfIconSize;
		to[1] = -halfIconSize;

		// In scene mode 2 the start and end points are projected onto the dock's depth plane,
		// using the layer cast to Dock for the depth.
		if (sceneMode == 2) {
			final Dock dock_ = (Dock) LauncherApplication.getLauncherHost()
					.getLayer(5);

			dockDepth = -dock_.getScrollProgress();
			float[] worldPoint = new float[2];
			GLContentView contentView = getGLRootView();
			if (contentView != null) {
				contentView.projectFromWorldToReferencePlane(from[0], from[1]
						+ appIconSize / 2, dockDepth, worldPoint);

				// The projected x is negated before it becomes the start point, and the end y
				// comes from projecting the start point again with its y negated.
				from[1] = worldPoint[1];
				from[0] = -worldPoint[0];

				float[] tt = new float[2];
				contentView.projectFromWorldToReferencePlane(from[0], -from[1],
						dockDepth, tt);
				to[1] = tt[1];
			}
		}

		// The 0.6 factor is passed to createEnterAnimation for this animation, against 0.5 for the
		// drop animations.
		AnimationSet icAnimScale = FolderAnimations.createEnterAnimation(0,
				sceneMode, 0, dragItem,
				from[0], from[1], to[0], to[1], 0.6f,
				new FolderDropAnimListener(this, dragItem, info));

		icAnimScale.setStartTime(delay);
		dragItem.startAnimation(icAnimScale);

	}

	/**
	 * Adds one dropped shortcut to the folder and animates the drag view into
	 * it.
	 */
	private void animateDropOne(long delay, int dropType,
			GLDragView shortcutView, ShortcutInfo info, int repeatCount) {

		// animateDropShortcut passes 0 in the second position and its own dropType in the last, so
		// here the second argument is what createEnterAnimation gets and the last is the sort mode
		// given to insertShortcuts.
		float[] from = new float[2];
		float[] to = new float[2];
		from[0] = 0;
		from[1] = 0;

		to[0] = 0;
		to[1] = 0;

		if (folderInfo != null && folderInfo.contents != null) {
			// The target depends on the item count before insertion: empty gives (0,
			// -halfIconSize), 2 gives (-halfIconSize, 0), and 1, 3 or more than 3 leave (0, 0).
			switch (folderInfo.contents.size()) {
			case 0:
				to[0] = 0;
				to[1] = -halfIconSize;
				break;
			case 2:
				to[0] = -halfIconSize;
				to[1] = 0;
				break;
			case 3:
				to[0] = 0;
				to[1] = 0;
				break;
			}
		}

		// The item is added to contents, passed to FolderDataManager and laid out before the
		// animation starts, so the grid already shows it while the drag view is still flying in.
		if (folderInfo != null) {
			ArrayList<ShortcutInfo> arrayList = new ArrayList<ShortcutInfo>();
			arrayList.add(info);
			insertShortcuts(arrayList, repeatCount);
			FolderDataManager.getInstance().addFolderItems(folderInfo,
					arrayList);
			layoutShortcutIcons();
		}

		DragViewAnimListener dropListener = new DragViewAnimListener(this,
				shortcutView);
		AnimationSet icAnimScale = FolderAnimations.createEnterAnimation(
				getFolderWidth(), sceneMode, dropType, shortcutView, from[0],
				from[1], to[0], to[1], 0.5f, dropListener);
		// The delay is a start offset on the set, so the animation begins after finishDrag plus
		// this many milliseconds.
		icAnimScale.setStartOffset(delay);
		shortcutView.finishDrag(icAnimScale, dropListener);
	}

	private void animateDropMany(long delay, int dropType,
			GLDragView shortcutView, ArrayList<ShortcutInfo> shortcutList,
			int repeatCount) {

		// Unlike the single drop, nothing is inserted here; FolderDragAnimListener receives the
		// list and sort mode and handles them once the animation ends.
		ensureWorker();

		float[] from = new float[2];
		float[] to = new float[2];

		// from and to are left at their default zeros, so every list drop animates toward the
		// folder origin.
		FolderDragAnimListener dropListener = new FolderDragAnimListener(this,
				shortcutList, repeatCount, shortcutView);
		AnimationSet icAnimScale = FolderAnimations.createEnterAnimation(
				getFolderWidth(), sceneMode, dropType, shortcutView, from[0],
				from[1], to[0], to[1], 0.5f, dropListener);
		icAnimScale.setStartOffset(delay);
		shortcutView.finishDrag(icAnimScale, dropListener);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		// Integer arithmetic: customIconSize times the workspace icon size is divided by the
		// layout icon size before the scale is chosen.
		int extendedBgSize = layoutMetrics.customIconSize
				* WorkspaceUtils.getIconSize() / layoutMetrics.iconSize;

		if (GLModel3DView.scaledSize > 0
				&& GLModel3DView.scaledSize != folderIconSize) {

			// Example: a scaledSize of 120 with a folderIconSize of 100 gives a scale of 1.2; if
			// extendedBgSize is 110 instead, the scale becomes 1.1, centred on the view.
			float scale = 1f * GLModel3DView.scaledSize / folderIconSize;

			if (extendedBgSize != GLModel3DView.scaledSize)
				scale = 1f * extendedBgSize / folderIconSize;

			float pivotX = folderIconSize / 2;
			float pivotY = folderIconSize / 2;
			canvas.scale(scale, scale, pivotX, pivotY);
		}

		// The first frame after layoutShortcutIcons fixes the start time, so the grow-in starts at
		// the next draw and not at the data change.
		if (animStartTime == -1) {
			animStartTime = AnimationUtils.currentAnimationTimeMillis();
		}

		// Clamped to 0..1; for example, 150 ms after the start with a duration of 300 ms, progress
		// is 0.5.
		float progress = Math
				.max(0f,
						Math.min((AnimationUtils
								.currentAnimationTimeMillis() - animStartTime)
								/ animDurationMs, 1f));

		// While folding, drawFolder takes over and scales the icons by the same progress.
		if (folding) {
			drawFolder(canvas, progress);
		} else {
			boolean oldDepthEnabled = canvas.isDepthEnabled();
			boolean oldDepthMask = canvas.isDepthMask();

			// A folder in scene mode 1 that is not expanded draws its front-mode base with depth
			// testing on, turning on either the test or the mask, whichever was off.
			if (frontMode) {
				if (!expanded && sceneMode == 1) {
					if (!oldDepthEnabled) {
						canvas.setDepthEnable(true);
					} else if (!oldDepthMask) {
						canvas.setDepthMask(true);
					}
				}
			} else {
				if (!frontMode && dimmed) {
					canvas.setDepthEnable(false);
				}
			}

			// This scale and translate happen before save, so the restore below keeps them;
			// drawIconStack and drawPreviewChild run inside them, which is why drawPreviewChild
			// undoes them.
			if (frontMode) {
				canvas.scale(scaleFactor, scaleFactor);
				canvas.translate(translateX, translateY, layoutMetrics.iconMargin + 1);
				canvas.save();
				canvas.translate(-scrollOffsetX / (scaleFactor * 2), scrollOffsetY
						/ (scaleFactor * 2), -layoutMetrics.iconMargin - 1);
				// Once setColorFilter has stored a mode, the tinted model view takes the place of
				// the normal base.
				if (colorFilterMode != null) {
					scaledModelView.draw(canvas);
					scaledModelView.setColorFilter(colorFilterColor,
							colorFilterMode);
				} else if (collapsed) {
					PopupMenuLayer pml = (PopupMenuLayer) LauncherApplication
							.getLauncherHost()
							.getLayer(311);
					// Cross-fade with the popup layer's progress: at 0.25 the base is drawn with
					// alpha 191 and the popup base with alpha 63.
					int saveCount = canvas.save();
					float pmlProgress = pml.getProgress();
					canvas.setAlpha((int) (255f * (1 - pmlProgress)));
					if (baseModelView != null) {
						baseModelView.draw(canvas);
					}
					canvas.restoreToCount(saveCount);
					canvas.setAlpha((int) (255f * pmlProgress));
					if (popupModelView != null) {
						popupModelView.draw(canvas);
					}
				} else {
					if (baseModelView != null)
						baseModelView.draw(canvas);
				}
			} else {
				// Back mode uses a fixed scale, 0.714 in scene mode 1 and 0.8 otherwise, instead
				// of scaleFactor.
				float st = 0.8f;
				if (sceneMode == 1) {
					st = .714f;
				}

				canvas.scale(st, st);
				// Since onLayout sets translateX to width * (1 - scaleFactor), this reduces to
				// width * (1 - st); for width 100 and st 0.8 that is 20.
				canvas.translate(translateX / (1 - scaleFactor) * (1 - st),
						translateY / (scaleFactor - 1) * (st - 1),
						layoutMetrics.iconMargin + 1);
				canvas.save();
				canvas.translate(-scrollOffsetA / (2 * st), scrollOffsetB
						/ (st * 2), -layoutMetrics.iconMargin
						- 1);
				if (colorFilterMode != null) {
					hoverDrawable.draw(canvas);
					hoverDrawable.setColorFilter(colorFilterColor,
							colorFilterMode);
				} else if (collapsed && popupMenuDrawable != null) {
					PopupMenuLayer pml = (PopupMenuLayer) LauncherApplication
							.getLauncherHost()
							.getLayer(311);
					int saveCount = canvas.save();
					float pmlProgress = pml.getProgress();
					canvas.setAlpha((int) (255f * (1 - pmlProgress)));
					if (baseDrawable != null)
						baseDrawable.draw(canvas);
					canvas.restoreToCount(saveCount);
					canvas.setAlpha((int) (255f * pmlProgress));
					popupMenuDrawable.draw(canvas);
				} else {
					if (baseDrawable != null)
						baseDrawable.draw(canvas);
				}

			}

			// Pops only the save made after the scale and translate above, undoing the inner
			// scroll-offset translation.
			canvas.restore();

			// The depth state is restored only if it changed, so the caller's canvas settings are
			// as they were before the base was drawn.
			if (canvas.isDepthEnabled() != oldDepthEnabled) {
				canvas.setDepthEnable(oldDepthEnabled);
			}
			if (canvas.isDepthMask() != oldDepthMask) {
				canvas.setDepthMask(oldDepthMask);
			}

			boolean oldDepthEnabled1 = canvas.isDepthEnabled();
			boolean oldDepthMask1 = canvas.isDepthMask();

			// In the depth-tested case the icons are tested against the base but do not write
			// depth, so overlapping icons in the grid do not hide each other.
			if (frontMode && !expanded && sceneMode == 1) {
				if (!oldDepthEnabled1)
					canvas.setDepthEnable(true);
				canvas.setDepthMask(false);
			}

			drawIconStack(canvas, progress);

			drawPreviewChild(canvas);
			// Keeps redrawing every frame until the grow-in reaches full size.
			if (progress < 1f) {
				invalidate();
			}

			if (canvas.isDepthEnabled() != oldDepthEnabled1) {
				canvas.setDepthEnable(oldDepthEnabled1);
			}
			if (canvas.isDepthMask() != oldDepthMask1) {
				canvas.setDepthMask(oldDepthMask1);
			}

		}
	}

	/**
	 * Starts the scale animation for opening or closing the folder.
	 * */
	public void setOpenAnimated(boolean open) {
		// angleEnd is reset to 45 on every open or close, and closing also sets animDuration to
		// 150.
		this.opening = open;
		angleEnd = 45f;
		if (opening) {
			Animation sc = createScaleAnimation(1, this.opening);
			// This listener is set after the one createScaleAnimation attaches when a container
			// exists.
			sc.setAnimationListener(new FolderAnimStartListener(this));

		} else {
			animDuration = 150;
			createScaleAnimation(1, this.opening);
		}

	}

	private Animation createScaleAnimation(final int open, boolean intoFolder) {
		ScaleAnimation sc = null;
		// pivots are relative to the view itself
		if (intoFolder) {
			// Callers here always pass 1, so opening scales from 1 to 1.3; a 0 would start already
			// at 1.3.
			float from = open == 0 ? 1.3f : 1f;

			sc = new ScaleAnimation(from, 1.3f,
					from, 1.3f, 1, 0.5f,
					1, 0.5f);
			// fillAfter keeps the enlarged 1.3 scale when the animation ends rather than snapping
			// back to 1.
			sc.setFillAfter(true);

		} else {
			sc = new ScaleAnimation(1.3f, 1f, 1.3f, 1f,
					1, 0.5f,
					1, 0.5f);
			sc.setFillAfter(true);
		}
		sc.setDuration(300);

		// containerScene must be set before this runs; its container, when present, is what
		// scales, with this view as the fallback.
		if (containerScene.getContainer() != null) {
			GLLinearLayout container = containerScene.getContainer();
			container.startAnimation(sc);
			sc.setAnimationListener(new LayoutAnimEndListener(this, container));
		} else {
			startAnimation(sc);
		}
		return sc;

	}

	public void drawFolder(GLCanvas canvas, float iconScale) {

		// Draws the base just as dispatchDraw does, then icons for itemCount, which
		// setOpenWithCount sets, each scaled by iconScale, which is the grow-in progress when
		// dispatchDraw calls it.
		boolean oldDepthEnabled = canvas.isDepthEnabled();
		boolean oldDepthMask = canvas.isDepthMask();
		if (frontMode) {
			if (!expanded && sceneMode == 1) {
				if (!oldDepthEnabled) {
					canvas.setDepthEnable(true);
				} else if (!oldDepthMask) {
					canvas.setDepthMask(true);
				}
			}
		} else {
			if (!frontMode && dimmed) {
				canvas.setDepthEnable(false);
			}
		}

		if (frontMode) {
			canvas.scale(scaleFactor, scaleFactor);
			canvas.translate(translateX, translateY, layoutMetrics.iconMargin + 1);
			canvas.save();
			canvas.translate(-scrollOffsetX / (scaleFactor * 2), scrollOffsetY
					/ (scaleFactor * 2), -layoutMetrics.iconMargin - 1);
			if (colorFilterMode != null) {
				scaledModelView.draw(canvas);
				scaledModelView.setColorFilter(colorFilterColor,
						colorFilterMode);
			} else if (collapsed) {
				PopupMenuLayer pml = (PopupMenuLayer) LauncherApplication
						.getLauncherHost().getLayer(311);
				int saveCount = canvas.save();
				float progress = pml.getProgress();
				canvas.setAlpha((int) (255f * (1 - progress)));
				if (baseModelView != null) {
					baseModelView.draw(canvas);
				}
				canvas.restoreToCount(saveCount);
				canvas.setAlpha((int) (255f * progress));
				if (popupModelView != null) {
					popupModelView.draw(canvas);
				}
			} else {

				if (baseModelView != null)
					baseModelView.draw(canvas);
			}
		} else {

			float st = 0.8f;
			if (sceneMode == 1) {
				st = .714f;
			}
			canvas.scale(st, st);
			canvas.translate(translateX / (1 - scaleFactor) * (1 - st), translateY
					/ (scaleFactor - 1) * (st - 1), layoutMetrics.iconMargin + 1);

			canvas.save();
			canvas.translate(-scrollOffsetA / (2 * st), scrollOffsetB / (st * 2),
					-layoutMetrics.iconMargin - 1);
			if (colorFilterMode != null) {
				hoverDrawable.draw(canvas);
				hoverDrawable.setColorFilter(colorFilterColor, colorFilterMode);
			} else if (collapsed && popupMenuDrawable != null) {
				PopupMenuLayer pml = (PopupMenuLayer) LauncherApplication
						.getLauncherHost().getLayer(311);
				int saveCount = canvas.save();
				float progress = pml.getProgress();
				canvas.setAlpha((int) (255f * (1 - progress)));
				if (baseDrawable != null)
					baseDrawable.draw(canvas);
				canvas.restoreToCount(saveCount);
				canvas.setAlpha((int) (255f * progress));
				popupMenuDrawable.draw(canvas);
			} else if (baseDrawable != null) {
				baseDrawable.draw(canvas);
			}

		}

		canvas.restore();

		// draw the overlays
		if (itemCount > 0) {

			// The same scale the base was drawn with is used to pull the icon grid in toward the
			// scaled base.
			float st = 1f;
			if (frontMode) {
				st = scaleFactor;
			} else {
				st = 0.8f;
				if (sceneMode == 1) {
					st = .714f;
				}
			}
			canvas.save();
			// Example: with st 0.714 and halfIconSize 40, the grid shifts by about -11.4 pixels in
			// x and y.
			canvas.translate(halfIconSize * (st - 1), (st - 1) * halfIconSize);
			// items are drawn from bottom to top so that the foreground icons
			// are drawn over the background icons
			for (int i = itemCount - 1; i >= 0; i--) {

				canvas.save();

				GLView child = getChildAt(i + 2);
				if (child != null) {
					computeIconOffset(i, iconOffset);
					canvas.translate(iconOffset[0], iconOffset[1]);
					// The scale is applied after moving to the cell's corner, so at progress 0.5
					// each icon is half size and anchored at its cell's top-left.
					canvas.scale(iconScale, iconScale);
					drawChild(canvas, child, getDrawingTime());
				}

				canvas.restore();
			}
			canvas.restore();

		}

		// setDrawChildren(false) hides the multi-state child while folding.
		if (drawChildren) {
			drawPreviewChild(canvas);
		}

		canvas.setDepthEnable(oldDepthEnabled);

	}

	public void setDrawChildren(boolean draw) {
		drawChildren = draw;
	}

	private void drawPreviewChild(GLCanvas canvas) {
		// Draws the child at index 1, the multi-state view, on top at its normal size, because it
		// must not inherit the base's scale.
		long drawingTime = getDrawingTime();

		// draw child 1 on top, undoing the current scale and translation
		final GLView previewChild = getChildAt(1);
		if (previewChild != null) {
			canvas.save();
			// The inverse of the scale and translation left on the canvas by the draw paths; it
			// must match them exactly, or the child shifts.
			if (frontMode) {
				canvas.scale(1 / scaleFactor, 1 / scaleFactor);
				canvas.translate(-translateX, -translateY,
						-layoutMetrics.iconMargin - 1);
			} else {
				float st = 0.8f;
				if (sceneMode == 1) {
					st = .714f;
				}
				canvas.scale(1 / st, 1 / st);
				canvas
						.translate(
								-translateX / (1 - scaleFactor) * (1 - st),
								-translateY / (scaleFactor - 1) * (st - 1),
								-layoutMetrics.iconMargin - 1);
			}
			drawChild(canvas, previewChild, drawingTime);
			canvas.restore();

		}

	}

	public void clearPreviewAnimation() {
		// Index 1 holds the multi-state view, so this stops that view's animation and not
		// previewView's.
		final GLView previewChild = getChildAt(1);
		if (previewChild != null) {
			previewChild.clearAnimation();
		}
	}

	/**
	 * Draw the icon stack
	 * 
	 * @param canvas
	 *            The canvas on which to draw
	 */
	private void drawIconStack(GLCanvas canvas, float iconScale) {

		// Draws at most four icons, taking the count from contents directly rather than from
		// itemCount.
		if (folderInfo == null || folderInfo.contents == null) {
			return;
		}

		int itemCount__ = folderInfo.contents.size() > 4 ? 4 : folderInfo.contents.size();

		if (itemCount__ > 0) {

			float st = 1f;
			if (frontMode) {
				st = scaleFactor;
			} else {
				st = 0.8f;
				if (sceneMode == 1) {
					st = .714f;
				}
			}
			canvas.save();

			// The collapsed base cross-fade leaves the canvas alpha at the popup fade value, so
			// the icons reset it to opaque and are not faded with the base.
			if (collapsed) {
				canvas.setAlpha(255);
			}

			canvas.translate(halfIconSize * (st - 1), (st - 1) * halfIconSize);

			// Drawn from the last index down, so the icon at index 0 in the top-left cell is drawn
			// last; with three items, indices 2, 1 and 0 land at (0, half), (half, 0) and (0, 0).
			for (int i = itemCount__ - 1; i >= 0; i--) {

				canvas.save();

				GLView child = getChildAt(i + 2);
				if (child != null) {
					computeIconOffset(i, iconOffset);
					canvas.translate(iconOffset[0], iconOffset[1]);
					canvas.scale(iconScale, iconScale);
					drawChild(canvas, child, getDrawingTime());
				}

				canvas.restore();
			}
			canvas.restore();
		}

	}

	/**
	 * computes the x and y offsets at which each icon must be drawn given the
	 * index of the icon
	 * 
	 * @param index
	 *            index of the shortcut icon
	 * @param retValue
	 *            array with x and y pixel values
	 */
	private void computeIconOffset(int index, float[] retValue) {
		// Example with halfIconSize 40: index 1 is (40, 0) and index 3 is (40, 40); any index
		// above 3 leaves the array with its previous values.
		switch (index) {
		case 0:
			retValue[0] = 0;
			retValue[1] = 0;
			break;
		case 1:
			retValue[0] = halfIconSize;
			retValue[1] = 0;
			break;
		case 2:
			retValue[0] = 0;
			retValue[1] = halfIconSize;
			break;
		case 3:
			retValue[0] = halfIconSize;
			retValue[1] = halfIconSize;
			break;

		}
	}

	public UserFolderInfo getFolderInfo() {
		return folderInfo;
	}

	public void setMultiViewListener(FolderStateListener listener) {
		if (multiView != null) {
			multiView.setListener(listener);
		}
	}

	/**
	 * Ignored once cleanupScene has nulled the multi-state view.
	 */
	public void setMultiViewState(int state) {
		if (multiView != null) {
			multiView.setCurrentIndex(state);
		}
	}

	public int getMultiViewState() {
		if (multiView != null) {
			return multiView.getCurrentIndex();
		}

		// 0 is also what is returned after cleanupScene.
		return 0;
	}

	public void setStartPositions(int[] array) {
		startPositions = array;
	}

	public void setIconTargets(int[] array) {
		iconTargets = array;
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		// Tints the hover drawable and the backgrounds of the icon children at indices 2 to 5,
		// then stores the colour and mode, whose non-null mode makes both draw paths use the
		// tinted base.
		if (hoverDrawable != null) {
			hoverDrawable.setColorFilter(color, mode);
		}

		final int childCount = getChildCount();
		// The i < 6 bound keeps the loop to the four icon children and skips the preview and
		// multi-state views.
		for (int i = 2; i < childCount && i < 6; i++) {
			GLView child = getChildAt(i);
			Drawable drawable = child.getBackground();
			if (drawable != null && drawable instanceof BitmapGLDrawable) {
				((BitmapGLDrawable) child.getBackground()).setColorFilter(
						color, mode);
			}
		}

		// Both draw paths re-apply the stored filter each time they draw the tinted base.
		colorFilterColor = color;
		colorFilterMode = mode;
	}

	/**
	 * folderInfo is only let go: its contents are the data model's list, which outlives this view
	 * (a new activity binds it again). Afterwards layoutMetrics and iconOffset are null, so the
	 * scene must not be drawn again.
	 */
	public void cleanupScene() {
		// Every child has its animation cleared and is cleaned up before all are removed; the
		// shared static drawables stay for the other folders.
		int childCount = getChildCount();
		if (childCount > 0) {
			for (int i = 0; i < childCount; i++) {
				final GLView child = getChildAt(i);
				child.clearAnimation();
				child.cleanup();
			}

			removeAllViewsInLayout();
		}

		if (folderInfo != null) {
			folderInfo = null;
		}

		startPositions = null;
		iconTargets = null;
		multiView = null;
		previewView = null;
		sceneListener = null;
		iconOffset = null;
		layoutListener = null;
		layoutMetrics = null;

		// Quitting ends the worker's looper; the fields are nulled so a later ensureWorker starts
		// a new thread, because a quit HandlerThread cannot run again.
		if (workerThread != null) {
			workerThread.quit();
			workerThread = null;
			workerHandler = null;
		}
	}

	private float getFolderWidth() {
		// Depends on containerScene, so setContainerScene must have been called before a drop
		// animation.
		return containerScene.getDepthWidth() - 0F;
	}

	@Override
	public void getHitRect(Rect outRect) {
		// The hit area reaches app_icon_margin_top above the view's top edge, so touches on the
		// margin above the folder still hit it.
		outRect.set(mLeft,
				mTop
						- getResources().getDimensionPixelSize(
								R.dimen.app_icon_margin_top), mRight, mBottom);
	}

	/**
	 * Sets whether folders are drawn with the base model view.
	 * 
	 * @param b
	 */
	public static void setFrontMode(boolean b) {
		// Static, so the change applies to every folder on its next draw.
		frontMode = b;
	}

	/**
	 * Reloads the folder drawables from the current theme.
	 */
	public void reloadTheme() {
		// Unlike initLayout, this ignores themeOverride and loads from the scene theme, or the
		// built-in resources when that is null.
		StateHolder theme = SceneThemeManager.getInstance().sceneController.folderSource.state;
		if (theme != null) {
			if (baseDrawable != null) {
				baseDrawable.clear();
			}
			baseDrawable = theme.getBasePic().getGLDrawable();

			if (popupMenuDrawable != null) {
				popupMenuDrawable.clear();
			}
			popupMenuDrawable = theme.getBasePicPopupmenu().getGLDrawable();

			if (hoverDrawable != null) {
				hoverDrawable.clear();
			}
			hoverDrawable = theme.getIconPicPopupmenu().getGLDrawable();
		} else {
			if (baseDrawable != null) {
				baseDrawable.clear();
			}
			baseDrawable = GLDrawable.getDrawable(getResources(),
					R.drawable.icon_base_scene_folderview);

			if (popupMenuDrawable != null) {
				popupMenuDrawable.clear();
			}
			popupMenuDrawable = GLDrawable.getDrawable(getResources(),
					R.drawable.icon_base_scene_folderview_popupmenu);

			if (hoverDrawable != null) {
				hoverDrawable.clear();
			}
			hoverDrawable = GLDrawable.getDrawable(getResources(),
					R.drawable.icon_base_scene_folderview);
		}

		baseDrawable.setBounds(0, 0, drawSize, drawSize);
		hoverDrawable.setBounds(0, 0, drawSize, drawSize);
		popupMenuDrawable.setBounds(0, 0, drawSize, drawSize);
		
		// Recomputed because the new theme's model may have a different scaled width.
		if (baseModelView != null)
			scrollOffsetX = scrollOffsetY = scrollOffsetA = scrollOffsetB = baseModelView
					.getScaledWidth() - getWidth();

		// Icon reloads follow the base drawables so the grid matches the new theme.
		updateIconStates();
	}

	void insertShortcuts(List<ShortcutInfo> shortcutList,
			int currentSort) {
		// the sort keys are getter names used for the comparison
		String sortMethod = "getTitle";
		String sortOrder = "ASC";

		int sortType = 0;
		// Sort modes: 3 is exist date ascending, 2 is exist date descending, 1 and any other value
		// sort by title ascending.
		switch (currentSort) {
		case 3:
			sortType = 2;
			sortMethod = "getExistDateTime";
			sortOrder = "ASC";
			break;

		case 2:
			sortType = 2;
			sortMethod = "getExistDateTime";
			sortOrder = "DESC";

			break;
		case 1:
			sortType = 0;
			sortMethod = "getTitle";

			break;

		default:
			break;
		}

		Iterator<ShortcutInfo> iterator = shortcutList.iterator();

		ArrayList<ShortcutInfo> appList = folderInfo.contents;
		int existAppCount = appList.size();
		// An empty folder takes all new items and sorts the whole list once.
		if (existAppCount == 0) {
			appList.addAll(shortcutList);
			AppdrawerSortManager.getInstance().resortList(appList, sortType,
					sortOrder);
		} else
			while (iterator.hasNext()) {
				ShortcutInfo shortcutInfo = iterator.next();
				// Each new item is compared against existing items from the end backwards and
				// placed right after the first one for which the comparison is positive.
				for (int i = appList.size() - 1; i >= 0; i--) {
					ItemInfo itemInfo = appList.get(i);
					if (itemInfo instanceof ShortcutInfo) {
						ShortcutInfo existingShortcutInfo = (ShortcutInfo) itemInfo;
						int result = ItemComparator.compare(sortMethod, null,
								null, sortOrder, shortcutInfo,
								existingShortcutInfo, sortType);

						// Example: with two existing items, if index 1 gives no positive result
						// but index 0 does, the new item goes in at index 1; the break stops the
						// scan at once because the list just grew.
						if (result > 0) {
							appList.add(i + 1, shortcutInfo);
							break;
						}
					}

					// 如果到第一个都没有，则放在第一个
					if (i == 0) {
						appList.add(0, shortcutInfo);
					}

				}
			}

	}

	@Override
	public void resetDepthState() {
		// Clears the parent link and both depth levels back to their initial values.
		depthParent = null;
		depthLevel = 0;
		depthSubLevel = 0;
	}

	@Override
	public void setDepthParent(IDepthLevelView depthParent) {
		this.depthParent = depthParent;
	}

	@Override
	public IDepthLevelView getDepthParent() {
		return depthParent;
	}

	@Override
	public void setDepthLevel(int level) {
		this.depthLevel = level;
	}

	@Override
	public int getDepthLevel() {
		return depthLevel;
	}

	@Override
	public void setDepthSubLevel(int level) {
		this.depthSubLevel = level;
	}

	@Override
	public int getDepthSubLevel() {
		return depthSubLevel;
	}

	@Override
	public int getLayoutWidth() {
		// A fixedWidth of -1 means no fixed width, so the measured width is returned.
		int w = fixedWidth == -1 ? getWidth() : fixedWidth;
		return w;
	}

}
