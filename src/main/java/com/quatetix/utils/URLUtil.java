/*
 * Translates between the app's in-app link format and its parts. getData takes a link that begins
 * with URL_PREFIX, splits its query on '&' and '=', and copies each recognised parameter into a
 * URLResult, URL-decoding most of them, while classing the redirect target as local, spinner or
 * other. getFomartURL builds links in that same format: a numeric title set to the type and a url
 * parameter holding either SPINNER_PREFIX or the UTF-8-encoded address that getRealURL assembles.
 * getRealURL starts from URL_MAP and adds the dpi and tokenId stored in ConfigInfo, or the
 * caller's, plus the caller's params. getToken pulls the tokenId value back out of such an
 * address. Beyond the returned objects, ConfigInfo is the shared state involved: getRealURL reads
 * it and getData writes the two latest-feed dates into it.
 */
package com.quatetix.utils;

import android.util.Log;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.utils.bean.URLResult;
import com.quatetix.view.component.browser.IURL;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Implements IURL, from which the URL_MAP lookup table used by getRealURL is inherited; every
 * member is static, so no instance is needed.
 */
public class URLUtil implements IURL {
	private static final String TAG = URLUtil.class.getSimpleName();

	/**
	 * Exact prefix, including the trailing '?', that getData requires and that getFomartURL puts
	 * in front of each link it builds; everything after it is treated as the parameter string.
	 */
	private static final String URL_PREFIX = "http://www.portal.example/?";

	private static final String LOCAL_URL_PREFIX = "http://localhost";

	/**
	 * Redirects starting with this get urlType 2; getFomartURL writes it for the spinner types
	 * without encoding, which parses back unchanged because the string holds no '&', '=' or '%'.
	 */
	private static final String SPINNER_PREFIX = "http://localspinner";

	public static final String FORMAT_URL_HOST = "www.portal.example";

	/**
	 * Parameter name whose decoded value becomes the redirect and decides urlType.
	 */
	public static final String URL_REDIRECT = "url";

	/**
	 * Parameter names from here on are compared exactly and case-sensitively with the text before
	 * '=' in getData; a name not among them is only logged.
	 */
	public static final String PRODUCT_ID = "productId";

	public static final String PRODUCT_TYPE_ID = "categoryId";

	public static final String PRODUCT_NAME = "productName";

	public static final String PRODUCT_TYPE_NAME = "name";

	public static final String STS_DATE = "stsDate";

	public static final String LAT_ATDATE = "latAtDate";

	public static final String LAT_REDATE = "latReDate";

	public static final String V8_TYPE = "v8UserType";

	public static final String V8_NAME = "v8Name";

	public static final String V8_ID = "v8Id";

	public static final String FROMTYPE = "fromType";

	public static final String HEAD_ICO = "v8Ico";

	public static final String REMARKS = "remarks";

	public static final String RANK_NAME = "rankName";

	public static final String FEED = "feed";
	public static final String BIND_TYPEB = "bindType";

	public static final String PLATFORM_ID = "otherplatformId";

	/**
	 * 剪贴板
	 */
	public static final String CLIP_TEXT = "content";

	public static final String USER_RFEE_ID = "userFeedId";

	public static final String USER_FEEDTYPE_ID = "userFeedTypeId";
	public static final String PARTY_OBJECT_ID = "partyObjectId";
	public static final String NICK_NAME = "nickName";
	public static final String CREATE_DATE = "createDate";
	public static final String FEED_CONTENT = "feedContent";
	public static final String FEED_OBJECT_ID = "feedObjectId";
	public static final String FEED_STS = "feedSts";

	public static final String TALK_CONTENT_ID = "talkContentId";
	public static final String SHARE_COUNT = "shareCount";
	public static final String REPLY_COUNT = "replyCount";
	public static final String ISMYV8 = "isMyV8";
	public static final String V8ICO_URL = "v8IcoUrl";

	public static final String EDU_NEWS_ID = "eduNewsId";
	public static final String ONLINE_NEWS_ID = "onlineNewsId";
	public static final String HASTITLEANDBOTTON = "hasTitleAndBotton";
	public static final String EDU_NEWS_TITLE = "eduNewsTitle";
	public static final String WEB_URL = "webURL";

	/**
	 * Parsed as an int by getData; getFomartURL writes the requested type here in both of its
	 * branches, so title equals the type.
	 */
	public static final String TITLE = "title";

	/**
	 * The result starts with urlType -1 and a null redirect, and that is what comes back for null
	 * or empty input, an empty parameter string, or a single parameter without '&'. Pairs are
	 * handled left to right, and a later duplicate name overwrites the earlier value through the
	 * same setter.
	 */
	public static URLResult getData(String url) {
		Log.d(TAG, "begin->url:" + url);
		URLResult result = new URLResult();
		result.setUrlType(-1);
		result.setUrlRediect(null);

		if (null == url || "".equals(url)) {
			Log.w(TAG, "url为空");
			return result;
		} else if (!url.startsWith(URL_PREFIX)) {
			Log.i(TAG, "不是接口中的url");
			result.setUrlRediect(url);
			return result;
		} else {
			// 去掉url前缀
			int index = URL_PREFIX.length();
			int end = url.length();
			// Example: URL_PREFIX + "title=24&url=x" leaves "title=24&url=x".
			String params = url.substring(index, end);
			if (null == params || "".equals(params)) {
				Log.w(TAG, "参数字符串为空");
				return result;
			} else {
				// A string with no '&' is rejected as a whole even when it is one well-formed
				// pair, so a link must carry at least two parameters to yield anything.
				if (params.indexOf('&') != -1) {
					// 有多个参数
					String[] pairs = params.split("&");
					for (String item : pairs) {
						Log.d(TAG, "当前参数字符串：" + item);
						// 获取参数类型和值
						if (item.indexOf('=') != -1) {
							// split("=") cuts at every '=', so only the text between the first and
							// second '=' becomes the value: "a=b=c" gives value "b". Values
							// produced by URLEncoder carry '=' as %3D and come through intact.
							String[] pair = item.split("=");
							// A bare name such as "title=" splits to one element and is logged as
							// unset.
							if (pair.length > 1) {
								String name = pair[0];
								String value = pair[1];
								// An empty value can still reach this point: "a==b" splits to
								// ["a", "", "b"].
								if (null == value || "".equals(value)) {
									Log.w(TAG, "获取参数值失败");
								} else {
									// URLDecoder.decode throws IllegalArgumentException on a
									// malformed escape such as "%zz". The handler below catches
									// it, logs it and skips that pair.
									try {
										// Decoding once reverses the URLEncoder.encode done in
										// getFomartURL. This decode has no handler of its own, so
										// an UnsupportedEncodingException goes to the outer catch,
										// which stops parsing and returns what was collected so
										// far.
										if (URL_REDIRECT.equals(name)) {
											String urlRediect = URLDecoder
													.decode(value,
															"UTF-8");
											result.setUrlRediect(urlRediect);
											// 0: 本地地址, 2: 加载框地址, 1: 其他跳转地址
											if (urlRediect
													.startsWith(LOCAL_URL_PREFIX)) {
												result.setUrlType(0);
											} else if (urlRediect
													.startsWith(SPINNER_PREFIX)) {
												result.setUrlType(2);
											} else {
												result.setUrlType(1);
											}
											continue;
										} else if (TITLE.equals(name)) {
											try {
												// A non-numeric title such as "abc" ends parsing at
												// once: later pairs are ignored and the partial
												// result is returned.
												result.setTitle(Integer
														.parseInt(value));
											} catch (Exception e) {
												e.printStackTrace();
												return result;
											}
											continue;
										} else if (PRODUCT_ID.equals(name)) {
											// productId, categoryId, v8Id and v8UserType are
											// stored raw, without URL decoding, unlike the other
											// text fields.
											result.setProductId(value);
											continue;
										} else if (RANK_NAME.equals(name)) {
											// Each decoded text field starts as "" so that, if the
											// charset lookup fails, the setter receives an empty
											// string rather than null. A malformed escape is not
											// caught here; it reaches the outer
											// IllegalArgumentException handler and the field stays
											// unset.
											String rank_name = "";
											try {
												rank_name = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setRankName(rank_name);
											continue;
										} else if (PRODUCT_NAME.equals(name)) {
											String product_name = "";
											try {
												product_name = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setProductName(product_name);
											continue;
										} else if (PRODUCT_TYPE_NAME
												.equals(name)) {
											String product_type_name = "";
											try {
												product_type_name = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setProductTypeName(product_type_name);
											continue;
										} else if (LAT_ATDATE.equals(name)) {
											String data = "";
											try {
												data = URLDecoder.decode(value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											// Besides filling the result, the two latest-feed
											// dates are written into the global ConfigInfo, a side
											// effect that outlives the returned URLResult.
											ConfigInfo.setLatFeedAtDate(data);
											result.setLatAtDate(data);
											continue;
										} else if (LAT_REDATE.equals(name)) {
											String data = "";
											try {
												data = URLDecoder.decode(value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											ConfigInfo.setLatFeedReDate(data);
											result.setLatReDate(data);
											continue;
										} else if (V8_ID.equals(name)) {
											result.setV8Id(value);
											continue;
										} else if (PRODUCT_TYPE_ID
												.equals(name)) {
											result.setProductTypeId(value);
											continue;
										} else if (V8_TYPE.equals(name)) {
											result.setV8Type(value);
											continue;
										} else if (V8_NAME.equals(name)) {
											String v8Name = "";
											try {
												v8Name = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setV8Name(v8Name);
											continue;
										} else if (FROMTYPE.equals(name)) {
											String fromType = "";
											try {
												fromType = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setFromType(fromType);
											continue;
										} else if (HEAD_ICO.equals(name)) {
											String headIco = "";
											try {
												headIco = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setHeadIco(headIco);
											continue;
										} else if (FEED.equals(name)) {
											String feed = "";
											try {
												feed = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setFeed(feed);
											continue;
										} else if (BIND_TYPEB.equals(name)) {
											String bindType = "";
											try {
												bindType = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setBindType(bindType);
											continue;
										} else if (PLATFORM_ID.equals(name)) {
											int platfromId = 0;
											try {
												// Integer.valueOf throws NumberFormatException for a
												// non-numeric value; platfromId then stays 0.
												platfromId = Integer
														.valueOf(URLDecoder
																.decode(value,
																		"UTF-8"));
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											} catch (NumberFormatException e) {
												e.printStackTrace();
											}
											// Unlike a bad title, a bad platform id does not stop
											// parsing; the loop moves on to the next pair.
											result.setPlatFormId(platfromId);
											continue;
										} else if (CLIP_TEXT.equals(name)) {
											String clipText = "";
											try {
												clipText = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setClipText(clipText);
											continue;
										} else if (USER_RFEE_ID.equals(name)) {
											String userRfeeId = "";
											try {
												userRfeeId = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setUserFeedId(userRfeeId);
											continue;
										} else if (USER_FEEDTYPE_ID
												.equals(name)) {
											String userFeedTypeId = "";
											try {
												userFeedTypeId = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setUserFeedTypeId(userFeedTypeId);
											continue;
										} else if (PARTY_OBJECT_ID.equals(name)) {
											String setV8ObjectId = "";
											try {
												setV8ObjectId = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setPartyObjectId(setV8ObjectId);
											continue;
										} else if (NICK_NAME.equals(name)) {
											String nickName = "";
											try {
												nickName = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setNickName(nickName);
											continue;
										} else if (CREATE_DATE.equals(name)) {
											String createData = "";
											try {
												createData = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setCreateDate(createData);
											continue;
										} else if (FEED_CONTENT.equals(name)) {
											String feedContent = "";
											try {
												feedContent = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setFeedContent(feedContent);
											continue;
										} else if (FEED_OBJECT_ID.equals(name)) {
											String feedObjectId = "";
											try {
												feedObjectId = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setFeedObjectId(feedObjectId);
											continue;
										} else if (FEED_STS.equals(name)) {
											String feedSts = "";
											try {
												feedSts = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setFeedSts(feedSts);
											continue;
										} else if (STS_DATE.equals(name)) {
											String stsDate = "";
											try {
												stsDate = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setStsDate(stsDate);
											continue;
										} else if (REMARKS.equals(name)) {
											String remarks = "";
											try {
												remarks = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setRemarks(remarks);
											continue;
										} else if (TALK_CONTENT_ID
												.equals(name)) {
											String contentId = "";
											try {
												contentId = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setTalkContentId(contentId);
											continue;
										} else if (SHARE_COUNT.equals(name)) {
											String shareCount = "";
											try {
												shareCount = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setShareCount(shareCount);
											continue;
										} else if (REPLY_COUNT.equals(name)) {
											String replyCount = "";
											try {
												replyCount = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setReplyCount(replyCount);
											continue;
										} else if (ISMYV8.equals(name)) {
											String isMyv8 = "";
											try {
												isMyv8 = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setIsMyV8(isMyv8);
											continue;
										} else if (V8ICO_URL.equals(name)) {
											String v8IcoUrl = "";
											try {
												v8IcoUrl = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setV8IcoUrl(v8IcoUrl);
											continue;
										} else if (EDU_NEWS_ID.equals(name)) {
											String eduNewsId = "";
											try {
												eduNewsId = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setEduNewsId(eduNewsId);
											continue;
										} else if (ONLINE_NEWS_ID.equals(name)) {
											String onlineNewsId = "";
											try {
												onlineNewsId = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setOnlineNewsId(onlineNewsId);
											continue;
										} else if (HASTITLEANDBOTTON
												.equals(name)) {
											String hasTitleAndBotton = "";
											try {
												hasTitleAndBotton = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setHasTitleAndBotton(hasTitleAndBotton);
											continue;
										} else if (EDU_NEWS_TITLE.equals(name)) {
											String eduNewsTitle = "";
											try {
												eduNewsTitle = URLDecoder
														.decode(value,
																"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setEduNewsTitle(eduNewsTitle);
											continue;
										} else if (WEB_URL.equals(name)) {
											String webURL = "";
											try {
												webURL = URLDecoder.decode(
														value,
														"UTF-8");
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											}
											result.setWebURL(webURL);
											continue;
										}
										// Reached only when no branch matched, since each matched
										// branch ends in continue; the pair is skipped.
										Log.w(TAG, "无法识别的url参数类型:" + name);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										return result;
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
										Log.w(TAG, "参数值解码失败:" + name);
									}
								}
							} else {
								Log.w(TAG, "参数值尚未设置");
							}
						} else {
							Log.w(TAG, "参数格式非法");
						}
					}
				} else {
					Log.w(TAG, "参数个数非法");
				}
			}
		}
		return result;
	}

	/**
	 * Shorthand for the three-argument form with no extra parameters.
	 */
	public static String getFomartURL(int type, HashMap<String, String> params)
			throws UnsupportedEncodingException {

		return getFomartURL(type, params, null);

	}

	/**
	 * Returns null when type is neither a spinner type nor a key in URL_MAP and otherparams is
	 * null. Example: a type 5 that has a URL_MAP entry yields URL_PREFIX + "title=5&url=" + the
	 * encoded real address, which getData later decodes back.
	 */
	public static String getFomartURL(int type,
			HashMap<String, String> params,
			HashMap<String, String> otherparams) throws UnsupportedEncodingException {
		String result = null;

		switch (type) {
		// 这些类型直接跳转到加载框地址
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 51:
			result = URL_PREFIX + TITLE + "=" + type + "&" + URL_REDIRECT + "="
					+ SPINNER_PREFIX;
			break;
		default:
			String s = getRealURL(type, params);
			if (s != null) {
				// Encoding is required: the real address carries its own '&' and '=' from dpi,
				// tokenId and params, and getData splits on those, so unencoded it would be torn
				// into separate pairs.
				result = URL_PREFIX + TITLE + "="+type+ "&" + URL_REDIRECT + "="
						+ URLEncoder.encode(s, "UTF-8");
			}
			break;
		}

		// Extra pairs go after url, unencoded and in HashMap iteration order, which is
		// unspecified.
		if(otherparams != null)
		{
			Set<Map.Entry<String, String>> entrys = otherparams.entrySet();
			for (Map.Entry<String, String> entry : entrys) {
				String key = entry.getKey();
				result += "&" + key + "=" + otherparams.get(key);
			}
		}

		return result;
	}

	/**
	 * 根据类型取出接口地址，并拼接 dpi、tokenId 及 params 中的全部参数；未知类型返回 null
	 * 
	 * @param url 地址类型
	 * @param params 附加参数，可为 null
	 */
	public static String getRealURL(int url, HashMap<String, String> params) {

		String realURL = null;
		// URL_MAP is keyed by the autoboxed int type; its value is used as-is, with "dpi="
		// appended directly to it.
		String realUrl = URL_MAP.get(url);
		if (realUrl != null) {

			// Fallbacks read from ConfigInfo on every call, used when params lacks dpi or tokenId,
			// so a stored token that changes is picked up by the next call.
			String dpiDpis = ConfigInfo.getDpiWidth();
			String tokenId = ConfigInfo.getTokenId();

			if (params != null) {
				// A caller-supplied dpi or tokenId replaces the stored one in the leading pair.
				// Because the loop below also appends every entry, such keys then appear twice:
				// params {dpi=480} gives "dpi=480&tokenId=<stored>&dpi=480".
				if (params.get("dpi") != null && params.get("tokenId") != null) {
					realUrl += "dpi=" + params.get("dpi") + "&"
							+ "tokenId=" + params.get("tokenId");
				} else if (params.get("dpi") != null) {
					realUrl += "dpi=" + params.get("dpi") + "&"
							+ "tokenId=" + tokenId;
				} else if (params.get("tokenId") != null) {
					realUrl += "dpi=" + dpiDpis + "&" + "tokenId="
							+ params.get("tokenId");
				} else {
					realUrl += "dpi=" + dpiDpis + "&" + "tokenId="
							+ tokenId;
				}

				// Each entry is appended unencoded, in HashMap iteration order.
				Set<Map.Entry<String, String>> entrys = params.entrySet();
				for (Map.Entry<String, String> entry : entrys) {
					String key = entry.getKey();
					realUrl += "&" + key + "=" + params.get(key);
				}

			} else {
				realUrl += "dpi=" + dpiDpis + "&" + "tokenId="
						+ tokenId;
			}

			// The base address from XHRD_CONSTANT goes in front of the completed path and query.
			realURL = XHRD_CONSTANT.XHRD_BOSSURL + realUrl;
		}

		return realURL;

	}

	/**
	 * Returns the text after the first "tokenId=" up to the next '&'; "x?tokenId=abc&dpi=480"
	 * gives "abc". url must be non-null; without "tokenId=" the result is null.
	 */
	public static String getToken(String url) {
		int beginPoint = url.indexOf("tokenId=");
		if (beginPoint == -1) {
			return null;
		}
		// 8 is the length of "tokenId=", moving past the name to the first character of the value.
		beginPoint += 8;

		// A tokenId at the very end gives "" rather than null, since "".split("&") yields one
		// empty element: "a?tokenId=" returns "". indexOf also matches inside a longer name, so
		// "xtokenId=5" returns "5".
		String result = url.substring(beginPoint).split("&")[0];

		return result;
	}

	/**
	 * for test
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String test ="http://www.portal.example?title=24&url=http%3A%2F%2F192.168.226.105%3A7001%2Fweb%2Fproduct%2FProductCategory%21productToBuy.action%3FtokenId%3D12345678sdadsadsadsa%26dpi%3D480";

		// Feeds one encoded sample link through getData; its outcome shows only in the log output.
		getData(test);
	}
}
