/*
 * Sends delete requests to the server, one static method per kind of item: feed, collect entry,
 * message and share. Each method builds a one-field XML body with PostXML.getReqContent under its
 * own wrapper element. It wraps that with PostXML.getReqPost and a per-operation request code,
 * logs it, then posts it and reads the response code through ParseXmlFatherNoFile.parse. The only
 * shared state is the constant URLs and request codes, so the methods are independent and need no
 * call order.
 */
package com.quatetix.FileUtils;

import android.util.Log;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFatherNoFile;

public class WB_Delete4Utils {
	/**
	 * Each URL pairs with the request code of the same operation below; both go to the same server
	 * base XHRD_CONSTANT.XHRD_BOSSURL.
	 */
	private final static String deleteFeedUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!deleteFeed.action";
	private final static String deleteCollectUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!deleteCollect.action";
	private final static String deleteMessageUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userMessageSvr!deleteMessage.action";
	private final static String deleteShareUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/talkShareSvr!deleteShare.action";

	/* 删除circle(话题) */
	private static final String deleteFeedReqCode = "xhrd0500013";

	/* 删除collect */
	private static final String deleteCollectReqCode = "xhrd0500014";

	/* 删除消息 */
	private static final String deleteMessageReqCode = "xhrd0500015";

	/* 删除分享 */
	private static final String deleteShareReqCode = "xhrd0500016";

	private static final String LogTag = "WB_Delete4Utils";

	// 删除一条feed(话题)
	public static String deleteFeed(String talkContentId) {
		String rspCode = null;
		// 设置必要参数
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "talkContentId" };
		String value[] = { talkContentId };
		// The body nests the key talkContentId inside a talkContent element; the server route and
		// request code pick the operation.
		sbReqContent.append(PostXML.getReqContent("talkContent", key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				deleteFeedReqCode);
		LOG.LOG(Log.INFO, LogTag, "delete feed\n " + reqPost);
		LOG.DEBUG(LogTag, "url:" + deleteFeedUrl
				+ "\ndelete feed\n " + reqPost);
		try {
			ParseXmlFatherNoFile parse;
			// Both construction and parsing sit inside the try, so network or XML failures are
			// logged and turn into a null result.
			parse = new ParseXmlFatherNoFile(deleteFeedUrl, reqPost, LogTag);
			rspCode = parse.parse();
		} catch (Exception e) {
			LOG.LOG(Log.INFO, LogTag, "delete feed error");
			e.printStackTrace();
		}
		return rspCode;

	}

	// 删除收藏
	public static String deleteCollect(String productId) {
		String rspCode = null;
		// 设置必要参数
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "productId" };
		String value[] = { productId };
		sbReqContent
				.append(PostXML.getReqContent("productCollect", key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				deleteCollectReqCode);
		LOG.LOG(Log.INFO, LogTag, "delete collect\n" + reqPost);
		LOG.DEBUG(LogTag, "url:" + deleteCollectUrl
				+ "\ndelete collect\n" + reqPost);
		try {
			ParseXmlFatherNoFile parse;
			parse = new ParseXmlFatherNoFile(deleteCollectUrl, reqPost, LogTag);
			rspCode = parse.parse();
		} catch (Exception e) {
			LOG.LOG(Log.INFO, LogTag, "delete collect error");
			e.printStackTrace();
		}
		return rspCode;

	}

	// 删除消息 userMessageId
	public static String deleteMessage(String userMessageId) {
		String rspCode = null;
		// 设置必要参数
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "userMessageId" };
		String value[] = { userMessageId };
		sbReqContent.append(PostXML.getReqContent("messageInfo", key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				deleteMessageReqCode);
		LOG.LOG(Log.INFO, LogTag, "delete message\n" + reqPost);
		LOG.DEBUG(LogTag, "url:" + deleteMessageUrl
				+ "\ndelete message\n" + reqPost);
		try {
			ParseXmlFatherNoFile parse;
			parse = new ParseXmlFatherNoFile(deleteMessageUrl, reqPost, LogTag);
			rspCode = parse.parse();
		} catch (Exception e) {
			LOG.LOG(Log.INFO, LogTag, "delete message error");
			e.printStackTrace();
		}
		return rspCode;

	}

	// 删除分享 contentId
	public static String deleteShare(String contentId) {
		String rspCode = null;
		// 设置必要参数
		StringBuilder sbReqContent = new StringBuilder();
		String[] key = { "contentId" };
		String value[] = { contentId };
		sbReqContent.append(PostXML.getReqContent("shareInfo", key, value));
		String reqPost = PostXML.getReqPost(sbReqContent.toString(),
				deleteShareReqCode);
		LOG.LOG(Log.INFO, LogTag, "delete share\n" + reqPost);
		LOG.DEBUG(LogTag, "url:" + deleteShareUrl
				+ "\ndelete share\n" + reqPost);
		try {
			ParseXmlFatherNoFile parse;
			parse = new ParseXmlFatherNoFile(deleteShareUrl, reqPost, LogTag);
			rspCode = parse.parse();
		} catch (Exception e) {
			LOG.LOG(Log.INFO, LogTag, "delete share error");
			e.printStackTrace();
		}
		return rspCode;
	}

}
