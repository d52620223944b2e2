/*
 * Builds event bundles and sends each as one broadcast with a single action. The six-argument form
 * fills touch and size keys and goes through the bundle form, and record only forwards to it.
 */
package com.elrilia.nextlauncher.wallpaper.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Tells the launcher's live wallpapers what happens on the desktop (a long press ending, a new
 * unread count at a point of the screen), so that they can react to it. The event goes out as a
 * broadcast with "key_event_type" and the event's values as extras.
 */
public class StatisticsUtil {
	public static final String ACTION_WALLPAPER_EVENT = "com.elrilia.nextlauncher.wallpaper.EVENT";

	public static void sendEvent(Context context, Bundle event) {
		// A null context or bundle drops the event without any error.
		if (context == null || event == null) {
			return;
		}
		// Receivers match on this action, and every key of the bundle becomes an extra of the
		// intent.
		Intent intent = new Intent(ACTION_WALLPAPER_EVENT);
		intent.putExtras(event);
		context.sendBroadcast(intent);
	}

	/**
	 * An event of the type at a touch point; -1 marks a value the event does not have.
	 */
	public static void sendEvent(Context context, String type, int x, int y, int width, int height) {
		Bundle event = new Bundle();
		event.putString("key_event_type", type);
		event.putInt("key_event_touch_x", x);
		event.putInt("key_event_touch_y", y);
		event.putInt("key_event_width", width);
		event.putInt("key_event_height", height);
		sendEvent(context, event);
	}

	/**
	 * Adds nothing to the six-argument sendEvent; it forwards all arguments unchanged.
	 */
	public static void record(Context context, String type, int x, int y, int width, int height) {
		sendEvent(context, type, x, y, width, height);
	}
}
