/*
 * Background thread that fetches advertisement image data into AdInfo.xml, downloads the first
 * thumbnail on success, and tells the Handler whether it worked.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.weiba.AdInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * @ClassDesc 获取广告图的线程
 */
public class AdsUpdateThread extends Thread {
	private final String TAG = "AdsUpdateThread";
	/** 获取数据失败 */
	private final int UpdateAds_Fail = 20;
	/** 获取数据成功 */
	private final int UpdateAds_OK = 21;
	/** Handler对象 */
	private Handler handler;

	public AdsUpdateThread(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		// 解析图片信息
		ParseXmlFather pxf = new ParseXmlFather(AdInfoUtil.getHttpUrl(),
				AdInfoUtil.getSoapContent(), AdInfoUtil.getFieDir(),
				"AdInfo.xml", TAG);
		String repcode = pxf.parse();
		SendMessage sendMessage = new SendMessage(handler);
		// Null and non-success codes both map to 20. Only 00000000 triggers the download and code
		// 21.
		if (repcode == null) {
			sendMessage.sendMsg(UpdateAds_Fail, repcode);
		} else if ("00000000".equals(repcode)) {
			// 下载图片
			AdInfoUtil.downloadThumb(0);
			// Sent only after downloadThumb(0) has returned on this thread, so the receiver hears
			// of success after the thumbnail call has run.
			sendMessage.sendMsg(UpdateAds_OK, repcode);
		} else {
			// 获取数据失败
			sendMessage.sendMsg(UpdateAds_Fail, repcode);
		}
	}
}
