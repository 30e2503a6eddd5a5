/*
 * Runs a password-recovery screen where the user picks phone or email mode, requests a
 * verification code for the entered account, then submits the code with a new password typed
 * twice. The overridden hooks set the layout, bind the views, start in phone mode and register the
 * click listeners. The mode is never stored as a flag: setPhoneBackground and setEmailBackground
 * show one code button and hide the other, and onClickEvent reads that visibility to pick its
 * checks and messages. Code requests go through getTempPwd as INTER00033, and the password change
 * goes out as INTER00034, answered by callBack. In phone mode a Timer posts one message a second
 * to handler to run a 30-second countdown, and timer, task and times are shared by that listener,
 * handler, setPhoneBackground and onDestroy.
 */
package com.quatetix.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.parser.NoBodyParser;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.NetUtil;
import com.quatetix.view.BaseAct;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class FindBackPwdActivity extends BaseAct {
	private Context context;
	private ImageView btn_find_pwd_by_phone,btn_find_pwd_by_email;
	private TextView find_back_pwd_notice_tv;
	private EditText find_pwd_usename_et,
			find_pwd_temp_pwd_et,find_pwd_new_pwd_et,find_pwd_querennew_pwd_et;
	private TextView  find_pwd_get_temp_bt;
	//通过邮件找回密码 获取密码按钮
	private ImageView find_pwd_get_temp_by_email_bt;
	private ImageView find_pwd_submit_tv,find_pwd_quxiao_tv;
	private String userName;
	//获取密码按钮倒计时定时器
	private Timer timer;
	private TimerTask task;	
	/**
	 * Seconds left in the phone countdown. The timer thread posts it and then decrements it, and
	 * every place that cancels the timer resets it to 30.
	 */
	private Integer times=30;

	@Override
	protected Boolean isLoadBottomTab() {
		return false;
	}

	@Override
	protected void loadViewLayout() {
		// Kept so the dialogs shown from the network callbacks and the anonymous listeners have a
		// Context.
		context = FindBackPwdActivity.this;
		setContentView(R.layout.findbackpassword);
	}

	@Override
	protected void findViewById() {
		btn_find_pwd_by_phone = (ImageView) this.findViewById(R.id.btn_find_pwd_by_phone);
		btn_find_pwd_by_email= (ImageView) this.findViewById(R.id.btn_find_pwd_by_email);
		find_back_pwd_notice_tv=(TextView)this.findViewById(R.id.find_back_pwd_notice_tv);
		find_pwd_usename_et=(EditText)this.findViewById(R.id.find_pwd_usename_et);
		find_pwd_get_temp_bt=(TextView)this.findViewById(R.id.find_pwd_get_temp_bt);
		find_pwd_get_temp_by_email_bt=(ImageView)this.findViewById(R.id.find_pwd_get_temp_by_email_bt);
		find_pwd_temp_pwd_et=(EditText)this.findViewById(R.id.find_pwd_temp_pwd_et);
		find_pwd_new_pwd_et=(EditText)this.findViewById(R.id.find_pwd_new_pwd_et);
		find_pwd_querennew_pwd_et=(EditText)this.findViewById(R.id.find_pwd_querennew_pwd_et);
		find_pwd_submit_tv=(ImageView)this.findViewById(R.id.find_pwd_submit_tv);
		find_pwd_quxiao_tv=(ImageView)this.findViewById(R.id.find_pwd_quxiao_tv);
	}
	@Override
	protected void addActivity() {
	}
	@Override
	protected void processLogic() {
		//初始化为  手机找回密码
		setPhoneBackground();
	}
	@Override
	protected void setListener() {
		btn_find_pwd_by_phone.setOnClickListener(this);
		btn_find_pwd_by_email.setOnClickListener(this);
		find_pwd_submit_tv.setOnClickListener(this);
		find_pwd_quxiao_tv.setOnClickListener(this);
	}
	@Override
	protected void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_find_pwd_by_phone:
			setPhoneBackground();
			break;
		case R.id.btn_find_pwd_by_email:
			setEmailBackground();
			break;
		case R.id.find_pwd_submit_tv:
			String uersName=find_pwd_usename_et.getText().toString().trim();
			String temppwd=find_pwd_temp_pwd_et.getText().toString().trim();
			String newpwd=find_pwd_new_pwd_et.getText().toString().trim();
			String newpwdtwice=find_pwd_querennew_pwd_et.getText().toString().trim();
			if(TextUtils.isEmpty(uersName)){
				// The phone code button is visible only in phone mode, so its isShown() tells the
				// two modes apart when choosing the prompt.
				if(find_pwd_get_temp_bt.isShown()){
					CommonUtil.showInfoDialog(context, "请输入您的手机号");	
					return;					
				}else{
					CommonUtil.showInfoDialog(context, "请输入您的邮箱");
					return;
				}
			}
			if(find_pwd_get_temp_bt.isShown()){
				if(!CommonUtil.checkPhoneNum(uersName)){
					CommonUtil.showInfoDialog(context, "请输入您有效的手机号");	
					return;					
				}
			}
			// Only one of the two code buttons is visible at a time, so at most one of these
			// format checks runs.
			if(find_pwd_get_temp_by_email_bt.isShown()){
				if(!CommonUtil.checkEmail(uersName)){
					CommonUtil.showInfoDialog(context, "请输入您有效的邮箱");	
					return;					
				}
			}	
			if(TextUtils.isEmpty(temppwd)){
				CommonUtil.showInfoDialog(context, "请输入验证码");
				return;
			}
			if(TextUtils.isEmpty(newpwd)){
				CommonUtil.showInfoDialog(context, "请输入新密码");
				return;
			}
			if(TextUtils.isEmpty(newpwdtwice)){
				CommonUtil.showInfoDialog(context, "请再次输入新密码");
				return;
			}
			// The password must pass CommonUtil.checkPwdInput and be 6 to 16 characters long, both
			// ends included. For example "abc12" has 5 characters and gets the format message. The
			// two entries are compared only after the format check passes.
			if(CommonUtil.checkPwdInput(newpwd)&&
					newpwd.length()>=6&&newpwd.length()<=16){
				if(!newpwd.equals(newpwdtwice)){
					CommonUtil.showInfoDialog(context, "两次密码输入不一致，请重新输入");
					return;
				}
				RequestVo requestVo = new RequestVo();
				requestVo.context = context;
				HashMap<String, Object> bodyParamsMap = new HashMap<String, Object>();
				bodyParamsMap.put("loginName", uersName);
				bodyParamsMap.put("verificationCode", temppwd);
				// The new password goes out only as the result of ConfigInfo.getPassWordMd5, never
				// as typed. The verification code is sent unchanged.
				bodyParamsMap.put("newPassword", ConfigInfo.getPassWordMd5(newpwd));
				requestVo.jsonParser = new NoBodyParser();
				requestVo.requestSoap = NetUtil.genRequestSoap("INTER00034",bodyParamsMap);
				// The progress dialog opens before the request, and the reply is handled by
				// callBack.
				super.showProgressDialog();
				super.getDataFromServer(requestVo, callBack);
			}else{
				CommonUtil.showInfoDialog(context, "密码格式不正确，请输入6到16位的字母或数字。");	
			}
			break;
		case R.id.find_pwd_quxiao_tv:
			this.finish();
			break;
		}
	}

	/**
	 * 发送邮件或短信请求
	 * @param type 类型 M-短信 E-邮件
	 * @param content 手机号或邮箱地址
	 * @param source 来源
	 */
	private void getTempPwd(final String type,final String content,Integer source){
		RequestVo requestVo = new RequestVo();
		requestVo.context = this;
		HashMap<String, Object> bodyParamsMap = new HashMap<String, Object>();
		bodyParamsMap.put("type", type);
		bodyParamsMap.put("content", content);
		bodyParamsMap.put("source", source);
		requestVo.jsonParser = new NoBodyParser();
		requestVo.requestSoap = NetUtil
				.genRequestSoap("INTER00033", bodyParamsMap);
		// Reply handling: "00000000" fills the mode's success string with the phone number or
		// address. "20200001" and "30100007" show the mode's send-failure string. Any other code
		// shows the server's rspDesc, and a null map shows the busy message. On success or a
		// failure code, a type other than "M" or "E" shows nothing.
		super.getDataFromServer(requestVo,new DataCallback<Map<String, Object>>() {
					@Override
					public void processData(Map<String, Object> paramObject) {
						if (paramObject != null) {
							String rspCode = (String)paramObject.get("rspCode");
							if("00000000".equals(rspCode)){
								if("M".equals(type)){
									String temppwd=context.getResources()
											.getString(R.string.send_temp_pwd_sucess_by_phone_notice);
									CommonUtil.showInfoDialog(context, String.format(temppwd,content));
								}else if("E".equals(type)){
									String temppwd=context.getResources()
											.getString(R.string.send_temp_pwd_sucess_by_email_notice);
									CommonUtil.showInfoDialog(context, String.format(temppwd,content));
								}
							}else if("20200001".equals(rspCode)
									||"30100007".equals(rspCode)){
								if("M".equals(type)){
									CommonUtil.showInfoDialog(context, context.getResources()
											.getString(R.string.send_fail_by_phone_notice));
								}else if("E".equals(type)){
									CommonUtil.showInfoDialog(context, context.getResources()
											.getString(R.string.send_fali_by_email_notice));
								}
							}else{
								String rspDesc = (String)paramObject.get("rspDesc");
								CommonUtil.showInfoDialog(context, rspDesc);
							}
						}else{
							CommonUtil.showInfoDialog(context, "服务器繁忙，请稍后重试");
						}
					}
				});
	}
	
	/**
	 * Handles the INTER00034 reply. Only the success branch passes dialogListener, so only a
	 * successful change closes the screen when the dialog is confirmed.
	 */
	private DataCallback<Map<String, Object>> callBack = new DataCallback<Map<String, Object>>() {
		@Override
		public void processData(Map<String, Object> paramObject) {
			if (paramObject != null) {
				String rspCode = (String)paramObject.get("rspCode");
				String rspDesc = (String)paramObject.get("rspDesc");
				if("00000000".equals(rspCode)){
					//修改密码成功
					CommonUtil.showInfoDialog(context, "修改密码成功", "提示", "确定", dialogListener);
				}else if("20200003".equals(rspCode)){
					//验证码错误
					CommonUtil.showInfoDialog(context, "验证码错误");
				}else if("20200004".equals(rspCode)){
					//验证码过期
					CommonUtil.showInfoDialog(context, "验证码过期");
				}else{
					CommonUtil.showInfoDialog(context, rspDesc);
				}
			}else{
				CommonUtil.showInfoDialog(context, "服务器繁忙，请稍后重试");
			}
		}
	};

	/**
	 * Closes the screen with a fade. overridePendingTransition is called right after finish so the
	 * fade applies to this exit.
	 */
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			FindBackPwdActivity.this.finish();
			FindBackPwdActivity.this.overridePendingTransition(R.anim.alpha_in,R.anim.alpha_out);
		}
	};
	/**
	 * 手机找回密码
	 */
	private void setPhoneBackground(){
		//清空数据
		find_pwd_usename_et.setText("");
		find_pwd_temp_pwd_et.setText("");
		find_pwd_new_pwd_et.setText("");
		find_pwd_querennew_pwd_et.setText("");
		//初始化按钮背景及显示内容
		btn_find_pwd_by_phone.setBackgroundResource(R.drawable.bt_tab_phone_find_press);
		btn_find_pwd_by_email.setBackgroundResource(R.drawable.bt_tab_email_find_default);
		// Stops any running countdown and resets it to 30, so the label below starts from a full
		// count. On the first call from processLogic both fields are still null.
		if(timer!=null&&task!=null){
			timer.cancel();
			task.cancel();
			timer=null;
			task=null;
			times=30;
		}		
		find_pwd_get_temp_bt.setVisibility(View.VISIBLE);
		find_pwd_get_temp_bt.setClickable(true);
		find_pwd_get_temp_by_email_bt.setVisibility(View.GONE);
		find_back_pwd_notice_tv.setText(getResources()
				.getString(R.string.findpwd_notice_by_phone));
		find_pwd_get_temp_bt.setBackgroundResource(R.drawable.bt_blank);
		find_pwd_get_temp_bt.setText("获取密码（"+times+"s）");
		// Each entry into phone mode installs a new listener in place of the previous one.
		find_pwd_get_temp_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName=find_pwd_usename_et.getText().toString().trim();
				//判断是不是手机号
				if(!TextUtils.isEmpty(userName)&&CommonUtil.checkPhoneNum(userName)){
					// While counting, this button and both mode tabs are disabled. That blocks a
					// second timer and a switch to email mode until handler enables them again.
					find_pwd_get_temp_bt.setClickable(false);
					btn_find_pwd_by_phone.setClickable(false);
					btn_find_pwd_by_email.setClickable(false);
					// The request is sent and the countdown starts at once, without waiting for
					// the reply.
					getTempPwd("M", userName, 2);
					timer=new Timer();
					task=new TimerTask() {	
						@Override
						public void run() {
							Message msg = Message.obtain();
							msg.what = 1000;
							// obj holds the value boxed at posting time, so handler sees this
							// tick's count even though times is decremented right after.
							msg.obj = times;;
							handler.sendMessage(msg);
							times--;
						}
					};
					// A delay of 0 and a period of 1000 ms make the first message carry 30 right
					// away, then 29, 28 and so on each second. The 32nd message carries -1, and on
					// that one handler stops the timer.
					timer.schedule(task, 0,1000);
				}else{
					CommonUtil.showInfoDialog(context, "请输入有效的手机号。");	
				}
			}
		});
	}
	
	/**
	 * 邮箱找回密码
	 */
	private  void setEmailBackground(){
		//清空数据
		find_pwd_usename_et.setText("");
		find_pwd_temp_pwd_et.setText("");
		find_pwd_new_pwd_et.setText("");
		find_pwd_querennew_pwd_et.setText("");
		//初始化按钮背景及显示内容
		btn_find_pwd_by_phone.setBackgroundResource(R.drawable.findpwd_phone_def);
		btn_find_pwd_by_email.setBackgroundResource(R.drawable.find_pwd_email_pres);
		find_pwd_get_temp_bt.setVisibility(View.GONE);		
		find_pwd_get_temp_by_email_bt.setVisibility(View.VISIBLE);
		find_back_pwd_notice_tv.setText(getResources()
				.getString(R.string.find_pwd_notice_by_email));
		// Email mode has no countdown. The button stays clickable and only shows the progress
		// dialog before requesting.
		find_pwd_get_temp_by_email_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userName=find_pwd_usename_et.getText().toString().trim();
				//判断是不是邮箱
				if(!TextUtils.isEmpty(userName)&&CommonUtil.checkEmail(userName)){
					FindBackPwdActivity.super.showProgressDialog();
					getTempPwd("E", userName, 2);
				}else{
					CommonUtil.showInfoDialog(context, "请输入有效的邮箱地址。");	
				}
			}
		});
	}
	/**
	 * Created during field initialisation, so it handles messages on the thread that created the
	 * activity. The TimerTask runs on the Timer's own thread, so the label is updated here rather
	 * than there.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				// This local shadows the field. It is the posted snapshot, while the reset below
				// has to name the field through the outer instance.
				Integer times=(Integer) msg.obj;
				// A negative count means the 30 to 0 display has finished. The timer is cancelled
				// and the field goes back to 30 so the next request counts from the start. The
				// three buttons disabled when the count began are enabled again.
				if(times<0&&timer!=null&&task!=null){
					timer.cancel();
					task.cancel();
					timer=null;
					task=null;
					FindBackPwdActivity.this.times=30;
					find_pwd_get_temp_bt.setClickable(true);
					btn_find_pwd_by_phone.setClickable(true);
					btn_find_pwd_by_email.setClickable(true);
				}else{
					find_pwd_get_temp_bt.setText("获取密码（"+times+"s）");
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer thread from posting more ticks to handler after the
		// activity is destroyed.
		if(timer!=null&&task!=null){
			timer.cancel();
			task.cancel();
			timer=null;
			task=null;
			times=30;
		}
		super.onDestroy();
	}	
}
