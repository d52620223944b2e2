// Stand-in for the com.go.gl engine: Android's Scroller, with the touch slop scale the engine shares.
package com.go.gl.scroller;

import android.content.Context;
import android.view.animation.Interpolator;

public class Scroller extends android.widget.Scroller {
	public Scroller(Context context) {
		super(context);
	}

	public Scroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	/** Scales the touch slop of every view and scroller. */
	public static void setTouchSlopScale(float scale) {
		com.go.gl.view.GLView.setTouchSlopScale(scale);
	}
}
