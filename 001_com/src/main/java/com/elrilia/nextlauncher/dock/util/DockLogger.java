package com.elrilia.nextlauncher.dock.util;

import com.elrilia.util.DebugLog;


/**
 * 工具类
 */
public final class DockLogger {
	
	/**
	 * 以"dock"为标签输出日志
	 */
	public static final void reportDockEvent(Class theClass, String eventName, String eventData){
		DebugLog.log("dock", theClass, eventName, eventData);
	}
	
	/**
	 * Logging switch comes from DebugLog alone; dock has no own flag.
	 */
	public static final boolean isDockEnabled(){
		return DebugLog.isEnabled();
	}

}
