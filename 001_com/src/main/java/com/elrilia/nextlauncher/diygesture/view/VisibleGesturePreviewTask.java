/*
 * Background task that replays, one after another, the gestures of the rows visible in the list.
 * It waits until the scroll listener has reported a visible count. For each visible child it picks
 * the gesture at startIndex plus the child index. It posts message 0 so the main thread shows that
 * gesture, and waits on buffer for the notify. It then draws the strokes segment by segment the
 * same way, each time publishing and waiting. Setting cancelling ends the work at the next check.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.gesture.GestureStroke;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;

import com.elrilia.data.GestureItem;
import com.elrilia.nextlauncher.R;

import java.util.ArrayList;

/**
 * 手势列表中可见手势预览动画效果异步任务
 *
 */

class VisibleGesturePreviewTask extends AsyncTask<Void, Path, String> {

	final MyGesture gesture;

	VisibleGesturePreviewTask(MyGesture gesture) {
		this.gesture = gesture;
	}

	@Override
	protected String doInBackground(Void... params) {
		return previewVisibleItems(params);
	}

	@Override
	protected void onProgressUpdate(Path... values) {
		showPathProgress(values);
	}

	@Override
	protected void onPostExecute(String result) {
		finishPreview(result);
	}

	protected void showPathProgress(Path ... values) {
		if (!gesture.cancelling) {
			gesture.itemView.setPath(values[0]);
		}
		synchronized (gesture.buffer) {
			gesture.buffer.notifyAll();
		}
	}

	protected String previewVisibleItems(Void ... params) {
		ArrayList<GestureStroke> strokes;
		float [] points;
		long timeInterval;
		int size;
		float x2, y2, sx, sy;
		View view;
		// 等待首个可见条目的创建完成
		while (!gesture.cancelling && gesture.scrollOffset == 0) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// The loop bound is read again each round, so scrolling while this runs changes how many
		// rows are visited.
		for (int i = 0; i < gesture.scrollOffset && !gesture.cancelling; i++) {
			view = gesture.gestureList.getChildAt(i);
			if (view == null) {
				continue;
			}
			gesture.itemView = (DiyGestureItemView) view.findViewById(R.id.my_gesture_item_icon);
			// List position is startIndex plus the child index, clamped to the last item. E.g.
			// startIndex 8, child 3 and 10 gestures give 11, clamped to 9.
			gesture.selectedIndex = gesture.startIndex + i;
			if (gesture.selectedIndex > gesture.gestures.size() - 1) {
				gesture.selectedIndex = gesture.gestures.size() - 1;
			}
			gesture.currentGesture = ((GestureItem)gesture.gestures.get(gesture.selectedIndex)).getGesture();
			// Cancellation is checked under the lock before posting. The handler needs the same
			// lock to notify, so its notify cannot land before this wait starts.
			synchronized (gesture.buffer) {
				if (gesture.cancelling) {
					return null;
				}
				gesture.handler.sendEmptyMessage(0);
				try {
					gesture.buffer.wait();
				} catch (InterruptedException e2) {
					e2.printStackTrace();
				}
			}
			gesture.path = new Path();
			strokes = gesture.currentGesture.getStrokes();
			timeInterval = gesture.getGestureTime(strokes);
			size = strokes.size();
			for(int k=0; k < size; k++){
				if (gesture.cancelling) {
					return null;
				}
				points = strokes.get(k).points;
				float x1 = 0, y1 = 0;
				int count = points.length;
				for (int j = 0; j < count; j += 2){
					if (gesture.cancelling) {
						return null;
					}
					sx = points[j];
					sy = points[j+1];
					if (j == 0) {
						gesture.path.moveTo(sx, sy);
						x1 = sx;
						y1 = sy;
					} else {
						x2 = Math.abs(sx - x1);
						y2 = Math.abs(sy-y1);
						// Points within 3 px of the last drawn point on both axes are skipped.
						// E.g. after (10,10), (12,11) is dropped and (13,11) is drawn.
						if (x2 >= 3 || y2 >= 3) {
							gesture.path.lineTo(sx, sy);
							x1 = sx;
							y1 = sy;
							if (gesture.cancelling) {
								return null;
							}
							// Publishes and waits while holding the lock, then sleeps outside it.
							// showPathProgress cannot notify before this wait, so each segment is
							// shown before the next is added, and the UI thread never waits out
							// the sleep on the lock.
							synchronized (gesture.buffer) {
								publishProgress(gesture.path);
								try {
									gesture.buffer.wait();
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							SystemClock.sleep(timeInterval);
							if (gesture.cancelling) {
								return null;
							}
						}
					}
				}
			}
		}
		// The result is always null; the task works only through messages and progress updates.
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void finishPreview(String result) {
		super.onPostExecute(result);
	}
}
