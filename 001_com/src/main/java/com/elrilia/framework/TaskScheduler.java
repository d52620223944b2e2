/*
 * Contract for handling sender-tagged messages with varargs parameters and for reporting a layer
 * id.
 */
package com.elrilia.framework;

public interface TaskScheduler {

	boolean handleMessage(Object sender, int what, int arg, Object... params);

	long getLayerId();
	
}
