/*
 * Shows search results for the keyword and search type passed in the launching intent, and lets
 * the user search again, refresh, or load more. Every search runs in a new MyAsyncTask, which
 * reads the current content and searchType fields. On success, doInBackground replaces the shared
 * list field; failures are reported through the handler so messages appear on the UI thread.
 * onPostExecute ends the list's loading states and calls initList, which rebinds the adapter and
 * keeps the scroll position saved in onPreExecute. Tapping a result of type P or V opens
 * BrowserActivity with a URL built by URLUtil.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.more.Search_InfoUtils;
import com.quatetix.adapter.more.SearchResultAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.SearchInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchResultActivity extends MyActivity {

	private static final String LOGTAG = "SearchResultActivity";
	/**
	 * Shown by onPreExecute only when showDialog is set, and dismissed in every onPostExecute.
	 */
	private ProgressDialog pdDialog;
	private HeadView headView;
	/**
	 * Both values are read by doInBackground when the task runs, so the search button's changes
	 * apply to every later refresh and footer load.
	 */
	private String content;
	private String searchType;
	
	private Activity activity;
	// 文本控件
	private TextView text1;// 微课程查询结果条数
	private Button searchButton;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute and initList. It is replaced only on a successful search, so after a failure
	 * the previous results remain.
	 */
	ArrayList<SearchInfo> list;

	/**
	 * These codes are used both as handler message types and as MyAsyncTask return values.
	 */
	private static final int Search_OK = 100;
	private static final int Search_Fail = 101;
	private static final int Net_Error = 102;

	private MyListView listView;
	/**
	 * Checked by the refresh and footer listeners, which refuse to start another task while it is
	 * true; onPostExecute sets it back to false.
	 */
	private boolean isUpdating = false;
	/**
	 * One-shot flag: onPreExecute shows the dialog and clears it, so pull-to-refresh and footer
	 * loads run without the dialog.
	 */
	private boolean showDialog = false;

	/**
	 * Passed to every execute call; the footer listener widens endIndex by 10 each time, for
	 * example 20, then 30, then 40.
	 */
	private int startIndex = 0;
	private int endIndex = 20;
	private EditText editText;
	
	/**
	 * First visible row, captured before each reload so initList can scroll back to it.
	 */
	private int position =0;

	/**
	 * Created while the activity is constructed, so handleMessage runs on the main thread even
	 * when sendMessage is called from doInBackground.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Search_OK:
				initList();
				break;
			case Search_Fail:
				String mData = (String) msg.obj;
				// obj holds the non-success result code; ResolvingErrCode turns it into a message
				// with the given prefix.
				new ResolvingErrCode(activity).dealRspCode(mData, true, "搜索失败:");
				break;
			case Net_Error:
				Toast.makeText(SearchResultActivity.this, "由于网络原因搜索失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Builds a new adapter on every call, replacing the old one, then restores the saved scroll
	 * row; it must run on the UI thread.
	 */
	private void initList() {
		// Concatenation passes a String; setText with a bare int would be read as a resource id.
		text1.setText(list.size() + "");
		
		SearchResultAdapter adapter = new SearchResultAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setSelection(position);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// position为0表示是列表头部，并不是点了搜索结果，不进行处理
				if (position-1 >= 0) {
					// List rows are offset by one because of the header: row 1 maps to list index
					// 0.
					SearchInfo info = list.get(position-1);
					LOG.LOG(Log.INFO, LOGTAG, "the postion is " + position + " the infoType is " + info.getInfoType());
					//点击目标是微课程
					if (info.getInfoType().equals("P")) {
						LOG.LOG(Log.INFO, LOGTAG, "用户类型  P");
						Intent intent = new Intent(SearchResultActivity.this,BrowserActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Two maps are passed to getFomartURL; kv1 repeats productId and also
						// sends consisType as categoryId, plus the name.
						HashMap<String, String> kv = new HashMap<String, String>();
						kv.put("productId", info.getInfoId());
						kv.put("consistType",info.getConsisType());
						HashMap<String, String> kv1 = new HashMap<String, String>();
						kv1.put("productId", info.getInfoId());
						kv1.put("categoryId", info.getConsisType());
						kv1.put("productName", info.getName());
						
						// If formatting throws, url stays null and the activity is still started
						// with a null extra.
						String url = null;
						try {
							url = URLUtil.getFomartURL(7, kv, kv1);
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url",url);
						startActivity(intent);
					}
					//点击目标是工作室
					else if (info.getInfoType().equals("V")) {
						LOG.LOG(Log.INFO, LOGTAG, "用户类型  V");
						String infoId = info.getInfoId();
						Intent intent = new Intent();
						intent.setClass(SearchResultActivity.this, BrowserActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Same two-map pattern as the P branch, keyed by v8Id; v8UserType is
						// always "V" here.
						HashMap<String, String> kv = new HashMap<String, String>();
						kv.put("v8Id", infoId);
						HashMap<String, String> kv1 = new HashMap<String, String>();
						kv1.put("v8Id", infoId);
						kv1.put("v8UserType", info.getInfoType());
						kv1.put("v8Name", info.getName());
						kv1.put("v8Ico", "");
						String url = null;
						try {
							//判断点击目标是否是当前登录用户，是则使用登录用户中心数据地址，否则使用其他用户中心数据地址
							if (infoId.equals(MyWbInfo.getV8Id())) {
								url = URLUtil.getFomartURL(1, kv, kv1);
							}else{
								url = URLUtil.getFomartURL(12, kv, kv1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url",url);
						startActivity(intent);
					}
				}
			}

		});
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_result);

		// The extras are read under the keys "searchType" and "content".
		Intent intent = getIntent();
		searchType = intent.getStringExtra("searchType");
		content = intent.getStringExtra("content");
		
		editText = (EditText)findViewById(R.id.search_edittext);
		editText.setText(content);
		
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		
		// The header title is the keyword, and its back action finishes this activity.
		headView = new HeadView(activity, content, 10, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		head.addView(headView.getView());
		
		
		editText.clearFocus();
		
		searchButton = (Button) findViewById(R.id.search_imagebutton);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchType = "A";//用户搜索在搜索结果页面时，搜索条件全部均不发生变化，遂将搜索条件恢复到全部
				// Only an exactly empty string is rejected; a keyword of spaces still starts a
				// search.
				content = editText.getText().toString();
				if(content.equals("")){
					Toast.makeText(SearchResultActivity.this, "关键词不能为空。", Toast.LENGTH_SHORT).show();
				} else {
					// Makes a search started from this button show the progress dialog.
					showDialog = true;
					new MyAsyncTask().execute(startIndex, endIndex);//开线程
				}
			}
		});
		text1 = (TextView) findViewById(R.id.search_result_text1);

		listView = (MyListView) findViewById(R.id.search_result_listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				} else {
					new MyAsyncTask().execute(startIndex, endIndex);//开线程
				}
			}
		});
		listView.setOnFooterListener(new MyListView.OnFooterListener() {
			@Override
			public void onFoot() {
				// endIndex is widened before the isUpdating check, so it grows even when the load
				// is refused.
				endIndex = endIndex + 10;
				if (isUpdating) {
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				} else {
					new MyAsyncTask().execute(startIndex, endIndex);//开线程
				}
			}
		});

		// Red "0" is displayed until the first successful search calls initList.
		text1.setText("0");
		text1.setTextColor(Color.RED);
		pdDialog = new ProgressDialog(this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage("正在查询...");
		showDialog = true;
		// The first search starts as soon as the views are ready, with the dialog shown.
		new MyAsyncTask().execute(startIndex, endIndex);//开线程
	}

	/**
	 * Returns one of the three message codes, which onPostExecute uses to decide whether to
	 * rebuild the list.
	 */
	private class MyAsyncTask extends AsyncTask<Integer, Integer, Integer> {
		@Override
		protected Integer doInBackground(Integer... params) {
			// 载入数据
			int code = -1;

			Search_InfoUtils searchInfoUtils = new Search_InfoUtils();
			// Search_InfoUtils supplies the endpoint, a SOAP body built from content and
			// searchType, the cache file location and a log tag; parse returns the service's
			// result code.
			ParseXmlFather parseXmlFather = new ParseXmlFather(searchInfoUtils.getUrl(),
					searchInfoUtils.getSoapContent(content,searchType), searchInfoUtils.getFileDir(), searchInfoUtils.getfileName(),
					searchInfoUtils.getLogTag());
			String resultCode = parseXmlFather.parse();
			// A null code is treated as a network failure.
			if (resultCode == null) {
				sendMessage(Net_Error, resultCode);
				code = Net_Error;
			} else if (!resultCode.equals("00000000")) {
				sendMessage(Search_Fail, resultCode);
				code = Search_Fail;
			} else {
				list = searchInfoUtils.getSearchResult();
				code = Search_OK;
			}
			return code;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Both the pull header and the footer leave their loading state, whatever the outcome.
			listView.onRefreshComplete();
			listView.onFooterComplete();
			
			// The flag passed to removeFooter depends on the result count. For example, 25 results
			// pass true, while 5 results or a null list pass false.
			if (list != null && list.size() >= 20) {
				listView.removeFooter(true);
			} else {
				listView.removeFooter(false);
			}
			
			// Only success rebuilds the list; failures were already reported through the handler
			// during doInBackground.
			switch (result.intValue()) {
			case Search_OK:
				initList();
				break;
			}
			
			pdDialog.dismiss();
			isUpdating = false;
			listView.removeFooter(false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (showDialog) {
				if (pdDialog.isShowing() == false) {
					pdDialog.show();
				}
				showDialog = false;
			}
			
			if(listView!=null) {
				// Saves the scroll position before the adapter is replaced.
				position = listView.getFirstVisiblePosition();
			}
		}
	}

	

	/**
	 * Wraps the code and its text in a new Message and posts it to the UI-thread handler.
	 */
	private void sendMessage(int what, String obj) {
		Message message = new Message();
		message.what = what;
		message.obj = obj;

		handler.sendMessage(message);
	}
}
