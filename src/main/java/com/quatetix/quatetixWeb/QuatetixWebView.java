/*
 * Hosts the app's web pages in an Android WebView and bridges them to native crypto, account,
 * download and payment services. The constructor checks the configuration and platform
 * certificate, initialises the shared SWCrypto terminal, configures the WebView and its clients,
 * registers a JavaScript object named "quatetix" and then loads the start page. Each stage that
 * can stop this records its own negative value in errCode. Bridge methods use the crypto handle
 * and platform certificate captured when the bridge is built, and return JSON-like strings with
 * single quotes. Download requests become DBHelper records through insertDBfromMap. Payment
 * results reach pay() through mHandler and a pair of shared fields.
 */
package com.quatetix.quatetixWeb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.SWCrypto.Envelop;
import com.quatetix.SWCrypto.SWCrypto;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyApplication;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.jslib.Base64;
import com.quatetix.jslib.TerminalUtil;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.pay.alipay.MobileSecurePayHelper;
import com.quatetix.pay.alipay.MobileSecurePayer;
import com.quatetix.service.DownloadService2;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.study.BookShelfActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class QuatetixWebView {

	private final static String LOG_TAG = "JsClient";
	private WebView browsers = null;
	private LOG logger = LOG.getLogger(LOG_TAG);
	private Context ActivityContext;
	private ProgressBar prg;
	/**
	 * Set to true only after the start-page navigation call returns without an exception.
	 */
	private boolean navigateSuccess = false;
	private SWCrypto crypto = SWCrypto.getInstance();
	/**
	 * Assigned in the same branch that registers the JavaScript bridge, so it is non-null whenever
	 * bridge methods call getBytes on it.
	 */
	private String userpass = null;
	private int userCertType = 0;
	/**
	 * 0 means setup completed. -1 means loading the start page threw, -2 means terminal
	 * initialisation failed, -3 means the certificate file is missing, -4 means the configuration
	 * names no certificate, and -5 means there is no configuration file.
	 */
	private int errCode = 0;
	private String tokenId;
	private String terminalId;
	private String apkCode;
	private String specId;
	private DBHelper mDB;
	/**
	 * Written by mHandler and read and cleared by pay() after m_bPayReturn turns true; the two
	 * fields together carry one payment result at a time.
	 */
	private String m_sPayRet = null;
	MobileSecurePayHelper mspHelper;
	private Activity m_pActivity;
	boolean m_bPayReturn = false;
	/**
	 * Message code passed to the payer with mHandler, so the handler can recognise the payment
	 * result among other messages.
	 */
	private static final int SW_PAY_RETURN_MSG = 0xf0090001;
	private static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";
	static final String CMD_USERS_PLUGIN = "cmd_user_plugin";
	private String m_sUnionReturn = null;	
	private boolean m_bIsUnionReturn = false;
	private String MAIN_ACTION ="android.intent.gq.lthj";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * handleMessage runs on that thread and not on the bridge thread blocked in pay().
	 */
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LOG.LOG(4, LOG_TAG, "handleMessage msg.what is : "+Integer.toHexString(msg.what));
            switch (msg.what) {
            case SW_PAY_RETURN_MSG:
            {
            	// The result string is stored before the flag is raised, so when pay() sees the
            	// flag the string is already in place.
            	m_sPayRet = (String) msg.obj;
            	m_bPayReturn = true;  
            	LOG.LOG(4, LOG_TAG, "handleMessage m_sPayRet : "+m_sPayRet);
            	LOG.LOG(4, LOG_TAG, "lock.notify ");            	
            } 
            break;
    
		}
	}
	};

	/**
	 * Leaves every field at its default: browsers is null and errCode is 0, so getErrCode cannot
	 * tell this case apart from a successful setup.
	 */
	public QuatetixWebView() {

	}

	/**
	 * Same as the full constructor with the URL filter flag set to false.
	 */
	public QuatetixWebView(final MyActivity acitvityNow, WebView browser,
			ProgressBar progress, String navigateTo) {
		this(acitvityNow, browser, progress, navigateTo, false);
	}

	public QuatetixWebView(final MyActivity acitvityNow, WebView browser,
			ProgressBar progress, String navigateTo, boolean useFiler) {

		Log.d(LOG_TAG, "begin->browser:" + browser + ",navigateTo:"
				+ navigateTo + ";useFilter:" + useFiler);
		this.browsers = browser;
		this.ActivityContext = acitvityNow;
		mspHelper = new MobileSecurePayHelper(acitvityNow);
		m_pActivity = acitvityNow;
		// True when the configuration file exists; every later step depends on it.
		boolean isDeviceAlive = ConfigInfo.isCfgExist();
		// The progress bar is optional; if it is null, prg stays null and onProgressChanged does
		// nothing.
		if (progress != null) {
			progress.setProgress(0);
			this.prg = progress;
		}
		if (isDeviceAlive == true) {// 判断是否有配置文件

			String certFile = ConfigInfo.getCertFile();// 配置文件中获取平台证书的路径
			if (certFile != null) {// 证书路径存在
				File f = new File(certFile);
				if (!f.exists()) {
					this.errCode = -3;
					System.out.println("the certificate file does not exist.");
				} else {
					System.out.println("platFormCertPath:" + certFile);
					// The same fixed password is also given to initTerminal below, and userpass is
					// reused by the bridge for packing, unpacking and signing. initTerminal
					// receives absolute paths built from the certificate base path plus fixed file
					// names, all as byte arrays.
					this.userpass = "123456";
					this.userCertType = 0;
					// 配置文件中的路径都是相对路径，在此改为绝对路径，根据config配置文件的子目录的放置规则，只要用到传入文件的操作，都加上绝对路径
					if (!crypto.initTerminal((ConfigInfo.getCertBasePath()
							+ "DeviceKey").getBytes(),
							(ConfigInfo.getCertBasePath() + "DeviceCert")
									.getBytes(),
							(ConfigInfo.getCertBasePath() + "Root.der")
									.getBytes(), "123456".getBytes(),
							userCertType)) {
						this.errCode = -2;
						System.out
								.println("------------------init terminal failed.---------------------------");
					} else {
						// Settings, clients and the bridge are applied only after the terminal
						// initialises; on any earlier failure the WebView keeps its defaults and
						// gets no bridge.
						WebSettings settings = browsers.getSettings();
						settings.setJavaScriptEnabled(true);
						settings.setBuiltInZoomControls(true);// <-- Zoom controls
						// An initial scale of 10 means 10 percent; together with a wide viewport,
						// pages start zoomed out to fit.
						browser.setInitialScale(10);
						settings.setUseWideViewPort(true);
						settings.setDatabaseEnabled(true);
						settings.setJavaScriptCanOpenWindowsAutomatically(true);
						settings.setSaveFormData(false);
						settings.setSavePassword(false);
						settings.setSupportZoom(false);
						settings.setDomStorageEnabled(true);
						settings.setSupportMultipleWindows(true);
						settings.setDefaultTextEncodingName("UTF-8");
						// 1024 * 1024 = 1,048,576 bytes for the application cache.
						settings.setAppCacheMaxSize(1024 * 1024);// Sets the maximum size for the Application Cache content.
						// getDir returns an app-private directory, created if absent, and this
						// path is used for WebView databases.
						String appCacheDir = acitvityNow.getDir("database",
								Context.MODE_PRIVATE).getPath();
						settings.setDatabasePath(appCacheDir);
						this.browsers.getSettings().setDefaultTextEncodingName(
								"UTF-8");
						// Every navigation in this WebView goes through this client, so links
						// never load directly.
						browser.setWebViewClient(new WebViewClient() {
							@Override
							public void onFormResubmission(WebView view,
									Message dontResend, Message resend) {
								super.onFormResubmission(view, resend, resend);
							}

							@Override
							public void onPageStarted(WebView webView,
									String url, Bitmap favicon) {
								LOG.LOG(4, LOG_TAG,
										"[onPageStarted]begin to load:" + url);
								super.onPageStarted(webView, url, favicon);
							};

							@Override
							public void onReceivedError(WebView view,
									int errorCode, String description,
									String failingUrl) {
								System.out.println("------web error----");
								// Replaces whatever failed with a fixed network-error text, with
								// no base URL and no history URL.
								browsers
										.loadDataWithBaseURL(
												null,
												"网络异常，无法获取数据。请检查网络后重试。",
												"text/html", "UTF-8", null);
							}

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								QuatetixWebView.this.logger
										.info("[shouldOverrideUrlLoading]URL:"
												+ url);

								// Hands the URL to WebViewUtil with the filter flag given to the
								// constructor; returning true tells the WebView not to load it
								// itself.
								WebViewUtil.overrideUrlLoading(acitvityNow,
										browsers, url, useFiler);

								return true;
							}
						});

						browser.setWebChromeClient(new MyWebChromeClient());
						System.out
								.println("--------setwebChromeClient-------");
						// Pages reach the bridge as window.quatetix. The bridge object is created
						// here, after initTerminal, so its constructor reads a valid crypto handle
						// and the certificate file.
						browsers.addJavascriptInterface(
								new QuatetixJavaScriptInterface(), "quatetix");
						System.out
								.println("--------addJavascriptInterface-------");
						// Default zoom follows screen density: high maps to FAR, medium to MEDIUM,
						// and every other density, lower or higher, maps to CLOSE.
						DisplayMetrics metrics = new DisplayMetrics();
						acitvityNow.getWindowManager().getDefaultDisplay()
								.getMetrics(metrics);
						if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH) {
							settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
						} else if (metrics.densityDpi  == DisplayMetrics.DENSITY_MEDIUM) {
							settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
						} else {
							settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
						}
						// The start page uses the same routing as links. An exception leaves
						// navigateSuccess false and sets errCode to -1.
						try {
							WebViewUtil.overrideUrlLoading(acitvityNow,
									browsers, navigateTo, useFiler);
							this.navigateSuccess = true;
							System.out
									.println("--------navigateSuccess-------");
						} catch (Exception e) {
							this.errCode = -1;
							System.out
									.println("-----------------load url failed.-------------------");
							e.printStackTrace();
						}
					}
				}
			} else {
				this.errCode = -4;
				System.out
						.println("the config does not exist paltform certificate info.");
			}
		} else {
			this.errCode = -5;
			System.out.println("----------can not find config file.------------------");
		}
	}

	/**
	 * Sizes database storage, shows native dialogs for JavaScript alert and confirm, and drives
	 * the progress bar.
	 */
	final class MyWebChromeClient extends WebChromeClient {
		//修改数据库大小的问题
		@Override  
		 public void  onExceededDatabaseQuota(String url,  String databaseIdentifier,  
		             long  currentQuota,  long  estimatedSize,  long  totalUsedQuota,  
		             WebStorage.QuotaUpdater quotaUpdater) {  
		         // 超过容量后,分配预估大小两倍的配额
		         long  quota = 2 *  estimatedSize;  
		         // The new quota ignores currentQuota; for example, an estimatedSize of 300000
		         // bytes grants 600000.
		         quotaUpdater.updateQuota(quota);  
		     }  
		/**
		 * Returning true tells the WebView this code owns the dialog. Both OK and dismissal
		 * confirm the result, so the page's alert() call resumes either way. If building or
		 * showing the dialog throws, for example because the window is gone, the dialog is
		 * dismissed and false lets the WebView handle the alert itself.
		 */
		@Override
		public boolean onJsAlert(WebView webview, String url, String message,
				JsResult result) {
			Log.d(LOG_TAG, message);
			boolean res = false;
            AlertDialog b = null;

            try {
                b = new AlertDialog.Builder(ActivityContext)
                    .setTitle(R.string.notice)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                             result.confirm();
                            }
                            })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                             result.confirm();
                            }
                            })
                    .create();

                b.show();

                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                if (null != b) {
                    b.dismiss();
                }
                 System.out.println("bad tokenexception.");
                 res = false;
            }

            return res;
		}
		
		/**
		 * OK confirms, so JavaScript confirm() returns true. The Cancel button, back or an outside
		 * tap cancels it, returning false. Returning false on an exception hands the dialog back
		 * to the WebView.
		 */
		@Override
		public boolean onJsConfirm(WebView webview, String url, String message,
				JsResult result){			
            boolean res = false;
            Log.d(LOG_TAG, "onJsConfirm:" + message);
            try {
                new AlertDialog.Builder(ActivityContext)
                    .setTitle(R.string.notice)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                            }
                        })
                    .setNegativeButton(android.R.string.cancel, new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                        })
                    .setCancelable(true)
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                        })
                    .create()
                    .show();

                res = true;
            } catch (Exception e) {
                e.printStackTrace();
                res = false;
            }            
            return res;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {

			if (null != prg) {
				prg.setProgress(newProgress);
				// At exactly 100 the bar is hidden; any lower value shows it again, so the bar
				// reappears on the next page load.
				if (newProgress !=100) {
					prg.setVisibility(ProgressBar.VISIBLE);
					prg.setProgress(newProgress);

				} else {
					prg.setVisibility(ProgressBar.GONE);
				}
			}
		}

	}

	/**
	 * JavaScript-facing object. Every method that needs crypto first checks that id is not -1,
	 * which marks an uninitialised terminal, and then returns its own not-initialised reply.
	 */
	final class QuatetixJavaScriptInterface {
		private long id;
		private byte[] platCert;
		private static final String errObjectReturn = "{'code':0,'errDesc':'the teminal has not inited.'}";
		/**
		 * Returned by signTerminalRequest when the crypto layer gives no envelope at all.
		 */
		private static final String errEnvelopReturn = "{'ret':{'code':-1,'errDesc':'system error.'},'certID':'','signResult':''}";
		/**
		 * Returned by signTerminalRequest when the terminal handle is -1.
		 */
		private static final String errEnvelopInit = "{'ret':{'code':-2,'errDesc':'the teminal has not inited.'},'certID':'','signResult':''}";

		public QuatetixJavaScriptInterface() {
			super();
			// The handle is read once, at construction, so a later destoryConnection is not
			// reflected in id.
			this.id = crypto.getHkey();
			// The platform certificate bytes are read once and passed to every pack, unpack, sign
			// and setAuthCode call.
			this.platCert = TerminalUtil.getByteArrayFromFile(
					ConfigInfo.getCertFile());
		}

		/**
		 * 将底层返回的错误码转换为json格式，0表示成功
		 */
		private String getObject(int errno) {
			// A crypto errno of 0 becomes code 1. Any other value is negated, so errno 5 gives
			// code -5 and errno -7 gives code 7.
			String errDesc = "";
			int code;
			if (errno == 0) {
				code = 1;
			} else {
				code = 0 - errno;
				errDesc = "error";
			}
			return "{'code' : " + code + ",'errDesc' : '" + errDesc + "'}";
		}

		/**
		 * Parses the page's JSON into a map, stores it through insertDBfromMap and starts
		 * DownloadService2 with tag 5 for the returned record. If initialised it reports code 1
		 * even when parsing or storing threw, and only errDesc then becomes "update list.".
		 */
		@JavascriptInterface
		public String addDownloadTask(String jsonObj) {
			System.out.println("start to add task.");
			Log.i("test", "----------------begin download-------------------------");
			int result = 0;
			String errDesc = "";
			System.out.println("----jsonObj---" + jsonObj);
			if (this.id != -1) {
				try {
					Map<String, String> taskmap = TerminalUtil.getMapFromJson(jsonObj);
					ContentInfo cInfo = insertDBfromMap(taskmap);
					// insertDBfromMap returns null for bad input, duplicates, source "7" items and
					// category 8000, so the service starts only for a freshly inserted
					// downloadable record.
					if(cInfo!=null && cInfo.getCategoryId() != 8000){
						Intent intent = new Intent();
						intent.putExtra("tag", 5);
						intent.putExtra("ContentInfo", cInfo);
						intent.setAction(DownloadService2.ServiceName);
						ActivityContext.startService(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
					errDesc = "update list.";
				}
				result = 1;
				Log.i("test", "----------------end download-------------------------");
				Log.i("test", "----------------the result is " + result);
			} else {
				Log.i("test", "----------------end download-------------------------");
				result = 0;
				errDesc = "the teminal has not inited.";
			}
			String obj = "{'code':" + result + ",'errDesc':'" + errDesc + "'}";
			return obj;
		}

		/**
		 * Reads the value from configuration on every call and caches it in apkCode.
		 */
		@JavascriptInterface
		public String getApkCode() {
			apkCode =ConfigInfo.getApkCode();
			System.out.println("----------the apkCode is "+apkCode+"------------------");
			return apkCode;
		}

		/**
		 * Returns an empty string both when the terminal is uninitialised and when crypto holds no
		 * auth code.
		 */
		@JavascriptInterface
		public String getAuthCode() {
			String res = "";
			if (this.id != -1) {
				if (crypto.getAuthCode() == null) {
					res = "";
				} else {
					res = new String(crypto.getAuthCode());
				}
			}
			return res;
		}

		/**
		 * Builds "memberAcct=<account>&memberPwd=<password>" from stored configuration and packs
		 * it with the platform certificate. That is the same two-pair shape getUserInfoFromPlat
		 * parses. The result is empty when uninitialised, when either stored value is null, or
		 * when packing returns null.
		 */
		@JavascriptInterface
		public String getBandingInfo() {
			String msg = "";
			Log.i("errmsg", "-----------get binding now---------");
			if (this.id != -1) {
				String[] userInfo = ConfigInfo.getUserInfo();
				if (userInfo[0] != null && userInfo[1] != null) {
					// encrypt the user data
					String userData = "memberAcct=" + userInfo[0] + "&"
							+ "memberPwd=" + userInfo[1];
					byte[] encryptData = crypto.packageData(platCert, 0,
							userCertType, userpass.getBytes(),
							userData.getBytes());
					if (encryptData != null) {
						msg = new String(encryptData);
					}
					Log.i("errmsg", msg);
				}
			}
			return msg;
		}

		@JavascriptInterface
		public String getCertInfo() {
			String mProductSerialNum = "";
			if (this.id != -1) {
				byte[] certInfoArray = crypto.getCertInfo();
				String certEncode = new String(certInfoArray);
				System.out.println(certEncode);
				// The certificate info is prefixed with "CERTID1=" before Base64 encoding. For
				// example, info "ABC" is encoded as "CERTID1=ABC". Uninitialised terminals get an
				// empty string.
				certEncode = "CERTID1=" + certEncode;
				String encCertID = new String(Base64.encode(certEncode
						.getBytes()));
				return encCertID;
			}
			return mProductSerialNum;
		}

		/**
		 * The app name is passed to crypto as bytes; the result is empty when uninitialised.
		 */
		@JavascriptInterface
		public String getTerminalAppVersion(String pAppName) {
			String AppVersion = "";
			if (this.id != -1) {
				byte[] appVersion = crypto.getTerminalAppVersion(pAppName
						.getBytes());
				AppVersion = new String(appVersion);
			}
			return AppVersion;
		}

		/**
		 * Returns null, not an empty string, when uninitialised. Otherwise the first three arrays
		 * from crypto become OS, Version and PATH.
		 */
		@JavascriptInterface
		public String getTerminalEnv() {
			String resEnv = null;
			if (this.id != -1) {
				byte[][] env = crypto.getTerminalEnv();
				resEnv = "{'OS' : '" + new String(env[0]) + "','Version' : '"
						+ new String(env[1]) + "','PATH' : '"
						+ new String(env[2]) + "'}";
			}
			return resEnv;
		}

		/**
		 * Read from configuration on each call and cached in terminalId; the crypto handle is not
		 * consulted.
		 */
		@JavascriptInterface
		public String getTerminalId() {
			terminalId =ConfigInfo.getTerminalID();
			System.out.println("----------the terminaid is "+terminalId+"------------------");
			return terminalId;
		}

		@JavascriptInterface
		public String getTerminalSpec() {
			specId = ConfigInfo.getTerminalSpecID();
			System.out.println("---------this spec is "+specId+"------------------");
			return specId;
		}

		@JavascriptInterface
		public String getTokenId() {
			tokenId = ConfigInfo.getTokenId();
			System.out.println("----------the tokenId is read------------------");
			return tokenId;
		}

		/**
		 * Passes the calling activity's class name as "className" to the login screen. SINGLE_TOP
		 * reuses a login screen already on top instead of stacking another.
		 */
		@JavascriptInterface
		public void invokeLoginPage() {
			System.out.println("----------invokeLoginPage ------------------");
			Intent intent = new Intent(ActivityContext, LoginActivity.class);
			String voiceTypeName =  ActivityContext.getClass().getName();
			System.out.println("the invoke className is "+voiceTypeName);
			intent.putExtra("className",voiceTypeName);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			ActivityContext.startActivity(intent);
		}

		/**
		 * Always navigates with the filter flag set to true, whatever the constructor received.
		 * The cast relies on ActivityContext having been set from a MyActivity by one of the
		 * constructors that take one.
		 */
		@JavascriptInterface
		public void otherAuth(String navUrl) {
			QuatetixWebView.this.logger.info("otherAuth");
			WebViewUtil.overrideUrlLoading((MyActivity) ActivityContext,
					browsers, navUrl, true);
		}

		/**
		 * Expects JSON with payType and sign. Type "1" starts the secure payer and blocks until
		 * mHandler delivers its result, then returns that string. Type "2" launches the
		 * card-payment plugin and returns null at once. Any other type, missing field, undetected
		 * payer or parse exception returns null.
		 */
		@JavascriptInterface
		public String pay(String mJson) {

            LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface pay : "+mJson);
            try
            {
            	Map<String, String> params = TerminalUtil.getMapFromJson(mJson);
            	String sPayType = params.get("payType");
            	LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface sPayType : "+sPayType);
            	String sSign = params.get("sign");        	
            	LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface sSign : "+sSign);
            	if(null == sPayType)
            	{
            		LOG.LOG(1, LOG_TAG, "get payType return null");
            		return null;
            	}
            	else if(sPayType.equals("1"))
            	{
            		if(null == mspHelper)
            		{
            			LOG.LOG(1, LOG_TAG, "mspHelper is null");
            			return null;
            		}
            		else
            		{
            			// The payer is started only if the helper detects it on the device;
            			// otherwise null is returned without waiting.
            			if(mspHelper.detectMobile_sp())
            			{
            				MobileSecurePayer msp = new MobileSecurePayer();
            				LOG.LOG(4, LOG_TAG, "call MobileSecurePayer pay");
            				if(null == sSign)
            				{
            					LOG.LOG(1, LOG_TAG, "get sSign return null");
            					return null;
            				}
            				else
            					msp.pay(sSign, mHandler,SW_PAY_RETURN_MSG, m_pActivity);
            			}
            			else
            			{
            				return null;
            			}
            		}

            		// Bridge calls run on a WebView background thread, so this loop polls every
            		// 100 ms while mHandler runs on its own looper. The flag is reset so the next
            		// payment waits again.
            		try
                    {
            			LOG.LOG(4, LOG_TAG, "lock.wait");
                    	while(!m_bPayReturn)
                    		Thread.sleep(100);
                    	m_bPayReturn = false;
                    }
                    catch(InterruptedException e)
                    {
                    	LOG.LOG(1, LOG_TAG, "pay exception : "+e.toString());
                    	e.printStackTrace();
                    }                    	
            		LOG.LOG(4, LOG_TAG, "pay return "+m_sPayRet);       		
            		
            		 // The result is copied and the field cleared, so the next payment starts from
            		 // null.
            		 String sPayResult = new String(m_sPayRet);
            		 m_sPayRet = null;
            		 return sPayResult;
            	}
            	else if(sPayType.equals("2"))
            	{
            		LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface pay : "+mJson);
            		String str = sSign;
            		if(null == str)
            		{
            			LOG.LOG(1, LOG_TAG, "get union sSign return null");
            			return null;
            		}
            		byte[] strByte = str.getBytes();
            		System.out.println(str);
            		// The plugin activity is addressed by a fixed class name inside this app's own
            		// package.
            		ComponentName com = new ComponentName(MyApplication.getInstance().getPackageName(), "com.unionpay.upomp.lthj.plugin.ui.MainActivity");    		  
            		LOG.LOG(4, LOG_TAG, "merchantpackage is  "+MyApplication.getInstance().getPackageName());
            		Intent intent = new Intent();
            		intent.setComponent(com);
            		intent.putExtra("action_cmd", CMD_PAY_PLUGIN);
            		Bundle bundle = new Bundle();
            		bundle.putByteArray("xml", strByte);
            		// The callback name is the package name plus a fixed suffix, handed to the
            		// plugin in the bundle beside the sign bytes under "xml".
            		String merAction = MyApplication.getInstance().getPackageName() + ".com.quatetix.view.weiba.CallBackChongZhi";    		  
            		bundle.putString("merchantPackageName", merAction);    		    		  
            		System.out.println("the action is "+merAction );
            		intent.putExtras(bundle);

            		ActivityContext.startActivity(intent);
            		return null;
            	}
            	else
            	{
            		LOG.LOG(1, LOG_TAG, "not support payType");
            		return null;
            	}            	
            }
            catch(Exception e)
            {
                LOG.LOG(1, LOG_TAG, "getMapFromJson exception");
                e.printStackTrace();
                return null;
            }
		}

		/**
		 * Stores the page's auth code through crypto and maps its errno with getObject. An
		 * uninitialised terminal gives code 0.
		 */
		@JavascriptInterface
		public String setAuthCode(String pAuthCode) {
			String msg = "";
			if (this.id != -1) {
				int errno = crypto.setAuthCode(this.platCert, 0,
						pAuthCode.getBytes());
				msg = this.getObject(errno);
			} else {
				msg = "{'code':0,'errDesc':'the teminal has not inited.'}";
			}
			return msg;
		}
		
		/**
		 * 绑定用户，返回json格式错误码
		 */
		@JavascriptInterface
		public String setBandingInfo(String info) {
			// Unpacks the page's envelope with the platform certificate and expects
			// "key=account&key=password". The code is 1 when it is saved, -3 when it does not
			// parse, -2 when saving fails, and the negated crypto errno on crypto failure. An
			// errno of 0 with no data gives code 0.
			Log.i("errmsg", "-----------set binding now---------");
			String msg = "";
			long errorCode = 1;
			String errDesc = "";
			if (this.id != -1) {
				byte[] userInfo = crypto.unpackageData(this.platCert, 0,
						userCertType, userpass.getBytes(), info.getBytes());
				long errno = crypto.getErrno();
				System.out.println(errno);
				if (errno == 0 && userInfo != null) {
					String useData = new String(userInfo);
					System.out.println("user data received, length " + useData.length());
					//获取成功后，需要保存绑定信息
					String[] account = getUserInfoFromPlat(useData);
					if(account[0]==null||account[1]==null){
						errorCode = -3;
						errDesc = "wrong user account.";
					}else if(ConfigInfo.setUserInfo(account[0], account[1])){
						errorCode = 1;
						errDesc = "success";
					}else{
						errorCode = -2;
						errDesc = "save account meesage error.";
					}
				} else {
					errorCode = -errno;
					errDesc = "system error.";
				}
			} else {
				msg = "{'code':0,'errDesc':'the teminal has not inited.'}";
				return msg;
			}
			Log.i("errmsg",errDesc);
			msg = "{'code':" + errorCode + ","+"'errDesc':'" + errDesc + "'}";
			return msg;
		}
		
		/**
		 * 设置终端时间，格式为yyyyMMddHHmmss
		 */
		@JavascriptInterface
		public String setTerminalTime(String time) {
			// Expects the time as 14 characters; other lengths return -3 before any parsing.
			System.out.println("set Terminal Time.");
			int errorCode = 1;// 错误码
			String errDesc = "";
			if (this.id == -1) {
				// 初始化设备失败
				errorCode = -4;
				errDesc = "init terminal failed.";
				return "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
			}
			// 防止时间格式不正确
			if ((time == "") || (time.length() != 14)) {
				errorCode = -3;
				errDesc = "Illegal time format.";
				return "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
			}
			long value = 0;
			Calendar calendar = Calendar.getInstance();
			// Calendar的月份从0开始
			calendar.set(Integer.parseInt(time.substring(0, 4)), Integer
					.parseInt(time.substring(4, 6)) - 1, Integer.parseInt(time
					.substring(6, 8)), Integer.parseInt(time.substring(8, 10)),
					Integer.parseInt(time.substring(10, 12)), Integer
							.parseInt(time.substring(12, 14)));
			value = calendar.getTimeInMillis();
			// 0x7fffffff = 2147483647 seconds, the largest signed 32-bit value; any time at or
			// beyond it is rejected with -2.
			if (value / 1000 >= 0x7fffffff) {
				// 错误的时间值
				errorCode = -2;
				errDesc = "Illegal time value.";
				System.out.println("error time.");
				return "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
			}
			// SystemClock.setCurrentTimeMillis returns false when the system refuses the change,
			// which is reported as -1.
			if(SystemClock.setCurrentTimeMillis(value)){
				errorCode = 1;
				errDesc = "success";
			}else{
				errorCode = -1;
				errDesc = "set time failed";
			}
			return "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
		}
		
		/**
		 * 返回json格式/信封方式
		 */
		@JavascriptInterface
		public String signTerminalRequest(String info) {
			// Signs the request with the platform certificate and returns the envelope as JSON.
			// Null certID or result bytes become empty strings. Code 0 becomes 1 and any other
			// code is negated, so 3 gives -3.
			System.out
			.println("-----------------signTerminalRequest----------------");
			System.out.println(info);
			if (this.id != -1) {
				System.out.println(info);
				Envelop msg = crypto.signTerminalRequest(this.platCert, 0,
						userCertType, userpass.getBytes(), info
								.getBytes());
				if(msg==null) {
					//系统错误
					System.out.println("-----------------signTerminalRequest error1----------------");
					return errEnvelopReturn;
				}
				byte[] certID = msg.getCertID();
				String certIDStr = ""; 
				if(certID==null){
					certIDStr = "";
				}else{
					certIDStr = new String(certID);
				}
				System.out.println("the certID is--------------- "+certIDStr);
				byte[] result = msg.getResult();
				String resultStr = "";
				if(result==null){
					resultStr = "";
				}else{
					resultStr = new String(result);
				}
				System.out
					.println("-----------------signTerminalRequest resultStr----------------");
				System.out.println(resultStr);
				long errCode = msg.getCode();
				if(errCode == 0)errCode = 1;
				else errCode = -errCode;
				String returnStr = "{'ret':{'code':"+errCode+",'errDesc':''},'certID':'"+certIDStr+"','signResult':'"+resultStr+"'}";
				return returnStr;
			}
			return errEnvelopInit;
		}
		
		/**
		 * Splits on "&" and then "=". For example, "memberAcct=u1&memberPwd=p1" gives {"u1",
		 * "p1"}. Anything other than exactly two pairs of exactly two parts returns {null, null},
		 * such as a third pair or a value containing "=". Pattern.split drops trailing empty
		 * strings, so "memberAcct=" also fails.
		 */
		private String[] getUserInfoFromPlat(String userData) {
			Pattern pat1 = Pattern.compile("&"); 
			Pattern pat2 = Pattern.compile("=");
			String[] info = new String[2];
			String[] data1 = pat1.split(userData);
			if (data1 == null || data1.length != 2) {
				return info;
			} else {
				String[] data = pat2.split(data1[0]);
				String[] data_ = pat2.split(data1[1]);
				if(data==null || data_==null) return info;
				if(data.length!=2 || data_.length!=2) return info;
				info[0] = data[1];
				info[1] = data_[1];
				return info;
			}
		}		


		/**
		 * 解除终端的绑定，返回json格式错误码
		 */
		@JavascriptInterface
		public String unBindingNotify(String info) {
			// Unpacks the envelope like setBandingInfo. For a well-formed payload it deletes every
			// content record, clears the member account, deletes the home directory and blanks the
			// stored user info. The code is 1 on success, -2 if blanking fails, -4 for a bad
			// format, -1 for crypto failure and 0 when uninitialised.
			Log.i("errmsg", "-----------unbinding now---------");
			String msg = "";
			long errorCode = 0;
			String errDesc = "";
			if (this.id != -1) {
				byte[] userInfo = crypto.unpackageData(this.platCert, 0,
						userCertType, userpass.getBytes(), info
								.getBytes());
				long errorCode_ = crypto.getErrno();
				if (errorCode_ == 0 && userInfo != null) {
					String uInfo = new String(userInfo);

					String[] account = getUserInfoFromPlat(uInfo);
					if (account[0] == null || account[1] == null ) {
						// 接口信息格式错误
						errorCode = -4;
						errDesc = "Illegal infomation format";
					} else {
						//删除绑定信息
						ConfigInfo.getUserInfo();
						mDB = DBHelper.getInstance(ActivityContext);
						int count = mDB.deleteContentRecord();
						System.out.println("unbind the user,delete the database  "+count);
						ConfigInfo.setMemberAccount("");
						//删除对应的文件夹
						FileDirectory.deleteFileDir(ConfigInfo.getHomeDir());
						// 解绑成功
						if (ConfigInfo.setUserInfo("", "")) {
							errorCode = 1;
							errDesc = "success";
						} else {
							errorCode = -2;
							errDesc = "delete user message error.";
						}
					}
				} else {
					errorCode = -1;
					errDesc = "system error.";
				}
			} else {
				errorCode = 0;
				errDesc = "the teminal has not inited.";
				msg = "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
				return msg;
			}
			Log.i("show_result", "the unbinding result is " + errorCode);
			msg = "{'code':"+errorCode+",'errDesc':'"+errDesc+"'}";
			return msg;
		}

		/**
		 * CLEAR_TOP with SINGLE_TOP brings an existing bookshelf screen to the front, finishing
		 * activities above it, instead of creating a new one.
		 */
		@JavascriptInterface
		public void viewDownInfo() {
            Intent intent = new Intent(ActivityContext, BookShelfActivity.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        ActivityContext.startActivity(intent);
		}

		/**
		 * Opens BrowserActivity for the page's v8Id. It returns without launching when v8Id is
		 * missing, and swallows any parse or launch exception.
		 */
		@JavascriptInterface
        public void viewWeiba(String mJson) {

		try
                {
                    Map<String, String> params = TerminalUtil.getMapFromJson(mJson);
                    String v8Id = params.get("v8Id");
                    String v8Name = params.get("v8Name");
                    String v8UserType = params.get("v8UserType");
                
                    LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface v8Id : "+v8Id);
                    LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface v8Name : "+v8Name);
                    LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface v8UserType : "+v8UserType);

                    if(null == v8Id)
                    {
                        LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface v8Id is null++++++++");

                        return;
                    }
                    
                    Intent intent = new Intent();
                    intent.setClass(ActivityContext,BrowserActivity.class);

                    String url = null;
                
                    try{
                        HashMap<String, String> map = new HashMap<String,String>();
                        map.put("v8Id", v8Id);
                        
                        // URL template 1 is used when the id matches the one in MyWbInfo,
                        // otherwise template 12. If building the URL throws, the activity still
                        // starts with a null "url".
                        if(v8Id.equals(MyWbInfo.getV8Id()))//跳转到用户自己的微吧，取我的微吧界面
                        {
                            url = URLUtil.getFomartURL(1,map);
                        }
                        else
                        {
                            url = URLUtil.getFomartURL(12,map);
                        }
                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                    intent.putExtra("url", url);
                
                    ActivityContext.startActivity(intent);
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
        }

	}

	/**
	 * Releases the shared crypto instance; bridge methods still see their id from construction.
	 */
	public boolean destoryConnection() {
		return crypto.destoryOne();
	}

	public WebView getBrowser() {
		return browsers;
	}

	public int getErrCode() {
		return errCode;
	}

	public boolean isNavigateSuccess() {
		return navigateSuccess;
	}

	/**
	 * Builds a record in the download-in-progress state from the page's map, stores it if its
	 * productGuid is new, and returns it only when the caller should start a download. It returns
	 * null for an empty map, an unparsable categoryId (before touching the database), an existing
	 * guid, a new source "7" item and a new category 8000 item.
	 */
	private ContentInfo insertDBfromMap(Map<String, String> map) {
		if(map==null || map.isEmpty()) return null;
		mDB = DBHelper.getInstance(ActivityContext);
		ContentInfo cInfo = new ContentInfo();

		cInfo.setBreakPoint(0L);
		cInfo.setProgress(0);
		cInfo.setSpeed(0);
		cInfo.setStatus(ContentInfo.DOWN_ING);
		cInfo.setContentSize(0L);
		cInfo.setSubjectId(ConfigInfo.getSubjectID());
		cInfo.setDownloadTime(System.currentTimeMillis());
		cInfo.setContentSource(map.get("src"));
		// Sources "7" and "9" start as finished at 100 percent. Only "7" is kept out of the
		// returned value below, so a new "9" item is still handed to the download service unless
		// its category is 8000.
		if("7".equals(map.get("src")) || "9".equals(map.get("src"))) {
			cInfo.setStatus(ContentInfo.DOWN_DONE);
			cInfo.setProgress(100);
		}
		try{
			
			cInfo.setCategoryId(Integer.valueOf(map.get("categoryId")));
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("the categoryid in the taskmap is null..");
			LOG.LOG(4, LOG_TAG, "++++add downloadtask error-----categoryId is error "+map.get("categoryId"));
			return null;
		}
		cInfo.setProductGuid(map.get("productGuid"));
		System.out.println("the json productGuid  "+map.get("productGuid"));
		// Empty and missing productPath are both stored as null.
		if (map.get("productPath") != null && !map.get("productPath").equals(""))
			cInfo.setProductPath(map.get("productPath"));
		else
			cInfo.setProductPath(null);
		cInfo.setProductName(map.get("productName"));
		cInfo.setContentName(map.get("contentName"));
		cInfo.setAuthor(map.get("author"));
		cInfo.setPressId(map.get("pressId"));
		cInfo.setPressName(map.get("pressName"));
		cInfo.setCoUrl(map.get("coUrl"));
		cInfo.setRoUrl(map.get("roUrl"));
		cInfo.setSubjectId(ConfigInfo.getSubjectID());
		cInfo.setThumbUrl(map.get("thumbUrl"));
		System.out.println("the json thumbUrl  "+map.get("thumbUrl"));
		// A dot is prefixed to the file type, so "pdf" becomes ".pdf".
		cInfo.setOriginFileType("." + map.get("originFileType"));
		cInfo.setOnShelvesDate(map.get("onShelvesDate"));
		cInfo.setDeliveryCreateDate(map.get("deliveryCreateDate"));
		cInfo.setPublishDate(map.get("publishDate"));//内容的publishdate,不是productdate
		String s;
		// ----------------book info start---------
		s = (String) map.get("contSumm");
		if (s != null) {
			cInfo.setContSumm(s);
		}
		// ----------------book info end---------

		// ----------------audio info start---------
		s = (String) map.get("audioAuthors");
		if (s != null) {
			cInfo.setAudioAuthors(s);
		}
		s = (String) map.get("composer");
		if (s != null) {
			cInfo.setComposer(s);
		}
		s = (String) map.get("singer");
		if (s != null) {
			cInfo.setSinger(s);
		}
		// Audio total time wins; video total time is used only when the audio value is absent.
		s = (String) map.get("totalTimeA");
		if (s != null) {
			cInfo.setTotalTime(s);
		} else {
			s = (String) map.get("totalTimeV");
			if (s != null) {
				cInfo.setTotalTime(s);
			}
		}

		// ----------------audio info end---------
		// ----------------video info start---------
		s = (String) map.get("videoScript");
		if (s != null) {
			cInfo.setVideoScript(s);
		}
		s = (String) map.get("director");
		if (s != null) {
			cInfo.setDirector(s);
		}
		s = (String) map.get("actors");
		if (s != null) {
			cInfo.setActors(s);
		}
		s = (String) map.get("language");
		if (s != null) {
			cInfo.setLanguage(s);
		}
		s = (String) map.get("countryDistrict");
		if (s != null) {
			cInfo.setCountryDistrict(s);
		}
		// ----------------video info end---------
		System.out.println("the json publishDate  "+map.get("publishDate"));
		cInfo.setDownloadItemId(map.get("downloadItemId"));
		// 检测账号信息是否对应

		cInfo.setMemberAccount(map.get("memberAccount"));
		// A non-empty account from the page that differs from configuration overwrites the
		// configured account before the record is stored.
		if (map.get("memberAccount") != null && !map.get("memberAccount").equals("")) {//当web端传的memberAccount不是空的，且与config中的不一致，则将memberAccount传给config
			if (!map.get("memberAccount").equals(ConfigInfo.getMemberAccount())) {
				System.out.println("the memberacc is different");
				ConfigInfo.setMemberAccount(map.get("memberAccount"));
			}
		}
		System.out.println("the json userid is "+map.get("memberAccount"));
		cInfo.setProductName(map.get("productName"));
		cInfo.setCategoryName(map.get("categoryName"));
		// Parse failures here are logged but do not abort. Both values share one try, so a bad
		// downloadStatus also leaves productId unset.
		try{
			cInfo.setDownloadStatus(Integer.valueOf(map.get("downloadStatus")));
			cInfo.setProductId(Integer.valueOf(map.get("productId")));
		}catch(Exception e){
			e.printStackTrace();
			System.out.println("the downloadstatus,productid,in the taskmap is exception..");
		}
	
		// Duplicates are found by productGuid, and only the first match's status is checked.
		ArrayList<ContentInfo> list = mDB.getContentRecordByGuid(cInfo.getProductGuid());
		if (list.isEmpty()) {
			mDB.insertContentRecord(cInfo);
			if("7".equals(cInfo.getContentSource())) {//如果此时是转档内容，直接显示已下载完成
				updateThread _u = new updateThread(cInfo);
				_u.start();
				cInfo = null;
			}else if(cInfo.getCategoryId() == 8000){
				updateThread _u = new updateThread(cInfo);
				_u.start();
				cInfo = null;				
			}
		} else {
			// For an existing finished item, the status update runs in the background with the new
			// record's fields, and null is returned so no new download starts.
			if (list.get(0).getStatus() == ContentInfo.DOWN_DONE) {
				updateThread _u = new updateThread(cInfo);
				_u.start();
			}
			cInfo = null;
		}
		return cInfo;
	}
	
	/**
	 * Runs DownloadListInfoUtils.updateDownloadStatus with status "1" off the calling thread, so
	 * the bridge call returns without waiting for it.
	 */
	private class updateThread extends Thread{

		private ContentInfo cInfo;
		
		public updateThread(ContentInfo cInfo){
			this.cInfo = cInfo;
		}
		
		@Override
		public void run() {
			super.run();
			DownloadListInfoUtils.updateDownloadStatus(cInfo,"1");
		}
	}
	
	/**
	 * Records the card-payment plugin's result string and marks it as received.
	 */
	public void setUnionReturn(String sUnionReturn)
	{
		LOG.LOG(4, LOG_TAG, "QuatetixJavaScriptInterface unionpay return "+sUnionReturn);
		m_sUnionReturn = sUnionReturn;
		m_bIsUnionReturn = true;
		
		
	}
}
