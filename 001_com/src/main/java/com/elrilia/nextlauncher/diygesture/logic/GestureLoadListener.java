package com.elrilia.nextlauncher.diygesture.logic;

/**
 * Listener for gesture loading events
 * <br>手势对象加载监听器
 * 
 */
public interface GestureLoadListener {
	
	/**
	 * Called when all gesture objects are loaded from library
	 */
	public void onGesturesLoaded();
}
