/*
 * Adds the numeric high_quality_icon column to SettingAdvanced with a default of 0 through
 * owner.addColumn, and reports success whatever that call does.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * 升级高质量图标字段
 */
class HighQualityIconUpgradeStep extends DatabaseUpgradeStep {

	HighQualityIconUpgradeStep(final DatabaseHelper owner) {
		super(owner);
	}

	@Override
	boolean upgrade(final SQLiteDatabase db) {
		// 高质量图标，在升级版本中加上此字段设置默认值是关
		owner.addColumn(db, "SettingAdvanced", //$NON-NLS-1$
				"high_quality_icon", "numeric", "0"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return true;
	}
}
