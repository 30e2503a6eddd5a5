/*
 * Adapter that fills a bookshelf list with one row per ContentInfo, showing a rounded thumbnail, a
 * sized title and controls that depend on download status. getView binds each row through a
 * recycled ViewHolder, wires the buttons that open, pause, resume or retry a download through the
 * database, the DownloadService2 intent and the caller's Handler, and records each holder so
 * callers can reach rows by product GUID. Tapping a row is expected to call setCurrentSelectIndex,
 * which shows or hides that row's panel of vote, comment, share and delete buttons. Vote, share
 * and delete results come back through inner listeners that switch to the UI thread before
 * touching dialogs or toasts.
 */
package com.quatetix.adapter.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.service.ContentShareService;
import com.quatetix.service.DownloadService2;
import com.quatetix.thread.BookShelfManager;
import com.quatetix.thread.SendMessage;
import com.quatetix.utils.CommonUtil;
import com.quatetix.utils.GetBitMap;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.RoundCorner;
import com.quatetix.utils.Utils;
import com.quatetix.view.local.DuoBenActivity;
import com.quatetix.view.more.ShareSetActivity;
import com.quatetix.view.upload.UploadMessageActivity;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * 书籍列表adapter
 * 
 */
public class BookListAdapter extends BaseAdapter {

	/**
	 * Backing list; getCount and getView read it directly, so replacing it needs setData or a
	 * later notifyDataSetChanged.
	 */
	private ArrayList<ContentInfo> infos;
	private Activity activity;
	private DBHelper db;
	/**
	 * Starts at -1, so no row shows the action panel until setCurrentSelectIndex picks one.
	 */
	private int currentSelectIndex = -1;// 当前列表的选择索引

	/**
	 * Wraps the Handler given to the constructor; the row buttons post bare message codes (8, 22)
	 * through it.
	 */
	private SendMessage send;
	// 系统通知框
	private ProgressDialog pdDialog;
	// 选中项的objectId
	private String objectId;
	/**
	 * Request code passed to startActivityForResult when opening the comment screen, so the
	 * activity can match the result.
	 */
	private final int REQUESTCODE_FABUPINGLUN = 11;
	/**
	 * Hashtable rejects null keys, which is why getView substitutes "1" for a missing product GUID
	 * before storing a holder here.
	 */
	private Map<String, ViewHolder> mViewHolderMap;
	private IRefreshCallBack callBack;
	/**
	 * Target size for thumbnails, both 52dp converted to pixels in the constructor.
	 */
	private int iconWidth, iconHeight;
	private RoundCorner roundCorner;
	/**
	 * Rounded fallback avatar decoded once here and reused for every row without a loaded
	 * thumbnail.
	 */
	private Bitmap defaultMap;

	/**
	 * The Handler is not stored itself; it only feeds the SendMessage used to notify the host of
	 * row actions.
	 */
	public BookListAdapter(Activity activity, ArrayList<ContentInfo> infos,
			Handler mHandler) {
		this.activity = activity;
		this.infos = infos;
		this.db = DBHelper.getInstance(activity);
		this.send = new SendMessage(mHandler);
		mViewHolderMap = new Hashtable<String, ViewHolder>();
		iconWidth = CommonUtil.dip2px(activity, 52);
		iconHeight = CommonUtil.dip2px(activity, 52);
		roundCorner = new RoundCorner();
		defaultMap = roundCorner
				.toRoundCorner(BitmapFactory.decodeResource(
						activity.getResources(),
						R.drawable.wb_touxiang_default_big), 4);
	}

	/**
	 * Shows the result dialog after a vote; num is the remaining vote count computed in
	 * BookShelfVote.onSuccess. For 1 or 2 the OK button votes again for the same objectId, reusing
	 * pdDialog; any other value, including 0 and negatives, gets an OK-only dialog.
	 */
	private void Vote(int num, String message) {
		if (num >= 1 && num <= 2) {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// pdDialog was created by the vote button's click, so it is non-null
							// here; it is shown again only if it has been dismissed.
							if (pdDialog != null && !pdDialog.isShowing()) {
								pdDialog.show();
							}
							BookShelfManager.getInstance().getVoteData(objectId, new BookShelfVote());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		} else {
			new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
	}

	/**
	 * Posts the toast to the UI thread, so shareResult can call it whatever thread the share
	 * service replies on.
	 */
	private void showMessage(final String msg, final int length_type) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, length_type).show();
			}
		});
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	/**
	 * Callback for BookShelfManager.getVoteData; both methods hop onto the UI thread before
	 * dismissing the progress dialog or showing toasts and dialogs.
	 */
	class BookShelfVote implements BookShelfManager.BookShelfListener {

		@Override
		public void onError() {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onSuccess(final int value) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}
					// Turns the reported value into votes left out of three. Example: value 1
					// gives 2, which offers another vote; value 3 gives 0, which only confirms;
					// value 4 gives -1 and falls to the default "already voted" message.
					int vote = 3 - value;
					switch (vote) {
					case 0:
						Vote(vote, "投票成功,您已经投了3票。");
						break;
					case 1:
						Vote(vote, "投票成功,对一个商品您最多能投3票,再投一票？");
						break;
					case 2:
						Vote(vote, "投票成功,对一个商品您最多能投3票,再投一票？");
						break;
					default:
						Vote(vote, "您已投过票了");
						break;
					}
				}
			});
		}
	}

	@Override
	public Object getItem(int index) {

		return infos.get(index);
	}

	@Override
	public long getItemId(int position) {

		// Positions double as IDs, so IDs are not stable across setData changes.
		return position;
	}

	/**
	 * Binds one row. A recycled convertView keeps its holder in the view tag, so every visibility,
	 * text and listener that varies per item is reset below; anything left unset keeps the
	 * previous item's state.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final ContentInfo info = infos.get(position);
		ViewHolder mViewHolder = null;

		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.booklistitem, null);
			mViewHolder.ll_termSmallIco = (LinearLayout) convertView
					.findViewById(R.id.ll_termSmallIco);
			mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
			mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
			mViewHolder.button = (ImageView) convertView
					.findViewById(R.id.button);
			mViewHolder.img_button = (ImageView) convertView
					.findViewById(R.id.img_button);
			mViewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressbar);
			mViewHolder.present = (ImageView) convertView
					.findViewById(R.id.present);

			mViewHolder.bm_bookshelf_ope = (LinearLayout) convertView
					.findViewById(R.id.bm_bookshelf_ope);
			mViewHolder.bm_bookshelf_vote = (Button) convertView
					.findViewById(R.id.bm_bookshelf_vote);
			mViewHolder.bm_bookshelf_comment = (Button) convertView
					.findViewById(R.id.bm_bookshelf_comment);
			mViewHolder.bm_bookshelf_share = (Button) convertView
					.findViewById(R.id.bm_bookshelf_share);
			mViewHolder.bm_bookshelf_delete = (Button) convertView
					.findViewById(R.id.bm_bookshelf_delete);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// A fresh ImageView is created on every bind and swapped into the icon container, so a
		// late image callback for an earlier item paints a detached view instead of the recycled
		// row now showing another book.
		final ImageView iv = new ImageView(activity);
		mViewHolder.ll_termSmallIco.removeAllViews();
		mViewHolder.ll_termSmallIco.addView(iv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

		String thumbUrl = info.getThumbUrl();
		if (thumbUrl != null) {
			// Looks up the thumbnail under the cache directory plus the MD5 of its URL; a non-null
			// return is used immediately, while the callback scales and rounds whatever bitmap it
			// delivers later.
			Bitmap bitmap = ImageUtil.loadImage(
					ImageUtil.getCacheImgPath().concat(
							ImageUtil.md5(thumbUrl)), thumbUrl,
					new ImageUtil.ImageCallback() {
						@Override
						public void loadImage(Bitmap backBitmap,
								String imagePath) {
							Bitmap zoomImage = GetBitMap.zoomImage(backBitmap,
									iconWidth, iconHeight);
							Bitmap backBitmap2 = roundCorner.toRoundCorner(
									zoomImage, 4);
							iv.setImageBitmap(backBitmap2);
						}
					});

			if (bitmap == null) {
				iv.setImageBitmap(defaultMap);
			} else {
				Bitmap zoomImage = GetBitMap.zoomImage(bitmap, iconWidth,
						iconHeight);
				Bitmap backBitmap2 = roundCorner.toRoundCorner(zoomImage, 4);
				iv.setImageBitmap(backBitmap2);
			}
		} else {
			iv.setImageBitmap(defaultMap);
		}

		// The panel shows only on the selected row and only while isGone is false, which lets a
		// second tap on the same row hide it.
		if (currentSelectIndex == position && !isGone) {
			mViewHolder.bm_bookshelf_ope.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.bm_bookshelf_ope.setVisibility(View.GONE);
		}
		mViewHolder.bm_bookshelf_vote.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new progress dialog is made per vote tap and kept in the shared field, and
				// objectId is stored too, so the "vote again" path in Vote reuses both.
				pdDialog = new ProgressDialog(activity);
				pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				pdDialog.setMessage("正在投票，请稍等...");
				pdDialog.show();
				objectId = "" + info.getProductId();
				BookShelfManager.getInstance().getVoteData(objectId, new BookShelfVote());
			}
		});

		mViewHolder.bm_bookshelf_comment
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(activity, UploadMessageActivity.class);
						// Sends message type 3 with the product ID as a string and the content
						// name; the result comes back to the activity under
						// REQUESTCODE_FABUPINGLUN.
						intent.putExtra("MessageType", 3);
						int productId = info.getProductId();
						String productName = info.getContentName();
						intent.putExtra("ProductId", productId + "");// 商品ID
						intent.putExtra("ProductName", productName);// 商品名称
						activity.startActivityForResult(intent,
								REQUESTCODE_FABUPINGLUN);
					}
				});

		mViewHolder.bm_bookshelf_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing goes ahead only when an account is bound to another platform and sharing
				// to it is enabled; otherwise a dialog offers to open ShareSetActivity and the
				// method returns before any progress dialog appears.
				CommonUtil.UnLoginToLogin(activity);
				if (!CommonUtil.isBind2OtherPlatform()) {
					CommonUtil.showInfoDialog2(activity, "请绑定第三方账号",
							"提示", "确定", isBindListener);
					return;
				} else {
					if (!CommonUtil.isShare2OtherPatform()) {
						CommonUtil.showInfoDialog2(activity,
								"请分享您已经绑定的第三方账户", "提示", "确定", isBindListener);
						return;
					}
				}
				String productIdStr = info.getProductId() + "";
				String productName = info.getContentName();
				CommonUtil.showProgressDialog(activity, "请稍等", "正在为您分享。。。");
				// Shares with type "P"; shareResult closes the progress dialog opened just above
				// and shows the outcome.
				ContentShareService.share(activity, "P", productIdStr,
						productName, shareResult);

			}
		});

		mViewHolder.bm_bookshelf_delete
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(activity)
								.setTitle("注意")
								.setMessage(
										"确定要删除" + info.getContentName() + "?")
								.setPositiveButton(R.string.ok,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Removes the database record by product GUID, then
												// the files, then asks the host to reload; callBack
												// must have been set with setCallBack for the
												// refresh to happen, and any exception here is only
												// printed.
												try {
													Log.i("ItmeClick",
															"before delete content");
													db.deleteContentRecord(info
															.getProductGuid());
													FileDirectory
															.deleteContent(info);
													dialog.dismiss();
													callBack.RefreshBookShelf();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										})
								.setNegativeButton(R.string.cancle,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).show();

					}
				});

		// Both action buttons start hidden on every bind so a recycled row does not keep the
		// previous item's controls; each branch below makes visible only what its state needs.
		mViewHolder.button.setImageResource(R.drawable.button_dakai_selector);
		mViewHolder.button.setVisibility(View.INVISIBLE);

		mViewHolder.img_button.setVisibility(View.INVISIBLE);

		// Folder rows show only an open button that launches DuoBenActivity with the folder name,
		// reordering an existing instance to the front, and hide the info text, progress bar and
		// gift marker.
		if (info.getIsDirectory()) {
			mViewHolder.button.setVisibility(View.VISIBLE);
			mViewHolder.button
					.setImageResource(R.drawable.button_dakai_selector);
			mViewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, DuoBenActivity.class);
					intent.putExtra("FolderName", info.getProductName());
					intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					activity.startActivity(intent);
				}
			});
			mViewHolder.name.setText(info.getProductName());
			mViewHolder.info.setVisibility(View.GONE);
			mViewHolder.progressBar.setVisibility(View.GONE);
			mViewHolder.present.setVisibility(View.GONE);
		} else {
			if (info.getOriginFileType() != null) {
				info.getOriginFileType().toLowerCase();
			}

			String name = info.getContentName();
			if (name != null && !name.equals("")) {
				// Strips the product path from the front of the name when the name is longer and
				// starts with it, so only the file part is shown.
				String relativePath = info.getProductPath();
				if (relativePath != null && name.length() > relativePath.length()) {
					if (name.startsWith(relativePath)) {
						name = name.replaceFirst(relativePath, "");
					}
				}
				// Under 14 characters shows at size 16; 14 to 27 at size 14; 28 or more shows the
				// first 28 characters plus "...", so a 30-character name keeps characters 0 to 27.
				if (name.length() < 14) {
					mViewHolder.name.setText(name);
					mViewHolder.name.setEms(13);
					mViewHolder.name.setTextSize(16);
				} else if (name.length() >= 14 && name.length() < 28) {
					mViewHolder.name.setText(name);
					mViewHolder.name.setEms(13);
					mViewHolder.name.setTextSize(14);
				} else {
					mViewHolder.name.setText(name.substring(0, 28) + "...");
					mViewHolder.name.setEms(13);
					mViewHolder.name.setTextSize(14);
				}
			} else {
				// Empty or null names get a placeholder at size 16.
				mViewHolder.name.setText("XXXXXX");
				mViewHolder.name.setTextSize(16);
			}

			// A non-empty sender name marks the item as a gift and shows the present icon; the
			// same test later makes the title clickable.
			String v8Name = info.getV8Name();
			if (v8Name != null && !v8Name.equals("")
					&& !info.getIsDirectory()) {
				mViewHolder.present.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.present.setVisibility(View.GONE);
			}

			long lastReadTime = info.getLastAccessTime();
			int status = info.getStatus();
			int progress = info.getProgress();

			mViewHolder.button.setClickable(true);

			// Finished downloads show the open image if never read (last access time 0) and the
			// continue image otherwise; in every status branch below the info text is set but left
			// hidden.
			if (status == ContentInfo.DOWN_DONE) {
				if (lastReadTime == 0) {
					mViewHolder.info
							.setText(activity.getResources().getString(
									R.string.yixiazaiwancheng));
					mViewHolder.info.setVisibility(View.GONE);
					mViewHolder.button.setVisibility(View.VISIBLE);
					mViewHolder.button
							.setImageResource(R.drawable.button_dakai_selector);
					mViewHolder.progressBar.setVisibility(View.GONE);
				} else {
					mViewHolder.info.setVisibility(View.GONE);
					mViewHolder.button.setVisibility(View.VISIBLE);
					mViewHolder.button
							.setImageResource(R.drawable.button_jixu_selector);
					mViewHolder.progressBar.setVisibility(View.GONE);
				}

				// 已下载完成
				mViewHolder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the file through Utils and then posts code 8 to the host handler.
						Utils ds = new Utils();
						ds.openFile(activity, info);
						send.sendMsg(8, null);
					}
				});
			} else if (status == ContentInfo.DOWN_ING) {
				mViewHolder.info.setText(activity.getResources().getString(
						R.string.yixiazai)
						+ progress + "%");
				mViewHolder.info.setVisibility(View.GONE);
				mViewHolder.button.setVisibility(View.INVISIBLE);
				mViewHolder.img_button.setVisibility(View.VISIBLE);
				mViewHolder.img_button
						.setImageResource(R.drawable.button_zantingxiazai_selector);

				mViewHolder.progressBar.setProgress(progress);
				mViewHolder.progressBar.setVisibility(View.VISIBLE);

				// 下载中
				mViewHolder.img_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Pausing saves DOWN_PAUSE to the database before sending the service an
						// intent with tag 1 and the ContentInfo, then posts code 22 to the host.
						info.setStatus(ContentInfo.DOWN_PAUSE);
						db.updateContentRecord(info.getProductGuid(),
								"Status", info.getStatus());
						Intent i = new Intent();
						i.setAction(DownloadService2.ServiceName);
						i.putExtra("tag", 1);
						i.putExtra("cInfo", info);
						activity.startService(i);
						send.sendMsg(22, null);
					}
				});

			} else if (status == ContentInfo.DOWN_ERROR_RES
					|| status == ContentInfo.DOWN_FAIL) {
				mViewHolder.info.setText(activity.getResources().getString(
						R.string.weizhaodaoyuanwenjian));
				mViewHolder.info.setVisibility(View.GONE);
				mViewHolder.button.setVisibility(View.INVISIBLE);
				mViewHolder.img_button.setVisibility(View.VISIBLE);
				mViewHolder.img_button
						.setImageResource(R.drawable.button_chongxinxiazai_selector);
				mViewHolder.progressBar.setVisibility(View.GONE);

				// 未找到原文件,下载失败
				mViewHolder.img_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Estimates the bytes still needed from the total size and progress
						// percent; integer division truncates. Example: size 10050 and 40 percent
						// gives 10050/100 = 100, times 60 = 6000, plus 1 = 6001, which is compared
						// with the free space from Utils.readSDCard.
						long downSumSize = info.getContentSize();
						int downPcent = info.getProgress();
						long remainderSize = ((downSumSize / 100l) * (100 - downPcent) + 1);
						// With the Wi-Fi-only setting on and a mobile connection active, nothing
						// starts; the literal 1 passed to makeText equals Toast.LENGTH_LONG.
						if (ConfigInfo.getFlagWifi()
								&& Utils.isConnectedMobile(activity)) {
							Toast.makeText(
									activity,
									"用户已设置只使用wifi下载，现网络连接不是wifi，不进行下载",
									1).show();
						} else if (remainderSize > Utils.readSDCard()) {
							Toast.makeText(activity, "SDCard 剩余可用空间不足，无法下载！", 1)
									.show();
						} else {

							// Picks the mobile-data notice, then lets the Wi-Fi notice replace it
							// when Wi-Fi is connected; an empty message means neither check
							// matched.
							String message = "";
							if (Utils.isConnectedMobile(activity)) {
								message = activity.getResources().getString(
										R.string.net_notice_3g);
							}
							if (Utils.isConnectedWifi(activity)) {
								message = activity.getResources().getString(
										R.string.net_notice_wifi);
							}

							if (!message.equals("")) {
								new AlertDialog.Builder(activity)
										.setTitle("流量提示")
										.setMessage(message)
										.setPositiveButton(
												R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														// On confirm, saves DOWN_ING and sends the service
														// tag 2 with the item, the same request the waiting
														// state sends.
														info.setStatus(ContentInfo.DOWN_ING);
														db.updateContentRecord(
																info.getProductGuid(),
																"Status",
																info.getStatus());
														Intent i = new Intent();
														i.setAction(DownloadService2.ServiceName);
														i.putExtra("tag", 2);
														i.putExtra("cInfo", info);
														activity.startService(i);
														send.sendMsg(22, null);
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												R.string.cancle,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														dialog.dismiss();
													}
												}).show();
							} else {
								// When neither connection type is detected, the toast is shown and
								// the download is still marked DOWN_ING and requested from the
								// service with tag 2.
								Toast.makeText(activity,
										"可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT)
										.show();
								info.setStatus(ContentInfo.DOWN_ING);
								db.updateContentRecord(
										info.getProductGuid(),
										"Status",
										info.getStatus());
								Intent i = new Intent();
								i.setAction(DownloadService2.ServiceName);
								i.putExtra("tag", 2);
								i.putExtra("cInfo", info);
								activity.startService(i);
								send.sendMsg(22, null);
							}
						}
					}

				});
			} else if (status == ContentInfo.DOWN_PAUSE) {
				mViewHolder.info.setText(activity.getResources().getString(
						R.string.yixiazai)
						+ progress + "%");
				mViewHolder.info.setVisibility(View.GONE);
				mViewHolder.button.setVisibility(View.INVISIBLE);
				mViewHolder.img_button.setVisibility(View.VISIBLE);
				mViewHolder.img_button
						.setImageResource(R.drawable.button_jixuxiazai_selector);

				mViewHolder.progressBar.setProgress(progress);
				mViewHolder.progressBar.setVisibility(View.VISIBLE);

				// 下载暂停
				mViewHolder.img_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Same resume logic as the failed-download branch: Wi-Fi-only check,
						// free-space check using the remaining-size estimate, then a data-usage
						// prompt or a direct start.
						long downSumSize = info.getContentSize();
						int downPcent = info.getProgress();
						long remainderSize = ((downSumSize / 100l) * (100 - downPcent) + 1);
						if (ConfigInfo.getFlagWifi()
								&& Utils.isConnectedMobile(activity)) {
							Toast.makeText(
									activity,
									"用户已设置只使用wifi下载，现网络连接不是wifi，不进行下载",
									1).show();
						} else if (remainderSize > Utils.readSDCard()) {
							Toast.makeText(activity, "SDCard 剩余可用空间不足，无法下载！", 1)
									.show();
						} else {

							String message = "";
							if (Utils.isConnectedMobile(activity)) {
								message = activity.getResources().getString(
										R.string.net_notice_3g);
							}
							if (Utils.isConnectedWifi(activity)) {
								message = activity.getResources().getString(
										R.string.net_notice_wifi);
							}

							if (!message.equals("")) {
								new AlertDialog.Builder(activity)
										.setTitle("流量提示")
										.setMessage(message)
										.setPositiveButton(
												R.string.ok,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														info.setStatus(ContentInfo.DOWN_ING);
														db.updateContentRecord(
																info.getProductGuid(),
																"Status",
																info.getStatus());
														Intent i = new Intent();
														i.setAction(DownloadService2.ServiceName);
														i.putExtra("tag", 2);
														i.putExtra("cInfo", info);
														activity.startService(i);
														send.sendMsg(22, null);
														dialog.dismiss();
													}
												})
										.setNegativeButton(
												R.string.cancle,
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int whichButton) {

														dialog.dismiss();
													}
												}).show();
							} else {
								Toast.makeText(activity,
										"可能没有网络连接，无法进行下载", Toast.LENGTH_SHORT)
										.show();
								info.setStatus(ContentInfo.DOWN_ING);
								db.updateContentRecord(
										info.getProductGuid(),
										"Status",
										info.getStatus());
								Intent i = new Intent();
								i.setAction(DownloadService2.ServiceName);
								i.putExtra("tag", 2);
								i.putExtra("cInfo", info);
								activity.startService(i);
								send.sendMsg(22, null);
							}
						}
					}

				});
			} else if (status == ContentInfo.DOWN_WAIT) {
				mViewHolder.info.setText(activity.getResources().getString(
						R.string.dengdaixiazai));
				mViewHolder.info.setVisibility(View.GONE);
				mViewHolder.button.setVisibility(View.INVISIBLE);
				mViewHolder.img_button.setVisibility(View.VISIBLE);
				mViewHolder.img_button
						.setImageResource(R.drawable.button_jixuxiazai_selector);

				// 等待下载
				mViewHolder.img_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A waiting item starts at once, skipping the network and space checks
						// used by the paused and failed branches.
						info.setStatus(ContentInfo.DOWN_ING);
						db.updateContentRecord(info.getProductGuid(),
								"Status", info.getStatus());
						Intent i = new Intent();
						i.setAction(DownloadService2.ServiceName);
						i.putExtra("tag", 2);
						i.putExtra("cInfo", info);
						activity.startService(i);
						send.sendMsg(22, null);
					}
				});

				mViewHolder.progressBar.setVisibility(View.GONE);
			}
		}

		// For gift items a title tap shows the sender and title in a dialog that a new Handler
		// dismisses after 3000 ms.
		if (info.getIsDirectory() == false && info.getV8Name() != null
				&& !info.getV8Name().equals("")) {
			mViewHolder.name.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(
							activity);
					dialog.setTitle("提示");
					dialog.setMessage("您的好友" + info.getV8Name() + "赠送你一本《"
							+ info.getContentName() + "》,赶快去查阅吧!");
					final Dialog d = dialog.create();
					d.show();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							d.dismiss();
						}
					}, 3000);
				}
			});
		} else {
			mViewHolder.name.setClickable(false);
		}

		// Every bind appends, so the same recycled holder can appear in this list many times.
		holders.add(mViewHolder);
		// The map keeps the holder last bound for each GUID; because holders are recycled, one
		// holder may sit under several GUIDs, but only the latest bind reflects what it shows.
		String productGuid = info.getProductGuid();
		if (productGuid == null) {
			productGuid = "1";
		}
		mViewHolderMap.put(productGuid, mViewHolder);
		return convertView;
	}

	/**
	 * Returns the live list that getView keeps appending to, not a copy.
	 */
	public ArrayList<ViewHolder> getHolders() {
		return holders;
	}

	/**
	 * Returns the live GUID-to-holder map that getView fills.
	 */
	public Map<String, ViewHolder> getProgressMap() {
		return mViewHolderMap;
	}

	private ArrayList<ViewHolder> holders = new ArrayList<BookListAdapter.ViewHolder>();

	/**
	 * Same index toggles the panel; a new index shows it there. Example: with index 3 shown,
	 * calling with 3 hides it, 3 again shows it, and 5 moves it to row 5.
	 */
	public void setCurrentSelectIndex(int index) {
		if (currentSelectIndex == index) {
			if (isGone) {
				isGone = false;
			} else {
				isGone = true;
			}
		} else {
			isGone = false;
			currentSelectIndex = index;
		}
		notifyDataSetChanged();
	}

	private boolean isGone = false;

	/**
	 * Replaces the list and redraws; unlike setInfoList it notifies the view.
	 */
	public void setData(ArrayList<ContentInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	public interface IRefreshCallBack {
		public void RefreshBookShelf();
	}

	public void setCallBack(IRefreshCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Handles both binding prompts from the share button; only the positive button opens the share
	 * settings screen.
	 */
	private DialogInterface.OnClickListener isBindListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(activity, ShareSetActivity.class);
				activity.startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Closes the shared progress dialog from CommonUtil, then toasts a fixed success text or the
	 * service's message.
	 */
	private ContentShareService.ShareResult shareResult = new ContentShareService.ShareResult() {
		@Override
		public void isSuccess(boolean isSuccess, String msg) {
			CommonUtil.closeProgressDialog();
			if (isSuccess) {
				showMessage("分享成功", Toast.LENGTH_LONG);
			} else {
				showMessage(msg, Toast.LENGTH_LONG);
			}
		}
	};

	/** 列表项的控件缓存 */
	public static class ViewHolder {

		/**
		 * Container whose single child is replaced with a new ImageView on each bind.
		 */
		LinearLayout ll_termSmallIco;

		TextView name;

		/**
		 * Status text is filled in per state but every status branch sets it GONE.
		 */
		TextView info;

		/**
		 * Open or continue button for finished items and folders; hidden during download states.
		 */
		ImageView button;

		/**
		 * Pause, resume or retry button used by the download states.
		 */
		ImageView img_button;

		ProgressBar progressBar;

		ImageView present;

		/** 书籍列表长按响应面板 */
		LinearLayout bm_bookshelf_ope;
		/** 投票按钮 */
		Button bm_bookshelf_vote;
		/** 点评按钮 */
		Button bm_bookshelf_comment;
		/** 分享按钮 */
		Button bm_bookshelf_share;
		/** 删除按钮 */
		Button bm_bookshelf_delete;
	}

	/**
	 * Swaps the list without notifying; the caller must call notifyDataSetChanged before the list
	 * draws again.
	 */
	public void setInfoList(ArrayList<ContentInfo> dataList) {
		this.infos = dataList;
	}

}
