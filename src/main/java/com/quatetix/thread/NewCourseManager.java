/*
 * Fetches the new-course list from the server and reads it back from a cached XML file.
 * getNew_Course starts a thread that posts the request built by getCourseSoap through
 * ParseXmlFather, passing CourseDir and CourseName under the app file path. On "00000000",
 * getCourseList reads that file, cuts out the newProductList element and maps it with XStream into
 * NewCourseInfo objects for the listener. getInstance returns one shared instance, created on the
 * first call.
 */
package com.quatetix.thread;

import android.content.Context;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.square.NewCourseInfo;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class NewCourseManager {

	private static NewCourseManager rankingManager;
	/**
	 * Replaced by a new XStream on every getCourseList call, so its permissions and aliases are
	 * set afresh each time.
	 */
	private static XStream xstream = null;
	private static final String ReqCode = "xhrd08000017";
	private static String COURSE_TAG = "New_Course";
	private static final String CourseDir = COURSE_TAG + "/";
	public static final String CourseName = COURSE_TAG + ".xml";
	public static final String CourseUrl = XHRD_CONSTANT.XHRD_BOSSURL
			+ "teacher/newCourseQuerySvr!getNewCourseList.action";

	public static ArrayList<NewCourseInfo> getCourseList() {
		xstream = new XStream();
		ArrayList<NewCourseInfo> rankingList = new ArrayList<NewCourseInfo>();

		File file = new File(ConfigInfo.getAppFilePath() + CourseDir
				+ CourseName);

		if (file.exists()) {
			try {
				StringBuffer sb = read(file);

				String resultXml = sb.toString();

				// The end index is shifted by the length of the opening tag, which is one
				// character shorter than the closing tag, and the substring adds that one back.
				// For example, an opening tag at 0 and a closing tag at 100 give index2 = 116 and
				// substring(0, 117), which ends on the closing '>'.
				int index1 = resultXml.indexOf("<newProductList>");
				int index2 = resultXml.indexOf("</newProductList>")
						+ "<newProductList>".length();

				// If the opening tag is missing, index1 is -1 and substring throws, and the catch
				// below then leaves the empty list to be returned.
				resultXml = resultXml.substring(index1, index2 + 1);

				// NONE clears all permissions first, so only null, primitives and the three listed
				// classes can be built from the XML.
				xstream.addPermission(NoTypePermission.NONE);
				xstream.addPermission(NullPermission.NULL);
				xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
				xstream.allowTypes(new Class[] { ArrayList.class,
						NewCourseInfo.class, String.class });
				xstream.alias("newProductList", ArrayList.class);
				xstream.alias("newProduct", NewCourseInfo.class);
				rankingList = (ArrayList<NewCourseInfo>) xstream
						.fromXML(resultXml);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rankingList;
	}

	public static NewCourseManager getInstance(Context context) {
		if (rankingManager == null) {
			rankingManager = new NewCourseManager();
		}
		return rankingManager;
	}

	/**
	 * Puts start and end as strings into a pageInfo element inside a queryBean, then wraps that in
	 * a request tagged with ReqCode.
	 */
	public String getCourseSoap(int start, int end) {
		String pageInfoStr = PostXML.getReqContent("pageInfo", new String[] {
				"startIndex", "endIndex" }, new String[] { "" + start,
				"" + end });

		String reqContentParam = PostXML.getReqContentComplex("queryBean", null,
				null, new String[] { pageInfoStr });

		return PostXML.getReqPost(reqContentParam,	ReqCode );
	}

	/***************************************************************************
	 * @param file
	 * @return
	 * @Description: 读取
	 **************************************************************************/

	public static StringBuffer read(File file) {

		// Each line gets a trailing newline, and on a read error whatever was appended so far is
		// returned.
		StringBuffer sb = new StringBuffer();
		String line = null;
		try {
			BufferedReader bufread = new BufferedReader(
					new InputStreamReader(new FileInputStream(file), "UTF-8"));
			while ((line = bufread.readLine()) != null) {
				sb.append(line + "\n");
			}
			bufread.close();
			return sb;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb;
	}

	public void getNew_Course(final int mStart, final int mEnd,
			final NewCourseListener listener) {

		// The listener is called on this new thread, so its callbacks run off the caller's thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String result = new ParseXmlFather(CourseUrl,
						getCourseSoap(mStart, mEnd), // 文件的保存路径
						ConfigInfo.getAppFilePath() + CourseDir,
						CourseName, COURSE_TAG).parse();

				if ("00000000".equals(result)) {

					Long time1 = System.currentTimeMillis();

					ArrayList<NewCourseInfo> courseList = getCourseList();

					Long time2 = System.currentTimeMillis();

					Long time = time2 - time1;
					System.out.println("用时：" + time);

					listener.onSuccess(courseList);
				} else {
					listener.onError();
				}

			}
		}).start();
	}

	public interface NewCourseListener {

		void onSuccess(ArrayList<?> list);

		void onError();

	}

}
