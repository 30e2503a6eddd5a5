/*
 * Client for the conversation endpoints: it lists the messages of a conversation, checks for new
 * messages and sends a message. getMessageList posts through ParseXmlFather, which saves the
 * response to a temporary file named after the log tag. It then re-reads that file with an
 * XmlPullParser and builds DH_MessageInfo objects. hasMessage instead parses the HTTP stream from
 * HttpUtil directly, and sendMessage only needs the response code from ParseXmlFatherNoFile. Each
 * of these three checks for a response code of "00000000".
 */
package com.quatetix.FileUtils;

import android.util.Log;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;
import com.quatetix.utils.ParseXmlFatherNoFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class WB_Talk_MessageInfoUtil {

	private static final String url = XHRD_CONSTANT.XHRD_BOSSURL + "interact/ConversationSVR!queryMessage.action";
	private static final String sendMessageUrl = XHRD_CONSTANT.XHRD_BOSSURL + "interact/ConversationSVR!createConversation.action";
	private static final String hasMessageUrl = XHRD_CONSTANT.XHRD_BOSSURL + "interact/ConversationSVR!checkNewMessage.action";
	private static final String reqCode = "xhrd0500002";
	private static final String sendMessageReqCode = "xhrd0500003";
	private static final String hasMessageReqCode = "xhrd0500004";
	private static final String LogTag = "WB_Talk_MessageInfoUtil";
	/**
	 * ParseXmlFather stores the response under this name; getTmpFilePath returns its full path.
	 */
	private static final String fileName = LogTag + ".xml";

	/**
	 * The body carries only v8Id, with no wrapper element, since null is passed as the element
	 * name.
	 */
	private static String getHasMessageSoap(String v8Id) {
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "v8Id" };
		String value[] = { v8Id };
		sbReqContent.append(PostXML.getReqContent(null, key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				hasMessageReqCode);
		LOG.LOG(Log.INFO, LogTag, " has new Msg" + reqPost);
		LOG.DEBUG(LogTag, "url:" + url + "\n has new Msg" + reqPost);
		return reqPost;
	}

	/**
	 * Returns null when the code is not "00000000" or reading fails; otherwise it returns the
	 * parsed list, which may be empty.
	 */
	public static ArrayList<DH_MessageInfo> getMessageList(String v8Id,
			String smsToObjectId, String smsType, String smsIndex) {
		ArrayList<DH_MessageInfo> sList = new ArrayList<DH_MessageInfo>();
		ParseXmlFather parse = new ParseXmlFather(url, getSoapContent(v8Id,
				smsToObjectId, smsType, smsIndex), null, fileName, LogTag);
		String rspcode = parse.parse();
		if (rspcode == null || !rspcode.equals("00000000"))
			return null;
		// The response code has already been checked once; the file is read again to pull out
		// rspCode and every message field.
		File file = new File(parse.getTmpFilePath());
		try {
			FileInputStream localFileInputStream = new FileInputStream(file);
			if (localFileInputStream == null)
				return null;
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			pullParser.setInput(localFileInputStream, "UTF-8");
			int event = pullParser.getEventType();
			// Sender and type are read once per document, not per message, and are applied to
			// every message only when the root element closes.
			String sType = null;
			String sSender = null;

			DH_MessageInfo info = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for non-tag events, but it is only compared inside the tag
				// cases.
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
								"get messagelist Return Message reqCode is "
										+ rspcode);
						LOG.DEBUG(LogTag, "url:" + url + "\n"
								+ "get messagelist Return Message reqCode is "
								+ rspcode);
						if (!rspcode.equals("00000000"))
							return null;
						break;
					}
					if (name.equals("smsContentListInfo")) {

					} else if (name.equals("smsContentInfo")) {
						// Each smsContentInfo start opens a new message; the child tags that
						// follow fill in the current one until its end tag adds it.
						info = new DH_MessageInfo();
					} else if (name.equals("smsContent")) {
						info.setM_sContent(pullParser.nextText());
					} else if (name.equals("smsSendDate")) {
						info.setM_tSendDate(pullParser.nextText());
					} else if (name.equals("smsSender")) {
						sSender = pullParser.nextText();
					} else if (name.equals("smsType")) {
						sType = pullParser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (name.equals("smsContentInfo")) {
						sList.add(info);
					} else if (name.equals("smsContentListInfo")) {

					} else if (name.equals("XHRDBOSS")) {
						// 发送者和类型对整个列表通用
						Iterator<DH_MessageInfo> it = sList.iterator();
						DH_MessageInfo msg;
						// This runs at the root end tag, so smsSender and smsType are applied even
						// if they appear after the message elements.
						while (it.hasNext()) {
							msg = it.next();
							msg.setM_sSender(sSender);
							msg.setM_sType(sType);
						}
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures and early returns leave the temporary file in place; deletion below runs
			// only after the loop completes.
			return null;
		}
		if (file.exists())
			file.delete();
		return sList;
	}

	/**
	 * Builds a nested body: smsContent and smsToObjectId go inside an smsContentInfo element,
	 * which getReqContentComplex embeds next to v8Id, smsType, isFirst and smsTitle.
	 */
	private static String getSendMessageSoap(String v8Id, String smsContent,
			String smsToObjectId, String smsType, String isFirst,
			String smsTitle) {
		StringBuilder sbReqContent = new StringBuilder();
		String[] keys = { "smsContent", "smsToObjectId" };
		String[] values = { smsContent, smsToObjectId };
		String smsContentInfo = PostXML.getReqContent("smsContentInfo", keys, values);

		String[] keys2 = { "v8Id", "smsType", "isFirst", "smsTitle" };
		String[] values2 = { v8Id, smsType, isFirst, smsTitle };
		String req = PostXML.getReqContentComplex(null, keys2, values2,
				new String[] { smsContentInfo });
		sbReqContent.append(req);
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				sendMessageReqCode);
		LOG.LOG(Log.INFO, LogTag, "sendMessage " + reqPost);
		return reqPost;
	}

	/**
	 * senderId here receives getMessageList's smsToObjectId, and smsIndex is sent under the key
	 * smsCount.
	 */
	private static String getSoapContent(String v8Id, String senderId,
			String smsType, String smsIndex) {
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "v8Id", "senderId", "smsType", "smsCount" };
		String value[] = { v8Id, senderId, smsType, smsIndex };
		sbReqContent.append(PostXML.getReqContent(null, key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(), reqCode);
		LOG.LOG(Log.INFO, LogTag, "MessageList " + reqPost);
		return reqPost;
	}

	/**
	 * Returns 0 when resCode is "1", -2 on any exception, and -1 otherwise: no stream, a
	 * non-success rspCode, any other resCode, or neither tag present.
	 */
	public static int hasMessage(String v8Id) {
		InputStream localInputStream = null;

		int flag = -1;
		try {
			localInputStream = HttpUtil.getInputStreamFromHttpPost(hasMessageUrl,
					getHasMessageSoap(v8Id));
			if (localInputStream == null)
				return flag;
			XmlPullParser pullParser = XmlPullParserFactory.newInstance()
					.newPullParser();
			pullParser.setInput(localInputStream, "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String name = pullParser.getName();
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (name.equals("rspCode")) {
						String rspcode = pullParser.nextText();
						LOG.LOG(Log.INFO, LogTag,
								"Has new Message the rspCode is " + rspcode);
						if (!rspcode.equals("00000000"))
							return flag;
						break;
					}
					if (name.equals("resCode")) {
						String hasMessage = pullParser.nextText();
						if (hasMessage.equals("1")) {
							flag = 0;
						}
						// Returns on the first resCode, so any later elements are never read.
						return flag;
					}
					break;
				default:
					break;
				}
				event = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
			flag = -2;
		}

		return flag;

	}

	/**
	 * Returns true only for the "00000000" code; a null code or any other value gives false.
	 */
	public static boolean sendMessage(String v8Id, String smsContent,
			String smsToObjectId, String smsType, String isFirst,
			String smsTitle) {
		String rspCode = null;
		ParseXmlFatherNoFile parse = new ParseXmlFatherNoFile(sendMessageUrl,
				getSendMessageSoap(v8Id, smsContent, smsToObjectId, smsType,
						isFirst, smsTitle), LogTag);
		rspCode = parse.parse();
		LOG.LOG(Log.INFO, LogTag, "send message rsp " + rspCode);
		if (rspCode == null || !rspCode.equals("00000000"))
			return false;
		return true;
	}
}
