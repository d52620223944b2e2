/*
 * Broadcast receiver that ignores what it receives: onReceive returns at once, and the two private
 * static flags start out false.
 */
package com.elrilia.nextlauncher.lite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatteryBroadcastReciver extends BroadcastReceiver {
	
	private static boolean charging = false;
	private static boolean lowBattery = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
