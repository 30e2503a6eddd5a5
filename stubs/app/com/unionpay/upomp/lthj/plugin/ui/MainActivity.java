package com.unionpay.upomp.lthj.plugin.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for the UnionPay mobile payment plugin's entry screen (not available). Billing:
 * nothing is ever paid. Started with extra action_cmd "cmd_pay_plugin" and a bundle holding "xml"
 * (the merchant's signed order, byte[]) and "merchantPackageName" (the caller's return action), it
 * shows nothing, answers at once as the plugin does, by starting the return action with a bundle
 * whose "xml" holds the reply below, and closes:
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;&lt;upomp&gt;&lt;respCode&gt;UNPAID&lt;/respCode&gt;
 * &lt;respDesc&gt;未支付&lt;/respDesc&gt;&lt;/upomp&gt;
 */
public class MainActivity extends Activity {

	public static final String RESULT_UNPAID = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<upomp><respCode>UNPAID</respCode><respDesc>未支付</respDesc></upomp>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String merchantAction = extras == null ? null : extras.getString("merchantPackageName");
		if (merchantAction != null) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("xml", RESULT_UNPAID.getBytes());
			Intent intent = new Intent(merchantAction);
			intent.putExtras(bundle);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		finish();
	}
}
