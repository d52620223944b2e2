/*
 * Sorts lists by reflection. Each comparison calls the named public getter on both items with the
 * stored parameter types and arguments, then compares the results as collated text or as longs.
 * The static sort helpers run Collections.sort with a new instance. Text containing a CJK
 * ideograph is first rewritten through Hanzi2Pinyin, so Chinese titles are compared by their
 * readings.
 */
package com.elrilia.util;

import com.elrilia.framework.LauncherApplication;
import com.elrilia.nextlauncher.R;
import com.jb.util.pylib.Hanzi2Pinyin;

import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Orders items by the value one of their getters returns, found by name: text (titles, with
 * Chinese in pinyin order), times or counts. "DESC" reverses the order; any other order sorts
 * ascending. A getter that is missing, fails or returns null makes two items equal.
 */
public class ItemComparator implements Comparator {

	/** Compares the getter's values as text; any other type compares them as numbers. */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_TIME = 1;
	public static final int TYPE_NUMBER = 2;

	/**
	 * One collator for the China locale is shared by every comparison.
	 */
	private static final Collator collator = Collator.getInstance(Locale.CHINA);

	/**
	 * The getter's name, parameter types and arguments, passed unchanged to the static compare on
	 * every call.
	 */
	private final String methodName;
	private final Class[] paramTypes;
	private final Object[] args;
	private final String order;
	private final int type;

	public ItemComparator(String methodName, Class[] paramTypes, Object[] args, String order, int type) {
		this.methodName = methodName;
		this.paramTypes = paramTypes;
		this.args = args;
		this.order = order;
		this.type = type;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compare(methodName, paramTypes, args, order, o1, o2, type);
	}

	/**
	 * A plain sort compares as text.
	 */
	public static void sort(List list, String methodName, Class[] paramTypes, Object[] args, String order) {
		sortByText(list, methodName, paramTypes, args, order);
	}

	public static void sortByText(List list, String methodName, Class[] paramTypes, Object[] args, String order) {
		Collections.sort(list, new ItemComparator(methodName, paramTypes, args, order, TYPE_TEXT));
	}

	public static void sortByTime(List list, String methodName, Class[] paramTypes, Object[] args, String order) {
		Collections.sort(list, new ItemComparator(methodName, paramTypes, args, order, TYPE_TIME));
	}

	public static void sortByNumber(List list, String methodName, Class[] paramTypes, Object[] args, String order) {
		Collections.sort(list, new ItemComparator(methodName, paramTypes, args, order, TYPE_NUMBER));
	}

	/**
	 * Compares what the getter gives for both items: as text for TYPE_TEXT, as numbers for the
	 * time and count types.
	 */
	public static int compare(String methodName, Class[] paramTypes, Object[] args, String order, Object o1,
			Object o2, int type) {
		Object v1 = invoke(o1, methodName, paramTypes, args);
		Object v2 = invoke(o2, methodName, paramTypes, args);
		if (v1 == null || v2 == null) {
			return 0;
		}
		int result;
		if (type == TYPE_TEXT) {
			// Both values go through toString, so a text sort accepts any getter type; numbers
			// then sort as text, with "10" before "9".
			result = collator.compare(sortText(v1.toString()), sortText(v2.toString()));
		} else {
			// A value that is not a Number throws ClassCastException out of the sort.
			long n1 = ((Number) v1).longValue();
			long n2 = ((Number) v2).longValue();
			// The values are compared rather than subtracted, so a large difference cannot
			// overflow the int result.
			result = n1 == n2 ? 0 : (n1 > n2 ? 1 : -1);
		}
		// The test is case-sensitive, so "desc" sorts ascending.
		return "DESC".equals(order) ? -result : result;
	}

	private static Object invoke(Object target, String methodName, Class[] paramTypes, Object[] args) {
		if (target == null) {
			return null;
		}
		try {
			// getMethod finds public methods only, inherited ones included, and needs the exact
			// parameter types.
			Method method = target.getClass().getMethod(methodName, paramTypes);
			return method.invoke(target, args);
		} catch (Exception e) {
			// Any lookup or call failure becomes null, which makes the pair compare equal.
			return null;
		}
	}

	private static String sortText(String text) {
		return needsTitleCharacter(text) ? titleCharacterOf(text) : text;
	}

	/**
	 * Titles with Chinese characters sort by their pinyin.
	 */
	public static boolean needsTitleCharacter(String title) {
		if (title == null) {
			return false;
		}
		for (int i = 0; i < title.length(); i++) {
			if (isChineseChar(title.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The title with each Chinese character replaced by its first pinyin reading; the title as it
	 * is when the pinyin library is not there.
	 */
	public static String titleCharacterOf(String title) {
		// The pinyin table is loaded from the raw resource unicode2pinyin.
		Hanzi2Pinyin pinyin = Hanzi2Pinyin.getInstance(LauncherApplication.getContext(), R.raw.unicode2pinyin);
		if (pinyin == null) {
			return title;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < title.length(); i++) {
			char c = title.charAt(i);
			// A character with several readings uses the first; one with no reading is kept as it
			// is.
			String[] readings = isChineseChar(c) ? pinyin.GetPinyin(c) : null;
			if (readings != null && readings.length > 0) {
				sb.append(readings[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isChineseChar(char c) {
		// 0x4E00 to 0x9FA5 is the core CJK Unified Ideographs range; characters outside it,
		// including rarer ideographs, are not treated as Chinese.
		return c >= 0x4e00 && c <= 0x9fa5;
	}
}
