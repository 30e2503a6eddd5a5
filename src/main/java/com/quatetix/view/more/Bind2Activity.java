/*
 * Lists three platform rows and lets the user bind or unbind them. onCreate reads each platform's
 * bound flag from ConfigInfo to pick the row text and icon. One click listener serves the rows: it
 * starts an unbind thread for Sina, or TencentUtil work for Tencent, sometimes only after an auth
 * activity returns. Results arrive as messages to the handler, which updates the row, the progress
 * dialog and the stored ConfigInfo state. The type field carries whether the last Tencent action
 * was a bind (1) or an unbind (2) from the click to the handler.
 */
package com.quatetix.view.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.config.ConfigInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.platformslogin.tencent.TencentWeiBoAuthActivity;
import com.quatetix.platformslogin.tencent.utils.TencentUtil;
import com.quatetix.platformslogin.tencent.utils.TokenStore;
import com.quatetix.thread.UnbindThread;
import com.quatetix.utils.ResolvingErrCode;

/**
 * 把认证绑定到各个微博平台
 * 
 * 
 */
public class Bind2Activity extends MyActivity {

	/**
	 * The handler switches on these message codes; a message whose what matches none of them is
	 * dropped.
	 */
	private static final int BindOK = 0x000f;
	private static final int BindFail = 0x0010;
	private static final int Unbind_OK = 0x0014;
	private static final int Unbind_Fail = 0x0015;
	private static final int Tencent_OK = 0x0066;
	private static final int Tencent_Fail = 0x0067;
	private static final int Renren_OK = 0x00ca;
	private static final int Renren_Fail = 0x00cb;
	private static final int Net_Error = 0x16;
	
	
	private String bind2Sina = "绑定到新浪微博";
	
	private String bind2Tencent ="绑定到腾讯微博";
	private String bind2Renren = "绑定到人人网";

	/**
	 * Shown only while a Sina unbind runs; Unbind_OK, Unbind_Fail and Net_Error are the handler
	 * cases that dismiss it.
	 */
	private ProgressDialog pDialog;

	private TextView sinaText,tencentText,renrenText;

	private String titileString = "绑定";


	

	private View bind2SinaView, bind2TencentView,bind2RenrenView;

	private ImageView sinaBinding,tencentBinding,renrenBinding;

	private Activity mActivity;
	
	/**
	 * Set by the Tencent click before work starts and read by the Tencent and Renren result cases.
	 * A value of 1 picks the bind branch; any other value, including the initial 0, picks the
	 * unbind branch.
	 */
	private int type;
	
	/**
	 * onActivityResult continues the Tencent bind only when the returned request code equals this
	 * one.
	 */
	private final int REQUESTCODE=1;
	private final int RENREN_REQUESTCODE=2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivity = this;
		setContentView(R.layout.more_bind2);

		// 开启一个滚动对话框
		pDialog = new ProgressDialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView hd = new HeadView(mActivity, titileString,10, null);
		head.addView(hd.getView());

		bind2SinaView = findViewById(R.id.bind2sina);
		sinaBinding = (ImageView) findViewById(R.id.sinabinding);
		sinaText = (TextView) findViewById(R.id.sinatext);
		// Row state comes from the stored flag only at creation; later changes reach the row
		// through the handler.
		if (ConfigInfo.getSinaBind()) {
			sinaText.setText("已经绑定新浪微博");
			sinaBinding.setImageResource(R.drawable.binding);
		} else {
			sinaText.setText(bind2Sina);
			sinaBinding.setImageResource(R.drawable.toright);
		}
		bind2SinaView.setOnClickListener(refreshListener);

		
		bind2TencentView = findViewById(R.id.bind2tencent);
		tencentBinding = (ImageView) findViewById(R.id.tencentbinding);
		tencentText = (TextView) findViewById(R.id.tencenttext);
		if (ConfigInfo.getTencentBind()) {
			tencentText.setText("已经绑定腾讯微博");
			tencentBinding.setImageResource(R.drawable.binding);
		} else {
			tencentText.setText(bind2Tencent);
			tencentBinding.setImageResource(R.drawable.toright);
		}
		bind2TencentView.setOnClickListener(refreshListener);
		
		
		bind2RenrenView = findViewById(R.id.bind2renren);
		renrenBinding = (ImageView) findViewById(R.id.renrenbinding);
		renrenText = (TextView) findViewById(R.id.renrentext);
		if (ConfigInfo.getRenrenBind()) {
			renrenText.setText("已经绑定人人网");
			renrenBinding.setImageResource(R.drawable.binding);
		} else {
			renrenText.setText(bind2Renren);
			renrenBinding.setImageResource(R.drawable.toright);
		}
		bind2RenrenView.setOnClickListener(refreshListener);		

	}

	private View.OnClickListener refreshListener = new View.OnClickListener() {
		// 这里的View就是你点中的那个View
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bind2sina:
				// An unbound Sina row ignores the click, because this branch only unbinds.
				if (ConfigInfo.getSinaBind()) {
					// 解除绑定之
					pDialog.setMessage("正在解除绑定...");
					pDialog.show();
					UnbindThread ut = new UnbindThread("1");
					ut.setHandler(handler);
					ut.start();
				}
				break;
			case R.id.bind2tencent:
				boolean isBind2Tencent = ConfigInfo.getTencentBind();
				System.out.println("isBind2Tencent = " + isBind2Tencent);
				if(isBind2Tencent){
					// 已经绑定，可以解除绑定
					type=2;
					new TencentUtil(mActivity, handler).work(2);
					System.out.println("已经绑定，正在解除绑定");
				}else {
					// 没有绑定，就可以绑定
					type=1;
					// The fetched array is read as [access token, openid]. If either value is
					// null, for example a token with no openid, the auth activity starts first and
					// the bind resumes in onActivityResult.
					String[] config = TokenStore.fetch(mActivity);
					String access_token = config[0];
					String  openid = config[1];
					if(access_token == null || openid == null ){
						Intent intent = new Intent(mActivity,TencentWeiBoAuthActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
						startActivityForResult(intent, REQUESTCODE);
					}else{
						new TencentUtil(mActivity, handler).work(1);
					}
					
				}
				break;
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled auth, or any other request code, leaves the row unchanged and starts no
		// work.
		if (requestCode == REQUESTCODE && resultCode == Activity.RESULT_OK) {
			new TencentUtil(mActivity, handler).work(1);
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the main thread that constructs the
	 * activity, which lets handleMessage touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			// 解除绑定到新浪微博
			case Unbind_OK:
				pDialog.dismiss();
				sinaText.setText(bind2Sina);
				sinaBinding.setImageResource(R.drawable.toright);
				Toast.makeText(Bind2Activity.this, "解除新浪微博绑定成功",
						Toast.LENGTH_SHORT).show();
				// The uid, bind string and flag are cleared together so that the next onCreate and
				// the next Sina click both see the row as unbound.
				ConfigInfo.setSinaUId("");
				ConfigInfo.setBind2Sina("");
				ConfigInfo.setSinaBind(false);
				break;
			case Unbind_Fail:
				pDialog.dismiss();
				// Failure messages carry the response code string in obj, and ResolvingErrCode
				// handles it with the given prefix.
				String rspCode2 = (String) msg.obj;
				System.out.println("Unbind_Fail the rspCode is " + rspCode2);
				ResolvingErrCode resolvingErrCode2 = new ResolvingErrCode(
						Bind2Activity.this);
				resolvingErrCode2.dealRspCode(rspCode2, true, "解除绑定失败:");
				break;

			case Tencent_Fail:
				if(type==1){
					String rspCodeTentcent = (String) msg.obj;
					ResolvingErrCode ResolvingErrCode = new ResolvingErrCode(Bind2Activity.this);
					ResolvingErrCode.dealRspCode(rspCodeTentcent, true, "绑定腾讯微博失败:");	
				}else {
					String rspCodeTentcent = (String) msg.obj;
					ResolvingErrCode ResolvingErrCode = new ResolvingErrCode(Bind2Activity.this);
					ResolvingErrCode.dealRspCode(rspCodeTentcent, true, "解除腾讯微博绑定失败:");	
				}				
				break;
				
			case Renren_Fail:
				if(type==1){
					String rspCodeRenren = (String) msg.obj;
					ResolvingErrCode ResolvingErrCode = new ResolvingErrCode(Bind2Activity.this);
					ResolvingErrCode.dealRspCode(rspCodeRenren, true, "绑定人人网失败:");	
				}else {
					String rspCodeRenren = (String) msg.obj;
					ResolvingErrCode ResolvingErrCode = new ResolvingErrCode(Bind2Activity.this);
					ResolvingErrCode.dealRspCode(rspCodeRenren, true, "解除人人网绑定失败:");	
				}				
				break;	
			case Tencent_OK:
				if(type==1){
					// Success alone does not flip the row: it changes only if the stored Tencent
					// bind string is non-null and non-empty.
					String tencentBind = ConfigInfo.getBind2Tencent();
					if (tencentBind != null && !tencentBind.equals("")) {
						tencentText.setText("已经绑定腾讯微博");
						tencentBinding.setImageResource(R.drawable.binding);
					}
				}else {
					tencentText.setText(bind2Tencent);
					tencentBinding.setImageResource(R.drawable.toright);
					Toast.makeText(Bind2Activity.this, "解除腾讯微博绑定成功",
							Toast.LENGTH_SHORT).show();
					ConfigInfo.setBind2Tencent("");
					ConfigInfo.setTencentBind(false);
					// Dropping the saved token pair means the next bind click finds null values
					// and goes through the auth activity again.
					TokenStore.clear(mActivity);
				}
				
				break;
				
			case Renren_OK:
				if(type==1){
					boolean isBind = ConfigInfo.getRenrenBind();
					if (isBind) {
						renrenText.setText("已经绑定人人网");
						renrenBinding.setImageResource(R.drawable.binding);
					}
				}else {
					renrenText.setText(bind2Renren);
					renrenBinding.setImageResource(R.drawable.toright);
					Toast.makeText(Bind2Activity.this, "解除人人网绑定成功",
							Toast.LENGTH_SHORT).show();
					ConfigInfo.setRenrenBind(false);
				}
				
				break;
			case BindOK:
				String bindSina = ConfigInfo.getBind2Sina();
				if (bindSina != null && !bindSina.equals("")) {
					sinaText.setText("已经绑定新浪微博");
					sinaBinding.setImageResource(R.drawable.binding);
				}
				break;
			case BindFail:
				String rspCode = (String) msg.obj;
				ResolvingErrCode resolvingErrCode = new ResolvingErrCode(Bind2Activity.this);
				resolvingErrCode.dealRspCode(rspCode, true, "绑定新浪微博失败:");	
				break;
			
			
			case Net_Error:
				pDialog.dismiss();
				Toast.makeText(Bind2Activity.this, "解除新浪微博绑定失败：网络连接失败", Toast.LENGTH_SHORT)
				.show();
				break;
			}
		}

	};

}
