/*
 * Shows a fanned popup menu beside an anchor view in the 3D scene and runs its open, close and
 * action flow. show stores the anchor and listener and posts ShowMenuTask, which lays out the menu
 * and calls buildItems and then animateItems(true). A click, back key, home key or touch down
 * calls performAction, which records pendingAction and posts HideMenuTask. When the close
 * animation ends, finishClose removes the children, notifies the listener and runs the action.
 * buildItems adds the PopupMenuView that redraws the anchor as the last child, and itemTransforms
 * holds each child's drawing matrix for hit testing.
 */
package com.elrilia.nextlauncher.scene.popupmenu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.ValueAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.util.Ray1;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLView.OnClickListener;
import com.go.gl.view.GLView.OnLongClickListener;
import com.elrilia.data.DockShortcutManager;
import com.elrilia.data.ItemInfo;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.nextlauncher.BackKeyHandler;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.scene.multiselect.MultiGatherSceneView;
import com.elrilia.nextlauncher.scene.multiselect.MultiSelectController;

import java.util.HashMap;

/**
 * 弹出菜单
 */
public class PopupMenuLayer extends GLFrameLayout implements OnClickListener, OnLongClickListener, BackKeyHandler {
	
	int menuSide = 0; // 0: menu on the left of the anchor, 1: on the right
	int screenWidth;
	/**
	 * The view the menu is shown for; its tag is read as ItemInfo, and finishClose sets it to
	 * null.
	 */
	GLView anchorView;
	private int menuType;
	/**
	 * Vertical shift in pixels set by ShowMenuTask; it is subtracted from the column's position
	 * and from the tilt pivot.
	 */
	int yOffset;
	float rotationAngle; // in degrees
	/**
	 * Transform of the anchor's scene, passed to show; ShowMenuTask maps points through it and
	 * dispatchDraw draws the anchor under it.
	 */
	Transformation3D menuTransform;
	/**
	 * Matrix captured at the item column's origin during the first draw pass and concatenated
	 * before the items are drawn.
	 */
	private Transformation3D layerTransform = new Transformation3D();
	/**
	 * Maps each child view to the canvas matrix it was last drawn with; dispatchTouchEvent uses it
	 * to map touches into that child's plane.
	 */
	private HashMap itemTransforms;
	/**
	 * Fade from 1 to 0 started by onLongClick; while it runs, resting items are drawn with its
	 * alpha.
	 */
	private ValueAnimation alphaAnimation = new ValueAnimation(0);
	private boolean longPressed = false;
	/**
	 * opening and closing stay true while item animations run, and isAnimating blocks touches and
	 * new actions during that time.
	 */
	private boolean opening = false;
	private boolean closing = false;
	/**
	 * startTime holds the first frame time of the current open or close; progress is elapsed time
	 * over 500ms, so 250ms gives 0.5, and closing inverts it to 0.5 as well. It is not clamped.
	 */
	private long startTime = -1;
	private float progress = 0;
	/**
	 * Reused for every touch: rayDirection is the camera-to-touch ray, rayOrigin the same ray in a
	 * child's local space, and hitPoint is where it meets the child's plane.
	 */
	private Ray1 rayOrigin = new Ray1();
	private Ray1 rayDirection = new Ray1();
	private float hitPoint[] = new float[2];
	/**
	 * String-resource id of the chosen action, or −1 for none; finishClose consumes it and resets
	 * it.
	 */
	private int pendingAction = -1;
	private PopupMenuListener listener;

	public PopupMenuLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		screenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * transformation must not be null, because ShowMenuTask maps through it. The progress clock is
	 * reset and the setup is posted 50ms later.
	 */
	public void show(GLView view, Transformation3D transformation, int action, PopupMenuListener listener) {
		this.anchorView = view;
		this.menuTransform = transformation;
		this.menuType = action;
		this.listener = listener;
		startTime = -1;
		progress = 0;
		setVisible(true);
		postDelayed(new ShowMenuTask(this), 50);
	}

	/**
	 * Ignored while animating or when no anchor is set, so repeated taps during a close queue only
	 * one action.
	 */
	public void performAction(int action) {
		if (isAnimating() || anchorView == null) {
			return;
		}
		if (listener != null) {
			listener.onMenuDismissing();
		}
		// A cancel on an anchor whose item type is 7 becomes a delete.
		if (action == R.string.menu_item_cancel && ((ItemInfo) anchorView.getTag()).itemType == 7) {
			action = R.string.menu_item_delete;
		}
		pendingAction = action;
		post(new HideMenuTask(this));
	}

	/**
	 * One invisible, clickable item is added per allowed action, then the anchor-drawing view
	 * last; drawing and touch handling depend on that order. Create-folder is skipped for types 1
	 * and 2 when the selection holds a folder, and app info and uninstall are skipped when the
	 * anchor's item doesn't allow them.
	 */
	final void buildItems() {
		int actions[] = MenuItemGroups.getItemsForType(menuType);
		ViewGroup.LayoutParams layoutParams;
		PopupMenuItem menuItem;
		for (int i = 0; i < actions.length; i++) {
			if ((menuType == 1 || menuType == 2) && MultiSelectController.getInstance().containsFolder() && actions[i] == R.string.menu_item_create_folder) {
				continue;
			}
			if (actions[i] == R.string.menu_item_app_info && !hasAppInfo()) {
				continue;
			}
			if (actions[i] == R.string.menu_item_uninstall && !canUninstall()) {
				continue;
			}
			menuItem = new PopupMenuItem(mContext, actions[i], menuSide == 0 ? Gravity.RIGHT : Gravity.LEFT);
			layoutParams = new ViewGroup.LayoutParams(PopupMenuItem.ITEM_WIDTH, PopupMenuItem.ITEM_HEIGHT);
			menuItem.setVisibility(View.INVISIBLE);
			menuItem.setOnClickListener(this);
			addView(menuItem, layoutParams);
		}
		// anchorView must be set; the anchor-drawing view takes its current width and height.
		addView(new PopupMenuView(mContext, anchorView), new ViewGroup.LayoutParams(anchorView.getWidth(), anchorView.getHeight()));
		if (itemTransforms != null) {
			itemTransforms.clear();
			itemTransforms = null;
		}
		// A fresh map holds one Transformation3D per child, including the anchor view, and
		// dispatchDraw fills them in.
		itemTransforms = new HashMap();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			itemTransforms.put(getChildAt(i), new Transformation3D());
		}
	}

	/**
	 * count leaves out the last child, so only menu items move. Each item gets a 200ms arc, and
	 * its start offset falls as the index rises: with 4 items, item 3 starts at 0ms and item 0 at
	 * 300ms, so item 0 ends the sequence.
	 */
	void animateItems(boolean open) {
		opening = open;
		closing = !open;
		int count = getChildCount() - 1;
		GLView menuItem;
		MenuItemAnimation animation;
		for (int i = 0; i < count; i++) {
			menuItem = getChildAt(i);
			if (menuItem == null) {
				continue;
			}
			animation = new MenuItemAnimation(i, count, open, 0);
			if (open) {
				// The resting {y, z} offset is stored as the tag so dispatchDraw keeps the item in
				// place once its animation has ended.
				menuItem.setTag(animation.getPosition());
			}
			animation.setDuration(200);
			animation.setStartOffset((count - 1 - i) * 100);
			animation.setInterpolator(InterpolatorFactory.getInterpolator(5, open ? 0 : 1));
			animation.setAnimationListener(new MenuAnimationListener(this, menuItem, open, i));
			menuItem.setHasPixelOverlayed(false);
			menuItem.startAnimation(animation);
		}
	}

	final void onOpenFinished() {
		opening = false;
		if (listener != null) {
			listener.onMenuOpened();
		}
	}

	/**
	 * Removes all children and hides the layer, then reports pendingAction (possibly −1) to the
	 * listener and performs it with the anchor and menu type. Finally it shows the anchor and
	 * forgets it. Runs after the close animation, from dismiss, and from onAnchorRemoved.
	 */
	final void finishClose() {
		closing = false;
		removeAllViews();
		setVisibility(View.GONE);
		if (listener != null) {
			listener.onMenuActionSelected(pendingAction);
		}
		if (pendingAction != -1) {
			PopupMenuActions.handleMenuItemClick(getContext(), anchorView, pendingAction, menuType);
			pendingAction = -1;
		}
		if (anchorView != null) {
			anchorView.setVisibility(View.VISIBLE);
			anchorView = null;
		}
	}

	/**
	 * Reached when the long-press fade ends: it tears down like finishClose but keeps anchorView,
	 * so the posted RestoreAnchorTask can place it.
	 */
	private void onCloseAnimationEnd() {
		removeAllViews();
		setVisibility(View.GONE);
		anchorView.setVisibility(View.VISIBLE);
		post(new RestoreAnchorTask(this));		
	}

	/**
	 * Draws in two passes. First, the last child is drawn under menuTransform at the anchor's
	 * position and its matrix is stored; the canvas then moves to the item column's origin, saves
	 * that matrix into layerTransform and is restored. Second, the canvas is tilted by
	 * rotationAngle about the x axis through the anchor's top-left (shifted by yOffset),
	 * layerTransform is applied, and the items are drawn: animating ones through their animation,
	 * resting visible ones at their tag offset.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (opening) {
			if (startTime == -1) {
				startTime = AnimationUtils.currentAnimationTimeMillis();
			}
			progress = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / 500;
		} else if (closing) {
			if (startTime == -1) {
				startTime = AnimationUtils.currentAnimationTimeMillis();
			}
			progress = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / 500;
			progress = 1 - progress;
		} else {
			startTime = -1;
		}
		int count = getChildCount();
		GLView child = getChildAt(count - 1);
		canvas.save();
		if (child != null) {
			if (menuTransform != null) {
				canvas.setMatrix(menuTransform.getMatrix(), 0);
			}
			canvas.translate(anchorView.getLeft(), anchorView.getTop());
			Transformation3D transformation = (Transformation3D) itemTransforms.get(child);
			if (transformation != null) {
				canvas.getMatrix(transformation.getMatrix(), 0);
			}
			drawChild(canvas, child, getDrawingTime());
		}
		// The column sits one item width left of the anchor when menuSide is 0, and at the
		// anchor's right edge otherwise. Vertically it starts DEFAULT_RADIUS plus half an item
		// above the anchor's centre, raised by yOffset.
		canvas.translate(menuSide == 0 ? (float) -PopupMenuItem.ITEM_WIDTH : anchorView.getWidth(), anchorView.getHeight() / 2 - (MenuItemAnimation.DEFAULT_RADIUS + PopupMenuItem.ITEM_HEIGHT / 2) - yOffset);
		canvas.getMatrix(layerTransform.getMatrix(), 0);
		canvas.restore();
		canvas.translate(anchorView.getLeft(), anchorView.getTop() - yOffset);
		canvas.rotateAxisAngle(rotationAngle, 1, 0, 0);
		canvas.translate(-anchorView.getLeft(), -anchorView.getTop() + yOffset);
		canvas.concat(layerTransform.getMatrix(), 0);
		GLView view;
		int i = count - 1;
		int j = 0;
		while (j < i) {
			view = getChildAt(j);
			if (view == null) {
				j++;
				continue;
			}
			Animation animation = view.getAnimation();
			if (animation != null && !animation.hasEnded()) {
				drawChild(canvas, view, getDrawingTime());
			} else if (view.isVisible()) {
				canvas.save();
				if (view.getTag() != null) {
					float translate[] = (float[]) view.getTag();
					canvas.translate(0, translate[0], translate[1]);
				}
				Transformation3D transformation = (Transformation3D) itemTransforms.get(view);
				if (transformation != null) {
					canvas.getMatrix(transformation.getMatrix(), 0);
				}
				// While the long-press fade runs, each resting item takes its alpha and another
				// frame is requested. The first draw after the fade ends with longPressed set
				// tears the menu down.
				if (!alphaAnimation.isFinished()) {
					canvas.setAlpha((int) (alphaAnimation.getValue() * 255));
					alphaAnimation.animate();
					invalidate();
				} else if (longPressed) {
					longPressed = false;
					onCloseAnimationEnd();
				}
				drawChild(canvas, view, getDrawingTime());
				canvas.restore();
			}
			j++;

		}
	}

	/**
	 * Back, home and outside touches all dismiss the menu: types 1 and 2 use the cancel action,
	 * other types no action (−1).
	 */
	@Override
	public boolean onBackKeyPressed() {
		performAction(menuType == 1 || menuType == 2 ? R.string.menu_item_cancel : -1);
		return true;
	}

	@Override
	public boolean onKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			performAction(menuType == 1 || menuType == 2 ? R.string.menu_item_cancel : -1);
		}
		// Every key event is consumed, including keys other than back.
		return true;
	}

	@Override
	public boolean onHomeKeyPressed(boolean interrupted) {
		performAction(menuType == 1 || menuType == 2 ? R.string.menu_item_cancel : -1);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			performAction(menuType == 1 || menuType == 2 ? R.string.menu_item_cancel : -1);
		}
		return false;
	}

	/**
	 * Touches are blocked while animating. Otherwise children are walked from the top down: a ray
	 * from the camera, offset by this layer's root location, through the touch point (y negated)
	 * is mapped by each child's stored matrix and intersected with its plane. The walk stops at
	 * the first child whose hit rect holds the point; a menu item there is enabled and the event
	 * is moved to the local hit point. Children passed over are disabled before super dispatches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (isAnimating()) {
			return true;
		} else {
			GLContentView contentView = getGLRootView();
			if (contentView != null) {
				float position[] = new float[3];
				contentView.getCameraWorldPosition(position);
				int loc[] = new int[2];
				getLoactionInGLViewRoot(loc);
				int i = getChildCount();
				for (int index = i - 1; index >= 0; index--) {
					GLView child = getChildAt(index);
					if (child != null) {
						Rect rect = new Rect();
						Transformation3D transformation = (Transformation3D) itemTransforms.get(child);
						if (transformation == null) {
							continue;
						}
						rayDirection.setOrigin(position[0] - loc[0], position[1] + loc[1], position[2]);
						rayDirection.setEndPoint(event.getX(), -event.getY(), 0);
						rayDirection.transformToLocal(transformation, rayOrigin);
						rayOrigin.getPointInSurface(hitPoint);
						child.getHitRect(rect);
						if (rect.contains((int) hitPoint[0], -(int) hitPoint[1])) {
							if (child instanceof PopupMenuItem && (index != i - 1 || anchorView instanceof MultiGatherSceneView)) {
								child.setTouchEnabled(true);
								if (event != null) {
									event.setLocation(hitPoint[0], -hitPoint[1]);
								}
								break;
							}
							break;
						}
						child.setTouchEnabled(false);
					}
				}
				return super.dispatchTouchEvent(event);
			}
			return super.dispatchTouchEvent(event);
		}
	}

	@Override
	public void onClick(GLView view) {
		// The clicked item's string-resource id is the action code.
		performAction(((PopupMenuItem) view).getItemId());
	}

	@Override
	public boolean onLongClick(GLView view) {
		// Starts a 100ms fade of the resting items; dispatchDraw finishes the teardown once it
		// ends.
		longPressed = true;
		alphaAnimation.start(1, 0, 100);
		invalidate();
		return true;
	}

	public boolean isShowingFor(GLView view) {
		// True only while the layer is visible and anchored to this exact view instance.
		return isVisible() && anchorView == view;
	}

	public boolean isAnimating() {
		return opening || closing;
	}

	public float getProgress() {
		return progress;
	}

	/**
	 * Closes at once, running any pending action, when the removed view is the current anchor.
	 */
	public void onAnchorRemoved(GLView view) {
		if (view == anchorView) {
			finishClose();
		}
	}

	/**
	 * Only non-default ShortcutInfo anchors qualify: true if componentName has a package name,
	 * otherwise only if the intent's component does.
	 */
	public boolean hasAppInfo() {
		ItemInfo itemInfo = (ItemInfo) anchorView.getTag();
		if (itemInfo instanceof ShortcutInfo && !DockShortcutManager.isDefault((ShortcutInfo) itemInfo)) {
			ComponentName component = ((ShortcutInfo) itemInfo).componentName;
			if (component != null && component.getPackageName() != null) {
				return true;
			}
			Intent intent = ((ShortcutInfo) itemInfo).intent;
			if (intent != null) {
				return intent.getComponent() == null ? false : intent.getComponent().getPackageName() != null;
			}
		}
		return false;
	}

	/**
	 * Only non-default ShortcutInfo anchors that are not system apps can be uninstalled.
	 */
	public boolean canUninstall() {
		ItemInfo itemInfo = (ItemInfo) anchorView.getTag();
		return (itemInfo instanceof ShortcutInfo && !DockShortcutManager.isDefault((ShortcutInfo) itemInfo)) ? !((ShortcutInfo) itemInfo).isSystemApp : false;
	}

	/**
	 * Closes without animation or action: items are hidden and their animations cleared, then
	 * finishClose reports −1.
	 */
	public void dismiss() {
		opening = false;
		closing = true;
		int count = getChildCount() - 1;
		GLView view;
		for (int i = 0; i < count; i++) {
			view = getChildAt(i);
			view.setVisible(false);
			view.clearAnimation();
		}
		pendingAction = -1;
		finishClose();
	}
}
