/*
 * Places a ScreenProvider's pages on a 3D carousel and animates it between full-size, preview and
 * overview layouts. Each page gets a float position. Positions before baseIndex lie on a flat
 * strip, the next two page steps bend around a vertical circle at 60 degrees per step (capped at
 * 120), and later positions continue flat beyond that turn. The enter, exit, scroll, peek, return
 * and zoom methods only interpolate fields such as zOffset, offsetX/Y/Z, the rotations, scrollX
 * and angleOffset, which drawScene reads on every frame. Modes 1 and 2 hand drawing to a
 * PreviewEffect.
 */
package com.elrilia.nextlauncher.preview;

import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;

import java.util.HashMap;

public class PreviewCarousel extends PreviewEffect2 {

	/** current display mode; modes 1 and 2 delegate drawing to the transition effect */
	private int mode;

	/** projection scale at the focus depth, used to map drag distances */
	private float projectScale;

	/** half of the vertical extent of a page tilted by 10 degrees */
	private float tiltOffset;

	int pageWidth;
	int pageHeight;
	float centerX;
	float centerY;
	/**
	 * Z at which the root view's projection scale equals baseScale. It is set only when a root
	 * view exists.
	 */
	float depth;
	/**
	 * Distance from the curve axis to each page plane. updateGeometry sets it to (pageWidth/2 +
	 * spacing/2) / tan 30°, so one page plus its gap fills a 60-degree arc.
	 */
	float radius;
	/**
	 * (pageWidth/2 + spacing/2) / sin 30°: with a half-span of 240 this is 480, against a radius
	 * of about 415.7.
	 */
	float chordLength;

	/** translating this scene back along z axis */
	float zOffset;

	/** depth at which the projection scale is measured */
	float focusZ;

	float offsetX;

	float offsetY;

	/** translating this scene along the z axis ---move backwards or forwards */
	float offsetZ;

	/** width of this view */
	int viewWidth;

	/** height of this view */
	int viewHeight;

	/** degrees along x axis to rotate this scene */
	float rotationX;

	/** degrees along z axis to rotate this scene */
	float rotationZ;

	/** scroll offset along x axis during the return animation */
	float scrollOffset;

	/** gap between neighboring pages */
	int spacing;

	/** y position the dragged page slides from and back to */
	float targetY;

	/** scaling factor for swipe gestures */
	float swipeFactor;

	/** number of current pages */
	int pageCount;

	/** offset between neighboring pages */
	int pageStep;
	
	/**
	 * Degrees added to the angle of every curved page, animated 0 to 60 by scroll and peek and 0
	 * to -60 by return. getMarginAngle also counts each 60 degrees as one extra page step.
	 */
	float angleOffset;

	/** index of the screen where the curve starts */
	private int baseIndex;
	
	/**
	 * Replaced by the adapter's scale factor in the constructor and in refreshScaleFactor. It
	 * divides swipe and drag conversions and selects the depth.
	 */
	float baseScale = 0.5f;
	
	int selectedIndex = 1;

	private final float MIN_ALPHA_RATIO = 0.1f;

	/**
	 * Scale used in preview and overview; the enter animation lerps scaleRatio_ from this up to 1.
	 */
	static final float MIN_SCALE_RATIO = 0.85f;
	
	/** current offset (scrolling) along x axis */
	private float scrollX = 0;

	/**
	 * Reused on every getPosition call, so callers see its contents overwritten by the next call.
	 */
	float[] anchorPoint = new float[3];

	/** temporary buffer */
	float[] tempPoint = new float[3];

	/** temporary buffer */
	float[] tempBuffer = new float[20];

	/** current transform of canvas */
	Transformation3D currentTransform = new Transformation3D();

	/**
	 * Shared buffer: drawScene fills it with the eye position, and prepareDragIn and prepareExit
	 * fill it with a frustum point.
	 */
	private float[] eyePosition = new float[4];
	/**
	 * Per-page rotation about y, handed to computeTransform with the scroll vector and plane
	 * position.
	 */
	private Transformation3D afterScrollTransform = new Transformation3D();
	private Transformation3D resultTransform = new Transformation3D();
	private Transformation3D mTransformationTmp = new Transformation3D();
	private float[] mScrollVector = new float[4];
	private float[] mPlanePosition = new float[4];

	/**
	 * Scene tilt about x in whole degrees. The lerps are truncated, so the animations step 10, 9
	 * ... 0.
	 */
	private int mRotationX = 0;

	private float scaleRatio_ = MIN_SCALE_RATIO; // Scale ratio in preview
																// mode
	private HashMap mDragOffset = new HashMap();
	private float mCurrentDragOffset;
	/**
	 * drawScene skips pages below max(0, mScrollPageCount + baseIndex - 2).
	 */
	private int mScrollPageCount;
	private boolean reflectionVisible = false;
    /**
     * Set on every applyPeekProgress call and cleared by resetSlide. While set, drawScene uses the
     * peek positioning.
     */
    private boolean isTransition_;
    private boolean isRightChange_;
    /**
     * Adapter drag offset measured in half page widths.
     */
    private float pageOffset;
    /**
     * Set by prepareDragIn; it makes drawScene end the curve one page earlier.
     */
    private boolean overFrist;
    /**
     * Offsets captured at zoom-out progress 0, which are the start points of that lerp.
     */
    private float tmpX;
    private float tmpY;
    ScreenProvider adapter;
    private PreviewEffect transitionEffect;
    
    /**
     * baseScale comes from the adapter only when the adapter is non-null. The transition effect is
     * built on the same adapter.
     */
    public PreviewCarousel(ScreenProvider adapter) {
		this.adapter = adapter;
		if (this.adapter != null) {
			baseScale = this.adapter.getScaleFactor();
		}
		transitionEffect = new PreviewEffect(adapter);
	}
    

	@Override
	public void draw(GLCanvas canvas, boolean drawItems) {
		
		// In modes 1 and 2 the transition effect draws everything and the carousel draws nothing.
		if (mode == 1 || mode == 2) {
			this.transitionEffect.draw(canvas, drawItems);
			return;
		}
		
		// The item pass runs before the screen pass. Each pass saves the canvas, and drawScene's
		// restore after its page loop balances that save.
		if (drawItems) {
			drawFront(canvas);
		}
		drawBack(canvas);
	}

	private void drawFront(GLCanvas canvas) {
		canvas.save();
		drawScene(canvas, true);
	}

	private void drawBack(GLCanvas canvas) {
		canvas.save();
		drawScene(canvas, false);
	}
	
	/**
	 * Applies the scene transform, then draws every non-current page from the highest index down
	 * to firstPage, each under its own save. The current screen is drawn last, in the screen pass
	 * only, at the offset position.
	 */
	private void drawScene(GLCanvas canvas, boolean drawItems) {
		canvas.translate(centerX, centerY, zOffset);
		if (rotationX != 0) {
			canvas.rotateAxisAngle(rotationX, 1.0f, 0.0f, 0.0f);
		}
		
		// Tilts by mRotationX about an x axis through y = -pageHeight/2, z = radius rather than
		// through the scene origin.
		canvas.translate(0, -pageHeight / 2, radius);
		canvas.rotateAxisAngle(mRotationX, 1.0f, 0.0f, 0.0f);
		canvas.translate(0, pageHeight / 2, -radius);
		
		float[] scrollVecter = mScrollVector;
		float[] planPos = mPlanePosition;
		Transformation3D t = this.afterScrollTransform;
		planPos[0] = (-pageWidth / 2);
		planPos[1] = (pageHeight / 2);
		planPos[2] = 0.0f;
		Transformation3D currentTransform = this.currentTransform;
		float [] eyePosition=this.eyePosition;
		// The eye position is read once from the scene matrix, before any per-page transform, and
		// shared by all pages in the loop.
		canvas.getMatrix(currentTransform);
		currentTransform.getEyePosition(eyePosition, 0);

		// sn is the last position still on the curve. Peek and drag-in lower it to baseIndex + 1.
		int sn = baseIndex + 2;
		int firstPage = baseIndex;
		// Example: baseIndex 1 and mScrollPageCount 3 give 3 - 1 + 1 - 1 = 2, so pages 0 and 1 are
		// skipped. A non-positive result falls back to 0.
		if ((this.mScrollPageCount - 1 + firstPage) - 1 > 0) {
			firstPage = this.mScrollPageCount - 1 + firstPage - 1;
		} else {
			firstPage = 0;
		}
		int j = baseIndex + 2;
		for (int page = this.pageCount-1 ;page >= firstPage ; page--) {
			 // The current screen is left out here and drawn separately after the loop.
			 if (adapter.getCurrentScreen() != page){
				 int saveCount=canvas.save();
				 float f = 0.0F;
				 // A stored drag offset is in scene units and is divided by pageStep below to
				 // become pages.
				 Float storedOffset = (Float) this.mDragOffset.get(page);
				 if (storedOffset != null) {
					 f = storedOffset.floatValue();
				 }

				 if (isTransition_) { // during the peek transition
					 if (!isRightChange_) {
						 // Early in a peek, the raw index replaces the adapter's screen offset.
						 // Example: page 3 with pageOffset 0.5 and no drag gives f = 3.5.
						 f = f / pageStep + (page + pageOffset);
						 sn = baseIndex + 1;
					 } else {
						 // Once isRightChange_ is set, the normal screen offset is used and the
						 // extra angle is zeroed.
						 f = f / pageStep + (adapter.getScreenOffset(page) + pageOffset);
						 angleOffset = 0.0F;
					 }
					 
				 }else {
					 f = f / pageStep + (adapter.getScreenOffset(page) + pageOffset);
					 if (overFrist) {
						 sn = baseIndex + 1;
						 j = baseIndex + 1;
					 }
				 }

				 float currentAngle = getAngle(f);
				 
				 
				 // Before the curve the page stays flat, moved left by (f - baseIndex) * pageStep.
				 // For example, f = baseIndex - 1.5 with pageStep 480 gives -720. No rotation
				 // applies, so t is cleared.
				 if (f < baseIndex) { // before the base screen
					 int dis = (int) ((f - baseIndex) * pageStep);
					 canvas.translate(dis, 0, radius);
					 scrollVecter[0] = dis;
					 scrollVecter[1] = 0.0f;
					 scrollVecter[2] = radius;
					 t.clear();
					 planPos[0] = (-pageWidth / 2);
					 planPos[1] = (pageHeight / 2);
					 planPos[2] = 0.0f;
				 } else if ((f > sn)) { // beyond the curved part
					 canvas.translate(scrollX, 0.0F, 0.0F);
					 scrollVecter[0] = scrollX;
					 scrollVecter[1] = 0.0F;
					 scrollVecter[2] = 0.0F;
					 canvas.rotateAxisAngle(currentAngle, 0f, 1f, 0f);
					 t.setRotateAxisAngle(currentAngle, 0f, 1f, 0f);
					 int dis = (int) ((f - j) * pageStep);
					 int marginAngle = getMarginAngle(f);
					 canvas.translate(marginAngle, 0.0F, radius);
					 planPos[0] = (-pageWidth / 2 + marginAngle);
					 planPos[1] = (pageHeight / 2);
					 planPos[2] = (0.0f + radius);
				 } else {
					 scrollVecter[0] = scrollX;
					 scrollVecter[1] = 0.0F;
					 scrollVecter[2] = 0.0F;
					 canvas.translate(scrollX, 0.0F, 0.0F);
					 canvas.rotateAxisAngle(currentAngle, 0.0F, 1.0F, 0.0F);
					 t.setRotateAxisAngle(currentAngle, 0.0F, 1.0F, 0.0F);
					 canvas.translate(0.0F, 0.0F, radius);
					 planPos[0] = (-pageWidth / 2);
					 planPos[1] = (pageHeight / 2);
					 planPos[2] = (radius + 0.0f);
				 }

				 // Offsets the drawing origin by half a page in x and y so the page sits centred
				 // on the point placed above.
				 canvas.translate(-pageWidth / 2, pageHeight / 2, 0.0F);
				 adapter.computeTransform(mScrollVector, t, planPos,eyePosition);
				 if (drawItems)
					 adapter.drawItem(canvas, page);
				 else{
					 adapter.drawScreen(canvas, page);
				 }
				 // Undoes this page's transforms so the next page starts again from the scene
				 // transform.
				 canvas.restoreToCount(saveCount);
			 }
		}

		// Pops the save made in drawFront or drawBack, which removes the carousel transform before
		// the current screen is drawn.
		canvas.restore();

		// The current screen is placed by offsetX/Y/Z, the padding and the adapter's scroll, so
		// the drag and zoom methods move only this page.
		if ((!drawItems) && (adapter.getCurrentScreen() != -1)) {
			int saveCount=canvas.save();
			if (!reflectionVisible){
				canvas.translate(centerX, centerY - pageHeight / 2, zOffset + radius);
				canvas.rotateAxisAngle(mRotationX, 1.0f, 0.0f, 0.0f);
				canvas.translate(-centerX, -centerY + pageHeight / 2, -zOffset
						- radius);
			}
			if (reflectionVisible) {
				canvas.translate(centerX, centerY - pageHeight / 2, zOffset
						+ radius);
				canvas.rotateAxisAngle(mRotationX, 1.0f, 0.0f, 0.0f);
				canvas.translate(-centerX, -centerY + pageHeight / 2,
						-zOffset - radius);
			}

			canvas.translate(offsetX + adapter.getPaddingX(), offsetY
					- adapter.getScrollY(), offsetZ);

			if (rotationZ != 0)
				canvas.rotateAxisAngle(rotationZ, 0.0f, 0.0f, 1.0f);

			canvas.translate(-pageWidth / 2, pageHeight / 2, 0.0F);
			// The eye is recomputed for this page's own transform. Null arguments tell
			// computeTransform there is no carousel scroll, rotation or plane.
			canvas.getMatrix(currentTransform);
			currentTransform.getEyePosition(eyePosition, 0);
			adapter.computeTransform(null, null, null, eyePosition);
			adapter.drawScreen(canvas, adapter.getCurrentScreen());
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * 60 degrees per page step after baseIndex, plus angleOffset, clamped to 0..120. With
	 * baseIndex 1 and f 1.5, it gives 30, or 90 with angleOffset 60. With f 2.5 and angleOffset 60
	 * the result would be 150, clamped to 120.
	 */
	private float getAngle(float f) {
		
		float currentAngle = 0.0f;
		int step = 60;
		int i = baseIndex + 2;
		if (f < baseIndex) {
			currentAngle = 0.0f;
		} else if (f > i) {
			currentAngle = 120.0f;
		} else if ((f - baseIndex) * step + angleOffset > 120.0f) {
			currentAngle = 120.0f;
		} else {
			currentAngle = (f - baseIndex) * step + angleOffset;
		}
		return currentAngle;

	}

	/**
	 * Despite the name this is a distance in pixels. With baseIndex 1, f 4, angleOffset 0 and
	 * pageStep 480 it is (4 - 3) * 480 = 480. angleOffset 60 adds another 480.
	 */
	private int getMarginAngle(float f) {
		return (int) ((angleOffset / 60.0f + f - baseIndex - 2.0f) * pageStep);
	}
	

    @Override
    public void onSizeChanged(int w, int h, int pageWidth, int pageHeight) {
    	pageCount = adapter.getScreenCount();
    	
    	this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        
        // Integer division happens first: w 1080 and pageWidth 400 give 19440 / 400 = 48, and
        // baseScale 0.5 makes that 96.
        swipeFactor = ((w * 18) / pageWidth) / baseScale;
        // screen中心点的x坐标
        centerX = w / 2;
        
        // The adapter must also be a GLView, or this cast throws ClassCastException.
        GLContentView rootView = ((GLView) adapter).getGLRootView();
    	if (rootView != null) {
    		depth = rootView.getDepthForProjectScale(baseScale);
    	}
    	
    	// Uses viewHeight from setViewSize, not h. viewHeight 1920 at scale 0.85 gives -816.
    	centerY = (-viewHeight / 2 * scaleRatio_);

    	offsetY = centerY;

    	updateGeometry();
    }

	/**
	 * As f runs 0 to 1, scale goes 0.85 to 1, zOffset goes depth - radius to -radius, offsetZ goes
	 * depth to 0 and the tilt goes 10 to 0. scrollX eases from 0 to (pageCount - baseIndex - 1) *
	 * pageStep; for 5 pages, baseIndex 1 and pageStep 480 that is 1440. The end state equals
	 * resetLayout.
	 */
	@Override
	public void applyEnterProgress(float f) {
		scaleRatio_ = InterpolatorFactory.lerp(MIN_SCALE_RATIO, 1.0f, f, 0.0f, 1.0f);
		centerY = (-viewHeight / 2 * scaleRatio_);
		offsetY = centerY;
		zOffset = InterpolatorFactory.lerp(depth - radius, -radius,f, 0.0f, 1.0f);
		offsetZ = InterpolatorFactory.lerp(depth, 0.0f, f, 0.0f, 1.0f);

		mRotationX = (int) InterpolatorFactory.lerp(10.0f, 0.0f, f, 0.0f, 1.0f);
		scrollX = InterpolatorFactory.cubicEaseInOut(0.0f, (this.pageCount
				- this.baseIndex - 1) * this.pageStep,
				InterpolatorFactory.remapTime(0.0F, 1.0F, f));
        
        this.transitionEffect.applyProgress(f);
        return;
    }

	/**
	 * Same values as applyEnterProgress(1), then switches to carousel drawing (mode 3).
	 */
	@Override
	public void resetLayout() {
		scaleRatio_ = 1.0f;
		centerY = -viewHeight / 2 * scaleRatio_;
		offsetY = centerY;
		zOffset = -radius;
		offsetZ = 0.0f;

		mRotationX = 0;
		scrollX = (this.pageCount - baseIndex - 1) * pageStep;
		mode = 3;
	}

	/**
	 * Runs the enter animation backwards: f = 0 matches resetLayout and f = 1 matches
	 * setOverviewState.
	 */
	@Override
	public void applyExitProgress(float f) {
		zOffset = InterpolatorFactory.lerp(-radius, depth - radius,f, 0.0f, 1.0f);
		scaleRatio_ = InterpolatorFactory.lerp(1.0f, MIN_SCALE_RATIO, f, 0.0F, 1.0f);
		centerY = (-viewHeight / 2 * scaleRatio_);
		offsetY = centerY;
		offsetZ = InterpolatorFactory.lerp(0.0f, depth, f, 0.0f, 1.0f);
		mRotationX = (int) InterpolatorFactory.lerp(0.0f, 10.0f, f, 0.0f, 1.0f);
		scrollX = InterpolatorFactory.cubicEaseInOut((this.pageCount - 1 - baseIndex)
				* pageStep, 0.0f,
				InterpolatorFactory.remapTime(0.0F, 1.0F, f));
		
		
		this.transitionEffect.applyProgress(f);
		return;
	}

	@Override
    public void setOverviewState() {

		centerX = viewWidth / 2;
		zOffset = depth - radius;
		scrollX = 0.0F;
		mRotationX = 10;
        scaleRatio_=0.85f;
        centerY = (-viewHeight / 2 * scaleRatio_);
        offsetY = centerY;
        
        mode = 3;
    }

	/**
	 * The progress is split into stages. From 0 to 0.3 the curve opens by 60 degrees. From 0.3 to
	 * 0.6 offsetY eases from targetY to the centred height. From 0.6 to 0.8 rotationZ swings from
	 * -8 to 8 through interpolator 3. From 0.8 to 1 offsetZ moves from depth - radius to depth.
	 */
	@Override
	public void applyScrollProgress(float progress) {
		float phase = 0.0F;

		angleOffset = InterpolatorFactory.lerp(0.0f, 60.0f, InterpolatorFactory
				.remapTime(0.0f, 0.3f, progress));
        
		// updateGeometry also resets zOffset to depth - radius on every call.
		updateGeometry();
		phase = InterpolatorFactory.remapTime(0.3f, 0.6f, progress);
		offsetY = InterpolatorFactory.quadraticEaseIn(targetY, -viewHeight
				/ 2 * scaleRatio_, phase);

		phase = InterpolatorFactory.remapTime(0.6f, 0.8f, progress);

		rotationZ = InterpolatorFactory.lerp(-8.0f, 8.0f,
				InterpolatorFactory.getInterpolator(3).getInterpolation(phase));
		phase = InterpolatorFactory.remapTime(0.8f, 1.0f, progress);
		offsetZ = InterpolatorFactory.lerp(depth - radius, depth, phase);
    }
    
    @Override
    public void applyPeekProgress(float progress) {
    	float phase = 0.0F;

		angleOffset = InterpolatorFactory.lerp(0.0f, 60.0f, InterpolatorFactory
				.remapTime(0.0f, 0.3f, progress));
		updateGeometry();

		// Later stages run only after the first; isRightChange_ is set only on a call with
		// progress exactly 0.3F.
		if (progress > 0.3f) {
			phase = InterpolatorFactory.remapTime(0.3f, 0.6f, progress);
			offsetY = InterpolatorFactory.quadraticEaseIn(targetY, -viewHeight / 2
					* scaleRatio_, phase);
			phase = InterpolatorFactory.remapTime(0.6f, 0.8f, progress);
			
			rotationZ = InterpolatorFactory.lerp(-8.0f, 8.0f,
					InterpolatorFactory.getInterpolator(3).getInterpolation(phase));
			phase = InterpolatorFactory.remapTime(0.8f, 1.0f, progress);
			offsetZ = InterpolatorFactory.lerp(depth - radius, depth, phase);
		} else if (progress == 0.3F) {
			isRightChange_ = true;
		}

		isTransition_ = true;
        return;
    }

    @Override
    public void resetSlide() {
        updateGeometry();
        scrollOffset = 0;
        rotationZ = 0.0f;
        angleOffset = 0;
        isTransition_ = false;
        isRightChange_ = false;
        overFrist = false;
    }

    /**
     * Full-size layout, with drawing handed to the transition effect in mode 1 and states (2, 3,
     * 2).
     */
    @Override
    public void resetToDefault(boolean animate, boolean immediately) {
    	scaleRatio_= 1.0f;
        centerY = (-viewHeight / 2 * scaleRatio_);
        centerX=viewWidth/2;
        zOffset = -radius;
        rotationX = 0.0f;
        offsetX =viewWidth/2;
        offsetY = centerY;
        offsetZ = 0.0f;
        
        mRotationX = 0;
        
        this.transitionEffect.setStates(2, 3, 2);
		mode = 1;
        return;
    }
    
    /**
     * Preview layout at scale 0.85 and offsetZ depth, handed to the transition effect in mode 2
     * and states (3, 2, 3).
     */
    @Override
    public void setPreviewState() {
    	scaleRatio_= MIN_SCALE_RATIO;
    	
    	centerX=viewWidth/2;
        centerY = (-viewHeight / 2 * scaleRatio_);
        zOffset = -radius;
        rotationX = 0.0f;
        offsetX =viewWidth/2;
        offsetY = centerY;
        offsetZ = depth;
        
        this.transitionEffect.setStates(3, 2, 3);
		mode = 2;
        return;
    }

	@Override
	public void prepareDragIn() {
		offsetX = viewWidth / 2;
		offsetZ = depth - radius;
		rotationZ = 0.0f;

		GLContentView rootView = ((GLView) adapter).getGLRootView();
		eyePosition[2] = 0.0F;
		if (rootView != null) {
			// Gets a frustum point at depth - radius. targetY sits one page height past its y, and
			// the dragged page starts there until applyScrollProgress eases it to the centre.
			rootView.getFrustumZPlane(depth - radius, eyePosition);
			targetY = eyePosition[1] + pageHeight;
			offsetY = targetY;
		}

		overFrist = true;
	}

	@Override
	public void prepareExit() {
		offsetX = viewWidth / 2;
		offsetZ = depth;
		rotationZ = 0.0f;

		GLContentView rootView = ((GLView) adapter).getGLRootView();
		eyePosition[2] = 0.0F;
		if (rootView != null) {
			rootView.getFrustumZPlane(depth - radius, eyePosition);
			// targetY uses the scaled page height. offsetY stays at centerY, which is where
			// applyReturnProgress starts its ease toward targetY.
			targetY = eyePosition[1] + pageHeight * scaleRatio_;
			offsetY = centerY;
		}
	}

    /**
     * These are the scroll stages in reverse order. From 0 to 0.2 offsetZ comes forward, from 0.2
     * to 0.4 it sways, from 0.4 to 0.7 it slides to targetY, and from 0.7 to 1 scrollOffset goes
     * to -pageStep while the curve angle goes to -60.
     */
    @Override
    public void applyReturnProgress(float progress) {
    	float returnProgress = InterpolatorFactory.remapTime(0.7f, 1.0f, progress);
		scrollOffset = InterpolatorFactory.lerp(0.0f, -pageStep, returnProgress);
		angleOffset = InterpolatorFactory.lerp(0.0f, -60.0f, returnProgress);

		updateGeometry();
		returnProgress = InterpolatorFactory.remapTime(0.39999998f, 0.7f, progress);
		offsetY = InterpolatorFactory.quadraticEaseOut(centerY, targetY,
				returnProgress);

		returnProgress = InterpolatorFactory.remapTime(0.19999999f, 0.39999998f, progress);
		rotationZ = InterpolatorFactory.lerp(-8.0f, 8.0f,
				InterpolatorFactory.getInterpolator(3).getInterpolation(
						returnProgress));
		returnProgress = InterpolatorFactory.remapTime(0.0f, 0.19999999f, progress);
		offsetZ = InterpolatorFactory.lerp(depth, depth - radius,
				returnProgress);
        return;
    }

    @Override
    public void resetStage() {
        scrollOffset = 0;
        angleOffset = 0;  
        
        updateGeometry();
        return;
    }

    @Override
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Example: pageWidth 400 and minimum padding 30 give spacing 2 * max(40, 30) = 80, radius 240
     * / tan 30° ≈ 415.7, chordLength 480 and pageStep 480. If the focus depth would project below
     * 0.75, focusZ moves to the depth of scale 0.75.
     */
    void updateGeometry() {
        if (adapter.getScreenCount() > 0) {
        }
        spacing = (int) (Math.max(pageWidth * 0.1F, adapter.getMinPadding()) * 2.0F);
        radius = (float) ((pageWidth / 2 + spacing / 2)
                / Math.tan(Math.toRadians(60.0f) / 2.0D));
        chordLength = (float) ((pageWidth / 2 + spacing / 2)
                / Math.sin(Math.toRadians(60.0f) / 2.0D));
        zOffset = depth - radius;
        focusZ = zOffset + chordLength;
        GLContentView rootView = ((GLView) adapter).getGLRootView();
        if (rootView != null) {
            projectScale = rootView.getProjectScale(focusZ);
            if (projectScale < 0.75f) {
                projectScale = 0.75f;
                focusZ = rootView.getDepthForProjectScale(projectScale);
            }
        }
        pageStep = pageWidth + spacing;
        tiltOffset = (int) (Math.sin(Math.toRadians(10.0)) * pageHeight) / 2;
    }

    @Override
    public void setScreenCount(int count) {
        this.pageCount = count;
        // Branches on the adapter's count, not on the argument. tan(PI/2) is a huge finite double,
        // so the radius ends up close to 0.
        if (adapter.getScreenCount() >= 2) {
            updateGeometry();
        } else {
            // tan(90°) makes the radius practically zero for a single screen
            double distance = (pageWidth / 2 + spacing) / Math.tan(Math.PI / 2);
            radius = (float) distance;
            chordLength = (float) distance;
        }
    }

    @Override
    public void onScrollStart(int screen, int extra) {
        baseIndex = screen;
        // Drag in half page widths: -100 pixels with pageWidth 400 gives -0.5.
        pageOffset = adapter.getDragOffset() / (pageWidth * 0.5F);
    }

    @Override
    public void setRotationZ(float rotation) {
        this.rotationZ = rotation;
    }

    @Override
    public void onScrollChanged(int screen, int extra) {
        pageOffset = adapter.getDragOffset() / (pageWidth * 0.5F);
    }

    @Override
    public void setRotationX(float rotation) {
        this.rotationX = rotation;
    }

    @Override
    public void setBaseIndex(int index) {
        baseIndex = index;
    }
    
    @Override
    public void initLayout(int w, int h, int width, int height, int bindex) {
    	this.pageWidth = w;
        this.pageHeight = h;
        this.centerX = width / 2;
        this.centerY = (-height / 2 * scaleRatio_);
        
        // Same formula as onSizeChanged but divided in another order: 1080 * 18 / 0.5 / 400 =
        // 97.2, where onSizeChanged gives 96.
        this.swipeFactor = ((width * 18) / baseScale) / this.pageWidth;
        spacing =(int)( Math.max(this.pageWidth * 0.1F, adapter.getMinPadding()) * 2.0F);
		radius = (float) ((this.pageWidth / 2 + this.spacing / 2) 
				/ Math.tan(Math.toRadians(60.0f) / 2.0D));
        baseIndex=bindex;
        
        GLContentView rootView = ((GLView) adapter).getGLRootView();
    	if (rootView != null) {
    		depth = rootView.getDepthForProjectScale(baseScale);
    	}
		this.pageStep = (pageWidth + spacing);
        return;
    }
    
    @Override
	public double getScreenAngle(int screen) {
		return getAngle(screen) * Math.PI / 180;
	}

	@Override
	public float getItemSpan() {
		return pageStep;
	}

	@Override
	public float[] getPosition() {
		anchorPoint[0] = centerX;
		anchorPoint[1] = pageHeight / 2 * 0.2f;
		anchorPoint[2] = depth;
		return anchorPoint;
	}

	@Override
	public float getDepth() {
		return depth;
	}

	@Override
	public int getSelectedPage() {
		return 10;
	}

	@Override
	public void refreshState() {
		mRotationX = 10;
		setOverviewState();
	}

	@Override
	public void setFrozen(boolean show) {
		reflectionVisible = show;
	}

	@Override
	public float getOffsetZ() {
		return -radius;
	}

	/**
	 * Rebuilds the scene tilt from drawScene without rotationX, then shifts half a page left and
	 * one page height. The same instance is returned on every call.
	 */
	@Override
	public Transformation3D getTransform() {

		resultTransform.clear();
		mTransformationTmp.clear();

		resultTransform.setTranslate(centerX, centerY - pageHeight / 2,
				zOffset + radius);
		mTransformationTmp.setRotateAxisAngle(mRotationX, 1, 0, 0);

		resultTransform.compose(mTransformationTmp);
		mTransformationTmp.clear();
		mTransformationTmp.setTranslate(-pageWidth / 2, pageHeight, 0);

		resultTransform.compose(mTransformationTmp);

		return resultTransform;
	}

	@Override
	public void applyZoomIn(float f) {
		// Zooms from depth to 0.8 * depth and raises the page to -0.4 * viewHeight * scaleRatio_.
		// moveDragY uses the same base height.
		offsetZ = InterpolatorFactory.lerp(depth, depth * 0.8f,f);
		offsetY = InterpolatorFactory.lerp(centerY, -viewHeight * 0.4f
				* scaleRatio_,f);
        return;
    }
    
    @Override
    public void applyZoomOutProgress(float f) {
    	offsetZ = InterpolatorFactory.lerp(depth * 0.8f, depth, f);
		// The start point is captured only on a call with f exactly 0; later calls lerp from that
		// snapshot back to the centre.
		if (f == 0.0F) {
			tmpX = offsetX;
			tmpY = offsetY;
		}
		offsetX = InterpolatorFactory.lerp(tmpX, viewWidth/2,f);
		offsetY = InterpolatorFactory.lerp(tmpY, centerY, f);
        return;
    }
    
    @Override
    public void moveDragX(float current, float origin) {
    	// Divides by projectScale to turn screen pixels into scene units at the focus depth: 150
    	// pixels at scale 0.75 moves the page 200.
    	offsetX = ((current - origin) / projectScale + viewWidth / 2);
        return;
    }
    
    @Override
    public void moveDragY(float current, float origin) {
    	// Y is inverted, and with current equal to origin the result matches the end height of
    	// applyZoomIn.
    	offsetY = ((origin - current) / projectScale - viewHeight * scaleRatio_ * 0.4f);
        return;
    }

    @Override
    public int getMinScroll() {
        return -pageHeight / 2;
    }
    
    @Override
    public int getMaxScroll(){
    	// Integer halving comes first: pageHeight 1000 gives -500 here and -500 in getMinScroll
    	// scaled to -425.
    	return (int) (-pageHeight / 2 * 0.85f);
    }
    
    @Override
    public void refreshScaleFactor() {
        if (adapter != null)
            baseScale = adapter.getScaleFactor();
        return;
    }
    
    @Override
	public void setPageOffset(float currentDragOffset, int scrollToScreenIndex,
			int scrollPageCount) {
	    // Converts drag pixels into scene units: -100 / (400 * 0.5) * 480 = -240, which drawScene
	    // turns into -0.5 pages. Each target screen keeps its last stored value.
	    float pageOffset = -currentDragOffset / (pageWidth * baseScale) * pageStep; 
	      mDragOffset.put(scrollToScreenIndex, pageOffset);
	      mCurrentDragOffset = pageOffset;
	      mScrollPageCount = scrollPageCount;
	}

	@Override
	public int getEffectType() {
		return 0;
	}
	
}
