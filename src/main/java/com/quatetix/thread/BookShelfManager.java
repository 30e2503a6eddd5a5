/*
 * Fetches the vote count for an object and hands it to a listener. getVoteData starts a new thread
 * that posts getVoteSoap's request with code xhrd08000018 through ParseXmlFather. That call saves
 * the reply as BookShelf/BookShelf.xml under the app file path, and on success getVoteNum reads
 * the same file back. Listener callbacks run on that background thread, not on the caller's
 * thread.
 */
package com.quatetix.thread;

import android.text.TextUtils;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class BookShelfManager {
	private static BookShelfManager bookShelfManager;

	/** 请求信息码 */
	private static final String ReqCode = "xhrd08000018";
	private static String BOOKSHELF_TAG = "BookShelf";
	/** 存放路径 */
	private static final String BookShelfDir = BOOKSHELF_TAG+"/";
	/** 文件名 */
	public static final String BookShelfName = BOOKSHELF_TAG+".xml";
	/** 请求url */
	public static final String BookShelfUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "product/VoteSVR!getVoteNum.action";

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static BookShelfManager getInstance() {
		if (bookShelfManager == null) {
			bookShelfManager = new BookShelfManager();
		}
		return bookShelfManager;
	}

	/**
	 * 获取点赞投币数量的数据
	 */
	public static int getVoteNum() {
		// Stays 0 when the file is missing, has no voteNum element, has empty voteNum text, or
		// parsing throws before a value is set.
		int returnNum = 0;
		String path = ConfigInfo.getAppFilePath() + BookShelfDir
				+ BookShelfName;

		File file = new File(path);
		if (!file.exists()) {
			return returnNum;
		}
		XmlPullParser pullParser;
		try {
			pullParser = XmlPullParserFactory.newInstance().newPullParser();
			pullParser.setInput(new FileInputStream(file), "UTF-8");
			int type = pullParser.getEventType();

			while (type != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG: {

					if ("voteNum".equals(nodeName)) {
						String sTmp = pullParser.nextText();
						if (!TextUtils.isEmpty(sTmp)) {
							// Text that is not an integer throws NumberFormatException. The catch
							// below prints it and the method returns returnNum, still 0 at that
							// point.
							returnNum = Integer.parseInt(sTmp);
						}
					}

					break;
				}
				case XmlPullParser.END_TAG:
					if ("voteNum".equals(nodeName)) {
						return returnNum;
					}
				}
				type = pullParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return returnNum;
	}

	/**
	 * @Description 得到发送的Soap数据
	 * @param id 对象Id
	 * @return
	 */
	private String getVoteSoap(String id) {
		String[] names = { "objectId" };
		String[] values = { id};
		String postxml = PostXML.getReqContentComplex(null, names, values,
				null);
		// objectId is the only field in the body; getReqPost adds the request code wrapping.
		return PostXML.getReqPost(postxml, ReqCode);
	}

	/**
	 * 获取点赞数量
	 */
	public void getVoteData(final String objectId,
			final BookShelfListener Listener) {
		new Thread(new Runnable() {

			@Override
			public void run() {

				ParseXmlFather pxf = new ParseXmlFather(BookShelfUrl,
						getVoteSoap(objectId), ConfigInfo.getAppFilePath()
								+ BookShelfDir, BookShelfName, BOOKSHELF_TAG);
				String sRepCode = pxf.parse();// 调用新的解析工具把xml文件解析
				// A null code fails this check and falls through to onError, since equals is
				// called on the literal.
				if ("00000000".equals(sRepCode)) {

					// Reads back the file that parse just saved, so the count comes from this
					// reply. A reply with no voteNum gives 0.
					int voteNum = getVoteNum();
					Listener.onSuccess(voteNum);
				} else if ("11500002".equals(sRepCode)) {
					// Code 11500002 is reported as a success with a fixed count of 4 rather than
					// as an error. Every other code calls onError.
					Listener.onSuccess(4);
				} else {
					Listener.onError();
				}
			}
		}).start();

	}

	public interface BookShelfListener {
		void onSuccess(int voteNum);

		void onError();
	}

}
