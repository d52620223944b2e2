/*
 * Coordinates a multi-item selection of icon and folder views across the hosts registered with
 * addScreen, always working on the last registered host that is visible. A gather sorts the items,
 * puts the anchor first, computes a gather point from the anchor and places one MultiSelectView
 * per item on the template layer at the item's on-screen spot. The callbacks attached there move
 * each copy into a stack of at most three slots at that point. prepareLayout then builds the
 * MultiGatherView, and spreadItems runs the reverse, animating copies from the stack back to each
 * item. gatherX/gatherY, gatherState, animatingViews and animationMap are shared with the callback
 * classes.
 */
package com.elrilia.nextlauncher.multiselect;

import com.elrilia.nextlauncher.scene.multiselect.MultiSelectDimens;
import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.util.FloatMath;
import android.view.animation.Interpolator;

import com.go.gl.ICleanup;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Animation.AnimationListener;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.component.AnimationCallback;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DMultiView;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.animations.TranslateValueAnimation;
import com.elrilia.nextlauncher.appdrawer.log.AppDrawerLog;
import com.elrilia.nextlauncher.classic.appdrawer.Appdrawer2D;
import com.elrilia.nextlauncher.folder.FolderView;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.templateLayer.TemplateLayer;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.GestureArrangeLayer;
import com.elrilia.util.MathUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 多对象控制类，负责桌面多对象的操作，发生情景包括（桌面、文件夹、抽屉）
 * 
 */
public class MultiSelectManager implements ICleanup, AnimationListener {

	/**
	 * Set by every constructor call, so getInstance returns the most recently built manager, or
	 * null before the first one.
	 */
	private static MultiSelectManager instance;
	/**
	 * Used only by startGather(GLView) to order items before the anchor is moved to the front.
	 */
	public Comparator comparator = new ItemComparator(this);
	/**
	 * Held weakly; once it is cleared, isScreenVisible falls back to the view visibility check
	 * alone.
	 */
	private WeakReference hostRef;
	/**
	 * The selected views, compared by identity. After a gather starts, index 0 is the anchor, and
	 * the first three fill the visible stack slots.
	 */
	ArrayList items;
	/**
	 * Copies that are moving; updateOffset re-bases any of them running a TranslateValueAnimation,
	 * and cleanup empties the list.
	 */
	ArrayList<MultiSelectView> animatingViews;
	/**
	 * Maps each spread AnimationSet to its copy so onAnimationStart can find the source view to
	 * report.
	 */
	HashMap<Animation, MultiSelectView> animationMap;
	Interpolator interpolator = InterpolatorFactory.getInterpolator(
			1, 0,
			new float[] { 3.0f });
	/**
	 * Set to the number of items by spreadItems and reset to 0 when a gather starts;
	 * setPendingCount overrides it.
	 */
	int pendingCount = 0;
	TemplateLayer templateLayer;
	/**
	 * Page index in the app drawer; item positions there are shifted back by this many pages. It
	 * is -1 until set.
	 */
	private int currentScreen = -1;
	boolean gathered = false;
	private int offsetX, offsetY;
	/**
	 * One page's width and height, taken from the screen size; a desktop item that sits screenDiff
	 * pages away is shifted by screenDiff times itemSpacingX.
	 */
	private int itemSpacingX, itemSpacingY;
	boolean spreading = false;
	GatherListener gatherListener;
	private Context context;
	private ArrayList screens;
	private int itemPosition;
	public int folderCount = 0;
	MultiGatherView gatherView;
	/**
	 * 1 during a gather, 2 during a spread, 3 after finishGather and 0 after prepareLayout; the
	 * callbacks pass it to onItemSelected.
	 */
	int gatherState = 0;
	/**
	 * hasFolders overwrites this from folderCount, so a value from setFoldersPresent lasts only
	 * until the next hasFolders call.
	 */
	private boolean foldersPresent = false;

	public void setFoldersPresent(boolean foldersPresent) {
		this.foldersPresent = foldersPresent;
	}

	GLView anchorView;
	/**
	 * Applied to every placeAt and to the gather view; when flipped is set, a spread also undoes
	 * it with a 3D turn.
	 */
	private float rotation = 0f;
	/**
	 * Top-left of the stack, in the coordinates of the host's current page.
	 */
	int gatherX, gatherY;
	int cellSize;
	int gatherCount;
	boolean flipped = false;

	/**
	 * Spacing starts at one full screen per page, so desktop pages are assumed to be one screen
	 * wide.
	 */
	public MultiSelectManager(LauncherScreen host) {
		hostRef = new WeakReference(host);
		this.context = host.getContext();
		items = new ArrayList();
		animatingViews = new ArrayList();
		animationMap = new HashMap();
		screens = new ArrayList();
		pendingCount = 0;
		itemSpacingX = ScreenUtil.screenWidth;
		itemSpacingY = ScreenUtil.screenHeight;
		gathered = false;
		spreading = false;

		instance = this;
	}

	public static MultiSelectManager getInstance() {
		return instance;
	}

	public void setTemplateLayer(TemplateLayer layer) {
		this.templateLayer = layer;
	}

	public TemplateLayer getTemplateLayer() {
		return this.templateLayer;
	}

	public void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	/**
	 * 获取anchor的view.
	 */
	public GLView getAnchorView() {
		return this.anchorView;
	}

	public int[] getGatherPosition() {
		return new int[] { gatherX, gatherY };
	}

	public void setAnchorView(GLView mAnchorView) {
		this.anchorView = mAnchorView;
	}

	/**
	 * get all view in gather.
	 */
	public ArrayList getItems() {
		return items;
	}

	public void setItems(ArrayList mItems) {
		this.items = mItems;
	}

	public void setCurrentScreen(int mCurrentScreen) {
		this.currentScreen = mCurrentScreen;
	}

	public void setGatherView(GLView mGatherView) {
		if (mGatherView instanceof MultiGatherView) {
			this.gatherView = (MultiGatherView) mGatherView;
		}
	}

	public MultiGatherView getGatherView() {
		return gatherView;
	}

	/**
	 * 从指定屏幕位置开始进行组拼。
	 * 
	 * @see #startGather(GLView)
	 */
	public void startGatherAt(GLView anchorView, int gridId) {
		AppDrawerLog.info(this.getClass(), "startGather", "mCurrentScreen="
				+ gridId);
		currentScreen = gridId;
		startGather(anchorView);
	}

	/**
	 * 组拼动画。
	 */
	public void startGather(GLView anchorView) {
		// State 1 is what each GatherCallback reports to the listener while items fly in.
		gatherState = 1;
		this.anchorView = anchorView;
		// 按传入的比较器，进行排序
		Collections.sort(items, this.comparator);

		// 将anchorView 至于最前端。
		items.remove(anchorView);
		// remove followed by add(0) puts the anchor in slot 0 whatever the comparator decided; an
		// anchor that was not selected is added here as well.
		items.add(0, anchorView);
		if (items == null || items.size() <= 0)
			return;

		GLView anchorModel = null;
		// The part that is animated is the multmodel child for an icon and the opened folder view
		// for a folder container.
		if (anchorView instanceof IconView) {
			anchorModel = anchorView.findViewById(R.id.multmodel);
		} else if (anchorView instanceof FolderViewContainer) {
			anchorModel = ((FolderViewContainer) anchorView).getFolderView();
			((FolderView) anchorModel).setOpenState(true, 3);
		}
		gathered = true;
		// row个数
		int row = items.size() <= 3 ? items.size() : 3;
		// The stack footprint is the model plus one spacing per extra row; for example, a 100 px
		// model, spacing 8 and three or more items give 116 px.
		int modelWidth = anchorModel.getWidth()
				+ (row - 1) * MultiSelectDimens.spacing;
		int modelHeight = anchorModel.getHeight()
				+ (row - 1) * MultiSelectDimens.spacing;
		int offsetY = 4;
		int offsetX = 4;
		// A stack no larger than the anchor is centred in it, e.g. (140 − 116) / 2 = 12; a larger
		// stack keeps the 4 px inset.
		if (modelWidth <= anchorView.getWidth()) {
			offsetX = (anchorView.getWidth() - modelWidth) / 2;
		}
		if (modelHeight <= anchorView.getHeight()) {
			offsetY = (anchorView.getHeight() - modelHeight) / 2;
		}

		gatherX = anchorView.getLeft() + offsetX;
		gatherY = anchorView.getTop();
		// In the app drawer the stack is aligned with the model's top instead of being centred
		// vertically.
		if (getActiveScreen().getDragPosition() == 2) {
			// appdrawer
			gatherY = anchorView.getTop() + anchorModel.getTop();
		} else {
			gatherY = anchorView.getTop() + offsetY;
		}
		// The anchor's page index; a later desktop spread subtracts it from each item's index to
		// find how many pages away the item sits.
		itemPosition = ((ItemInfo) anchorView.getTag()).index;
		pendingCount = 0;

		// 显示templatelayer
		templateLayer.show();
		// Input is turned off for the gather everywhere except the app drawer.
		if (getActiveScreen().getDragPosition() != 2) {
			LauncherApplication
					.getInstance()
					.getLauncherHost()
					.setInputEnabled(false);
		}

		// Items are laid out from last to first, so the anchor's copy is created and added to
		// animatingViews last.
		for (int i = items.size() - 1; i >= 0; i--) {
			GLView view = (GLView) items.get(i);
			layoutGatherItem(view, row, i);
		}
	}

	/**
	 * 从指定屏幕位置开始组拼，不排序，只对图标视图生效。
	 */
	public void startGather(GLView anchorView, int gridId, boolean sortable) {
		// Unlike the one-argument form, this form does not sort or turn off input, always uses the
		// multmodel child, and hands items to animateGatherItem, whose SpreadCallback moves copies
		// by absolute values.
		currentScreen = gridId;
		gatherState = 1;
		this.anchorView = anchorView;

		// 将anchorView 至于最前端。
		items.remove(anchorView);
		items.add(0, anchorView);
		if (items == null || items.size() <= 0)
			return;

		GLView anchorModel = anchorView.findViewById(R.id.multmodel);
		gathered = true;
		// row个数
		int row = items.size() <= 3 ? items.size() : 3;
		int modelWidth = anchorModel.getWidth()
				+ (row - 1) * MultiSelectDimens.spacing;
		int modelHeight = anchorModel.getHeight()
				+ (row - 1) * MultiSelectDimens.spacing;
		int offsetY = 4;
		int offsetX = 4;
		if (modelWidth <= anchorView.getWidth()) {
			offsetX = (anchorView.getWidth() - modelWidth) / 2;
		}
		if (modelHeight <= anchorView.getHeight()) {
			offsetY = (anchorView.getHeight() - modelHeight) / 2;
		}

		gatherX = anchorView.getLeft() + offsetX;
		gatherY = anchorView.getTop();
		if (getActiveScreen().getDragPosition() == 2) {
			// appdrawer
			gatherY = anchorView.getTop() + anchorModel.getTop();
		} else {
			gatherY = anchorView.getTop() + offsetY;
		}
		itemPosition = ((ItemInfo) anchorView.getTag()).index;
		pendingCount = 0;
		getActiveScreen();

		// 显示templatelayer
		templateLayer.show();

		for (int i = items.size() - 1; i >= 0; i--) {
			GLView view = (GLView) items.get(i);
			animateGatherItem(view, row, i, sortable);
		}
	}

	/**
	 * The given offsets are added to the gather view's first child left and last child top, so
	 * gatherView must already hold children.
	 */
	public void setGatherPosition(int gatherX, int gatherY) {
		this.gatherX = gatherView.getChildAt(0).getLeft() + gatherX;
		this.gatherY = gatherView.getChildAt(gatherView.getChildCount() - 1)
				.getTop() + gatherY;
	}

	/**
	 * Moves the gather point to (x, y), screen coordinates that already hold the page offset.
	 */
	public void moveTo(int x, int y) {
		gatherX = x;
		gatherY = y;
	}

	/**
	 * Lets the gathered items go once they are dropped: they are no longer gathered or spreading.
	 */
	public void release() {
		gathered = false;
		spreading = false;
	}

	public void setCellSize(int cellSize) {
		this.cellSize = cellSize;
	}

	/**
	 * The number of items the gather view holds.
	 */
	public void setGatherCount(int gatherCount) {
		this.gatherCount = gatherCount;
	}

	/**
	 * Switches depth handling on the template layer on or off.
	 */
	public void setTemplateLayerEnabled(boolean activeScreen) {
		templateLayer.setZEnabled(activeScreen);
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	/**
	 * Places a copy of one item where the item currently shows on the active host, then attaches a
	 * GatherCallback that moves it into the stack. numcount is the row count, and counter is the
	 * item's index in items, which picks its slot.
	 */
	private void layoutGatherItem(GLView view, int numcount, int counter) {
		GatherHost screen = getActiveScreen();
		int xOffsetToActive = 0;
		int yOffsetToActive = 0;
		// 回调中的偏移只在appdrawer中使用
		int callbackOffsetX = 0;
		int callbackOffsetY = 0;
		GLView modelView = null;
		if (view instanceof IconView) {
			modelView = view.findViewById(R.id.multmodel);
		} else if (view instanceof FolderViewContainer) {
			modelView = ((FolderViewContainer) view).getFolderView();
			((FolderView) modelView).setOpenState(true, 3);
		}
		MultiSelectView animView = new MultiSelectView(templateLayer,
				this.context, view, 0, 0, modelView.getWidth(),
				modelView.getHeight());

		// In the app drawer the item lies currentScreen pages in, so it is pulled back by that
		// many page heights or widths; e.g. page 2 at 720 px gives −1440. The same shift goes to
		// the callback so the stack target uses the same basis.
		if (screen.getDragPosition() == 2) {// 当前位于appdrawer
			Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getInstance()
					.getLauncherHost().getLayer(2);

			if (appdrawer.gridView.isVerticalScroll()) {
				yOffsetToActive = -currentScreen
						* appdrawer.gridView.getHeight();
				callbackOffsetY = yOffsetToActive;
			} else {
				xOffsetToActive = -currentScreen * itemSpacingX;
				callbackOffsetX = xOffsetToActive;
			}

		} else if (screen.getDragPosition() == 1) {
			// 当前位于desktop.
			if (view != anchorView) {
				int screenDiff = ((ItemInfo) view.getTag()).index
						- ((ItemInfo) anchorView.getTag()).index;
				xOffsetToActive = itemSpacingX * screenDiff;
			}
		}

		animatingViews.add(animView);
		float itemrotation = ((ItemInfo) view.getTag()).angle;
		int xoff = 0, yoff = 0;
		// A tilted item rotates about the view centre, so its model, which sits off below that
		// centre, is displaced by (sin·off, off − cos·off); at 90° with off 20 that gives xoff 20
		// and yoff 20.
		if (((ItemInfo) view.getTag()).angle != 0) {
			float radian = (float) ((itemrotation / 180) * Math.PI);
			int off = view.getHeight() / 2
					- (modelView.getHeight() / 2 + modelView.getTop());
			xoff = MathUtil.round(FloatMath.sin(radian)
					* off);
			yoff = MathUtil.round(off
					- FloatMath.cos(radian) * off);
		}

		AnimationCallback callback = new GatherCallback(this, counter,
				callbackOffsetX, callbackOffsetY, numcount, view);
		animView.setCallback(callback);

		if (view instanceof IconView) {
			view.findViewById(R.id.multmodel);
		} else if (view instanceof FolderViewContainer) {
			((FolderViewContainer) view).getFolderView()
					.setOpenState(true, 3);
		}
		// The copy starts exactly over the item's model, including the page shift and tilt
		// correction.
		animView.placeAt(view.getLeft() + xOffsetToActive + modelView.getLeft()
				+ xoff, view.getTop() + yOffsetToActive + modelView.getTop()
				+ yoff, rotation);
	}

	/**
	 * Same placement as layoutGatherItem but without the tilt correction, and it uses a
	 * SpreadCallback, whose animation updateOffset can re-base.
	 */
	private void animateGatherItem(GLView view, int numcount, int rownum,
			boolean sortable) {
		GatherHost screen = getActiveScreen();
		int xOffsetToActive = 0;
		int yOffsetToActive = 0;
		// 回调中的偏移只在appdrawer中使用
		int callbackOffsetX = 0;
		int callbackOffsetY = 0;
		GLView modelView = null;
		if (view instanceof IconView) {
			modelView = view.findViewById(R.id.multmodel);
		} else if (view instanceof FolderViewContainer) {
			modelView = ((FolderViewContainer) view).getFolderView();
			((FolderView) modelView).setOpenState(true, 3);
		}
		MultiSelectView animView = new MultiSelectView(templateLayer,
				this.context, view, 0, 0, modelView.getWidth(),
				modelView.getHeight());

		if (screen.getDragPosition() == 2) {// 当前位于appdrawer
			Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getInstance()
					.getLauncherHost().getLayer(2);

			if (appdrawer.gridView.isVerticalScroll()) {
				yOffsetToActive = -currentScreen
						* appdrawer.gridView.getHeight();
				callbackOffsetY = yOffsetToActive;
			} else {
				xOffsetToActive = -currentScreen * itemSpacingX;
				callbackOffsetX = xOffsetToActive;
			}

		} else if (screen.getDragPosition() == 1) {
			// 当前位于desktop.
			if (view != anchorView) {
				int screenDiff = ((ItemInfo) view.getTag()).index
						- ((ItemInfo) anchorView.getTag()).index;
				xOffsetToActive = itemSpacingX * screenDiff;
			}
		}

		AnimationCallback callback = new SpreadCallback(this, rownum,
				callbackOffsetX, callbackOffsetY, numcount);
		animView.setCallback(callback);
		animView.placeAt(view.getLeft() + xOffsetToActive + modelView.getLeft(), view
				.getTop()
				+ yOffsetToActive + modelView.getTop(), rotation);
	}

	/**
	 * Each call builds a new MultiGatherView. The desktop gets NotifyRunnable as its completion
	 * callback; the other hosts get MoveToAnchorCallback.
	 */
	final void prepareLayout() {
		// Ends the gather phase: the host receives the items and the new view, and gatherState
		// returns to 0.
		GatherHost screen = getActiveScreen();

		gatherView = new MultiGatherView(context);
		gatherView
				.setHasFolders(hasFolders());
		gatherView.setGatherRotation(rotation);
		gatherView.setTemplateLayer(templateLayer);

		// The desktop's callback notifies the host about the anchor; the other hosts move the
		// result back to the anchor.
		if (getActiveScreen().getDragPosition() == 1) {
			gatherView.setGatherCallback(new NotifyRunnable(this, screen, anchorView));
			// 给桌面添加要添加到组拼中的view对象。
			screen.addItemsToGather(items, anchorView, gatherView);
		} else {
			gatherView.setGatherCallback(new MoveToAnchorCallback(this));
			screen.addItemsToGather(items, anchorView, gatherView);
		}
		gatherState = 0;
	}

	/**
	 * Reverses a gather: each copy starts in its stack slot and travels back to its item. Nothing
	 * happens when the list is empty.
	 */
	public void spreadItems() {
		if (items == null || items.size() <= 0)
			return;

		spreading = true;
		gatherState = 2;
		int numcount = 3;
		if (items.size() <= 3) {
			numcount = items.size();
		}
		pendingCount = items.size();
		templateLayer.show();

		// A single item travels for 225 ms; any larger selection uses 450 ms for every copy.
		int durationTime = items.size() == 1 ? 225 : 450;

		if (getActiveScreen().getDragPosition() != 2) {
			LauncherApplication
					.getInstance()
					.getLauncherHost()
					.setInputEnabled(false);
		}
		// Walks from the last item to the first but passes each item's real index, so slots match
		// the ones used when gathering.
		for (int i = 0, n = items.size(); i < n; i++) {
			int index = n - 1 - i;
			GLView view = (GLView) items.get(index);
			if (view == null) {
				continue;
			}
			animateSpreadItem(view, numcount, index, durationTime);
		}
	}

	/**
	 * Setting the flag starts a new spread at once, which adds the 3D un-turn when rotation is not
	 * 0.
	 */
	public void setFlipped(boolean flipped) {
		this.flipped = flipped;
		spreadItems();
	}

	/**
	 * The copy starts at the slot that GatherCallback targets. The app drawer branch animates it
	 * back immediately, and the desktop branch defers that to an AnimateCallback that gets the
	 * page shift and duration.
	 */
	private void animateSpreadItem(GLView view, int row, int index,
			int duration) {
		int slot = index;
		GLView modelView = null;

		if (index >= 3) {
			slot = 2;
		}
		if (view instanceof IconView) {
			modelView = view.findViewById(R.id.multmodel);
		} else if (view instanceof FolderViewContainer) {
			modelView = ((FolderViewContainer) view).getFolderView();
			((FolderView) modelView).setOpenState(true, 3);
		}
		MultiSelectView animView = new MultiSelectView(templateLayer,
				this.context, view, 0, 0, modelView.getWidth(),
				modelView.getHeight());

		GatherHost screen = getActiveScreen();
		int xOffsetToActive = 0;
		int yOffsetToActive = 0;
		if (screen.getDragPosition() == 2) {
			Appdrawer2D appdrawer = (Appdrawer2D) LauncherApplication.getInstance()
					.getLauncherHost().getLayer(2);

			if (appdrawer.gridView.isVerticalScroll()) {
				yOffsetToActive = -currentScreen
						* appdrawer.gridView.getHeight();
			} else {
				xOffsetToActive = -currentScreen * itemSpacingX;
			}

			// For row 3 and slot 0 the copy starts at (gatherX, gatherY + 2·spacing), shifted to
			// the drawer page.
			animView.placeAt(gatherX + xOffsetToActive + MultiSelectDimens.spacing
					* slot, gatherY + yOffsetToActive
					+ (row - slot - 1) * MultiSelectDimens.spacing, rotation);

			animateIntoPlace(view, animView, index, xOffsetToActive,
					yOffsetToActive, duration);

		} else if (screen.getDragPosition() == 1) {
			// 当前位于desktop.
			int screenDiff = ((ItemInfo) view.getTag()).index
					- itemPosition;
			xOffsetToActive = itemSpacingX * screenDiff;
			AnimationCallback callback = new AnimateCallback(this, animView, view,
					index, xOffsetToActive, duration);
			animView.setCallback(callback);
			animView.placeAt(gatherX + MultiSelectDimens.spacing * slot, gatherY
					+ (row - slot - 1) * MultiSelectDimens.spacing, rotation);

		}
	}

	/**
	 * Moves a stacked copy by the delta from its current location to the item's model position,
	 * with the same page shift and tilt correction used on the way in, and rotates it from 0 to
	 * the item's angle.
	 */
	final void animateIntoPlace(GLView view, MultiSelectView animView, int index,
			int offsetX, int offsetY, int durationTime) {

		GLView modelView = null;
		if (view instanceof IconView) {
			modelView = view.findViewById(R.id.multmodel);
		} else if (view instanceof FolderViewContainer) {
			modelView = ((FolderViewContainer) view).getFolderView();
			((FolderView) modelView).setOpenState(true, 3);
		}

		float itemrotation = ((ItemInfo) view.getTag()).angle;
		int xoff = 0, yoff = 0;
		if (((ItemInfo) view.getTag()).angle != 0) {
			float radian = (float) ((itemrotation / 180) * Math.PI);
			int off = view.getHeight() / 2
					- (modelView.getHeight() / 2 + modelView.getTop());
			xoff = MathUtil.round(FloatMath.sin(radian)
					* off);
			yoff = MathUtil.round(off
					- FloatMath.cos(radian) * off);
		}

		int translateX = view.getLeft() + modelView.getLeft() + offsetX
				- animView.getLocation().x + xoff;
		int translateY = view.getTop() + modelView.getTop() + offsetY
				- animView.getLocation().y + yoff;

		AnimationSet aniSet = new AnimationSet(true);
		RotateAnimation rotate = new RotateAnimation(0,
				((ItemInfo) view.getTag()).angle,
				1, 0.5f,
				1, 0.5f);
		TranslateAnimation translate = new TranslateAnimation(0, translateX, 0,
				translateY);
		// Added only when the spread was started through setFlipped(true) and a stack rotation
		// exists.
		if (flipped && rotation != 0.0f) {
			aniSet.addAnimation(new Rotate3DAnimation(0, -rotation, 0,
					-animView.getHeight(), 0, 1.0F, 0, 0));
		}
		aniSet.addAnimation(rotate);
		aniSet.addAnimation(translate);
		aniSet.setInterpolator(interpolator);
		aniSet.setDuration(durationTime);
		aniSet.setFillAfter(true);

		aniSet.setAnimationListener(this);

		// Only index 0, the anchor after a gather, posts the host notification, so it runs once
		// per spread.
		if (index == 0) {
			final GatherHost screen = getActiveScreen();
			final GLView finalView = view;
			GLContentView.postStatic(new NotifyRunnable(this, screen,
					finalView));
		}
		// Registered before starting so onAnimationStart can resolve the copy.
		animationMap.put(aniSet, animView);
		animView.startAnimation(aniSet);

	}

	/**
	 * State 3 marks the final hand-off of all items to the active host at the anchor.
	 */
	public void finishGather(GLView anchorView) {

		gatherState = 3;

		templateLayer.show();
		getActiveScreen().addItems(items, anchorView);
	}

	/**
	 * folderCount changes on every call with a folder container, and hasFolders reads that count.
	 */
	public void removeItem(GLView view) {
		if (items == null || view == null)
			return;
		if (view instanceof FolderViewContainer) {
			folderCount--;
		}
		items.remove(view);
	}

	public void addItem(GLView view) {
		if (items == null || view == null)
			return;
		if (view instanceof FolderViewContainer) {
			folderCount++;
		}
		items.add(view);
	}

	public void clearItems() {
		if (items == null)
			return;
		items.clear();
	}

	/**
	 * Matches by identity, not by equals.
	 */
	public boolean containsItem(GLView view) {

		if (items == null)
			return false;
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			if (view == (GLView) iterator.next())
				return true;
		}
		return false;
	}

	/**
	 * Only AnimationSets registered by animateIntoPlace are found here; any other animation is
	 * ignored.
	 */
	public void onAnimationStart(Animation animation) {
		if (gatherListener != null && (animationMap.get(animation)) != null) {
			gatherListener.onItemRemoved((animationMap.get(animation)).getSourceView());
		}
	}

	/**
	 * End handling is posted to the template layer, so it runs after the animation callback
	 * returns.
	 */
	public void onAnimationEnd(Animation animation) {
		templateLayer.post(new AnimationEndRunnable(this, animation));

	}

	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Resets the selection and view state; gatherState, pendingCount and the registered hosts are
	 * left as they are.
	 */
	public void cleanup() {
		if (items != null)
			items.clear();
		if (animationMap != null)
			animationMap.clear();
		if (animatingViews != null)
			animatingViews.clear();
		if (templateLayer != null)
			templateLayer.clearDisappearingChildren();
		folderCount = 0;
		this.gatherView = null;
		this.anchorView = null;
		gathered = false;
		spreading = false;
	}

	/**
	 * Later registrations win in getActiveScreen, since it scans from the end.
	 */
	public void addScreen(GatherHost screen, int type) {
		screen.setDragPosition(type);
		screens.add(screen);
	}

	/**
	 * Returns the most recently added visible host, or null when none is visible.
	 */
	final GatherHost getActiveScreen() {
		int n = screens.size();
		GatherHost currentScreen = null;
		for (int i = n - 1; i >= 0; i--) {
			GatherHost screen = (GatherHost) screens.get(i);
			if (isScreenVisible(screen)) {
				currentScreen = screen;
				break;
			}

		}
		return currentScreen;
	}

	private boolean isScreenVisible(GatherHost screen) {
		boolean visible = screen.getVisibility() == GLView.VISIBLE;
		// While the host is alive, a host also needs its layer for this drag position to be
		// showing.
		LauncherScreen hostScreen = (LauncherScreen) hostRef.get();
		if (visible && hostScreen != null) {
			visible = hostScreen.isLayerShowing(screen.getDragPosition());
		}

		return visible;
	}

	/**
	 * dragInfo must be a view group in a CellLayout. The gather point becomes its first child's
	 * left and its last child's top, offset by the layout position.
	 */
	public void updatePositionFromCell(GLView dragInfo) {
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) dragInfo
				.getLayoutParams();
		GLViewGroup vg = (GLViewGroup) dragInfo;
		GLView cellView = vg.getChildAt(0);
		gatherX = cellView.getLeft() + lp.x;
		cellView = vg.getChildAt(vg.getChildCount() - 1);
		gatherY = cellView.getTop() + lp.y;
		itemPosition = ((ItemInfo) dragInfo.getTag()).index;
	}

	public void setGatherListener(GatherListener listener) {
		gatherListener = listener;
	}

	/**
	 * Resets each item's multmodel index to −1 and makes it visible again; only the anchor goes
	 * back into the gather view.
	 */
	public void restoreItems() {
		for (int i = 0; i < items.size(); i++) {
			GLView view = (GLView) items.get(i);
			if (view != null) {
				GLModel3DMultiView mView = (GLModel3DMultiView) view
						.findViewById(R.id.multmodel);
				mView.setCurrentIndex(-1);
				if (view == anchorView) {
					getActiveScreen().addToGather(view, gatherView, false);
				}
				view.setVisibility(GLView.VISIBLE);
			}

		}
	}

	public boolean isGathered() {
		return gathered;
	}

	public boolean isSpreading() {
		return spreading;
	}

	public boolean isLocked() {
		return false;
	}

	/**
	 * True for no list, an empty list or a single item.
	 */
	public boolean isSingleItem() {
		return items == null || items.size() < 2;
	}

	/**
	 * Running TranslateValueAnimations are re-based to the new offset. The x of the gather point
	 * gets whole pages added: screenId 2, width 720 and xOffset 30 give 1470.
	 */
	public void updateOffset(int xOffset, int yOffset, int screenId) {
		// 更新位置
		int size = animatingViews.size();
		for (int i = size - 1; i >= 0; i--) {
			MultiSelectView view = animatingViews.get(i);
			Animation animation = view.getAnimation();
			if (animation != null && animation instanceof TranslateValueAnimation) {
				TranslateValueAnimation translate = (TranslateValueAnimation) animation;
				translate.animateFrom(xOffset, yOffset);
			}

		}
		gatherX = (screenId) * itemSpacingX + xOffset;
		gatherY = +yOffset;
	}

	public int getItemCount() {
		return items == null ? 0 : items.size();
	}

	/**
	 * Derived from folderCount each time, so it is true whenever that count is not 0.
	 */
	public boolean hasFolders() {
		if (folderCount != 0) {
			foldersPresent = true;
		} else {
			foldersPresent = false;
		}
		return foldersPresent;
	}

	public void setPendingCount(int count) {
		this.pendingCount = count;
	}

	/**
	 * Removes every identity match; the backward scan keeps unvisited indices valid while entries
	 * are dropped.
	 */
	public void removeViews(ArrayList removeList) {
		Iterator iterator = removeList.iterator();
		while (iterator.hasNext()) {
			GLView removed = (GLView) iterator.next();
			if (items != null) {
				for (int i = items.size() - 1; i >= 0; i--) {
					GLView view = (GLView) items.get(i);
					if (removed == view) {
						items.remove(view);
					}
				}
			}
		}

	}

	/**
	 * Removes items from the list and from the arrange layer. If one of them filled a visible
	 * stack slot while the layer is shown, the gather view is rebuilt from the new first three
	 * items.
	 */
	public void removeItemsFromLayer(ArrayList removeList) {
		boolean needUpdate = false;
		GestureArrangeLayer layer = (GestureArrangeLayer) LayerManager
				.getInstance().getLayer(32);
		if (layer == null) {
			return;
		}
		for (Iterator iterator = removeList.iterator(); iterator.hasNext();) {
			GLView removed = (GLView) iterator.next();
			if (items != null) {
				for (int i = items.size() - 1; i >= 0; i--) {
					GLView view = (GLView) items.get(i);
					if (removed == view) {
						if (i < 3) {
							needUpdate = true;
						}
						if (layer.isVisible()) {
							layer.removeItem(view);
						}
						items.remove(view);
					}
				}
			}
		}
		if (needUpdate) {
			if (layer.isVisible()) {
				gatherView.removeAllViews();
				int row = items.size() <= 3 ? items.size() : 3;
				for (int i = 0; i < row; i++) {
					GLView itemView = (GLView) items.get(i);
					ItemInfo tag = (ItemInfo) itemView.getTag();
					// Each item's tag is used as shortcut data for a fresh model.
					GLModel3DView gaModel = new GLModel3DView(context,
							1);

					gaModel.setShortcutIcon((ShortcutInfo) tag);
					gaModel.setTag(tag);
					gatherView.addView(gaModel);
				}
			}
		}
	}

	/**
	 * Restores page spacing to the current screen size.
	 */
	public void resetSpacing() {
		itemSpacingX = ScreenUtil.screenWidth;
		itemSpacingY = ScreenUtil.screenHeight;
	}
}
