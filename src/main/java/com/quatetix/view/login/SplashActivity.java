/*
 * Runs the start-up sequence behind a full-screen splash picture. onCreate shows the picture
 * cached on disk and starts a thread to fetch the next one. It marks the update check as due, then
 * either enrols the device with RegisterCA on the first run or goes straight to the auto-login in
 * SplashThread. Both threads report to the same handler: a finished enrolment, successful or not,
 * starts the login, and every login result ends in goToHome.
 */
package com.quatetix.view.login;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.login.SplashUtil;
import com.quatetix.FileUtils.login.TerminalUtils;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.RegisterCA;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.thread.DownSplashPicThread;
import com.quatetix.thread.SplashThread;
import com.quatetix.utils.LoginUtil;
import com.quatetix.utils.StartAndEnd;

/**
 * 启动界面：显示启动图片，首次运行时注册终端证书，然后自动登录，最后进入推荐首页。
 * Started by NewFunctonsActivity. Order of work: show the splash picture cached by the last run
 * (SplashUtil.getPicPath) and fetch a new one for the next run; on the first
 * run create the config and enrol the device (RegisterCA); mark the start-up update check as due;
 * then auto-login with SplashThread. Whatever the login result, the user goes on to
 * RecommendActivity (a failed login stays a visitor session).
 */
public class SplashActivity extends MyActivity {
	private static final String LOGTAG = "SplashActivity";

	// SplashThread 返回的消息
	private static final int LOGIN_OK = 50000;
	/**
	 * These codes share handler with RegisterCA's result codes, so they must not clash with any of
	 * them.
	 */
	private static final int NETWORK_ERROR = 50001;
	private static final int LOGIN_FAIL = 50002;

	private ImageView splashImage;

	/**
	 * Every path through the switch ends either in startLogin or goToHome, so the splash never
	 * stays up waiting.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RegisterCA.SW_REGISTER_SUCCESS:
				// 终端注册成功后不再是首次运行
				LOG.LOG(4, LOGTAG, "register CA success");
				// The first-run flag is cleared only on success, so a failed enrolment is tried
				// again on the next start.
				ConfigInfo.setIsFirst(false);
				startLogin();
				break;
			case LOGIN_OK:
				// Only a successful login runs onLoginOK before leaving; the error paths go home
				// without it.
				new StartAndEnd().onLoginOK(SplashActivity.this);
				goToHome();
				break;
			case NETWORK_ERROR:
				Toast.makeText(SplashActivity.this, R.string.net_error,
						Toast.LENGTH_SHORT).show();
				goToHome();
				break;
			case LOGIN_FAIL:
				// obj 为空表示没有保存的帐号，以游客身份进入
				if (msg.obj != null) {
					Toast.makeText(SplashActivity.this, "自动登录失败,请重新登录.",
							Toast.LENGTH_SHORT).show();
				}
				goToHome();
				break;
			default:
				// 其余均为 RegisterCA 的错误码（SW_NET_ERROR、SW_REGISTER_INVALID、
				// SW_SWCRYPTO_INIT_ERROR、401~407 等）：保留首次运行标记，下次启动再注册；登录照常进行
				LOG.LOG(4, LOGTAG, "register CA failed: " + msg.what);
				startLogin();
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.splash);

		// 上次下载的启动图片；没有时保留布局中的默认图片
		splashImage = (ImageView) findViewById(R.id.splash);
		// A null path or an unreadable file leaves the default picture from the layout in place.
		String picPath = SplashUtil.getPicPath();
		if (picPath != null) {
			Bitmap bitmap = BitmapFactory.decodeFile(picPath);
			if (bitmap != null) {
				splashImage.setImageBitmap(bitmap);
			}
		}
		// 更新启动图片，供下次启动使用
		new DownSplashPicThread().start();

		// 进入首页后检查一次版本更新
		ConfigInfo.setIsNeedStartUpdate(true);

		// The config file is written before RegisterCA starts, and login waits for the enrolment
		// result in handler.
		if (ConfigInfo.getIsFirst()) {
			// 首次运行：生成配置并注册终端证书，结果返回后再登录
			ConfigInfo.CreatCfgfile(ConfigInfo.getFirstTerminalID());
			RegisterCA registerCA = new RegisterCA();
			registerCA.setResolution(new TerminalUtils(this).getResolution());
			// The handler is set before start, so the thread's result cannot be posted before a
			// receiver exists.
			registerCA.setMessageHandler(handler);
			registerCA.start();
		} else {
			startLogin();
		}
	}

	/**
	 * 自动登录（没有 tokenId 时先获取）
	 */
	private void startLogin() {
		// Each call starts a new thread; the handler paths call it at most once per launch.
		SplashThread thread = new SplashThread();
		thread.setHandler(handler);
		thread.start();
	}

	/**
	 * 进入推荐首页
	 */
	private void goToHome() {
		// 用户已离开启动界面时不再跳转
		if (isFinishing()) {
			// finish below makes isFinishing true, so a second call to goToHome returns here
			// instead of opening the home screen twice.
			return;
		}
		LoginUtil.goToSquare(this);
		finish();
	}
}
