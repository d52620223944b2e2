/*
 * Wraps a scene number into a "scene" event bundle and hands it to StatisticsUtil for broadcast.
 */
package com.elrilia.nextlauncher.wallpaper.b;

import android.content.Context;
import android.os.Bundle;

import com.elrilia.nextlauncher.wallpaper.event.StatisticsUtil;

/**
 * Tells the live wallpapers which scene shows: 100 the workspace, 101 the preview, 102 the drawer.
 */
public class c {
	/**
	 * The scene value is not checked and goes out as given. A null context makes the send do
	 * nothing.
	 */
	public static void sendSceneEvent(Context context, int scene) {
		Bundle event = new Bundle();
		event.putString("key_event_type", "scene");
		event.putInt("key_event_scene", scene);
		StatisticsUtil.sendEvent(context, event);
	}
}
