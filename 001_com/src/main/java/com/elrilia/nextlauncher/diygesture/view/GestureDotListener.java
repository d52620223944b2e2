/*
 * Gesture overlay listener that marks the start of each stroke with a circle and drops strokes
 * that end with no move reported. onGestureStarted sets the public gestureStarted flag. The first
 * onGesture call of that stroke draws the circle at the stroke's first point and clears the flag,
 * so later moves in the same stroke do nothing. If onGestureEnded still sees the flag set, no
 * onGesture came, and it removes the last stroke of the overlay's gesture.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * <br>功能简述:Gesture监听器
 *
 */
public class GestureDotListener implements GestureOverlayView.OnGestureListener {

	public boolean gestureStarted = false;
	/**
	 * Circle diameter in pixels; it stays 5 when the constructor gets zero or a negative value.
	 */
	private float dotDiameter = 5;

	/**
	 * <br>功能简述:构造方法
	 * @param diameter 线条直径
	 */
	public GestureDotListener(float diameter) {
		if(diameter > 0) {
			dotDiameter = diameter;
		}
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event) {
		if(gestureStarted) {
			Path path = overlay.getGesturePath();
			ArrayList<GesturePoint> list = overlay.getCurrentStroke();
			if(path != null && list != null && list.size() > 0) {
				float x = list.get(0).x;
				float y = list.get(0).y;
				// The radius is half the diameter, e.g. 5 gives 2.5. The moveTo after it makes the
				// next segment start from the stroke's first point rather than from the circle's
				// end.
				path.addCircle(x, y, dotDiameter / 2, Path.Direction.CW);
				overlay.getGesturePath().moveTo(x, y);
			}

			gestureStarted = false;
		}
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
		if(gestureStarted) {
			// 将本次绘画移除
			Gesture gesture = overlay.getGesture();
			if(gesture != null) {
				ArrayList<GestureStroke> list = gesture.getStrokes();
				if(list != null && list.size() > 0) {
					list.remove(gesture.getStrokesCount() - 1);
				}
			}
		}
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
		gestureStarted = true;
	}

}
