/*
 * Shows a pull-to-refresh list of news items and opens a tapped item in BrowserActivity. onCreate
 * builds the header and bottom tabs, shows a progress dialog and asks ChinaTeacherManager for
 * items mStart through newsEnd with a ChinaTeacherNews listener. The listener switches to the UI
 * thread, replaces the whole list with the response and rebuilds the adapter through initListView.
 * Load-more widens the range by ten and fetches everything again. tmpInfos keeps the previous
 * response so initListView can tell when nothing new arrived, and a failed load-more shrinks the
 * range back.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.square.CHNewsAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.NewsInfo;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.thread.ChinaTeacherManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class China_Teacher_listActivity extends SquareFatherActivity implements IURL, MyListView.IXListViewListener {
    private int[] id;
    private int[] selector;
    private ArrayList<BottomViewInfo> infos;
    private int mStart;
    private int newsEnd;
    private ArrayList<NewsInfo> chinaTeacherNewsList;
    private Activity context;
    private MyListView listView;
    private CHNewsAdapter adapter;
    private ProgressDialog pdDialog;
    private ArrayList<NewsInfo> tmpInfos;
    private boolean isNewsLoad;
    private boolean isRefresh;
    private String minNewsId;
    private boolean isNewsNoData;

    public China_Teacher_listActivity() {
        id = new int[] { 10010, 10011, 10012, 10013 };
        selector = new int[] { R.drawable.menu_recommend_xz, R.drawable.menu_study_selector,
                R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector };
        infos = new ArrayList<BottomViewInfo>();
        mStart = 1;
        // The first request covers items 1 to 20, and the page-size check in initListView also
        // uses 20.
        newsEnd = 20;
        chinaTeacherNewsList = new ArrayList<NewsInfo>();
        tmpInfos = new ArrayList<NewsInfo>();
        isNewsLoad = false;
        isRefresh = false;
        minNewsId = "";
        isNewsNoData = false;

    }

    private void initListView(final boolean isFirstShow) {
        // A new adapter is built on every load, and setSelection(0) returns the view to the top.
        adapter = new CHNewsAdapter(context, chinaTeacherNewsList);
        listView.setAdapter(adapter);
        listView.setSelection(0);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
                String url = null;
                // Position 0 is treated as a header row, so position 1 maps to index 0; other
                // out-of-range taps do nothing.
                if (position >= 1 && position <= chinaTeacherNewsList.size()) {
                    NewsInfo newsInfo = chinaTeacherNewsList.get(position - 1);

                    HashMap<String, String> paramMap = new HashMap<String, String>();
                    // merchantId is fixed, while onlineNewsId and the title come from the tapped
                    // item and go to URLUtil with code 53. If that throws, the browser starts with
                    // a null url.
                    paramMap.put("merchantId", "18125");
                    paramMap.put("onlineNewsId", newsInfo.getOnlineNewsId());

                    // 页面标题
                    HashMap<String, String> titleMap = new HashMap<String, String>();
                    titleMap.put("productName", newsInfo.getNewsTitle());

                    try {
                        url = URLUtil.getFomartURL(53, paramMap, titleMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", url);
                    startActivity(intent);

                }
            }
        });

        listView.stopLoadMore();
        listView.stopRefresh();
        listView.setXListViewListener(China_Teacher_listActivity.this);

        if (chinaTeacherNewsList != null && chinaTeacherNewsList.size() != 0) {
            // Fewer than 20 items means the server has nothing beyond them, so load-more is turned
            // off; the early return skips the growth check.
            if (chinaTeacherNewsList.size() < 20) {
                // 不足20条，没有更多数据
                listView.completeFooter();
                listView.setPullLoadEnable(false);
                return;
            } else {
                // After a load-more, tmpInfos still holds the previous response at this point; a
                // refresh clears it. If the size did not grow, nothing new arrived; for example,
                // 30 and then 30 again stops load-more.
                if (tmpInfos.size() >= chinaTeacherNewsList.size()) {
                    listView.completeFooter();
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }

        } else {
            // An empty list also turns off load-more.
            listView.completeFooter();
            listView.setPullLoadEnable(false);
        }
    }

    private void onLoad() {
        String refresh_time = ConfigInfo.getLastRefreshTime("chinaTeacherNews_list_4LRTime");
        listView.setRefreshTime(refresh_time);
        ConfigInfo.setLastRefreshTime("chinaTeacherNews_list_4LRTime");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.china_teacher_list);

        LinearLayout head = (LinearLayout) findViewById(R.id.head);
        TitleBackTop headView = new TitleBackTop(this, "中国教师报");
        head.addView(headView.getView());

        for (int i = 0; i < 4; i++) {
            BottomViewInfo info = new BottomViewInfo();
            info.setIcoSelector(selector[i]);
            info.setId(id[i]);
            infos.add(info);
        }
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        BottomView bottomView = new BottomView(this, infos);
        bottom.addView(bottomView.getView());
        listView = (MyListView) findViewById(R.id.news_listview);

        pdDialog = new ProgressDialog(context);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow));
        pdDialog.show();

        // 获取新闻数据
        ChinaTeacherManager.getInstance(context).getChinaTeacher_News(mStart, newsEnd, new ChinaTeacherNews());

    }

    class ChinaTeacherNews implements ChinaTeacherManager.ChinaTeacherListener {
        /**
         * True only for load-more requests; onError uses it to undo the range increase.
         */
        private final boolean loadMore;

        ChinaTeacherNews() {
            this(false);
        }

        ChinaTeacherNews(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public void onSuccess(ArrayList<?> tempList) {
            // View changes are posted with runOnUiThread so they run on the UI thread whatever
            // thread calls back.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isNewsLoad = true;
                    chinaTeacherNewsList = (ArrayList<NewsInfo>) tempList;
                    // An empty response only hides the dialog and shows a toast; the list view is
                    // not rebuilt.
                    if (chinaTeacherNewsList.isEmpty()) {
                        isNewsLoad = false;
                        if (pdDialog != null && pdDialog.isShowing()) {
                            pdDialog.dismiss();
                        }
                        Toast.makeText(context, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        isRefresh = false;
                        // 初始化数据
                        initListView(false);
                        // Set after initListView so that the next load-more compares against this
                        // response.
                        tmpInfos = chinaTeacherNewsList;
                        if (pdDialog != null && pdDialog.isShowing()) {
                            pdDialog.dismiss();
                        }
                    }
                }
            });

        }

        @Override
        public void onError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isRefresh = false;
                    isNewsLoad = false;
                    if (loadMore) {
                        // Undoes the +10 from onLoadMore, so the next load-more asks for the same
                        // range again; for example, a failed 1–30 request leaves newsEnd at 20.
                        newsEnd = newsEnd - 10;
                    }
                    listView.stopLoadMore();
                    listView.stopRefresh();
                    if (pdDialog != null && pdDialog.isShowing()) {
                        pdDialog.dismiss();
                    }
                }
            });

        }
    }

    @Override
    public void onLoadMore() {
        // The range grows from mStart, so the full list is fetched again; for example, 1–20
        // becomes 1–30.
        newsEnd = newsEnd + 10;
        // 加载更多，多请求10条数据
        ChinaTeacherManager.getInstance(context).getChinaTeacher_News(mStart, newsEnd, new ChinaTeacherNews(true));
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Clearing tmpInfos keeps the no-growth check in initListView from comparing against the
        // old response; newsEnd is kept, so everything loaded so far is fetched again.
        tmpInfos = new ArrayList<NewsInfo>();
        ChinaTeacherManager.getInstance(context).getChinaTeacher_News(mStart, newsEnd, new ChinaTeacherNews());
        onLoad();
    }

}
