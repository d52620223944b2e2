package com.elrilia.nextlauncher.iconedit;

/**
 * Callback that receives the index of the newly chosen tab.
 */
public interface TabChangeListener {
	void onTabChanged(int index);
}
