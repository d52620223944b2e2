/*
 * Plays a sprite-sheet animation by drawing one cell of a rows-by-columns bitmap each frame,
 * picking the cell from the time elapsed since startTime. A pass lasts duration ms. When time
 * exceeds it, startTime is reset and playCount grows. Redraws continue until playCount reaches
 * repeatCount + 1, or forever when repeatCount is -1. The listener is then notified.
 */
package com.elrilia.gl.widget.ext;

import android.view.animation.AnimationUtils;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class GLAnimationView extends GLView {

	int rows;
	int columns;
	BitmapGLDrawable drawable;
	long startTime;
	int duration;
	int repeatCount;
	int playMode;
	int playCount;
	AnimationEndListener listener;

	public int getFrameWidth() {
		return drawable != null ? drawable.getIntrinsicWidth() / columns : 0;
	}

	public int getFrameHeight() {
		return drawable != null ? drawable.getIntrinsicHeight() / rows : 0;
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if (drawable != null) {
			// A negative startTime marks a new pass, so the first draw of that pass stamps the
			// clock.
			if (startTime < 0) {
				startTime = AnimationUtils.currentAnimationTimeMillis();
			}
			long time = AnimationUtils.currentAnimationTimeMillis()
					- startTime;
			// draw frame
			int total = rows * columns;
			// Each cell gets duration/total ms in integer division. With duration 1000 and 2x5
			// cells, each cell gets 100 ms, so time 350 picks frame 3. Overrun past the end clamps
			// to the last cell.
			int frame = (int) ((float) time / (duration / total));
			frame = Math.min(frame, total - 1);
			// play mode 2 runs every odd pass backwards
			if (playMode == 2) {
				if (playCount % 2 == 1) {
					frame = total - 1 - frame;
				}
			}
			boolean needInvalidate = playCount < repeatCount + 1
					|| repeatCount == -1;
			// After the final pass, the first cell is shown and redraws stop.
			if (!needInvalidate) {
				frame = 0;
			}
			float wf = 1f / columns;
			float hf = 1f / rows;
			// With 5 columns and 2 rows, frame 7 is column 2, row 1, which gives u 0.4 and v 0.5.
			float u = frame % columns * wf;
			float v = frame / columns * hf;
			drawable.setTexCoord(u, v, u + wf, v + hf);
			// Centers the whole bitmap, then scales it about its center by the cell fraction, so
			// the single cell fills a frame-sized area.
			canvas.translate(getWidth() / 2 - drawable.getIntrinsicWidth() / 2,
					getHeight() / 2 - drawable.getIntrinsicHeight() / 2);
			canvas.scale(wf, hf, drawable.getIntrinsicWidth() / 2,
					drawable.getIntrinsicHeight() / 2);
			drawable.draw(canvas);
			// check animation end
			if (time > duration) {
				startTime = -1;
				playCount++;
			}
			if (needInvalidate) {
				if (repeatCount != -1 && playCount >= repeatCount + 1) {
					if (listener != null) {
						listener.onAnimationEnd();
					}
				} else if (getGLParent() != null) {
					invalidate();
				}
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (drawable != null) {
			drawable.clear();
			drawable = null;
		}
	}

}
