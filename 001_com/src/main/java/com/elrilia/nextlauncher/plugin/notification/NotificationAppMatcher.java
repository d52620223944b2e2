package com.elrilia.nextlauncher.plugin.notification;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.AlarmClock;

import com.elrilia.data.ShortcutInfo;

import java.util.List;

/**
 * Tells which kind of unread count an item's app shows: calls, messages (SMS), chats, mail or
 * alarms. An app is of a kind when it answers that kind's system intent.
 */
public class NotificationAppMatcher {

	private static String packageOf(Object info) {
		if (info instanceof ShortcutInfo) {
			Intent intent = ((ShortcutInfo) info).intent;
			if (intent != null) {
				ComponentName cn = intent.getComponent();
				return cn != null ? cn.getPackageName() : intent.getPackage();
			}
		}
		return null;
	}

	private static boolean answers(Context context, Object info, Intent intent) {
		String pkg = packageOf(info);
		if (context == null || pkg == null) {
			return false;
		}
		List list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list != null) {
			for (Object o : list) {
				if (pkg.equals(((ResolveInfo) o).activityInfo.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isCallApp(Context context, Object info) {
		return answers(context, info, new Intent(Intent.ACTION_DIAL));
	}

	public static boolean isSmsApp(Context context, Object info) {
		return answers(context, info, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
	}

	public static boolean isEmailApp(Context context, Object info) {
		return answers(context, info, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
	}

	/** A messaging app that is not the SMS app, as a chat app. */
	public static boolean isMessageApp(Context context, Object info) {
		return !isSmsApp(context, info)
				&& answers(context, info, Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MESSAGING));
	}

	public static boolean isAlarmApp(Context context, Object info) {
		return answers(context, info, new Intent(AlarmClock.ACTION_SET_ALARM));
	}

	/** Whether the item's app shows any kind of unread count. */
	public static boolean hasNotification(Context context, Object info) {
		return isCallApp(context, info) || isSmsApp(context, info) || isEmailApp(context, info)
				|| isMessageApp(context, info) || isAlarmApp(context, info);
	}

	public static boolean isNotificationApp(Context context, Object info) {
		return hasNotification(context, info);
	}

	public static boolean isChatApp(Context context, Object info) {
		return isMessageApp(context, info);
	}

	public static boolean isMailApp(Context context, Object info) {
		return isEmailApp(context, info);
	}

	public static boolean isOtherNotifyApp(Context context, Object info) {
		return isAlarmApp(context, info);
	}

	public static boolean isSupportedShortcut(Context context, Object info) {
		return isCallApp(context, info);
	}

	public static boolean isSmsShortcut(Context context, Object info) {
		return isSmsApp(context, info);
	}

	public static boolean isShortcutLaunchable(Context context, Object info) {
		return isMessageApp(context, info);
	}

	public static boolean isK9Mail(Context context, Object info) {
		return isEmailApp(context, info);
	}

	public static boolean isScreenLockApp(Context context, Object info) {
		return isAlarmApp(context, info);
	}
}
