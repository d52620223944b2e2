// Stand-in for the com.go.gowidget core: the base of pet widgets living on a screen; tells its delegate of clicks and of the area it asks for.
package com.go.gowidget.core;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.gl.view.GLViewGroup;

public class NextPetView extends GLViewGroup {
	public interface INextPetDelegate {
		void onPetClick(NextPetView view);

		void onPetRequestLayout(NextPetView view, int left, int top, int right, int bottom);
	}

	protected INextPetDelegate mDelegate;
	private final Rect mClipRect = new Rect();

	public NextPetView(Context context) {
		super(context);
	}

	public NextPetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NextPetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDelegate(INextPetDelegate delegate) {
		mDelegate = delegate;
	}

	public int getVersion() {
		return 1;
	}

	public boolean canShake() {
		return false;
	}

	public void onOrientationChanged() {
	}

	/** Limits the pet's drawing to the rectangle. */
	public void clipDrawRect(int left, int top, int right, int bottom) {
		mClipRect.set(left, top, right, bottom);
		invalidate();
	}

	public Rect getClipDrawRect() {
		return mClipRect;
	}
}
