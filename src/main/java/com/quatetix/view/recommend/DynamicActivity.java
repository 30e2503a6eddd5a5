/*
 * Shows a pull-to-refresh list of user feed posts from the server, newest first, under a title bar
 * and above a four-button bottom bar. processLogic builds one RequestVo and one callback, and the
 * first load, onRefresh and onLoadMore all reuse them. Each successful response replaces userInfos
 * as a whole, and initListView rebuilds the adapter from it. tmpInfos keeps the previous response
 * so initListView can compare old and new sizes, so it must be updated only after that call.
 * findViewById uses the activity field, so loadViewLayout has to run before it.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.recommend.GetDynamicUtil;
import com.quatetix.FileUtils.weiba.FeedContentInfoUtil_New;
import com.quatetix.adapter.recommend.RecommendDongTaiAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.FeedDetailActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 类详细说明:动态推荐类<br>
 */

public class DynamicActivity extends BaseAct implements IURL,MyListView.IXListViewListener{

    private Activity activity = null;
    private final String LOGTAG = DynamicActivity.class.getSimpleName();
    private RecommendDongTaiAdapter adapter ;
    private MyListView listView;
    private RequestVo vo;
    private DataCallback<Object> callback;
    private Map<String, Object> re;
    private String rspCode, rspDesc;
    /**
     * Replaced, not appended to, by every successful response, since each request asks for all
     * rows from mStart through mEnd.
     */
    private List<UserFeedInfo> userInfos = new ArrayList<UserFeedInfo>();
    /**
     * Holds the previous response as seen by initListView; the callback points it at the same list
     * object as userInfos rather than copying it.
     */
    List<UserFeedInfo> tmpInfos = new ArrayList<UserFeedInfo>();
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    /**
     * Bottom-bar ids paired index by index with the drawables in selector; both arrays need four
     * entries for the loop in findViewById.
     */
    private int[] id = new int[]{10010,10011,10012,10013};
    private int[] selector = new int[]{R.drawable.menu_recommend_xz,
            R.drawable.menu_study_selector,
            R.drawable.menu_mine_selector,
            R.drawable.menu_stillmore_selector
    };
    /**
     * Requested row window. mStart never changes and mEnd grows by 10 per load-more, so requests
     * go 1-20, 1-30, 1-40 and each reply holds the whole list so far.
     */
    private int mStart=1,mEnd = 20 ;
    private Handler mHandler = new Handler();
    
    /**
     * Rebuilds the adapter from the latest full result. tmpInfos still holds the previous result
     * here (empty after a refresh), which decides both the scroll position and whether load-more
     * stays enabled.
     */
    private void initListView(boolean isFinist){
        // Scroll target: a previous 20 rows and a new 30 give 20; a previous 30 and a new 30 give
        // 29; after a refresh tmpInfos is empty, so 0.
        int select = 0;
        if(null != tmpInfos){
            if(tmpInfos.size() < userInfos.size()){
                select = tmpInfos.size();
            }else if(tmpInfos.size() >= userInfos.size()){
                select = tmpInfos.size()-1;
            }else if(tmpInfos.size() == userInfos.size() && tmpInfos.size() > 10){
                select = tmpInfos.size();
            }
        }
        // A new adapter is made on every response, so the list starts from the top unless
        // setSelection moves it.
        adapter = new RecommendDongTaiAdapter(activity,userInfos,listView);
        listView.setAdapter(adapter);
        listView.setSelection(select);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id){
                // List positions are offset by one, so pos 1 maps to userInfos[0]; any position
                // outside 1..size is ignored.
                if(pos >= 1 && pos <= userInfos.size()){
                    UserFeedInfo info = userInfos.get(pos-1);
                    // Parses the raw feed content for its type id and stores the result on the
                    // same object that goes into the intent, so the detail screen receives the
                    // parsed form.
                    info.setFeedContentInfoNew(FeedContentInfoUtil_New.getFeedContentInfo("" + info.getUserFeedTypeId(), info.getFeedContent()));
                     
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    
                    intent.putExtra("UserFeed", info);
                    intent.setClass(activity, FeedDetailActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Ends any running refresh or load-more animation, since this method is the success path
        // of both.
        listView.stopLoadMore();  
        listView.stopRefresh();
        listView.setXListViewListener(this);
        
        // Load-more stays on only when at least 20 rows came back and the list grew since the last
        // response (none after a refresh). A 30-row result after 30 rows, or any result under 20,
        // ends paging.
        if (userInfos!=null&&userInfos.size()!=0) {
            if (userInfos.size()<20) {
                listView.completeFooter();
                listView.setPullLoadEnable(false);
            }else {
                if(tmpInfos.size() >= userInfos.size()){
                    listView.completeFooter();
                    listView.setPullLoadEnable(false);
                }else{
                    listView.setPullLoadEnable(true);
                }
            }
        }else {
            listView.completeFooter();
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Reads the time stored under the key before calling setLastRefreshTime on that key, so the
     * header shows the earlier stored value; swapping the two calls would change which value is
     * shown.
     */
    private void onLoad() {
        String lastRefreshTime = ConfigInfo.getLastRefreshTime("dynamic_4LRTime");
        listView.setRefreshTime(lastRefreshTime);
        ConfigInfo.setLastRefreshTime("dynamic_4LRTime");
    }

    @Override
    protected void addActivity() {
        
    }

    @Override
    protected void findViewById() {
        LinearLayout head = (LinearLayout) findViewById(R.id.head);
        head.addView(new HeadView(activity,"动态推荐",true,11).getView());
        
        for(int i = 0; i < 4; i++){
            BottomViewInfo v = new BottomViewInfo();
            v.setIcoSelector(selector[i]);
            v.setId(id[i]);
            infos.add(v);
        }
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        bottom.addView(new BottomView(this,infos).getView());
        
        listView = (MyListView) findViewById(R.id.dynamiclistview);
        // Load-more starts enabled; initListView turns it off once a response shows there is
        // nothing more to page.
        listView.setPullLoadEnable(true);
    }

    @Override
    protected void loadViewLayout() {
        activity = this;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除应用程序的标题栏
        setContentView(R.layout.dynamic);
        
    }

    @Override
    protected void onClickEvent(View paramView) {
        
       
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        // The request runs 100 ms later on the main-thread handler, while onLoad runs at once, so
        // the header time updates before any data arrives.
        int delayedTime = 100 ;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mEnd = mEnd + 10 ;
                // requestSoap is rebuilt only here and in processLogic, so a later refresh resends
                // the last load-more range: after two load-mores it still asks for rows 1-40.
                vo.requestSoap = GetDynamicUtil.getSoapContent(mStart, mEnd);
                getDataFromServer(vo, callback);
            }
        }, delayedTime);
        onLoad();
    }

    @Override
    public void onRefresh() {
        int delayedTime = 100 ;
        mHandler.postDelayed(new Runnable() {
            
            @Override
            public void run() {
                // A refresh is compared with an empty list, so paging stays on when the same rows
                // come back.
                tmpInfos = new ArrayList<UserFeedInfo>();
                getDataFromServer(vo, callback);
            }
        }, delayedTime);   
        onLoad();
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    protected void processLogic() {
        // One request object for the whole screen; onRefresh and onLoadMore send this same
        // instance again.
        vo = new RequestVo();
        vo.context = activity;
        vo.jsonParser = new GetDynamicUtil();
        vo.requestSoap = GetDynamicUtil.getSoapContent(mStart, mEnd);
        
        callback = new DataCallback<Object>() {
            @Override
            public void processData(Object paramObject) {
                // A null response or a code other than "00000000" leaves the current list
                // unchanged. A failure code shows rspDesc and ends the refresh or load-more.
                if(paramObject != null) {
                    re = (Map<String, Object>) paramObject;
                    rspCode = (String) re.get("rspCode");
                    if ("00000000".equals(rspCode)) {
                        // Unchecked cast: the parser set in vo.jsonParser must put a
                        // List<UserFeedInfo> under the data key.
                        userInfos = (List<UserFeedInfo>) re.get("data");
                        //按照时间降序排列
                        Collections.sort(userInfos, new Comparator<UserFeedInfo>() {
                            @Override
                            public int compare(UserFeedInfo userInfo1, UserFeedInfo userInfo2) {
                                return userInfo2.getCreateDate().compareTo(userInfo1.getCreateDate());
                            }
                        });

                        // Must run before tmpInfos is updated, because it compares the previous
                        // response with this one.
                        initListView(true);        

                        tmpInfos = userInfos;
                    } else {
                        rspDesc = (String) re.get("rspDesc");
                        Toast.makeText(activity, rspDesc, Toast.LENGTH_SHORT).show();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    }                    
                }
            }   
        };
        
        // The header shows the previously stored time before the first request goes out.
        onLoad();
        this.showProgressDialog();
        getDataFromServer(vo, callback);
        
    }

    @Override
    protected void setListener() {
        
    }

}
