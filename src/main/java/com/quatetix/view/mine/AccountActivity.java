/*
 * Hosts a WebView whose start URL comes either from a custom-scheme link or from an intent extra,
 * and reports the outcome of sharing to Tencent, Sina and Renren. Results reach the user by two
 * paths: messages posted to the Handler, which hide the progress bar and show a toast or a decoded
 * error, and onActivityResult, which switches on the request code. The webView field is inherited
 * from MyActivity and must be set in onCreate before init runs.
 */
package com.quatetix.view.mine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.quatetixWeb.QuatetixWebView;
import com.quatetix.quatetixWeb.WebViewUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

public class AccountActivity extends MyActivity
{

    /**
     * The tag is built from BrowserActivity's class name, so this activity's log lines carry that
     * name.
     */
    private static final String TAG = BrowserActivity.class.getName();

    /**
     * 修改完成后刷新页面请求
     */
    public static final int FINISH_MODIFY = 1;

    /**
     * 腾讯returnCode判断请求
     */
    public static final int REQUESTCODE_TENCENT = 2;

    /**
     * 新浪returnCode判断请求
     */
    public static final int REQUESTCODE_SINA = 3;

    /**
     * 人人returnCode判断请求
     */
    public static final int REQUESTCODE_RENREN = 4;

    /**
     * 进度条
     */
    private ProgressBar prg;

    /**
     * 日志
     */
    private LOG logger = LOG.getLogger(TAG);

    /**
     * 加载URL
     */
    public static final String INTENT_PARAM_URL = "url";

    /**
     * 腾讯开放接口调用成功
     */
    private final int Tencent_OK = 102;

    /**
     * 腾讯开放接口调用失败
     */
    private final int Tencent_Fail = 103;

    /**
     * 新浪微博开放接口调用失败
     */
    private final int BSBindFail = 18;

    /**
     * 新浪微博开放接口调用成功
     */
    private final int BSBindOK = 22;

    /**
     * 人人开放接口调用成功
     */
    private final int Renren_OK = 202;

    /**
     * 人人开放接口调用失败
     */
    private final int Renren_Fail = 203;

    /**
     * 授权开放接口调用成功
     */
    private final int Auth_OK = 23;

    /**
     * 授权开放接口调用失败
     */
    private final int Auth_Fail = 24;

    /**
     * 授权取消
     */
    private final int Auth_Cancel = 25;

    /**
     * Only this URI's scheme is used, when init matches incoming links.
     */
    private static final Uri PROFILE_URI = Uri
            .parse("devdiv://sina_profile1");

    /**
     * handler:推荐结果的信息处理
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            ProgressDialog pdDialog = new ProgressDialog(AccountActivity.this);
            pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Every message first hides the progress bar that onActivityResult shows before
            // starting Tencent work.
            prg.setVisibility(View.GONE);
            // The cast assumes the sender put a String response code in obj. Any other object type
            // throws ClassCastException.
            String rspCode = (String) msg.obj;

            switch (msg.what)
            {
            /**
             * 腾讯开放接口调用成功
             */
            case Tencent_OK:
                Toast.makeText(AccountActivity.this, "推荐到腾讯微博成功",
                        Toast.LENGTH_SHORT).show();
                break;

            /**
             * 人人开放接口调用成功
             */
            case Renren_OK:
                Toast.makeText(AccountActivity.this, "推荐到人人网成功",
                        Toast.LENGTH_SHORT).show();
                break;

            /**
             * 腾讯开放接口调用失败
             */
            case Tencent_Fail:
                new ResolvingErrCode(AccountActivity.this).dealRspCode(rspCode,
                        true, "推荐到腾讯微博失败:");
                break;

            /**
             * 人人开放接口调用失败
             */
            case Renren_Fail:
                new ResolvingErrCode(AccountActivity.this).dealRspCode(rspCode,
                        true, "推荐到人人网失败:");
                break;

            /**
             * 新浪微博开放接口调用失败
             */
            case BSBindFail:
                new ResolvingErrCode(AccountActivity.this).dealRspCode(rspCode,
                        true, "推荐到新浪微博失败:");
                break;

            /**
             * 新浪微博开放接口调用成功
             */
            case BSBindOK:
                Toast.makeText(AccountActivity.this, "推荐到新浪微博成功",
                        Toast.LENGTH_SHORT).show();
                break;

            /**
             * 授权开放接口调用失败
             */
            case Auth_Fail:
                // Auth_Fail is reported with the same Sina prefix as BSBindFail.
                new ResolvingErrCode(AccountActivity.this).dealRspCode(rspCode,
                        true, "推荐到新浪微博失败:");
                break;
            // Codes with no case, such as Auth_OK and Auth_Cancel, are ignored.
            default:
                break;
            }
        }
    };

    /**
     * Picks the start URL and hands it to QuatetixWebView. If the link is rejected, url stays the
     * empty string.
     */
    private void init()
    {
        String url = "";
        Uri uri = getIntent().getData();
        if (uri != null && PROFILE_URI.getScheme().equals(uri.getScheme()))
        {
            LOG.LOG(android.util.Log.INFO, TAG, "URI = " + uri);

            String content = uri.toString();
            String[] params = content.split(",");
            // Only the app's own formatted links are taken from the scheme.
            if (params.length > 1 && URLUtil.FORMAT_URL_HOST.equals(Uri.parse(params[1]).getHost()))
            {
                url = params[1];
            }
        }
        else
        {
            Intent intent = getIntent();
            String msHttpUrl = intent.getStringExtra("wodeUrl");
            // Without a "wodeUrl" extra this is null.
            url = msHttpUrl;
        }
        logger.info("init url is :" + url);

        QuatetixWebView quatetixWebView = new QuatetixWebView(this, webView, prg, url,
                true);
        // A failed navigation is only logged, so the activity stays open with whatever the WebView
        // shows.
        boolean isNavigateSuccess = quatetixWebView.isNavigateSuccess();
        if (!isNavigateSuccess)
        {
            Log.e(TAG, "load Url failed.");
        }
    }

    /**
     * Gives other objects the same Handler and ProgressBar this activity uses, so their results go
     * through handleMessage.
     */
    public Handler getHandler()
    {
        return handler;
    }

    public ProgressBar getPro()
    {
        return prg;
    }

    /**
     * 系统定义方法，后续操作
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Log.d(TAG, "requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // The superclass runs first; the branches below then handle only the known request codes.
        super.onActivityResult(requestCode, resultCode, intent);
        // A finished edit that returns RESULT_OK reloads the current page so it shows the change.
        if (requestCode == FINISH_MODIFY && resultCode == Activity.RESULT_OK)
        {
            WebViewUtil.refresh(this, webView);
        }
        /**
         * 腾讯微博发布
         */
        else if (requestCode == REQUESTCODE_TENCENT
                && resultCode == Activity.RESULT_OK)
        {
            // The bar stays visible until TencentUtil posts a message to handler, which hides it.
            prg.setVisibility(View.VISIBLE);
            TencentUtil tu = new TencentUtil(AccountActivity.this, handler);
            tu.work(4);
        }
        /**
         * 新浪微博发布
         */
        else if (requestCode == REQUESTCODE_SINA)
        {
            // For Sina, only a cancel result is handled, by decoding the "rspcode" extra from the
            // returned intent; RESULT_OK does nothing here.
            if (resultCode == Activity.RESULT_CANCELED)
            {
                String rspCode = intent.getStringExtra("rspcode");
                new ResolvingErrCode(AccountActivity.this).dealRspCode(rspCode,
                        true, "推荐到新浪微博失败:");

            }
        }
        else if (resultCode == Activity.RESULT_OK
                && requestCode == 11)
        {
            logger.info("fa bu cheng gong");
        }

    }

    /**
     * 系统定义方法，页面构成
     * 
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.accountactivity);
        webView = (WebView) findViewById(R.id.webview_content);
        prg = (ProgressBar) findViewById(R.id.prg_content);
        init();
    }

    @Override
    protected void onDestroy()
    {

        System.out.println("[webbrowser: ]------>on destroy");
        // The WebView is destroyed before the superclass teardown so its resources are freed while
        // the activity still exists.
        webView.destroy();
        super.onDestroy();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = true;

        switch (keyCode)
        {
        case KeyEvent.KEYCODE_BACK:
            // Back is always consumed (result stays true), and WebViewUtil.goBack decides what
            // happens. Every other key goes to the superclass.
            WebViewUtil.goBack(this, webView);
            break;

        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }

        return result;
    }

}
