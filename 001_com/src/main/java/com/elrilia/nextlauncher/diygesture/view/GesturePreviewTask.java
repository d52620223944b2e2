/*
 * Background task that replays the selected gesture's strokes on its row icon as a growing path.
 * The worker adds one segment at a time to gesture.path and publishes it. It then waits on buffer
 * until showPathProgress, on the UI thread, has set the path and notified. Then it sleeps the
 * interval from getGestureTime. Setting shortcutStopped ends the replay at the next check.
 */
package com.elrilia.nextlauncher.diygesture.view;

import android.gesture.GestureStroke;
import android.graphics.Path;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * 选中手势预览动画效果异步任务
 *
 */
class GesturePreviewTask extends AsyncTask<Void, Path, String > {

	final MyGesture gesture;

	GesturePreviewTask(MyGesture gesture) {
		this.gesture = gesture;
	}

	@Override
	protected String doInBackground(Void... params) {
		return previewSelectedGesture(params);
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
		// The path is skipped once stopped, but the notify below still runs, so the waiting worker
		// is never left blocked.
		if (!gesture.shortcutStopped) {
			gesture.itemView.setPath(values[0]);
		}
		synchronized (gesture.buffer) {
			gesture.buffer.notifyAll();
		}
	}

	protected String previewSelectedGesture(Void ... params) {
		float x2;
		float y2;
		float sx, sy;
		// Reads currentGesture, which message 1 in GestureMessageHandler sets before the task is
		// started.
		ArrayList<GestureStroke> strokes = gesture.currentGesture.getStrokes();
		gesture.path = new Path();
		long timeInterval = gesture.getGestureTime(strokes);
		int size = strokes.size();
		for(int k=0; k < size; k++){
			if (gesture.shortcutStopped) {
				break;
			}

			float [] points = strokes.get(k).points;
			// x1 and y1 track the last point actually drawn, not the last point read.
			float x1 = 0, y1 = 0;
			int count = points.length;
			for (int j = 0; j < count; j += 2){
				if (gesture.shortcutStopped) {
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
					// Points within 3 px of the last drawn point on both axes are skipped. E.g.
					// from (0,0): (1,2) is dropped, while (4,2) has dx 4 and is drawn, becoming
					// the new reference.
					if (x2 >= 3 || y2 >= 3) {
						gesture.path.lineTo(sx, sy);
						x1 = sx;
						y1 = sy;
						if (gesture.shortcutStopped) {
							return null;
						}
						// The lock is held from publish to wait(), so the UI thread's notify
						// cannot fire before wait() and be lost; the sleep runs outside it, so
						// the UI thread never waits it out on the lock.
						synchronized (gesture.buffer) {
							publishProgress(gesture.path);
							try {
								// An interrupt is only printed, and the replay carries on with the
								// next segment.
								gesture.buffer.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						SystemClock.sleep(timeInterval);
						if (gesture.shortcutStopped) {
							return null;
						}
					}
				}
			}
		}
		// The result is always null; the task works only through its progress updates.
		return null;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void finishPreview(String result) {
		super.onPostExecute(result);
	}
}
