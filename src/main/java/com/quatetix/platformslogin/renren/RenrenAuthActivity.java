/*
 * Runs the Renren login as soon as the activity is created and returns the outcome to its caller.
 * onCreate builds the client from RenrenUtil's keys, logs out any earlier session and starts
 * authorize with a listener. onActivityResult hands returning results back to the client so the
 * flow can finish. On completion the listener reads the token and uid, fetches the user's profile
 * and, if it is found, saves the details through RenrenTokenStore and returns them as RESULT_OK
 * extras.
 */
package com.quatetix.platformslogin.renren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.meltavex.api.connect.android.Renren;
import com.meltavex.api.connect.android.exception.RenrenAuthError;
import com.meltavex.api.connect.android.exception.RenrenException;
import com.meltavex.api.connect.android.users.UserInfo;
import com.meltavex.api.connect.android.users.UsersGetInfoRequestParam;
import com.meltavex.api.connect.android.view.RenrenAuthListener;
import com.quatetix.platformslogin.renren.activity.BaseActivity;

public class RenrenAuthActivity extends BaseActivity  {
	

	private Button oAuthButton;
	private Button ssoButton;
	private Button pwdFlowButton;
	private Button uploadbButton;
	private LinearLayout mainLayout;
	
	private Renren renren;
	private Handler handler;
	

	/**
	 * Requests the profile for one uid and returns the first entry; any failure, including an
	 * empty response list, is caught and yields null.
	 */
	private UserInfo getRenrenData(String uuid) {
		UserInfo renrenUserInfo=null;
		try {
			String [] uids = new String[1];
			uids[0] = uuid;
			UsersGetInfoRequestParam usersGetInfoReq = new UsersGetInfoRequestParam(uids);
			System.out.println("getRenrenData");
			 renrenUserInfo = (UserInfo) renren.getUsersInfo(usersGetInfoReq).getUsersInfo().get(0);  
			System.out.println("renrenUserInfo = !!!!!!");
			System.out.println("renrenUserInfo = "+renrenUserInfo.getName());
			
		} catch (RenrenException e)  {
			e.printStackTrace();
		} catch (Throwable e)  {
			e.printStackTrace();
		}
		return renrenUserInfo;
	}
	
	private void initRenren(){
		RenrenAuthListener rl=new RenrenAuthListener(){
			@Override
			public void onCancelAuth(Bundle values){
						
			}
			
			@Override
			public void onCancelLogin(){
				System.out.println("onCancelLogin");
				finish();
			}
			
			@Override
			public void onComplete(Bundle values){
				System.out.println("onComplete");
				Log.d("test", "auth values received");
				String accessToken = renren.getAccessToken();
				System.out.println("accessToken received");
				// Concatenation gives the string form of the current uid, which serves both as the
				// lookup key and as the returned extra.
				String Uid=""+renren.getCurrentUid();
				System.out.println("Uid === "+Uid);
				UserInfo renrenUserInfo = getRenrenData(Uid);
				
				if(renrenUserInfo!=null){
					//返回信息
					Intent intent=new Intent();
					intent.putExtra("accessToken",accessToken);
					intent.putExtra("Uid",Uid);
					intent.putExtra("UserInfo",renrenUserInfo);
					System.out.println("store RenRen token");
					// Saving here lets RenrenUtil's bind paths read the token, uid and name back
					// with RenrenTokenStore.fetch.
					RenrenTokenStore.store(RenrenAuthActivity.this, renren, renrenUserInfo.getName());
					setResult(Activity.RESULT_OK, intent);
				}else{
					Toast.makeText(RenrenAuthActivity.this, "获取人人网账号信息失败", Toast.LENGTH_SHORT).show();
				}
				// Reached on both branches; after a failed lookup no result was set, so the caller
				// receives RESULT_CANCELED.
				finish();
			}
			
			@Override
			public void onRenrenAuthError(RenrenAuthError renrenAuthError){
				handler.post(new Runnable(){
					public void run(){
					}
				});
			}	
		};
		renren.authorize(RenrenAuthActivity.this,rl);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (renren != null) {  
			renren.authorizeCallback(requestCode, resultCode, data);  
		}
		System.out.println("renren onActivityResult");
		
	}
	
	@Override
	public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		renren = new Renren(RenrenUtil.API_KEY, RenrenUtil.SECRET_KEY, RenrenUtil.APP_ID, this);  
		// Clears any stored session first so authorize starts from a logged-out client.
		renren.logout(this);
		handler=new Handler();
		initRenren();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		renren.init(this);
	}
}
