/*
 * When EffectMixSettingLayer.enabled is set, rewrites stored references to the older effect
 * shortcuts in the SettingGesture, workspace, folder, dock, diygesture and nextkey tables so they
 * all point at the screen-effect intent. It then trims nextkey down to a single screen-effect row.
 * When the flag is off nothing changes, and every path returns true.
 */
package com.elrilia.framework;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrilia.data.DockShortcutManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;

import java.util.ArrayList;

/**
 * 将旧的特效设置项替换为组合特效
 */
class EffectMixUpgradeStep extends DatabaseUpgradeStep {

	EffectMixUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		// The whole rewrite depends on this flag, so running the step with it off leaves the old
		// effect entries in place.
		if (EffectMixSettingLayer.enabled) {
			// Gesture codes 38 and 21 become 22, the same codes the diygesture update below
			// rewrites.
			db.execSQL("UPDATE SettingGesture SET goshortcutitem=22 WHERE goshortcutitem=38 OR goshortcutitem=21");
			// Built once and bound as a parameter in every statement that follows, so every table
			// stores an identical URI string.
			String animIntent = DockShortcutManager
					.buildIntentUri("com.evrotia.intent.action.SCREENEFFECT");
			// Workspace, folder and dock all get the same update; rows already on
			// dock_screen_effect are matched too, so their title and intent are also refreshed to
			// the localized mix-effect label.
			db.execSQL("UPDATE workspace SET title=?"
					+ ", iconPath='dock_screen_effect', intent=?"
					+ " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' OR iconPath='dock_screen_effect'",
					new Object[] {
							owner.context.getResources().getString(
									R.string.next_key_mix_effect),
							animIntent });
			db.execSQL("UPDATE folder SET title=?"
					+ ", iconPath='dock_screen_effect', intent=?"
					+ " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' " +
							"OR iconPath='dock_screen_effect'",
					new Object[] {
							owner.context.getResources().getString(
									R.string.next_key_mix_effect),
							animIntent });
			db.execSQL("UPDATE dock SET title=?"
					+ ", iconPath='dock_screen_effect', intent=?"
					+ " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' OR iconPath='dock_screen_effect'",
					new Object[] {
							owner.context.getResources().getString(
									R.string.next_key_mix_effect),
							animIntent });
			// The old gesture intents are compared as exact strings, so they must be built by the
			// same buildIntentUri call that produced the stored values.
			db.execSQL("UPDATE dock SET gestureIntent=?"
					+ " WHERE gestureIntent=?"
					+ " OR gestureIntent=?",
					new Object[] {
							animIntent,
							DockShortcutManager
									.buildIntentUri("com.evrotia.intent.action.THUMBEFFECT"),
							DockShortcutManager
									.buildIntentUri("com.evrotia.intent.action.ICONEFFECT") });
			// The name is only refreshed on rows whose intent is already 22, so those rows end up
			// with the same label as the converted ones.
			db.execSQL("UPDATE diygesture SET name=?"
					+ ", intent='22' WHERE intent='38' OR intent='21' OR intent='22'",
					new Object[] {
							owner.context.getResources().getString(
									R.string.next_key_mix_effect) });

			// 将数据库中原始特效设置项替换为组合特效
			db.execSQL("UPDATE nextkey SET intent=?"
					+ ", iconPath='dock_screen_effect' WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect'",
					new Object[] { animIntent });

			// 确保屏幕效果设置项只存在一个
			Cursor cursor = db
					.rawQuery(
							"SELECT _id FROM nextkey WHERE iconPath='dock_screen_effect'",
							null);
			ArrayList<Integer> ids = new ArrayList<Integer>(2);
			if (cursor != null) {
				// moveToFirst lands on the first row without reading it, and the loop starts from
				// the second, so the first returned row is kept and only the rest are collected;
				// for ids 4, 7, 9 the list becomes 7 and 9.
				if (cursor.moveToFirst()) {
					while (cursor.moveToNext()) {
						ids.add(cursor.getInt(0));
					}
				}
				cursor.close();
			}

			// With one or no matching row nothing is deleted; otherwise the ids are joined into an
			// IN list, which gives DELETE FROM nextkey WHERE _id IN (7,9) for the example above.
			if (ids.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append("DELETE FROM ").append("nextkey") //$NON-NLS-1$ //$NON-NLS-2$
						.append(" WHERE _id IN ("); //$NON-NLS-1$
				sb.append(ids.get(0));
				for (int i = 1; i < ids.size(); i++) {
					sb.append(",").append(ids.get(i)); //$NON-NLS-1$
				}
				db.execSQL(sb.append(")").toString()); //$NON-NLS-1$
			}
		}
		return true;
	}
}
