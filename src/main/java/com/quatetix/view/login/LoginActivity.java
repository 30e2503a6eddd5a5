/*
 * Drives the sign-in screen and what happens after it. onCreate reads the switchLogin and
 * className extras, and createCenter and initOnClickText wire every control to the one
 * clickListener. A password login hashes the password with ConfigInfo.getPassWordMd5 and passes
 * the name and hash to WB_LoginUtil. LoginThread then runs the request and reports back only
 * through sendMessage, so every UI change and ConfigInfo write happens in handler on the main
 * thread. The other login buttons either start an auth activity whose result arrives in
 * onActivityResult, or call a platform helper that is given the same handler. The handler's
 * OTHER_PLATFORM_REGISTER_OK branch may then run a DonateBookThread before opening the square.
 */
package com.quatetix.view.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Constant;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.platformslogin.renren.RenrenAuthActivity;
import com.quatetix.platformslogin.renren.RenrenUtil;
import com.quatetix.platformslogin.sina.SinaWeiBo;
import com.quatetix.platformslogin.tencent.TencentWeiBoAuthActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.soap.DonateBookUtil;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.WB_LoginUtil;
import com.quatetix.utils.IsTokenValid;
import com.quatetix.utils.LoginUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.StartAndEnd;
import com.quatetix.utils.Write2Sdcard;

import java.util.ArrayList;

/**
 * 登陆界面视图类
 */

public class LoginActivity extends MyActivity implements Constant {

	
	//声明控件
	private ImageButton registerButton, loginButton;//登陆和注册按钮
	private TextView mYoukeDenglu;//游客登陆按钮
	private TextView visitorLogin;//游客登录按钮
	private ProgressDialog pDialog;

	/**
	 * Built fresh on each login tap and read by LoginThread; a TOKENID_INVALID retry reuses this
	 * same instance with its name and hash parameters.
	 */
	private WB_LoginUtil mLogUtil;
	/**
	 * Copied from the incoming className extra and handed on to the registration screen; it is
	 * null when the caller supplied none.
	 */
	private String mClassName;
	/**
	 * 登录用户的名称，密码明文和密码密文
	 */
	private String mLoginName;
	private String mLoginPassword;
	/**
	 * These are filled only on a login tap and persisted in OK_REGISTER; before the first tap they
	 * are null.
	 */
	private String mLoginPassword_MD5;
	private EditText name;//登陆名Editview
	private EditText passwrd;//登陆密码Editview
	private TextView mZhaohuiMima;//找回密码按钮
	private ImageView weiboLogin; //微博登陆按钮
	private ImageView renrenLogin;//人人登陆按钮
	private ImageView tencentLogin;//腾讯微博登陆按钮
	
	//不为空时，登录成功后跳转到广场
	private String switchLogin;
	/**
	 * Handed to getLoginRsp and read back in OK_REGISTER to check bound-account expiry; that loop
	 * is skipped while the list is null or empty.
	 */
	private ArrayList<AccountBindInfo> bindInfos;
	
	/**
	 * Same object as this, set first in onCreate so that the listener and handler bodies have an
	 * Activity reference.
	 */
	private Activity context;
	
	/**设置手机屏幕界面类布局**/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this; 
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wb_login);
		// A non-empty switchLogin means a successful password login also opens the square through
		// LoginUtil.goToSquare.
		switchLogin = getIntent().getStringExtra("switchLogin");
		mClassName =getIntent().getStringExtra("className");
		createCenter();
		initOnClickText();
	}
	
	/**
	 * 创建屏幕现实布局并生成屏幕显示的控件
	 */
	private void createCenter(){
		//登录名TextView
		name = (EditText) findViewById(R.id.name_text);
		//登录密码TextView
		passwrd = (EditText) findViewById(R.id.password_text);
		//注册微吧ID的按钮
		registerButton = (ImageButton) findViewById(R.id.register_button);
		registerButton.setOnClickListener(clickListener);
		loginButton = (ImageButton) findViewById(R.id.login_button);
		loginButton.setOnClickListener(clickListener);
		//判断是不需要讲上次登陆的用户名显示在软件登录界面
		String loginName = ConfigInfo.getLoginName();
		// The last saved name is prefilled only when it is non-empty and the previous login was
		// not made through another platform.
		if( loginName != null  && !loginName.equals("") && (!ConfigInfo.getLoginByOtherPlatform())){
			name.setText(loginName);
		}
	}
	
	//设置控件的点击事件监听
	private void initOnClickText(){
		mZhaohuiMima = (TextView) findViewById(R.id.back_password_text);
		mZhaohuiMima.setOnClickListener(clickListener);
		weiboLogin = (ImageView)findViewById(R.id.weibologin);
		weiboLogin.setOnClickListener(clickListener);
		renrenLogin = (ImageView)findViewById(R.id.renrenlogin);
		renrenLogin.setOnClickListener(clickListener);
		tencentLogin = (ImageView)findViewById(R.id.tencentlogin);
		tencentLogin.setOnClickListener(clickListener);
	}
	
	
	/**
	 * UI界面控件点击事件监听器
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_button:
				Intent intent = new Intent();
				// REORDER_TO_FRONT brings an existing RegisterByEmailAndPhoneActivity forward
				// rather than stacking a new one, and finish() below removes this screen from the
				// back stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				/**将类名传给注册界面**/
				if(mClassName != null)
						intent.putExtra("className", mClassName);
				intent.setClass(LoginActivity.this, RegisterByEmailAndPhoneActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.login_button:
				//登录按钮
				if(  name.getText().toString().equals("")  || passwrd.getText().toString().equals(""))
					Toast.makeText(LoginActivity.this, R.string.wb_login_not_null, Toast.LENGTH_SHORT).show();
				else{
				mLoginName = name.getText().toString();
				mLoginPassword = passwrd.getText().toString();
				mLoginPassword_MD5 = 
				  ConfigInfo.getPassWordMd5(mLoginPassword);
				// These are parallel arrays, so loginName pairs with the MD5 hash and only the
				// hash, never the plain password, is given to WB_LoginUtil.
				String[] names = {"loginName","password"};
				String[] params = {mLoginName, mLoginPassword_MD5};
				mLogUtil = new WB_LoginUtil(names, params);
				// The thread starts before the dialog is shown. Its result reaches pDialog only
				// through handler on this main thread, which cannot run until onClick returns.
				new LoginThread().start();
				pDialog = ProgressDialog.show(LoginActivity.this, "提示", "正在登录....");
			}
				break;
			case R.id.back_password_text:
				Intent findPassWordIntent=new Intent(LoginActivity.this,FindBackPwdActivity.class);
				startActivity(findPassWordIntent);
				break;
			case R.id.weibologin:
				// Mode 1 lets the helper report back into handler; the re-authorization in
				// OK_REGISTER uses mode 4 and passes no handler.
				new SinaWeiBo(LoginActivity.this, 1,handler).author();
				break;
			case R.id.renrenlogin:
				Intent findIntent = new Intent(context,RenrenAuthActivity.class);
				findIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				// The result comes back to onActivityResult under RENREN_REQUESTCODE.
				startActivityForResult(findIntent, RENREN_REQUESTCODE);
				break;
			case R.id.tencentlogin:
					// fetch returns the openId at index 0 and the access token at index 1. If
					// either is null the user must authorize first; otherwise work(3) runs
					// directly, the same call onActivityResult makes after authorization.
					String[] tokens = TokenStore.fetch(context);
					String str_openId = tokens[0];
					String str_accessToken = tokens[1];
					
					if(str_openId==null || str_accessToken==null){
						Intent myIntent = new Intent(context, TencentWeiBoAuthActivity.class);
						myIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						startActivityForResult(myIntent, TENCENT_REQUESTCODE);
					}
					else{
						new TencentUtil(context, handler).work(3);
					}
					
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Runs the blocking login request off the main thread and turns the response into a handler
	 * message. A null response means no network, and "00000000" leads to OK_REGISTER. "10100003"
	 * first refreshes the tokenId synchronously, so the retry triggered by TOKENID_INVALID uses
	 * the new id. Any other code goes to FAIL_REGISTER, carrying the code.
	 */
	private class LoginThread extends Thread {
		@Override
		public void run() {
			super.run();
			String rspCode = mLogUtil.getLoginRsp(bindInfos);
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMessage(OK_REGISTER, rspCode);
				} else if(rspCode.equals("10100003")){//tokenId失效
					TokenIdUtil.getTokenId();
					sendMessage(TOKENID_INVALID, rspCode);
				}else {
					sendMessage(FAIL_REGISTER, rspCode);
				}
			} else {
				// 网络连接错误
				sendMessage(NET_ERROE, null);
			}

		}
	}

	/**
	 * Message codes shared by the threads and the handler; they must stay distinct from each other
	 * and from the Donate_ codes 106 to 108.
	 */
	private static final int OK_REGISTER = 102;
	private static final int FAIL_REGISTER = 103;
	private static final int TOKENID_INVALID = 104;
	private static final int NET_ERROE = 105;
	private static final int OTHER_PLATFORM_REGISTER_OK = 302;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK_REGISTER:
				// 登录成功
				ConfigInfo.setLoginName(mLoginName);
				ConfigInfo.setLoginPassword(mLoginPassword);
				ConfigInfo.setLoginPasswordMd5(mLoginPassword_MD5);
				Write2Sdcard w2s = new Write2Sdcard();
				// Only the hash, not the plain password, is written under these keys.
				w2s.write("LOGIN_NAMe", mLoginName);
				w2s.write("LOGIN_PASSWORD", mLoginPassword_MD5);
				new StartAndEnd().onLoginOK(context);
				
				
				
				 /**判断新浪账号session是否有效，无效则重新授权**/
				if(bindInfos != null && bindInfos.size() > 0){
					for (AccountBindInfo bindInfo : bindInfos) {
						String id = bindInfo.getOtherplatformId();
						if(id == null)
						     continue;
						// Integer.valueOf and Long.valueOf throw NumberFormatException on
						// non-numeric or null text; only a null platform id is skipped.
						int platformId = Integer.valueOf(id);
						//有效期
						long effectiveTime = Long.valueOf(bindInfo.getEffectiveTime());
						switch (platformId) {
						case 1://新浪
							// For platform id 1, an expired session first closes the progress
							// dialog and then restarts authorization in mode 4; other platform ids
							// are ignored.
							if(!IsTokenValid.isSessionValid(effectiveTime)){
								if(pDialog != null && pDialog.isShowing()){
									pDialog.dismiss();
								}
								new SinaWeiBo(LoginActivity.this , 4 ,null).author();
							}
							break;
						default:
							break;
						}
					}
				}
				
				
				if (!TextUtils.isEmpty(switchLogin)) {
					LoginUtil.goToSquare(LoginActivity.this);
				}
				// Marks this login as a password login, which lets createCenter prefill the name
				// next time.
				ConfigInfo.setLoginByOtherPlatform(false);
				finish();
				break;
			case FAIL_REGISTER:
				// 登录失败，获取失败原因
				String rspCode = (String) msg.obj;
				// msg.obj holds the server code set by sendMessage; ResolvingErrCode handles it,
				// using "登录失败" as the fallback text.
				ResolvingErrCode rsp = new ResolvingErrCode(context);
				rsp.dealRspCode(rspCode, true, "登录失败");
				break;
			case NET_ERROE:
				// Records 1 on a network failure, while the platform-login branch records 0.
				ConfigInfo.setTagLogin(1);
				Toast.makeText(LoginActivity.this, "登录失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			case TOKENID_INVALID :
				//重新获取tokenId后再次登录
				new LoginThread().start();
				break;
			// All three donation outcomes finish the same way, with the login bookkeeping followed
			// by the square.
			case Donate_OK:
				System.out.println("Donate_OK--->");
				new StartAndEnd().onLoginOK(LoginActivity.this);
				LoginUtil.goToSquare(context);
				break;
			case Donate_FAIL:
				String response = (String) msg.obj;
				
				new StartAndEnd().onLoginOK(LoginActivity.this);
				LoginUtil.goToSquare(context);
				break;
			case Donate_NET_ERROE:
						new StartAndEnd().onLoginOK(LoginActivity.this);
						LoginUtil.goToSquare(context);
				break;
			case OTHER_PLATFORM_REGISTER_OK:
				ConfigInfo.setTagLogin(0);

				// Compared as the string "true". On a first login a donation request runs before
				// navigation; otherwise the user goes straight to the square.
				if(MyWbInfo.getV8IsFirstLogin().equals("true")){
					// mDonateBookUtil must be assigned before the thread starts, because run()
					// reads it.
					mDonateBookUtil = new DonateBookUtil();
					new DonateBookThread().start();
				}else{
					new StartAndEnd().onLoginOK(LoginActivity.this);
					LoginUtil.goToSquare(context);
				}
				break;
			default:
				break;
			}
			// Runs after every case, including TOKENID_INVALID, so the dialog closes even while
			// that retry is still in flight.
			if(pDialog != null && pDialog.isShowing()){
				pDialog.dismiss();
			}
		}
	};

	private final static int Donate_OK = 106;
	private final static int Donate_FAIL = 107;
	private final static int Donate_NET_ERROE = 108;
	private DonateBookUtil mDonateBookUtil;
	/**
	 * Uses the same mapping as LoginThread but without a token retry: null gives Donate_NET_ERROE,
	 * "00000000" gives Donate_OK, and anything else gives Donate_FAIL.
	 */
	private class DonateBookThread extends Thread {
		@Override
		public void run() {
			super.run();
			
			String rspCode =  mDonateBookUtil.getRspCode();
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMessage(Donate_OK, rspCode);
				} else {
					sendMessage(Donate_FAIL, rspCode);
				}
			} else {
				// 网络连接错误
				sendMessage(Donate_NET_ERROE, rspCode);
			}
		}
	}
	
	/**
	 * 在handler里发消息时，自动封装msg.
	 * 
	 * @param what
	 * @param str
	 */
	private void sendMessage(int what, String str) {
		Message msg = new Message();
		msg.what = what;
		// obj stays null when str is null, so a branch that casts msg.obj receives null.
		if (str != null) {
			msg.obj = str;
		}
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Request codes that tell the two authorization results apart in onActivityResult.
	 */
	private final int TENCENT_REQUESTCODE = 1;
	private final int RENREN_REQUESTCODE = 2;
	/**
	 * 处理腾讯、人人授权返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TENCENT_REQUESTCODE) {
			// Any result code other than RESULT_OK is ignored and leaves the login screen
			// unchanged.
			if (resultCode == RESULT_OK) {
				new TencentUtil(context, handler).work(3);
			}
		}else if(requestCode == RENREN_REQUESTCODE){
			if (resultCode == RESULT_OK) {
				// The RenrenAuthActivity result carries accessToken, Uid and a serializable
				// UserInfo, and all three are forwarded unchanged to RenrenUtil.
				String mAccessToken = data.getStringExtra("accessToken");
				String mUid = data.getStringExtra("Uid");
				com.meltavex.api.connect.android.users.UserInfo info = (com.meltavex.api.connect.android.users.UserInfo) data.getSerializableExtra("UserInfo");
				new RenrenUtil(context, handler, mAccessToken, mUid, info).work(3);
			}
		}
	}
}
