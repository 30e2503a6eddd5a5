/*
 * Shows and edits the signed-in user's profile (avatar, name, true name, signature and sex),
 * starting from the values cached in MyWbInfo. onCreate builds the header and bottom bars, binds
 * the click listeners and starts UpdateV8InfoThread with mHandler so the fields can be refreshed.
 * Every background thread reports by posting an int code through sendMsg to mHandler, which runs
 * on the main thread and does all UI and cache updates. Saving chains confirm click, name check
 * (or a direct checkNameOk), WbInfoEditThread and OK_WbInfoEdit. Changing the avatar chains
 * context menu, gallery or camera, crop, preview, UploadImgThread and save.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.myview.BottomViewInfo;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.BottomView;
import com.quatetix.myview.HeadView;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.V8NameUtil;
import com.quatetix.soap.WB_TouxiangUtil;
import com.quatetix.soap.WB_WbInfoEditUtil;
import com.quatetix.thread.UpdateV8InfoThread;
import com.quatetix.utils.Base64;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.mine.MineActivity;
import com.quatetix.view.upload.UploadMessageActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class EditPersionalInfoActivity extends MyActivity{
	private static final String LogTAG = "EditPersionalInfoActivity";
	private Activity activity;
	
	private ResolvingErrCode resolvingErrCode;
	
	private ArrayList<BottomViewInfo> infos = new ArrayList<BottomViewInfo>();
	/**
	 * Parallel to selector: the loop in onCreate pairs id[i] with selector[i] for i 0..3, so both
	 * arrays need at least four entries.
	 */
	private int[] id = {10010, 10011, 10012, 10013};
	private int[] selector = {R.drawable.menu_recommend_selector,R.drawable.menu_study_selector,R.drawable.menu_mine_xz,R.drawable.menu_stillmore_selector};
	
	private WB_WbInfoEditUtil mWbInfoUtil;
	
	private ImageView img_touxiang;
	private TextView v8name,truename,signature;
	private View v8NameView;
	private View trueNameView;
	private View signatureView;
	
	private View maleView,femaleView;
	/**
	 * Starts as 2, the value of Women; initlizeData overwrites it from the cached sex.
	 */
	private int sex = 2;
	private ImageButton male,femal;
	
	private ImageButton btn_edit_touxiang;
	private Bitmap defaultMap;
	private RoundCorner roundCorner;

	private Bitmap mBm;
	private WB_Face_Parse myWbFaceParse;
	/**
	 * These three hold the values being submitted; MyWbInfo is only updated from them after the
	 * server confirms the edit.
	 */
	private String mMyWbSign = "";//记录个性签名
	private String mMyTrueName = "";//记录真实姓名
	private String mMyWbName = "";//记录工作室名

	private final static int REQUESTCODE_PICS = 90;// 选择相册
	private final static int REQUESTCODE_CAMERA = 91;// 选择相机
	/**
	 * The handler codes are chained from 91, giving 92 through 97; they must stay distinct from
	 * each other and from 111-116 below because one switch handles them all.
	 */
	private final static int OK_UpTouxiang = REQUESTCODE_CAMERA + 1;
	private final static int FAIL_UpTouxiang = OK_UpTouxiang + 1;
	public final static int NET_Error = FAIL_UpTouxiang + 1;
	private final static int TOKENID_InValid = NET_Error + 1;
	private final static int OK_WbInfoEdit = TOKENID_InValid + 1;
	private final static int FAIL_WbInfoEdit = OK_WbInfoEdit + 1;
	private static final int MENU_LOCAL_PICS = 0;
	private static final int MENU_CAMERA = MENU_LOCAL_PICS + 1;
	private static final int REQUESTCODE_PHOTORESOULT = 99;// 结果
	private static final int REQUESTCODE_V8NAME = 80;// 工作室名
	private static final int REQUESTCODE_TRUENAME = 81;// 真实姓名
	private static final int REQUESTCODE_SIGNATURE = 82;// 签名
    
	private int iconWidth;
	private int iconHeight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		resolvingErrCode = new ResolvingErrCode(activity);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editpersionalinfo);
		LinearLayout head = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, "个人资料修改",4, clickListener);
		head.addView(headView.getView());
		
		for (int i = 0; i < 4; i++) {
			BottomViewInfo info = new BottomViewInfo();
			info.setIcoSelector(selector[i]);
			info.setId(id[i]);
			infos.add(info);
		}
		LinearLayout bottom = (LinearLayout) findViewById(R.id.bottom);
		BottomView bottomview = new BottomView(activity, infos);
		bottom.addView(bottomview.getView());
		
		// The avatar is scaled to 77dp square in pixels before its corners are rounded, in both
		// initTouXiang and the crop result.
		iconWidth = CommonUtil.dip2px(this, 77);
		iconHeight = CommonUtil.dip2px(this, 77);
		
		roundCorner = new RoundCorner();
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.wb_touxiang_default_big);
		// Rounded once here and reused whenever no cached icon can be loaded.
		defaultMap =  roundCorner.toRoundCorner(bitmap, 4);
		
		img_touxiang = (ImageView) findViewById(R.id.wbinfo_touxiang_image);
		initTouXiang();
		
		btn_edit_touxiang = (ImageButton) findViewById(R.id.wb_wbinfo_edit_touxiang);
		btn_edit_touxiang.setOnClickListener(clickListener);
		// The button's click handler calls showContextMenu, which builds this menu; the chosen
		// item is handled in onContextItemSelected.
		btn_edit_touxiang.setOnCreateContextMenuListener(new OnCreateContextMenuListener(){
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("请选择照片");
		    	menu.add(0, MENU_LOCAL_PICS, 0, "从图片库");
		    	menu.add(0, MENU_CAMERA, 0, "从照相机");
			}});
		
		myWbFaceParse = new WB_Face_Parse(this); 
		
		v8NameView = (View)findViewById(R.id.v8nameview);
		v8NameView.setOnClickListener(clickListener);
		v8name = (TextView)findViewById(R.id.v8name);
		
		trueNameView = (View)findViewById(R.id.truenameview);
		trueNameView.setOnClickListener(clickListener);
		truename = (TextView)findViewById(R.id.truename);
		
		signatureView = (View)findViewById(R.id.signatureview);
		signatureView.setOnClickListener(clickListener);
		signature = (TextView)findViewById(R.id.signature);
		
		male = (ImageButton)findViewById(R.id.wb_register_by_phone_male);
		maleView = (View)findViewById(R.id.male_view);
		maleView.setOnClickListener(clickListener);
		
		femal = (ImageButton)findViewById(R.id.wb_register_by_phone_female);
		femaleView = (View)findViewById(R.id.female_view);
		femaleView.setOnClickListener(clickListener);

		// Created before the branch below because every mHandler case that ends a request
		// dismisses it, including the later submit.
		pDialog = new ProgressDialog(this);
		pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// With no cached signature the fields stay empty behind a loading dialog until a refresh
		// arrives; otherwise they are filled from the cache at once. The refresh thread is started
		// in both cases.
		if (MyWbInfo.getV8Sign() == null || MyWbInfo.getV8Sign().equals("")){
			pDialog.setMessage("正在加载工作室用户信息...");
			pDialog.show();
		}else{
			initlizeData();
		}
		
		UpdateV8InfoThread uptinfo = new UpdateV8InfoThread(MyWbInfo.getV8Id(),mHandler);
		uptinfo.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Built on the main thread during construction, so handleMessage runs there and may touch
	 * views; worker threads reach the UI only through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String str_rspCode = "";
			switch (msg.what) {
			// Refresh succeeded: the cache now holds new values, so the text fields and avatar are
			// reloaded from it.
			case UpdateV8Info_Ok:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				initlizeData();
				initTouXiang();
				break;
			case UpdateV8Info_Fail:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				str_rspCode = (String) msg.obj;
				resolvingErrCode.dealRspCode(str_rspCode, true, "获取工作室用户信息失败:");
				break;
			// Shared by the refresh, avatar upload and profile edit threads; it also resets the
			// avatar preview to the cached icon, undoing an upload preview.
			case NET_Error:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				Toast.makeText(activity, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				initTouXiang();
				break;
			case OK_UpTouxiang:
				Toast.makeText(activity, "头像更改成功", Toast.LENGTH_SHORT).show();
				// Writes the uploaded bitmap into the local icon cache under the current icon's
				// file name, so later calls to initTouXiang show it.
				save(mBm);
				break;
			case FAIL_UpTouxiang:
				str_rspCode = (String) msg.obj;
				resolvingErrCode.dealRspCode(str_rspCode, true, "头像更改失败:");
				// Drops the failed preview and shows the cached icon again.
				initTouXiang();
				break;
			case chechNameError:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				str_rspCode = (String) msg.obj;
				resolvingErrCode.dealRspCode(str_rspCode, true, "工作室信息修改失败:");
				break;
			case NameIsUsed:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				Toast.makeText(activity, "该工作室名已被注册,请换一个", Toast.LENGTH_SHORT).show();
				break;
			case checkNameOk:
				// Values are reread from the views at this point; toString drops any smiley spans
				// from the signature.
				mMyWbName = v8name.getText().toString();
				mMyWbSign = signature.getText().toString();
				mMyTrueName = truename.getText().toString();
				
				// Any value other than Man is sent as "W".
				String sex = "";
				if (EditPersionalInfoActivity.this.sex == Man){
					sex = "M";
				}else{
					sex = "W";
				}
				
				// Keys and values are matched by position, nine each; the signature fills both
				// v8Sign and v8Desc and the name fills both v8Name and v8NickName.
				String[] v8Keys = {"v8Id", "v8Name", "v8Sign",
						"v8Desc", "v8Scope", "v8NickName", "v8UserType","sex","trueName" };
				String[] v8Values = {MyWbInfo.getV8Id(), mMyWbName,mMyWbSign, mMyWbSign, MyWbInfo.getV8Scope(),
						mMyWbName, MyWbInfo.getV8UserType(),sex,mMyTrueName};
				
				// Must be set before the thread starts, since WbInfoEditThread reads this field.
				mWbInfoUtil = new WB_WbInfoEditUtil(v8Keys, v8Values);
				WbInfoEditThread v8InfoEditThread = new WbInfoEditThread();
				v8InfoEditThread.start();
				break;
			case NET_ERROR:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				Toast.makeText(activity, "检测工作室名是否可用失败:网络连接失败.", Toast.LENGTH_SHORT).show();
				break;
			case OK_WbInfoEdit:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				Toast.makeText(activity, "工作室信息修改成功", Toast.LENGTH_SHORT).show();
				
				MyWbInfo.setV8Name(mMyWbName);
				MyWbInfo.setV8Sign(mMyWbSign);
				MyWbInfo.setV8TrueName(mMyTrueName);
				
				// The activity finishes and MineActivity is then opened as a new screen.
				setResult(RESULT_OK);
				finish();
				Intent intent = new Intent(activity, MineActivity.class);
				startActivity(intent);
				break;
			case FAIL_WbInfoEdit:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				str_rspCode = (String) msg.obj;
				resolvingErrCode.dealRspCode(str_rspCode, true, "工作室信息修改失败:");
				break;
			case TOKENID_InValid:
				if (pDialog.isShowing()){
					pDialog.dismiss();
				}
				// The worker thread has already asked TokenIdUtil for a new token; the user sees
				// the same message as a server reply of "10100003".
				resolvingErrCode.dealRspCode("10100003", true, "工作室信息修改失败:");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Android ignores the quality argument for PNG, which is lossless, so 50 does not shrink the
	 * output.
	 */
	private byte[] bitmap2Byte(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 50, baos);
		byte[] bs = baos.toByteArray();
		return bs;
	}
	
	/**
	 * Returns null for null input; otherwise the Base64 text of the bytes.
	 */
	private String getBase64(byte[] bs){
		String result = null;
		if (bs != null){
			String base64String = new String(Base64.encode(bs));
			result = base64String;
		}
		return result;
	}
	
	/**
	 * Loads the cached icon named by the icon URL from the icon folder; when it is found it is
	 * scaled to the icon size and rounded with radius 4, otherwise the rounded default is shown.
	 */
	private void initTouXiang(){
		Bitmap bitmap = GetBitMap.getBitmap(ConfigInfo.getIconPath(), MyWbInfo.getV8Ico());
		if (bitmap != null){
			Bitmap map = GetBitMap.zoomImage(bitmap, iconWidth, iconHeight);
			Bitmap map0 = roundCorner.toRoundCorner(map, 4);
			img_touxiang.setImageBitmap(map0);
		}else{
			img_touxiang.setImageBitmap(defaultMap);
		}
	}
	
	/**
	 * Fills every field from MyWbInfo. It runs from onCreate when a cached signature exists and
	 * again after each successful refresh.
	 */
	private void initlizeData(){
		mMyWbSign = MyWbInfo.getV8Sign();
		v8name.setText(MyWbInfo.getV8Name()+"");
		//把原来的老名子赋值给oldName,工作室的名字要检测是否重复的时候使用到.
		oldName = v8name.getText().toString();
		truename.setText(MyWbInfo.getV8TrueName()+"");
		// An empty signature or the placeholder text shows the "no signature" string resource
		// instead of itself.
		if ("".equals(mMyWbSign)||"您还没有编辑您的签名".equals(mMyWbSign)){
			signature.setText(R.string.wb_nosign);
		}else{
			signature.setText(myWbFaceParse.addSmileySpans(mMyWbSign));
		}
		
		// Any value other than "M", including null, selects female.
		if ("M".equals(MyWbInfo.getV8Sex())){
			male.setBackgroundResource(R.drawable.radiobutton_xz);
			femal.setBackgroundResource(R.drawable.radiobutton);
			sex = Man;
		}else{
			male.setBackgroundResource(R.drawable.radiobutton);
			femal.setBackgroundResource(R.drawable.radiobutton_xz);
			sex = Women;
		}
	}
	
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			// Opens the photo source menu registered on this button in onCreate.
			case R.id.wb_wbinfo_edit_touxiang:// 更换头像
				v.showContextMenu();
				break;
			case R.id.v8nameview:
				intent = new Intent(activity, UploadMessageActivity.class);
				// MessageType 4, 5 and 6 choose which field the editor screen edits; the new text
				// returns through onActivityResult under the matching request code.
				intent.putExtra("MessageType", 4);
				intent.putExtra("Content", v8name.getText().toString());
				startActivityForResult(intent, REQUESTCODE_V8NAME);
				break;
			case R.id.truenameview:
				intent = new Intent(activity, UploadMessageActivity.class);
				intent.putExtra("MessageType", 5);
				intent.putExtra("Content", truename.getText().toString());
				startActivityForResult(intent, REQUESTCODE_TRUENAME);
				break;
			case R.id.male_view:
				male.setBackgroundResource(R.drawable.radiobutton_xz);
				femal.setBackgroundResource(R.drawable.radiobutton);
				sex = Man;
				break;
			case R.id.female_view:
				male.setBackgroundResource(R.drawable.radiobutton);
				femal.setBackgroundResource(R.drawable.radiobutton_xz);
				sex = Women;
				break;
			case R.id.signatureview:
				intent = new Intent(activity, UploadMessageActivity.class);
				intent.putExtra("MessageType", 6);
				intent.putExtra("Content", signature.getText().toString());
				startActivityForResult(intent, REQUESTCODE_SIGNATURE);
				break;
			// Each failed check shows a toast and leaves the switch before the progress dialog is
			// shown.
			case R.id.querenbutton:
				mMyWbName = v8name.getText().toString();
				String wbName = Utils.isGood(mMyWbName);
				if (wbName != null) {
					Toast.makeText(activity, " 查找到特殊字符" + wbName + "，请重新输入",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					// The limit depends on whether any character is Chinese: "abc中" has length 4
					// and one Chinese character, so its limit is 10; "abcdefghijklmnopqrstu" has
					// length 21 and none, so it is rejected.
					int length = mMyWbName.length();
					boolean isChinese = isChinese(mMyWbName);
					if ((isChinese && length > 10) || (!isChinese && length > 20)) {
						Toast.makeText(activity, "昵称过长,请输入10个以内中文或20个以内英文.",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}

				mMyTrueName = truename.getText().toString();
				String trueName = Utils.isGood(mMyTrueName);
				if (trueName != null) {
					Toast.makeText(activity, " 查找到特殊字符" + trueName + "，请重新输入",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					int length = mMyTrueName.length();
					boolean isChinese = CommonUtil.isChinese(mMyTrueName);
					// The true name must pass CommonUtil.isChinese and have 2 to 6 characters: "张"
					// (length 1) is rejected, as is any name that check does not accept.
					if ((isChinese && length > 6) || length < 2 || !isChinese) {
						Toast.makeText(activity,
								"真实姓名格式不正确，请输入2到6位的中文。", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
				//如果相同,就不用去检测重名了.直接就更改了.
				if (mMyWbName.equals(oldName)){
					// The posted message is handled only after this onClick returns, so the dialog
					// below is already showing when checkNameOk runs.
					sendMsg(checkNameOk);
				}else{
					CheckV8NameTread checkV8NameTread = new CheckV8NameTread(mMyWbName);
					checkV8NameTread.start();
				}
				pDialog.setMessage("正在提交，请稍等....");
				pDialog.show();
				break;
			default:
				break;
			}
		}
	};
	private String oldName;
	private boolean hasCheck = false;
	private final int Man = 1;
	private final int Women = 2;
	/**校验是否有中文
	 */
	public boolean isChinese(String strName){
		boolean isChinese = false;
		String singleChar;
		for (int i = 0; i < strName.length(); i++) {
			singleChar = strName.substring(i, i + 1);
			if (singleChar.matches("[\\u4E00-\\u9FBF]+")) {
				isChinese = true;
				break;
			}
		}
		return isChinese;
	}
	
	/**
	 * Does nothing if no file name can be taken from the icon URL. The file is created if missing
	 * and overwritten with PNG data; any exception is printed and the method returns normally.
	 */
	private void save(Bitmap bitmap) {
		String fileName = FileDirectory.getFileNameByURL(MyWbInfo.getV8Ico());
		if (fileName != null){
			String file = ConfigInfo.getIconPath() + fileName;
	    	File myCaptureFile = new File(file);
			try {
				if (myCaptureFile.exists() == false) {
					myCaptureFile.createNewFile();
				}
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				bitmap.compress(Bitmap.CompressFormat.PNG, 50, bos);
				bos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}

	private void sendMsg(int what, String obj) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == REQUESTCODE_PICS) {// 图库
			startPhotoZoom(data.getData());
		} else if (requestCode == REQUESTCODE_CAMERA) {// 相机
			// The camera was told in onContextItemSelected to write temp.png in external storage;
			// the same path is read back here for cropping.
			try {
				File file = new File(Environment.getExternalStorageDirectory() + "/temp.png");
				startPhotoZoom(Uri.fromFile(file));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == REQUESTCODE_PHOTORESOULT) {// 返回
			System.out.println("photo already");
			// The crop intent asked for return-data, so the cropped bitmap comes back in the
			// "data" extra; it is scaled, rounded, shown as a preview and then uploaded from mBm.
			Bundle extras = data.getExtras();
			if (extras != null) {
				mBm = (Bitmap) extras.getParcelable("data");
				if (mBm != null) {
					mBm = GetBitMap.zoomImage(mBm, iconWidth, iconHeight);
					mBm = roundCorner.toRoundCorner(mBm, 4);
					img_touxiang.setImageBitmap(mBm);
					UploadImgThread uploadImgThread = new UploadImgThread();
					uploadImgThread.start();
				}
			}
		} else if (requestCode == REQUESTCODE_V8NAME) {
			String v8name = data.getStringExtra("V8Name");
			// A missing or empty result keeps the text already shown; the same applies to the
			// signature and true name branches.
			if (v8name != null && !v8name.equals("")){
				this.v8name.setText(v8name);
			}
		} else if (requestCode == REQUESTCODE_SIGNATURE) {
			String signature = data.getStringExtra("Signature");
			if (signature != null && !signature.equals("")){
				this.signature.setText(myWbFaceParse.addSmileySpans(signature));
			}
		} else if (requestCode == REQUESTCODE_TRUENAME) {
			String truename = data.getStringExtra("TrueName");
			if (truename != null && !truename.equals("")){
				this.truename.setText(truename);
			}
		}
	}

	/**
	 * Requests a square crop with 85 by 85 output, returned as a bitmap in the result extras under
	 * REQUESTCODE_PHOTORESOULT.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 85);
		intent.putExtra("outputY", 85);

		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUESTCODE_PHOTORESOULT);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);
		Intent intent;
		switch (item.getItemId()) {
		// The item ids match those added in the context menu listener in onCreate. The method
		// returns true for every item, including unknown ones.
		case MENU_LOCAL_PICS:
			intent = new Intent();
			intent.setType("image/*");// 相片类型
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(intent, REQUESTCODE_PICS);
			break;
		case MENU_CAMERA:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.png")));
			startActivityForResult(intent, REQUESTCODE_CAMERA);
			break;
		default:
			break;
		}
		return true;
	}
	private ProgressDialog pDialog;
	/**
	 * These codes (111-116) must not collide with the chained codes 92-97 above; UpdateV8Info_Ok
	 * and UpdateV8Info_Fail are public.
	 */
	private final static int chechNameError = 112;
	private final static int checkNameOk = 114;
	private final static int NameIsUsed = 111;
	private final static int NET_ERROR = 113;
	public final static int UpdateV8Info_Ok = 115;
	public final static int UpdateV8Info_Fail = 116; 

	/**
	 * Encodes mBm as Base64 PNG and uploads it. "00000000" means success and "10100003" makes it
	 * request a new token first; any other code is passed on as a failure, and a null reply is
	 * treated as a network error.
	 */
	private class UploadImgThread extends Thread{
		@Override
		public void run() {
			super.run();
			byte[] bs = bitmap2Byte(mBm);
			String base64String = getBase64(bs);
			String str_rspCode = WB_TouxiangUtil.getRspCode(base64String);
			if (str_rspCode != null){
				if ("00000000".equals(str_rspCode)){
					sendMsg(OK_UpTouxiang);
				}else if("10100003".equals(str_rspCode)){
					TokenIdUtil.getTokenId();
					sendMsg(TOKENID_InValid);
				}else{
					sendMsg(FAIL_UpTouxiang,str_rspCode);
				}
			}else{
				sendMsg(NET_Error);
			}
		}
	}
	
	/**
	 * A reply of "10700109" means the name is taken and "00000000" means it is free, which starts
	 * the profile edit; other codes are passed on, and null means a network error.
	 */
	private class CheckV8NameTread extends Thread{
		private String v8Name ;
		public CheckV8NameTread(String v8Name){
			this.v8Name = v8Name;
		}
		@Override
		public void run() {
			super.run();
			String rspCode = V8NameUtil.getRspCode(v8Name);
			hasCheck = true;
			if(rspCode != null){
				if (rspCode.equals("10700109")){
					sendMsg(NameIsUsed);
				}else if (rspCode.equals("00000000")){
					sendMsg(checkNameOk);
				}else{
					sendMsg(chechNameError,rspCode);
				}
			}else{
				sendMsg(NET_ERROR);
			}
		}
	}
	
	/**
	 * Sends the key and value arrays built in the checkNameOk case. Replies map to the same codes
	 * as the avatar upload, but success posts OK_WbInfoEdit.
	 */
	private class WbInfoEditThread extends Thread{
		@Override
		public void run() {
			super.run();
			String str_rspCode = mWbInfoUtil.getRspCode();
			if (str_rspCode != null){
				if ("00000000".equals(str_rspCode)){
					sendMsg(OK_WbInfoEdit);
				}else if("10100003".equals(str_rspCode)){
					TokenIdUtil.getTokenId();
					sendMsg(TOKENID_InValid);
				}else{
					sendMsg(FAIL_WbInfoEdit,str_rspCode);
				}
			}else{
				sendMsg(NET_Error);
			}
		}
	}
}
