/*
 * Static factories that build ready-configured animations for the workspace scene, plus one
 * routine that drives a folder's expansion. Each factory creates fresh animation objects, sets
 * duration, fill behaviour and interpolator, and returns them for the caller to start; no factory
 * keeps state between calls. The slide-up and slide-down factories derive the same travel distance
 * from CylinderParams and the desktop divider setting, so they run as mirror images.
 * layoutFolderScene acts directly instead: it starts fades on matching icons in the folder's
 * parent CellLayoutScene and hands that parent the clamped slide offsets.
 */
package com.elrilia.nextlauncher.scene.workspace;

import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.animation.InterpolatorValueAnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.data.ItemInfo;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.scene.component.CylinderParams;
import com.elrilia.nextlauncher.scene.component.CylinderTranslateAnimation;
import com.elrilia.nextlauncher.scene.dock.animation.DockBounceAnimation;
import com.elrilia.nextlauncher.scene.folder.FolderViewContainerScene;

/**
 * Specific animations for workspace.
 */
public class WorkspaceAnimations {
	public static int DEFAULT_DURATION = 500;

	public static Animation createSlideUpAnimation() {
		// Travel is the page count, plus the row count when the divider is shown; for example 4
		// pages and 5 rows with the divider gives transY 9, animated from 0 to -9.
		int transY = CylinderParams.getPageCount();
		// 有分割线
		if (LauncherApplication.getSettingsManager().getDesktopSetting().isDividerShown()) {
			transY += CylinderParams.getRowCount();
		}
		Animation animation = new TranslateAnimation(0, 0, 0, -transY);
		// Runs 200 ms longer than the dock's show animation, and fill-after leaves the workspace
		// at the raised position when it ends.
		animation.setDuration(DockBounceAnimation.SHOW_DURATION + 200);
		animation.setFillAfter(true);
		Interpolator interpolator = InterpolatorFactory.getInterpolator(8, 0, new float[] { 0.75f, 0.25f });
		animation.setInterpolator(interpolator);
		return animation;
	}

	public static Animation createSlideDownAnimation(boolean isLinear) {
		int transY = CylinderParams.getPageCount();
		// 有分割线
		if (LauncherApplication.getSettingsManager().getDesktopSetting().isDividerShown()) {
			transY += CylinderParams.getRowCount();
		}
		// Same offset as createSlideUpAnimation but reversed, from -transY back to 0; fill-after
		// is not set here.
		Animation animation = new TranslateAnimation(0, 0, -transY, 0);
		// The non-linear variant runs 50 ms longer than the dock's hide duration and uses a
		// different factory interpolator.
		long duration = isLinear ? DockBounceAnimation.HIDE_DURATION : DockBounceAnimation.HIDE_DURATION + 50;

		Interpolator interpolator = null;
		if (isLinear) {
			interpolator = InterpolatorFactory.getInterpolator(0);
		} else {
			interpolator = InterpolatorFactory.getInterpolator(7, 0, null);
		}
		animation.setDuration(duration);
		animation.setInterpolator(interpolator);
		return animation;
	}

	/**
	 * 透视到视角淡出
	 * 
	 * @param distance
	 *            平移距离
	 * @param fromAlpha
	 *            未使用
	 * @param toAlpha
	 *            未使用
	 */
	public static AnimationSet createDepthFadeOut(float distance, float fromAlpha, float toAlpha) {
		AnimationSet animationSet = new AnimationSet(false);
		// Only the final translation argument is set, to distance; fill-after keeps the end state
		// so the view stays faded out after the 400 ms.
		Animation translateAnimation = new Translate3DAnimation(0, 0, 0, 0, 0, distance);
		Animation alphaAnimation = new AlphaAnimation(1, -2);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(400);
		animationSet.setFillAfter(true);
		return animationSet;
	}

	/**
	 * 从视角到透视淡入
	 * 
	 * @param distance
	 *            平移距离
	 * @param fromAlpha
	 *            未使用
	 * @param toAlpha
	 *            未使用
	 */
	public static AnimationSet createSlideFadeIn(float distance, float fromAlpha, float toAlpha) {
		AnimationSet animationSet = new AnimationSet(false);
		// Mirror of createDepthFadeOut: distance moves to the fifth argument and alpha rises from
		// 0 to 1, but fill-after is off.
		Animation translateAnimation = new Translate3DAnimation(0, 0, 0, 0, distance, 0);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(400);
		animationSet.setFillAfter(false);
		return animationSet;
	}

	/**
	 * 3d平移动画
	 * 
	 * @param toXDelta
	 *            终点X偏移量
	 * @param toYDelta
	 *            终点Y偏移量
	 * @param toZDelta
	 *            终点Z偏移量
	 */
	public static Animation createTranslate3D(float toXDelta, float toYDelta, float toZDelta) {
		// Starts from zero on every axis, and the Y delta is negated before use, so a toYDelta of
		// 10 is passed as -10.
		Animation animation = new Translate3DAnimation(0, toXDelta, 0, -toYDelta, 0, toZDelta);
		animation.setDuration(400);
		animation.setFillAfter(false);
		return animation;
	}
	
	// 柱面平移加缩放动画
	public static AnimationSet createCylinderAnimation(float fromCylinderAngle, float toCylinderAngle, float cylinderXDelta, float cylinderYDelta,
															float cylinderZDelta, float fromDepth, float toDepth, float radius, float toXDelta,
															float toYDelta, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
		AnimationSet set = new AnimationSet(false);
		// The cylinder move and the centre-pivoted scale run in one set over 300 ms, and
		// fill-after holds the final angle, depth and size.
		Animation cylinder = new CylinderTranslateAnimation(	fromCylinderAngle, toCylinderAngle,
																cylinderXDelta, cylinderYDelta, cylinderZDelta,
																fromDepth, toDepth, radius, toXDelta, toYDelta);
		
		Animation scale = new ScaleAnimation(fromScaleX, toScaleX, fromScaleY, toScaleY,
				1, 0.5f, 1, 0.5f);
		set.addAnimation(cylinder);
		set.addAnimation(scale);
		set.setDuration(300);
		set.setFillAfter(true);
		return set;
	}
	
	/**
	 * 收缩、平移并淡出的动画
	 * 
	 * @param targetX
	 *            目标X偏移量
	 * @param targetY
	 *            目标Y偏移量
	 */
	public static AnimationSet createShrinkAway(float targetX, float targetY) {
		AnimationSet set = new AnimationSet(false);
		// Scale to zero, move to (targetX, targetY) and fade share the set's 300 ms; only the fade
		// gets its own interpolator, and fill-after keeps the item shrunk and invisible.
		Animation scale1 = new ScaleAnimation(1f, 0f, 1f, 0f, 1, 0.5f,
				1, 0.5f);

		Animation trans1 = new TranslateAnimation(0, targetX, 0, targetY);

		Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setInterpolator(InterpolatorFactory.getInterpolator(7));

		set.addAnimation(scale1);
		set.addAnimation(trans1);
		set.addAnimation(alphaAnimation);
		set.setFillAfter(true);
		set.setDuration(300);
		return set;
	}

	private static Animation createFadeAnimation(boolean disappear) {
		Animation anim = null;
		if (disappear) {
			// A disappearing fade holds its end state through fill-after so the view stays
			// transparent; an appearing fade does not hold its end state.
			anim = new AlphaAnimation(1.f, 0.f);
			anim.setFillAfter(true);
		} else {
			anim = new AlphaAnimation(0.f, 1.f);
			anim.setFillAfter(false);
		}
		anim.setDuration(200);
		return anim;
	}

	/**
	 * 文件夹滚动
	 * @param disappear 消失or出现
	 * @param folderScene
	 * @param distance
	 * @param fade
	 *            子图标是否透明度动画
	 */
	public static void layoutFolderScene(boolean disappear, FolderViewContainerScene folderScene, int distance,
			boolean fade) {
		// The folder scene's GL parent must be a CellLayoutScene; any other parent fails this
		// cast.
		CellLayoutScene parent = (CellLayoutScene) folderScene.getGLParent();
		int y = folderScene.getTop();
		// foldingY is the folder's bottom edge and pivotY its vertical centre.
		int foldingY = folderScene.getHeight() + y;
		int pivotY = folderScene.getTop() + folderScene.getHeight() / 2;

		// 滚动距离不超过父视图底部，剩余部分另行传入
		int moveDistance;
		// Clamps the move to the space below the folder: with parent bottom 800, folder top 300
		// and height 200, foldingY is 500 and the limit 300, so distance 450 gives moveDistance
		// 300 and rest 150, while distance 200 gives 200 and rest 0.
		if (distance > parent.getBottom() - foldingY) {
			moveDistance = parent.getBottom() - foldingY;
		} else {
			moveDistance = distance;
		}
		int rest = distance - moveDistance;

		// 文件夹图标，是否加入透明度动画
		GLView folderIcon;
		int count = parent.getChildCount();
		ItemInfo itemInfo;
		// Every child's tag is read as ItemInfo, so each child needs one; only items of type 4 are
		// faded, and only when fade is true.
		for (int i = 0; i < count; ++i) {
			folderIcon = parent.getChildAt(i);
			itemInfo = (ItemInfo) folderIcon.getTag();
			if (itemInfo.itemType == 4 && fade) {
				folderIcon.setHasPixelOverlayed(false);
				folderIcon.startAnimation(createFadeAnimation(disappear));
			}
		}

		// 滚动桌面
		parent.setExpandedFolder(folderScene);
		parent.setSlideOffsets(pivotY, moveDistance, rest, disappear, fade);
	}
	
	/**
	 * 弹性放大进入动画
	 */
	public static Animation createBounceScaleIn() {
		// Grows from nothing to full size over 600 ms; the bounce interpolator reaches full size
		// early and rebounds several times before settling.
		ScaleAnimation bounce = new ScaleAnimation(0, 1.f, 0, 1.f, 1, 0.5f,
				1, 0.5f);
		bounce.setDuration(600);
		BounceInterpolator bi = new BounceInterpolator();
		bounce.setInterpolator(bi);

		return bounce;
	}

	
	/**
	 * 淡出动画，快速时200毫秒，否则400毫秒
	 */
	public static Animation createFadeOutWithDuration(boolean isQuickFadOut) {
		int duration = 200;
		if(!isQuickFadOut){
			duration = 400;
		}
		Animation fadeAnim = new AlphaAnimation(1.f, 0.f);
		fadeAnim.setDuration(duration);
		fadeAnim.setInterpolator(InterpolatorFactory.getInterpolator(1));
		return fadeAnim;
	}
	
	public static Animation createFadeIn() {
		Animation fadeIn = new AlphaAnimation(0.f, 1.f);
		fadeIn.setDuration(200);
		return fadeIn;
	}
	
	
    /**
     * 线性淡出动画
     */
    public static Animation createLinearFadeOut() {
		Animation fadeOut = new AlphaAnimation(1.f, 0.f);
		LinearInterpolator linear = new LinearInterpolator();
		fadeOut.setInterpolator(linear);
		fadeOut.setDuration(238);
		return fadeOut;
	}
	
	public static Animation createScaleUp() {
		Animation scale = new ScaleAnimation(	1, 1.4f, 1, 1.4f, 1, 0.5f,
												1, 0.5f);
		scale.setDuration(300);
		return scale;
	}
	
	/**
	 * 创建两个200毫秒的数值动画，分别放在索引0和1
	 */
	public static InterpolatorValueAnimationSet createValueAnimationSet(float startfromCylinderAngle, float endfromCylinderAngle,
             float startCylinderXDelta, float endprivePageRadius) {
		
		InterpolatorValueAnimationSet set = new InterpolatorValueAnimationSet(true);
		
		// Both value animations are started at once with the same 200 ms, so callers read them by
		// index: 0 for the angle pair, 1 for the delta-to-radius pair.
		InterpolatorValueAnimation cylinderZRota = new InterpolatorValueAnimation(startfromCylinderAngle);
		cylinderZRota.start(startfromCylinderAngle, endfromCylinderAngle, 200);
		InterpolatorValueAnimation translationY = new InterpolatorValueAnimation(startCylinderXDelta);
	    translationY.start(startCylinderXDelta, endprivePageRadius, 200);

		set.addAnimation(0, cylinderZRota);
		set.addAnimation(1, translationY);

		return set;
	}

}
