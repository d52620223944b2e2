/*
 * Upgrade step from version 12 to 13 that runs only while EffectMixSettingLayer.enabled is set. It
 * changes gesture shortcut item 21 to 22 and rewrites every effect shortcut in the workspace,
 * folder and dock tables as one mixed-effect shortcut. The step returns true whether or not the
 * flag is set, so with the flag off the version still advances and no rows change.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

import com.elrilia.data.DockShortcutManager;
import com.elrilia.nextlauncher.R;
import com.elrilia.nextlauncher.effects.EffectMixSettingLayer;

class MixEffectStep extends UpgradeStep {
    final SceneDatabaseHelper dbHelper;

    MixEffectStep(SceneDatabaseHelper helper) {
        super(helper);
        dbHelper = helper;
    }

    @Override
    boolean upgrade(final SQLiteDatabase db) {
        if (EffectMixSettingLayer.enabled) {
            db.execSQL("UPDATE SettingGesture SET goshortcutitem=22 WHERE goshortcutitem=21");

            // One intent URI is built from the action string and shared by all three table
            // updates.
            final String intentString = DockShortcutManager
                    .buildIntentUri("com.evrotia.intent.action.SCREENEFFECT");

            // title and intent are bound as arguments so quotes in them cannot break the statement
            db.execSQL("UPDATE workspace SET title=?, iconPath='dock_screen_effect', intent=?"
                    + " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' OR iconPath='dock_screen_effect'",
                    new Object[]{dbHelper.context.getResources()
                            .getString(R.string.next_key_mix_effect), intentString});

            // Rows already at 'dock_screen_effect' match too, so their title and intent are set
            // again from the current resource string and this intent.
            db.execSQL("UPDATE folder SET title=?, iconPath='dock_screen_effect', intent=?"
                    + " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' OR iconPath='dock_screen_effect'",
                    new Object[]{dbHelper.context.getResources()
                            .getString(R.string.next_key_mix_effect), intentString});
            db.execSQL("UPDATE dock SET title=?, iconPath='dock_screen_effect', intent=?"
                    + " WHERE iconPath='dock_thumb_effect' OR iconPath='dock_icon_effect' OR iconPath='dock_screen_effect'",
                    new Object[]{dbHelper.context.getResources()
                            .getString(R.string.next_key_mix_effect), intentString});
        }

        return true;
    }

}
