/*
 * Shows one activity record fetched by id as either a vote page or a submission page, both built
 * on shared header fields. processLogic requests the details for activeId, and on a success code
 * initViewDatas picks a branch. The vote branch binds vote_view into the header fields, fills
 * them, shows option or result adapters and sends the ballot from vote_ib. The submission branch
 * binds collect_view and pages user feed entries through GetCollectInfosThread, whose results
 * reach the handler as OK_Update. A Timer also posts messages 0 to 3 to the same handler to
 * animate three loading dots while the header image loads.
 */
package com.quatetix.view.recommend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.quatetix.view.upload.UploadMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 【活动详情界面】界面
 * 可以分为投票详情界面 和 投稿详情界面
 * 
 * **/
public class ActiveDetailActivity extends BaseAct implements MyListView.IXListViewListener {
	
	/**
	 * Vote options or results list; vote_view is its header and the footer holds vote_ib.
	 */
	private ListView votes_lv;
	/**
	 * Paging list of submissions with collect_view as its header.
	 */
	private MyListView  collects_lv;

	private TextView act_title_tv;    //活动标题
	private TextView act_time_tv;     //发表时间
	private ImageView act_iv;         //活动图片
	private TextView act_detail_content_tv; //详细内容
	//投稿
	private TextView collection_title_tv;   //投稿标题
	/**
	 * Clicking it leads to the upload screen, handled in the collection_rl_c case of onClickEvent.
	 */
	private RelativeLayout collection_rl;
	//投票
	private TextView vote_title_tv;    //投票标题
	private TextView vote_joinNum_tv;  //投票人数
	/**
	 * The three dots are shown one, two or three at a time by handler messages 1 to 3 and cleared
	 * by message 0.
	 */
	private ImageView point1_iv;
	private ImageView point2_iv;
	private ImageView point3_iv;
	/**
	 * Submit button in the footer of votes_lv; it is only visible while an unvoted vote is shown.
	 */
	private ImageButton vote_ib;
	/**
	 * Loading area inside whichever header, vote or submission, was bound last.
	 */
	private LinearLayout act_loading_ll;
	private Activity activity;
	/**
	 * Each startTimer call replaces it; it is cancelled when the header image arrives and in
	 * onDestroy.
	 */
	private Timer timer;  //计时器
	private RelativeLayout vote_rl;
	
	/**
	 * Page-level loading area, hidden once the details response has been handled.
	 */
	private LinearLayout active_loading_ll;

	/**
	 * One entry per bottom tab, built from the parallel id and selector arrays at the same index 0
	 * to 3.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	private int[] id = { 10010, 10011, 10012, 10013 };
	private int[] selector = {	R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };
	
	/**
	 * start and end form the item range sent as strings to GetCollectInfosThread; only end moves,
	 * growing by 10 per load-more, so requests go 1-10, 1-20, 1-30.
	 */
	private int start = 1;  //起始序号
	private int end = 10;    //结束序号

	//活动id
	private int activeId;
	/**
	 * Set in initViewDatas and used by onActivityResult to reload the first page after an upload.
	 */
	private String collectId;  //投稿id
	//活动详情实体对象
	private ActiveInfo activeInfo;
    //投票adapter
	private VoteListAdapter voteListAdapter;
	/**
	 * Used when the vote's select mode is "S"; otherwise voteListAdapter is used.
	 */
	private VoteListRadioAdapter voteListRadioAdapter;
	private View collect_view; //投稿的view
	private View vote_view;  //投票的view
	/**
	 * Replaced by the vote's own list when shown, and by the server's counts after a successful
	 * vote.
	 */
	private List<VoteInfo> voteInfos = new ArrayList<VoteInfo>();;  //投票列表
	/**
	 * Total of every option's voteCount, given to VoteAdapter to show results.
	 */
	private int sum;  //总共投票数
	private VoteAdapter adapter; //投票详情列表
	//请求
	private RequestVo vo;
	/**
	 * A fresh request is built for each ballot submission.
	 */
	private RequestVo vote_vo;
	//回发数据
	private Map<String, Object> re = new HashMap<String, Object>();
	/**
	 * Ids of the options ticked at submit time, cleared before each collection.
	 */
	private List<String> voteIds = new ArrayList<String>();

	
	/**
	 * These codes must differ from 0 to 3, which the dot timer sends to the same handler.
	 */
	private static final int SHARE_SUCCESS = 10; //分享成功
    private static final int SHARE_FAIL = 11;  //分享失败
    private static final int VOTE_SUCCESS = 12; //投票成功
	private static final int OK_Update=100;
	private static final int Fail_Update=101;
    /**
     * userFeedInfos is the list now shown; tmpInfos is the one shown before the last load.
     * Comparing their sizes decides the scroll position and whether more pages exist.
     */
    private List<UserFeedInfo> userFeedInfos = new ArrayList<UserFeedInfo>();
    private List<UserFeedInfo> tmpInfos = new ArrayList<UserFeedInfo>();
	
	/**
	 * Passed to startActivityForResult for the upload screen; onActivityResult does not check it.
	 */
	private static final int RequestCode = 15;
	/**
	 * Ensures the first page is fetched only once. onClickEvent clears it before opening the
	 * upload screen so that a successful return reloads.
	 */
	private boolean isUserInfosLoaded = false;
	

	protected void addActivity() {

	}
	/**
	 * Rebuilds the adapter from userFeedInfos and scrolls to the first new row. Previous 10, now
	 * 20 gives position 10; previous 20, now 12 gives 19; 20 and 20 gives 20; equal sizes of 10 or
	 * fewer give 0. Load-more stays enabled only when the list has at least 10 items and grew
	 * since the last load. A first page of 10 after an empty tmpInfos enables it; a later load
	 * returning the same 10 marks the last page.
	 */
	private void initCollectList() {
		int position = 0;
		if(tmpInfos !=  null&&tmpInfos.size()<userFeedInfos.size()){
			position = tmpInfos.size();
		}
		else if(tmpInfos !=  null&&tmpInfos.size()>userFeedInfos.size()){
			position = tmpInfos.size()-1;
		}
		else if(tmpInfos !=  null&&tmpInfos.size() == userFeedInfos.size() && tmpInfos.size()>10){
			position = tmpInfos.size();
		}
		//投稿详情列表对象
		CollectInfoListAdapter collectInfoListAdapter = new CollectInfoListAdapter(userFeedInfos,activity,collects_lv);
		// A new adapter is created on every call rather than notifying the old one.
		collects_lv.setAdapter(collectInfoListAdapter);
		collects_lv.setSelection(position);
		// Ends any refresh or load-more animation left running by the request that led here.
		collects_lv.stopRefresh();
		collects_lv.stopLoadMore();
		collects_lv.setXListViewListener(this);
		
		if(userFeedInfos==null||userFeedInfos.size()==0){
			 collects_lv.completeFooter();
		     collects_lv.setPullLoadEnable(false);
		}
		else{
			 if(userFeedInfos.size()<10){
				 collects_lv.completeFooter();
				 collects_lv.setPullLoadEnable(false);
			 }
			 else{
				 if(tmpInfos.size()<userFeedInfos.size()){
					 collects_lv.setPullLoadEnable(true);
				 }
				 else{
					//最后一页
					 collects_lv.completeFooter();
					 collects_lv.setPullLoadEnable(false);
				 }
			 }
		}
	}
	/**
	 * Created as a field of the activity, so its messages are handled on the main thread. Timer
	 * ticks and worker-thread results can therefore touch views here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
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
				//分享成功
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case SHARE_FAIL:
				//对应的失败
				Toast.makeText(activity, "分享失败"+"，"+msg.obj+",请稍候再试", Toast.LENGTH_LONG).show();
				break;
			// Shows the count from the loaded activity details plus one, not a count from the vote
			// response.
			case VOTE_SUCCESS:
				//投票数目+1
				int count = activeInfo.getVote().getJoinNum()+1;
				vote_joinNum_tv.setText(count+"人参与");
				break;
			case OK_Update:
				// Anything other than a List keeps the current list, which is then redrawn.
				if(msg.obj instanceof List){
					userFeedInfos = (List)msg.obj;
				}
				// Must run before tmpInfos is replaced, because initCollectList compares the
				// previous list with the new one.
				initCollectList();
				
				tmpInfos = userFeedInfos;
				break;
			default:
				break;
			}

		}

	};
	/**
	 * Handles the head menu items. Share needs loaded details and a login tag other than 1. A tag
	 * of 1 gets a toast and the login screen instead. "More" opens the activity list with
	 * CLEAR_TOP and closes this page.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {// 实现HeadView接口--点击监听器接口
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share_ll:
				// 分享
			{
				if (activeInfo != null) {
					if (ConfigInfo.getTagLogin() == 1) {
						Intent dialogIntent = new Intent();
						Toast.makeText(activity, "您还没有登录，不能实行这个操作",
								Toast.LENGTH_LONG).show();
						dialogIntent.setClass(activity, LoginActivity.class);
						dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(dialogIntent);
					}
					else{
						ContentShareService.share(activity,  activeInfo.getActiveTitle(), 
								activeInfo.getActiveId()+"",187);
						HeadView.dismissTopMenu();
					}
				
				}

			}
				break;
			case R.id.more_ll:
				// 更多
			{
				Intent intent = new Intent();
				intent.setClass(activity, ActListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				HeadView.dismissTopMenu();
				finish();
			}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the head and bottom bars, inflates both header layouts and attaches them to their
	 * lists. vote_ib lives in the votes_lv footer, so it exists before initVoteView toggles it. It
	 * then reads the target: a serialized actInfo overrides the activeId string.
	 */
	@SuppressLint("InflateParams")
	protected void findViewById() {
		activity = this;
		((LinearLayout) activity.findViewById(R.id.head))
				.addView(new HeadView(this, "活动详情", 13, listener,
						11).getView());// 实现HeadView创建的视图

		// Four tabs, matching the four entries of id and selector.
		for (int i = 0; i < 4; i++) {// 实现BottomView创建的视图

			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		((LinearLayout) activity.findViewById(R.id.bottom))
				.addView(new BottomView(this, infos).getView());
		collects_lv = (MyListView) findViewById(R.id.collects_lv_c);
		votes_lv = (ListView) findViewById(R.id.votes_lv_v);
		collect_view = activity.getLayoutInflater().inflate(R.layout.collect_view, null);
		vote_view = activity.getLayoutInflater().inflate(R.layout.vote_view, null);
		// Only load-more paging is offered; pull-to-refresh is off, so onRefresh is never needed.
		collects_lv.setPullRefreshEnable(false);
		collects_lv.setPullLoadEnable(true);
		collects_lv.addHeaderView(collect_view); 
		votes_lv.addHeaderView(vote_view); 
		View view = activity.getLayoutInflater().inflate(R.layout.vote_ib_view, null);
		votes_lv.addFooterView(view); 
		vote_ib = (ImageButton)view.findViewById(R.id.vote_ib);
		vote_ib.setVisibility(View.GONE);
		active_loading_ll = (LinearLayout)findViewById(R.id.active_loading_ll);
		//从其他的activity进行获取相关活动的跳转，活动实体优先于活动id
		activeInfo = (ActiveInfo) getIntent().getSerializableExtra("actInfo");
		String id_temp = getIntent().getStringExtra("activeId");
		if (!TextUtils.isEmpty(id_temp)) {
			// A non-numeric string is only logged and leaves activeId unchanged, 0 unless actInfo
			// supplies it.
			try {
				activeId = Integer.parseInt(id_temp);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}		
		if(activeInfo!=null){
			activeId = activeInfo.getActiveId();
		}

	}

	/**
	 * Fills the submission header. The image is cached under a path made from the md5 of its URL.
	 * loadImage either returns a cached bitmap at once or calls back later; both paths scale it to
	 * the display width minus 20 when wider. For example, a display of 720 gives a limit of 700: a
	 * 1000-pixel bitmap is scaled, a 600-pixel one is kept. The loading dots run until one of the
	 * two paths shows the image and cancels the timer.
	 */
	public void initCollectDatas() {//投稿数据
		String title = activeInfo.getActiveTitle(); //标题
		if (title != null) {
			act_title_tv.setText(title);
		}
		
		String releaseTime = activeInfo.getReleaseTime();  //发表时间
		if (releaseTime != null) {
			act_time_tv.setText(CommonUtil.formatDateFromMilliSec(releaseTime));
		}

		String detailContent = activeInfo.getActiveContent(); //具体内容
		if (detailContent != null) {
			act_detail_content_tv.setText(detailContent);
		}

		String actPicUrl = activeInfo.getActivePic(); //图片地址
		if (!TextUtils.isEmpty(actPicUrl)) {
			String path = ImageUtil.getCacheImgPath().concat(
					ImageUtil.md5(actPicUrl));
			act_iv.setVisibility(View.INVISIBLE);
			act_loading_ll.setVisibility(View.VISIBLE);
			startTimer();
			int divide = 20;
			final int width = CommonUtil.getDisplayWidth(activity) - divide;
			Bitmap bmp = ImageUtil.loadImage(path, actPicUrl,
					new ImageUtil.ImageCallback() {
						public void loadImage(Bitmap bitmap, String url) {
							Bitmap temp = bitmap;
							if (bitmap != null) {
								if (width < bitmap.getWidth()) {
									temp = GetBitMap.zoomImageByWidth(bitmap,
											width);
								}
								act_iv.setVisibility(View.VISIBLE);
								act_loading_ll.setVisibility(View.GONE);
								act_iv.setImageBitmap(temp);
								timer.cancel();
							}
						}
					});
			if (bmp != null) {
				Bitmap temp = bmp;
				if (width < bmp.getWidth()) {
					temp = GetBitMap.zoomImageByWidth(bmp, width);
				}
				act_iv.setVisibility(View.VISIBLE);
				act_loading_ll.setVisibility(View.GONE);
				act_iv.setImageBitmap(temp);
				timer.cancel();
			}
		}
		else{
			act_loading_ll.setVisibility(View.GONE);
		}
	}
	
	//展示投票的结果列表
	private void initVoteInfosListView(boolean isHasVoted){
		if(isHasVoted){
			adapter = new VoteAdapter(this, voteInfos, sum);
			votes_lv.setAdapter(adapter);
		}
		else{
			if ("S".equals(activeInfo.getVote().getSelectMode())){
				voteListRadioAdapter = new VoteListRadioAdapter(this, voteInfos, votes_lv);
				votes_lv.setAdapter(voteListRadioAdapter);
			}
			else{
				voteListAdapter = new VoteListAdapter(this, voteInfos, votes_lv);
				votes_lv.setAdapter(voteListAdapter);
			}
		}
	}
	/**
	 * A vote takes precedence when both vote and collect exist. When neither exists, the vote
	 * header is shown in result mode with a null vote. The submission branch starts the first
	 * page, items 1-10, only while isUserInfosLoaded is false.
	 */
	private void initViewDatas() {
		Vote vote = activeInfo.getVote();   //投票的实体bean
		Collect collect = activeInfo.getCollect();
		active_loading_ll.setVisibility(View.GONE);
		if(vote==null&&collect==null){
			votes_lv.setVisibility(View.VISIBLE);
			initVoteView(true);
			initVoteViewDatas(vote); //投票数据
		}
		else if(vote!=null){
			votes_lv.setVisibility(View.VISIBLE);
			initVoteView(false);
			initVoteViewDatas(vote); //投票数据
		}
		else if(collect!=null){
			// Runs on the still-empty list, so the submission list starts with an adapter and
			// load-more disabled until OK_Update arrives.
			initCollectList();
			collects_lv.setVisibility(View.VISIBLE);
			initCollectView();
			initCollectDatas(); //投稿数据
			vote_ib.setVisibility(View.GONE);
			collectId = activeInfo.getCollect().getCollectId();
			if(!isUserInfosLoaded){
				tmpInfos =  new ArrayList<UserFeedInfo>();
        		GetCollectInfosThread collectInfosThread = new GetCollectInfosThread("1","10",handler,activeInfo.getCollect().getCollectId());
        		collectInfosThread.start();
        		isUserInfosLoaded = true;
			}
		}

	}
	/**
	 * Points the shared header fields at collect_view's widgets. initVoteView points the same
	 * fields at vote_view, so the fill methods write into whichever header was bound last.
	 */
	public void initCollectView() {
		act_title_tv = (TextView) collect_view.findViewById(R.id.act_title_tv_c);
		act_time_tv = (TextView) collect_view.findViewById(R.id.act_time_tv_c);
		act_iv = (ImageView) collect_view.findViewById(R.id.act_iv_c);
		act_loading_ll = (LinearLayout) collect_view.findViewById(R.id.act_loading_ll_c);    //加载图标
		point1_iv = (ImageView) collect_view.findViewById(R.id.point1_iv_c);
		point2_iv = (ImageView) collect_view.findViewById(R.id.point2_iv_c);
		point3_iv = (ImageView) collect_view.findViewById(R.id.point3_iv_c);
		act_detail_content_tv = (TextView) collect_view.findViewById(R.id.act_detail_content_tv_c);
		//投稿
		collection_title_tv = (TextView) collect_view.findViewById(R.id.collection_title_tv_c);
		collection_rl = (RelativeLayout) collect_view.findViewById(R.id.collection_rl_c);

		collection_rl.setOnClickListener(this);
	}
	/**
	 * With isHasVoted true, the vote area and the submit button are hidden; the fields are rebound
	 * as in initCollectView.
	 */
	public void initVoteView(boolean isHasVoted) {
		act_title_tv = (TextView) vote_view.findViewById(R.id.act_title_tv_v);
		act_time_tv = (TextView) vote_view.findViewById(R.id.act_time_tv_v);
		act_iv = (ImageView) vote_view.findViewById(R.id.act_iv_v);
		act_loading_ll = (LinearLayout) vote_view.findViewById(R.id.act_loading_ll_v);    //加载图标
		point1_iv = (ImageView) vote_view.findViewById(R.id.point1_iv_v);
		point2_iv = (ImageView) vote_view.findViewById(R.id.point2_iv_v);
		point3_iv = (ImageView) vote_view.findViewById(R.id.point3_iv_v);
		act_detail_content_tv = (TextView) vote_view.findViewById(R.id.act_detail_content_tv_v);
		
		//投票
		vote_title_tv = (TextView) vote_view.findViewById(R.id.vote_title_tv);
		vote_rl = (RelativeLayout) vote_view.findViewById(R.id.vote_rl);
		if(isHasVoted){
			vote_rl.setVisibility(View.GONE);
			vote_ib.setVisibility(View.GONE);
		}
		else{
			vote_ib.setVisibility(View.VISIBLE);
		}
		vote_joinNum_tv = (TextView) vote_view.findViewById(R.id.vote_joinNum_tv);

	}
	//设置活动详情头部View
	public void initVoteViewDatas(Vote vote) {
		String title = activeInfo.getActiveTitle(); //标题
		if (title != null) {
			act_title_tv.setText(title);
		}

		
		String releaseTime = activeInfo.getReleaseTime();  //发表时间
		if (releaseTime != null) {
			act_time_tv.setText(CommonUtil.formatDateFromMilliSec(releaseTime));
		}
		
		String detailContent = activeInfo.getActiveContent(); //具体内容
		if (detailContent != null) {
			act_detail_content_tv.setText(detailContent);
		}
		
		String actPicUrl = activeInfo.getActivePic(); //图片地址
		// Hidden first so that a missing picture never leaves the loading area showing.
		act_loading_ll.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(actPicUrl)) {
			String path = ImageUtil.getCacheImgPath().concat(
					ImageUtil.md5(actPicUrl));
			act_iv.setVisibility(View.INVISIBLE);
			act_loading_ll.setVisibility(View.VISIBLE);
			startTimer();
			int divide = 20;
			final int width = CommonUtil.getDisplayWidth(activity) - divide;
			Bitmap bmp = ImageUtil.loadImage(path, actPicUrl,
					new ImageUtil.ImageCallback() {
						public void loadImage(Bitmap bitmap, String url) {
							Bitmap temp = bitmap;
							if (bitmap != null) {
								if (width < bitmap.getWidth()) {
									temp = GetBitMap.zoomImageByWidth(bitmap,
											width);
								}
								act_iv.setVisibility(View.VISIBLE);
								act_loading_ll.setVisibility(View.GONE);
								act_iv.setImageBitmap(temp);
								timer.cancel();
							}
						}
					});
			if (bmp != null) {
				Bitmap temp = bmp;
				if (width < bmp.getWidth()) {
					temp = GetBitMap.zoomImageByWidth(bmp, width);
				}
				act_iv.setVisibility(View.VISIBLE);
				act_loading_ll.setVisibility(View.GONE);
				act_iv.setImageBitmap(temp);
				timer.cancel();
			}
		}
		else{
			act_loading_ll.setVisibility(View.GONE);
		}


		if(vote != null){
				String voteTitle = vote.getVoteTitle();
				if(voteTitle!=null){
					vote_title_tv.setText(voteTitle);
				}
				voteInfos = vote.getVoteList();
				for(VoteInfo info : voteInfos ){
					sum += Integer.parseInt(info.getVoteCount())   ;
				}
				vote_joinNum_tv.setText(activeInfo.getVote().getJoinNum()+"人参与");
				
				//判断是否还能继续投票，【没有投票】、【能否多选】
				
				if(vote.isHasVoted()){
					//初始化投票列表HeadView
					initVoteInfosListView(true);
					vote_ib.setVisibility(View.GONE);
				}
				else{
					initVoteInfosListView(false);
					vote_ib.setVisibility(View.VISIBLE);
				}
				
		}
		else{
			initVoteInfosListView(true);
			vote_rl.setVisibility(View.GONE);
			vote_ib.setVisibility(View.GONE);
		}

	}
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activedetail);
	}
	/**
	 * Any OK result reloads the first page of submissions, unless a load already ran since the
	 * flag was last cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		if (resultCode == RESULT_OK ) {
			if(isUserInfosLoaded){
				return;
			}
	        tmpInfos =  new ArrayList<UserFeedInfo>();
    		GetCollectInfosThread collectInfosThread = new GetCollectInfosThread("1","10",handler,this.collectId);
    		collectInfosThread.start();
    		isUserInfosLoaded = true;
		}
	
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {	
		case R.id.collection_rl_c: //投稿	
			
			if (ConfigInfo.getTagLogin() == 1) {
				Intent dialogIntent = new Intent();
				Toast.makeText(activity, setFaceText("  您还没有登录，不能进行此项操作！"),
						Toast.LENGTH_LONG).show();
				dialogIntent.setClass(activity, LoginActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(dialogIntent);
			} else {
				Intent dialogIntent = new Intent();
				dialogIntent.putExtra("MessageType", 12);
				dialogIntent.putExtra("feedObjectId", activeInfo.getCollect().getCollectId());
				dialogIntent.setClass(activity,
						UploadMessageActivity.class);
				isUserInfosLoaded = false;
				startActivityForResult(dialogIntent,RequestCode);
			}
			break;
		
		case R.id.vote_ib:  //投票
			
			if (ConfigInfo.getTagLogin() == 1) {
				Intent dialogIntent = new Intent();
				Toast.makeText(activity, setFaceText("  您还没有登录，不能进行此项操作！"),
						Toast.LENGTH_LONG).show();
				dialogIntent.setClass(activity, LoginActivity.class);
				dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(dialogIntent);
			} else {
				vote_vo = new RequestVo();
				vo.jsonParser = new GetVoteReUtil();
				voteIds.clear();

				if("S".equals(activeInfo.getVote().getSelectMode())){
					for(VoteInfo info : activeInfo.getVote().getVoteList()){
						RadioButton curRB = (RadioButton)votes_lv.findViewWithTag(info.getVoteId());
						if(curRB !=  null&&curRB.isChecked()){
							voteIds.add(info.getVoteId());
						}
					}
				}
				else{
					for(VoteInfo info : activeInfo.getVote().getVoteList()){
						CheckBox curCB = (CheckBox)votes_lv.findViewWithTag(info.getVoteId());
						if(curCB != null&&curCB.isChecked()){
							voteIds.add(info.getVoteId());
						}
					}
				}
				// Nothing ticked: a toast is shown and the request is never sent.
				if(voteIds.isEmpty()){
					Toast.makeText(activity,"请您投下神圣的一票再提交,谢谢",
							Toast.LENGTH_SHORT).show();
					break;
				}
				
				showProgressDialog();
				vote_vo.requestSoap = GetVoteReUtil.getSoapContent(activeInfo.getActiveId(), voteIds);
			    vote_vo.jsonParser = new GetVoteReUtil();
				getDataFromServer(vote_vo,new DataCallback(){
					@Override
					public void processData(Object paramObject) {
						if (null != paramObject) {
							// On success, the returned counts replace voteInfos. sum is rebuilt
							// from zero, and the list switches to results with the button hidden.
							re = (Map<String, Object>) paramObject;
							if ("00000000"
									.equals(re.get("rspCode"))) {
								Toast.makeText(activity, "投票成功，感谢您的参与",
										Toast.LENGTH_SHORT).show();
								voteInfos = (List<VoteInfo>)re.get("data");								
								if(voteInfos !=null){
									sum = 0;
									for(VoteInfo info : voteInfos){
										sum += Integer.parseInt(info.getVoteCount())   ;
									}
									handler.sendEmptyMessage(VOTE_SUCCESS);
									initVoteInfosListView(true);
									vote_ib.setVisibility(View.GONE);
								}
							}
							else{
								Toast.makeText(activity, "不好意思，投票失败，请稍候重试",
										Toast.LENGTH_SHORT).show();
							}
						
					   }
						
					}
					
				});
				
			}
			
			break;
		}
	}

	/**
	 * Cancels the dot timer and drops queued handler messages so nothing touches this page's views
	 * after it closes.
	 */
	@Override
	protected void onDestroy() {
		HeadView.dismissTopMenu();
		CommonUtil.closeProgressDialog();
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	@Override
	public void onRefresh() {
   
	}
	/**
	 * Requests the whole range from start again with end 10 higher. The result replaces
	 * userFeedInfos, and initCollectList detects growth by size.
	 */
	@Override
	public void onLoadMore() {
		end+=10;
		GetCollectInfosThread collectInfosThread = new GetCollectInfosThread(start+"",end+"",handler,activeInfo.getCollect().getCollectId());
		collectInfosThread.start();
	}
	
	
	/**
	 * Sends activeId to the details service. Only rspCode "00000000" with non-null data builds the
	 * page; any other reply leaves the page-level loading area in place.
	 */
	@Override
	protected void processLogic() {
		//连接服务器取活动详情
        vo = new RequestVo();
		vo.requestSoap = GetActDetailUtil.getSoapContent(activeId);
		vo.jsonParser = new GetActDetailUtil();
		vo.context = this;
		//调用基类的方法
		super.getDataFromServer(vo, new DataCallback() {
			public void processData(Object paramObject) {
				if (paramObject != null) {
					re = (Map<String, Object>) paramObject;
                    if ("00000000"
                            .equals(re.get("rspCode"))){
                    	activeInfo = (ActiveInfo) re.get("data");
						//设置头部View
                        if(activeInfo != null){
							initViewDatas();
						}
                     }

				}
			}
		});
	
	}
	
	
	
	/**
	 * Puts a smiley image over the first two characters of source. The messages passed here begin
	 * with two spaces for it, and a source shorter than two characters would make setSpan throw.
	 */
	public SpannableString setFaceText(String source) {
		SpannableString spannableString = new SpannableString(source);
		ImageSpan span = new ImageSpan(activity, R.drawable.wb_face_weixiao_da);
		//前两个字符替换为表情图片
		spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return spannableString;
	}
	/**
	 * vote_ib is only assigned in findViewById, so that must have run before this.
	 */
	@Override
	protected void setListener() {
		vote_ib.setOnClickListener(this);
	}
	
	/**
	 * After 100 ms and then every 300 ms, sends 0, 1, 2, 3, 0 and so on. count is posted before it
	 * is incremented and reset to 0 once it passes 3, so the dots fill up and then clear.
	 */
	private void startTimer() {
		timer = new Timer();
		timer.scheduleAtFixedRate(new TimerTask() {
			int count = 0;

			public void run() {
				handler.sendEmptyMessage((count++));
				if (count > 3) {
					count = 0;
				}
			}
		}, 100, 300);
	}
}
