package com.elrilia.model;

/**
 * Callback that Ms3dModel's refresh calls through onUpdate when set.
 */
public interface UpdateListener {
	void onUpdate();
}
