/*
 * Requests the product recommendation list for the range "1" to "30" through ParseXmlFather, with
 * ProductInfo.xml as the file name in ProductInfoUtil's directory. On "00000000" the thumbnails
 * are fetched from index 0 on this thread before UpdateTuiJian_OK (51) is sent, and null or any
 * other code sends UpdateTuiJian_Fail (50).
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.square.ProductInfoUtil;
import com.quatetix.utils.ParseXmlFather;

public class JinPinTuiJianUpdateThread extends Thread{
	
	
	private final String TAG = "JinPinTuiJianUpdateThread";
	private Handler handler;
	
	/*** 更新推荐*/
	private final int UpdateTuiJian_Fail = 50;
	private final int UpdateTuiJian_OK = 51;

	public JinPinTuiJianUpdateThread(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void run() {
		super.run();
		
		String result = new ParseXmlFather(ProductInfoUtil.getHttpUrl(), ProductInfoUtil.getSoapContent("1", "30"),
				ProductInfoUtil.getFieDir(), "ProductInfo.xml", TAG).parse();
		SendMessage sender = new SendMessage(handler);
		if (result == null) {
			sender.sendMsg(UpdateTuiJian_Fail, result);

		} else {
			if ("00000000".equals(result)) {
				ProductInfoUtil.downloadThumb(0);
				sender.sendMsg(UpdateTuiJian_OK, result);
			} else {
				sender.sendMsg(UpdateTuiJian_Fail, result);
			}
		}
	}

}
