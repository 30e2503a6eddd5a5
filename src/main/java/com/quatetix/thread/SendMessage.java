/*
 * Wraps a Handler so background work can post a what code and an object to it.
 */
package com.quatetix.thread;

import android.os.Handler;
import android.os.Message;

/**
 * 子线程向界面Handler发送结果消息。
 */
public class SendMessage {
	private Handler handler;

	public SendMessage(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @param what 消息类型
	 * @param obj 消息内容（通常是rspCode，可为null）
	 */
	public void sendMsg(int what, Object obj) {
		// A null handler drops the message silently, so callers may pass null when they want no
		// result.
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, obj);
		handler.sendMessage(msg);
	}
}
