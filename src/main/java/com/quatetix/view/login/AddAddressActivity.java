/*
 * Guides the user through a chained choice of province, city, area, school, grade and subject,
 * lets them upload a photo of an ID card or teacher card, and then submits the profile. Each list
 * is fetched by a worker thread that reports to handler; handler reads the list back through
 * AddAddressInfoUtil, AddGradeInfoUtil or AddSubjectInfoUtil and turns it into the String array
 * behind the next choice dialog. Picking an entry looks up its id and starts the load for the
 * level below. Card photos go from gallery or camera through a crop step, are encoded as Base64
 * PNG and sent by UploadImgThread, which reports to mHandler. The shared state is level,
 * termCateId2 to termCateId4, mBm and cardType.
 */
package com.quatetix.view.login;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.FileUtils.login.AddAddressInfoUtil;
import com.quatetix.FileUtils.login.AddGradeInfoUtil;
import com.quatetix.FileUtils.login.AddSubjectInfoUtil;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.soap.TokenIdUtil;
import com.quatetix.soap.UploadCardUtil;
import com.quatetix.thread.AddAddressInfoThread;
import com.quatetix.thread.AddGradeInfoThread;
import com.quatetix.thread.AddSubjectInfoThread;
import com.quatetix.thread.SubmitUserInfoThread;
import com.quatetix.utils.Base64;
import com.quatetix.utils.LoginUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.bean.AddressInfo;
import com.quatetix.utils.bean.GradeInfo;
import com.quatetix.utils.bean.SubjectInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class AddAddressActivity extends MyActivity implements OnClickListener {

	/**
	 * Tag that AddGradeInfoUtil uses both to list grades and to map a grade name back to its id,
	 * so both calls must use the same value.
	 */
	private static final String gradefiletag = "GradeInfo";
	/**
	 * Tag for AddSubjectInfoUtil, used for both the subject list and the subject id lookup.
	 */
	private static final String subjectfiletag = "SubjectInfo";
	
	private Context context;
	/** 地址 */
	private TextView add_address_province_name_text;
	private TextView add_address_city_name_text;
	private TextView add_address_area_name_text;
	private TextView add_school_name_text;
	private TextView add_grade_name_text;
	private TextView add_subject_name_text;
	
	/**
	 * Names of the current choices. The finish button requires province, city, area and school to
	 * be non-empty, but not grade or subject.
	 */
	private String provinceName;
	private String cityName;
	private String areaName;
	private String schoolName;
	private String gradeName;
	private String subjectName;
	
	
	/**
	 * Ids sent by SubmitInfo. gradeId and subjectId can still be null at submit time because the
	 * finish check does not cover them.
	 */
	private String schoolId;
	private String gradeId;
	private String subjectId;
	/**
	 * Ids of the chosen province, city and area. Each one is the parent id used to load the level
	 * below and to look up the id of the child the user picks.
	 */
	private String termCateId2;
	private String termCateId3;
	private String termCateId4;
	
	/** 选择上传身份证照还是教师证照  */
	private TextView add_identification_card_text;
	private TextView add_teacher_card_text;
	private ImageButton fill_info_finish_button;
	private ImageButton fill_info_skip_button;
	private ImageButton head_back_text;
	
	private AddAddressInfoThread addAddressInfoThread;
	private AddGradeInfoThread addGradeInfoThread;
	private AddSubjectInfoThread addSubjectInfoThread;
	private SubmitUserInfoThread submitUserInfoThread;
	/** 省的下拉列表的字符数组 */
	private String[] provinceiteams;
	/**
	 * Arrays behind the choice dialogs. Each is filled by handler, and a dialog item index maps
	 * straight into its array.
	 */
	private String[] cityitems;
	private String[] areaitems;
	private String[] schoolitems;
	private String[] gradeitems;
	private String[] subjectitems;
	
	/**
	 * Address level of the last loadAddressInfo request (1 province, 2 city, 3 area, 4 school).
	 * handler uses it to route an UpdateAddress_OK result to the right array and TextView.
	 */
	private int level;
	/**
	 * Message codes posted to handler by the worker threads. The failure codes carry an error code
	 * String in msg.obj.
	 */
	private final int UpdateAddress_Fail = 0x14;
	private final int UpdateAddress_OK = 0x15;
	private final int UpdateGradeInfo_Fail = 0x16;
	private final int UpdateGradeInfo_OK = 0x17;
	private final int UpdateSubjectInfo_Fail = 0x19;
	private final int UpdateSubjectInfo_OK = 0x1A;
	private final int SubmitInfo_Fail = 0x1C;
	private final int SubmitInfo_OK = 0x1D;
	/** 网络异常  */
	private final int NET_ERROE = 0x69;
	/** 封装ProgressDialog对象*/
	private ProgressDialog pDialog;
	private ProgressDialog pUpload;
	
	/**
	 * Root category id. It loads the province list in onCreate and is the parent used to look up a
	 * chosen province's id.
	 */
	private String termCateId = String.valueOf(494);
	
	/**
	 * Binds the views, so it must run after setContentView.
	 */
	private void initView() {
		add_address_province_name_text = (TextView) findViewById(R.id.add_address_province_name_text);
		add_address_city_name_text = (TextView) findViewById(R.id.add_address_city_name_text);
		add_address_area_name_text = (TextView) findViewById(R.id.add_address_area_name_text);
		add_school_name_text = (TextView) findViewById(R.id.add_school_name_text);
		add_grade_name_text = (TextView) findViewById(R.id.add_grade_name_text);
		add_subject_name_text = (TextView) findViewById(R.id.add_subject_name_text);
		add_identification_card_text = (TextView) findViewById(R.id.add_identification_card_text);
		add_teacher_card_text = (TextView) findViewById(R.id.add_teacher_card_text);
		fill_info_finish_button = (ImageButton) findViewById(R.id.fill_info_finish_button);
		fill_info_skip_button = (ImageButton) findViewById(R.id.fill_info_skip_button);
		head_back_text = (ImageButton) findViewById(R.id.head_back_text);
	}
	
	/**
	 * Every selection TextView starts unclickable and only becomes clickable once handler has a
	 * non-empty list for it, so a choice dialog never opens before its data has arrived.
	 */
	private void setListener() {
		add_address_province_name_text.setOnClickListener(this);
		add_address_province_name_text.setClickable(false);
		add_address_city_name_text.setOnClickListener(this);
		add_address_city_name_text.setClickable(false);
		add_address_area_name_text.setOnClickListener(this);
		add_address_area_name_text.setClickable(false);
		add_school_name_text.setOnClickListener(this);
		add_school_name_text.setClickable(false);
		add_grade_name_text.setOnClickListener(this);
		add_grade_name_text.setClickable(false);
		add_subject_name_text.setOnClickListener(this);
		add_subject_name_text.setClickable(false);
		add_identification_card_text.setOnClickListener(this);
		add_teacher_card_text.setOnClickListener(this);
		// Both card views offer the same two menu items, and onContextItemSelected cannot tell
		// which view opened the menu. cardType, set in onClick just before showContextMenu, is
		// what tells them apart.
		add_identification_card_text.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("请选择照片");
				menu.add(0, MENU_LOCAL_PICS, 0, "从图片库");
				menu.add(0, MENU_CAMERA, 0, "从照相机");
			}
		});
		add_teacher_card_text.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("请选择照片");
				menu.add(0, MENU_LOCAL_PICS, 0, "从图片库");
				menu.add(0, MENU_CAMERA, 0, "从照相机");
			}
		});
		head_back_text.setOnClickListener(this);
		fill_info_finish_button.setOnClickListener(this);
		fill_info_skip_button.setOnClickListener(this);
	}
	
	
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Every load or submit failure reports the error code and then sends the user to the
			// square page.
			case UpdateAddress_Fail:
				String err0 = (String) msg.obj;
				new ResolvingErrCode(AddAddressActivity.this).dealRspCode(err0, true, "服务器正忙,请稍后重试！！！");
				// 跳转到广场页面
				LoginUtil.goToSquare(AddAddressActivity.this);
				break;
			case UpdateAddress_OK:
				// For each level, the array is parsed for the same parent id the request used. A
				// non-empty result enables the next TextView. A null or empty result keeps it
				// disabled and, for levels 2 to 4, clears its text.
				if (level==1) {
					provinceiteams = parseAddressInfoData(termCateId);
					if (provinceiteams != null && provinceiteams.length > 0) {
						add_address_province_name_text.setClickable(true);
					}else{
						add_address_province_name_text.setClickable(false);
						Toast.makeText(getApplicationContext(), "服务器忙，请稍后重试", Toast.LENGTH_LONG).show();
					}
				}else if (level==2) {
					cityitems = parseAddressInfoData(termCateId2);
					if (cityitems != null && cityitems.length > 0) {
						add_address_city_name_text.setClickable(true);
					}else{
						add_address_city_name_text.setClickable(false);
						add_address_city_name_text.setText("");
						Toast.makeText(getApplicationContext(), "该项下面没有详细信息", Toast.LENGTH_LONG).show();
					}
				}else if (level==3) {
					areaitems = parseAddressInfoData(termCateId3);
					if (areaitems != null && areaitems.length > 0) {
						add_address_area_name_text.setClickable(true);
					}else{
						add_address_area_name_text.setClickable(false);
						add_address_area_name_text.setText("");
						Toast.makeText(getApplicationContext(), "该项下面没有详细信息", Toast.LENGTH_LONG).show();
					}
				}else if (level==4) {
					schoolitems = parseAddressInfoData(termCateId4);
					if (schoolitems != null && schoolitems.length > 0) {
						add_school_name_text.setClickable(true);
					}else{
						add_school_name_text.setClickable(false);
						add_school_name_text.setText("");
						Toast.makeText(getApplicationContext(), "该项下面没有详细信息", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case UpdateGradeInfo_Fail:
				String err1 = (String) msg.obj;
				new ResolvingErrCode(AddAddressActivity.this).dealRspCode(err1, true, "服务器正忙,请稍后重试！！！");
				// 跳转到广场页面
				LoginUtil.goToSquare(AddAddressActivity.this);
				break;
			case UpdateGradeInfo_OK:
				gradeitems = parseGradeInfoData();
				if (gradeitems != null && gradeitems.length > 0) {
					add_grade_name_text.setClickable(true);
				}else{
					add_grade_name_text.setClickable(false);
					add_grade_name_text.setText("");
					Toast.makeText(getApplicationContext(), "服务器忙，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case UpdateSubjectInfo_Fail:
				String err2 = (String) msg.obj;
				new ResolvingErrCode(AddAddressActivity.this).dealRspCode(err2, true, "服务器正忙,请稍后重试！！！");
				// 跳转到广场页面
				LoginUtil.goToSquare(AddAddressActivity.this);
				break;
			case UpdateSubjectInfo_OK:
				subjectitems = parseSubjectInfoData();
				if (subjectitems != null && subjectitems.length > 0) {
					add_subject_name_text.setClickable(true);
				}else{
					add_subject_name_text.setClickable(false);
					add_subject_name_text.setText("");
					Toast.makeText(getApplicationContext(), "服务器忙，请稍后重试", Toast.LENGTH_LONG).show();
				}
				break;
			case SubmitInfo_Fail:
				String err = (String) msg.obj;
				new ResolvingErrCode(AddAddressActivity.this).dealRspCode(err, true, "服务器正忙,请稍后重试！！！");
				// 跳转到广场页面
				LoginUtil.goToSquare(AddAddressActivity.this);
				break;
			// Goes to the square page and closes this screen with the slide transition.
			case SubmitInfo_OK:
				Toast.makeText(getApplicationContext(), "提交信息成功", Toast.LENGTH_SHORT).show();
				LoginUtil.goToSquare(AddAddressActivity.this);
				finish();
				AddAddressActivity.this.overridePendingTransition(R.anim.trans_in,
						R.anim.trans_out); 
				break;
			// Unlike the failure codes, a network error sets the login flag to 1 and keeps the
			// user on this screen.
			case NET_ERROE:
				// 设置标志位
				ConfigInfo.setTagLogin(1);
				String tag = (String) msg.obj;
				new ResolvingErrCode(AddAddressActivity.this).dealRspCode(tag, true, "获取信息失败，可能为网络原因");
				break;
			}
			// The shared progress dialog is dismissed after every message, including codes not
			// listed in the switch.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("deprecation")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Marks the view matching cardType as uploaded and disables it, so that card cannot be
			// picked again.
			case OK_UpTouxiang:
				if (cardType.equals("I")) {
					add_identification_card_text.setText("已成功上传");
					add_identification_card_text.setTextColor(Color.RED);
					add_identification_card_text.getBackground().setAlpha(0);
					add_identification_card_text.setEnabled(false);
					add_identification_card_text.setGravity(Gravity.CENTER);
				}
				if (cardType .equals("T")) {
					add_teacher_card_text.setText("已成功上传");
					add_teacher_card_text.setTextColor(Color.RED);
					add_teacher_card_text.getBackground().setAlpha(0);
					add_teacher_card_text.setEnabled(false);
					add_teacher_card_text.setGravity(Gravity.CENTER);
				}
				if (pUpload!=null&&pUpload.isShowing()) {
					pUpload.dismiss();
				}
				break;
			case FAIL_UpTouxiang:
				if (pUpload!=null&&pUpload.isShowing()) {
					pUpload.dismiss();
				}
				Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			// The thread has already called TokenIdUtil.getTokenId() before posting this, so a new
			// upload starts with the same mBm and cardType. The upload dialog stays visible during
			// the retry.
			case TOKENID_InValid:
				new UploadImgThread().start();
				break;
			case NET_Error:
				if (pUpload!=null&&pUpload.isShowing()) {
					pUpload.dismiss();
				}
				Toast.makeText(context, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**获取地址信息*/
	private void  loadAddressInfo(int level,String termCateId) {
		this.level=level;
		addAddressInfoThread = new AddAddressInfoThread(handler,termCateId);
		addAddressInfoThread.start();
		pDialog = ProgressDialog.show(AddAddressActivity.this, "提示", "正在获取数据....");
		pDialog.setCancelable(true);
	}
	
	/**解析地址并存在String数组*/
	private String[] parseAddressInfoData(String termCateId){
		String[] iteams = null;
		try {
			ArrayList<AddressInfo> addressInfo = AddAddressInfoUtil.getAddressInfo(termCateId);
			StringBuffer sb=new StringBuffer();
			for (AddressInfo addInfo : addressInfo) {
				sb.append(addInfo.getName() + "@");
			}
			String info = sb.toString().trim();
			String name = info.substring(0, (info.length()- 1));
			iteams = name.split("@");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iteams;
	}
	
	/**解析年级信息并存在String数组*/
	private String[] parseGradeInfoData(){
		String[] iteams = null;
		try {
			ArrayList<GradeInfo> gradeInfo = AddGradeInfoUtil.getGradeInfo(gradefiletag);
			StringBuffer sb=new StringBuffer();
			for (GradeInfo grade : gradeInfo) {
				sb.append(grade.getTitle() + "@");
			}
			String info = sb.toString().trim();
			String name = info.substring(0, (info.length()- 1));
			iteams = name.split("@");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iteams;
	}
	
	/**解析学科信息并存在String数组*/
	private String[] parseSubjectInfoData(){
		String[] iteams = null;
		try {
			ArrayList<SubjectInfo> subjectInfo = AddSubjectInfoUtil.getSubjectInfo(subjectfiletag);
			StringBuffer sb=new StringBuffer();
			for (SubjectInfo subject : subjectInfo) {
				sb.append(subject.getTitle() + "@");
			}
			String info = sb.toString().trim();
			LOG.LOG(3, "AddAddressActivity", "subjectInfo of name is " + info);
			String name = info.substring(0, (info.length()- 1));
			iteams = name.split("@");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return iteams;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = null;
		switch (v.getId()) {
		case R.id.head_back_text:
			finish();
			break;
		case R.id.fill_info_skip_button:
			LoginUtil.goToSquare(AddAddressActivity.this);
			finish();
			AddAddressActivity.this.overridePendingTransition(R.anim.alpha_in,
					R.anim.alpha_out);
			break;
		case R.id.add_address_province_name_text:// 省份
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择省份");
			// The item index is used directly on provinceiteams, so the array must stay the same
			// while the dialog is open.
			builder.setItems(provinceiteams, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Looks up the chosen province's id under the root, starts the city load, then
					// resets every lower level's text, clickability and stored values. This keeps
					// an older city, school, grade or subject from being submitted under a new
					// province.
					provinceName = provinceiteams[item];
					termCateId2 = AddAddressInfoUtil.gettermCateIdByName(termCateId, provinceName);
					LOG.LOG(1, "AddAddressActivity", "termCateId2=" + termCateId2);
					loadAddressInfo(2,termCateId2);
					add_address_province_name_text.setText(provinceName);
					
					add_address_city_name_text.setText("请选择");
					add_address_city_name_text.setClickable(false);
					
					add_address_area_name_text.setText("");
					add_address_area_name_text.setClickable(false);
					
					add_school_name_text.setText("");
					add_school_name_text.setClickable(false);
					
					add_grade_name_text.setText("");
					add_grade_name_text.setClickable(false);
					
					add_subject_name_text.setText("");
					add_subject_name_text.setClickable(false);
					
					//清空重新赋值
					cityName = null;
					areaName = null;
					areaitems = null;
					schoolName = null;
					schoolId = null;
					schoolitems = null;
					gradeName = null;
					gradeId = null;
					gradeitems = null;
					subjectName = null;
					subjectId = null;
					subjectitems = null;
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_address_city_name_text:// 城市
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择城市");
			builder.setItems(cityitems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Same cascade one level down: the city id is looked up under termCateId2 and
					// the area list is loaded. Everything from area downward is reset, and the
					// area shows the placeholder until its list arrives.
					cityName = cityitems[item];
					termCateId3 = AddAddressInfoUtil.gettermCateIdByName(termCateId2, cityName);
					LOG.LOG(1, "AddAddressActivity", "termCateId3=" + termCateId3);
					loadAddressInfo(3,termCateId3);
					add_address_city_name_text.setText(cityName);
					
					add_address_area_name_text.setClickable(false);
					add_address_area_name_text.setText("请选择");
					
					add_school_name_text.setText("");
					add_school_name_text.setClickable(false);
					
					add_grade_name_text.setText("");
					add_grade_name_text.setClickable(false);
					
					add_subject_name_text.setText("");
					add_subject_name_text.setClickable(false);
					
					//清空重新赋值
					areaName = null;
					schoolName = null;
					schoolId = null;
					schoolitems = null;
					gradeName = null;
					gradeId = null;
					gradeitems = null;
					subjectName = null;
					subjectId = null;
					subjectitems = null;
					
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_address_area_name_text:// 地区
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择地区");
			builder.setItems(areaitems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// The area id is looked up under termCateId3 and becomes the parent for the
					// school list. School, grade and subject are reset.
					areaName = areaitems[item];
					termCateId4 = AddAddressInfoUtil.gettermCateIdByName(termCateId3, areaName);
					LOG.LOG(3, "AddAddressActivity", "termCateId4=" + termCateId4);
					loadAddressInfo(4,termCateId4);
					add_address_area_name_text.setText(areaName);
					
					add_school_name_text.setText("请选择");
					add_school_name_text.setClickable(false);
					
					add_grade_name_text.setText("");
					add_grade_name_text.setClickable(false);
					
					add_subject_name_text.setText("");
					add_subject_name_text.setClickable(false);
					
					//清空重新赋值
					schoolName = null;
					schoolId = null;
					gradeName = null;
					gradeId = null;
					gradeitems = null;
					subjectName = null;
					subjectId = null;
					subjectitems = null;
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_school_name_text://学校
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择学校");
			builder.setItems(schoolitems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					schoolName = schoolitems[item];
					// The school id is looked up under the area's id. The grade list loaded next
					// takes no school id.
					schoolId = AddAddressInfoUtil.gettermCateIdByName(termCateId4, schoolName);
					LOG.LOG(3, "AddAddressActivity", "用户选择的学校id是  ="+schoolId);
					addGradeInfoThread = new AddGradeInfoThread(handler);
					addGradeInfoThread.start();
					add_school_name_text.setText(schoolName);
					
					add_grade_name_text.setText("请选择");
					add_grade_name_text.setClickable(false);
					
					add_subject_name_text.setText("");
					add_subject_name_text.setClickable(false);
					
					//清空重新赋值
					gradeName = null;
					gradeId = null;
					subjectName = null;
					subjectId = null;
					subjectitems = null;
					
					// Reuses the dialog created by the last loadAddressInfo call; handler
					// dismisses it when the grade result arrives.
					pDialog.show();
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_grade_name_text://年级
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择年级");
			builder.setItems(gradeitems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					gradeName = gradeitems[item];
					// getGradeId takes (name, tag), while getSubjectId below takes (tag, name).
					gradeId = AddGradeInfoUtil.getGradeId(gradeName, gradefiletag);
					LOG.LOG(3, "AddAddressActivity", "用户选择的年级id是  ="+gradeId);
					addSubjectInfoThread = new AddSubjectInfoThread(handler);
					addSubjectInfoThread.start();
					
					add_grade_name_text.setText(gradeName);
					
					add_subject_name_text.setClickable(false);
					add_subject_name_text.setText("请选择");
					
					//清空重新赋值
					subjectName = null;
					subjectId = null;
					
					// Shows the reused progress dialog until handler receives the subject result.
					pDialog.show();
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_subject_name_text:// 学科
			builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择学科");
			builder.setItems(subjectitems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Subject is the last level: it only records the name and its id and starts no
					// further load.
					subjectName = subjectitems[item];
					subjectId = AddSubjectInfoUtil.getSubjectId(subjectfiletag, subjectName);
					LOG.LOG(3, "AddAddressActivity", "用户选择的学科id是  ="+subjectId);
					add_subject_name_text.setText(subjectName);
				}
			});
			builder.create();
			builder.show();
			break;
		case R.id.add_identification_card_text:// 身份证照
			// cardType must be set before the menu opens, because onContextItemSelected,
			// UploadImgThread and mHandler all read it later.
			cardType = "I";
			v.showContextMenu();
			break;
		case R.id.add_teacher_card_text:// 教师证照
			cardType = "T";
			v.showContextMenu();
			break;
		case R.id.fill_info_finish_button:// 完成
			// Only the first missing item is reported. Besides the four address levels, at least
			// one of the two card image URLs held by UploadCardUtil must be non-empty.
			if (provinceName == null || "".equals(provinceName)) {
				Toast.makeText(getApplicationContext(), "请选择省份", Toast.LENGTH_SHORT).show();
			}else if (cityName == null || "".equals(cityName)) {
				Toast.makeText(getApplicationContext(), "请选择城市", Toast.LENGTH_SHORT).show();
			}else if (areaName == null||"".equals(areaName)) {
				Toast.makeText(getApplicationContext(), "请选择地区", Toast.LENGTH_SHORT).show();
			}else if (schoolName == null||"".equals(schoolName)) {
				Toast.makeText(getApplicationContext(), "请选择学校", Toast.LENGTH_SHORT).show();
			}else if (TextUtils.isEmpty(UploadCardUtil.imgIUrl)&&TextUtils.isEmpty(UploadCardUtil.imgTUrl)) {
				Toast.makeText(getApplicationContext(), "请上传身份证或教师证照片", Toast.LENGTH_SHORT).show();
			}else{
				SubmitInfo();
			}
			break;
		default:
			break;
		}
	}

	/**提交用户信息*/
	private void SubmitInfo() {
		submitUserInfoThread = new SubmitUserInfoThread(handler, schoolId, gradeId, subjectId,UploadCardUtil.imgIUrl, UploadCardUtil.imgTUrl);
		submitUserInfoThread.start();
		pDialog.show();
	}
	
	/**
	 * Item ids for the card photo context menu.
	 */
	private static final int MENU_LOCAL_PICS = 0;
	private static final int MENU_CAMERA = 1;
	/**
	 * Request codes that let onActivityResult tell the gallery, camera and crop results apart.
	 */
	private static final int REQUESTCODE_PICS = 90;// 相册
	private static final int REQUESTCODE_CAMERA = 91;// 拍照
	private static final int REQUESTCODE_PHOTORESOULT = 99;// 截图
	
	/**
	 * Codes posted to mHandler by UploadImgThread.
	 */
	private static final int OK_UpTouxiang = 0x5C;
	private static final int FAIL_UpTouxiang = 0x5D;
	/** 网络异常  */
	public static final int NET_Error = 0x5E;
	/** tokenId失效  */
	private static final int TOKENID_InValid = 0x5F;
	
	/**
	 * The cropped bitmap is kept in a field so the token-refresh retry can upload it again.
	 */
	private Bitmap mBm;
	private String cardType;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		super.onContextItemSelected(item);

		switch (item.getItemId()) {

		case MENU_LOCAL_PICS:// 图片库
			Intent localIntent = new Intent();
			localIntent.setType("image/*");
			localIntent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(localIntent, REQUESTCODE_PICS);
			break;
		case MENU_CAMERA: // 照相机
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to temp.png on external storage. onActivityResult
			// reads the same path back instead of taking the image from the result intent.
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
					.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp.png")));
			startActivityForResult(cameraIntent, REQUESTCODE_CAMERA);
			break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancel at any of the three steps (gallery, camera or crop) ends the flow without
		// uploading.
		if (resultCode == RESULT_CANCELED)
			return;// 用户操作取消
		else if (requestCode == REQUESTCODE_PICS) {// 相册图片数据
			startPhotoZoom(data.getData());
			
		} else if (requestCode == REQUESTCODE_CAMERA) {// 拍照图片数据
			try {
				startPhotoZoom(Uri.fromFile(new File(
						Environment.getExternalStorageDirectory() + "/temp.png")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		} else if (requestCode == REQUESTCODE_PHOTORESOULT) {
			System.out.println("photo already");
			Bundle extras = data.getExtras();
			if (extras != null) {
				mBm = extras.getParcelable("data");
				if (mBm != null) {
					// A progress dialog that exists but is hidden is shown again. If there is none
					// yet, or it is already showing, a new one is created.
					if (pUpload!=null&&!pUpload.isShowing()) {
						pUpload.show();
					} else {
						pUpload = ProgressDialog.show(AddAddressActivity.this, "提示", "正在上传图片....");
						pUpload.setCancelable(true);
					}
					new UploadImgThread().start();
				}
			}
		}
	}
	
	/**
	 * Asks a crop activity for a square 1:1 crop scaled to 85 by 85 pixels and returned inline in
	 * the result.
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

	/**
	 * Compresses mBm to PNG, encodes it as Base64 and uploads it with cardType. "00000000" means
	 * success. "10100003" refreshes the token and triggers a retry through TOKENID_InValid. Any
	 * other code is a failure, and a null reply is treated as a network error.
	 */
	private class UploadImgThread extends Thread{
		@Override
		public void run() {
			super.run();
			String rspCode = UploadCardUtil.getRspCode(getBase64(bitmap2Byte(mBm)),cardType);
			if (rspCode != null) {
				if ("00000000".equals(rspCode)) {
					sendMsg(OK_UpTouxiang);
				}else if ("10100003".equals(rspCode)) {
					TokenIdUtil.getTokenId();
					sendMsg(TOKENID_InValid);
				}else{
					sendMsg(FAIL_UpTouxiang, rspCode);
				}
			}else{
				sendMsg(NET_Error);
			}
		}
	};
	
	/**
	 * Posts to mHandler, not handler, so only upload results go through these helpers.
	 */
	private void sendMsg(int what, String rspCode) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = rspCode;
		mHandler.sendMessage(msg);
	}

	private void sendMsg(int what) {
		Message msg = new Message();
		msg.what = what;
		mHandler.sendMessage(msg);
	}
	
	/** 图片转化成Base64编码的字符串 */
	private String getBase64(byte[] data){
		// Null input gives null instead of an encoded string.
		return data != null ? new String(Base64.encode(data)) : null;
	}
	
	/**
	 * Writes the bitmap as a PNG under the icon path, using a file name derived from
	 * MyWbInfo.getV8Ico(). Nothing is written when that name is null, and any IO exception is only
	 * printed.
	 */
	private void save(Bitmap bm) {
		String IconFileName = FileDirectory.getFileNameByURL(MyWbInfo.getV8Ico());
		if (IconFileName != null) {
			File f = new File(ConfigInfo.getIconPath() + IconFileName);
			try {
				if (!f.exists()) {
					f.createNewFile();
				}
				FileOutputStream save2Sd = new FileOutputStream(f);
				// PNG is lossless, so Android ignores the quality value of 50 here.
				bm.compress(Bitmap.CompressFormat.PNG, 50, save2Sd);
				save2Sd.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/** 将bitmap 转化成二进制数组  */
	private byte[] bitmap2Byte(Bitmap b){
		// PNG is lossless, so the quality argument has no effect on the encoded bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 50, baos);
		return baos.toByteArray();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_address_activity);
		loadAddressInfo(1,termCateId);
		initView();
		setListener();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
