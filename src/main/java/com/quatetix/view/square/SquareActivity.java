/*
 * Serves as a hub screen: six image buttons each open one activity of the square section, and the
 * screen also adds a search header and a five-item bottom bar. Every button starts its target with
 * FLAG_ACTIVITY_REORDER_TO_FRONT, so an instance already in the task is brought forward instead of
 * a second one being created. On creation it may also start an Update, guarded by a flag in
 * ConfigInfo.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.update.Update;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.SquareTitleSearchTop;

import java.util.ArrayList;

public class SquareActivity extends MyActivity implements IURL{
	
	private Activity context;
	
	/**
	 * Parallel to selector: entry i of each forms bottom-bar item i. The loop in onCreate reads
	 * exactly five entries, so both arrays need at least five.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };
	private int[] selector = { R.drawable.menu_shouye_selector, R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector };
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	private ImageButton square_huodong;
	private ImageButton square_hot;
	private ImageButton square_course;
	private ImageButton square_workspace;
	private ImageButton square_teacher;
	private ImageButton square_china_teacher;

	/**
	 * Must run after the six buttons are found in onCreate, because each listener is set directly
	 * on a button field.
	 */
	private void InitListener() { 
		// The six listeners differ only in their target class. Adding a screen means a new button
		// field, its findViewById call and a listener here.
		square_huodong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, RankingActivity.class);
				startActivity(intent);
			}
		});

		square_hot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, HotPointActivity.class);
				startActivity(intent);
			}
		});

		square_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, CourseActivity.class);
				startActivity(intent);
			}
		});
		
		square_workspace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, WorkSpaceActivity.class);
				startActivity(intent);
			}
		});
		
		square_teacher.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, TeacherActivity.class);
				startActivity(intent);
			}
		});
		
		square_china_teacher.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.setClass(context, ChinaTeacherNewspaperActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		this.setContentView(R.layout.square_guangchang);
		square_huodong = (ImageButton) findViewById(R.id.square_huodong);
		square_hot = (ImageButton) findViewById(R.id.square_hot);
		square_course = (ImageButton) findViewById(R.id.square_course);
		square_workspace = (ImageButton) findViewById(R.id.square_workspace);
		square_teacher = (ImageButton) findViewById(R.id.square_teacher);
		square_china_teacher = (ImageButton) findViewById(R.id.square_china_teacher);
		
		this.InitListener();

		// top
		SquareTitleSearchTop top = new SquareTitleSearchTop(this,
				TOP_TITLE_MAP.get(71), 71);
		// The header built above goes into the head container. Its title is looked up in
		// TOP_TITLE_MAP under the same key, 71, that is passed to the view.
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.head);
		layout1.addView(top.getView());

		// Builds one BottomViewInfo per index from the two parallel arrays, keeping their order,
		// before BottomView lays them out in the bottom container.
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.bottom);
		layout.addView((new BottomView(context, infos)).getView());

		// The update runs only while ConfigInfo reports it is needed. The flag is cleared right
		// after start, so later creations of this screen skip it until something sets the flag
		// again.
		if (ConfigInfo.getIsNeedStartUpdate()) {
			Update update = new Update(context);
			update.start();
			ConfigInfo.setIsNeedStartUpdate(false);
		}
	}

}
