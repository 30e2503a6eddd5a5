/*
 * Lets the user pick a search scope from three rows and returns it to the caller. The row index is
 * mapped to a type code (A, P or V) and a display name, which are put in the result intent under
 * "SearchType" and "SearchName" before the activity finishes. It also adds a titled header and a
 * five-entry bottom bar built from the parallel id and selector arrays.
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
import com.quatetix.adapter.more.MoreListAdapter;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;

import java.util.ArrayList;

public class SearchTypeActivity extends MyActivity{
	
	private final String LOGTAG = "MoreActivity";
	private Activity activity;
	private ListView listView;
	private ArrayList<BottomViewInfo> infos=new ArrayList<BottomViewInfo>();
	/**
	 * Parallel to selector: entry i of each describes the same bottom-bar item, and the loop in
	 * onCreate reads exactly five of each.
	 */
	private int[] id = { 10, 16, 12, 11, 14 };

	private int[] selector={R.drawable.menu_shouye_selector,R.drawable.menu_weibaguangchang_selector,R.drawable.menu_qukan_selector,
			R.drawable.menu_wodeweiba_selector,R.drawable.menu_gengduo_selector};

	private String titileString = "搜索条件";
	/**
	 * The row order must match the switch in onItemClick: 0 All, 1 P, 2 V.
	 */
	private String[] items = new String[] {"全部","微课程","工作室"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.searchtype);
		
		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		head.addView((new HeadView(activity, titileString, 10, null)).getView());
		
		for (int i = 0; i < 5; i++) {
			BottomViewInfo info=new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
		bottom.addView((new BottomView(activity, infos)).getView());
		
		listView = (ListView) findViewById(R.id.listview);
		
		MoreListAdapter adapter=new MoreListAdapter(activity, items,false);
		listView.setAdapter(adapter);
		AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String searchName = "";
				String searchType = "";
				
				Intent intent = new Intent();
				// For example, tapping the second row gives position 1, which returns "P" and
				// "微课程".
				switch (position) {
				case 0:
					searchType = "A";
					searchName = "全部";
					break;
				case 1:
					searchType = "P";
					searchName = "微课程";
					break;
				case 2:
					searchType = "V";
					searchName = "工作室";
					break;
				default:
					// Any other position returns without setting a result, and the activity stays
					// open.
					return;
				}
				intent.putExtra("SearchType", searchType);
				intent.putExtra("SearchName", searchName);
				// RESULT_OK and the intent go to the activity that started this one for a result.
				SearchTypeActivity.this.setResult(RESULT_OK, intent);
				finish();
			}
			
		};
		listView.setOnItemClickListener(itemListener);
	}
	
}
