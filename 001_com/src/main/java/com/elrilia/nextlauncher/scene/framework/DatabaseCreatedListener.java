/*
 * Callback run after onCreate has built the tables; it receives that same database.
 */
package com.elrilia.nextlauncher.scene.framework;

import android.database.sqlite.SQLiteDatabase;

public abstract interface DatabaseCreatedListener {
    public abstract void onDatabaseCreated(SQLiteDatabase db);
}
