/*
 * Runs a sign-up screen that registers a user either by phone number with an SMS check code or by
 * email. Whether the check-code row is shown is the one flag that picks phone or email mode for
 * hints, validation and registerType. onClickEvent sends clicks onward: requesting a code sends a
 * soap request and starts a one-second countdown that reports to timerhandler. Submitting runs
 * submitCheck on a pool thread, which validates the fields, checks the account synchronously,
 * builds mUtils and queues registerTask. registerTask reports through message codes to handler,
 * which saves the login data, shows errors, or queues the task again after a token refresh.
 */
package com.quatetix.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.parser.NoBodyParser;
import com.quatetix.soap.LoginNameUtil;
import com.quatetix.soap.ShoujiZhuceUtil;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.NetUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.ThreadPoolManager;
import com.quatetix.utils.Write2Sdcard;
import com.quatetix.view.BaseAct;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen fields below are bound in findViewById; context is set in loadViewLayout and used by
 * every dialog and toast.
 */
public class RegisterByEmailAndPhoneActivity extends BaseAct {
	private Context context;
	private CheckBox checkbox;
	// 切换注册方式
	private RelativeLayout register_tab_rl;
	private TextView register2tab_tv;
	private LinearLayout rigister_center_ll;
	private LinearLayout register_account_ll;
	private LinearLayout register_checkcode_ll;
	// 注册每项
	private EditText register_get_checkcode_et;
	private EditText register_acount_name_et;
	private EditText register_password_et;
	private EditText register_realname_et;
	// 性别选择
	private LinearLayout male_view_ll;
	private LinearLayout female_view_ll;
	// 注册界面整体布局
	private LinearLayout register_all_ll;
	// 注册条件
	private TextView register_get_checkcode_ib;
	private ImageButton register_male_ib;
	private ImageButton register_female_ib;
	private ImageButton register_submit_ib;
	private TextView yinsi;
	/** 性别 */
	private String sex = "W";
	// 注册参数
	private String acount_name;// 用户名
	private String password;// 用户输入密码
	/**
	 * Hash of password from ConfigInfo.getPassWordMd5, set in submitCheck and saved to ConfigInfo
	 * and the sdcard only on success.
	 */
	private String mPassWordMd5;// 用户输入密码MD5

	/**
	 * Built in submitCheck just before registerTask is queued; registerTask reads it, so the task
	 * must never run before a submit has passed validation.
	 */
	private ShoujiZhuceUtil mUtils;
	// 计时器
	private Timer timer;
	private TimerTask task;
	/**
	 * Seconds left on the check-code countdown; each tick sends the current value and then
	 * decrements it.
	 */
	private Integer times = 60;
	private String realname;

	@Override
	protected void processLogic() {

	}

	/**
	 * All clicks go to this activity and are sent onward by view id in onClickEvent.
	 */
	@Override
	protected void setListener() {
		register_tab_rl.setOnClickListener(this);
		register_get_checkcode_ib.setOnClickListener(this);
		register_submit_ib.setOnClickListener(this);
		male_view_ll.setOnClickListener(this);
		female_view_ll.setOnClickListener(this);
		yinsi.setOnClickListener(this);
	}

	@Override
	protected void addActivity() {

	}

	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.register_get_checkcode_ib:// 获取验证码
			// The phone number is checked before any request, so an empty or badly formatted entry
			// only shows a dialog and starts no countdown.
			String phone = register_acount_name_et.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				CommonUtil.showInfoDialog(context, "请输入您的手机号");
				return;
			} else if (!CommonUtil.checkPhoneNum(phone)) {
				CommonUtil.showInfoDialog(context, "手机格式不正确，请重新输入");
				return;
			}
			// The button and the mode tab stay disabled until timerhandler sees the countdown go
			// below zero, so the mode cannot switch while a code is pending.
			register_get_checkcode_ib.setClickable(false);
			register_tab_rl.setClickable(false);
			// Type "M" and source 1 go into the INTER00033 request parameters built in
			// getCheckCode.
			this.getCheckCode("M", phone, 1);// 手机验证码

			timer = new Timer();
			task = new TimerTask() {
				@Override
				public void run() {
					// Runs on the Timer thread, so the value goes to the UI-thread handler as
					// message 48. With times at 60, ticks at 0s, 1s and so on send 60, 59 … 0, and
					// the tick at about 61s sends -1, which stops the countdown.
					Message msg = Message.obtain();
					msg.what = 48;
					msg.obj = times;
					timerhandler.sendMessage(msg);
					times--;
				}

			};
			timer.schedule(task, 0, 1000);
			break;

		case R.id.male_view_ll:
			register_male_ib.setBackgroundResource(R.drawable.radiobutton_xz);
			register_female_ib.setBackgroundResource(R.drawable.radiobutton);
			sex = "M";
			break;
		case R.id.female_view_ll:
			register_male_ib.setBackgroundResource(R.drawable.radiobutton);
			register_female_ib.setBackgroundResource(R.drawable.radiobutton_xz);
			sex = "W";
			break;

		case R.id.yinsi:// 阅读隐私协议
			startActivity(new Intent(this, LoginYinSiActivity.class));
			break;
		case R.id.register_submit_ib:// 提交
			// submitCheck goes to a pool thread because checkUnique makes a blocking network call;
			// its UI work goes back through runOnUiThread.
			ThreadPoolManager.getInstance().addTask(new Runnable() {
				@Override
				public void run() {
					submitCheck();
				}
			});
			break;
		case R.id.register_tab_rl:// 切换标签
			// A visible check-code row means phone mode is active, so this branch switches to
			// email mode and the else branch switches back.
			if (register_checkcode_ll.isShown()) {// 邮箱注册
				register_checkcode_ll.setVisibility(View.GONE);
				register_account_ll.setBackgroundResource(R.color.transparent);
				rigister_center_ll.setBackgroundResource(R.color.transparent);
				register_all_ll.setBackgroundResource(R.drawable.register_center_back);
				register_acount_name_et.setHint("请输入邮箱");
				register2tab_tv.setText(getResources().getString(R.string.register2tab_phone_notice));
			} else {// 手机号码注册
				register_checkcode_ll.setVisibility(View.VISIBLE);
				register_all_ll.setBackgroundResource(R.color.transparent);
				register_account_ll.setBackgroundResource(R.drawable.register_center_back);
				rigister_center_ll.setBackgroundResource(R.drawable.register_center_back);
				register_acount_name_et.setHint("请输入手机号");
				register2tab_tv.setText(getResources().getString(R.string.register2tab_email_notice));
			}
			// All inputs are cleared on every switch, so a value typed for one mode is not checked
			// or submitted under the other mode's rules.
			register_acount_name_et.setText("");
			register_get_checkcode_et.setText("");
			register_password_et.setText("");
			register_realname_et.setText("");
			break;

		default:
			break;
		}

	}

	@Override
	protected void findViewById() {
		register_all_ll = (LinearLayout) findViewById(R.id.register_all_ll);
		register_account_ll = (LinearLayout) findViewById(R.id.register_account_ll);
		rigister_center_ll = (LinearLayout) findViewById(R.id.rigister_center_ll);

		register_tab_rl = (RelativeLayout) findViewById(R.id.register_tab_rl);
		register2tab_tv = (TextView) findViewById(R.id.register2tab_tv);

		register_checkcode_ll = (LinearLayout) findViewById(R.id.register_checkcode_ll);
		register_get_checkcode_et = (EditText) findViewById(R.id.register_get_checkcode_et);
		register_get_checkcode_ib = (TextView) findViewById(R.id.register_get_checkcode_ib);

		register_acount_name_et = (EditText) findViewById(R.id.register_acount_name_et);
		register_password_et = (EditText) findViewById(R.id.register_password_et);

		register_realname_et = (EditText) findViewById(R.id.register_realname_et);
		male_view_ll = (LinearLayout) findViewById(R.id.male_view_ll);
		female_view_ll = (LinearLayout) findViewById(R.id.female_view_ll);
		register_male_ib = (ImageButton) findViewById(R.id.register_male_ib);
		register_female_ib = (ImageButton) findViewById(R.id.register_female_ib);
		register_submit_ib = (ImageButton) findViewById(R.id.register_submit_ib);
		checkbox = (CheckBox)findViewById(R.id.checkbox);
		yinsi = (TextView) findViewById(R.id.yinsi);

	}

	@Override
	protected void loadViewLayout() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_by_email_phonel);
		context = this;
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread and may touch
	 * views.
	 */
	private Handler timerhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 验证码倒计时
			case 48: {
				Integer ss = (Integer) msg.obj;
				// Only a negative value ends the countdown. It cancels both timer objects,
				// restores times to 60 for the next request and re-enables the controls.
				if (ss < 0 && timer != null && task != null) {
					timer.cancel();
					task.cancel();
					timer = null;
					task = null;
					times = 60;
					register_get_checkcode_ib.setText("获取验证码");
					register_get_checkcode_ib.setClickable(true);
					register_tab_rl.setClickable(true);
				} else {
					register_get_checkcode_ib.setText("(" + ss + "s)");
				}
				break;
			}

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * 注册结果反馈
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 0-----注册成功
			case 0:
				// Success stores the account, the plain and hashed password and the name in
				// ConfigInfo and MyWbInfo, writes the name and hash to the sdcard, then shows a
				// dialog whose button leads on.
				ConfigInfo.setTagLogin(0);
				ConfigInfo.setLoginName(acount_name);
				ConfigInfo.setLoginPassword(password);
				ConfigInfo.setLoginPasswordMd5(mPassWordMd5);
				MyWbInfo.setV8NickName(realname);
				
	            Write2Sdcard write = new Write2Sdcard();
	    		write.write("LOGIN_NAMe", acount_name);
	    		write.write("LOGIN_PASSWORD", mPassWordMd5);

				CommonUtil.showInfoDialog(context,"注册成功", "恭喜你", "确定", dialogListener);
				break;
			// 1-----注册失败
			case 1:
				String str = (String) msg.obj;
				// Known response codes get their own toast; any other code goes to
				// ResolvingErrCode with the "注册失败：" prefix.
				if (str.equals("10700108") || str.equals("10700117") || str.equals("10700118")) {
					Toast.makeText(context, "注册失败，验证码错误：", Toast.LENGTH_SHORT).show();
				} else if (str.equals("11100011")) {
					Toast.makeText(context, "您的真实姓名包含敏感信息词，请重填", Toast.LENGTH_SHORT).show();
				} else if (str.equals("10900008") || "30100013".equals(str)) {
					Toast.makeText(context, "验证码错误", Toast.LENGTH_SHORT).show();
				} else if (str.equals("30100014")) {
					Toast.makeText(context, "验证码丢失", Toast.LENGTH_SHORT).show();
				} else if (str.equals("30100015")) {
					Toast.makeText(context, "验证码失效", Toast.LENGTH_SHORT).show();
				} else {
					new ResolvingErrCode(context).dealRspCode(str, true, "注册失败：");
				}
				break;
			// 3-----网络异常
			case 3:
				ConfigInfo.setTagLogin(1);
				Toast.makeText(context, "网络异常，请检查网络连接", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				CommonUtil.showInfoDialog(context, "该账号已经被人注册了");
				break;
			case 5:
				Toast.makeText(context, "检测账号是否可用错误.", Toast.LENGTH_SHORT).show();
				break;
			// 7-----TokenId已更新，重新注册
			case 7:
				// 注册
				ThreadPoolManager.getInstance().addTask(registerTask);
				break;
			default:
				break;
			}
			// Runs for every message code, including 7, so the progress dialog is closed even
			// while the repeated request is running.
			closeProgressDialog();
			super.handleMessage(msg);
		}
	};
	/**
	 * dialog监听器
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Opens AddAddressActivity after a successful registration and finishes this screen,
			// so Back does not return to the form.
			Intent intent = new Intent(context, AddAddressActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		}
	};

	/**
	 * 注册时提交信息后检测账号是否已经存在
	 * 
	 * @param mAcountName：要检测的账号
	 * @return 账号可用时返回true
	 */
	private boolean checkUnique(String mAcountName) {
		// Blocks on LoginNameUtil, so it must run off the UI thread. It returns true only for
		// "00000000". Null sends 3, "10700109" sends 4, and any other code sends 5, so every false
		// result has already queued a message to handler.
		boolean result = false;
		String rspCode = LoginNameUtil.getRspCode(mAcountName);
		if (rspCode == null) {
			CommonUtil.sendMsg(handler, 3);
		} else {
			if ("10700109".equals(rspCode)) {
				CommonUtil.sendMsg(handler, 4);
			} else if (!"00000000".equals(rspCode)) {
				CommonUtil.sendMsg(handler, 5);
			} else {
				result = true;
			}
		}

		return result;
	}

	/**
	 * 提交注册请求
	 */
	private Runnable registerTask = new Runnable() {
		@Override
		public void run() {
			// Blocking call on a pool thread; a null response is treated as a network failure,
			// message 3.
			String rspCode = mUtils.getRegisterRsp();
			if (rspCode == null) {
				CommonUtil.sendMsg(handler, 3);
			} else {
				if (rspCode.equals("00000000")) {
					CommonUtil.sendMsg(handler, 0);
				} else if (rspCode.equals("10100003")) {// 更新TokenId
					// The token is fetched synchronously on this worker thread before message 7 is
					// posted, so the repeated request runs after the refresh.
					TokenIdUtil.getTokenId();
					CommonUtil.sendMsg(handler, 7);
				} else {
					CommonUtil.sendMsg(handler, 1, rspCode);
				}
			}
		}
	};

	/**
	 * Sends request INTER00033 with type, content and source parameters and reads only the
	 * response codes through NoBodyParser. The callback shows a busy dialog on a null result, a
	 * formatted success text on "00000000", a fixed text on "20200001", and otherwise the server's
	 * rspDesc.
	 */
	private void getCheckCode(String checkCodeType, final String phoneNumber, int codeSort) {
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("type", checkCodeType);
		param.put("content", phoneNumber);
		param.put("source", codeSort);
		requestVo.jsonParser = new NoBodyParser();
		requestVo.requestSoap = NetUtil.genRequestSoap("INTER00033", param);
		super.getDataFromServer(requestVo, new DataCallback<Map<String, Object>>() {
			@Override
			public void processData(Map<String, Object> returnObject) {
				if (returnObject == null) { // 网络异常信息处理
					CommonUtil.showInfoDialog(context, "服务器繁忙，请稍后重试");
					return;
				}

				String rspCode = (String) returnObject.get("rspCode");
				if ("00000000".equals(rspCode)) {
					String rspDesc = context.getResources().getString(R.string.send_sucess_by_phone_notice);
					// The resource text is a format template, and the phone number fills its
					// placeholder.
					rspDesc = String.format(rspDesc, phoneNumber);
					CommonUtil.showInfoDialog(context, rspDesc);
				} // 发送短信失败
				else if ("20200001".equals(rspCode)) {
					String rspDesc = context.getResources().getString(R.string.send_fail_by_phone_notice);
					CommonUtil.showInfoDialog(context, rspDesc);
				} else {
					String rspDesc = (String) returnObject.get("rspDesc");
					CommonUtil.showInfoDialog(context, rspDesc);
				}
			}
		});

	}

	private void submitCheck() {
		// The fields are read here on the worker thread and kept in fields, because handler reads
		// acount_name, password and realname again on success.
		acount_name = register_acount_name_et.getText().toString().trim();
		String checkCode = register_get_checkcode_et.getText().toString().trim();
		realname = register_realname_et.getText().toString().trim();
		password = register_password_et.getText().toString().trim();

		// Only the first failing rule in this chain is shown. Phone-only rules use the visible
		// check-code row as their mode test.
		if (TextUtils.isEmpty(acount_name)) {
			if (register_checkcode_ll.isShown()) {
				showMessage("请输入您的手机号。", Toast.LENGTH_SHORT);
			} else {
				showMessage("请输入您的邮箱。", Toast.LENGTH_SHORT);
			}
		} else if (register_checkcode_ll.isShown() && !CommonUtil.checkPhoneNum(acount_name)) {
			showMessage("手机格式不正确，请重新输入。", Toast.LENGTH_SHORT);
		} else if (!register_checkcode_ll.isShown() && !CommonUtil.checkEmail(acount_name)) {
			showMessage("邮箱格式不正确，请重新输入。", Toast.LENGTH_SHORT);
		} else if (register_checkcode_ll.isShown() && TextUtils.isEmpty(checkCode)) {
			showMessage("请输入验证码。", Toast.LENGTH_SHORT);
		} else if (register_checkcode_ll.isShown() && checkCode.length() != 6) {
			showMessage("验证码必须为6位数字，请重新输入。", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(password)) {
			showMessage("请输入密码。", Toast.LENGTH_SHORT);
		} else if (!CommonUtil.checkPwdInput(password) || password.length() < 6 || password.length() > 16) {
			showMessage("密码格式不正确，请输入6到16位的字母或数字。", Toast.LENGTH_SHORT);
		} else if (TextUtils.isEmpty(realname)) {
			showMessage("请输入您真实姓名。", Toast.LENGTH_SHORT);
		} else if (!(CommonUtil.isChinese(realname)) || realname.length() < 2 || realname.length() > 6) {
			showMessage("真实姓名格式不正确，请输入2到6位的中文。", Toast.LENGTH_SHORT);
		} else if (!checkbox.isChecked()) {
			showMessage("您还没有同意《用户隐私协议》,请选择同意后，继续。", Toast.LENGTH_SHORT);
		} else {
			// 显示等待dialog
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgressDialog();
				}
			});
			// 检测用户是否被注册
			boolean k = checkUnique(acount_name);
			if (k) {
				mPassWordMd5 = ConfigInfo.getPassWordMd5(password);
				// These names pair up by position with the ShoujiZhuceUtil constructor values
				// below, so the two lists must stay in the same order. realname fills trueName,
				// petName and v8Name.
				String[] fieldnames = { "loginName", "trueName", "petName", "password", "registerType", "loginType",
						"referrer", "nomalAuthCode", "sex", "v8Name", "userAcct" };
				// 注册类型 1-手机号注册 2-邮箱号注册
				String registerType;
				// 1 means phone registration and 2 means email registration, chosen by the same
				// visibility flag as the validation above.
				if (register_checkcode_ll.isShown()) {
					registerType = "1";
				} else {
					registerType = "2";
				}
				mUtils = new ShoujiZhuceUtil(fieldnames, acount_name, realname, realname, mPassWordMd5, registerType, "U", "zhangsan", checkCode, sex, realname, "");
				ThreadPoolManager.getInstance().addTask(registerTask);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgressDialog();
					}
				});
			}
		}
	}

	/**
	 * Toasts are posted to the UI thread because submitCheck calls this from a pool thread.
	 */
	private void showMessage(final String msg, final int length_type) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, length_type).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the Timer thread from posting countdown messages after the
		// activity is destroyed.
		if (timer != null && task != null) {
			timer.cancel();
			task.cancel();
			timer = null;
			task = null;
			times = 30;
		}
		super.onDestroy();
	}

}
