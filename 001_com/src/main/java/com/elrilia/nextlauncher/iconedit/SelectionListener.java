package com.elrilia.nextlauncher.iconedit;

/**
 * Callback that receives the position of a newly selected item.
 */
public interface SelectionListener {
	void onSelected(int position);
}
