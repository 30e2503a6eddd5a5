/*
 * Shows a screen with a paged grid of categories at the top and two switchable lists below it: a
 * feed list and a news list. Each list is fetched through ChinaTeacherManager with a listener, and
 * every listener callback posts its work to the UI thread before touching views or fields.
 * onCreate builds the header, the bottom bar and the views, opens one shared progress dialog, and
 * requests the categories and the first feed page; the news list is fetched only when its tab is
 * opened. courrentId selects which list LoadData, the header refresh button and the tabs act on.
 * Paging widens the requested range by ten and replaces the whole adapter, and a list stops paging
 * once a load ends on the same item id as the previous one.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.HotPointAdInfoUtil;
import com.quatetix.adapter.square.CHLiBingTingAdapter;
import com.quatetix.adapter.square.CHNewsAdapter;
import com.quatetix.adapter.square.ChinaTeacherAdAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.ChinaTeacherAdInfo;
import com.quatetix.info.square.NewsInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MySquareListView;
import com.quatetix.myview.MySquareListView.OnFooterListener;
import com.quatetix.myview.MySquareListView.OnRefreshListener;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.thread.ChinaTeacherManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.SquareBackTitleRefreshTop;
import com.quatetix.view.study.ProductDetails;
import com.quatetix.view.weiba.FeedDetailActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 中国教师报
 * */
public class ChinaTeacherNewspaperActivity extends SquareFatherActivity implements
		IURL {

	private Activity context;
	/**
	 * Parallel to selector: index i of both arrays describes the i-th bottom bar entry, so both
	 * must hold at least as many entries as the loop in onCreate reads.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private ScrollLayout myScorllLayout;
	private pageList page;
	/**
	 * Number of grid screens, set in ChinaTeacherClass.onSuccess; the page receiver ignores
	 * screens at or beyond it.
	 */
	private int mPageCount;

	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();
	private ArrayList<ChinaTeacherAdInfo> chinaTeacherAdlist;
	private ArrayList<WorkSpaceFenleiInfo> chinaTeacherClassInfos;
	private ArrayList<NewsInfo> chinaTeacherNewsList;
	private ArrayList<UserFeedInfo> chinaTeacherLiWeiTingList;
	/**
	 * Range sent with the category request in onCreate; nothing in this class changes it.
	 */
	private int start = 0, end = 10;
	private final String adType = "M";
	private ProgressDialog pdDialog;

	private ImageButton btn_libingting = null;
	private ImageButton btn_news = null;

	/**
	 * Set only by a non-empty successful load and cleared on error or an empty reply, so a tab
	 * click keeps retrying until data arrives.
	 */
	private boolean isLiWeiTingLoad = false;
	private boolean isNewsLoad = false;
	
	/**
	 * Fixed first index for both lists. Paging grows liWeiTingEnd and newsEnd instead, so every
	 * request refetches from 1 up to the current end.
	 */
	private int mStart = 1;
	private int liWeiTingEnd = 10;
	private int newsEnd = 10;
	
	/**
	 * 0 selects the feed list and 1 selects the news list; the tab buttons set it and LoadData
	 * reads it.
	 */
	private int courrentId = 0;
	
	private MySquareListView libingting_listview;
	private MySquareListView news_listview;
	
	/**
	 * Id of the last item from the previous load of each list. A new load that ends on the same id
	 * means there are no further items, and the no-data footer is shown.
	 */
	private String minLiBingTingId = "";
	private String minNewsId = "";
	
	/**
	 * Set by the header refresh button. While it is true, the next successful load skips the
	 * end-of-data check; it is cleared after that load or on error.
	 */
	private boolean isRefresh = false;
	/**
	 * Once set, the no-data text is shown again after each later adapter swap of that list.
	 */
	private boolean isLiBingTingNoData = false;
	private boolean isNewsNoData = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_china_teacher);

		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		SquareBackTitleRefreshTop squareGoodsSearchTop = new SquareBackTitleRefreshTop(
				ChinaTeacherNewspaperActivity.this, "中国教师报",
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Marking a refresh lets the reload replace the list even if its last id
						// is unchanged.
						isRefresh  = true;
						LoadData();
					}
				});
		head.addView(squareGoodsSearchTop.getView());

		// 添加BottomView---------------------------------------
		for (int i = 0; i < 4; i++) {
			BottomViewInfo infoV = new BottomViewInfo();
			infoV.setIcoSelector(selector[i]);
			infoV.setId(id[i]);
			infos.add(infoV);
		}
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this, infos);
		bottom.addView(bottomView.getView());

		// 监听翻页广播---------------------------------------------
		regChangePageListener();
		myScorllLayout = (ScrollLayout) findViewById(R.id.china_teacher_ScrollView);
		page = (pageList) findViewById(R.id.myPage);
		
		btn_libingting = (ImageButton) findViewById(R.id.btn_libingting);
		btn_news = (ImageButton) findViewById(R.id.btn_news);
		
		libingting_listview = (MySquareListView) findViewById(R.id.libingting_listview);
		news_listview = (MySquareListView) findViewById(R.id.news_listview);
		// The news list starts hidden to match courrentId 0, so the feed tab shows first.
		news_listview.setVisibility(View.GONE);
		
		InitListener();
		
		// One dialog is shared by all loads. The list callbacks close it on success, on an empty
		// reply and on error.
		pdDialog = new ProgressDialog(context);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// Both requests below run while the dialog is open. The category callback dismisses it
		// only on error, so on success it is closed by the feed callback.
		pdDialog.show();

		// 获取频道的分类
		ChinaTeacherManager.getInstance(context).getChinaTeacher_Class(start,
				end, 1665, new ChinaTeacherClass());
		// 获取历微听的内容
		ChinaTeacherManager.getInstance(context).getChinaTeacher_LiWeiTing(
				mStart, liWeiTingEnd, new ChinaTeacherLiWeiTing());
	}

	/**
	 * 监听
	 */
	private void InitListener() {

		// Switches to the feed list and loads it only if no non-empty load has succeeded yet; a
		// list that is already loaded is simply shown again.
		btn_libingting.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				btn_libingting.setBackgroundResource(R.drawable.button_tab_libingting_xz);
				btn_news.setBackgroundResource(R.drawable.button_tab_news);
				
				news_listview.setVisibility(View.GONE);
				libingting_listview.setVisibility(View.VISIBLE);
				
				courrentId = 0;
				
				if (!isLiWeiTingLoad) {
					LoadData();
				}
				
			}
			
		});
		
		
		// Shows the news list. Its first fetch happens here, because onCreate requests only the
		// feed list.
		btn_news.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				courrentId = 1;
				btn_libingting.setBackgroundResource(R.drawable.button_tab_libingting);
				btn_news.setBackgroundResource(R.drawable.button_tab_news_xz);
				
				libingting_listview.setVisibility(View.GONE);
				news_listview.setVisibility(View.VISIBLE);
				
				if (!isNewsLoad) {
					LoadData();
				}
			}
			
		});
		
		
		// 历比听的监听
		libingting_listview.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull-to-refresh only closes the refresh header; reloading is done through the
				// header button and LoadData.
				libingting_listview.onRefreshComplete();			
				
			}
		});
		
		libingting_listview.setOnFooterListener(new OnFooterListener() {
			
			@Override
			public void onFoot() {
				// Widens the range instead of moving it: the end goes from 10 to 20 on the first
				// footer, so the reply holds items 1 to 20 and replaces the adapter wholesale.
				liWeiTingEnd = liWeiTingEnd + 10;
				
				ChinaTeacherManager.getInstance(context)
				.getChinaTeacher_LiWeiTing(mStart, liWeiTingEnd,
						new ChinaTeacherLiWeiTing());
			}
		});
		
		libingting_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 实现listView中每一项的点击事件
				// Position 0 is skipped and later positions shift down by one to index the list,
				// so position 1 opens the first feed.
				if (position - 1 >= 0) {

					UserFeedInfo userFeedInfo = chinaTeacherLiWeiTingList.get(position - 1);
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("UserFeed", userFeedInfo);
					intent.setClass(context, FeedDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// 新闻listview的监听
		news_listview.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				news_listview.onRefreshComplete();
			}
		});
		news_listview.setOnFooterListener(new OnFooterListener() {

			@Override
			public void onFoot() {
				// Same widening as the feed footer: each footer adds ten to newsEnd and refetches
				// from mStart.
				newsEnd = newsEnd + 10;				
				
				ChinaTeacherManager.getInstance(context).getChinaTeacher_News(
						mStart, newsEnd, new ChinaTeacherNews());
			}
		});

		
		news_listview.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { // 实现listView中每一项的点击事件

				// Uses the same offset of one as the feed list: position 1 maps to the first news
				// item.
				NewsInfo newsInfo = chinaTeacherNewsList.get(position - 1);
				HashMap<String, String> p_map = new HashMap<String, String>();
				p_map.put("merchantId", "18125");
				p_map.put("onlineNewsId", newsInfo.getOnlineNewsId());

				HashMap<String, String> x_map = new HashMap<String, String>();
				x_map.put("productName", newsInfo.getNewsTitle());
				x_map.put("onlineNewsId", newsInfo.getOnlineNewsId());

				String url = null;
				// An exception from URL formatting is printed and url stays null before the
				// browser is started.
				try {
					url = URLUtil.getFomartURL(53, p_map, x_map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(context, BrowserActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}

	
	/**
	 * Reopens the shared dialog if it is closed, then requests the list chosen by courrentId with
	 * that list's current range.
	 */
	private void LoadData(){
		
		if (pdDialog != null && !pdDialog.isShowing()) {
			pdDialog.show();
		}
		
		// 历比听
		if (courrentId == 0) {
			ChinaTeacherManager.getInstance(context).getChinaTeacher_LiWeiTing(
					mStart, liWeiTingEnd, new ChinaTeacherLiWeiTing());
		}else{
			ChinaTeacherManager.getInstance(context).getChinaTeacher_News(
					mStart, newsEnd, new ChinaTeacherNews());
		}
	}

	/**
	 * 动态添加页数的方法
	 */
	private void initPageList(int pages) {
		// A single page hides the indicator. Otherwise the old labels are removed and one label
		// per page is bound through the adapter.
		if (pages == 1) {
			page.setVisibility(View.GONE);
		} else {
			page.removeAllViews();
			SimpleAdapterForPageList adapter = new SimpleAdapterForPageList(
					this, getPage(pages), R.layout.page_text,
					new String[] { "num" }, new int[] { R.id.itemText });
			page.setSimpleAdapter(adapter);
		}
	}

	public List<HashMap<String, String>> getPage(int pages) {
		List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pages; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			// Indexes 0 to 8 give the padded labels " 1 " to " 9 "; from index 9 on, the label is
			// the bare number, such as "10".
			if (i <= 8) {
				map.put("num", " " + String.valueOf(i + 1) + " ");
			} else {
				map.put("num", String.valueOf(i + 1));
			}

			data.add(map);
		}
		return data;
	}

	/**
	 * Receives the page-change broadcast registered in regChangePageListener.
	 */
	public class onChangePageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only screens from 0 to mPageCount - 1 move the selected page; mPageCount stays 0
			// until categories arrive, so earlier broadcasts change nothing.
			if (myScorllLayout.getCurScreen() >= 0
					&& myScorllLayout.getCurScreen() < mPageCount
					&& page != null) {
				page.setCheckPage(myScorllLayout.getCurScreen());
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so both receivers must still be registered when the activity is destroyed.
		unregisterReceiver(myScorllLayout.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}

	// 注册监听广播
	public void regChangePageListener() {
		IntentFilter filter = new IntentFilter();
		// The action is the package name plus ".onChangePageReceiver", so only broadcasts with
		// that exact action reach the receiver.
		filter.addAction(getPackageName() + ".onChangePageReceiver");
		registerReceiver(changePageReceiver, filter);
	}

	class RecommedGridViewItemListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// Turns the position within the current screen into an index into the whole category
			// list: with page size P, screen 1 and position 3 give P + 3. The grids are built with
			// eight categories per screen.
			position = myScorllLayout.getCurScreen() * ChinaTeacherAdAdapter.APP_PAGE_SIZE + position;
			// Passes the type, term category id and name of the chosen category to the detail
			// screen.
			Intent dIntent = new Intent(context, ProductDetails.class);
			dIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dIntent.putExtra("type", chinaTeacherClassInfos.get(position)
					.getType());
			dIntent.putExtra("termCateId",
					chinaTeacherClassInfos.get(position).getTermCateId());
			dIntent.putExtra("title", chinaTeacherClassInfos.get(position)
					.getName());
			startActivity(dIntent);
		}

	}

	/**
	 * Click listener for ad cells. It reads chinaTeacherAdlist and does nothing while that list is
	 * null.
	 */
	public OnItemClickListener ChinaTeacherAdListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			System.out
					.println("HotPointAdClickListener click the position = "
							+ position);
			// Maps the tapped cell to a list index at two ads per screen: screen 2, position 1
			// gives index 5.
			position = myScorllLayout.getCurScreen() * 2 + position;
			if (chinaTeacherAdlist != null) {
				ChinaTeacherAdInfo info = chinaTeacherAdlist.get(position);
				String picLink = info.getPicLink();
				String adverType = info.getAdverType();
				// 商品广告
				if ("P".equals(adverType)) {
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HashMap<String, String> productMap = new HashMap<String, String>();
					// HotPointAdInfoUtil reads the product id, consist type and name out of
					// picLink, and these fill the two maps passed to URL format 7.
					productMap.put("productId",
							HotPointAdInfoUtil.getProductId(picLink));
					productMap.put("consistType",
							HotPointAdInfoUtil.getConsistType(picLink));

					HashMap<String, String> exts = new HashMap<String, String>();
					exts.put("productName",
							HotPointAdInfoUtil.getProductName(picLink));
					exts.put("productId",
							HotPointAdInfoUtil.getProductId(picLink));

					String url = null;
					try {
						url = URLUtil.getFomartURL(7, productMap,
								exts);
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println("the hotpoint ad url = " + url);
					intent.putExtra("url", url);
					startActivity(intent);
				}
				// 个人广告
				else if ("V".equals(adverType)) {
					String userType = HotPointAdInfoUtil.getV8UserType(picLink);
					String v8Id = HotPointAdInfoUtil.getV8Id(picLink);
					String v8Name = HotPointAdInfoUtil.getV8Name(picLink);
					// 人微吧详情
					Intent intent = new Intent();
					intent.setClass(context, BrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HashMap<String, String> p_map = new HashMap<String, String>();
					p_map.put("v8Id", v8Id);

					HashMap<String, String> x_map = new HashMap<String, String>();
					x_map.put("v8Id", v8Id);
					x_map.put("v8Name", v8Name);
					x_map.put("v8UserType", userType);
					String url = null;
					try {
						// Uses format 1 when the ad's id equals the id held by MyWbInfo, and
						// format 12 otherwise.
						if (v8Id.equals(MyWbInfo.getV8Id())) {
							url = URLUtil.getFomartURL(1, p_map,
									x_map);
						} else {
							url = URLUtil.getFomartURL(12, p_map, x_map);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					System.out.println("the hotpoint ad url = " + url);
					intent.putExtra("url", url);
					startActivity(intent);

				}
				// 外链广告
				else if ("O".equals(adverType)) {
					// Opens picLink with the system VIEW action; a failure to parse or to start it
					// is printed instead of thrown.
					try {
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(picLink);
						intent.setData(content_url);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// 分类广告
				else if ("F".equals(adverType)) {

					Intent intent = new Intent(context, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 类型
					String type = HotPointAdInfoUtil.getType(picLink);
					String termCateId = HotPointAdInfoUtil
							.getTermCateId(picLink);
					String categoryName = HotPointAdInfoUtil.getName(picLink);
					HashMap<String, String> productMap = new HashMap<String, String>();
					productMap.put("termCateId", termCateId);

					HashMap<String, String> exts = new HashMap<String, String>();
					exts.put("rankName", categoryName);
					String url = null;
					// Only the SP and SH subtypes produce a URL, through formats 76 and 75. Any
					// other subtype leaves url null, and the null check below then starts nothing.
					if (type.equals("SP")) {
						try {
							url = URLUtil.getFomartURL(76,
									productMap, exts);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (type.equals("SH")) {
						try {
							url = URLUtil.getFomartURL(75,
									productMap, exts);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (url != null) {
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}

			}
		}

	};

	/**
	 * Handles the category reply. It builds the paged grid on success and only closes the dialog
	 * on error.
	 */
	class ChinaTeacherClass implements ChinaTeacherManager.ChinaTeacherListener {

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onSuccess(final ArrayList<?> tempList) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The reply is cast unchecked to category entries; an empty reply keeps the
					// previous grid and page count.
					chinaTeacherClassInfos = (ArrayList<WorkSpaceFenleiInfo>) tempList;
					if (!chinaTeacherClassInfos.isEmpty()) {
						myScorllLayout.removeAllViews();
						// Eight categories per screen, rounded up: 10 categories give ceil(1.25) =
						// 2 screens. Each screen is a four-column grid whose adapter receives its
						// page index.
						mPageCount = (int) Math
								.ceil(chinaTeacherClassInfos.size() / 8.0f);
						for (int i = 0; i < mPageCount; i++) {
							GridView gridView = new GridView(context);
							gridView.setAdapter(new ChinaTeacherAdAdapter(
									context, chinaTeacherClassInfos, i));
							gridView.setNumColumns(4);
							gridView.setVerticalSpacing(5);
							gridView.setOnItemClickListener(new RecommedGridViewItemListener());
							myScorllLayout.addView(gridView);
						}
						initPageList(mPageCount);
					}

				}
			});
		}
	}

	/**
	 * Handles news replies; it has the same shape as ChinaTeacherLiWeiTing but compares
	 * onlineNewsId.
	 */
	class ChinaTeacherNews implements ChinaTeacherManager.ChinaTeacherListener {

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An error clears the refresh and loaded flags so the next tab click or
					// refresh retries, and it closes the footer spinner.
					isRefresh = false;
					isNewsLoad = false;
					news_listview.onFooterComplete();
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onSuccess(final ArrayList<?> tempList) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isNewsLoad = true;
					chinaTeacherNewsList = (ArrayList<NewsInfo>) tempList;
					if (chinaTeacherNewsList.isEmpty()) {
						// An empty reply counts as not loaded, so the next tab click requests
						// again.
						isNewsLoad = false;
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Outside a refresh, the last item's id is compared with that of the
						// previous load. If a footer request for items 1 to 20 still ends on the
						// same id as the load of 1 to 10, the list has no more items.
						if (!isRefresh) {
							int position = chinaTeacherNewsList.size() - 1;
							if (minNewsId.equals(chinaTeacherNewsList.get(
									position).getOnlineNewsId())) {
								news_listview.onFooterComplete();
								news_listview.setTextNoData();
								isNewsNoData = true;
								// Keeps the previous adapter; only the progress dialog closes.
								if (pdDialog != null && pdDialog.isShowing()) {
									pdDialog.dismiss();
								}
								return;
							}else{
								minNewsId = chinaTeacherNewsList.get(
										position).getOnlineNewsId();
							}
						}
						
						// Clearing the flag here means only one load after a refresh skips the end
						// check.
						isRefresh = false;
						
						// Rebuilds the adapter from the whole returned list rather than appending
						// to it, because each request covers the full range from mStart.
						CHNewsAdapter newsAdapter = new CHNewsAdapter(context,
								chinaTeacherNewsList);
						news_listview.setAdapter(newsAdapter);
						news_listview.onFooterComplete();
						// After the end has been reached once, the no-data text is set again after
						// every later rebuild.
						if (isNewsNoData) {
							news_listview.setTextNoData();
						}
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Handles feed replies with the same flag and end-of-data logic as ChinaTeacherNews, using
	 * userFeedId as the compared id.
	 */
	class ChinaTeacherLiWeiTing implements ChinaTeacherManager.ChinaTeacherListener {

		@Override
		public void onError() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// An error resets the refresh and loaded flags and closes the footer spinner
					// so a later tab click or refresh can retry.
					isRefresh = false;
					libingting_listview.onFooterComplete();
					isLiWeiTingLoad = false;
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
				}
			});
		}

		@Override
		public void onSuccess(final ArrayList<?> tempList) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					isLiWeiTingLoad = true;
					chinaTeacherLiWeiTingList = (ArrayList<UserFeedInfo>) tempList;
					if (chinaTeacherLiWeiTingList.isEmpty()) {
						// An empty reply leaves the feed marked as not loaded and only shows a
						// short toast.
						isLiWeiTingLoad = false;
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Outside a refresh, the last item's id is compared with the id saved from
						// the previous load; a match stops paging and keeps the current adapter.
						if (!isRefresh) {
							int position = chinaTeacherLiWeiTingList.size() -1;
							if (minLiBingTingId.equals(chinaTeacherLiWeiTingList.get(position).getUserFeedId())) {
								libingting_listview.onFooterComplete();
								libingting_listview.setTextNoData();
								isLiBingTingNoData = true;
								if (pdDialog != null && pdDialog.isShowing()) {
									pdDialog.dismiss();
								}
								return;
							}else{
								minLiBingTingId = chinaTeacherLiWeiTingList.get(
										position).getUserFeedId();
							}
						}						
						
						isRefresh = false;
						
						// Replaces the feed adapter with the full list that was returned, then
						// closes the footer and the dialog.
						CHLiBingTingAdapter liBingTingAdapter = new CHLiBingTingAdapter(context,
								chinaTeacherLiWeiTingList);
						libingting_listview.setAdapter(liBingTingAdapter);
						libingting_listview.onFooterComplete();
						if (isLiBingTingNoData) {
							libingting_listview.setTextNoData();
						}
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
					}
				}
			});
		}
	}
}
