/*
 * Shows the toast with the application context, so callers need no Context of their own; Toast
 * still needs a thread with a looper.
 */
package com.elrilia.util;

import android.widget.Toast;

import com.elrilia.framework.LauncherApplication;

/**
 * Shows a short toast of a string resource with the application's context.
 */
public class ToastHelper {

	public static void show(int resId) {
		Toast.makeText(LauncherApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
	}
}
