/*
 * Shows a pull-to-refresh list of education news items and opens a tapped item in an in-app
 * browser. Every fetch goes through loadData, which builds a fresh request for rows startIndex to
 * endIndex. dataCallBack stores the reply in educationInfoList and hands it to AdapterData, which
 * creates the adapter once and afterwards swaps its data. startIndex stays 1 while onLoadMore
 * raises endIndex by 10, so each reply carries the whole list so far. lastLoadSize holds the
 * previous reply's size so AdapterData can tell when paging has stopped growing.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.EduInforAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.recommend.EducationInfo;
import com.quatetix.myview.BottomView;
import com.quatetix.parser.EduInforParser;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.NetUtil;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类说明：教育资讯<br>
 */
public class EduInformationActivity extends RecBaseActivity implements MyListView.IXListViewListener{

    private Activity activity;
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    private int[] id = new int[]{10010,10011,10012,10013};
    private int[] selector = new int[]{R.drawable.menu_recommend_xz,
            R.drawable.menu_study_selector,
            R.drawable.menu_mine_selector,
            R.drawable.menu_stillmore_selector
    };    
    private MyListView  edu_information_lv;
    private EduInforAdapter adapter;
    /**
     * Set from every successful reply, even an empty or missing one, and read by the item click
     * handler.
     */
    private List<EducationInfo> educationInfoList;
    /**
     * Size of the previous reply; 0 before the first load and after each refresh.
     */
    private int lastLoadSize;
    private Integer startIndex = 1;
    /**
     * The request window starts at 1-10. Only endIndex changes and it never shrinks, so a refresh
     * after load-more asks for the widened range.
     */
    private Integer endIndex = 10;
    
    /**
     * 适配数据
     * @param educationInfoList
     */
    private void AdapterData(List<EducationInfo> educationInfoList){
        // The adapter is created on the first reply and reused after that, so notifyDataSetChanged
        // keeps the scroll position across load-more.
        if(adapter == null){
            adapter = new EduInforAdapter(activity,educationInfoList);
            edu_information_lv.setAdapter(adapter);
            edu_information_lv.stopRefresh();
            edu_information_lv.stopLoadMore();
        }else {
            adapter.setData(educationInfoList);
            adapter.notifyDataSetChanged();
            edu_information_lv.stopRefresh();
            edu_information_lv.stopLoadMore();
        }
        //数量未增加，加载完成
        if(lastLoadSize == educationInfoList.size()){
            edu_information_lv.completeFooter();
        }
        lastLoadSize = educationInfoList.size();
    }
    private BaseAct.DataCallback<Map<String,Object>> dataCallBack = new BaseAct.DataCallback<Map<String,Object>>() {
        @Override
        public void processData(Map<String,Object> paramObject) {
            // A null result only shows a dialog; the refresh and load-more indicators are left as
            // they are.
            if (paramObject == null) {
                CommonUtil.showInfoDialog(activity, "服务器繁忙，请稍后重试");
            } else {
                String rspCode = (String) paramObject.get("rspCode");
                String rspDesc = (String) paramObject.get("rspDesc");
                if ("00000000".equals(rspCode)) {
                    educationInfoList = (List<EducationInfo>) paramObject.get("data");
                    // An empty or missing list leaves the rows already shown in the adapter and
                    // ends paging.
                    if(educationInfoList != null && educationInfoList.size() != 0){
                        AdapterData(educationInfoList);
                    }else{
                        Toast.makeText(activity, "暂无数据", Toast.LENGTH_SHORT).show();
                        edu_information_lv.stopRefresh();
                        edu_information_lv.stopLoadMore();
                        edu_information_lv.completeFooter();
                    }
                } else {
                    Toast.makeText(activity, rspDesc, Toast.LENGTH_SHORT).show();
                    edu_information_lv.stopRefresh();
                    edu_information_lv.stopLoadMore();
                    edu_information_lv.completeFooter();
                }
            }
        }
    };
    private void onLoad() {
        String lastRefreshTime = ConfigInfo.getLastRefreshTime("EduInforLastRefreshTime");
        edu_information_lv.setRefreshTime(lastRefreshTime);
        ConfigInfo.setLastRefreshTime("EduInforLastRefreshTime");
    }
    

    @Override
    protected void addActivity() {
        
    }

    @Override
    protected void findViewById() {
        this.showProgressDialog();
        edu_information_lv = (MyListView) findViewById(R.id.edu_information_lv);
        edu_information_lv.setDivider(null);
        edu_information_lv.setPullLoadEnable(true);
        edu_information_lv.setPullRefreshEnable(true);
        edu_information_lv.setVerticalScrollBarEnabled(false);
        // Routes pull-down and pull-up gestures to onRefresh and onLoadMore.
        edu_information_lv.setXListViewListener(this);
        
    }

    /**联网请求数据
     * 
     */
    public void loadData(){
        RequestVo vo = new RequestVo();
        vo.context = this;
        Map<String,Object> pageInfoMap = new HashMap<String,Object>();
        pageInfoMap.put("startIndex", startIndex);
        pageInfoMap.put("endIndex", endIndex);
        Map<String,Object> reqParamsMap = new HashMap<String,Object>();
        reqParamsMap.put("pageInfo", pageInfoMap);
        vo.jsonParser = new EduInforParser();
        // The pageInfo map is sent under the given interface code; EduInforParser must produce the
        // rspCode, rspDesc and data entries that dataCallBack reads.
        vo.requestSoap = NetUtil.genRequestSoap("INTER00041", reqParamsMap);
        super.getDataFromServer(vo, dataCallBack);
    }

    @Override
    protected void loadViewLayout() {
        // Set first, because the bottom bar built below takes activity as its context.
        this.activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edu_information_activity);
        
        LinearLayout head = (LinearLayout) findViewById(R.id.head);
        head.addView(new TitleBackTop(this,"教育资讯").getView());
        
        for(int i = 0; i < 4; i++){
            BottomViewInfo v = new BottomViewInfo();
            v.setIcoSelector(selector[i]);
            v.setId(id[i]);
            infos.add(v);
        }
        LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
        bottom.addView(new BottomView(activity,infos).getView());
        RecRegListener();
    }

    @Override
    protected void onClickEvent(View paramView) {
        
    }

    @Override
    public void onLoadMore() {
        // Grows the window by 10 each time: 1-10, then 1-20, then 1-30.
        endIndex = endIndex + 10;
        loadData();
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Resetting lastLoadSize stops AdapterData from treating an unchanged reply size as the
        // end of the list.
        lastLoadSize = 0;
        loadData();
        onLoad();
    }

    @Override
    protected void processLogic() {
        // The first load goes through onRefresh, so lastLoadSize starts at 0 and the header time
        // is updated.
        onRefresh();
    }

    @Override
    protected void setListener() {
        edu_information_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> p, View v, int pos, long id){
                // pos is offset by one against the list, so pos 1 is item 0; out-of-range
                // positions and a null list do nothing.
                if(educationInfoList!=null && pos >= 1 && pos <= educationInfoList.size()){
                    EducationInfo eduInforInfo = educationInfoList.get(pos-1);
                     Intent intent = new Intent();
                     intent.setClass(activity, BrowserActivity.class);
                     intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                     HashMap<String,String> pathMap = new HashMap<String,String>();
                     HashMap<String,String> param = new HashMap<String, String>();
                     String URL = null;
                     // The item id goes into pathMap and, together with the title, into param;
                     // both maps are passed to URLUtil.getFomartURL.
                     pathMap.put("newsId", eduInforInfo.getEducationInfoId()+"");
                     param.put("eduNewsId", eduInforInfo.getEducationInfoId()+"");
                     param.put("eduNewsTitle",eduInforInfo.getEducationInfoTitle());

                    // If building the URL fails, the browser is still started with a null url
                    // extra.
                    try {
                                URL = URLUtil.getFomartURL(96, pathMap, param);
                            } catch (Exception e) {
                                URL = null;
                                e.printStackTrace();
                            }
                     intent.putExtra("url",URL);
                     startActivity(intent);
                }
            }
        });
        
    }

}
