/*
 * Shows one event's detail page: title, release time, body text and picture, plus either a vote
 * list or a list of collected user posts. findViewById wires the header, bottom bar and views and
 * resolves the event id from the intent. processLogic fetches the detail through
 * getDataFromServer, and initViewDatas fills the screen and chooses vote or collect mode. The
 * handler is shared by the loading-dots timer, the collect-list fetch thread, sharing and voting,
 * so their UI updates all arrive through it. Voting and posting first check the login flag and
 * send logged-out users to the login screen.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.recommend.GetActDetailUtil;
import com.quatetix.FileUtils.recommend.GetVoteReUtil;
import com.quatetix.adapter.recommend.CollectInfoListAdapter;
import com.quatetix.adapter.recommend.VoteAdapter;
import com.quatetix.adapter.recommend.VoteListAdapter;
import com.quatetix.adapter.recommend.VoteListRadioAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.ActiveInfo;
import com.quatetix.info.recommend.Collect;
import com.quatetix.info.recommend.Vote;
import com.quatetix.info.recommend.VoteInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.service.ContentShareService;
import com.quatetix.thread.GetCollectInfosThread;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.more.ShareSetActivity;
import com.quatetix.view.upload.UploadMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ActDetailActivity extends BaseAct implements MyListView.IXListViewListener {
	private Activity activity;
	//列表适配器
	private VoteListAdapter	voteListAdapter;		//多选适配器
	
	private ListView votes_lv;						//投票信息列表
	private RequestVo vo;
	private RequestVo vote_vo;						//投票请求对象
	private RelativeLayout collection_rl;			//采集打开布局
	/**
	 * Holds the last parsed server reply; success is signalled by rspCode "00000000" and the
	 * payload sits under "data".
	 */
	private Map<String, Object> re = new HashMap<String, Object>();		//返回数据自定义类对象
	private ActiveInfo activeInfo;					//单条信息
	
	/**
	 * Filled from the checked buttons when the vote button is pressed, then sent as the ballot.
	 */
	private List<String> voteIds = new ArrayList<String>();				//投票信息传递ID
	private List<VoteInfo> voteInfos = new ArrayList<VoteInfo>();		//投票人的集合
	private List<UserFeedInfo> userFeedInfos = new ArrayList<UserFeedInfo>();//采集绑定集合
	
	/**
	 * Snapshot of the collect list before the latest fetch; initCollectList compares its size with
	 * userFeedInfos to choose the scroll position and whether more pages can be loaded.
	 */
	private List<UserFeedInfo> tmpInfos = new ArrayList<UserFeedInfo>();									//临时数据存储
	private LinearLayout act_loading_ll;
	
	/**
	 * listview收藏信息列表
	 */
	private MyListView collects_lv;
	
	/**
	 * 收藏view
	 */
	private View collect_view;
	
	/**
	 * 活动投票标题
	 */
	private TextView vote_title_tv;
	/**
	 * 活动投票有多少人投票 
	 */
	private TextView vote_joinNum_tv;
	/**
	 * 采集投票title
	 */
	private TextView collection_title_tv;
	
	private TextView act_time_tv;
	/**
	 * 投票按钮
	 */
	private ImageButton vote_ib;
	
	/**
	 * Total of all vote counts; VoteAdapter receives it as the denominator for each option's
	 * share.
	 */
	private int sum;

	/**
	 * 活动详情内容
	 */
	private TextView act_detail_content_tv;				
	private ScrollView actdetail_sv;
	private ImageView act_iv;
	private TextView act_title_tv;
	private ImageView point1_iv;
	private ImageView point2_iv;
	private ImageView point3_iv;
	private Timer timer;

	private VoteAdapter adapter;
	
	/**
	 * 活动ID
	 */	
	private int activeId;
	
	private static final int OK_Update = 100; // 更新成功
	private static final int Fail_Update = 101; // 更新失败
	private static final int RequestCode = 15;

	private RelativeLayout vote_rl;
	
	/**
	 * 投票列表单选adpater
	 */
	private VoteListRadioAdapter voteListRadioAdapter;
	
	private ArrayList<BottomViewInfo> infos=new ArrayList<BottomViewInfo>();
	
	/**
	 *活动布局 
	 */
	private RelativeLayout act_detail_rl1;
	
	/**
	 * Bottom-bar item ids, paired by index with selector; the loop in findViewById runs over
	 * id.length, so selector must be at least as long.
	 */
	private int[] id = {10010,10011,10012,10013};
	private int[] selector = {
		R.drawable.menu_recommend_xz,R.drawable.menu_study_selector,
		R.drawable.menu_mine_selector,
		R.drawable.menu_stillmore_selector};
	private static final int SHARE_SUCCESS = 10;
	private static final int SHARE_FAIL = 11;
	private static final int VOTE_SUCCESS = 12;
	/**
	 * Paging window for the collect list: start stays 1 and onLoadMore grows end by 10, so each
	 * load asks for rows 1..end again.
	 */
	private int start = 1;												//刷新查询start数
	private int end = 10;												//刷新查询end数
	
	@Override
	protected void addActivity() {
	}

	@Override
	protected void findViewById() {
		// The header menu clicks go to listener below (share and more).
		LinearLayout header = (LinearLayout) findViewById(R.id.head);
		HeadView head = new HeadView(this, "活动详情", 13, listener, 11);
		header.addView(head.getView());
		for (int i = 0; i < id.length; i++) {
			BottomViewInfo info=new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout ll=(LinearLayout)findViewById(R.id.bottom);
		BottomView bar=new BottomView(this,infos);
		ll.addView(bar.getView());
		votes_lv = (ListView) findViewById(R.id.votes_lv);
		votes_lv.setItemsCanFocus(true);
		act_loading_ll = (LinearLayout) findViewById(R.id.act_loading_ll);
		point1_iv = (ImageView) findViewById(R.id.point1_iv);
		point2_iv = (ImageView) findViewById(R.id.point2_iv);
		point3_iv = (ImageView) findViewById(R.id.point3_iv);
		actdetail_sv = (ScrollView) findViewById(R.id.actdetail_sv);
		act_title_tv = (TextView) findViewById(R.id.act_title_tv);
		act_time_tv = (TextView) findViewById(R.id.act_time_tv);
		act_iv = (ImageView) findViewById(R.id.act_iv);
		act_detail_content_tv = (TextView) findViewById(R.id.act_detail_content_tv);
		vote_title_tv = (TextView) findViewById(R.id.vote_title_tv);
		vote_joinNum_tv = (TextView) findViewById(R.id.vote_joinNum_tv);
		act_detail_rl1 = (RelativeLayout) findViewById(R.id.act_detail_rl1);
		act_title_tv.setSelected(true);
		// Scrolls the scroll view back to the top edge; a negative y is accepted by ScrollView.
		actdetail_sv.scrollTo(act_title_tv.getScrollX(), -500);
		collection_rl = (RelativeLayout) findViewById(R.id.collection_rl);
		vote_rl = (RelativeLayout) findViewById(R.id.vote_rl);
		collection_title_tv = (TextView) findViewById(R.id.collection_title_tv);
		vote_ib = (ImageButton) findViewById(R.id.vote_ib);
		collects_lv = (MyListView) findViewById(R.id.collects_lv);
		collect_view = getLayoutInflater().inflate(R.layout.collect_view, null);
		collects_lv.addHeaderView(collect_view);
		collects_lv.setPullRefreshEnable(false);
		collects_lv.setPullLoadEnable(true);
		// An "actInfo" extra, if present, wins over the "activeId" string; an unparsable string
		// leaves activeId at 0.
		activeInfo = (ActiveInfo) getIntent().getSerializableExtra("actInfo");
		String actId = getIntent().getStringExtra("activeId");
		if (!TextUtils.isEmpty(actId)) {
			try {
				activeId = Integer.parseInt(actId);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		
		if (activeInfo != null) {
			activeId = activeInfo.getActiveId();
		}
		// head was just constructed, so it is non-null here and this branch runs: the page hands
		// the id to ActiveDetailActivity as a string extra and finishes itself.
		if (head != null) {
			Intent i = new Intent(this, ActiveDetailActivity.class);
			i.putExtra("activeId", "" + activeId);
			startActivity(i);
			finish();
		}
		
	}
	
	/**
	 * Fills the collect header views that initCollectView bound, so it must run after that method;
	 * activeInfo must be non-null. Same image flow as initViewDatas.
	 */
	public void initCollectDatas() {
		String title = activeInfo.getActiveTitle();
		if (title != null) {
			act_title_tv.setText(title);
		}
		String time = activeInfo.getReleaseTime();
		if (time != null) {
			act_time_tv.setText(com.quatetix.utils.CommonUtil.formatDateFromMilliSec(time));
		}
		String content = activeInfo.getActiveContent();
		if (content != null) {
			act_detail_content_tv.setText(content);
		}
		String imageUrl = activeInfo.getActivePic();
		if (!TextUtils.isEmpty(imageUrl)) {
			// 拼接本地图片地址
			String localpath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(imageUrl));
			
			act_iv.setVisibility(View.INVISIBLE);
			act_loading_ll.setVisibility(View.VISIBLE);
			startTimer();

			// Target width in pixels, e.g. a 720 px screen gives 700; wider images are scaled down
			// to it, narrower ones are shown as is.
			final int width = CommonUtil.getDisplayWidth(activity) - 20;
			// 获取本地图片Bitmap
			Bitmap localBitmap = ImageUtil.loadImage(localpath, imageUrl,
					new ImageUtil.ImageCallback() {
						@Override
						public void loadImage(Bitmap bitmap, String path) {
							// 异步下载图片处理
							if (bitmap != null) {
								Bitmap bp = bitmap;
								if (bitmap.getWidth() > width)
									bp = GetBitMap.zoomImageByWidth(bitmap,
											width);
								act_iv.setVisibility(View.VISIBLE);
								act_loading_ll.setVisibility(View.GONE);
								act_iv.setImageBitmap(bp);
								// Stops the loading-dots animation once the picture is shown.
								timer.cancel();
							}
						}
					});
			// A non-null return is drawn at once; otherwise the callback above draws the picture
			// when it arrives.
			if (localBitmap != null) {
				Bitmap bp = localBitmap;
				if (localBitmap.getWidth() > width)
					bp = GetBitMap.zoomImageByWidth(localBitmap, width);
				act_iv.setVisibility(View.VISIBLE);
				act_loading_ll.setVisibility(View.GONE);
				act_iv.setImageBitmap(bp);
				timer.cancel();
			}

		} else {
			act_loading_ll.setVisibility(View.GONE);
		}
	
	}
	
	/**
	 * Repoints the shared view fields at the copies inside the collect list header, so later text,
	 * image and loading-dot updates land in the header rather than the main layout.
	 */
	public void initCollectView() {
		 act_title_tv = (TextView) collect_view.findViewById(R.id.act_title_tv_c);
		 act_time_tv = (TextView) collect_view.findViewById(R.id.act_time_tv_c);
		 act_iv = (ImageView) collect_view.findViewById(R.id.act_iv_c);
		 act_loading_ll = (LinearLayout) collect_view.findViewById(R.id.act_loading_ll_c);
		 point1_iv = (ImageView) collect_view.findViewById(R.id.point1_iv_c);
		 point2_iv = (ImageView) collect_view.findViewById(R.id.point2_iv_c);
		 point3_iv = (ImageView) collect_view.findViewById(R.id.point3_iv_c);
		 act_detail_content_tv = (TextView) collect_view.findViewById(R.id.act_detail_content_tv_c);
		 collection_title_tv = (TextView) collect_view.findViewById(R.id.collection_title_tv_c);
		 collection_rl = (RelativeLayout) collect_view.findViewById(R.id.collection_rl_c);
		 collection_rl.setOnClickListener(this);
	}
	
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.actdetail);
		// Keeps the activity for listeners and callbacks that need a Context.
		activity = this;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onClickEvent(View v) {
		
		switch (v.getId()) {
		case R.id.collection_rl:
			// A login tag of 1 means not logged in (see the toast below); any other value is
			// treated as logged in and opens the post upload screen for this collect, with a
			// result coming back through onActivityResult.
			if (ConfigInfo.getTagLogin() != 1){
				Intent intent = new Intent();
				intent.putExtra("MessageType", 12);
				intent.putExtra("feedObjectId", activeInfo.getCollect().getCollectId());
				intent.setClass(activity, UploadMessageActivity.class);
				startActivityForResult(intent,
						RequestCode);
			}else{
				// 进行重新登录
				Toast.makeText(activity,
						setFaceText("  您还没有登录，不能进行此项操作！"),
						Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent();
				intent2.setClass(activity,
						LoginActivity.class);
				// CLEAR_TOP with NEW_TASK brings an existing login screen to the front instead of
				// stacking a new one.
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			break;
		case R.id.vote_ib:			//投票按钮
			if (ConfigInfo.getTagLogin() != 1){
				vote_vo = new RequestVo();
				vo.jsonParser = new GetVoteReUtil();	//设置投票解析器
				// Mode "S" means single choice with radio buttons; anything else is multiple
				// choice with check boxes. Both loops look each button up by using the vote id as
				// its view tag.
				if ("S".equals(activeInfo.getVote().getSelectMode())) {		//当单选时
					List<VoteInfo> vInfo = activeInfo.getVote().getVoteList();
					for (VoteInfo info : vInfo) {
						RadioButton rb = (RadioButton) votes_lv.findViewWithTag(info.getVoteId());
						// Rows that are not currently laid out return null and are skipped.
						if (rb != null) {
							if (rb.isChecked()) {
								voteIds.add(info.getVoteId());
							}
						}
					}
				} else {														//多选时
					List<VoteInfo> vInfo = activeInfo.getVote().getVoteList();
					for (VoteInfo info : vInfo) {
						CheckBox cBox = (CheckBox) votes_lv.findViewWithTag(info.getVoteId());
						if (cBox != null) {
							if (cBox.isChecked()) {
								voteIds.add(info.getVoteId());
							}
						}
					}
				}
				// Returns before any dialog or request when nothing is checked.
				if (voteIds.isEmpty()) {
					Toast.makeText(activity, "请您投下神圣的一票再提交,谢谢", Toast.LENGTH_SHORT).show();
					return;
				}
				showProgressDialog();	//显示进度条
				vote_vo.requestSoap = GetVoteReUtil.getSoapContent(activeInfo.getActiveId(), voteIds);
				vote_vo.jsonParser = new GetVoteReUtil();
				getDataFromServer(vote_vo,new DataCallback() {
					
					@Override
					public void processData(Object paramObject) {
						if (paramObject != null) {	
							re = (Map<String, Object>) paramObject;
							
							if ("00000000".equals((String)re.get("rspCode"))) {
								Toast.makeText(activity, "投票成功，感谢您的参与", Toast.LENGTH_SHORT).show();
								// The reply carries the updated options; sum is rebuilt from them,
								// e.g. counts "3", "5" and "2" give 10, and the list switches to
								// the read-only result adapter. A non-numeric count makes parseInt
								// throw.
								voteInfos = ((List<VoteInfo>) re.get("data"));
								if(voteInfos != null) {
									sum = 0;
									for (VoteInfo info : voteInfos) {			//使用总分数
										sum += Integer.parseInt(info.getVoteCount());
									}
									handler.sendEmptyMessage(VOTE_SUCCESS);		//投票人数增加
									initVoteInfosListView(true);
									vote_ib.setVisibility(View.GONE);
								}
							} else {
								Toast.makeText(activity, "不好意思，投票失败，请稍候重试", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}else{
				// 进行重新登录
				Toast.makeText(activity,
						setFaceText("  您还没有登录，不能进行此项操作！"),
						Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent();
				intent2.setClass(activity,
						LoginActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			break;
		// Same as collection_rl, for the button inside the collect list header.
		case R.id.collection_rl_c:
			if (ConfigInfo.getTagLogin() != 1){
				Intent intent = new Intent();
				intent.putExtra("MessageType", 12);
				intent.putExtra("feedObjectId", activeInfo.getCollect().getCollectId());
				intent.setClass(activity, UploadMessageActivity.class);
				startActivityForResult(intent,
						RequestCode);
			}else{
				// 进行重新登录
				Toast.makeText(activity,
						setFaceText("  您还没有登录，不能进行此项操作！"),
						Toast.LENGTH_LONG).show();
				Intent intent2 = new Intent();
				intent2.setClass(activity,
						LoginActivity.class);
				intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void processLogic() {
		vo = new RequestVo();
		vo.requestSoap = GetActDetailUtil.getSoapContent(activeId);
		vo.jsonParser = new GetActDetailUtil();
		vo.context = this;
		// Runs with the activeId resolved in findViewById; the screen is filled only on a success
		// code with a non-null payload.
		super.getDataFromServer(vo, new DataCallback() {
			
			@Override
			public void processData(Object paramObject) {
				if (paramObject != null) {
					re = (Map<String, Object>) paramObject;
					if ("00000000".equals((String)re.get("rspCode"))) {
						activeInfo = (ActiveInfo) re.get("data");
						if (activeInfo != null) {
							initViewDatas();
						}
					}
				}
			}
		});
	}

	/**
	 * 设置控件内容
	 */
	private void initViewDatas() {
		String actTitle = activeInfo.getActiveTitle();
		if (actTitle != null) {
			act_title_tv.setText(actTitle);
		}
		
		String actTime = activeInfo.getReleaseTime();
		if (actTime != null) {
			act_time_tv.setText(com.quatetix.utils.CommonUtil.formatDateFromMilliSec(actTime));
		}
		
		String detailContent = activeInfo.getActiveContent();
		if (detailContent != null) {
			act_detail_content_tv.setText(detailContent);
		}
		
		String actPic = activeInfo.getActivePic();
		// Hidden first so an empty picture URL leaves no loading indicator.
		act_loading_ll.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(actPic)) {
			// 拼接本地图片地址
			String localpath = ImageUtil.getCacheImgPath().concat(ImageUtil.md5(actPic));
			act_iv.setVisibility(View.INVISIBLE);
			act_loading_ll.setVisibility(View.VISIBLE);
			startTimer();
			final int width = CommonUtil.getDisplayWidth(activity) - 20;
			// 获取本地图片Bitmap
			Bitmap localBitmap = ImageUtil.loadImage(localpath, actPic,
					new ImageUtil.ImageCallback() {
						@Override
						public void loadImage(Bitmap bitmap, String path) {
							// 异步下载图片处理
							if (bitmap != null) {
								Bitmap bp = bitmap;
								if (bitmap.getWidth() > width)
									bp = GetBitMap.zoomImageByWidth(bitmap,
											width);
								act_iv.setVisibility(View.VISIBLE);
								act_loading_ll.setVisibility(View.GONE);
								act_iv.setImageBitmap(bp);
								timer.cancel();
							}
						}
					});
			if (localBitmap != null) {
				Bitmap bp = localBitmap;
				if (localBitmap.getWidth() > width)
					bp = GetBitMap.zoomImageByWidth(localBitmap, width);
				act_iv.setVisibility(View.VISIBLE);
				act_loading_ll.setVisibility(View.GONE);
				act_iv.setImageBitmap(bp);
				timer.cancel();
			}

		} else {
			act_loading_ll.setVisibility(View.GONE);
		}
		
		Vote tmp = activeInfo.getVote();
		Collect collectTmp = activeInfo.getCollect();
		
		// When either part is missing the collect list starts hidden.
		if(tmp == null || collectTmp == null) {
			collects_lv.setVisibility(View.GONE);
		}
		
		// Collect mode replaces the scroll view with the collect list, whose header shows the
		// event; the first ten posts are then fetched by a background thread that reports back
		// through handler.
		if(collectTmp != null) {
			collects_lv.setVisibility(View.VISIBLE);
			actdetail_sv.setVisibility(View.GONE);
			act_detail_rl1.setVisibility(View.GONE);
			initCollectView();
			String collectTitle = activeInfo.getCollect().getCollectTitle();
			if(collectTitle != null) {
				collection_title_tv.setText(collectTitle);
			}
			initCollectDatas();
			
			new GetCollectInfosThread("1", "10", handler,activeInfo.getCollect().getCollectId()).start();
			vote_ib.setVisibility(View.GONE);
		}
		
		// This branch runs last, so when both a vote and a collect exist the collect list ends up
		// hidden and the vote panel is shown.
		if(tmp != null) {
			 collects_lv.setVisibility(View.GONE);
			vote_rl.setVisibility(View.VISIBLE);
			String title = tmp.getVoteTitle();
			if (title != null) {
				vote_title_tv.setText(title);
			}
			
			voteInfos = tmp.getVoteList();
			// sum is not reset here, so it adds to its current value.
			for (VoteInfo info : voteInfos) {			//使用总分数
				sum += Integer.parseInt(info.getVoteCount());
			}
			vote_joinNum_tv.setText(activeInfo.getVote().getJoinNum() + "人参与");
			// An earlier vote shows results and hides the vote button; otherwise the selectable
			// list is shown.
			if (tmp.isHasVoted()) {			//若已经投票过，就显示进度操啊
				initVoteInfosListView(true);
				vote_ib.setVisibility(View.GONE);
			} else {
				initVoteInfosListView(false);
				vote_ib.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 初始化投票控件
	 */
	private void initVoteInfosListView(boolean status) {
		if (status) {			//当已经投票的时候
			adapter = new VoteAdapter(this, voteInfos, sum);
			votes_lv.setAdapter(adapter);
		} else {
			if ("S".equals(activeInfo.getVote().getSelectMode())) {		//当单选时
				voteListRadioAdapter = new VoteListRadioAdapter(this, voteInfos, votes_lv);
				votes_lv.setAdapter(voteListRadioAdapter);
			} else {					//当多选时
				voteListAdapter = new VoteListAdapter(this, voteInfos, votes_lv);
				votes_lv.setAdapter(voteListAdapter);
			}
		}
		ViewGroup.LayoutParams params = votes_lv.getLayoutParams();
		// Sizes the list to show all rows without its own scrolling: 70 dp per option plus one
		// extra, e.g. 3 options give 4 × 70 dp.
		params.height = CommonUtil.dip2px(this, 70) * (voteInfos.size() + 1);
		votes_lv.setLayoutParams(params);
	}
	
	/**
	 * Rebuilds the collect adapter from userFeedInfos and scrolls to the first new row. For
	 * example, 10 old rows and 20 new ones put the selection at 10; after onActivityResult resets
	 * tmpInfos to empty, it goes to 0. Loading more is disabled when there are under 10 rows or
	 * the list did not grow.
	 */
	private void initCollectList() {
		int position = 0;
		if(tmpInfos != null && tmpInfos.size() < userFeedInfos.size()) {
			position = tmpInfos.size();
		}else if(tmpInfos != null && tmpInfos.size() > userFeedInfos.size()) {
			position = tmpInfos.size() - 1;
		}else if(tmpInfos != null && tmpInfos.size() == userFeedInfos.size()) {
			if(tmpInfos.size() > 10) {
				position = tmpInfos.size();
			}
		}
		
		CollectInfoListAdapter adapter2 = new CollectInfoListAdapter(userFeedInfos, activity,
				collects_lv);
		collects_lv.setAdapter(adapter2);
		collects_lv.setSelection(position);
		collects_lv.stopRefresh();
		collects_lv.stopLoadMore();
		collects_lv.setXListViewListener(this);
		
		if (userFeedInfos == null || userFeedInfos.size() == 0) {
			collects_lv.completeFooter();
			collects_lv.setPullLoadEnable(false);
		} else {
			if (userFeedInfos.size() < 10) {
				collects_lv.completeFooter();
				collects_lv.setPullLoadEnable(false);
			} else if(tmpInfos.size() >= userFeedInfos.size()) {
				collects_lv.completeFooter();
				collects_lv.setPullLoadEnable(false);
			}else {
				collects_lv.setPullLoadEnable(true);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		// Cancels the timer so its task stops posting dot messages after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		HeadView.dismissTopMenu();
		CommonUtil.closeProgressDialog();
		super.onDestroy();
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful post the snapshot is cleared and the first page is fetched again, so
		// the list restarts from the top.
		if (resultCode == Activity.RESULT_OK){
			tmpInfos = new ArrayList<UserFeedInfo>();
			new GetCollectInfosThread("1", "10", handler,activeInfo.getCollect().getCollectId()).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Created on the activity's thread, so timer, fetch-thread and share callbacks all update
	 * views there. Messages 0 to 3 show that many loading dots.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				point1_iv.setVisibility(View.INVISIBLE);
				point2_iv.setVisibility(View.INVISIBLE);
				point3_iv.setVisibility(View.INVISIBLE);
				break;
			case 1:
				point1_iv.setVisibility(View.VISIBLE);
				point2_iv.setVisibility(View.INVISIBLE);
				point3_iv.setVisibility(View.INVISIBLE);
				break;
			case 2:
				point1_iv.setVisibility(View.VISIBLE);
				point2_iv.setVisibility(View.VISIBLE);
				point3_iv.setVisibility(View.INVISIBLE);
				break;
			case 3:
				point1_iv.setVisibility(View.VISIBLE);
				point2_iv.setVisibility(View.VISIBLE);
				point3_iv.setVisibility(View.VISIBLE);
				break;
			case SHARE_SUCCESS:
				Toast.makeText(activity, "分享成功",Toast.LENGTH_SHORT).show();
				break;
			case SHARE_FAIL:
				Toast.makeText(activity, "分享失败，" + msg.obj + ",请稍候再试",Toast.LENGTH_LONG).show();
				break;
			case VOTE_SUCCESS:
				vote_joinNum_tv.setText(activeInfo.getVote().getJoinNum() + 1 + "人参与");
				break;
			case OK_Update:
				// Only a List payload replaces the data; otherwise the previous list is rebuilt as
				// is.
				if(msg.obj instanceof List){
					userFeedInfos = (List<UserFeedInfo>) msg.obj;
				}
				
				initCollectList();

				// Saved after initCollectList, so the next update compares against this page.
				tmpInfos = userFeedInfos;
				break;	
			default:
				break;
			}
		}
	};
	private View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_ll:
				
				if (activeInfo != null) {
					// The two checks below each show a dialog and break out early, leaving the
					// share request unsent.
					CommonUtil.UnLoginToLogin(activity);
					if (!CommonUtil.isBind2OtherPlatform()) {
						CommonUtil.showInfoDialog2(activity,
								"请绑定第三方账号", "提示", "确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											Intent intent = new Intent(
													activity,
													ShareSetActivity.class);
											activity.startActivity(intent);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											HeadView.dismissTopMenu();
											break;

										default:
											break;
										}
									}
								});
						break;
					}
					if (!CommonUtil.isShare2OtherPatform()) {
						CommonUtil.showInfoDialog2(activity,
								"请分享您已经绑定的第三方账户", "提示",
								"确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											Intent intent = new Intent(
													activity,
													ShareSetActivity.class);
											activity.startActivity(intent);
											break;
										case DialogInterface.BUTTON_NEGATIVE:
											HeadView.dismissTopMenu();
											break;

										default:
											break;
										}
									}
								});
						break;
					}
					CommonUtil.showProgressDialog(activity,
							"请稍等", "正在为您分享。。。");
					// Type "A" plus the event id and title; the result is relayed through handler
					// as SHARE_SUCCESS or SHARE_FAIL with the error text.
					ContentShareService.share(activity, "A", activeInfo.getActiveId()+"", activeInfo.getActiveTitle(),
							new ContentShareService.ShareResult() {

								@Override
								public void isSuccess(boolean success,
										String errorInfo) {
									CommonUtil.closeProgressDialog();
									if (success)
										handler.sendEmptyMessage(SHARE_SUCCESS);
									else {
										Message msg = handler.obtainMessage();
										msg.obj = errorInfo;
										msg.what = SHARE_FAIL;
										handler.sendMessage(msg);
									}
								}
							});
					HeadView.dismissTopMenu();
				}
				break;

			case R.id.more_ll:
				Intent intent = new Intent();
				intent.setClass(activity, ActListActivity.class);
				startActivity(intent);
				HeadView.dismissTopMenu();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces any running timer, then after 100 ms posts 0, 1, 2, 3, 0, ... every 300 ms: i is
	 * sent and then incremented, and it wraps to 0 once it passes 3.
	 */
	private void startTimer() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			int i = 0;
			@Override
			public void run() {
				handler.sendEmptyMessage(i++);
				if(i>3){
					i=0;
				}
			}

		}, 100, 300);
	}
	
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Widens the window by ten, e.g. 1..10 becomes 1..20; the reply replaces the whole list in
		// handler.
		end +=10;
		new GetCollectInfosThread("" + start, "" + end,handler ,activeInfo.getCollect().getCollectId()).start();
	}
	
	private void onLoad() {
		// Reads the stored time before saving the new one, so the label shows the previous
		// refresh.
		String localLastRefresh = ConfigInfo.getLastRefreshTime("collectlist_4LRTime");
		collects_lv.setRefreshTime(localLastRefresh);
		ConfigInfo.setLastRefreshTime("collectlist_4LRTime");
	}
	/**
	 * 设置表情
	 */
	public SpannableString setFaceText(String s) {
		// Puts a smiley image over the first two characters, which is why callers start their text
		// with two spaces; strings shorter than two characters make setSpan throw.
		SpannableString spannableString = new SpannableString(s);
		ImageSpan span1 = new ImageSpan(activity, R.drawable.wb_face_weixiao_da);
		spannableString.setSpan(span1, 0, 2,
				Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}

	@Override
	protected void setListener() {
		// These bind to the main-layout views; the collect header's button gets its listener in
		// initCollectView.
		collection_rl.setOnClickListener(this);
		vote_ib.setOnClickListener(this);
	}
	
}
