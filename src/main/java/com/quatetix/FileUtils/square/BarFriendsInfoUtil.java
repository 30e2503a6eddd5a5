/*
 * Builds paged requests for the square section's user list, pulls single tag values out of raw
 * response text, and parses a cached XML file of v8Info entries into FamousPersonInfo objects.
 * getSoapContent and getHttpUrl supply the request body and address, and the getInfoByTag family
 * reads from a response string held by the caller. getFamousPersonInfos and downloadThumb both
 * read the one file at getFilePath(), so that file must already be written before either is
 * called. downloadThumb fetches each v8Ico picture into the icon directory.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.ProductInfo;
import com.quatetix.info.square.FamousPersonInfo;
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
 * 吧友
 */
public class BarFriendsInfoUtil {

	private static final String LOGTAG = "BarFriendsInfoUtil";
	/**
	 * Relative subdirectory ending in a slash, placed under ConfigInfo.getAppFilePath(); with
	 * fileName it fixes the single cache file that both parsers read.
	 */
	private static final String fileDir = "BarFriendsInfoUtil/";
	public static final String fileName = "BarFriendsInfoUtil.xml";
	
	/**
	 * Request code handed to PostXML.getReqPost alongside the body; BaseUrl is the action path
	 * that getHttpUrl appends to the server base URL.
	 */
	private static final String ReqCode = "xhrd07000003";
	private static final String BaseUrl = "square/StarsAndRecommendV8InfoSvr!queryStarsAndRecommendV8List.action";
	
	/**
	 * Element names that the getInfoByTag helpers look for in a raw response string; only the
	 * first element with each name is read.
	 */
	private static final String TAG_1 = "productId";
	private static final String TAG_2 = "productConsistType";
	private static final String TAG_3 = "v8Id";
	private static final String TAG_4 = "v8Name";
	private static final String TAG_5 = "v8UserType";

	
	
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


	/**
	 * Query type is fixed at "M". The paging bounds are sent as a nested pageInfo element inside
	 * v8QueryBean, and the result of getReqPost is what gets returned. Only the inner body is
	 * logged, once through DEBUG and once at level 4.
	 */
	public static String getSoapContent(String startIndex,String endIndex)
	{
		String v8QueryType = "M";
		String sReqContent = PostXML.getReqContentComplex("v8QueryBean", new String[]{"v8QueryType"}, new String[]{v8QueryType}, new String[]{PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"}, new String[]{startIndex,endIndex})});
		String sPostXML = PostXML.getReqPost(sReqContent, ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		LOG.LOG(4, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		return sPostXML;
	}
	
	
	/**
	 * Wraps the tag name in angle brackets, so "v8Id" is searched as "<v8Id>" and "</v8Id>"; tags
	 * with attributes are not matched.
	 */
	private static String getInfoByTag(String sRspContent, String tag)
	{
		String sTagLeft = "<" + tag + ">";
		String sTagRight = "</" + tag + ">";
		return getInfoByTags(sRspContent, sTagLeft, sTagRight);

	}

	/**
	 * Returns the text between the first opening tag and the first closing tag. For
	 * "<v8Id>42</v8Id>", start is 0, the opening tag is 6 characters long, and end is 8, so the
	 * result is substring(6, 8) = "42". Either tag missing gives "". A null input, or a closing
	 * tag that comes before the opening one, throws inside the try, and the catch also returns "".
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
	 * Looks up productId and productConsistType separately and hands both raw values to
	 * ConfigInfo.getGoodUrl; a missing tag passes "" rather than null.
	 */
	public static String getProductUrl(String sRspContent)
	{
		return ConfigInfo.getGoodUrl(getInfoByTag(sRspContent, TAG_1), getInfoByTag(sRspContent, TAG_2));
	}
	
	/**
	 * Builds nine products (i runs from 0 to 8 inclusive) with identical fixed fields, without
	 * reading any file or response.
	 */
	public static ArrayList<ProductInfo> getProductsTest()
	{
		ArrayList<ProductInfo> products =new ArrayList<ProductInfo>();
		for(int i = 0;i<=8;i++)
		{
			ProductInfo product = new ProductInfo();
			product.setProductName("fuck");
			product.setProductId("1");
			product.setProductUrl("www.baidu.com");
			products.add(product);
		}
		return products;
	}
	

	/**
	 * Streams the cached file and starts a picture download for every v8Ico element found anywhere
	 * in it. The type argument is not read. It returns true in every case, including when the file
	 * is absent and FileInputStream throws into the catch.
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
					if ("v8List".equals(tag))
					{

					}
					else if ("v8Info".equals(tag))
					{

					}
					else if ("v8Ico".equals(tag))
					{
						// nextText advances to the element's end tag, so the later next() call
						// resumes after this v8Ico element.
						String picurl = pullParser.nextText();
						String sPicName = FileDirectory.getFileNameByURL(picurl);
						System.out.println(LOGTAG + "picurl = " + picurl);
						String sPicDir = ConfigInfo.getIconPath();
						HttpUtil.downPic(picurl, sPicDir, sPicName, 2);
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

	/**
	 * Returns an empty list when the cache file does not exist. If parsing fails partway through,
	 * it returns the entries completed before the failure.
	 */
	public static ArrayList<FamousPersonInfo> getFamousPersonInfos()
	{
		ArrayList<FamousPersonInfo> infos = new ArrayList<FamousPersonInfo>();

		File infoFile = new File(getFilePath());
		if (infoFile.exists())
		{
			try
			{
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = pullFactory.newPullParser();
				pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
				int event = pullParser.getEventType();
				FamousPersonInfo info = null;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					String tag = pullParser.getName();
					switch (event)
					{
					case XmlPullParser.START_TAG:
						if ("v8List".equals(tag))
						{

						}
						else if ("v8Info".equals(tag))
						{
							// A fresh object starts at each v8Info start tag, the field tags after
							// it fill it in, and the END_TAG case adds it to the list. A field tag
							// met before any v8Info leaves info null, so the setter throws and
							// parsing stops.
							info = new FamousPersonInfo();
						}
						else if ("v8Id".equals(tag))
						{
							info.setV8Id(pullParser.nextText());
						}
						else if ("v8Name".equals(tag))
						{
							info.setV8Name(pullParser.nextText());
						}
						else if ("v8Ico".equals(tag))
						{
							info.setV8Ico(pullParser.nextText());
						}
						else if ("v8Url".equals(tag))
						{
							info.setV8Url(pullParser.nextText());
						}
						else if ("v8UserType".equals(tag))
						{
							info.setV8UserType(pullParser.nextText());
						}
						else if ("sex".equals(tag))
						{
							info.setSex(pullParser.nextText());
						}
						else if ("v8Sign".equals(tag))
						{
							info.setV8Sign(pullParser.nextText());
						}
						else if ("v8Relationship".equals(tag))
						{
							info.setV8Relationship(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("v8Info".equals(tag))
						{
							infos.add(info);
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
		return infos;
	}
}
