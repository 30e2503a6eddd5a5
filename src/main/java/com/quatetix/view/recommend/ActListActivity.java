/*
 * Shows a pull-to-refresh list of activities whose header is an auto-rotating ad gallery with
 * indicator dots. processLogic starts two ad threads that report to mHandler. Each UpdateAds_OK
 * rebuilds the gallery from the "J" ad cache, and the first rebuild that finds ads starts a timer
 * that posts message 1111 to advance the gallery. The activity list is fetched through
 * getDataFromServer with the shared vo and callback, and the callback stores activeInfos and calls
 * initListView. onRefresh and onLoadMore reuse vo and callback, so processLogic must run before
 * either; findViewById needs activity, which loadViewLayout sets.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.recommend.GetActListUtil;
import com.quatetix.FileUtils.square.HotPointAdInfoUtil;
import com.quatetix.adapter.recommend.ActADSGalleryAdapter;
import com.quatetix.adapter.recommend.ActiveListAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.ActiveInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyADSGallery;
import com.quatetix.thread.HotPointAdsUpdateThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActListActivity extends BaseAct implements MyListView.IXListViewListener {

	/**
	 * Replaced as a whole by each successful response; it is null until the first one, which is
	 * why initListView and the item click both check it.
	 */
	private List<ActiveInfo> activeInfos;// 存储活动实体类的列表
	private Map<String, Object> re;
	private MyListView act_list_lv;// 热点活动下拉刷新列表
	private ActiveListAdapter adapter;// 热点活动下拉刷新列表适配器
	/**
	 * The requested range is mStart..mEnd; mStart stays 1 and only mEnd grows, so each request
	 * fetches the whole list again.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	private Activity activity;
	/**
	 * List size after the previous successful load; initListView compares the new size with it to
	 * detect that a load-more brought nothing new.
	 */
	private int tmpPostion = 0;
	private String rspCode;// 服务器返回码
	private String rspDesc;// 服务器解释信息
	RequestVo vo;// 请求vo
	private DataCallback callback;// 返回事件

	private final String LOGTAG = "ActListActivity";
	private final int UpdateAds_Fail = 20;
	private final int UpdateAds_OK = 21;
	private final int PIC_OK = 29;
	private final int NETWORK_ERROR = 50001;// 网络错误
	private LinearLayout ll;

	private ArrayList<AdInfo> adInfos;// 动态
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Parallel with selector: entry i of each becomes bottom tab i in findViewById, so both arrays
	 * need at least four entries.
	 */
	private int id[] = { 10010, 10011, 10012, 10013 };
	private int selector[] = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	private MyADSGallery mAdsGallery;// 热点广告
	private ActADSGalleryAdapter adsGalleryAdapter; // 热点广告适配器
	private Timer timer;// 定时器，用于动态图片
	/**
	 * Guards initTimer so repeated UpdateAds_OK messages never schedule a second rotation task.
	 */
	private boolean isInitTimer = false;// 是否初始化timer

	/**
	 * Created on the thread that builds the activity, so ad threads and the timer post here and
	 * gallery and list changes happen on the UI thread. msg.obj is read as a String response code
	 * and may be null.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String repCode = (String) msg.obj;
			switch (msg.what) {
			case UpdateAds_Fail:
				if (repCode != null) {
					System.out.println("UpdateAds_Fail the repcode = "
							+ repCode);
				}
				break;
			case UpdateAds_OK:
				if (repCode != null) {
					System.out.println("UpdateAds_OK the repcode = " + repCode);
				}

				// 读取广告缓存
				initAdsGallery(200);
				break;
			case PIC_OK:
				System.out.println("PIC_OK");
				initListView(false);
				break;

			// Posted by timerTask; moves the gallery one item to the right.
			case 1111:
				// 自动滚动到下一张广告
				mAdsGallery.setSelection(mAdsGallery.getSelectedItemPosition()
						+ 1);
				adsGalleryAdapter.notifyDataSetChanged();
				break;
			case NETWORK_ERROR:
				ConfigInfo.setTagLogin(1);
				Toast.makeText(ActListActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 获取广告信息
	 */
	private class GetAdInfosThread extends Thread {
		/**
		 * Bound to mHandler, so the message is handled on the UI thread.
		 */
		private SendMessage send = new SendMessage(mHandler);

		public void run() {
			super.run();
			LOG.LOG(4, LOGTAG, "从缓存中读取广告数据");
			adInfos = HotPointAdInfoUtil.getAdInfos("J");

			if (adInfos.size() > 0) {
				LOG.LOG(4, LOGTAG, "从缓存中读取广告数据,成功，size = "
						+ adInfos.size());
			}
			// Posted even when the cache is empty; the handler reads the cache again in
			// initAdsGallery instead of using the adInfos set here.
			send.sendMsg(UpdateAds_OK, null);
		}
	};

	/**
	 * 初始化热点广告
	 * 
	 * @param selection
	 */
	private void initAdsGallery(int selection) {
		mAdsGallery.setSpacing(10);

		adInfos = HotPointAdInfoUtil.getAdInfos("J");
		LOG.LOG(4, LOGTAG, "the adInfos's size is  " + adInfos.size());
		// With no cached ads the gallery gets no adapter or listeners and no timer starts; a later
		// UpdateAds_OK tries again.
		if (!adInfos.isEmpty()) {
			adsGalleryAdapter = new ActADSGalleryAdapter(activity, adInfos);

			// 监听动态图片
			mAdsGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long rowId) {
							// At most six dots are drawn, and the highlighted dot is the position
							// modulo the dot count; for example, four ads at position 202
							// highlight dot 2.
							int count = 6;

							// Dots are rebuilt from scratch on every selection so old ones never
							// pile up.
							ll.removeAllViews();

							if (adInfos.size() <= 6)
								count = adInfos.size();
							for (int i = 0; i < count; i++) {
								ImageView point = new ImageView(activity);
								point.setPadding(3, 0, 3, 0);
								if (i == position % count) {
									point.setImageResource(R.drawable.screen_slip_selected);
								} else {
									point.setImageResource(R.drawable.screen_slip);
								}
								ll.addView(point);
							}

						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {
						}
					});

			// 设置Adapter
			mAdsGallery.setAdapter(adsGalleryAdapter);

			// 设置一开始就能向左滑动
			mAdsGallery.setSelection(selection);
			// 设置热点广告点击事件
			mAdsGallery.setOnItemClickListener(HotPointAdClickListener);

			if (!isInitTimer) {
				initTimer();
				isInitTimer = true;
			}
		}
	}

	public AdapterView.OnItemClickListener HotPointAdClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {

			// Gallery positions run past the ad count, so the ad is picked modulo the size; with 3
			// ads, position 200 opens ad 2.
			AdInfo adInfo = adInfos.get(position % adInfos.size());
			String adLink = adInfo.getAdUrl();
			String type = adInfo.getAdvertType();
			LOG.LOG(4, LOGTAG, "the adInfo type is " + type
					+ " and the adLink is " + adLink);
			// Type P opens a product page in BrowserActivity, with productId, consistType and
			// productName parsed out of adLink. If building the URL throws, the browser still
			// starts with a null url.
			if ("P".equals(type)) {
				// 商品
				Intent i = new Intent(activity, BrowserActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// 页面参数
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("productId",
						HotPointAdInfoUtil.getProductId(adLink));
				paramMap.put("consistType",
						HotPointAdInfoUtil.getConsistType(adLink));

				// 页面标题
				HashMap<String, String> titleMap = new HashMap<String, String>();
				titleMap.put("productName",
						HotPointAdInfoUtil.getProductName(adLink));
				titleMap.put("productId",
						HotPointAdInfoUtil.getProductId(adLink));

				String url = null;
				try {
					url = URLUtil.getFomartURL(7, paramMap, titleMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("the hotpoint ad url = " + url);
				i.putExtra("url", url);
				startActivity(i);

			} else if ("V".equals(type)) {
				// V8

				String v8UserType = HotPointAdInfoUtil.getV8UserType(adLink);
				String v8ID = HotPointAdInfoUtil.getV8Id(adLink);
				String v8Name = HotPointAdInfoUtil.getV8Name(adLink);

				// 自己的V8进入自己的空间，别人的进入别人的页面
				Intent i = new Intent();
				i.setClass(activity, BrowserActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// 页面参数
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("v8Id", v8ID);

				// 页面标题
				HashMap<String, String> titleMap = new HashMap<String, String>();
				titleMap.put("v8Id", v8ID);
				titleMap.put("v8Name", v8Name);
				titleMap.put("v8UserType", v8UserType);

				String url = null;
				try {

					// The current user's own V8 id gets URL code 1, and any other id gets code 12.
					if (v8ID.equals(MyWbInfo.getV8Id())) {
						// 我的空间
						url = URLUtil
								.getFomartURL(1, paramMap, titleMap);
					} else {
						url = URLUtil.getFomartURL(12,
								paramMap, titleMap);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("the hotpoint ad url = " + url);
				i.putExtra("url", url);
				startActivity(i);
			} else if ("O".equals(type)) {
				// 导入外部浏览器

				try {
					// Type O hands adLink to whatever app handles ACTION_VIEW; a failure such as
					// no handler or a bad link is caught and only printed.
					Intent it = new Intent();
					it.setAction(Intent.ACTION_VIEW);
					Uri uri = Uri.parse(adLink);
					it.setData(uri);
					startActivity(it);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if ("F".equals(type)) {
				// 排行榜
				Intent i = new Intent(activity, BrowserActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				String rankType = HotPointAdInfoUtil.getType(adLink);

				// 页面参数
				HashMap<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("termCateId",
						HotPointAdInfoUtil.getTermCateId(adLink));

				// 页面标题
				HashMap<String, String> titleMap = new HashMap<String, String>();
				titleMap.put("rankName", HotPointAdInfoUtil.getName(adLink));

				// Only rank types SP (code 76) and SH (code 75) build a URL; any other type leaves
				// url null, and the check below then opens nothing.
				if (rankType.equals("SP")) {
					try {
						url = URLUtil.getFomartURL(76, paramMap,
								titleMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (rankType.equals("SH")) {
					try {
						url = URLUtil.getFomartURL(75, paramMap,
								titleMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (url != null) {
					i.putExtra("url", url);
					startActivity(i);
				}
			}
		}
	};

	/**
	 * 初始化热点活动数据
	 */
	private void initListView(final boolean isFirstStart) {

		if (null != activeInfos) {
			// The adapter is created once and bound to the list; later loads hand it the new list
			// through setData.
			if (adapter == null) {
				adapter = new ActiveListAdapter(ActListActivity.this,
						activeInfos, this.act_list_lv);
				act_list_lv.setAdapter(adapter);

				act_list_lv.stopRefresh();
				act_list_lv.stopLoadMore();

			} else {
				adapter.setData(activeInfos);

				act_list_lv.stopLoadMore();
				act_list_lv.stopRefresh();
			}
			
			// If a load returns the same size as the previous one, nothing new arrived and the
			// footer is marked complete; for example, 20 items and then 20 again after a
			// load-more. An empty list completes the footer at once.
			if (activeInfos.size() > 0) {
				if (tmpPostion == activeInfos.size()) {
					act_list_lv.completeFooter();
				}
				tmpPostion = activeInfos.size();
			} else {
				act_list_lv.completeFooter();
			}

		} else {
			act_list_lv.stopLoadMore();
			act_list_lv.stopRefresh();
			act_list_lv.completeFooter();
		}

	}

	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, "热点活动", true, 11);
		head.addView(headView.getView());
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this, infos);
		bottom.addView(bottomView.getView());
		act_list_lv = (MyListView) findViewById(R.id.act_list_lv);

		View v = LayoutInflater.from(activity).inflate(R.layout.actadsgallery,
				null);
		mAdsGallery = (MyADSGallery) v.findViewById(R.id.adsGallery);
		ll = (LinearLayout) v.findViewById(R.id.llImgPoint);

		// The gallery is added as a header here, so item positions in the click handler below are
		// offset by header rows.
		act_list_lv.addHeaderView(v);

		act_list_lv.setPullLoadEnable(true);
		act_list_lv.setPullRefreshEnable(true);
		act_list_lv.setXListViewListener(this);
		act_list_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long rowId) {

						// The code treats the first two list positions as non-data rows, so
						// position 2 maps to activeInfos index 0; out-of-range positions,
						// including taps on the header, are ignored.
						if (activeInfos == null || position - 2 >= activeInfos.size() || position - 2 < 0) {
							return;
						}
						ActiveInfo actInfo = activeInfos.get(position - 2);
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("actInfo", actInfo);
						intent.setClass(ActListActivity.this,
								ActiveDetailActivity.class);
						startActivity(intent);
					}
				});
	}

	@Override
	protected void loadViewLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actlist);
		// findViewById builds its views with this field, so this method must run first.
		activity = this;
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void onDestroy() {
		// Cancelling stops timerTask from posting 1111 to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onLoadMore() {
		// Widens the window by ten and fetches again from mStart, so 1–20 becomes 1–30; the
		// callback replaces the old list with the new one.
		mEnd = mEnd + 10;
		vo.requestSoap = GetActListUtil.getSoapContent(mStart, mEnd);
		// 访问网络，获取数据
		getDataFromServer(vo, callback);
		onLoad();
	}

	@Override
	public void onRefresh() {
		// Keeps the current range, so a refresh after two load-mores still asks for items 1–40.
		vo.requestSoap = GetActListUtil.getSoapContent(mStart, mEnd);
		// 访问网络，获取数据
		getDataFromServer(vo, callback);
		onLoad();
	}

	@Override
	protected void processLogic() {
		showProgressDialog();
		// 查询广告
		new GetAdInfosThread().start();
		// Both ad threads report UpdateAds_OK to mHandler, and the gallery is rebuilt for each
		// message.
		new HotPointAdsUpdateThread(mHandler, "J").start();

		// 获取活动列表
		vo = new RequestVo();
		vo.context = this;
		vo.jsonParser = new GetActListUtil();
		vo.requestSoap = GetActListUtil.getSoapContent(mStart, mEnd);
		callback = new DataCallback() {
			@Override
			public void processData(Object obj) {
				if (obj != null) {

					re = (Map<String, Object>) obj;
					rspCode = (String) re.get("rspCode");
					// Only response code 00000000 counts as success, and its data entry holds the
					// activity list.
					if ("00000000".equals(rspCode)) {

						activeInfos = (List<ActiveInfo>) re
								.get("data");
						Iterator<ActiveInfo> iterator = activeInfos.iterator();
						while (iterator.hasNext()) {
							ActiveInfo info = (ActiveInfo) iterator.next();
							if (info.getPublishDate() == null) {
								break;
							}
						}

						initListView(true);
					} else {
						// 处理请求失败设置
						rspDesc = (String) re.get("rspDesc");
						act_list_lv.stopRefresh();
						act_list_lv.stopLoadMore();
						if (rspDesc != null) {
							Toast.makeText(ActListActivity.this, rspDesc,
									Toast.LENGTH_SHORT).show();
						}
					}
					if (activeInfos == null) {
					}

				}
			}

		};
		// 访问网络，获取数据
		super.getDataFromServer(vo, callback);
		onLoad();

	}

	/**
	 * 初始化定时器
	 */
	private void initTimer() {
		timer = new Timer();
		// The first rotation comes after 6 s, then one every 5 s.
		timer.scheduleAtFixedRate(timerTask, 6000, 5000);
	}

	@Override
	protected void setListener() {

	}

	private TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// 发送空的message通知切换广告图片
			mHandler.sendEmptyMessage(1111);
		}
	};

	/**
	 * 更新刷新时间
	 */
	private void onLoad() {
		// Shows the time stored under this key and then stores a new one, so the label shows when
		// the list was previously refreshed.
		String refresh_time = ConfigInfo
				.getLastRefreshTime("actlist_4LRTime");
		act_list_lv.setRefreshTime(refresh_time);
		ConfigInfo.setLastRefreshTime("actlist_4LRTime");
	}
}
