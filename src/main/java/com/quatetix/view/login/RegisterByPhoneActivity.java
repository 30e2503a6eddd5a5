/*
 * Runs the phone-number registration screen: it validates the form on the main thread, builds a
 * parameter list that depends on the login type, and sends the request from a worker thread.
 * Worker threads report their result codes to `handler` as message codes. The handler then stores
 * the credentials and shows the success dialog, shows an error, or retries once the token has been
 * refreshed. A previously stored account from `Read1QiWenHao` can prefill the form and switch the
 * request layout. The fields `mLoginName`, `mUtils` and `pd` are shared between the click
 * handlers, the threads and the handler.
 */
package com.quatetix.view.login;

import java.security.SecureRandom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Constant;
import com.quatetix.Db.Read1QiWenHao;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.platformslogin.tencent.TencentWeiBoAuthActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.pushClient.ServiceManager;
import com.quatetix.soap.LoginNameUtil;
import com.quatetix.soap.ShoujiZhuceUtil;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.utils.CheckNumber;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.Utils;
import com.quatetix.utils.Write2Sdcard;
import com.quatetix.view.weiba.HomeActivity;

public class RegisterByPhoneActivity extends MyActivity implements Constant{
	/**
	 * Message codes that `RegisterThread` and `CheckNameThread` post through
	 * `sendMessage`/`sendMsg`; `handleMessage` switches on them.
	 */
	private static final int OK_REGISTER = 102;
	private static final int FAIL_REGISTER = 103;
	private static final int TOKENID_INVALID = 104;
	private static final int NET_ERROE = 105;
	private static final int NameIsUsed = 106;
	private static final int NET_ERROR = 108;
	private static final int chechNameError = 109;
	
	private static final String LOGTAG = "WB_Register_ByPhoneActivity";
	
	/**
	 * `LoginTag` is the intent extra key read in `onCreate`; its value picks which request layout
	 * the submit handler builds.
	 */
	public static final String LoginTag = "LoginType";
	public static final int YiQiUser = 1;
	public static final int SinaUser = 2; //新浪微博登录的标识
	public static final int ErQiUser = 3; //其他产品用户登录的标识
	
	private int loginType;//记录本次登录的方式
	
	private ImageButton weiboLogin, renrenLogin, tencentLogin;
	private String mIntentClassName = null;// 记录跳转的目标Activity类名
	private QuatetixDialog quatetixDialog;
	private Utils utils;
	private EditText name,nickName, passwrd, veryfy_text;
	private ImageButton male, femal;
	private View maleView, femaleView;
	private final int Man = 1;
	private final int Women = 2;
	private int sex=Women;
	private ShoujiZhuceUtil mUtils;
	private ProgressDialog pd;
	private ImageButton submitButton, resetButton;
	private ImageView veryfy_image;
	private TextView newVeryfy;	
	private TextView yinsiView;
	private CheckBox checkBox;
	private String mLoginName, mPassWord, mPassWordMd5,mNickName;
	private Activity context;
	/**
	 * Cleared before opening the privacy page or the Tencent flow, so `onStop` keeps this activity
	 * alive while it is covered.
	 */
	private boolean isFinish=true;//控制页面跳转后，不销毁
	
	// 注册成功确认信息提示框
	private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
		// When a `className` extra was passed, closing this screen returns the user to whoever
		// started it; otherwise the first-login flag chooses between the gift screen and the home
		// screen.
		public void onClick(DialogInterface di, int which) {
			di.dismiss();
			Intent intent = new Intent();
			if (mIntentClassName != null) {   //如果有跳转到的类名存在,则执行finish():
				finish();
			} else {
				if ("true".equals(MyWbInfo.getV8IsFirstLogin())) {
					intent.setClass(RegisterByPhoneActivity.this,RegisterGetPresentActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				} else {
					intent.setClass(RegisterByPhoneActivity.this,HomeActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				startActivity(intent);				
			}

		}
	};
	/**
	 * Handler:跳转到不同界面
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Runs on the main thread, so UI work that results from a worker thread's response
			// code is done here.
			switch (msg.what) {
			case OK_REGISTER:
				 /**
				  *记录登录方式
				  */
				new ServiceManager(context).startService(); 
				// Saves the credentials only after the server accepted them: the plain password,
				// its MD5 form and the nickname go to config, and the name and MD5 go to
				// `Write2Sdcard`.
				ConfigInfo.setTagLogin(0);//0标识是传统的手机号验证登录
				ConfigInfo.setLoginName(mLoginName);
				ConfigInfo.setLoginPassword(mPassWord);
				ConfigInfo.setLoginPasswordMd5(mPassWordMd5);
				MyWbInfo.setV8NickName(mNickName);
				Write2Sdcard write=new Write2Sdcard();
				write.write("LOGIN_NAMe", mLoginName);
				write.write("LOGIN_PASSWORD", mPassWordMd5);
				quatetixDialog.createDialogOneButton("恭喜您！", "注册成功！",
						dialogListener);
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			case FAIL_REGISTER:{
				// Only `sendMsg` sets `obj`, and it only does so for `FAIL_REGISTER`, so this cast
				// always receives a non-null response code.
				String sRspCode = (String) msg.obj;
				// Three codes get a verification-code toast and one gets a sensitive-name toast;
				// every other code is delegated to `ResolvingErrCode`.
				if (sRspCode.equals("10700108") 
						|| sRspCode.equals("10700117") 
						|| sRspCode.equals("10700118")) {
					Toast.makeText(RegisterByPhoneActivity.this,
							"注册失败，验证码错误："  ,
							Toast.LENGTH_SHORT).show();
				} else if (sRspCode.equals("11100011")) {
					Toast.makeText(RegisterByPhoneActivity.this,
							"您的真实姓名包含敏感信息词，请重填"  ,
							Toast.LENGTH_SHORT).show();
				} else {
					new ResolvingErrCode(context).dealRspCode(sRspCode, true, "注册失败：");
				}
				// Clears the verification input after every failure, so a retry needs fresh input.
				veryfy_text.setText("");
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				break;
			}
			case TOKENID_INVALID:
				// `RegisterThread` already refreshed the token before posting this code, so a new
				// thread resends the same `mUtils` request.
				new RegisterThread().start();
				break;
			case NET_ERROE:
				ConfigInfo.setTagLogin(1);//1标识是正常的网络连接登录，较为复杂	
				Toast.makeText(RegisterByPhoneActivity.this, "网络异常，请稍候再试", Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROR:
				// An unreachable name check is silently ignored; only the progress dialog
				// dismissal below applies.
				break;
			case NameIsUsed:
				quatetixDialog.createDialogOneButton("唉呀呀.....", "该号码已被人注册了！",
						null);
				break;
			case chechNameError:
				Toast.makeText(RegisterByPhoneActivity.this, "检测用户名是否可用错误.", 0).show();
				break;
			}

			// Runs for every message code, so any response closes the progress dialog opened by
			// submit.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}
	};
	
	/**
	 * 创建监听器，统一处理
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wb_register_by_phone_submit:
				Log.i("register", "register by phone");
				// The checks run cheapest first and each failure returns early: empty fields,
				// password length 6–16, privacy checkbox, name length 4–16, name characters,
				// nickname length, nickname characters.
				if (name.getText().toString().equals("")
						|| nickName.getText().toString().equals("")
						|| passwrd.getText().toString().equals("")) {
					Toast.makeText(RegisterByPhoneActivity.this,
							R.string.wb_register_not_null, Toast.LENGTH_SHORT)
							.show();
				} else {
					String mSex = "P";
					int length = passwrd.getText().toString().length();
					if(length>16||length<6){						
						Toast.makeText(RegisterByPhoneActivity.this, "密码长度错误,请输入6到16位的字母、数字或者特殊符号",
								Toast.LENGTH_SHORT).show();
						return;
					}
					if(!checkBox.isChecked()){
						Toast.makeText(RegisterByPhoneActivity.this, "您还没有同意《用户隐私协议》,请选择同意后，继续。", Toast.LENGTH_SHORT).show();
						return;
					}
					// `mSex` stays "P" only if `sex` is neither value; the radio handlers only
					// ever set `Man` or `Women`.
					if (sex == Man) {
						mSex = "M";
					} else if (sex == Women) {
						mSex = "W";
					}
					mLoginName = name.getText().toString();
					mPassWord = passwrd.getText().toString(); // 获取密码 
					// The hash is derived here before the name checks, which is harmless because
					// nothing is sent unless all the checks pass.
					mPassWordMd5 = ConfigInfo.getPassWordMd5(mPassWord); // 获取加密后的密码 
					mNickName=nickName.getText().toString();//设置真实姓名
					// The lower bound of 4 also guarantees that the `substring(length-4)` used for
					// `v8Name` below cannot go out of range.
					if(mLoginName.length()<4||mLoginName.length()>16){
						Toast.makeText(RegisterByPhoneActivity.this, "输入的手机号码长度不对，请输入4到16个字符.", Toast.LENGTH_SHORT).show();
						return;
					}
					String no = Utils.isGood(mLoginName);
					if (no != null) {
						Toast.makeText(RegisterByPhoneActivity.this,
								" 手机号码包含特殊字符" + no + "，请重新输入", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					
					
					int num = mNickName.length();
					boolean isChinese = isChinese(mNickName);
					// A single CJK character lowers the limit to 6, so "Tom" (3) passes, but a
					// 7-character name with one CJK character fails.
					if ((isChinese && num > 6) || (!isChinese && num > 12)) {
						Toast.makeText(
								context,
								"真实姓名过长," +
										"请输入6个以内中文或12个以内英文.",
								Toast.LENGTH_SHORT).show();
						return;
					}
					String noo = Utils.isGood(mNickName);
					if (noo != null) {
						Toast.makeText(RegisterByPhoneActivity.this,
								" 真实姓名包含特殊字符" + noo + "，请重新输入", Toast.LENGTH_SHORT)
								.show();
						return;
					}
					
					String[] paramNames = null,
							paramValues = null;
					
					// The three branches share the same 11 names, paired by index with the values.
					// Only `YiQiUser` differs: it sends an empty `phoneNum` and the stored account
					// as `userAcct`, while the others send the login name as `phoneNum` and an
					// empty `userAcct`.
					switch (loginType) {
					case YiQiUser:
						paramNames = new String[] { "loginName", "trueName", "petName", "password","phoneNum",
								"loginType","referrer","nomalAuthCode","sex","v8Name","userAcct" };
						// `v8Name` is the nickname plus the last four characters of the login
						// name, e.g. "Tom" and "12345678" give "Tom5678".
						paramValues = new String[] { mLoginName, 
								mNickName, 
								mNickName,
								mPassWordMd5,
								"" ,
								"U",
								"zhangsan", 
								"",
								mSex,
								mNickName + mLoginName.substring(mLoginName.length()-4),
								YiQiWenHao};
						break;
					case ErQiUser:
						paramNames = new String[] { "loginName", "trueName", "petName", "password","phoneNum",
								"loginType","referrer","nomalAuthCode","sex","v8Name","userAcct" };
						paramValues = new String[] { mLoginName, 
								mNickName,
								mNickName, 
								mPassWordMd5, 
								mLoginName,
								"U", 
								"zhangsan",
								 "",
								mSex,
								mNickName+mLoginName.substring(mLoginName.length()-4),
								""};
						break;
						
					default:
						paramNames = new String[] { "loginName", "trueName", "petName", "password","phoneNum",
								"loginType","referrer","nomalAuthCode","sex","v8Name","userAcct" };
						paramValues = new String[] { mLoginName, 
								mNickName,
								mNickName, 
								mPassWordMd5, 
								mLoginName,
								"U", 
								"zhangsan",
								 "",
								mSex,
								mNickName+mLoginName.substring(mLoginName.length()-4),
								""};
						break;
					}
					
					
					// The thread starts before `pd` is assigned. The handler only runs after this
					// click returns, so `pd` is already showing when the result is dismissed.
					mUtils = new ShoujiZhuceUtil(paramNames,paramValues);
					new RegisterThread().start();
					
					pd = ProgressDialog.show(RegisterByPhoneActivity.this,
							"请稍等...", 
							"请稍等，正在注册账号...");	
				}
				break;				
			case  R.id.yinsi:{
				// Keeps this activity alive so the user comes back to the filled form after
				// reading the agreement.
				isFinish=false;
				Intent intent=new Intent(RegisterByPhoneActivity.this,LoginYinSiActivity.class);
				startActivity(intent);
			}
				break;
			case R.id.wb_register_by_phone_reset:
				name.setText("");
				nickName.setText("");
				passwrd.setText("");
				male.setBackgroundResource(R.drawable.radiobutton);
				femal.setBackgroundResource(R.drawable.radiobutton_xz);
				sex = Women;
				break;
			default:
				break;
			}
		}
	};
	
	
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {			
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(!hasFocus){
				// Refreshed on every focus loss, so `CheckNameThread` and the submit path read the
				// latest name typed.
				mLoginName = name.getText().toString(); //获取填写的名字
				switch (v.getId()) {
				case R.id.wb_register_by_phone_name:
					if (mLoginName.equals("")) {
						break;
					}					
					// Any non-null stored account skips the phone-format check, so a prefilled
					// account value is checked for availability as it stands.
					if(CheckNumber.checkPhoneNum(mLoginName) || YiQiWenHao != null) {
						new CheckNameThread().start();
					} else {
						Toast.makeText(RegisterByPhoneActivity.this, "您输入的号码不是有效的手机号码，请重新输入！", Toast.LENGTH_SHORT).show();
						name.setText("");
					
					}
					break;
				
				case R.id.wb_register_by_phone_nickname:
					if(!nickName.getText().equals("")){
						String mNickName = nickName.getText().toString();
						// Repeats the submit-time length and character rules so the user gets
						// feedback as soon as the field loses focus.
						int num=mNickName.length();
						boolean isChinese = isChinese(mNickName);
						if((isChinese&&num>6)||(!isChinese&&num>12)){
							Toast.makeText(context, "真实姓名过长,请输入6个以内中文或12个以内英文.", 0).show();							
							return;							
						}
						String no = Utils.isGood(mNickName);						
						if (no != null) {
							Toast.makeText(RegisterByPhoneActivity.this,
									" 查找到特殊字符" + no + "，请重新输入", Toast.LENGTH_SHORT)
									.show();
							return;
						}						
					}
					break;
				}
			}
		}
	};
	
	private class CheckNameThread extends Thread{
		/**
		 * Maps the availability response: "10700109" means taken, "00000000" posts nothing,
		 * another code posts a check error, and null posts a network error.
		 */
		public void run() {
			super.run();
			String rspCode = LoginNameUtil.getRspCode(mLoginName);
			if (rspCode != null) {
				//10700109
				if (rspCode.equals("10700109")) {
					sendMessage(NameIsUsed);
				} else if (rspCode.equals("00000000")) {
				} else {
					sendMessage(chechNameError);
				}
			} else {
				sendMessage(NET_ERROR);
			}		
		}
	}//end CheckNameThread
	/**
	 * Returns true if any single character falls in U+4E00–U+9FBF, so "Tom王" counts as Chinese; an
	 * empty string returns false.
	 */
	public boolean isChinese(String str){
		boolean isChinese=false;
		char[] ch=str.toCharArray();
		for(int i=0;i<ch.length;i++){
			String str1=str.substring(i, i+1);
			String regEx="[\\u4e00-\\u9fbf]+";  
			if(str1.matches(regEx)){
				isChinese=true;
				break;
			}
		}
		return isChinese;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Clearing focus fires `focusListener`, so the name and nickname are validated before
			// a gender or login button acts.
			name.clearFocus();
			nickName.clearFocus();
			switch (v.getId()) {
			case R.id.male_view:
				male.setBackgroundResource(R.drawable.radiobutton_xz);
				femal.setBackgroundResource(R.drawable.radiobutton);
				sex = Man;
				break;
			case R.id.female_view:
				male.setBackgroundResource(R.drawable.radiobutton);
				femal.setBackgroundResource(R.drawable.radiobutton_xz);
				sex = Women;
				break;
			case R.id.tencentlogin:
				// If a token and secret are stored, `TencentUtil` starts at once with `handler`;
				// otherwise the auth activity runs first and `onActivityResult` continues.
				String[] arg = TokenStore.fetch(context);
				String token = arg[0];
				String tokenSecret = arg[1];
				if (token != null && tokenSecret != null) {
					TencentUtil oauth = new TencentUtil(context, handler);
					oauth.work(3);
				} else {
					Intent intent = new Intent(context,
							TencentWeiBoAuthActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
					startActivityForResult(intent, REQUESTCODE);
				}
				isFinish=false;
				break;
			}
		}
	};
			
	private final int REQUESTCODE = 1;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Continues the Tencent flow only when the auth screen returned `RESULT_OK` for this
		// request code; a cancel does nothing.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			TencentUtil oauth = new TencentUtil(context, handler);
			oauth.work(3);
		}
	}	
	private String YiQiWenHao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_register_by_phone);
		mIntentClassName = getIntent().getStringExtra("className");
		// With no extra, the default `ErQiUser` selects the layout that sends the login name as
		// `phoneNum`.
		loginType =getIntent().getIntExtra(LoginTag,ErQiUser);//默认为其他产品用户
		quatetixDialog = new QuatetixDialog(this);
		utils = new Utils();
		initCenter();

		
		/*
		 * 老用户登录判断
		 */
		YiQiWenHao = Read1QiWenHao.getWenHao();
		LOG.LOG(4, LOGTAG, "============userAcct = " + YiQiWenHao);
		// Only a non-empty stored account triggers the prompt; "是" fills the form through
		// `initCenterForData`, and "否" leaves a blank form under the current login type.
		if(YiQiWenHao!=null&&!YiQiWenHao.equals("")){
			LinearLayout linearLayout=new LinearLayout(this);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams((ViewGroup.LayoutParams.WRAP_CONTENT),(ViewGroup.LayoutParams.WRAP_CONTENT)));
			linearLayout.setPadding(10, 10, 10, 10);
			linearLayout.setBackgroundColor(this.getResources().getColor(R.drawable.white));
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			TextView textView=new TextView(this);
			ViewGroup.LayoutParams params=new ViewGroup.LayoutParams((ViewGroup.LayoutParams.FILL_PARENT),(ViewGroup.LayoutParams.FILL_PARENT));
			textView.setLayoutParams(params);
			String username="系统检测到您是示例科技其他产品用户,是否延用过往账号信息?";
			textView.setText(username);
			textView.setTextSize(18);
			textView.setTextColor(this.getResources().getColor(R.drawable.black));
			linearLayout.addView(textView);
			
			TextView renrenwrite = new TextView(this);
			renrenwrite.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			String writestr = "(延用账号信息不会影响您对本产品的使用,若重新注册点击\"否\")";
			renrenwrite.setText(writestr);
			renrenwrite.setTextSize(13);
			renrenwrite.setTextColor(this.getResources().getColor(R.drawable.black));
			linearLayout.addView(renrenwrite);
			
			quatetixDialog.createDialogWithContent2Button("提示",linearLayout,"是","否", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(which){
					case DialogInterface.BUTTON_POSITIVE:
						//虚拟输入框
						nickName.requestFocus();
						initCenterForData();
						dialog.dismiss();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						dialog.dismiss();
						break;
					}
					
				}
			}).show();
		
		}
		weiboLogin = (ImageButton) findViewById(R.id.weibologin);
		weiboLogin.setOnClickListener(clickListener);
		renrenLogin = (ImageButton) findViewById(R.id.renrenlogin);
		renrenLogin.setOnClickListener(clickListener);
		tencentLogin = (ImageButton) findViewById(R.id.tencentlogin);
		tencentLogin.setOnClickListener(clickListener);
	}
	/**
	 * 初始化界面
	 */
	private void initCenter() {
		// Binds the views and their listeners: the text fields share `focusListener`, the gender
		// rows use `clickListener`, and submit, reset and the links use `listener`.
		name = (EditText) findViewById(R.id.wb_register_by_phone_name);
		name.setOnFocusChangeListener(focusListener);
		
		nickName = (EditText) findViewById(R.id.wb_register_by_phone_nickname);
		nickName.setOnFocusChangeListener(focusListener);
		
		passwrd = (EditText) findViewById(R.id.wb_register_by_phone_passwrd);
		passwrd.setOnFocusChangeListener(focusListener);
		
		male = (ImageButton) findViewById(R.id.wb_register_by_phone_male);
		maleView = findViewById(R.id.male_view);
		maleView.setOnClickListener(clickListener);
		femal = (ImageButton) findViewById(R.id.wb_register_by_phone_female);
		femaleView = findViewById(R.id.female_view);
		femaleView.setOnClickListener(clickListener);

		veryfy_text = (EditText)findViewById(R.id.wb_register_by_phone_veryfy_in);
		veryfy_image = (ImageView)findViewById(R.id.wb_register_by_phone_veryfy_image);
		veryfy_image.setVisibility(View.GONE);
		veryfy_image.setOnClickListener(listener);
		newVeryfy = (TextView)findViewById(R.id.new_veryfy);
		String veryfyText = newVeryfy.getText().toString();
		SpannableString veryfySS = new SpannableString(veryfyText);
		UnderlineSpan veryfyUT = new UnderlineSpan(); 
		// Underlines the whole link text so it reads as clickable.
		veryfySS.setSpan(veryfyUT, 0, veryfyText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		newVeryfy.setText(veryfySS); 
		newVeryfy.setOnClickListener(listener);
		
		checkBox=(CheckBox)findViewById(R.id.checkbox);
		yinsiView=(TextView)findViewById(R.id.yinsi);
		String yinsiText=yinsiView.getText().toString();
		SpannableString yinsiStr=new SpannableString(yinsiText);
		UnderlineSpan yinsiUT=new UnderlineSpan();
		yinsiStr.setSpan(yinsiUT, 0, yinsiText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		yinsiView.setText(yinsiStr); 
		yinsiView.setOnClickListener(listener);
		

		submitButton = (ImageButton) findViewById(R.id.wb_register_by_phone_submit);
		submitButton.setOnClickListener(listener);
		resetButton = (ImageButton) findViewById(R.id.wb_register_by_phone_reset);
		resetButton.setOnClickListener(listener);
	}

	private void initCenterForData() {
		name.setText(YiQiWenHao);
		// 生成6位随机密码
		double max = (1+new SecureRandom().nextDouble())*1000000;
		// `(1+r)*1000000` lies in [1000000, 2000000), so the string starts with "1" and has seven
		// integer digits. For example, 1234567.8 gives "1234567.8", and `substring(1,7)` gives the
		// six digits "234567".
		String maxStr=String.valueOf(max);
		passwrd.setText(maxStr.substring(1, 7));
		// Switches the submit layout so the stored account is sent as `userAcct`.
		loginType=YiQiUser;
		
	}

	private class RegisterThread extends Thread {
		public void run() {
			super.run();
			// Blocks this worker thread on the request built at submit; null is treated as a
			// network failure.
			String sRspCode = mUtils.getRegisterRsp();//获取注册请求的返回码
			/**
			 * 根据返回码处理逻辑
			 */
			if (sRspCode != null) {
				if (sRspCode.equals("00000000")) {
					sendMessage(OK_REGISTER);
				} else 	if (sRspCode.equals("10100003")) {
					// Fetches a new token on this thread before asking the handler to resend, so
					// the retry uses the refreshed token.
					TokenIdUtil.getTokenId();
					sendMessage(TOKENID_INVALID);
				}else{
					sendMsg(FAIL_REGISTER,sRspCode);
				}
			}else{
				sendMessage(NET_ERROE);
			}
		}
	}// end RegisterThread
//添加空消息
	private void sendMessage(int what) {
		// Posts an empty message; `handleMessage` then runs on the main thread that created
		// `handler`.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
//添加有消息， 根据返回码跳转页面
	private void sendMsg(int what,Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj=obj;
		handler.sendMessage(msg);
	}

	@Override
	public void onStop() {
		// Finishes the screen whenever it is hidden, unless a flow that must return here cleared
		// `isFinish`.
		super.onStop();
		if(isFinish){
			finish();
		}
	}

}
