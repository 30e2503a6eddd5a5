/*
 * Fetches a page of feed entries of kind "all" from startIndex to endIndex for feedObjectId on
 * this thread and posts exactly one message to the handler: OK_Update with the List<UserFeedInfo>
 * as obj, or Fail_Update when the fetch returns null.
 */
package com.quatetix.thread;

import android.os.Handler;
import android.os.Message;

import com.quatetix.FileUtils.recommend.GetActFeedListInfoUtils;
import com.quatetix.info.weiba.UserFeedInfo;

import java.util.List;

public class GetCollectInfosThread extends Thread {

	private String	startIndex;
	private String	endIndex;
	private Handler	handler;

	private List<UserFeedInfo> feedInfos;

	private static final int	OK_Update		= 100;
	private static final int	Fail_Update		= 101;

	private String				feedObjectId;



	public GetCollectInfosThread(String startIndex, String endIndex,
			Handler handler,String feedObjectId) {
		super();
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		this.handler = handler;
		this.feedObjectId = feedObjectId;
	}

	@Override
	public void run() {

		// The handler must be non-null, because the message is obtained from it before the fetch
		// starts.
		Message msg = handler.obtainMessage();
		feedInfos = new GetActFeedListInfoUtils("all", startIndex, endIndex,feedObjectId).getUserFeedList();
		if (feedInfos == null) {
			msg.what = Fail_Update;
			handler.sendMessage(msg);
		} else {
			// Any non-null list, an empty one included, goes out as OK_Update.
			if (feedInfos.size() >= 0) {
				msg.what = OK_Update;
				msg.obj = feedInfos;
				handler.sendMessage(msg);
			} else {
				msg.what = Fail_Update;
				handler.sendMessage(msg);
			}
		}

	}

}
