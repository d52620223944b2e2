/*
 * A callback interface that receives a dock state value while the state is changing and again once
 * it has changed.
 */
package com.elrilia.nextlauncher.classic.dock;

/**
 * <br>类描述:Dock栏界面改变事件回调
 * <br>功能详细描述:
 */
public interface DockPageListener {
	
	public void onDockStateChanging(int state);
	
	public void onDockStateChanged(int state);
	
}
