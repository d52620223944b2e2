/*
 * Single-method interface for objects whose loading can be stopped through cancelLoading.
 */
package com.elrilia.nextlauncher.diygesture.view;

public interface LoadCancellable {
	public void cancelLoading();
}
