/*
 * Shows the contents of one download folder, named by the "FolderName" extra, as a pull-to-refresh
 * list. RefreshTask reads the rows from DBHelper on a background thread and swaps them into
 * contentInfos on the UI thread. Long-pressing a row opens a context menu whose items depend on
 * the row's status. Each chosen action updates the database, may start DownloadService2 with a
 * "tag" and a "cInfo" extra, and then posts message 8 so the handler reloads the list. While the
 * screen is resumed, DownloadReceiver writes progress broadcasts to the database, replaces the
 * matching row in place and posts message 22 so the adapter redraws.
 */
package com.quatetix.view.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.local.DownloadListInfoUtils;
import com.quatetix.adapter.local.BookListAdapter;
import com.quatetix.info.ContentInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.service.DownloadService2;
import com.quatetix.utils.Utils;

import java.util.ArrayList;

public class DuoBenActivity extends MyActivity{
	private final String LOGTAG = "DuoBenActivity";
	/**
	 * Filled in onCreate by pairing id[i] with selector[i], then handed to BottomView.
	 */
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();//底部栏target存放集合
	/**
	 * Read by index together with selector, so both arrays must keep the same order. onCreate
	 * loops exactly five times, so each array needs at least five entries.
	 */
	private int id[] = {
			10, 16, 12, 11, 14
	};
	private int selector[] = {
			R.drawable.menu_shouye_selector,
			R.drawable.menu_weibaguangchang_selector,
			R.drawable.menu_qukan_xz,
			R.drawable.menu_wodeweiba_selector,
			R.drawable.menu_gengduo_selector
	};
	private Activity activity;
	/**
	 * Taken from the "FolderName" extra; it serves as the header title and as the query argument
	 * for every RefreshTask.
	 */
	private String currentString;//当前书架名称
	private int fstPostion;
	private DBHelper db;//数据访问

	/**
	 * Replaced as a whole by each refresh and null after a failed load. The context-menu code
	 * indexes it directly, so it must match what the adapter shows.
	 */
	private ArrayList<ContentInfo> contentInfos = new ArrayList<ContentInfo>();//数据源

	private MyListView listView;//下载列表
	private BookListAdapter adapter;//listview适配器

	private ProgressDialog pdDialog;//滚动条
	/**
	 * Set in doInBackground and cleared in onPostExecute; a pull-down while it is true only shows
	 * a toast and starts no second task.
	 */
	private boolean isUpdating = false;//是否正在刷新该listView
	/**
	 * True only for the first load in onCreate, so the progress dialog appears once and not on
	 * later pull-to-refresh or handler reloads.
	 */
	private boolean isRefresh=false;//第一次显示
	/**
	 * Result codes of RefreshTask.doInBackground. onPostExecute treats both alike, and
	 * initListView shows the failure toast when the list is null.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	/**
	 * Context-menu item ids. onCreateContextMenu adds these numbers as ids and
	 * onContextItemSelected dispatches on them, so a change must be made in both places.
	 */
	public final static int PAUSE0 = 7;
	public final static int PAUSE1 = 5;
	public final static int CONTINUE2 = 3;
	public final static int DELETE3 = 2;//下载完成
	public final static int DELETE4 = 10;
	public final static int DELETE5 = 11;
	public final static int DELETE6 = 12;
	public final static int DELETE0 = 8;
	public final static int DELETE1 = 6;
	public final static int DELETE2 = 4;
	public final static int CONTINUE6 = 13;
	public final static int PLAY3 = 1;
	public final static int PLAY4 = 9;


	/**
	 * Equal to DELETE0, so every sendMsg(DELETE0, null) after a menu action reaches this case and
	 * reloads the list.
	 */
	public final static int Refresh = 8;
	private DownloadReceiver mDownReceiver = new DownloadReceiver();//广播接收器

	/**
	 * @param productGuid
	 * @return index of contentinfos
	 * @description get index of the menu in the this contentInfos
	 */
	private int getIndex(String productGuid){
		if(contentInfos!=null){
			for(int i=0;i<contentInfos.size();i++){
				// The first row with an equal product guid wins, so with duplicates only the
				// earliest index is returned.
				if(productGuid.equals(contentInfos.get(i).getProductGuid())){
					return i;
				}
			}
		}
		// 999 means not found. DownloadReceiver compares against this same literal, so both must
		// change together.
		return 999;
	}

	/** 搜索键单击事件  **/
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			/** 按钮 */
			Intent i = new Intent();
			// SINGLE_TOP reuses a search screen already on top of the stack instead of stacking
			// another copy.
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.setClass(activity, LocalSearchActivity.class);
			startActivity(i);
		}
	};

	private void initListView(){
		if(contentInfos == null)
			Toast.makeText(activity, getString(R.string.initlistfail), Toast.LENGTH_SHORT).show();
		else{
			// A new adapter is built on every refresh and gets the handler, so it can post
			// messages to the same switch below.
			adapter = new BookListAdapter(activity, contentInfos,handler);
			listView.setAdapter(adapter);
			listView.setSelection(fstPostion);
			listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					// The list position is one ahead of the contentInfos index: a long-press at
					// position 3 reads contentInfos.get(2).
					int i = ((AdapterView.AdapterContextMenuInfo) menuInfo).position-1;
					System.out.println(i);
					ContentInfo contentInfo=contentInfos.get(i);
					// The ids added here match the constants above. For example, status 1 gets 5
					// (PAUSE1) and 6 (DELETE1), and statuses 0 and 2 both offer id 3 (CONTINUE2).
					if(contentInfo.getStatus()==3){
						menu.setHeaderTitle("下载完成");
						menu.add(0, Menu.FIRST, 1, "打开");
						menu.add(0, 2, 2, "删除");
					}else if(contentInfo.getStatus()==2){
						menu.setHeaderTitle("暂停");
						System.out.println("the click status is 2;");					
						menu.add(1, 3, 1, "继续下载");
						menu.add(1, 4, 2, "删除");
						System.out.println(i);
					}else if(contentInfo.getStatus()==1){
						System.out.println("the click status is 1;");
						menu.setHeaderTitle("正在下载");
						menu.add(2, 5, 1, "暂停");
						menu.add(2, 6, 2, "删除");
						System.out.println(i);
					}else if(contentInfo.getStatus()==0){
						menu.setHeaderTitle("等待中");
						System.out.println("the click status is 0;");					
						menu.add(3, 3, 1, "继续下载");
						menu.add(3, 8, 2, "删除");
						System.out.println(i);
					}else if(contentInfo.getStatus()==ContentInfo.DOWN_ERROR_RES){//下载资源有误
						menu.setHeaderTitle("资源错误");
						System.out.println("the click status is 5;");	
						menu.add(5, 11, 1, "删除");
						System.out.println(i);
					}else if(contentInfo.getStatus()==ContentInfo.DOWN_FAIL){//下载失败
						menu.setHeaderTitle("任务暂停");
						System.out.println("the click status is 4;");
						menu.add(6, 12, 2, "删除");
						menu.add(6, 13, 1, "继续");
						System.out.println(i);
					}		
				}		
			});

		}
	}

	/** 注册广播接收器 */
	private void regReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// Only broadcasts with this package-prefixed action reach DownloadReceiver.
		intentFilter.addAction(getPackageName() + ".DownloadReceiver");
		registerReceiver(mDownReceiver, intentFilter);
	}

	/**
	 * Every path that changes the list goes through this to reach the handler on the UI thread.
	 */
	private void sendMsg(int id,Object obj){
		Message msg=new Message();
		msg.what=id;
		msg.obj=obj;
		handler.sendMessage(msg);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// The same one-off position shift as in onCreateContextMenu, so both must stay in step.
		final ContentInfo cInfo=contentInfos.get(info.position-1);

		if(item.getItemId()==Menu.FIRST){//打开

			if(cInfo.getStatus()==3){

				new Utils().openFile(activity, cInfo);				
				// The open time is stamped in milliseconds on the row's LastAccessTime column.
				db.updateContentRecord(cInfo.getProductGuid(), "LastAccessTime", System.currentTimeMillis());

			}

		}else if(item.getItemId()==2){//删除
			new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("确定要删除"+cInfo.getContentName()+"?")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FileDirectory.deleteContent(cInfo);						
					try {
						Log.i("ItmeClick", "before delete content");
						db.deleteContentRecord(cInfo.getProductGuid());
						FileDirectory.deleteContent(cInfo);
						sendMsg(DELETE0,null);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}else if(item.getItemId()==DELETE5){
			db.deleteContentRecord(cInfo.getProductGuid());
			sendMsg(DELETE0, null);

		}else if(item.getItemId()==DELETE6){
			FileDirectory.deleteContent(cInfo);
			db.deleteContentRecord(cInfo.getProductGuid());
			sendMsg(DELETE0, null);
		}else if(item.getItemId()==CONTINUE6){
			// The status is set to DOWN_ING and stored before the service is started with tag 2,
			// so the reload already shows the row as downloading.
			cInfo.setStatus(ContentInfo.DOWN_ING);
			db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
			Intent intent=new Intent();
			intent.setAction(DownloadService2.ServiceName);
			intent.putExtra("tag", 2);
			intent.putExtra("cInfo",cInfo);
			startService(intent);
			sendMsg(DELETE0, null);
		}else if(item.getItemId()==CONTINUE2){//继续下载
			cInfo.setStatus(ContentInfo.DOWN_ING);
			db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
			Intent intent=new Intent();
			intent.setAction(DownloadService2.ServiceName);
			intent.putExtra("tag", 2);
			intent.putExtra("cInfo",cInfo);
			startService(intent);
			sendMsg(DELETE0, null);
		}else if(item.getItemId()==DELETE2){//删除
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage("确定要删除"+cInfo.getContentName()+"?")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					FileDirectory.deleteContent(cInfo);
					db.deleteContentRecord(cInfo.getProductGuid());
					sendMsg(DELETE0,null);
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}else if(item.getItemId()==PAUSE1){//暂停
			// The pause is written to the database first; the service then gets tag 1 with the
			// same content to stop that task.
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
			Intent intent=new Intent();
			intent.putExtra("tag", 1);
			intent.putExtra("cInfo", cInfo);
			intent.setAction(DownloadService2.ServiceName);
			startService(intent);
			sendMsg(DELETE0,null);
		}else if(item.getItemId()==DELETE1){//删除
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage("确定要删除"+cInfo.getContentName()+"?")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					//通知下载服务暂停该任务
					Intent intent=new Intent();
					intent.putExtra("tag", 1);
					intent.putExtra("cInfo", cInfo);
					intent.setAction(DownloadService2.ServiceName);
					startService(intent);
					FileDirectory.deleteContent(cInfo);
					db.deleteContentRecord(cInfo.getProductGuid());
					sendMsg(DELETE0,null);
					new UDSThread(cInfo).start();//更新下载状态
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}else if(item.getItemId()==PAUSE0){//暂停
			cInfo.setStatus(ContentInfo.DOWN_PAUSE);
			db.updateContentRecord(cInfo.getProductGuid(), "Status", cInfo.getStatus());
			sendMsg(DELETE0,null);
		}else if(item.getItemId()==DELETE0){//删除
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage("确定要删除"+cInfo.getContentName()+"?")
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					db.deleteContentRecord(cInfo.getProductGuid());
					//更新下载状态
					new UDSThread(cInfo).start();
					sendMsg(DELETE0,null);
				}
			})
			.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {			
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.show();
		}
		// Reached for every item id, including ids that match no branch above.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		activity = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示Activity的标题栏(android:theme="@android:style/Theme.NoTitleBar"跳转Activity的时候使用)
		setContentView(R.layout.listactivity);//布局

		currentString = getIntent().getStringExtra("FolderName");

		//加载head
		LinearLayout head=(LinearLayout) findViewById(R.id.head);
		// The search listener passed here opens LocalSearchActivity.
		HeadView headView=new HeadView(activity, currentString, 6, clickListener);//标题为当前文件夹名称
		head.addView(headView.getView());

		//加载底部栏
		for(int i=0;i<5;i++){
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout layout=(LinearLayout)findViewById(R.id.bottom);
		BottomView bottomView=new BottomView(activity, infos);
		layout.addView(bottomView.getView());


		// Must be set before the first RefreshTask, whose doInBackground queries it.
		db = DBHelper.getInstance(activity);

		listView = (MyListView)findViewById(R.id.listview);
		listView.setOnRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if(isUpdating)
					Toast.makeText(activity, getString(R.string.zhengzaishuaxin),Toast.LENGTH_SHORT).show();
				else						
					new RefreshTask().execute(currentString);
			}

		});
		// Created before the first execute, because RefreshTask.onPreExecute shows this dialog on
		// the first load.
		pdDialog=new ProgressDialog(activity);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		isRefresh=true;
		new RefreshTask().execute(currentString);

	}

	/** 刷listView任务  **/
	private class RefreshTask extends AsyncTask<String, Integer, Integer> 
	{
		/**
		 * Written on the background thread and published to contentInfos only in onPostExecute, so
		 * the UI never sees a half-loaded list.
		 */
		private ArrayList<ContentInfo> loadedInfos;//后台读取的数据

		@Override
		protected void onProgressUpdate(Integer... values) {}

		@Override
		protected void onPostExecute(Integer result){
			LOG.LOG(Log.INFO, LOGTAG, "执行结果是:"+result);
			listView.onRefreshComplete();//放下拉的节点。
			listView.onFooterComplete();
			listView.removeFooter(false);								
			// Assigned even when the load returned null; initListView then shows the failure toast
			// and keeps the old adapter.
			contentInfos = loadedInfos;
			switch(result){
			case Update_OK:
			case Update_Fail:
				initListView();
				break;
			}

			pdDialog.dismiss();
			isUpdating = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(isRefresh){
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				isRefresh=false;
			}
		}

		@Override
		protected Integer doInBackground(String ... params) {
			LOG.LOG(Log.INFO, LOGTAG, "启动线程，读取数据并初始化UI");;
			// Set on the worker thread, so a pull-down that lands between execute and this line
			// still starts another task.
			isUpdating = true;
			// The folder name passed to execute arrives as params[0].
			loadedInfos=db.getContentInfosForDuoBen(params[0]);
			if(loadedInfos!=null){
				return Update_OK;
			}else
				return Update_Fail;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with regReceiver in onResume, so progress broadcasts are handled only while the
		// screen is in front.
		if(mDownReceiver!=null)
			unregisterReceiver(mDownReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		regReceiver();
	}


	class DownloadReceiver extends BroadcastReceiver {
		@Override	
		public void onReceive(Context context, Intent intent) {
			int i = -9999;
			LOG.LOG(Log.INFO, LOGTAG, "接收到广播");				
			// The broadcast carries a whole ContentInfo under the "ContentInfo" key, and it
			// replaces the displayed row below.
			ContentInfo info = (ContentInfo) intent.getSerializableExtra("ContentInfo");
			System.out.println("the content progress is "+info.getProgress());
			// BreakPoint and Progress are stored even when the row is not in the current list.
			db.updateContentRecord(info.getProductGuid(), "BreakPoint", info.getBreakPoint());
			db.updateContentRecord(info.getProductGuid(), "Progress", info.getProgress());		
			i=getIndex(info.getProductGuid());
			if(i != 999){
				// The size check guards against a refresh that has shrunk the list since getIndex
				// ran.
				if(contentInfos!=null && contentInfos.size()>i && adapter!=null){
					// The directory flag and product name are copied from the displayed row, so
					// the replacement keeps them.
					info.setIsDirectory(contentInfos.get(i).getIsDirectory());
					info.setProductName(contentInfos.get(i).getProductName());
					contentInfos.set(i, info);
					adapter.setInfoList(contentInfos);
				}
			}
			// 22 only redraws the adapter; unlike 8, it does not reload from the database.
			sendMsg(22,info);//更新此项
		}
	}

	private class UDSThread extends Thread {
		private ContentInfo cInfo=null;
		public UDSThread(ContentInfo cInfo){
			this.cInfo=cInfo;
		}
		@Override
		public void run() {
			super.run();
			// Runs off the UI thread; it is started only after the record has been deleted.
			DownloadListInfoUtils.updateDownloadStatus(cInfo, "2");
		}
	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Refresh:
				new RefreshTask().execute(currentString);
				break;
			case 22:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
}
