/*
 * Hosts one of four child activities inside a content area and switches between them with a row of
 * top tabs. The screen that opens it passes type, term_cate_id and fullName as extras. onCreate
 * first builds a bottom bar from four icon and id pairs, then reads those extras, then calls
 * findViewById to embed SortDetails, then calls setListener. The extras must be read before
 * findViewById runs, because it copies them into the shared intent. Each tab click calls checkBg
 * to highlight that tab, starts the matching child through the local activity manager, and swaps
 * its decor view into the content area.
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;

import java.util.ArrayList;

public class Study_2Activity extends ActivityGroup implements View.OnClickListener{
	/**
	 * Set to this in onCreate and used as the Context when intents are built.
	 */
	private Activity activity;
	private LinearLayout ll_studycontent;	//内容区域
	private TextView tv_title_sort;			//顶部分类
	private TextView tv_title_schedule;		//顶部课程表
	private TextView tv_title_downloaded;	//顶部已下载
	private ImageView iv_title_fansphone;	//顶部粉丝电话
	/**
	 * Holds the tab last selected, with the same 1 to 4 numbering that checkBg uses.
	 */
	private int navigationFlag=1;			//顶部标识 默认分类
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector: entry i of both arrays goes into the i-th BottomViewInfo, and
	 * onCreate reads indices 0 to 3, so each array needs at least four entries.
	 */
	private int[] id = new int[]{10010, 10011, 10012, 10013};
	private int[] selector=
		{R.drawable.menu_recommend_selector,R.drawable.menu_study_xz,R.drawable.menu_mine_selector,R.drawable.menu_stillmore_selector};
	/**
	 * A single intent kept for the whole lifetime and reused by every tab, so extras put on it
	 * stay on it when a later tab changes only its target class.
	 */
	private Intent intent;
	private View child;
	private String fullName;
	private String type;
	private String term_cate_id;

	/**
	 * 顶部控件初始化
	 */
	private void findViewById() {
		// This private no-argument method shares its name with Activity's findViewById(int); calls
		// that pass an id go to Activity's version.
		ll_studycontent = (LinearLayout)findViewById(R.id.ll_studycontent);
		tv_title_sort=(TextView)this.findViewById(R.id.tv_title_sort);
		tv_title_schedule=(TextView)this.findViewById(R.id.tv_title_schedule);
		tv_title_downloaded=(TextView)this.findViewById(R.id.tv_title_downloaded);
		iv_title_fansphone=(ImageView)this.findViewById(R.id.iv_title_fansphone);
		checkBg(1);			//样式初始化
		intent = new Intent(activity, SortDetails.class);
		intent.putExtra("type", type);
		intent.putExtra("term_cate_id", term_cate_id);
		intent.putExtra("fullName", fullName);
		// The child activity is registered with the local activity manager under the id string
		// "SortDetails", the same id that onClick uses for the first tab.
		child = getLocalActivityManager().startActivity("SortDetails",intent).getDecorView();
		// params has to be set here before any click, because onClick adds the new child view with
		// it.
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		ll_studycontent.addView(child, params);
	}
	private RelativeLayout.LayoutParams params;
	/**
	 * 点击事件监听
	 */
	private void setListener() {
		tv_title_sort.setOnClickListener(this);
		tv_title_schedule.setOnClickListener(this);
		tv_title_downloaded.setOnClickListener(this);
		iv_title_fansphone.setOnClickListener(this);
	}
	/**
	 * 设置顶部状态
	 * @param flag 标识
	 */
	public void checkBg(int flag){
		switch (flag) {
		case 1:		//点击分类
			tv_title_sort.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_title_schedule.setBackgroundResource(0);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone);
			break;
		case 2:		//点击课程表
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone);
			break;
		case 3:		//点击下载
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule.setBackgroundResource(0);
			tv_title_downloaded.setBackgroundResource(R.drawable.navigation_bg_xz);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone);
			break;
		case 4:		//点击电话
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule.setBackgroundResource(0);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone_xz);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 顶部点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_sort:	//分类
			checkBg(1);
			navigationFlag=1;
			// The other tabs use the same intent object, so they also carry these three extras.
			intent.putExtra("type", type);
			intent.putExtra("term_cate_id", term_cate_id);
			intent.putExtra("fullName", fullName);
			intent.setClass(activity, SortDetails.class);
			child = getLocalActivityManager().startActivity("SortDetails", intent).getDecorView();
			break;
		case R.id.tv_title_schedule://课程表
			checkBg(2);
			// setClass only changes the target, so the extras set earlier go along to the schedule
			// child.
			intent.setClass(activity, Course_Schedule_Activity.class);
			child = getLocalActivityManager().startActivity("Course_Schedule_Activity", intent).getDecorView();
			navigationFlag=2;
			break;
		case R.id.tv_title_downloaded://下载
			checkBg(3);
			intent.setClass(activity, BookShelfNOtitileActivity.class);
			child = getLocalActivityManager().startActivity("BookShelfNOtitileActivity", intent).getDecorView();
			navigationFlag=3;
			break;
		case R.id.iv_title_fansphone://粉丝电话
			checkBg(4);
			intent.setClass(activity, FansPhoneActivity.class);
			child = getLocalActivityManager().startActivity("FansPhoneActivity", intent).getDecorView();
			navigationFlag=4;
			break;
		}
		// Clearing first keeps only one child view in the content area. If the clicked id matches
		// no case, child still holds the previous view and that view is added back.
		ll_studycontent.removeAllViews();
		ll_studycontent.addView(child, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this; 
		// Must come before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);    //去掉标题
		this.setContentView(R.layout.study);
		for(int i=0;i<4;i++){
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.bottom);
		ll.addView(new BottomView(activity, infos).getView());
		// This local variable hides the intent field; it reads the launch intent, while the field
		// is created later in findViewById.
		Intent intent = getIntent();
		fullName=intent.getStringExtra("fullName");
		term_cate_id = intent.getStringExtra("term_cate_id");
		type = intent.getStringExtra("type");
		findViewById();
		setListener();
	}
}
