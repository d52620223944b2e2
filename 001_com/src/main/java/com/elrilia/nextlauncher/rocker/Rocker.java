/*
 * Shows a 200dp square overlay centred on a workspace item (an IconView or a FolderViewContainer)
 * so the user can drag or rotate it. The overlay draws a rotating chassis image, the item itself
 * and a border image. A press inside the item's central area drags the overlay; a press anywhere
 * else turns the item by the angle the finger sweeps around the centre, while points on the rim
 * are fed to a TrailRenderer. A drag ends by clamping into the workspace content rect and
 * animating, and a rotation ends by storing the angle on the ItemInfo. The static animating and
 * restoring flags are set by the listener classes, and isBusy uses them to block touches, fades
 * and commits while an animation runs.
 */
package com.elrilia.nextlauncher.rocker;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.TextureManager;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.elrilia.data.ItemInfo;
import com.elrilia.util.AngleUtils;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.folder.FolderViewContainer;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.RockerSkin;
import com.elrilia.nextlauncher.workspace.CellLayout;
import com.elrilia.nextlauncher.workspace.TrailRenderer;
import com.elrilia.nextlauncher.workspace.TrailInvalidator;
import com.elrilia.nextlauncher.workspace.Workspace;
import com.elrilia.nextlauncher.workspace.WorkspaceUtils;

/**
 * 可旋转图标
 */
public class Rocker extends GLFrameLayout implements TrailInvalidator {

	/**
	 * Fixed side of the square overlay; half of it is the centre used by the angle math, the rim
	 * points and the child layout.
	 */
	final int containerWidth;
	final int containerHeight;

	/**
	 * Left/top of the target in workspace coordinates; dropOnWorkspace replaces it with the
	 * clamped drop position.
	 */
	private int[] cellPosition;
	GLView targetView; // 图标view
	private Context context;

	private boolean isIconView = true;

	private float baseAngle = 0;

	/**
	 * Target angle in degrees when the current rotation began; updateRotate adds rotationDelta to
	 * it.
	 */
	private float startAngle = 0;
	/**
	 * Accumulated chassis angle used for drawing and for the rim points; only endRotate advances
	 * it.
	 */
	private float currentAngle = 0;

	private float[] touchPoint = new float[2];
	/**
	 * Finger angle in radians, from angleAt, at the start of the rotation.
	 */
	private float touchStartAngle = 0;

	/**
	 * Degrees swept since beginRotate; lastRotation holds the value from the previous updateRotate
	 * so gaps can be filled.
	 */
	private float rotationDelta = 0;
	private float lastRotation = 0;

	/**
	 * Set when a touch arrives while busy, so that the next event is rewritten as ACTION_DOWN and
	 * a fresh gesture starts.
	 */
	private boolean ignoreTouch = false;

	/**
	 * Size of the central drag area; presses outside it rotate.
	 */
	private int touchWidth = 0, touchHeight = 0;

	private TrailRenderer rotateController;

	private float touchDownX = 0, touchDownY = 0;

	/**
	 * 0 is idle, 1 is dragging the centre, 2 is rotating. Mode 1 also dims the overlay to 40%
	 * alpha.
	 */
	int touchMode = 0;

	private RockerContainer container;

	public Rocker(Context context, GLView targetView, int[] cellPosition,
			RockerContainer container) {
		super(context);
		this.containerWidth = ScreenUtil.dpToPx(200);
		this.containerHeight = ScreenUtil.dpToPx(200);
		this.cellPosition = cellPosition;
		this.targetView = targetView;
		this.isIconView = (targetView instanceof IconView);
		this.container = container;
		rotateController = new TrailRenderer(context, this);
		setupViews(context);
	}

	/**
	 * targetView stays null here, so setupViews returns early and no children or trail renderer
	 * are created.
	 */
	public Rocker(Context context, AttributeSet set) {
		super(context, set);
		this.containerWidth = ScreenUtil.dpToPx(200);
		this.containerHeight = ScreenUtil.dpToPx(200);
		setupViews(context);
	}

	private void setupViews(Context context) {
		this.context = context;
		if (targetView == null) {
			return;
		}
		if (isIconView) {
			baseAngle = AngleUtils.normalize(((IconView) targetView)
					.getRotateAngle());
			// Uses the target's size minus twice its first child's inset, which is the inner
			// content centred in the target. For example, a 100px-wide view whose child has a left
			// of 10 gives 80.
			touchWidth = targetView.getWidth()
					- ((IconView) targetView).getChildAt(0)
							.getLeft() * 2;
			touchHeight = targetView.getHeight()
					- ((IconView) targetView).getChildAt(0)
							.getTop() * 2;
		} else {
			baseAngle = AngleUtils.normalize(((FolderViewContainer) targetView).getRotation());
			touchWidth = targetView.getWidth()
					- ((FolderViewContainer) targetView).getFolderContent()
							.getLeft() * 2;
			touchHeight = targetView.getHeight()
					- ((FolderViewContainer) targetView).getFolderContent()
							.getTop() * 2;
		}
		startAngle = baseAngle;
		currentAngle = baseAngle;

		RockerSkin adapter = IconThemeManager.getInstance().sceneController.iconSource.search;
		// 添加底部图层
		GLImageView bottomImage = new GLImageView(context);
		// Both images share these params. Child 0 is the chassis and child 1 is the border, and
		// dispatchDraw and updateBackground rely on that index order.
		GLRelativeLayout.LayoutParams params = new GLRelativeLayout.LayoutParams(0, 0);
		params.width = containerWidth;
		params.height = containerHeight;
		bottomImage.setBackgroundDrawable(adapter.getChassisIcon().getDrawable());
		addView(bottomImage, params);
		GLImageView topImage = new GLImageView(context);
		topImage.setBackgroundDrawable(adapter.getBorderIcon().getDrawable());
		addView(topImage, params);
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(0, 0);
		RockerContainer.LayoutParams fp = new RockerContainer.LayoutParams(p);
		fp.width = containerWidth;
		fp.height = containerHeight;

		// Centres the overlay on the target. For example, a 400px overlay over a 100px target at x
		// 300 gives 300 - 150 = 150.
		fp.x = cellPosition[0] - (containerWidth - targetView.getWidth()) / 2;
		fp.y = cellPosition[1] - (containerHeight - targetView.getHeight()) / 2;
		this.setLayoutParams(fp);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		if (childCount == 0) {
			return;
		}
		for (int i = 0; i < childCount; i++) {
			GLView childView = getChildAt(i);
			if (childView == null) {
				return;
			}
			// Each child fills the whole square, so both images overlap exactly.
			childView.layout(0, 0, containerWidth, containerHeight);
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		final int count = getChildCount();
		int oldAlpha = canvas.getAlpha();
		for (int i = 0; i < count; i++) {
			// The target is drawn just before child 1, at full alpha and centred, so it sits
			// between the chassis and the border.
			if (i == 1 && targetView != null) {
				canvas.save();
				canvas.setAlpha(255);
				canvas.translate((containerWidth - targetView.getWidth()) / 2,
						(containerHeight - targetView.getHeight()) / 2);
				targetView.draw(canvas);
				canvas.restore();
			}
			canvas.save();
			// Scales the incoming alpha. For example, 255 becomes 102 while dragging and 204
			// otherwise.
			if (touchMode == 1) {
				canvas.setAlpha((int) (canvas.getAlpha() * 0.4));
			} else {
				canvas.setAlpha((int) (canvas.getAlpha() * 0.8));
			}

			GLView child = getChildAt(i);
			if (!child.isVisible() && child.getAnimation() == null) {
				canvas.restore();
				continue;
			}

			// Only the chassis turns, about the square's centre, by the committed angle plus the
			// live drag angle.
			if (i == 0) {
				canvas.translate(containerWidth / 2, containerHeight / 2);
				canvas.rotate(currentAngle + rotationDelta);
				canvas.translate(-containerWidth / 2, -containerHeight / 2);
			}

			drawChild(canvas, getChildAt(i), getDrawingTime());
			canvas.restore();
		}
		// The trail is drawn last and with the original alpha, above both images.
		canvas.setAlpha(oldAlpha);
		if (rotateController != null) {
			rotateController.draw(canvas);
		}
	}

	/**
	 * Returns the radians of a point around the centre, measured clockwise on screen from the
	 * right-hand direction, in [0, 2π). For example, a point 10px right and 10px below gives π/4,
	 * 10px left and below gives 3π/4, and 10px right and above gives -π/4 + 2π.
	 */
	private float angleAt(float x, float y) {
		float angle = (float) Math.atan((containerHeight / 2 - y)
				/ (containerWidth / 2 - x));

		if (x < containerWidth / 2 && y >= containerHeight / 2) {
			angle += 3.1415925f;
		} else if (x <= containerWidth / 2 && y < containerHeight / 2) {
			angle += 3.1415925f;
		} else if (x > containerWidth / 2 && y <= containerHeight / 2) {
			angle += 6.283185f;
		}
		return angle;
	}

	public void commitAndHide() {
		// Does nothing during an animation. Otherwise it persists the item, then hides the overlay
		// and its container and drops their children.
		if (isBusy()) {
			return;
		}
		ItemInfo info = (ItemInfo) targetView.getTag();
		// The rotation (angle) and free position are written back with the item's row.
		LauncherApplication.getDataManager().getWorkspaceStore().updateItem(info);
		this.setVisibility(View.GONE);
		this.removeAllViewsInLayout();
		container.setVisibility(View.GONE);
		container.removeAllViewsInLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always consumes the event, so touches never reach views underneath.
		if (!isVisible()) {
			return true;
		}
		if (isBusy()) {
			ignoreTouch = true;
			return true;
		}
		if (ignoreTouch) {
			event.setAction(MotionEvent.ACTION_DOWN);
			ignoreTouch = false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Inside the central area the press starts a drag. Outside it, the press starts a
			// rotation.
			if (Math.abs(event.getX() - (containerWidth / 2)) <= touchWidth / 2
					&& Math.abs(event.getY() - (containerHeight / 2)) <= touchHeight / 2) {

				touchMode = 1;

				touchDownX = event.getX();
				touchDownY = event.getY();
			} else {
				touchMode = 2;

				beginRotate(event);
			}
			break;
		}

		case MotionEvent.ACTION_MOVE: {
			if (touchMode == 2) {
				updateRotate(event);
			} else if (touchMode == 1) {
				// Event coordinates are local to this view, so offsetting by the distance from the
				// press point keeps the grabbed point under the finger.
				offsetLeftAndRight((int) (event.getX() - touchDownX));
				offsetTopAndBottom((int) (event.getY() - touchDownY));
				this.invalidate();
			}
			break;
		}

		case MotionEvent.ACTION_UP: {
			if (touchMode == 2) {
				// Applies the final finger position before endRotate commits the angle.
				updateRotate(event);

				endRotate(event);
			} else if (touchMode == 1) {
				dropOnWorkspace(event);
			}
			touchMode = 0;
		}

		}
		return true;
	}

	/**
	 * Re-reads the target's angle so the new rotation is relative to where the target is now.
	 */
	private void beginRotate(MotionEvent event) {
		if (isIconView) {
			startAngle = AngleUtils.normalize(((IconView) targetView).getRotateAngle());
		} else {
			startAngle = AngleUtils.normalize(((FolderViewContainer) targetView).getRotation());
		}

		touchStartAngle = angleAt(event.getX(), event.getY());

		lastRotation = 0;

		// Rim point at currentAngle. The minus 90 maps 0° to the top: currentAngle 0 gives
		// cos(-π/2)=0 and sin=-1, which is the point (centre x, 0).
		touchPoint[0] = containerWidth / 2 + containerWidth / 2
				* FloatMath.cos((currentAngle - 90) / 180 * 3.1415925f);
		touchPoint[1] = containerHeight / 2 + containerHeight / 2
				* FloatMath.sin((currentAngle - 90) / 180 * 3.1415925f);

		// The event is moved onto the rim, so the trail follows the circle and not the finger.
		event.setLocation(touchPoint[0], touchPoint[1]);
		rotateController.handleTouch(event);
	}

	private void updateRotate(MotionEvent event) {
		float newTouchAngle = angleAt(event.getX(), event.getY());

		// Converts radians to degrees. For example, a start of π/4 and a current angle of 3π/4
		// give 90.
		rotationDelta = (newTouchAngle - touchStartAngle) * 180
				/ 3.1415925f;

		if (isIconView) {
			((IconView) targetView)
					.setRotateAngle(AngleUtils.normalize((startAngle + rotationDelta)
							% 360));
		} else {
			((FolderViewContainer) targetView).setRotation(AngleUtils
					.normalize((startAngle + rotationDelta) % 360));
		}

		// Wraps the step into [-180, 180] so crossing the 0/2π seam is a small step. For example,
		// going from 355 to -3 gives -358 % 360 = -358, which becomes +2.
		float diff = (rotationDelta - lastRotation) % 360;
		if (diff > 180) {
			diff -= 360;
		} else if (diff < -180) {
			diff += 360;
		}

		// For steps of 5° or more, emits rim points every 5° from lastRotation so the trail has no
		// gaps. A 12° step emits offsets 0, 5 and 10.
		if (Math.abs(diff) >= 5) {
			int step = 5;
			if (diff < 0) {
				step = -step;
			}

			for (int i = 0; i * 5 <= Math.abs(diff); i++) {
				touchPoint[0] = containerWidth
						/ 2
						+ containerWidth
						/ 2
						* FloatMath.cos((currentAngle + lastRotation + step * i
								- 90)
								/ 180 * 3.1415925f);
				touchPoint[1] = containerHeight
						/ 2
						+ containerHeight
						/ 2
						* FloatMath.sin((currentAngle + lastRotation + step * i
								- 90)
								/ 180 * 3.1415925f);

				event.setLocation(touchPoint[0], touchPoint[1]);
				rotateController.handleTouch(event);

				invalidate();
			}
		}

		// The last point lies at the exact current angle.
		touchPoint[0] = containerWidth / 2 + containerWidth / 2
				* FloatMath.cos((currentAngle + rotationDelta - 90) / 180
						* 3.1415925f);
		touchPoint[1] = containerHeight / 2 + containerHeight / 2
				* FloatMath.sin((currentAngle + rotationDelta - 90) / 180
						* 3.1415925f);

		event.setLocation(touchPoint[0], touchPoint[1]);
		rotateController.handleTouch(event);
		invalidate();

		lastRotation = rotationDelta;
	}

	private void endRotate(MotionEvent event) {

		((ItemInfo) targetView.getTag()).angle = AngleUtils.normalize((startAngle + rotationDelta) % 360);

		// Folds the delta into currentAngle so the chassis keeps its drawn angle, then clears the
		// deltas for the next gesture.
		currentAngle = (currentAngle + rotationDelta) % 360;
		rotationDelta = 0;
		lastRotation = 0;

		ignoreTouch = false;
	}

	private void dropOnWorkspace(MotionEvent event) {
		// 计算偏移距离
		int deltaX = (getLeft() + containerWidth / 2)
				- (cellPosition[0] + targetView.getWidth() / 2);
		int deltaY = (getTop() + containerHeight / 2)
				- (cellPosition[1] + targetView.getHeight() / 2);

		// 更新info数据
		ItemInfo info = (ItemInfo) targetView.getTag();
		int left = cellPosition[0] + deltaX;
		int top = cellPosition[1] + deltaY;
		Workspace workspace = (Workspace) LauncherApplication.getLauncherHost()
				.getLayer(1);
		// Keeps the item inside the workspace content rect; left and top keep the unclamped values
		// for comparison below.
		cellPosition = WorkspaceUtils.clampToRect(left, top,
				targetView.getWidth(), targetView.getHeight(),
				workspace.getContentRect());
		info.left = cellPosition[0];
		info.top = cellPosition[1];

		// 更新targetView的layoutParams
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) targetView
				.getLayoutParams();
		lp.x = cellPosition[0];
		lp.y = cellPosition[1];
		lp.invalidated = false;

		// 移动targetView
		targetView.offsetLeftAndRight(cellPosition[0] - targetView.getLeft());
		targetView.offsetTopAndBottom(cellPosition[1] - targetView.getTop());

		// 动画移动
		if (left == cellPosition[0] && top == cellPosition[1]) {
			fadeInAfterDrop();
		} else {
			animateOffset(this, cellPosition[0] - left, cellPosition[1] - top);
		}
	}

	private void animateOffset(GLView child, int dx, int dy) {
		TranslateAnimation move = new TranslateAnimation(0, dx, 0, dy);
		move.setDuration(300);
		// Keeps the final translation until RockerMoveListener clears it and applies a real
		// offset.
		move.setFillAfter(true);
		move.setInterpolator(new BounceInterpolator());
		child.startAnimation(move);
		move.setAnimationListener(new RockerMoveListener(this, child, dx, dy));
	}

	/**
	 * Shared by every Rocker. animating is set by the fade-in, fade-out and move listeners, and
	 * restoring by RockerRestoreListener.
	 */
	static boolean animating = false;
	static boolean restoring = false;

	final void fadeInAfterDrop() {
		// Fades from half to full alpha over 300ms; its listener resets touchMode and holds
		// animating meanwhile.
		AlphaAnimation fadeIn = new AlphaAnimation(0.5f, 1.0f);
		fadeIn.setDuration(300);
		fadeIn.setAnimationListener(new RockerFadeInListener(this));
		setHasPixelOverlayed(false);
		this.startAnimation(fadeIn);
	}

	public void fadeIn() {
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(200);
		// RockerFadeOutListener hides the real target at the start and starts the chassis swing at
		// the end.
		fadeIn.setAnimationListener(new RockerFadeOutListener(this));
		setHasPixelOverlayed(false);
		this.startAnimation(fadeIn);
	}

	public void fadeOut() {
		if (isBusy()) {
			return;
		}
		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(200);
		// When finished, RockerRestoreListener writes the position back and calls commitAndHide.
		fadeOut.setAnimationListener(new RockerRestoreListener(this));
		this.startAnimation(fadeOut);
	}

	/**
	 * Same write-back as RockerRestoreListener, but immediate: the target is placed centred under
	 * the overlay's current position, then committed.
	 */
	public void restoreToCell() {
		if (isBusy()) {
			return;
		}
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) targetView
				.getLayoutParams();
		lp.x = this.getLeft() + (containerWidth - targetView.getWidth()) / 2;
		lp.y = this.getTop() + (containerHeight - targetView.getHeight()) / 2;
		ItemInfo info = (ItemInfo) targetView.getTag();
		info.left = lp.x;
		info.top = lp.y;
		lp.invalidated = false;
		targetView.requestLayout();
		targetView.setVisibility(View.VISIBLE);
		this.commitAndHide();
		LayerManager.getInstance().removeLayer(31);
	}

	/**
	 * Shows the target and tears down without persisting and without checking isBusy.
	 */
	public void resetToTarget() {
		this.targetView.setVisibility(View.VISIBLE);
		this.removeAllViewsInLayout();
		this.container.setVisibility(View.GONE);
		this.container.removeAllViewsInLayout();
		LayerManager.getInstance().removeLayer(31);
	}

	public void hideIfTarget(GLView target) {
		// Acts only when the given view is this overlay's target.
		if (target == targetView) {
			this.setVisibility(View.GONE);
			this.removeAllViewsInLayout();
			this.container.setVisibility(View.GONE);
			this.container.removeAllViewsInLayout();
		}
	}

	public static boolean isBusy() {
		return animating || restoring;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Releases and unregisters the trail renderer; once it is nulled, a later attach registers
		// nothing.
		if (rotateController != null) {
			rotateController.release();
			TextureManager.getInstance().unRegisterTextureListener(
					rotateController);
			rotateController = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rotateController != null) {
			TextureManager.getInstance().registerTextureListener(
					rotateController);
		}
	}

	/**
	 * Reapplies the theme drawables to both images by child index after a skin change.
	 */
	public void updateBackground() {
		RockerSkin adapter = IconThemeManager.getInstance().sceneController.iconSource.search;
		GLView topImage = getChildAt(1);
		if (topImage != null) {
			topImage.setBackgroundDrawable(adapter.getBorderIcon().getDrawable());
		}
		GLView bottomImage = getChildAt(0);
		if (bottomImage != null) {
			bottomImage.setBackgroundDrawable(adapter.getChassisIcon().getDrawable());
		}
	}
}
