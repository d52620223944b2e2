// Stand-in for the com.go.gl engine: the layer carrying a dragged GL view: it finds the drag target under the touch, passes moves, and drops on the target.
package com.go.gl.widget;

import java.util.ArrayList;

import android.content.Context;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.math3d.Point;
import com.go.gl.math3d.Ray;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

public class GLDragView extends GLFrameLayout {
	private final ArrayList<GLDragListener> mListeners = new ArrayList<GLDragListener>();
	private final Transformation3D mTransformation = new Transformation3D();
	private final Ray mRay = new Ray();
	private GLDragListener mDragSource;
	private GLDragListener mDropTarget;
	private GLView mDraggedView;
	private Object mExtraData;
	private boolean mInDrag;
	private boolean mFinishing;
	private boolean mCheckOffsetCenterInfo = true;
	private float mLastTouchX;
	private float mLastTouchY;

	public GLDragView(Context context) {
		super(context);
	}

	public void registerListener(GLDragListener listener) {
		if (listener != null && !mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(GLDragListener listener) {
		mListeners.remove(listener);
		if (mDropTarget == listener) {
			mDropTarget = null;
		}
	}

	/** Starts dragging the view from the source, placed by the transformation, carrying the extra data. */
	public void startDrag(GLDragListener source, GLView view, Transformation3D transform, Object extraData) {
		mDragSource = source;
		mDraggedView = view;
		mExtraData = extraData;
		mDropTarget = null;
		mFinishing = false;
		if (transform != null) {
			mTransformation.set(transform);
		} else {
			mTransformation.clear();
		}
		mInDrag = true;
		for (GLDragListener l : new ArrayList<GLDragListener>(mListeners)) {
			l.onDragStart(this);
		}
		if (source != null && !mListeners.contains(source)) {
			source.onDragStart(this);
		}
		invalidate();
	}

	public boolean isInDrag() {
		return mInDrag;
	}

	public GLView getDraggedView() {
		return mDraggedView;
	}

	public Object getExtraData() {
		return mExtraData;
	}

	public GLDragListener getDragSource() {
		return mDragSource;
	}

	public GLDragListener getDropTarget() {
		return mDropTarget;
	}

	public void setTransformation(Transformation3D transform) {
		mTransformation.set(transform);
		invalidate();
	}

	public Transformation3D getTransformation() {
		return mTransformation;
	}

	public void setIsCheckOffsetCenterInfo(boolean check) {
		mCheckOffsetCenterInfo = check;
	}

	public float getLastTouchX() {
		return mLastTouchX;
	}

	public float getLastTouchY() {
		return mLastTouchY;
	}

	/** The ray from the camera through the touch point on the reference plane. */
	private Ray makeRay(float x, float y) {
		GLContentView root = getGLRootView();
		float[] camera = new float[3];
		if (root != null) {
			root.getCameraWorldPosition(camera);
		}
		mRay.set(new Point(camera[0], camera[1], camera[2]), new Point(x, -y, 0));
		return mRay;
	}

	/** Finds the target under the touch now and tells it and the old one of the change. */
	public GLDragListener forceFindTarget() {
		return findTarget(mLastTouchX, mLastTouchY, makeRay(mLastTouchX, mLastTouchY));
	}

	private GLDragListener findTarget(float x, float y, Ray ray) {
		GLDragListener target = null;
		for (int i = mListeners.size() - 1; i >= 0; i--) {
			GLDragListener l = mListeners.get(i);
			// a view that is not shown takes no touch, so no drop either
			if (l instanceof GLView && !((GLView) l).isShown()) {
				continue;
			}
			int check = l.onCheckTouch(this, x, y, ray);
			if (check == 1) {
				target = l;
				break;
			}
		}
		if (target != mDropTarget) {
			if (mDropTarget != null) {
				mDropTarget.onDragExit(this);
			}
			mDropTarget = target;
			if (target != null) {
				target.onDragEnter(this);
			}
		}
		return target;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!mInDrag || mFinishing) {
			return super.dispatchTouchEvent(event);
		}
		final float x = event.getX();
		final float y = event.getY();
		mLastTouchX = x;
		mLastTouchY = y;
		final Ray ray = makeRay(x, y);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_MOVE : {
				GLDragListener target = findTarget(x, y, ray);
				if (target != null) {
					target.onDragMove(this, x, y, ray);
					target.onDragHover(this, x, y, ray);
				}
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL : {
				GLDragListener target = event.getAction() == MotionEvent.ACTION_UP ? findTarget(x, y, ray) : null;
				boolean accepted = target != null && target.onDropTo(this, x, y, ray, mDragSource);
				if (mDragSource != null) {
					mDragSource.onDropFrom(this, x, y, ray, target, accepted);
				}
				if (mInDrag && !mFinishing) {
					finishDrag(null, null);
				}
				break;
			}
		}
		return true;
	}

	/**
	 * Ends the drag: the animation, when given, runs on the dragged view first, and the listener hears
	 * of it; then every drag listener is told the drag is over.
	 */
	public void finishDrag(Animation animation, final Animation.AnimationListener listener) {
		if (!mInDrag) {
			return;
		}
		mFinishing = true;
		if (animation != null && mDraggedView != null) {
			animation.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation a) {
					if (listener != null) {
						listener.onAnimationStart(a);
					}
				}

				public void onAnimationRepeat(Animation a) {
					if (listener != null) {
						listener.onAnimationRepeat(a);
					}
				}

				public void onAnimationEnd(Animation a) {
					if (listener != null) {
						listener.onAnimationEnd(a);
					}
					endDrag();
				}
			});
			mDraggedView.startAnimation(animation);
		} else {
			endDrag();
		}
	}

	private void endDrag() {
		if (!mInDrag) {
			return;
		}
		mInDrag = false;
		mFinishing = false;
		if (mDropTarget != null) {
			mDropTarget.onDragExit(this);
		}
		for (GLDragListener l : new ArrayList<GLDragListener>(mListeners)) {
			l.onDragEnd(this);
		}
		if (mDragSource != null && !mListeners.contains(mDragSource)) {
			mDragSource.onDragEnd(this);
		}
		mDropTarget = null;
		mDraggedView = null;
		mExtraData = null;
		mDragSource = null;
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		if (mInDrag && mDraggedView != null) {
			int save = canvas.save();
			boolean drawn = mDropTarget != null && mDropTarget.onDrawDraggedView(this, canvas, mDraggedView, mTransformation);
			if (!drawn && mDragSource != null) {
				drawn = mDragSource.onDrawDraggedView(this, canvas, mDraggedView, mTransformation);
			}
			if (!drawn) {
				canvas.concat(mTransformation.getMatrix());
				mDraggedView.draw(canvas);
			}
			canvas.restoreToCount(save);
		}
	}

	@Override
	public void cleanup() {
		mListeners.clear();
		mInDrag = false;
		mDraggedView = null;
		super.cleanup();
	}
}
