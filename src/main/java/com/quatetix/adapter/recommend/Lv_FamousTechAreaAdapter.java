/*
 * Binds a list of Famous_v8 entries to rows that show a rounded avatar, a name, a signature and a
 * follow control, and it runs follow or unfollow requests off the UI thread. A click on the button
 * stores a new WB_CancleOrFollowUtil in the shared mCorFUtil field, starts CancleOrFollowThread
 * and shows mDialog. The thread reads the response code and posts it through sendMsg to mHandler,
 * which dismisses the dialog and then either refreshes through the callback or shows an error.
 * setCallback must be called before a request can succeed while the dialog is showing, because the
 * handler calls callback without a null check.
 */
package com.quatetix.adapter.recommend;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.square.TeacherTuijianAdapter;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.recommend.Famous_v8;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.util.HashMap;
import java.util.List;

public class Lv_FamousTechAreaAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Replaced on every button click and read by the worker thread, so it only ever holds the most
	 * recent request.
	 */
	private WB_CancleOrFollowUtil mCorFUtil;

	/**
	 * Progress dialog of the latest request; the handler dismisses it whatever the outcome.
	 */
	private ProgressDialog mDialog;

	private TeacherTuijianAdapter.TuijianCallbBack callback;

	private List<Famous_v8> infos;

	private ListView listView;

	/**
	 * Message codes the worker thread posts to mHandler; msg.obj carries the response code string,
	 * which is null for NET_ERROE.
	 */
	private static final int OK_CorF = 112;
	private static final int FAIL_CorF = 113;
	private static final int NET_ERROE = 115;

	private LayoutInflater inflater;

	/**
	 * Avatar target size in pixels, 52dp each way converted by CommonUtil.dip2px once here rather
	 * than on every bind.
	 */
	private int iconWidth, iconHeight;

	private RoundCorner roundCorner;

	/**
	 * Fallback avatar, rounded once in the constructor and shared by every row that has no icon
	 * URL or no cached image.
	 */
	private Bitmap defaultMap;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so
	 * handleMessage runs there and can touch the dialog and toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
            // The cast happens before the switch; every code sent through sendMsg carries a String
            // or null in obj.
            String rspCode = (String) msg.obj;
            ResolvingErrCode rec = new ResolvingErrCode(context);
			switch (msg.what) {
			// 若修改关注成功刷新整个界面
			case OK_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					// The refresh only happens while the dialog is still showing, so if it was
					// dismissed some other way the toast still appears but the list is not
					// refreshed.
					callback.RefreshView();
				}
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				break;
			// 修改失败，提示用户进行重试
			case FAIL_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
                // The non-success code goes to ResolvingErrCode, which handles the message with
                // the given prefix.
                rec.dealRspCode(rspCode, true,"操作失败:");
				break;
			case NET_ERROE:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "操作失败，可能为网络原因", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 修改关注/取关线程
	 * */
	private class CancleOrFollowThread extends Thread {

		/**
		 * Runs the getRspCode call off the UI thread. A null code is treated as a network failure,
		 * the success string goes to OK_CorF and any other code goes to FAIL_CorF.
		 */
		public void run() {
			super.run();
			String rspCode = mCorFUtil.getRspCode();
			if (rspCode != null) {
				if (rspCode.equals("00000000")) {
					sendMsg(OK_CorF, rspCode);
				} else {
					sendMsg(FAIL_CorF, rspCode);
				}
			} else {
				sendMsg(NET_ERROE, rspCode);
			}

		}
	}

    /**
     * Wraps the flag and code in a Message for mHandler; it is called from the worker thread.
     */
    private void sendMsg(int flag,String rspCode) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = rspCode;
        mHandler.sendMessage(msg);
    }
    
	/**
	 * Caches the inflater, icon size, corner helper and default avatar so that getView does not
	 * redo this work for each row.
	 */
	public Lv_FamousTechAreaAdapter(Context context, List<Famous_v8> infos,
			ListView listView) {
		this.context = context;
		this.infos = infos;
		this.listView = listView;
		inflater = LayoutInflater.from(this.context);
		iconWidth = CommonUtil.dip2px(context, 52);
		iconHeight = CommonUtil.dip2px(context, 52);
		roundCorner = new RoundCorner();
		defaultMap = roundCorner.toRoundCorner(BitmapFactory.decodeResource(
				this.context.getResources(),
				R.drawable.wb_touxiang_default_big), 4);

	}

	public TeacherTuijianAdapter.TuijianCallbBack getCallback() {
		return callback;
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// 如果view为空，加载listview的item布局
		final Famous_v8 info = infos.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_famous_listview, null);
			// 初始化holder
			holder = new ViewHolder();
			holder.ll_termSmallIco = (LinearLayout) convertView.findViewById(R.id.ll_termSmallIco);
			holder.tv_area_title = (TextView) convertView.findViewById(R.id.tv_area_title);
			holder.tv_area_description = (TextView) convertView.findViewById(R.id.tv_area_description);
			holder.txt_item_attention = (TextView) convertView
					.findViewById(R.id.txt_item_attention);
			holder.item_attention = (ImageButton) convertView.findViewById(R.id.item_attention);
			convertView.setTag(holder);
		} else {
			// 有直接获得ViewHolder
			holder = (ViewHolder) convertView.getTag();
		}

		// A fresh ImageView is added on every bind after removeAllViews, so a late image callback
		// from an earlier bind of a recycled row writes into a detached view and not into this
		// row's avatar.
		final ImageView iv = new ImageView(context);  //头像
		holder.ll_termSmallIco.removeAllViews();
		holder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		String v8Ico = info.getV8Ico();
		if(v8Ico != null){
			// The cache path is the cache directory plus the md5 of the URL. loadImage returns a
			// bitmap or null, and the callback that receives a bitmap later scales it to the icon
			// size and rounds it with radius 4, the same as the cached path below.
			Bitmap cacheBitmap = ImageUtil.loadImage(ImageUtil.getCacheImgPath()
                    .concat(ImageUtil.md5(v8Ico)), v8Ico,
                    new ImageUtil.ImageCallback() {
                        @Override
                        public void loadImage(Bitmap bitmap, String imgUrl) {
                            Bitmap zoomImage = GetBitMap.zoomImage(
                                    bitmap, iconWidth, iconHeight);
                            Bitmap roundCorner2 = roundCorner.toRoundCorner(zoomImage, 4);
                            iv.setImageBitmap(roundCorner2);
                        }
                    });
            if (cacheBitmap == null) {
            	iv.setImageBitmap(defaultMap);
            } else {
                Bitmap zoomImage = GetBitMap.zoomImage(
                        cacheBitmap, iconWidth, iconHeight);
                Bitmap roundCorner2 = roundCorner.toRoundCorner(zoomImage,4);
                 iv.setImageBitmap(roundCorner2);
            }
		}else{
			iv.setImageBitmap(defaultMap);
		}
		
		holder.ll_termSmallIco.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String v8UserType = info.getV8UserType();
				String v8Id = info.getV8Id();
				String v8Name = info.getV8Name();
				Intent intent = new Intent();
				intent.setClass(context, BrowserActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				String url = null;
				HashMap<String, String> query = new HashMap<String, String>();
				query.put("v8Id", v8Id);
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("v8Id", v8Id);
				param.put("v8Name", v8Name);
				param.put("v8UserType", v8UserType);
				try {
					// Uses URL kind 1 when this entry's v8Id equals the logged-in id and kind 12
					// otherwise. If building fails, including a null v8Id, the exception is
					// printed and the "url" extra is null.
					url = v8Id.equals(MyWbInfo.getV8Id()) ? URLUtil
							.getFomartURL(1, query,
									param) : URLUtil.getFomartURL(
							12, query, param);

				} catch (Exception e) {
					e.printStackTrace();
				}

				intent.putExtra("url", url);
				context.startActivity(intent);
			}

		});

		String v8Name = info.getV8Name(); // 学科名称
		// When a value is null, setText is skipped and the view keeps whatever text it held
		// before.
		if (v8Name != null) {
			// 设置学科名称
			holder.tv_area_title.setText(v8Name);
		}
		String v8Sign = info.getV8Sign(); // 个人简介
		if (v8Sign != null) {
			// 设置个人简介
			holder.tv_area_description.setText(v8Sign);
		}
		
		// 根据老师的关注情况设置是否隐藏关注按钮
		final String followStsA = info.getV8Relationship();
		// An empty relationship, or one of -1, 0, 2, 4 and 6, shows the follow ImageButton and
		// hides the text label; any other value shows the label instead.
		if (TextUtils.isEmpty(followStsA) || "-1".equals(followStsA)
				|| "0".equals(followStsA) || "2".equals(followStsA)
				|| "4".equals(followStsA) || "6".equals(followStsA)) {
			holder.txt_item_attention.setVisibility(View.GONE);
			holder.item_attention.setVisibility(View.VISIBLE);
		} else {
			holder.txt_item_attention.setVisibility(View.VISIBLE);
			holder.item_attention.setVisibility(View.GONE);
		}

		holder.item_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same test as the visibility check picks the action: "A" for that set and "C"
				// otherwise.
				if (TextUtils.isEmpty(followStsA) || "-1".equals(followStsA)
						|| "0".equals(followStsA) || "2".equals(followStsA)
						|| "4".equals(followStsA) || "6".equals(followStsA)) {
					mCorFUtil = new WB_CancleOrFollowUtil(info.getV8Id(),"A");
				} else {
					mCorFUtil= new WB_CancleOrFollowUtil(info.getV8Id(),"C");
				}
				new CancleOrFollowThread().start();
				// This is the dialog that mHandler later dismisses when the thread reports back.
				mDialog = ProgressDialog.show(context, "提示", "正在执行操作，请稍候...");
			}
		});

		return convertView;
	}

	public void setCallback(TeacherTuijianAdapter.TuijianCallbBack callback) {
		this.callback = callback;
	}

	/**
	 * Swaps in a new list and redraws the rows; getCount and getView read the list afresh.
	 */
	public void setData(List<Famous_v8> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	private static class ViewHolder {
		ImageButton item_attention;
		TextView tv_area_title, tv_area_description, txt_item_attention;
		LinearLayout ll_termSmallIco;
	}

}
