/*
 * Lets an object write its fields into ContentValues, for example for database storage.
 */
package com.elrilia.data;

import android.content.ContentValues;

public interface ValuesWriter {
	public void writeObject(ContentValues contentvalues, String name);
}
