/*
 * Adapts PageScroller to views that implement ScreenScrollerListener. A Forwarder turns each
 * paging callback into the listener's calls, and draw adds the listener's decorations when it is
 * also a ScreenDrawer.
 */
package com.elrilia.view.scroller;

import android.content.Context;
import android.graphics.Canvas;

import com.elrilia.scroll.pager.PageScrollListener;
import com.elrilia.scroll.pager.PageScroller;
import com.elrilia.view.effect.screen.core.ScreenDrawer;

/**
 * The PageScroller of views that take a ScreenScrollerListener and a ScreenDrawer: the same
 * paging, told to them under their names.
 */
public class ScreenScroller extends PageScroller {
	private final ScreenScrollerListener screenListener;

	public ScreenScroller(Context context, final ScreenScrollerListener listener) {
		// Forwarder is a static class because it must exist before super returns, when no inner
		// instance can be made.
		super(context, new Forwarder(listener));
		screenListener = listener;
	}

	/** Passes the page scroll to the screen listener. */
	static class Forwarder implements PageScrollListener, com.elrilia.scroll.effect.render.page.PageContainer {
		final ScreenScrollerListener listener;

		Forwarder(ScreenScrollerListener listener) {
			this.listener = listener;
		}

		public void onScrollStart() {
			listener.clearStaleFocus();
		}

		public void requestRedraw() {
			listener.requestRedraw();
		}

		public void onFlingStart() {
			listener.clearStaleFocus();
		}

		/**
		 * A listener that is an Android View is scrolled horizontally, keeping its vertical
		 * scroll, before it hears of the change.
		 */
		public void onScrollChanged(int newScroll, int oldScroll) {
			if (listener instanceof android.view.View) {
				android.view.View v = (android.view.View) listener;
				v.scrollTo(newScroll, v.getScrollY());
			}
			listener.onScrollChanged(newScroll, oldScroll);
		}

		public void onPageChanged(int newPage, int oldPage) {
			listener.swapPageViews(newPage, oldPage);
		}

		public void onScrollFinish(int page) {
			// Pages are refreshed before the listener is told the scroll ended.
			listener.refreshPages(page);
			listener.onScrollEnd();
		}

		/**
		 * A listener that is not a ScreenDrawer gets no pages drawn here.
		 */
		public void drawPage(Canvas canvas, int page) {
			if (listener instanceof ScreenDrawer) {
				((ScreenDrawer) listener).drawPage(canvas, page);
			}
		}
	}

	/** Locks (no paging by touch) or unlocks the scroller of the listener. */
	public static void setPageLocked(ScreenScrollerListener listener, boolean locked) {
		// A null listener, or one without a controller, is left as it is.
		ScreenScroller scroller = listener != null ? listener.getController() : null;
		if (scroller != null) {
			scroller.setPagingEnabled(!locked);
		}
	}

	public ScreenScrollerListener getListener() {
		return screenListener;
	}

	public void setScrollEnabled(boolean enabled) {
		setPagingEnabled(enabled);
	}

	public int getScrollOffset() {
		return getScrollPosition();
	}

	/** Draws the pages, then what the drawer puts over them. */
	@Override
	public void draw(Canvas canvas) {
		// Pages are drawn first, so the decorations land on top.
		super.draw(canvas);
		if (screenListener instanceof ScreenDrawer) {
			((ScreenDrawer) screenListener).drawDecorations(canvas, getCurrentPage(), getPageCount());
		}
	}
}
