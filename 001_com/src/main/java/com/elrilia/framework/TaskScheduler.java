package com.elrilia.framework;

public interface TaskScheduler {

	/**
	 * params is varargs, so callers may pass none.
	 */
	boolean sendMessage(Object sender, int what, int arg, Object... params);

	long getId();
	
}
