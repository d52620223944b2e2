/*
 * Receives change notifications from ListenerRegistry, which passes its four arguments through
 * unchanged.
 */
package com.elrilia.data;

public interface DataListener {
	public abstract void onDataChanged(int operation, int resultType,
			Object body, Object params);
}
