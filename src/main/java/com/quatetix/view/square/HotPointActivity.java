/*
 * Shows a hot-activity screen made of a paged advertisement strip above a pull-to-refresh feed
 * list, with a fixed title bar and a bottom menu. onCreate shows a progress dialog and starts
 * three loaders. Two threads read stored ads and the stored feed, and a RefreshTask requests the
 * feed range mStart..mEnd. Results reach mHandler or onPostExecute on the main thread, which
 * rebuild the ad pages and the list adapter. feedInfos, adInfos and isUpdating are written off the
 * main thread and read on it, and a broadcast receiver keeps the page indicator in step with the
 * ad scroller.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.HotPointAdInfoUtil;
import com.quatetix.FileUtils.square.SquareHotPointFeedListInfoUtils;
import com.quatetix.FileUtils.weiba.FeedReplyUtils;
import com.quatetix.adapter.square.HotPointAdAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.MySquareListView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.HotPointAdsUpdateThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.SquareBackTitleRefreshTop;
import com.quatetix.view.weiba.FeedDetailActivity;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class HotPointActivity extends SquareFatherActivity implements IURL {
    private final String LOGTAG = "HotPointActivity";
    private Activity activity;
    private ProgressDialog pdDialog;
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    /**
     * Parallel arrays read together by onCreate's loop: entry i of id and entry i of selector make
     * up one bottom-bar item, and the loop bound of 5 assumes both hold exactly five values.
     */
    private int[] id = new int[]{10, 16, 12, 11, 14};
    private int[] selector = new int[]{R.drawable.menu_shouye_selector, R.drawable.menu_weibaguangchang_xz,
            R.drawable.menu_qukan_selector, R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector};

    /**
     * Set to true at the start of RefreshTask.doInBackground and back to false at the very end of
     * onPostExecute; pull-to-refresh and the footer check it so a second task does not start while
     * one is still running.
     */
    private boolean isUpdating = false;

    /**
     * Codes used as Message.what for mHandler; Update_OK and Update_Fail are also returned by
     * RefreshTask as its result, so every code must stay distinct for the switch statements to
     * pick the right case.
     */
    private final int Update_OK = 10;
    private final int Update_Fail = 11;
    private final int UpdateAds_Fail = 20;
    private final int UpdateAds_OK = 21;

    private final int PIC_OK = 29;

    private final int LOGIN_OK = 50000;
    private final int NETWORK_ERROR = 50001;
    private final int LOGIN_FAIL = 50002;

    private MySquareListView listView;
    private HomeDongTaiAdapter adapter;

    private ScrollLayout myScorllLayout;

    private boolean isFirst;
    /**
     * Feed range sent with each request; mStart is never reassigned here, while mEnd grows by 10
     * on every footer pull, so the second load asks for items 1..30.
     */
    private int mStart = 1;
    private int mEnd = 20;

    private MyScrollView scrollView;
    private boolean hasInit = false;

    /**
     * Set by the title refresh button and by onActivityResult so the next RefreshTask.onPreExecute
     * shows the progress dialog; it is cleared only when the dialog is actually shown.
     */
    private boolean isRefresh = false;

    /**
     * ShowFeed is the only type handled here; any other "Type" extra makes RefreshTask return -1
     * and initListView do nothing.
     */
    private final int ShowFeed = 0;
    private int currentShow = ShowFeed;
    private SquareHotPointFeedListInfoUtils feedUtils;
    private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();
    /**
     * Filled in onPreExecute from the list's first visible row and passed to setSelection when the
     * adapter is rebuilt, so the list keeps its place across reloads.
     */
    private int feedFstPostion = 1;
    private ArrayList<UserFeedInfo> atInfos = new ArrayList<UserFeedInfo>();
    private int atFstPostion = 1;
    private ArrayList<UserFeedInfo> replyInfos = new ArrayList<UserFeedInfo>();
    private FeedReplyUtils atUtils;
    private pageList page;
    private Timer mTimer;
    private SimpleAdapterForPageList pageListAdapter;
    private int mPageCount;
    private ArrayList<AdInfo> adInfos;
    /**
     * Read from the "YouKeDengLu" extra; when true, pull-to-refresh only ends the refresh
     * animation and loads nothing.
     */
    private boolean youke = false;

    /**
     * Registered in onCreate through regChangePageListener and unregistered in onDestroy.
     */
    public onChangePageReceiver changePageReceiver = new onChangePageReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.hotpoint);
        regChangePageListener();
        this.isFirst = true;
        //获得当前显示的类型
        currentShow = getIntent().getIntExtra("Type", ShowFeed);
        youke = getIntent().getBooleanExtra("YouKeDengLu", false);

        // Shared by GetInfosThread and RefreshTask, so it must be assigned before either of them
        // starts below.
        feedUtils = new SquareHotPointFeedListInfoUtils("all");

        LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
        // The title refresh button sets isRefresh so the dialog appears, then starts a RefreshTask
        // without checking isUpdating.
        head.addView(new SquareBackTitleRefreshTop(this, "热点活动", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRefresh = true;
                new RefreshTask().execute(mStart, mEnd);
            }
        }).getView());

        for (int i = 0; i < 5; i++) {
            BottomViewInfo info = new BottomViewInfo();
            info.setIcoSelector(selector[i]);
            info.setId(id[i]);
            infos.add(info);
        }

        LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
        bottom.addView(new BottomView(activity, infos).getView());

        myScorllLayout = (ScrollLayout) this.findViewById(R.id.myAdScorllLayout);
        listView = (MySquareListView) this.findViewById(R.id.squarelistview);
        scrollView = (MyScrollView) this.findViewById(R.id.myScrollView);

        page = (pageList) findViewById(R.id.myPage);

        // In visitor mode the refresh only ends its animation; otherwise a busy task shows a toast
        // instead of starting a second request.
        listView.setOnRefreshListener(new MySquareListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(youke){
                    listView.onRefreshComplete();
                }else{
                    if (isUpdating) {
                        Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
                    } else {
                        new RefreshTask().execute(mStart, mEnd);
                    }
                }
            }
        });

        listView.setOnFooterListener(new MySquareListView.OnFooterListener() {
            @Override
            public void onFoot() {
                // mEnd is raised before the busy check, so a pull made while a task is running
                // still widens the range for the next load, for example from 20 to 30, even though
                // the toast is shown.
                mEnd += 10;
                if (isUpdating) {
                    Toast.makeText(activity, getString(R.string.zhengzaishuaxin), Toast.LENGTH_SHORT).show();
                } else {
                    new RefreshTask().execute(mStart, mEnd);
                }
            }
        });

        // The dialog is closed by the Update_OK, Update_Fail and NETWORK_ERROR cases in mHandler
        // or by RefreshTask.onPostExecute, whichever comes first.
        pdDialog = new ProgressDialog(activity);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow));
        pdDialog.show();

        // The stored-feed thread, the stored-ads thread and the network RefreshTask run at the
        // same time; a stored feed may appear first and is then replaced when the request
        // completes.
        new GetInfosThread().start();

        new GetAdInfosThread().start();

        new RefreshTask().execute(mStart, mEnd);

        new HotPointAdsUpdateThread(mHandler, "J").start();
    }

    /**
     * Re-reads the ads and lays them out two per page: the page count is ceil(size / 2), so 5 ads
     * give 3 pages with one ad on the last. Each GridView gets the whole list plus its page index.
     * An empty list leaves the existing pages untouched.
     */
    private void initAdsGallery() {
        adInfos = HotPointAdInfoUtil.getAdInfos("J");
        System.out.println("adInfos size = " + adInfos.size());
        if (!adInfos.isEmpty()) {
            myScorllLayout.removeAllViewsInLayout();
            // The division is done in double; the integer division 5 / 2 would give 2 pages and
            // drop the fifth ad.
            mPageCount = (int) Math.ceil((double) adInfos.size() / 2.0);
            System.out.println("PageCount = " + mPageCount);
            for (int i = 0; i < mPageCount; i++) {
                GridView gView = new GridView(this);
                gView.setAdapter(new HotPointAdAdapter(this, adInfos, i));
                gView.setNumColumns(1);
                gView.setOnItemClickListener(HotPointAdClickListener);
                myScorllLayout.addView(gView);
            }

            initPageList(mPageCount);

        }
    }

    /**
     * Loads adInfos off the main thread and always posts UpdateAds_OK, even when the list is
     * empty; the handler then calls initAdsGallery, which reads the ads again on the main thread
     * before building pages.
     */
    private class GetAdInfosThread extends Thread {
        private SendMessage send = new SendMessage(mHandler);

        @Override
        public void run() {
            super.run();

            LOG.LOG(4, LOGTAG, "从缓存中读取广告数据");
            adInfos = HotPointAdInfoUtil.getAdInfos("J");

            if (adInfos.size() > 0) {
                LOG.LOG(4, LOGTAG, "从缓存中读取广告数据,成功，size = " + adInfos.size());
            }
            send.sendMsg(UpdateAds_OK, null);
        }

    }

    /**
     * Posts Update_OK only when the stored feed file exists, so on a first run with no file the
     * dialog waits for RefreshTask instead.
     */
    private class GetInfosThread extends Thread {
        private SendMessage send = new SendMessage(mHandler);

        @Override
        public void run() {
            super.run();

            LOG.LOG(4, LOGTAG, "从缓存中读取数据");


            if (feedUtils != null && new File(feedUtils.getFilePath()).exists()) {
                feedInfos = feedUtils.getUserFeedList();

                if (feedInfos.size() > 0) {
                    LOG.LOG(4, LOGTAG, "从缓存中读取数据,成功，size = " + feedInfos.size());
                }

                send.sendMsg(Update_OK, null);
            }
        }

    }

    /**
     * Maps a tapped cell to an ad as current page * 2 + cell position; for example, page 1, cell 1
     * gives index 3. It then branches on the ad type: "P", "V" and "F" open BrowserActivity with a
     * URL built by URLUtil, and "O" opens the ad link directly.
     */
    public AdapterView.OnItemClickListener HotPointAdClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            System.out.println("HotPointAdClickListener click the position = " + position);
            int index = (myScorllLayout.getCurScreen() * 2) + position;
            AdInfo adInfo = adInfos.get(index);
            String adLink = adInfo.getAdUrl();
            String adType = adInfo.getAdvertType();
            LOG.LOG(4, LOGTAG, "the adInfo type is " + adType + " and the adLink is " + adLink);
            // "P" ads build template 7 from productId and consistType in the first map, and
            // productName and productId in the second map, all taken from the ad link.
            if ("P".equals(adType)) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = null;

                HashMap<String, String> mapT = new HashMap<String, String>();
                String productId = HotPointAdInfoUtil.getProductId(adLink);
                mapT.put("productId", productId);
                String consistType = HotPointAdInfoUtil.getConsistType(adLink);
                mapT.put("consistType", consistType);

                HashMap<String, String> mapP = new HashMap<String, String>();
                String productName = HotPointAdInfoUtil.getProductName(adLink);
                mapP.put("productName", productName);
                mapP.put("productId", productId);
                try {
                    url = URLUtil.getFomartURL(7, mapT, mapP);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("the hotpoint ad url = " + url);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if ("V".equals(adType)) {
                String v8UserType = HotPointAdInfoUtil.getV8UserType(adLink);

                String v8Id = HotPointAdInfoUtil.getV8Id(adLink);
                String v8Name = HotPointAdInfoUtil.getV8Name(adLink);
                Intent intent = new Intent();
                intent.setClass(activity, BrowserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = null;

                HashMap<String, String> mapPer = new HashMap<String, String>();
                mapPer.put("v8Id", v8Id);


                HashMap<String, String> mapP = new HashMap<String, String>();
                mapP.put("v8Id", v8Id);
                mapP.put("v8Name", v8Name);
                mapP.put("v8UserType", v8UserType);
                try {
                    // The template depends on whether the ad's v8Id equals the current user's
                    // MyWbInfo.getV8Id(): template 1 when it does, template 12 otherwise.
                    if (v8Id.equals(MyWbInfo.getV8Id())) {
                        url = URLUtil.getFomartURL(1, mapPer, mapP);
                    } else {
                        url = URLUtil.getFomartURL(12, mapPer, mapP);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("the hotpoint ad url = " + url);
                intent.putExtra("url", url);
                startActivity(intent);
            } else if ("O".equals(adType)) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(adLink);
                    intent.setData(content_url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("F".equals(adType)) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String url = null;
                String type = HotPointAdInfoUtil.getType(adLink);

                HashMap<String, String> mapss = new HashMap<String, String>();
                String typeId = HotPointAdInfoUtil.getTermCateId(adLink);
                mapss.put("termCateId", typeId);

                HashMap<String, String> mapsL = new HashMap<String, String>();
                String name = HotPointAdInfoUtil.getName(adLink);
                mapsL.put("rankName", name);
                if (type.equals("SP")) {
                    try {
                        url = URLUtil.getFomartURL(76, mapss, mapsL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (type.equals("SH")) {
                    try {
                        url = URLUtil.getFomartURL(75, mapss, mapsL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (url != null) {
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Builds a new adapter over the list that feedInfos points to now and restores the saved first
     * visible row. scrollTo0 also resets the outer scroll view to the top.
     */
    private void initListView(boolean scrollTo0) {
        switch (currentShow) {
            case ShowFeed:
                // Kept in a final local so the click listener looks up rows in the list that was
                // actually displayed, even after feedInfos is pointed at a newer list.
                final ArrayList<UserFeedInfo> tmp = feedInfos;
                int position = feedFstPostion;
                adapter = new HomeDongTaiAdapter(activity, tmp);
                listView.setAdapter(adapter);
                listView.setSelection(position);
                if (scrollTo0) {
                    scrollView.requestFocus();
                    System.out.println("scrollTo 0,0");
                    scrollView.scrollTo(0, 0);
                }
                //设置监听
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        LOG.LOG(4, LOGTAG, "the click item is " + position);
                        // Row 0 maps to no feed item, so taps on it are ignored; row 1 opens
                        // tmp[0].
                        position = position - 1;
                        if (position < 0) {
                            return;
                        }

                        int item = position;
                        UserFeedInfo info = tmp.get(item);

                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("UserFeed", info);
                        intent.setClass(activity, FeedDetailActivity.class);
                        startActivity(intent);
                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Created while the activity is being constructed, so its messages run on the main thread.
     * msg.obj is cast to String, so senders must pass a String or null.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String repCode = (String) msg.obj;
            switch (msg.what) {
                case UpdateAds_OK:
                    if (repCode != null) {
                        System.out.println("UpdateAds_OK the repcode = " + repCode);
                    }
                    // New ads rebuild the pager, and the outer scroll view is then sent back to
                    // the top so the ad strip is visible.
                    initAdsGallery();
                    scrollView.requestFocus();
                    scrollView.scrollTo(0, 0);
                    break;

                case UpdateAds_Fail:
                    if (repCode != null) {
                        System.out.println("UpdateAds_Fail the repcode = " + repCode);
                    }
                    break;

                // Rebuilds the adapter without scrolling, so the list stays where the user left
                // it.
                case PIC_OK:
                    System.out.println("PIC_OK");
                    initListView(false);
                    break;

                case Update_OK:
                    initListView(true);
                    System.out.println("Update_OK scrollTo");
                    if (pdDialog != null) {
                        if (pdDialog.isShowing()) {
                            pdDialog.dismiss();
                        }
                    }
                    break;

                case Update_Fail:
                    if (pdDialog != null) {
                        if (pdDialog.isShowing()) {
                            pdDialog.dismiss();
                        }
                    }
                    repCode = (String) msg.obj;
                    // The failure code from the request is passed with the "更新列表失败:" prefix to
                    // ResolvingErrCode, which presents it.
                    new ResolvingErrCode(activity).dealRspCode(repCode, true, "更新列表失败:");
                    break;

                case NETWORK_ERROR:
                    if (pdDialog != null) {
                        if (pdDialog.isShowing()) {
                            pdDialog.dismiss();
                        }
                    }
                    ConfigInfo.setTagLogin(1);
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * A single page hides the indicator; otherwise its items are rebuilt from getPage. Callers
     * only reach this with at least one page, because initAdsGallery skips empty lists.
     */
    private void initPageList(int number) {
        if (number == 1) {
            page.setVisibility(View.GONE);
        } else {
            page.removeAllViews();
            pageListAdapter = new SimpleAdapterForPageList(this, getPage(number), R.layout.page_text, new String[]{"num"}, new int[]{R.id.itemText});
            page.setSimpleAdapter(pageListAdapter);
        }
    }

    /**
     * Used by RefreshTask.doInBackground to report a failed request with its code, so Update_Fail
     * reaches mHandler while onPostExecute also handles the same result.
     */
    private void sendMsg(int what, String repCode) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = repCode;
        mHandler.sendMessage(msg);
    }

    /**
     * Builds labels 1..num for the page indicator; labels 1 to 9 (i ≤ 8) are padded with a space
     * on each side, so "3" becomes " 3 " and takes about the width of "10".
     */
    public List<HashMap<String, String>> getPage(int num) {
        List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < num; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (i <= 8) {
                map.put("num", " " + String.valueOf(i + 1) + " ");
            } else {
                map.put("num", String.valueOf(i + 1));
            }
            list.add(map);
        }
        return list;
    }

    /**
     * Uses reflection to get ActivityManagerNative.getDefault(), then calls stopAppSwitches and
     * closeSystemDialogs on the result; any exception from the lookup or the calls is printed and
     * ignored.
     */
    public void goHome() {
        try {
            Class<?> managerNativeClass = Class.forName("android.app.ActivityManagerNative");
            Object activityManager = managerNativeClass.getMethod("getDefault", new Class[0]).invoke(managerNativeClass, new Object[0]);
            Object managerClass = activityManager.getClass();
            ((Class<?>) managerClass).getMethod("stopAppSwitches", new Class[0]).invoke(activityManager, new Object[0]);
            managerClass = activityManager.getClass();
            ((Class<?>) managerClass).getMethod("closeSystemDialogs").invoke(activityManager, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 11 with RESULT_OK reloads the feed with the progress dialog shown.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            isRefresh = true;
            new RefreshTask().execute(mStart, mEnd);
        }
    }

    /**
     * 提交start、end，刷新列表
     */
    private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Ignores params and reads the mStart and mEnd fields directly. A parse result of
         * "00000000" counts as success and reloads feedInfos from feedUtils; any other value is
         * posted as Update_Fail with that code. The chosen code is returned to onPostExecute.
         */
        protected Integer doInBackground(Integer... params) {
            LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");

            int retForUI;
            isUpdating = true;

            if (currentShow == ShowFeed) {
                String parseRet = new ParseXmlFather(SquareHotPointFeedListInfoUtils.httpUrl,
                        feedUtils.getUserFeedSoapContent(mStart, mEnd),
                        feedUtils.getFileDir(), feedUtils.getFileName(),
                        LOGTAG).parse();
                if ("00000000".equals(parseRet)) {
                    retForUI = Update_OK;
                    feedInfos = feedUtils.getUserFeedList();
                } else {
                    retForUI = Update_Fail;
                    sendMsg(retForUI, parseRet);
                }
            } else {
                retForUI = -1;
            }

            return retForUI;
        }

        @Override
        protected void onPostExecute(Integer result) {
            LOG.LOG(4, LOGTAG, "执行结果是:" + result);
            listView.onRefreshComplete();
            listView.onFooterComplete();
            if (currentShow == ShowFeed) {
                // The footer decision compares the item count with 20, the size of the first page,
                // not with the current mEnd: fewer than 20 items passes false, and anything else
                // passes true.
                if (feedInfos.size() < 20) {
                    listView.removeFooter(false);
                } else {
                    listView.removeFooter(true);
                }
            } else {
                listView.removeFooter(true);
            }


            switch (result) {
                case Update_OK:
                case Update_Fail:
                    // The first completed load scrolls to the top, and later loads keep their
                    // position; in both success and failure a DownPicThread is started over the
                    // current feedInfos with mHandler.
                    if (isFirst) {
                        initListView(true);
                    } else {
                        initListView(false);
                    }
                    isFirst = false;
                    new DownPicThread(feedInfos, mHandler).start();
                    break;

                default:
                    break;
            }

            if (pdDialog != null) {
                if (pdDialog.isShowing()) {
                    pdDialog.dismiss();
                }
            }

            // Cleared last, after the list and dialog are updated, so a new refresh cannot start
            // until this task's UI work is finished.
            isUpdating = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // If the dialog is already showing, isRefresh stays set and applies to the next task
            // instead.
            if (isRefresh) {
                if (pdDialog != null) {
                    if (!pdDialog.isShowing()) {
                        pdDialog.show();
                        isRefresh = false;
                    }
                }
            }

            if (listView != null) {
                // Saves the current scroll row so initListView can restore it after the adapter is
                // replaced.
                feedFstPostion = listView.getFirstVisiblePosition();
            }
        }


        @Override
        protected void onProgressUpdate(Integer... values) {

        }
    }


    @Override
    public void onDestroy() {
        // Both receivers must still be registered here, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        unregisterReceiver(myScorllLayout.actionUpReceiver);
        unregisterReceiver(changePageReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        LOG.LOG(4, LOGTAG, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();

        hasInit = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        hasInit = true;
        LOG.LOG(4, LOGTAG, "onStop");
    }

    /**
     * Only broadcasts whose action is exactly this package name plus ".onChangePageReceiver" reach
     * the receiver.
     */
    public void regChangePageListener() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(getPackageName() + ".onChangePageReceiver");
        registerReceiver(changePageReceiver, filter);
    }

    public class onChangePageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the indicator only when the scroller's screen lies within [0, mPageCount) and
            // the indicator exists; with 3 pages, screen 3 is ignored.
            if (myScorllLayout.getCurScreen() >= 0
                    && myScorllLayout.getCurScreen() < mPageCount
                    && page != null) {
                page.setCheckPage(myScorllLayout.getCurScreen());
            }
        }
    }

}
