/*
 * For one ad type, ParseXmlFather posts HotPointAdInfoUtil's SOAP request to its URL, given the
 * file directory and the per-type file name, and returns a response code. On "00000000" the
 * thumbnails are fetched from index 0 on this thread before UpdateAds_OK (21) is sent, and a null
 * or any other code sends UpdateAds_Fail (20).
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.square.HotPointAdInfoUtil;
import com.quatetix.utils.ParseXmlFather;

public class HotPointAdsUpdateThread extends Thread {

	private final String TAG = "HotPointAdsUpdateThread";
	private Handler handler;

	/*** 刷新推荐广告 */
	private final int UpdateAds_Fail = 20;
	private final int UpdateAds_OK = 21;
	private String mAdType;

	public HotPointAdsUpdateThread(Handler handler, String mAdType) {
		super();
		this.handler = handler;
		this.mAdType = mAdType;
	}

	@Override
	public void run() {
		super.run();

		String result = new ParseXmlFather(HotPointAdInfoUtil.getHttpUrl(),
				HotPointAdInfoUtil.getSoapContent(mAdType),
				HotPointAdInfoUtil.getFieDir(), HotPointAdInfoUtil.getFileName(mAdType),
				TAG).parse();
		SendMessage sender = new SendMessage(handler);
		if (result == null) {
			sender.sendMsg(UpdateAds_Fail, result);

		} else {
			if ("00000000".equals(result)) {
				HotPointAdInfoUtil.downloadThumb(0, mAdType);
				sender.sendMsg(UpdateAds_OK, result);
			} else {
				sender.sendMsg(UpdateAds_Fail, result);
			}
		}
	}

}
