/*
 * Sorts recognized gesture candidates from highest to lowest score.
 */
package com.elrilia.nextlauncher.diygesture.logic;

import java.util.Comparator;

/**
 * 将识别出来的手势按分数从高到低排序。<br>
 * 
 */
class CandidateComparator implements Comparator {

	final DiyGestureLibrary library;

	CandidateComparator(DiyGestureLibrary lib) {
		library = lib;
	}

	@Override
	public int compare(Object object1, Object object2) {
		return compareScore((GestureCandidate) object1,
				(GestureCandidate) object2);
	}

	public int compareScore(GestureCandidate obj1, GestureCandidate obj2) {
		// Returns -1 for equal scores too, so two candidates are never reported equal; scores 3
		// and 2 give -1, which puts 3 first.
		return (obj1.score < obj2.score) ? 1 : -1;
	}
}
