/*
 * Sorts three App items in place by title and by install time, reading each order back as one
 * space-joined string, and calls compare directly to show how a null value or an unknown getter
 * ranks.
 */
package com.elrilia.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The drawer and folders sort their apps by a getter found by name: titles as text, install times
 * and launch counts as numbers, either way round.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemComparatorTest {

	public static class App {
		final String title;
		/**
		 * Boxed so an app can have no install time.
		 */
		final Long installTime;

		App(String title, Long installTime) {
			this.title = title;
			this.installTime = installTime;
		}

		public String getTitle() {
			return title;
		}

		public Long getInstallDatetime() {
			return installTime;
		}
	}

	private static String titles(List list) {
		StringBuilder sb = new StringBuilder();
		for (Object o : list) {
			sb.append(((App) o).title).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void sortsTitlesAndTimesBothWays() {
		List list = new ArrayList(Arrays.asList(new App("camera", 30L), new App("Browser", 10L),
				new App("alarm", 20L)));
		// Browser lands between alarm and camera, so the text order ignores case; plain String
		// order would put the capital B first.
		ItemComparator.sortByText(list, "getTitle", null, null, "ASC");
		assertEquals("alarm Browser camera", titles(list));
		ItemComparator.sortByText(list, "getTitle", null, null, "DESC");
		assertEquals("camera Browser alarm", titles(list));
		// Times 10, 20, 30 give an order unlike either title order.
		ItemComparator.sortByTime(list, "getInstallDatetime", null, null, "ASC");
		assertEquals("Browser alarm camera", titles(list));
	}

	@Test
	public void missingValueOrGetterComparesEqual() {
		App known = new App("b", 5L);
		App unknown = new App("a", null);
		// A null value on one side compares as 0.
		assertEquals(0, ItemComparator.compare("getInstallDatetime", null, null, "ASC", known, unknown,
				ItemComparator.TYPE_TIME));
		// A getter that App lacks also gives 0 rather than an exception.
		assertEquals(0, ItemComparator.compare("getNoSuchValue", null, null, "ASC", known, unknown,
				ItemComparator.TYPE_TEXT));
		assertEquals(1, Integer.signum(ItemComparator.compare("getTitle", null, null, "ASC", known, unknown,
				ItemComparator.TYPE_TEXT)));
	}
}
