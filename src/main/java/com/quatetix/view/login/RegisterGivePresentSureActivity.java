package com.quatetix.view.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.phone.AddressBook;
import com.quatetix.phone.SMS;

import java.util.ArrayList;

/**
 * 确认赠送：列出选中的通讯录好友和礼品名称，确认后记录已赠送的好友和赠送数量，
 * 打开短信界面把赠送短信发给这些好友，再进入赠送成功界面。
 * Extras from RegisterGivePresentSelectContactsActivity: NameList, PhoneList (same order),
 * ProductName, PresentCount (friends given so far, this batch included).
 */
public class RegisterGivePresentSureActivity extends MyActivity {

	private ArrayList<String> nameList;
	private ArrayList<String> phoneList;
	private String productName;
	private int presentCount;

	private TextView title;
	private ListView listView;
	private ImageButton sureButton;		//确定赠送
	private ImageButton cancelButton;	//返回重选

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

	private void showData(Intent intent) {
		nameList = intent.getStringArrayListExtra("NameList");
		phoneList = intent.getStringArrayListExtra("PhoneList");
		productName = intent.getStringExtra("ProductName");
		presentCount = intent.getIntExtra("PresentCount", 0);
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
	 * 记录赠送对象和数量，发送赠送短信，进入赠送成功界面
	 */
	private void givePresent() {
		ArrayList<AddressBook> given = new ArrayList<AddressBook>();
		StringBuffer phones = new StringBuffer();
		for (int i = 0; i < nameList.size() && i < phoneList.size(); i++) {
			given.add(new AddressBook(nameList.get(i), phoneList.get(i)));
			if (phones.length() > 0) {
				phones.append(";");
			}
			phones.append(phoneList.get(i));
		}
		ConfigInfo.setGivenContacts(given);
		ConfigInfo.setPresentCount(presentCount);

		// 一条短信发给全部选中的好友（smsto: 中多个号码以 ";" 分隔）
		String sender = MyWbInfo.getV8NickName();
		String smsBody = (sender == null || sender.equals("") ? "您的好友" : sender)
				+ "送给您一份礼品《" + productName + "》，快来领取吧！";
		SMS.sendSMS(this, new AddressBook("", phones.toString()), smsBody);

		Intent intent = new Intent(this, RegisterGivePresentSuccessActivity.class);
		startActivity(intent);
		finish();
	}
}
