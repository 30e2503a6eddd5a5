/*
 * Shows one of four relation lists (fans, people followed, follow requests, blacklist), chosen by
 * the "Type" extra and then by the header spinner index. On start it either runs SplashThread
 * auto-login and waits for its result on the handler, or calls updateData directly. updateData
 * reads the cached list file on GetInfosThread and fetches the row window mStart..mEnd from the
 * server on RefreshTask; both replace the list field for currentShow and end in initListView on
 * the UI thread. After a successful fetch, DownPicThread downloads head icons and posts Update_Pic
 * to redraw. isUpdating keeps refreshes from overlapping, and mDestroyed stops handler and task
 * callbacks once the activity is gone.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.weiba.AttentionListInfoUtil;
import com.quatetix.FileUtils.weiba.BlackListInfoUtils;
import com.quatetix.FileUtils.weiba.FansListInfoUtils;
import com.quatetix.FileUtils.weiba.FriReqListInfoUtils;
import com.quatetix.adapter.weiba.AttentionAdapter;
import com.quatetix.adapter.weiba.BlackListAdapter;
import com.quatetix.adapter.weiba.FansAdapter;
import com.quatetix.adapter.weiba.FriReqAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.ContactsInfo;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.myview.MyListView.OnFooterListener;
import com.quatetix.myview.MyListView.OnRefreshListener;
import com.quatetix.soap.HttpUtil;
import com.quatetix.thread.SendMessage;
import com.quatetix.thread.SplashThread;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类的功能描述：查看粉丝，关注人，求关注，黑名单
 */
public class RelationActivity extends MyActivity {

	/**
	 * Views are looked up only after setContentView, and the spinner is set to currentShow before
	 * any list is loaded; the initial load goes through the login check at the end rather than
	 * through the spinner listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = RelationActivity.this;
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.listactivity);

		// Both empty-list fields are looked up by the same id, so whichever message initListView
		// sets last is the one shown.
		showText_no_qiuguanzhu = (TextView) findViewById(R.id.text);
		showText_no_qiuguanzhu.setVisibility(View.GONE);
		showText_no_heimingdan = (TextView) findViewById(R.id.text);
		showText_no_heimingdan.setVisibility(View.GONE);
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		tv_shadow.setVisibility(View.GONE);

		Intent intent = getIntent();
		// The "Type" extra uses the same indices as spinnerStrings (0 fans, 1 following, 2
		// requests, 3 blacklist) and defaults to fans.
		currentShow = intent.getIntExtra("Type", 0);

		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, spinnerStrings,
				itemSelectedListener, 6, clickListener);
		head.addView(headView.getView());
		headView.setSpinner(currentShow);
		// 对BottomViewInfo的初始化
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info2 = new BottomViewInfo();
			info2.setIcoSelector(selector[i]);
			info2.setId(id[i]);
			infos.add(info2);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottom.addView(bottomView.getView());

		listView = (MyListView) findViewById(R.id.listview);
		listView.setDivider(null);
		listView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// isUpdating is set in RefreshTask.doInBackground and cleared in onPostExecute, so
				// a pull during a running task only shows a toast.
				if (isUpdating) {
					Toast.makeText(activity,
							getString(R.string.zhengzaishuaxin), 0).show();
				} else {
					new RefreshTask().execute(mStart, mEnd);
				}
			}
		});
		listView.setOnFooterListener(new OnFooterListener() {

			@Override
			public void onFoot() {
				// Widens the window by 10 before requesting, so 1..20 becomes 1..30; the whole
				// range from mStart is fetched again and replaces the list field instead of being
				// appended.
				mEnd = mEnd + 10;
				if (isUpdating) {
					Toast.makeText(activity,
							getString(R.string.zhengzaishuaxin), 0).show();
				} else {
					new RefreshTask().execute(mStart, mEnd);
				}
			}
		});

		pdDialog = new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// The fans, following and blacklist utils are bound to the logged-in user's v8Id; the
		// request util takes no id.
		String v8Id = MyWbInfo.getV8Id();
		fansUtils = new FansListInfoUtils(v8Id);
		attentionUtils = new AttentionListInfoUtil(v8Id);
		blackUtils = new BlackListInfoUtils(v8Id);
		begUtils = new FriReqListInfoUtils();

		// 判断是否是从消息箱中来；未登录时自动登录
		fromNotice = getIntent().getBooleanExtra("IsFromNotice", false);
		// Tag 1 means auto-login is needed; the handler's LOGIN_OK, NETWORK_ERROR and LOGIN_FAIL
		// cases handle the thread's outcome, and LOGIN_OK goes on to updateData.
		if (ConfigInfo.getTagLogin() == 1) {
			SplashThread thread = new SplashThread();
			thread.setHandler(handler);
			thread.start();
			pdDialog.show();
			// After 5000 ms, if no login message has arrived and the screen was opened from a
			// notice, the user is sent to LoginActivity; otherwise the dialog stays up until the
			// handler answers.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!hasResponce && fromNotice) {
						Toast.makeText(activity, "自动登录失败,请重新登录.",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(activity, LoginActivity.class);
						startActivity(intent);
						if (pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
					}
				}
			}, 5000);
		} else {
			updateData();
		}
	}

	/**
	 * 更新数据
	 */
	private void updateData() {
		// 获去存在本地的Data
		GetInfosThread getInfosThread = new GetInfosThread();
		getInfosThread.start();
		// 从后台获取Data并更新
		isRefresh = true;
		new RefreshTask().execute(mStart, mEnd);
	}

	private Activity activity;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();

	private TextView showText_no_qiuguanzhu;
	private TextView showText_no_heimingdan;
	private TextView tv_shadow;
	private ProgressDialog pdDialog;

	/**
	 * Ids for the bottom-bar entries, in the same order as selector.
	 */
	private int id[] = { 10010, 10011, 10012, 10013 };
	private int selector[] = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_xz,
			R.drawable.menu_stillmore_selector };

	private final String LOGTAG = "RelationActivity";
	private String[] spinnerStrings = { "我的粉丝", "我的关注", "求关注", "黑名单" };
	private MyListView listView;

	private boolean isUpdating = false;
	private FansListInfoUtils fansUtils;
	private AttentionListInfoUtil attentionUtils;
	private BlackListInfoUtils blackUtils;
	private FriReqListInfoUtils begUtils;
	/**
	 * First visible row of each list, saved in RefreshTask.onPreExecute and restored by
	 * initListView, so a refresh keeps the scroll place.
	 */
	private int fansFstPostion = 1;
	private int attentionFstPostion = 1;
	private int blackFstPostion = 1;
	private int begFstPostion = 1;
	/**
	 * Codes 10 to 13 drive list updates on the handler; Update_Fail is only used as a RefreshTask
	 * result. The 5000x codes are login results.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	private final int Repaint = 12;
	private final int Update_Pic = 13;
	private final int LOGIN_OK  = 50000;
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;

	/**
	 * Inclusive row window sent to the server; the default 1..20 gives reqSize 20 in RefreshTask.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	private boolean isRefresh = false;
	private boolean mDestroyed = false;

	// details of this class
	private final int ShowFans = 0, ShowAttention = 1, ShowBeg = 2,
			ShowBlack = 3;
	private int currentShow = ShowFans;
	private ArrayList<ContactsInfo> fansInfos = new ArrayList<ContactsInfo>();

	private ArrayList<ContactsInfo> blackInfos = new ArrayList<ContactsInfo>();

	private ArrayList<WB_liebiao_Info> attentionInfos = new ArrayList<WB_liebiao_Info>();

	private ArrayList<ContactsInfo> begInfos = new ArrayList<ContactsInfo>();

	private OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
		// currentShow is updated even on the first callback, which is then ignored. Later
		// selections redraw from memory when the chosen list already holds items and otherwise
		// reload through updateData, e.g. the first switch to an empty blacklist triggers a fetch.
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			currentShow = arg2;
			if (isFirst) {
				isFirst = false;
				return;
			} else {
				switch (currentShow) {
				case ShowFans:
					if (fansInfos != null && fansInfos.size() > 0) {
						initListView();
						return;
					}
					break;
				case ShowAttention:
					if (attentionInfos != null && attentionInfos.size() > 0) {
						initListView();
						return;
					}
					break;
				case ShowBeg:
					if (begInfos != null && begInfos.size() > 0) {
						initListView();
						return;
					}
					break;
				case ShowBlack:
					if (blackInfos != null && blackInfos.size() > 0) {
						initListView();
						return;
					}
					break;
				default:
					return;
				}
				updateData();
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	private boolean isFirst = true;
	private boolean hasResponce = false;
	private boolean fromNotice = false;
	/**
	 * Size of the last fetched following list; a refresh returning the same size sets isNoData.
	 */
	private int attentCount = -1;
	private boolean isNoData = false;
	
	/**
	 * Runs on the main thread; returning early once mDestroyed is set keeps late background
	 * results from touching views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mDestroyed) {
				return;
			}
			switch (msg.what) {
			case Update_OK:
				listView.onRefreshComplete();
				listView.onFooterComplete();
				// Indices are 0 fans, 1 following, 3 blacklist, 2 requests; fewer than 20 entries
				// passes false to removeFooter, otherwise true.
				if ((currentShow == 0 && fansInfos.size() < 20)
						|| (currentShow == 1 && attentionInfos.size() < 20)
						|| (currentShow == 3 && blackInfos.size() < 20)
						|| (currentShow == 2 && begInfos.size() < 20)) {
					listView.removeFooter(false);
				} else {
					listView.removeFooter(true);
				}
				initListView();
				if (pdDialog.isShowing()) {
					pdDialog.dismiss();
				}
				break;
			case Repaint:
				// Reloads the current window from the server with the progress dialog shown.
				isRefresh = true;
				new RefreshTask().execute(mStart, mEnd);
				break;
			case Update_Pic:
				initListView();
				break;
			case LOGIN_OK:
				// Each login result sets hasResponce, which stops the 5-second fallback from
				// opening LoginActivity.
				hasResponce = true;
				new StartAndEnd().onLoginOK(activity);
				updateData();
				break;
			case NETWORK_ERROR:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				// Tag 1 is restored so auto-login is still required the next time the check in
				// onCreate runs.
				ConfigInfo.setTagLogin(1);
				Toast.makeText(activity, R.string.net_error, 0).show();
				break;
			case LOGIN_FAIL:
				hasResponce = true;
				if (pdDialog != null && pdDialog.isShowing()){
					pdDialog.dismiss();
				}
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				finish();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Declared after handler, so field initialization order guarantees SendMessage gets a non-null
	 * handler; background threads use it to post codes to the main thread.
	 */
	private SendMessage send = new SendMessage(handler);

	/**
	 * Builds a fresh adapter over the current list on every call, restores that list's saved
	 * scroll row, toggles the empty message, and installs a click listener that opens the person's
	 * page in BrowserActivity.
	 */
	private void initListView() {
		switch (currentShow) {
		case ShowFans:
			FansAdapter adapter = new FansAdapter(this, fansInfos, handler,
					true);
			listView.setAdapter(adapter);
			listView.setSelection(fansFstPostion);
			showText_no_heimingdan.setVisibility(View.GONE);
			// 显示没有粉丝提示
			if (fansInfos == null || fansInfos.size() <= 0) {
				showText_no_qiuguanzhu.setText("亲爱的用户,您暂时还没有粉丝!");
				showText_no_qiuguanzhu.setVisibility(View.VISIBLE);
			} else {
				showText_no_qiuguanzhu.setVisibility(View.GONE);
			}

			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long id) {
					// Row positions are one ahead of list indices, so tapping position 1 opens
					// entry 0.
					ContactsInfo conInfo = fansInfos.get(i - 1);

					String v8Id = conInfo.getV8ID();
					Intent intent = new Intent();
					intent.setClass(activity, BrowserActivity.class);
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("v8Id", v8Id);
					String url = null;
					try {
						// The user's own id uses URL format 1 with only v8Id; anyone else uses
						// format 12 with id, user type, name and icon. If building the URL throws,
						// url stays null and BrowserActivity is still started.
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(1, parameters);
						} else {
							HashMap<String, String> personParameters = new HashMap<String, String>();
							personParameters.put("v8Id", v8Id);
							personParameters.put("v8UserType",
									conInfo.getV8UserType());
							personParameters.put("v8Name", conInfo.getV8Name());
							personParameters.put("v8Ico", conInfo.getV8HeadIco());
							url = URLUtil.getFomartURL(12, parameters,
									personParameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			break;
		case ShowAttention:
			AttentionAdapter attentionAdapter = new AttentionAdapter(this,
					attentionInfos, handler, true);
			listView.setAdapter(attentionAdapter);
			listView.setSelection(attentionFstPostion);
			showText_no_heimingdan.setVisibility(View.GONE);
			// 显示没有关注人的提示
			if (attentionInfos == null || attentionInfos.size() <= 0) {
				showText_no_qiuguanzhu.setText("亲爱的用户,您还没有关注过任何人!");
				showText_no_qiuguanzhu.setVisibility(View.VISIBLE);
			} else {
				showText_no_qiuguanzhu.setVisibility(View.GONE);
			}

			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long id) {
					WB_liebiao_Info conInfo = attentionInfos.get(i - 1);

					String v8Id = conInfo.getV8ID();
					Intent intent = new Intent();
					intent.setClass(activity, BrowserActivity.class);
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("v8Id", v8Id);
					String url = null;
					try {
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(1, parameters);
						} else {
							HashMap<String, String> personParameters = new HashMap<String, String>();
							personParameters.put("v8Id", v8Id);
							personParameters.put("v8UserType",
									conInfo.getV8UserType());
							personParameters.put("v8Name", conInfo.getV8Name());
							personParameters.put("v8Ico", conInfo.getV8HeadIco());
							url = URLUtil.getFomartURL(12, parameters,
									personParameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			break;
		case ShowBeg:
			// Opening the request list sets the stored friend request count to "0".
			ConfigInfo.setFriendAppCount("0");
			FriReqAdapter begAdapter = new FriReqAdapter(activity, begInfos,
					handler);
			listView.setAdapter(begAdapter);
			listView.setSelection(begFstPostion);
			showText_no_heimingdan.setVisibility(View.GONE);
			// 显示没有请求提示
			if (begInfos == null || begInfos.size() <= 0) {
				showText_no_qiuguanzhu.setText("亲爱的用户,暂时还没有人向您发出，关注请求!");
				showText_no_qiuguanzhu.setVisibility(View.VISIBLE);
			} else {
				showText_no_qiuguanzhu.setVisibility(View.GONE);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long id) {
					ContactsInfo conInfo = begInfos.get(i - 1);
					String v8Id = conInfo.getV8ID();
					Intent intent = new Intent();
					intent.setClass(activity, BrowserActivity.class);
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("v8Id", v8Id);
					String url = null;
					try {
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(1, parameters);
						} else {
							HashMap<String, String> personParameters = new HashMap<String, String>();
							personParameters.put("v8Id", v8Id);
							personParameters.put("v8UserType",
									conInfo.getV8UserType());
							personParameters.put("v8Name", conInfo.getV8Name());
							personParameters.put("v8Ico", conInfo.getV8HeadIco());
							url = URLUtil.getFomartURL(12, parameters,
									personParameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			break;
		case ShowBlack:
			BlackListAdapter blackAdapter = new BlackListAdapter(this,
					blackInfos, handler);
			listView.setAdapter(blackAdapter);
			listView.setSelection(blackFstPostion);
			showText_no_qiuguanzhu.setVisibility(View.GONE);
			// 显示黑名单为空的提示
			if (blackInfos == null || blackInfos.size() <= 0) {
				showText_no_heimingdan.setText("亲爱的用户,您还没有把任何人拉到黑名单中!");
				showText_no_heimingdan.setVisibility(View.VISIBLE);
			} else {
				showText_no_heimingdan.setVisibility(View.GONE);
			}
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int i,
						long id) {
					ContactsInfo conInfo = blackInfos.get(i - 1);

					String v8Id = conInfo.getV8ID();
					Intent intent = new Intent();
					intent.setClass(activity, BrowserActivity.class);
					HashMap<String, String> parameters = new HashMap<String, String>();
					parameters.put("v8Id", v8Id);
					String url = null;
					try {
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(1, parameters);
						} else {
							HashMap<String, String> personParameters = new HashMap<String, String>();
							personParameters.put("v8Id", v8Id);
							personParameters.put("v8UserType",
									conInfo.getV8UserType());
							personParameters.put("v8Name", conInfo.getV8Name());
							personParameters.put("v8Ico", conInfo.getV8HeadIco());
							url = URLUtil.getFomartURL(12, parameters,
									personParameters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the cached file for the current list only when it exists, and posts Update_OK only for
	 * a non-empty result, so an empty or missing cache leaves the display to RefreshTask.
	 */
	private class GetInfosThread extends Thread {
		@Override
		public void run() {
			switch (currentShow) {
			case ShowFans:
				if (new File(fansUtils.getFilePath()).exists()) {
					fansInfos = fansUtils.getWBFunsList();
					if (fansInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}
				break;
			case ShowAttention:
				if (new File(attentionUtils.getFilePath()).exists()) {
					attentionInfos = attentionUtils.getWbLbInfos();
					if (attentionInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}
				break;
			case ShowBeg:
				if (new File(begUtils.getFilePath()).exists()) {
					begInfos = begUtils.getFriReqList();
					if (begInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}
				break;
			case ShowBlack:
				if (new File(blackUtils.getFilePath()).exists()) {
					blackInfos = blackUtils.getWBBlackList();
					if (blackInfos.size() > 0) {
						send.sendMsg(Update_OK, null);
					}
				}
				break;
			}
		}
	}

	// 请求服务器，获取数据

	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {
		/**
		 * Recomputed in each run from the window, e.g. 1..30 gives 30.
		 */
		private int reqSize = 20;

		@Override
		protected Integer doInBackground(Integer... params) {
			int result = -1;
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			reqSize = mEnd - mStart + 1;
			switch (currentShow) {
			case ShowFans:
				String resultCode = new ParseXmlFather(FansListInfoUtils.url,
						fansUtils.getFansSoapContent("" + mStart, "" + mEnd),
						fansUtils.getFileDir(), FansListInfoUtils.fileName,
						LOGTAG).parse();
				// "00000000" is the only success code; the parser is given the util's directory
				// and file name, and the list is then read back through the same util.
				if ("00000000".equals(resultCode)) {
					fansInfos = fansUtils.getWBFunsList();
					result = Update_OK;
				} else {
					result = Update_Fail;
				}
				break;
			case ShowAttention:
				resultCode = new ParseXmlFather(attentionUtils.httpUrl,
						attentionUtils.getSoapContent(mStart, mEnd),
						attentionUtils.getFileDir(),
						attentionUtils.fileName, LOGTAG).parse();
				if ("00000000".equals(resultCode)) {
					attentionInfos = attentionUtils.getWbLbInfos();
					// Same size as the previous fetch, e.g. 20 then 20 after paging to 1..30, sets
					// isNoData; a changed size is stored for the next comparison.
					if (attentCount != attentionInfos.size()) {
						attentCount = attentionInfos.size();
					} else {
						isNoData = true;
					}
					result = Update_OK;
				} else {
					result = Update_Fail;
				}
				break;
			case ShowBeg:
				resultCode = new ParseXmlFather(FriReqListInfoUtils.url,
						begUtils.getFriReqSoapContent(mStart, mEnd),
						begUtils.getFileDir(), begUtils.getFileName(), LOGTAG)
						.parse();
				if ("00000000".equals(resultCode)) {
					begInfos = begUtils.getFriReqList();
					result = Update_OK;
				} else {
					result = Update_Fail;
				}

				break;
			case ShowBlack:
				resultCode = new ParseXmlFather(BlackListInfoUtils.url,
						blackUtils.getFansSoapContent("" + mStart, "" + mEnd),
						blackUtils.getFileDir(), BlackListInfoUtils.fileName,
						LOGTAG).parse();
				if ("00000000".equals(resultCode)) {
					blackInfos = blackUtils.getWBBlackList();
					result = Update_OK;
				} else {
					result = Update_Fail;
				}
				break;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			if (mDestroyed) {
				return;
			}
			listView.onRefreshComplete();
			listView.onFooterComplete();
			// On success the list is compared with the requested size: window 1..30 with 25
			// entries passes false to removeFooter. On failure the fixed 20 is used.
			int windowSize = result == Update_OK ? reqSize : 20;
			if ((currentShow == 0 && fansInfos.size() < windowSize)
					|| (currentShow == 1 && attentionInfos.size() < windowSize)
					|| (currentShow == 3 && blackInfos.size() < windowSize)
					|| (currentShow == 2 && begInfos.size() < windowSize)) {
				listView.removeFooter(false);
			} else {
				listView.removeFooter(true);
			}
			switch (result) {
			case Update_OK:
				initListView();
				// 下载图片
				new DownPicThread().start();
				break;
			}

			if (pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			isUpdating = false;
		}

		/**
		 * Runs on the main thread before doInBackground; the scroll row is saved here, before the
		 * adapter is replaced.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			if (isRefresh) {
				pdDialog.show();
				isRefresh = false;
			}
			if (listView != null) {
				if (currentShow == ShowFans) {
					fansFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowAttention) {
					attentionFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowBlack) {
					blackFstPostion = listView.getFirstVisiblePosition();
				} else if (currentShow == ShowBeg) {
					begFstPostion = listView.getFirstVisiblePosition();
				}
			}

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
	}

	/**
	 * 下载图片的线程
	 */
	private class DownPicThread extends Thread {
		/**
		 * Downloads each non-null head icon URL into the icon path under a name taken from the
		 * URL, then posts Update_Pic so initListView redraws with the files present.
		 */
		@Override
		public void run() {
			switch (currentShow) {
			case ShowFans:
				for (ContactsInfo info : fansInfos) {
					String url = info.getV8HeadIco();
					if (url != null) {
						String filename = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url, ConfigInfo.getIconPath(),
								filename);
					}
				}
				break;
			case ShowAttention:
				for (WB_liebiao_Info info : attentionInfos) {
					String url = info.getV8HeadIco();
					if (url != null) {
						String filename = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url, ConfigInfo.getIconPath(),
								filename);
					}
				}
				break;
			case ShowBeg:
				for (ContactsInfo conInfo : begInfos) {
					String url = conInfo.getV8HeadIco();
					if (url != null) {
						String filename = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url, ConfigInfo.getIconPath(),
								filename);
					}
				}
				break;
			case ShowBlack:
				for (ContactsInfo conInfo2 : blackInfos) {
					String url = conInfo2.getV8HeadIco();
					if (url != null) {
						String filename = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url, ConfigInfo.getIconPath(),
								filename);
					}
				}
				break;
			}
			send.sendMsg(Update_Pic, "00000000");
		}
	}

	@Override
	public void onDestroy() {
		// mDestroyed is set and queued messages are removed before anything else, so a thread or
		// task that finishes later changes no views; the dialog is dismissed so its window does
		// not outlive the activity.
		mDestroyed = true;
		handler.removeCallbacksAndMessages(null);
		if (pdDialog != null && pdDialog.isShowing()) {
			pdDialog.dismiss();
		}
		super.onDestroy();
	};

	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
		LOG.LOG(4, LOGTAG, "onStop");
	}

	/**
	 * Passed to HeadView; REORDER_TO_FRONT brings an existing SearchActivity forward instead of
	 * stacking a new one.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent serch = new Intent();
			serch.setClass(activity, SearchActivity.class);
			serch.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(serch);
		}
	};
}
