package com.elrilia.nextlauncher.diygesture.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** Job 16: a DIY gesture is stored, recognised among others, and gone once removed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiyGestureLibraryTest {

	private static Gesture line(float x0, float y0, float x1, float y1) {
		ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();
		for (int i = 0; i <= 20; i++) {
			float t = i / 20f;
			points.add(new GesturePoint(x0 + (x1 - x0) * t, y0 + (y1 - y0) * t, i * 10L));
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}

	@Test
	public void addedGestureIsRecognisedUntilRemoved() {
		DiyGestureLibrary library = new DiyGestureLibrary();
		assertTrue(library.addGesture("fall", line(0, 0, 300, 200)));
		assertTrue(library.addGesture("rise", line(0, 200, 300, 0)));

		ArrayList found = library.recognize(line(10, 5, 280, 190));
		assertFalse(found.isEmpty());
		assertEquals("fall", found.get(0));
		assertFalse(found.contains("rise"));

		// A new library reads what the first one saved.
		DiyGestureLibrary reloaded = new DiyGestureLibrary();
		assertTrue(reloaded.load());
		assertEquals("rise", reloaded.recognize(line(5, 210, 290, 10)).get(0));

		assertTrue(reloaded.removeGesture("fall"));
		assertNull(reloaded.getGesture("fall"));
		assertFalse(reloaded.recognize(line(10, 5, 280, 190)).contains("fall"));
	}
}
