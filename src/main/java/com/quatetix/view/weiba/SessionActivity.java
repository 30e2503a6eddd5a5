/*
 * Shows a one-to-one message conversation with the sender whose id arrives in the launching
 * intent, and lets the user send, page back through and delete messages. onCreate records the chat
 * through messageManager, wires the list, the "more" button and the input bar, then registers a
 * "NewMessage" receiver. The list in infos backs the adapter and is shared by every path. Sending
 * stores the message locally and shows it at once, then a background thread delivers it and posts
 * to the handler on failure. updateMyUI appends stored messages newer than the highest loaded id,
 * both in onStart and on each broadcast.
 */
package com.quatetix.view.weiba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.TimeUtils;
import com.quatetix.FileUtils.WB_Talk_MessageInfoUtil;
import com.quatetix.adapter.weiba.SessionAdapter;
import com.quatetix.chat.IMessageManageImpl;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.login.LoginActivity;

import java.io.File;
import java.util.ArrayList;

public class SessionActivity extends MyActivity {
	private static final String LOGTAG = "SessionActivity";

	/**
	 * Item ids given to the context-menu entries in onCreate; onContextItemSelected acts only on
	 * DELETE_MESSAGE.
	 */
	private static final int DELETE_MESSAGE = 1;
	private static final int CANCEL = DELETE_MESSAGE + 1;

	private Activity activity;

	private String senderId;// 发送者Id
	private int msgCount;// 发送者新消息数量
	private String nickName; // 发送者昵称
	private String ico;

	private ListView listView; // 消息列表

	private ImageButton moreMessage; // 表示更多消息

	private EditText editMessage;// 短信内容输入框
	private ImageView faceImage;// 表情图片
	private ImageButton sendMessage;// 发送按钮

	private boolean igot = false;
	private boolean ugot = false;

	/**
	 * Kept oldest first: older pages are inserted at index 0 and new messages are appended, so
	 * index 0 anchors paging back and the last index is the newest.
	 */
	private ArrayList<DH_MessageInfo> infos = new ArrayList<DH_MessageInfo>();
	private SessionAdapter adapter = new SessionAdapter(this, infos);

	private boolean threadStop = false;
	/**
	 * Sent as "1" with the first message of this activity, then set to "0" once that send thread
	 * has started.
	 */
	private String isFirst = "1";
	private String smsType = "1";
	private String smsTitle = "1";
	private WB_Face_Parse talkFaceParse; // 表情

	private IMessageManageImpl messageManager = new IMessageManageImpl();

	/**
	 * Registered for the "NewMessage" action in RegNewMessage; each broadcast pulls newly stored
	 * messages into the list.
	 */
	class NewMessageListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LOG.LOG(4, "NewMessageListener receiver", "收到广播");
			updateMyUI();
		}
	}

	private NewMessageListener newMessageListener = new NewMessageListener();

	/**
	 * Built during construction on the main thread, so the send thread can post to it; any
	 * message, whatever its what or obj, shows the send-failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(activity, "该条消息发送失败", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Needs setContentView to have run first, because it looks up the bottom-bar views by id.
	 */
	private void initBottom() {
		faceImage = (ImageView) findViewById(R.id.face);
		faceImage.setOnClickListener(bottomListener);

		editMessage = (EditText) findViewById(R.id.edit_message);
		editMessage.setOnClickListener(bottomListener);
		InputFilter[] filters = { new InputFilter.LengthFilter(250) };
		editMessage.setFilters(filters);

		sendMessage = (ImageButton) findViewById(R.id.send_message);
		sendMessage.setOnClickListener(bottomListener);

	}

	private View.OnClickListener bottomListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.face: {
				talkFaceParse.initFaceWindow(editMessage, "私信");
				break;
			}
			case R.id.send_message: {
				// Only exactly empty text is refused; text made only of spaces is sent.
				if (editMessage.getText().toString().equals("")) {
					Toast.makeText(activity, "消息不能为空", Toast.LENGTH_SHORT)
							.show();
					break;
				}

				DH_MessageInfo info = new DH_MessageInfo();
				info.setM_tSendDate(TimeUtils.getCurrentString());
				info.setM_sContent(editMessage.getText().toString());
				info.setWho("i");
				info.setM_bRead(true);
				info.setM_sSender(MyWbInfo.getV8Id());
				// The message is stored before sending; the returned id is kept so the message can
				// later be deleted and can serve as a paging anchor.
				String M_SMessageID = messageManager.insertDHMessage(senderId,
						info);
				LOG.LOG(4, LOGTAG, "M_SMessageID " + M_SMessageID);
				info.setM_sMessageId(M_SMessageID);
				infos.add(info);
				adapter.notifyDataSetChanged();
				listView.setSelection(infos.size() - 1);
				editMessage.setText("");

				igot = true;
				ugot = false;

				// Creates the Message folder under the home directory before the send thread
				// starts.
				File newFile = new File(ConfigInfo.getHomeDir() + "Message/");
				if (!newFile.exists()) {
					newFile.mkdirs();
				}
				SendMessageThread sendMessageThread = new SendMessageThread(
						info.getM_sContent(), isFirst, smsTitle, smsType);
				sendMessageThread.start();
				isFirst = "0";
				break;
			}
			default:
				break;
			}
		}
	};

	private View.OnClickListener centerListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_messages: {
				// Asks for up to 10 earlier messages: with an empty list the anchor id is null,
				// otherwise it is the id of the oldest shown message.
				ArrayList<DH_MessageInfo> msg_list = null;
				if (infos.size() == 0) {
					msg_list = messageManager.getDHMessageList(senderId, 10,
							null);
				} else {
					msg_list = messageManager.getDHMessageList(senderId, 10,
							infos.get(0).getM_sMessageId());
				}
				// Walking backwards and inserting each item at 0 keeps the fetched order at the
				// front, e.g. fetched [a,b,c] gives c, then b,c, then a,b,c ahead of the old
				// items.
				for (int i = msg_list.size() - 1; i > -1; i--) {
					DH_MessageInfo MessageInfo = msg_list.get(i);
					// Own messages are marked "i" and all others "u", the same marking used on
					// send and in updateMyUI.
					if (MessageInfo.getM_sSender()
							.equals(MyWbInfo.getV8Id())) {
						MessageInfo.setWho("i");
					} else {
						MessageInfo.setWho("u");
					}
					infos.add(0, msg_list.get(i));
				}
				listView.setSelection(0);
				adapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Paired with unregisterReceiver in onDestroy.
	 */
	public void RegNewMessage() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("NewMessage");
		registerReceiver(newMessageListener, intentFilter);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// Captured as final so the dialog callback can use the position the menu was opened on.
		final int post = menuInfo.position;
		switch (item.getItemId()) {
		case DELETE_MESSAGE: {
			new AlertDialog.Builder(SessionActivity.this)
					.setTitle("删除信息")
					.setMessage("您确定要删除此条信息吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Deletes from storage first, then from the list, using the captured
							// position.
							messageManager.deleteDHMessageInfo(senderId,
									infos.get(post).getM_sMessageId());
							infos.remove(post);
							adapter.notifyDataSetChanged();
							listView.setSelection(infos.size() - 1);
						}
					})
					.setNeutralButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		}
			break;
		}
		// Every item, including CANCEL, falls through to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.session);

		activity = SessionActivity.this;

		// When the login tag is 1, shows a toast, opens LoginActivity on a cleared task and
		// finishes this screen.
		if (ConfigInfo.getTagLogin() == 1) {
			Toast.makeText(activity, "您还没有登录，不能查看这些信息",
					Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			intent.setClass(activity, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

		// Together with setSessionId, marks this conversation as the one on screen in shared
		// config; onPause clears the flag.
		ConfigInfo.setIsSession(true);
		Intent intent = this.getIntent();

		senderId = intent.getStringExtra("SenderId");// 发送者Id；
		ConfigInfo.setSessionId(senderId);
		LOG.LOG(4, LOGTAG, "senderid = " + senderId);

		// Defaults to 0 when the extra is absent.
		msgCount = intent.getIntExtra("NewMsgCount", 0);
		LOG.LOG(4, LOGTAG, "newMsgCoutn = " + msgCount);

		nickName = intent.getStringExtra("V8NickName");// 发送者昵称；
		LOG.LOG(4, LOGTAG, "nickName = " + nickName);

		ico = intent.getStringExtra("Ico");
		LOG.LOG(4, LOGTAG, "headIco = " + ico);

		talkFaceParse = new WB_Face_Parse(SessionActivity.this);

		moreMessage = (ImageButton) findViewById(R.id.more_messages);

		moreMessage.setOnClickListener(centerListener);

		LinearLayout headLayout = (LinearLayout) findViewById(R.id.head);
		HeadView headView = new HeadView(activity, nickName, 10, null);
		headLayout.addView(headView.getView());

		// Records this chat with the count, nickname and icon from the intent, using the default
		// type and title values.
		DH_ChatInfo info = new DH_ChatInfo();
		info.setM_sChatId(senderId);
		info.setM_nNewMessageNum(msgCount);
		info.setM_sNickName(nickName);
		info.setM_sType(smsType);
		info.setM_sTitle(smsTitle);
		info.setM_sIco(ico);
		messageManager.insertDHChat(info);

		listView = (ListView) this.findViewById(R.id.message_listview);
		listView.setAdapter(adapter);
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle(nickName);
				menu.add(0, DELETE_MESSAGE, 0, "删除信息");
				menu.add(0, CANCEL, 1, "取消");
			}
		});
		initBottom();
		RegNewMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMessageListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		ConfigInfo.setIsSession(false);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the screen becomes visible, so messages stored while it was hidden are
		// loaded.
		updateMyUI();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen always finishes it, so the next visit goes through onCreate again.
		threadStop = true;
		finish();
	}

	/**
	 * Delivers one message off the main thread; the sender and recipient ids are read when the
	 * thread is constructed, not when it runs.
	 */
	private class SendMessageThread extends Thread {
		private String v8Id = MyWbInfo.getV8Id();
		private String smsToObjectId = senderId;
		private String smsContent;
		private String isFirst;
		private String smsTitle;
		private String smsType = "1";

		public SendMessageThread(String smsContent, String isFirst,
				String smsTitle, String smsType) {
			this.smsContent = smsContent;
			this.isFirst = isFirst;
			this.smsTitle = smsTitle;
			this.smsType = smsType;
		}

		public void run() {

			super.run();

			if (WB_Talk_MessageInfoUtil.sendMessage(v8Id, smsContent,
					smsToObjectId, smsType, isFirst, smsTitle) == true) {
				LOG.LOG(4, LOGTAG, "发送新消息成功！");
			} else {
				LOG.LOG(4, LOGTAG, "发送消息失败!");
				// Only the failure path posts, and it posts an empty message.
				handler.sendMessage(new android.os.Message());
			}
		}
	}

	public void updateMyUI() {
		msgCount = messageManager.getDHChatNewMessageCount(senderId);
		LOG.LOG(4, LOGTAG, "getDHChatNewMessageCount return : " + msgCount);
		// Finds the highest numeric id already loaded, e.g. ids "5", "12", "7" give 12 and afterId
		// "12"; an empty list leaves 0, so afterId is null.
		int maxMSGID = 0;
		for (DH_MessageInfo message : infos) {
			int tmpId = Integer.valueOf(message.getM_sMessageId());
			if (maxMSGID < tmpId)
				maxMSGID = tmpId;
		}
		String afterId = maxMSGID != 0 ? String.valueOf(maxMSGID) : null;
		ArrayList<DH_MessageInfo> msg_list = messageManager
				.getLatestDHMessageList(senderId, msgCount, afterId);
		// Clears the stored new-message count after the fetch, so the same count is not applied
		// again.
		messageManager.clearDHChatNewMessageCount(senderId);
		if (msg_list != null) {
			for (DH_MessageInfo info : msg_list) {
				if (!info.getM_sSender().equals(MyWbInfo.getV8Id())) {
					info.setWho("u");
				} else {
					info.setWho("i");
				}
				infos.add(info);
			}
			// The global chat counter is decreased once per call, and only when at least one
			// message came back.
			if (msg_list.size() > 0) {
				messageManager.decreaseNewDHChatCount();
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message after each refresh.
		listView.setSelection(infos.size() - 1);
		igot = true;
		ugot = false;
	}

}
