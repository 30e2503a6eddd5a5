/*
 * Checks a downloaded item and hands it to DocReaderActivity, finishing itself on every path. The
 * content file must exist. When RoUrl is non-empty, the rights file and the device certificate and
 * key files must exist too. The type must be ".pdf" in any case. Each failed check shows a toast
 * and finishes. Only the content path is passed on, as "fileName".
 */
package com.talvatro.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.Zaltero.Mobile.PDF.DocReaderActivity;

import java.io.File;

/**
 * 阅读器入口：把下载的内容交给应用内的 PDF 阅读器 DocReaderActivity（extra "fileName"）。
 * Started by com.quatetix.utils.Utils.openFile with the extras ProductGuid, CoUrl (content file),
 * RoUrl (rights object; "" when the content was already decrypted by DLAgent), DeviceCert,
 * DeviceKey and Type (lower-case extension with the dot).
 * Content that comes with a rights object opens only when that rights object and the device
 * certificate and key are present on the device; nothing here replaces or skips that licence.
 */
public class IbookActivity extends Activity {

	private static final String TYPE_PDF = ".pdf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String coUrl = intent.getStringExtra("CoUrl");
		String roUrl = intent.getStringExtra("RoUrl");
		String deviceCert = intent.getStringExtra("DeviceCert");
		String deviceKey = intent.getStringExtra("DeviceKey");
		String type = intent.getStringExtra("Type");

		// A null path or a missing file ends here, before the rights and type checks.
		if (coUrl == null || !new File(coUrl).exists()) {
			Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// 有授权文件要求的内容：授权文件和终端证书都必须存在
		if (roUrl != null && !roUrl.equals("")) {
			// Any one missing file among the rights file, device certificate and device key
			// refuses the open.
			if (!new File(roUrl).exists() || deviceCert == null
					|| !new File(deviceCert).exists() || deviceKey == null
					|| !new File(deviceKey).exists()) {
				Toast.makeText(this, "没有该内容的使用授权，无法打开", Toast.LENGTH_SHORT).show();
				finish();
				return;
			}
		}
		// The type is lower-cased first, so ".PDF" also matches; any other type, or none, is
		// refused.
		if (type == null || !type.toLowerCase().equals(TYPE_PDF)) {
			Toast.makeText(this, "暂不支持该文件格式", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		Intent reader = new Intent();
		reader.setClass(this, DocReaderActivity.class);
		reader.putExtra("fileName", coUrl);
		startActivity(reader);
		// Finishing here keeps this screen off the back stack, so Back from the reader skips it.
		finish();
	}
}
