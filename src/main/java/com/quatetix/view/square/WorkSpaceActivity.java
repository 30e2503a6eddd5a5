/*
 * Shows a studio page with a title bar, a bottom menu, a paged strip of ads in groups of three,
 * and a grid of categories for category 913; each tap opens a browser page, a ranking screen or a
 * city list. onCreate first fills both views from locally stored data. It then starts
 * ShopAdsUpdateThread, which is handed mHandler, and a RefreshTask; their results come back on the
 * main thread and rebuild the ad strip or the grid. The ad list adInfos and the category list
 * workSpaceFenleiInfos are shared by these paths and are reread from the util classes on each
 * rebuild. A broadcast receiver, registered in onCreate and unregistered in onDestroy, keeps the
 * page dots in step with the ad screen shown.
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
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.FileUtils.square.FamousShopAdInfoUtil;
import com.quatetix.adapter.square.FamousShopAdAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.WorkSpaceAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.FenLeiInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyGridView;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.soap.HttpUtil;
import com.quatetix.thread.ShopAdsUpdateThread;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * 工作室页面
 */
public class WorkSpaceActivity extends SquareFatherActivity implements IURL {

    /**
     * Tag passed to every LOG.LOG call in this class and to ParseXmlFather.
     */
    private final String        LOGTAG                 = "WorkSpaceActivity";
    private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
    /**
     * Icon selectors for the five bottom menu buttons. onCreate pairs selector[i] with id[i], so
     * the two arrays must keep the same length and order.
     */
    private int[] selector = { R.drawable.menu_shouye_selector,
            R.drawable.menu_weibaguangchang_xz, R.drawable.menu_qukan_selector,
            R.drawable.menu_wodeweiba_selector, R.drawable.menu_gengduo_selector};
    private int[] id = { 10, 16, 12, 11, 14};
    private Activity        activity;
    /**
     * Message and result codes. Update_OK and Update_Fail are returned by RefreshTask and also
     * handled in mHandler; the other codes appear only in mHandler's switch. Each value must stay
     * distinct because a single switch dispatches on them.
     */
    private final int       Update_OK              = 10;
    private final int       Update_Fail            = 11;
    private final int       PIC_OK                 = 29;
    private final int       NETWORK_ERROR          = 50001;
    private final int       UpdateTuiJian_Fail     = 50;
    private final int       UpdateTuiJian_OK       = 51;
    private ProgressDialog  pdDialog;
    private MyGridView      gridView;
    private ScrollLayout    myScorllLayout;
    private ClassificationUtil      fenLeiUtils;
    private ArrayList<FenLeiInfo> FenLeiInfos             = new ArrayList<FenLeiInfo>();
    private pageList page;
    /**
     * Row range 1 to 100, passed to getSoapContent on each refresh.
     */
    private int             mStart                 = 1;
    private int             mEnd                   = 100;
    /**
     * Set only by onActivityResult. It tells the next RefreshTask to show the progress dialog, and
     * onPreExecute clears it again.
     */
    private boolean         isRefresh              = false;

    /**
     * Ads for the paged strip, reloaded by initShopTuijian. TuiJianlistener indexes into this list
     * by screen and position.
     */
    private ArrayList<AdInfo> adInfos;

    private ArrayList<WorkSpaceFenleiInfo> workSpaceFenleiInfos = new ArrayList<WorkSpaceFenleiInfo>();
    private WorkSpaceAdapter fenLeiAdapter;

    /**
     * Number of ad screens, ceil(ads / 3). It bounds the screen index that the page-change
     * receiver accepts.
     */
    private int             mPageCount;

    private Timer           mTimer;
    /**
     * Category whose studio entries fill the grid. RefreshTask sends the same value as the string
     * "913".
     */
    public static final int cateid = 913;

    private MyScrollView scrollView;             //外层的滚动界面
    
    private void initGridView()
    {
        // Reloads the list and sets a fresh adapter and listener on every call, so it can run
        // again after each refresh. A null list leaves the grid as it was.
        workSpaceFenleiInfos = fenLeiUtils.getWorkSpaceFenleiInfo(cateid);
        if (workSpaceFenleiInfos != null) { //判断集合是否为空
            //调用数据
            fenLeiAdapter = new WorkSpaceAdapter(activity, workSpaceFenleiInfos);
            gridView.setAdapter(fenLeiAdapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                    // Type is checked before name, so an SP or SH item goes to the browser even if
                    // its name matches one of the later literals.
                    WorkSpaceFenleiInfo infoFenLei = workSpaceFenleiInfos.get(position);
                    if ("SP".equals(infoFenLei.getType())) {
                        // The image address is only a fallback. If formatting the URL throws,
                        // spLoad keeps this address and the browser still opens with it.
                        String spLoad = infoFenLei.getImageAdd();
                        HashMap<String, String> pathMap = new HashMap<String, String>();
                        pathMap.put("termCateId", infoFenLei.getTermCateId());
                        HashMap<String, String> queryMap = new HashMap<String, String>();
                        queryMap.put("rankName", infoFenLei.getName());
                        try {
                            // SP items use format id 76 and SH items use 75. Both put the category
                            // id in the path and the item name as rankName in the query.
                            spLoad = URLUtil.getFomartURL(76, pathMap, queryMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent browserActivity = new Intent(activity, BrowserActivity.class);
                        browserActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserActivity.putExtra("url", spLoad);
                        startActivity(browserActivity);
                    } else if ("SH".equals(infoFenLei.getType())) {
                        String spLoad = infoFenLei.getImageAdd();
                        HashMap<String, String> pathMap = new HashMap<String, String>();
                        pathMap.put("termCateId", infoFenLei.getTermCateId());
                        HashMap<String, String> queryMap = new HashMap<String, String>();
                        queryMap.put("rankName", infoFenLei.getName());
                        try {
                            spLoad = URLUtil.getFomartURL(75, pathMap, queryMap);
                        } catch (Exception e) {
                            e.printStackTrace(System.err);
                        }
                        Intent browserActivity = new Intent(activity, BrowserActivity.class);
                        browserActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserActivity.putExtra("url", spLoad);
                        startActivity(browserActivity);
                    } else if(infoFenLei.getName().equals("最热工作室")){
                        Intent mostHeat = new Intent();
                        mostHeat.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        mostHeat.setClass(activity, MostHeatActivity.class);
                        mostHeat.putExtra("type", "workspace");
                        mostHeat.putExtra("name", infoFenLei.getName());
                        startActivity(mostHeat);
                    } else if(infoFenLei.getName().equals("最新工作室")){
                        // Unlike the SP and SH branches there is no fallback here, so a formatting
                        // failure leaves urlNew null when it is put into the intent.
                        String urlNew = null;
                        
                         try {
                           urlNew = URLUtil.getFomartURL(83,null,null);
                         } catch (Exception e1) {
                           e1.printStackTrace();
                         }
                       
                        Intent browserActivity = new Intent(activity, BrowserActivity.class);
                        browserActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        browserActivity.putExtra("url", urlNew);
                        startActivity(browserActivity);
                    } else {
                        // Any other item opens CityListActivity with its category id, name and
                        // download count.
                        Intent listIntent = new Intent(activity, CityListActivity.class);
                        listIntent.putExtra("cateid", infoFenLei.getTermCateId());
                        listIntent.putExtra("name", infoFenLei.getName());
                        listIntent.putExtra("num", infoFenLei.getDownloadNum());
                        startActivity(listIntent);
                    }
                }
            });

        } else {
            System.out.println("the JingPinFenLeiInfos is null");
        }
    }
    
    /**
     * Walks FenLeiInfos and downloads each category image into the icon directory, naming each
     * file after its URL and skipping entries that have no image URL.
     */
    private class DownFenLeiPicThread extends Thread {
        @Override
     	public void run() {
    	  if(FenLeiInfos != null){
    		for(FenLeiInfo info:FenLeiInfos){
    		  String spLoad = info.getCategoryImgUrl();
    		  if(spLoad != null){
    			String spFileName = FileDirectory.getFileNameByURL(spLoad);
    	        HttpUtil.downPic(spLoad, ConfigInfo.getIconPath(), spFileName, 2); 
    		  }
    		}
    	  }
     	}	
    }
    
    /**
     * Created with no looper argument on the main thread, so messages sent through it, including
     * those from ShopAdsUpdateThread, are handled on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case UpdateTuiJian_Fail :
                    break;

                case UpdateTuiJian_OK :
                    System.out.println("UpdateTuiJian_OK");
                    // Rebuilds the ad strip from the stored ads, then gives focus to the outer
                    // scroll view and scrolls it back to the top.
                    initShopTuijian();
                    scrollView.requestFocus();
                    scrollView.scrollTo(0, 0);
                    break;

                case Update_Fail :
                {
                    if (pdDialog != null && pdDialog.isShowing())
                    {
                        pdDialog.dismiss();
                    }
                    // The error code is read from obj as a String, so any sender of Update_Fail
                    // must put it there in that form.
                    String errcode = (String) msg.obj;
                    //处理错误代码
                    ResolvingErrCode err = new ResolvingErrCode(activity);
                    err.dealRspCode(errcode, true, "更新列表失败:");
                    break;
                }

                case Update_OK :
                {
                    if (pdDialog != null && pdDialog.isShowing())
                    {
                        pdDialog.dismiss();
                    }
                    initGridView();
                    break;
                }
                case PIC_OK :
                {
                    System.out.println("initGridView_PIC_OK");
                    // Same rebuild as Update_OK, followed by a scroll back to the top of the page.
                    initGridView();
                    scrollView.requestFocus();
                    scrollView.scrollTo(0, 0);
                    break;
                }
                case NETWORK_ERROR :
                {
                    if (pdDialog != null && pdDialog.isShowing())
                    {
                        pdDialog.dismiss();
                    }              
                    // Sets the login tag to 1 before showing the network error toast.
                    ConfigInfo.setTagLogin(1);
                    Toast.makeText(activity, R.string.net_error, Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /** 刷新分类列表 */
    private class RefreshTask extends AsyncTask<Integer, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Only a refresh requested through onActivityResult shows the dialog here. The first
            // load in onCreate shows the dialog itself.
            if (isRefresh)
            {
                if (pdDialog != null && !pdDialog.isShowing())
                {
                    pdDialog.show();
                }
                isRefresh = false;
            }
            if (gridView != null)
            {
            }
        }

        @Override
        protected Integer doInBackground(Integer... params)
        {
            // Returns Update_OK only when ParseXmlFather returns the code 00000000. Any other
            // code, including null, gives Update_Fail.
            int result = 0;
            LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
            //初始化列表界面
            String httpUrl = ClassificationUtil.getHttpUrl();
            // Requests rows mStart to mEnd of type FL for category 913, and saves the parsed reply
            // under the file name built for 913.
            String content = fenLeiUtils.getSoapContent(mStart, mEnd, "FL", "913");
            String filePath = ClassificationUtil.getFieDir();
            String fileName = fenLeiUtils.getFileName("913");
            String errCode = new ParseXmlFather(httpUrl, content, filePath, fileName, LOGTAG).parse();
            if ("00000000".equals(errCode))
            {
                result = Update_OK;
                // Reloads the list on the worker thread. initGridView loads it again on the main
                // thread in onPostExecute.
                workSpaceFenleiInfos = fenLeiUtils.getWorkSpaceFenleiInfo(cateid);
            }
            else
            {
                result = Update_Fail;
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values)
        {

        }

        @Override
        protected void onPostExecute(Integer result)
        {
            LOG.LOG(4, LOGTAG, "执行结果是:" + result);
            switch (result)
            {
                // Both results rebuild the grid, so a failed fetch still shows whatever
                // fenLeiUtils returns for the category, with no message to the user.
                case Update_OK :
                case Update_Fail :
                    initGridView();
                    scrollView.requestFocus();
                    scrollView.scrollTo(0, 0);
                    break;

            }
            // Sits after the switch, so the dialog is closed on success and failure alike.
            if (pdDialog != null && pdDialog.isShowing())
            {
                pdDialog.dismiss();
            }
        }
    }

    /**
     * Each ad screen holds three ads, so the ad index is screen * 3 + position. For example,
     * screen 2 and position 0 give index 6, the seventh ad.
     */
    public AdapterView.OnItemClickListener TuiJianlistener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {           
          System.out.println("FamousShop click the position = " + position);
          int clickAdId = (myScorllLayout.getCurScreen() * 3) +  position;
          AdInfo info =(AdInfo) adInfos.get(clickAdId);
          String adLink = info.getAdUrl();
          String adType = info.getAdvertType();
          LOG.LOG(4, LOGTAG, "the adInfo type is " + adType + " and the adLink is " + adLink);
          // P ads open a product page. The product id, consist type and name are parsed from
          // adLink and passed to URL format 7.
          if ("P".equals(adType)) {
              Intent browserActivity = new Intent(activity, BrowserActivity.class);
              browserActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              String url = null;
              HashMap<String, String> pathMap = new HashMap<String, String>();
            pathMap.put("productId", FamousShopAdInfoUtil.getProductId(adLink));
            pathMap.put("consistType", FamousShopAdInfoUtil.getConsistType(adLink));
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("productName", FamousShopAdInfoUtil.getProductName(adLink));
            queryMap.put("productId", FamousShopAdInfoUtil.getProductId(adLink));
              try {
                  url = URLUtil.getFomartURL(7, pathMap, queryMap);
              } catch (Exception e1) {
                  e1.printStackTrace();
              }
              System.out.println("the FamousShop ad url = " + url);
            browserActivity.putExtra("url", url);
            startActivity(browserActivity);
          }else if ("V".equals(adType)) {
            // V ads open a user page, built from the type, id and name parsed out of adLink.
            String v8Type = FamousShopAdInfoUtil.getV8UserType(adLink);
            String v8Id = FamousShopAdInfoUtil.getV8Id(adLink);
            String v8Name = FamousShopAdInfoUtil.getV8Name(adLink);
            Intent starIntent = new Intent();
            starIntent.setClass(activity, BrowserActivity.class);
            starIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url = null;

            HashMap<String, String> pathMap = new HashMap<String, String>();
            pathMap.put("v8Id", v8Id);
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("v8Id", v8Id);
            queryMap.put("v8Name", v8Name);
            queryMap.put("v8UserType", v8Type);
            try {
              // Uses format 1 when the ad's id equals the current user's id from MyWbInfo, and
              // format 12 otherwise.
              if(v8Id.equals(MyWbInfo.getV8Id())){
              url = URLUtil.getFomartURL(1, pathMap, queryMap);
              }else{
                url = URLUtil.getFomartURL(12, pathMap, queryMap);
              }
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.out.println("the FamousShop ad url = " + url);
            starIntent.putExtra("url", url);
            startActivity(starIntent);
        } else if ("O".equals(adType)) {
            // O ads hand adLink to the system as an ACTION_VIEW URI. A parse failure or a missing
            // handler is caught and only printed.
            Uri uri;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                uri = Uri.parse(adLink);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } else if ("F".equals(adType)) {
            Intent browserActivity = new Intent(activity, BrowserActivity.class);
            browserActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String url = null;
            String type = FamousShopAdInfoUtil.getType(adLink);
            HashMap<String, String> pathMap = new HashMap<String, String>();
            pathMap.put("termCateId", FamousShopAdInfoUtil.getTermCateId(adLink));
            HashMap<String, String> queryMap = new HashMap<String, String>();
            queryMap.put("rankName", FamousShopAdInfoUtil.getName(adLink));
            // For F ads, only SP and SH types map to a URL, using the same format ids as the
            // category grid. Any other type leaves url null, and the check below then skips the
            // start.
            if (type.equals("SP")) {
                try {
                    url = URLUtil.getFomartURL(76, pathMap, queryMap);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } else if (type.equals("SH")) {
                try {
                    url = URLUtil.getFomartURL(75, pathMap, queryMap);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (url != null) {
                browserActivity.putExtra("url", url);
                startActivity(browserActivity);
            }

          }
        }       
    };
    
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);       
        // Must be set before the views, dialog and listeners below use activity.
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.square_famousshop);
        // changePageReceiver is registered before the views are looked up, and unregistered again
        // in onDestroy.
        regChangePageListener();
        fenLeiUtils = new ClassificationUtil();
        LinearLayout headLayout = (LinearLayout)findViewById(R.id.head);
        TitleBackTop titleBackTop = new TitleBackTop(this, "工作室");
        headLayout.addView(titleBackTop.getView());
        //  初始化底部按钮
        for (int i = 0; i < selector.length; i++) {
            BottomViewInfo bottomInfo = new BottomViewInfo();
            bottomInfo.setIcoSelector(selector[i]);
            bottomInfo.setId(id[i]);
            infos.add(bottomInfo);
        }
        LinearLayout bottomLayout = (LinearLayout)findViewById(R.id.bottom);
        BottomView bottomView = new BottomView(activity , infos);
        bottomLayout.addView(bottomView.getView());
        myScorllLayout = (ScrollLayout) findViewById(R.id.jingpintuijianScrollView);//精品推荐的滚动条
        gridView = (MyGridView) findViewById(R.id.grid);
        scrollView = (MyScrollView) findViewById(R.id.mScorllView);
        page = (pageList) findViewById(R.id.myPage);
        pdDialog = new ProgressDialog(activity);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pdDialog.setMessage(getString(R.string.initlistshow)); 
        
        // Shown here directly with isRefresh false, so RefreshTask's onPreExecute does not show it
        // again. onPostExecute, or mHandler on Update_OK or Update_Fail, dismisses it.
        pdDialog.show();
        isRefresh = false;
        // Both views are first filled from stored data. Then the ad update and the category
        // refresh start, and each rebuilds its view when it finishes.
        initShopTuijian();
        initGridView();
        new ShopAdsUpdateThread(mHandler,"K").start();
        new RefreshTask().execute(mStart, mEnd);
    }
    
    private void initShopTuijian() {
        // One three-column GridView is built per screen, each with its own adapter given the page
        // index. For example, 7 ads give ceil(7 / 3F) = 3 screens. An empty list leaves the
        // current screens and dots untouched.
        adInfos = FamousShopAdInfoUtil.getAdInfos();
        //添加ad广告界面
        LOG.LOG(4, LOGTAG, "the adInfos's size is  " + adInfos.size());
        if (!adInfos.isEmpty()) {
            myScorllLayout.removeAllViews();          
            //设置广告页面的adapter
            mPageCount = (int) Math.ceil(adInfos.size() / 3F);
            for (int i = 0; i < mPageCount; i++) {
                GridView item = new GridView(this);
                FamousShopAdAdapter adapter = new FamousShopAdAdapter(this, adInfos,i);
                item.setAdapter(adapter);
                item.setNumColumns(3);
                item.setOnItemClickListener(TuiJianlistener);
                myScorllLayout.addView(item);
            }
            initPageList(mPageCount);
        }

    }
    
    private void initPageList(int pageCount) {
        //设置广告循环的那个圆点
        if (pageCount == 1) {
            page.setVisibility(View.GONE);
        } else {
            page.removeAllViews();
            SimpleAdapterForPageList myAdapter = new SimpleAdapterForPageList(this, getPage(pageCount), R.layout.page_text, new String[]{"num"}, new int[]{
                R.id.itemText});
            page.setSimpleAdapter(myAdapter);
        }
    }
    public List<HashMap<String, String>> getPage(int pageCount) {
        // Labels are 1-based, and single-digit labels get a space on each side. For example, i = 0
        // gives " 1 ", i = 8 gives " 9 ", and i = 9 gives "10".
        List<HashMap<String, String>> myPageList = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < pageCount; i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            if (i <= 8) {
                map.put("num", " " + String.valueOf(i + 1) + " ");
            } else {
                map.put("num", String.valueOf(i + 1));
            }
            myPageList.add(map);
        }
        return myPageList;
    }
    
    /** 
	 *  通过反射停止应用切换并关闭系统对话框
	 */    
	public void goHome(){  
	    // All steps share one catch, so once a class or method lookup fails, the remaining calls
	    // are skipped and only the stack trace is printed.
	    try  {  
	      Class iActivityManagerClass = Class.forName("android.app.ActivityManagerNative");  //获得ActivityManagerNative的class文件  
	      Method instance = iActivityManagerClass.getMethod("getDefault");  //获得getDefault方法    
	      Object iActivityManagerObject = instance.invoke(iActivityManagerClass);  //获得IActivityManager对象
	      Method stopAppSwitches = iActivityManagerObject.getClass().getMethod("stopAppSwitches");//获得stopAppSwitches方法
	      stopAppSwitches.invoke(iActivityManagerObject);  //调用stopAppSwitches方法  
	      Method closeSystemDialogs = iActivityManagerObject.getClass().getMethod("closeSystemDialogs");  //获得closeSystemDialogs方法  
	      closeSystemDialogs.invoke(iActivityManagerObject, null);                   //调用closeSystemDialogs方法  
	      }  
	      catch (Exception e)  {  
	        e.printStackTrace();  
	      }  
	  } 
	
	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data)
	    {
	        super.onActivityResult(requestCode, resultCode, data);
	        // A RESULT_OK for request code 11 starts a refresh with the progress dialog shown.
	        if (requestCode == 11 && resultCode == Activity.RESULT_OK)
	        {
	            isRefresh = true;
	            new RefreshTask().execute(mStart, mEnd);
	        }
	    }

	@Override
	public void onPause() {
		// Only logs the lifecycle step; onStop does the same.
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}
	
	@Override
	public void onStop(){
	  super.onStop();
	  LOG.LOG(4, LOGTAG, "onStop");
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	}
	
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The timer is cancelled only if it was set.
        if (mTimer != null)
        {
            mTimer.cancel();
        }
        // Both receivers must be registered at this point; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(myScorllLayout.actionUpReceiver);
        unregisterReceiver(changePageReceiver);
    }

    public class onChangePageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only a screen index from 0 to mPageCount - 1 moves the dot. With 3 screens, for
            // example, index 3 is ignored.
            if (myScorllLayout.getCurScreen() >= 0 && myScorllLayout.getCurScreen() < mPageCount)
            {
                if (page != null)
                {                    
                    page.setCheckPage(myScorllLayout.getCurScreen());                   
                }
            }

        }

    }
    
    
    public onChangePageReceiver changePageReceiver = new onChangePageReceiver();

    /**
     * registers the change page receiver
     */
    public void regChangePageListener()
    {
        IntentFilter filterChangePage = new IntentFilter();
        // The action is the package name plus ".onChangePageReceiver", so senders must broadcast
        // exactly that string.
        filterChangePage.addAction(this.getPackageName() + ".onChangePageReceiver");
        registerReceiver(changePageReceiver, filterChangePage);
    }
    
    
    
}
