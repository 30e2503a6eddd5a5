/*
 * Sets up the local SQLite schema for the timetable. The first open runs onCreate, which builds
 * stu_table with an autoincrement id, the x and y grid positions and a varchar(20) content column.
 */
package com.quatetix.utils.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG="DBHelper";
	public static final int VERSION = 1;
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "create Database------------->");
		String sql="create table stu_table(id integer primary key autoincrement,x integer,y integer,content varchar(20))";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "update Database------------->");
	}

}
