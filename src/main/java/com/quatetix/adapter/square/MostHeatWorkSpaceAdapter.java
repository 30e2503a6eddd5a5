/*
 * Binds ranked workspace rows to item_mostheat views. Each row shows a rounded icon, a name, fan
 * and course counts, and a follow button whose visibility depends on the row's friend status.
 * Icons come from a soft-reference cache, then from disk through GetBitMap, then from an
 * asynchronous download, and the ImageView tag keeps recycled rows matched to the right icon.
 * Tapping a row opens BrowserActivity with a URL built by URLUtil. Tapping the follow button
 * builds a WB_CancleOrFollowUtil, runs its request on CancleOrFollowThread and shows a progress
 * dialog; the thread reports through sendMsg to mHandler, which dismisses the dialog, shows a
 * toast and on success calls the ICallbBack given to setCallback.
 */
package com.quatetix.adapter.square;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.square.RankingWorkSpaceInfo;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.WB_CancleOrFollowUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.URLUtil;
import com.quatetix.view.weiba.bs.BrowserActivity;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

public class MostHeatWorkSpaceAdapter extends BaseAdapter {
	ArrayList<RankingWorkSpaceInfo> workSpaceList;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Maps an icon URL to a soft-referenced rounded bitmap; the garbage collector may clear the
	 * bitmap while the key stays, so readers must handle a null from get().
	 */
	private HashMap<String, SoftReference<Bitmap>> bmCache;
	private RoundCorner roundCorner;
	private WB_CancleOrFollowUtil mCorFUtil;
	/**
	 * Codes read by mHandler: OK_CorF and FAIL_CorF carry a non-null response code, and NET_ERROE
	 * is sent when no code came back.
	 */
	private static final int OK_CorF = 112;
	private static final int FAIL_CorF = 113;
	private static final int NET_ERROE = 115;
	private ProgressDialog mDialog;
	/**
	 * Set through setCallback; mHandler calls it after a successful follow change, and only when
	 * the progress dialog was still showing.
	 */
	private ICallbBack callback;
	public MostHeatWorkSpaceAdapter(Context context,
			ArrayList<RankingWorkSpaceInfo> workSpaceList) {
		this.context = context;
		this.workSpaceList = workSpaceList;
		this.mInflater = LayoutInflater.from(context);
		this.roundCorner = new RoundCorner();
		bmCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public interface ICallbBack {
		public void RefreshView();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};
	/**
	 * A Handler built without a Looper binds to the Looper of the thread that creates it. When the
	 * adapter is made on the UI thread, these dialog and toast calls therefore run there, even
	 * though CancleOrFollowThread sends the messages.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String respMsg = (String) msg.obj;
			ResolvingErrCode mResolvingErrCode = new ResolvingErrCode(context);
			switch (msg.what) {
			case OK_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					// 关闭对话框，刷新店铺关注列表
	                 callback.RefreshView();
				}
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				break;

			case FAIL_CorF:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Hands the raw response code and a failure prefix to ResolvingErrCode to report
				// the error.
				mResolvingErrCode.dealRspCode(respMsg, true, "操作失败:");
				break;
			case 9:
				Toast.makeText(context, "操作失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(context, "操作失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			case NET_ERROE:
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				Toast.makeText(context, "操作失败，可能为网络原因",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Replaces the list reference instead of copying into it, then redraws; later getCount calls
	 * and click lookups read the new list.
	 */
	public void SetData(ArrayList<RankingWorkSpaceInfo> workSpaceList){
		this.workSpaceList = workSpaceList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return workSpaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return workSpaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RankingWorkSpaceInfo rankingWorkSpaceInfo = workSpaceList.get(position);
		ViewHolder viewholder = null;
		// Views are inflated and looked up only for a new row; a recycled convertView carries its
		// ViewHolder in its tag.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mostheat, null);
			viewholder.item_layout_mostheat = (LinearLayout) convertView
					.findViewById(R.id.item_layout_mostheat);
			viewholder.img_touxiang = (ImageView) convertView
					.findViewById(R.id.img_ranking_touxiang);
			viewholder.txt_ranking_name = (TextView) convertView
					.findViewById(R.id.txt_ranking_name);
			viewholder.txt_fans_count = (TextView) convertView
					.findViewById(R.id.txt_fans_count);
			viewholder.txt_course_num = (TextView) convertView
					.findViewById(R.id.txt_course_num);
			// The tag holds the holder object itself, so the two fields filled after this line are
			// still seen by later getTag calls.
			convertView.setTag(viewholder);
			viewholder.txt_item_attention = (TextView) convertView
					.findViewById(R.id.txt_item_attention);
			viewholder.item_attention = (ImageButton) convertView
					.findViewById(R.id.item_attention);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		// 头像图片
		String iv_url = rankingWorkSpaceInfo.getV8Ico();
		Bitmap tDefault = null;
		// Icon lookup order is the soft cache, then a 50x50 square bitmap read from the icon
		// directory. A disk hit is rounded with radius 10 and cached under the URL. A cleared soft
		// reference falls back to the same disk read as a missing key.
		if (bmCache.containsKey(iv_url)) {
			SoftReference<Bitmap> sfb = bmCache.get(iv_url);
			tDefault = sfb.get();
			if (tDefault == null) {
				tDefault = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
						rankingWorkSpaceInfo.getV8Ico(), 50, 50);
				if (tDefault != null) {
					tDefault = roundCorner.toRoundCorner(tDefault, 10);
					bmCache.put(rankingWorkSpaceInfo.getV8Ico(),
							new SoftReference<Bitmap>(tDefault));
				}
			}
		} else {
			tDefault = GetBitMap.getSquareBitmap(ConfigInfo.getIconPath(),
					rankingWorkSpaceInfo.getV8Ico(), 50, 50);
			if (tDefault != null) {
				tDefault = roundCorner.toRoundCorner(tDefault, 10);
				bmCache.put(rankingWorkSpaceInfo.getV8Ico(),
						new SoftReference<Bitmap>(tDefault));
			}
		}

		final ViewHolder finalviewholder = viewholder;
		// Tags the ImageView with the URL this bind wants; the download callback compares against
		// it, so a recycled row now showing another item ignores a late image.
		finalviewholder.img_touxiang.setTag(rankingWorkSpaceInfo.getV8Ico());
		if (tDefault != null) {
			finalviewholder.img_touxiang.setImageBitmap(tDefault);
		} else {
			// Reached only when neither the cache nor the disk gave a bitmap. Until the download
			// finishes, the ImageView keeps whatever image the recycled row had, and the
			// downloaded bitmap is rounded but never put in bmCache.
			String iconfilename = FileDirectory
					.getFileNameByURL(rankingWorkSpaceInfo.getV8Ico());
			HttpUtil.getBitmapFromNet(
					rankingWorkSpaceInfo.getV8Ico(),
					ConfigInfo.getIconPath(),iconfilename, 50, 50,
					new HttpUtil.OnFinishLoadImageListener() {
						@Override
						public void onFinish(Bitmap loadedImage, String imageUrl) {
							if (imageUrl.equals((String) finalviewholder.img_touxiang
									.getTag())) {
								if (loadedImage != null) {
									loadedImage = roundCorner.toRoundCorner(
											loadedImage, 10);
									finalviewholder.img_touxiang
											.setImageBitmap(loadedImage);
								}
							}
						}
					});
		}
		// 标题
		if (rankingWorkSpaceInfo.getV8Name() != null)
			viewholder.txt_ranking_name.setText(rankingWorkSpaceInfo.getV8Name());
		// 粉丝数
		viewholder.txt_fans_count.setText(rankingWorkSpaceInfo.getFansCount());
		viewholder.txt_course_num.setText(rankingWorkSpaceInfo
				.getProductCount());
		// 添加点击图标事件
		final String finalfriendsts =  rankingWorkSpaceInfo.getFriendSts();
		if ("-1".equals(finalfriendsts) || "0".equals(finalfriendsts)
				|| "2".equals(finalfriendsts) || "4".equals(finalfriendsts)
				|| "6".equals(finalfriendsts)) {
			viewholder.txt_item_attention.setVisibility(View.GONE);
			viewholder.item_attention.setVisibility(View.VISIBLE);
		} else {
			viewholder.txt_item_attention.setVisibility(View.VISIBLE);
			viewholder.item_attention.setVisibility(View.GONE);
		}
		// 进入店铺
		viewholder.item_layout_mostheat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Re-reads the list at tap time, so after SetData swaps lists this opens
						// whatever item now sits at the captured position.
						RankingWorkSpaceInfo rankingWorkSpaceInfo = workSpaceList.get(position);
						MyWeibaListener(rankingWorkSpaceInfo);
					}
				});
		// 添加关注，或者取消关注
		viewholder.item_attention.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Uses the same status set as the visibility check: those statuses send
						// action flag "A" for the row's v8Id, and all others send "C".
						if ("-1".equals(finalfriendsts)
								|| "0".equals(finalfriendsts)
								|| "2".equals(finalfriendsts)
								|| "4".equals(finalfriendsts)
								|| "6".equals(finalfriendsts)) {
							mCorFUtil = new WB_CancleOrFollowUtil(
									rankingWorkSpaceInfo.getV8Id(), "A");
						} else {
							mCorFUtil = new WB_CancleOrFollowUtil(
									rankingWorkSpaceInfo.getV8Id(), "C");
						}
						// The thread starts before the dialog is shown. With mHandler on the UI
						// thread, the reply cannot be handled until this onClick returns, so
						// mDialog is already showing by then.
						CancleOrFollowThread mThread = new CancleOrFollowThread();
						mThread.start();
						mDialog = ProgressDialog.show(context, "提示",
								"正在执行操作，请稍候...");
					}
				});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout item_layout_mostheat;
		ImageView img_touxiang;
		TextView txt_ranking_name;
		TextView txt_fans_count;
		TextView txt_course_num;
		TextView txt_item_attention;
		ImageButton item_attention;// 关注
	}

	/**
	 * When the row's v8Id equals MyWbInfo.getV8Id(), the URL is built with format 1 and the id
	 * alone; otherwise format 12 also gets the user type, name and icon. If building throws (a
	 * null v8Id too), url stays null and BrowserActivity still starts with a null "url" extra.
	 */
	private void MyWeibaListener(RankingWorkSpaceInfo rankingWorkSpaceInfo) {
		String v8Id = rankingWorkSpaceInfo.getV8Id();
		Intent oIntent = new Intent();
		oIntent.setClass(context, BrowserActivity.class);
		String url = null;
		HashMap<String, String> userInfo = new HashMap<String, String>();
		userInfo.put("v8Id", v8Id);
		try {
			if (v8Id.equals(MyWbInfo.getV8Id())) {
				url = URLUtil.getFomartURL(1, userInfo);
			} else {
				HashMap<String, String> feild = new HashMap<String, String>();
				feild.put("v8Id", v8Id);
				feild.put("v8UserType", rankingWorkSpaceInfo.getV8UserType());
				feild.put("v8Name", rankingWorkSpaceInfo.getV8Name());
				feild.put("v8Ico", rankingWorkSpaceInfo.getV8Ico());
				url = URLUtil.getFomartURL(12, userInfo, feild);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		oIntent.putExtra("url", url);
		context.startActivity(oIntent);
	}

	/**
	 * Wraps a code and a response string in a Message and queues it on mHandler, moving the result
	 * from the worker thread to the handler's thread.
	 */
	private void sendMsg(int what, String msg) {
		Message mMessage = new Message();
		mMessage.what = what;
		mMessage.obj = msg;
		mHandler.sendMessage(mMessage);
	}

	/**
	 * 发起关注/取消关注请求
	 */
	private class CancleOrFollowThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Reads mCorFUtil when the thread runs, so the request uses whatever the latest click
			// stored, and getRspCode runs off the UI thread. A null code goes to NET_ERROE,
			// exactly "00000000" goes to OK_CorF, and any other code goes to FAIL_CorF with the
			// code attached.
			String rstCode = mCorFUtil.getRspCode();
			if (rstCode != null) {
				if (rstCode.equals("00000000")) {
					sendMsg(OK_CorF, rstCode);
				} else {
					sendMsg(FAIL_CorF, rstCode);
				}
			} else {
				sendMsg(NET_ERROE, rstCode);
			}
		}
	}

	public void setCallback(ICallbBack callback) {
		this.callback = callback;
	}
}
