/*
 * Two ways to share content: the Activity overload builds share text for a content kind, stores a
 * share link in the static shareUrl and opens the share editor activity; the Context overload
 * posts a share record to the server on the thread pool and reports the outcome through the
 * ShareResult callback. The static request is read by the queued task when it runs, not when share
 * is called.
 */
package com.quatetix.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bshare.activity.RuideJytBShareEditor;
import com.bshare.core.BSShareItem;
import com.bshare.core.Config;
import com.bshare.core.PlatformType;
import com.dorlador.edu.R;
import com.quatetix.info.RequestVo;
import com.quatetix.parser.NoBodyParser;
import com.quatetix.utils.NetUtil;
import com.quatetix.utils.ThreadPoolManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内容分享通用类
 */
public class ContentShareService {
	private static RequestVo request;
	public static String shareUrl;
	/**
	 * Callback invoked on the pool thread, not the UI thread.
	 */
	public static interface ShareResult{
		public void isSuccess(boolean isSuccess,String msg);
	}
	/**
	 * 根据内容类型生成分享文案并打开分享编辑界面
	 * 
	 * @param aty
	 * @param policeName
	 * @param policeId
	 * @param walkType
	 */
	public static void share(Activity aty, String policeName, String policeId, int walkType) {
		// 设置需要分享到的平台列表
		List<PlatformType> platList = Arrays.asList(new PlatformType[] {
				PlatformType.SINAMINIBLOG, PlatformType.QQMB });
		// Restricts the editor to the two listed platform types.
		Config.instance().setShareList(platList);
		
		// A walkType matching no branch keeps type "P" with empty share text.
		String policeInfo = "";
		String type = "P";
		if (170 == walkType) {
			// 课件
			type = "P";
			policeInfo = String.format(
					aty.getResources().getString(
							R.string.kejian_xiangqing_share_content), policeName);
		} else if (1001 == walkType) {
			type = "N";
			policeInfo = aty.getResources().getString(R.string.endu_info_share_content);
		} else if (187 == walkType) {
			// 活动
			type = "A";
			// E.g. walkType 187 gives type "A" and the huodong_share_content string formatted with
			// policeName.
			policeInfo = String.format(
					aty.getResources().getString(R.string.huodong_share_content),
					policeName);
		} else if (1000 == walkType) {
			// 名师
			type = "V";
			policeInfo = String
					.format(aty.getResources().getString(
							R.string.mingshi_xiangqing_share_content),
							policeName);
		} else if (48112 == walkType) {
			// 动态
			type = "T";
			policeInfo = aty.getResources().getString(R.string.dongtai_share_content);
		}

		// policeId and type are appended without URL encoding.
		shareUrl= "http://share.campus.example/xhrd/spread/outlink/LinkOutMsg!weiboCenter.action?pid="
				+ policeId + "&toRegType=" + type;
		BSShareItem item = new BSShareItem(PlatformType.UNKNOWN, "标题",
				policeName, null);
		// The item's content is replaced by the per-kind text built above.
		item.setContent(policeInfo);
		
		// 启动接口方法
		Intent intent = new Intent(aty, RuideJytBShareEditor.class);
		// The share item travels to the editor under the key extras_share_item with the action set
		// below.
		intent.putExtra("extras_share_item", item);
		intent.setAction("bshare.share.ruidejyteditor");
		aty.startActivity(intent);
	}
	
	public static void share(Context context,String type,String targetId,String targetName,final ShareResult shareResult){
		request = new RequestVo();
		request.context = context;
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("type", type);
		map.put("targetId", targetId);
		map.put("targetName", targetName);
		// NoBodyParser is used because only rspCode and rspDesc are read from the reply.
		request.jsonParser = new NoBodyParser();
		// The three map entries become the body of the INTER00045 request.
		request.requestSoap = NetUtil.genRequestSoap("INTER00045", map);
		ThreadPoolManager.getInstance().addTask(new Runnable() {
			
			@Override
			public void run() {
				@SuppressWarnings("unchecked")
				Map<String,String> responese = (Map<String,String>) NetUtil.post(request);
				// A null result from NetUtil.post is reported as a network failure.
				if (responese == null) {
					// 没有网络或应答无法解析
					shareResult.isSuccess(false, "网络异常，分享失败");
					return;
				}
				String rspCode=responese.get("rspCode");
				String rspDesc=responese.get("rspDesc");
				// Only rspCode "00000000" counts as success; either way the server's rspDesc,
				// possibly null, is passed on.
				if ("00000000".equals(rspCode)) {
					shareResult.isSuccess(true, rspDesc);
				} else {
					shareResult.isSuccess(false, rspDesc);
				}
			
			}
		});
	}
	
}
