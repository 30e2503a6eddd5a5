/*
 * Turns an in-app link into an action for a MyActivity: URLUtil.getData classifies the link into a
 * urlType and a numeric title, and parseUrl branches on both. Type 1 and type 2 links fill the
 * activity's head and bottom containers with header and footer views and return a URL to load.
 * Type 0 links start a native screen and always return null, and any other type passes the
 * redirect through unchanged. Some type-1 titles store v8Id, v8Name, headIco and v8Type on the
 * activity with setExtraData, and later type-0 titles read them back, so those links depend on an
 * earlier parse on the same activity. Before returning, any token inside the URL is replaced by
 * the current ConfigInfo token. When invoke ended up false, a final switch opens a separate screen
 * for certain titles and the method returns null instead.
 */
package com.quatetix.view.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.platformslogin.tencent.TencentWeiBoAuthActivity;
import com.quatetix.utils.URLUtil;
import com.quatetix.utils.bean.URLResult;
import com.quatetix.view.component.bottom.AbstractBottomView;
import com.quatetix.view.component.bottom.GengDuoBottom;
import com.quatetix.view.component.bottom.RecommendBottom;
import com.quatetix.view.component.bottom.WeiBaGuangChangBottom;
import com.quatetix.view.component.bottom.WoDeWeiBaBottom;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.AbstractHeadView;
import com.quatetix.view.component.top.BackSpinnerSearchTop;
import com.quatetix.view.component.top.BackTitleRefreshTop;
import com.quatetix.view.component.top.BackTitleSearchTop;
import com.quatetix.view.component.top.CommenforShareTop;
import com.quatetix.view.component.top.PingLunTop;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.events.JiLuSelectEvent;
import com.quatetix.view.events.PaiHangSelectEvent;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.mine.CoursewareActivity;
import com.quatetix.view.mine.MineActivity;
import com.quatetix.view.mine.MyWebActivity;
import com.quatetix.view.mine.TaDeCourseActivity;
import com.quatetix.view.more.SearchActivity;
import com.quatetix.view.study.BookShelfActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.ChatListActivity;
import com.quatetix.view.weiba.EditPersionalInfoActivity;
import com.quatetix.view.weiba.FeedDetailActivity;
import com.quatetix.view.weiba.GoodsReviewActivity;
import com.quatetix.view.weiba.HomeActivity;
import com.quatetix.view.weiba.MyUserFeedListActivity;
import com.quatetix.view.weiba.OthersRelationActivity;
import com.quatetix.view.weiba.RelationActivity;
import com.quatetix.view.weiba.SessionActivity;
import com.quatetix.view.weiba.UserFeedListActivity;
import com.quatetix.view.weiba.bs.BrowserChongZhiActivity;

import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 这个类作为一个url过滤器，盘算连接URL是否需要顶部组件，底部组件
 *
 */
public class URLFilter implements IURL {

	/**
	 * Full class name, used both as the android Log tag and as the key for the LOG logger below.
	 */
	private static final String TAG = URLFilter.class.getName();
	private static LOG logger = LOG.getLogger(TAG);

	/**
	 * Both containers are emptied first, so the previous page's bars never stay on screen; a null
	 * view leaves its container empty. Callers only reach this when addHeadBottom is true, so
	 * titles that clear that flag keep whatever bars are already shown.
	 */
	private static void addView(AbstractHeadView headView,
			AbstractBottomView bottomView, LinearLayout head, LinearLayout bottom) {
		head.removeAllViews();
		bottom.removeAllViews();
		if (headView != null) {
			head.addView(headView.getView());
		}
		if (bottomView != null) {
			bottom.addView(bottomView.getView());
		}
	}

	/**
	 * Returns the URL the caller should load, or null when nothing should be loaded because a
	 * screen was started, a dialog was shown, or the link was unknown. TOP_TITLE_MAP,
	 * TOP_SPINNER_MAP and the spinner arrays come from IURL.
	 */
	public static String parseUrl(MyActivity activity, String url) {
		URLResult result = URLUtil.getData(url);
		int urlType = result.getUrlType();
		int title = result.getTitle();
		Log.i(TAG, "the title is " + title);
		// Both containers are looked up on every call, so the activity's layout must contain
		// R.id.head and R.id.bottom whenever addView runs.
		LinearLayout head = (LinearLayout) activity.findViewById(R.id.head);
		LinearLayout bottom = (LinearLayout) activity
				.findViewById(R.id.bottom);
		String urlResult = null;
		// false: 未直接启动界面，之后可能按title打开网页界面
		boolean invoke = true;
		// Type 1: the page is shown in the current activity, with bars chosen by title.
		if (urlType == 1) {
			// Suffix for the redirect URL; only title 70 fills it.
			String extraUrl = "";
			boolean addHeadBottom = true;
			AbstractHeadView headView = null;
			AbstractBottomView bottomView = null;
			switch (title) {
			// No bars and invoke false, so the final block starts MineActivity and returns null,
			// provided the redirect URL is not null.
			case 1:
				addHeadBottom = false;
				invoke = false;
				break;
			case 2:
				headView = new BackTitleRefreshTop(activity,
						TOP_TITLE_MAP.get(2));
				bottomView = new GengDuoBottom(activity);
				break;
			case 5:
				headView = new BackTitleSearchTop(activity, TOP_TITLE_MAP
						.get(5));
				bottomView = new WoDeWeiBaBottom(activity);
				break;
			// Bars are left as they are and invoke stays true, so the redirect URL is simply
			// returned for loading.
			case 6:
				addHeadBottom = false;
				break;
			case 7:
				// Header is built from the product fields of the parsed result.
				headView = new PingLunTop(activity, result.getProductName(), result.getProductId(),
						result.getProductTypeId(), result.getProductTypeName(), 170,
						12);
				bottomView = new RecommendBottom(activity);
				break;
			// Coming from MoreActivity, the page gets bars and its URL is returned. Otherwise
			// invoke becomes false, and the final block opens BrowserChongZhiActivity with a URL
			// rebuilt with fromType=MoreActivity.
			case 11:
				if ("MoreActivity".equals(result.getFromType())) {
					headView = new BackTitleRefreshTop(activity,
							TOP_TITLE_MAP.get(title));
					bottomView = new GengDuoBottom(activity);
					break;
				}
				addHeadBottom = false;
				invoke = false;
				break;
			case 12:
				String v8Id = result.getV8Id();
				String v8Name = result.getV8Name();
				String headIco = result.getHeadIco();
				String v8Type = result.getV8Type();
				headView = new CommenforShareTop(activity, TOP_TITLE_MAP
						.get(title), 1000, "V", v8Id, v8Name, 11);
				bottomView = new WeiBaGuangChangBottom(activity);
				// Saved on the activity so that later type-0 links on the same screen (titles 14,
				// 57 and 63) can read them.
				activity.setExtraData("v8Id", v8Id);
				activity.setExtraData("v8Name", v8Name);
				activity.setExtraData("headIco", headIco);
				activity.setExtraData("v8Type", v8Type);
				break;
			case 17:
				headView = new BackTitleSearchTop(activity, TOP_TITLE_MAP
						.get(title));
				bottomView = new WeiBaGuangChangBottom(activity);
				activity.setExtraData("v8Id", result.getV8Id());
				activity.setExtraData("v8Name", result
						.getV8Name());
				activity.setExtraData("headIco", result
						.getHeadIco());
				activity.setExtraData("v8Type", result.getV8Type());
				break;
			case 18:
				headView = new BackTitleSearchTop(activity, result
						.getRankName());
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 19:
				headView = new BackTitleSearchTop(activity, TOP_TITLE_MAP
						.get(title));
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 26:
			case 27:
			// Titles 26, 27 and 96 share one share-capable header built from the news id and
			// title.
			case 96:
				headView = new CommenforShareTop(activity,
						TOP_TITLE_MAP.get(title),
						1001, "N", result.getEduNewsId(), result.getEduNewsTitle(), 11);
				bottomView = new RecommendBottom(activity);
				break;
			case 28:
				headView = new BackTitleSearchTop(activity, TOP_TITLE_MAP
						.get(title));
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 52:
				headView = new BackTitleRefreshTop(activity, TOP_TITLE_MAP
						.get(title));
				bottomView = new WeiBaGuangChangBottom(activity);
				activity.setExtraData("v8Id", result.getV8Id());
				activity.setExtraData("v8Name", result
						.getV8Name());
				activity.setExtraData("headIco", result
						.getHeadIco());
				activity.setExtraData("v8Type", result.getV8Type());
				break;
			case 53:
				String productName = result.getProductName();
				headView = new PingLunTop(activity, productName, result
						.getOnlineNewsId(), result.getProductTypeId(), result
						.getProductTypeName(), 187, 11);
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 54:
				headView = new BackTitleRefreshTop(activity, "分享");
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 65: // 加好友
				headView = new BackTitleRefreshTop(activity, "添加好友");
				bottomView = new WoDeWeiBaBottom(activity);
				break;
			case 70: // 分享，附带自己的微吧信息
				headView = new BackTitleRefreshTop(activity, "分享");
				bottomView = new WeiBaGuangChangBottom(activity);
				String v8Ico;
				// If decoding fails for any reason, the icon falls back to an empty string so the
				// suffix can still be built.
				try {
					v8Ico = URLDecoder.decode(MyWbInfo.getV8Ico(), "UTF-8");
				} catch (Exception e) {
					logger.info("非法的平台ID，不启动");
					e.printStackTrace();
					v8Ico = "";
				}
				// The suffix starts with "&", so it is joined to the redirect's existing query as
				// extra parameters, for example "...&from=V&v8Id=7&v8Name=abc&v8Ico=".
				extraUrl = "&from=V&v8Id=" + MyWbInfo.getV8Id() + "&v8Name="
						+ MyWbInfo.getV8Name() + "&v8Ico=" + v8Ico;
				break;
			case 75:
				headView = new BackTitleRefreshTop(activity,result.getRankName());
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 76:
				headView = new BackTitleRefreshTop(activity,result.getRankName());
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 78:
				headView = new BackTitleRefreshTop(activity,
						TOP_TITLE_MAP.get(78));
				bottomView = new GengDuoBottom(activity);
				break;
			case 79:
				headView = new BackTitleRefreshTop(activity,
						TOP_TITLE_MAP.get(79));
				bottomView = new GengDuoBottom(activity);
				break;
			case 81:
				addHeadBottom = false;
				break;
			case 82:
				headView = new BackTitleRefreshTop(activity, "最新微课程");
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 83:
				headView = new BackTitleRefreshTop(activity, "最新工作室");
				bottomView = new WeiBaGuangChangBottom(activity);
				break;
			case 97:
				headView = new TitleBackTop(activity, "FansPhone");
				bottomView = new RecommendBottom(activity);
				break;
			// Unknown titles keep addHeadBottom true with both views null, so addView empties both
			// containers.
			default:
				break;
			}
			if (addHeadBottom) {
				addView(headView, bottomView, head, bottom);
			}
			// The redirect and suffix become the candidate result; the token rewrite and any
			// launch happen after the branches.
			urlResult = result.getUrlRediect() + extraUrl;
		} else if (urlType == 0) {
			// Type 0: native screens. NEW_TASK is the default, but every case that calls setFlags
			// replaces it rather than adding to it.
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switch (title) {
			case 3: // 关注
				i.setClass(activity, RelationActivity.class);
				i.putExtra("Type", 0);
				invoke = true;
				break;
			case 4: // 关注到我
				i.setClass(activity, RelationActivity.class);
				i.putExtra("Type", 1);
				invoke = true;
				break;
			case 8: // 添加评价
				i.setClass(activity, UploadMessageActivity.class);
				String productId = result.getProductId();
				String productName = result.getProductName();
				i.putExtra("ProductId", productId);
				i.putExtra("ProductName", productName);
				i.putExtra("MessageType", 3);
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Started here with request code 1 and invoke set to false, so the common
				// startActivity below does not start it a second time.
				activity.startActivityForResult(i, 1);
				invoke = false;
				break;
			case 9: // 评价
				String productName_p_p = result.getProductName();
				String productId_p_p = result.getProductId();
				i.setClass(activity, GoodsReviewActivity.class);
				i.putExtra("ProductName", productName_p_p);
				i.putExtra("ProductId", productId_p_p);
				i.putExtra("MessageType", 3);
				invoke = true;
				break;
			case 14:
				// Reads the values stored by an earlier type-1 parse (titles 12, 17 or 52); these
				// are whatever getExtraData gives when nothing was stored.
				String v8Id_x = activity.getExtraData("v8Id");
				String v8Type_x = activity
						.getExtraData("v8Type");
				String v8Name_x = activity
						.getExtraData("v8Name");
				String headIco_x = activity
						.getExtraData("headIco");
				i.setClass(activity, UserFeedListActivity.class);
				i.putExtra("V8Id", v8Id_x);
				i.putExtra("v8Name", v8Name_x);
				i.putExtra("v8Type", v8Type_x);
				i.putExtra("v8Ico", headIco_x);
				invoke = true;
				break;
			case 15:
				String v8Id_ts = result.getV8Id();
				i.setClass(activity, OthersRelationActivity.class);
				i.putExtra("Type", 0);
				i.putExtra("v8Id", v8Id_ts);
				invoke = true;
				break;
			case 16:
				v8Id_ts = result.getV8Id();
				i.setClass(activity, OthersRelationActivity.class);
				i.putExtra("Type", 1);
				i.putExtra("v8Id", v8Id_ts);
				invoke = true;
				break;
			case 29:
				i.setClass(activity, MyUserFeedListActivity.class);
				i.putExtra("V8Id", MyWbInfo.getV8Id());
				invoke = true;
				break;
			case 30: // 修改个人信息
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.setClass(activity, EditPersionalInfoActivity.class);
				activity.startActivityForResult(i, 1);
				invoke = false;
				break;
			case 31:
				i.setClass(activity, BookShelfActivity.class);
				i.putExtra("CurrentShow", 0);
				invoke = true;
				break;
			case 50:
				// getTagLogin() equal to 1 sends the user to LoginActivity; case 58 shows a
				// not-logged-in toast under the same check.
				if(ConfigInfo.getTagLogin() == 1){
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// setFlags above dropped the default NEW_TASK, so it is added back alongside
					// CLEAR_TOP.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.setClass(activity,LoginActivity.class);
				}else{
					i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					i.setClass(activity,HomeActivity.class);
				}
				invoke = true;
				break;
			case 55: //复制到剪切板，并弹出一个提示窗
				logger.info("这里是复制剪切板，无需进行跳转");
				// Uses the android.text ClipboardManager, whose setText stores plain text.
				ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(result.getClipText());
				// Only a one-button confirmation is shown; no Intent is started for this title.
				new QuatetixDialog(activity).createDialogOneButton("复制成功","内容已成功复制到剪切板.", null);
				invoke = false;
				break;
			case 56:
				int platformId = result.getPlatFormId();
				// Only platform id 2 starts an auth screen, with request code 2; any other id is
				// just logged. invoke is false either way.
				switch (platformId) {
				case 2: //腾讯微博
					i.setClass(activity, TencentWeiBoAuthActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					activity.startActivityForResult(i,2);
					break;
				default:
					logger.info("非法的平台ID，不启动");
					break;
				}
				invoke = false;
				break;
			case 57: // 联系他
				// If reading the extras throws, setClass is never reached, and the later
				// startActivity fails on an Intent with no target; that failure is caught and
				// logged there.
				try {
					String tmpV8Id = activity.getExtraData("v8Id");
					String tmpHeadIco = activity.getExtraData("headIco");
					String tmpV8Name = activity.getExtraData("v8Name");
					i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					i.setClass(activity, SessionActivity.class);
					i.putExtra("SenderId", tmpV8Id);
					i.putExtra("V8NickName", tmpV8Name);
					i.putExtra("Ico", tmpHeadIco);
				} catch (Exception e) {
					e.printStackTrace();
				}
				invoke = true;
				break;
			case 58:
				// When not logged in, a toast is shown and the current activity's class name is
				// passed as "className" so LoginActivity can tell where the user came from.
				if(ConfigInfo.getTagLogin() == 1){
					Toast.makeText(activity,"您还没有登录，不能查看这些信息",Toast.LENGTH_LONG).show();
					i.setClass(activity, LoginActivity.class);
					String s = activity.getClass().getName();
					System.out.println("the invoke className is " + s);
					i.putExtra("className",s);
					i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					invoke = true;
					break;
				}
				i.setClass(activity, UploadMessageActivity.class);
				String atTa = result.getV8Name();
				i.putExtra("MessageType", 2);
				i.putExtra("atTa", atTa);
				i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// Request code 11; invoke is false, so the common start is skipped.
				activity.startActivityForResult(i,
						11);
				invoke = false;
				break;
			case 59:
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.setClass(activity, ChatListActivity.class);
				invoke = true;
				break;
			case 60:
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setClass(activity, RelationActivity.class);
				i.putExtra("Type", 2);
				invoke = true;
				break;
			case 61:
				i.setClass(activity, MyUserFeedListActivity.class);
				i.putExtra("V8Id", MyWbInfo.getV8Id());
				i.putExtra("Type", 2);
				invoke = true;
				break;
			case 62:
				i.setClass(activity, MyUserFeedListActivity.class);
				i.putExtra("V8Id", MyWbInfo.getV8Id());
				i.putExtra("Type", 1);
				invoke = true;
				break;
			case 63:
				try {
					i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					i.setClass(activity, UploadMessageActivity.class);
					i.putExtra("v8Id", activity
							.getExtraData("v8Id"));
					i.putExtra("MessageType", 9);
				} catch (Exception e) {
					e.printStackTrace();
				}
				invoke = true;
				break;
			case 64:
				i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				i.setClass(activity,SearchActivity.class);
				invoke = true;
				break;
			case 66: // 打开动态详情
				// Rebuilds a UserFeedInfo from the link fields and derives the parsed content from
				// the type id and raw content. Passing it through putExtra means UserFeedInfo is
				// Serializable or Parcelable.
				UserFeedInfo userFeed = new UserFeedInfo();
				userFeed.setUserFeedId(result.getUserFeedId());
				userFeed.setUserFeedTypeId(result.getUserFeedTypeId());
				userFeed.setPartyObjectId(result.getPartyObjectId());
				userFeed.setV8NickName(result.getNickName());
				userFeed.setCreateDate(result.getCreateDate());
				userFeed.setFeedContent(result.getFeedContent());
				userFeed.setFeedObjectId(result.getFeedObjectId());
				userFeed.setStsDate(result.getStsDate());
				userFeed.setRemarks(result.getRemarks());
				userFeed.setTalkContentId(result.getTalkContentId());
				userFeed.setShareCount(result.getShareCount());
				userFeed.setReplyCount(result.getReplyCount());
				userFeed.setV8IcoUrl(result.getV8IcoUrl());
				userFeed.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo(
						userFeed.getUserFeedTypeId(), userFeed.getFeedContent()));
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.putExtra("UserFeed", userFeed);
				i.setClass(activity, FeedDetailActivity.class);
				invoke = true;
				break;
			case 68: //跳转至浏览器打开
				i.setAction(Intent.ACTION_VIEW);
				String httpUrl = result.getWebURL();
				// With a null or empty web URL nothing is started and the method still returns
				// null.
				if(httpUrl!= null && !httpUrl.equals("")){
					i.setData(Uri.parse(httpUrl));
					invoke = true;
				}else{
					invoke = false;
				}
				break;
			case 69: //发送短信
				// "smsto:" with no number opens a messaging app with only the body filled in,
				// taken from the clip text.
				Uri uri = Uri.parse("smsto:");
				i.setAction(Intent.ACTION_SENDTO);
				i.setData(uri);
				i.putExtra("sms_body",result.getClipText());
				invoke = true;
				break;
			case 98:
				i.setClass(activity,CoursewareActivity.class);
				invoke = true;
				break;
			case 99:
				i.putExtra("v8Id", result.getV8Id());
				i.setClass(activity,TaDeCourseActivity.class);
				invoke = true;
				break;
			default:
				logger.info("非法的title");
				// Unknown type-0 titles return at once, skipping the start, the token rewrite and
				// the final block.
				return null;
			}
			if (invoke) {
				// Failures such as no matching activity are logged and do not propagate to the
				// caller.
				try {
					activity.startActivity(i);
				} catch (Exception e) {
					logger.info("启动失败");
					e.printStackTrace();
				}
			} else {
				logger.info("已经启动");
			}
			// Type 0 always returns null, so the token and launch steps below are skipped.
			urlResult = null;
		} else if (urlType == 2) {
			boolean addHeadBottom = true;
			AbstractHeadView headView = null;
			AbstractBottomView bottomView = null;
			urlResult = URLUtil.getRealURL(title, null);
			switch (title) {
			case 20:
			case 21:
			case 22: // 排行榜
				// The category id is stored on the activity and also passed as a URL parameter.
				// The second getRealURL call replaces the URL built before the switch, for example
				// producing one that carries productCategory.categoryID=5 when the type id is 5.
				activity.setExtraData("productCategory.categoryID", result.getProductTypeId());
				headView = new BackSpinnerSearchTop(activity,PaiHang_SPINNER, 
						new PaiHangSelectEvent(activity), TOP_SPINNER_MAP.get(title));
				logger.info("titile:"+title+",ProductTypeId:"+result.getProductTypeId());
				bottomView = new WeiBaGuangChangBottom(activity);
				HashMap<String,String> params = new HashMap<String, String>();
				params.put("productCategory.categoryID", result.getProductTypeId());
				urlResult = URLUtil.getRealURL(title, params);
				break;
			case 23:
			case 51:
				// 另开 MyWebActivity，当前界面保留顶部、底部组件
				addHeadBottom = false;
				break;
			case 24:
			case 25: //消费记录
				headView = new BackSpinnerSearchTop(activity,XiaoFeiJiLu_SPINNER, 
						new JiLuSelectEvent(activity), TOP_SPINNER_MAP.get(title));
				bottomView = new GengDuoBottom(activity);
				break;
			// Unknown type-2 titles return null, but addView still runs with two null views and
			// clears both bars.
			default:
				urlResult = null;
				break;
			}
			if (addHeadBottom) {
				addView(headView, bottomView, head, bottom);
			}
			// Forced false for every type-2 link. As a result, 23 and 51 open MyWebActivity, while
			// 24 and 25 install their bars and also open MyWebActivity. Titles 20 to 22 fall to
			// the default and return their URL.
			invoke = false;
		}else{
			//不需要做任何处理，直接返回重定向地址
			if(result.getUrlRediect() != null){
				// Any other type passes the redirect through unchanged, so the result may be null.
				urlResult = result.getUrlRediect();
			}else{
				urlResult = null;
			}
			invoke = true;
		}
		// A null result skips the token rewrite and the launch block, and is only logged.
		if (urlResult != null) {
			Log.i(TAG, "解析后的url为：" + urlResult);
			//这里需要解析url，然后把里面的token换成最新的
			String tmpToken = URLUtil.getToken(urlResult);
			// Every occurrence of the URL's old token is swapped for the current one; for example,
			// a URL carrying token abc becomes one carrying xyz when ConfigInfo holds xyz. A URL
			// with no token is left untouched.
			if(tmpToken != null && !tmpToken.equals(ConfigInfo.getTokenId())){
				urlResult = urlResult.replaceAll(tmpToken,ConfigInfo.getTokenId());
				Log.i(TAG, "更新token后的url为：" + urlResult);
			}
			// Reached only by type-1 titles 1 and 11 (not from MoreActivity) and by every type-2
			// title. Each launch case then returns null, so the caller loads nothing.
			if(invoke == false){
				switch (title) {
				case 1:
					activity.startActivity(new Intent(activity,MineActivity.class));
					urlResult = null;
					break;
				case 6:
					Intent j = new Intent(activity, MyWebActivity.class);
					j.putExtra("httpUrl", urlResult);
					j.putExtra("title", TOP_TITLE_MAP.get(title));
					j.putExtra("titleId", 6);
					j.putExtra("formatUrl", url);
					activity.startActivity(j);
					urlResult = null;
					break;
				case 11:
					Intent i = new Intent(activity, BrowserChongZhiActivity.class);
					String deHeResult = "";
					HashMap<String,String> params5 = new HashMap<String,String>();
					params5.put("fromType", "MoreActivity");
					try{
						// If building the URL throws, deHeResult stays empty and the screen still
						// starts with an empty "url" extra.
						deHeResult = URLUtil.getFomartURL(11,null,params5);
					} catch (Exception e) {
						e.printStackTrace();
					}
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("url", deHeResult);
					// A fixed recharge address from XHRD_CONSTANT is passed alongside the rebuilt
					// URL under the separate "Url" key.
					i.putExtra("Url", XHRD_CONSTANT.Chongzhi_URL);
					i.putExtra("chongzhi", "chongzhi");
					activity.startActivity(i);
					urlResult = null;
					break;
				case 23:
				case 24:
				case 25:
					j = new Intent(activity, MyWebActivity.class);
					// The URL is rebuilt from the title without parameters rather than reusing
					// urlResult. All three titles pass titleId 23.
					j.putExtra("httpUrl", URLUtil.getRealURL(title, null));
					j.putExtra("intTitle", TOP_SPINNER_MAP.get(title));
					j.putExtra("titleId", 23);
					j.putExtra("formatUrl", url);
					activity.startActivity(j);
					urlResult = null;
					break;
				case 51:
					j = new Intent(activity, MyWebActivity.class);
					j.putExtra("httpUrl", URLUtil.getRealURL(title, null));
					j.putExtra("intTitle", TOP_SPINNER_MAP.get(title));
					j.putExtra("titleId", 51);
					j.putExtra("formatUrl", url);
					activity.startActivity(j);
					urlResult = null;
					break;
				case 81:
					j = new Intent(activity, MyWebActivity.class);
					j.putExtra("httpUrl", urlResult);
					j.putExtra("title", result.getRankName());
					j.putExtra("titleId", 81);
					j.putExtra("formatUrl", url);
					activity.startActivity(j);
					urlResult = null;
					break;
				default:
					break;
				}
			}
		} else {
			Log.w(TAG, "url为空");
		}
		// Non-null only when the caller should load this URL itself.
		return urlResult;
	}

}
