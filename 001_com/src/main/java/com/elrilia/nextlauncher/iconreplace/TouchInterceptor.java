/*
 * Single callback that receives a MotionEvent and returns true when it takes the touch.
 */
package com.elrilia.nextlauncher.iconreplace;

import android.view.MotionEvent;

public interface TouchInterceptor {

	public boolean interceptTouch(MotionEvent event);

}
