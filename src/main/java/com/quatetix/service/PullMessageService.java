/*
 * Background service whose onCreate starts a thread that polls every 60 seconds while MyWbInfo
 * holds a non-empty v8 id: it fetches reminder counts, stores changed counts in ConfigInfo and
 * builds a Notifier for each change, then pulls new private messages into local storage and
 * broadcasts "NewMessage". onDestroy sets isStop, which the loop checks once per round, so polling
 * can continue until the current sleep ends.
 */
package com.quatetix.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quatetix.FileUtils.MessageReminderUtils;
import com.quatetix.FileUtils.WB_Talk_MessageInfoUtil;
import com.quatetix.FileUtils.WB_Talk_TalkingListInfoUtil;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.log.LOG;
import com.quatetix.pushClient.Notifier;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 拉取系统消息，Service形式,定时拉取消息提醒列表
 * 
 */
public class PullMessageService extends Service {
	private static final String LogTag = "DownloadService2";
	private boolean isStop = false;
	private boolean needGetToken = true;
	private String TokenRspCode = null;

	public boolean isStop() {
		return isStop;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// One polling thread is started per onCreate; onStart adds nothing, so repeated start
		// requests do not start more threads.
		new GetMessageReminder(this).start();
	}

	@Override
	public void onDestroy() {
		setStop(true);
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	public void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	/**
	 * 定时获取消息提醒线程
	 * 
	 */
	private class GetMessageReminder extends Thread {
		private Context context;

		public GetMessageReminder(Context context) {
			this.context = context;
		}

		@Override
		public void run() {
			LOG.LOG(4, LogTag, "is Stop PullMessageService " + isStop);
			while (isStop == false) {
				if ((MyWbInfo.getV8Id() != null)
						&& !(MyWbInfo.getV8Id()).equals("")) {
					ArrayList<HashMap<String, String>> remindeList = new ArrayList<HashMap<String, String>>();
					MessageReminderUtils msg = new MessageReminderUtils();
					String rspcode = msg.getMsgRemindeList(remindeList);
					if (rspcode != null) {
						if (rspcode.equals("00000000")) {
							for (HashMap<String, String> remind : remindeList) {
								String Type = remind.get("Type");
								String valueString = remind.get("Value");
								// A missing or non-numeric Value throws NumberFormatException,
								// which nothing here catches, ending the polling thread.
								int value = Integer.valueOf(valueString);

								// Only positive counts are handled, and "msg" entries are left to
								// the private-message step below.
								if (value > 0 && !Type.equals("msg")) {
									if (Type.equals("friendsApp")) {
										// E.g. stored count "2" and server count "3" stores "3"
										// and builds a Notifier; the next round with "3" builds
										// none.
										if(!valueString.equals(ConfigInfo.getFriendAppCount())){
											ConfigInfo.setFriendAppCount(valueString);
											@SuppressWarnings("unused")
											Notifier notifier = new Notifier(context);
										}
										ConfigInfo.setFriendAppCount(valueString);
									} else if (Type.equals("feedRe")) {
										String latGetFeedDate = remind.get("LatGetFeedDate");
										// A missing or empty LatGetFeedDate resets the stored feed
										// date to "0"; the at branch below reads the key
										// "latGetAtDate" in a different case.
										if(latGetFeedDate == null || latGetFeedDate.equals("")){
											ConfigInfo.setLatFeedReDate("0");
										}
										if(!valueString.equals(ConfigInfo.getFeedReCount())){
											ConfigInfo.setFeedReCount(valueString);
											@SuppressWarnings("unused")
											Notifier notifier = new Notifier(context);
										}
										ConfigInfo.setFeedReCount(valueString);
									} else if (Type.equals("at")) {
										String latGetAtDate = remind.get("latGetAtDate");
										if(latGetAtDate == null || latGetAtDate.equals("")){
											ConfigInfo.setLatFeedAtDate("0");
										}
										if(!valueString.equals(ConfigInfo.getFeedAtCount())){
											ConfigInfo.setFeedAtCount(valueString);
											@SuppressWarnings("unused")
											Notifier notifier = new Notifier(context);
										}
										ConfigInfo.setFeedAtCount(valueString);
									}
								}
							}
						} else if (rspcode.equals("0000000000")) {
							// Returning ends run, so this service instance polls no more.
							return;
						} else {
							needGetToken = true;
						}
					}
					// 有新私信时取回
					if (WB_Talk_MessageInfoUtil.hasMessage(MyWbInfo.getV8Id()) == 0) {
						receiveMessages(MyWbInfo.getV8Id());
					}
				}

				try {
					// Sleeps even when no v8 id is set; an interrupt is logged and the loop
					// carries on.
					sleep(60000); /* 定时循环 */
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 取有新私信的会话及其新私信，存入本地私信记录（未读），再发广播 NewMessage，打开的会话界面收到后显示
		 */
		private void receiveMessages(String v8Id) {
			ArrayList<DH_ChatInfo> chats = new WB_Talk_TalkingListInfoUtil().getTalkingList(v8Id);
			// A null chat list returns before the broadcast is sent.
			if (chats == null) {
				return;
			}
			for (DH_ChatInfo chat : chats) {
				ArrayList<DH_MessageInfo> messages = WB_Talk_MessageInfoUtil.getMessageList(v8Id,
						chat.getM_sChatId(), chat.getM_sType(), "0");
				if (messages != null) {
					// A chat is stored only when its message list came back non-null, then each of
					// its messages is stored under its chat id.
					IMessageManageImpl.insertDHChat(chat);
					for (DH_MessageInfo message : messages) {
						IMessageManageImpl.insertDHMessage(chat.getM_sChatId(), message);
					}
				}
			}
			// Sent once after all chats are processed, even if none had messages.
			context.sendBroadcast(new Intent("NewMessage"));
		}
	}
}
