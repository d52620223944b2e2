/*
 * Scores how a keyword matches a source string, trying three strategies in order and stopping at
 * the first hit: exact substring, case-insensitive substring, then pinyin matching through the
 * native NdkPySearch library. For the pinyin step, characters in the source are mapped to their
 * readings with Hanzi2Pinyin, loaded from a raw resource; other characters stand for themselves.
 * One shared instance keeps the Context from the first getInstance call.
 */
package com.elrilia.nextlauncher.appdrawer.log;

import android.content.Context;

import com.elrilia.nextlauncher.R;
import com.jb.util.pySearch.NdkPySearch;
import com.jb.util.pySearch.SearchResultItem;
import com.jb.util.pylib.Hanzi2Pinyin;

import java.util.ArrayList;

public class PinyinSearcher {
	private static PinyinSearcher instance = null;
	private Context context = null;
	
	private PinyinSearcher(Context context) {
		this.context = context;
	}
	
	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	public static PinyinSearcher getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinSearcher(context);
		}
		
		return instance;
	}
	
	/**
	 * Returns null for a null or empty keyword or source. Example: "Cam" in "Camera" hits step one
	 * at position 0 with value 3; "cam" fails step one but matches in step two.
	 */
	public SearchResultItem search(String keyword, String source) {
		SearchResultItem retItem = null;
		if (keyword == null || "".equals(keyword) || source == null || "".equals(source))
			return retItem;
		
		// No.1 substring matching
		retItem = matchSubstring(keyword, source);
		// A substring hit always scores the keyword length, which is positive here, so any
		// non-null result returns.
		if (retItem != null && retItem.mMatchValue > 0)
			return retItem;
		else {
			// No.2 ignore-case substring matching
			retItem = matchIgnoreCase(keyword, source);
			if (retItem != null && retItem.mMatchValue > 0)
				return retItem;
			else {
				// No.3 pinyin matching
				ArrayList matchedList = toPinyinList(source);
				// Source is known non-empty, so the list is non-null and the result is a fresh
				// item filled in by GetPYMatchValueEx.
				if (matchedList != null) {
					retItem = new SearchResultItem();
					NdkPySearch.GetPYMatchValueEx(keyword, matchedList, retItem, false, 0);
				}
			}
		}
		
		return retItem;
	}

	private SearchResultItem matchSubstring(String keyword, String source) {
		SearchResultItem retItem = null;
		if (keyword == null || "".equals(keyword) || source == null || "".equals(source))
			return retItem;
		
		int matchPos = source.indexOf(keyword);
		if (matchPos > -1) {
			retItem = new SearchResultItem();
			retItem.mMatchPos = matchPos;
			retItem.mMatchWords = keyword.length();
			retItem.mMatchValue = keyword.length();
		}
		
		return retItem;
	}
	
	private SearchResultItem matchIgnoreCase(String keyword, String source) {
		SearchResultItem retItem = null;
		if (keyword == null || "".equals(keyword) || source == null || "".equals(source))
			return retItem;
		
		String strLower1 = keyword.toLowerCase();
		String strLower2 = source.toLowerCase();
		
		// The upper-case retry runs only when the lower-case pass finds nothing, covering
		// characters whose case forms do not map one to one.
		retItem = matchSubstring(strLower1, strLower2);
		if (retItem == null)
			retItem = matchSubstring(strLower1.toUpperCase(), strLower2.toUpperCase());
		
		return retItem;
	}

	/**
	 * One String[] of readings per source character, in order; characters whose lookup gives null
	 * are left out.
	 */
	private ArrayList toPinyinList(String source) {
		ArrayList pyList = null;
		if (source == null || "".equals(source)) 
			return pyList;
		
		pyList = new ArrayList();
		char[] sourceCharArray = source.toCharArray();
		for (int i = 0; i < sourceCharArray.length; i++) {
			String[] charPY = toPinyin(sourceCharArray[i]);
			if (charPY != null) {
				pyList.add(charPY);
			}
		}
		
		return pyList;
	}
	
	private String[] toPinyin(char hanzi) {
		String[] retPY = null;
		Hanzi2Pinyin hanzi2Pinyin = Hanzi2Pinyin.getInstance(context, R.raw.unicode2pinyin);
		if (hanzi2Pinyin == null)
			return retPY;
		
		if (isChineseChar(hanzi)) {
			retPY = hanzi2Pinyin.GetPinyin(hanzi);
		} else {
			retPY = new String[] {String.valueOf(hanzi)};
		}
		
		return retPY;
	}

	private boolean isChineseChar(char ch) {
		return ch >= 0x4e00 && ch <= 0x9fa5; 
	}
}
