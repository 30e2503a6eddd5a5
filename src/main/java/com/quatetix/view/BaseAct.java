/*
 * Base activity that fixes the startup order of its subclasses' hooks and runs server requests off
 * the calling thread. onCreate hides the title bar and calls the hooks in sequence.
 * getDataFromServer queues a BaseTask on the shared thread pool, and the task posts a result code
 * to a Handler. BaseHandler turns that code into a progress-dialog close followed by the subclass
 * callback, an error dialog or the network-settings dialog.
 */
package com.quatetix.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.dorlador.edu.R;
import com.quatetix.info.RequestVo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.NetUtil;
import com.quatetix.utils.ThreadPoolManager;

public abstract class BaseAct extends MyActivity implements OnClickListener {

	protected int activityCase;

	protected ProgressDialog progressDialog;
	private ThreadPoolManager threadPoolManager = ThreadPoolManager.getInstance();

	/**
	 * 初始化视图
	 */
	private void initView() {
		// The layout is loaded first because findViewById and setListener need the views it
		// creates.
		loadViewLayout();
		if (isLoadBottomTab()) {
		}
		addActivity();
		findViewById();
		setListener();
		processLogic();
	}

	/**
	 * 查找视图组件id
	 */
	protected abstract void findViewById();

	/**
	 * 设置监听器
	 */
	protected abstract void setListener();

	/**
	 * 响应点击事件
	 * 
	 * @param v 被点击的视图
	 */
	protected abstract void onClickEvent(View v);

	/**
	 * 加载要显示的界面
	 */
	protected abstract void loadViewLayout();

	/**
	 * 处理逻辑
	 */
	protected abstract void processLogic();

	@Override
	public void onClick(View v) {
		onClickEvent(v);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is set, so this runs before initView,
		// which calls loadViewLayout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initView();
	}

	/**
	 * 是否加载bottom页签，默认加载，如不需要需设置false
	 */
	protected Boolean isLoadBottomTab() {
		return true;
	}

	protected abstract void addActivity();

	/**
	 * 获取服务器数据，handler回调
	 * 
	 * @param rv
	 * @param handler
	 */
	protected void getDataFromServer(RequestVo rv, Handler handler) {
		// The given handler receives the raw codes: what 0 with the post result in obj, or what 3
		// when there is no network.
		BaseTask task = new BaseTask(BaseAct.this, rv, handler);
		// 线程池中添加任务
		threadPoolManager.addTask(task);
	}

	protected void getDataFromServer(RequestVo rv, DataCallback callBack) {
		// The handler is created on the calling thread, so its messages are handled on that
		// thread's Looper.
		BaseHandler handler = new BaseHandler(BaseAct.this, callBack);
		BaseTask task = new BaseTask(BaseAct.this, rv, handler);
		// 线程池中添加任务
		threadPoolManager.addTask(task);
	}

	/**
	 * 异步获取服务器数据任务
	 * 
	 */
	class BaseTask implements Runnable {
		private Context context;
		private RequestVo reqVo;
		private Handler handler;

		public BaseTask(Context context, RequestVo reqVo, Handler handler) {
			this.context = context;
			this.reqVo = reqVo;
			this.handler = handler;
		}

		@Override
		public void run() {
			Message msg = new Message();

			// Without a network no request is made; code 3 tells the handler to offer the
			// network-settings dialog instead.
			if (NetUtil.hasNetwork(context)) {
				Object data = NetUtil.post(reqVo);
				msg.what = 0;
				msg.obj = data;
				handler.sendMessage(msg);
			} else {
				msg.what = 3;
				msg.obj = null;
				handler.sendMessage(msg);
			}

		}
	}

	/**
	 * 定义获取远程数据回调接口
	 * 
	 */
	public interface DataCallback<T> {
		void processData(T t);
	}

	/**
	 * Handler
	 */
	class BaseHandler extends Handler {
		private Context context;
		private DataCallback callBack;

		public BaseHandler(Context context, DataCallback callBack) {
			this.context = context;
			this.callBack = callBack;
		}

		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message code before the result is
			// dispatched.
			closeProgressDialog();
			if (msg.what == 0) {
				// A null post result under code 0 counts as a network error; a null callBack
				// simply drops the data.
				if (msg.obj == null) {
					CommonUtil.showInfoDialog(context, getString(R.string.net_error));
				} else if (callBack != null) {
					callBack.processData(msg.obj);
				}
			} else if (msg.what == 3) {
				showSetNetWorkDialog();
			}
		}
	}

	/**
	 * 显示加载进度对话框
	 */
	protected void showProgressDialog() {
		// Created once and reused, so repeated calls re-show the same dialog.
		if (!isFinishing() && progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		// 界面正在关闭且尚未创建对话框时不再显示
		if (progressDialog == null) {
			return;
		}
		progressDialog.setTitle(getString(R.string.loadTitle));
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected void closeProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 显示联网设置对话框
	 */
	public void showSetNetWorkDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		/* 初始化对话框标题 */
		String title = "设置网络";
		builder.setTitle(title);
		/* 初始化对话框内容 */
		StringBuffer content = new StringBuffer();
		content.append("网络连接错误,请检查网络设置");
		builder.setMessage(content);

		/* 设置对话框按钮 */
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Confirming closes this activity, not just the dialog.
				BaseAct.this.finish();
			}
		});
		builder.create().show();
	}

}
