/*
 * Binds nullable Date and String values to SQLite statements and reads Dates back from cursors.
 * Dates are stored as epoch milliseconds, and null maps to SQL NULL both ways.
 */
package org.android.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

public abstract class SQLiteUtil {
	public static void bindDate(SQLiteStatement statement, int index,
			Date value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			// Milliseconds since the epoch, e.g. new Date(1500) is stored as 1500.
			statement.bindLong(index, value.getTime());
		}
	}

	public static void bindString(SQLiteStatement statement, int index,
			String value) {
		if (value == null) {
			statement.bindNull(index);
		} else {
			statement.bindString(index, value);
		}
	}

	public static Date getDate(Cursor cursor, int index) {
		// Checked first so that a NULL column returns null rather than a Date built from whatever
		// getLong reports.
		if (cursor.isNull(index)) {
			return null;
		}
		return new Date(cursor.getLong(index));
	}
}
