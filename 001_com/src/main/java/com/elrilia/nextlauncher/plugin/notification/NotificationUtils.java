package com.elrilia.nextlauncher.plugin.notification;

/**
 * The unread-count app kinds of NotificationAppMatcher, under the name its callers here use.
 */
public class NotificationUtils extends NotificationAppMatcher {
}
