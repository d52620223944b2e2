/*
 * Single-method callback that AnimatedModel stores through setRefreshListener.
 */
package com.elrilia.model2;

public abstract interface RefreshListener {
	public abstract void refresh();
}
