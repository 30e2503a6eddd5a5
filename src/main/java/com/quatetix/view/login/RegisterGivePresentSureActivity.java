/*
 * Shows the chosen contacts and gift, and on confirmation places a gift order with the server and
 * records what was given. showData reads the selection from the intent, on creation and again in
 * onNewIntent, and fills the list. The sure button starts OrderThread, which joins the phone
 * numbers, posts the request and hands the response code to handler. On "00000000" the handler
 * saves the given contacts and count in ConfigInfo and moves on to the success screen; otherwise
 * it shows a toast or passes the code to ResolvingErrCode and stays here.
 */
package com.quatetix.view.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.phone.AddressBook;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFatherNoFile;
import com.quatetix.utils.ResolvingErrCode;

import java.util.ArrayList;

/**
 * 确认赠送：列出选中的通讯录好友和礼品名称，确认后向服务器下单赠送，
 * 成功时记录已赠送的好友和赠送数量，再进入赠送成功界面。
 * Extras from RegisterGivePresentSelectContactsActivity: NameList, PhoneList (same order),
 * ProductName, PresentCount (friends given so far, this batch included).
 */
public class RegisterGivePresentSureActivity extends MyActivity {

	/**
	 * nameList and phoneList are read as parallel lists: index i of each describes one friend.
	 */
	private ArrayList<String> nameList;
	private ArrayList<String> phoneList;
	private String productName;
	/**
	 * Number of friends given so far, this batch included; stored in ConfigInfo only after the
	 * order succeeds.
	 */
	private int presentCount;

	private TextView title;
	private ListView listView;
	private ImageButton sureButton;		//确定赠送
	private ImageButton cancelButton;	//返回重选
	private ProgressDialog pd;
	/**
	 * Order endpoint under the configured base URL; ORDER_REQCODE names the request in the posted
	 * envelope.
	 */
	private static final String ORDER_URL = XHRD_CONSTANT.XHRD_BOSSURL + "product/OrderSVR!orderProd.action";
	private static final String ORDER_REQCODE = "xhrd04000045";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_register_give_present_sure);

		title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.listview);
		sureButton = (ImageButton) findViewById(R.id.sure_button);
		sureButton.setOnClickListener(buttonListener);
		cancelButton = (ImageButton) findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(buttonListener);
		showData(getIntent());
	}

	/**
	 * 以 REORDER_TO_FRONT 再次进入时带来新的选择
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		showData(intent);
	}

	/**
	 * Replaces all four fields with the intent's values, so a new selection never mixes with an
	 * older one.
	 */
	private void showData(Intent intent) {
		nameList = intent.getStringArrayListExtra("NameList");
		phoneList = intent.getStringArrayListExtra("PhoneList");
		productName = intent.getStringExtra("ProductName");
		presentCount = intent.getIntExtra("PresentCount", 0);
		// Missing extras become empty lists and an empty name, so the title and list still render,
		// showing zero friends.
		if (nameList == null) {
			nameList = new ArrayList<String>();
		}
		if (phoneList == null) {
			phoneList = new ArrayList<String>();
		}
		if (productName == null) {
			productName = "";
		}

		title.setText("您将把《" + productName + "》赠送给以下" + nameList.size() + "位好友：");
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < nameList.size(); i++) {
			// A name with no matching phone shows with a blank phone rather than failing on a
			// shorter list.
			String phone = i < phoneList.size() ? phoneList.get(i) : "";
			rows.add(nameList.get(i) + "  " + phone);
		}
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, rows));
	}

	private View.OnClickListener buttonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_button:
				givePresent();
				break;
			case R.id.cancel_button:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 向服务器下单，把礼品赠送给选中的好友（product/OrderSVR!orderProd.action）
	 */
	private void givePresent() {
		// The dialog stays up until handler receives the order result.
		pd = ProgressDialog.show(this, "请稍等.....", "正在赠送礼品.....");
		new OrderThread().start();
	}

	/**
	 * 下单成功：记录赠送对象和数量，进入赠送成功界面；失败时提示
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			// The order thread always sends what message 0 with the response code, or null, in
			// obj.
			String rspCode = (String) msg.obj;
			// Comparing from the literal keeps a null code from throwing here; null falls to the
			// network-error branch.
			if ("00000000".equals(rspCode)) {
				ArrayList<AddressBook> given = new ArrayList<AddressBook>();
				// Pairs are built up to the shorter list, so a name without a phone is not
				// recorded as given.
				for (int i = 0; i < nameList.size() && i < phoneList.size(); i++) {
					given.add(new AddressBook(nameList.get(i), phoneList.get(i)));
				}
				ConfigInfo.setGivenContacts(given);
				ConfigInfo.setPresentCount(presentCount);
				startActivity(new Intent(RegisterGivePresentSureActivity.this, RegisterGivePresentSuccessActivity.class));
				// Finishing removes this screen, so Back from the success screen does not lead to
				// a second order.
				finish();
			} else if (rspCode == null) {
				Toast.makeText(RegisterGivePresentSureActivity.this, "由于网络原因，赠送失败，请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				// Non-null codes other than success are shown through ResolvingErrCode with the
				// prefix, and the user can confirm again.
				new ResolvingErrCode(RegisterGivePresentSureActivity.this).dealRspCode(rspCode, true, "赠送失败：");
			}
		}
	};

	/**
	 * 下单：礼品名称和好友手机号（多个号码以 ";" 分隔）
	 */
	private class OrderThread extends Thread {
		@Override
		public void run() {
			// Joins the numbers with ";" between them and none at the end: ["A","B","C"] gives
			// "A;B;C", and an empty list gives "".
			StringBuffer phones = new StringBuffer();
			for (String phone : phoneList) {
				if (phones.length() > 0) {
					phones.append(";");
				}
				phones.append(phone);
			}
			String content = PostXML.getReqContent("presentOrder", new String[] { "productName", "phoneList" },
					new String[] { productName, phones.toString() });
			String rspCode = new ParseXmlFatherNoFile(ORDER_URL, PostXML.getReqPost(content, ORDER_REQCODE),
					"RegisterGivePresentSureActivity").parse();
			// obtainMessage(0, rspCode) reuses a pooled message; handler runs on the main thread
			// and updates the UI there.
			handler.sendMessage(handler.obtainMessage(0, rspCode));
		}
	}
}
