/*
 * Shows a user's feed entries, chosen by the "V8Id" intent extra, in a list with pull-to-refresh
 * and footer paging, plus a header and a bottom bar. onCreate starts two loads at once.
 * GetInfosThread reads the cached list from feedUtils' file, and RefreshTask fetches entries
 * mStart..mEnd through ParseXmlFather and then rereads them through feedUtils. Worker results come
 * back through mHandler or onPostExecute, and both rebuild the list with initListView; picture
 * downloads and deletes report through the same handler. Only when the id equals
 * MyWbInfo.getV8Id() can entries be deleted from a context menu, and a successful delete triggers
 * a refresh.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.weiba.UserFeedListInfoUtils;
import com.quatetix.adapter.weiba.HomeDongTaiAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.dialog.QuatetixDialog;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.myview.MyListView;
import com.quatetix.thread.DeleteDongTaiThread;
import com.quatetix.thread.DownPicThread;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ResolvingErrCode;

import java.io.File;
import java.util.ArrayList;

/**
 * 描述:用户动态列表
 */
public class UserFeedListActivity extends MyActivity
{
	private final String LOGTAG = "UserFeedListActivity";
	private Activity activity;
	private TextView tv_shadow;
	private MyListView listView;
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Bottom bar ids, paired by index with the selector drawables; onCreate reads indexes 0 to 3
	 * of both arrays, so each needs at least four entries.
	 */
	private int[] id = {
			10010
			,10011,
			10012,
			10013 };
	private int[] selector = {
			com.dorlador.edu.R.drawable.menu_recommend_selector
			,com.dorlador.edu.R.drawable.menu_study_selector,
			com.dorlador.edu.R.drawable.menu_mine_xz,
			com.dorlador.edu.R.drawable.menu_stillmore_selector };
	/**
	 * Set in doInBackground and cleared in onPostExecute; the pull and footer listeners check it
	 * so they do not start a second RefreshTask while one runs.
	 */
	private boolean isUpdating = false;
	/**
	 * Update_OK and Update_Fail serve both as handler message codes and as RefreshTask results.
	 */
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	private final int PIC_OK = 29;
	private HomeDongTaiAdapter adapter;
	private ProgressDialog pdDialog;
	private UserFeedListInfoUtils feedUtils;
	public final int Delete_Ok = 21;
	public final int Delete_Fail = 22;
	
	/**
	 * Request window. mStart stays 1 and each footer pull adds 10 to mEnd, so every load asks
	 * again from the first entry: 1..20, then 1..30, then 1..40.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	
	/**
	 * When true, the next RefreshTask shows the progress dialog in onPreExecute and then clears
	 * this flag.
	 */
	private boolean isRefresh = false;
	/**
	 * Set in onDestroy; mHandler and onPostExecute return early on it so they do not touch views
	 * after the activity is gone.
	 */
	private boolean mDestroyed = false;
	
	private ArrayList<UserFeedInfo> feedInfos = new ArrayList<UserFeedInfo>();
	
	//用来标示从当前Activity返回后listView显示哪个位置
	private int feedFstPostion = 1;
	
	private boolean isMy = false;
	
	/**
	 * Created on the thread that builds the activity, so messages from worker threads run on the
	 * UI thread. Update_OK rebuilds the list and closes the dialog, while PIC_OK only rebuilds it
	 * so downloaded pictures show up.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (mDestroyed)
			{
				return;
			}
			switch (msg.what)
			{
			case Update_OK:
				initListView();
				pdDialog.dismiss();
				break;
			case PIC_OK:
				initListView();
				break;
			case Delete_Ok:
				pdDialog.dismiss();
				Toast.makeText(activity, "删除动态成功.", Toast.LENGTH_SHORT).show();
				// Makes the reload after a delete show the progress dialog.
				isRefresh = true;
				new RefreshTask().execute(mStart,mEnd);
				break;
			case Delete_Fail:
				String errCode = (String) msg.obj;
				new ResolvingErrCode(activity).dealRspCode(errCode, true, "删除动态失败:");
				break;
			}
		}
	};

	/**
	 * 获取用户动态列表
	 */
	private class GetInfosThread extends Thread
	{
		@Override
		public void run()
		{
			super.run();
			// Uses the cache only when the file exists, and posts only for a non-empty list, so an
			// empty cache does not cause a "no data" toast.
			if (new File(feedUtils.getFilePath()).exists())
			{
				feedInfos = feedUtils.getUserFeedList();
				if (feedInfos.size() > 0)
				{
					new SendMessage(mHandler).sendMsg(Update_OK, null);
				}
			}
		}
	}

	private void initListView()
    {
        // On an empty or null list the previous adapter stays in place and only a toast is shown.
        if (feedInfos == null || feedInfos.size() < 1)
        {
            Toast.makeText(activity, "暂无数据！", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Builds a fresh adapter on every call, then scrolls back to the first visible position
        // saved in RefreshTask.onPreExecute.
        adapter = new HomeDongTaiAdapter(activity, feedInfos);
        
        listView.setAdapter(adapter);
        
        listView.setSelection(feedFstPostion);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long itemId)
            {
                LOG.LOG(4, "UserFeedListActivity", "the click item is "+position);
                // List position 0 does not map to an entry, so position 3 opens feedInfos.get(2).
                int index = position - 1;
                if (index >= 0)
                {
                    UserFeedInfo f = feedInfos.get(index);
                    
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("UserFeed", f);
                    intent.setClass(activity, FeedDetailActivity.class);
                    
                    startActivity(intent);
                }
            }
        });
        
        // The delete context menu is registered only when viewing one's own feed.
        if (isMy)
        {
            listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo)
                {
                    menu.setHeaderTitle("删除动态");
                    menu.add("删除该条动态");
                }
            });
        }
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 11 reloads the list without the progress dialog, because
        // isRefresh is left unchanged.
        if (requestCode == 11 && resultCode == RESULT_OK)
        {
            new RefreshTask().execute(mStart,mEnd);
        }
    }
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// Uses the same offset as item clicks; position 0 falls through to the default handling.
		final int index = info.position - 1;
		if (index < 0)
		{
			return super.onContextItemSelected(item);
		}
		// 对那条进行操作
		new AlertDialog.Builder(this).setTitle("注意").setMessage("确定要删除这条动态?").setPositiveButton(
				R.string.ok, new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// The index is fixed when the menu opens, and the entry is looked up only
						// when the user confirms.
						UserFeedInfo info = feedInfos.get(index);
						
						pdDialog.setMessage("正在删除动态...");
						new DeleteDongTaiThread(info, mHandler).start();
						dialog.dismiss();
					}
				}).setNegativeButton(com.dorlador.edu.R.string.cancle,
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				}).show();
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.listactivity);
		
		tv_shadow = (TextView) findViewById(R.id.tv_shadow);
		tv_shadow.setVisibility(View.GONE);

		String v8Id;
		String Id;
		String v8Type;
		String v8Name;
		String v8Ico;
		String headViewTitle = "我的动态";
		v8Id = MyWbInfo.getV8Id();
		Id = this.getIntent().getStringExtra("V8Id");
		v8Type = this.getIntent().getStringExtra("v8Type");
		v8Name = this.getIntent().getStringExtra("v8Name");
		v8Ico = this.getIntent().getStringExtra("v8Ico");
		
		// Built before the id is checked; it is only used on the valid-id path.
		feedUtils = new UserFeedListInfoUtils(Id,null);
		// A missing or empty id only shows an error dialog; listView and pdDialog stay null, and
		// no load starts.
		if (Id != null && !Id.equals(""))
		{
			if (Id.equals(v8Id))
			{
				for (int i = 0; i < 4; i++)
				{
					BottomViewInfo info = new BottomViewInfo();
					info.setIcoSelector(selector[i]);
					info.setId(id[i]);
					infos.add(info);
				}
				isMy = true;
				headViewTitle = "我的动态";
			}
			else
			{
				for (int i = 0; i < 4; i++)
				{
					BottomViewInfo info = new BottomViewInfo();
					if ("C".equals(v8Type))
					{
						info.setIcoSelector(selector[i]);
						info.setId(id[i]);
					}
					else
					{
						info.setIcoSelector(selector[i]);
						info.setId(id[i]);
					}
					infos.add(info);
				}
				headViewTitle = "TA的动态";
				isMy = false;
			}
			LinearLayout llHead = (LinearLayout) findViewById(R.id.head);
			// The header's click listener forces a reload that shows the progress dialog.
			HeadView head = new HeadView(activity, headViewTitle, 5, clickListener);
			llHead.addView(head.getView());
			LinearLayout llBottom = (LinearLayout) findViewById(R.id.bottom);
			BottomView bottom = new BottomView(activity, infos);
			llBottom.addView(bottom.getView());
			// Gives the bottom bar the viewed user's id, name and icon.
			bottom.setSinXinTa(Id, v8Name, v8Ico);

			listView = (MyListView) findViewById(R.id.listview);
			listView.setDivider(null);
			listView.setOnRefreshListener(new MyListView.OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					if (isUpdating)
					{
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
								Toast.LENGTH_SHORT).show();
						return;
					}
					new RefreshTask().execute(mStart,mEnd);
				}
			});
			listView.setOnFooterListener(new MyListView.OnFooterListener()
			{

				@Override
				public void onFoot()
				{
					// mEnd grows before the isUpdating check, so a footer pull during an update
					// still widens the next request.
					mEnd = mEnd + 10;
					if (isUpdating)
					{
						Toast.makeText(activity, getString(R.string.zhengzaishuaxin),
								Toast.LENGTH_SHORT).show();
						return;
					}
					new RefreshTask().execute(mStart,mEnd);
				}
			});
			pdDialog = new ProgressDialog(activity);
			pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			// The cached list can appear before the network reply arrives; both paths end in
			// initListView.
			new GetInfosThread().start();
			
			// Makes the first network load show the progress dialog.
			isRefresh = true;
			new RefreshTask().execute(mStart,mEnd);
		}
		else
		{
			new QuatetixDialog(activity).createDialogOneButton(getString(R.string.cuowu), getString(R.string.idweikong), null);
		}
	}
    
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer>
    {
		/**
		 * Used in onPostExecute to decide whether more entries may exist.
		 */
		private int reqSize = 20;

		@Override
		protected Integer doInBackground(Integer... params)
		{
			LOG.LOG(4,"UserFeedListActivity","启动线程，读取数据并初始化UI");
			isUpdating = true;
			// A window of 1..30 gives reqSize 30.
			reqSize = mEnd - mStart + 1;
			Integer integer = Update_Fail;
			String ret = new ParseXmlFather(UserFeedListInfoUtils.httpUrl, 
					feedUtils.getUserFeedSoapContent(mStart, mEnd), feedUtils.getFileDir(),
					feedUtils.getFileName(), LOGTAG).parse();
			// Only "00000000" counts as success. On any other reply, feedInfos keeps its earlier
			// contents.
			if ("00000000".equals(ret))
			{
				feedInfos = feedUtils.getUserFeedList();
				integer = Update_OK;
			}
			return integer;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			LOG.LOG(4,"UserFeedListActivity","执行结果是:"+result);
			if (mDestroyed)
			{
				return;
			}
			// Ends both the pull and footer indicators, whichever one started this task.
			listView.onRefreshComplete();
			listView.onFooterComplete();
			
			// A result shorter than the window asked for means there is nothing more to page in,
			// so the footer is switched off. After a failure the old list is checked against 20.
			if (feedInfos.size() < (result == Update_OK ? reqSize : 20))
			{
				listView.removeFooter(false);
			}
			else
			{
				listView.removeFooter(true);
			}
			// Both outcomes start a picture download for the current list and rebuild the list
			// now; PIC_OK later rebuilds it again with the pictures.
			switch (result)
			{
			case Update_OK:
			case Update_Fail:
				//下载图片，完成后再刷新UI
				new DownPicThread(feedInfos, mHandler).start();
				initListView();
				break;
			}
			pdDialog.dismiss();
			// Cleared last, after the UI is updated, so a new refresh can start.
			isUpdating = false;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			if (isRefresh)
			{
				pdDialog.setMessage(getString(R.string.initlistshow));
				pdDialog.show();
				isRefresh = false;
			}
			
			//记录下显示的第一项
			if (listView != null)
			{
				// Saved here so that initListView can restore the scroll position after it
				// replaces the adapter.
				feedFstPostion = listView.getFirstVisiblePosition();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{}
	}

	/**
	 * Header click handler, passed to HeadView in onCreate.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			isRefresh = true;
			new RefreshTask().execute(mStart,mEnd);
		}
	};

	@Override
	public void onDestroy()
	{
		// Set before pending messages are removed, so posts from threads still running and a late
		// onPostExecute are ignored.
		mDestroyed = true;
		mHandler.removeCallbacksAndMessages(null);
		// pdDialog is null when onCreate took the empty-id path, hence the null check.
		if (pdDialog != null && pdDialog.isShowing())
		{
			pdDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LOG.LOG(4, LOGTAG, "onPause");
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		LOG.LOG(4, LOGTAG, "onStop");
	}

}
