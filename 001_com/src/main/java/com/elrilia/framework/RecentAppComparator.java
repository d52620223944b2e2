/*
 * Orders RecentAppInfo objects by launchTime ascending, with a null sorting before any item;
 * compare casts both arguments, so any other type throws ClassCastException.
 */
package com.elrilia.framework;

import com.elrilia.data.RecentAppInfo;

import java.util.Comparator;

final class RecentAppComparator implements Comparator {

	/** 时间排序 */
	public int compareByTime(RecentAppInfo o1, RecentAppInfo o2) {
		if (o1 == null)
			if (o2 == null)
				return 0;
			else
				return -1;
		if (o2 == null)
			return 1;

		if (o1.launchTime > o2.launchTime)
			return 1;
		if (o1.launchTime < o2.launchTime)
			return -1;

		return 0;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByTime((RecentAppInfo) o1, (RecentAppInfo) o2);
	}
}
