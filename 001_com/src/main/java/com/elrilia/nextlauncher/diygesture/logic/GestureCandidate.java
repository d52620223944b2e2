/*
 * One recognition candidate; score starts at MAX_VALUE so matchStrokes can lower it.
 */
package com.elrilia.nextlauncher.diygesture.logic;

import android.gesture.Gesture;

/**
 * 封装识别Gesture的各种属性<br>
 */
class GestureCandidate {
	String name;
	Gesture gesture;
	double score = Double.MAX_VALUE;
}
