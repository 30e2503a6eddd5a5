/*
 * Requests the shop slideshow ads for one ad type and has ParseXmlFather handle the reply under
 * the file name "FamousShopAdInfoUtil.xml" in FamousShopAdInfoUtil's directory. On success it
 * calls downloadThumb(0) and then posts 51; otherwise it posts 50, with the raw response code in
 * obj.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.square.FamousShopAdInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * 学霸商家的幻灯片
 * 
 */
public class ShopAdsUpdateThread extends Thread {
	private final String TAG="ShopAdsUpdateThread";
	private Handler handler;
	private String mAdType;
	private final int UpdateTuiJian_Fail = 50;
	private final int UpdateTuiJian_OK = 51;

	public ShopAdsUpdateThread(Handler handler, String mAdType) {
		super();
		this.handler = handler;
		this.mAdType = mAdType;
	}

	@Override
	public void run() {
		super.run();
		ParseXmlFather parser = new ParseXmlFather(
				FamousShopAdInfoUtil.getHttpUrl(),
				FamousShopAdInfoUtil.getSoapContent(mAdType),
				FamousShopAdInfoUtil.getFieDir(),
				"FamousShopAdInfoUtil.xml", TAG);
		String rsp = parser.parse();
		SendMessage send = new SendMessage(handler);
		// A null response and a non-success code both post 50, but obj still lets the handler tell
		// them apart.
		if (rsp == null) {
			send.sendMsg(UpdateTuiJian_Fail, rsp);
		} else if ("00000000".equals(rsp)) {
			// Called before the OK message is posted, so the handler hears of success only after
			// this call returns.
			FamousShopAdInfoUtil.downloadThumb(0);
			send.sendMsg(UpdateTuiJian_OK, rsp);
		} else {
			send.sendMsg(UpdateTuiJian_Fail, rsp);
		}
	}

}
