/*
 * Callback for a changed key and its value, which returns a boolean.
 */
package com.elrilia.framework;

public interface ValueListener {
	boolean onValueChanged(String key, Object value);
}
