/*
 * Builds the home screen: a bottom bar of four items, a banner grid, a hint row showing one user
 * feed, and a set of section counters. Two server requests fill these views through their
 * callbacks. Pull-to-refresh sends both requests again, and only the banner callback ends the
 * refresh header. Row clicks open other activities, and banner clicks pick a target from the
 * advert type. setListener dereferences fields assigned in findViewById, so it must run after it,
 * and gvOnitemClick reads bannerList, which is set only by dataCallBack.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.FamousShopAdInfoUtil;
import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.adapter.recommend.RecBannerAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.BannerInfo;
import com.quatetix.info.recommend.StatisticsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.FTextView;
import com.quatetix.parser.RecommendAdParser;
import com.quatetix.parser.StatisticsParser;
import com.quatetix.thread.ExitThread;
import com.quatetix.update.Update;
import com.quatetix.utils.NetUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.myscrollview.PullToRefreshView;
import com.quatetix.view.square.ChinaTeacherNewspaperActivity;
import com.quatetix.view.square.CourseActivity;
import com.quatetix.view.square.RankingActivity;
import com.quatetix.view.weiba.FeedDetailActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class RecommendActivity extends BaseAct implements
		PullToRefreshView.OnHeaderRefreshListener {
	/**
	 * Filled in loadViewLayout with one entry per element of id, and handed to BottomView.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();// 底部view
	private Activity activity;
	private WB_Face_Parse myWbFaceParse;
	PullToRefreshView mPullToRefreshView;
	private GridView gv_banner;
	/**
	 * Read at the same index as selector, so both arrays must keep the same length (four here).
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };// 底部栏ID
	private int[] selector = { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };// 底部Icon

	RequestVo vo;
	Context context;

	private RelativeLayout rlayout_hint;
	private FTextView txt_hint;
	UserFeedInfo dynamic;
	private TextView txt_active_count, txt_product_count, txt_rank_count,
			txt_v8_count, txt_education_count, txt_teachernews_count;
	private TableRow tr_hot, tr_small_course, tr_ranking, tr_famous_teacher,
			tr_teach_information, tr_china_teacher;
	private ImageButton btn_back;

	@Override
	protected void loadViewLayout() {
		activity = RecommendActivity.this;
		context = this;
		setContentView(R.layout.recommend);
		myWbFaceParse = new WB_Face_Parse(this);
		// Each pass pairs id[i] with selector[i] into one BottomViewInfo, keeping the bar order
		// equal to the array order.
		for (int i = 0; i < id.length; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		bottomLayout.addView(bottomView.getView());
		// The flag is cleared right after the update starts, so later calls skip the update while
		// ConfigInfo still reports false.
		if (ConfigInfo.getIsNeedStartUpdate()) {
			Update update = new Update(context);
			update.start();
			ConfigInfo.setIsNeedStartUpdate(false);
		}
	}

	@Override
	protected void findViewById() {
		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.main_pull_refresh_view);
		gv_banner = (GridView) findViewById(R.id.gv_banner);
		txt_hint = (FTextView) findViewById(R.id.txt_hint);
		rlayout_hint = (RelativeLayout) findViewById(R.id.rlayout_hint);
		txt_active_count = (TextView) findViewById(R.id.txt_active_count);
		txt_product_count = (TextView) findViewById(R.id.txt_product_count);
		txt_rank_count = (TextView) findViewById(R.id.txt_rank_count);
		txt_v8_count = (TextView) findViewById(R.id.txt_v8_count);
		txt_education_count = (TextView) findViewById(R.id.txt_education_count);
		txt_teachernews_count = (TextView) findViewById(R.id.txt_teachernews_count);
		tr_hot = (TableRow) findViewById(R.id.tr_hot);
		tr_small_course = (TableRow) findViewById(R.id.tr_small_course);
		tr_ranking = (TableRow) findViewById(R.id.tr_ranking);
		tr_famous_teacher = (TableRow) findViewById(R.id.tr_famous_teacher);
		tr_teach_information = (TableRow) findViewById(R.id.tr_teach_information);
		tr_china_teacher = (TableRow) findViewById(R.id.tr_china_teacher);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
	}

	@Override
	protected void addActivity() {
	}

	@Override
	protected void setListener() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		rlayout_hint.setOnClickListener(this);
		tr_hot.setOnClickListener(this);
		tr_small_course.setOnClickListener(this);
		tr_ranking.setOnClickListener(this);
		tr_famous_teacher.setOnClickListener(this);
		tr_teach_information.setOnClickListener(this);
		tr_china_teacher.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		gv_banner.setOnItemClickListener(gvOnitemClick);
	}

	@Override
	protected void processLogic() {
		// The dialog opened here is closed in onDestroy; pull-to-refresh calls getDataFromNet
		// directly and shows no dialog.
		showProgressDialog();
		getDataFromNet();
	}

	/**
	 * 从网络获取首页数据
	 */
	public void getDataFromNet() {
		// vo is reassigned for the second request; the first RequestVo has already been handed to
		// getDataFromServer, so overwriting the field does not touch it.
		vo = new RequestVo();
		vo.context = this;
		vo.jsonParser = new StatisticsParser();
		// Each request code is paired with its own parser and callback: statistics go to
		// statisticsCallBack, adverts and the feed go to dataCallBack.
		vo.requestSoap = NetUtil.genRequestSoap("INTER00036", null);
		super.getDataFromServer(vo, statisticsCallBack);

		vo = new RequestVo();
		vo.context = this;
		vo.jsonParser = new RecommendAdParser();
		vo.requestSoap = NetUtil.genRequestSoap("INTER00035", null);
		super.getDataFromServer(vo, dataCallBack);
	}

	List<BannerInfo> bannerList;
	DataCallback<Map<String, Object>> dataCallBack = new DataCallback<Map<String, Object>>() {

		@SuppressWarnings("unchecked")
		@Override
		public void processData(Map<String, Object> paramObject) {
			String ret = (String) paramObject.get("rspCode");
			String msg = (String) paramObject.get("rspDesc");
			Object objData = paramObject.get("data");
			// Without "data" no views change, but refreshComplete still runs below, so the pull
			// header is always released.
			if (objData != null) {
				Map<String, Object> mapData = (Map<String, Object>) paramObject
						.get("data");
				// Each key is checked on its own, so a reply can update the banners, the hint,
				// both, or neither.
				if (mapData.get("advertList") != null) {
					// Kept in a field because gvOnitemClick indexes this same list by grid
					// position.
					bannerList = (List<BannerInfo>) mapData.get("advertList");
					RecBannerAdapter rba = new RecBannerAdapter(context,bannerList );
					gv_banner.setAdapter(rba);
				}
				if (mapData.get("userFeed") != null) {
					dynamic = (UserFeedInfo) mapData.get("userFeed");
					// The type id is turned into a string by concatenation before parsing, and the
					// result is stored back on dynamic so FeedDetailActivity receives the parsed
					// content with the UserFeed extra.
					FeedContentInfoNew feedContentInfo = FeedContentInfoUtil_New
							.getFeedContentInfo("" + dynamic.getUserFeedTypeId(),
							dynamic.getFeedContent());
					dynamic.setFeedContentInfoNew(feedContentInfo);
					txt_hint.setText(myWbFaceParse.addSmileySpans(feedContentInfo
							.getContent()));
				}
			}

			refreshComplete();
		}
	};

	DataCallback<Map<String, Object>> statisticsCallBack = new DataCallback<Map<String, Object>>() {

		@Override
		public void processData(Map<String, Object> paramObject) {
			String ret = (String) paramObject.get("rspCode");
			String msg = (String) paramObject.get("rspDesc");

			// A missing or null "data" leaves the counters at their old text; this callback never
			// calls refreshComplete.
			StatisticsInfo info = (StatisticsInfo) paramObject.get("data");
			if (info != null) {
				// Numbers become text by concatenating them with an empty string.
				txt_active_count.setText("" + info.getActiveCount());
				txt_product_count.setText("" + info.getProductCount());
				txt_rank_count.setText("\u6700\u65b0\u6700\u70ed\u4e00\u7f51\u6253\u5c3d");
				txt_v8_count.setText("" + info.getV8Count());
				txt_education_count.setText("" + info.getEducationInfoCount());
				txt_teachernews_count.setText("" + info.getTeacherNewsCount());
			}
		}
	};

	/**
	 * 刷新完成
	 */
	private void refreshComplete() {
		// The stored time is read before the new one is saved, so the header shows the previous
		// refresh time, and then the current time is written under the same key.
		String time = ConfigInfo.getLastRefreshTime("recommend4LRTime");
		mPullToRefreshView.onHeaderRefreshComplete(time);
		ConfigInfo
				.setLastRefreshTime("recommend4LRTime");
	}

	@Override
	protected void onClickEvent(View paramView) {
		Intent intent = new Intent();
		switch (paramView.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.rlayout_hint:
			// With no feed loaded, return leaves the method before startActivity; with a feed, the
			// break falls through to the launch below.
			if (dynamic != null) {
				intent.putExtra("UserFeed", dynamic);
				intent.setClass(activity, FeedDetailActivity.class);
				break;
			} else {
				return;
			}
		case R.id.tr_hot:
			intent.setClass(activity, ActListActivity.class);
			break;
		case R.id.tr_small_course:
			intent.setClass(activity, CourseActivity.class);
			break;
		case R.id.tr_ranking:
			intent.setClass(activity, RankingActivity.class);
			break;
		case R.id.tr_famous_teacher:
			intent.setClass(context, FamousActivity.class);
			break;
		case R.id.tr_teach_information:
			intent.setClass(context, EduInformationActivity.class);
			break;
		case R.id.tr_china_teacher:
			intent.setClass(context, ChinaTeacherNewspaperActivity.class);
			break;
		default:
			break;
		}
		// Each case that breaks rather than returns reaches this launch with the intent built
		// above.
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		closeProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Sends both requests again; the header finishes when dataCallBack calls refreshComplete.
		getDataFromNet();
	}

	// 广告栏点击
		AdapterView.OnItemClickListener gvOnitemClick = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// position maps straight onto bannerList because RecBannerAdapter was built from
				// the same list.
				BannerInfo info = bannerList.get(position);
				String link = info.getAdvertLink();
				String type = info.getAdvertType();
				// Type "1" opens a product page, "2" opens an activity detail, "0" opens a weiba
				// page; any other type does nothing.
				if ("1".equals(type)) {
					// open the product page in the browser
					Intent intent = new Intent(activity, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HashMap<String, String> pramsMap = new HashMap<String, String>();
					// productId goes into both maps, each value taken from the link by a different
					// helper class, and both maps are passed to URLUtil.getFomartURL.
					pramsMap.put("productId",AdInfoUtil.getProductId(link));
					pramsMap.put("consistType", AdInfoUtil.getConsistType(link));
					HashMap<String, String> pramsMapEnc = new HashMap<String, String>();
					pramsMapEnc.put("productName", FamousShopAdInfoUtil.getProductName(link));
					pramsMapEnc.put("productId", FamousShopAdInfoUtil.getProductId(link));

					// If formatting throws, the stack trace is printed, url stays null, and it is
					// still put on the intent.
					String url = null;
					try {
						url = URLUtil.getFomartURL(7, pramsMap, pramsMapEnc);// 获取接口的URL
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				} else if ("2".equals(type)) {
					// to active detail
					Intent intent = new Intent(activity,ActiveDetailActivity.class);
					// Only the activity id taken from the link is passed on; no URL is built for
					// this type.
					intent.putExtra("activeId", AdInfoUtil.getActiveId(link));
					startActivity(intent);
				} else if ("0".equals(type)) {
					// to the weiba
					String v8UserType = AdInfoUtil.getV8UserType(link);
					String v8Id = AdInfoUtil.getV8Id(link);
					String v8Name = AdInfoUtil.getV8Name(link);
					Intent intent=new Intent();
					intent.setClass(activity, BrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					HashMap<String, String> pramsMap = new HashMap<String, String>();
					pramsMap.put("v8Id",v8Id);
					HashMap<String, String> pramsMapEnc = new HashMap<String, String>();
					pramsMapEnc.put("v8Id",v8Id);
					pramsMapEnc.put("v8Name", v8Name);
					pramsMapEnc.put("v8UserType",v8UserType);
					
					String url = null;
					try {
						// If the link's v8Id equals MyWbInfo's id, URL format 1 is used; otherwise
						// format 12 is used. Both take the same two maps.
						if(v8Id.equals(MyWbInfo.getV8Id())){
							url = URLUtil.getFomartURL(1, pramsMap, pramsMapEnc);// 获取接口的URL
						}else{
							url = URLUtil.getFomartURL(12, pramsMap, pramsMapEnc);// 获取接口的URL
						}					
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					startActivity(intent);
				}
			}
		};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super handles the key first; for the back key a confirm dialog is shown, where OK starts
		// ExitThread and cancel only dismisses the dialog.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
					.setTitle("\u9000\u51fa")
					.setMessage("\u786e\u5b9a\u9000\u51fa\u5417\uff1f")
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									ExitThread exitThread = new ExitThread(
											activity);
									exitThread.start();
								}
							})
					.setNegativeButton(R.string.cancle,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
		}
		return false;
	}
}
