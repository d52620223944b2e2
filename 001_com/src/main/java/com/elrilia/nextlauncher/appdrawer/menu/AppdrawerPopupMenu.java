/*
 * Lays out and animates nine menu items, each an ItemMenuGLView, addressed by child index. Items 0
 * to 5 sit on an outer arc of radius itemRadius. Items 6 to 8 are sort options on an inner arc of
 * radius smallItemRadius, hidden until toggle item 5 expands them. onLayout places every item with
 * computePosition, using the anchor shared by the container and the tilt angle set by updateTilt.
 * A click plays a grow-and-fade on the tapped item, shrinks the others toward the anchor, and
 * attaches an ItemClickListener. Expanding and collapsing the sort items combine translate
 * animations with angle ValueAnimations that dispatchDraw advances each frame, and the container's
 * animating flag stays set for the whole sequence.
 */
package com.elrilia.nextlauncher.appdrawer.menu;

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
import com.elrilia.nextlauncher.LauncherActivity;
import com.elrilia.nextlauncher.MainController;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.appdrawer.AppDataManager;
import com.elrilia.nextlauncher.appdrawer.NewAppdrawer3D;
import com.elrilia.nextlauncher.lite.LiteFlags;
import com.elrilia.nextlauncher.popupmenu.ItemMenuGLView;
import com.elrilia.nextlauncher.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.elrilia.nextlauncher.pref.settings.AppDrawerSettings;
import com.elrilia.nextlauncher.preference.activity.DeskSettingAppdrawerActivity;
import com.elrilia.nextlauncher.theme.ThemeManager;
import com.elrilia.nextlauncher.theme.bean.AppdrawerThemeBean;
import com.elrilia.nextlauncher.update.StatsReporter;
import com.elrilia.theme.bean.DrawableItem;

public class AppdrawerPopupMenu extends GLFrameLayout implements GLView.OnClickListener {

	private final int itemCount = 6;
	private final int subItemCount = 3;
	/**
	 * Angular step between the inner items. It is set in onLayout, also used by animateExpand, and
	 * is 0 before the first layout.
	 */
	private float subItemAngle;
	public final int itemRadius = ScreenUtil.dpToPx(135);
	public final int smallItemRadius = ScreenUtil.dpToPx(75);

	/**
	 * Half an item's size. computePosition subtracts it to turn a centre point into a top-left
	 * corner.
	 */
	public int centerOffset;

	private boolean itemsVisible = false;

	/**
	 * Angles in degrees swept by items 7 and 6 during a collapse. dispatchDraw advances them.
	 */
	ValueAnimation collapseXAnimation = new ValueAnimation(0);
	ValueAnimation collapseYAnimation = new ValueAnimation(0);
	private int[] itemPosition = new int[2];
	/**
	 * Top-left corner of inner slot 2, the laid-out position of item 8.
	 */
	private int[] containerPosition = new int[2];
	/**
	 * True while dispatchDraw drives the collapse ValueAnimations.
	 */
	boolean collapsing = false;
	private boolean expanded = false;
	private boolean screenLocked = false;
	private final int itemSize;
	private AppDrawerSettings preference;
	AppdrawerMenuContainer menuContainer;
	NewAppdrawer3D appDrawer;

	private float tiltAngle;

	public AppdrawerPopupMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Set before initItems because addItem sizes each child with it.
		itemSize = ScreenUtil.dpToPx(40);
		preference = LauncherApplication.getSettingsManager().getAppDrawerSettings();
		initItems(context);
		updateItemIcons();
	}

	private void updateItemIcons() {
		AppdrawerThemeBean theme = ThemeManager.getInstance().themeInfo.appdrawerBean;
		// Sort type 1 is by time, 2 is ascending and 3 is descending, matching handleItemClick.
		// The active option gets its selected icon, and toggle item 5 shows that option's normal
		// icon. For example, type 2 selects item 6 and gives item 5 the ascending icon. Any other
		// type leaves the icons unchanged.
		switch (preference.getSortType()) {
		case 1:
			setItemIcon(6, theme.getSortAscendingItem().getNormalItem().getDrawable());
			setItemIcon(7, theme.getSortDescendingItem().getNormalItem().getDrawable());
			setItemIcon(8, theme.getSortByTimeItem().getSelectedItem().getDrawable());
			setItemIcon(5, theme.getSortByTimeItem().getNormalItem().getDrawable());
			break;
		case 2:
			setItemIcon(6, theme.getSortAscendingItem().getSelectedItem().getDrawable());
			setItemIcon(7, theme.getSortDescendingItem().getNormalItem().getDrawable());
			setItemIcon(8, theme.getSortByTimeItem().getNormalItem().getDrawable());
			setItemIcon(5, theme.getSortAscendingItem().getNormalItem().getDrawable());
			break;
		case 3:
			setItemIcon(6, theme.getSortAscendingItem().getNormalItem().getDrawable());
			setItemIcon(7, theme.getSortDescendingItem().getSelectedItem().getDrawable());
			setItemIcon(8, theme.getSortByTimeItem().getNormalItem().getDrawable());
			setItemIcon(5, theme.getSortDescendingItem().getNormalItem().getDrawable());
			break;
		}
	}

	private void initItems(Context context) {
		// The order of these calls fixes the child indices that every getChildAt(n) in this class
		// relies on.
		addItem(getItemDrawable(0), 0);
		addItem(getItemDrawable(1), 1);
		addItem(getItemDrawable(2), 2);
		addItem(getItemDrawable(3), 3);
		addItem(getItemDrawable(4), 4);
		addItem(getItemDrawable(5), 5);
		addItem(getItemDrawable(6), 6);
		addItem(getItemDrawable(7), 7);
		addItem(getItemDrawable(8), 8);
		// The sort options start GONE.
		setItemsVisible(false);
	}

	/**
	 * Positions 5 and 6 both start with the ascending icon, and updateItemIcons then adjusts them.
	 * A position outside 0 to 8 yields null.
	 */
	private DrawableItem getItemDrawable(int pos) {
		DrawableItem item = null;
		AppdrawerThemeBean theme = ThemeManager.getInstance().themeInfo.appdrawerBean;
		switch (pos) {
		case 0: {
			item = theme.getCleanItem().icon;
			break;
		}
		case 1: {
			item = theme.getSettingsItem().icon;
			break;
		}
		case 2: {
			item = theme.getThemeItem().icon;
			break;
		}
		case 3: {
			item = theme.getNewFolderItem().icon;
			break;
		}
		case 4: {
			item = theme.getHideAppItem().icon;
			break;
		}
		case 5: {
			item = theme.getSortAscendingItem().getNormalItem();
			break;
		}
		case 6: {
			item = theme.getSortAscendingItem().getNormalItem();
			break;
		}
		case 7: {
			item = theme.getSortDescendingItem().getNormalItem();
			break;
		}
		case 8: {
			item = theme.getSortByTimeItem().getNormalItem();
			break;
		}
		}
		return item;
	}

	public void setItemsVisible(boolean visible) {
		int visibility = (visible ? 0 : 8);
		GLView sortbyAbc = getChildAt(6);
		GLView sortBySubs = getChildAt(7);
		GLView sortByClick = getChildAt(8);
		sortbyAbc.setVisibility(visibility);
		sortBySubs.setVisibility(visibility);
		sortByClick.setVisibility(visibility);
		itemsVisible = visible;
	}

	private void addItem(DrawableItem item, int pos) {
		ItemMenuGLView itemView = new ItemMenuGLView(getContext(), pos, item);
		itemView.setAlpha(255);
		itemView.setOnClickListener(this);
		addView(itemView, itemSize, itemSize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Read after super.onLayout so the first child has a size. All items are assumed to be the
		// same size.
		centerOffset = getChildAt(0).getHeight() / 2;
		// The step spreads six items over 90 minus tilt degrees with five gaps. With a tilt of 0
		// the step is 18, giving angles 0, 18, 36, 54, 72 and 90.
		float startAngle = (90 - tiltAngle) / 5;
		for (int i = 0; i < itemCount; i++) {
			float angle = computeItemAngle(startAngle, itemCount, i);
			computePosition(angle, itemRadius, itemPosition);
			GLView itemView = getChildAt(i);
			itemView.layout(itemPosition[0], itemPosition[1], itemPosition[0]
					+ centerOffset * 2, itemPosition[1] + centerOffset * 2);
		}
		// The three inner items have two gaps, so a tilt of 0 gives a step of 45 and angles 0, 45
		// and 90.
		subItemAngle = (90 - tiltAngle) / 2;
		for (int i = 0; i < subItemCount; i++) {
			float angle = computeItemAngle(subItemAngle, subItemCount, i);
			computePosition(angle, smallItemRadius, itemPosition);
			GLView item = getChildAt(i + itemCount);
			item.layout(itemPosition[0], itemPosition[1], itemPosition[0]
					+ centerOffset * 2, itemPosition[1] + centerOffset * 2);
		}
		float angle = computeItemAngle(subItemAngle, subItemCount, 2);
		computePosition(angle, smallItemRadius, containerPosition);
	}

	/**
	 * The angle is i times the step plus tilt·2/count. For example, a tilt of -10 with six items
	 * gives a step of 20 and an offset of -3.33, so the angles run from -3.33 to 96.67.
	 */
	private float computeItemAngle(float startAngle, int count, int i) {
		return i * startAngle + tiltAngle * 2 / count;
	}

	public void setMenuContainer(AppdrawerMenuContainer contianer) {
		menuContainer = contianer;
	}

	/**
	 * The tilt is -atan(offset / (dock margin + height)) in degrees; when the offset equals that
	 * sum, the tilt is -45. It uses the current height, which may still be 0 before the first
	 * layout.
	 */
	public void updateTilt(float offset) {
		tiltAngle = (float) (-Math.atan(offset
				/ (getResources().getDimension(R.dimen.appdrawer_dock_margin) + getHeight())) * 180 / Math.PI);
	}

	private void sortApps(final int sortBy, final String order) {
		SortTask task = new SortTask(this, sortBy, order);
		task.start();
	}

	@Override
	public void onClick(GLView v) {
		// Clicks are ignored while the container is animating or hidden.
		if (menuContainer.isAnimating() || !menuContainer.isVisible()) {
			return;
		}
		AnimationSet itemAnimation = new AnimationSet(true);
		final ItemMenuGLView itemView = (ItemMenuGLView) v;
		if (appDrawer == null) {
			appDrawer = (NewAppdrawer3D) LauncherApplication.getLauncherHost()
					.getLayer(2);
		}
		if (!appDrawer.isVisible()) {
			return;
		}
		// Items 3, 4 and 5 are refused while the screen is locked. Item 5 toggles the sort options
		// without playing the click animation. Items 6 to 8 also notify the drawer before falling
		// through to the animation.
		switch ((Integer) v.getTag()) {
		case 3:
		case 4:
			if (screenLocked) {
				ToastHelper.show(R.string.screen_locked);
				return;
			}
			break;
		case 5:
			if (screenLocked) {
				ToastHelper.show(R.string.screen_locked);
				return;
			}
			// If the sort options are currently shown, this collapses them; otherwise it expands
			// them.
			boolean collapse = itemsVisible;
			animateExpand(!collapse);
			return;
		case 8:
		case 7:
		case 6:
			appDrawer.setMenuVisible(true);
			break;
		}
		// Doubles the item in size about its own centre, given as the fraction 0.5 on each axis.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 2, 1, 2,
				1, 0.5f,
				1, 0.5f);
		PopupmenuItemAlphaAnimation alphaAnimation = new PopupmenuItemAlphaAnimation(
				false, itemView);
		itemAnimation.addAnimation(alphaAnimation);
		itemAnimation.addAnimation(scaleAnimation);
		itemAnimation.setDuration(300);
		// Fill-after keeps the enlarged, faded state once the animation ends.
		itemAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new ItemClickListener(this,
				itemView));
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child != v && child.isVisible()) {
				// hide other item
				ScaleAnimation hideAnimation = new ScaleAnimation(1, 0, 1, 0,
						0, menuContainer.centerX - child.getLeft(),
						0, getHeight()
								+ menuContainer.centerOffsetY - child.getTop());
				hideAnimation.setDuration(300);
				child.startAnimation(hideAnimation);
			}
		}
		// Starts the container's cached hide animation on the background image. Its end hides the
		// container through onAnimationEnd.
		menuContainer.getBgImage().startAnimation(
				menuContainer.createHideAnimation());
		v.startAnimation(itemAnimation);
	}

	private void animateExpand(boolean show) {
		// The flag stays set until dispatchDraw finishes the collapse sequence or other listeners
		// clear it.
		menuContainer.setAnimating(true);
		final GLView collapse = getChildAt(5);
		GLView itemSortByClick = getChildAt(8);
		GLView itemSortBySubs = getChildAt(7);
		GLView itemSortByAbc = getChildAt(6);
		float sortAbcAngle = computeItemAngle(subItemAngle, subItemCount, 0);
		float sortSubsAngle = computeItemAngle(subItemAngle, subItemCount, 1);
		float sortClickAngle = computeItemAngle(subItemAngle, subItemCount, 2);
		if (show) {
			setItemsVisible(true);
			expanded = true;
			{
				// All three sort items start at toggle item 5's position and slide to item 8's
				// slot, where fill-after holds them.
				itemSortByClick.startAnimation(createTranslate(itemSortByClick,
						collapse, itemSortByClick));
				itemSortBySubs.startAnimation(createTranslate(itemSortBySubs,
						collapse, itemSortByClick));
				TranslateAnimation anim3 = createTranslate(itemSortByAbc, collapse,
						itemSortByClick);
				itemSortByAbc.startAnimation(anim3);
				anim3.setAnimationListener(new CollapseListener(this,
						sortClickAngle, sortSubsAngle, sortAbcAngle));
			}
		} else {
			expanded = false;
			// Sweeps items 7 and 6 from their own angles to item 8's angle over 150 ms.
			// dispatchDraw does the work, which is why it invalidates here.
			collapseXAnimation.start(sortSubsAngle, sortClickAngle, 150);
			collapseYAnimation.start(sortAbcAngle, sortClickAngle, 150);
			collapsing = true;
			invalidate();
		}
	}

	private TranslateAnimation createTranslate(GLView from, GLView to1,
			GLView to2) {
		// The offsets are relative to from's layout position: the view first appears at to1 and
		// ends at to2. For example, with from left 100, to1 left 40 and to2 left 160, x runs from
		// -60 to 60.
		float fromX = to1.getLeft() - from.getLeft();
		float toX = to2.getLeft() - from.getLeft();
		float fromY = to1.getTop() - from.getTop();
		float toY = to2.getTop() - from.getTop();
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY,
				toY);
		animation.setDuration(150);
		animation.setFillAfter(true);
		return animation;
	}

	private void handleItemClick(GLView v) {
		switch ((Integer) v.getTag()) {
		case 2: {
			// Posts launcher message 3034, then hides the container directly without animation.
			LauncherApplication.sendMessage(0, this, 3034, 0,
					(Object[]) null);
			menuContainer.setVisibility(8);
			break;
		}
		case 1: {
			// Sets the static flag before the settings activity starts, which
			// SettingsLaunchRunnable does only after the next frame is rendered.
			LauncherActivity.sOpeningSettings = true;
			Intent launcherSettings = new Intent(mContext,
					DeskSettingAppdrawerActivity.class);
			launcherSettings.putExtra("is_from_appdrawer", true);
			postOnFrameRendered(new SettingsLaunchRunnable(this,
					launcherSettings));
			menuContainer.setVisibility(8);
			break;
		}
		case 0: {
			// Launches the installed package if it has a launch intent. Otherwise it reports a
			// statistic and starts a store download, with a stats code and referrer that depend on
			// LiteFlags.isLiteVersion.
			if (AppUtils.isPackageInstalled(mContext, "com.cleanmaster.mguard")) {
				Intent intent = mContext
						.getPackageManager()
						.getLaunchIntentForPackage("com.cleanmaster.mguard");
				if (intent != null) {
					mContext.startActivity(intent);
				}
			} else {

				if (LiteFlags.isLiteVersion) {
					StatsReporter.report(mContext, "227", null);
				} else {
					StatsReporter.report(mContext, "228", null);
				}

				if (LiteFlags.isLiteVersion) {
					AppUtils.startAppDownload(mContext,
									"market://details?id=com.cleanmaster.mguard&referrer=utm_source%3D2000000011%26utm_campaign%3DGolauncher10");
				} else {
					AppUtils.startAppDownload(mContext,
									"market://details?id=com.cleanmaster.mguard&referrer=utm_source%3D2000000013%26utm_campaign%3DGolauncher12");
				}
			}
			break;
		}
		case 3: {
			String folderName = getResources().getString(R.string.folder_name);
			MainController.getInstance().createFolder(folderName.toString(), 2, 6001, 0L,
					1);
			menuContainer.setVisibility(8);
			break;
		}
		case 4:
			HideAppListener listener = new HideAppListener(this);
			LiteFlags.startAppSelect(mContext, listener, 1,
					"hide_app");
			break;
		case 6:
			// Item 6 sorts by key 1 ascending and stores type 2. Item 7 uses key 1 descending and
			// type 3. Item 8 uses key 0 ascending and type 1. The icons are then re-read from the
			// preference.
			sortApps(1, "ASC");
			AppDataManager.getInstance().setSortType(2,
					getContext());
			updateItemIcons();
			break;
		case 7:
			sortApps(1, "DESC");
			AppDataManager.getInstance().setSortType(3,
					getContext());
			updateItemIcons();
			break;
		case 8:
			sortApps(0, "ASC");
			AppDataManager.getInstance().setSortType(1,
					getContext());
			updateItemIcons();
			break;
		}
	}

	private void setItemIcon(int pos, Drawable drawable) {
		ItemMenuGLView item = (ItemMenuGLView) getChildAt(pos);
		item.setIconDrawable(drawable);
	}

	/**
	 * Converts polar coordinates around the anchor into an item's top-left corner. Angle 0 points
	 * right, 90 points up, and the anchor y in this view is height plus centerOffsetY. For
	 * example, with an anchor of (540, 500), an angle of 90, r of 200 and centerOffset of 30, the
	 * result is (510, 270).
	 */
	private int[] computePosition(float cAngle, float r, int[] out) {
		float angle = (float) (cAngle / 180 * Math.PI);
		int x = menuContainer.centerX;
		int y = getHeight() + menuContainer.centerOffsetY;
		out[0] = x + (int) (r * FloatMath.cos(angle));
		out[1] = y - (int) (r * FloatMath.sin(angle));
		out[1] -= centerOffset;
		out[0] -= centerOffset;
		return out;
	}

	public void resetItemAlpha() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Every child is cast, so this view must hold only ItemMenuGLView children.
			ItemMenuGLView child = (ItemMenuGLView) getChildAt(i);
			child.setAlpha(255);
			child.getBackground().setAlpha(255);
		}
	}

	public void refreshItems() {
		final int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView child = this.getChildAt(i);
			if (child instanceof ItemMenuGLView) {
				((ItemMenuGLView) child).setItemTheme(getItemDrawable(i));
			}
		}
		updateItemIcons();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		long drawingTime = getDrawingTime();
		// The children are drawn by hand instead of through the superclass, so that items 6 and 7
		// can be drawn shifted during a collapse.
		for (int i = 0; i < itemCount; i++) {
			drawChild(canvas, getChildAt(i), drawingTime);
		}

		GLView button = getChildAt(8);
		GLView sortBySub = getChildAt(7);
		GLView sortByAbc = getChildAt(6);

		if (button.isVisible()) {
			drawChild(canvas, button, drawingTime);
		}
		if (collapsing) {
			boolean isExpandRunning = false;
			isExpandRunning |= collapseXAnimation.animate();
			computePosition(collapseXAnimation.getValue(), smallItemRadius,
					itemPosition);
			// While expanded, the item still carries its fill-after translation to item 8's slot.
			// The shift is therefore measured from that slot (containerPosition) rather than from
			// its own layout position.
			canvas.save();
			if (expanded) {
				canvas.translate(itemPosition[0] - containerPosition[0],
						itemPosition[1] - containerPosition[1]);
			} else {
				canvas.translate(itemPosition[0] - sortBySub.getLeft(),
						itemPosition[1] - sortBySub.getTop());
			}
			drawChild(canvas, sortBySub, drawingTime);
			canvas.restore();
			isExpandRunning |= collapseYAnimation.animate();
			computePosition(collapseYAnimation.getValue(), smallItemRadius,
					itemPosition);
			canvas.save();
			if (expanded) {
				canvas.translate(itemPosition[0] - containerPosition[0],
						itemPosition[1] - containerPosition[1]);
			} else {
				canvas.translate(itemPosition[0] - sortByAbc.getLeft(),
						itemPosition[1] - sortByAbc.getTop());
			}
			drawChild(canvas, sortByAbc, drawingTime);
			canvas.restore();
			// Redraws every frame while either sweep runs. When both are done, it releases the
			// container flag and either clears the translations or slides all three items into the
			// toggle.
			if (isExpandRunning) {
				invalidate();
			} else {
				menuContainer.setAnimating(false);
				collapsing = false;
				if (expanded) {
					button.clearAnimation();
					sortBySub.clearAnimation();
					sortByAbc.clearAnimation();
				} else {
					startCollapse(button, sortBySub, sortByAbc,
							getChildAt(5));
				}
			}
		} else {
			if (sortBySub.isVisible()) {
				drawChild(canvas, sortBySub, drawingTime);
			}
			if (sortByAbc.isVisible()) {
				drawChild(canvas, sortByAbc, drawingTime);
			}
		}
	}

	/**
	 * The fourth parameter receives child 5, the toggle. All three items slide from item 8's slot
	 * to the toggle's position, and the listener is attached to the last animation.
	 */
	private void startCollapse(GLView button, GLView sortBySub,
			GLView sortByAbc, GLView sortByClick) {
		TranslateAnimation trans = createTranslate(button, button, sortByClick);
		button.startAnimation(trans);
		trans = createTranslate(sortBySub, button, sortByClick);
		sortBySub.startAnimation(trans);
		trans = createTranslate(sortByAbc, button, sortByClick);
		sortByAbc.startAnimation(trans);
		trans.setAnimationListener(new CollapseEndListener(this));
	}

	public void refreshLockState() {
		// The container calls this before each show, so clicks see the current lock state.
		screenLocked = LauncherApplication.getSettingsManager().getScreenSettings()
				.isScreenLocked();
	}
}
