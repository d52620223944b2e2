/*
 * Moves a preview by one page each time it runs, then reposts itself while the touch stays outside
 * the preview bounds. run() changes the shared pageOffset on the Preview and picks the page that
 * moves twice as far. offsetPages then turns each page point's old target into its start and
 * begins the page animation. Effect type 1 wraps around the page count, while types 0 and 2 stop
 * at the first and last page.
 */
package com.elrilia.nextlauncher.preview;

import android.graphics.PointF;

class PreviewScroller implements Runnable {
	final Preview preview;
	/**
	 * A value of 0 lowers pageOffset by one, and any other value raises it.
	 */
	private int direction;

	PreviewScroller(Preview preview) {
		this.preview = preview;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	@Override
	public void run() {
		int effectType = preview.effect.getEffectType();
		if (effectType == 1) {
			float change;
			int fromPage;
			if (direction == 0) {
				preview.pageOffset--;
				change = preview.screen.getScreenWidth();
			} else {
				preview.pageOffset++;
				change = -preview.screen.getScreenWidth();
			}
			if (direction == 0) {
				// Modulo binds before the additions. With startIndex 0, pageOffset -1 and
				// pageCount 5, this is (0 + -1 + 5) % 5 = 4.
				fromPage = (preview.startIndex + preview.pageOffset
						% preview.pageCount + preview.pageCount)
						% preview.pageCount;
			} else {
				int fromOffset = (preview.pageOffset - 1) % preview.pageCount;
				fromPage = (preview.startIndex + fromOffset + preview.pageCount)
						% preview.pageCount;
			}
			offsetPages(fromPage, change);
		} else if (effectType == 2
				|| effectType == 0) {
			float change;
			int fromPage;
			if (direction == 0) {
				// At the first page nothing moves, but the repost and redraw below still happen.
				if (preview.startIndex + preview.pageOffset - 1 >= 0) {
					preview.pageOffset--;
					change = -preview.screen.getScreenWidth();
					fromPage = (preview.startIndex + preview.pageOffset
							% preview.pageCount + preview.pageCount)
							% preview.pageCount;
					offsetPages(fromPage, change);
				}
			} else {
				if (preview.startIndex + preview.pageOffset + 1 < preview.pageCount) {
					preview.pageOffset++;
					change = preview.screen.getScreenWidth();
					int fromOffset = (preview.pageOffset - 1)
							% preview.pageCount;
					fromPage = (preview.startIndex + fromOffset
							+ preview.pageCount)
							% preview.pageCount;
					offsetPages(fromPage, change);
				}
			}
		}
		// A negative touchX skips the repost. A touch left or right of bounds keeps stepping once
		// per second.
		if (preview.touchX >= 0) {
			if (preview.touchX < preview.bounds.left) {
				preview.scroller.setDirection(0);
				preview.handler.postDelayed(preview.scroller, 1000);
			} else if (preview.touchX > preview.bounds.right) {
				preview.scroller.setDirection(1);
				preview.handler.postDelayed(preview.scroller, 1000);
			}
		}
		preview.drawState = 4;
		preview.postInvalidate();
	}

	private void offsetPages(int selected, float change) {
		if (preview.effect.getEffectType() == 0) {
			for (int i = 0; i < preview.pageCount; i++) {
				PointF page = (PointF) preview.points.get(i);
				if (selected == i) {
					// The previous target becomes the start position and the target shifts. The
					// chosen page travels twice the distance.
					page.x = page.y;
					page.y += change * 2;
				} else {
					page.x = page.y;
					page.y += change;
				}
			}
		} else {
			for (int i = 0; i < preview.pageCount; i++) {
				PointF page = (PointF) preview.points.get(i);
				if (selected == i) {
					page.x = page.y;
					page.y += change * 2;
				} else {
					page.x = page.y;
					page.y += change;
				}
			}
		}
		preview.animStartTime = System.currentTimeMillis();
		preview.lastFrameTime = preview.animStartTime;
		preview.animState = Preview.ANIM_PAGES;
	}

}
