/*
 * Keeps each element's index field in step with its position in the list when items are inserted,
 * removed, moved or swapped. The indexes of the elements in between are shifted by one.
 */
package com.elrilia.data;

import java.util.List;

public class IndexedItem {
	public int index;

	/**
	 * If destIndex is larger than the list size, the group gets that index but is not inserted.
	 * Otherwise each later element's index goes up by one.
	 */
	public static void indexAdd(List groups, IndexedItem group, int destIndex) {
		if (groups == null || group == null) {
			return;
		}
		group.index = destIndex;
		if (destIndex <= groups.size()) {
			groups.add(destIndex, group);
			int size = groups.size();
			for (int i = destIndex + 1; i < size; i++) {
				IndexedItem gi = (IndexedItem) groups.get(i);
				if (gi != null) {
					gi.index++;
				}
			}
		}
	}

	public static void indexDel(List groups, int index) {
		if (groups == null || index >= groups.size()) {
			return;
		}
		groups.remove(index);
		// Only indexes above the removed position are decremented. For example, removing 1 from
		// 0,1,2,3 leaves 0,1,2.
		for (int i = groups.size() - 1; i >= index; i--) {
			IndexedItem gi = (IndexedItem) groups.get(i);
			if (gi != null && gi.index > index) {
				gi.index--;
			}
		}
	}

	/**
	 * Moves the element at index2 to index1. For example, with index1=1 and index2=4, the elements
	 * formerly at 1 to 3 now sit at 2 to 4, and each index is raised by one.
	 */
	public static void indexMove(List groups, int index1, int index2) {
		if (groups == null) {
			return;
		}
		int size = groups.size();
		if (index2 >= size || index1 >= size || index1 < 0 || index2 < 0) {
			return;
		}
		IndexedItem item = (IndexedItem) groups.remove(index2);
		item.index = index1;
		groups.add(index1, item);
		int minIndex = Math.min(index1, index2);
		int maxIndex = Math.max(index1, index2);
		if (index1 > index2) {
			for (int i = minIndex; i < maxIndex; i++) {
				((IndexedItem) groups.get(i)).index--;
			}
		} else {
			for (int i = minIndex + 1; i <= maxIndex; i++) {
				((IndexedItem) groups.get(i)).index++;
			}
		}
	}

	/**
	 * Swaps two elements: the later one is taken out first, so the earlier position stays valid.
	 * For example, swapping 1 and 3 leaves the middle element at 2 untouched.
	 */
	public static void indexExchange(List groups, int index1, int index2) {
		if (groups == null) {
			return;
		}
		int size = groups.size();
		if (index1 >= size || index2 >= size || index1 == index2) {
			return;
		}
		int minIndex = Math.min(index1, index2);
		int maxIndex = Math.max(index1, index2);
		IndexedItem item1 = (IndexedItem) groups.remove(maxIndex);
		IndexedItem item2 = (IndexedItem) groups.get(minIndex);
		item1.index = minIndex;
		item2.index = maxIndex;
		groups.add(maxIndex, item2);
		groups.remove(minIndex);
		groups.add(minIndex, item1);
	}
}
