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
	public int compare(Object paramObject1, Object paramObject2) {
		DockItemInfo info = (DockItemInfo) paramObject1;
		DockItemInfo info2 = (DockItemInfo) paramObject2;

		return compareItems(info, info2);
	}

	// 排序比较
	public int compareItems(DockItemInfo paramInfo1, DockItemInfo paramInfo2) {
		// Sorts ascending by screenId, then by index. Equal screenId and index return 0.
		if (paramInfo1.screenId < paramInfo2.screenId) {
			// -1
			return -1;
		} else if (paramInfo1.screenId == paramInfo2.screenId) {
			// 判断当前dock 位置
			if (paramInfo1.index < paramInfo2.index) {
				// -1
				return -1;
			} else if (paramInfo1.index == paramInfo2.index) {
				return 0;
			}
		}

		// 1
		return 1;
	}

}
