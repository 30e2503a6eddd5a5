/*
 * Shows and edits a weekly timetable of seven days by eight lessons stored in the database through
 * SqliteHelper. loadCourses copies the stored rows into courses, filling the table with empty
 * cells first if it has no rows. CourseAdapter lays courses out row by row in the grid. A tap maps
 * the grid position back to x and y, and editCourse opens a text dialog whose result is written to
 * the database and then to courses before the grid redraws.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.study.CourseInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.utils.DB.SqliteHelper;

import java.util.ArrayList;

/**
 * 我的课表：一周七天（列 x 0..6，周一至周日）、每天八节（行 y 0..7）的课程表。
 * Embedded by StudyActivity / Study_2Activity in their content area. The table lives in stu_table
 * (utils.DB.SqliteHelper); the first visit fills it with 56 empty cells. Tapping a cell edits its
 * course name. AlarmReceiver reads the same table for the course reminder.
 */
public class Course_Schedule_Activity extends MyActivity {

	/**
	 * The grid has DAYS columns, so the adapter's row-major positions map back as x = position %
	 * 7, y = position / 7.
	 */
	private static final int DAYS = 7;		//列数：星期
	private static final int LESSONS = 8;	//行数：节次
	/**
	 * A single space marks a cell with no course; cells show it trimmed, so it appears blank.
	 */
	private static final String EMPTY = " ";	//空课（与 SqliteHelper.InitTableData 一致）

	/**
	 * Held so the inner adapter and listeners use this Activity as their context.
	 */
	private Activity activity;
	private GridView courseTable;
	private CourseAdapter adapter;
	private SqliteHelper sqliteHelper;
	// courses[y][x] 为第 y 节、星期 x 的课程名
	private String[][] courses = new String[LESSONS][DAYS];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_course_schedule);

		sqliteHelper = new SqliteHelper(this);
		courseTable = (GridView) findViewById(R.id.course_table);
		// Must match DAYS, or the position arithmetic in the click listener and adapter would
		// point to the wrong cells.
		courseTable.setNumColumns(DAYS);
		adapter = new CourseAdapter();
		courseTable.setAdapter(adapter);
		courseTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: position 17 gives x = 17 % 7 = 3 and y = 17 / 7 = 2, which is Thursday
				// (周四), lesson 3.
				editCourse(position % DAYS, position / DAYS);
			}
		});
		loadCourses();
	}

	/**
	 * 读取课表；表为空时先建立 56 个空格子
	 */
	private void loadCourses() {
		// On an empty table the blank cells are created once and the rows read again, so later
		// edits have rows to update.
		ArrayList<CourseInfo> list = sqliteHelper.SelectData();
		if (list.size() == 0) {
			sqliteHelper.InitTableData();
			list = sqliteHelper.SelectData();
		}
		// Every cell is reset first, so a cell missing from the database shows as blank instead of
		// keeping a stale value.
		for (int y = 0; y < LESSONS; y++) {
			for (int x = 0; x < DAYS; x++) {
				courses[y][x] = EMPTY;
			}
		}
		for (CourseInfo info : list) {
			int x = info.getX();
			int y = info.getY();
			// Rows with coordinates outside 0..6 and 0..7, or with a null content, are skipped
			// instead of overflowing the array.
			if (x >= 0 && x < DAYS && y >= 0 && y < LESSONS && info.getContent() != null) {
				courses[y][x] = info.getContent();
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 编辑某一格的课程名，清空即为无课
	 */
	private void editCourse(final int x, final int y) {
		// 嵌在 ActivityGroup 中时对话框须挂在父 Activity 上
		Activity owner = getParent() != null ? getParent() : activity;
		// The dialog and its EditText use owner, the parent Activity when there is one.
		final EditText editText = new EditText(owner);
		editText.setSingleLine(true);
		// Trimming turns the one-space EMPTY value into an empty field for editing.
		editText.setText(courses[y][x].trim());
		editText.setSelection(editText.getText().length());
		new AlertDialog.Builder(owner)
				.setTitle(WEEK[x] + " 第" + (y + 1) + "节")
				.setView(editText)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A blank or all-space entry is saved as EMPTY, the same marker the
						// initial cells use.
						String content = editText.getText().toString().trim();
						if (content.equals("")) {
							content = EMPTY;
						}
						// The database is written before the array, so the grid shows only what
						// has been stored.
						sqliteHelper.UpdateData(content, x, y);
						courses[y][x] = content;
						adapter.notifyDataSetChanged();
						dialog.dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Indexed by x, the day column, from Monday at 0 to Sunday at 6.
	 */
	private static final String[] WEEK = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };

	/**
	 * 课表格子：按行排列，position = y * 7 + x
	 */
	private class CourseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// 7 * 8 = 56 cells, one per position from 0 to 55.
			return DAYS * LESSONS;
		}

		@Override
		public Object getItem(int position) {
			return courses[position / DAYS][position % DAYS];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cell views are reused; only the text changes per position.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.item_couorse_schedule, parent, false);
			}
			TextView name = (TextView) convertView.findViewById(R.id.txt_course_name);
			name.setText(courses[position / DAYS][position % DAYS].trim());
			return convertView;
		}
	}
}
