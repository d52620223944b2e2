/*
 * Checks that IndexedItem's static list helpers keep every item's index field equal to its
 * position. One helper numbers fresh items 0 to n-1, and another asserts that index equals
 * position after each add, delete, move and exchange. Each test chains its steps on one list, so
 * every step starts from the list the previous step renumbered.
 */
package com.elrilia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IndexedItemTest {

	private static List<IndexedItem> items(int count) {
		List<IndexedItem> list = new ArrayList<IndexedItem>();
		for (int i = 0; i < count; i++) {
			IndexedItem item = new IndexedItem();
			item.index = i;
			list.add(item);
		}
		return list;
	}

	private static void assertIndexesArePositions(List<IndexedItem> list) {
		for (int i = 0; i < list.size(); i++) {
			assertEquals("index at " + i, i, list.get(i).index);
		}
	}

	@Test
	public void addingAndDeletingKeepEachIndexAtItsPosition() {
		List<IndexedItem> list = items(3);
		IndexedItem added = new IndexedItem();

		// Inserting at 1 into three items gives four, and the old items 1 and 2 shift to positions
		// 2 and 3.
		IndexedItem.indexAdd(list, added, 1);
		assertSame(added, list.get(1));
		assertIndexesArePositions(list);

		IndexedItem.indexDel(list, 0);
		assertEquals(3, list.size());
		assertSame(added, list.get(0));
		assertIndexesArePositions(list);

		// Position 5 is past the end of the three-item list, and the size stays 3.
		IndexedItem.indexAdd(list, new IndexedItem(), 5);
		assertEquals(3, list.size());
	}

	@Test
	public void movingForwardAndBackRenumbersTheItemsBetween() {
		List<IndexedItem> list = items(4);
		IndexedItem last = list.get(3);
		IndexedItem first = list.get(0);

		// The item at 3 ends up at 0, and the items between move up by one.
		IndexedItem.indexMove(list, 0, 3);
		assertSame(last, list.get(0));
		assertIndexesArePositions(list);

		IndexedItem.indexMove(list, 3, 1);
		assertSame(first, list.get(3));
		assertIndexesArePositions(list);
	}

	@Test
	public void exchangingSwapsTwoItemsAndTheirIndexes() {
		List<IndexedItem> list = items(4);
		IndexedItem second = list.get(1);
		IndexedItem fourth = list.get(3);

		IndexedItem.indexExchange(list, 3, 1);

		assertSame(fourth, list.get(1));
		assertSame(second, list.get(3));
		assertIndexesArePositions(list);
	}
}
