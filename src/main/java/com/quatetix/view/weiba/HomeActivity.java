/*
 * Home screen that shows a paged list of feed, @-mention and reply entries for the signed-in id,
 * with an auto-rotating ad gallery as the list header. A header spinner picks the tab. Network
 * loads run in RefreshTask over the inclusive window mStart..mEnd, which grows on each footer
 * load; each result replaces that tab's list, and the list is then rebound. Worker threads, the
 * Timer and RefreshTask post to mHandler, which changes views on the main thread. Each tab keeps
 * its own list and saved scroll row, so switching tabs can redisplay cached rows without a
 * request.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.FamousShopAdInfoUtil;
import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.FileUtils.weiba.FeedReplyUtils;
import com.quatetix.FileUtils.weiba.UserFeedListInfoUtils;
import com.quatetix.adapter.weiba.ADSGalleryAdapter;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HomeHeadView;
import com.quatetix.myview.MyADSGallery;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.AdsUpdateThread;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.ExitThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 我的家,该Activity包括:
 * a.该界面中有一个用于产品展示的自动轮播的ADSGallery，ADSGallery中有广告和产品
 * b.通过头部的控件可以在动态,@我的,回复我的之间进行切换
 * c.可以实现滚动到底部再加载的功能(显示更多信息)，并且每次加载完数据后能够停靠在刷新之前的位置
 */
public class HomeActivity extends MyActivity{
	private final String LOGTAG = "HomeActivity";
	private Activity activity;//该Activity的上下文对象
	private MyListView listView;
	private MyADSGallery mAdsGallery;
	private ProgressDialog pdDialog;//进度条

	private HomeDongTaiAdapter adapter;
	private ADSGalleryAdapter adsGalleryAdapter;
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired index by index with selector: onCreate builds one BottomViewInfo from id[i] and
	 * selector[i] for i in 0..3, so both arrays must keep four entries.
	 */
	private int []id = {
			10010,
			10011,
			10012,
			10013
	};
	private int [] selector = {
			R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector,
			R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector
	};

	/**
	 * The order matches ShowFeed, ShowAt and ShowReply (0..2), because the spinner listener stores
	 * the selected position straight into currentShow.
	 */
	private String[] spinnerStrings = new String[]{"动态", "@我的", "回复我的"};//头部控制分类的三个按钮
	/**
	 * Set true in RefreshTask.doInBackground and false at the end of onPostExecute. The refresh
	 * button, pull-down and footer triggers check it and show a toast instead of starting a second
	 * task.
	 */
	private boolean isUpdating = false;//是否在更新
	//列表更新结果的Handler信息
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	//广告更新情况分别是失败和成功
	private final int UpdateAds_Fail = 20;
	private final int UpdateAds_OK = 21;
	private final int PIC_OK = 29;//动态界面更新网络图片完成
	private final int LOGIN_OK = 50000;
	private final int NETWORK_ERROR = 50001;
	private final int LOGIN_FAIL = 50002;
	/**
	 * With mEnd, forms an inclusive request window. mStart stays 1, so each load refetches from
	 * the first row and replaces the whole list: 1..20 asks for 20 rows, and after two footer
	 * loads 1..40 asks for 40.
	 */
	private int mStart = 1;//刷新动态之前的开始位置
	private int mEnd = 20;//刷新之前的结束位置，每次加载更多，结束位置加上10
	private ArrayList<AdInfo> adInfos;//给Gallery使用的广告信息
	/**
	 * True while the activity is stopped. onStop sets it, onResume clears it, and timerTask posts
	 * the rotate message only while it is false.
	 */
	private boolean hasInit = false;//界面不可见时暂停广告轮播
	/**
	 * Read by the next RefreshTask.onPreExecute, which shows pdDialog and resets this flag to
	 * false, so it affects only one run.
	 */
	private boolean isRefresh = false;//刷新时是否显示进度框
	/**
	 * Lets the spinner listener ignore its first callback, because onCreate already starts the
	 * initial load for the starting tab.
	 */
	private boolean isFirst = true;//是否是头部Spinner的第一次选中
	private final int ShowFeed = 0;//加载动态
	private final int ShowAt = 1;//加载@我的
	private final int ShowReply = 2;//加载回复我的
	/**
	 * Also set from the Type extra in onCreate. A value outside 0..2 makes initListView return
	 * without binding and makes RefreshTask fetch nothing.
	 */
	private int currentShow = ShowFeed;//当前要显示的与Feed相关的内容，默认显示动态
	private UserFeedListInfoUtils feedUtils;
	private ArrayList<UserFeedInfo>feedInfos = new ArrayList<UserFeedInfo>();//动态的数据
	/**
	 * Updated with the first visible row just before each refresh of the feed tab, then used by
	 * initListView to restore the scroll position.
	 */
	private int feedFstPostion = 1;//动态的起始位置
	private FeedReplyUtils atUtils;//@消息内容
	private ArrayList<UserFeedInfo>atInfos = new ArrayList<UserFeedInfo>();//@消息实体
	private int atFstPostion = 1;//@消息的起始位置
	private FeedReplyUtils replyUtils;//回复消息
	private ArrayList<UserFeedInfo>replyInfos = new ArrayList<UserFeedInfo>();//回复消息实体
	private int replyFstPostion = 1;//回复消息的起始位置
	/**
	 * Set when onCreate already found ads and started the timer, so a later ads message does not
	 * start another timer.
	 */
	private boolean has = false;//启动时是否已有广告并开启了轮播
	private boolean youke = false;//是不是有游客登陆的
	private boolean hasResponce = false;
	private Timer mTimer;//用来自动播放广告的Timer
	private boolean fromNotice = false;
	private String mIsNeedLogin;

	/**
	 * Created on the main thread, so handleMessage runs there. Worker threads, the timer and
	 * RefreshTask post here instead of touching views themselves.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case Update_OK:
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}

					// Sent by GetInfosThread after it loads cached feed rows. Rebinding and then
					// scrolling to the top shows those rows while the network refresh runs.
					initListView();
					listView.loading();
					listView.setSelection(0);
					break;
				case Update_Fail:
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// obj holds the parser result string posted by doInBackground. It is passed to
					// ResolvingErrCode with a prefix for display.
					String soapCode = (String)msg.obj;
					new ResolvingErrCode(activity).dealRspCode(soapCode,
							true, "更新列表失败:");
					break;
				case UpdateAds_OK:
					// Rereads the ad list so the gallery uses the latest data. An empty list
					// returns at once and leaves the current gallery and any running timer as they
					// are.
					adInfos = AdInfoUtil.getAdInfos();
					if (adInfos.size() == 0) {
						return;
					}
					initAdsGallery(200);
					initListView();
					if(!has){
						initTimer();//开启广告轮播的Timer任务
					}
					break;
				case UpdateAds_Fail:

					break;
				case PIC_OK:
					initListView();
					break;
				case 1111:// 自动播放图库
					// Each tick moves the selection forward one step. Click handling maps any
					// position back to an ad with modulo.
					int position = mAdsGallery.getSelectedItemPosition();
					mAdsGallery.setSelection(position+1);
					adsGalleryAdapter.notifyDataSetChanged();
					break;
				case LOGIN_OK:
					// Creates the three helpers only if onCreate did not, then refreshes without
					// forcing the dialog.
					hasResponce = true;
					new StartAndEnd().onLoginOK(activity);
					new AdsUpdateThread(mHandler).start();
					if(feedUtils == null){
						String v8Id = MyWbInfo.getV8Id();
						feedUtils = new UserFeedListInfoUtils(v8Id, "all");
						atUtils = new FeedReplyUtils(v8Id, "at");
						replyUtils = new FeedReplyUtils(v8Id, "reply");
					}
					isRefresh = false;
					new RefreshTask().execute(mStart,mEnd);
					break;
				case NETWORK_ERROR:
					hasResponce = true;
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
					break;
				case LOGIN_FAIL:
					hasResponce = true;

					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// On login failure the user is sent to LoginActivity, and this screen is
					// closed.
					Intent intent = new Intent();
					intent.setClass(activity, LoginActivity.class);
					startActivity(intent);
					finish();
					break;
			}
		}
	};
	
	/*
	 * 头部Spinner的监听事件
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// After the first callback, switching to a tab that already has rows only rebinds it;
			// a tab with no rows triggers updateData, which fetches with the dialog shown.
			currentShow = position;
			if(isFirst){
				isFirst = false;
			}else{
				//如果type对应的数组的大小不为空,则将数据显示出来
				if((currentShow==ShowFeed && feedInfos.size()>0) ||
						(currentShow==ShowAt && atInfos.size()>0) ||
						(currentShow==ShowReply && replyInfos.size()>0)){
					initListView();
				}else{
					updateData();
				}
			}
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/*
	 * 右侧按钮的点击事件
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			//先判断是不是已经登录，没有登录的话要提示用户
			if(ConfigInfo.getTagLogin() == 1){
				Toast.makeText(activity, "您还没有登录，请登录后再刷新...", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent();
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
			}else{
				if(isUpdating){
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
				}else {
					// Unlike pull-down refresh, a refresh started from this button shows the
					// progress dialog.
					isRefresh = true;
					new RefreshTask().execute(mStart,mEnd);
				}
			}
		}
	};
	/**
	 * Uses reflection to get the ActivityManagerNative default instance and to call
	 * stopAppSwitches and then closeSystemDialogs on it. Any reflective failure is printed and
	 * swallowed, so the calls after the failing step are skipped.
	 */
	public void goHome() {

		try {
			//得到ActivityManagerNative反射类
			Class activityManagerNativeClass = Class
					.forName("android.app.ActivityManagerNative");
			// 获得 静态的 getDefault 方法 反射对象
			Method defaultMethod = activityManagerNativeClass
					.getMethod("getDefault");
			// 获得上面的实例对象
			Object obj = defaultMethod.invoke(activityManagerNativeClass);

			// 调用实例的 stopAppSwitches 方法
			Method stopAppSwitches = obj.getClass().getMethod(
					"stopAppSwitches");
			// 此方法没有参数，所以只传入调用对象
			stopAppSwitches.invoke(obj);

			// 调用 closeSystemDialogs 方法
			Method closeSystemDialogs = obj.getClass().getMethod(
					"closeSystemDialogs");
			// 执行
			closeSystemDialogs.invoke(obj, (Object[]) null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The first tick comes after 6 s and the next every 5 s. It runs on the Timer's own thread,
	 * which is why timerTask posts to mHandler instead of moving the gallery.
	 */
	private void initTimer() {
		mTimer = new Timer();
		mTimer.scheduleAtFixedRate(timerTask, 6000, 5000);
	}
	/*
	 * 初始化ADSGallery
	 */
	private void initAdsGallery(int  start) {
		mAdsGallery.setSpacing(10);
		adInfos = AdInfoUtil.getAdInfos();
		LOG.LOG(4, LOGTAG, "the adInfos's size is  "+adInfos.size());
		if(!adInfos.isEmpty()){
			adsGalleryAdapter = new ADSGalleryAdapter(activity, adInfos);
			mAdsGallery.setAdapter(adsGalleryAdapter);
			// The gallery starts at the given position; both callers pass 200.
			mAdsGallery.setSelection(start);

			mAdsGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int position, long arg3) {
					// Positions wrap onto the ad list: with 3 ads, position 200 opens ad 200 % 3 =
					// 2.
					int i = position % adInfos.size();
					AdInfo adInfo = adInfos.get(i);
					String adUrl = adInfo.getAdUrl();
					String type = adInfo.getAdvertType();
					LOG.LOG(4, LOGTAG, "the adInfo type is "+type+" and the adLink is "+adUrl);
					// Type P opens a product page in BrowserActivity, V opens a user page, and O
					// passes adUrl to an ACTION_VIEW intent; any other type does nothing.
					if ("P".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(activity, BrowserActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						HashMap<String , String> params = new HashMap<String, String>();
						params.put("productId", AdInfoUtil.getProductId(adUrl));//商品Id
						params.put("consistType", AdInfoUtil.getConsistType(adUrl));//兑换方式
						HashMap<String , String> paramsUtils = new HashMap<String, String>();
						paramsUtils.put("productName", FamousShopAdInfoUtil.getProductName(adUrl));//商品名称
						paramsUtils.put("productId", FamousShopAdInfoUtil.getProductId(adUrl));//商品Id
						String url = null;
						try {
							// If building the URL throws, url stays null, and BrowserActivity is
							// still started with that null extra.
							url = URLUtil.getFomartURL(7,params,paramsUtils);
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					} else if ("V".equals(type)) {
						final String v8UserType = AdInfoUtil.getV8UserType(adUrl);//v8用户类型
						final String v8ID = AdInfoUtil.getV8Id(adUrl);//v8ID
						final String v8Name = AdInfoUtil.getV8Name(adUrl);//v8名称


						Intent intent = new Intent();
						intent.setClass(activity, BrowserActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						HashMap<String , String> params = new HashMap<String, String>();
						params.put("v8Id", v8ID);
						HashMap<String , String> paramsUtils = new HashMap<String, String>();
						paramsUtils.put("v8Id", v8ID);
						paramsUtils.put("v8Name", v8Name);
						paramsUtils.put("v8UserType",v8UserType);
						String url = null;
						try {
							//自己的V8与别人的V8使用不同的页面
							if(v8ID.equals(MyWbInfo.getV8Id())){
								url = 	URLUtil.getFomartURL(1,params,paramsUtils);
							}else{
								url = 	URLUtil.getFomartURL(12,params,paramsUtils);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
						
						
					} else if ("O" .equals(type)) {
						// startActivity throws when no app handles the URI, and the catch prints
						// the error so the click does not crash the screen.
						try {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);// 启动浏览器
							intent.setData(Uri.parse(adUrl));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			mAdsGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
	/*
	 * 初始化ListView
	 */
	private void initListView() {
		// Each call builds a fresh adapter over the current tab's list, so callers must assign the
		// new list before calling it.
		ArrayList<UserFeedInfo> tmpInfos = null;
		int tmpFirstPosition = 1;
		switch (currentShow) {
		case ShowFeed://显示动态
			tmpInfos = feedInfos;
			tmpFirstPosition = feedFstPostion;
			break;
		case ShowAt://显示@ 消息
			//先将@消息个数置0
			ConfigInfo.setFeedAtCount("0");
			tmpInfos = atInfos;
			tmpFirstPosition = atFstPostion;
			break;
		case ShowReply://显示回复消息
			//先将回复消息个数置0
			ConfigInfo.setFeedReCount("0");
			tmpInfos = replyInfos;
			tmpFirstPosition = replyFstPostion;
			break;
		default:
			return;
		}
		adapter = new HomeDongTaiAdapter(activity, tmpInfos);
		listView.setAdapter(adapter);
		// Restores the row saved by RefreshTask.onPreExecute, so the user stays at the row they
		// were viewing after a reload.
		listView.setSelection(tmpFirstPosition);
		// Captures the list bound now. If a task later replaces the field, clicks still index this
		// old list until initListView runs again.
		final ArrayList<UserFeedInfo> finalInfos = tmpInfos;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				LOG.LOG(4, LOGTAG, "the click item is "+position);
				//前两项是列表头部
				if (position-2>=0) {
					UserFeedInfo feedInfo = finalInfos.get(position-2);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("UserFeed", feedInfo);
					intent.setClass(activity,FeedDetailActivity.class);
					startActivity(intent);
				}
			}
		});

	}
	
	/*
	 * 定时切换广告
	 */
	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Skipped while the screen is stopped, so the gallery does not advance in the
			// background.
			if (!hasInit) {
				sendMsg(1111,null);
			}
		}
	};

	/**
	 * Can be called from any thread. soapCode travels in obj and is null for the timer message.
	 */
	private void sendMsg(int i, String soapCode) {
		Message msg = new Message();
		msg.what = i;
		msg.obj = soapCode;
		mHandler.sendMessage(msg);
	}
	/**
	 * 此方法用来刷新微博动态信息
	 */
	private void updateData(){
		isRefresh = true;
		new RefreshTask().execute(mStart,mEnd);
	}
	/*
	 * 实现从缓存中读取与动态相关的信息
	 */
	private class GetInfosThread extends Thread{
		private SendMessage send = new SendMessage(mHandler);
		public void run() {
			super.run();
			LOG.LOG(4, LOGTAG, "从缓存中读取数据");

			switch (currentShow) {
			case ShowFeed:
				if((feedUtils!=null) && new File(feedUtils.getFilePath()).exists()){
					// Assigned on this worker thread; the UI rebinds only after the Update_OK
					// message arrives.
					feedInfos = feedUtils.getUserFeedList();
					if(feedInfos.size() > 0){
						LOG.LOG(4, LOGTAG, "从缓存中读取数据,成功，size = "+feedInfos.size());
					}
					//发送异步消息，更新UI
					send.sendMsg(Update_OK, null);
				}
				break;
			default:
				break;
			}
		}
	}
	/*
	 * 刷新的异步任务
	 */
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer>{
		/**
		 * Starts at the first window size; doInBackground recomputes it before onPostExecute uses
		 * it.
		 */
		private int reqSize = 20;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isRefresh) {
				if(pdDialog != null && !pdDialog.isShowing()){
					pdDialog.show();
				}
				isRefresh = false;
			}
			// Runs on the main thread before the fetch. It saves the current tab's first visible
			// row so initListView can return to it after loading.
			if(listView != null) {
				if(currentShow == ShowFeed){
					feedFstPostion = listView.getFirstVisiblePosition();
				}else if(currentShow == ShowAt){
					atFstPostion = listView.getFirstVisiblePosition();
				}else if(currentShow == ShowReply){
					replyFstPostion = listView.getFirstVisiblePosition();
				}
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			isUpdating = true;
			// Inclusive count: 1..20 gives 20 and 1..30 gives 30. The window comes from the fields
			// mStart and mEnd, not from params.
			reqSize = mEnd - mStart + 1;
			int res = -1;
			if(currentShow == ShowFeed) {
				ParseXmlFather parser = new ParseXmlFather(UserFeedListInfoUtils.httpUrl, feedUtils.getUserFeedSoapContent(mStart, mEnd), feedUtils.getFileDir(), feedUtils.getFileName(),"HomeActivity");
				String result = parser.parse();
				// Only the result "00000000" counts as success. The list is then rebuilt through
				// feedUtils.
				if("00000000".equals(result)){
					feedInfos = feedUtils.getUserFeedList();
					res = Update_OK;
				}else{
					// The failure code is posted to mHandler for the error message, and
					// Update_Fail is also returned to onPostExecute.
					sendMsg(Update_Fail, result);
					res = Update_Fail;
				}
			}else if(currentShow == ShowAt){
				String atLatestDate = ConfigInfo.getLatFeedAtDate();
				// With no stored latest date, or with "0", no request is made and no error message
				// is posted. onPostExecute still rebinds the rows the tab already has.
				if(atLatestDate==null || atLatestDate.equals("0")){
					res = Update_Fail;
				}else{
					ParseXmlFather parser = new ParseXmlFather(FeedReplyUtils.url, atUtils.getSoapContent(atLatestDate,mStart,mEnd), atUtils.getFileDir(), atUtils.getFileName(),"HomeActivity");
					String result = parser.parse();
					if("00000000".equals(result)){
						atInfos = atUtils.getUserFeedInfo();
						res = Update_OK;
					}else{
						sendMsg(Update_Fail, result);
						res = Update_Fail;
					}
				}
			}else if(currentShow == ShowReply){
				String reLatestDate = ConfigInfo.getLatFeedReDate();
				if(reLatestDate==null || reLatestDate.equals("0")){
					res = Update_Fail;
				}else{
					ParseXmlFather parser = new ParseXmlFather(FeedReplyUtils.url, replyUtils.getSoapContent(reLatestDate,mStart,mEnd), replyUtils.getFileDir(), replyUtils.getFileName(),"HomeActivity");
					String result = parser.parse();
					if("00000000".equals(result)){
						replyInfos = replyUtils.getUserFeedInfo();
						res = Update_OK;
					}else{
						sendMsg(Update_Fail, result);
						res = Update_Fail;
					}
				}
			}
			return res;
		}
		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:"+result);

			// Both list indicators are cleared whatever the result.
			listView.onRefreshComplete();//结束下拉刷新
			listView.onFooterComplete();//结束底部加载
			// A result of fewer rows than the window it asked for means the server has no more, so
			// the footer is hidden. After a failure the old rows are checked against the first page.
			int windowSize = result == Update_OK ? reqSize : 20;
			// For example, a request for 1..30 that returns 25 rows gives 25 < 30 and hides the
			// footer; 30 rows keep it.
			if((currentShow == ShowFeed && feedInfos.size() < windowSize) 
					|| (currentShow == ShowAt && atInfos.size() < windowSize) 
					|| (currentShow == ShowReply && replyInfos.size() < windowSize)){
				//不足请求条数，没有更多数据
				listView.removeFooter(false);
			}else{
				//还有更多数据
				listView.removeFooter(true);
			}
			switch (result) {
			case Update_OK:
			case Update_Fail:
				// A failure also rebinds, showing the rows the tab already had, and starts an
				// image download for them.
				initListView();
				if(currentShow == ShowFeed){
					//获取网络图片
					new DownPicThread(feedInfos, mHandler).start();
				}else if(currentShow == ShowAt){
					new DownPicThread(atInfos, mHandler).start();
				}else if(currentShow == ShowReply){
					new DownPicThread(replyInfos, mHandler).start();
				}
				break;
			}
			if (pdDialog != null && pdDialog.isShowing()) {
				pdDialog.dismiss();
			}
			// Cleared last, after the dialog is dismissed, so the next refresh can start.
			isUpdating = false;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 11 with RESULT_OK reloads the current tab with the dialog shown.
		if (requestCode == 11) {
			if (resultCode == Activity.RESULT_OK) {
				isRefresh = true;
				new RefreshTask().execute(mStart,mEnd);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = HomeActivity.this;

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.listactivity);

		final Intent intent = getIntent();
        // Type picks the starting tab. YouKeDengLu marks a guest session, which skips the network
        // load and removes the footer.
        currentShow = intent.getIntExtra("Type", ShowFeed);
		youke = intent.getBooleanExtra("YouKeDengLu", false);
		String v8Id = MyWbInfo.getV8Id();
		// Without an id, login opens in a cleared task and this screen closes before any view,
		// dialog or helper is set up.
		if(v8Id == null || v8Id.equals("")){
			Toast.makeText(activity, "您还没有登录，不能查看这些信息",1).show();
			Intent intent2 = new Intent();
			intent2.setClass(activity, LoginActivity.class);
			intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			finish();
            return;
        }else{
			if(v8Id==null || v8Id.equals("")){
				//没有登录也获取不到数据的
			}else{
				// Each helper is bound to this id and a kind: all, at or reply. RefreshTask and
				// GetInfosThread use them.
				feedUtils =new  UserFeedListInfoUtils(v8Id,"all");
				atUtils = new FeedReplyUtils(v8Id,"at");
				replyUtils = new FeedReplyUtils(v8Id,"reply");
			}

			//先初始化头部信息
			LinearLayout head = (LinearLayout) findViewById(R.id.head);

			HomeHeadView homeHeadView = new HomeHeadView(activity,spinnerStrings,itemSelectedListener,5,clickListener);
			head.addView(homeHeadView.getView());
			// Selects the starting tab. itemSelectedListener ignores its first callback through
			// isFirst and leaves the load to the RefreshTask below.
			homeHeadView.setSpinner(currentShow);

			for (int i = 0; i < 4; i++) {
				BottomViewInfo info = new BottomViewInfo();
				info.setIcoSelector(selector[i]);
				info.setId(id[i]);
				infos.add(info);
			}
			BottomView bottomView = new BottomView(activity,infos);
			LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
			bottom.addView(bottomView.getView());


			//初始化Gallery 的adapter
			View ads = LayoutInflater.from(activity).inflate(R.layout.adsgallery, null);
			// The gallery comes from its own inflated layout so it can be added as a list header
			// below. initAdsGallery needs mAdsGallery assigned first.
			mAdsGallery = (MyADSGallery)ads.findViewById(R.id.adsGallery);

			listView = (MyListView) findViewById(R.id.listview);
			//为listView添加事件监听器
			listView.setOnRefreshListener(new MyListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// For a guest, pull-down only clears the indicator and fetches nothing.
					if(youke){
						listView.onRefreshComplete();
					}else{
						if(isUpdating){
							Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
						}else {
							new RefreshTask().execute(mStart,mEnd);
						}
					}
				}
			});

			//注册滚动到底部的监听事件，点击更多微博
			listView.setOnFooterListener(new MyListView.OnFooterListener() {
				@Override
				public void onFoot() {
					// The window grows even when a refresh is already running, so the next run
					// fetches the larger range: 1..20 becomes 1..30.
					mEnd = mEnd + 10;
					if(isUpdating){
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
					}else{
						new RefreshTask().execute(mStart,mEnd);
					}
				}
			});

			//初始化广告
			adInfos = AdInfoUtil.getAdInfos();
			// Rotation starts here only when ads are already stored. Otherwise the ads message in
			// mHandler starts it later.
			if(!adInfos.isEmpty()){
				initAdsGallery(200);
				initTimer();//开启广告轮播的Timer任务
				has = true;
			}

			listView.addHeaderView(ads);

			pdDialog = new ProgressDialog(activity);
			pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			pdDialog.setMessage(getString(R.string.initlistshow));

			// This thread shows cached feed rows first while the network refresh below runs.
			new GetInfosThread().start();
			fromNotice = getIntent().getBooleanExtra("IsFromNotice", false);


			new AdsUpdateThread(mHandler).start();
			//非游客时刷新数据，游客不显示加载更多
			if(!youke){
				// The dialog is shown directly because isRefresh is false, so onPreExecute will
				// not show it.
				if(pdDialog != null && !pdDialog.isShowing()){
					pdDialog.show();
				}
				isRefresh = false;
				new RefreshTask().execute(mStart,mEnd);
			}else{
				listView.removeFooter(false);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer thread so no rotate messages are posted after the screen is destroyed.
		if(mTimer != null){
			mTimer.cancel();
		}
	}

	@Override
	public boolean onKeyDown(int i, KeyEvent keyEvent) {
		super.onKeyDown(i, keyEvent);
		// A back press opens a confirm dialog: OK starts ExitThread, and Cancel only dismisses the
		// dialog. The method returns false for every key.
		if(i == KeyEvent.KEYCODE_BACK){
			//确认退出程序
			new AlertDialog.Builder(this)
					.setTitle("退出")
					.setMessage("确定退出吗？")
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							new ExitThread(activity).start();

						}
					})
					.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.dismiss();
						}
					})
					.show();
		}
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Lets timerTask resume gallery rotation.
		hasInit = false;
	}
	
	@Override
	public void onStop() {
		super.onStop();
		hasInit = true;
		LOG.LOG(4, LOGTAG, "onStop");
	}
	/*
	 * 显示常驻通知
	 */

	public void showNotify(){
		NotificationManager notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		//定义Notification对象
		Notification notification = new Notification(R.drawable.icon,"示例应用",System.currentTimeMillis());
		notification.flags = Notification.FLAG_NO_CLEAR;//通知不可清除
		Intent intent = new Intent(this,HomeActivity.class);
		// CLEAR_TOP with NEW_TASK brings back this screen and drops any activities above it in its
		// task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// FLAG_UPDATE_CURRENT updates the extras of an existing matching PendingIntent instead of
		// creating a new one.
		notification.setLatestEventInfo(this,"示例应用","示例应用",PendingIntent.getActivity(this, R.string.app_name,intent,PendingIntent.FLAG_UPDATE_CURRENT )) ;
		// A fixed id makes each call replace the same notification.
		notiManager.notify(9876543, notification);
	}
}
