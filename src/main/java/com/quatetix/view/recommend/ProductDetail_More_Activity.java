/*
 * Shows the courseware linked to one product, taken from the "productId" intent extra, in two
 * pull-to-refresh lists: one ranked by download count and one by publish time. Two tabs switch
 * between them through flag and checkBg. Each load calls ProductDetailsManager with a sort code
 * and a listener; listenerD fills the download list and listenerN fills the time list. Both post
 * back to the UI thread and share txt_no_data, pdDialog and lastListSize. Paging asks again for
 * rows startIndex..endIndex, and each pull-up widens endIndex by 10. Tapping a row opens
 * BrowserActivity on a URL built from that row's product fields.
 */
package com.quatetix.view.recommend;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.recommend.CoursewareAdapter;
import com.quatetix.info.mine.CoursewareInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.manager.ProductDetailsManager;
import com.quatetix.myview.BottomView;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.BaseAct;
import com.quatetix.view.component.mylistview.MyListView;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ProductDetail_More_Activity extends BaseAct implements
        MyListView.IXListViewListener {
    private LinearLayout ll_course_content;// 列表页
    private ImageButton btn_back;// 返回按钮
    private TextView txt_download_num;// 下载次数排行按钮
    private TextView tv_publish_time;// 发布时间排行按钮
    private EditText edit_course;// 课件搜索关键字
    private Button btn_search;// 搜索
    private TextView txt_no_data;// 无信息提示
    private TextView tv_title;// 头部标题
    private LinearLayout search_ll;
    private MyListView num_myListView;// 上下拉控件
    /**
     * Publish-time list; checkBg makes sure only one of the two lists is visible at a time.
     */
    private MyListView time_myListView;
    private Intent intent;
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    private Activity activity;
    private CoursewareAdapter adapterD;
    private CoursewareAdapter adapterN;
    private RelativeLayout.LayoutParams params;
    /**
     * Last non-null result for the download-count tab, the same list handed to adapterD;
     * onItemClick indexes into it.
     */
    private List<CoursewareInfo> DproductDetailsInfos;
    /**
     * Last non-null result for the publish-time tab, shared with adapterN and read by onItemClick.
     */
    private List<CoursewareInfo> NproductDetailsInfos;
    private View child;
    private String titleString;
    private String relatedProductId;
    /**
     * Bottom-bar item ids, paired by index with selector in loadViewLayout; both arrays must keep
     * four entries because that loop runs over indexes 0..3.
     */
    private int id[] = { 10010, 10011, 10012, 10013 };
    private int selector[] = {R.drawable.menu_recommend_selector, R.drawable.menu_study_xz,
            R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector };
    /**
     * Created only in InitData; click handlers show it again only if it already exists, and the
     * listener paths dismiss it when it is showing.
     */
    private ProgressDialog pdDialog;
    /**
     * Active tab: 1 selects the download-count list and loader, any other value (2 in practice)
     * selects the publish-time ones. onItemClick and onLoad also branch on it.
     */
    int flag = 1;// 标记
    /**
     * Requested row range. startIndex never changes, so each request asks for rows 1..endIndex and
     * the adapter's data is replaced, not appended. endIndex is shared by both tabs and is not
     * reset on refresh or on a tab switch.
     */
    private int startIndex = 1;
    private int endIndex = 20;
    /**
     * Size of the last list shown. When a new response has the same size, the list is treated as
     * exhausted and its footer completed. It is reset to 0 before fresh loads so a first response
     * never counts as exhausted.
     */
    private int lastListSize = 0;

    /**
     * Names passed to ProductDetailsManager.getInstance, one for each tab's requests.
     */
    String NumName = "DownloadNum.xml";
    String PublishTimeName = "PublishTime.xml";

    @Override
    protected void addActivity() {
    }

    /**
     * Applies tab state: 1 shows the download list and highlights its tab, 2 shows the time list.
     * Background resource 0 clears the other tab's highlight, and any other index changes nothing.
     */
    public void checkBg(int index) {
        switch (index) {
            case 1:// 下载次数排行
                num_myListView.setVisibility(View.VISIBLE);
                time_myListView.setVisibility(View.GONE);
                tv_publish_time.setBackgroundResource(0);
                txt_download_num.setBackgroundResource(R.drawable.navigation_bg_xz);
                break;
            case 2:// 发布时间排行
                num_myListView.setVisibility(View.GONE);
                time_myListView.setVisibility(View.VISIBLE);
                txt_download_num.setBackgroundResource(0);
                tv_publish_time.setBackgroundResource(R.drawable.navigation_bg_xz);
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViewById() {
        ll_course_content = (LinearLayout) findViewById(R.id.ll_course_content);
        search_ll = (LinearLayout) findViewById(R.id.search_ll);
        search_ll.setVisibility(View.GONE);
        txt_download_num = (TextView) findViewById(R.id.txt_download_num);
        tv_publish_time = (TextView) findViewById(R.id.tv_publish_time);
        btn_back = (ImageButton) findViewById(R.id.btn_back);
        edit_course = (EditText) findViewById(R.id.edit_course);
        btn_search = (Button) findViewById(R.id.btn_search);
        txt_no_data = (TextView) findViewById(R.id.txt_no_data);
        tv_title = (TextView) findViewById(R.id.title);
        num_myListView = (MyListView) findViewById(R.id.num_myListView);
        // 设置ListView的分割线
        num_myListView.setDivider(null);
        // 设置是否允许下拉刷新和上拉加载
        num_myListView.setPullRefreshEnable(true);
        num_myListView.setPullLoadEnable(true);
        // 设置ListView是否显示垂直滚动条
        num_myListView.setVerticalScrollBarEnabled(false);
        num_myListView.setXListViewListener(this);
        num_myListView.setOnItemClickListener(onItemClick);
        time_myListView = (MyListView) findViewById(R.id.time_myListView);
        // 设置ListView的分割线
        time_myListView.setDivider(null);
        // 设置是否允许上拉加载和下拉刷新
        time_myListView.setPullLoadEnable(true);
        time_myListView.setPullRefreshEnable(true);
        // 设置ListView是否显示垂直滚动条
        time_myListView.setVerticalScrollBarEnabled(false);
        time_myListView.setXListViewListener(this);
        time_myListView.setOnItemClickListener(onItemClick);

        txt_download_num.setOnClickListener(this);
        tv_publish_time.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_search.setOnClickListener(this);

        // Start on the download-count tab; the product id read next is sent with every load.
        checkBg(1);
        relatedProductId = getIntent().getStringExtra("productId");
        tv_title.setText("");

    }

    /**
     * 获取数据
     */
    private void InitData() {
        // Fresh start: reset exhaustion tracking, show a progress dialog, and always load the
        // download-count tab whatever flag holds. onNewIntent sets flag to 1 before calling this.
        lastListSize = 0;
        pdDialog = new ProgressDialog(this);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow));
        pdDialog.show();
        loadNumData();
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.act_course_sranking);
        activity = this;
        // Builds one bottom-bar entry per index from the parallel id and selector arrays before
        // handing them to BottomView.
        for (int i = 0; i < 4; i++) {
            BottomViewInfo bottomViewInfo = new BottomViewInfo();
            bottomViewInfo.setIcoSelector(selector[i]);
            bottomViewInfo.setId(id[i]);
            infos.add(bottomViewInfo);
        }
        BottomView bv = new BottomView(activity, infos);
        View bottomView = bv.getView();
        LinearLayout layout = (LinearLayout) findViewById(R.id.bottom);
        layout.addView(bottomView);
    }

    @Override
    protected void onClickEvent(View v) {
        // Any click resets lastListSize, so a reload after switching tabs or searching is not read
        // as an exhausted list.
        lastListSize = 0;
        switch (v.getId()) {
            case R.id.btn_back:// 返回
                finish();
                break;
            case R.id.txt_download_num:// 下载次数排行
                if (pdDialog != null && !pdDialog.isShowing()) {
                    pdDialog.show();
                }
                flag = 1;
                checkBg(flag);
                loadNumData();
                break;
            case R.id.tv_publish_time:// 发布时间
                if (pdDialog != null && !pdDialog.isShowing()) {
                    pdDialog.show();
                }
                flag = 2;
                checkBg(flag);
                loadTimeData();
                break;
            case R.id.btn_search:// 搜索
                if (pdDialog != null && !pdDialog.isShowing()) {
                    pdDialog.show();
                }
                // Search just reloads whichever tab is active.
                if (flag == 1) {
                    loadNumData();
                } else {
                    loadTimeData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see the new extras. The new product id replaces
        // the old one and the screen goes back to the download tab.
        setIntent(intent);
        relatedProductId = intent.getStringExtra("productId");
        flag = 1;
        checkBg(flag);
        InitData();
        super.onNewIntent(intent);
    }

    @Override
    protected void processLogic() {
        // Load data, then put the refresh time on the active list's header.
        InitData();
        onLoad();
    }

    @Override
    protected void setListener() {
    }

    /**
     * Receives the download-count results (sort code D). Each callback moves to the UI thread with
     * runOnUiThread because it touches views.
     */
    ProductDetailsManager.ProductDetailsListener listenerD = new ProductDetailsManager.ProductDetailsListener() {
        @Override
        public void onSuccess(final List<CoursewareInfo> productDetailsInfos) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String typeName=ProductDetailsManager.getTypeName();
                    if(typeName!=null){
                        // Titles longer than 10 characters keep their first 11 and get an
                        // ellipsis; a 15-character name becomes its first 11 characters plus
                        // "...".
                        if(typeName.length()>10){
                            typeName=typeName.substring(0,11)+"...";
                        }
                        tv_title.setText((typeName));
                    }

                    if (productDetailsInfos != null) {// 有返回结果
                        DproductDetailsInfos = productDetailsInfos;
                        // Empty list: show the no-data message in place of the list and return
                        // before the adapter or footer is touched.
                        if (DproductDetailsInfos.size() < 1) {
                            txt_no_data.setText(setFaceText("  没有该分类列表信息！"));
                            txt_no_data.setVisibility(View.VISIBLE);
                            num_myListView.setVisibility(View.GONE);
                            if(pdDialog!=null&&pdDialog.isShowing()){
                                pdDialog.dismiss();
                            }
                            return;
                        }
                        txt_no_data.setVisibility(View.GONE);
                        num_myListView.setVisibility(View.VISIBLE);
                        // The adapter is created once and bound to the list; later results only
                        // swap its data.
                        if (adapterD == null) {
                            adapterD = new CoursewareAdapter(
                                    ProductDetail_More_Activity.this, num_myListView,
                                    DproductDetailsInfos);
                            num_myListView.setAdapter(adapterD);
                            num_myListView.stopLoadMore();
                            num_myListView.stopRefresh();
                        } else {
                            adapterD.setData(DproductDetailsInfos);
                            num_myListView.stopLoadMore();
                            num_myListView.stopRefresh();
                        }
                        if (DproductDetailsInfos.size() > 0) {
                            // For example, a pull-up raises endIndex from 20 to 30, but the reply
                            // still holds 20 rows. That equals lastListSize, so the footer is
                            // completed to show there is nothing more.
                            if (lastListSize == DproductDetailsInfos.size()) {
                                num_myListView.completeFooter();
                            }
                            lastListSize = DproductDetailsInfos.size();
                        } else {
                            num_myListView.completeFooter();
                        }
                    } else {// 无返回结果
                        // Null result: end both pull indicators, close the footer and show the
                        // no-data view.
                        ProductDetail_More_Activity.this.num_myListView.stopLoadMore();
                        ProductDetail_More_Activity.this.num_myListView.stopRefresh();
                        ProductDetail_More_Activity.this.num_myListView.completeFooter();

                        txt_no_data.setVisibility(View.VISIBLE);
                        num_myListView.setVisibility(View.GONE);
                    }
                    if(pdDialog!=null&&pdDialog.isShowing()){
                        pdDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onErrer() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(pdDialog!=null&&pdDialog.isShowing()){
                        pdDialog.dismiss();
                    }
                    txt_no_data.setText(setFaceText("  加载数据失败，请稍候再试!"));
                    txt_no_data.setVisibility(View.VISIBLE);
                    num_myListView.stopLoadMore();
                    num_myListView.stopRefresh();
                    num_myListView.completeFooter();
                }
            });
        }
    };
    /**
     * Same flow as listenerD, but for publish-time results (sort code N) and time_myListView. In
     * the empty case txt_no_data keeps whatever text it already had.
     */
    ProductDetailsManager.ProductDetailsListener listenerN = new ProductDetailsManager.ProductDetailsListener() {
        @Override
        public void onSuccess(final List<CoursewareInfo> productDetailsInfos) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    String typeName=ProductDetailsManager.getTypeName();
                    if(typeName!=null){
                        if(typeName.length()>10){
                            typeName=typeName.substring(0,11)+"...";
                        }
                        tv_title.setText((typeName));
                    }
                    if (productDetailsInfos != null) {// 有返回结果
                        NproductDetailsInfos = productDetailsInfos;
                        if (NproductDetailsInfos.size() < 1) {
                            time_myListView.setVisibility(View.GONE);
                            txt_no_data.setVisibility(View.VISIBLE);
                            if(pdDialog!=null&&pdDialog.isShowing()){
                                pdDialog.dismiss();
                            }
                            return;
                        }
                        txt_no_data.setVisibility(View.GONE);
                        time_myListView.setVisibility(View.VISIBLE);
                        if (adapterN == null) {
                            adapterN = new CoursewareAdapter(ProductDetail_More_Activity.this,
                                    time_myListView, NproductDetailsInfos);
                            time_myListView.setAdapter(adapterN);
                            time_myListView.stopLoadMore();
                            time_myListView.stopRefresh();
                        } else {
                            adapterN.setData(NproductDetailsInfos);
                            time_myListView.stopLoadMore();
                            time_myListView.stopRefresh();
                        }
                        if (NproductDetailsInfos.size() > 0) {
                            if (lastListSize == NproductDetailsInfos.size()) {
                                time_myListView.completeFooter();
                            }
                            lastListSize = NproductDetailsInfos.size();
                        } else {
                            time_myListView.completeFooter();
                        }
                    } else {// 无返回结果
                        time_myListView.stopLoadMore();
                        time_myListView.stopRefresh();
                        time_myListView.completeFooter();
                        time_myListView.setVisibility(View.GONE);
                        txt_no_data.setVisibility(View.VISIBLE);
                    }
                    if(pdDialog!=null&&pdDialog.isShowing()){
                        pdDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onErrer() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(pdDialog!=null&&pdDialog.isShowing()){
                        pdDialog.dismiss();
                    }
                    txt_no_data.setText(setFaceText("  加载数据失败，请稍候再试!"));
                    txt_no_data.setVisibility(View.VISIBLE);
                    time_myListView.stopLoadMore();
                    time_myListView.stopRefresh();
                    time_myListView.completeFooter();
                }
            });
        }
    };

    /**
     * 加载下载数
     */
    private void loadNumData() {


        getIntent();
        // Requests rows startIndex..endIndex with sort code D for the current product; the results
        // come back through listenerD.
        ProductDetailsManager.getInstance(NumName)
                .sentProductDetailSoap(startIndex, endIndex, "D", "", relatedProductId ,"", listenerD);

    }

    /**
     * 加载发布时间
     */
    private void loadTimeData() {
        getIntent();

        // The same request with sort code N, answered through listenerN.
        ProductDetailsManager.getInstance(PublishTimeName).sentProductDetailSoap(startIndex,
                endIndex, "N", "", relatedProductId, "", listenerN);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        // Pull-down keeps endIndex, so it reloads every row paged in so far. lastListSize is reset
        // so the refreshed list is not read as exhausted.
        lastListSize = 0;

            if (flag == 1) {
                loadNumData();
            } else {
                loadTimeData();
            }

        // The load only starts the request, so the time recorded here is when the refresh began,
        // not when it finished.
        onLoad();
    }

    // 上拉加载更多
    @Override
    public void onLoadMore() {
        // Example: 20 becomes 30, then 40, and the whole range is fetched again each time.
        endIndex = endIndex + 10;// 每次多加载10条
        if (flag == 1) {
            loadNumData();
        } else {
            loadTimeData();
        }

        onLoad();
    }

    /**
     * Shows the previous load time on the active list's header and saves the current time for next
     * time. Each tab has its own preferences file under the key load_time. On first use there is
     * no previous time, so the current time is shown.
     */
    private void onLoad() {
        SharedPreferences sp;
        if (flag == 1) {
            sp = getSharedPreferences("last_loadD", MODE_PRIVATE);
        } else {
            sp = getSharedPreferences("last_loadN", MODE_PRIVATE);

        }
        String last_time = sp.getString("load_time", null);
        // Formatted in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String current_time = format.format(new Date());
        if (TextUtils.isEmpty(last_time)) {
            sp.edit().putString("load_time", current_time).apply();
            if (flag == 1) {
                SharedPreferences sp_1 = getSharedPreferences("last_loadD", MODE_PRIVATE);
                num_myListView.setRefreshTime(current_time);
            } else {
                SharedPreferences sp_2 = getSharedPreferences("last_loadN", MODE_PRIVATE);
                time_myListView.setRefreshTime(current_time);
            }
        } else {
            SharedPreferences sp_tempD;
            SharedPreferences sp_tempN;
            if (flag == 1) {
                sp_tempD = getSharedPreferences("last_loadD", MODE_PRIVATE);
                num_myListView.setRefreshTime(last_time);
            } else {
                sp_tempN = getSharedPreferences("last_loadN", MODE_PRIVATE);
                time_myListView.setRefreshTime(last_time);
            }
            sp.edit().putString("load_time", current_time).apply();

        }
    }

    /**
     * 用表情图片替换文本开头的两个字符
     */
    public SpannableString setFaceText(String str) {
        // The message strings begin with two spaces, and the span draws the face image over those
        // two characters. str needs at least two characters or setSpan throws.
        SpannableString spannableString = new SpannableString(str);
        ImageSpan span = new ImageSpan(activity, R.drawable.wb_face_nanguo_da);
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return spannableString;
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 减去列表头部
            position = position-1;
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                String productId = "";
                String productName = "";
                String productTypeId = "";
                // Reads the fields from the active tab's list, which is the one the user tapped.
                if (flag == 1) {
                    productId = DproductDetailsInfos.get(position).getProductId();
                    productName = DproductDetailsInfos.get(position).getProductName();
                    productTypeId = DproductDetailsInfos.get(position).getProductTypeId();
                } else {
                    productId = NproductDetailsInfos.get(position).getProductId();
                    productName = NproductDetailsInfos.get(position).getProductName();
                    productTypeId = NproductDetailsInfos.get(position).getProductTypeId();
                }
                String url = null;
                // URLUtil.getFomartURL gets two parameter sets: one with productId and consistType
                // (the row's type id), the other with productName and productId.
                HashMap<String, String> paramsProductTypeDetail = new HashMap<String, String>();
                paramsProductTypeDetail.put("productId", productId);
                paramsProductTypeDetail.put("consistType", productTypeId);
                HashMap<String, String> paramsCoursewareGoodsEvaluation = new HashMap<String, String>();
                paramsCoursewareGoodsEvaluation.put("productName", productName);
                paramsCoursewareGoodsEvaluation.put("productId", productId);

                // If building the URL throws, the stack trace is printed and url stays null, and
                // the browser is still started with that null extra.
                try {
                    url = URLUtil.getFomartURL(
                            7,
                            paramsProductTypeDetail, paramsCoursewareGoodsEvaluation);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                intent.putExtra("url", url);
                startActivity(intent);
            }
        };
}
