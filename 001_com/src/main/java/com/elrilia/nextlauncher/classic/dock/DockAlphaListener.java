package com.elrilia.nextlauncher.classic.dock;

/**
 * <br>类描述:Dock栏Alpha值改变回调事件
 * <br>功能详细描述: 提供了Dock Alpha值发生变化的回调
 */
public interface DockAlphaListener {

	/**
	 * Called whenever the dock alpha value changes, with the new value.
	 */
	public void onAlphaChanged(float radio);
	
}
