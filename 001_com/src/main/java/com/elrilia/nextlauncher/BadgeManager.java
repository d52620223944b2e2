/*
 * A process-wide singleton that looks up an icon's data and its model view and passes both to
 * WorkspaceIconHelper.applyBadgeCount. It does nothing unless both have the expected types.
 */
package com.elrilia.nextlauncher;

import android.content.Context;

import com.go.gl.view.GLView;
import com.elrilia.data.ShortcutInfo;
import com.elrilia.gl.widget.ext.GLModel3DView;
import com.elrilia.nextlauncher.workspace.WorkspaceIconHelper;

/**
 * Puts the unread count on an icon built by the drawer or folder adapters. The icon's tag is its
 * ShortcutInfo and its model view (R.id.model) draws the badge.
 */
public class BadgeManager {
	private static BadgeManager sInstance;
	private final Context mContext;

	private BadgeManager(Context context) {
		// Only the application context is kept, so the singleton never holds on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads asking at the same time still get one instance; the context
	 * given after the first call is ignored.
	 */
	public static synchronized BadgeManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new BadgeManager(context);
		}
		return sInstance;
	}

	public void attach(GLView iconView) {
		Object tag = iconView.getTag();
		GLView model = iconView.findViewById(R.id.model);
		// A missing model view gives null and fails the instanceof check, so icons without a
		// ShortcutInfo tag or a model view are left unchanged.
		if (tag instanceof ShortcutInfo && model instanceof GLModel3DView) {
			WorkspaceIconHelper.applyBadgeCount(mContext, (GLModel3DView) model, (ShortcutInfo) tag);
		}
	}

	/**
	 * Does exactly what attach does.
	 */
	public void addBadge(GLView iconView) {
		attach(iconView);
	}
}
