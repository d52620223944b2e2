/*
 * Keeps named gestures in an orientation- and sequence-sensitive GestureLibrary file under the
 * storage root, saving after each add or remove. Recognition runs in two stages: library
 * predictions above the threshold form a shortlist, then each stored sample under a shortlisted
 * name is compared stroke by stroke with the input. The best passing sample's score plus its
 * prediction score ranks the name, and recognize returns names from highest to lowest score.
 */
package com.elrilia.nextlauncher.diygesture.logic;

import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureStore;
import android.gesture.GestureStroke;
import android.gesture.Prediction;
import android.graphics.RectF;

import com.elrilia.util.StorageConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 
 * 	操作gesture文件，增加删除，使用时再自己生成diyGesture
 */
public class DiyGestureLibrary {

	private File file = null;
	private GestureLibrary library;

	/**
	 * Minimum score for both the library prediction and each per-stroke match; the float literal
	 * 1.6f widens to a double just above 1.6.
	 */
	private double threshold = 1.6f;

	/**
	 * 加载文件<br>
	 */
	public DiyGestureLibrary() {
		file = new File(StorageConstants.ROOT_DIR + StorageConstants.GESTURE_PATH, "diyGestures");
		// The field is still null in a new object, so this setup always runs.
		if (library == null) {
			library = GestureLibraries.fromFile(file);
			library.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
			library.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);

		}
	}

	/**
	 * 装载文件<br>
	 * 
	 * @return boolean 是否加载成功
	 */
	public boolean load() {

		boolean result = false;
		if (library != null) {
			// Any exception while reading the file is reported as false rather than thrown, and
			// with a null library the result also stays false.
			try {
				library.load();
				result = true;
			} catch (Exception e) {
				result = false;
			}

		}
		return result;
	}

	/**
	 * 增加手势<br>
	 * 
	 * @param entryName
	 *            手势名称
	 * @param gesture
	 *            手势对象
	 * @return boolean 是否增加成功
	 */
	public boolean addGesture(String entryName, Gesture gesture) {

		// The result is save()'s, so the entry stays in memory even if writing the file fails.
		library.addGesture(entryName, gesture);
		return library.save();
	}

	/**
	 * 删除手势<br>
	 * 
	 * @param entryName
	 *            手势名称
	 * @return boolean 是否删除成功
	 */
	public boolean removeGesture(String entryName) {

		library.removeEntry(entryName);
		return library.save();
	}

	/**
	 * 通过名称获取手势对象<br>
	 * 
	 * @param key
	 *            手势名称
	 * @return Gesture 手势对象
	 */
	public Gesture getGesture(String key) {

		// Only the first sample stored under the key is returned, even when several share the
		// name.
		if (library.getGestures(key) != null) {
			return library.getGestures(key).get(0);
		}
		return null;
	}

	/**
	 * 识别手势
	 * 
	 * @param gesture
	 *            手势对象
	 * @return ArrayList ArrayList<String>类型，按分数从高到低排列的手势名称
	 */
	public ArrayList recognize(Gesture gesture) {

		ArrayList list = new ArrayList();
		ArrayList<GestureCandidate> candidates = recognizeCandidates(gesture);
		// Scores are dropped and only names are kept, in sorted order.
		for (GestureCandidate can : candidates) {
			list.add(can.name);
		}
		return list;
	}

	// 精确匹配时候调用
	private boolean matchStrokes(Gesture gest1, Gesture gest2,
			GestureCandidate candidate) {
		// Gestures with different stroke counts never match; otherwise stroke i of one is compared
		// only with stroke i of the other, each pair in a fresh one-entry store.
		int strokeCount = gest1.getStrokesCount();
		int gestureCount = gest2.getStrokesCount();
		if (strokeCount != gestureCount) {
			return false;
		} else {
			ArrayList<GestureStroke> gestureStrokes1 = gest1.getStrokes();
			ArrayList<GestureStroke> gestureStrokes2 = gest2.getStrokes();

			for (int i = 0; i < gestureCount; i++) {
				Gesture g1 = new Gesture();
				g1.addStroke(gestureStrokes1.get(i));

				Gesture g2 = new Gesture();
				g2.addStroke(gestureStrokes2.get(i));

				GestureStore gestureStore = new GestureStore();
				gestureStore.setOrientationStyle(GestureStore.ORIENTATION_SENSITIVE);
				gestureStore.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);

				gestureStore.addGesture(String.valueOf(i), g1);

				ArrayList<Prediction> predictions = gestureStore.recognize(g2);
				if (predictions.isEmpty()) {
					return false;
				} else {
					double score = predictions.get(0).score;
					// candidate.score ends as the lowest stroke score seen, starting from
					// MAX_VALUE; stroke scores 3.0, 2.2 and 4.1 leave 2.2.
					if (candidate.score > score) {
						candidate.score = score;
					}

					boolean match = boundsMatch(g1.getBoundingBox(),
							g2.getBoundingBox());
					// Every stroke must both reach the threshold and have a similar bounding-box
					// shape, or the whole gesture fails.
					if (!(score >= threshold && match)) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Compares the height-to-width ratios of two boxes; a null box, or one with zero or negative
	 * width or height, never matches.
	 */
	private boolean boundsMatch(RectF bound1, RectF bound2) {
		if (bound1 == null || bound2 == null || bound1.width() <= 0
				|| bound1.height() <= 0 || bound2.width() <= 0
				|| bound2.height() <= 0) {
			return false;
		}

		float ratio1 = bound1.height() / bound1.width();
		float ratio2 = bound2.height() / bound2.width();

		// Mixed means one box is taller than wide and the other wider than tall; then both ratios
		// must lie in 0.6 to 1.4, so 1.2 and 0.9 match but 2.0 and 0.9 do not.
		boolean mixed = (ratio1 - 1) * (ratio2 - 1) < 0;//是否是横竖混合型的
		if (mixed) {
			return 0.6f <= ratio1 && ratio1 <= 1.4f && 0.6f <= ratio2
					&& ratio2 <= 1.4f;
		}

		// When both boxes are tall, the ratios are inverted so that both lie in 0 to 1, as for two
		// wide boxes; 4.0 and 1.6 become 0.25 and 0.625, which are within 0.5 and match.
		if (ratio1 >= 1 && ratio2 >= 1) {
			ratio1 = 1 / ratio1;
			ratio2 = 1 / ratio2;
		}
		return ratio1 - 0.5f <= ratio2 && ratio2 <= ratio1 + 0.5f;
	}

	// 精确匹配时候调用
	private GestureCandidate matchCandidate(String key, Gesture gesture,
			double oldScore) {
		// Tries every stored sample under the key and keeps the passing one with the highest
		// lowest-stroke score; returns null when the key has no samples or none pass.
		ArrayList<Gesture> gestures = library.getGestures(key);
		if (gestures == null || gestures.isEmpty()) {
			return null;
		}

		GestureCandidate result = null;
		int gestureCount = gestures.size();
		double maxScore = 0;

		for (int i = 0; i < gestureCount; i++) {
			GestureCandidate candidate = new GestureCandidate();
			candidate.gesture = gestures.get(i);
			candidate.name = key;
			if (matchStrokes(candidate.gesture, gesture, candidate)
					&& maxScore < candidate.score) {
				maxScore = candidate.score;
				result = candidate;
			}
		}
		if (result != null) {
			// The prediction score is added to the best sample's score; a prediction of 3.0 and a
			// stroke minimum of 2.5 give 5.5 for sorting.
			result.score += oldScore;
		}

		return result;
	}

	/**
	 * 识别手势
	 * 
	 * @param gesture
	 * @return ArrayList
	 */
	private ArrayList recognizeCandidates(Gesture gesture) {
		ArrayList list = new ArrayList();
		try {
			ArrayList<Prediction> predictions = library.recognize(gesture);
			int count = predictions.size();
			for (int i = 0; i < count; i++) {
				Prediction prediction = predictions.get(i);
				// This test is strictly greater than the threshold, while matchStrokes also
				// accepts a score equal to it.
				if (prediction.score > threshold) {
					GestureCandidate candidate = matchCandidate(prediction.name,
							gesture, prediction.score);
					if (candidate != null) {
						list.add(candidate);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(list, new CandidateComparator(this));
		return list;
	}

}
