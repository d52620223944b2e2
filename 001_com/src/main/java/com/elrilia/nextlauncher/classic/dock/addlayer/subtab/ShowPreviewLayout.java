/*
 * Shows three effect preview items in the dock, lets the user pick one, and keeps the chosen item
 * enlarged. initItems must run before setStyle or any click: it creates the items, tags them with
 * style numbers 3, 1 and 2, and selects style 1. A click that changes the style updates the
 * Preview layer, then shrinks the old selection and enlarges the new one. The busy flag is set
 * when these animations start, and once both end a ShowPreviewAnimationEndTask is posted.
 */
package com.elrilia.nextlauncher.classic.dock.addlayer.subtab;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.LauncherScreen;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.classic.dock.views.DockLinearLayout;
import com.elrilia.nextlauncher.preview.Preview;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.mix.ThemeMixItem;
import com.elrilia.nextlauncher.theme.mix.ThemeMixManager;
import com.elrilia.nextlauncher.theme.resources.EffectPreviewSet;
import com.elrilia.nextlauncher.update.StatsReporter;

public class ShowPreviewLayout extends DockLinearLayout implements Animation.AnimationListener, GLView.OnClickListener {
	/**
	 * The enlarged item, which is one of items once initItems has run.
	 */
	DockEffectModelItem selectedItem;
	private IndexSelectionListener styleListener;
	private final int maxItems = 5;
	/**
	 * Index 0 holds the flat effect (tag 3), index 1 the column effect (tag 1), index 2 the corner
	 * effect (tag 2).
	 */
	DockEffectModelItem[] items;
	/**
	 * Set by animateSelection; while it is true, onClick does not switch the style.
	 */
	boolean busy;
	/**
	 * Counts the selection animations still running; when it reaches zero in onAnimationEnd, the
	 * end task is posted.
	 */
	private int pendingAnimations = 0;
	private Animation enlargeAnimation;
	private Animation shrinkAnimation;
	private int currentStyle;

	public ShowPreviewLayout(Context context) {
		super(context);
		items = new DockEffectModelItem[3];
		busy = false;
		pendingAnimations = 0;
		// Scales to 1.3x around a pivot at half the width and 0.8 of the height; fillAfter keeps
		// the enlarged size after it ends.
		enlargeAnimation = new ScaleAnimation(1.0f, 1.3f, 1.0f, 1.3f, 1, 0.5f, 1, 0.8f);
		enlargeAnimation.setFillAfter(true);
		enlargeAnimation.setDuration(300);
		shrinkAnimation = new ScaleAnimation(1.3f, 1.0f, 1.3f, 1.0f, 1, 0.5f, 1, 0.8f);
		shrinkAnimation.setDuration(300);
		shrinkAnimation.setFillAfter(true);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		if (count == 0) {
			return;
		}
		int width = r - l;
		// On normal screens each child gets a slot of width/count holding a square of width/5
		// centred in it. For example, width 500 with 3 children gives slots of 166, a size of 100
		// and an offset of 33.
		int maxHeight = width / 5;
		int overlap = width / count;
		int offset = (overlap - maxHeight) / 2;
		int maxItemWidth;
		int space;
		if (ScreenUtil.isLargeScreen) {
			maxItemWidth = (int) getResources().getDimension(R.dimen.app_icon_size_pad);
			space = (int) getResources().getDimension(R.dimen.app_icon_icon_pad_pad);
		} else {
			maxItemWidth = (int) getResources().getDimension(R.dimen.app_icon_size);
			space = (int) getResources().getDimension(R.dimen.app_icon_icon_pad);
		}
		// The gap is capped so that an icon plus its gap never exceeds one slot.
		space = Math.min(overlap - maxItemWidth, space);
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			child.clearAnimation();
			// clearAnimation dropped any fill-after scale, so the selection's enlarged state is
			// set again here.
			if ((selectedItem != null) && (selectedItem == child)) {
				selectedItem.setEnlarged(true);
			}
			if (ScreenUtil.isLargeScreen) {
				// Large screens centre the row around width/2. For example, count 3, item 100 and
				// space 20 give lefts at -170, -50 and +70 from the centre, each 120 apart.
				int left = width / 2 - (int) ((count - i * 2) / 2f * maxItemWidth) - (count - 1 - i * 2) / 2 * space;
				child.layout(left, t, left + maxItemWidth, b);
			} else {
				child.layout(overlap * i + offset, t, overlap * i + offset + maxHeight, b);
			}
		}
	}

	public void setStyle(int style, IndexSelectionListener styleListener) {
		int i = 0;
		if (currentStyle != style) {
			selectedItem.setEnlarged(false);
			currentStyle = style;
			// Style 1 maps to items[1], style 2 to items[2], and any other value, such as 3, maps
			// to items[0].
			switch (currentStyle) {
			case 1:
				i = 1;
				break;
			case 2:
				i = 2;
				break;
			default:
				break;
			}
			selectedItem = items[i];
			selectedItem.setEnlarged(true);
		}
		this.styleListener = styleListener;
	}

	@Override
	public void onClick(GLView v) {
		// While a theme mix is attached, a tap only opens the theme mix screen for the dock and no
		// style changes.
		if (!handleThemeMixPending()) {
			int style = (Integer) v.getTag();
			if (currentStyle != style) {
				LauncherScreen theScreen = LauncherApplication.getLauncherScreen();
				if (theScreen != null) {
					Preview preview = (Preview) theScreen.getLayer(3);
					selectedItem.setEnlarged(false);
					// While an earlier selection animation is still running, the style stays as it
					// was.
					if (!busy) {
						StatsReporter.report(this.getApplicationContext(), "scr_075", null);
						preview.setEffectStyle(style);
						currentStyle = style;
						animateSelection(v);
						if (styleListener != null) {
							styleListener.onIndexChanged(style);
						}
					}
				}
			}
		}
	}

	private boolean handleThemeMixPending() {
		boolean intercept = false;
		if (ThemeMixManager.getInstance().isAttached()) {
			ThemeMixManager.getInstance().show(mContext, ThemeMixItem.dock);
			intercept = true;
		}
		return intercept;
	}

	private void animateSelection(GLView v) {
		// Both animations are counted so that onAnimationEnd posts the end task only after the
		// second one finishes.
		pendingAnimations = 0;
		busy = true;
		shrinkAnimation.setAnimationListener(this);
		selectedItem.startAnimation(shrinkAnimation);
		pendingAnimations++;
		enlargeAnimation.setAnimationListener(this);
		v.startAnimation(enlargeAnimation);
		pendingAnimations++;
		// The selection moves to the tapped view at once, before either animation ends.
		selectedItem = (DockEffectModelItem) v;
	}

	public void initItems() {
		int maxWidth;
		EffectPreviewSet effectSet = IconThemeManager.getInstance().sceneController.previewSource.getEffectPreview();
		if (ScreenUtil.isLargeScreen) {
			maxWidth = (int) getResources().getDimension(R.dimen.app_icon_size_pad);
		} else {
			maxWidth = (int) getResources().getDimension(R.dimen.app_icon_size);
		}
		DockEffectModelItem item = new DockEffectModelItem(mContext);
		item.setImageDrawable(effectSet.getFlatEffect().getDrawable());
		// The tag is the style number that onClick passes to Preview.setEffectStyle and that
		// refreshItemIcons uses to pick a drawable.
		item.setTag(3);
		item.setOnClickListener(this);
		item.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, maxWidth));
		addView(item);
		items[0] = item;
		item = new DockEffectModelItem(mContext);
		item.setImageDrawable(effectSet.getColumnEffect().getDrawable());
		item.setTag(1);
		item.setOnClickListener(this);
		item.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, maxWidth));
		addView(item);
		items[1] = item;
		item = new DockEffectModelItem(mContext);
		item.setImageDrawable(effectSet.getCornerEffect().getDrawable());
		item.setTag(2);
		item.setOnClickListener(this);
		item.setLayoutParams(new ViewGroup.LayoutParams(maxWidth, maxWidth));
		addView(item);
		items[2] = item;
		currentStyle = 1;
		selectedItem = items[1];
		selectedItem.setEnlarged(true);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		pendingAnimations--;
		if (pendingAnimations == 0) {
			ShowPreviewAnimationEndTask animationEndTask = new ShowPreviewAnimationEndTask(this);
			post(animationEndTask);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	public void refreshItemIcons() {
		if (items == null || items.length <= 0) {
			return;
		}

		EffectPreviewSet effectSet = IconThemeManager.getInstance().sceneController.previewSource.getEffectPreview();
		Drawable appIcon = null;
		// Each item's drawable is read again from the current theme's effect set, chosen by tag;
		// an item with any other tag keeps its image.
		for(DockEffectModelItem item : items) {
			int tag = (Integer)item.getTag();
			if (tag == 3) {
				appIcon = effectSet.getFlatEffect().getDrawable();
			} else if (tag == 1) {
				appIcon = effectSet.getColumnEffect().getDrawable();
			} else if (tag == 2) {
				appIcon = effectSet.getCornerEffect().getDrawable();
			}
			
			if (appIcon != null) {
				item.setImageDrawable(appIcon);
				appIcon = null;
			}
		}
	}
}
