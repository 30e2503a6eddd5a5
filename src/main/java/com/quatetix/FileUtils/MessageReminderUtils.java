/*
 * Fetches the unread-count reminders in one round trip. getSoapContent builds the msgRemindQB body
 * from the current V8Id and the two last-fetch dates held in ConfigInfo. ParseXmlFather posts it
 * and leaves the reply in a temp file. getMsgRemindeList pull-parses that file into one map per
 * remindInfo, and deletes the file once a good reply has been parsed.
 */
package com.quatetix.FileUtils;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 消息提醒：查询当前微吧的各类未读数（好友动态 friendsApp、回复 feedRe、@ at、私信 msg 等）。
 * 应答每项 remindInfo{type, value, latGetFeedDate, latGetAtDate} 转成 HashMap，
 * 键为 "Type"、"Value"、"LatGetFeedDate"、"latGetAtDate"（PullMessageService 读取的键）。
 */
public class MessageReminderUtils {
	private static final String LOGTAG = "MessageReminderUtils";
	private static final String ReqCode = "xhrd05000033";
	private static final String fileName = "MessageReminderUtils.xml";
	private final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!queryMsgRemindList.action";

	/**
	 * 报文体 msgRemindQB：v8Id，上次取回复、@的日期
	 */
	private String getSoapContent() {
		// The dates are read at call time, so the request reflects whatever ConfigInfo holds just
		// before the post.
		String content = PostXML.getReqContent("msgRemindQB",
				new String[] { "v8Id", "latGetFeedDate", "latGetAtDate" },
				new String[] { MyWbInfo.getV8Id(), ConfigInfo.getLatFeedReDate(), ConfigInfo.getLatFeedAtDate() });
		// getReqPost wraps the body with ReqCode, but only the unwrapped body is logged.
		String postxml = PostXML.getReqPost(content, ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\nthe postxml is " + content);
		LOG.LOG(4, LOGTAG, "url:" + httpUrl + "\nthe postxml is " + content);
		return postxml;
	}

	/**
	 * 获取消息提醒列表
	 * @param remindeList 结果放入此列表（先清空）
	 * @return 应答的rspCode，网络错误时为null
	 */
	public String getMsgRemindeList(ArrayList<HashMap<String, String>> remindeList) {
		ParseXmlFather parse = new ParseXmlFather(httpUrl, getSoapContent(), null, fileName, LOGTAG);
		// parse() performs the request and returns the reply's header code, which is what this
		// method hands back.
		String rspCode = parse.parse();
		// Any code other than "00000000", null included, returns before the list is touched, so
		// the caller's earlier entries stay in place and the temp file is not deleted.
		if (!"00000000".equals(rspCode)) {
			return rspCode;
		}
		// Cleared only after a good reply, so a parse error partway through leaves a partial list.
		remindeList.clear();
		File file = new File(parse.getTmpFilePath());
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(in, "UTF-8");
			int event = pullParser.getEventType();
			HashMap<String, String> remind = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and document events; calling equals on a literal
				// accepts a null argument.
				String tag = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_TAG:
					// A remindInfo start opens a fresh map; field tags outside one are ignored
					// because remind is null.
					if ("remindInfo".equals(tag)) {
						remind = new HashMap<String, String>();
					} else if (remind != null && "type".equals(tag)) {
						// nextText consumes text up to the matching end tag, so the END_TAG case
						// never sees the field tags.
						remind.put("Type", pullParser.nextText());
					} else if (remind != null && "value".equals(tag)) {
						remind.put("Value", pullParser.nextText());
					} else if (remind != null && "latGetFeedDate".equals(tag)) {
						remind.put("LatGetFeedDate", pullParser.nextText());
					} else if (remind != null && "latGetAtDate".equals(tag)) {
						// The key keeps this lower-case spelling, unlike the other three, so
						// readers must look up "latGetAtDate" exactly.
						remind.put("latGetAtDate", pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// A map is added only when its closing tag arrives, so a truncated last entry
					// is dropped.
					if ("remindInfo".equals(tag) && remind != null) {
						remindeList.add(remind);
						remind = null;
					}
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			// A parse error is swallowed: the list keeps what was read, and the success code is
			// still returned.
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The temp file is removed even after a parse error.
			file.delete();
		}
		return rspCode;
	}
}
