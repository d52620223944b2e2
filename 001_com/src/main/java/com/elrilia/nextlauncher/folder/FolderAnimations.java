/*
 * Builds the GL animations for folder open, close, flip, slide and fade effects. The create
 * methods mostly return a configured animation for the caller to start, but
 * createSlideAlphaAnimation and createSlideAnimation also start it themselves. Every start method
 * runs the animation on the given view itself. Most effects call setHasPixelOverlayed(false) on
 * the animated view before it runs.
 */
package com.elrilia.nextlauncher.folder;

import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.RotateAnimation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.Translate3DAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.elrilia.framework.LauncherApplication;
import com.elrilia.framework.ModelFlags;
import com.elrilia.gl.widget.ext.GLWidgetView;
import com.elrilia.nextlauncher.LayerManager;
import com.elrilia.nextlauncher.classic.dock.Dock;

public class FolderAnimations {
	/**
	 * Starts the fade transform on the view immediately and also returns it, so the returned
	 * animation is already running.
	 */
	public static Animation createSlideAlphaAnimation(GLView animateView,float from,float to){
		FadeTransformAnimation scaleAnimation = new FadeTransformAnimation(from, to, animateView);
		animateView.startAnimation(scaleAnimation);
		return scaleAnimation;
	}
	public static Animation createDefaultZoomAnimation(boolean open,GLView glFolderIcon,GLView animateView,Drawable shadowDrawable,Animation.AnimationListener listener){
		return createSizedScaleAnimation(open, glFolderIcon, animateView, shadowDrawable, listener,0.8f,0.8f);
	}
	/**
	 * Open scales from 1.0 down to 0.1 and close scales from 0.1 back up to 1.0, both over 400 ms.
	 * The black mask is hidden, or shown over the icon, with the same 400 ms so it tracks the
	 * scale. The shadow drawable is made fully transparent first, and the animation is returned
	 * unstarted with the listener attached.
	 */
	public static Animation createSizedScaleAnimation(boolean open,GLView glFolderIcon,GLView animateView,Drawable shadowDrawable,Animation.AnimationListener listener,float sx,float sy){
		float start=open?1.0f:0.1f;
		float end=open?0.1f:1.0f;
		if(shadowDrawable!=null){
			shadowDrawable.setAlpha(0);
		}		
		glFolderIcon.setHasPixelOverlayed(false);
		animateView.setHasPixelOverlayed(false);
		final Animation scaleAnimation = new ScaleAlphaAnimation(start,end, start,end,
				1, sx,
				1, sy,open,animateView,glFolderIcon);
		if(open){
			LayerManager.getInstance().hideBlackMask(400);
		}else{
			LayerManager.getInstance().showBlackMask(glFolderIcon,400);
		}
		scaleAnimation.setDuration(400);
		scaleAnimation.setAnimationListener(listener);
		return scaleAnimation;
	}
	
	public static AnimationSet createEnterAnimation(float flipAngle,int order,int row,GLView animateView,float dx,float dy,float dx1,float dy1,float scale,Animation.AnimationListener animationListener){
		// The model flag picks the timing. When false, the move to center and the scale run in the
		// first 200 ms, and the move to the target plus the fade start at 200 ms, for 400 ms in
		// all. When true, the move to center is left out and every part runs within the same 200
		// ms.
		boolean model=ModelFlags.getModel();
		AnimationSet slideInAnimSet = new AnimationSet(false);
		final Animation translateToCenterAnimation=new Translate3DAnimation(0, dx, 0,-dy, 0, 0);
		translateToCenterAnimation.setDuration(200);
		final Animation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, 
				1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(200);
		final Animation translateTargetCenterAnimation =new Translate3DAnimation(0, dx1, 0,-dy1, 0, 0);
		translateTargetCenterAnimation.setDuration(200);
		if(!model){
			translateTargetCenterAnimation.setStartOffset(200);
		}
		//fade animation
		float foldAlpha = 0.00f;
		// Any row of 1 or more fades the icon to 0.5 alpha; a row of 0 or below keeps 0.0, so the
		// icon fades out fully.
		if (row == 1) {
			foldAlpha = 0.5f;
		} else if (row == 2) {
			foldAlpha = 0.5f;
		}else if (row >= 3) {
			foldAlpha = 0.5f;
		}
		final Animation[] flipAnimation=new Animation[1];
		// A zero flip angle adds no rotation; otherwise the view turns about its own center, e.g.
		// a 200x100 view pivots at (100, 50).
		if(flipAngle!=0){
			flipAnimation[0] = new RotateAnimation(0,
					flipAngle, animateView.getWidth() / 2, animateView.getHeight() / 2);
			flipAnimation[0].setDuration(200);
			slideInAnimSet.addAnimation(flipAnimation[0]);
		}
		
		//fade animation
		animateView.setHasPixelOverlayed(false);
		final Animation folderIconAlphaAnimation = new AlphaAnimation(1.0f, foldAlpha);
		folderIconAlphaAnimation.setDuration(200);
		if (!model) {
			folderIconAlphaAnimation.setStartOffset(200);
		}
		slideInAnimSet.addAnimation(folderIconAlphaAnimation);
		
		slideInAnimSet.addAnimation(scaleAnimation);
		if(!model){
			slideInAnimSet.addAnimation(translateToCenterAnimation);
		}
		slideInAnimSet.addAnimation(translateTargetCenterAnimation);
		// The set is returned unstarted and keeps its end state through fill-after.
		slideInAnimSet.setFillAfter(true);
		slideInAnimSet.setAnimationListener(animationListener);
		return slideInAnimSet;
	}
	public static AnimationSet createSlideAnimation(boolean base,GLView anchorView,float currentX,float oldX,float currentY,float oldY,boolean refresh){
		if(anchorView instanceof GLWidgetView){
			
		}
		float scale;
		// A Dock anchor keeps its full size while sliding; any other anchor scales down to 0, or
		// grows from 0 in the reverse direction.
		if(anchorView instanceof Dock){
			scale=1.0f;
		}else{
			scale=0.0f;
		}
		AnimationSet set=new AnimationSet(false);
		anchorView.setHasPixelOverlayed(false);
		
		ScaleAnimation scaleAnim;
		AlphaAnimation alphaAnim;
		TranslateAnimation translateAnim;
		// With base true, the view shrinks, fades out and moves by the offset to its old position,
		// e.g. currentX 100 and oldX 40 give a -60 x shift. With base false, it starts at that
		// offset, transparent and scaled, and returns to its place.
		if(base){
			scaleAnim=new ScaleAnimation(1.0f,scale,1.0f,scale,1,0.5f,1,0.0f);
			translateAnim=new TranslateAnimation(0,oldX-currentX,0,oldY-currentY);
			alphaAnim=new AlphaAnimation(1.0f,0.0f);
		}else{
			scaleAnim=new ScaleAnimation(scale,1.0f,scale,1.0f,1,0.5f,1,0.0f);
			translateAnim=new TranslateAnimation(oldX-currentX,0,oldY-currentY,0);
			alphaAnim=new AlphaAnimation(0.0f,1.0f);
		}
		set.addAnimation(scaleAnim);
		set.addAnimation(translateAnim);
		set.addAnimation(alphaAnim);
		
		set.setFillAfter(true);
		set.setDuration(400);
		
		set.setInterpolator(new LinearInterpolator());
		anchorView.startAnimation(set);
		
		// The listener goes on the scale part, not the set, and base doubles as its open flag. So
		// base true ends by clearing the hidden-app layer's animating flag, while base false
		// clears the view's animation and posts only when refresh is true.
		scaleAnim.setAnimationListener(new FolderAnimationListener(base, anchorView,refresh));
		return set;
	}
	/**
	 * target is unboxed, so it must be non-null. With target true, the layer parent gets the flip
	 * rotation about the container's center and flips in from 360 to 180, while scaling from 1
	 * toward scaleX/scaleY and moving by (dx, dy). With it false, a z-rotation from -flipAngle
	 * back to 0 is added, and flip-out, scale and move all run in reverse.
	 */
	public static void startFlipAnimation(float flipAngle,int bgOrder,FolderViewContainer fvc,FolderDialogBgLayout layerParent,Boolean target,float scaleX,float scaleY,float dx,float dy,int duration,Animation.AnimationListener listener){
		Interpolator interpolator = InterpolatorFactory.getInterpolator(1, 0, new float[]{6.0f});
		RotateAnimation rotZAnimation=null;
		AnimationSet animSet = new AnimationSet(true);
		Rotate3DAnimation rotX90Animation = null;
		TranslateAnimation tempTransAnimation = null;
		AlphaAnimation tempAlphaAnimation = null;
		ScaleAnimation tempScaleAnimation = null;
		if (target) {
			layerParent.setFlipRotation(flipAngle, fvc
					.getWidth() / 2, fvc.getHeight() / 2);
			rotX90Animation = new FlipInAnimation(360, 180, layerParent
					.getWidth() / 2, 0, 0, 0, 1, 0, layerParent,fvc);
			tempScaleAnimation = new ScaleAnimation(1, scaleX, 1, scaleY,
					0, 0);
			tempTransAnimation = new TranslateAnimation(0, dx, 0, dy);
			tempAlphaAnimation = new AlphaAnimation(0, 1);
		} else {
			
			rotZAnimation = new RotateAnimation(-flipAngle, 0,
					layerParent.getWidth() / 2, layerParent
							.getHeight() / 2);
			rotX90Animation = new FlipOutAnimation(180, 360,
					layerParent.getWidth() / 2, 0, 0, 0, 1, 0, layerParent,fvc);
			
			tempScaleAnimation = new ScaleAnimation(scaleX, 1, scaleY, 1,
					0, 0);
			tempTransAnimation = new TranslateAnimation(dx, 0, dy, 0);
			tempAlphaAnimation = new AlphaAnimation(1, 0);

		}

		if (rotZAnimation != null) {
			rotZAnimation.setDuration(duration);
		}
		tempTransAnimation.setDuration(duration);
		rotX90Animation.setDuration(duration);
		tempScaleAnimation.setDuration(duration);
		
		if (rotZAnimation != null) {
			animSet.addAnimation(rotZAnimation);
		}
		animSet.addAnimation(rotX90Animation);
		animSet.addAnimation(tempScaleAnimation);
		animSet.addAnimation(tempTransAnimation);
		animSet.setAnimationListener(listener);
		animSet.setInterpolator(interpolator);
		layerParent.setHasPixelOverlayed(false);
		
		layerParent.startAnimation(animSet);
		// The title fade lasts half the duration, e.g. 400 ms gives 200 ms, and fills after so the
		// title keeps its end alpha.
		tempAlphaAnimation.setDuration((long) (duration * 0.5f));
		tempAlphaAnimation.setFillAfter(true);
		tempAlphaAnimation.setInterpolator(interpolator);
		boolean showLable=false;
		// The label flag comes from app drawer settings for bgOrder 1 and desktop settings for
		// bgOrder 0; any other value leaves it false, so the title is then not animated.
		if(bgOrder==1){
			showLable=LauncherApplication.getSettingsManager()
					.getAppDrawerSettings().isShowAppName();
		}else if(bgOrder==0){
			showLable=LauncherApplication.getSettingsManager()
					.getDesktopSettings().isShowAppName();
		}
		GLView folderName=fvc.getTitleView();
		if (folderName!=null && folderName.getVisibility() != GLView.GONE && showLable) {
			
				if(showLable){
					folderName.setVisibility(GLView.VISIBLE);
				}
				tempAlphaAnimation.setAnimationListener(new ClearAnimationEndListener(target,folderName));
				folderName.setHasPixelOverlayed(false);
		        folderName.startAnimation(tempAlphaAnimation);	
		}
	}
	public static void startRotateAnimation(float flipAngle,int flipOrder,GLView animateView,boolean model,float dx,float dy,float dx1,float dy1,int duration,Animation.AnimationListener listener){				
		float zOffst=0;
		// Only flipOrder 2 pushes the move along z, to -30.
		if (flipOrder == 2) {
			zOffst = -30.0f;
		}
		AnimationSet animSet = new AnimationSet(false);
        final Animation transModelAnim;
        final Animation rotateAnim;
        // When model is false, the view rotates from 0 to -flipAngle and moves by (dy - dx, -(dy1
        // - dx1)), e.g. dx 10 and dy 50 give an x travel of 40. When true, both run in reverse,
        // back to the start.
        if (!model) {
			rotateAnim = new RotateAnimation(0,
					-flipAngle, animateView.getWidth() / 2, animateView.getHeight() / 2);
			transModelAnim = new Translate3DAnimation(0, dy - dx, 0, -(dy1 - dx1), 0, zOffst);
		} else {
			rotateAnim = new RotateAnimation(-flipAngle,
					0, animateView.getWidth() / 2, animateView.getHeight() / 2);
			transModelAnim = new Translate3DAnimation(dy - dx, 0, -(dy1 - dx1), 0, zOffst, 0);
		}
		rotateAnim.setDuration(duration);
		
		// Only the translation gets this interpolator.
		transModelAnim.setInterpolator(InterpolatorFactory.getInterpolator(5, 0));
		transModelAnim.setDuration(duration);
		animSet.addAnimation(rotateAnim);
		animSet.addAnimation(transModelAnim);
		
		animateView.startAnimation(animSet);
		animSet.setAnimationListener(listener);
		
	}
	/**
	 * Scales to 0.6 and moves by (dx, dy) over the first 500 ms, then shifts y by dx1 over the
	 * next 400 ms, for 900 ms in all; fill-after keeps the final placement.
	 */
	public static void startSlideAnimation(GLView animateView,float dx,float dy,float dx1,Animation.AnimationListener listener){
		AnimationSet animSet = new AnimationSet(false);
        final Animation translateMoveAnimation = new TranslateAnimation(0, dx, 0, dy);
        translateMoveAnimation.setDuration(500);
        
        final Animation scaleMiniAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, 1, 0.5f, 1, 0.5f);
        scaleMiniAnimation.setDuration(500);
        final Animation translateResetAnimation = new TranslateAnimation(0, 0, 0, dx1);
        translateResetAnimation.setDuration(400);
        translateResetAnimation.setStartOffset(500);
        animSet.addAnimation(scaleMiniAnimation);
        animSet.addAnimation(translateMoveAnimation);
        animSet.addAnimation(translateResetAnimation);
        animSet.setFillAfter(true);
        animSet.setAnimationListener(listener);
        animateView.startAnimation(animSet);
	}
	public static void startFadeAnimation(GLView animateView,boolean show){
		if(animateView!=null){
			Animation fadeAnimation;
            // Showing waits 400 ms and then fades in over 300 ms, ending at 700 ms; hiding fades
            // out over 500 ms at once. A null view is ignored.
            if (show) {
            	fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
            	fadeAnimation.setDuration(300);
            	fadeAnimation.setStartOffset(400);
            } else {
            	fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
            	fadeAnimation.setDuration(500);
            }
            animateView.setHasPixelOverlayed(false);
            animateView.startAnimation(fadeAnimation);
            fadeAnimation.setAnimationListener(new VisibilityEndListener(show, animateView));
		}
	}
	/**
	 * The scale to 0.1, the move by (dx, dy) and the fade to 0 all run together over 500 ms, and
	 * fill-after leaves the view shrunk and invisible at the end.
	 */
	public static void startShrinkAnimation(GLView animateView,float dx,float dy,float dx1,Animation.AnimationListener listener){
		AnimationSet animSet = new AnimationSet(false);
		final Animation translateMoveAnimation = new TranslateAnimation(0, dx, 0, dy);
		translateMoveAnimation.setDuration(500);

		final Animation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, 1, 0.5f, 1, 0.5f);
		scaleAnimation.setDuration(500);

		Animation animation = new AlphaAnimation(1.0F, 0.0F);
		animation.setDuration(500);

		animSet.addAnimation(scaleAnimation);
		animSet.addAnimation(translateMoveAnimation);
		animSet.addAnimation(animation);
		animSet.setFillAfter(true);

		animSet.setAnimationListener(listener);
		animateView.setHasPixelOverlayed(false);
		animateView.startAnimation(animSet);
	}
}
