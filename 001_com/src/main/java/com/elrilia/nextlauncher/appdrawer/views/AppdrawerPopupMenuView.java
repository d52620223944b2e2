/*
 * Builds and drives a quarter-circle popup menu for the app drawer: eleven item views are added as
 * children in a fixed order, and each child's position is the key used everywhere else (0–5 main
 * arc, 6–8 sort submenu, 9–10 folder submenu). onLayout places the items on two arcs around a
 * center given by the menu container. The container must be set before the first layout or click.
 * Clicks go through onClick, which either toggles a submenu or animates the menu away.
 * dispatchDraw and the draw helpers run the submenu open and close animations frame by frame,
 * locking clicks until they finish.
 */
package com.elrilia.nextlauncher.appdrawer.views;

import com.elrilia.util.AppUtils;

import com.elrilia.util.ToastHelper;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;

import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.FolderManager;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.Appdrawer;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.controller.MenuController;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.appdrawer.menu.AppdrawerMenuContainer;
import com.elrilia.nextlauncher.lite.LiteVersionHelper;
import com.elrilia.nextlauncher.popupmenu.ItemMenuGLView;
import com.elrilia.nextlauncher.popupmenu.LightItemMenuGLView;
import com.elrilia.nextlauncher.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAppdrawerActivity;
import com.elrilia.nextlauncher.theme.ThemeManager;
import com.elrilia.nextlauncher.theme.bean.AppdrawerMenuThemeInfo;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.bean.ImageInfo;

/**
 * Holds the shared state that links layout, click handling and drawing: the angle steps cached by
 * onLayout, the two value animations, and the visibility and expanded flags.
 */
public class AppdrawerPopupMenuView extends GLFrameLayout implements
		GLView.OnClickListener {
	/**
	 * Radius of the arc for main items 0–5, in pixels.
	 */
	public static final int radiusOuter = ScreenUtil.dpToPx(135.0f);// 外半径
	/**
	 * Radius of the inner arc used for the sort and folder submenu items, in pixels.
	 */
	public static final int radiusInner = ScreenUtil.dpToPx(75.0f);// 内半径
	public static final int itemSize = ScreenUtil.dpToPx(40.0f);// 子item的大小
	/**
	 * Degrees between main items. It is only set in onLayout, so the toggle methods rely on a
	 * layout having already run.
	 */
	private float mainAngleStep;// 主角度
	/**
	 * Degrees between submenu items. It is computed in onLayout and reused for the folder
	 * submenu's second item.
	 */
	private float subAngleStep;// 子角度

	public int halfItemSize;

	MenuController menuController = null;

	AppdrawerMenuContainer menuContainer;

	/**
	 * Despite its name, this animates an angle in degrees, not a radius; drawSortMenu and
	 * drawFolderMenu feed its value to computePosition.
	 */
	ValueAnimation radiusAnimation = new ValueAnimation(0);
	/**
	 * Animates the angle of sort child 6 while the sort submenu collapses.
	 */
	ValueAnimation offsetAnimation = new ValueAnimation(0);
	/**
	 * Set by updateAngleOffset as the negated arctangent, so a positive speed gives a negative
	 * value. It tilts and spreads every angle computed by computeAngle.
	 */
	private float angleOffset = 0; // 角度偏移量(0~90)
	/**
	 * Top-left of sort child 8's slot, filled by onLayout. An expanded sort submenu measures its
	 * animated offsets from this point.
	 */
	private int[] innerMenuPosition = new int[2];
	/**
	 * True while a submenu collapse is being stepped inside dispatchDraw.
	 */
	boolean animating;
	Appdrawer appdrawer;
	/**
	 * Read by dispatchDraw to decide which submenu to draw. Only one is drawn, and sort takes
	 * precedence.
	 */
	private boolean sortButtonsVisible = false;
	private boolean folderButtonsVisible = false;
	/**
	 * True after a submenu opens and false after it begins closing. At the end of an animation it
	 * selects between clearing the animations and starting the closing translation.
	 */
	private boolean expanded = false;

	public AppdrawerPopupMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "AppdrawerPopupMenuView", "new(context, attrs)");
		// Children must exist before refreshSortIcons, because it looks up children 5–8 by
		// position.
		initMenuItems(context);
		refreshSortIcons();
	}

	/**
	 * Marks the active sort order. For order 1, 2 or 3, it gives the matching child among 6–8 (8 =
	 * name, 6 = time ascending, 7 = time descending) its selected image and shows that mode's
	 * normal image on child 5. Any other order leaves the icons untouched. The mode numbers match
	 * those written by handleMenuItemClick.
	 */
	private void refreshSortIcons() {
		AppdrawerMenuThemeInfo drawable = ThemeManager.getInstance().currentTheme.appdrawerTheme.menuTheme;
		int sortBy = AppDrawerSetting.getInstance().getCurrentOrder();
		switch (sortBy) {
		case 1:
			setItemIcon(8, drawable.getSortByNameItem().getSelectedImage().getDrawable());
			setItemIcon(6, drawable.getSortByTimeAscItem().getNormalImage().getDrawable());
			setItemIcon(7, drawable.getSortByTimeDescItem().getNormalImage().getDrawable());
			setItemIcon(5, drawable.getSortByNameItem().getNormalImage().getDrawable());
			break;
		case 2:
			setItemIcon(8, drawable.getSortByNameItem().getNormalImage().getDrawable());
			setItemIcon(6, drawable.getSortByTimeAscItem().getSelectedImage().getDrawable());
			setItemIcon(7, drawable.getSortByTimeDescItem().getNormalImage().getDrawable());
			setItemIcon(5, drawable.getSortByTimeAscItem().getNormalImage().getDrawable());
			break;
		case 3:
			setItemIcon(8, drawable.getSortByNameItem().getNormalImage().getDrawable());
			setItemIcon(6, drawable.getSortByTimeAscItem().getNormalImage().getDrawable());
			setItemIcon(7, drawable.getSortByTimeDescItem().getSelectedImage().getDrawable());
			setItemIcon(5, drawable.getSortByTimeDescItem().getNormalImage().getDrawable());
			break;
		}
	}

	/**
	 * 更新子item的显示状态
	 * 
	 * @param itemIndex
	 */
	private void recreateItemView(final int itemIndex) {
		AppDrawerLog.debug(getClass(), "updateImageStatu", "itemIndex = " + itemIndex);

		AppdrawerMenuThemeInfo drawable = ThemeManager.getInstance().currentTheme.appdrawerTheme.menuTheme;

		// Only index 10 is handled. The highlighted auto-folder view is replaced with a plain
		// ItemMenuGLView at the same child position, so the index-based lookups stay valid.
		switch (itemIndex) {

		case 10:
			removeViewAt(itemIndex);
			ItemMenuGLView item = new ItemMenuGLView(getContext(),
					itemIndex,
					getItemDrawable(10));

			item.setAlpha(255);
			item.setOnClickListener(this);
			AppdrawerPopupMenuView.this.addView(item,
					itemIndex);
			break;

		default:
			break;
		}
	}

	private void initMenuItems(Context context) {
		AppDrawerLog.debug(getClass(), "init", null);

		// main menu
		addMenuItem(getItemDrawable(0), 0);
		// Adding in index order makes each child's position equal its item index, which the rest
		// of the class depends on.
		addMenuItem(getItemDrawable(1), 1);
		addMenuItem(getItemDrawable(2), 2);
		addMenuItem(getItemDrawable(3), 3);
		addMenuItem(getItemDrawable(4), 4);
		addMenuItem(getItemDrawable(5), 5);

		// sort menu , item index is 6~8,default state is invisible
		addMenuItem(getItemDrawable(6), 6);
		addMenuItem(getItemDrawable(7), 7);
		addMenuItem(getItemDrawable(8), 8);

		// This has to follow the three addMenuItem calls above, because it calls getChildAt(6..8).
		setSortButtonsVisible(false);

		// folder menu
		addMenuItem(getItemDrawable(9), 9);
		// 首次点击前自动文件夹按钮使用高亮样式
		if (AppDrawerSetting.getInstance().isFirstAutoFolderShown()) {
			AppDrawerLog.debug(getClass(), "init", "isFirstClickFolderMenu");
			// The highlighted auto-folder view is used until handleMenuItemClick swaps it out
			// through recreateItemView.
			addMenuItem(
					selectItemDrawable(10, true),
					10, true);
		} else {
			addMenuItem(
					getItemDrawable(10),
					10);
		}
		// Runs after children 9 and 10 exist. Both submenus start hidden, so dispatchDraw draws
		// only the main arc at first.
		setFolderButtonsVisible(false);

		// 添加控制器
		menuController = MenuController.getInstance();

	}

	/**
	 * Maps an item index to its theme image. Indices 5–8 get the normal, unselected images, so
	 * callers reapply the selection with refreshSortIcons. Any index outside 0–10 returns null.
	 */
	private ImageInfo getItemDrawable(int i) {
		AppdrawerMenuThemeInfo drawable = ThemeManager.getInstance().currentTheme.appdrawerTheme.menuTheme;

		switch (i) {
		case 0:
			return drawable.getCleanItem().image;

		case 1:
			return drawable.getSettingItem().image;

		case 2:
			return drawable.getThemeItem().image;

		case 3:
			return drawable.getFolderItem().image;

		case 4:
			return drawable.getLockItem().image;

		case 5:
			return drawable.getSortByTimeAscItem().getNormalImage();

		case 6:
			return drawable.getSortByTimeAscItem().getNormalImage();

		case 7:
			return drawable.getSortByTimeDescItem().getNormalImage();

		case 8:
			return drawable.getSortByNameItem().getNormalImage();

		case 9:
			return drawable.getNewFolderItem().image;

		case 10:
			return drawable.getAutoFolderItem().image;

		default:
			return null;
		}
	}

	/**
	 * With light false, this defers to getItemDrawable. With light true, only index 10 has a
	 * highlighted image; every other index returns null.
	 */
	private ImageInfo selectItemDrawable(int i, boolean light) {
		if (!light)
			return getItemDrawable(i);
		AppdrawerMenuThemeInfo drawable = ThemeManager.getInstance().currentTheme.appdrawerTheme.menuTheme;

		switch (i) {
		case 10:
			return drawable.getAutoFolderLightItem().image;

		default:
			return null;
		}
	}

	/**
	 * 排序子按钮显示
	 * 
	 * @param visible
	 */
	private void setSortButtonsVisible(boolean visible) {
		AppDrawerLog.debug(getClass(), "setSortButtonsVisible", "visible=" + visible);
		// GONE rather than INVISIBLE. The flag set below matters too, because dispatchDraw draws
		// children 6–8 only when sortButtonsVisible is true.
		int vis = visible ? GLView.VISIBLE : GLView.GONE;

		getChildAt(6)
				.setVisibility(vis);
		getChildAt(7)
				.setVisibility(vis);
		getChildAt(8)
				.setVisibility(vis);
		this.sortButtonsVisible = visible;
	}

	/**
	 * 文件夹子按钮显示
	 * 
	 * @param visible
	 */
	final void setFolderButtonsVisible(boolean visible) {
		AppDrawerLog.debug(getClass(), "setFolderButtonsVisible", "visible=" + visible);
		int vis = visible ? GLView.VISIBLE : GLView.GONE;

		getChildAt(10)
				.setVisibility(vis);
		getChildAt(9)
				.setVisibility(vis);
		folderButtonsVisible = visible;
	}

	/**
	 * Each item is a square of itemSize pixels and reports clicks to this view. The child position
	 * it ends up at is its item index.
	 */
	private void addMenuItem(ImageInfo i, int itemIndex) {
		ItemMenuGLView item = new ItemMenuGLView(getContext(), itemIndex, i);
		item.setAlpha(255);
		item.setOnClickListener(this);
		addView(item, itemSize, itemSize);
	}

	private void addMenuItem(ImageInfo i, int itemIndex,
			boolean specialDraw) {
		if (!specialDraw) {
			addMenuItem(i, itemIndex);
			return;
		}
		// LightItemMenuGLView is the highlighted variant, used only for the first-time auto-folder
		// button.
		ItemMenuGLView item = new LightItemMenuGLView(getContext(), itemIndex,
				i);
		item.setAlpha(255);
		item.setOnClickListener(this);
		addView(item, itemSize, itemSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Every item is laid out as a square of twice this value. It must be set before
		// computePosition, which subtracts it to turn a center into a top-left corner.
		halfItemSize = (int) (getChildAt(0).getHeight() / 2);
		int[] location = new int[2];
		float mainAngle;// 主角度
		float subAngle;// 子角度
		// Five gaps span the arc for six items. With angleOffset 0 the step is 18°, giving angles
		// 0, 18, 36, 54, 72 and 90. With offset -15 the step is 21° and each angle drops by 5,
		// giving -5 to 100.
		mainAngleStep = (90 - angleOffset) / 5;
		for (int i = 0; i <= 5; i++) {
			mainAngle = computeAngle(mainAngleStep, 6, i);
			computePosition(mainAngle, radiusOuter, location);
			getChildAt(i).layout(location[0], location[1],
					location[0] + halfItemSize * 2,
					location[1] + halfItemSize * 2);
		}

		// Two gaps for three sort items. With offset 0 the step is 45°, placing children 6, 7 and
		// 8 at 0°, 45° and 90° on the inner radius.
		subAngleStep = (90 - angleOffset) / 2;
		for (int i = 6; i <= 8; i++) {
			subAngle = computeAngle(subAngleStep, 3, i - 6);
			computePosition(subAngle, radiusInner, location);
			getChildAt(i).layout(location[0], location[1],
					location[0] + halfItemSize * 2,
					location[1] + halfItemSize * 2);
		}

		// 内部菜单控件的位置,以索引8的排序按钮为基准
		subAngle = computeAngle(subAngleStep, 3, 2);
		// Same angle as child 8. Expanded sort items are drawn relative to this slot.
		computePosition(subAngle, radiusInner, innerMenuPosition);

		// 计算文件夹子按钮位置
		float angle = computeAngle(mainAngleStep, 6, 3);
		// The auto-folder child 10 sits on the inner radius at main item 3's angle (54° at offset
		// 0). Child 9 goes one sub step lower, at 9°.
		computePosition(angle, radiusInner, location);
		getChildAt(10).layout(
				location[0], location[1], location[0] + halfItemSize * 2,
				location[1] + halfItemSize * 2);

		angle += -1 * subAngleStep;
		computePosition(angle, radiusInner, location);
		getChildAt(9)
				.layout(location[0], location[1], location[0] + halfItemSize
						* 2, location[1] + halfItemSize * 2);
	}

	/**
	 * 计算角度
	 * 
	 * @param angleStep
	 *            角度间隔
	 * @param size
	 *            菜单项数量
	 * @param i
	 *            菜单Index
	 */
	private float computeAngle(float angleStep, int size, int i) {
		// Adds 2 × offset / size to the stepped angle. For six items at offset -15 that is -5°, so
		// the whole fan shifts along with its widened step.
		return (angleStep * i) + 2.0f * angleOffset / size;
	}

	/**
	 * This must be called before the first layout or click, since computePosition, onClick and the
	 * close animations read its arc center and visibility.
	 */
	public void setMenuContainer(AppdrawerMenuContainer menuContainer) {
		this.menuContainer = menuContainer;

	}

	/**
	 * 计算菜单角度偏移量
	 * 
	 * @param speed
	 */
	public void updateAngleOffset(float speed) {
		// Converts speed into degrees through the arctangent of speed over the dock margin plus
		// this view's height. For example, a speed equal to that sum gives atan(1) = 45°, stored
		// as -45. The new offset takes effect at the next layout.
		angleOffset = -(float) (Math.atan(speed
				/ (getResources()
						.getDimension(R.dimen.appdrawer_dock_margin) + this
						.getHeight())) * (180 / Math.PI));
		AppDrawerLog.info(getClass(), "computAngleOffset", "--mAngleOffset=" + angleOffset);

	}

	/**
	 * 切换排序方法 在线程中调用
	 * 
	 * @param sortType
	 * @param ascDesc
	 */
	private void sortAppsAsync(int sortType, String ascDesc) {
		// Sorting runs on a new thread, so it does not block the click path that starts it.
		new SortThread(this, sortType, ascDesc).start();
	}

	@Override
	public void onClick(GLView child) {
		if (appdrawer == null) {
			// The drawer is looked up lazily from host layer 2 on the first click and cached.
			appdrawer = (Appdrawer) LauncherApplication.getLauncherHost().getLayer(2);
		}
		// 动画进行中或菜单不可见时不处理点击
		if ((menuController.isClickLocked())
				|| !menuContainer.isVisible() || !appdrawer.isVisible()) {
			// Clicks are dropped while a submenu animation holds the lock, or while the container
			// or drawer is hidden.
			return;
		}
		// The tag is read as an Integer index and compared against the same child positions used
		// for layout.
		int index = (Integer) child.getTag();
		AppDrawerLog.debug(getClass(), "onClick", "index=" + index);
		switch (index) {
		case 5:
			if (AppDrawerSetting.getInstance().isLocked()) {
				ToastHelper.show(R.string.screen_locked);
				return;
			}

			// Sort and folder toggles return here without starting the dismiss animation below, so
			// the menu stays open.
			toggleSortMenu(!sortButtonsVisible);
			return;

		case 3:
			if (AppDrawerSetting.getInstance().isLocked()) {
				ToastHelper.show(R.string.screen_locked);
				return;
			}
			toggleFolderMenu(!folderButtonsVisible);
			return;

		case 4:
			if (AppDrawerSetting.getInstance().isLocked()) {
				ToastHelper.show(R.string.screen_locked);
				return;
			}
			// Item 4 only checks the lock here, then falls through to the common dismiss animation
			// like the other items.
			break;
		case 6:
		case 7:
		case 8:
			// Children 6–8 also take the common dismiss path below.
			appdrawer.setForceRecycle(true);// 准备抽屉进入 未释放的灰图被强制释放

			break;

		default:
			break;
		}
		final ItemMenuGLView itemview = (ItemMenuGLView) child;

		// The clicked item grows to twice its size around its own center while its alpha animation
		// runs. The listener attached to the alpha animation receives both this view and the
		// clicked item.
		AnimationSet set = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f,
				2.0f, 1, 0.5f,
				1, 0.5f);
		PopupmenuItemAlphaAnimation animation = new PopupmenuItemAlphaAnimation(
				false, itemview);
		set.addAnimation(animation);
		set.addAnimation(scaleAnimation);
		set.setDuration(300);
		set.setFillAfter(true);
		animation.setAnimationListener(new ItemClickAnimationListener(this, itemview));

		itemview.startAnimation(set);

		for (int i = 0, count = getChildCount(); i < count; i++) {
			final GLView v = getChildAt(i);

			if (v != child && v.isVisible()) {
				// The pivot is the arc center minus the child's own top-left, which is the arc
				// center in the child's coordinates. Every other visible item therefore shrinks to
				// nothing toward the arc center.
				ScaleAnimation anim = new ScaleAnimation(1.0f, 0.0f, 1.0f,
						0.0f, 0, menuContainer.arcCenterX - v.getLeft(),
						0, this.getHeight() + menuContainer.arcCenterOffsetY - v.getTop());
				anim.setDuration(300);
				v.startAnimation(anim);
			}
		}

		// menucontainer 动画消失
		menuContainer.getMenuView().startAnimation(menuContainer.getHideAnimation());

	}

	private void toggleSortMenu(boolean isShow) {
		// 开始动画，锁定点击事件
		menuController.setClickLocked(true);
		// Children 6–8 open out from sort item 5's slot to child 8's slot; the open listener then
		// gets the three fan angles.
		GLView sortItem = getChildAt(5);
		GLView mSortItem1 = getChildAt(6);
		GLView mSortItem2 = getChildAt(7);
		GLView mSortItem3 = getChildAt(8);

		// Index 2 is child 8's angle and index 0 is child 6's. With offset 0 these are 90°, 45°
		// and 0°.
		float angleStart = computeAngle(subAngleStep, 3, 2);// 展开初始角度
		float angleMid = computeAngle(subAngleStep, 3, 1);
		float angleEnd = computeAngle(subAngleStep, 3, 0);// 展开结束角度

		if (isShow) {
			// Closing the other submenu first keeps at most one submenu visible.
			closeInnerMenuButtons();
			setSortButtonsVisible(isShow);
			expanded = true;
			TranslateAnimation anim = createTranslateAnimation(mSortItem3,
					sortItem, mSortItem3);
			TranslateAnimation anim1 = createTranslateAnimation(mSortItem2,
					sortItem, mSortItem3);
			TranslateAnimation anim2 = createTranslateAnimation(mSortItem1,
					sortItem, mSortItem3);

			mSortItem3.startAnimation(anim);
			mSortItem2.startAnimation(anim1);
			mSortItem1.startAnimation(anim2);

			anim2.setAnimationListener(new SortMenuOpenListener(this, angleStart,
					angleMid, angleEnd));

		} else {
			expanded = false;
			// 位置动画
			radiusAnimation.start(angleMid, angleStart, 150);
			offsetAnimation.start(angleEnd, angleStart, 150);
			animating = true;
			invalidate();

		}

	}

	/**
	 * Works like toggleSortMenu for the folder pair. Children 9 and 10 open from folder item 3's
	 * slot to child 10's slot, and on collapse child 9 swings back to child 10's angle.
	 */
	private void toggleFolderMenu(boolean isShow) {
		AppDrawerLog.debug(getClass(), "starFolderMenuAnimation", "isShow=" + isShow);
		// 开始动画，锁定点击事件
		menuController.setClickLocked(true);
		GLView sortItem = getChildAt(3);
		GLView mNewFolder = getChildAt(9);
		GLView mFolderOrder = getChildAt(10);

		float angleStart = computeAngle(mainAngleStep, 6, 3);// 展开初始角度
		float angleEnd = angleStart + -1 * subAngleStep;// 展开结束角度
		if (isShow) {
			closeInnerMenuButtons();
			setFolderButtonsVisible(isShow);
			expanded = true;

			TranslateAnimation order = createTranslateAnimation(mFolderOrder,
					sortItem, mFolderOrder);
			TranslateAnimation newFolder = createTranslateAnimation(mNewFolder,
					sortItem, mFolderOrder);

			mFolderOrder.startAnimation(order);

			mNewFolder.startAnimation(newFolder);

			newFolder.setAnimationListener(new FolderMenuOpenListener(this, angleStart,
					angleEnd));
		} else {
			expanded = false;
			// 位置动画
			radiusAnimation.start(angleEnd, angleStart, 150);
			animating = true;
			invalidate();

		}
	}

	public void closeInnerMenuButtons() {
		AppDrawerLog.debug(getClass(), "closeInnerMenuButtons", null);
		setSortButtonsVisible(false);
		setFolderButtonsVisible(false);
	}

	/**
	 * Returns offsets in v's own coordinates, from current's top-left to toView's top-left. For
	 * example, with v at left 100, current at 40 and toView at 160, x runs from -60 to 60. Passing
	 * v itself as current starts at 0.
	 */
	private TranslateAnimation createTranslateAnimation(GLView v,
			GLView current, GLView toView) {
		float xFrom = current.getLeft() - v.getLeft();
		float xTo = toView.getLeft() - v.getLeft();
		float yFrom = current.getTop() - v.getTop();
		float yTo = toView.getTop() - v.getTop();
		TranslateAnimation anim = new TranslateAnimation(xFrom, xTo, yFrom, yTo);
		anim.setDuration(150);
		anim.setFillAfter(true);
		return anim;
	}

	private void handleMenuItemClick(GLView item) {
		int index = (Integer) item.getTag();
		AppDrawerLog.debug(getClass(), "handleMenuItemclick", "index=" + index);
		Intent intent;
		switch (index) {

		case 0:

			// Launches the named package if it is installed and has a launch intent. Otherwise it
			// reports a stats event and starts a download of the package.
			if (AppUtils.isPackageInstalled(mContext, "com.tencent.qqpimsecure")) {
				Intent i = mContext.getPackageManager()
						.getLaunchIntentForPackage("com.tencent.qqpimsecure");
				if (null != i) {
					mContext.startActivity(i);
				}
			} else {
				StatsReporter.report(mContext, "585", null);
				AppUtils.startAppDownload(
						mContext,
						"com.tencent.qqpimsecure",
						"https://files.example/dynamic/resdown/shoujiguanjia/tencentmobilemanager4.6.0.apk", null);
			}
			break;

		case 1:
			// The static flag is set before the settings screen opens. The activity starts only
			// after the next frame renders.
			LauncherActivity.sOpeningSettings = true;
			intent = new Intent(mContext,
					DeskSettingAppdrawerActivity.class);
			intent.putExtra("is_from_appdrawer", true);
			final Intent intentf = intent;
			postOnFrameRendered(new StartSettingRunnable(this, intentf));
			break;

		case 2:
			LauncherApplication.postMessage(-1,
					AppdrawerPopupMenuView.this, 3034, 0, null);
			break;

		case 10:
			AppDrawerLog.debug(getClass(), "handleMenuItemclick",
					"(SETTING_INDEX_AUTO_FOLDER)");
			appdrawer.startAutoFolder();
			AppDrawerSetting settings = AppDrawerSetting.getInstance();
			// This is the first use of auto-folder, so the highlighted button is replaced with the
			// normal one and the flag is recorded; later clicks skip this step.
			if (settings.isFirstAutoFolderShown()) {
				// 将自动排序的item设为普通的文件夹，图片轻拂样式取消
				recreateItemView(10);
				settings.markFirstAutoFolderShown();
			}
			break;

		case 9:
			AppDrawerLog.debug(getClass(), "handleMenuItemclick",
					"(SETTING_INDEX_NEW_FOLDER)");
			CharSequence name = getResources().getString(
					R.string.folder_name);
			// The new folder gets the localized default name.
			FolderManager.getInstance().createFolder(name.toString(), 2, 6001, 0,
					1);
			break;

		case 6:
			sortAppsAsync(1, "ASC");
			// Sort mode 2 goes with child 6, mode 3 with child 7 and mode 1 with child 8, matching
			// refreshSortIcons.
			AppDrawerSetting.getInstance().setSortMode(2);
			refreshSortIcons();
			break;

		case 7:
			sortAppsAsync(1, "DESC");
			AppDrawerSetting.getInstance().setSortMode(3);
			refreshSortIcons();
			break;

		case 8:
			sortAppsAsync(0, "ASC");
			AppDrawerSetting.getInstance().setSortMode(1);
			refreshSortIcons();
			break;

		// Indices 3 and 5 have no case here, because onClick handles them by toggling a submenu.
		case 4: {
			HideAppListener listener = new HideAppListener(this);
			LiteVersionHelper.checkFeature(mContext, listener, 1,
					"hide_app");
			break;
		}
		}
	}

	private void setItemIcon(int index, Drawable d) {
		ItemMenuGLView item = (ItemMenuGLView) getChildAt(index);
		item.setIconDrawable(d);

	}

	/**
	 * Converts a polar angle in degrees into a child's top-left. Angle 0 points right of the arc
	 * center and 90 points straight up, since y is subtracted. For example, 90° at radiusOuter
	 * gives x = centerX - halfItemSize and y = centerY - radiusOuter - halfItemSize.
	 */
	private int[] computePosition(float angle, float mRadius, int[] outValue) {

		float sigma = (float) (angle * (Math.PI / 180));
		int px = menuContainer.arcCenterX;
		// The arc center sits arcCenterOffsetY pixels relative to this view's bottom edge.
		int py = this.getHeight() + menuContainer.arcCenterOffsetY;

		int x = px + (int) (FloatMath.cos(sigma) * mRadius);
		int y = py - (int) (FloatMath.sin(sigma) * mRadius);
		outValue[1] = y - halfItemSize;
		outValue[0] = x - halfItemSize;

		return outValue;
	}

	/**
	 * 显示按钮
	 */
	public void resetItemAlpha() {
		// Every child and its background is returned to full opacity.
		int itemCount = getChildCount();
		for (int i = 0; i < itemCount; i++) {
			ItemMenuGLView item = ((ItemMenuGLView) getChildAt(i));
			item.setAlpha(255);
			item.getBackground().setAlpha(255);
		}
	}

	/**
	 * 刷新图标
	 */
	public void refreshItemIcons() {
		// Each child takes the theme image for its own position. Sort icons are then reapplied,
		// because getItemDrawable returns only unselected sort images.
		int itemCount = getChildCount();
		GLView child;
		for (int i = 0; i < itemCount; i++) {
			child = getChildAt(i);
			if (child instanceof ItemMenuGLView) {
				((ItemMenuGLView) child).setItemTheme(getItemDrawable(i));
			}

		}
		refreshSortIcons();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// draw main menu
		long drawingTime = getDrawingTime();
		// Children 0–5 are drawn directly. Submenu children are drawn only by the helpers below,
		// so their visibility alone does not make them appear.
		for (int i = 0; i < 6; i++) {
			drawChild(canvas, getChildAt(i), drawingTime);
		}
		// draw sort menu
		if (sortButtonsVisible) {
			drawSortMenu(canvas, drawingTime);
		}
		// draw folder menu
		else if (folderButtonsVisible) {
			drawFolderMenu(canvas, drawingTime);
		}

	}

	private void drawSortMenu(GLCanvas canvas, long drawingTime) {
		int[] location = new int[2];
		boolean hasMoreFrames = false;
		// Child 8 acts as the anchor the other two collapse onto. Child 7 follows radiusAnimation
		// and child 6 follows offsetAnimation.
		final GLView sort = getChildAt(8);
		final GLView ascending = getChildAt(7);
		final GLView descending = getChildAt(6);
		if (sort.isVisible()) {
			drawChild(canvas, sort, drawingTime);
		}

		if (animating) {

			hasMoreFrames |= radiusAnimation.animate();
			// 计算ascending坐标
			computePosition(radiusAnimation.getValue(), radiusInner, location);
			canvas.save();
			// While expanded, the items still carry their fill-after translation to child 8's
			// slot. That is why the offset is measured from innerMenuPosition rather than from
			// their layout position.
			if (expanded) {
				canvas.translate(location[0] - innerMenuPosition[0],
						location[1] - innerMenuPosition[1]);
			} else {
				canvas.translate(location[0] - ascending.getLeft(),
						location[1] - ascending.getTop());
			}

			drawChild(canvas, ascending, drawingTime);
			canvas.restore();
			hasMoreFrames |= offsetAnimation.animate();
			// 计算descending坐标
			computePosition(offsetAnimation.getValue(), radiusInner, location);
			canvas.save();
			if (expanded) {
				canvas.translate(location[0] - innerMenuPosition[0],
						location[1] - innerMenuPosition[1]);
			} else {
				canvas.translate(location[0] - descending.getLeft(),
						location[1] - descending.getTop());
			}

			drawChild(canvas, descending, drawingTime);

			canvas.restore();

			// Another frame is requested until both animations report they are done. Then clicks
			// are unlocked and the final state is applied.
			if (hasMoreFrames) {
				invalidate();
			} else {
				menuController.setClickLocked(false);
				animating = false;
				// 恢复状态（排序弹出菜单可以重复使用状态方式来展开和收起）
				if (expanded) {
					// After opening, the animations are cleared so the items rest at their
					// laid-out fan positions.
					sort.clearAnimation();
					ascending.clearAnimation();
					descending.clearAnimation();
				} else {
					// After collapsing onto child 8's slot, all three items slide back to sort
					// item 5.
					startCloseSortTranslate(sort, ascending, descending,
							getChildAt(5));
				}
			}
		} else {
			if (ascending.isVisible()) {
				drawChild(canvas, ascending, drawingTime);
			}
			if (descending.isVisible()) {
				drawChild(canvas, descending, drawingTime);
			}
		}
	}

	private void drawFolderMenu(GLCanvas canvas, long drawingTime) {
		int[] location = new int[2];
		boolean hasMoreFrames = false;
		// Here, sort is child 10 (auto-folder) and ascending is child 9 (new folder). They are
		// named after the sort case.
		final GLView sort = getChildAt(10);
		final GLView ascending = getChildAt(9);
		if (sort.isVisible()) {
			drawChild(canvas, sort, drawingTime);
		}

		if (animating) {

			hasMoreFrames |= radiusAnimation.animate();
			// 计算ascending坐标
			computePosition(radiusAnimation.getValue(), radiusInner, location);
			canvas.save();
			if (expanded) {
				// While expanded, child 9 is stacked on child 10 by its fill-after translation, so
				// the offset is measured from child 10.
				canvas.translate(location[0] - sort.getLeft(), location[1]
						- sort.getTop());
			} else {
				canvas.translate(location[0] - ascending.getLeft(),
						location[1] - ascending.getTop());
			}
			if (ascending.isVisible()) {
				drawChild(canvas, ascending, drawingTime);
			}

			canvas.restore();

			if (hasMoreFrames) {
				invalidate();
			} else {
				menuController.setClickLocked(false);
				animating = false;
				// 恢复状态（排序弹出菜单可以重复使用状态方式来展开和收起）
				if (expanded) {
					sort.clearAnimation();
					ascending.clearAnimation();
				} else {
					// Once child 9 reaches child 10's angle, both slide back to folder item 3.
					startCloseFolderTranslate(sort, ascending,
							getChildAt(3));
				}
			}
		} else {
			if (ascending.isVisible()) {
				drawChild(canvas, ascending, drawingTime);
			}
		}
	}

	private void startCloseSortTranslate(GLView sort, GLView ascending,
			GLView descending, final GLView toView) {

		AppDrawerLog.debug(getClass(), "startCloseSortTranslate", null);
		// All three move from child 8's slot to toView. The listener on child 6's animation gets
		// this view once the closing translation runs.
		TranslateAnimation anim = createTranslateAnimation(sort, sort, toView);
		TranslateAnimation anim1 = createTranslateAnimation(ascending, sort,
				toView);
		TranslateAnimation anim2 = createTranslateAnimation(descending, sort,
				toView);

		sort.startAnimation(anim);
		ascending.startAnimation(anim1);
		descending.startAnimation(anim2);

		anim2.setAnimationListener(new SortMenuCloseListener(this));

	}

	private void startCloseFolderTranslate(GLView sort, GLView ascending,
			final GLView toView) {

		AppDrawerLog.debug(getClass(), "startCloseFolderTranslate", null);
		// Both folder items move from child 10's slot to toView, and the listener on child 9's
		// animation gets this view.
		TranslateAnimation anim = createTranslateAnimation(sort, sort, toView);
		TranslateAnimation anim1 = createTranslateAnimation(ascending, sort,
				toView);

		sort.startAnimation(anim);
		ascending.startAnimation(anim1);

		anim1.setAnimationListener(new WidgetBinder(this));

	}

}
