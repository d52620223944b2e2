/*
 * Builds and animates a radial popup menu for the app drawer. Ten round item views are added as
 * children in index order, so each child's position equals its SETTING_INDEX constant, and
 * onLayout places them on circular arcs around the menu container's anchor point. The five main
 * items sit on the outer radius and are drawn every frame; the three sort items and the two folder
 * items sit on the inner radius and are drawn only while their submenu is open. Tapping the
 * arrange-method or menu-arrange item opens or closes a submenu in two phases: a translate between
 * the parent item and one inner slot, then a slide along the inner arc driven by ValueAnimations
 * that dispatchDraw advances each frame. Tapping any other item plays a click animation, shrinks
 * the rest into the anchor, and runs the item's action when its alpha animation ends.
 * AppdrawerStateManager's menu-animation flag is raised while a submenu moves, and onClick ignores
 * taps until it is cleared.
 */
package com.elrilia.nextlauncher.classic.appdrawer.views;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDrawerSetting;
import com.elrilia.nextlauncher.appdrawer.classify.AppdrawerStateManager;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.popupmenu.ItemMenuGLView;
import com.elrilia.nextlauncher.popupmenu.LightItemMenuGLView;
import com.elrilia.nextlauncher.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAppdrawerActivity;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.PopupMenuTheme;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.value.DrawableThemeItem;
import com.elrilia.util.ToastHelper;

public class Appdrawer2DPopupMenuView extends GLFrameLayout implements OnClickListener {

	/**
	 * Arc radii and item edge length, converted from dp to pixels once when the class loads. Main
	 * items use bigRadius and submenu items use midRadius.
	 */
	public static final int bigRadius = ScreenUtil.dpToPx(135f);
	public static final int midRadius = ScreenUtil.dpToPx(75f);
	public static final int itemSize = ScreenUtil.dpToPx(40f);

	/**
	 * Supplies the arc centre (anchorX and bottomOffset) and the background that hides on click.
	 * It must be set with setMenuContainer before the first layout, because computePosition reads
	 * it.
	 */
	Appdrawer2DMenuContainer menuContainer;

	/**
	 * Degrees between neighbouring items on the outer and inner arcs. They are computed only in
	 * onLayout, so the submenu animations depend on a layout having already happened.
	 */
	private float mainAngleStep;
	private float subAngleStep;
	/**
	 * Shared state holder whose menu-container animation flag gates onClick. It is assigned at the
	 * end of initMenuItems.
	 */
	AppdrawerStateManager gestureController = null;

	/**
	 * Setting indexes double as child indexes because initMenuItems adds the items in exactly this
	 * order: 0 to 4 are the outer items, 5 to 7 the sort submenu, and 8 and 9 the folder submenu.
	 * Any code that adds, removes or reorders children must keep this mapping.
	 */
	public static final int SETTING_INDEX_DESKSETTING = 0;
	public static final int SETTING_INDEX_APP_SEARCH = 1;
	public static final int SETTING_INDEX_MENU_ARRANGE = 2;
	public static final int SETTING_INDEX_HIDE_BY_PASSWORD = 3;
	public static final int SETTING_INDEX_ARRANGE_METHOD = 4;
	public static final int SETTING_INDEX_SUB_SORT_BY_USE = 5;
	public static final int SETTING_INDEX_SUB_SORT_BY_INSTALL = 6;
	public static final int SETTING_INDEX_SUB_SORT_BY_NAME = 7;
	public static final int SETTING_INDEX_NEW_FOLDER = 8;
	public static final int SETTING_INDEX_AUTO_FOLDER = 9;

	/**
	 * slideAnimation moves the install (or new-folder) item and useSlideAnimation moves the use
	 * item. Their values are arc angles in degrees fed to computePosition with midRadius.
	 */
	ValueAnimation slideAnimation = new ValueAnimation(0);
	ValueAnimation useSlideAnimation = new ValueAnimation(0);
	/**
	 * Extra arc span in degrees. It is zero or negative when updateAngleOffset gets a non-negative
	 * bottom space, and onLayout widens each arc from 90 degrees to 90 minus this value.
	 */
	private float angleOffset = 0;
	
	/**
	 * Top-left corner of the sort-by-name slot, which is where the opening translate animations
	 * park all three sort items.
	 */
	private int[] lastPosition = new int[2];
	/**
	 * Mirror the visibility set by setSortButtonsVisible and setFolderButtonsVisible, and decide
	 * which submenu dispatchDraw draws.
	 */
	private boolean sortButtonsVisible = false;
	private boolean folderButtonsVisible = false;
	/**
	 * True while the draw methods advance slideAnimation and useSlideAnimation; they reset it when
	 * the slide ends.
	 */
	boolean animating = false;
	/**
	 * True when a submenu is opening and false when it is closing. It decides how the sliding item
	 * is offset while drawing and what happens once the slide ends.
	 */
	private boolean animatingWithTranslate = false;

	/**
	 * Fetched lazily from launcher layer 2 on the first accepted click, then used by
	 * handleMenuItemClick and sortItemsAsync.
	 */
	Appdrawer2D appdrawer;

	/**
	 * Half the height of child 0, refreshed on every onLayout. computePosition subtracts it to
	 * turn an arc point into an item's top-left corner.
	 */
	public int itemHalfSize;

	public Appdrawer2DPopupMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppDrawerLog.debug(getClass(), "AppdrawerPopupMenuView", "new(context, attrs)");
		// initMenuItems must run first, because updateSortIcons fetches children by index and
		// casts them.
		initMenuItems(context);
		updateSortIcons();
	}


	/**
	 * Marks the active sort order. For order 1 (name), 2 (use) or 3 (install), the matching sort
	 * item gets the theme's pressed drawable and the other two get the normal one, while the
	 * arrange-method item shows the normal drawable of the active order. Any other order value
	 * leaves every icon unchanged.
	 */
	private void updateSortIcons() {
		PopupMenuTheme popupMenuTheme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		switch (AppDrawerSetting.getInstance().getCurrentOrder()) {
			case 1: // by name
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_NAME, popupMenuTheme.getAppByLetter().getPressedState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_USE, popupMenuTheme.getAppByTimeFar().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_INSTALL, popupMenuTheme.getAppByTimeNear().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_ARRANGE_METHOD, popupMenuTheme.getAppByLetter().getNormalState().getDrawable());
				break;

			case 2: // by use
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_NAME, popupMenuTheme.getAppByLetter().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_USE, popupMenuTheme.getAppByTimeFar().getPressedState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_INSTALL, popupMenuTheme.getAppByTimeNear().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_ARRANGE_METHOD, popupMenuTheme.getAppByTimeFar().getNormalState().getDrawable());
				break;

			case 3: // by install
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_NAME, popupMenuTheme.getAppByLetter().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_USE, popupMenuTheme.getAppByTimeFar().getNormalState().getDrawable());
				setItemIcon(SETTING_INDEX_SUB_SORT_BY_INSTALL, popupMenuTheme.getAppByTimeNear().getPressedState().getDrawable());
				setItemIcon(SETTING_INDEX_ARRANGE_METHOD, popupMenuTheme.getAppByTimeNear().getNormalState().getDrawable());
				break;
		}
	}


	/**
	 * Rebuilds one item view in place with the theme's normal style; only
	 * SETTING_INDEX_AUTO_FOLDER is handled, and other indexes do nothing. The old child is removed
	 * and the new one is inserted at the same index, so child indexes keep matching setting
	 * indexes.
	 */
	void replaceItemView(int itemIndex) {
		AppDrawerLog.debug(getClass(), "updateImageStatu", "itemIndex = " + itemIndex);
		PopupMenuTheme popupMenuTheme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		DrawableThemeItem styleItem;
		switch (itemIndex) {

			case SETTING_INDEX_AUTO_FOLDER: {
				removeViewAt(itemIndex);
				styleItem = getThemeItemStyle(itemIndex);
				ItemMenuGLView itemView = new ItemMenuGLView(getContext(), itemIndex, styleItem);
				itemView.setAlpha(255);
				itemView.setOnClickListener(this);
				addView(itemView, itemIndex);
				break;
			}
		}

	}

	private void initMenuItems(Context context) {
		AppDrawerLog.debug(getClass(), "init", null);
		DrawableThemeItem styleItem;

		// Each item is appended, so the order of the calls below fixes the child index of every
		// setting.
		styleItem = getThemeItemStyle(SETTING_INDEX_DESKSETTING);
		addMenuItem(styleItem, SETTING_INDEX_DESKSETTING);

		styleItem = getThemeItemStyle(SETTING_INDEX_APP_SEARCH);
		addMenuItem(styleItem, SETTING_INDEX_APP_SEARCH);

		styleItem = getThemeItemStyle(SETTING_INDEX_MENU_ARRANGE);
		addMenuItem(styleItem, SETTING_INDEX_MENU_ARRANGE);

		styleItem = getThemeItemStyle(SETTING_INDEX_HIDE_BY_PASSWORD);
		addMenuItem(styleItem, SETTING_INDEX_HIDE_BY_PASSWORD);
		
		styleItem = getThemeItemStyle(SETTING_INDEX_ARRANGE_METHOD);
		addMenuItem(styleItem, SETTING_INDEX_ARRANGE_METHOD);

		styleItem = getThemeItemStyle(SETTING_INDEX_SUB_SORT_BY_USE);
		addMenuItem(styleItem, SETTING_INDEX_SUB_SORT_BY_USE);

		styleItem = getThemeItemStyle(SETTING_INDEX_SUB_SORT_BY_INSTALL);
		addMenuItem(styleItem, SETTING_INDEX_SUB_SORT_BY_INSTALL);

		styleItem = getThemeItemStyle(SETTING_INDEX_SUB_SORT_BY_NAME);
		addMenuItem(styleItem, SETTING_INDEX_SUB_SORT_BY_NAME);
		//隐藏排序按钮
		setSortButtonsVisible(false);

		styleItem = getThemeItemStyle(SETTING_INDEX_NEW_FOLDER);
		addMenuItem(styleItem, SETTING_INDEX_NEW_FOLDER);

		// While isFirstAutoFolderShown reports true, the auto-folder item is built as a light view
		// with the theme's light auto-folder drawable. handleMenuItemClick later swaps it for a
		// normal item.
		if (AppDrawerSetting.getInstance().isFirstAutoFolderShown()) {
			AppDrawerLog.debug(getClass(), "init", "isFirstClickFolderMenu");
			styleItem = getItemStyle(SETTING_INDEX_AUTO_FOLDER, true);
			addMenuItemWithStyle(styleItem, SETTING_INDEX_AUTO_FOLDER, true);
		} else {
			styleItem = getThemeItemStyle(SETTING_INDEX_AUTO_FOLDER);
			addMenuItem(styleItem, SETTING_INDEX_AUTO_FOLDER);
		}
		//隐藏Sencondary Menu
		setFolderButtonsVisible(false);

		// Set only after all children exist. onClick and the animation methods use it directly, so
		// it must be set before any tap.
		gestureController = AppdrawerStateManager.getInstance();
	}

	/**
	 * Maps a setting index to its normal theme drawable, and indexes outside 0 to 9 give null.
	 * Arrange-method and sort-by-use both start with the far-time drawable, and updateSortIcons
	 * then adjusts the sort icons to match the stored order.
	 */
	private DrawableThemeItem getThemeItemStyle(int itemIndex) {
		DrawableThemeItem styleItem = null;
		PopupMenuTheme popupMenuTheme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		switch (itemIndex) {
			case SETTING_INDEX_AUTO_FOLDER:
				styleItem = popupMenuTheme.getAppAutoFolder().drawableValue;
				break;

			case SETTING_INDEX_DESKSETTING:
				styleItem = popupMenuTheme.getAppSetting().drawableValue;
				break;
			case SETTING_INDEX_HIDE_BY_PASSWORD:
				styleItem = popupMenuTheme.getAppHideIcon().drawableValue;
				break;
			case SETTING_INDEX_MENU_ARRANGE:
				styleItem = popupMenuTheme.getAppFolder().drawableValue;
				break;
			case SETTING_INDEX_NEW_FOLDER:
				styleItem = popupMenuTheme.getAppNewFolder().drawableValue;
				break;
			case SETTING_INDEX_ARRANGE_METHOD:
				styleItem = popupMenuTheme.getAppByTimeFar().getNormalState();
				break;
			case SETTING_INDEX_SUB_SORT_BY_INSTALL:
				styleItem = popupMenuTheme.getAppByTimeNear().getNormalState();
				break;
			case SETTING_INDEX_SUB_SORT_BY_NAME:
				styleItem = popupMenuTheme.getAppByLetter().getNormalState();
				break;
			case SETTING_INDEX_SUB_SORT_BY_USE:
				styleItem = popupMenuTheme.getAppByTimeFar().getNormalState();
				break;
			case SETTING_INDEX_APP_SEARCH:
				styleItem = popupMenuTheme.getAppSearch().drawableValue;
				break;
		}
		return styleItem;
	}

	/**
	 * With isPressed false this behaves like getThemeItemStyle. With isPressed true, only the
	 * auto-folder index has a light drawable and every other index yields null.
	 */
	private DrawableThemeItem getItemStyle(int itemIndex, boolean isPressed) {
		DrawableThemeItem styleItem = null;
		if (!isPressed) {
			styleItem = getThemeItemStyle(itemIndex);
		} else {
			PopupMenuTheme popupMenuTheme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
			switch (itemIndex) {
				case SETTING_INDEX_AUTO_FOLDER:
					styleItem = popupMenuTheme.getAppAutoFolderLight().drawableValue;
					break;

			}
		}
		return styleItem;
	}

	/**
	 * Shows (VISIBLE) or removes (GONE) the three sort items together, and records the state that
	 * dispatchDraw checks.
	 */
	private void setSortButtonsVisible(boolean visible) {
		AppDrawerLog.debug(getClass(), "setSortButtonsVisible", "visible=" + visible);
		int visibleType = visible ? View.VISIBLE : View.GONE;
		GLView subSortByUse = getChildAt(SETTING_INDEX_SUB_SORT_BY_USE);
		GLView subSortByInstall = getChildAt(SETTING_INDEX_SUB_SORT_BY_INSTALL);
		GLView subSortByName = getChildAt(SETTING_INDEX_SUB_SORT_BY_NAME);
		subSortByUse.setVisibility(visibleType);
		subSortByInstall.setVisibility(visibleType);
		subSortByName.setVisibility(visibleType);
		sortButtonsVisible = visible;
	}

	/**
	 * Shows or removes the two folder items together, and records the state that dispatchDraw
	 * checks.
	 */
	private void setFolderButtonsVisible(boolean visible) {
		AppDrawerLog.debug(getClass(), "setFolderButtonsVisible", "visible=" + visible);
		int visibleType = visible ? View.VISIBLE : View.GONE;
		GLView autoFolder = getChildAt(SETTING_INDEX_AUTO_FOLDER);
		GLView newFolder = getChildAt(SETTING_INDEX_NEW_FOLDER);
		autoFolder.setVisibility(visibleType);
		newFolder.setVisibility(visibleType);
		folderButtonsVisible = visible;
	}

	/**
	 * Appends a fully opaque item of itemSize square that reports its clicks to this view. Its
	 * child index equals the number of children added before it.
	 */
	private void addMenuItem(DrawableThemeItem drawableThemeItem, int index) {
		ItemMenuGLView itemView = new ItemMenuGLView(getContext(), index, drawableThemeItem);
		itemView.setAlpha(255);
		itemView.setOnClickListener(this);
		addView(itemView, itemSize, itemSize);
	}

	/**
	 * Same as addMenuItem, except that lightItem true builds a LightItemMenuGLView.
	 */
	private void addMenuItemWithStyle(DrawableThemeItem drawableThemeItem, int index, boolean lightItem) {
		if (!lightItem) {
			addMenuItem(drawableThemeItem, index);
		} else {
			ItemMenuGLView itemView = new LightItemMenuGLView(getContext(), index, drawableThemeItem);
			itemView.setAlpha(255);
			itemView.setOnClickListener(this);
			addView(itemView, itemSize, itemSize);
		}
	}

	/**
	 * Lets the frame layout place the children, then moves every item onto its arc. Example with
	 * angleOffset 0: the outer step is 22.5 degrees, so items 0 to 4 sit at 0, 22.5, 45, 67.5 and
	 * 90 degrees on bigRadius. The sort items sit at 0, 45 and 90 degrees on midRadius. Auto
	 * folder takes item 2's angle of 45 degrees and new folder takes 45 minus 45, which is 0
	 * degrees, both on midRadius.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Layout children of the popup menu
		GLView child;
		int[] position = new int[2];
		float itemAngle;

		// Every item is itemSize square, so child 0's height gives the half size for all items. It
		// must be set before computePosition is called below.
		itemHalfSize = getChildAt(0).getHeight() / 2;

		// Layout main menu items
		mainAngleStep = (90f - angleOffset) / 4f;
		// Five items give four steps across the span, so the first and last items land at the two
		// ends once the offset term is added.
		for (int i = 0; i < 5; i++) {
			child = getChildAt(i);
			itemAngle = computeItemAngle(mainAngleStep, 5, i);
			computePosition(itemAngle, bigRadius, position);
			child.layout(position[0], position[1], position[0] + itemHalfSize * 2, position[1] + itemHalfSize * 2);
		}

		// Layout submenu items
		subAngleStep = (90f - angleOffset) / 2f;
		// The inner arc holds three items, which gives two steps across the same span.
		for (int i = 0; i < 3; i++) {
			child = getChildAt(5 + i);

			itemAngle = computeItemAngle(subAngleStep, 3, i);
			computePosition(itemAngle, midRadius, position);
			child.layout(position[0], position[1], position[0] + itemHalfSize * 2, position[1] + itemHalfSize * 2);
		}
		// Save last position of item2 in submenu
		computePosition(computeItemAngle(subAngleStep, 3, 2), midRadius, lastPosition);

		// Layout folder submenu items
		float subMenuBaseAngle = computeItemAngle(mainAngleStep, 5, 2);
		// Folder items start at menu-arrange's angle and go toward smaller angles, one inner step
		// apart, so they fan out beside their parent item.
		float subMenuAngleStep = -1.0f * subAngleStep;
		itemAngle = subMenuBaseAngle;
		computePosition(itemAngle, midRadius, position);
		getChildAt(SETTING_INDEX_AUTO_FOLDER).layout(position[0], position[1], position[0] + itemHalfSize * 2, position[1] + itemHalfSize * 2);

		itemAngle = subMenuBaseAngle + subMenuAngleStep;
		computePosition(itemAngle, midRadius, position);
		getChildAt(SETTING_INDEX_NEW_FOLDER).layout(position[0], position[1], position[0] + itemHalfSize * 2, position[1] + itemHalfSize * 2);
	}

	/**
	 * Returns index steps from the start angle, shifted by angleOffset spread over the item count.
	 * Example on the outer arc with angleOffset -10: the step is 25 and the shift is -4, giving
	 * -4, 21, 46, 71 and 96 degrees.
	 */
	private float computeItemAngle(float angleStep, int itemNumber, int index) {
		// Count offset of angle by popup menu position
		return index * angleStep + angleOffset * 2.0f / itemNumber;
	}

	public void setMenuContainer(Appdrawer2DMenuContainer menuContainer) {
		this.menuContainer = menuContainer;
	}

	/**
	 * Converts the space below the menu into a negative angle in degrees: the arctangent of
	 * bottomSpace over the dock margin plus this view's height. Example: if bottomSpace equals
	 * that sum, the angle is 45 and angleOffset becomes -45. The new value takes effect only at
	 * the next onLayout, and the method reads getHeight, so the view must already be laid out.
	 */
	public void updateAngleOffset(float bottomSpace) {
		angleOffset = -(float) (Math.atan(bottomSpace / (getResources().getDimension(R.dimen.appdrawer_dock_margin) + getHeight())) * (180 / Math.PI));
		AppDrawerLog.info(getClass(), "computAngleOffset", "--mAngleOffset=" + angleOffset);
	}

	/**
	 * Ignores taps while a submenu animation runs or while the container or the app drawer is
	 * hidden. Arrange-method, menu-arrange and hide-by-password each show a toast and stop when
	 * AppDrawerSetting is locked; the first two otherwise toggle their submenu and return. Sort
	 * items set the drawer's sorting flag and then, like every remaining item, go on to the click
	 * animation.
	 */
	@Override
	public void onClick(GLView view) {
		if (appdrawer == null) {
			appdrawer = (Appdrawer2D) LauncherApplication.getLauncherHost().getLayer(2);
		}
		if (!gestureController.isDoMenuContainerAnimation() && menuContainer.isVisible() && appdrawer.isVisible()) {
			// The tag is cast to Integer and matched against the SETTING_INDEX constants.
			int tag = (Integer) view.getTag();
			AppDrawerLog.debug(getClass(), "onClick", "index=" + tag);
			switch (tag) {
				case SETTING_INDEX_SUB_SORT_BY_NAME:
				case SETTING_INDEX_SUB_SORT_BY_INSTALL:
				case SETTING_INDEX_SUB_SORT_BY_USE:
					appdrawer.setSorting(true);
					break;
				case SETTING_INDEX_ARRANGE_METHOD:
					if (AppDrawerSetting.getInstance().isLocked()) {
						ToastHelper.show(R.string.screen_locked);
						return;
					}
					animateSortMenu(!sortButtonsVisible);
					return;
				case SETTING_INDEX_HIDE_BY_PASSWORD:
					if (AppDrawerSetting.getInstance().isLocked()) {
						ToastHelper.show(R.string.screen_locked);
						return;
					}
					break;
				case SETTING_INDEX_MENU_ARRANGE:
					if (AppDrawerSetting.getInstance().isLocked()) {
						ToastHelper.show(R.string.screen_locked);
						return;
					}
					animateFolderMenu(!folderButtonsVisible);
					return;
			}

			// The clicked item scales to twice its size about its centre while
			// PopupmenuItemAlphaAnimation runs beside it, both held at their end state after 300.
			// The item's action runs from the alpha animation's end callback, not from here.
			ItemMenuGLView clickItem = (ItemMenuGLView) view;
			AnimationSet set = new AnimationSet(true);
			ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			PopupmenuItemAlphaAnimation alphaAnimation = new PopupmenuItemAlphaAnimation(false, clickItem);
			set.addAnimation(alphaAnimation);
			set.addAnimation(scaleAnimation);
			set.setDuration(300L);
			set.setFillAfter(true);
			alphaAnimation.setAnimationListener(new AlphaToScaleAnimationListener(clickItem));
			clickItem.startAnimation(set);

			// Every other visible item shrinks to nothing about the arc centre. The pivot is given
			// in the child's own coordinates, so the anchor is offset by the child's left and top.
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				GLView child = getChildAt(i);
				if (child != view && child.isVisible()) {
					ScaleAnimation anotherScale = new ScaleAnimation(1, 0, 1, 0, Animation.ABSOLUTE, menuContainer.anchorX - child.getLeft(),
							Animation.ABSOLUTE, getHeight() + menuContainer.bottomOffset - child.getTop());
					anotherScale.setDuration(300);
					child.startAnimation(anotherScale);
				}
			}

			menuContainer.getBgImage().startAnimation(menuContainer.getHideAnimation());
		}
	}

	/**
	 * Runs the action of the clicked item once its click animation is over.
	 */
	private class AlphaToScaleAnimationListener implements AnimationListener {
		private final ItemMenuGLView clickItem;

		AlphaToScaleAnimationListener(ItemMenuGLView clickItem) {
			this.clickItem = clickItem;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			handleMenuItemClick(clickItem);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Opens or closes the sort submenu in two phases. Opening hides both submenus, shows the three
	 * sort items, and translates each one from the arrange-method slot to the sort-by-name slot;
	 * when that ends, the install and use items slide from the name angle to their own. Closing
	 * only reverses the slide, and drawSortMenu then starts the move back. Example with
	 * angleOffset 0: name sits at 90, install at 45 and use at 0 degrees. The flag stays raised
	 * until drawSortMenu sees both slides finish.
	 */
	private void animateSortMenu(boolean toSortMenu) {
		gestureController.setDoMenuContainerAnimation(true);
		GLView arrangeMethodChild = getChildAt(SETTING_INDEX_ARRANGE_METHOD);
		GLView sortByNameChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_NAME);
		GLView sortByInstallChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_INSTALL);
		GLView sortByUseChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_USE);
		// Angle of sortByName
		float finalAngle = computeItemAngle(subAngleStep, 3, 2);
		// Angle of sortByInstall
		float finalInstallAngle = computeItemAngle(subAngleStep, 3, 1);
		// Angle of sortByUse
		float finalUseAngle = computeItemAngle(subAngleStep, 3, 0);
		if (toSortMenu) {
			closeInnerMenuButtons();
			setSortButtonsVisible(true);
			animatingWithTranslate = true;
			sortByNameChild.startAnimation(createTranslateAnimation(sortByNameChild, arrangeMethodChild, sortByNameChild));
			sortByInstallChild.startAnimation(createTranslateAnimation(sortByInstallChild, arrangeMethodChild, sortByNameChild));
			TranslateAnimation translate = createTranslateAnimation(sortByUseChild, arrangeMethodChild, sortByNameChild);
			sortByUseChild.startAnimation(translate);

			// Only sort-by-use's translate has a listener. All three share the 150 duration, so
			// the slide starts once the items are stacked at the name slot.
			translate.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The sort-by-name item does not slide; its held translate already ends on its
					// own slot.
					slideAnimation.start(finalAngle, finalInstallAngle, 150);
					useSlideAnimation.start(finalAngle, finalUseAngle, 150);
					animating = true;
					invalidate();
				}
			});
		} else {
			animatingWithTranslate = false;
			slideAnimation.start(finalInstallAngle, finalAngle, 150);
			useSlideAnimation.start(finalUseAngle, finalAngle, 150);
			animating = true;
			invalidate();
		}
	}

	/**
	 * Uses the same two-phase scheme for the folder submenu. Both items translate from the
	 * menu-arrange slot to the auto-folder slot, then only the new-folder item slides from
	 * menu-arrange's angle to one inner step less. Closing slides it back, and drawFolderMenu then
	 * starts the move home. Example with angleOffset 0: auto folder stays at 45 degrees and new
	 * folder slides from 45 to 0 degrees.
	 */
	private void animateFolderMenu(boolean toFolderMenu) {
		AppDrawerLog.debug(getClass(), "starFolderMenuAnimation", "isShow=" + toFolderMenu);
		gestureController.setDoMenuContainerAnimation(true);
		GLView foldChild = getChildAt(SETTING_INDEX_NEW_FOLDER);
		GLView autoFolderChild = getChildAt(SETTING_INDEX_AUTO_FOLDER);
		GLView menuArrangeChild = getChildAt(SETTING_INDEX_MENU_ARRANGE);
		float subMenuBaseAngle = computeItemAngle(mainAngleStep, 5, 2);
		float subMenuAngleStep = -1.0f * subAngleStep;
		float finalAngle = subMenuBaseAngle + subMenuAngleStep;
		float finalFolderAngle = subMenuBaseAngle;
		if (toFolderMenu) {
			closeInnerMenuButtons();
			setFolderButtonsVisible(true);
			animatingWithTranslate = true;
			autoFolderChild.startAnimation(createTranslateAnimation(autoFolderChild, menuArrangeChild, autoFolderChild));
			TranslateAnimation translate = createTranslateAnimation(foldChild, menuArrangeChild, autoFolderChild);
			foldChild.startAnimation(translate);

			translate.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					slideAnimation.start(finalFolderAngle, finalAngle, 150);
					animating = true;
					invalidate();
				}
			});
		} else {
			animatingWithTranslate = false;
			slideAnimation.start(finalAngle, finalFolderAngle, 150);
			animating = true;
			invalidate();
		}
	}


	/**
	 * Hides both submenus at once with no animation. Both opening paths call it first, so at most
	 * one submenu is shown.
	 */
	public void closeInnerMenuButtons() {
		AppDrawerLog.debug(getClass(), "closeInnerMenuButtons", null);
		setSortButtonsVisible(false);
		setFolderButtonsVisible(false);
	}


	/**
	 * Builds a move of duration 150, held at its end, expressed relative to movingView's layout
	 * position: it starts where sourceView is laid out and ends where targetView is. Example:
	 * moving at left 100, source at 40 and target at 100 gives X running from -60 to 0, so the
	 * item ends on its own slot.
	 */
	private TranslateAnimation createTranslateAnimation(GLView movingView, GLView sourceView, GLView targetView) {
		float fromX = sourceView.getLeft() - movingView.getLeft();
		float toX = targetView.getLeft() - movingView.getLeft();
		float fromY = sourceView.getTop() - movingView.getTop();
		float toY = targetView.getTop() - movingView.getTop();
		TranslateAnimation translateAnim = new TranslateAnimation(fromX, toX, fromY, toY);
		translateAnim.setDuration(150);
		translateAnim.setFillAfter(true);
		return translateAnim;
	}

	/**
	 * Runs an item's action after its click animation ends. Sort items start a background sort,
	 * store the sort mode (1 name, 2 use, 3 install, the same values updateSortIcons reads), and
	 * refresh the sort icons.
	 */
	private void handleMenuItemClick(GLView clickedItem) {
		int settingIndex = (Integer) clickedItem.getTag();
		AppDrawerLog.debug(getClass(), "handleMenuItemclick", "index=" + settingIndex);
		Intent intent;

		switch (settingIndex) {
			case SETTING_INDEX_DESKSETTING: {
				// The flag is set before the settings activity is started, and that start is
				// posted to run only after the next frame has been rendered.
				LauncherActivity.sOpeningSettings = true;
				intent = new Intent(mContext, DeskSettingAppdrawerActivity.class);
				intent.putExtra("is_from_appdrawer", true);
				postOnFrameRendered(new Runnable() {
					@Override
					public void run() {
						mContext.startActivity(intent);
					}
				});
				break;
			}
			case SETTING_INDEX_APP_SEARCH: {
				StatsReporter.report(getApplicationContext(), "sch_000", null);
				LauncherApplication.sendMessage(-1, this, 3034, 0, (Object[]) null);
				break;
			}
			case SETTING_INDEX_HIDE_BY_PASSWORD: {
				// The runnable only clears the menu animation flag; PackageLauncher.runOrDelay
				// decides when it runs.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						AppDrawerLog.debug(getClass(), "onMenuItemClick", "hide_app");
						gestureController.setDoMenuContainerAnimation(false);
					}
				};
				PackageLauncher.runOrDelay(mContext, runnable, 1, "hide_app");
				break;
			}
			case SETTING_INDEX_SUB_SORT_BY_NAME:
				sortItemsAsync(0, "ASC");
				AppDrawerSetting.getInstance().setSortMode(1);
				updateSortIcons();
				break;
			case SETTING_INDEX_SUB_SORT_BY_INSTALL:
				sortItemsAsync(1, "DESC");
				AppDrawerSetting.getInstance().setSortMode(3);
				updateSortIcons();
				break;
			case SETTING_INDEX_SUB_SORT_BY_USE:
				sortItemsAsync(1, "ASC");
				AppDrawerSetting.getInstance().setSortMode(2);
				updateSortIcons();
				break;
			case SETTING_INDEX_NEW_FOLDER: {
				AppDrawerLog.debug(getClass(), "handleMenuItemclick", "(SETTING_INDEX_NEW_FOLDER)");
				String defName = getResources().getString(R.string.folder_name);
				LayerManager.getInstance().showInfoLayer(defName.toString(), 2, 6001, 0L, 1);
				break;
			}
			case SETTING_INDEX_AUTO_FOLDER: {
				AppDrawerLog.debug(getClass(), "handleMenuItemclick", "(SETTING_INDEX_AUTO_FOLDER)");
				appdrawer.showArrangeDialog();
				AppDrawerSetting settingInfo = AppDrawerSetting.getInstance();
				//更新文件夹页面引导图标
				if (settingInfo.isFirstAutoFolderShown()) {
					// The light first-time view is replaced by a normal one only while the
					// first-time state still holds, and it is replaced before that state is
					// marked.
					replaceItemView(SETTING_INDEX_AUTO_FOLDER);
					settingInfo.markFirstAutoFolderShown();
				}
				break;
			}
		}
	}

	/**
	 * Sorts the app drawer items on a background thread.
	 */
	private void sortItemsAsync(final int sortBy, final String sortType) {
		// Starts a new thread on each call. appdrawer is already set here, because onClick assigns
		// it before any item action can run.
		new Thread() {
			@Override
			public void run() {
				appdrawer.sortAppdrawerData(sortBy, sortType);
			}
		}.start();
	}

	/**
	 * Sets the icon of the menu item at the given child index.
	 */
	private void setItemIcon(int itemChild, Drawable drawable) {
		// The child index equals the setting index. Every child was added as an ItemMenuGLView or
		// its LightItemMenuGLView subclass, so the cast holds.
		ItemMenuGLView itemView = (ItemMenuGLView) getChildAt(itemChild);
		itemView.setIconDrawable(drawable);
	}

	/**
	 * Converts an arc angle in degrees and a radius into the top-left corner of an item centred on
	 * that arc point, writing it into result and returning result. The centre is anchorX and this
	 * view's height plus bottomOffset, and angles grow counter-clockwise from the right, so y
	 * subtracts r sin because screen y grows downward. Example: angle 90 gives x = anchorX -
	 * itemHalfSize and y = centre y - radius - itemHalfSize.
	 */
	private int[] computePosition(float angle, float radius, int[] result) {
		float radians = (float) (angle * (Math.PI / 180));
		int centerX = menuContainer.anchorX;
		int centerY = getHeight() + menuContainer.bottomOffset;

		result[0] = centerX + (int) (radius * FloatMath.cos(radians));
		result[1] = centerY - (int) (radius * FloatMath.sin(radians));

		result[1] -= itemHalfSize;
		result[0] -= itemHalfSize;
		return result;
	}

	/**
	 * Sets every item and its background back to alpha 255. The cast holds because each child was
	 * added as an ItemMenuGLView.
	 */
	public void resetItemAlpha() {
		ItemMenuGLView subItem;
		int itemCounts = getChildCount();
		for (int i = 0; i < itemCounts; i++) {
			subItem = (ItemMenuGLView) getChildAt(i);
			subItem.setAlpha(255);
			subItem.getBackground().setAlpha(255);
		}
	}

	/**
	 * Reapplies the theme's normal drawable to each item by index, then updateSortIcons restores
	 * the pressed state of the active sort. getThemeItemStyle has no light variant, so a light
	 * auto-folder item also gets the normal auto-folder drawable here.
	 */
	public void refreshMenuIcons() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child instanceof ItemMenuGLView) {
				ItemMenuGLView clicked = (ItemMenuGLView) child;
				DrawableThemeItem drawableThemeItem = getThemeItemStyle(i);
				clicked.setItemTheme(drawableThemeItem);
			}
		}
		updateSortIcons();
	}


	/**
	 * Draws the five outer items every frame, then at most one submenu, with the sort submenu
	 * taking precedence. Submenu children are drawn only through drawSortMenu and drawFolderMenu,
	 * which apply the slide offsets.
	 */
	@Override
	protected void dispatchDraw(GLCanvas gl) {
		final long drawingTime = getDrawingTime();

		for (int i = 0; i < 5; i++) {
			drawChild(gl, getChildAt(i), drawingTime);
		}

		if (sortButtonsVisible) {
			drawSortMenu(gl, drawingTime);
		} else if (folderButtonsVisible) {
			drawFolderMenu(gl, drawingTime);
		}
	}

	/**
	 * While sliding, the install and use items are drawn shifted on the canvas to their current
	 * arc angle. When opening, their held translate already puts them at the name slot, so the
	 * shift is measured from lastPosition; when closing, no animation is held, so it is measured
	 * from their own layout corner.
	 */
	private void drawSortMenu(GLCanvas gl, final long drawingTime) {
		int[] position = new int[2];
		GLView autoSortByUseChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_USE);
		GLView autoSortByInstallChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_INSTALL);
		GLView autoSortByNameChild = getChildAt(SETTING_INDEX_SUB_SORT_BY_NAME);

		if (autoSortByNameChild.isVisible()) {
			drawChild(gl, autoSortByNameChild, drawingTime);
		}

		if (animating) {
			boolean sliding = slideAnimation.animate();

			computePosition(slideAnimation.getValue(), midRadius, position);
			gl.save();
			if (animatingWithTranslate) {
				gl.translate(position[0] - lastPosition[0], position[1] - lastPosition[1]);
			} else {
				gl.translate(position[0] - autoSortByInstallChild.getLeft(), position[1] - autoSortByInstallChild.getTop());
			}
			drawChild(gl, autoSortByInstallChild, drawingTime);
			gl.restore();

			// The |= keeps the frame loop redrawing until both slides have finished.
			sliding |= useSlideAnimation.animate();
			computePosition(useSlideAnimation.getValue(), midRadius, position);

			gl.save();
			if (animatingWithTranslate) {
				gl.translate(position[0] - lastPosition[0], position[1] - lastPosition[1]);
			} else {
				gl.translate(position[0] - autoSortByUseChild.getLeft(), position[1] - autoSortByUseChild.getTop());
			}
			drawChild(gl, autoSortByUseChild, drawingTime);
			gl.restore();

			if (sliding) {
				invalidate();
			} else {
				// Once the slides are done, taps are accepted again. An opening slide ends with
				// the items on their own slots, so the held translates are cleared. A closing
				// slide ends with them stacked at the name slot, so the move back to
				// arrange-method starts and hides them when it ends.
				gestureController.setDoMenuContainerAnimation(false);
				animating = false;
				if (animatingWithTranslate) {
					autoSortByNameChild.clearAnimation();
					autoSortByInstallChild.clearAnimation();
					autoSortByUseChild.clearAnimation();
				} else {
					startCloseSortAnimation(autoSortByNameChild, autoSortByInstallChild, autoSortByUseChild, getChildAt(SETTING_INDEX_ARRANGE_METHOD));
				}
			}
		} else {
			if (autoSortByInstallChild.isVisible()) {
				drawChild(gl, autoSortByInstallChild, drawingTime);
			}
			if (autoSortByUseChild.isVisible()) {
				drawChild(gl, autoSortByUseChild, drawingTime);
			}
		}
	}

	/**
	 * Folder counterpart of drawSortMenu, with new folder as the only sliding item. When opening,
	 * its held translate puts it at the auto-folder slot, so the shift is measured from auto
	 * folder's layout corner; when closing, it is measured from its own corner.
	 */
	private void drawFolderMenu(GLCanvas gl, final long drawingTime) {
		int[] position = new int[2];
		GLView autoFolderChild = getChildAt(SETTING_INDEX_AUTO_FOLDER);
		GLView foldChild = getChildAt(SETTING_INDEX_NEW_FOLDER);

		if (autoFolderChild.isVisible()) {
			drawChild(gl, autoFolderChild, drawingTime);
		}

		if (animating) {
			boolean sliding = slideAnimation.animate();

			computePosition(slideAnimation.getValue(), midRadius, position);
			gl.save();
			if (animatingWithTranslate) {
				gl.translate(position[0] - autoFolderChild.getLeft(), position[1] - autoFolderChild.getTop());
			} else {
				gl.translate(position[0] - foldChild.getLeft(), position[1] - foldChild.getTop());
			}
			if (foldChild.isVisible()) {
				drawChild(gl, foldChild, drawingTime);
			}
			gl.restore();

			if (sliding) {
				invalidate();
			} else {
				gestureController.setDoMenuContainerAnimation(false);
				animating = false;
				// An opening slide leaves new folder on its own slot, so the held translates are
				// dropped; a closing slide starts the move back to menu-arrange.
				if (animatingWithTranslate) {
					autoFolderChild.clearAnimation();
					foldChild.clearAnimation();
				} else {
					startCloseFolderAnimation(autoFolderChild, foldChild,
							getChildAt(SETTING_INDEX_MENU_ARRANGE));
				}

			}
		} else {
			if (foldChild.isVisible()) {
				drawChild(gl, foldChild, drawingTime);
			}

		}

	}



	/**
	 * Moves all three sort items from the name slot back to the arrange-method slot where they
	 * started, and hides the submenu when sort-by-use's move ends. It runs after drawSortMenu has
	 * already cleared the menu animation flag.
	 */
	private void startCloseSortAnimation(final GLView nameTranslateChild, final GLView installTranslateChild,
			final GLView useTranslateChild, final GLView toCloseChild) {
		AppDrawerLog.debug(getClass(), "startCloseSortTranslate", null);
		nameTranslateChild.startAnimation(createTranslateAnimation(nameTranslateChild, nameTranslateChild, toCloseChild));
		installTranslateChild.startAnimation(createTranslateAnimation(installTranslateChild, nameTranslateChild, toCloseChild));
		TranslateAnimation translate = createTranslateAnimation(useTranslateChild, nameTranslateChild, toCloseChild);
		useTranslateChild.startAnimation(translate);
		translate.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setSortButtonsVisible(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}



	/**
	 * Moves both folder items from the auto-folder slot back to the menu-arrange slot, and hides
	 * them when the new-folder move ends.
	 */
	private void startCloseFolderAnimation(final GLView autoFolderChild, final GLView foldChild, final GLView toCloseChild) {
		AppDrawerLog.debug(getClass(), "startCloseFolderTranslate", null);
		autoFolderChild.startAnimation(createTranslateAnimation(autoFolderChild, autoFolderChild, toCloseChild));
		TranslateAnimation translate = createTranslateAnimation(foldChild, autoFolderChild, toCloseChild);
		foldChild.startAnimation(translate);
		translate.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setFolderButtonsVisible(false);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
	}

}
