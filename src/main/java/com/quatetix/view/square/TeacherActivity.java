/*
 * Shows a paged grid of featured people above two lists that a pair of tab buttons switch between:
 * schools (category 1658) and areas (category 1657). onCreate shows a progress dialog and fills
 * the views from whatever ClassificationUtil.getThirdV8Info returns. It then starts RefreshTask
 * for the grid and ListViewRefreshTask for schools. Each task sends a SOAP request through
 * ParseXmlFather.parse, rebuilds its view on the UI thread, and starts a thread that downloads
 * icons and messages mHandler to repaint. Tabs, footer loads and adapter callbacks share flags and
 * end indexes that decide whether adapters are reused or replaced. A broadcast receiver registered
 * in onCreate and unregistered in onDestroy keeps the page indicator matched to the grid's current
 * screen.
 */
package com.quatetix.view.square;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.FileUtils.square.TeacherInfoUtil;
import com.quatetix.adapter.square.FamousPersonAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.V8_Info;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.MySquareListView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 名区名校界面：名人推荐、名校列表与名区列表
 * 
 */

public class TeacherActivity extends SquareFatherActivity implements IURL
{
	/**
	 * Tag passed to every LOG call in this class.
	 */
	private final String LOGTAG = "TeacherActivity";
	private Activity activity;//当前activity对象
	private ArrayList<BottomViewInfo> infos=new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector; onCreate reads entries 0 to 4 of both arrays to build the
	 * five bottom bar items.
	 */
	private int id[]={10,16,12,11,14};
	private int selector[]={R.drawable.menu_shouye_selector,
							R.drawable.menu_weibaguangchang_xz,
							R.drawable.menu_qukan_selector,
							R.drawable.menu_wodeweiba_selector,
							R.drawable.menu_gengduo_selector};
	
	/**
	 * Result codes returned by the AsyncTasks and compared only in their onPostExecute, kept apart
	 * from the handler codes 29 to 32.
	 */
	private final int Update_OK = 10;	
	private final int Update_Fail = 11;		
	/**
	 * Start index sent with every request; all three lists always ask from item 1.
	 */
	private int mStart = 1;
	/**
	 * End index of the school request; each footer load adds 10, so the range 1–10 becomes 1–20
	 * and the whole range is requested again, not only the new page.
	 */
	private int mNewEnd = 10;
	/**
	 * End index of the area request, grown by 10 per footer load like mNewEnd.
	 */
	private int mRecEnd = 10;
	/**
	 * End index of the featured grid request; nothing in this class changes it, so the grid asks
	 * for items 1 to 42.
	 */
	private int mRecommend = 42;
	private ProgressDialog pdDialog;
	/**
	 * Set by onActivityResult; the next task's onPreExecute shows the dialog and clears it, so
	 * only that one task reopens the dialog.
	 */
	private boolean isRefresh = false;
	private MyScrollView mScorllView;
	private ScrollLayout myScorllLayout;//明星推荐的滚动layout
	private TeacherInfoUtil teacherInfoUtil;
	/**
	 * Set by the adapter callbacks so the next initListView or initTuijianListView pushes data
	 * into the existing adapter instead of running the size check.
	 */
	private boolean isSchoolcallback = false;
	private boolean isAreacallback = false;
	/**
	 * Set when a rebuild outside the callback path finds no change in size; while set, callback
	 * rebuilds keep showing the no-data text.
	 */
	private boolean schoolNoData = false;
	private boolean areaNoData = false;
	private ArrayList<V8_Info> teacherInfos = new ArrayList<V8_Info>();//存放名校的数据
	private ArrayList<V8_Info> v8_Infos = new ArrayList<V8_Info>();//存放名人的数据
	private ArrayList<V8_Info> tuijians = new ArrayList<V8_Info>();  //存放名区的数据
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();
	private pageList page;
	private int mPageCount;
	private TeacherTuijianAdapter teacherAdapter;
	private TeacherTuijianAdapter teacherTuijianAdapter;
	private MySquareListView listView;
	private MySquareListView arealistView;
	private ClassificationUtil classificationUtil;
	/**
	 * Category of the featured grid, used by RefreshTask, initFamousPerson and the grid click
	 * handler.
	 */
	private final int tuijiancateid = 1602;
	private final int famousSchoolCateid = 1658;
	private final int famousAreaCateid = 1657;
	private ImageButton square_lastnew;
	private ImageButton square_tuijian;
	private int tag = 0;//tag等于0表明当前为名校， tag等于1表明当前为名区
	private boolean isSetScorll = true;
	/**
	 * Size of the last list installed outside the callback path; a reload that returns the same
	 * size is treated as having no new data.
	 */
	private int lastnew_count = 0;
	private	int recommend_count = 0;
	/**
	 * Message codes for mHandler: icon downloads finished (29, 30) and tab data reloaded (31, 32).
	 */
	private final int RecPIC_OK = 29;
	private final int LastNewPIC_OK = 30;
	private final int LastNewData_OK = 31;
	private final int TuijianData_OK = 32;
	/**
	 * True until a TuijianTask request succeeds; the area tab uses it to choose between
	 * InitRecListViewData, which may fetch, and a local reload.
	 */
	private boolean isFirst = true;
	
    /**
     * Created during construction on the main thread, so handleMessage runs there; background
     * threads post to it so adapter and view changes happen on the UI thread.
     */
    private Handler mHandler = new Handler()
    {       	
        public void handleMessage(Message msg) 
        {                
            super.handleMessage(msg);
            switch (msg.what) 
            {
                // Area icons are now on disk; repainting lets the area adapter draw them.
                case RecPIC_OK:                	
                	if(teacherTuijianAdapter != null)
                	{
                		teacherTuijianAdapter.notifyDataSetChanged();
                	}
                	break;
            	case LastNewPIC_OK:
                	if(teacherAdapter != null)
                	{
                		teacherAdapter.notifyDataSetChanged();
                	}
                	break;
                // Sent by the school tab after reloading teacherInfos off the UI thread; installs
                // a fresh adapter and closes the dialog the tab click opened.
                case LastNewData_OK:
                	InitListViewData();
                	if (pdDialog != null && pdDialog.isShowing()) 
                    {
                         pdDialog.dismiss();   
                    }  
                    break;
                // Area tab counterpart of the case above, using tuijians.
                case TuijianData_OK:
                	InitRecListViewData();
                	if (pdDialog != null && pdDialog.isShowing()) 
                    {
                         pdDialog.dismiss();   
                    }  
                	break;
				default:
					break;
            }
        }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		activity = this;
		isSetScorll = true;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_barfriend);
		// Registered before the views exist; onDestroy unregisters it.
		regChangePageListener();
		teacherInfoUtil = new TeacherInfoUtil();
		classificationUtil = new ClassificationUtil();
		LinearLayout head = (LinearLayout) this.findViewById(R.id.head);
		head.addView(new TitleBackTop(this,"名区名校").getView());
		for(int i=0;i<5;i++)//下方导航栏填充数据
		{
			BottomViewInfo bottomViewInfo = new BottomViewInfo();
			bottomViewInfo.setIcoSelector(selector[i]);
			bottomViewInfo.setId(id[i]);
			infos.add(bottomViewInfo);
		}
		LinearLayout bottom = (LinearLayout) this.findViewById(R.id.bottom);
		bottom.addView(new BottomView(activity,infos).getView());
		myScorllLayout = (ScrollLayout) findViewById
				(R.id.jingpintuijianScrollView);
		mScorllView = (MyScrollView) findViewById(R.id.mScorllView);
		page = (pageList) findViewById(R.id.myPage);
		listView=(MySquareListView) findViewById(R.id.school_listview);
		arealistView = (MySquareListView) findViewById(R.id.area_listview);
		square_lastnew = (ImageButton) findViewById(R.id.square_lastnew);
		square_tuijian = (ImageButton) findViewById(R.id.square_tuijian);
		InitListener();
		// The dialog opened here is dismissed by whichever task's onPostExecute runs first; the
		// other one finds it already closed.
		pdDialog = new ProgressDialog(activity);
        pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
        pdDialog.setMessage(getString(R.string.initlistshow));
        pdDialog.show();	
        isRefresh = false;
        // Fills the grid and school list from what getThirdV8Info returns now, so earlier results
        // appear before either network task finishes.
        initFamousPerson();
        InitListViewData();
        // The integer arguments are only printed (params[1]); the tasks read mStart, mRecommend,
        // mNewEnd and mRecEnd from the fields when they run.
        new RefreshTask().execute(mStart,mRecommend); 
        new ListViewRefreshTask().execute(mStart,mNewEnd);
	}
	/**
	 * Fetches the school category and rebuilds the school list; started by onCreate, the footer
	 * listener and RefreshListView.
	 */
	private class ListViewRefreshTask extends AsyncTask<Integer, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {  
            super.onPreExecute();   
            // Shows the dialog only for a refresh requested through isRefresh; other callers open
            // it themselves or leave it closed.
            if(isRefresh)
            {
                if (pdDialog != null && !pdDialog.isShowing()) 
                {
                    pdDialog.show();   
                }  
                isRefresh = false;
            }
        }
      
        @Override
        protected Integer doInBackground(Integer... params)
        {
        	LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
            System.out.println("params[1] = " + params[1]);            
            String url = classificationUtil.getHttpUrl();
            // Requests items mStart..mNewEnd of category 1658 with type "V8"; the file directory
            // and file name from classificationUtil are passed along to the parser.
            String param = classificationUtil.getSoapContent( mStart,
            		mNewEnd, "V8", String.valueOf(famousSchoolCateid));
            String unZipPath = classificationUtil.getFieDir();
            String zipFileName = classificationUtil.getFileName(String.
            		valueOf(famousSchoolCateid));
            ParseXmlFather parseXmlFather = new ParseXmlFather(url,
                    param,unZipPath,zipFileName,LOGTAG);
            String returnCode = parseXmlFather.parse();
            Integer result;
            // Only the exact string "00000000" counts as success; any other code, including null,
            // gives Update_Fail.
            if("00000000".equals(returnCode))//异步处理成功
            {
            	
            	result = Update_OK;
            }
            else
            {
            	
                result = Update_Fail;	
            }
            return result;
        }      
        @Override
        protected void onProgressUpdate(Integer... values) { }   
        @Override
        protected void onPostExecute(Integer result)
        {
        	LOG.LOG(4,LOGTAG, "执行结果是:" + result);
            // Both results run the same steps, so after a failure the list is still rebuilt from
            // whatever getThirdV8Info returns.
            switch (result) 
            {
                case Update_OK:
                	// Ends the footer's loading state before the adapter is replaced or updated.
                	listView.onFooterComplete();
                	initListView();
                	// Runs after initListView, so icons are fetched for the teacherInfos list it
                	// has just loaded.
                	new DownLastNewPicThread().start();
                	break;
                case Update_Fail:
                	listView.onFooterComplete();
                	initListView();
                	new DownLastNewPicThread().start();
                	break;
                default:
                    break;
            }	          
            if(pdDialog != null && pdDialog.isShowing())
            {
                pdDialog.dismiss();
            }
        }
    }
	
	/**
	 * Callback handed to the area adapter; it marks the next area rebuild as a callback rebuild
	 * and runs TuijianTask again for the current range.
	 */
	public class TuijianRefresh implements TeacherTuijianAdapter.TuijianCallbBack
	{

		@Override
		public void RefreshView() 
		{
			isSetScorll = false;
			isAreacallback = true;
			if (pdDialog != null && !pdDialog.isShowing()) 
	        {
	            pdDialog.show();   
	        }  
			new TuijianTask().execute(mStart,mRecEnd);
		}
		
	}
	
	/**
	 * School counterpart of TuijianRefresh; it reruns ListViewRefreshTask for items
	 * mStart..mNewEnd.
	 */
	public class RefreshListView implements TeacherTuijianAdapter.TuijianCallbBack
	{

		@Override
		public void RefreshView() 
		{
			isSetScorll = false;
			isSchoolcallback = true;
			if (pdDialog != null && !pdDialog.isShowing()) 
	        {
	            pdDialog.show();   
	        }  
			new ListViewRefreshTask().execute(mStart,mNewEnd);
		}
		
	}
	
	/**
	 * Rebuilds the school list from cached category 1658 data. Outside the callback path, a new
	 * adapter is installed only when the size changes: with lastnew_count 10, a load of 20 items
	 * installs a new adapter, while another load of 10 sets schoolNoData and shows the no-data
	 * text.
	 */
	private void initListView()
	{
		teacherInfos = classificationUtil.getThirdV8Info(famousSchoolCateid);
		// An empty result installs an empty adapter without a callback and shows a "no data"
		// toast.
		if(teacherInfos.isEmpty())
		{
			teacherAdapter = new TeacherTuijianAdapter(activity, teacherInfos);
			listView.setAdapter(teacherAdapter);
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
		else
		{
			// A callback rebuild keeps the existing adapter when there is one and only swaps its
			// data.
			if(isSchoolcallback)
			{
				if(teacherAdapter != null)
				{
					teacherAdapter.SetData(teacherInfos);
				}
				else
				{
					teacherAdapter = new TeacherTuijianAdapter(activity, teacherInfos);	
					teacherAdapter.setCallback(new RefreshListView());
					listView.setAdapter(teacherAdapter);
				}
				if(schoolNoData)
				{
					listView.setTextNoData();
				}
				// Cleared so the next rebuild, such as a footer load, goes back to the size check.
				isSchoolcallback = false;
			}
			else
			{				
				if (teacherInfos != null && !teacherInfos.isEmpty() 
						&& lastnew_count != teacherInfos.size()) 
				{
					lastnew_count = teacherInfos.size();
					teacherAdapter = new TeacherTuijianAdapter(activity, teacherInfos);
					teacherAdapter.setCallback(new RefreshListView());
					listView.setAdapter(teacherAdapter);
				}
				else
				{
					schoolNoData = true;
					listView.setTextNoData();
					System.out.println("the JingPinFenLeiInfos is null");
				}
			}			
		}
	
	}
	/**
	 * Area counterpart of initListView. When the size changes outside the callback path, it reuses
	 * an existing adapter through SetData, then sets the callback and the adapter again.
	 */
	private void initTuijianListView()
	{
		tuijians = classificationUtil.getThirdV8Info(famousAreaCateid);
		if(tuijians.isEmpty())
		{
			teacherTuijianAdapter = new TeacherTuijianAdapter(activity, tuijians);
			arealistView.setAdapter(teacherTuijianAdapter);
			Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
		}
		else
		{
			if(isAreacallback)
			{
				if(teacherTuijianAdapter != null )
				{
					teacherTuijianAdapter.SetData(tuijians);
				}
				else
				{
					teacherTuijianAdapter = new TeacherTuijianAdapter(activity, tuijians);
					teacherTuijianAdapter.setCallback(new TuijianRefresh());
					arealistView.setAdapter(teacherTuijianAdapter);
				}
				if(areaNoData)
				{
					arealistView.setTextNoData();
				}
				isAreacallback = false;
			}
			else
			{
				if (tuijians != null && !tuijians.isEmpty() 
						&& recommend_count != tuijians.size()) 
				{
					recommend_count = tuijians.size();
					if(teacherTuijianAdapter != null )
					{
						teacherTuijianAdapter.SetData(tuijians);
					}
					else
					{
						teacherTuijianAdapter = new TeacherTuijianAdapter(activity, tuijians);
					}
					teacherTuijianAdapter.setCallback(new TuijianRefresh());
					arealistView.setAdapter(teacherTuijianAdapter);
				}
				else
				{
					areaNoData = true;
					arealistView.setTextNoData();
					System.out.println("the JingPinFenLeiInfos is null");
				}
			}
			
		}

	}

	private void InitListener() 
	{
		// School tab: swaps which list is visible and reloads category 1658 from getThirdV8Info on
		// a new thread without a network request; LastNewData_OK finishes the work on the UI
		// thread.
		square_lastnew.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (pdDialog != null && !pdDialog.isShowing()) 
		        {
		            pdDialog.show();   
		        }  
				arealistView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				isSetScorll = false;
				tag = 0;
				square_lastnew.
				setBackgroundResource(R.drawable.button_tab_mingxiao_xz);
				square_tuijian.setBackgroundResource(R.drawable.button_tab_mingqu);
				new Thread(new Runnable() 
				{
					@Override
					public void run() 
					{
						teacherInfos = classificationUtil.getThirdV8Info( 
								famousSchoolCateid);
						Message msg = new Message();
                        msg.what = LastNewData_OK;
                        mHandler.sendMessage(msg);
					}
				}).start();
			}
		});
		
		square_tuijian.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if (pdDialog != null && !pdDialog.isShowing()) 
		        {
		            pdDialog.show();   
		        }  
				listView.setVisibility(View.GONE);
				arealistView.setVisibility(View.VISIBLE);
				isSetScorll = false;
				tag = 1;
				square_lastnew.setBackgroundResource(R.drawable.button_tab_mingxiao);
				square_tuijian.setBackgroundResource(R.drawable.button_tab_mingqu_xz);
				// Until an area request has succeeded, InitRecListViewData either shows the
				// tuijians already held or starts TuijianTask. After that, the tab only reloads
				// the cached list on a thread and posts TuijianData_OK.
				if(isFirst)
				{
					InitRecListViewData();
				}
				else
				{
					new Thread(new Runnable() 
					{
						@Override
						public void run() 
						{
							tuijians = classificationUtil.getThirdV8Info(famousAreaCateid);
							Message msg = new Message();
	                        msg.what = TuijianData_OK;
	                        mHandler.sendMessage(msg);
						}
					}).start();
				}
				
			}
		});
		
		// Pull-to-refresh only ends the refresh state; it fetches nothing.
		listView.setOnRefreshListener(new MySquareListView.OnRefreshListener()
	    {
            public void onRefresh() 
            {
                listView.onRefreshComplete();
            }
        });
		
		// Scrolling to the footer widens the school range by 10 and fetches the whole range again.
		listView.setOnFooterListener(new MySquareListView.OnFooterListener() 
		{
			@Override
			public void onFoot() 
			{
				isSetScorll = false;
				mNewEnd = mNewEnd + 10;
				new ListViewRefreshTask().execute(mStart,mNewEnd);
			}
		});
		
		arealistView.setOnFooterListener(new MySquareListView.OnFooterListener() 
		{
			@Override
			public void onFoot() 
			{
				isSetScorll = false;
				mRecEnd = mRecEnd + 10;
				new TuijianTask().execute(mStart,mRecEnd);
			}
		});
	
		arealistView.setOnRefreshListener(new MySquareListView.OnRefreshListener()
	    {
            public void onRefresh() 
            {
                arealistView.onRefreshComplete();
            }
        });
	}

	/**
	 * Runs off the UI thread: each icon with a non-null URL is saved under
	 * ConfigInfo.getIconPath(), named by FileDirectory.getFileNameByURL. LastNewPIC_OK is then
	 * posted, even if some downloads fail, as long as teacherInfos is not null.
	 */
	private class DownLastNewPicThread extends Thread
    {
        public void run()
        {
            if (teacherInfos != null)
            {
            	for(V8_Info info:teacherInfos)
                {
                	String iconUrl = info.getV8Ico();
                	if(iconUrl != null)
                	{
                    	String fileName = FileDirectory.
    							getFileNameByURL(iconUrl);
    					HttpUtil.downPic(iconUrl, ConfigInfo.getIconPath(),
    							fileName,2);
                	}
                }
                Message msg = new Message();
                msg.what = LastNewPIC_OK;
                mHandler.sendMessage(msg);
            }
        }
    }
	/**
	 * Fetches the featured category 1602 with type "SH" for items mStart..mRecommend; on success
	 * it also loads v8_Infos in the background.
	 */
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {  
            super.onPreExecute();   
            if(isRefresh) 
            {
                if (pdDialog != null && !pdDialog.isShowing()) 
                {
                    pdDialog.show();   
                }  
                isRefresh = false;
            }
        }
      
        @Override
        protected Integer doInBackground(Integer... params)
        {
        	LOG.LOG(4,LOGTAG, "启动线程，读取数据并初始化UI");
            System.out.println("params[1] = " + params[1]);            
            String url = classificationUtil.getHttpUrl();
            String param = classificationUtil.getSoapContent(mStart,
            		mRecommend, "SH", String.valueOf(tuijiancateid));
            String unZipPath = classificationUtil.getFieDir();
            String zipFileName = classificationUtil.getFileName(String.
            		valueOf(tuijiancateid));
            ParseXmlFather parseXmlFather = new ParseXmlFather(url,
                    param,unZipPath,zipFileName,LOGTAG);
            String returnCode = parseXmlFather.parse();
            Integer result;
            if("00000000".equals(returnCode))//异步处理成功
            {
            	
            	result = Update_OK;
            	v8_Infos = classificationUtil.getThirdV8Info(tuijiancateid);//得到V8信息;
            }
            else
            {
            	
                result = Update_Fail;	
            }
            return result;
        }      
        @Override
        protected void onProgressUpdate(Integer... values) { }   
        @Override
        protected void onPostExecute(Integer result)
        {
        	LOG.LOG(4,LOGTAG, "执行结果是:" + result);
            switch (result) 
            {
                case Update_OK:
                	// initFamousPerson loads v8_Infos again, so the grid is rebuilt from cached
                	// data whether or not the request succeeded.
                	initFamousPerson();
                	mScorllView.requestFocus();
                	// Scrolls back to the top so the rebuilt grid is in view.
                	mScorllView.scrollTo(0, 0);
                	break;
                case Update_Fail:
                	initFamousPerson();
                	mScorllView.requestFocus();
                	mScorllView.scrollTo(0, 0);
                	break;
                default:
                    break;
            }	          
            if(pdDialog != null && pdDialog.isShowing())
            {
                pdDialog.dismiss();
            }
        }
    }
	/**
	 * Fetches the area category 1657 for items mStart..mRecEnd; started by the area tab, its
	 * footer and TuijianRefresh.
	 */
	private class TuijianTask extends AsyncTask<Integer, Integer, Integer>
    {
        @Override
        protected void onPreExecute()
        {  
            super.onPreExecute();   
            // Reset before each request, so isFirst ends false only when this request returns
            // "00000000".
            isFirst = true;
            if(isRefresh)
            {
                if (pdDialog != null && !pdDialog.isShowing()) 
                {
                    pdDialog.show();   
                }  
                isRefresh = false;
            }
        }
      
        @Override
        protected Integer doInBackground(Integer... params)
        {
        	LOG.LOG(4,LOGTAG, "启动线程，读取数据并初始化UI");
            System.out.println("params[1] = " + params[1]);            
            String url = classificationUtil.getHttpUrl();
            String param = classificationUtil.getSoapContent(mStart,
            		mRecEnd, "V8", String.valueOf(famousAreaCateid));
            String unZipPath = classificationUtil.getFieDir();
            String zipFileName = classificationUtil.getFileName(String.
            		valueOf(famousAreaCateid));
            ParseXmlFather parseXmlFather = new ParseXmlFather(url,
                    param,unZipPath,zipFileName,LOGTAG);
            String returnCode = parseXmlFather.parse();
            Integer result;
            if("00000000".equals(returnCode))//异步处理成功
            {
            	isFirst = false;
            	result = Update_OK;
            }
            else
            {
            	isFirst = true;
                result = Update_Fail;	
            }
            return result;
        }      
        @Override
        protected void onProgressUpdate(Integer... values) { }   
        @Override
        protected void onPostExecute(Integer result)
        {
        	LOG.LOG(4,LOGTAG, "执行结果是:" + result);
            switch (result) 
            {
                case Update_OK:
                	arealistView.onFooterComplete();
                	// As with the school task, both results rebuild the area list and start its
                	// icon download.
                	initTuijianListView();
                	new DownFenLeiPicThread().start();
                	break;
                case Update_Fail:
                	arealistView.onFooterComplete();
                	initTuijianListView();
                	new DownFenLeiPicThread().start();
                	break;
                default:
                    break;
            }	          
            if(pdDialog != null && pdDialog.isShowing())
            {
                pdDialog.dismiss();
            }
        }
    }
	
	/**
	 * Installs a fresh area adapter when tuijians already holds items; otherwise it fetches
	 * through TuijianTask, whose onPostExecute calls initTuijianListView.
	 */
	private void InitRecListViewData() 
	{
		if (tuijians != null && tuijians.size()>0) 
		{
			teacherTuijianAdapter = new TeacherTuijianAdapter(activity, tuijians);
			teacherTuijianAdapter.setCallback(new TuijianRefresh());
			arealistView.setAdapter(teacherTuijianAdapter);
		} 
		else
		{
			new TuijianTask().execute(mStart,mRecEnd);
		}
		
	}
	
	/**
	 * Checks only for null, so an empty list still gets an adapter with the RefreshListView
	 * callback.
	 */
	private void InitListViewData() 
	{
		if (teacherInfos != null) 
		{
			teacherAdapter = new TeacherTuijianAdapter(activity, teacherInfos);
			teacherAdapter.setCallback(new RefreshListView());
			listView.setAdapter(teacherAdapter);
		}
		
	}

	
	/**
	 * Area counterpart of DownLastNewPicThread; it iterates tuijians and posts RecPIC_OK.
	 */
	private class DownFenLeiPicThread extends Thread
    {
        public void run()
        {
            if (tuijians != null)
            {
            	for(V8_Info info:tuijians)
                {
                	String iconUrl = info.getV8Ico();
                	if(iconUrl != null)
                	{
                    	String fileName = FileDirectory.
    							getFileNameByURL(iconUrl);
    					HttpUtil.downPic(iconUrl, ConfigInfo.getIconPath(),
    							fileName,2);
                	}
                }
                Message msg = new Message();
                msg.what = RecPIC_OK;
                mHandler.sendMessage(msg);
            }
        }
    }
	
	/**
	 * Builds one three-column GridView per six people: 14 items give ceil(14/6) = 3 pages. Each
	 * FamousPersonAdapter gets the full list, its page index and the page size 6. An empty list
	 * leaves the existing pages as they are.
	 */
	private void initFamousPerson()
	{
		v8_Infos = classificationUtil.
				getThirdV8Info(tuijiancateid);
		LOG.LOG(4,LOGTAG, "the famousPersonInfos's size is " +
				" " + v8_Infos.size());
		if(!v8_Infos.isEmpty())
		{
			myScorllLayout.removeAllViews();
			mPageCount = (int)Math.
					ceil((double)v8_Infos.size()/6);
			for (int i = 0; i < mPageCount; i++)
			{
				GridView appPage = new GridView(this);
				appPage.setAdapter(new FamousPersonAdapter(this,
						v8_Infos,i,6));
				appPage.setNumColumns(3);
				appPage.setOnItemClickListener(BarFriendListener);
				myScorllLayout.addView(appPage);
			}
			// Called only with at least one page, since an empty list returns before this point.
			this.initPageList(mPageCount);
		}
	}
	
	/**
	 * Maps a tap back to v8_Infos using the page size of 6 from initFamousPerson: screen 2,
	 * position 1 gives index 13. It builds a URL and opens BrowserActivity with it.
	 */
	public AdapterView.OnItemClickListener BarFriendListener = 
			new AdapterView.OnItemClickListener() 
	{
		public void onItemClick(AdapterView<?> parent,
				View view,int position,long id)
		{
		    int realPosition = myScorllLayout.getCurScreen() * 6
		    		+ position;
		    System.out.println("BarFriendListener click the position = " +
		    		realPosition);
		    V8_Info info = v8_Infos.get(realPosition);
		    String v8UserType = info.getV8UserType();
		    String v8Id = info.getV8Id();
		    String v8Name = info.getV8Name();
			Intent intent = new Intent();
			intent.setClass(activity, BrowserActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String fomartUrl = null;
			HashMap<String,String> map = new HashMap<String, String>();
			map.put("v8Id", v8Id);
			HashMap<String,String> map2 = new HashMap<String, String>();
			map2.put("v8Id", v8Id);
			map2.put("v8Name", v8Name);
			map2.put("v8UserType", v8UserType);
			try
			{
				// URL format 1 is used when the tapped id equals MyWbInfo.getV8Id(), otherwise
				// format 12; both receive map and map2.
				if (v8Id.equals(MyWbInfo.getV8Id())) 
				{
					fomartUrl = URLUtil.getFomartURL(1,map,map2);
				}
				else
				{
					fomartUrl = URLUtil.getFomartURL(12,map,map2);
				}
				
			} 
			catch (Exception e) 
			{				
				e.printStackTrace();
			}
			intent.putExtra("url",fomartUrl);
			activity.startActivity(intent);
		}
	};
	
	/**
	 * 初始化pageList栏目
	 * @param pageCount 页总数
	 */
	private void initPageList(int pageCount)
	{
		// A single page hides the indicator; with more pages its labels are rebuilt from getPage.
		if (pageCount == 1)
		{
			page.setVisibility(View.GONE);
		}
		else
		{
			page.removeAllViews();
			SimpleAdapterForPageList saList = new SimpleAdapterForPageList
					(
						this, getPage(pageCount), R.layout.page_text,
						new String[] { "num" }, new int[] { R.id.itemText }
					);
			
			page.setSimpleAdapter(saList);
		}			
	}
	
	/**
	 * 得到用于填充显示条目的数据Map集合
	 * @param pageCount 一共多少页
	 */
	public List<HashMap<String, String>> getPage(int pageCount)
	{
		List<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < pageCount; i++) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// Labels 1 to 9 get a space on each side and later ones do not: i = 0 gives " 1 ", i =
			// 9 gives "10".
			if (i<=8)
			{
				map.put("num", " "+String.valueOf(i + 1)+" ");
			}
			else
			{
				map.put("num", String.valueOf(i + 1));
			}
			listItem.add(map);
		}
		return listItem;
	}
	
	/**
	 * 停止应用切换并关闭系统对话框
	 */
	public void goHome() 
	{
		try 
		{
		// Uses reflection to get ActivityManagerNative.getDefault(), then calls stopAppSwitches
		// and closeSystemDialogs on the result; any failure, such as a missing class or method, is
		// only printed.
		Class activityManager = Class.forName("android.app." +
		"ActivityManagerNative");
		Object amn = activityManager.getMethod("getDefault").
		invoke(activityManager);
		amn.getClass().getMethod("stopAppSwitches").invoke(amn);
		amn.getClass().getMethod("closeSystemDialogs").invoke(amn
		, (Object[])null);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) 
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// A result for request code 11 with RESULT_OK reloads the featured grid, and isRefresh
		// makes RefreshTask show the dialog.
		if (requestCode == 11 && resultCode == RESULT_OK) 
		{
			isRefresh = true;
			new RefreshTask().execute(mStart,mRecommend); 
		}
		
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Both receivers must be registered with this activity at this point, because
		// unregisterReceiver throws IllegalArgumentException for one that is not.
		unregisterReceiver(myScorllLayout.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}
	
	/**
	 * 监听并注册对应的广播接受者
	 */
	public void regChangePageListener()
	{
		IntentFilter mFilter = new IntentFilter();
		// Broadcasts whose action is the package name followed by ".onChangePageReceiver" reach
		// changePageReceiver.
		mFilter.addAction(getPackageName() + ".onChangePageReceiver");
		this.registerReceiver(changePageReceiver, mFilter);
	}
	
	public class onChangePageReceiver extends BroadcastReceiver 
	{
		public void onReceive(Context context, Intent intent) 
		{
			// Keeps setCheckPage within 0..mPageCount-1; before any grid is built mPageCount is 0,
			// so nothing changes.
			if ((myScorllLayout.getCurScreen() >= 0)
					&& (myScorllLayout.getCurScreen() < mPageCount)
					&&(page!=null)) 
			{
				page.setCheckPage(myScorllLayout.getCurScreen());
			}
			
		}
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		// The pause and stop overrides only log; no task or thread is cancelled here.
		LOG.LOG(4,LOGTAG, "onPause");
	}

	@Override
	public void onStop() 
	{
		super.onStop();
		LOG.LOG(4,LOGTAG, "onStop");
	}
}
