/*
 * Handles bar-button clicks by switching on the clicked view's id. Some ids start another
 * activity. Others build a URL from a numbered template with URLUtil.getFomartURL and load it into
 * the web view through WebViewUtil. The activity and its webView are captured once in the
 * constructor and read by every branch, and the web-view branches act only when that captured
 * webView is non-null. Most branches print a failed URL build and stop there, but 10012 carries on
 * with a null URL. Ids that aren't listed reach default and are ignored.
 */
package com.quatetix.view.events;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.bottom.IButtomButtonId;
import com.quatetix.view.component.browser.IURL;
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
import com.quatetix.view.weiba.bs.BrowserChongZhiActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

/**
 * One instance can serve every bar button of an activity, because onClick picks the action from
 * view.getId() alone.
 */
public class ButtonClickEvent implements View.OnClickListener, IButtomButtonId, IURL{
	private MyActivity activity;
	private WebView webView;
	private static final String TAG = ButtonClickEvent.class.getName();
	private LOG logger = LOG.getLogger(ButtonClickEvent.class);
	public ButtonClickEvent(MyActivity activity) {
		this.activity = activity;
		// Copied once: if activity.webView is null at this point or is replaced later, this
		// listener keeps the value read here, so web-view branches stay skipped or keep targeting
		// the old view.
		this.webView = activity.webView;
	}
	
	// 始终在本对象的 activity 和 webView 中加载
	private void overrideUrlLoading(MyActivity activity, WebView webView, String urlOverride, boolean isLoad){
		// Every caller in this class passes true for isLoad.
		WebViewUtil.overrideUrlLoading(this.activity, this.webView, urlOverride, isLoad);
	}

	/**
	 * Ids 11/34, 14/36 and 16/35 share branches, and 10013 repeats the 14/36 action, so removing
	 * one id leaves its twin working. The literal ids must match the ids set on the buttons,
	 * because a mismatched id lands in default without any log.
	 */
	public void onClick(View view){
		
		int buttonId = view.getId();
		switch(buttonId){
			case 10:{  //首页
				Intent homeIntent = new Intent();
				// REORDER_TO_FRONT brings an existing HomeActivity instance to the top of the task
				// instead of creating another one; the other screen-switching branches use the
				// same flag.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				homeIntent.setClass(activity, HomeActivity.class);
				activity.startActivity(homeIntent);
				break;
			}
			case 11:
			case 34:{  //我的微吧
				// Template 1 is filled with the v8Id from MyWbInfo; case 10012 builds the same URL
				// but hands it to MineActivity instead of loading it here.
				if(webView!=null){
					String v8Id ="";
					v8Id = MyWbInfo.getV8Id();
					HashMap<String, String> urlBaseMap = new HashMap<String, String>();
					urlBaseMap.put("v8Id", v8Id);
					String urlBase = null;
					try {
						urlBase = URLUtil.getFomartURL(1,urlBaseMap);
						overrideUrlLoading(activity, webView, urlBase, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else{
					// Only this web-view branch logs a missing web view; the others skip without a
					// log.
					logger.warn("WoDeWeiBaId,web view is null.");
				}
				break;
			}
			case 12: {	//书架
				Intent shelfIntent = new Intent();
				shelfIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				shelfIntent.setClass(activity, BookShelfActivity.class);
				activity.startActivity(shelfIntent);
				break;
			}
			case 13: {	//信息中心
				Intent infoIntent = new Intent();
				infoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				infoIntent.setClass(activity, InformationCentreActivity.class);
				activity.startActivity(infoIntent);
				break;
			}
			case 14:	//更多
			case 36: {  
				Intent moreIntent = new Intent();
				moreIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				moreIntent.setClass(activity, MoreActivity.class);
				activity.startActivity(moreIntent);
				break;
			}
			case 16:
			case 35: {   //广场
				Intent squareIntent = new Intent();
				squareIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				squareIntent.setClass(activity, SquareActivity.class);
				activity.startActivity(squareIntent);
				break;
			}
			case 17:{  //他的主页
				try {
					MyActivity insideActivity = activity;
					Intent friendIntent = new Intent();
					friendIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					friendIntent.setClass(activity, SessionActivity.class);
					// Copies the v8Id, v8Name and headIco extras of the current screen into
					// SenderId, V8NickName and Ico for SessionActivity; any exception is printed
					// and the activity is not started.
					friendIntent.putExtra("SenderId", insideActivity.getExtraData("v8Id"));
					friendIntent.putExtra("V8NickName", insideActivity.getExtraData("v8Name"));
					friendIntent.putExtra("Ico", insideActivity.getExtraData("headIco"));
					activity.startActivity(friendIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 18: {
				if(webView!=null){ 
					try {
						// Template 17 with no values; case 24 uses the same template number but
						// also supplies v8Id and all extras, so the two can produce different
						// URLs.
						String fabuUrl = URLUtil.getFomartURL(17,null);
						overrideUrlLoading(activity, webView, fabuUrl, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			// Cases 20, 22, 23, 25 to 29 and 32 differ only in the template number: 26, 5, 19, 51,
			// 28, 27, 6, 23 and 10 respectively. Templates 23 and 51 are also loaded by
			// JiLuSelectEvent for two of its spinner labels.
			case 20: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(26,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 21: {	//发消息
				Intent uploadIntent = new Intent();
				uploadIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				uploadIntent.setClass(activity, UploadMessageActivity.class);
				// Cases 21 and 31 open the same screen and differ only in MessageType, 2 and 3;
				// case 33 sends 9 together with a target v8Id.
				uploadIntent.putExtra("MessageType", 2);
				activity.startActivity(uploadIntent);
				break;
			}
			case 22: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(5,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 23: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(19,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 24: {
				if(webView!=null){
					// Here v8Id comes from the current activity's extras, not from MyWbInfo as in
					// 11/34, and the whole extras map goes to the three-argument getFomartURL as a
					// separate map.
					String v8Id =activity.getExtraData("v8Id");
					HashMap<String, String> urlBaseMap = new HashMap<String, String>();
					urlBaseMap.put("v8Id", v8Id);
					String griddetailsMovieListnew = null;
					HashMap<String,String> paramMap = activity.getAllExtraData();
					try {
						griddetailsMovieListnew = URLUtil.getFomartURL(17,urlBaseMap,paramMap);
						LOG.LOG(4,TAG,"begin -> url "+griddetailsMovieListnew);
						overrideUrlLoading(activity, webView, griddetailsMovieListnew, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 25: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(51,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 26: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(28,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 27: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(27,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 28: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(6,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 29: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(23,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 30:{  //充值
				// This branch also requires a non-null webView, yet the URL from template 11 is
				// not loaded here. It goes in the url extra to BrowserChongZhiActivity, which
				// SINGLE_TOP reuses if it is already on top.
				if(webView!=null){
					try {
						String chongZhi = URLUtil.getFomartURL(11,null);
						Intent chongzhiIntent = new Intent();
						chongzhiIntent.setClass(activity, BrowserChongZhiActivity.class);
						chongzhiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						chongzhiIntent.putExtra("url", chongZhi);
						activity.startActivity(chongzhiIntent);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 31: {	//发消息
				Intent uploadIntent = new Intent();
				uploadIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				uploadIntent.setClass(activity, UploadMessageActivity.class);
				uploadIntent.putExtra("MessageType", 3);
				activity.startActivity(uploadIntent);
				break;
			}
			case 32: {
				if(webView!=null){
					try {
						String url = URLUtil.getFomartURL(10,null);
						overrideUrlLoading(activity, webView, url, true);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				break;
			}
			case 33: {	//发消息给他人
				try {
					MyActivity insideActivity = activity;
					Intent uploadIntent = new Intent();
					uploadIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					uploadIntent.setClass(activity, UploadMessageActivity.class);
					// The recipient is the v8Id extra of the current screen; cases 21 and 31 send
					// no recipient.
					uploadIntent.putExtra("v8Id", insideActivity.getExtraData("v8Id"));
					uploadIntent.putExtra("MessageType", 9);
					activity.startActivity(uploadIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case 10010:{	//推荐
				Intent intentRecExit =new Intent();
				// The action is the package name plus .RecExitListenerReceiver, so only receivers
				// registered for that exact action get it; sendBroadcast returns at once, so they
				// may run after RecommendActivity starts.
				intentRecExit.setAction(activity.getPackageName() + ".RecExitListenerReceiver");
				activity.sendBroadcast(intentRecExit);
				
				Intent intentReommend =new Intent();
				intentReommend.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentReommend.setClass(activity, RecommendActivity.class);
				activity.startActivity(intentReommend);
				break;
			}
			case 10011:{	//学习
				Intent intentStudy =new Intent();
				intentStudy.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentStudy.setClass(activity, StudyActivity.class);
				activity.startActivity(intentStudy);
				break;
			}
			case 10012: {	//我的
				// When getTagLogin() returns 1, the user gets the toast and LoginActivity, and the
				// break skips MineActivity; any other value goes on below.
				if (ConfigInfo.getTagLogin() == 1) {
					Toast.makeText(activity, "您还没有登录，不能查看这些信息", Toast.LENGTH_LONG).show();
					Intent loginIntent = new Intent();
					loginIntent.setClass(activity, LoginActivity.class);
					activity.startActivity(loginIntent);
					break;
				}
				Intent mineIntent = new Intent();
				String wodeUrl = null;
				String v8Id = MyWbInfo.getV8Id();
				HashMap<String, String> urlBaseMap = new HashMap<String, String>();
				urlBaseMap.put("v8Id", v8Id);
				// No web view is needed here and any Exception is caught; on failure wodeUrl stays
				// null and MineActivity still starts with that null extra.
				try {
					wodeUrl = URLUtil.getFomartURL(1,urlBaseMap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mineIntent.putExtra("wodeUrl", wodeUrl);
				mineIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				mineIntent.setClass(activity, MineActivity.class);
				activity.startActivity(mineIntent);
				break;
			}
			case 10013:{	//更多
				Intent intentMore =new Intent();
				intentMore.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intentMore.setClass(activity, MoreActivity.class);
				activity.startActivity(intentMore);
				break;
			}
			default:
				break;
		}
	}

	
}
