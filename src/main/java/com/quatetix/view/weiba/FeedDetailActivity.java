/*
 * Shows one feed entry in full: a header with the author's rounded avatar, time, text, an optional
 * quoted earlier message, one main picture and up to three goods pictures, above a list of
 * replies. refresh2 is the single path that fills all of this from a UserFeedInfo; it is called
 * with the intent's entry from onCreate, with a tapped reply, with a fetched earlier entry, and
 * again after a reply is posted. Downloads and network fetches run on plain threads that report
 * back through sendMsg or the handler, and the handler, running on the main thread, is what
 * touches the views. The fields feedId, contentInfoNew, feedInfos and info are shared between
 * refresh2, the worker threads and the handler, so replies are matched against feedId and goods
 * slots against the current goods count.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.FileUtils.weiba.FeedDetailUtils;
import com.quatetix.FileUtils.weiba.ReplyUserFeedListUtils;
import com.quatetix.adapter.weiba.HomeDetailAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.service.ContentShareService;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.DealFeed;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.recommend.DynamicActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 动态详细界面
 * */
public class FeedDetailActivity extends MyActivity {

	private String LOGTAG = "FeedDetailActivity";
	private Activity activity;
	/**
	 * Message codes for the handler: each worker thread reports one of them and the handler's
	 * switch picks the view update; FeedDetail_OK and FeedDetail_Fail below belong to the same
	 * set, and every value in the set is distinct.
	 */
	private static final int OK_Update = 100;
	private static final int Fail_Update = 101;
	private static final int Net_Error = 102;
	private static final int DownPic_OK = 103;
	private static final int DownPic_Fail = 104;
	private static final int DownV8Ico_OK = 105;
	private static final int DownV8Ico_Fail = 106;
	/**
	 * Request code for the reply screen; onActivityResult redraws the current entry only when a
	 * result comes back with this code.
	 */
	private static final int ReplyCode = 22;
	private static final int SHARE_SUCCESS = 171;
	private static final int SHARE_FAIL = 186;
	/**
	 * Filled in onCreate with four entries pairing id[i] with selector[i] by index, so both arrays
	 * must keep the same length of at least four.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	// 底部按钮的id集合
	private int id[] = new int[] { 10010, 10011, 10012, 10013 };
	// 按下和离开的按钮图片状态
	private int selector[] = new int[] { R.drawable.menu_recommend_xz,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_selector };

	private WB_Face_Parse wbFaceParse; // 解析微吧感情类

	/**
	 * Id of the entry now shown; the OK_Update branch compares a reply thread's ufeedId with it to
	 * drop answers for an earlier entry.
	 */
	private String feedId;
	private String v8Ico;
	private String v8Id;
	private String mCreateDate, mUserFeedTypeId;
	private String v8Type, v8Name2;

	/**
	 * Content of the entry now shown. initImageList reads it when a download reports, so it
	 * reflects the latest refresh2 rather than the entry the download began for.
	 */
	private FeedContentInfoNew contentInfoNew;
	private String upNickName, upMessageString;

	private ImageView image, image1, image2, image3, image4;
	private ListView listView;
	private ArrayList<UserFeedInfo> feedInfos;
	/**
	 * Written by ShowUpMessageThread on its worker thread and read by the handler in the
	 * FeedDetail_OK branch.
	 */
	private UserFeedInfo info;

	/**
	 * Copy of the shown entry built in refresh2; it is what the reply screen receives and what
	 * sharing reads its id and content from.
	 */
	private UserFeedInfo mInfo;

	private ImageButton fanhui, huifu;
	private ProgressBar progressBar1, progressBar2, progressBar3, progressBar4;
	private static final int FeedDetail_OK = 10;
	private static final int FeedDetail_Fail = 11;
	private TextView v8Name, proName2, proName3, proName4, time;
	private String v8NickName;
	private TextView message, upMessage;

	private ProgressDialog dialog;
	private View headerView, dialogView;
	private RoundCorner roundCorner;
	private LinearLayout wb_layout_external;
	/**
	 * Keyed by picture URL so the same file is decoded once per screen; soft references let the
	 * system reclaim the bitmaps under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the layout must be set before any findViewById, and refresh2 runs
		// last because it needs every header view found below.
		super.onCreate(savedInstanceState);
		activity = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homedetail);

		Intent intent = getIntent();
		UserFeedInfo userFeedInfo = (UserFeedInfo) intent
				.getSerializableExtra("UserFeed");

		wb_layout_external = (LinearLayout) findViewById(R.id.wb_layout_external);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);

		// The same listener serves the head view, so its menu items arrive in the listener's
		// switch, where those branches call HeadView.dismissTopMenu.
		HeadView headView = new HeadView(activity, // 主对象
				"动态详细", // 标题
				13, // 右上方三角形按钮下拉框标签
				listener, // 与HeadView相关的监控
				10 // 左上角返回按钮的类型
		);
		View head_Content = headView.getView();
		head.addView(head_Content);

		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);
		View bottom_Content = bottomView.getView();
		bottom.addView(bottom_Content);

		wbFaceParse = new WB_Face_Parse(this);
		roundCorner = new RoundCorner();
		bmCache = new HashMap<String, SoftReference<Bitmap>>();

		headerView = LayoutInflater.from(this).inflate(
				R.layout.homedetailheader, null);
		v8Name = (TextView) headerView.findViewById(R.id.v8name);
		image = (ImageView) headerView.findViewById(R.id.image);
		time = (TextView) headerView.findViewById(R.id.time);
		message = (TextView) headerView.findViewById(R.id.message);
		upMessage = (TextView) headerView.findViewById(R.id.upmessage);
		image1 = (ImageView) headerView.findViewById(R.id.imagePro1);
		image2 = (ImageView) headerView.findViewById(R.id.imagePro2);
		image3 = (ImageView) headerView.findViewById(R.id.imagePro3);
		image4 = (ImageView) headerView.findViewById(R.id.imagePro4);

		progressBar1 = (ProgressBar) headerView.findViewById(R.id.progressbar1);
		progressBar2 = (ProgressBar) headerView.findViewById(R.id.progressbar2);
		progressBar3 = (ProgressBar) headerView.findViewById(R.id.progressbar3);
		progressBar4 = (ProgressBar) headerView.findViewById(R.id.progressbar4);

		proName2 = (TextView) headerView.findViewById(R.id.textPro2);
		proName3 = (TextView) headerView.findViewById(R.id.textPro3);
		proName4 = (TextView) headerView.findViewById(R.id.textPro4);

		listView = (ListView) findViewById(R.id.listview);
		// The header is added before initList sets an adapter, which older Android versions
		// require, and it takes list position 0, so every reply position is shifted by one.
		listView.addHeaderView(headerView);

		dialogView = headerView.findViewById(R.id.dialogview);
		// The "UserFeed" extra must be present, since refresh2 dereferences it straight away.
		refresh2(userFeedInfo);
	}

	/**
	 * Called by the handler once a DownPicThread finishes, with what as the slot: 1 is the main
	 * picture and 2 to 4 are goods slots. Both the OK and Fail codes lead here, so the slot's
	 * progress bar is hidden either way, and the default image is shown when no file can be read.
	 */
	private void initImageList(int what) {
		// 显示图片，需要考虑SD卡存在与否，图片已经下载成功与否
		switch (what) {
		case 1:
			String feedPic = contentInfoNew.getFeedPic();
			String headPic = contentInfoNew.getHeadPic();
			// As in refresh2, an empty feedPic falls back to the head picture too.
			if (feedPic == null || feedPic.equals("")) {
				feedPic = headPic;
			}
			// Kept final for the click listener, which opens the large-image screen with the same
			// URL that was downloaded.
			final String tmpString = feedPic;
			Bitmap bm = null;
			if (bmCache.containsKey(feedPic)) {
				bm = bmCache.get(feedPic).get();
			} else {
				bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), feedPic);
				if (bm != null) {
					bmCache.put(feedPic, new SoftReference<Bitmap>(bm));
				}
			}

			if (bm != null) {
				image1.setImageBitmap(bm);
				progressBar1.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
			} else {
				image1.setImageResource(R.drawable.defaultmap);
				progressBar1.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
			}
			image1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							ShowLargeImageActivity.class);
					intent.putExtra("ImageUrl", tmpString);
					startActivity(intent);
				}
			});
			break;

		case 2:
		case 3:
		case 4:
			// Maps the slot to an array index: what 2 gives j 0 and what 4 gives j 2; for example
			// what 3 gives j 1, driving image3, progressBar3 and proName3.
			final int j = what - 2;
			// A download started for an earlier feed may report after a feed with fewer goods
			// is shown.
			if (contentInfoNew.getGoodsInfos() == null || j >= contentInfoNew.getGoodsInfos().size()) {
				break;
			}
			final GoodsInfo goodsInfo = (GoodsInfo) contentInfoNew.getGoodsInfos().get(j);
			final String goodsPic = goodsInfo.getGoodsPic();

			Bitmap bitmap = null;
			// After the size check above and with what limited to 2..4, j is always 0, 1 or 2
			// here, matching the three-element arrays below.
			if (j >= 0 && j <= 2) {
				if (bmCache.containsKey(goodsPic)) {
					bitmap = bmCache.get(goodsPic).get();
				} else {
					bitmap = GetBitMap
							.getBitmap(ConfigInfo.getIconPath(), goodsPic);
					if (bitmap != null) {
						bmCache.put(goodsPic, new SoftReference<Bitmap>(bitmap));
					}
				}
			}

			ImageView[] images = { image2, image3, image4 };
			ProgressBar[] bars = { progressBar2, progressBar3, progressBar4 };
			TextView[] texts = { proName2, proName3, proName4 };
			if (bitmap != null) {
				images[j].setImageBitmap(bitmap);
				bars[j].setVisibility(View.GONE);
				images[j].setVisibility(View.VISIBLE);
			} else {
				images[j].setImageResource(R.drawable.defaultmap);
				bars[j].setVisibility(View.GONE);
				images[j].setVisibility(View.VISIBLE);
				// The goods name is filled only when no picture could be loaded, so it serves as a
				// caption for the default image.
				texts[j].setText(goodsInfo.getGoodsName());
			}

			// Opens the goods page in BrowserActivity with a URL built by URLUtil from the goods
			// id, type and name; if building throws, the intent carries a null url. Nothing
			// happens for a goods item with an empty picture URL.
			images[j].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (goodsPic != null && !goodsPic.equals("")) {
						Intent intent = new Intent(activity,
								BrowserActivity.class);
						String url = null;
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						HashMap<String, String> pathPara = new HashMap<String, String>();
						pathPara.put("productId", goodsInfo.getGoodsId());
						pathPara.put("consistType", goodsInfo.getGoodsType());
						HashMap<String, String> queryPara = new HashMap<String, String>();
						queryPara.put("productName", goodsInfo.getGoodsName());
						queryPara.put("productId", goodsInfo.getGoodsId());
						try {
							url = URLUtil.getFomartURL(7,
									pathPara, queryPara);
						} catch (Exception e) {
							e.printStackTrace();
						}
						intent.putExtra("url", url);
						startActivity(intent);
					}
				}
			});
			break;
		}
	}

	/**
	 * Always builds a new adapter over feedInfos, replacing it with an empty list first if null so
	 * the adapter never receives null.
	 */
	private void initList() {
		if (feedInfos == null) {
			feedInfos = new ArrayList<UserFeedInfo>();
		}
		HomeDetailAdapter adapter = new HomeDetailAdapter(this, feedInfos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header; position p maps to feedInfos index p - 1, so tapping
				// the first reply (position 1) shows reply 0 as the main entry.
				if (position != 0) {
					refresh2(feedInfos.get(position - 1));
				}
			}
		});
	}

	/**
	 * Shows the given entry: copies its fields, builds mInfo, starts picture downloads, fills the
	 * header texts, empties the reply list and starts fetching the first page of replies.
	 */
	private void refresh2(UserFeedInfo info) {
		feedId = info.getUserFeedId();
		v8NickName = info.getV8NickName();
		v8Ico = info.getV8IcoUrl();
		contentInfoNew = info.getFeedContentInfoNew();
		mCreateDate = info.getCreateDate();
		mUserFeedTypeId = info.getUserFeedTypeId();
		v8Id = info.getPartyObjectId();
		v8Type = info.getV8UserType();
		v8Name2 = info.getV8NickName();

		// A fresh object, so later changes to the argument do not reach what the reply screen and
		// sharing use; it is also kept in tmpFeedInfo for onActivityResult.
		mInfo = new UserFeedInfo();
		mInfo.setCreateDate(mCreateDate);
		mInfo.setFeedContentInfoNew(contentInfoNew);
		mInfo.setV8NickName(v8NickName);
		mInfo.setV8IcoUrl(v8Ico);
		mInfo.setUserFeedId(feedId);
		mInfo.setUserFeedTypeId(mUserFeedTypeId);
		mInfo.setPartyObjectId(v8Id);
		mInfo.setV8UserType(v8Type);

		String feedPic = contentInfoNew.getFeedPic();
		String headPic = contentInfoNew.getHeadPic();

		// The main picture prefers feedPic and falls back to headPic; with both empty the slot is
		// hidden and nothing is downloaded. initImageList applies the same fallback, so it reads
		// the file that was fetched here.
		if (feedPic != null && !feedPic.equals("")) {
			progressBar1.setVisibility(View.VISIBLE);
			new DownPicThread(feedPic, 1).start();
		} else if (headPic != null && !headPic.equals("")) {
			progressBar1.setVisibility(View.VISIBLE);
			new DownPicThread(headPic, 1).start();
		} else {
			progressBar1.setVisibility(View.GONE);
			image1.setVisibility(View.GONE);
		}

		String goodsPic;
		ProgressBar[] bars = { progressBar2, progressBar3, progressBar4 };
		ImageView[] images = { image2, image3, image4 };
		if (contentInfoNew.getGoodsInfos() != null) {
			final int size = contentInfoNew.getGoodsInfos().size();
			// Covers at most three goods: with five goods only slots 0 to 2 are used; with one
			// good only slot 0 is, and the next loop hides slots 1 and 2.
			for (int j = 0; j < (size >= 3 ? 3 : size); j++) {
				goodsPic = ((GoodsInfo) contentInfoNew.getGoodsInfos().get(j)).getGoodsPic();
				if (goodsPic != null && !goodsPic.equals("")) {
					bars[j].setVisibility(View.VISIBLE);
					new DownPicThread(goodsPic, 2 + j).start();
				} else {
					bars[j].setVisibility(View.GONE);
					images[j].setVisibility(View.GONE);
				}
			}
			// Starts at the goods count, so it does nothing when there are three or more goods.
			for (int j = contentInfoNew.getGoodsInfos().size(); j < 3; j++) {
				bars[j].setVisibility(View.GONE);
				images[j].setVisibility(View.GONE);
			}
		} else {
			for (int j = 0; j < 3; j++) {
				bars[j].setVisibility(View.GONE);
				images[j].setVisibility(View.GONE);
			}
		}
		tmpFeedInfo = mInfo;

		// If the avatar is already in the icon folder it is shown rounded with radius 10;
		// otherwise a rounded default is shown and a download starts, after which the DownV8Ico_OK
		// branch reloads it from disk.
		Bitmap bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), v8Ico);
		Bitmap bmIco;
		if (bm != null) {
			bmIco = roundCorner.toRoundCorner(bm, 10);
			image.setImageBitmap(bmIco);
		} else {
			Bitmap bm_tmp = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.wb_touxiang_default_big);
			bmIco = roundCorner.toRoundCorner(bm_tmp, 10);
			image.setImageBitmap(bmIco);
			new DownV8IcoPicThread(v8Ico).start();
		}
		image.setOnClickListener(listener);

		upNickName = info.getFeedContentInfoNew().getUpNickName();
		upMessageString = info.getFeedContentInfoNew().getUpMessage();
		LOG.LOG(Log.INFO, LOGTAG, "UpMessage is " + upMessageString);
		// The quoted message is shown only when both the nickname and the text are non-null, as
		// "@abc:hello" for nickname abc and text hello, before DealFeed turns mentions into links.
		if (upNickName == null || upMessageString == null) {
			upMessage.setVisibility(View.GONE);
		} else {
			String ss = "@" + upNickName + ":" + upMessageString;
			upMessage.setText(ss);
			DealFeed.extractMention2Link(upMessage, contentInfoNew, this);
			upMessage.setVisibility(View.VISIBLE);
		}
		upMessage.setOnClickListener(listener);
		v8Name.setText(v8NickName);
		time.setText(TimeUtils.strToDate(mCreateDate));
		message.setText(contentInfoNew.getContent());
		DealFeed.extractMention2Link(message, contentInfoNew, this);
		// Emptying the list the current adapter shows removes the previous entry's replies at
		// once, while the new page is still loading.
		if (feedInfos != null && !feedInfos.isEmpty()) {
			feedInfos.clear();
		}
		initList();
		// 更新回复列表
		new UpdateReplyUserFeedThread(feedId, "1", "10").start();
		dialogView.setVisibility(View.GONE);
	}

	/**
	 * One listener for the avatar, the quoted message, the reply button and the head menu items,
	 * told apart by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image:
				Intent intent = new Intent();
				intent.setClass(activity, BrowserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				String url = null;
				try {
					HashMap<String, String> pathPara = new HashMap<String, String>();
					pathPara.put("v8Id", v8Id);
					HashMap<String, String> queryPara = new HashMap<String, String>();
					queryPara.put("v8Id", v8Id);
					queryPara.put("v8Name", v8Name2);
					queryPara.put("v8UserType", v8Type);
					queryPara.put("v8Ico", v8Ico);
					// The user's own profile uses URL format 1 and anyone else's uses format 12; a
					// null v8Id throws inside the try, leaving url null.
					if (v8Id.equals(MyWbInfo.getV8Id())) {
						url = URLUtil.getFomartURL(1,
								pathPara, queryPara);
					} else {
						url = URLUtil.getFomartURL(12, pathPara,
								queryPara);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("url", url);
				startActivity(intent);

				break;
			case R.id.upmessage:
				// 目前没有做类型的区分，全部都是跳转到回复列表界面中去的
				if (feedInfos != null) {
					feedInfos.clear();
				}
				initList();
				new ShowUpMessageThread(contentInfoNew.getUpFeedId()).start();
				dialogView.setVisibility(View.GONE);
				break;
			case R.id.huifubutton: {
				Intent intent1 = new Intent();
				intent1.putExtra("UserfeedInfo", mInfo);
				// The upload screen gets mInfo and this message type; a successful return comes
				// back through onActivityResult under ReplyCode.
				int index = 8;
				intent1.putExtra("MessageType", index);
				intent1.setClass(activity, UploadMessageActivity.class);
				// 启动界面
				startActivityForResult(intent1, ReplyCode);

				break;
			}
			case R.id.reply_ll: {
				Intent intent1 = new Intent();
				intent1.putExtra("UserfeedInfo", mInfo);
				int index = 8;
				intent1.putExtra("MessageType", index);
				intent1.setClass(activity, UploadMessageActivity.class);
				HeadView.dismissTopMenu();
				// 启动界面
				startActivityForResult(intent1, ReplyCode);

				break;
			}
			case R.id.share_ll: // 分享
			{
				int tagLogin = ConfigInfo.getTagLogin();
				// 1表示没有登陆，返回再从新登陆
				boolean tag = (tagLogin == 1) ? true : false;
				if (tag == true) {
					Toast.makeText(activity, "您还没有登录，不能实行这个操作",
							Toast.LENGTH_LONG).show();

					// The login screen opens with CLEAR_TOP and NEW_TASK; the break on this path
					// skips the top-menu dismissal below.
					Intent intent1 = new Intent();
					intent1.setClass(activity, LoginActivity.class);
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent1);

					break;
				} else {
					// Shares the shown entry's id and text through ContentShareService.
					String s = mInfo.getUserFeedId();
					String content = mInfo.getFeedContentInfoNew().getContent();
					ContentShareService.share(activity, content, s,
							48112);
				}
				HeadView.dismissTopMenu();
				break;
			}
			case R.id.more_ll: {
				// Reuses the intent variable declared in the image case, which is in scope across
				// the whole switch; the feed list is brought forward with CLEAR_TOP and this
				// screen finishes.
				intent = new Intent();
				intent.setClass(activity, DynamicActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				HeadView.dismissTopMenu();
				startActivity(intent);
				finish();
				break;
			}
			default:
				break;
			}
		}
	};

	private UserFeedInfo tmpFeedInfo;

	/**
	 * Carries the slot number in msg.obj, which the handler reads only when obj is an Integer.
	 */
	private void sendMsg(int code, int whichImageView) {
		Message msg = new Message();
		msg.what = code;
		msg.obj = whichImageView;
		handler.sendMessage(msg);
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Stays 0 when obj is not an Integer; for example OK_Update carries the reply thread
			// itself.
			int whichImageView = 0;
			if (msg.obj instanceof Integer) {
				whichImageView = (Integer) msg.obj;
			}
			switch (msg.what) {
			case OK_Update:
				// 绘制表格界面
				dialogView.setVisibility(View.GONE);
				// Only the replies of the feed now shown replace the list; a late answer for an
				// earlier feed is dropped.
				UpdateReplyUserFeedThread replyThread = (UpdateReplyUserFeedThread) msg.obj;
				if (!TextUtils.equals(replyThread.ufeedId, feedId)) {
					break;
				}
				// The thread's list becomes the shared list and a new adapter is set over it.
				feedInfos = replyThread.replies;
				initList();
				break;
			case Fail_Update:
				dialogView.setVisibility(View.GONE);
				Toast.makeText(activity, "获取动态回复列表失败.", Toast.LENGTH_SHORT).show();
				break;
			case Net_Error:
				dialogView.setVisibility(View.GONE);
				Toast.makeText(activity, "网络原因，获取动态回复列表失败.", Toast.LENGTH_SHORT)
						.show();
				break;
			case DownPic_OK:
				initImageList(whichImageView);
				break;
			case DownPic_Fail:
				initImageList(whichImageView);
				break;
			case DownV8Ico_OK:
				// The download has written the avatar to the icon folder, so it is decoded again
				// from there and rounded like in refresh2.
				Bitmap bm = GetBitMap.getBitmap(ConfigInfo.getIconPath(), v8Ico);
				if (bm != null) {
					Bitmap bmIco = roundCorner.toRoundCorner(bm, 10);
					image.setImageBitmap(bmIco);
				}
				break;
			case DownV8Ico_Fail:
				LOG.LOG(Log.INFO, LOGTAG, "DownV8Ico_Fail");
				break;

			case SHARE_SUCCESS: {
				Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			}
			case SHARE_FAIL: {
				String s = "分享失败，" + msg.obj + ",请稍候再试";
				Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
				break;
			}
			case FeedDetail_OK:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// info was written by ShowUpMessageThread before it posted this message, and
				// becomes the entry now shown.
				refresh2(info);
				dialogView.setVisibility(View.GONE);
				break;
			case FeedDetail_Fail:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialogView.setVisibility(View.GONE);
				Toast.makeText(activity, "获取上一条动态失败.", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 下载图片
	private class DownPicThread extends Thread {

		private String imgUrl;
		// 用于表示和哪一个控件进行绑定
		private int which;

		/**
		 * which selects the view slot; the main picture passes 0 as the last downPic argument and
		 * goods pictures pass 2.
		 */
		public DownPicThread(String path, int which) {
			this.imgUrl = path;
			this.which = which;
		}

		@Override
		public void run() {
			super.run();
			int downCode = -1;
			if (imgUrl != null) {
				LOG.LOG(Log.INFO, LOGTAG, "the download imageUrl is " + imgUrl);
				String fileName = FileDirectory.getFileNameByURL(imgUrl);
				String filePath = ConfigInfo.getIconPath();

				switch (which) {
				case 1:
					downCode = HttpUtil.downPic(imgUrl, filePath, fileName,
							0);
					break;
				case 2:
				case 3:
				case 4:
					downCode = HttpUtil.downPic(imgUrl, filePath, fileName,
							2);
					break;
				default:
					break;
				}
				LOG.LOG(Log.INFO, LOGTAG, "the downCode is " + downCode);
				// A download code of -1 is failure and any other value counts as success; a null
				// URL sends no message at all, leaving the slot's progress bar visible.
				if (downCode != -1) {
					sendMsg(DownPic_OK, which);
				} else {
					sendMsg(DownPic_Fail, which);
				}
			}
		}
	}

	class DownV8IcoPicThread extends Thread {
		private String imgUrl;

		public DownV8IcoPicThread(String path) {
			this.imgUrl = path;
		}

		@Override
		public void run() {
			super.run();
			int downCode = -1;
			String filePath = null;
			// Fixed at 1, so only the first branch of the switch below ever runs.
			int which = 1;
			if (imgUrl != null) {
				LOG.LOG(Log.INFO, LOGTAG, "the download imageUrl is " + imgUrl);
				String fileName = FileDirectory.getFileNameByURL(imgUrl);
				filePath = ConfigInfo.getIconPath();
				switch (which) {
				case 1:
					downCode = HttpUtil.downPic(imgUrl, filePath, fileName,
							0);
					break;

				default:
					break;
				}
				LOG.LOG(Log.INFO, LOGTAG, "the downCode is " + downCode);
				if (downCode != -1) {
					sendMsg(DownV8Ico_OK, 1);
				} else {
					sendMsg(DownV8Ico_Fail, 1);
				}
			}
		}
	}

	// 获取动态的回复列表
	class UpdateReplyUserFeedThread extends Thread {

		/**
		 * The fetch result is kept on the thread object, which travels as the message object so
		 * the handler can compare ufeedId with the entry now shown.
		 */
		private String ufeedId;
		private String startIndex;
		private String endIndex;
		private ArrayList<UserFeedInfo> replies;

		public UpdateReplyUserFeedThread(String feedId, String startIndex,
				String endIndex) {
			this.ufeedId = feedId;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}

		@Override
		public void run() {
			// 网络更新时，进行网络交互
			// The list reaches feedInfos on the main thread, through the handler.
			replies = ReplyUserFeedListUtils.getReplyFeed(ufeedId, startIndex,
					endIndex);
			// A null list means the request failed and is reported as Net_Error; a non-null list,
			// even an empty one, goes to OK_Update.
			if (replies == null) {
				// 连接网络失败
				sendMsg(Net_Error, 0);
			} else if (replies.size() >= 0) {
				// 获取数据成功
				handler.sendMessage(handler.obtainMessage(OK_Update, this));
			} else {
				sendMsg(Fail_Update, 0);
			}
		}
	}

	// 用来显示上一条信息
	private class ShowUpMessageThread extends Thread {

		/**
		 * Shadows the activity's feedId; here it is the id of the quoted earlier entry, and null
		 * sends FeedDetail_Fail without a request.
		 */
		private String feedId;

		public ShowUpMessageThread(String feedId) {
			this.feedId = feedId;
		}

		/*
		 * 获取上一条动态信息
		 */
		@Override
		public void run() {
			if (feedId == null) {
				sendMsg(FeedDetail_Fail, 0);
			} else {
				FeedDetailUtils feedDetailUtils = new FeedDetailUtils();
				// Sets the activity's shared info field, which the FeedDetail_OK branch passes to
				// refresh2.
				info = feedDetailUtils.getUserFeedInfo(feedId);
				if (info == null) {
					sendMsg(FeedDetail_Fail, 0);
				} else {
					sendMsg(FeedDetail_OK, 0);
				}
			}
		}
	}

	// 回复完成后刷新当前动态
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the reply screen redraws the entry kept in tmpFeedInfo,
		// which also refetches the replies so the new one appears.
		if (requestCode == ReplyCode && resultCode == RESULT_OK) {
			if (null != tmpFeedInfo) {
				dialogView.setVisibility(View.GONE);
				refresh2(tmpFeedInfo);
			}
		}
	}

	// 销毁程序关闭菜单
	@Override
	protected void onDestroy() {
		// The head view's top menu and the shared progress dialog are closed before the activity
		// goes away.
		HeadView.dismissTopMenu();
		CommonUtil.closeProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
