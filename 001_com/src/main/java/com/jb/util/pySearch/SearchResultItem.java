/*
 * Plain data holder; a new instance holds zeros, which reads as no match.
 */
package com.jb.util.pySearch;

/**
 * Where and how well a search keyword matched a text: the match position, how many characters
 * matched, and a score (0 or less is no match). The native pinyin matcher fills the same fields.
 */
public class SearchResultItem {
	public int mMatchPos;
	public int mMatchWords;
	public int mMatchValue;
}
