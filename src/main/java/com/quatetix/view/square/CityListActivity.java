/*
 * Android screen that walks down a tree of categories one level at a time and keeps three parallel
 * stacks (lists, titles, download counts) so that going back can restore earlier levels. onCreate
 * reads the starting id, name and count from the intent, shows a progress dialog and starts a
 * CityListThread. The thread's callback then fetches that level's list from ClassificationUtil by
 * cateid and pushes it. Tapping an "XS" entry opens it in BrowserActivity; any other entry pushes
 * its title and count and loads the next level. The back button and the back key pop one level,
 * and finish the screen once fewer than two lists are stored.
 */
package com.quatetix.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.adapter.square.AddressItemAdapter;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.thread.CityListThread;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class CityListActivity extends SquareFatherActivity implements IURL {
	private String cateid;// 接受的id
	private String name;// 接受的name
	private String downnum;
	private String type;
	private TextView txt_city_down_num;
	private TextView title;
	private ListView listview;
	private Context context;// 上下文
	private ImageButton backButton;
	AddressItemAdapter adapter;

	private ClassificationUtil classificationUtil;
	ArrayList<WorkSpaceFenleiInfo> cityListInfos;
	private ProgressDialog pdDialog;
	private TextView textview;
	/**
	 * Holds one title per level, with the intent's name at the bottom; while a load is pending it
	 * is one entry deeper than stack.
	 */
	private Stack titleStack;
	/**
	 * Kept in step with titleStack, holding the download count shown for each level.
	 */
	private Stack downNumStack;

	/**
	 * Holds every loaded list, the shown one on top; it grows only in OnFinsh, so a level counts
	 * here only after its load succeeds.
	 */
	private Stack stack;

	CityListThread cityListThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		stack = new Stack();
		titleStack = new Stack();
		downNumStack = new Stack();
		classificationUtil = new ClassificationUtil();
		cityListInfos = new ArrayList<WorkSpaceFenleiInfo>();

		setContentView(R.layout.city_list);
		listview = (ListView) findViewById(R.id.lv_citylist);
		txt_city_down_num = (TextView) findViewById(R.id.txt_city_down_num);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		TitleBackTop top = new TitleBackTop(this, " ");
		head.addView(top.getView());
		title = (TextView) top.getView().findViewById(R.id.title);
		title.setTextColor(Color.WHITE);
		backButton = (ImageButton) top.getView().findViewById(R.id.backbutton);
		pdDialog = new ProgressDialog(context);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
		// Must come after title and txt_city_down_num are looked up, because it writes to both and
		// pushes the first stack entries.
		getIntentInfo();
		InitListener();
		InitData();

	}

	private void InitData() {
		cityListThread = new CityListThread(cateid,type,
				new CityListItem());
		cityListThread.start();
	}

	private void InitListener() {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// "XS" entries are not drilled into; they open a page built for that entry
				// instead.
				if (cityListInfos.get(position).getType().equals("XS")) {
					String imgurlTemp = cityListInfos.get(position)
							.getImageAdd();
					HashMap map = new HashMap();
					map.put("termCateId", cityListInfos.get(position)
							.getTermCateId());
					HashMap map2 = new HashMap();
					map2.put("rankName", cityListInfos.get(position).getName());
					try {
						// If formatting throws, imgurlTemp keeps the item's image address and that
						// is what the browser gets.
						imgurlTemp = URLUtil.getFomartURL(
								81,
								map, map2);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", imgurlTemp);
					startActivity(intent);
				} else {

					if (pdDialog != null && !pdDialog.isShowing()) {
						pdDialog.show();
					}
					cateid = cityListInfos.get(position).getTermCateId();
					type = cityListInfos.get(position).getType();
					title.setText(cityListInfos.get(position).getName());
					// The title and count are pushed now, but the list only arrives in OnFinsh, so
					// a failed load must undo these pushes.
					titleStack.push(cityListInfos.get(position).getName());
					txt_city_down_num.setText(cityListInfos.get(position)
							.getDownloadNum());
					downNumStack.push(cityListInfos.get(position)
							.getDownloadNum());

					cityListThread = new CityListThread(cateid,type,
							new CityListItem());
					cityListThread.start();
				}

			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A size below 2 means only the first level (or nothing yet) is loaded. For
				// example, root plus one drill gives size 2, which pops back to the root list.
				if (stack.size() < 2) {
					finish();
				} else {
					stack.pop();
					titleStack.pop();
					title.setText((String) titleStack.lastElement());
					downNumStack.pop();
					txt_city_down_num.setText((String) downNumStack
							.lastElement());
					// The previous level's list object is shown again as stored, without being
					// fetched again.
					cityListInfos = (ArrayList<WorkSpaceFenleiInfo>) stack
							.lastElement();
					if (adapter != null) {
						adapter.setData(cityListInfos);
					} else {
						adapter = new AddressItemAdapter(context, cityListInfos);
						listview.setAdapter(adapter);
					}

				}
			}
		});
	}

	private void getIntentInfo() {
		Intent intent = getIntent();
		cateid = intent.getStringExtra("cateid");
		name = intent.getStringExtra("name");
		downnum = intent.getStringExtra("num");
		title.setText(name);
		titleStack.push(name);
		txt_city_down_num.setText(downnum);
		downNumStack.push(downnum);
		type=intent.getStringExtra("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 监控/拦截/屏蔽返回键

			// Same unwinding as the back button, so both exits walk the levels identically.
			if (stack.size() < 2) {
				finish();
			} else {
				stack.pop();
				titleStack.pop();
				title.setText((String) titleStack.lastElement());
				downNumStack.pop();
				txt_city_down_num.setText((String) downNumStack.lastElement());
				cityListInfos = (ArrayList<WorkSpaceFenleiInfo>) stack
						.lastElement();
				if (adapter != null) {
					adapter.setData(cityListInfos);
				} else {
					adapter = new AddressItemAdapter(context, cityListInfos);
					listview.setAdapter(adapter);
				}

			}
			return false;
		}

		return false;

	}

	/**
	 * Both callbacks post their work through runOnUiThread because they touch views and the shared
	 * stacks.
	 */
	class CityListItem implements CityListThread.CityListCallBack {

		@Override
		public void OnError(String msg) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// A failed deeper load never pushes its list, so drop the title and count
					// pushed for it and show the current level's again.
					if (titleStack.size() > 1 && titleStack.size() > stack.size()) {
						// Example: with the root loaded and a tap pending, stack has 1 and
						// titleStack has 2, so one title is dropped. If the very first load fails,
						// the sizes are 0 and 1 and the root title stays.
						titleStack.pop();
						title.setText((String) titleStack.lastElement());
						downNumStack.pop();
						txt_city_down_num.setText((String) downNumStack
								.lastElement());
					}
					Toast.makeText(context, R.string.net_error,
							Toast.LENGTH_SHORT).show();

				}
			});

		}

		@Override
		public void OnFinsh() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// cateid must be numeric text, because parseInt throws on null or non-digits;
					// the list is read by id rather than handed to the callback.
					cityListInfos = classificationUtil
							.getWorkSpaceFenleiInfo(Integer.parseInt(cateid));
					// This push brings stack back to the depth of titleStack.
					stack.push(cityListInfos);
					// The adapter is created on the first successful load and then only given new
					// data.
					if (adapter != null) {
						adapter.setData(cityListInfos);
					} else {
						adapter = new AddressItemAdapter(context, cityListInfos);
						listview.setAdapter(adapter);
					}
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

	}

}
