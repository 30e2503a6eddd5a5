/*
 * Reads and writes the stu_table grid through a DBHelper opened on the database stu_db.
 * InitTableData inserts a blank cell for each x and y position, and RefurbishData appends rows
 * from a CourseInfo list. UpdateData rewrites content by position, and the two select methods read
 * rows back. Inserts never replace existing rows, so DeleteData is the step that clears the table
 * before a refill.
 */
package com.quatetix.utils.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quatetix.info.study.CourseInfo;

import java.util.ArrayList;
import java.util.List;

public class SqliteHelper {
	Context context;
	DBHelper dbHelper;

	public SqliteHelper(Context context) {
		this.context = context;
		dbHelper = new DBHelper(context, "stu_db", null, DBHelper.VERSION);
	}

	// 删除数据
	public void DeleteData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("stu_table", null, null);
		db.close();
	}

	// 添加数据
	public void InitTableData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		// y runs 0 to 7 and x runs 0 to 6, giving 56 rows. The same ContentValues is reused
		// because each pass overwrites all three keys.
		for (int j = 0; j < 8; j++) {
			for (int i = 0; i < 7; i++) {
				values.put("x", i);
				values.put("y", j);
				// A single space marks an empty cell, which selectCourseForWeek skips.
				values.put("content", " ");
				db.insert("stu_table", null, values);
			}
		}
		db.close();
	}

	// 添加数据
	public void RefurbishData(List<CourseInfo> list) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		for (CourseInfo info : list) {
			values.put("x", info.getX());
			values.put("y", info.getY());
			values.put("content", info.getContent());
			// Each item becomes a new row, so an (x, y) position that is already present gets a
			// second row.
			db.insert("stu_table", null, values);
		}
		db.close();

	}

	// 查询数据
	public ArrayList<CourseInfo> SelectData() {
		ArrayList<CourseInfo> list = new ArrayList<CourseInfo>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("stu_table", new String[] { "id", "x", "y",
				"content" }, null, null, null, null, null);

		while (cursor.moveToNext()) {
			int X = cursor.getInt(cursor.getColumnIndex("x"));
			int Y = cursor.getInt(cursor.getColumnIndex("y"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			CourseInfo info = new CourseInfo();
			info.setX(X);
			info.setY(Y);
			info.setContent(content);
			list.add(info);
			System.out.println("query------->X：" + X + " Y：" + Y + " 课程名："
					+ content);
		}
		db.close();
		return list;
	}

	// 更新数据
	public void UpdateData(String content, int x, int y) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("content", content);
		// Every row whose x and y match gets the new content, so duplicate rows at one position
		// all change.
		db.update("stu_table", values, "x=? and y=?",
				new String[] { String.valueOf(x), String.valueOf(y) });
	}

	/**
	 * 返回不重复的课程名列表
	 * @param day 星期（Calendar.DAY_OF_WEEK，1 为周日）；课表的列 x 0..6 为周一至周日
	 */
	public ArrayList<String> selectCourseForWeek(int day) {
		ArrayList<String> List = new ArrayList<String>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The result column is named content, as getColumnIndex below expects. The " " placeholder
		// of an empty cell is left out.
		Cursor cursor = db.query("stu_table", new String[] { "distinct content" },
				"x=? and content<>?", new String[] { String.valueOf((day + 5) % 7), " " }, null, null, null);
		// (day + 5) % 7 turns Calendar day 2 (Monday) into x 0 and day 1 (Sunday) into x 6.
		// Because of distinct, each course name comes back once however many cells hold it.
		while (cursor.moveToNext()) {
			String content = cursor.getString(cursor.getColumnIndex("content"));
			List.add( content );
		}
		db.close();
		return List;
	}

}
