/*
 * Compresses a bitmap to PNG, Base64-encodes it and uploads it with the current v8 id through
 * WB_DongTaiPicUpUtil. The result is posted as 9 on no response, 12 on "00000000" and 13 on any
 * other code.
 */
package com.quatetix.thread;

import android.graphics.Bitmap;
import android.os.Handler;

import com.quatetix.config.MyWbInfo;
import com.quatetix.soap.WB_DongTaiPicUpUtil;
import com.quatetix.utils.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 上传图片到boss
 * 
 */
public class UploadImgThread extends Thread {
	private Bitmap mBm;
	private String mV8Id;
	private SendMessage send;

	public UploadImgThread(Bitmap bm, Handler handler) {
		mBm = bm;
		// The v8 id is read when the thread is constructed, not when it runs.
		mV8Id = MyWbInfo.getV8Id();
		send = new SendMessage(handler);
	}

	private byte[] bitmap2Byte(Bitmap b) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so Bitmap.compress ignores the quality value 50 here.
		b.compress(Bitmap.CompressFormat.PNG, 50, out);
		return out.toByteArray();

	}

	/**
	 * On an encoding exception this already posts 13 and returns null; run still passes that null
	 * to getRspCode, so a second message follows.
	 */
	private String getBase64(byte[] b) {
		String base64 = null;
		if (b != null) {
			try {
				base64 = new String(Base64.encode(b));
			} catch (Exception e) {
				e.printStackTrace();
				send.sendMsg(13, null);
			}
		}
		return base64;
	}
	@Override
	public void run() {
		super.run();
		String rsp = WB_DongTaiPicUpUtil.getRspCode(getBase64(bitmap2Byte(mBm)),
				mV8Id);
		if (rsp == null) {
			send.sendMsg(9, rsp);
		} else if ("00000000".equals(rsp)) {
			send.sendMsg(12, rsp);

		} else {
			send.sendMsg(13, rsp);
		}
	}
}
