/*
 * Keeps three lazily built FolderBaseModelView instances in static fields (a normal one, a second
 * one and one with a colour filter) and applies bulk operations to whichever exist. Each getter
 * builds its view on first call from the application context and returns the same instance
 * afterwards, until releaseAll clears the fields.
 */
package com.elrilia.nextlauncher.scene.folder;

import android.content.Context;
import android.graphics.PorterDuff;

import com.elrilia.nextlauncher.theme.resources.StateHolder;

public class FolderViewCache {
	private static FolderBaseModelView normalView;
	private static FolderBaseModelView secondView;
	private static FolderBaseModelView tintedView;

	/**
	 * 从缓存获取第一个FolderBaseModelView，不存在时创建
	 */
	public static FolderBaseModelView getModelView(Context context, int financialIconSize) {
		// Only the first call's financialIconSize counts; later calls get the cached view whatever
		// size they pass, and the same holds for all three getters.
		if(normalView == null) {
			normalView = new FolderBaseModelView(context.getApplicationContext(), financialIconSize);
		}
		return normalView;
	}

	/**
	 * 从缓存获取第二个FolderBaseModelView，不存在时创建
	 */
	public static FolderBaseModelView getSecondModelView(Context context, int financialIconSize) {
		if(secondView == null) {
			secondView = new FolderBaseModelView(context.getApplicationContext(), financialIconSize);
		}
		return secondView;
	}

	/**
	 * 从缓存获取第三个带半透明红色滤镜的FolderBaseModelView，不存在时创建
	 */
	public static FolderBaseModelView getTintedModelView(Context context, int financialIconSize) {
		if(tintedView == null) {
			tintedView = new FolderBaseModelView(context.getApplicationContext(), financialIconSize);
			// The filter is set only when the view is built here; applyTheme sets it again after
			// theming.
			tintedView.setColorFilter(0xAAFF0000, PorterDuff.Mode.SRC_ATOP);
		}
		return tintedView;
	}

	/**
	 * 释放所有缓存的FolderBaseModelView对象
	 */
	public static void releaseAll() {
		// Each view is cleaned up before its field is nulled, so the next getter call builds a
		// fresh one.
		if(normalView != null) {
			normalView.cleanup();
			normalView = null;
		}
		if(secondView != null){
			secondView.cleanup();
			secondView = null;
		}
		if(tintedView != null) {
			tintedView.cleanup();
			tintedView = null;
		}
	}

	/**
	 * 刷新所有的modelview对象
	 */
	public static void refreshAll() {
		if(normalView != null){
			// Only views that already exist are reinitialised; refreshAll builds none.
			normalView.startInit();
		}
		if(secondView != null){
			secondView.startInit();
		}
		if(tintedView != null){
			tintedView.startInit();
		}
	}

	public static void applyTheme(final StateHolder holder) {
		if(normalView != null) {
			normalView.applyTheme(holder);
		}
		if(secondView != null) {
			secondView.applyTheme(holder);
		}
		if(tintedView != null) {
			tintedView.applyTheme(holder);
			// Setting the filter after applyTheme means the tinted view ends theming with its
			// filter in place.
			tintedView.setColorFilter(0xAAFF0000, PorterDuff.Mode.SRC_ATOP);
		}
	}
}
