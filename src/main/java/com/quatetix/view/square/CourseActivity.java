/*
 * Shows a screen of course categories and a paged strip of recommended products, each filled from
 * data that background work saves to local files before the UI thread reads it back. onCreate
 * shows a progress dialog and starts two AsyncTasks at once. RefreshTask downloads the category
 * XML, and its onPostExecute calls initGridView, which parses that file through
 * getCourseClassInfo. TuijianTask fetches the product list through ClassificationUtil, and its
 * onPostExecute calls initJinPinTuiJian to build six-item grid pages and the page indicator. The
 * products list and mPageCount are shared between these steps, the click listeners and the
 * page-change broadcast receiver.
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
import android.widget.LinearLayout;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.adapter.square.AppAdapter;
import com.quatetix.adapter.square.SimpleAdapterForPageList;
import com.quatetix.adapter.square.WorkSpaceAdapter;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.MyGridView;
import com.quatetix.myview.MyScrollView;
import com.quatetix.myview.ScrollLayout;
import com.quatetix.myview.pageList;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class CourseActivity extends SquareFatherActivity implements IURL
{
	private final String LOGTAG ="CourseActivity";
	private Activity activity;
	private ProgressDialog pdDialog;
	private ArrayList<BottomViewInfo>	infos = new ArrayList<BottomViewInfo>();
	/**
	 * Paired by index with selector: onCreate gives bottom-bar entry i the id id[i] and the icon
	 * selector[i], so both arrays must stay the same length of four.
	 */
	private int[] id =
	{
			10010, 10011, 10012, 10013
	};
	private int[] selector =
	{
			R.drawable.menu_recommend_xz, R.drawable.menu_study_selector,
			R.drawable.menu_mine_selector, R.drawable.menu_stillmore_selector
	};
	/**
	 * Result codes returned by both tasks' doInBackground and switched on in their onPostExecute.
	 */
	private final int	Update_OK			= 0x0a;
	private final int	Update_Fail			= 0x0b;

	/**
	 * mStart and mEnd are passed to RefreshTask, but its doInBackground ignores its params and
	 * always downloads the same file.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	/**
	 * Upper bound of the recommendation request: TuijianTask asks for items mStart..RemmendEnd,
	 * that is 1 to 30.
	 */
	private int RemmendEnd = 30;
	private MyGridView gridView;
	/**
	 * Set only by onActivityResult, so a task started from there shows the dialog again; the
	 * task's onPreExecute clears it.
	 */
	private boolean isRefresh=false;


	private pageList page;
	private ScrollLayout myScorllLayout;
	private MyScrollView mScorllView;
	/**
	 * Written by TuijianTask on its worker thread and later read on the UI thread by
	 * initJinPinTuiJian, the click listener and DownFenLeiPicThread.
	 */
	private ArrayList<ProductInfo> products = new ArrayList<ProductInfo> ();
	private ArrayList<WorkSpaceFenleiInfo> workSpaceFenleiInfos = new ArrayList<WorkSpaceFenleiInfo>();
	private WorkSpaceAdapter jinPinFenLeiAdapter;
	public onChangePageReceiver changePageReceiver = new onChangePageReceiver();
	/**
	 * Number of recommendation pages last built; the page-change receiver ignores screens outside
	 * 0..mPageCount-1.
	 */
	private int mPageCount;

	private final int RecPIC_OK = 0xa8;
	private ClassificationUtil jingpinFenLeiUtils;
	/**
	 * Holds only the adapter of the last page built, and stays null until initJinPinTuiJian finds
	 * products; mHandler uses that null to choose between refreshing and building.
	 */
	private AppAdapter appAdapter = null;
	
	public CourseActivity ()
	{
	}

	/**
	 * Never returns null: the two fixed entries are added first, so with no cached file or a
	 * failed parse the list still has those two items. Parsed categories are appended after them
	 * in file order.
	 */
	public static ArrayList<WorkSpaceFenleiInfo> getCourseClassInfo ()
	{
		ArrayList<WorkSpaceFenleiInfo> resultInfos = new ArrayList<WorkSpaceFenleiInfo>();
		WorkSpaceFenleiInfo latestInfo = new WorkSpaceFenleiInfo();
		WorkSpaceFenleiInfo newestInfo = new WorkSpaceFenleiInfo();
		latestInfo.setName("最新微课程");
		newestInfo.setName("最热微课程");
		resultInfos.add(0, latestInfo);
		resultInfos.add(1, newestInfo);
		
		File file = new File(ConfigInfo.getAppFilePath() + "CourseClass/CourseClass.xml");
		if (file.exists())
		{
			try
			{
				XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
				InputStream inStream = new FileInputStream(file);
				pullParser.setInput(inStream, "UTF-8");
				int eventType = pullParser.getEventType();
				WorkSpaceFenleiInfo everInfo = null;
				// Each categoryItem start creates a fresh entry, and its child tags fill that
				// entry. It is added only at the matching end tag, so an item cut off by the end
				// of input is dropped.
				while (eventType != XmlPullParser.END_DOCUMENT)
				{
					String tagName = pullParser.getName();
					// Parsing stops at the first closing categoryList tag, and anything after it
					// in the file is ignored.
					if (eventType == XmlPullParser.END_TAG && "categoryList".equals(tagName))
					{
						return resultInfos;
					}
					
					switch (eventType)
					{
						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:
							if ("categoryItem".equals(tagName))
							{
								everInfo = new WorkSpaceFenleiInfo();
							} else if ("categoryId".equals(tagName))
							{
								// If a categoryId, categoryName or categoryImgUrl tag comes before
								// any categoryItem, everInfo is null and the exception handler
								// below ends parsing, keeping the entries already added.
								everInfo.setTermCateId(pullParser.nextText());
							} else if ("categoryName".equals(tagName))
							{
								everInfo.setName(pullParser.nextText());
							} else if ("categoryImgUrl".equals(tagName))
							{
								everInfo.setImageAdd(pullParser.nextText());
							}
							break;
						case XmlPullParser.END_TAG:
							if ("categoryItem".equals(tagName))
							{
								resultInfos.add(everInfo);
							}
							break;
						default:
							break;
					}
					eventType = pullParser.next();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return resultInfos;
	}
	
	public void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 11 with RESULT_OK re-downloads the categories; isRefresh makes
		// RefreshTask show the dialog again.
		if (requestCode == 11 && resultCode == RESULT_OK)
		{
			isRefresh=true;
			new RefreshTask().execute(mStart, mEnd);
		}
	}
	
	private void initGridView ()
	{
		// Replaces the list the click listener reads, so indexes from the grid always refer to the
		// list just given to the adapter.
		workSpaceFenleiInfos =getCourseClassInfo();
		if (workSpaceFenleiInfos != null)
		{
			jinPinFenLeiAdapter = new WorkSpaceAdapter(activity, workSpaceFenleiInfos);
			gridView.setAdapter(jinPinFenLeiAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick (AdapterView<?> parent, View view, int index, long rowId)
				{
					WorkSpaceFenleiInfo info = workSpaceFenleiInfos.get(index);

					// Dispatches on the display name: the two fixed entries from
					// getCourseClassInfo open list screens tagged with type "course". The special
					// name opens a browser, and every other category opens OpenEyesActivity with
					// its categoryId.
					if (info.getName().equals("最热微课程"))
					{
						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						it.setClass(activity, MostHeatActivity.class);
						it.putExtra("type", "course");//跳转标识，  用于判断   传递参数
						it.putExtra("name", info.getName());
						startActivity(it);
					} else if (info.getName().equals("最新微课程"))
					{
						Intent it = new Intent(activity, MostNewCourseActivity.class);
						it.putExtra("type", "course");
						it.putExtra("name", info.getName());
						startActivity(it);
					}
					else if (info.getName().equals("会员专区"))
					{
						String url = null;
						HashMap<String, String> contentMap = new HashMap<String, String>();
						contentMap.put("termCateId", info.getTermCateId());
						HashMap<String, String> extraMap = new HashMap<String, String>();
						extraMap.put("rankName", info.getName());
						try
						{
							// If formatting throws, url stays null and BrowserActivity is still
							// started with a null "url" extra.
							url = URLUtil.getFomartURL(76, contentMap, extraMap);
						} catch (Exception e1)
						{
							e1.printStackTrace();
						}
						Intent it = new Intent(activity, BrowserActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("url", url);
						startActivity(it);
						
					} else
					{
						Intent it = new Intent();
						it.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						it.setClass(activity, OpenEyesActivity.class);
						it.putExtra("categoryId", info.getTermCateId());
						it.putExtra("name", info.getName());
						startActivity(it);
					}
				}
			});
		} else
		{
			System.out.println("the JingPinFenLeiInfos is null");
		}
	}
	
	private void initJinPinTuiJian ()
	{
		// Logs the size of the list before it is reloaded from the cache on the next line.
		LOG.LOG(4, LOGTAG, "the adInfos's size is  " + products.size());
		products = jingpinFenLeiUtils.getThirdProductInfo(1601);
		if (!products.isEmpty())
		{
			myScorllLayout.removeAllViews();
			// Six products per page, rounded up: 14 products give ceil(14 / 6.0) = ceil(2.33) = 3
			// pages. The empty check above keeps this at least 1.
			mPageCount = (int) Math.ceil(products.size() / 6.0f);
			for (int i = 0; i < mPageCount; i++)
			{
				GridView gridView = new GridView(this);
				// Each page gets its own adapter over the whole list, with page index i and page
				// size 6. The adapter is expected to show only items i*6 to i*6+5 in three
				// columns.
				appAdapter = new AppAdapter(this, products, i, 6);
				gridView.setAdapter(appAdapter);
				gridView.setNumColumns(3);
				gridView.setOnItemClickListener(JingPinTuiJianlistener);
				myScorllLayout.addView(gridView);
			}
			initPageList(mPageCount);
		}
	}

	private void initPageList (int number)
	{
		// One page needs no indicator, so it is hidden. A count above one rebuilds the indicator
		// from getPage.
		if (number == 1)
		{
			page.setVisibility(View.GONE);
		} else
		{
			page.removeAllViews();
			SimpleAdapterForPageList adapter = new SimpleAdapterForPageList(this, getPage(number),
					R.layout.page_text, new String[] {"num"}, new int[] {R.id.itemText});
			page.setSimpleAdapter(adapter);
		}
	}
	
	public AdapterView.OnItemClickListener JingPinTuiJianlistener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick (AdapterView<?> parent, View view, int position, long id)
		{
			// Turns a position on the current page into an index in products: screen 2, position 1
			// gives 2*6+1 = 13. This must match the page size of 6 used in initJinPinTuiJian.
			int index = myScorllLayout.getCurScreen() * 6 + position;
			System.out.println("JingPinlistener click the position = " + position);
			ProductInfo info = products.get(index);
			HashMap<String, String> conMap = new HashMap<String, String>();
			conMap.put("productId", info.getProductId());
			
			HashMap<String, String> extraMap = new HashMap<String, String>();
			
			extraMap.put("productName", info.getProductName());
			extraMap.put("productId", info.getProductId());
			extraMap.put("categoryId", info.getProdTypeId());
			
			String productLink = info.getTermSmallIco();
			LOG.LOG(4, LOGTAG, "the productLink is " + productLink);
			String url = null;
			try
			{
				// As in the category grid, a failed URL format leaves url null, and the browser is
				// opened anyway.
				url = URLUtil.getFomartURL(7, conMap, extraMap);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			LOG.LOG(4, LOGTAG, "the productLink url " + productLink);
			Intent it = new Intent(activity, BrowserActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.putExtra("url", url);
			startActivity(it);
		}
	};

	private Handler mHandler = new Handler()
	{
		public void handleMessage (Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				// Sent when DownFenLeiPicThread has finished downloading icons. An existing
				// adapter is redrawn; otherwise the pages are built now from the cached products.
				case RecPIC_OK:
					if (appAdapter != null)
					{
						appAdapter.notifyDataSetChanged();
					} else
					{
						initJinPinTuiJian();
					}
					break;
				default:
					break;
			}
		}
	};
	
	public void goHome ()
	{
		// Uses reflection on ActivityManagerNative.getDefault() and calls stopAppSwitches and
		// closeSystemDialogs on the result. Any missing class or method, or any refused call, is
		// only printed, and the method then returns without effect.
		try
		{
			Class activeManagerNative = Class.forName("android.app.ActivityManagerNative");
			// 取得IActivityManager对象。
			Object iActivityManager = activeManagerNative.getMethod("getDefault")
					.invoke(activeManagerNative);
			// 取得IActivityManager类。
			Class iAcMgrCls = iActivityManager.getClass();

			// 取得停止切换应用方法。
			Method stopAppSwitchesMethod = iAcMgrCls.getMethod("stopAppSwitches");
			// 执行停止切换应用。
			stopAppSwitchesMethod.invoke(iActivityManager);
			// 取得关闭所有对话框方法。
			Method closeSysDialogsMethod = iAcMgrCls.getMethod("closeSystemDialogs");
			// 执行关闭所有对话框。
			closeSysDialogsMethod.invoke(iActivityManager, (Object[]) null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity=this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.square_jinpin);
		// Registers changePageReceiver; onDestroy unregisters it, and unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered.
		regChangePageListener();
		jingpinFenLeiUtils = new ClassificationUtil();
		
		// 添加标题栏
		LinearLayout head_layout = (LinearLayout) this.findViewById(R.id.head);
		TitleBackTop head = new TitleBackTop(this, "微课程大赛");
		head_layout.addView(head.getView());
		// 添加底部栏
		for (int i = 0; i < 4; i++)
		{
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		
		LinearLayout bottom_layout = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomView = new BottomView(this, infos);
		bottom_layout.addView(bottomView.getView());
		//!初始化控件
		myScorllLayout = (ScrollLayout) findViewById(R.id.jingpintuijianScrollView);
		mScorllView = (MyScrollView) findViewById(R.id.mScorllView);
		gridView=(MyGridView) findViewById(R.id.grid);
		page = (pageList) findViewById(R.id.myPage);
		pdDialog=new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		// Shown here because isRefresh is false for the first run, so neither task's onPreExecute
		// shows it. The first task to finish dismisses it.
		pdDialog.show();
		
		isRefresh=false;
		//启动线程读取数据并更新UI
		new RefreshTask().execute(mStart, mEnd);
		new TuijianTask().execute(mStart, RemmendEnd);
	}
	
	private class TuijianTask extends AsyncTask<Integer, Integer, Integer>
	{
		protected Integer doInBackground (Integer... params)
		{
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			System.out.println("params[1] = " + params[1]);
			// The request range comes from the fields mStart and RemmendEnd, not from params;
			// params[1] is only printed.
			String url = jingpinFenLeiUtils.getHttpUrl();
			String content = jingpinFenLeiUtils.getSoapContent(mStart, RemmendEnd, "SP", "1601");
			String path = jingpinFenLeiUtils.getFieDir();
			String filename = jingpinFenLeiUtils.getFileName("1601");
			ParseXmlFather parse = new ParseXmlFather(url, content, path, filename, LOGTAG);
			String result = parse.parse();
			// ParseXmlFather fetches the SOAP response and stores it under path/filename. Only the
			// result string "00000000" counts as success, after which products is reloaded from
			// that stored file.
			if ("00000000".equals(result))
			{
				products = jingpinFenLeiUtils.getThirdProductInfo(1601);
				return Update_OK;
			} else
			{
				return Update_Fail;
			}
		}
		
		protected void onPreExecute ()
		{
			super.onPreExecute();
			if(isRefresh)
			{
				if (pdDialog != null && !pdDialog.isShowing())
				{
					pdDialog.show();
				}
				isRefresh=false;
			}
		}
		
		protected void onProgressUpdate (Integer... values)
		{

		}
		
		protected void onPostExecute (Integer result)
		{
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			switch (result)
			{
				case Update_OK:
					initJinPinTuiJian();
					// 设置顶端View
					mScorllView.requestFocus();
					mScorllView.scrollTo(0, 0);
					break;
				case Update_Fail:
					// Failure takes the same path as success, so products already cached from an
					// earlier run are still shown.
					initJinPinTuiJian();
					// 设置顶端View
					mScorllView.requestFocus();
					mScorllView.scrollTo(0, 0);
					break;
				default:
					break;
			}
			// 还原状态
			if (pdDialog != null && pdDialog.isShowing())
			{
				pdDialog.dismiss();
			}
		}
	}

	private class DownFenLeiPicThread extends Thread
	{
		public void run ()
		{
			// Downloads each product icon that has a URL into the icon directory, then tells
			// mHandler on the UI thread to redraw.
			if (products != null)
			{
				for (ProductInfo info : products)
				{
					String url = info.getTermSmallIco();
					if (url != null)
					{
						String filename = FileDirectory.getFileNameByURL(url);
						HttpUtil.downPic(url, ConfigInfo.getIconPath(), filename, 2);
					}
				}
				Message msg = new Message();
				msg.what = RecPIC_OK;
				mHandler.sendMessage(msg);
			}
		}
	}
	
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer>
	{
		protected Integer doInBackground (Integer... params)
		{
			String testurl="http://static.courses.example/sns_resource/category-config.xml"; 
			String destDir=ConfigInfo.getAppFilePath() + "CourseClass/";
			// A return of 0 counts as success. On failure initGridView still runs and reads
			// whatever CourseClass.xml was saved before.
			int ferrurRet=HttpUtil.downloadFileByUrl(testurl, destDir, "CourseClass.xml");
			return (ferrurRet==0)?Update_OK:Update_Fail;
		}
		
		protected void onPreExecute ()
		{
			super.onPreExecute();
			if(isRefresh)
			{
				if (pdDialog != null && !pdDialog.isShowing())
				{
					pdDialog.show();
				}
				isRefresh=false;
			}
		}
		
		protected void onProgressUpdate (Integer... values)
		{

		}
		
		protected void onPostExecute (Integer result)
		{
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			switch (result)
			{
				case Update_OK:
					initGridView();
					// 设置顶端View
					mScorllView.requestFocus();
					mScorllView.scrollTo(0, 0);
					break;
				case Update_Fail:
					initGridView();
					// 设置顶端View
					mScorllView.requestFocus();
					mScorllView.scrollTo(0, 0);
					break;
				default:
					break;
			}
			// 还原状态
			if (pdDialog != null && pdDialog.isShowing())
			{
				pdDialog.dismiss();
			}
		}
	}
	
	public List<HashMap<String, String>> getPage (int mPageCount)
	{
		List<HashMap<String, String>> mList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < mPageCount; i++)
		{
			HashMap<String, String> map = new HashMap<String, String>();
			// The first nine labels are padded with a space on each side, so single digits take up
			// more room: i = 0 gives " 1 ", while i = 9 gives "10".
			if (i <=8)
			{
				map.put("num", " " + String.valueOf(i + 1) + " ");
			} else
			{
				map.put("num", String.valueOf(i + 1));
			}
			mList.add(map);
		}
		return mList;
	}
	
	public void onDestroy ()
	{
		super.onDestroy();
		// Both receivers must still be registered at this point, or unregisterReceiver throws.
		unregisterReceiver(myScorllLayout.actionUpReceiver);
		unregisterReceiver(changePageReceiver);
	}

	public void onPause ()
	{
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}
	
	public void onResume ()
	{
		super.onResume();
	}
	
	public void onStop ()
	{
		super.onStop();
		LOG.LOG(4, LOGTAG, "onStop");
	}
	//!OnChangePageReceiver注册函数
	public void regChangePageListener ()
	{
		// The action is the package name followed by ".onChangePageReceiver", so a sender must
		// broadcast exactly this string to reach the receiver.
		StringBuilder sb = new StringBuilder();
		sb.append(getPackageName()).append(".").append("onChangePageReceiver");
		IntentFilter actionUpFilter = new IntentFilter();
		actionUpFilter.addAction(sb.toString());
		registerReceiver(changePageReceiver, actionUpFilter);
	}

	public class onChangePageReceiver extends BroadcastReceiver
	{
		public void onReceive (Context context, Intent intent)
		{
			// Screens outside 0..mPageCount-1 are ignored, which includes every screen before any
			// page is built, because mPageCount is still 0.
			if (myScorllLayout.getCurScreen() < 0 || myScorllLayout.getCurScreen() >= mPageCount)
				return;
			if (page != null)
			{
				page.setCheckPage(myScorllLayout.getCurScreen());
			}
		}
	}
}
