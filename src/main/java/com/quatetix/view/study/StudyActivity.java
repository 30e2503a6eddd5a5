/*
 * Serves as a container: an ActivityGroup with four header tabs (sort, schedule, downloaded and a
 * fans-phone icon) and a content area, ll_studycontent, that shows one embedded child activity's
 * window at a time. onCreate builds the bottom bar; findViewById embeds Study_SortActivity as the
 * starting child, and setListener wires the tabs. A tab tap highlights that tab through checkBg
 * and starts its child through the LocalActivityManager under a fixed id. It then replaces the
 * content area with that child's decor view. The schedule tab is gated on
 * ConfigInfo.getTagLogin().
 */
package com.quatetix.view.study;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.view.login.LoginActivity;

import java.util.ArrayList;

/**
 * 
 * 学习
 * 
 */
public class StudyActivity extends ActivityGroup implements View.OnClickListener {
	private TextView tv_title_sort, tv_title_schedule, tv_title_downloaded;
	private LinearLayout ll_studycontent;
	/**
	 * One intent is shared by all tabs and retargeted with setClass on each tap; it is created in
	 * findViewById, which must run before any tap.
	 */
	private Intent intent;
	private ImageView iv_title_fansphone;

	/**
	 * The layout params are created once and reused each time a child view is added.
	 */
	private RelativeLayout.LayoutParams params;
	private View child;

	private int navigationFlag = 1;	//导航 1 -> 分类，2 -> 课表 ，3 -> 已下载，4 ->粉丝

	private Activity activity;

	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_xz, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };

	private void findViewById() {

		ll_studycontent = (LinearLayout) findViewById(R.id.ll_studycontent);
		tv_title_sort = (TextView) findViewById(R.id.tv_title_sort);
		tv_title_schedule = (TextView) findViewById(R.id.tv_title_schedule);
		tv_title_downloaded = (TextView) findViewById(R.id.tv_title_downloaded);
		iv_title_fansphone = (ImageView) findViewById(R.id.iv_title_fansphone);
		// checkBg runs only after the four header views are looked up, since it sets backgrounds
		// on all of them.
		checkBg(1);

		intent = new Intent(activity, Study_SortActivity.class);
		// Each child is registered under its class name as id, and its decor view is the view
		// placed in the content area.
		child = getLocalActivityManager().startActivity("Study_SortActivity",
				intent).getDecorView();

		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ll_studycontent.addView(child, params);
	}

	private void setListener() {
		tv_title_sort.setOnClickListener(this);
		tv_title_schedule.setOnClickListener(this);
		tv_title_downloaded.setOnClickListener(this);
		iv_title_fansphone.setOnClickListener(this);

	}

	/**
	 * Highlights one of the four tabs and clears the other three. The fans-phone icon switches
	 * between its own two drawables instead of to no background. Any index outside 1–4 changes
	 * nothing.
	 */
	public void checkBg(int index) {
		switch (index) {
		case 1: {
			tv_title_sort
					.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_title_schedule.setBackgroundResource(0);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone);
		}
			break;

		case 2: {
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule
					.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone);
		}
			break;

		case 3: {
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule.setBackgroundResource(0);
			tv_title_downloaded
					.setBackgroundResource(R.drawable.navigation_bg_xz);
			iv_title_fansphone
					.setBackgroundResource(R.drawable.navigation_fansphone);
		}
			break;

		case 4: {
			tv_title_sort.setBackgroundResource(0);
			tv_title_schedule
					.setBackgroundResource(0);
			tv_title_downloaded.setBackgroundResource(0);
			iv_title_fansphone.setBackgroundResource(R.drawable.navigation_fansphone_xz);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		// When getTagLogin returns 1, a schedule tap shows a toast and starts LoginActivity with
		// CLEAR_TOP and NEW_TASK, leaving the content area and highlight unchanged. A local intent
		// is used so the shared one keeps its target.
		if(v.getId() == R.id.tv_title_schedule && 1 == ConfigInfo.getTagLogin()){
			Toast.makeText(activity, "您还没有登录，不能查看这个信息", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}else {
			switch (v.getId()) {
			case R.id.tv_title_sort:
				{
					checkBg(1);
					navigationFlag = 1;
					intent.setClass(activity, Study_SortActivity.class);
					child = getLocalActivityManager().startActivity("Study_SortActivity",intent).getDecorView();
				}
				break;
			case R.id.tv_title_schedule:
				{
					checkBg(2);
					intent.setClass(activity, Course_Schedule_Activity.class); //我的课表
					child = getLocalActivityManager().startActivity(
							"Course_Schedule_Activity", intent)
							.getDecorView();
					navigationFlag = 2;
				}
				break;
			case R.id.tv_title_downloaded:
				{
					checkBg(3);
					intent.setClass(activity, BookShelfNOtitileActivity.class);
					child = getLocalActivityManager().startActivity(
							"BookShelfNOtitileActivity", intent)
							.getDecorView();
					navigationFlag = 3;
				}
				break;

			case R.id.iv_title_fansphone:
					{

					checkBg(4);
					intent.setClass(activity, FansPhoneActivity.class);
					child = getLocalActivityManager().startActivity(
							"FansPhoneActivity", intent).getDecorView();
					navigationFlag = 4;
				}
				break;
			default:
				break;
			}

			// The previous child's view is removed before the new one is added, so only one child
			// is visible; for any other id the current child is re-added.
			ll_studycontent.removeAllViews();
			ll_studycontent.addView(child, params);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// activity must be assigned before findViewById, where it builds the first intent.
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.study);

		// Pairs id[i] with selector[i] for the four bottom-bar entries; both arrays must keep at
		// least four elements.
		for (int i = 0; i < 4; i++) {
			BottomViewInfo infoBottom = new BottomViewInfo();
			infoBottom.setIcoSelector(selector[i]);
			infoBottom.setId(id[i]);
			infos.add(infoBottom);
		}

		BottomView bottomView = new BottomView(activity, infos);

		LinearLayout ll_bottom = (LinearLayout) findViewById(R.id.bottom);
		ll_bottom.addView(bottomView.getView());

		// setContentView has already run, so the lookups in findViewById find the layout's views;
		// setListener follows because it registers on those views.
		findViewById();
		setListener();
	}

}
