/*
 * Shows a reminder list above a bottom menu. onCreate adds the header, builds the five bottom
 * entries and finds the list view; the header's refresh listener and onResume both call initList.
 * initList rebuilds the reminder data and a new adapter each time. getTiXing reads four counts
 * into Type/Value maps, and the item click listener uses the tapped row's Type to choose which
 * activity to open.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlador.edu.R;
import com.quatetix.adapter.more.InformationCentreAdapter;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.view.weiba.ChatListActivity;
import com.quatetix.view.weiba.HomeActivity;
import com.quatetix.view.weiba.RelationActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 信息中心界面
 */
public class InformationCentreActivity extends MyActivity {
	private ArrayList<HashMap<String, String>> tiXingList;
	private ListView listView;
	
	private final String LOGTAG="InformationCentreActivity";
	private Activity activity;
	private ArrayList<BottomViewInfo> infos=new ArrayList<BottomViewInfo>();
	/**
	 * id and selector are parallel arrays that the onCreate loop reads at the same index, so entry
	 * i pairs id[i] with selector[i].
	 */
	private int[] id={10, 16, 12, 11, 14};
	private int[] selector={R.drawable.menu_shouye_selector,R.drawable.menu_weibaguangchang_selector,R.drawable.menu_qukan_selector,R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector};
	private String titileString="信息中心";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.informationcentre);
		LinearLayout head=(LinearLayout) findViewById(R.id.head);
		HeadView hd = new HeadView(activity, titileString,5, refreshListener);
		head.addView(hd.getView());
		// The bound of 5 must not exceed either array's length, or the loop throws
		// ArrayIndexOutOfBoundsException.
		for(int i=0;i<5;i++){
			BottomViewInfo bottomViewInfo=new BottomViewInfo();
			bottomViewInfo.setIcoSelector(selector[i]);
			bottomViewInfo.setId(id[i]);
			infos.add(bottomViewInfo);
		}
		LinearLayout bottomView=(LinearLayout) findViewById(R.id.bottom);
		BottomView bottom=new BottomView(activity,infos);
		bottomView.addView(bottom.getView());
		// listView must be assigned here, because onResume runs after onCreate and calls initList,
		// which sets its adapter.
		listView=(ListView) findViewById(R.id.listview);
	}
	
	/**
	 * 获取提醒信息
	 */
	private void getTiXing(){
		tiXingList=new ArrayList<HashMap<String, String>>();
		// Concatenating with an empty string turns the count into text, since every map value is a
		// String.
		String smsCount=IMessageManageImpl.getNewDHChatCount()+"";
		// Rows keep insertion order: sms, friendsApp, feedRe, feedAt. Tapping position 2, for
		// example, reads feedRe and opens HomeActivity with Type 2.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Type", "sms");
		map.put("Value", smsCount);
		tiXingList.add(map);

		String friendAppCount = ConfigInfo.getFriendAppCount();
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("Type", "friendsApp");
		map1.put("Value", friendAppCount);
		tiXingList.add(map1);

		String feedRe = ConfigInfo.getFeedReCount();
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("Type", "feedRe");
		map2.put("Value", feedRe);
		tiXingList.add(map2);

		String feedAt = ConfigInfo.getFeedAtCount();
		HashMap<String, String> map3 = new HashMap<String, String>();
		map3.put("Type", "feedAt");
		map3.put("Value", feedAt);
		tiXingList.add(map3);
	}
	
	private void initList(){
		getTiXing();
		InformationCentreAdapter friendsAdapter=new InformationCentreAdapter(this, tiXingList);
		listView.setAdapter(friendsAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The position indexes tiXingList, the same list just handed to the adapter, so
				// each row maps to its own Type.
				String type=tiXingList.get(position).get("Type");
				Intent intent = new Intent();
				if (type.equals("friendsApp")) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, RelationActivity.class);
					intent.putExtra("Type", 2);
				} else if (type.equals("msg")) {
					return;
				} else if (type.equals("sms")) {
					// If ChatListActivity is already running in the task, it is brought to the
					// front instead of started again.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					intent.setClass(activity, ChatListActivity.class);
				} else if (type.equals("feedRe")) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, HomeActivity.class);
					intent.putExtra("Type", 2);
				} else if (type.equals("feedAt")) {
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, HomeActivity.class);
					intent.putExtra("Type", 1);
				}
				startActivity(intent);
			}
		});
	}

	private View.OnClickListener refreshListener = new View.OnClickListener() {
		// 这里的View就是你点中的那个View
		public void onClick(View v) {
			initList();
		}

	};
	
	@Override
	public void onResume() {
		super.onResume();
		initList();
	}
}
