/*
 * Draws a floating copy of a dragged GL view above the launcher and keeps it under the finger.
 * startDrag reads translation, depth and a drag mode from its caller, then places the view: in
 * mode 0 by unprojecting the touch, in other modes at a given left and top. For modes 1 to 4 it
 * also measures the content area, and it then adds itself to the container. updatePosition moves
 * the view on each touch. dispatchDraw applies alpha, depth, a mode-dependent tilt and any running
 * flip or scale animation, and fires the end callbacks once they finish.
 */
package com.elrilia.nextlauncher.drag;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationListenerAdapter;
import com.go.gl.animation.Animation;
import com.go.gl.animation.Rotate3DAnimation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gowidget.core.IGoWidget3D;
import com.elrilia.gl.widget.ext.IconView;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.TopGlContainer;
import com.elrilia.nextlauncher.TopGlContainer.LayoutParams;
import com.elrilia.nextlauncher.folder.FolderViewContainer;

/**
 * Serves as the listener of its own FadeAnimator, whose onProgress drives mScale.
 */
public class DragView extends GLViewGroup implements FadeListener {
	private int mContentHeight = 0;
	private boolean mRotating = false;
	private int contentLeft;
    private int contentTop;
    /**
     * Fraction of the unprojected position that the int layout x and y drop; drawing adds it back
     * as a translation.
     */
    float subPixelX;
    float subPixelY;
    /**
     * Bottom of the content area in view coordinates (contentTop + mContentHeight), used as the
     * pivot line for tilting in modes 2 to 4.
     */
    private float stackBottom;
    /**
     * Fourth value of the array given to startDrag: 0 centres the view on the touch, and 1 to 4
     * choose the tilt variants in dispatchDraw.
     */
    private float dragMode;
	private boolean mDepthEnabled;
	private DragFlipAnimation moveAnimation;
	private DragScaleAnimation alphaAnimation;	
    private Transformation3D baseTransform = new Transformation3D();
    private Transformation3D transform = new Transformation3D();
    private Transformation3D tempTransform = new Transformation3D();
	private TopGlContainer mContainer;
	private int mOriginX;
	private int mOriginY;
	/**
	 * Last touch point; invalidate uses it to bound the redraw region.
	 */
	private int mTouchX;
	private int mTouchY;
	private boolean mMoving;
    private boolean mAlphaAnimating;
    private int mHalfWidth;
    private int mHalfHeight;
    private float mTranslateX;
    private float mTranslateY;    
    private float mDepth;
    private Point mTouchPoint;
    private Rect mDropBounds;
    private OnMoveEndCallback mMoveEndCallback;
    private OnAlphaEndCallback mAlphaEndCallback;
    private GLView mView;
    int mAlpha;
    private float mScale;
    private float mInitialScale;
    private TopGlContainer.LayoutParams mParams;
    private float mTiltAngle;
    FadeAnimator mAnimator;
    private int mViewOriginX;
    private int mViewOriginY;
    
    /**
     * Duration in ms of the fade-in animator built in the constructor.
     */
    final int SHOW_DURATION = 110;

    public DragView(TopGlContainer container, Context ctx, GLView view, int viewOriginX, int viewOriginY) {
    	super(ctx);
        mDepth = 100;
        mTranslateX = 0;
        mTranslateY = 0;
        mAlpha = 255;
        mTiltAngle = 0;
        mDepthEnabled = true;
		mTouchPoint = null;
		mDropBounds = null;
        mInitialScale = 1.0f;
        mScale = 1.0f;
        mContainer = null;
        mMoving = false;
        mAlphaAnimating = false;
        
        mContainer = container;
        mView = view;
        // Half sizes come from the view as laid out now and are not refreshed later.
        mHalfWidth = view.getWidth() / 2;
        mHalfHeight = view.getHeight() / 2;
        mViewOriginX = viewOriginX;
        mViewOriginY = viewOriginY;

        mAnimator = new FadeAnimator(false, SHOW_DURATION, this);

    }
    
    public GLView getView() {
    	return mView;
    }
    
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
    	setMeasuredDimension(mView.getWidth(), mView.getHeight());
    }

    /**
     * Stores the previous depth in mDragViewDepthPre so that computeLocation unprojects at the
     * difference. A second change to another depth finds it non-zero and throws, so the depth can
     * change once per view.
     */
    public void setDepth(float depth) {
        if (depth != mDepth) {
            if (mDragViewDepthPre != 0) {
                throw new RuntimeException("DragView.setDragViewDepth: mDragViewDepthPre != 0 (for test)");
            }
            
        	mDragViewDepthPre = mDepth;
        	mDepth = depth;
            invalidate();        	
        }
    }

    public float getDepth() {
        return mDepth;
    }

    public void setDepthEnabled(boolean depthEnabled) {
    	mDepthEnabled = depthEnabled;
    }
    
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
    	// The canvas alpha is saved here and restored after drawing so the multiply does not carry
    	// over to later drawing.
    	int alpha = canvas.getAlpha();
    	// Alpha is not applied while the wrapped view is pressed.
    	if (mAlpha != 255 && mView.isPressed() == false) {
    		canvas.multiplyAlpha(mAlpha);        			
    	}

    	if (mDepthEnabled) {
    		canvas.translate(mTranslateX, mTranslateY, mDepth);
    	}
    	if (mView != null) {
    		if (mTiltAngle != 0) {
    			// Mode 1 with the view at or below the top: the tilt is taken about an axis
    			// shifted by -left, -top instead of the view's own top.
    			if (dragMode == 1 && !mMoving) {
    			    if (getTop() >= 0) {
	    			    canvas.translate(-getLeft(), -getTop());
	    			    canvas.rotateAxisAngle(mTiltAngle, 1, 0, 0);
	    			    canvas.translate(getLeft(), getTop());
    			    }
    			    else if (getTop() < 0 && getTop() > - mView.getHeight() / 2) {
    			    	// Partly above the top, the angle is the one whose cosine is (h/2 -
    			    	// top)/h. For example, h=100 and top=-20 give acos(0.7) ≈ 45.6°, applied
    			    	// as -45.6°; the angle shrinks to 0 as top nears -h/2.
    			    	float acos = (float) (Math.acos((float) (mView.getHeight()/2 - getTop()) / mView.getHeight()) * 180 / Math.PI);
				    	canvas.rotateAxisAngle(-acos, 1, 0, 0);
    			    }
    			}
					else if (dragMode == 2 || dragMode == 3 || dragMode == 4 && !mMoving) {

						// Modes 2 to 4 pivot on lines tied to stackBottom; when the wrapped view
						// was running a Rotate3DAnimation at drag start, an opposite rotation
						// about the stackBottom line is added.
						if (getTop() >= 0) {
							canvas.translate(0, -getTop());
							canvas.rotateAxisAngle(mTiltAngle, 1, 0, 0);
							if (mRotating) {
								canvas.translate(0, getTop() + stackBottom);
								canvas.rotateAxisAngle(-mTiltAngle, 1, 0, 0);
								canvas.translate(0, -getTop() - stackBottom);
							}
							canvas.translate(0, getTop());
						} else if (getBottom() > 0) {
							// Above the top but still showing, the pivot offset is how far the top
							// is hidden, capped at stackBottom; top=-30 with stackBottom=80 gives
							// 30.
							int top = Math.abs(getTop());
							if (top > stackBottom) {
								top = (int) stackBottom;
							}
							canvas.translate(0, top);
							canvas.rotateAxisAngle(mTiltAngle, 1, 0, 0);
							if (mRotating) {
								canvas.translate(0, stackBottom - top);
								canvas.rotateAxisAngle(-mTiltAngle, 1, 0, 0);
								canvas.translate(0, -stackBottom + top);
							}
							canvas.translate(0, -top);
						} else {
							// Wholly above the top, the pivot sits at stackBottom.
							canvas.translate(0, stackBottom);
							canvas.rotateAxisAngle(mTiltAngle, 1, 0, 0);
							if (mRotating) {
								canvas.rotateAxisAngle(-mTiltAngle, 1, 0, 0);
							}
							canvas.translate(0, -stackBottom);
						}
					}
    		}
			// Each animation is stepped once per frame and asks for another frame until it reports
			// that it is done.
			boolean moveFinished = false;
			if (mMoving) {
				moveFinished = moveAnimation.transform(canvas, mView.getHeight(), mContentHeight, dragMode, stackBottom);
				if (!moveFinished) {
					invalidate();
				}
			}
			boolean alphaFinished = false;
			if (mAlphaAnimating) {
				alphaFinished = alphaAnimation.applyScale(canvas, dragMode, contentLeft, contentTop, stackBottom, mTiltAngle, mContentHeight);
				if (!alphaFinished) {
					invalidate();
				}
			}
			//加入像素点之间的偏移
			if(subPixelX != 0 && subPixelY != 0){
				// Adds back the fraction lost when the position was cut to ints.
				canvas.translate(subPixelX, subPixelY);
			}

			// 3D widgets are drawn through drawChild with their own left and top cancelled, so
			// they render at this view's origin; other views draw themselves directly.
			if (mView instanceof IGoWidget3D) {
				canvas.translate(-mView.getLeft(), -mView.getTop());
				drawChild(canvas, mView, getDrawingTime());
				canvas.translate(mView.getLeft(), mView.getTop());
			} else {
				mView.draw(canvas);
			}
	    	canvas.setAlpha(alpha);
	    	
	    	// End callbacks run after the frame is drawn, once each, and are cleared so later
	    	// frames do not repeat them.
	    	if (mMoving && moveFinished) {    			
	    		if (mMoveEndCallback != null) {
	    			mMoveEndCallback.onComplete();
	    			mMoveEndCallback = null;	
	    		}    		
	    	}
	    	if (mAlphaAnimating && alphaFinished) {
	    	    if (mAlphaEndCallback != null) {
	    	    	mAlphaEndCallback.onComplete();
	    	    	mAlphaEndCallback = null;
	    	    }
	    	}
    	}
    }

    @Override
    public void setAlpha(int alpha) {
    	mAlpha = alpha;
    }
    

    @Override
    protected void onDetachedFromWindow() {
    	super.onDetachedFromWindow();
    	// Drops the reference to the wrapped view once detached, for example after dismiss removes
    	// this view.
    	mView = null;
    }
    
    /**
     * Depth before the single setDepth change; zero means no change has been made.
     */
    private float mDragViewDepthPre = 0;
    
	@Override
	public void onProgress(float startAlpha, float visiblePerc) {
    	// Maps progress to a scale that runs from 1/mInitialScale up to 1. With mInitialScale
    	// 1.25, startAlpha 0 gives 0.8 and startAlpha 1 gives 1.
    	mScale = ((mInitialScale - 1) * startAlpha + 1f) / mInitialScale;
    	invalidate();
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onEnd() {

	}

	public void setDropBounds(Rect dropBounds) {
		mDropBounds = dropBounds;
	}

	public Rect getDropBounds() {
		return mDropBounds;
	}

	/**
	 * The scale the view starts the drag at; the show animation brings it to 1.
	 */
	public void setDragScale(float scale) {
		mInitialScale = scale;
	}

	/**
	 * Shows the view with the fade-in scale animation, or takes it back.
	 */
	public void setActive(boolean active) {
		if (mAnimator != null) {
			mAnimator.animateTo(active);
		}
	}

	/**
	 * Slides the view from (fromX, fromY) to (toX, toY) in its container over duration ms. The
	 * move-end callback set afterwards runs when it arrives.
	 */
	public void moveTo(float fromX, float toX, float fromY, float toY, int duration) {
		// Offsets are relative, so the animation starts where the view is now; fill-after keeps it
		// at the end point.
		TranslateAnimation animation = new TranslateAnimation(0, toX - fromX, 0, toY - fromY);
		animation.setDuration(duration);
		animation.setFillAfter(true);
		animation.setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationEnd(Animation a) {
				// The callback is cleared before it is called, so a callback that installs a new
				// one keeps it.
				if (mMoveEndCallback != null) {
					OnMoveEndCallback callback = mMoveEndCallback;
					mMoveEndCallback = null;
					callback.onComplete();
				}
			}
		});
		startAnimation(animation);
	}

	public int getOriginX() {
		return mOriginX;
	}

	public int getOriginY() {
		return mOriginY;
	}

	/**
	 * Scratch arrays reused by every position computation; their contents hold only until the next
	 * call.
	 */
	final float[] mDragPoint = new float[3];
	final float[] mRef = new float[3];

	/**
	 * Unprojects the touch, taken relative to the view origin, onto the plane at depth mDepth -
	 * mDragViewDepthPre. It flips y back to screen direction and subtracts half the size so the
	 * view's centre sits under the touch. location[2] is not written, and ref keeps its old values
	 * when there is no GL root.
	 */
	private void computeLocation(int touchLeft, int touchTop, TopGlContainer.LayoutParams params, float[] location, float[] ref) {
		float width = params.width;
		float height = params.height;
		int x = touchLeft - mViewOriginX;
		int y = touchTop - mViewOriginY;

		GLContentView glRoot = mContainer.getGLRootView();
		if (glRoot != null) {
			glRoot.unprojectFromReferencePlane(x, -y, mDepth - mDragViewDepthPre, ref);
			ref[1] = -ref[1];
		}

		location[0] = ref[0] - width / 2;
		location[1] = ref[1] - height / 2;
	}

	/**
	 * fs must hold at least four values: x translation, y translation, depth and drag mode. This
	 * must run before updatePosition, which does nothing until mParams is set.
	 */
	public void startDrag(int touchLeft, int touchTop, float[] fs, int left, int top) {
        mTouchX = touchLeft;
        mTouchY = touchTop;
		Animation animation = mView.getAnimation();
		if (animation != null) {
			if (animation instanceof Rotate3DAnimation) {
				mRotating = true;
			}

		}
        mTranslateX = fs[0];
        mTranslateY = fs[1];
        mDepth = fs[2];		
        dragMode = fs[3];
		FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(0, 0);
		TopGlContainer.LayoutParams params = new TopGlContainer.LayoutParams(lparam);
        params.width = mView.getWidth();
        params.height = mView.getHeight();
        subPixelX = 0;
        subPixelY = 0;
        if(dragMode == 0 ){
			float[] location = mDragPoint;
			computeLocation(touchLeft, touchTop, params, location, mRef);
			params.x = (int) (location[0]);
			params.y = (int) (location[1]);
			// Keeps the fraction dropped by the int cast: 120.7 becomes x=120 with subPixelX=0.7.
			// The cast truncates toward zero, so -3.4 gives -3 and -0.4.
			subPixelX = location[0] - params.x;
			subPixelY = location[1] - params.y;
		} else {
			params.x = left;
			params.y = top;	
		}
    	// Modes 1 to 4 record where the content sits inside the view; dispatchDraw and both
    	// animations pivot on these values.
    	if (dragMode == 1 || dragMode == 2 || dragMode == 3 || dragMode == 4) {
    		if (mView instanceof IconView) {
				// For an IconView: the height of the child with id multmodel, and the position of
				// the first child.
				mContentHeight = mView.findViewById(R.id.multmodel).getHeight();
    			GLView child = ((GLViewGroup)mView).getChildAt(0);
				contentLeft = child.getLeft();
				contentTop = child.getTop();
				stackBottom = contentTop + mContentHeight;
    		} else if (mView instanceof FolderViewContainer) { 
    			// For a folder: the grandchild's height, with its offset added to the child's.
    			GLView child = ((GLViewGroup)mView).getChildAt(0);
    			GLView child2 = ((GLViewGroup)child).getChildAt(0);

                mContentHeight = child2.getHeight();
                contentLeft = child.getLeft() + child2.getLeft();
                contentTop = child.getTop() + child2.getTop();
				stackBottom = contentTop + mContentHeight;
    		} else {
				// For other views: the last child; if it is null, the content values keep what
				// they held.
				int childCount = ((GLViewGroup)mView).getChildCount();
				GLView child = ((GLViewGroup)mView).getChildAt(childCount - 1);
				if (child != null) {
					mContentHeight = child.getHeight();
					contentLeft = child.getLeft();
					contentTop = child.getTop();
					stackBottom = contentTop + mContentHeight;
				}
			}
    	}
        mOriginX = params.x;
        mOriginY = params.y;
        params.needsLayout = false;
        setLayoutParams(params);
        
        mParams = params;
        // Starting scale, which the fade animator's onProgress raises to 1.
        mScale = 1.0f / mInitialScale;

		mAnimator.animateTo(true);

        // Added only after the layout params are set, so the first layout uses them.
        mContainer.addView(this);
	}

	/**
	 * Returns false before startDrag has run. Modes above 0 unproject through the tilt and
	 * subtract origin and half size; mode 0 uses computeLocation and keeps a sub-pixel remainder.
	 * The view shifts by its difference from the current left and top, and params follow so layout
	 * and drawing agree.
	 */
	boolean updatePosition(int touchLeft, int touchTop) {
		mTouchX = touchLeft;
		mTouchY = touchTop;
		boolean updated = false;
		if (mParams != null) {
			TopGlContainer.LayoutParams params = mParams;
			int left = getLeft();
			int top = getTop(); 
            subPixelX = 0;
            subPixelY = 0;
			int x = 0;
			int y = 0;
			float[] location = mDragPoint;
			if(dragMode > 0){

				unprojectToView(touchLeft, touchTop, location, mRef);

				x = (int) (location[0] - mViewOriginX - mHalfWidth);
				y = (int) (location[1] - mViewOriginY - mHalfHeight);

			}
			else{

				computeLocation(touchLeft, touchTop, params, location, mRef);
	
				x = (int) (location[0]);
				y = (int) (location[1]);
				
				subPixelX = location[0] - x;
				subPixelY = location[1] - y;
			}

			offsetLeftAndRight(x - left);
			offsetTopAndBottom(y - top);

			params.x = x;
			params.y = y;
			invalidate();
			updated = true;
		}
		return updated;
	}
    
    public void dismiss() {
        clearAnimation();
        mContainer.removeView(this);
    }
    
    /**
     * Depth grows with the view's distance from the origin times cos(90 + tilt), that is
     * -sin(tilt), and is held at no less than mDepth. For example, tilt -30 with the centre 200 px
     * down gives mDepth + 100. The draw-time translate and tilt are then composed and inverted on
     * the unprojected point, giving a point in the view's plane with y flipped.
     */
    private void unprojectToView(float screenX, float screenY, float[] point, float[] ref) {
        GLContentView glroot = getGLRootView();		
		float tempDepth = (float) ((getTop() + getHalfHeight() + mViewOriginY) * Math.cos((90 + mTiltAngle) * Math.PI / 180)) + mDepth; 
		if (tempDepth < mDepth) {
			tempDepth = mDepth;
		}

		if (glroot != null) {
			glroot.unprojectFromReferencePlane(screenX, -screenY, tempDepth, ref);
		}

		// Rebuilt from baseTransform on every call; tempTransform is reused for each step.
		transform.set(baseTransform);
		tempTransform.clear();
		
		tempTransform.setTranslate(mTranslateX, mTranslateY, mDepth);
		transform.compose(tempTransform);


        // Follows the mode-1 tilt rules of dispatchDraw, so the inverse matches what is drawn.
        if (getTop() >= 0) {
		    tempTransform.setRotateAxisAngle(mTiltAngle, 1, 0, 0);
		    transform.compose(tempTransform);
	    }
	    else if (getTop() < 0 && getTop() > - mView.getHeight() / 2) {
	    	float acos = (float) (Math.acos((float) (mView.getHeight()/2 - getTop()) / mView.getHeight()) * 180 / Math.PI);
	    	tempTransform.setRotateAxisAngle(-acos, 1, 0, 0);
	    	transform.compose(tempTransform);
	    }
	    
		ref[2] = tempDepth;
		transform.inverseRotateAndTranslateVector(ref, 0, point, 0, 1);
		point[1] = -point[1];
    }
    
    public TopGlContainer.LayoutParams getParams() {
    	return mParams;
    }

	/**
	 * Returns mParams, which is null until startDrag runs.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		return getParams();
	}

	public void setTiltAngle(float tiltAngle) {
    	mTiltAngle = tiltAngle;
    }
    
    public float getScale() {
    	return mScale;
    }
    
    public int getHalfWidth() {
    	return mHalfWidth;
    }
    
    public int getHalfHeight() {
    	return mHalfHeight;
    }
    
    public float getDragMode() {
    	return dragMode;
    }

	public float getStackBottom() {
		return stackBottom;
	}

	public int getContentLeft() {
		return contentLeft;
	}

	public int getContentTop() {
		return contentTop;
	}

	public int getContentHeight() {
		return mContentHeight;
	}



    /**
     * The last argument is the duration in ms; dispatchDraw steps the flip.
     */
    public void startMoveAnimation(float viewBasePitch, float tiltAngle2, float startAngle, float endAngle, long currentTime) {
    	mMoving = true;
    	moveAnimation = new DragFlipAnimation(viewBasePitch, tiltAngle2, startAngle, endAngle, mTiltAngle);
    	moveAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
    	moveAnimation.setDuration(currentTime);
    	invalidate();
    }

    /**
     * Besides the scale animation, fades the wrapped view's fade-out child from 1 to 0 over the
     * same duration when an IconView or FolderViewContainer supplies one.
     */
    public void startAlphaAnimation(float startAlpha, float endAlpha, int touchX2, int touchY2, long currentTime) {
    	mAlphaAnimating = true;
    	alphaAnimation = new DragScaleAnimation(startAlpha, endAlpha, touchX2, touchY2);
    	alphaAnimation.setStartTime(AnimationUtils.currentAnimationTimeMillis());
    	alphaAnimation.setDuration(currentTime);
    	if (mView != null) {
    		GLView view = null;
    		if (mView instanceof IconView) {
				view = ((IconView) mView).getFadeOutView();
			} else if (mView instanceof FolderViewContainer){
				view = ((FolderViewContainer) mView).getFadeOutView();
			}
    		if (view != null) {
				AlphaAnimation animation = new AlphaAnimation(1, 0);
				animation.setDuration(currentTime);
				animation.setFillAfter(false);
				view.startAnimation(animation);
			}

    	}
	    invalidate();
    }
    
    public void setOnMoveEndCallback(OnMoveEndCallback callback) {
    	mMoveEndCallback = callback;
    }
    
    public void setOnAlphaEndCallback(OnAlphaEndCallback callback) {
    	mAlphaEndCallback = callback;
    }
    
    /**
     * Unposts the animator's ticker and breaks its links before the base cleanup, so no pending
     * tick reaches this view.
     */
    @Override
    public void cleanup() {
    	if(mAnimator != null) {
    		GLContentView.removeCallbacksStatic(mAnimator.ticker);
    		mAnimator.listener = null;
    		mAnimator.ticker = null;
    		mAnimator = null;
    	}
    	
    	super.cleanup();
    }

	/**
	 * Highlight applies a SRC_ATOP colour filter with alpha 204; turning it off passes a null mode
	 * with full alpha.
	 */
	public void setHighlight(boolean highlight) {
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
		int alpha = 255;
		if (highlight) {
			mode = PorterDuff.Mode.SRC_ATOP;
			alpha = 204;
		} else {
			mode = null;
			alpha = 255;
		}
		mView.setColorFilter(0xAAFF0000, mode);
		mView.setAlpha(alpha);
	}

    @Override
    public void invalidate() {
    	int w = getWidth();
    	int h = getHeight();
    	
    	GLViewParent par = getGLParent();
    	if (par != null) {    		
    		((GLView) par).invalidate(mTouchX - w, mTouchY - h, mTouchX + w, mTouchY + h);	
    	}
    }
}
