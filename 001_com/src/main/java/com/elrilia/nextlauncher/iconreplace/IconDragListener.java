package com.elrilia.nextlauncher.iconreplace;

/**
 * Told when the grid's page changes and whenever its scroll position moves.
 */
public interface IconDragListener {
	
	void onPageChanged(int newPage, int oldPage);
	
	void onScrollPositionChanged(int position);
}
