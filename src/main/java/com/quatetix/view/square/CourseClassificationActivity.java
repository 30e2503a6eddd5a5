/*
 * Shows a drill-down list of course categories loaded from a server, where tapping an entry either
 * opens a course page in a browser or loads the next level. Each successfully loaded level's list
 * is pushed on a data stack, and each entered level's title is pushed on a parallel title stack.
 * The back button and the back key pop both stacks to go up one level, and finish the activity
 * when fewer than two levels are stored. RefreshTask does the loading: it reads cateid and type,
 * fetches into a file through ParseXmlFather, and then reads the list back through
 * ClassificationUtil.
 */
package com.quatetix.view.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.adapter.square.CourseClassificationAdapter;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.SquareFatherActivity;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.component.browser.IURL;
import com.quatetix.view.component.top.TitleBackTop;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

/**
 * 课程列表展示
 */
public class CourseClassificationActivity extends SquareFatherActivity implements IURL{
	/**
	 * These fields are passed to execute, but doInBackground reads mStart and mEnd directly from
	 * the fields; params[1] is only printed.
	 */
	private int mStart = 1;
	private int mEnd = 20;
	private final String LOGTAG = "CourseClassificationActivity";
	private ArrayList<WorkSpaceFenleiInfo> workSpaceFenleiInfos = new ArrayList<WorkSpaceFenleiInfo>();
	private final int Update_OK = 10;
	private final int Update_Fail = 11;
	/**
	 * RefreshTask reads cateid and type on its background thread, so both must be set before
	 * execute is called.
	 */
	private String cateid = "0";//当前分类ID
	private String name;//当前分类名称
	private String type;//当前分类类型,如果为SP则表示课程详情,否则还有下一层分类
	private ListView listview;
	CourseClassificationAdapter adapter;
	private ClassificationUtil classificationUtil;//从服务器拉取数据的工具
	private ProgressDialog pdDialog;//加载等待框
	private Context context;//上下文
	private ImageButton backButton;
	private TextView title;
	/**
	 * titleStack can be one entry longer than stack while a load is running or after a drill-down
	 * load has failed.
	 */
	private Stack stack;//用于保存数据的栈
	private Stack titleStack;//用于保存title的栈
	/**
	 * 监听方法
	 */
	private void InitListener(){
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Any type other than "SP" drills down, reusing RefreshTask with the tapped
				// entry's id and type.
				if(workSpaceFenleiInfos.get(position).getType().equals("SP")){//如果为课程详情
					String url = workSpaceFenleiInfos.get(position).getImageAdd();
					HashMap<String, String> param = new HashMap<String, String>(); //存放要更换的数据
					param.put("termCateId", workSpaceFenleiInfos.get(position).getTermCateId());
					HashMap<String, String> param1 = new HashMap<String, String>();
					param1.put("rankName", workSpaceFenleiInfos.get(position).getName());
					try {
						// If formatting throws, url keeps the entry's image address value and the
						// browser opens that.
						url = URLUtil.getFomartURL(76, param,param1);//通过标签取出URL
					} catch (Exception e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(context, BrowserActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("url", url); //put it in the intent
					startActivity(intent);
				} else{
					cateid = workSpaceFenleiInfos.get(position).getTermCateId();
					type = workSpaceFenleiInfos.get(position).getType();
					// The title is pushed here, before the load, and popped again if the load
					// fails. The data stack only grows when the load succeeds.
					titleStack.push(workSpaceFenleiInfos.get(position).getName());
					title.setText(workSpaceFenleiInfos.get(position).getName());
					new RefreshTask().execute(mStart, mEnd);
				}
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with two levels stored, one pop leaves level 1's list and title on top,
				// and both are shown again.
				if(stack.size() < 2){//如果数据栈的长度小于2 ,则事件回屏之前的activity事件
					finish();
				} else{//否则的话就从栈中取出数据重新展示
					stack.pop();
					titleStack.pop();
					title.setText((String)titleStack.lastElement());
					// The reference stored in the stack is handed to the adapter as is, so the
					// displayed list and the stack entry are the same object.
					workSpaceFenleiInfos = (ArrayList<WorkSpaceFenleiInfo>) stack.lastElement();
					RefreshListView();
				}
			}
		});
	}
	
	/**
	 * 初始化ListView展示
	 */
	private void RefreshListView(){
		// The adapter is created on the first refresh only; later refreshes pass it the current
		// list.
		if(adapter != null){
			adapter.setData(workSpaceFenleiInfos);
		} else{
			adapter = new CourseClassificationAdapter(context,workSpaceFenleiInfos);
			listview.setAdapter(adapter);
		}
	}
	
	/**
	 * 获取activity传递的参数
	 */
	private void getIntentInfo(){
		Intent intent = getIntent();
		cateid = intent.getStringExtra("cateid");
		name = intent.getStringExtra("name");
		// The starting name becomes the bottom of titleStack, matching the first list pushed by
		// the initial load.
		titleStack.push(name);
		type = intent.getStringExtra("type");
		title.setText(name);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Both stacks must exist before getIntentInfo pushes the first title and before any click
		// or back event pops.
		stack = new Stack();
		titleStack = new Stack();
		classificationUtil = new ClassificationUtil();
		requestWindowFeature(Window.FEATURE_NO_TITLE);//无title界面
 		setContentView(R.layout.course_classification_list);
 		listview = (ListView) findViewById(R.id.course_listview);
 		LinearLayout head=(LinearLayout) findViewById(R.id.head);
 		TitleBackTop top = new TitleBackTop(this," ");
 		head.addView(top.getView());
 		title = (TextView) top.getView().findViewById(R.id.title);
 		title.setTextColor(Color.WHITE);
 		backButton = (ImageButton) top.getView().findViewById(R.id.backbutton);
 		pdDialog = new ProgressDialog(context);
 		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 		pdDialog.setMessage(getString(R.string.initlistshow));
 		// The dialog is shown here for the first load; onPreExecute shows it only if it is hidden,
 		// and onPostExecute dismisses it.
 		pdDialog.show();
 		InitListener();
 		getIntentInfo();
 		new RefreshTask().execute(mStart, mEnd);
	}
	
	private class RefreshTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			LOG.LOG(4, LOGTAG, "启动线程，读取数据并初始化UI");
			System.out.println("params[1] = " + params[1]);
			String httpUrl = classificationUtil.getHttpUrl();//获取服务器NUrl地址
			String soapContent = classificationUtil.getSoapContent(mStart, mEnd,type, ""+cateid);//获取请求数据
			String fieDir_ = classificationUtil.getFieDir();//获取文件目录
			String filename_ = classificationUtil.getFileName("" + cateid);//获取文件名
			ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl, soapContent,
					fieDir_, filename_,LOGTAG);//定义拉取数据对象
			String response = parseXmlFather.parse();
			// Only this exact string counts as success; any other response, null included, returns
			// Update_Fail without touching the stacks.
			if ("00000000".equals(response)) { // 返回成功
				// The list is read back from the file the parser just wrote, keyed by cateid
				// parsed as an int, so a non-numeric cateid throws here.
				workSpaceFenleiInfos = classificationUtil.getWorkSpaceFenleiInfo(Integer.parseInt(cateid));//从文件中获取分类信息
				stack.push(workSpaceFenleiInfos);
				return Update_OK;
			} else{
				return Update_Fail;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			LOG.LOG(4, LOGTAG, "执行结果是:" + result);
			switch (result) {
			case Update_OK:
				RefreshListView();
				break;
			// The current list is shown again unchanged, and a tapped level's title is taken back.
			case Update_Fail:
				// Example: drilling into a third level pushes a third title while stack holds two
				// lists; on failure 3 > 2, so that title is popped and level 2's title is
				// restored. If the first load fails, stack is empty and the title is kept.
				if (!stack.isEmpty() && titleStack.size() > stack.size()) {
					titleStack.pop();
					title.setText((String)titleStack.lastElement());
				}
				RefreshListView();
				break;
			default:
				break;
			}
			pdDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!pdDialog.isShowing()){
				pdDialog.show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
	
	/**
	 * 监听用户按键做出的响应
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets the same handling as the back button, and the method returns false
		// whatever the key is.
		super.onKeyDown(keyCode, event);
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(stack.size() < 2){//如果数据栈的长度小于2 ,则事件回屏之前的activity事件
				finish();
			} else{//否则的话就从栈中取出数据重新展示
				stack.pop();
				titleStack.pop();
				title.setText((String)titleStack.lastElement());
				workSpaceFenleiInfos = (ArrayList<WorkSpaceFenleiInfo>) stack.lastElement();
				RefreshListView();
			}
		}
		return false;
	}
	
}
