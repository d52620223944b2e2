/*
 * Shows a radial popup menu of icon items around an anchor view: the anchor's center becomes the
 * center of a square container, and up to six items are placed on an arc that opens toward the
 * middle of the screen. Callers add children in a fixed order: items, then the expand and hide
 * buttons, then the anchor image view, then layoutAtAnchor and expandCount, which picks one of
 * five open animations. Each open style has a matching close style, and closeByType is given the
 * same type id so the two match. The expand and hide buttons rotate overflow items through the six
 * visible slots. The listener classes call back into onOpenAnimationEnd and onCloseAnimationEnd,
 * which turn launcher input back on and notify listeners.
 */
package com.elrilia.nextlauncher.popupmenu;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.animations.QuickInOutGLAnimation;
import com.elrilia.nextlauncher.classic.dock.Dock;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.lite.FeatureFlags;
import com.elrilia.nextlauncher.lite.LauncherHelper;
import com.elrilia.nextlauncher.lite.PackageLauncher;
import com.elrilia.nextlauncher.pref.PrefManager;
import com.elrilia.nextlauncher.popupmenu.animation.CircleRotateAnimation;
import com.elrilia.nextlauncher.popupmenu.animation.ItemBubbleAnimation;
import com.elrilia.nextlauncher.popupmenu.animation.ItemTrackAnimation;
import com.elrilia.nextlauncher.popupmenu.animation.PopupmenuItemAlphaAnimation;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.resources.PopupMenuTheme;
import com.elrilia.nextlauncher.workspace.LayoutMetrics;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;
import com.elrilia.theme.value.ImageThemeItem;

import java.util.Random;

public class PopupMenu extends GLFrameLayout implements GLView.OnClickListener, GLView.OnLongClickListener {

	MenuDismissCallback callback;
	/**
	 * Arc radius in pixels; shrink scales both radii by 0.7 and truncates to int, and
	 * containerSize must be recomputed afterwards.
	 */
	private int radiusX = ScreenUtil.dpToPx(135F);
	private int radiusY = ScreenUtil.dpToPx(135F);
	PopupItemView popupItemView;
	private Context context;
	private final int baseLayer;
	/**
	 * Animation type id last used to open; closeByType with -100 reads it so a randomly chosen
	 * open is closed in the same style.
	 */
	private int selectedType;
	/**
	 * Counts every item added, including the expand and hide buttons, but not the background layer
	 * or the anchor image view.
	 */
	private int itemCount;
	/**
	 * Only the values 1 and 2 make notifyMenuType send a message.
	 */
	int menuType;

	/**
	 * Screen quadrant (1-4) the anchor lies in; decides which way the items open.
	 */
	private int quadrant;
	/**
	 * Degrees between neighbouring visible slots, set in expandCount as angleSpan / (visibleCount
	 * - 1); for six items and the default span of 114, that is 22.8.
	 */
	private float angleStep;
	/**
	 * Degrees the first slot is pulled back behind the arc's zero direction, so the arc reaches
	 * past a plain quarter circle at both ends.
	 */
	private float angleOffset;
	/**
	 * Total arc in degrees: 90 plus twice angleOffset, so 114 by default, or 110 after shrink.
	 */
	private float angleSpan;

	/**
	 * True from the start of an animated dismiss until hideMenu clears it; toggle does nothing
	 * while it is set.
	 */
	boolean dismissing;
	/**
	 * Holds the result of getDirectionVector; some animations store it here and others keep a
	 * local copy instead.
	 */
	private int[] orientation;

	/**
	 * Approximates pi/180 (about 0.01745), so every converted angle comes out slightly smaller
	 * than the exact value.
	 */
	private final float degreesToRadians;
	/**
	 * Side of the square container: the arc diameter plus one item width, so an item centered on
	 * the arc never crosses the container edge.
	 */
	private int containerSize;
	/**
	 * Extra degrees added to every slot angle; shrink sets 45, and layoutAtAnchor resets it to 0
	 * when the rotated arc would leave the page.
	 */
	private float rotation;
	/**
	 * Top-left position of the container; its center is the anchor's center.
	 */
	private int[] offset;
	/**
	 * Alpha stored by setAlpha and applied in dispatchDraw; 255 leaves the canvas untouched.
	 */
	private int alpha;
	PopupMenuContainer container;
	private PopupmenuItemAlphaAnimation itemAlphaAnimation;
	/**
	 * Number of items shown at once, capped at 6 by expandCount; the animation duration formulas
	 * all use it.
	 */
	int visibleCount;
	/**
	 * Length in milliseconds of the background-layer fade; each open and close method sets it
	 * before calling animateCenter.
	 */
	private int duration = 200;
	private Random random;

	/**
	 * Damping curve used for the spread and fan item openings.
	 */
	public static Interpolator dampingInterpolator = new DampingInterpolator(3, 0.35F);
	/**
	 * Pool that a -100 type draws its random open style from: spread, fan left, fan right, bubble
	 * and track.
	 */
	private static final int[] randomItemTypes = {100, 101, 102, 103, 104};
	/**
	 * Smaller pool holding only spread and left fan, used by -100 when the debug flag is on and
	 * LauncherHelper is not enabled.
	 */
	private static final int[] liteItemTypes = {100, 101};

	/**
	 * Item width and height are equal, so the code mixes the two freely in layout math without
	 * changing any result.
	 */
	public static final int itemWidth = ScreenUtil.dpToPx(38.6F);
	public static final int itemHeight = ScreenUtil.dpToPx(38.6F);
	/**
	 * When set, the anchor image view pops from 1.21 to 1.0 scale on open and the anchor's label
	 * fades in.
	 */
	private boolean scaleEffect;
	long pressTime;
	/**
	 * Set by checkClosable once its scan finds none of the first six items finished animating;
	 * after that the scan is skipped.
	 */
	boolean closeFinished;
	/**
	 * Index of the last child; collapseToCenter records it for the shared listener.
	 */
	int lastIndex;
	int pendingCount;
	/**
	 * True while overflow items have been rotated into the visible slots by expand.
	 */
	boolean expanded;
	/**
	 * Number of item rotations started by the last expand or collapse.
	 */
	int runningAnimations;
	private AnimationSet clickAnimationSet;
	/**
	 * Type used instead of the container's type when forced is set.
	 */
	private int forcedType;
	/**
	 * Set by checkClosable when some item among the first six has no animation or has finished
	 * one; onOpenAnimationEnd then closes the menu.
	 */
	private boolean anyEnded;
	/**
	 * Set by setForcedType; it fixes the animation type, fixes the quadrant to 2 and makes the
	 * menu close again as soon as it finishes opening.
	 */
	boolean forced;
	/**
	 * One listener instance shared by every child animated in collapseToCenter.
	 */
	private AnimationListenerAdapter animationListener;

	/**
	 * Parameters passed with curve id 8 to InterpolatorFactory for the return half of the
	 * background rotation.
	 */
	private static final float[] interpolatorFactors = new float[] { 0.3F, 0.2F };

	OnMenuItemClickListener menuCallback;
	GLView anchorView;
	/**
	 * When set, dispatchDraw draws child 6 (the expand button) a second time so it stays on top of
	 * items rotating past it.
	 */
	boolean overlayShown;
	/**
	 * Blocks onClick while any open, close, expand or collapse animation is running.
	 */
	boolean animating;
	/**
	 * Interactive menus fade out through animateFadeOut and report type 117 to the host;
	 * long-pressing the anchor image view collapses them.
	 */
	boolean interactive;

	/**
	 * Layout-inflation constructor: it sets the same defaults as the full constructor but leaves
	 * the anchor, container and callbacks unset.
	 */
	public PopupMenu(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		baseLayer = 3;
		orientation = new int[2];
		selectedType = 100;
		angleOffset = 12.0F;
		angleSpan = 90.0F + angleOffset * 2.0F;
		degreesToRadians = 0.017F;
		rotation = 0;
		offset = new int[2];
		alpha = 255;
		pressTime = -1L;
		forcedType = 100;
		// containerSize depends on radiusX, so it is computed here and computed again by shrink
		// whenever shrink runs.
		containerSize = radiusX * 2 + itemWidth;
		itemCount = 0;
		visibleCount = 0;
		animationListener = new CollapseToCenterListener(this);
		initView(ctx);
	}

	/**
	 * Full constructor; a smaller menu is shrunk before initView so the background layer is sized
	 * from the reduced radius.
	 */
	public PopupMenu(Context context, GLView anchor, int location[], PopupMenuContainer container, boolean interactive, OnMenuItemClickListener callback, boolean scaleEnabled, boolean smallerMenu) {
		super(context);
		baseLayer = 3;
		orientation = new int[2];
		selectedType = 100;
		angleOffset = 12.0F;
		angleSpan = 90F + angleOffset * 2.0F;
		degreesToRadians = 0.017F;
		rotation = 0;
		offset = new int[2];
		alpha = 255;
		pressTime = -1L;
		forcedType = 100;
		containerSize = radiusX * 2 + itemWidth;
		itemCount = 0;
		visibleCount = 0;
		animationListener = new CollapseToCenterListener(this);
		anchorView = anchor;
		this.interactive = interactive;
		menuCallback = callback;
		this.container = container;
		scaleEffect = scaleEnabled;
		if (smallerMenu)
			shrink();
		// initView must come after shrink, because the layer's size is read from radiusX and
		// radiusY at this point.
		initView(context);
	}

	public void setCallback(MenuDismissCallback callback) {
		this.callback = callback;
	}

	/**
	 * Adds the background layer as child 0; every later index assumption (items start at 1,
	 * animateCenter reads child 0) depends on this being the first child.
	 */
	private void initView(Context ctx) {
		context = ctx;
		quadrant = 0;
		GLImageView layer = new GLImageView(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		lp.height = radiusX * 2;
		lp.width = radiusY * 2;
		// Takes the drawable from the current icon theme; applyTheme replaces it later through the
		// same theme source.
		layer.setBackgroundDrawable(IconThemeManager.getInstance().sceneController.shareSource.popupMenu.getBackground().getDrawable());
		addView(layer, lp);
		// The layer stays hidden until animateCenter fades it in on open.
		layer.setVisibility(View.INVISIBLE);
		dismissing = false;
		random = new Random();
	}

	/**
	 * Returns the top-left-relative center of the slot at angle (radians) for the current
	 * quadrant. The signs point the arc away from the screen corner: quadrant 1 (bottom-right)
	 * subtracts both terms so items open up and to the left, quadrant 4 adds both so they open
	 * down and to the right. A quadrant of 0 matches no case and yields {0, 0}.
	 */
	private int[] calcPosition(float angle) {
		int refX = containerSize / 2;
		int refY = containerSize / 2;
		int values[] = new int[2];

		switch(this.quadrant) {
		case 1:
			values[0] = refX - (int)(radiusX * Math.cos(angle));
			values[1] = refY - (int)(radiusY * Math.sin(angle));
			break;
		case 2:
			values[0] = refX + (int)(radiusX * Math.cos(angle));
			values[1] = refY - (int)(radiusY * Math.sin(angle));
			break;
		case 3:
			values[0] = refX - (int)(radiusX * Math.cos(angle));
			values[1] = refY + (int)(radiusY * Math.sin(angle));
			break;
		case 4:
			values[0] = refX + (int)(radiusX * Math.cos(angle));
			values[1] = refY + (int)(radiusY * Math.sin(angle));
			break;
		}
		return values;
	}

	/**
	 * Appends an item tagged with tag; it stays invisible until an open animation shows it, and
	 * onClick reads the tag to decide what the click does.
	 */
	public void addItem(int tag, ImageThemeItem value) {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		lp.height = itemHeight;
		lp.width = itemWidth;
		ItemMenuGLView item = new ItemMenuGLView(this.context, tag, value.drawableValue);
		addView(item, lp);
		itemCount++;
		// Items are hidden at first; createItemAnimationSet attaches the listener that receives
		// the visibility flag during open and close.
		item.setVisibility(View.INVISIBLE);
		item.setOnClickListener(this);
		invalidate();
	}

	/**
	 * Adds the expand (124) and hide (125) items; the expand item is inserted at index 6.
	 */
	public void addDefaultItems() {
		PopupMenuTheme theme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		lp.height = itemHeight;
		lp.width = itemWidth;
		ItemMenuGLView expandItem = new ItemMenuGLView(context, 124, theme.getExpandItem().drawableValue);
		ItemMenuGLView hideItem = new ItemMenuGLView(context, 125, theme.getCloseItem().drawableValue);
		// Index 6 makes the expand button the sixth visible slot, so items beyond the fifth become
		// overflow reached through expand; the insert presumes the layer and at least five items
		// are already children.
		addView(expandItem, 6, lp);
		// The hide button is appended after all overflow items, so it comes into view only through
		// expand.
		addView(hideItem, lp);
		itemCount += 2;
		expandItem.setVisibility(View.INVISIBLE);
		expandItem.setOnClickListener(this);
		hideItem.setVisibility(View.INVISIBLE);
		hideItem.setOnClickListener(this);
	}

	/**
	 * Adds the anchor image view sized like the anchor; it must be the last child because
	 * isItemIndex treats the last child as non-item.
	 */
	public void addPopupItemView() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		lp.height = anchorView.getHeight();
		lp.width = anchorView.getWidth();
		popupItemView = new PopupItemView(anchorView, this, getContext());
		// Long-pressing it triggers collapseToCenter, but only for interactive menus.
		popupItemView.setOnLongClickListener(this);
		addView(popupItemView, lp);
		invalidate();
	}

	/**
	 * Places the layer as a centered square the size of the arc diameter, the anchor image view
	 * centered at anchor size, and each item centered on its slot from calcPosition(getAngle(i -
	 * 1)). The loop stops early at the first null child.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int count = getChildCount();
		if (count == 0) return;
		for (int i = 0; i < count && getChildAt(i) != null; i++) {
			GLView v = getChildAt(i);
			if (!isItemIndex(i)) {
				if (v != popupItemView) {
					int x = containerSize / 2 - radiusX;
					int y = containerSize / 2 - radiusY;
					v.layout(x, y, x + radiusX * 2, y + radiusY * 2);
				}else {
					int x = containerSize / 2 - anchorView.getWidth() / 2;
					int y = containerSize / 2 - anchorView.getHeight() / 2;
					v.layout(x, y, x + anchorView.getWidth(), y + anchorView.getHeight());
				}
			} else {
				// Item indices start at 1 (the layer is child 0), so slot numbers are i - 1.
				int position[] = calcPosition(getAngle(i - 1));
				int itemX = position[0] - itemHeight / 2;
				int itemY = position[1] - itemWidth / 2;
				v.layout(itemX, itemY, itemX + itemHeight, itemY + itemWidth);
			}
		}
	}

	/**
	 * Chooses the quadrant by comparing the anchor center with the middle of the screen, which
	 * excludes the status bar height unless the desktop is full screen.
	 */
	public void updateQuadrant(int x, int y) {
		int statusBarHeight = 0;
		// Only non-full-screen mode subtracts the status bar, which moves the vertical midpoint up
		// by half its height.
		if (!PrefManager.getInstance(getContext()).getDesktopPrefs().isFullScreen())
			statusBarHeight = WorkspaceUtils.getStatusBarHeight(context);
		int screenWidth = getResources().getDisplayMetrics().widthPixels / 2;
		int screenHeight = (getResources().getDisplayMetrics().heightPixels - statusBarHeight) / 2;
		// Despite their names, screenWidth and screenHeight hold half the screen size. A point
		// exactly on the center passes the first test and gets quadrant 1; for example, on a 1080
		// by 1920 full-screen display, an anchor center of (900, 1500) gives quadrant 1.
		if (x >= screenWidth && y >= screenHeight) {
			this.quadrant = 1; 
		} else if (x >= screenWidth && y <= screenHeight) {
			this.quadrant = 3; 
		} else if (x <= screenWidth && y <= screenHeight) {
			this.quadrant = 4; 
		} else {
			this.quadrant = 2;
		}
	}

	public boolean isInteractive() {
		return interactive;
	}

	/**
	 *The menu display on the anchor point center
	 */
	public void layoutAtAnchor(int x, int y, int width, int height) {
		// Centers the container on the anchor, so, with a hypothetical containerSize of 400, an
		// anchor at x = 100 with width 100 puts the container at 150 - 200 = -50.
		offset[0] = x + width / 2 - containerSize / 2;
		offset[1] = y + height / 2 - containerSize / 2;
		// A forced menu always uses quadrant 2 and ignores where the anchor sits on screen.
		if (!forced)
			updateQuadrant(((width / 2) + x), ((height / 2) + y));
		else
			quadrant = 2;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
		PopupMenuContainer.LayoutParams cParams = new PopupMenuContainer.LayoutParams(lp);
		cParams.width = containerSize;
		cParams.height = containerSize;
		cParams.posX = offset[0];
		cParams.posY = offset[1];
		setLayoutParams(cParams);
		// With a 45-degree rotation the arc reaches past 90 degrees, so in quadrants 1 and 2 some
		// items cross to the far side of the anchor; minX is half an item plus radiusX times
		// cos(45 degrees), about 0.707 of the radius. If that reach passes the page's right edge
		// (quadrant 1) or the left edge at 0 (quadrant 2), the rotation is dropped. Quadrants 3
		// and 4 keep it.
		if (this.rotation != 0) {
			int posX = x + width / 2;
			float minX = (itemHeight / 2) + radiusX * FloatMath.cos(0.7853982F);
			switch (this.quadrant) {
			case 1:
				if (posX + minX > LayoutMetrics.getInstance(getContext()).pageRect.right)
					this.rotation = 0;
				break;
			case 2:
				if (posX - minX < 0)
					this.rotation = 0;
				break;
			}
		}
	}

	/**
	 * Smaller variant: 10-degree offset, 110-degree span, 0.7 of the radius and a 45-degree
	 * rotation; it has to run before initView and before layout.
	 */
	public void shrink() {
		angleOffset = 10F;
		angleSpan = 110F;
		radiusX *= 0.7F;
		radiusY *= 0.7F;
		containerSize = radiusX * 2 + itemWidth;
		rotation = 45F;
	}

	/**
	 * For an interactive menu it fades every item out and reports type 117. Otherwise, while items
	 * are in their first positions it runs the close animation for the container's type, and while
	 * expanded it collapses first with close set to true.
	 */
	public void toggle() {
		if (!dismissing) {
			if (interactive) {
				animateFadeOut(117);
			} else {
				if (!expanded) {
					animating = true;
					closeByType(container.getMenuLimit());
				} else {
					collapse(true);
				}
			}
		}
	}

	/**
	 * Shows the anchor again before anything else, so it reappears even when the menu is removed
	 * right away.
	 */
	public void dismiss(boolean animate) {
		showAnchorIcon();
		if (!animate) {
			hideMenu(true);
		} else {
			animating = true;
			dismissing = true;
			// The animated path only sets dismissing and animating here; the listener on the alpha
			// animation receives the menu to finish the removal.
			QuickInOutGLAnimation out = new PopupAlphaAnimation(this, this, false);
			out.setAnimationListener(new MenuPostAnimListener(this));
			startAnimation(out);
		}

	}

	/**
	 * Restores the anchor and, when its label is INVISIBLE, makes that label visible again; a null
	 * label is skipped.
	 */
	private void showAnchorIcon() {
		anchorView.setVisible(true);
		GLView text = WorkspaceUtils.getIconTextView(anchorView);
		if (text != null && text.getVisibility() == View.INVISIBLE) {
			text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Tears everything down at once: it empties the menu and its container, clears the animation
	 * flags, detaches the menu, sends the menu-type message and clears the menu held by
	 * PopupMenuManager.
	 */
	private void hideMenu(boolean clickAction) {
		container.setVisibility(View.GONE);
		removeAllViewsInLayout();
		container.removeAllViewsInLayout();
		animating = false;
		dismissing = false;
		setVisibility(View.GONE);
		container.removeView(this);
		// The container was already hidden at the top of the method, so this only repeats that
		// when no child remains.
		if (container.getChildCount() == 0) {
			container.setVisibility(View.GONE);
		}
		notifyMenuType();
		PopupMenuManager.clearMenu();
	}

	/**
	 * Removes the menu at once, without animation, when the view being removed is this menu's
	 * anchor.
	 */
	public void onAnchorRemoved(GLView child) {
		if (child == anchorView)
			hideMenu(true);
	}

	/**
	 * Shrinks every child that comes before the anchor image view, including the background layer,
	 * to zero while moving its center onto the image view's center over 150 ms. The loop stops at
	 * the anchor image view, so nothing after it is animated.
	 */
	private void collapseToCenter() {
		int childCount = getChildCount();
		float posX = popupItemView.getLeft() + popupItemView.getWidth() / 2;
		float posY = popupItemView.getTop() + popupItemView.getHeight() / 2;
		// Stored for the shared listener, which gets only the menu and not the index of each
		// child.
		lastIndex = childCount - 1;
		for (int i = 0; i < childCount ; i++) {
			final GLView child = getChildAt(i);
			if (child == popupItemView)
				break;
			AnimationSet animSet = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnim.setFillAfter(true);
			scaleAnim.setDuration(150);
			// Each translation is the distance from the child's own center to the anchor image
			// view's center, so every child ends at the same point.
			TranslateAnimation translationAnim = new TranslateAnimation(0, posX - child.getLeft() - child.getWidth() / 2, 0,
					posY - child.getTop() - child.getHeight() / 2);
			translationAnim.setFillAfter(true);
			translationAnim.setDuration(150);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(translationAnim);
			animSet.setFillAfter(true);
			animSet.setDuration(150);
			animSet.setAnimationListener(animationListener);
			child.startAnimation(animSet);
		}
	}

	/**
	 * Scans item indices 1 to 6 and stops at the first one that has no animation or has finished
	 * one. closeFinished ends up true only when every checked item still has an animation running,
	 * and only then is the menu-type message sent; the anyEnded result is read later by
	 * onOpenAnimationEnd.
	 */
	public void checkClosable() {
		if (!closeFinished) {
			anyEnded = false;
			for (int index = 0; index <= 6; index++) {
				if (isItemIndex(index)) {
					GLView item = getChildAt(index);
					Animation anim = item.getAnimation();
					if (anim == null || anim.hasEnded()) {
						anyEnded = true;
						break;
					}
				}
			}
			closeFinished = !anyEnded;
			if (closeFinished) {
				notifyMenuType();
			}
		}
	}

	/**
	 * Called when an open animation finishes: it turns launcher input back on, notifies the
	 * dismiss callback, and closes again right away if checkClosable saw a finished item or the
	 * menu is forced.
	 */
	final void onOpenAnimationEnd() {
		animating = false;
		LauncherApplication.getLauncherHost().setInputEnabled(true);
		if (callback != null)
			callback.onDismiss();
		if (anyEnded || forced) {
			animating = true;
			closeByType(forced ? forcedType : container.getMenuLimit());
		}
	}

	/**
	 * Called when a close animation finishes; removal of the menu is posted rather than done in
	 * place, so it runs after this callback has returned.
	 */
	final void onCloseAnimationEnd() {
		anchorView.setVisible(true);
		post(new RemoveMenuRunnable(this));
		animating = false;
		if (interactive)
			notifyHost();
		if (callback != null)
			callback.onDismiss();
		notifyMenuType();
		LauncherApplication.getLauncherHost().setInputEnabled(true);
		if (forced) {
		}
	}

	/**
	 * Showing sets get a MenuAnimationSet; hiding sets are a plain set whose children share one
	 * interpolator. Both report to a listener that gets the view and the visible flag.
	 */
	private AnimationSet createItemAnimationSet(ItemMenuGLView view, boolean visible) {
		AnimationSet animSet = null;
		if (visible) {
			animSet = new MenuAnimationSet(this, true, view);
		}
		else {
			animSet = new AnimationSet(true);
		}
		animSet.setAnimationListener(new ViewVisibilityAnimListener(this, view, visible));
		return animSet;
	}

	/**
	 * Returns {y, x} rather than {x, y}: for quadrant 2 the vector is {-1, 1}. These signs are the
	 * opposite of calcPosition's, so cos times radiusX times element 0 (and sin times radiusY
	 * times element 1) is the offset from an item's slot back to the container center, which the
	 * open and close animations use as their end point.
	 */
	private int[] getDirectionVector() {
		int x = 1;
		int y = 1;
		switch (this.quadrant) {
		case 1:
			x = 1;
			y = 1;
			break;
		case 2:
			x = 1;
			y = -1;
			break;
		case 3:
			x = -1;
			y = 1;
			break;
		case 4:
			x = -1;
			y = -1;
			break;
		}
		return new int[]{y, x};
	}

	/**
	 * Spread open: each item grows from the center to its slot over 800 ms with the damping curve,
	 * 55 ms apart. At the same time the anchor image view rotates by -angleSpan and then by
	 * +angleSpan, ending where it started.
	 */
	public void openSpread() {
		int count = getChildCount();
		int itemCount = 6;
		// The children are the layer, the items and the anchor image view, so count - 2 is the
		// number of items, capped at the six visible slots.
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		int[] orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView itemView = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * radiusY);
			AnimationSet animSet = createItemAnimationSet(itemView, true);
			// Moves from the center offset to 0, so the item ends at the slot that onLayout gave
			// it.
			TranslateAnimation transAnim = new TranslateAnimation(deltaX, 0, deltaY, 0);
			ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			itemView.setAlpha(255);
			itemView.getBackground().setAlpha(255);
			transAnim.setDuration(800);
			scaleAnim.setDuration(800);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(transAnim);
			animSet.setDuration(800);
			animSet.setInterpolator(dampingInterpolator);
			// Quadrants 2 and 3 give unequal signs and start from slot 0; quadrants 1 and 4 start
			// from the last slot. With six items the delays are 0, 55 and so on up to 275 ms.
			animSet.setStartOffset((orientation[0] != orientation[1] ? index:(itemCount - 1 - index)) * 55);
			itemView.startAnimation(animSet);
		}
		RotateAnimation forwardAnimation = new RotateAnimation(0.0F, -angleSpan, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		RotateAnimation backwardAnimation = new RotateAnimation(0.0F, angleSpan, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		// The rotation fills the whole item sequence: six items give 6 * 55 + 800 = 1130 ms, so
		// each half lasts 565 ms and the return half starts at 565.
		duration = visibleCount * 55 + 800;
		forwardAnimation.setDuration(duration / 2);
		backwardAnimation.setDuration(duration / 2);
		backwardAnimation.setStartOffset(duration / 2);
		backwardAnimation.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, interpolatorFactors));
		AnimationSet backgroundAnimSet = new AnimationSet(false);
		// Only here does the set get a scale; the label fade-in goes straight to the anchor's text
		// or title view.
		if (scaleEffect) {
			ScaleAnimation scaleAnim = new ScaleAnimation(1.21F, 1, 1.21F, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnim.setDuration(200);
			scaleAnim.setFillAfter(true);
			backgroundAnimSet.addAnimation(scaleAnim);
			if (anchorView instanceof IconView) {
				fadeIn(((IconView)anchorView).getTextView());
			} else if (anchorView instanceof FolderViewContainer) {
				fadeIn(((FolderViewContainer)anchorView).getTitleView());
			}
		}
		backgroundAnimSet.addAnimation(backwardAnimation);
		backgroundAnimSet.addAnimation(forwardAnimation);
		backgroundAnimSet.setAnimationListener(new MenuOpenEndListener(this));
		popupItemView.startAnimation(backgroundAnimSet);
		animateCenter(true);
		// The anchor is hidden while the menu is open; showAnchorIcon and onCloseAnimationEnd show
		// it again.
		anchorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Spread close: the reverse of openSpread with 400 ms moves, 40 ms apart. fillAfter keeps the
	 * items collapsed at the center until the menu is removed.
	 */
	private void closeSpread() {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		int[] orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView itemView = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * radiusY);
			AnimationSet animSet = createItemAnimationSet(itemView, false);
			TranslateAnimation transAnim = new TranslateAnimation(0, deltaX, 0, deltaY);
			ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			transAnim.setDuration(400);
			scaleAnim.setDuration(400);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(transAnim);
			animSet.setDuration(400);
			// The stagger order is the reverse of openSpread's, so the item that opened last
			// closes first.
			animSet.setStartOffset((orientation[0] != orientation[1] ? (itemCount - 1 - index):index) * 40);
			animSet.setFillAfter(true);
			itemView.setAlpha(255);
			itemView.getBackground().setAlpha(255);
			itemView.startAnimation(animSet);
		}
		RotateAnimation forwardAnim = new RotateAnimation(0.0F, angleSpan, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		RotateAnimation backwardAnim = new RotateAnimation(0.0F, -angleSpan, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F);
		// Six items give 6 * 40 + 400 = 640 ms, so the background rotation swings for 320 ms each
		// way.
		duration = visibleCount * 40 + 400;
		forwardAnim.setDuration(duration / 2);
		backwardAnim.setDuration(duration / 2);
		backwardAnim.setStartOffset(duration / 2);
		backwardAnim.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, interpolatorFactors));
		AnimationSet backgroundAnim = new AnimationSet(false);
		backgroundAnim.addAnimation(backwardAnim);
		backgroundAnim.addAnimation(forwardAnim);
		backgroundAnim.setAnimationListener(new MenuCloseEndListener(this));
		popupItemView.startAnimation(backgroundAnim);
		animateCenter(false);
	}

	/**
	 * Maps a 1-based item position to a stagger step. With add set, steps grow outward from the
	 * middle: five visible items give 2, 1, 0, 1, 2, and six give 2, 1, 0, 0, 1, 2. Without it,
	 * steps grow inward from the ends: six give 0, 1, 2, 2, 1, 0.
	 */
	private int getAnimationIndex(boolean add, int index) {
		int animIndex = 0;
		if (add) {
			if (visibleCount % 2 == 1) {
				animIndex = Math.abs(index - (visibleCount / 2 + 1));
			} else {
				if (index <= visibleCount / 2) {
					animIndex = visibleCount / 2 - index;
				} else {
					animIndex = index - visibleCount / 2 - 1;
				}
			}
		} else {
			if (index <= visibleCount / 2) {
				animIndex = index - 1;
			} else {
				animIndex = visibleCount - index;
			}
		}
		return animIndex;
	}

	/**
	 * Fan open: the same grow-from-center motion as spread, but the stagger comes from
	 * getAnimationIndex at 85 ms a step, so the left fan starts from the middle and the right fan
	 * starts from the ends.
	 */
	public void openFan(boolean isLeft) {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		int[] orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView itemView = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * radiusY);
			AnimationSet animSet = createItemAnimationSet(itemView, true);
			TranslateAnimation transAnim = new TranslateAnimation(deltaX, 0, deltaY, 0);
			ScaleAnimation scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			itemView.setAlpha(255);
			itemView.getBackground().setAlpha(255);
			transAnim.setDuration(800);
			scaleAnim.setDuration(800);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(transAnim);
			animSet.setDuration(800);
			animSet.setInterpolator(dampingInterpolator);
			// The 1-based position is reversed in quadrants 1 and 4, matching the order the other
			// styles use.
			int animIndex = orientation[0] == orientation[1] ? (itemCount - i + 1):i;
			animSet.setStartOffset(getAnimationIndex(isLeft, animIndex) * 85);
			itemView.startAnimation(animSet);
			animSet.setAnimationListener(new FanItemShowListener(this, itemView, isLeft, animIndex));
		}
		if (scaleEffect) {
			ScaleAnimation scaleAnim = new ScaleAnimation(1.21F, 1, 1.21F, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnim.setDuration(200);
			scaleAnim.setFillAfter(true);

			if (anchorView instanceof IconView) {
				fadeIn(((IconView)anchorView).getTextView());
			} else if (anchorView instanceof FolderViewContainer) {
				fadeIn(((FolderViewContainer)anchorView).getTitleView());
			}
			scaleAnim.setAnimationListener(new ScaleEndListener(this));
			popupItemView.startAnimation(scaleAnim);
		}
		// Six items give (3 - 1) * 85 + 800 = 970 ms, which is the largest stagger step (2) plus
		// one item's length; this is the duration the layer fade uses.
		duration = (visibleCount / 2 - 1) * 85 + 800;
		animateCenter(true);
		anchorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Fan close: items shrink back to the center over 400 ms with a 75 ms step from
	 * getAnimationIndex. Each item gets its own end listener, and no background rotation is run.
	 */
	private void closeFan(boolean isLeft) {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		int[] orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView view = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * this.radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * this.radiusY);
			AnimationSet animSet = createItemAnimationSet(view, false);
			TranslateAnimation transAnim = new TranslateAnimation(0, deltaX, 0, deltaY);
			ScaleAnimation scaleAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			transAnim.setDuration(400);
			scaleAnim.setDuration(400);
			animSet.addAnimation(scaleAnim);
			animSet.addAnimation(transAnim);
			animSet.setDuration(400);
			// Gives the same position as openFan's itemCount - i + 1 in quadrants 1 and 4, so both
			// directions use one numbering.
			int animIndex = orientation[0] == orientation[1] ? (itemCount - index):(index + 1);
			animSet.setStartOffset(getAnimationIndex(isLeft, animIndex) * 75);
			animSet.setFillAfter(true);
			view.setAlpha(255);
			view.getBackground().setAlpha(255);
			view.startAnimation(animSet);
			animSet.setAnimationListener(new ItemHideAnimListener(this, view, isLeft, animIndex));
		}
		// Six items give (3 - 1) * 75 + 400 = 550 ms for the layer fade.
		duration = (visibleCount / 2 - 1) * 75 + 400;
		animateCenter(false);
	}

	/**
	 * Bubble open: each item moves from the center past its slot to a point 0.3 rad further along
	 * the arc (about 17 degrees), over 467 ms with 117 ms steps.
	 */
	public void openBubble() {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
			AnimationSet animSet = createItemAnimationSet(item, true);
			// The order is the opposite of openSpread's: quadrants 2 and 3 start from the last
			// slot here.
			int itemIndex = orientation[0] != orientation[1] ? (itemCount - 1 - (i - 1)):i - 1;
			animSet.setStartOffset(itemIndex * 117);
			float startAngle = getAngle(i - 1);
			float[] fromTranslate = new float[2];
			fromTranslate[0] = orientation[0] * ((float)Math.cos(startAngle) * radiusX);
			fromTranslate[1] = orientation[1] * ((float)Math.sin(startAngle) * radiusY);
			float[] toTranslate = new float[2];
			startAngle = getAngle(i - 1);
			int values[] = calcPosition(startAngle);
			int[] endPts;
			// The 0.3 rad shift has its sign flipped by quadrant so the point moves in the same
			// direction the arc opens.
			if (orientation[0] == orientation[1]) {
				endPts = calcPosition(startAngle - 0.3F);
			} else
				endPts = calcPosition(startAngle + 0.3F);

			toTranslate[0] = endPts[0] - values[0];
			toTranslate[1] = endPts[1] - values[1];
			ItemBubbleAnimation transAnim = new ItemBubbleAnimation(fromTranslate, toTranslate, new float[]{0.0F, 0.0F}, true);
			animSet.setDuration(467);
			animSet.addAnimation(transAnim);
			item.setAlpha(255);
			item.getBackground().setAlpha(255);
			item.startAnimation(animSet);
			animSet.setAnimationListener(new ItemShowAnimListener(this, item, itemIndex));
		}
		AnimationSet animSet = new AnimationSet(false);
		if (scaleEffect) {
			ScaleAnimation scaleAnim = new ScaleAnimation(1.21F, 1, 1.21F, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnim.setDuration(200);
			scaleAnim.setFillAfter(true);
			scaleAnim.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, new float[]{0.25F, 0.23F}));
			animSet.addAnimation(scaleAnim);
			if (anchorView instanceof IconView) {
				fadeIn(((IconView)anchorView).getTextView());
			} else if (anchorView instanceof FolderViewContainer) {
				fadeIn(((FolderViewContainer)anchorView).getTitleView());
			}
		}
		animSet.setAnimationListener(new BubbleShowEndListener(this));
		popupItemView.startAnimation(animSet);
		// Six items give 5 * 117 + 467 = 1052 ms, which is when the last item ends.
		duration = (visibleCount - 1) * 117 + 467;
		animateCenter(true);
		anchorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Bubble close: the same path geometry as openBubble, with 312 ms per item and 78 ms steps,
	 * and the stagger order set by quadrant.
	 */
	private void closeBubble() {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		orientation = getDirectionVector();
		for(int i = 1; i <= itemCount; i++) {
			ItemMenuGLView view = (ItemMenuGLView)getChildAt(i);
			AnimationSet animSet = createItemAnimationSet(view, false);
			int delay = itemCount - 1 - (i - 1);
			delay = orientation[0] == orientation[1] ? delay:(i - 1); 
			animSet.setStartOffset(delay * 78);
			float startAngle = getAngle(i - 1);
			float[] fromTranslate = new float[2];
			fromTranslate[0] = orientation[0] * ((float)Math.cos(startAngle) * radiusX);
			fromTranslate[1] = orientation[1] * ((float)Math.sin(startAngle) * radiusY);
			float[] endPoint = new float[2];
			startAngle = getAngle(i - 1);
			int values[] = calcPosition(startAngle);
			int[] location;
			if (orientation[0] == orientation[1]) {
				location = calcPosition(startAngle - 0.30F);
			} else {
				location = calcPosition(startAngle + 0.30F);
			}
			endPoint[0] = location[0] - values[0];
			endPoint[1] = location[1] - values[1];
			ItemBubbleAnimation bubbleAnim = new ItemBubbleAnimation(fromTranslate, endPoint, new float[]{0.0F, 0.0F}, false);
			animSet.setDuration(312);
			animSet.addAnimation(bubbleAnim);
			view.setAlpha(255);
			view.getBackground().setAlpha(255);
			view.startAnimation(animSet);
			animSet.setAnimationListener(new ItemHideEndListener(this, view, delay));
		}
		// Six items give 5 * 78 + 312 = 702 ms for the layer fade.
		duration = (visibleCount - 1) * 78 + 312;
		animateCenter(false);
	}

	/**
	 * Track open: each item travels around a circle of radiusX from a start angle fixed by
	 * quadrant to its own slot angle, 450 ms each, while the anchor image view tilts 70 degrees
	 * about its vertical axis and back.
	 */
	public void openTrack() {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		orientation = getDirectionVector();
		float animAngle;

		// The tilt direction follows the first sign of the direction vector: quadrants 1 and 3
		// tilt by -70 degrees, quadrants 2 and 4 by +70.
		if (orientation[0] == 1)
			animAngle = -70F;
		else
			animAngle = 70F;

		for (int i = 1; i <= itemCount; i++) {
			ItemMenuGLView view = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * radiusY);
			float[] position = new float[2];
			position[0] = deltaX;
			position[1] = deltaY;
			AnimationSet animSet = createItemAnimationSet(view, true);
			float startAngle;
			// Start angles in radians are 2*pi + offset, -offset, pi - offset or pi + offset, so
			// every item sets out just behind the arc's first slot.
			if (orientation[0] == 1 && orientation[1] == 1) {
				startAngle = 6.283185F + angleOffset * degreesToRadians;
			} else if (orientation[0] == 1 && orientation[1] == -1) {
				startAngle = -angleOffset * degreesToRadians;
			} else if (orientation[0] == -1 && orientation[1] == 1) {
				startAngle = 3.1415925F - angleOffset * degreesToRadians;
			} else {
				startAngle = 3.1415925F + angleOffset * degreesToRadians;
			}
			// The target is (rotation + index * angleStep) in radians; unlike getAngle it does not
			// subtract angleOffset.
			ItemTrackAnimation trackAnim = new ItemTrackAnimation(position, radiusX, startAngle, (rotation + index * angleStep) * degreesToRadians, orientation, true);
			animSet.setDuration(450);
			animSet.addAnimation(trackAnim);
			// Always staggered from the last slot to the first, 55 ms apart, whatever the
			// quadrant.
			animSet.setStartOffset((itemCount - 1 - index) * 55);
			view.setAlpha(255);
			view.getBackground().setAlpha(255);
			view.startAnimation(animSet);
		}
		Rotate3DAnimation forwardAnim = new Rotate3DAnimation(0, animAngle, anchorView.getWidth() / 2, 0, 0.0F, 0.0F, 1.0F, 0.0F);
		Rotate3DAnimation backwardAnim = new Rotate3DAnimation(0, -animAngle, anchorView.getWidth() / 2, 0, 0.0F, 0.0F, 1.0F, 0.0F);
		// Six items give 5 * 55 + 450 = 725 ms, so the tilt back starts at 525 ms and ends with
		// the last item.
		duration = (visibleCount - 1) * 55 + 450;
		forwardAnim.setDuration(200);
		backwardAnim.setDuration(200);
		backwardAnim.setStartOffset(duration - 200);
		AnimationSet backgroundAnimSet = new AnimationSet(false);
		if (scaleEffect) {
			ScaleAnimation scaleAnim = new ScaleAnimation(1.21F, 1, 1.21F, 1, Animation.RELATIVE_TO_SELF, 0.5F,
					Animation.RELATIVE_TO_SELF, 0.5F);
			scaleAnim.setDuration(200);
			scaleAnim.setFillAfter(true);
			scaleAnim.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, new float[]{0.25F, 0.23F}));
			backgroundAnimSet.addAnimation(scaleAnim);
			if (anchorView instanceof IconView) {
				fadeIn(((IconView)anchorView).getTextView());
			} else if (anchorView instanceof FolderViewContainer) {
				fadeIn(((FolderViewContainer)anchorView).getTitleView());
			}
		}
		backgroundAnimSet.addAnimation(forwardAnim);
		backgroundAnimSet.addAnimation(backwardAnim);
		backgroundAnimSet.setAnimationListener(new TrackOpenEndListener(this));
		popupItemView.startAnimation(backgroundAnimSet);
		animateCenter(true);
		anchorView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Track close: the same geometry as openTrack with the open flag false, staggered from slot 0
	 * upwards, and with the same tilt timing.
	 */
	private void closeTrack() {
		int count = getChildCount();
		int itemCount = 6;
		if (count - 2 <= 6) {
			itemCount = count - 2;
		} else {
			itemCount = 6;
		}
		orientation = getDirectionVector();
		float animAngle;
		if (orientation[0] == 1)
			animAngle = -70F;
		else
			animAngle = 70F;

		for (int i = 1; i <= itemCount; i++) {
			ItemMenuGLView view = (ItemMenuGLView)getChildAt(i);
			int index = i - 1;
			float angle = getAngle(index);
			float deltaX = orientation[0] * ((float)Math.cos(angle) * radiusX);
			float deltaY = orientation[1] * ((float)Math.sin(angle) * radiusY);
			float[] position = new float[2];
			position[0] = deltaX;
			position[1] = deltaY;
			AnimationSet animSet = createItemAnimationSet(view, false);
			float startAngle;
			if (orientation[0] == 1 && orientation[1] == 1) {
				startAngle = 6.283185F + angleOffset * degreesToRadians;
			} else if (orientation[0] == 1 && orientation[1] == -1) {
				startAngle = -angleOffset * degreesToRadians;
			} else if (orientation[0] == -1 && orientation[1] == 1) {
				startAngle = 3.1415925F - angleOffset * degreesToRadians;
			} else {
				startAngle = 3.1415925F + angleOffset * degreesToRadians;
			}
			ItemTrackAnimation itemAnim = new ItemTrackAnimation(position, radiusX, startAngle, (rotation + index * angleStep) * degreesToRadians, orientation, false);
			animSet.setDuration(450);
			animSet.addAnimation(itemAnim);
			animSet.setStartOffset(index * 55);
			view.setAlpha(255);
			view.getBackground().setAlpha(255);
			view.startAnimation(animSet);
		}
		Rotate3DAnimation forwardAnim = new Rotate3DAnimation(0, animAngle, anchorView.getWidth() / 2, 0, 0F, 0F, 1F, 0F);
		Rotate3DAnimation backwardAnim = new Rotate3DAnimation(0, -animAngle, anchorView.getWidth() / 2, 0, 0F, 0F, 1F, 0F);
		duration = (visibleCount - 1) * 55 + 450;
		forwardAnim.setDuration(200);
		backwardAnim.setDuration(200);
		backwardAnim.setStartOffset(duration - 200);
		AnimationSet backgroundAnimSet = new AnimationSet(false);
		backgroundAnimSet.addAnimation(backwardAnim);
		backgroundAnimSet.addAnimation(forwardAnim);
		backgroundAnimSet.setAnimationListener(new TrackCloseEndListener(this));
		popupItemView.startAnimation(backgroundAnimSet);
		animateCenter(false);
	}

	/**
	 * Dispatches a type id to its open animation; unknown ids fall back to spread.
	 */
	private void openByType(int selectedType) {
		// A forced menu replaces any id that differs from its stored type with forcedType.
		if (forced && selectedType != this.selectedType) {
			selectedType = forcedType;
		}
		switch (selectedType) {
		// -100 picks a random style, stores it in selectedType and recurses once with a concrete
		// id, so closeByType(-100) can find the same style later.
		case -100:
			if (!LauncherHelper.isEnabled() && FeatureFlags.debug) {
				this.selectedType = liteItemTypes[random.nextInt(liteItemTypes.length)];
			} else {
				this.selectedType = randomItemTypes[random.nextInt(randomItemTypes.length)];
			}
			openByType(this.selectedType);
			break;
		case 100:
			openSpread();
			break;
		case 101:
			openFan(true);
			break;
		case 102:
			openFan(false);
			break;
		case 103:
			openBubble();
			break;
		case 104:
			openTrack();
			break;
		default:
			openSpread();
			break;
		}
	}

	/**
	 * Turns launcher input off before the close; the close-end path turns it back on.
	 */
	private void closeByType(int selectedType) {
		LauncherApplication.getLauncherHost().setInputEnabled(false);
		if (forced && selectedType != this.selectedType) {
			selectedType = forcedType;
		}
		switch (selectedType) {
		// -100 closes with the style that openByType randomly picked.
		case -100:
			closeByType(this.selectedType);
			break;
		case 100:
			closeSpread();
			break;
		case 101:
			closeFan(true);
			break;
		case 102:
			closeFan(false);
			break;
		case 103:
			closeBubble();
			break;
		case 104:
			closeTrack();
			break;
		default:
			closeSpread();
			break;
		}
	}

	/**
	 * Ignores clicks during animations. Tag 124 expands and tag 125 collapses. Any other tag runs
	 * an ItemViewAttachTask; tags 118 and 123 go through PackageLauncher.runOrDelay under
	 * "folder_sort" rather than running immediately.
	 */
	@Override
	public void onClick(GLView view) {
		if (!isAnimating()) {
			if (((Integer)view.getTag()).intValue() == 124)
				expand();
			else if (((Integer) view.getTag()).intValue() == 125)
				collapse(false);
			else {
				Runnable run = new ItemViewAttachTask(this, view);
				Object tag = view.getTag();
				if ((tag != null) && ((tag instanceof Integer))) {
					int i = ((Integer)tag).intValue();
					if ((i == 118) || (i == 123))
						PackageLauncher.runOrDelay(context, run, 1, "folder_sort");
					else
						run.run();
				}
				notifyMenuType();
			}
		}
	}

	public boolean isAnimating() {
		return this.animating;
	}

	public void notifyHost() {
		if (menuCallback != null)
			menuCallback.onMenuItemClick(117, anchorView);
	}

	/**
	 * Click feedback: the clicked item scales to 3 times its size about its center while fading,
	 * and every other shown item fades; all take 200 ms and the layer fades with them. Input stays
	 * off until the click listener runs.
	 */
	void animateSelectedItem(ItemMenuGLView selectedItem) {
		int childCount = getChildCount();
		int selectedTag = ((Integer)selectedItem.getTag()).intValue();
		for (int index = 1; index < childCount; index++) {
			if (getChildAt(index) == null)
				return;
			if (isItemIndex(index)) {
				// While expanded, index 6 (the expand button) is skipped; while not expanded, only
				// indices 1 to 6 are shown, so the loop stops after 6.
				if(!(expanded && index == 6)) {
					if (!expanded) {
						if (index > 6)
							break;
					}
					final ItemMenuGLView currItem = (ItemMenuGLView)getChildAt(index);
					int currTag = ((Integer)currItem.getTag()).intValue();
					if (currTag == selectedTag) {
						LauncherApplication.getLauncherHost().setInputEnabled(false);
						// Items are matched by tag, not by reference.
						ScaleAnimation scaleAnimation = new ScaleAnimation(1, 3, 1, 3, (float)(selectedItem.getWidth() / 2), (float)(selectedItem.getHeight() / 2));
						PopupmenuItemAlphaAnimation alphaAnimation = new PopupmenuItemAlphaAnimation(false, selectedItem);
						clickAnimationSet = new AnimationSet(true);
						clickAnimationSet.addAnimation(scaleAnimation);
						clickAnimationSet.addAnimation(alphaAnimation);
						clickAnimationSet.setDuration(200);
						clickAnimationSet.setFillAfter(true);
						selectedItem.startAnimation(clickAnimationSet);
						clickAnimationSet.setAnimationListener(new ItemClickAnimListener(this, selectedItem, index, childCount));
					}
					else {
						itemAlphaAnimation = new PopupmenuItemAlphaAnimation(false, currItem);
						itemAlphaAnimation.setDuration(200);
						itemAlphaAnimation.setFillAfter(true);
						currItem.startAnimation(itemAlphaAnimation);
						itemAlphaAnimation.setAnimationListener(new MenuItemEndAnimListener(this, currItem, index, childCount));
					}
				}
			}
		}
		// Set before animateCenter because the layer fade reads it.
		duration = 200;
		animateCenter(false);
	}

	/**
	 * Fades all shown items over 200 ms with the same visibility rules as animateSelectedItem;
	 * type travels to each item's listener, and the menu-type message is sent right away instead
	 * of after the fade.
	 */
	private void animateFadeOut(int type) {
		int childCount = getChildCount();
		for(int i = 1; i < childCount; i++) {
			if (getChildAt(i) == null)
				return;
			if (isItemIndex(i)) {
				if(!(expanded && i == 6)) {
					if (!expanded) {
						if (i > 6)
							break;
					}
					ItemMenuGLView currItemView = (ItemMenuGLView)getChildAt(i);
					itemAlphaAnimation = new PopupmenuItemAlphaAnimation(false, currItemView);
					itemAlphaAnimation.setDuration(200);
					itemAlphaAnimation.setFillAfter(true);
					currItemView.startAnimation(itemAlphaAnimation);
					itemAlphaAnimation.setAnimationListener(new MenuItemClickAnimListener(this, currItemView, i, childCount, type));
				}
			}
		}
		duration = 200;
		animateCenter(false);
		notifyMenuType();
	}

	/**
	 * Child 0 is the background layer. Opening uses PopupFadeAnimation and closing fades alpha
	 * from 1 to 0, both over the duration set just before and held by fillAfter.
	 */
	public void animateCenter(boolean open) {
		GLImageView centerView = (GLImageView)getChildAt(0);
		if (centerView != null) {
			if (open) {
				Animation anim = new PopupFadeAnimation(this);
				anim.setFillAfter(true);
				anim.setDuration(duration);
				centerView.setHasPixelOverlayed(false);
				centerView.startAnimation(anim);
				anim.setAnimationListener(new ImageShowAnimListener(this, centerView));
			} else {
				Animation anim = new AlphaAnimation(1.0F, 0.0F);
				anim.setFillAfter(true);
				anim.setDuration(duration);
				centerView.startAnimation(anim);
				anim.setAnimationListener(new ImageHideAnimListener(this, centerView));
			}
		}
	}

	/**
	 * Counts the visible items and starts the open animation.
	 */
	public void expandCount() {
		visibleCount = itemCount <= 6 ? itemCount:6;
		// With one visible item the divisor is zero; with six and the default span the step is 114
		// / 5 = 22.8 degrees.
		angleStep = angleSpan / (visibleCount - 1);
		animating = true;
		openByType(forced ? forcedType : container.getMenuLimit());
	}

	/**
	 * Rotates overflow items into the visible slots around the container center and hides the
	 * expand button. maxOffset is the number of steps to shift: with 10 items (8 regular plus
	 * expand and hide) it is 3, giving a 66 ms delay step.
	 */
	public void expand() {
		expanded = true;
		animating = true;
		runningAnimations = 0;
		boolean isTitle = true;
		int childCount = getChildCount();
		int maxOffset = itemCount - 1 - 6;
		int delay = 200 / maxOffset;
		orientation = getDirectionVector();
		for (int i = 0; i < childCount; i++) {
			if (isItemIndex(i)) {
				final ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
				// Items after the expand button use slot i - 2, because the button occupies index
				// 6 but has no slot of its own in the rotation.
				if (((Integer)item.getTag()).intValue() == 124) {
					isTitle = false;
					item.setVisibility(View.INVISIBLE);
				}
				else {
					int currIndex = isTitle ? (i - 1) : (i - 2);

					float startAngle = getAngle(currIndex);
					// Slots 0 to 5 get a step of 0; slot 6 gets 1, slot 7 gets 2 and so on, which
					// offsets both the starting angle and the delay.
					int distance = currIndex - 6;
					currIndex =  (distance + 1 > 0 ? distance + 1:0);
					float endAngle;
					float toAngle;
					// Each branch turns the slot angle into the frame that CircleRotateAnimation
					// and the offset formula below use. For quadrant 1, a - pi/2 gives cos(a - pi)
					// = -cos a, which reproduces calcPosition's slot, and the end angle lies
					// maxOffset steps further along.
					if (orientation[0] == 1 && orientation[1] == 1) {
						toAngle = (float)(startAngle - Math.PI / 2);
						endAngle = toAngle - (maxOffset * angleStep * 0.017F);
						toAngle = toAngle - (currIndex * angleStep * 0.017F);
					} else if (orientation[0] == 1 && orientation[1] == -1) {
						toAngle = (float)(-startAngle - Math.PI / 2);
						endAngle = toAngle + (maxOffset * angleStep * 0.017F);
						toAngle = toAngle + (currIndex * angleStep * 0.017F);
					} else if (orientation[0] == -1 && orientation[1] == 1) {
						toAngle = (float)(-startAngle + Math.PI / 2);
						endAngle = toAngle + (maxOffset * angleStep * 0.017F);
						toAngle = toAngle + (currIndex * angleStep * 0.017F);
					} else {
						toAngle = (float)(startAngle + Math.PI / 2);
						endAngle = toAngle - (maxOffset * angleStep * 0.017F);
						toAngle = toAngle - (currIndex * angleStep * 0.017F);
					}
					// Pixel distance from the item's laid-out corner to where it ends on the
					// circle; the listener receives it along with the item.
					int offsetX = (int)(radiusX * Math.cos(endAngle - Math.PI / 2) + containerSize / 2 - itemHeight / 2 - item.getLeft());
					int offsetY = (int)(radiusX * Math.sin(endAngle - Math.PI / 2) + containerSize / 2 - itemHeight / 2 - item.getTop());
					CircleRotateAnimation rotateAnim = new CircleRotateAnimation(new float[]{item.getLeft() + item.getWidth() / 2, item.getTop() + item.getHeight() / 2}, radiusX, toAngle, endAngle, new float[]{containerSize / 2, containerSize / 2});
					// The later start and shorter run cancel out, so every item ends at 200 ms;
					// for example, with a 66 ms step, step 2 starts at 132 and runs 68 ms.
					rotateAnim.setStartOffset(delay * currIndex);
					rotateAnim.setDuration(200 - delay * currIndex);
					rotateAnim.setFillAfter(true);
					rotateAnim.setAnimationListener(new ItemOffsetAnimListener(this, item, offsetX, offsetY));
					item.setAlpha(255);
					item.getBackground().setAlpha(255);
					runningAnimations++;
					item.startAnimation(rotateAnim);
				}
			}
		}
	}

	/**
	 * Reverse of expand: items rotate back from maxOffset steps away to their own slots, the
	 * expand button is shown and the hide button hidden, and the flag close travels to each item's
	 * listener. overlayShown keeps the expand button drawn on top.
	 */
	public void collapse(boolean close) {
		expanded = false;
		animating = true;
		overlayShown = true;
		runningAnimations = 0;
		boolean isTitle = true;
		int childCount = getChildCount();
		int maxOffset = itemCount - 1 - 6;
		int delay = 200 / maxOffset;
		orientation = getDirectionVector();
		for(int i = 0; i < childCount; i++) {
			if (isItemIndex(i)) {
				ItemMenuGLView item = (ItemMenuGLView)getChildAt(i);
				// Tag 124 resets the slot numbering to i - 2 for the items that follow it, as in
				// expand.
				if (((Integer)item.getTag()).intValue() == 124) {
					isTitle = false;
					item.setVisibility(View.VISIBLE);
				} else if (((Integer)item.getTag()).intValue() == 125) {
					item.setVisibility(View.INVISIBLE);
				} else {
					int currIndex = isTitle ? (i - 1):(i - 2);
					float startAngle = getAngle(currIndex);
					int moveDist = currIndex - 6;
					currIndex = moveDist + 1 > 0 ? moveDist + 1:0;
					float fromAngle;
					float toAngle;
					if (orientation[0] == 1 && orientation[1] == 1) {
						toAngle = (float)(startAngle - Math.PI / 2);
						fromAngle = toAngle - (maxOffset * angleStep * 0.017F);
						toAngle = toAngle - (currIndex * angleStep * 0.017F);
					} else if (orientation[0] == 1 && orientation[1] == -1) {
						toAngle = (float)(-startAngle - Math.PI / 2);
						fromAngle = toAngle + (maxOffset * angleStep * 0.017F);
						toAngle = toAngle + (currIndex * angleStep * 0.017F);
					} else if (orientation[0] == -1 && orientation[1] == 1) {
						toAngle = (float)(-startAngle + Math.PI / 2);
						fromAngle = toAngle + (maxOffset * angleStep * 0.017F);
						toAngle = toAngle + (currIndex * angleStep * 0.017F);
					} else {
						toAngle = (float)(startAngle + Math.PI / 2);
						fromAngle = toAngle - (maxOffset * angleStep * 0.017F);
						toAngle = toAngle - (currIndex * angleStep * 0.017F);
					}
					int offsetX = (int)(radiusX * Math.cos(toAngle - Math.PI / 2) + containerSize / 2 - itemHeight / 2 - item.getLeft());
					int offsetY = (int)(radiusX * Math.sin(toAngle - Math.PI / 2) + containerSize / 2 - itemHeight / 2 - item.getTop());
					CircleRotateAnimation rotateAnim = new CircleRotateAnimation(new float[]{(item.getLeft() + item.getWidth() / 2), item.getTop() + item.getHeight() / 2}, radiusX, fromAngle, toAngle, new float[]{containerSize / 2, containerSize / 2});
					// There is no start offset here, so items with a larger step finish sooner:
					// 200 - delay * step ms.
					rotateAnim.setDuration(200 - delay * currIndex);
					rotateAnim.setFillAfter(true);
					rotateAnim.setAnimationListener(new ItemCollapseAnimListener(this, item, offsetX, offsetY, i, close));
					item.setAlpha(255);
					item.getBackground().setAlpha(255);
					runningAnimations++;
					item.startAnimation(rotateAnim);
				}
			}
		}
	}

	/**
	 * Slot angle in radians: for slot 2 with a 22.8 step, a 12 offset and no rotation, (45.6 - 12)
	 * * 0.017 is about 0.571.
	 */
	private float getAngle(int num) {
		return (num * angleStep - angleOffset + rotation) * degreesToRadians;
	}

	/**
	 * Items are every child except the first (the background layer) and the last (the anchor image
	 * view).
	 */
	private boolean isItemIndex(int i) {
		return i != 0 && i != getChildCount() - 1 && i < getChildCount();
	}

	public void setMenuType(int type) {
		this.menuType = type;
	}

	/**
	 * Both menu types send the same message id 211 with the type as the first argument; other
	 * types send nothing.
	 */
	final void notifyMenuType() {
		switch (this.menuType) {
		case 1:
			LauncherApplication.sendMessage(menuType, this, 211, 0, new Object[]{null});
			break;
		case 2:
			LauncherApplication.sendMessage(menuType, this, 211, 0, new Object[]{null});
			break;
		}
	}

	/**
	 * Any running animation on the view is cleared first; a 200 ms fade-in starts only if the view
	 * is INVISIBLE, and a listener receives the view when it ends.
	 */
	private void fadeIn(GLView view) {
		view.clearAnimation();
		if (view.getVisibility() == View.INVISIBLE) {
			Animation anim = new AlphaAnimation(0.0F, 1.0F);
			anim.setDuration(200);
			view.startAnimation(anim);
			anim.setAnimationListener(new ViewVisibilityListener(this, view));
		}
	}

	/**
	 * Applies this menu's own alpha to everything it draws, then restores the canvas alpha, so
	 * siblings drawn later are unaffected.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int prevAlpha = canvas.getAlpha();
		if(this.alpha != 255)
			canvas.multiplyAlpha(this.alpha);
		super.dispatchDraw(canvas);
		// Child 6 is drawn a second time over the other items only when there are at least eight
		// children, so index 6 is an item and not the last child.
		if (getChildCount() >= 8 && overlayShown){
			drawChild(canvas, getChildAt(6), getDrawingTime());
		}
		canvas.setAlpha(prevAlpha);
	}

	/**
	 * Only stores the value; dispatchDraw applies it on the next draw.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public GLView getAnchorView() {
		return anchorView;
	}

	/**
	 * Consumes the long press only for interactive menus.
	 */
	@Override
	public boolean onLongClick(GLView v) {
		if (interactive) {
			collapseToCenter();
			return true;
		}
		return false;
	}

	/**
	 * Reapplies theme drawables by tag to the layer and to items. Tags not listed (101, 124 and
	 * 125 among them) keep their current drawable, and tags 100 and 117 both get the edit icon.
	 */
	public void applyTheme() {
		PopupMenuTheme theme = IconThemeManager.getInstance().sceneController.shareSource.popupMenu;
		int count = getChildCount();
		if (count == 0)
			return;
		for (int i = 0; i < count && getChildAt(i) != null; i++) {
			GLView v = getChildAt(i);
			if (!isItemIndex(i)) {
				if (v != popupItemView) {
					((GLImageView)v).setBackgroundDrawable(theme.getBackground().getDrawable());
				}
			} else {
				ItemMenuGLView menuItem = (ItemMenuGLView)v;
				switch ((Integer) menuItem.getTag()) {
				case 100:
					menuItem.setItemTheme(theme.getEdit().drawableValue);
					break;
				case 102:
					menuItem.setItemTheme(theme.getRename().drawableValue);
					break;
				case 103:
					menuItem.setItemTheme(theme.getDelete().drawableValue);
					break;
				case 104:
					menuItem.setItemTheme(theme.getUninstall().drawableValue); 
					break;
				case 106:
					menuItem.setItemTheme(theme.getReset().drawableValue); 
					break;
				case 112:
					menuItem.setItemTheme(theme.getSetting().drawableValue); 
					break;
				case 114:
					menuItem.setItemTheme(theme.getGesture().drawableValue); 
					break;
				case 115:
					menuItem.setItemTheme(theme.getRotate().drawableValue); 
					break;
				case 117:
					menuItem.setItemTheme(theme.getEdit().drawableValue);
					break;
				case 118:
					menuItem.setItemTheme(theme.getDisperse().drawableValue); 
					break;
				case 119:
					menuItem.setItemTheme(theme.getAlignment().drawableValue); 
					break;
				case 120:
					menuItem.setItemTheme(theme.getTheme().drawableValue); 
					break;
				case 121:
					menuItem.setItemTheme(theme.getRestore().drawableValue);
					break;
				case 122:
					menuItem.setItemTheme(theme.getMergeFolder().drawableValue);
					break;
				}
			}
		}
	}

	/**
	 * True only when the anchor is a ShortcutInfo that is not one of the launcher's own actions
	 * and that names a package. componentName is checked first, then the intent's component.
	 */
	public boolean hasComponent() {
		boolean isValid = false;
		// A null tag passes the cast and fails the instanceof test, so the result is false.
		ItemInfo info = (ItemInfo)anchorView.getTag();
		if (info instanceof ShortcutInfo && !DockShortcutManager.isDefault((ShortcutInfo)info)) {
			if (((ShortcutInfo)info).componentName != null && ((ShortcutInfo)info).componentName.getPackageName() != null) {
				isValid = true;
			} else if (((ShortcutInfo)info).intent != null) {
				isValid = ((ShortcutInfo)info).intent.getComponent() != null && ((ShortcutInfo)info).intent.getComponent().getPackageName() != null;
			}
		}
		return isValid;
	}

	/**
	 * Setting selectedType to the same value keeps openByType and closeByType from swapping the id
	 * again.
	 */
	public void setForcedType(int forcedType) {
		forced = true;
		this.forcedType = forcedType;
		selectedType = forcedType;
	}

	public boolean isForced() {
		return forced;
	}

	/**
	 * True when the click listener is the Workspace instance.
	 */
	public boolean isFolderAnchor() {
		return menuCallback instanceof Workspace;
	}

	/**
	 * True when the click listener is the Dock instance.
	 */
	public boolean isDockAnchor() {
		return menuCallback instanceof Dock;
	}

	/**
	 * Reports the dismissing flag, so it is true only during an animated dismiss.
	 */
	public boolean isHidden() {
		return dismissing;
	}
}
