/*
 * Draws one dock icon on a GL canvas, built either from four child image parts or from a
 * substituted bitmap. The dock item's type picks which theme drawables fill the parts, the pulsing
 * overlay partDrawable and the fallback iconDrawable, and onSizeChanged then sizes them and places
 * the overlay. Each frame, dispatchDraw applies the shared rotation and scale and the layout
 * alpha, advances a crossfade between the old and new bitmaps, and draws the icon and any click
 * effect through drawContent. While animating it then adds the pulse overlay. playBounce chains
 * translate animations over the parts through onAnimationEnd, and startEffect runs a timed click
 * effect that reports to a FolderGatherCallback when done. onFinishInflate must run before the
 * other calls, since it finds the part views and builds the interpolators.
 */
package com.elrilia.nextlauncher.classic.dock.views;

import com.elrilia.util.AppUtils;

import com.elrilia.util.ScreenUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.widget.GLImageView;
import com.elrilia.data.DockItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ThemeManager;
import com.elrilia.gl.widget.ext.FolderGatherCallback;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.theme.BaseThemeManager;
import com.elrilia.nextlauncher.theme.IconThemeManager;
import com.elrilia.nextlauncher.theme.skin.DockTheme;
import com.elrilia.nextlauncher.workspace.FloatAnimator;

import java.util.Random;

/**
 * Listens to its own bounce animations: each outgoing step registers this as listener, so
 * onAnimationEnd can start the next step.
 */
public class DockIconLayout extends GLFrameLayout implements Animation.AnimationListener {
	private final static int iconPadding = ScreenUtil.dpToPx(4.0F);
	private GLDrawable partDrawable;
	private GLImageView dockPart1View;
	private GLImageView dockPart2View;
	private GLImageView dockPart3View;
	private GLImageView dockPart4View;

	/**
	 * Layout-wide alpha from setAlpha, multiplied into the canvas only in dispatchDraw; at 255 the
	 * multiply is skipped.
	 */
	private int alpha = 255;
	private int partX;
	private int partY;
	private int baseY;
	/**
	 * Start of the current one-second pulse cycle; dispatchDraw resets it each time a cycle ends.
	 */
	private long startTime;
	private int iconSize;
	private Interpolator accelerateInterpolator;
	private Interpolator decelerateInterpolator;
	/**
	 * Bounce step: 1 to 4 while the chain runs and 0 once it has ended.
	 */
	private int animationStep;
	private Interpolator popInterpolator;
	/**
	 * While true the pulse overlay is not drawn; onAnimationEnd clears it at the end of the
	 * bounce.
	 */
	private boolean finishing = false;
	private boolean animating = false;
	// 魔法动画添加变量
	private GLDrawable roundDrawable = null;
	private GLDrawable spotDrawable = null;
	private boolean effectPlaying = false;
	/**
	 * -1 means the effect has not drawn its first frame yet; drawContent sets it to the drawing
	 * time then and resets it to -1 on finish.
	 */
	private long effectStartTime = -1;
	/**
	 * Start of the second ring in effect type 0, set 150 ms after the first; -1 until then.
	 */
	private long fadeStartTime = -1;
	private FolderGatherCallback finishListener;
	private int animationType;
	private GLDrawable iconDrawable;
	private GLDrawable previousIconDrawable;
	/**
	 * When true, the bitmap iconDrawable and the fading previousIconDrawable are drawn instead of
	 * the child parts, and the pulse and bounce are skipped.
	 */
	private boolean showingBitmap = false;
	/**
	 * Asks dispatchDraw to leave bitmap mode when the crossfade ends, unless a mix icon is in use.
	 */
	private boolean restoreAfterFade = false;
	private FloatAnimator alphaAnimator = null;
	private boolean useMixIcon = false;
	/**
	 * Stays true after an effect finishes until the next startEffect, so drawContent keeps drawing
	 * the icon in its last block.
	 */
	private boolean effectDone = false;
	private DockItemInfo itemInfo;

	public DockIconLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		alphaAnimator = new FloatAnimator(0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// iconSize must be known before updateLayout, which derives every offset from it.
		if (ScreenUtil.isLargeScreen) {
			this.iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size_pad);
		} else {
			this.iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		}
		// updateLayout reads partDrawable, so it must already be set by setIconByType or
		// setIconBitmap before a size change reaches this point.
		updateLayout();
		// iconDrawable is set either by setIconByType's default branch or by setIconBitmap. Types
		// 0 and 3 may leave it unset.
		if (iconDrawable != null) {
			iconDrawable.setBounds(0, 0, iconSize, iconSize);
		}
	}

	private void updateLayout() {
		int w = getWidth();
		int h = getHeight();
		// Scales the overlay by its height relative to part 1's image; for example, iconSize 96
		// with a 40 px part and an 80 px part 1 gives 48.
		int partIconSize = (int) (this.iconSize
				* ((float) partDrawable.getIntrinsicHeight() / (float) this.dockPart1View
						.getDrawable().getIntrinsicHeight()));
		partDrawable.setBounds(0, 0, partIconSize, partIconSize);
		// partX is the left edge of the centered icon square, and partY puts the overlay's bottom
		// on the square's bottom, so the overlay sits in its lower-left corner.
		this.partX = (w - this.iconSize) / 2;
		this.baseY = (h - this.iconSize) / 2;
		// For example, h = 120, iconSize 96 and partIconSize 48 give baseY = 12 and partY = 60.
		this.partY = this.baseY + this.iconSize - partIconSize;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Part views come from the inflated layout, and every other method expects them to be
		// non-null.
		this.dockPart1View = ((GLImageView) findViewById(R.id.dock_icon_part1));
		this.dockPart2View = ((GLImageView) findViewById(R.id.dock_icon_part2));
		this.dockPart3View = ((GLImageView) findViewById(R.id.dock_icon_part3));
		this.dockPart4View = ((GLImageView) findViewById(R.id.dock_icon_part4));
		if (ScreenUtil.isLargeScreen) {
			// One LayoutParams object is shared by all four parts, so they all get the pad icon
			// size and a later change to it reaches all of them.
			ViewGroup.LayoutParams params = this.dockPart1View.getLayoutParams();
			params.width = params.height = getResources().getDimensionPixelSize(R.dimen.app_icon_size_pad);
			this.dockPart1View.setLayoutParams(params);
			this.dockPart2View.setLayoutParams(params);
			this.dockPart3View.setLayoutParams(params);
			this.dockPart4View.setLayoutParams(params);
		}
		// Interpolators are built here, so playBounce and the pulse both need inflation to have
		// finished.
		initInterpolator();
	}

	private void initInterpolator() {
		this.accelerateInterpolator = new AccelerateInterpolator();
		this.decelerateInterpolator = new DecelerateInterpolator();
		// Maps each second of the pulse to an opacity factor for the overlay.
		this.popInterpolator = new DockPulseInterpolator(this);
	}

	public void setDockItemInfo(DockItemInfo info) {
		itemInfo = info;
		// Mix-icon state is recomputed on every call, including from refresh, so a theme change is
		// picked up.
		useMixIcon = shouldUseMixIcon();
		// A non-custom item keeps its own type only under a mix icon; otherwise type 2 falls to
		// the default branch and shows the app drawer parts.
		if (info.iconTypeCustom == 0) {
			if (useMixIcon) {
				setIconByType(info.iconType);
			} else {
				setIconByType(2);
			}
		} else {
			setIconByType(info.iconType);
		}
	}

	private boolean shouldUseMixIcon() {
		// The mix setting's package wins, and the current theme package is used only when it is
		// null. The icon counts as mixed only if that package is installed, is a theme app and is
		// not a NextLauncher theme.
		String packageName = IconThemeManager.getInstance().sceneController.getMix("mix_icon");
		if (packageName == null) {
			packageName = ThemeManager.getInstance().getCurrentThemePackage();
		}

		return AppUtils.isPackageInstalled(mContext, packageName) && !IconThemeManager.isNextLauncherTheme(packageName)
				&& BaseThemeManager.isThemeApp(packageName);
	}

	public void setIconByType(int type) {
		// Any type change leaves bitmap mode, so the child parts are drawn again.
		showingBitmap = false;
		DockTheme config = IconThemeManager.getInstance().sceneController.shareSource.dock;
		switch (type) {
		// Types 0 and 3 show a single theme image in part 1, hide the other parts and take a
		// matching overlay.
		case 0: {
			Drawable drawable = config.getDrawable("dock_1_phone").getDrawable();
			this.dockPart1View.setImageDrawable(drawable);
			this.dockPart2View.setVisibility(View.GONE);
			this.dockPart3View.setVisibility(View.GONE);
			this.dockPart4View.setVisibility(View.GONE);
			partDrawable = GLDrawable.getDrawable(config.getDrawable("dock_phone_part").getDrawable());
			break;
		}
		case 3: {
			Drawable drawable = config.getDrawable("dock_4_sms").getDrawable();
			this.dockPart1View.setImageDrawable(drawable);
			this.dockPart2View.setVisibility(View.GONE);
			this.dockPart3View.setVisibility(View.GONE);
			this.dockPart4View.setVisibility(View.GONE);
			partDrawable = GLDrawable.getDrawable(config.getDrawable("dock_sms_part").getDrawable());
			break;
		}
		default: {
			// Parts are replaced before updateLayout, so the overlay size is computed from the new
			// part 1 image and part 5 overlay.
			this.applyAppDrawParts();
			updateLayout();
			// get drawable
			Drawable drawable = config.getDrawable("dock_3_menu").getDrawable();
			// The old icon's GL resources are released before a new drawable replaces it.
			if (null != iconDrawable) {
				iconDrawable.clear();
				iconDrawable = null;
			}
			iconDrawable = GLDrawable.getDrawable(drawable);
			// iconSize may still be 0 before the first layout; onSizeChanged applies the bounds
			// again.
			iconDrawable.setBounds(0, 0, iconSize, iconSize);
			break;
		}
		}
	}

	/**
	 * Fills all four parts and the overlay from the app drawer theme entries; used by the default
	 * type and by bitmap mode, so the parts are ready when bitmap mode ends.
	 */
	private void applyAppDrawParts() {
		DockTheme config = IconThemeManager.getInstance().sceneController.shareSource.dock;
		Drawable dockPart1Drawable = config.getDrawable("dock_appdraw_part_1").getDrawable();
		dockPart1View.setImageDrawable(GLDrawable.getDrawable(dockPart1Drawable));
		Drawable dockPart2Drawable = config.getDrawable("dock_appdraw_part_2").getDrawable();
		dockPart2View.setImageDrawable(GLDrawable.getDrawable(dockPart2Drawable));
		Drawable dockPart3Drawable = config.getDrawable("dock_appdraw_part_3").getDrawable();
		dockPart3View.setImageDrawable(GLDrawable.getDrawable(dockPart3Drawable));
		Drawable dockPart4Drawable = config.getDrawable("dock_appdraw_part_4").getDrawable();
		dockPart4View.setImageDrawable(GLDrawable.getDrawable(dockPart4Drawable));
		Drawable dockAppDrawPartDrawable = config.getDrawable("dock_appdraw_part_5").getDrawable();
		// Releases the previous overlay before replacing it.
		if (null != partDrawable) {
			partDrawable.clear();
			partDrawable = null;
		}
		partDrawable = GLDrawable.getDrawable(dockAppDrawPartDrawable);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		// Rotation and scale come from static GLModel3DView values, so every instance is turned
		// and scaled alike around its own center.
		if (GLModel3DView.rotation != 0) {
			canvas.rotate(GLModel3DView.rotation, centerX, centerY);
		}
		if (GLModel3DView.scaledSize > 0 && GLModel3DView.scaledSize != iconSize) {
			// Brings the icon to the shared size; for example, scaledSize 72 with iconSize 96
			// gives 0.75.
			float scale = (float) GLModel3DView.scaledSize * 1.0f / iconSize;
			canvas.scale(scale, scale, centerX, centerY);
		}
		// 绘制icon
		int alphaCache = canvas.getAlpha();
		// The canvas alpha saved just above is put back at the end of the frame, and only when it
		// was changed here.
		if (this.alpha != 255) {
			canvas.multiplyAlpha(alpha);
		}
		// 是否渐入
		if (alphaAnimator.update()) {
			// During the crossfade the old drawable gets the animator value and the new one the
			// rest, so the two always add up to 255; for example, 200 leaves the new icon at 55.
			int toAlpha = (int) alphaAnimator.getValue();
			if (previousIconDrawable != null) {
				previousIconDrawable.setAlpha(toAlpha);
			}
			if (iconDrawable != null) {
				iconDrawable.setAlpha(255 - toAlpha);
			}
			// Keeps redrawing while the animator is still running.
			invalidate();
		} else {
			// 移除上一次的drawable
			if (previousIconDrawable != null) {
				// Once the fade has stopped, the old bitmap's GL drawable is freed.
				previousIconDrawable.clear();
				previousIconDrawable = null;
			}

			if (restoreAfterFade) {
				if (!useMixIcon) {
					showingBitmap = false;
				}
				restoreAfterFade = false;
			}
		}
		// 绘制GLcontent
		drawContent(canvas);
		// 绘制Animation
		if (this.animating && !finishing && !showingBitmap) {
			// The overlay is drawn at the icon's lower-left corner with an opacity that follows
			// popInterpolator over a one-second cycle.
			canvas.translate(partX, partY);
			int save = canvas.save();
			long passed = AnimationUtils.currentAnimationTimeMillis()
					- this.startTime;
			// Elapsed time is capped at 1000 ms and the cycle restarts, so time stays within 0 to
			// 1; for example, 250 ms gives 0.25.
			if (passed >= 1000f) {
				passed = 1000;
				this.startTime = AnimationUtils.currentAnimationTimeMillis();
			}
			float time = (float) passed / 1000f;
			canvas.multiplyAlpha((int) (255 * popInterpolator.getInterpolation(time)));
			canvas.drawDrawable(partDrawable);
			// Restoring first and then translating back returns the canvas to its state before the
			// overlay.
			canvas.restoreToCount(save);
			canvas.translate(-partX, -partY);
			// Requests another frame, so the pulse keeps running until stopAnimating.
			this.invalidate();
		}

		if (this.alpha != 255) {
			// Undoes the multiplyAlpha from the start of the frame.
			canvas.setAlpha(alphaCache);
		}
	}

	public void setIconBitmap(Bitmap bitmap) {
		// Switches to bitmap mode; the parts are still refreshed from the app drawer theme for
		// when this mode ends.
		showingBitmap = true;
		this.applyAppDrawParts();
		if (null != iconDrawable) {
			iconDrawable.clear();
		}
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		// Wraps the bitmap in a GL drawable sized to the icon square; drawContent draws it
		// translated onto the centered square.
		iconDrawable = new BitmapGLDrawable(drawable);
		iconDrawable.setBounds(0, 0, iconSize, iconSize);
		this.invalidate();
	}

	public void startBitmapTransition(Bitmap bitmap, boolean restoreAfterFade, long reduceDuration) {
		// Enters bitmap mode and starts an alpha run on alphaAnimator over reduceDuration ms,
		// which dispatchDraw turns into a crossfade between the old and new bitmaps.
		this.showingBitmap = true;
		this.restoreAfterFade = restoreAfterFade;
		alphaAnimator.setTarget(255);
		alphaAnimator.animateTo(255, 0, reduceDuration);
		// The old bitmap is captured into previousIconDrawable before iconDrawable is cleared, so
		// both can be drawn during the fade; nothing is kept when the current icon has no bitmap.
		if (null != this.iconDrawable
				&& this.iconDrawable.getBitmap() != null) {
			Bitmap oldBitmap = this.iconDrawable.getBitmap();
			BitmapDrawable oldBitmapDrawable = new BitmapDrawable(oldBitmap);
			this.previousIconDrawable = new BitmapGLDrawable(oldBitmapDrawable);
			this.previousIconDrawable.setBounds(0, 0, iconSize, iconSize);
		}
		// The new bitmap is loaded as a shared texture into the existing drawable; with no current
		// iconDrawable, the new bitmap is not shown.
		if (this.iconDrawable != null) {
			iconDrawable.clear();
			BitmapTexture texture = BitmapTexture.createSharedTexture(bitmap);
			iconDrawable.setTexture(texture);
			iconDrawable.register();
			iconDrawable.setBounds(0, 0, iconSize, iconSize);
			invalidate();
		}
	}

	@Override
	public void cleanup() {
		// Frees each GL drawable and nulls its field; the round and spot drawables are rebuilt
		// lazily in drawContent if an effect runs again.
		super.cleanup();
		if (this.partDrawable != null) {
			this.partDrawable.clear();
			this.partDrawable = null;
		}
		if (this.roundDrawable != null) {
			this.roundDrawable.clear();
			this.roundDrawable = null;
		}
		if (this.spotDrawable != null) {
			this.spotDrawable.clear();
			this.spotDrawable = null;
		}
		if (this.iconDrawable != null) {
			this.iconDrawable.clear();
			this.iconDrawable = null;
		}
		if (previousIconDrawable != null) {
			this.previousIconDrawable.clear();
			this.previousIconDrawable = null;
		}
	}

	public void startAnimating() {
		// Always restarts the pulse cycle, unlike startAnimatingIfStopped, which keeps the phase
		// of a pulse that is already running.
		this.startTime = AnimationUtils.currentAnimationTimeMillis();
		this.animating = true;
		this.invalidate();
	}

	public void startAnimatingIfStopped() {
		if (!this.animating) {
			this.startTime = AnimationUtils.currentAnimationTimeMillis();
			this.animating = true;
			this.invalidate();
		}
	}

	/**
	 * A selectable dock shows its dynamic icons pulsing; otherwise they stand still.
	 */
	public void activate() {
		startAnimatingIfStopped();
	}

	public void deactivate() {
		// Stopping only clears the flag, and dispatchDraw drops the overlay on the next frame.
		stopAnimating();
	}

	/**
	 * Takes the icon again from the item, so a changed theme or mix icon shows.
	 */
	public void refresh() {
		if (itemInfo != null) {
			setDockItemInfo(itemInfo);
		}
		invalidate();
	}

	public void stopAnimating() {
		// Invalidates only when the state actually changes.
		if (this.animating) {
			this.animating = false;
			this.invalidate();
		}
	}

	public void playBounce() {
		// The bounce moves only the part views, so it is skipped in bitmap mode.
		if (!showingBitmap) {
			// Step 1 moves part 4 by 10 px right and down in 140 ms; each later step is started
			// from onAnimationEnd.
			Animation part4Out = new TranslateAnimation(0.0F, 10.0F,
					0.0F, 10.0F);
			part4Out.setAnimationListener(this);
			part4Out.setDuration(140L);
			part4Out.setInterpolator(this.accelerateInterpolator);
			// The step is set before starting, so the listener sees step 1 when part 4 finishes.
			this.animationStep = 1;
			this.dockPart4View.startAnimation(part4Out);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the outgoing animations carry this listener, so each step advances once. Part 4
		// returns while part 3 goes out, part 3 returns while part 1 goes out, then part 1 returns
		// while part 2 goes out for 280 ms. The whole chain takes 140 × 3 + 280 = 700 ms.
		switch (this.animationStep) {
		case 1:
			Animation part4Back = new TranslateAnimation(10.0F, 0.0F,
					10.0F, 0.0F);
			part4Back.setDuration(140L);
			part4Back.setInterpolator(this.decelerateInterpolator);
			Animation part3Out = new TranslateAnimation(0.0F, -10.0F,
					0.0F, 10.0F);
			part3Out.setAnimationListener(this);
			part3Out.setInterpolator(this.accelerateInterpolator);
			part3Out.setDuration(140L);
			this.dockPart4View.startAnimation(part4Back);
			// The step is updated before part3Out starts, so its end is read as step 2.
			this.animationStep = 2;
			this.dockPart3View.startAnimation(part3Out);
			break;
		case 2:
			Animation part3Back = new TranslateAnimation(-10.0F, 0.0F,
					10.0F, 0.0F);
			part3Back.setDuration(140L);
			part3Back.setInterpolator(this.decelerateInterpolator);
			Animation part1Out = new TranslateAnimation(0.0F, -10.0F,
					0.0F, -10.0F);
			part1Out.setAnimationListener(this);
			part1Out.setInterpolator(this.accelerateInterpolator);
			part1Out.setDuration(140L);
			this.dockPart3View.startAnimation(part3Back);
			this.animationStep = 3;
			this.dockPart1View.startAnimation(part1Out);
			break;
		case 3:
			Animation part1Back = new TranslateAnimation(-10.0F, 0.0F,
					-10.0F, 0.0F);
			part1Back.setDuration(140L);
			part1Back.setInterpolator(this.decelerateInterpolator);
			Animation part2Out = new TranslateAnimation(0.0F, 10.0F, 0.0F, -10.0F);
			part2Out.setAnimationListener(this);
			// The last move uses DockBounceInterpolator over twice the time of the others.
			part2Out.setInterpolator(new DockBounceInterpolator(this));
			part2Out.setDuration(280L);
			this.dockPart1View.startAnimation(part1Back);
			this.animationStep = 4;
			this.dockPart2View.startAnimation(part2Out);
			break;
		case 4:
			// Step 4 closes the chain: the step is reset and the pulse is allowed again.
			this.animationStep = 0;
			this.finishing = false;
			break;
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void setColorFilter(int color, PorterDuff.Mode mode) {
		// Every child is cast to GLImageView, so a child of any other type would throw a
		// ClassCastException. The filter reaches only the children's drawables, not iconDrawable
		// or the overlay.
		GLImageView view = null;
		Drawable drawable = null;
		for (int i = 0; i < this.getChildCount(); ++i) {
			view = (GLImageView) this.getChildAt(i);
			drawable = view.getDrawable();
			if (drawable != null) {
				drawable.setColorFilter(color, mode);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// The value is only stored; it takes effect when dispatchDraw next runs, which this method
		// does not request.
		this.alpha = alpha;
	}

	// 魔法动画开始
	public void startEffect(FolderGatherCallback l) {
		// The effect type is chosen anew on every start.
		this.initAnimationType();
		this.effectPlaying = true;
		this.finishListener = l;
		// effectDone is reset, so drawContent hides the icon again during a type 3 effect.
		this.effectDone = false;
		// Triggers the first frame, which records effectStartTime.
		this.invalidate();
	}

	public void setClickAnimationCallback(FolderGatherCallback l) {
		// Sets only the listener; no effect starts.
		this.finishListener = l;
	}

	private void initAnimationType() {
		this.animationType = LauncherApplication.getSettingsManager().getIconEffectType();
		// -1 means a random pick among 0 to 3, each equally likely.
		if (this.animationType == -1) {
			int[] datas = new int[] { 0, 1, 2, 3 };
			int[] arr = new int[datas.length];
			for (int i = 0; i < arr.length; i++) {
				arr[i] = datas[i];
			}
			Random r = new Random();
			int shellAnimatorNo = arr[r.nextInt(arr.length)];
			this.animationType = shellAnimatorNo;
		}
	}

	/**
	 * Draws the icon and any running click effect, and the effect type decides whether the icon
	 * goes under or over the effect.
	 */
	private void drawContent(GLCanvas canvas) {
		// Types other than 0, 2 and 3 draw the icon first, under the effect. Since animationType
		// starts at 0, the icon is drawn in the last block until an effect picks another type.
		if (animationType != 3 && animationType != 0 && animationType != 2) {
			// 魔法动0画涉及到alpha透明度变化不需要绘制中间绘制内容
			if (!showingBitmap) {
				// Child parts are drawn normally here, while in bitmap mode the new and old
				// bitmaps are drawn on the centered icon square instead.
				super.dispatchDraw(canvas);
			} else {
				int x = (getWidth() - iconSize) / 2;
				int y = (getHeight() - iconSize) / 2;
				canvas.translate(x, y);
				if (this.iconDrawable != null) {
					this.iconDrawable.draw(canvas);
				}
				if (this.previousIconDrawable != null) {
					this.previousIconDrawable.draw(canvas);
				}
				canvas.translate(-x, -y);
			}
		}

		if (this.effectPlaying) {
			// Effect time uses the drawing time, and the first frame after startEffect marks the
			// start.
			long curTime = getDrawingTime();
			int alpha = canvas.getAlpha();
			float finishProgress = 0f;
			canvas.setAlpha(alpha);
			if (this.effectStartTime == -1) {
				this.effectStartTime = curTime;
			}
			// Each branch yields a progress from 0 to 1; type -2, and types 4 and above, finish on
			// the first frame.
			switch (animationType) {
			case -2: //无动画效果
				finishProgress = 1f;
				break;
			case 0:
				// The ring drawable is loaded once and reused until cleanup.
				if (roundDrawable == null) {
					Drawable drawable = getResources()
							.getDrawable(R.drawable.round);
					if (drawable != null) {
						roundDrawable = GLDrawable.getDrawable(drawable);
						roundDrawable.setBounds(0, 0, iconSize, iconSize);
					}
				}
				if (roundDrawable != null) {
					// The first ring runs from the effect start; once 150 ms have passed, a second
					// ring starts, and its progress ends the effect after about 450 ms in all.
					drawExpandingRound(canvas, curTime - effectStartTime);
					// a second ring follows 150 ms after the first
					if (curTime >= effectStartTime + 150) {
						if (this.fadeStartTime == -1) {
							this.fadeStartTime = curTime;
						}
						finishProgress = drawExpandingRound(canvas, curTime
								- fadeStartTime);
					}
				}
				break;
			case 1: // 放大效果
				finishProgress = drawScaleUpIcon(canvas, curTime
						- effectStartTime);
				break;
			case 2:
				if (spotDrawable == null) {
					Drawable drawable = getResources()
							.getDrawable(R.drawable.spot);
					if (drawable != null) {
						spotDrawable = GLDrawable.getDrawable(drawable);
						spotDrawable.setBounds(0, 0, iconSize, iconSize);
					}
				}
				if (spotDrawable != null) {
					finishProgress = drawSpotEffect(canvas, curTime
							- effectStartTime);
				}
				break;
			case 3:
				finishProgress = drawBounceIcon(canvas, curTime
						- effectStartTime);
				break;
			case 4:
				finishProgress = 1f;
				break;
			case 5:
				finishProgress = 1f;
				break;
			case 6:
				finishProgress = 1f;
				break;
			default:
				finishProgress = 1f;
				break;
			}
			// Progress is clamped with Math.min, so it reaches exactly 1f at the end.
			if (finishProgress == 1f) {
				this.effectPlaying = false;
				this.effectDone = true;
				this.effectStartTime = -1;
				this.fadeStartTime = -1;
				if (this.finishListener != null) {
					// The listener is called after the state is reset, so it may start another
					// effect at once.
					this.finishListener.onEffectFinished();
				}
			}
			canvas.setAlpha(alpha);
			// Keeps frames coming while the effect runs, including one more after the finishing
			// frame.
			invalidate();
		}
		// 绘制icon
		if (animationType == 0 || animationType == 2 || effectDone) {
			// Types 0 and 2 draw the icon over the ring or spot here, and any type draws it here
			// once effectDone is set.
			if (!showingBitmap) {
				super.dispatchDraw(canvas);
			} else {
				int x = (getWidth() - iconSize) / 2;
				int y = (getHeight() - iconSize) / 2;
				canvas.translate(x, y);
				if (this.iconDrawable != null) {
					this.iconDrawable.draw(canvas);
				}
				if (this.previousIconDrawable != null) {
					this.previousIconDrawable.draw(canvas);
				}
				canvas.translate(-x, -y);
			}
		}
	}

	private float drawExpandingRound(GLCanvas canvas, long time) {
		// Progress is time over 300 ms, clamped to 0 to 1; for example, 150 ms gives 0.5 and an
		// alpha of (int)(255 × 0.5) = 127.
		float progress = Math.min(time / 300f, 1f);
		progress = Math.max(0f, progress);

		// The ring's scale runs from 0.5 to 3 with progress while its alpha falls to 0.
		float scale = InterpolatorFactory.lerp(0.5f, 3f, progress);
		int alpha = (int) (0xff * (1f - progress));
		canvas.setAlpha(alpha);
		drawScaledRound(canvas, scale);

		return progress;
	}

	private void drawScaledRound(GLCanvas canvas, float scale) {
		canvas.save();
		// Scales about the middle of the icon-sized bounds set at 0,0.
		canvas.scale(scale, scale, iconSize / 2, iconSize / 2);
		roundDrawable.draw(canvas);
		canvas.restore();
	}

	private float drawScaleUpIcon(GLCanvas canvas, long time) {
		// Uses the same 300 ms progress as the ring: an enlarged copy of the icon grows from 1 to
		// 3 times its size while fading out over the icon drawn beneath.
		float progress = Math.min(time / 300f, 1f);
		progress = Math.max(0f, progress);

		float scale = InterpolatorFactory.lerp(1f, 3f, progress);
		int alpha = (int) (0xff * (1f - progress));
		canvas.setAlpha(alpha);

		canvas.save();
		canvas.scale(scale, scale, iconSize / 2, iconSize / 2);
		if (this.iconDrawable != null) {
			this.iconDrawable.draw(canvas);
		}
		canvas.restore();

		return progress;
	}

	private float drawSpotEffect(GLCanvas canvas, long time) {
		// The spot lasts 450 ms; its scale follows quarticEaseInOut between 4 and 0 while its
		// alpha falls from 255 to 0.
		float progress = Math.min(time / 450f, 1f);
		progress = Math.max(0f, progress);
		float scaleFactor = InterpolatorFactory.quarticEaseInOut(4f, 0f,
				progress);
		int alpha = (int) (0xff * (1f - progress));
		canvas.setAlpha(alpha);

		canvas.save();
		canvas.scale(scaleFactor, scaleFactor, iconSize / 2, iconSize / 2);
		spotDrawable.draw(canvas);
		canvas.restore();

		return progress;
	}

	private float drawBounceIcon(GLCanvas canvas, long time) {
		// The bounce lasts 250 ms, and the icon is not drawn elsewhere during type 3, so this
		// scaled copy is the only one shown.
		float progress = Math.min(time / 250f, 1f);
		progress = Math.max(0f, progress);

		Interpolator interpolator = InterpolatorFactory.getInterpolator(4);
		// For example, an interpolator output of 0 gives (0 + 0.7) × 0.8 = 0.56, and an output of
		// 1 gives 1.36.
		float scale = (float) ((interpolator.getInterpolation(progress) + 0.7f) * 0.8);

		canvas.save();
		canvas.scale(scale, scale, iconSize / 2, iconSize / 2);
		if (this.iconDrawable != null) {
			this.iconDrawable.draw(canvas);
		}
		canvas.restore();

		return progress;
	}
}
