/*
 * Fetches the conversation list for a v8Id. Unlike the other utilities here, it runs through an
 * instance with final fields. getTalkingList posts the request built by getSoapContent through
 * ParseXmlFather, which writes the response to a temporary file. It then reads that file with an
 * XmlPullParser, building one DH_ChatInfo for each smsInfo element. Null signals a non-success
 * response code or a read failure.
 */
package com.quatetix.FileUtils;

import android.util.Log;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_Talk_TalkingListInfoUtil {
	private final String url = XHRD_CONSTANT.XHRD_BOSSURL + "interact/ConversationSVR!queryConversation.action";
	private final String reqCode = "xhrd0500001";
	private final String LogTag = "WB_Talk_TalkingListInfoUtil";
	private final String fileName = LogTag + ".xml";

	/**
	 * The body carries only v8Id with no wrapper element; the request code selects the query.
	 */
	private String getSoapContent(String v8Id) {
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "v8Id" };
		String value[] = { v8Id };
		sbReqContent.append(PostXML.getReqContent(null, key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(), reqCode);
		LOG.LOG(Log.INFO, LogTag, "get chat list " + reqPost);
		LOG.DEBUG(LogTag, "url:" + this.url + "\n"
				+ "get chat list " + reqPost);
		return reqPost;
	}

	public ArrayList<DH_ChatInfo> getTalkingList(String v8Id) {
		ArrayList<DH_ChatInfo> talkingList = new ArrayList<DH_ChatInfo>();
		ParseXmlFather parse = new ParseXmlFather(url, getSoapContent(v8Id),
				null, fileName, LogTag);
		String rspcode = parse.parse();
		// A code other than "00000000" from the first pass ends the call before the file is read.
		if (rspcode == null || !rspcode.equals("00000000"))
			return null;
		File file = new File(parse.getTmpFilePath());
		try {
			FileInputStream localFileInputStream = new FileInputStream(file);
			if (localFileInputStream == null)
				return null;
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			pullParser.setInput(localFileInputStream, "UTF-8");
			int event = pullParser.getEventType();
			DH_ChatInfo info = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (name.equals("rspCode")) {
						rspcode = pullParser.nextText();
						LOG.LOG(Log.INFO, LogTag,
								"get chatList return message rspCode is " + rspcode);
						LOG.DEBUG(LogTag, "url:" + this.url + "\n"
								+ "get chatList return message rspCode is " + rspcode);
						if (!rspcode.equals("00000000"))
							return null;
						break;
					}
					if (name.equals("smsListInfo")) {

					} else if (name.equals("smsInfo")) {
						// A new entry starts at each smsInfo start tag; senderId fills the chat
						// id, alongside nickname, icon, type and title.
						info = new DH_ChatInfo();
					} else if (name.equals("v8NickName")) {
						info.setM_sNickName(pullParser.nextText());
					} else if (name.equals("v8Ico")) {
						info.setM_sIco(pullParser.nextText());
					} else if (name.equals("senderId")) {
						info.setM_sChatId(pullParser.nextText());
					} else if (name.equals("smsType")) {
						info.setM_sType(pullParser.nextText());
					} else if (name.equals("smsTitle")) {
						info.setM_sTitle(pullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("smsInfo")) {
						talkingList.add(info);
					} else if (name.equals("smsListInfo"))
						return talkingList;
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse or I/O error discards the entries collected so far and returns null.
			return null;
		}
		if (file.exists())
			file.delete();
		return talkingList;
	}
}
