/*
 * Callback invoked after the gesture menu deletes a gesture from the list.
 */
package com.elrilia.nextlauncher.diygesture.view;

/**
 * <br>类描述: 手势列表变化监听器
 */
public interface GestureListChangeListener {
	public void onListChanged();
}
