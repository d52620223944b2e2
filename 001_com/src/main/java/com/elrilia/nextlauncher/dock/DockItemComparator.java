package com.elrilia.nextlauncher.dock;

import com.elrilia.data.DockItemInfo;

import java.util.Comparator;

/**
 * 
 *         排序功能类
 */
public class DockItemComparator implements Comparator {

	// 泛型比较类
	@Override
	public int compare(Object first, Object second) {
		return compareItems((DockItemInfo) first, (DockItemInfo) second);
	}

	// 排序比较
	public int compareItems(DockItemInfo first, DockItemInfo second) {
		// Sorts ascending by screenId, then by index. Equal screenId and index return 0.
		if (first.screenId < second.screenId) {
			// -1
			return -1;
		} else if (first.screenId == second.screenId) {
			// 判断当前dock 位置
			if (first.index < second.index) {
				// -1
				return -1;
			} else if (first.index == second.index) {
				return 0;
			}
		}

		// 1
		return 1;
	}

}
