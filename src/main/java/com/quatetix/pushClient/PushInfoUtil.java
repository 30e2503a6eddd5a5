package com.quatetix.pushClient;

/**
 * 解析推送信息，提取以标签包裹的内容
 * 
 */

public class PushInfoUtil {
	/**
	 * 课程推送信息解析
	 */
	private static final String TAG_1 = "productId", TAG_2 = "productName";

	/**
	 * 新闻推荐信息解析
	 */
	private static final String TAG_3 = "newsId", TAG_4 = "newsTitle";

	/**
	 * v8推荐信息解析
	 */
	private static final String TAG_5 = "v8Id", TAG_6 = "v8Name";

	/**
	 * 活动推荐信息解析
	 */
	private static final String TAG_7 = "activeId", TAG_8 = "acativeTitle";

	/**
	 * 获取活动标题
	 * 
	 * @param info
	 * @return
	 */
	public static String getAcativeTitle(String info) {
		return getInfoByTag(info, TAG_8);
	}

	/**
	 * 获取活动的id信息
	 * 
	 * @param info
	 * @return
	 */
	public static String getActiveId(String info) {
		return getInfoByTag(info, TAG_7);
	}

	/**
	 * 根据tag获取信息
	 * 
	 * @param info
	 * @param TAG
	 * @return
	 */
	private static String getInfoByTag(String info, String TAG) {
		// Wraps the tag name in angle brackets. For example, TAG_7 gives "<activeId>" and
		// "</activeId>".
		return getInfoByTags(info, "<" + TAG + ">", "</" + TAG + ">");
	}

	/**
	 * 根据TAG首尾获取中间包含的信息
	 * 
	 * @param content
	 *            当前需要提取的内容
	 * @param prefix
	 *            内容信息的Tag的起始TAG
	 * @param suffix
	 *            内容信息的Tag的结束TAG
	 * @return
	 */
	private static String getInfoByTags(String content, String prefix,
			String suffix) {
		// The result is "" rather than null when a tag is missing, when content is null, or when
		// substring throws.
		String result = "";
		try {
			// Only the first occurrence of each tag is used. For "<newsId>42</newsId>", start is
			// 0, the prefix length is 8 and end is 10, so the result is "42".
			int start = content.indexOf(prefix);
			int end = content.indexOf(suffix);
			if (start != -1 && end != -1) {
				// If the closing tag comes before the opening tag, substring throws, and the catch
				// returns "".
				result = content.substring(start + prefix.length(), end);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 获取新闻内容id
	 * 
	 * @param info
	 * @return
	 */
	public static String getNewsId(String info) {
		return getInfoByTag(info, TAG_3);
	}

	/**
	 * 获取新闻标题
	 * 
	 * @param info
	 * @return
	 */
	public static String getNewsTitle(String info) {
		return getInfoByTag(info, TAG_4);
	}

	/**
	 * 获取课程id
	 * 
	 * @param info
	 * @return
	 */
	public static String getProductId(String info) {
		return getInfoByTag(info, TAG_1);
	}

	/**
	 * 获取课程名称
	 * 
	 * @param info
	 * @return
	 */
	public static String getProductName(String info) {
		return getInfoByTag(info, TAG_2);
	}

	/**
	 * 获取v8 id
	 * 
	 * @param info
	 * @return
	 */
	public static String getV8Id(String info) {
		return getInfoByTag(info, TAG_5);
	}

	/**
	 * 获取v8名称
	 * 
	 * @param info
	 * @return
	 */
	public static String getV8Name(String info) {
		return getInfoByTag(info, TAG_6);
	}

}
