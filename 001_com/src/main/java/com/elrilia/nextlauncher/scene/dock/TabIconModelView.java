/*
 * Drives the four-cell 3D tab panel on the dock: each tab fills the cells with its own icons, and
 * tapping a cell runs an action or slides the panel away to open a grid of apps, folders or
 * wallpapers. model is the face that is tapped and normally drawn; pageModel, a second copy of the
 * same mesh, is the face shown behind it during a tab flip or page swipe. onIndexChanged starts
 * slide and rotate animations that drawModel advances each frame and ends through finishSlideOut
 * and finishRotateOut. In the item tab, onDrag and fling turn pages of four thumbnails, and
 * resetSwipe commits the new page into model.
 */
package com.elrilia.nextlauncher.scene.dock;

import com.elrilia.nextlauncher.scene.dock.pick.DockItemPicker;
import com.elrilia.util.ScreenUtil;


import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.model.AbsMs3dView;
import com.elrilia.model.Ms3dModel;
import com.elrilia.nextlauncher.LauncherController;
import com.elrilia.nextlauncher.MainController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.dock.animation.DockFadeAnimation;
import com.elrilia.nextlauncher.scene.dock.animation.DockTwoPhaseAnimation;
import com.elrilia.nextlauncher.scene.workspace.ScreenIndicator;
import com.elrilia.nextlauncher.wallpaper.WallpaperInfo;
import com.elrilia.util.BitmapUtils;
import com.elrilia.util.DeviceInfo;

import com.elrilia.nextlauncher.scene.dock.views.OnIndexChangedListener;
import com.elrilia.nextlauncher.scene.dock.views.OnStateChangedListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TabIconModelView extends AbsMs3dView implements GLView.OnClickListener, OnStateChangedListener, OnIndexChangedListener {
	/**
	 * Model frame numbers of the four cells, in display order; position i is the i-th item of a
	 * page, and the array length is the page size used by the paging arithmetic.
	 */
	private static final int[] CELL_INDEXES = new int[] { 0, 1, 2, 3 };
	private static final int[] ADD_ICONS = new int[] { R.drawable.dock_add_app, R.drawable.dock_add_folder,
			R.drawable.dock_add_shortcut };
	/**
	 * Set by fling while the overshoot animation carries rotation to its final angle.
	 */
	private boolean animatingRotation;
	private DockCylinderGridView gridView;
	private boolean gridShown;
	private BaseModelView baseView;
	private ScreenIndicator indicator;

	/**
	 * MODE_NORMAL, MODE_WIDGET and MODE_ITEM are the three tabs; MODE_APP, MODE_FOLDER and
	 * MODE_WALLPAPER are set while a grid opened from a tab is showing, and finishSlideOut maps
	 * them back to their tab when the panel returns.
	 */
	private int mode = TabIconModelView.MODE_NORMAL;

	private static final int MODE_NORMAL = 0;
	private static final int MODE_WIDGET = 1;
	private static final int MODE_ITEM = 2;

	private static final int MODE_APP = 4;
	private static final int MODE_FOLDER = 5;
	private static final int MODE_WALLPAPER = 6;

	private boolean rotating = false;
	private int pressedIndex = -1;
	private boolean expanding = false;
	private DockTwoPhaseAnimation slideAnim;
	private boolean hideAfterSlide = false;
	private DockFadeAnimation rotateAnim;
	private Ms3dModel pageModel;
	private ArrayList wallpapers;
	private boolean hasPages = false;
	private int pageCount;
	private int pageIndex = 0;
	/**
	 * The page being turned toward during a swipe; it becomes pageIndex only in resetSwipe, after
	 * the turn animation ends.
	 */
	private int targetPage = 0;
	/**
	 * Horizontal drag distance accumulated by onDrag, clamped to plus or minus the view width.
	 */
	private float dragOffset;
	/**
	 * Current turn angle in degrees, from -180 to 180; a positive angle turns toward the previous
	 * page.
	 */
	private float rotation;
	private boolean dragging = false;
	private InterpolatorValueAnimation overshootAnim;
	private boolean hideWhenDone = false;
	private float animDuration;
	private boolean keepVisibleOnHide;
	/**
	 * Set by onIndexChanged so that finishRotateOut reloads model with the new tab's icons and
	 * drawModel draws pageModel during the flip.
	 */
	private boolean pendingReset = false;

	public TabIconModelView(Context paramContext) {
		super(paramContext);
		setOnClickListener(this);

		overshootAnim = new InterpolatorValueAnimation(0);
		// With tension 0 the overshoot interpolator reduces to a cubic ease-out that does not pass
		// its end value.
		overshootAnim.setInterpolation(new OvershootInterpolator(0));
	}

	public void setBaseModelView(BaseModelView paramBaseModelView) {
		this.baseView = paramBaseModelView;
	}

	/**
	 * 设置页面指示器
	 */
	public void setIndicator(ScreenIndicator indicator) {
		this.indicator = indicator;
	}

	@Override
	protected void loadModel() {
		model = new Ms3dModel(this, "tab_icon.ms3d", false);
		model.setTransferMode(-1442797384, PorterDuff.Mode.SRC_ATOP);
		// A second instance of the same mesh serves as the back face, with its first cell left
		// empty.
		pageModel = new Ms3dModel(this, "tab_icon.ms3d", false);

		loadDefaultIcons(model);

		pageModel.setBitmapAt(0, null, false);
	}

	public DockCylinderGridView getGridView() {
		return gridView;
	}

	public boolean isGridShown() {
		return gridShown;
	}

	public void setHideWhenDone(boolean hide) {
		hideWhenDone = hide;
	}

	public boolean canTouch() {
		// Touch is refused while the slide animation is running.
		return !this.expanding;
	}

	public void setMode(int mode) {
		// Repeating the current mode does nothing, and values other than the three tab modes are
		// ignored, leaving the icons unchanged.
		if (this.mode == mode) return;
		if (mode == MODE_NORMAL) {  // 普通模式
			this.mode = MODE_NORMAL;
			loadDefaultIcons(model);
		} else if (mode == MODE_WIDGET) {  // 挂件模式
			this.mode = MODE_WIDGET;
			loadWidgetIcons(model);

		} else if (mode == MODE_ITEM) {  // 项目（壁纸）模式
			this.mode = MODE_ITEM;
			loadWallpaperIcons(model);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		boolean paramMotionEventbool = true;
		// While sliding, every event is consumed here without reaching super, so no click fires.
		if (!expanding) {
			if (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN) {
				// 触摸处理
				pressedIndex = DockItemPicker.pickItem(this, paramMotionEvent.getX(), paramMotionEvent.getY(),
						model, baseView.getRotatedTransform(), CELL_INDEXES);
				// pressedIndex is a frame number from CELL_INDEXES, with -1 treated as no cell;
				// onClick ignores -1.
				if (pressedIndex != -1) {
					model.setFrameEnabled(this.pressedIndex, true);
				}
			} else if ((paramMotionEvent.getAction() == MotionEvent.ACTION_CANCEL)
					|| (paramMotionEvent.getAction() == MotionEvent.ACTION_UP)) {
				if (pressedIndex != -1) {
					model.setFrameEnabled(pressedIndex, false);
				}
			}
			return super.onTouchEvent(paramMotionEvent);
		} else {
			return paramMotionEventbool;
		}
	}

	@Override
	protected void drawModel(GLCanvas paramGLCanvas) {
		// The canvas alpha is saved first because the flip and swipe branches multiply it; the
		// method ends with culling on and depth off, whatever they were on entry.
		paramGLCanvas.setDepthEnable(true);
		paramGLCanvas.setCullFaceEnabled(false);
		int alpha = paramGLCanvas.getAlpha();
		paramGLCanvas.concat(baseView.getRotatedTransform().getMatrix(), 0);
		// 如果开启了翻转动画
		if (rotating) {
			// During a tab change the rotation is applied inside save/restore, so it affects only
			// pageModel, drawn while the slide is still running, and model is drawn unrotated.
			// Without a pending reset, the rotation and alpha stay on the canvas and apply to
			// model itself.
			boolean pending = pendingReset;
			if (pending) {
				paramGLCanvas.save();
			}
			// The rotation finishes only after the slide has also ended, so finishRotateOut never
			// loads new icons into model mid-slide.
			if (!rotateAnim.update() && !expanding) {
				finishRotateOut();
			} else {
				invalidate();
			}
			int rotateAlpha = rotateAnim.getAlpha();
			paramGLCanvas.rotateAxisAngle(this.rotateAnim.getValue(), 0, 1, 0);
			paramGLCanvas.multiplyAlpha(rotateAlpha);
			if (pending) {
				if (expanding) {
					pageModel.draw(paramGLCanvas);
				}
				paramGLCanvas.restore();
				paramGLCanvas.setAlpha(alpha);
			}
		}
		// 如果处于滑动动画
		if (expanding) {
			if (slideAnim.update()) {
				invalidate();
			} else {
				finishSlideOut();
			}
			// Moves the panel on the y and z axes by the slide animation's two values.
			paramGLCanvas.translate(0, slideAnim.getSecondary(), slideAnim.getPrimary());
		}
		// 如果处于拖动中
		if (dragging) {
			// 如果处于松手后的回弹滚动状态
			if (animatingRotation) {
				if (overshootAnim.animate()) {
					rotation = overshootAnim.getValue();
					this.invalidate();
				} else {
					resetSwipe();
					this.invalidate();
				}

			}
			// Front alpha falls linearly with the turn angle and the back face gets the rest: at
			// 45 degrees the front gets (1 - 0.25) * 255 = 191 and pageModel 64; past 90 degrees
			// the back face dominates.
			int flipAlpha = (int) ((1.0F - Math.abs(rotation) / 180F) * 255);
			paramGLCanvas.save();
			// pageModel is drawn 180 degrees further round than model, so it faces the viewer as
			// model turns away.
			paramGLCanvas.rotateAxisAngle(rotation + 180F, 0, 1, 0);
			paramGLCanvas.multiplyAlpha(255 - flipAlpha);
			pageModel.draw(paramGLCanvas);
			paramGLCanvas.restore();
			paramGLCanvas.setAlpha(alpha);
			paramGLCanvas.rotateAxisAngle(rotation, 0, 1, 0);
			paramGLCanvas.multiplyAlpha(flipAlpha);
		}
		model.draw(paramGLCanvas);
		// Restores the alpha multiplied in by the flip or swipe branches.
		if (rotating || dragging) {
			paramGLCanvas.setAlpha(alpha);
		}
		paramGLCanvas.setCullFaceEnabled(true);
		paramGLCanvas.setDepthEnable(false);
	}

	/**
	 * 翻转动画
	 * @param paramBoolean 是否保持可见
	 * @param duration 动画时长
	 */
	public void animateRotateIn(boolean paramBoolean, long duration) {
		if (!isVisible()) {
			setVisibility(View.VISIBLE);
		}
		rotating = true;
		keepVisibleOnHide = paramBoolean;
		if (this.rotateAnim == null) {
			rotateAnim = new DockFadeAnimation(0);
			rotateAnim.setKeepEnd(true);
		}
		// Showing turns from 180 to 0 degrees and hiding from 0 to 180; keepVisibleOnHide decides
		// in finishRotateOut whether the view is set GONE at the end.
		if (paramBoolean)
			rotateAnim.start(paramBoolean, 180F, 0, duration);
		else
			rotateAnim.start(paramBoolean, 0, 180F, duration);
		invalidate();
	}

	/**
	 * 进入滑动动画
	 * @param paramBoolean 是否需要隐藏
	 */
	private void animateSlide(boolean paramBoolean) {
		if (slideAnim == null) {
			slideAnim = new DockTwoPhaseAnimation();
		}
		// Both directions take 400 ms; until finishSlideOut runs, touches are refused and the
		// rotate animation is held open.
		expanding = true;
		hideAfterSlide = paramBoolean;
		if (paramBoolean) { // 隐藏
			slideAnim.start(paramBoolean, 0, -25, 0, -30, 400);
		} else { // 恢复
			slideAnim.start(paramBoolean, -25, 0, -30, 0, 400);
		}
		invalidate();
	}

	/**
	 * 重置短滑
	 */
	private void resetSwipe() {
		animatingRotation = false;
		dragging = false;
		dragOffset = 0;
		// Only a completed turn changes the page; the new page is loaded into model, which is the
		// front face again now that dragging is false.
		if (targetPage != pageIndex) {
			pageIndex = targetPage;
			loadPage(model, pageIndex);
		}
	}

	private void finishSlideOut() {
		expanding = false;
		// After hiding, only the grid modes set the view GONE and, if hideWhenDone is set, attach
		// the grid; a slide-out for a tab change leaves visibility as it is.
		if (hideAfterSlide) {
			switch (mode) {
			case MODE_APP:
			case MODE_FOLDER:
			case MODE_WALLPAPER:
				setVisibility(View.GONE);
				if (hideWhenDone) {
					addGridToDock();
				}
				break;
			}
		} else {
			// After returning, a grid mode falls back to the tab it was opened from: apps to
			// MODE_NORMAL, folder and wallpaper to MODE_ITEM.
			if (mode == MODE_APP) {
				mode = MODE_NORMAL;
			} else if (mode == MODE_WALLPAPER || mode == MODE_FOLDER) {
				mode = MODE_ITEM;
			}
		}
	}

	private void finishRotateOut() {
		rotating = false;
		// 0, 1 and 2 are MODE_NORMAL, MODE_WIDGET and MODE_ITEM; model is loaded with the icons
		// that pageModel showed during the flip.
		if (pendingReset) {
			if (mode == 0) {
				loadDefaultIcons(model);
			} else if (mode == 1) {
				loadWidgetIcons(model);
			} else if (mode == 2) {
				loadWallpaperIcons(model);
			}
		}
		if (!keepVisibleOnHide) {
			setVisibility(View.GONE);
		}
		pendingReset = false;
	}

	/**
	 * 新建文件夹
	 */
	private void openFolderDialog() {
		String folderName = getResources().getString(R.string.folder_name);
		// Without a launcher host nothing happens; the folder is placed at the screen centre and
		// titled with the default folder name.
		if (LauncherApplication.getLauncherHost() != null) {
			FolderInfo info = FolderInfo.create();
			info.setType(1);
			info.setTitle(folderName);
			info.setPosition(new int[] { ScreenUtil.screenWidth / 2, ScreenUtil.screenHeight / 2 });
			LauncherApplication.getLauncherHost().addItem(null, 5, 6006, info);
			LauncherApplication.sendMessage(308, this, 4013, 0, null);
		}
	}

	/**
	 * 创建应用列表或壁纸列表视图
	 */
	private void showGridView() {
		// MODE_WALLPAPER passes type 4, MODE_FOLDER type 3 and any other mode, such as MODE_APP,
		// type 0; the grid starts loading before the slide, but is attached to the dock only later
		// in addGridToDock.
		int type = 0;
		if (mode == MODE_WALLPAPER) {
			type = 4;
		} else if (mode == MODE_FOLDER) {
			type = 3;
		}
		this.gridView = new DockCylinderGridView(mContext, type);
		gridView.setCallback(this);
		gridView.setScreenIndicator(indicator);
		gridView.startLoadingItems();
	}

	/**
	 * <p>将应用列表及壁纸列表的视图添加到Dock上
	 */
	private void addGridToDock() {
		int dockHeight = CylinderParams.getRowCount();
		// Calculate item number
		int lines = 2;
		if (mode == MODE_WALLPAPER) {
			lines = 1;
		} else if (mode == MODE_FOLDER) {
			lines = 1;
		}
		Resources res = getResources();
		// Calculate app container height
		int gridHeight = 0;
		int iconHeight = 0;
		// 获取默认Icon高度
		if (ScreenUtil.isLargeScreen) {
			iconHeight = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_height_pad_with_no_text);
		} else {
			iconHeight = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_height_with_no_text);
		}
		// Calculate offset
		int vGap = res.getDimensionPixelSize(R.dimen.dock_gridview_icon_gap_height);
		// Height is the icon rows plus half a gap fewer gaps than rows: with two rows, vGap 10 and
		// iconHeight 60 it is (1.5 * 10) + 120 = 135 pixels.
		int appGridheight = (int) ((lines - 0.5F) * vGap + iconHeight * lines);
		gridHeight = appGridheight;
		// The grid is lifted from the bottom by the cylinder row count minus one gap.
		int offsetY = dockHeight - vGap; // 偏移量
		LauncherController launcher = LauncherApplication.getLauncherHost();
		if (launcher != null) {
			// 为DockCylinderGridView对象指定Controller, 并且将DockCylinderGridView对象添加到Dock场景上
			gridView.setController(new WeakReference(launcher));
			// The grid goes into launcher layer 5, cast to DockScene, where removeGridView later
			// removes it; the launcher is handed over through a weak reference.
			DockScene dockScene = (DockScene) launcher.getLayer(5);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM;
			params.height = gridHeight;
			params.bottomMargin = offsetY;
			dockScene.addView(gridView, params);
			gridShown = true;
		}
	}

	final void removeGridView() {
		LauncherController launcher = LauncherApplication.getLauncherHost();
		if (gridView != null && launcher != null) {
			((DockScene) launcher.getLayer(5)).removeView(gridView);
		}
		// gridView is cleared even when there was no host to remove it from, which also stops
		// onDrag and fling from being blocked.
		gridView = null;
	}

	public void hideGrid() {
		gridShown = false;
		removeGridView();
	}

	public void hide() {
		if (gridShown) {
			hideGrid();
		}
		setVisibility(View.GONE);
	}

	@Override
	public void onClick(GLView paramView) {
		if (pressedIndex == -1) {
			return;
		}
		// Grid modes fall through every branch, so a tap does nothing while a grid is open.
		if (mode == MODE_NORMAL) {
			handleAddAction(pressedIndex);
		} else if (mode == MODE_WIDGET) {
			handleWallpaperAction(pressedIndex);
		} else if (mode == MODE_ITEM) {
			handleAppAction(pressedIndex);
		}
	}

	private void handleAddAction(int pressedIndex) {
		if (0 == pressedIndex) { // 添加应用
			mode = MODE_APP;
			showGridView();
			animateSlide(true);
		} else if (1 == pressedIndex) { // 新建文件夹
			openFolderDialog();
		} else if (2 == pressedIndex) { // 添加快捷方式
			// The shortcut and wallpaper pickers are posted to run after the next frame is
			// rendered rather than started inside the click.
			postOnFrameRendered(new AddShortcutRunnable(this));
		}
	}

	private void handleWallpaperAction(int pressedIndex) {
		if (0 == pressedIndex) { // 系统小部件
			if (DeviceInfo.isSpecialChannel) {
				MainController.getInstance().setMode(1);
			} else {
				postOnFrameRendered(new OpenWallpaperRunnable(this));
			}
		} else if (1 == pressedIndex) { // Next小部件
			MainController.getInstance().setMode(0);
		}
	}

	private void handleAppAction(int pressedIndex) {
		// findSlot gets how many wallpapers remain from this page on, so cells past the last one
		// are ignored: with 6 wallpapers on page 1, 2 remain, cell 1 gives slot 1 and index 5, and
		// cell 2 gives -1.
		int slotIndex = findSlot(pressedIndex, wallpapers.size() - CELL_INDEXES.length * pageIndex);
		if (slotIndex != -1) { // 命中
			slotIndex += CELL_INDEXES.length * pageIndex; // 顺移
			if (slotIndex < wallpapers.size()) {
				WallpaperInfo info = (WallpaperInfo) wallpapers.get(slotIndex);
				// Entries from the launcher's own package open a grid instead of an activity: the
				// wallpaper class opens a MODE_WALLPAPER grid, and any other class a MODE_FOLDER
				// grid.
				if ("com.elrilia.nextlauncher".equals(info.packageName)) {
					if ("com.elrilia.nextlauncher.wallpaper".equals(info.className)) { // 壁纸
						mode = MODE_WALLPAPER;
						showGridView();
						animateSlide(true);
					} else {
						mode = MODE_FOLDER;
						showGridView();
						animateSlide(true);
					}
				} else { // 其他壁纸
					Intent intent = new Intent();
					intent.setComponent(new ComponentName(info.packageName, info.className));
					intent.setAction("android.intent.action.SET_WALLPAPER");
					// If the activity cannot be started, a short toast is shown instead.
					try {
						mContext.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(mContext, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}

	/**
	 * 应用列表或壁纸列表被关闭
	 * @param paramBoolean 是否恢复显示
	 */
	@Override
	public void onStateChanged(boolean paramBoolean) {
		// Removal is posted, so the grid leaves the dock after the current call returns; when the
		// panel should come back, it is made visible before sliding in.
		gridShown = false;
		if (gridView != null) {
			post(new RemoveGridRunnable(this)); // 移除DockCylinderGridView
		}
		if (paramBoolean) { // 恢复
			setVisibility(View.VISIBLE);
			animateSlide(false);
		}
	}

	@Override
	public void onIndexChanged(int tabIndex) {
		// The old icons slide out while the flip runs; pageModel shows the new tab's icons during
		// the flip, and finishRotateOut copies them into model at the end.
		animateSlide(true);
		if (tabIndex == 0) {
			mode = MODE_NORMAL;
		} else if (tabIndex == 1) {
			mode = MODE_WIDGET;
		} else if (tabIndex == 2) {
			mode = MODE_ITEM;
		}
		pendingReset = true;
		if (mode == MODE_WIDGET) {
			loadWidgetIcons(pageModel);
			animateRotateIn(true, 400);
		} else if (mode == MODE_ITEM) {
			loadWallpaperIcons(pageModel);
			animateRotateIn(true, 400);
		} else if (mode == MODE_NORMAL) {
			loadDefaultIcons(pageModel);
			animateRotateIn(true, 400);
		}
	}

	private void loadDefaultIcons(Ms3dModel model) {
		int bitmapCount = model.getFrameCount();
		int imageCount = ADD_ICONS.length;
		Bitmap[] bitmaps = new Bitmap[bitmapCount];
		// Only the first three cells get icons, and the fresh array leaves the fourth cell without
		// a bitmap.
		for (int index = 0; index < bitmapCount && index < imageCount; index++) {
			bitmaps[CELL_INDEXES[index]] = BitmapFactory.decodeResource(getResources(), ADD_ICONS[index]);
		}
		model.setBitmaps(bitmaps);
		hasPages = false;
	}

	private void loadWidgetIcons(Ms3dModel model) {
		model.setBitmapAt(CELL_INDEXES[0],
				BitmapFactory.decodeResource(getResources(), R.drawable.dock_add_sys_widget), false);
		model.setBitmapAt(CELL_INDEXES[1],
				BitmapFactory.decodeResource(getResources(), R.drawable.dock_add_next_widget), false);
		model.setBitmapAt(CELL_INDEXES[2], null, false);
		model.setBitmapAt(CELL_INDEXES[3], null, false);
		hasPages = false;
	}

	private void loadWallpaperIcons(Ms3dModel model) {
		// The wallpaper list is fetched once and reused on every later call.
		if (wallpapers == null) {
			wallpapers = LauncherApplication.getInstance().getWallpaperRepository().getWallpapers();
		}
		loadPage(model, pageIndex);
		int wallpaperSize = wallpapers.size();
		int cellLen = CELL_INDEXES.length;
		hasPages = (wallpaperSize > cellLen);
		// The page count rounds up: 9 wallpapers in 4 cells give 3 pages, and 8 give 2.
		pageCount = (wallpaperSize % cellLen == 0 ? wallpaperSize / cellLen : wallpaperSize / cellLen + 1);
	}

	private void turnPage(boolean paramBoolean) {
		if (!paramBoolean) { // 下页
			// At either end there is no page to show behind the panel, so the back face is blanked
			// and targetPage stays on the current page.
			if (pageIndex == pageCount - 1) { // 已是末页
				targetPage = pageIndex;
				clearPage();
			} else {
				loadPage(pageModel, targetPage);
			}
		} else if (pageIndex == 0) { // 上页，已是首页
			targetPage = pageIndex;
			clearPage();
		} else {
			loadPage(pageModel, targetPage);
		}
	}

	private void loadPage(Ms3dModel paramMs3dModel, int paramInt) {
		int bitmapCount = paramMs3dModel.getFrameCount();
		// The model's frame count is the page size here, while the cells come from CELL_INDEXES,
		// so the model must not have more frames than CELL_INDEXES has entries. For 6 wallpapers
		// and page 1, cells 0 and 1 get wallpapers 4 and 5, and cells 2 and 3 are cleared.
		int beginIndex = paramInt * bitmapCount;
		int endIndex = (paramInt + 1) * bitmapCount;
		int len = wallpapers.size() - beginIndex;
		int idx = 0;
		while (beginIndex < endIndex) {
			Bitmap bitmap = null;
			if (beginIndex < wallpapers.size()) {
				WallpaperInfo info = (WallpaperInfo) wallpapers.get(beginIndex);
				bitmap = BitmapUtils.loadBitmap(info.thumbnailPath, getContext());
				paramMs3dModel.setBitmapAt(slotIndex(idx, len), bitmap, false);
			} else {
				paramMs3dModel.setBitmapAt(slotIndex(idx, len), null, false);
			}
			beginIndex++;
			idx++;
		}
	}

	private int slotIndex(int paramInt1, int paramInt2) {
		return CELL_INDEXES[paramInt1];
	}

	private int findSlot(int paramInt1, int paramInt2) {
		// Returns the position of the frame number in CELL_INDEXES, searching only the first
		// paramInt2 positions, or -1 if it is not among them.
		int i = 0;
		for (;;) {
			if (i >= paramInt2) {
				i = -1;
				break;
			}
			if (CELL_INDEXES[i] == paramInt1) {
				break;
			}
			i++;
		}
		return i;
	}

	private void clearPage() {
		int i = pageModel.getFrameCount();
		for (int j = 0;; j++) {
			if (j >= i) {
				return;
			}
			pageModel.setBitmapAt(j, null, false);
		}
	}

	public void onDrag(float deltaX) {
		// Swipes are ignored on tabs without extra pages and while a grid exists.
		if (!hasPages || gridView != null) {
			return;
		}
		this.dragOffset += deltaX;
		if (dragOffset >= getWidth()) {
			dragOffset = getWidth();
		} else if (dragOffset <= -getWidth()) {
			dragOffset = -getWidth();
		}

		// A full view width of drag is a half turn: with width 400 and dragOffset 100 the rotation
		// is 45 degrees, and a positive angle heads to the previous page.
		rotation = (180F * (dragOffset / getWidth()));
		if (rotation != 0) {
			turnPageBy(rotation > 0F);
		}
		// 首页或尾页处限制
		if (pageIndex == 0 && rotation > 0F || pageIndex == pageCount - 1 && rotation < 0F) {
			// Turning past the first or last page moves only a quarter as far, so 45 degrees shows
			// as 11.25.
			rotation *= 0.25F;
		}
		dragging = true;
		invalidate();
	}

	private void turnPageBy(boolean paramBoolean) {
		int newIndex = targetPage;
		if (paramBoolean) {
			newIndex = pageIndex - 1;
		} else {
			newIndex = pageIndex + 1;
		}
		// The back face is reloaded only when the turn's direction changes the target page, not on
		// every drag step.
		if (newIndex != targetPage) {
			targetPage = newIndex;
			turnPage(paramBoolean);
		}
	}

	public void fling(boolean paramBoolean1, boolean paramBoolean2) {
		if (!hasPages || gridView != null) {
			return;
		}
		// No turn is allowed past the first or last page, so there the fling settles like a slow
		// release.
		if (pageIndex == 0 && paramBoolean2 || pageIndex == pageCount - 1 && !paramBoolean2) {
			paramBoolean1 = false;
		}
		float f = Math.abs(rotation);
		float delta;
		// A turn runs the rest of the way to 180 degrees. Without one, an angle of 90 or more
		// completes the turn in its own direction, and a smaller angle springs back to 0. For
		// example, rotation 30 flung toward the previous page ends at 180, while rotation 60
		// released slowly goes back by 60.
		if (paramBoolean1) {
			if (paramBoolean2) {
				delta = (180F - f);
			} else {
				delta = (-180F + f);
			}
		} else {
			if (f >= 90) {
				if (rotation > 0) {
					delta = (180F - rotation);
					paramBoolean2 = true;
				} else {
					delta = (-180F - rotation);
					paramBoolean2 = false;
				}
				paramBoolean1 = true;
			} else {
				delta = -rotation;
			}
		}
		if (paramBoolean1) {
			turnPageBy(paramBoolean2);
		} else {
			targetPage = pageIndex;
		}
		animatingRotation = true;
		// The duration scales with the angle left, 400 ms for a half turn, with a floor of 200: 60
		// degrees gives 133, which is raised to 200.
		animDuration = 400 * Math.abs(delta) / 180;
		animDuration = Math.max(animDuration, 200);
		overshootAnim.start(rotation, delta + rotation, (long) animDuration);
		invalidate();
	}
}
