/*
 * Shows a courseware list with pull-to-refresh and load-more, filled through CoursewareManager.
 * loadViewLayout sets the layout, reads v8Id and opens a loading dialog. findViewById configures
 * the list and needs that layout to be set first, and processLogic sends the first request. Paging
 * keeps startIndex at 1 and grows endIndex by 10 on each load-more, so every request fetches the
 * whole range again. MyListener moves results onto the UI thread, replaces the data, and stops the
 * list's loading states. Tapping an item opens BrowserActivity with a URL built by URLUtil.
 */
package com.quatetix.view.mine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.manager.CoursewareManager;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课件
 */
public class CoursewareActivity extends BaseAct implements MyListView.IXListViewListener
{

    private MyListView myListView;

    /**
     * Passed unchanged with every courseware request.
     */
    private String v8Id;

    private List<CoursewareInfo> coursewareInfos; // 课件数据

    private CoursewareAdapter adapter; // 适配器

    private Handler mHandler;

    private int startIndex = 1; // 开始下标

    private int endIndex = 10; // 结束下标

    /**
     * Size of the previous successful result. If a load-more returns the same count, no new rows
     * arrived; for example 10 rows, then a 1..20 request that still yields 10, completes the
     * footer.
     */
    private int lastListSize = 0; // 上一次获取的数据条数


    private ProgressDialog pdDialog;


    /**
     * 显示并更新上次刷新时间
     */
    private void onLoad()
    {
        // The time stored under the key is shown first and then overwritten with the current time,
        // so the list displays the previous refresh time.
        String menu = ConfigInfo.getLastRefreshTime("mine_courseware4LRTime");
        myListView.setRefreshTime(menu);
        ConfigInfo.setLastRefreshTime("mine_courseware4LRTime");
    }

    @Override
    protected void addActivity()
    {

    }

    @Override
    protected void findViewById()
    {

        myListView = (MyListView) findViewById(R.id.myListView);
        myListView.setPullLoadEnable(true);
        myListView.setPullRefreshEnable(true);
        myListView.setVerticalScrollBarEnabled(false);
        myListView.setXListViewListener(this);
        myListView.setDivider(null);
        // listView点击事件
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
                // List positions are one ahead of coursewareInfos indexes, so position 1 maps to
                // index 0.
                CoursewareInfo coursewareInfo = coursewareInfos
                        .get(position - 1);
                Intent intent = new Intent(CoursewareActivity.this,
                        BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                // params and extra are both handed to URLUtil.getFomartURL together with the
                // constant 7.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("productId", coursewareInfo.getProductId());
                params.put("consistType", "OP");

                HashMap<String, String> extra = new HashMap<String, String>();
                extra.put("productName", coursewareInfo.getProductName());
                extra.put("productId", coursewareInfo.getProductId());

                // If building the URL throws, url stays null and BrowserActivity is still started
                // with a null "url" extra.
                String url = null;
                try
                {
                    url = URLUtil.getFomartURL(7, params, extra);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                intent.putExtra("url", url);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadViewLayout()
    {
        setContentView(R.layout.courseware);
        v8Id = MyWbInfo.getV8Id();
        mHandler = new Handler();

        /**
         * 显示加载对话框
         */
        pdDialog = new ProgressDialog(getParent() != null ? getParent() : this);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow));
        pdDialog.show();
    }

    /**
     * 获取数据的监听，并显示数据
     */
    public class MyListener implements CoursewareManager.CoursewareListener
    {

        @Override
        public void onErrer()
        {
            // Any failure dismisses the loading dialog, stops both list states and completes the
            // footer, all on the UI thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if (pdDialog != null && pdDialog.isShowing())
                    {
                        pdDialog.dismiss();
                    }
                    myListView.stopLoadMore();
                    myListView.stopRefresh();
                    myListView.completeFooter();
                }
            });

        }

        @Override
        public void onSuccess(final List<CoursewareInfo> coursewareInfoist)
        {
            runOnUiThread(new Runnable()
            {

                @Override
                public void run()
                {
                    if (coursewareInfoist != null)
                    {
                        // The whole list is replaced rather than appended, because every request
                        // covers the range from startIndex.
                        coursewareInfos = coursewareInfoist;
                        if (adapter == null)
                        {
                            adapter = new CoursewareAdapter(
                                    CoursewareActivity.this, myListView,
                                    coursewareInfos);
                            myListView.setAdapter(adapter);

                            myListView.stopLoadMore();
                            myListView.stopRefresh();
                        }
                        else
                        {
                            adapter.setData(coursewareInfos);
                            myListView.stopLoadMore();
                            myListView.stopRefresh();
                        }
                        if (coursewareInfos.size() > 0)
                        {
                            if (lastListSize == coursewareInfos.size())
                            {
                                myListView.completeFooter();
                            }
                            lastListSize = coursewareInfos.size();
                        }
                        else
                        {
                            // An empty result also completes the footer.
                            myListView.completeFooter();
                        }
                    }
                    else
                    {
                        myListView.stopLoadMore();
                        myListView.stopRefresh();
                        myListView.completeFooter();
                    }

                    if (pdDialog != null && pdDialog.isShowing())
                    {
                        pdDialog.dismiss();
                    }
                }
            });

        }
    }

    @Override
    protected void onClickEvent(View view)
    {

    }

    @Override
    protected void processLogic()
    {

        // 获取课件数据
        CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
                endIndex, "N", v8Id, new MyListener());
        onLoad();
    }

    @Override
    protected void setListener()
    {

    }

    @Override
    public void onRefresh()
    {
        // Resetting lastListSize keeps a refresh that returns the same count from being read as
        // "no more data". The range is kept: after two load-mores a refresh still asks for 1..30.
        lastListSize = 0;
        // 获取数据
        CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
                endIndex, "N", v8Id, new MyListener());
        onLoad();
    }

    @Override
    public void onLoadMore()
    {
        // Widens the window by one page: 1..10 becomes 1..20, and all of it is fetched again.
        endIndex += 10;
        // 获取数据
        CoursewareManager.getInstance().sentProductDetailSoap(startIndex,
                endIndex, "N", v8Id, new MyListener());
        onLoad();
    }

}
