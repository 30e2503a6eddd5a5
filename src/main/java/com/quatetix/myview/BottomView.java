/*
 * Builds a horizontal bottom bar of image buttons from a list of BottomViewInfo, giving each
 * button the info's ID and one shared click listener. The listener maps the clicked ID to a
 * screen. For some IDs, when ConfigInfo.getTagLogin() returns 1, it opens LoginActivity instead.
 * Otherwise a switch fills an Intent with a target class, flags and extras, and a single call at
 * the end starts it. Some cases first broadcast an exit action so open screens of that section can
 * finish. setSinXinTa supplies the user ID, name and icon that the private-message and comment
 * buttons pass on.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.mine.MineActivity;
import com.quatetix.view.more.InformationCentreActivity;
import com.quatetix.view.more.MoreActivity;
import com.quatetix.view.recommend.RecommendActivity;
import com.quatetix.view.square.SquareActivity;
import com.quatetix.view.study.BookShelfActivity;
import com.quatetix.view.study.StudyActivity;
import com.quatetix.view.upload.UploadMessageActivity;
import com.quatetix.view.weiba.HomeActivity;
import com.quatetix.view.weiba.SessionActivity;
import com.quatetix.view.weiba.StartSessionActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The int constants below double as the buttons' view IDs, so a BottomViewInfo must return one of
 * them for its click to do anything; the *_XZ IDs have no case in the switch and start nothing.
 */
public class BottomView {

	/**
	 * 首页--广场ID
	 */
	public static final int ShouYeId = 10;
	/**
	 * 微吧矩阵ID
	 */
	public static final int WoDeWeiBaId = 11;
	/**
	 * 去看看ID
	 */
	public static final int QukanId = 12;
	/**
	 * 消息中心
	 */
	public static final int XinXiZhongXinId = 13;
	/**
	 * 更多ID
	 */
	public static final int GengDuoId = 14;
	/**
	 * 我要发布--发起私信
	 */
	public static final int FaQiSiXinId = 15;
	/**
	 * 微吧广场
	 */
	public static final int WeiBaGuangChangId = 16;
	/**
	 * 私信他
	 */
	public static final int SiXinId = 17;
	/**
	 * 微吧商品
	 */
	public static final int WeiBaShangPinId = 18;
	/**
	 * 关注他
	 */
	public static final int GuanZhuTaOrQuXiaoId = 19;
	/**
	 * 去买账号()
	 */
	public static final int QuMaiId = 20;
	/**
	 * 我要发布
	 */
	public static final int WoYaoFaBuId = 21;
	/**
	 * 关注标签
	 */
	public static final int GuanZhuId = 22;
	/**
	 * 购买--发布界面
	 */
	public static final int GouMaiId = 23;
	/**
	 * 评论
	 */
	public static final int PingLunId = 24;
	/**
	 * 充值
	 */
	public static final int ChongZhiId = 25;
	/**
	 * 赠送
	 */
	public static final int ZengSongId = 26;
	/**
	 * 留言
	 */
	public static final int LiuYanId = 27;
	
	/**
	 * 推荐（未选中）
	 */
	public static final int TUIJIAN = 10010;
	
	/**
	 * 学习（未选中）
	 */
	public static final int XUEXI = 10011;
	
	/**
	 * 我的（未选中）
	 */
	public static final int WODE = 10012;
	
	/**
	 * 更多（未选中）
	 */
	public static final int GENGDUO = 10013;
	
	/**
	 * 推荐（选中）
	 */
	public static final int TUIJIAN_XZ = 10014;
	
	/**
	 * 学习（选中）
	 */
	public static final int XUEXI_XZ = 10015;
	
	/**
	 * 我的（选中）
	 */
	public static final int WODE_XZ = 10016;
	
	/**
	 * 更多（选中）
	 */
	public static final int GENGDUO_XZ = 10017;
	
	
	/**
	 * Used as the Context for the views it builds and to start screens and send broadcasts.
	 */
	private Activity activity;
	private ArrayList<BottomViewInfo> resourceInfos;
	/**
	 * Set only through setSinXinTa; the SiXinId and LiuYanId cases pass them as extras, so they
	 * are null if it was never called.
	 */
	private String v8ID,v8Name,v8Ico;

	public BottomView(Activity act, ArrayList<BottomViewInfo> infos) {
		this.activity = act;
		this.resourceInfos = infos;
	}

	private View.OnClickListener menuListener = new View.OnClickListener() {

		public void onClick(View v) {
			String url = null;
			Intent intent = new Intent();
			final int vID = v.getId();
			// A value of 1 is treated as not logged in: for these IDs a toast is shown and
			// LoginActivity opens instead of the requested screen.
			if (ConfigInfo.getTagLogin() == 1
					&& (vID == WoDeWeiBaId || vID == XinXiZhongXinId
							|| vID == FaQiSiXinId || vID == SiXinId
							|| vID == WoYaoFaBuId || vID == GuanZhuId
							|| vID == WODE)) {
				Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG)
						.show();
				intent.setClass(activity, LoginActivity.class);
				activity.startActivity(intent);
			} else {
				switch (v.getId()) {
				case ShouYeId:
					// CLEAR_TOP brings an existing HomeActivity forward and finishes the
					// activities above it instead of stacking another copy.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, HomeActivity.class);
					break;

				case TUIJIAN:
					// Broadcasts "<package>.RecExitListenerReceiver" before RecommendActivity is
					// started, so receivers registered for that action can finish their activity.
					Intent mIntent = new Intent();
					mIntent.setAction(activity.getPackageName() + ".RecExitListenerReceiver");
					activity.sendBroadcast(mIntent);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, RecommendActivity.class);
					break;
				case XUEXI:
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, StudyActivity.class);
					break;
				case GENGDUO:
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MoreActivity.class);
					break;
				case WoDeWeiBaId:// 微吧矩阵
					String v8Id = MyWbInfo.getV8Id();
					intent.setClass(activity, BrowserActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					HashMap<String, String> keyvalues = new HashMap<String, String>();
					keyvalues.put("v8Id", v8Id);
					// If getFomartURL throws, the stack trace is printed and url stays null, but
					// the extra is still put and the browser is still started.
					try {
						url = URLUtil.getFomartURL(1,
								keyvalues);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					break;
				case WODE:
					String wodeUrl = null;
					HashMap<String, String> wodeParams = new HashMap<String, String>();
					wodeParams.put("v8Id", MyWbInfo.getV8Id());
					HashMap<String, String> wodeExtraDatas = new HashMap<String, String>();
					// The extra data "hasTitleAndBotton" = "0" goes into the three-argument
					// getFomartURL, and the result is passed under the key "wodeUrl", not "url".
					wodeExtraDatas.put("hasTitleAndBotton", "0");
					try {
						wodeUrl = URLUtil.getFomartURL(1, wodeParams, wodeExtraDatas);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("wodeUrl", wodeUrl);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MineActivity.class);
					break;
				case QukanId:// 去看看
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, BookShelfActivity.class);
					break;
				case XinXiZhongXinId:// 消息中心
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, InformationCentreActivity.class);
					break;
				case GengDuoId:// 更多
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, MoreActivity.class);
					break;
				case QuMaiId:// 去买账号界面
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						// Code 26 with no parameters; as in the other URL cases, a failure leaves
						// url null.
						url = URLUtil.getFomartURL(26, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.setClass(activity, BrowserActivity.class);
					intent.putExtra("url", url);
					break;
				case WeiBaGuangChangId:// 微吧广场
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, SquareActivity.class);
					
					// Sends the action SquareFatherActivity listens for, so square screens that
					// are already open finish; it goes out before the shared startActivity below.
					Intent mintent = new Intent();
					mintent.setAction(activity.getPackageName()+".SqusreExitListenerReceiver");
					activity.sendBroadcast(mintent);
					break;
				case WoYaoFaBuId:// 我要发布发布界面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, UploadMessageActivity.class);
					// Request code 11 comes back to the calling activity's onActivityResult; the
					// return skips the shared launch so the screen is not started twice.
					activity.startActivityForResult(intent,
							11);
					return;
				case GuanZhuId:// 发送关注的标签
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(activity, BrowserActivity.class);
					try {
						url = URLUtil.getFomartURL(5,
								null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					intent.putExtra("url", url);
					break;
				case FaQiSiXinId:// 发起私信
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, StartSessionActivity.class);
					break;
				case SiXinId:// 私信他
					// 进入私信界面
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(activity, SessionActivity.class);
					// Values come from the last setSinXinTa call.
					intent.putExtra("SenderId", v8ID);
					intent.putExtra("V8NickName", v8Name);
					intent.putExtra("Ico", v8Ico);
					break;
				// This case and the GouMai, PingLun, ChongZhi and ZengSong cases leave the intent
				// without a component, so the check below starts nothing for them.
				case GuanZhuTaOrQuXiaoId:
					// 关注他
					break;
				case LiuYanId:
					// No flags are set here; MessageType 9 and the stored v8ID go in as extras.
					intent.setClass(activity, UploadMessageActivity.class);
					intent.putExtra("MessageType", 9);// 跳转到该这个Activity时显示留言这个Title
					intent.putExtra("v8Id", v8ID);
					
					break;
				case GouMaiId:
					// 购买
					break;
				case PingLunId:
					// 评论
					break;
				case ChongZhiId:
					// 充值
					break;
				case ZengSongId:
					// 赠送
					break;
				}

				// This is the single launch point for every case that ends with break and sets a target.
				if (intent.getComponent() != null) {
					activity.startActivity(intent);
				}
			}

		}
	};

	public View getView() {
		LinearLayout ll = new LinearLayout(activity);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		// FILL_PARENT width and WRAP_CONTENT height make the bar span its parent's width and take
		// the buttons' height.
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setBackgroundResource(R.drawable.bottommenu_bg);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// One LayoutParams with weight 1 is shared by every button, so with width FILL_PARENT they
		// split the bar's width equally, for example four buttons each get a quarter.
		lp.weight = 1.0f;
		for (BottomViewInfo rsi : resourceInfos) {
			ImageButton ib = new ImageButton(activity);
			ib.setLayoutParams(lp);
			ib.setBackgroundResource(rsi.getIcoSelector());
			// The ID selects the switch case in menuListener, so it must match one of the
			// constants above.
			ib.setId(rsi.getId());
			ib.setOnClickListener(menuListener);
			ll.addView(ib);
		}
		return ll;
	}
	
	/**
	 * Stores the user ID, nickname and icon used by the SiXinId and LiuYanId buttons; call it
	 * before those buttons can be clicked.
	 */
	public void setSinXinTa(String v8ID,String v8Name,String v8Ico){
		this.v8ID = v8ID;
		this.v8Name = v8Name;
		this.v8Ico = v8Ico;
	}
}
