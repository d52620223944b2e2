/*
 * Hosts the icon editing controls and switches between two groups of them: the angle and size
 * editors for the icon itself, and four editors for its text label (style, colour, size and
 * transparency). A mode switcher at the top reports a tab through onSelected, which cross-slides
 * the two groups and tells the preview view and scene which group is active. onLayout places every
 * child from its margins plus a shared vertical offset that centres the block. Getters read the
 * editors' current values, and onPositionChanged with applyColorToText keeps the text previews in
 * step with the chosen colour and transparency.
 */
package com.elrilia.nextlauncher.iconedit;

import com.elrilia.framework.ModelFlags;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.interpolator.DampingInterpolator;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

/**
 * 
 * <br>
 * 类描述:icon编辑界面的提供者
 */
public class IconEditView extends GLFrameLayout implements PositionListener, SelectionListener {

	private IconSizeEditView sizeEditor = null;
	private IconDegreeEditView degreeEditor = null;
	IconTextModeSwitcher textModeSwitcher = null;
	private TextRotateSelectView textRotateView = null;
	ColorRotateSelectView colorRotateView = null;
	private TitleSizeEditView titleSizeEditor = null;
	private TitleTransparencyEditView titleTransparencyEditor = null;
	private IconPreviewView previewView = null;
	private IconPreviewViewScene previewScene = null;
	/**
	 * Extra downward shift added to every child's top margin except the switcher's; it is
	 * recomputed on each layout.
	 */
	private int topOffset = 0;

	/**
	 * Installed on colorRotateView and textRotateView respectively in initChildren; both listeners
	 * hold a reference back to this view.
	 */
	private TabChangeListener colorListener = new TabChangeRefreshListener(IconEditView.this);
	private TabChangeListener textListener = new TabChangeRemoveListener(IconEditView.this);

	public IconEditView(Context context) {
		super(context);
		initChildren();
	}

	/**
	 * Optional: onSelected skips a preview target that was never set.
	 */
	public void setPreviewScene(IconPreviewViewScene previewScene) {
		this.previewScene = previewScene;
	}

	public void setPreviewView(IconPreviewView previewView) {
		this.previewView = previewView;
	}

	/**
	 * onLayout matches children by identity and does not call super, so an editor added here also
	 * needs its own branch there or it is never positioned.
	 */
	private void initChildren() {
		degreeEditor = new IconDegreeEditView(getContext());
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// For the two icon editors the side margins are offsets from the horizontal centre, not
		// from the edges. onLayout puts degreeEditor 20dp left of centre and sizeEditor 55dp right
		// of it.
		param.topMargin = ScreenUtil.dpToPx(35);
		param.rightMargin = ScreenUtil.dpToPx(20);
		addView(degreeEditor, param);
		degreeEditor.setHasPixelOverlayed(false);

		sizeEditor = new IconSizeEditView(getContext());
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = ScreenUtil.dpToPx(30 + 7);
		param.leftMargin = ScreenUtil.dpToPx(55);
		addView(sizeEditor, param);
		sizeEditor.setHasPixelOverlayed(false);

		textModeSwitcher = new IconTextModeSwitcher(getContext(), this);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = ScreenUtil.dpToPx(9);
		textModeSwitcher.setVisibility(GLView.VISIBLE);
		addView(textModeSwitcher, param);

		// Passed as the divider length to both rotate views.
		float dividerLenght = ScreenUtil.dpToPx(565);
		// screens above 900 px get wider spacing between the rows
		int topbase = 0;
		if (ScreenUtil.screenWidth > 900 || ScreenUtil.screenHeight > 900) {
			topbase = 1;
		}

		// Rows below the switcher start 140dp down, or 170dp with a status bar. For example, on a
		// small screen without one, text styles sit at 140dp, colours at 180dp and both title
		// editors at 265dp.
		int top = ScreenUtil.dpToPx(140);

		if (ScreenUtil.hasStatusBar) {
			top += ScreenUtil.dpToPx(30);
		}

		textRotateView = new TextRotateSelectView(getContext(), dividerLenght, 9);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = top;
		addView(textRotateView, param);
		// Text editors start INVISIBLE rather than GONE, so onLayout still lays them out at their
		// final place, ready to slide in.
		textRotateView.setVisibility(GLView.INVISIBLE);
		textRotateView.setTabChangeListener(textListener);
		textRotateView.setHasPixelOverlayed(false);

		top += ScreenUtil.dpToPx((0 == topbase ? 40 : 50));
		colorRotateView = new ColorRotateSelectView(getContext(), dividerLenght, 3.75f);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = top;
		addView(colorRotateView, param);
		colorRotateView.setVisibility(GLView.INVISIBLE);
		colorRotateView.setTabChangeListener(colorListener);
		colorRotateView.setHasPixelOverlayed(false);

		top += ScreenUtil.dpToPx((0 == topbase) ? 85 : 95);
		// Both title editors share one top; onLayout gives the size editor the left half of the
		// width and the transparency editor the right half.
		titleSizeEditor = new TitleSizeEditView(getContext(), this);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		param.topMargin = top;
		addView(titleSizeEditor, param);
		titleSizeEditor.setVisibility(GLView.INVISIBLE);
		titleSizeEditor.setHasPixelOverlayed(false);

		titleTransparencyEditor = new TitleTransparencyEditView(getContext(), this);
		param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		param.topMargin = top;
		addView(titleTransparencyEditor, param);
		titleTransparencyEditor.setVisibility(GLView.INVISIBLE);
		titleTransparencyEditor.setHasPixelOverlayed(false);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Centres the stack vertically using the lowest row. For example, height 1000, topMargin
		// 400 and measured height 300 leave 300px, so every row moves down 150px. If the rows
		// overflow, there is no shift.
		topOffset = 0;
		if (titleSizeEditor != null) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleSizeEditor.getLayoutParams();
			int offset = getHeight() - (params.topMargin + titleSizeEditor.getMeasuredHeight());
			if (offset > 0) {
				topOffset = offset / 2;
			}
		}

		GLView child;
		FrameLayout.LayoutParams param;
		int childWidth, childHeight;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			child = getChildAt(i);
			if (child.getVisibility() == GLView.GONE) {
				continue;
			}
			param = (FrameLayout.LayoutParams) child.getLayoutParams();
			childWidth = child.getMeasuredWidth();
			childHeight = child.getMeasuredHeight();

			int center = getWidth() / 2;
			int childTop = param.topMargin + topOffset;
			if (child == degreeEditor) {
				child.layout(center - param.rightMargin - childWidth, childTop, center - param.rightMargin, childTop + childHeight);
			}
			else if (child == sizeEditor) {
				child.layout(center + param.leftMargin, childTop, center + param.leftMargin + childWidth, childTop + childHeight);
			}
			else if (child == textModeSwitcher) {
				// The switcher keeps its raw top margin and ignores topOffset, so it stays pinned
				// near the top while the rest is centred.
				int cl = (getWidth() / 2 - childWidth / 2), ct = param.topMargin;
				int cr = getWidth() / 2 + (childWidth / 2);
				child.layout(cl, ct, cr, param.topMargin + childHeight);
			}
			else if (child == textRotateView) {
				int cl = (getWidth() / 2 - childWidth / 2);
				int cr = getWidth() / 2 + (childWidth / 2);
				child.layout(cl, childTop, cr, childTop + childHeight);
			}
			else if (child == colorRotateView) {
				int cl = (getWidth() / 2 - childWidth / 2);
				int cr = getWidth() / 2 + (childWidth / 2);
				child.layout(cl, childTop, cr, childTop + childHeight);
			}
			else if (child == titleSizeEditor) {
				child.layout(0, childTop, getWidth() / 2, childTop + childHeight);
			}
			else if (child == titleTransparencyEditor) {
				child.layout(getWidth() / 2, childTop, getWidth(), childTop + childHeight);
			}
		}
	}

	/**
	 * These two getters fall back to 0 and 1.0 once cleanup has released the editors.
	 */
	public int getDegree() {
		if (degreeEditor == null)
			return 0;
		return degreeEditor.getAngle();
	}

	public float getSizeScale() {
		return (sizeEditor == null ? 1.0f : sizeEditor.getScaleRatio());
	}

	/**
	 * Truncates the editor's float size toward zero.
	 */
	public int getIconSize() {
		return (int) sizeEditor.getCurrentSize();
	}

	public int getSizeMode() {
		return sizeEditor.getDiagonalSize();
	}

	public int getSizeOffset() {
		return sizeEditor.getDefaultIconSize();
	}

	public int getSizeStyle() {
		return sizeEditor.getCurrentMode();
	}

	public GLView getTextRotateSelected() {
		return textRotateView == null ? null : textRotateView.updateAnimation();
	}

	public int getTitleSize() {
		return titleSizeEditor.getSize();
	}

	/**
	 * Expects the selected text item to be an IconTextLabel; its title is the style tag, and
	 * applyColorToText treats the title "theme" specially.
	 */
	public String getTextStyleTag() {
		IconTextLabel label = (IconTextLabel) textRotateView.getSelectedItem();
		return label.title;
	}

	/**
	 * Transparency is a percentage turned into an alpha byte placed over the selected colour's
	 * RGB. For example, 50 gives 127 (127.5 truncated), so pure red 0xFFFF0000 becomes 0x7FFF0000.
	 * Returns -1 once the editors are released.
	 */
	public int getTitleColor() {
		int color = -1;
		if (colorRotateView != null && titleTransparencyEditor != null) {
			int alpha = (int) (titleTransparencyEditor.getAlphaValue() / 100f * 255f);
			color = (alpha << 24 | (colorRotateView.getSelectedColor() & 0x00ffffff));
		}
		return color;
	}

	@Override
	public void onSelected(int position) {
		if (previewView != null) {
			previewView.animateContent(position == 0);
		}
		if (previewScene != null) {
			previewScene.animateContent(position == 0);
		}

		textModeSwitcher.setSwitchEnabled(false);
		clearAnimations();
		if (position == 0) {
			playHideAnimation();
		} else {
			playShowAnimation();
		}
	}

	/**
	 * Slides the icon editors out to the left while fading them over 300ms. They are set INVISIBLE
	 * first and fillAfter holds them off-screen, so they stay hidden afterwards. The text editors
	 * fade in and slide from the right with a damped 500ms motion, all sharing one AnimationSet
	 * whose listener is an IconViewResetListener.
	 */
	private void playShowAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(300);

		TranslateAnimation translateOut = new TranslateAnimation(0, -getWidth(), 0, 0);
		translateOut.setDuration(300);
		translateOut.setFillAfter(true);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateOut);
		animationSet.addAnimation(alpha);

		degreeEditor.setVisibility(GLView.INVISIBLE);
		sizeEditor.setVisibility(GLView.INVISIBLE);
		degreeEditor.startAnimation(animationSet);
		sizeEditor.startAnimation(animationSet);

		alpha = new AlphaAnimation(0f, 1.0f);
		alpha.setDuration(300);
		TranslateAnimation translateIn = new TranslateAnimation(getWidth(), 0, 0, 0);
		translateIn.setDuration(500);
		translateIn.setInterpolator(new DampingInterpolator(2, 0.15f));
		animationSet = new AnimationSet(false);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translateIn);
		animationSet.setAnimationListener(new IconViewResetListener(IconEditView.this));

		textRotateView.startAnimation(animationSet);
		colorRotateView.startAnimation(animationSet);

		titleTransparencyEditor.startAnimation(animationSet);

		// The title size editor takes part only when ModelFlags.getModel() is false; otherwise it
		// keeps its current visibility.
		if (!ModelFlags.getModel()) {
			titleSizeEditor.startAnimation(animationSet);
			titleSizeEditor.setVisibility(GLView.VISIBLE);
		}

		titleTransparencyEditor.setVisibility(GLView.VISIBLE);

		textRotateView.setVisibility(GLView.VISIBLE);
		colorRotateView.setVisibility(GLView.VISIBLE);
	}

	/**
	 * Mirror of playShowAnimation: the text editors leave to the right and the icon editors return
	 * from the left, with an IconViewResetEndListener on the incoming set.
	 */
	private void playHideAnimation() {
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0f);
		alpha.setDuration(300);
		TranslateAnimation translateOut = new TranslateAnimation(0, getWidth(), 0, 0);
		translateOut.setDuration(300);
		translateOut.setFillAfter(true);
		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(translateOut);
		animationSet.addAnimation(alpha);

		textRotateView.setVisibility(GLView.INVISIBLE);
		colorRotateView.setVisibility(GLView.INVISIBLE);
		titleTransparencyEditor.setVisibility(GLView.INVISIBLE);

		textRotateView.startAnimation(animationSet);
		colorRotateView.startAnimation(animationSet);
		if (!ModelFlags.getModel()) {
			titleSizeEditor.setVisibility(GLView.INVISIBLE);
			titleSizeEditor.startAnimation(animationSet);
		}

		titleTransparencyEditor.startAnimation(animationSet);

		alpha = new AlphaAnimation(0f, 1.0f);
		alpha.setDuration(300);
		TranslateAnimation translateIn = new TranslateAnimation(-getWidth(), 0, 0, 0);
		translateIn.setDuration(500);
		translateIn.setInterpolator(new DampingInterpolator(2, 0.15f));
		animationSet = new AnimationSet(false);
		animationSet.addAnimation(alpha);
		animationSet.addAnimation(translateIn);
		animationSet.setAnimationListener(new IconViewResetEndListener(IconEditView.this));

		degreeEditor.setVisibility(GLView.VISIBLE);
		sizeEditor.setVisibility(GLView.VISIBLE);
		degreeEditor.startAnimation(animationSet);
		sizeEditor.startAnimation(animationSet);
	}

	/**
	 * Cancels any running animation on the six editors; the switcher is not included.
	 */
	final void clearAnimations() {
		degreeEditor.clearAnimation();
		sizeEditor.clearAnimation();
		textRotateView.clearAnimation();
		colorRotateView.clearAnimation();
		titleSizeEditor.clearAnimation();
		titleTransparencyEditor.clearAnimation();
	}

	public void resetEditors() {
		degreeEditor.animateShow();
		sizeEditor.playShowAnimation();
		textModeSwitcher.playShowAnimation();
	}

	/**
	 * Plays the hide animation of the active group (mode 0 means the icon editors), then hides the
	 * switcher. resetEditors plays the matching show animations for the icon editors and the
	 * switcher.
	 */
	public void applyMode() {
		int currentMode = textModeSwitcher.getMode();
		if (currentMode == 0) {
			degreeEditor.animateHide();
			sizeEditor.playHideAnimation();
		} else {
			colorRotateView.animateHide();
			textRotateView.animateHide();
			if (!ModelFlags.getModel()) {
				titleSizeEditor.animateHide();
			}
			titleTransparencyEditor.animateHide();
		}
		textModeSwitcher.playHideAnimation();
	}

	/**
	 * Scales the whole view down to nothing in 200ms around the pivot given by x and y, with an
	 * IconViewHideListener attached.
	 */
	public void playShrinkAnimation(float x, float y) {
		ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0, 2, x, 2, y);
		animation.setDuration(200);
		animation.setAnimationListener(new IconViewHideListener(this));
		startAnimation(animation);
	}

	/**
	 * Reverse of the shrink: a 400ms damped growth that begins after offset milliseconds, with an
	 * IconViewShowListener attached.
	 */
	public void playGrowAnimation(float x, float y, int offset) {
		ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, 2, x, 2, y);
		animation.setDuration(400);
		animation.setAnimationListener(new IconViewShowListener(this));
		animation.setStartOffset(offset);
		animation.setInterpolator(new DampingInterpolator(2, 0.2f));
		startAnimation(animation);
	}

	public void refreshEditors() {
		// isVisible() is passed as each editor's animate flag, so values change with animation
		// only while this view is shown.
		final boolean animation = isVisible();
		degreeEditor.resetAngle(animation);
		sizeEditor.restoreSize(animation);
		colorRotateView.updateSelection(animation);
		textRotateView.updateSelection(animation);
		titleSizeEditor.syncWithSettings(animation);
		titleTransparencyEditor.syncWithSettings(animation);
	}

	@Override
	public void onPositionChanged(int translation, int friction) {
		// -1 in either argument means that part did not change. A given translation is applied as
		// the text items' size, and any friction other than -1 reapplies the colour.
		if (translation != -1) {
			if (textRotateView != null) {
				textRotateView.setItemTextSize(translation);
			}
		}
		if (friction != -1) {
			applyColorToText();
		}
	}

	/**
	 * Builds the same ARGB value as getTitleColor and paints the text style items with it. While
	 * the selected style is "theme", picking any colour except the last in the list moves the text
	 * selection to item 2.
	 */
	final void applyColorToText() {
		if (textRotateView != null && colorRotateView != null && titleTransparencyEditor != null) {
			int alpha = (int) (titleTransparencyEditor.getAlphaValue() / 100f * 255f);
			int color = (alpha << 24 | (colorRotateView.getSelectedColor() & 0x00ffffff));
			textRotateView.setItemColor(color);
			IconTextLabel label = (IconTextLabel) textRotateView.getSelectedItem();
			if ("theme".equals(label.title)) {
				int selection = colorRotateView.getSelectedIndex();
				int clearColorIndex = colorRotateView.getItems().size() - 1;
				if (clearColorIndex != selection) {
					textRotateView.selectItem(2);
				}
			}
		}
	}

	public int getCenterY() {
		// Vertical middle of the first text style item. For example, top 300 and item height 80
		// give 340; it returns 0 once the view is released.
		float y = textRotateView == null ? 0 : textRotateView.getTop() + textRotateView.getItemHeight() / 2f;
		return (int) y;
	}

	@Override
	public void cleanup() {
		// Drops the references to the previews and editors; after this, the getters without null
		// checks and the animation methods must not be called.
		super.cleanup();
		previewView = null;
		previewScene = null;
		sizeEditor = null;
		degreeEditor = null;
		textModeSwitcher = null;
		textRotateView = null;
		colorRotateView = null;
		titleSizeEditor = null;
	}

}
