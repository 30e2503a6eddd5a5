/*
 * Loads two ranking lists, courses and workspaces, on a background thread and reads them back from
 * cached XML files. getRanking_Course and getRanking_WorkSpace build a paged request with PostXML
 * and hand it to ParseXmlFather with a cache directory and file name. When parse() returns
 * "00000000", getCourseList or getWorkSpaceList parses the file at that path into
 * RankingCourseInfo or RankingWorkSpaceInfo objects. The result goes to the RankingListener on the
 * worker thread. Both list readers are static, so previously cached rankings can be read without a
 * network call.
 */
package com.quatetix.thread;

import android.content.Context;
import android.text.TextUtils;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.RankingCourseInfo;
import com.quatetix.info.square.RankingWorkSpaceInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class RankingManager {
	/**
	 * Same request code as OpenEyesManager; the two ranking requests are told apart only by URL.
	 */
	private static final String ReqCode = "xhrd07000001";
	/**
	 * Each tag names the cache folder and file, and is also passed to ParseXmlFather, so reader
	 * and request flow must use the same tag.
	 */
	private static String COURSE_TAG = "Ranking_Course";
	private static String WORKSPACE_TAG = "Ranking_WorkSpace";
	private static final String CourseDir = COURSE_TAG + "/";
	private static final String WorkSpaceDir = WORKSPACE_TAG + "/";

	public static final String CourseName = COURSE_TAG + ".xml";
	public static final String WorkSpaceName = WORKSPACE_TAG + ".xml";

	/**
	 * The two rankings use different endpoints but identical request bodies.
	 */
	public static final String CourseUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "teacher/rankSvr!getProdRankList.action";
	public static final String WorkSpaceUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "teacher/rankSvr!getV8RankList.action";

	/**
	 * Created lazily by getInstance and never reset.
	 */
	private static RankingManager rankingManager = null;

	public interface RankingListener {

		public void onSuccess(ArrayList<?> list);

		public void onError();
	}

	/**
	 * The context is not used; every call after the first returns the same instance.
	 */
	public static RankingManager getInstance(Context context) {
		if (rankingManager == null) {
			rankingManager = new RankingManager();
		}
		return rankingManager;
	}

	/**
	 * Parses the course cache file into RankingCourseInfo items in document order; a missing file
	 * gives an empty list, never null.
	 */
	public static ArrayList<RankingCourseInfo> getCourseList() {
		ArrayList<RankingCourseInfo> rankingCourseList = new ArrayList<RankingCourseInfo>();
		long time1 = System.currentTimeMillis();
		String filePath = ConfigInfo.getAppFilePath() + CourseDir + CourseName;
		File file = new File(filePath);
		if (file.exists() == true) {
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				InputStream is = new FileInputStream(file);
				parser.setInput(is, "UTF-8");

				RankingCourseInfo info = null;
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					// The closing rankProdList tag ends parsing, with any later content ignored.
					if (eventType == XmlPullParser.END_TAG
							&& "rankProdList".equals(tag)) {
						return rankingCourseList;
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// Starts a new item; the field tags that follow fill in this one until the
						// next rankProduct.
						if ("rankProduct".equals(tag)) {
							info = new RankingCourseInfo();
							break;
						}

						else if ("productId".equals(tag)) {
							info.setProductId(parser.nextText());
							break;
						}

						else if ("productName".equals(tag)) {
							info.setProductName(parser.nextText());
							break;
						}

						else if ("productTypeId".equals(tag)) {
							info.setProductTypeId(parser.nextText());
							break;
						}

						else if ("productImgUrl".equals(tag)) {
							info.setProductImgUrl(parser.nextText());
							break;
						}

						else if ("productUrl".equals(tag)) {
							info.setProductUrl(parser.nextText());
							break;
						}

						else if ("saleNum".equals(tag)) {
							// An empty value leaves the field at its default; text such as "12"
							// becomes 12, but non-numeric text throws NumberFormatException, which
							// the outer catch turns into a partial list.
							String contentStr = parser.nextText();
							if (!TextUtils.isEmpty(contentStr))
								info.setSaleNum(Integer.parseInt(contentStr));
							break;
						}

						else if ("rank".equals(tag)) {
							String contentStr = parser.nextText();
							if (!TextUtils.isEmpty(contentStr))
								info.setRank(Integer.parseInt(contentStr));
							break;
						}

						else if ("mercV8Name".equals(tag)) {
							info.setMercV8Name(parser.nextText());
							break;
						}

						else if ("productPrice".equals(tag)) {
							info.setProductPrice(parser.nextText());
							break;
						}

						else if ("fileSize".equals(tag)) {
							info.setFileSize(parser.nextText());
							break;
						}

						else if ("customFlag".equals(tag)) {
							info.setCustomFlag(parser.nextText());
							break;
						}
						break;
					case XmlPullParser.END_TAG:
						// Items are added only when their rankProduct element closes; field end
						// tags are consumed earlier by nextText().
						if ("rankProduct".equals(tag)) {
							rankingCourseList.add(info);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}
				return rankingCourseList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rankingCourseList;
		} else
			return rankingCourseList;
	}

	/**
	 * Sends only a pageInfo block inside rankBean, with no category fields; e.g. mStart 1 and mEnd
	 * 10 give startIndex "1" and endIndex "10".
	 */
	public String getCourseSoap(int mStart, int mEnd) {
		String reqContent;

		String pageInfo = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" }, new String[] { mStart + "",
				mEnd + "" });

		reqContent = PostXML.getReqContentComplex("rankBean", null, null,
				new String[] { pageInfo });

		String reqXml = PostXML.getReqPost(reqContent, ReqCode);

		return reqXml;
	}

	/**
	 * Same structure as getCourseList for rankV8 elements; saleNum and rank are parsed as
	 * integers, all other fields are kept as text.
	 */
	public static ArrayList<RankingWorkSpaceInfo> getWorkSpaceList() {
		ArrayList<RankingWorkSpaceInfo> rankingWorkSpaceList = new ArrayList<RankingWorkSpaceInfo>();
		String filePath = ConfigInfo.getAppFilePath() + WorkSpaceDir
				+ WorkSpaceName;
		File file = new File(filePath);
		if (file.exists() == true) {
			try {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				InputStream is = new FileInputStream(file);
				parser.setInput(is, "UTF-8");

				RankingWorkSpaceInfo info = null;
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String tag = parser.getName();
					// Closing rankV8List ends parsing.
					if (eventType == XmlPullParser.END_TAG
							&& "rankV8List".equals(tag)) {
						return rankingWorkSpaceList;
					}
					switch (eventType) {
					case XmlPullParser.START_TAG:
						if ("rankV8".equals(tag)) {
							info = new RankingWorkSpaceInfo();
							break;
						}

						else if ("v8Id".equals(tag)) {
							info.setV8Id(parser.nextText());
							break;
						}

						else if ("v8Name".equals(tag)) {
							info.setV8Name(parser.nextText());
							break;
						}

						else if ("v8Ico".equals(tag)) {
							info.setV8Ico(parser.nextText());
							break;
						}

						else if ("v8Url".equals(tag)) {
							info.setV8Url(parser.nextText());
							break;
						}

						else if ("v8UserType".equals(tag)) {
							info.setV8UserType(parser.nextText());
							break;
						}

						else if ("v8Sign".equals(tag)) {
							info.setV8Sign(parser.nextText());
							break;
						}

						else if ("saleNum".equals(tag)) {
							String contentStr = parser.nextText();
							if (!TextUtils.isEmpty(contentStr))
								info.setSaleNum(Integer.parseInt(contentStr));
							break;
						}

						else if ("rank".equals(tag)) {
							String contentStr = parser.nextText();
							if (!TextUtils.isEmpty(contentStr))
								info.setRank(Integer.parseInt(contentStr));
							break;
						}

						else if ("city".equals(tag)) {
							info.setCity(parser.nextText());
							break;
						}

						else if ("school".equals(tag)) {
							info.setSchool(parser.nextText());
							break;
						}

						else if ("fansCount".equals(tag)) {
							info.setFansCount(parser.nextText());
							break;
						}

						else if ("productCount".equals(tag)) {
							info.setProductCount(parser.nextText());
							break;
						}

						else if ("friendSts".equals(tag)) {
							info.setFriendSts(parser.nextText());
							break;
						}
						break;
					case XmlPullParser.END_TAG:
						if ("rankV8".equals(tag)) {
							rankingWorkSpaceList.add(info);
						}
						break;
					case XmlPullParser.TEXT:
						break;
					}
					eventType = parser.next();
				}
				return rankingWorkSpaceList;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return rankingWorkSpaceList;
		} else
			return rankingWorkSpaceList;
	}

	/**
	 * Builds exactly what getCourseSoap builds; only WorkSpaceUrl sets the two apart.
	 */
	public String getWorkSpaceSoap(int mStart, int mEnd) {
		String reqContent;

		String pageInfo = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" }, new String[] { mStart + "",
				mEnd + "" });

		reqContent = PostXML.getReqContentComplex("rankBean", null, null,
				new String[] { pageInfo });

		String reqXml = PostXML.getReqPost(reqContent, ReqCode);

		return reqXml;
	}

	/**
	 * Starts a new thread per call; callbacks run on that thread, so UI work in the listener has
	 * to be posted elsewhere.
	 */
	public void getRanking_Course(final int mStart, final int mEnd,
			final RankingListener rankingListener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ParseXmlFather parseXmlFather = new ParseXmlFather(CourseUrl,
						getCourseSoap(mStart, mEnd), ConfigInfo
								.getAppFilePath()
								+ CourseDir, CourseName, COURSE_TAG);
				String retCode = parseXmlFather.parse();
				// Only "00000000" is treated as success; anything else, null included, calls
				// onError.
				if ("00000000".equals(retCode)) {
					// Times only the file parse, not the network step, and prints the elapsed
					// milliseconds to standard output.
					long startTime = System.currentTimeMillis();
					// Reads the same directory and file name given to ParseXmlFather above.
					ArrayList<RankingCourseInfo> rankingCourseList = getCourseList();
					long passTime = System.currentTimeMillis() - startTime;
					System.out.println("用时：" + passTime);
					rankingListener.onSuccess(rankingCourseList);
				} else {
					rankingListener.onError();
				}
			}
		}).start();
	}

	/**
	 * Same flow as getRanking_Course with the workspace URL, cache path and tag, without the
	 * timing output.
	 */
	public void getRanking_WorkSpace(final int mStart, final int mEnd,
			final RankingListener rankingListener) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				ParseXmlFather parseXmlFather = new ParseXmlFather(
						WorkSpaceUrl, getWorkSpaceSoap(mStart, mEnd),
						ConfigInfo.getAppFilePath() + WorkSpaceDir,
						WorkSpaceName, WORKSPACE_TAG);
				String retCode = parseXmlFather.parse();
				if ("00000000".equals(retCode)) {
					ArrayList<RankingWorkSpaceInfo> rankingWorkSpaceList = getWorkSpaceList();
					rankingListener.onSuccess(rankingWorkSpaceList);
				} else
					rankingListener.onError();
			}
		}).start();
	}
}
