package com.elrilia.nextlauncher.iconreplace;

/**
 * Reports the positions of items that are moved or removed by dragging.
 */
public interface IconDragListener {
	
	void onItemMoved(int from, int to);
	
	void onItemRemoved(int pos);
}
