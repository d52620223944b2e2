/*
 * Creates one shared instance from the first Context passed in; later calls ignore their context.
 * The normal height is the pad or the phone dimension, chosen by ScreenUtil.isLargeScreen at
 * creation, and the other heights are derived from it.
 */
package com.elrilia.nextlauncher.classic.dock;

import android.content.Context;

import com.elrilia.nextlauncher.R;
import com.elrilia.util.ScreenUtil;

/**
 * The dock's heights in px, read once from the resources: the icon line (normalHeight), the
 * dock with its edit layer open above the line (expandedHeight), and the gap below the dock.
 */
public class DockSettings {
	private static DockSettings instance;

	public float normalHeight;
	public float expandedHeight;
	public float dockHeight;
	public float bottomMargin;
	/** The factor the dock's sizes are drawn at; they are read in px, so it is 1. */
	public float scale;

	private DockSettings(Context context) {
		normalHeight = context.getResources().getDimensionPixelSize(
				ScreenUtil.isLargeScreen ? R.dimen.dock_normal_layout_height_pad : R.dimen.dock_normal_layout_height);
		// Twice the line, e.g. a 96 px line gives 192 px.
		expandedHeight = normalHeight * 2;
		dockHeight = normalHeight;
		bottomMargin = 0;
		scale = 1.0F;
	}

	/**
	 * Synchronized so two first calls at once cannot each build an instance.
	 */
	public static synchronized DockSettings getInstance(Context context) {
		if (instance == null) {
			instance = new DockSettings(context);
		}
		return instance;
	}
}
