/*
 * Requests square-section adverts for a given ad type, reads single values out of raw response
 * text, and parses a cached advert list file. getSoapContent builds a body carrying one adType
 * field, and getHttpUrl gives the action address. getAdInfos and downloadThumb both read the
 * single file at getFilePath(), which must hold an advertisementList. The first turns each
 * advertisementItem into an AdInfo, and the second downloads every picURL image into the icon
 * directory.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.AdInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 广场板块
 * 推荐大名店 广告
 */
public class FamousShopAdInfoUtil {
	private static final String LOGTAG = "FamousShopAdInfoUtil";
	private static final String fileDir = "FamousShopAdInfoUtil/";
	public static final String fileName = "FamousShopAdInfoUtil.xml";
	
	/**
	 * Values the caller passes as the type argument of getSoapContent, where each one becomes the
	 * adType field of the request.
	 */
	public static final String TPYE_SHOUYE = "U";
	public static final String TPYE_SQUARE_FAMOUS_SHOP = "K";
	public static final String TPYE_SQUARE_HOT_POINT = "J";

	private static final String ReqCode = "xhrd04000025";
	private static final String BaseUrl = "square/V8SquareSVR!advertisementV8List2.action";
	
	private static final String TAG_1 = "productId";
	private static final String TAG_2 = "productConsistType";
	private static final String TAG_3 = "v8Id";
	private static final String TAG_4 = "v8Name";
	private static final String TAG_5 = "v8UserType";
	private static final String TAG_6 = "type";
	private static final String TAG_7 = "termCateId";
	private static final String TAG_8 = "name";
	private static final String TAG_9 = "productName";

	
	public static String getFieDir()
	{
		return ConfigInfo.getAppFilePath() + fileDir;
	}
	
	public static String getFilePath()
	{
		return getFieDir() + fileName;
	}

	public static String getHttpUrl()
	{
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}

	public static String getSoapContent(String type)
	{
		
		// Passes null in place of an element name, with a single adType field. Unlike the paged
		// requests elsewhere in this package, this one has no pageInfo.
		String sReqContent = PostXML.getReqContent(null, new String[]{"adType"}, new String[]{type});
		String sPostXML = PostXML.getReqPost(sReqContent, ReqCode);
		// Unlike the other builders in this package, it logs the full wrapped post, not just the
		// inner body, followed by an end marker line.
		LOG.LOG(4, LOGTAG, "--->url:begin" + getHttpUrl() + "\nthe postxml is " + sPostXML);
		LOG.LOG(4, LOGTAG, "--->url:end");
		return sPostXML;
	}
	
	
	private static String getInfoByTag(String sRspContent, String tag)
	{
		String sTagLeft = "<" + tag + ">";
		String sTagRight = "</" + tag + ">";
		return getInfoByTags(sRspContent, sTagLeft, sTagRight);

	}

	/**
	 * Uses the first opening tag and the first closing tag. For "<type>K</type>" that is
	 * substring(6, 7), giving "K". A missing tag, a null input, or a closing tag before the
	 * opening one all give "".
	 */
	private static String getInfoByTags(String sRspContent, String sTagLeft, String sTagRight)
	{
		String sInfor = "";
		try
		{
			int start = sRspContent.indexOf(sTagLeft);
			int end = sRspContent.indexOf(sTagRight);
			if ((start != -1) && (end != -1))
			{
				sInfor = sRspContent.substring(start + sTagLeft.length(), end);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return sInfor;
	}
	
	public static String getProductId(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_1);
	}
	
	public static String getConsistType(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_2);
	}
	
	public static String getV8Id(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_3);
	}
	
	public static String getV8Name(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_4);
	}
	
	public static String getV8UserType(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_5);
	}
	
	/**
	 * The type and name tags are matched anywhere in the response, so the first such element is
	 * returned wherever it sits in the response.
	 */
	public static String getType(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_6);
	}
	
	public static String getTermCateId(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_7);
	}
	
	public static String getName(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_8);
	}
	
	public static String getProductName(String sRspContent)
	{
		return getInfoByTag(sRspContent, TAG_9);
	}
	
	public static String getProductUrl(String sRspContent)
	{
		return ConfigInfo.getGoodUrl(getInfoByTag(sRspContent, TAG_1), getInfoByTag(sRspContent, TAG_2));
	}
	
	/**
	 * An AdInfo starts at each advertisementItem start tag and is added at the matching end tag.
	 * picURL fills the picture address, picLink the target link, and advertType the ad type. When
	 * the file is missing the result is an empty list. A parse error keeps the items completed
	 * before it.
	 */
	public static ArrayList<AdInfo> getAdInfos()
	{
		ArrayList<AdInfo> famousShopInfos = new ArrayList<AdInfo>();

		File infoFile = new File(getFilePath());
		if (infoFile.exists())
		{
			try
			{
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = pullFactory.newPullParser();
				pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
				int event = pullParser.getEventType();
				AdInfo info = null;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					String tag = pullParser.getName();
					switch (event)
					{
					case XmlPullParser.START_TAG:
						if ("advertisementList".equals(tag))
						{

						}
						else if ("advertisementItem".equals(tag))
						{
							info = new AdInfo();
						}
						else if ("picURL".equals(tag))
						{
							info.setAdPicUrl(pullParser.nextText());
						}
						else if ("picLink".equals(tag))
						{
							info.setAdUrl(pullParser.nextText());
						}
						else if ("advertType".equals(tag))
						{
							info.setAdvertType(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("advertisementItem".equals(tag))
						{
							famousShopInfos.add(info);
						}
					}
					event = pullParser.next();
				}

			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		return famousShopInfos;
	}

	/**
	 * Starts a download for each picURL in the cached file, saving into ConfigInfo.getIconPath()
	 * under the name from FileDirectory.getFileNameByURL. The type argument is not read, and the
	 * method returns true even when the file cannot be opened.
	 */
	public static boolean downloadThumb(int type)
	{

		File infoFile = new File(getFilePath());
		try
		{
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT)
			{
				String tag = pullParser.getName();
				switch (event)
				{
				case XmlPullParser.START_TAG:
					if ("advertisementList".equals(tag))
					{

					}
					else if ("advertisementItem".equals(tag))
					{

					}
					else if ("picURL".equals(tag))
					{
						// nextText leaves the parser on the picURL end tag, so the next() call
						// that follows moves past this element.
						String url = pullParser.nextText();
						String sPicName = FileDirectory.getFileNameByURL(url);
						String sPicDir = ConfigInfo.getIconPath();
						HttpUtil.downPic(url, sPicDir, sPicName, 2);
						System.out.println(LOGTAG + " url = " + url);
					}
				}
				event = pullParser.next();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		return true;
	}
}
