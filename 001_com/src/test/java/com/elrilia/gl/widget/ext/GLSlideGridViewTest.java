/*
 * Builds a 2 by 2 GLSlideGridView over ten tagged items in a 400 by 600 box and checks its paging:
 * where items land screen by screen, how gotoScreen scrolls and wraps, and how a drag settles.
 * Screen changes are recorded through an onScreenChanged override. Animations are run by idling
 * the main looper and then calling computeScrollOffset to bring the scroller to its end.
 */
package com.elrilia.gl.widget.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLView.MeasureSpec;
import com.go.gl.widget.GLArrayAdapter;
import com.go.gl.widget.GLListAdapter;
import com.go.gl.view.GLViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GLSlideGridViewTest {
	private GLSlideGridView grid;
	/**
	 * Holds each screen change as old->new, in order.
	 */
	private final ArrayList<String> changes = new ArrayList<String>();

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		grid = new GLSlideGridView(context) {
			@Override
			public void onScreenChanged(int newScreen, int oldScreen) {
				super.onScreenChanged(newScreen, oldScreen);
				changes.add(oldScreen + "->" + newScreen);
			}
		};
		// Two rows by two columns gives four items a screen.
		grid.setRowCount(2);
		grid.setColumnCount(2);
		final ArrayList<String> items = new ArrayList<String>(Arrays.asList("a", "b", "c", "d", "e", "f", "g", "h", "i", "j"));
		GLListAdapter adapter = new GLArrayAdapter<String>(context, 0, items) {
			@Override
			public GLView getView(int position, GLView convertView, GLViewGroup parent) {
				GLView v = new GLView(parent.getContext());
				v.setTag(getItem(position));
				return v;
			}
		};
		grid.setAdapter(adapter);
		// Each screen is 400 pixels wide, so a column is 200.
		grid.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
		grid.layout(0, 0, 400, 600);
	}

	@Test
	public void itemsAreLaidOutScreenByScreen() {
		// 10 items, 4 a screen: 3 screens; item 5 is the second cell of screen 1
		assertEquals(3, grid.getScreenScroller().getScreenCount());
		GLView item5 = grid.getChildAt(5);
		assertEquals("f", item5.getTag());
		// Screen 1 starts at x 400 and item 5 sits in its second column: 400 + 200 = 600, on row
		// 0.
		assertEquals(400 + 200, item5.getLeft());
		assertEquals(0, item5.getTop());
		// Screen 2 holds only items 8 and 9.
		assertEquals(2, grid.getScreenChildren(2).size());
		assertSame(grid.getChildAt(8), grid.getScreenChildren(2).get(0));
	}

	@Test
	public void goingToAScreenScrollsTheGridAndTellsOfTheChange() {
		// Idling 400 ms runs past the 300 passed to gotoScreen, so the scroll can finish.
		grid.getScreenScroller().gotoScreen(2, 300, false);
		shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
		grid.getScreenScroller().computeScrollOffset();
		assertEquals(2, grid.getCurrentScreen());
		// Screen 2 starts at 2 × 400 = 800.
		assertEquals(800, grid.getScrollX());
		assertEquals(2, grid.currentScreen);
		// The last recorded change goes straight from 0 to 2.
		assertEquals("0->2", changes.get(changes.size() - 1));
		// past the last screen stays there without cycle mode, and wraps to the first with it
		grid.getScreenScroller().gotoScreen(3, 0, false);
		assertEquals(2, grid.getCurrentScreen());
		grid.setLoopScroll(true, 0);
		grid.getScreenScroller().gotoScreen(3, 0, false);
		// With loop scroll on, screen 3 wraps to 0 and the scroll offset returns to 0.
		assertEquals(0, grid.getCurrentScreen());
		assertEquals(0, grid.getScrollX());
	}

	@Test
	public void aDragPastHalfAScreenGoesToTheNextAndAShortOneComesBack() {
		// A drag of 300 of the 400 pixels in 80 ms carries on to screen 1.
		drag(300, 80);
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		grid.getScreenScroller().computeScrollOffset();
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(400, grid.getScrollX());
		// A drag of 100 pixels over a full second ends back on screen 1.
		drag(100, 1000);
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		grid.getScreenScroller().computeScrollOffset();
		assertEquals(1, grid.getCurrentScreen());
		assertEquals(400, grid.getScrollX());
	}

	/** Drags leftward by dx pixels over the given time, in steps. */
	private void drag(int dx, long duration) {
		// Touches down at x 350, moves in ten equal steps spaced duration/10 apart, and lifts at
		// 350 - dx; for dx 300, the finger ends at x 50.
		long t = SystemClock.uptimeMillis();
		grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 350, 100, 0));
		for (int i = 1; i <= 10; i++) {
			grid.onTouchEvent(MotionEvent.obtain(t, t + duration * i / 10, MotionEvent.ACTION_MOVE, 350 - dx * i / 10f, 100, 0));
		}
		grid.onTouchEvent(MotionEvent.obtain(t, t + duration, MotionEvent.ACTION_UP, 350 - dx, 100, 0));
	}
}
