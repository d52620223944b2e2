/*
 * Base type for one upgrade step; subclasses call DatabaseHelper methods through owner and report
 * success as a boolean from upgrade.
 */
package com.elrilia.framework;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库升级的步骤
 */
abstract class DatabaseUpgradeStep {

	/**
	 * 数据库升级助手类
	 */
	final DatabaseHelper owner;

	DatabaseUpgradeStep(final DatabaseHelper owner) {
		this.owner = owner;
	}

	/**
	 * 执行当前步骤的升级
	 * 
	 * @param db
	 * @return 升级结果
	 */
	abstract boolean upgrade(final SQLiteDatabase db);
}
