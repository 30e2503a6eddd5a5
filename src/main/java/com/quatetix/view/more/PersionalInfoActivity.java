/*
 * Shows and edits the signed-in user's personal details: phone, real name, sex, email and QQ.
 * onCreate sends users whose login tag is 1 to LoginActivity. For everyone else it binds and fills
 * the form, wires the buttons, adds the header and a four-item bottom bar, then fetches the
 * details on GetThread behind a progress dialog. Submitting validates the fields, packs them into
 * paramValues and posts them on SendThread. Both worker threads report back through sendMsg to
 * mHandler, which dismisses the dialog and then refreshes the form, finishes the screen or reports
 * the error code.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.soap.WB_GerenXinxiUtil;
import com.quatetix.utils.CheckNumber;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.view.login.LoginActivity;

import java.util.ArrayList;

public class PersionalInfoActivity extends MyActivity {
	private ImageButton wb_register_by_phone_male;
	private ImageButton wb_register_by_phone_female;
	private TextView mLoginName;// 登录名: phone/email
	private EditText mPhone;
	private EditText mName;
	private EditText mEmail;
	private EditText mQQ;

	private String mIntentClassName = null;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Bottom-bar item ids; onCreate pairs id[i] with selector[i] for i from 0 to 3, so both arrays
	 * need at least four entries.
	 */
	private int[] id = { 10010, 10011, 10012, 10013 };

	private int[] selector = { R.drawable.menu_recommend_selector,
			R.drawable.menu_study_selector, R.drawable.menu_mine_selector,
			R.drawable.menu_stillmore_xz };
	private ImageButton submitButton;
	private ImageButton resetButton;
	private static final String LogTag = "PersionalInfoActivity";
	private Activity activity;

	/**
	 * Message codes for mHandler: a worker posts Net_Error when its call returned null, the OK
	 * code for the success response, and the FAIL code with the response code otherwise.
	 */
	private static final int Net_Error = 110;
	private static final int GET_OK = 111;
	private static final int GET_FAIL = 112;
	private static final int SEND_OK = 113;
	private static final int SEND_FAIL = 114;

	private LinearLayout female_view;
	private LinearLayout male_view;
	private ProgressDialog pDialog;
	private ResolvingErrCode resolvingErrCode;
	/**
	 * Filled by the submit click just before SendThread starts, and read by that thread: phone,
	 * name, sex, email, QQ, then the name again.
	 */
	private String[] paramValues;

	/**
	 * Built in a field initializer on the main thread with the no-argument constructor, so it is
	 * bound to that thread's Looper and handleMessage runs where the views may be updated.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			// Every reply first closes whichever progress dialog, fetch or submit, is currently
			// held in pDialog.
			if (null != pDialog && pDialog.isShowing()) {
				pDialog.dismiss();
			}

			super.handleMessage(msg);
			String rspCode = null;
			switch (msg.what) {
			case Net_Error:

				Toast.makeText(activity, "操作失败：网络连接异常", Toast.LENGTH_SHORT)
						.show();

				break;
			case GET_OK:
				// Runs the binding and fill again, so the form shows what ConfigInfo and MyWbInfo
				// hold after the fetch.
				initUI();

				break;

			case GET_FAIL:
				rspCode = (String) msg.obj;

				// The response code goes to ResolvingErrCode together with the prefix for its
				// message.
				resolvingErrCode.dealRspCode(rspCode, true, "获取个人信息失败:");
				break;
			case SEND_OK:

				Toast.makeText(activity, "修改个人基本信息成功", Toast.LENGTH_SHORT)
						.show();
				finish();
				break;
			case SEND_FAIL:
				rspCode = (String) msg.obj;

				resolvingErrCode.dealRspCode(rspCode, true, "修改个人基本信息失败:");
				break;

			}
		}

	};
	private View.OnClickListener refreshListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * Must run after initUI, because male_view and female_view are assigned only there; all four
	 * views share one listener that switches on the view id.
	 */
	private void initBtn() {
		submitButton = (ImageButton) this.findViewById(R.id.wb_geren_submit);
		submitButton.setOnClickListener(listener);
		resetButton = (ImageButton) this.findViewById(R.id.wb_geren_reset);
		resetButton.setOnClickListener(listener);
		male_view.setOnClickListener(listener);
		female_view.setOnClickListener(listener);
	}

	/**
	 * Sex code sent with the form: the male option sets M and the female option sets W. W is the
	 * starting value and the one that reset and initUI fall back to.
	 */
	private String sex = "W";
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			// Tapping either row swaps the selected and unselected radio drawables on the two
			// image buttons and records the matching code.
			case R.id.male_view:
				wb_register_by_phone_male
						.setBackgroundResource(R.drawable.radiobutton_xz);
				wb_register_by_phone_female
						.setBackgroundResource(R.drawable.radiobutton);
				sex = "M";

				break;
			case R.id.female_view:
				wb_register_by_phone_male
						.setBackgroundResource(R.drawable.radiobutton);
				wb_register_by_phone_female
						.setBackgroundResource(R.drawable.radiobutton_xz);
				sex = "W";
				break;
			case R.id.wb_geren_submit:

				// Checks run in order and stop at the first failure with a toast. Phone, name and
				// email must be non-empty, while QQ may be blank; then come the phone format, the
				// name rules, and the email format and length.
				if (mPhone.getText().toString().equals("")
						|| mName.getText().toString().equals("")
						|| mEmail.getText().toString().equals("")) {
					Toast.makeText(activity, "基本信息不能为空",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (CheckNumber.checkPhoneNum(mPhone.getText().toString()) == false) {
					Toast.makeText(PersionalInfoActivity.this,
							"您输入的号码不是有效的手机号码，请重新输入！",
							Toast.LENGTH_SHORT).show();
					break;
				}

				// The trimmed copy is used only for the checks: it must pass CommonUtil.isChinese
				// and have 2 to 6 characters, so "张三" passes while one character or seven fail.
				String name = mName.getText().toString().trim();
				if (!CommonUtil.isChinese(name) || name.length() < 2
						|| name.length() > 6) {
					Toast.makeText(activity, "真实姓名格式不正确，请输入2到6位的中文。",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (CheckNumber.checkEmail(mEmail.getText().toString()) == false) {
					String declare_err = getResources().getString(
							R.string.email_format_err);
					Toast.makeText(PersionalInfoActivity.this, declare_err,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// An email that passes the format check is still refused above 45 characters, with
				// the same format message.
				if (mEmail.getText().toString().length() > 45) {
					String declare_err = getResources().getString(
							R.string.email_format_err);
					Toast.makeText(PersionalInfoActivity.this, declare_err,
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The fields are read again from the views here, so the name in this array is the
				// untrimmed text; it appears second and sixth.
				paramValues = new String[] { mPhone.getText().toString(),
						mName.getText().toString(), sex,
						mEmail.getText().toString(), mQQ.getText().toString(),
						mName.getText().toString() };

				// Kept in pDialog so that mHandler can dismiss it when SendThread reports.
				pDialog = ProgressDialog
						.show(activity, "请稍等", "正在提交....");
				new SendThread().start();
				break;

			case R.id.wb_geren_reset:
					new AlertDialog.Builder(activity)
					.setTitle("重填")
					.setMessage("是否确定重填所有信息？")
					.setPositiveButton(
							R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirming clears the four text fields and restores the
									// female selection with W, the same state as the field
									// default.
									mPhone.setText("");
									mName.setText("");
									mEmail.setText("");
									mQQ.setText("");
									wb_register_by_phone_male.setBackgroundResource(R.drawable.radiobutton);
									wb_register_by_phone_female.setBackgroundResource(R.drawable.radiobutton_xz);
									sex = "W";
								}
							})
					.setNegativeButton(
							R.string.cancle,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();

				break;
			}
		}

	};

	/**
	 * Binds the views and fills them from the personal info last fetched (phone, name, email, QQ
	 * and sex). Where no phone, email or name was fetched, the login name goes into the phone or
	 * email field if it passes that field's format check, and the nickname into the name.
	 */
	private void initUI() {

		mLoginName = (TextView) this
				.findViewById(R.id.wb_geren_login_name);
		mPhone = (EditText) this.findViewById(R.id.wb_geren_phone);
		mName = (EditText) this.findViewById(R.id.wb_geren_truename);
		mQQ = (EditText) this.findViewById(R.id.wb_geren_qq);
		mEmail = (EditText) this.findViewById(R.id.wb_geren_email);
		male_view = (LinearLayout) this.findViewById(R.id.male_view);
		female_view = (LinearLayout) this.findViewById(R.id.female_view);
		wb_register_by_phone_male = (ImageButton) this
				.findViewById(R.id.wb_register_by_phone_male);
		wb_register_by_phone_female = (ImageButton) this
				.findViewById(R.id.wb_register_by_phone_female);

		String loginName = ConfigInfo.getLoginName();

		mLoginName.setText(loginName);

		if (!TextUtils.isEmpty(loginName)
				&& CommonUtil.checkPhoneNum(loginName)) {
			mPhone.setText(loginName);
		}

		if (!TextUtils.isEmpty(loginName)
				&& CommonUtil.checkEmail(loginName)) {
			mEmail.setText(loginName);
		}

		if (!TextUtils.isEmpty(ConfigInfo.getmobileNbr())) {
			mPhone.setText(ConfigInfo.getmobileNbr());
		}
		if (!TextUtils.isEmpty(ConfigInfo.getemail())) {
			mEmail.setText(ConfigInfo.getemail());
		}
		mName.setText(TextUtils.isEmpty(ConfigInfo.getname()) ? MyWbInfo.getV8NickName() : ConfigInfo.getname());
		mQQ.setText(ConfigInfo.getqq());
		// Any other sex value, including null, selects the female option.
		if ("M".equals(ConfigInfo.getsex())) {
			wb_register_by_phone_male
					.setBackgroundResource(R.drawable.radiobutton_xz);
			wb_register_by_phone_female
					.setBackgroundResource(R.drawable.radiobutton);
			sex = "M";

		} else {
			wb_register_by_phone_male
					.setBackgroundResource(R.drawable.radiobutton);
			wb_register_by_phone_female
					.setBackgroundResource(R.drawable.radiobutton_xz);
			sex = "W";
		}

	}

	/**
	 * Posts a what code and an optional response code from a worker thread to mHandler; for
	 * Net_Error the code is null.
	 */
	private void sendMsg(int what, String rspCode) {

		Message msg = new Message();
		msg.what = what;
		msg.obj = rspCode;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		resolvingErrCode = new ResolvingErrCode(activity);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.persionalinfo);
		// Users with login tag 1 are redirected before any view is bound; the return stops the
		// rest of onCreate, including the fetch, from running.
		if (ConfigInfo.getTagLogin() == 1) {
			startActivity(new Intent(this, LoginActivity.class));
			this.finish();
			return;
		}
		initUI();
		initBtn();
		LinearLayout titleLinear = (LinearLayout) this
				.findViewById(R.id.head);
		HeadView headView = new HeadView(activity, "个人信息",
				10, null);
		View titleView = headView.getView();
		titleLinear.addView(titleView);

		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);

			infos.add(info);
		}

		LinearLayout bottomLinear = (LinearLayout) this
				.findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(activity, infos);

		View bottom = bottomView.getView();

		bottomLinear.addView(bottom);

		// The dialog stays up until mHandler receives GetThread's result.
		pDialog = ProgressDialog.show(this, "请稍等", "正在更新个人信息...");
		new GetThread().start();

	}

	public void onResume() {
		super.onResume();

	}

	private class SendThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Blocking call on this worker thread using the values captured in paramValues; the
			// returned string decides which message is posted.
			String rspCode = WB_GerenXinxiUtil
					.getRspCode(paramValues);
			LOG.LOG(4, LogTag, "the rspCode = " + rspCode);
			if (null == rspCode) {

				sendMsg(Net_Error, rspCode);
			} else {

				// Only this exact response code counts as success; any other non-null code reaches
				// ResolvingErrCode through SEND_FAIL.
				if ("00000000".equals(rspCode)) {
					sendMsg(SEND_OK, rspCode);
				} else {
					sendMsg(SEND_FAIL, rspCode);
				}
			}

		}

	}

	private class GetThread extends Thread {

		@Override
		public void run() {
			super.run();
			// Same three-way mapping as SendThread: null means a network error, the success code
			// refreshes the form, and anything else is reported as a fetch failure.
			String rspCode = WB_GerenXinxiUtil.getGerenXinxi();
			if (null == rspCode) {

				sendMsg(Net_Error, rspCode);
			} else {

				if ("00000000".equals(rspCode)) {
					sendMsg(GET_OK, rspCode);
				} else {
					sendMsg(GET_FAIL, rspCode);
				}
			}

		}

	}

}
