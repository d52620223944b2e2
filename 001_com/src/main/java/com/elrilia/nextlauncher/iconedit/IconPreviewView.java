/*
 * Draws a square preview of the edited icon in one of two modes. In mode 0 the view draws
 * everything itself, all under one shared scale about its centre: a row of mask items on the left,
 * then a centre icon that rotates and has its own animated scale, then a row on the right. After
 * that it draws an optional content view that fades in and out below the view. In mode 1 it only
 * dispatches to its child 3D model view, which is handed the icon bitmap. Callers supply the rows
 * through setItems and scroll them through updateScroll, and setUseBitmaps can replace both rows
 * with a random pair of theme bitmaps.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.util.ScreenUtil;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.popupmenu.PopupMenuManager;

import java.util.ArrayList;
import java.util.List;

public class IconPreviewView extends GLFrameLayout {

	/**
	 * 0 makes dispatchDraw draw the rows, centre icon and content view itself; 1 leaves drawing to
	 * the child model view.
	 */
	private int mode = 0;

	/**
	 * 预览用icon背景
	 */
	private GLDrawable iconDrawable;

	/**
	 * 模式显示用的实体icon
	 */
	private GLModel3DView modelView;

	/**
	 * Each element is cast to IconMaskItem when drawn. The offsets come from updateScroll; an
	 * offset of 0 puts item 0 exactly on the view centre, and negative values move the row
	 * leftwards.
	 */
	private List leftItems = new ArrayList();
	private List rightItems = new ArrayList();
	private float leftOffset;
	private float rightOffset;
	/**
	 * Shared scale for the rows and centre icon in mode 0. As a float field it starts at 0, so
	 * that content collapses to a point until setScale is called.
	 */
	private float scale;
	private int rotation;

	/**
	 * Extra scale for the centre icon alone, moved between 1 and 0.7. enlarged records which end
	 * the last transition went to, so the same transition is not restarted.
	 */
	private InterpolatorValueAnimation scaleAnimation = new InterpolatorValueAnimation(
			1);
	private boolean enlarged = true;

	private GLView contentView;
	private InterpolatorValueAnimation alphaAnimation = new InterpolatorValueAnimation(
			1);
	/**
	 * Distance below the view's bottom edge at which the content view's centre is placed: 36 dp on
	 * large screens and 26 dp otherwise.
	 */
	public int bottomOffset = ScreenUtil.dpToPx(ScreenUtil.isLargeScreen ? 36.0F : 26.0F);

	private GLDrawable leftDrawable;
	private GLDrawable rightDrawable;
	/**
	 * When true, each row is replaced by one full-size drawable, and the centre icon's size is set
	 * by setUseBitmaps instead of by scrolling.
	 */
	private boolean useBitmaps = false;

	public IconPreviewView(Context context) {
		super(context);
		iconDrawable = GLDrawable.getDrawable(getResources(),
				R.drawable.icon);
		modelView = new GLModel3DView(getApplicationContext());
		addView(modelView);
		scaleAnimation
				.setInterpolation(new DampingInterpolator(
						2, 0.5f));
	}

	public void resetMode() {
		mode = 0;
		requestLayout();
	}

	public void showBitmapMode() {
		mode = 1;
		modelView.setIconBitmap(null, iconDrawable.getBitmap());
		requestLayout();
	}

	public void playExitAnimation(int showType) {
		// Shrinks the whole view from full size to zero about its centre in 200 ms. The listener
		// is built with showType, and the end state is not kept.
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0,
				1, 0.5f,
				1, 0.5f);
		scale.setDuration(200);
		scale.setFillAfter(false);
		scale.setAnimationListener(new IconPreviewAnimationListener(this, showType));
		startAnimation(scale);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mode == 1) {
			super.dispatchDraw(canvas);
		} else {
			canvas.save();
			// Move the origin to the centre, scale, then move back, so the scale pivots on the
			// view centre.
			canvas.translate(getWidth() / 2, getHeight() / 2);
			canvas.scale(scale, scale);
			canvas.translate(-getWidth() / 2, -getHeight() / 2);
			// Drawing order sets the stacking: the left row, the centre icon over it, then the
			// right row on top.
			drawIconRow(leftOffset, leftItems, canvas);
			drawRotatingIcon(canvas);
			drawIconRow(rightOffset, rightItems, canvas);
			canvas.restore();
			drawContentView(canvas);
		}
	}

	private void drawRotatingIcon(GLCanvas canvas) {
		// animate() advances the transition. While it reports that it is still running, another
		// frame is requested so the transition keeps moving.
		if (scaleAnimation.animate()) {
			invalidate();
		}

		float scale = scaleAnimation.getValue();
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight() / 2);
		canvas.scale(scale, scale);
		canvas.rotate(rotation);
		canvas.translate(-getWidth() / 2, -getHeight() / 2);
		iconDrawable.draw(canvas);
		canvas.restore();
	}

	private void drawIconRow(float offset, List items, GLCanvas canvas) {
		if (!useBitmaps) {
			IconMaskItem left = null;
			// index ends at the first item whose right edge (offset + size + spacing) lies past
			// the centre. offset is advanced past every skipped item, so it becomes that item's
			// shift from the centre. Example: sizes 48, spacing 12, offset -100. Item 0 gives -40
			// ≤ 0, so offset becomes -40. Item 1 gives 20 > 0, so index is 1 and it is drawn at
			// centre - 40. If no item qualifies, index stays at items.size(), and only the last
			// item is drawn, as left.
			int index = items.size();

			for (int i = 0; i < items.size(); i++) {
				if (offset
						+ ((IconMaskItem) items.get(i)).getSize()
						+ IconMaskSelectView.spacing > 0) {
					index = i;
					break;
				}

				offset += (((IconMaskItem) items.get(i)).getSize() + IconMaskSelectView.spacing);
			}

			// Only the found item and its immediate neighbours are drawn.
			left = index <= 0 ? null : (IconMaskItem) items.get(index - 1);
			IconMaskItem center = (index >= 0 && index < items.size()) ? (IconMaskItem) items
					.get(index) : null;
			IconMaskItem right = (index + 1 < items.size()) ? (IconMaskItem) items
					.get(index + 1) : null;

			final float centerX = getWidth() / 2 + offset;
			if (left != null) {
				// Each neighbour sits one slot away, measured with the neighbour's own size plus
				// spacing.
				drawFadingItem(canvas, left, centerX - IconMaskSelectView.spacing
						- left.getSize());
			}
			if (center != null) {
				drawFadingItem(canvas, center, centerX);
			}
			if (right != null) {
				drawFadingItem(canvas, right, centerX + IconMaskSelectView.spacing
						+ right.getSize());
			}
		} else {
			if (items == leftItems && leftDrawable != null) {
				leftDrawable.draw(canvas);
			} else if (items == rightItems && rightDrawable != null) {
				rightDrawable.draw(canvas);
			}
		}
	}

	private void drawFadingItem(GLCanvas canvas, IconMaskItem item, float x) {
		final int savedAlpha = canvas.getAlpha();
		// Alpha falls linearly with distance from the view centre: at the centre it is 255, at
		// half of fadeWidth + spacing it is 127, at the full distance it is 0.
		final int alpha = (int) (255 * Math.max(0f, 1f - Math.abs((x - getWidth() / 2)
				/ (item.getSize() + IconMaskSelectView.spacing))));
		// Alpha and translation are both undone after the draw, so later items and rows are not
		// affected.
		canvas.multiplyAlpha(alpha);
		canvas.translate(x, 0);
		item.draw(canvas);
		canvas.translate(-x, 0);
		canvas.setAlpha(savedAlpha);
	}

	private void drawContentView(GLCanvas canvas) {
		if (contentView == null) {
			return;
		}

		// Once a fade has ended at 0, nothing is drawn.
		if (alphaAnimation.animate()) {
			invalidate();
		} else if (alphaAnimation.getValue() == 0) {
			return;
		}

		// Centres the content horizontally and puts its vertical centre bottomOffset below this
		// view, which is outside the view's own bounds.
		int x = getWidth() / 2 - contentView.getWidth() / 2;
		int y = getHeight() + bottomOffset - contentView.getHeight() / 2;
		canvas.translate(x, y);
		final int savedAlpha = canvas.getAlpha();
		canvas.multiplyAlpha((int) (255 * alphaAnimation.getValue()));
		contentView.draw(canvas);
		canvas.setAlpha(savedAlpha);
		canvas.translate(-x, -y);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		// Every drawable fills the whole view, so bounds must follow each size change.
		iconDrawable.setBounds(0, 0, getWidth(), getHeight());
		if (leftDrawable != null)
			leftDrawable.setBounds(0, 0, getWidth(), getHeight());
		if (rightDrawable != null)
			rightDrawable.setBounds(0, 0, getWidth(), getHeight());
	}

	public void setItems(List leftItems, List rightItems) {
		this.leftItems = leftItems;
		this.rightItems = rightItems;
	}

	public void updateScroll(int leftScreen, float leftOffset, int rightScreen,
			float rightOffset) {
		this.leftOffset = leftOffset;
		this.rightOffset = rightOffset;

		// While both rows are on screen 1, the centre icon stays at full size. As soon as either
		// row leaves screen 1 it shrinks to 0.7 over 300 ms, and it grows back when both return.
		// In bitmap mode only the offsets are stored.
		if (!useBitmaps) {
			if (enlarged) {
				if (leftScreen != 1 || rightScreen != 1) {
					scaleAnimation.start(1, 0.7f, 300);
					invalidate();
					enlarged = false;
				}
			} else {
				if (leftScreen == 1 && rightScreen == 1) {
					scaleAnimation.start(0.7f, 1, 300);
					invalidate();
					enlarged = true;
				}
			}
		}
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	public void setContentView(GLView content) {
		this.contentView = content;
	}

	public void animateContent(boolean show) {
		if (show) {
			// Showing waits 80 ms and then fades in over 320 ms; hiding fades out at once. Neither
			// branch invalidates, so the fade starts moving on the next draw.
			alphaAnimation.setStartOffset(80);
			alphaAnimation.start(0, 1, 320);
		} else {
			alphaAnimation.setStartOffset(0);
			alphaAnimation.start(1, 0, 320);
		}
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// The view is always measured as an exact square of the app icon size, and the parent's
		// specs are ignored.
		int size = ScreenUtil.isLargeScreen ? getResources().getDimensionPixelOffset(
				R.dimen.app_icon_size_pad) : getResources()
				.getDimensionPixelOffset(R.dimen.app_icon_size);

		int spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}

	public void displayEffect(int type, int effectType) {
		// Any menu already showing is made non-interactive first. Type 0 starts effectType on the
		// model; type 1 opens the menu at the model's window position. Any other type does only
		// this first step.
		if (PopupMenuManager.isMenuShowing()) {
			PopupMenuManager.setMenuInteractive(false);
		}
		Log.d("IconPreviewView", " displayEffect mode == " + type + " , type == " + effectType);
		switch (type) {
			case 0 :
				modelView.startEffect(effectType, null);
				break;
			case 1 :
				int[] loc = new int[2];
				modelView.getLocationInWindow(loc);
				PopupMenuManager.showMenu(getApplicationContext(), modelView, loc, effectType);
				break;
		}
	}

	public void setUseBitmaps(boolean useBitmaps) {

		this.useBitmaps = useBitmaps;
		if (useBitmaps) {
			// A new random pair is fetched only when a drawable is missing or its bitmap is
			// recycled. If fewer than two bitmaps come back, the existing drawables are kept.
			if (leftDrawable == null || rightDrawable == null
					|| leftDrawable.isBitmapRecycled() || rightDrawable.isBitmapRecycled()) {
				final Bitmap[] bitmaps = LauncherApplication.getInstance().getThemeManager()
						.themeLoader.getDataProvider().getDrawableSource().getRandomPair();
				if (bitmaps != null && bitmaps.length >= 2) {
					leftDrawable = GLDrawable.getDrawable(new BitmapDrawable(
							getResources(), bitmaps[0]));
					leftDrawable.setBounds(0, 0, getWidth(), getHeight());
					rightDrawable = GLDrawable.getDrawable(new BitmapDrawable(
							getResources(), bitmaps[1]));
					rightDrawable.setBounds(0, 0, getWidth(), getHeight());
				}
			}

			// With no bitmap drawables the centre icon goes back to full size; with either one it
			// shrinks to 0.7.
			if (leftDrawable == null && rightDrawable == null) {
				if (!enlarged) {
					enlarged = true;
					scaleAnimation.start(0.7f, 1, 300);
				}
			} else {
				if (enlarged) {
					enlarged = false;
					scaleAnimation.start(1, 0.7f, 300);
				}
			}
		}
		invalidate();
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		
		if (leftItems != null) {
			// The lists are the ones passed to setItems, so clearing them also empties the
			// caller's lists.
			leftItems.clear();
			leftItems = null;
		}
		
		if (rightItems != null) {
			rightItems.clear();
			rightItems = null;
		}
		
		this.scaleAnimation = null;
		
		if (iconDrawable != null) {
			iconDrawable.clear();
			iconDrawable = null;
		}
		
		if (leftDrawable != null) {
			leftDrawable.clear();
			leftDrawable = null;
		}
		
		if (rightDrawable != null) {
			rightDrawable.clear();
			rightDrawable = null;
		}
	}

	public int getMode() {
		return mode;
	}

	public boolean isModelReady() {
		return modelView.isRunning();
	}

	/**
	 * Grows from zero to full size about the centre in 400 ms, passing full size before it
	 * settles.
	 */
	public void playEnterAnimation() {
		ScaleAnimation scale = new ScaleAnimation(0, 1, 0, 1,
				1, 0.5f,
				1, 0.5f);
		scale.setInterpolator(new OvershootInterpolator());
		scale.setDuration(400);
		startAnimation(scale);
	}
	
	public void playDismissAnimation() {
		// The same shrink to zero as playExitAnimation, but over 400 ms with an anticipate
		// pull-back first, and ending through an ExitListener built with this view.
		ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, 1, 0.5f, 1, 0.5f);
		scale.setInterpolator(new AnticipateInterpolator());
		scale.setDuration(400);
		scale.setAnimationListener(new ExitListener(this));
		startAnimation(scale);
	}
}
