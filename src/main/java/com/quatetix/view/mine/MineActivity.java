/*
 * Hosts the "mine" screen as an ActivityGroup that embeds one of three child activities
 * (AccountActivity, DynamicActivity, CoursewareActivity) inside ll_minecontent above a four-item
 * BottomView bar. onCreate sets the layout and builds the bar, then the no-argument findViewById
 * binds the views, highlights the first tab and embeds AccountActivity, and only then setListener
 * wires the clicks. onClick swaps the tab highlight and the embedded decor view. A single Intent
 * field is reused through setClass, so every child is started with the same extras.
 */
package com.quatetix.view.mine;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.upload.UploadMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MineActivity extends ActivityGroup implements
		OnClickListener {
	/**
	 * Filled in onCreate by index from id and selector; both arrays must hold at least four
	 * entries to match that loop.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_xz,
			R.drawable.menu_stillmore_selector };

	private ImageButton top_publish;
	private TextView tv_account;
	private TextView tv_dynamic;
	private TextView tv_courseware;
	/**
	 * Created once in findViewById with the "wodeUrl" extra; onClick only changes its target
	 * class, so every tab receives that extra.
	 */
	private Intent intent;
	/**
	 * Decor view of the child most recently started; onClick re-adds it to ll_minecontent after
	 * every click.
	 */
	private View child;
	/**
	 * -1 is MATCH_PARENT for both width and height, so the child fills the content area.
	 */
	private RelativeLayout.LayoutParams params;
	private LinearLayout ll_minecontent;
	private Activity activity;

	/**
	 * Must run after setContentView and after activity is assigned, and before setListener,
	 * because checkBg and setListener use the fields set here.
	 */
	private void findViewById() {
		ll_minecontent = (LinearLayout) findViewById(R.id.ll_minecontent);

		top_publish = (ImageButton) findViewById(R.id.top_publish);
		tv_account = (TextView) findViewById(R.id.tv_account);
		tv_dynamic = (TextView) findViewById(R.id.tv_dynamic);
		tv_courseware = (TextView) findViewById(R.id.tv_courseware);
		checkBg(1);

		String v8Id = MyWbInfo.getV8Id();
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("v8Id", v8Id);

		intent = new Intent(activity, AccountActivity.class);
		String wodeUrl = getIntent().getStringExtra("wodeUrl");
		// The URL comes from URLUtil.getRealURL with key 1 and the current v8Id.
		intent.putExtra("wodeUrl", URLUtil.getRealURL(
				1, urlParams));
		child = getLocalActivityManager().startActivity(
				"AccountActivity", intent).getDecorView();
		params = new RelativeLayout.LayoutParams(-1, -1);
		// The first child is added without removeAllViews because the container is still empty at
		// this point.
		ll_minecontent.addView(child, params);

	}

	private void setListener() {
		top_publish.setOnClickListener(this);
		tv_account.setOnClickListener(this);
		tv_dynamic.setOnClickListener(this);
		tv_courseware.setOnClickListener(this);
	}

	/**
	 * Tags 1 to 3 give one tab the navigation_bg_xz background and clear the other two with
	 * resource 0; any other tag changes nothing.
	 */
	public void checkBg(int tag) {
		switch (tag) {
		case 1:
			tv_account.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_dynamic.setBackgroundResource(0);
			tv_courseware.setBackgroundResource(0);
			break;
		case 2:
			tv_account.setBackgroundResource(0);
			tv_dynamic.setBackgroundResource(R.drawable.navigation_bg_xz);
			tv_courseware.setBackgroundResource(0);
			break;
		case 3:
			tv_account.setBackgroundResource(0);
			tv_dynamic.setBackgroundResource(0);
			tv_courseware.setBackgroundResource(R.drawable.navigation_bg_xz);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_account:
			checkBg(1);
			intent.setClass(activity, AccountActivity.class);
			child = getLocalActivityManager().startActivity(
					"AccountActivity", intent).getDecorView();
			break;
		case R.id.tv_dynamic:
			checkBg(2);
			intent.setClass(activity, DynamicActivity.class);
			child = getLocalActivityManager().startActivity(
					"DynamicActivity", intent).getDecorView();
			break;
		case R.id.tv_courseware:
			checkBg(3);
			intent.setClass(activity, CoursewareActivity.class);

			child = getLocalActivityManager().startActivity(
					"CoursewareActivity", intent).getDecorView();
			break;

		case R.id.top_publish:
			 // A login tag of 1 shows the toast and returns before the content area is touched.
			 if (ConfigInfo.getTagLogin() == 1) {
			 Toast.makeText(activity, "您还没有登录，不能查看这些信息",
			 Toast.LENGTH_LONG).show();
			 return;
			 } else {
			 Intent uploadIntent = new
			 Intent(activity, UploadMessageActivity.class);
			 uploadIntent.putExtra("MessageType",
			 2);
			 // REORDER_TO_FRONT brings an existing UploadMessageActivity forward instead of
			 // stacking a new one; MessageType is 2 and request code 11.
			 uploadIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			 activity.startActivityForResult(uploadIntent,
			 11);
			 }

			break;
		default:
			break;
		}
		// When the publish button or an unknown view is clicked, the current child is re-added
		// unchanged. Clearing first is required, since adding a view that already has a parent
		// throws.
		ll_minecontent.removeAllViews();
		ll_minecontent.addView(child, params);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mine);
		for (int i = 0; i < 4; i++) {
			BottomViewInfo item = new BottomViewInfo();
			item.setIcoSelector(selector[i]);
			item.setId(id[i]);
			infos.add(item);
		}

		BottomView bottomView = new BottomView(activity, infos);
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.addView(bottomView.getView());

		findViewById();

		setListener();
	}

}
