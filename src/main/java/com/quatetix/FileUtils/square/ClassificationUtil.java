/*
 * Serves the square section's category screens, one cached XML file per category id, stored as
 * ClassificationUtil<id>.xml. getSoapContent and getHttpUrl build a paged category request, and
 * the getInfoByTag helpers read single values from a raw response string. Three parsers read the
 * same per-category file and pick out different element kinds: termCategory entries become
 * WorkSpaceFenleiInfo, v8Info entries become V8_Info, and complexProduct entries become
 * ProductInfo. downloadThumb walks that file and fetches every termSmallIco and v8Ico picture, so
 * the file has to be written before any of these are called.
 */
package com.quatetix.FileUtils.square;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.V8_Info;
import com.quatetix.info.square.ProductInfo;
import com.quatetix.info.square.WorkSpaceFenleiInfo;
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
 * 分类
 */
public class ClassificationUtil {

	private static final String LOGTAG = "ClassificationUtil";
	private static final String fileDir = "ClassificationUtil/";
	public static final String fileName = "ClassificationUtil.xml";
	public static final String fileTagFL = "FL";
	public static final String fileTagSH = "SH";
	public static final String fileTagSP = "SP";
	public static final String fileTagMR = "MR";
	public static final String fileTagV8 = "V8";
	private static final String MorePicUrl = "http://img.square-app.example/sns_resource/square_more.png";
	
	private String queryType;
	
	/**
	 * Request code sent with every category query; it goes with BaseUrl, the action path that
	 * getHttpUrl appends to the server base URL.
	 */
	private static final String ReqCode = "xhrd08000003";
	private static final String BaseUrl = "square/CategoryContentSvr!queryCategoryContent.action";
	
	private static final String TAG_1 = "productId";
	private static final String TAG_2 = "productConsistType";
	private static final String TAG_3 = "v8Id";
	private static final String TAG_4 = "v8Name";
	private static final String TAG_5 = "v8UserType";

	
	
	public static String getFieDir()
	{
		return ConfigInfo.getAppFilePath() + fileDir;
	}
	/**
	 * Builds each category's file name from its id, so the id "913" maps to
	 * "ClassificationUtil913.xml" inside getFieDir().
	 */
	public static String getFileName(String termCateId)
	{
		return "ClassificationUtil"+termCateId+".xml";
	}
	
	public static String getFilePath(String termCateId)
	{
		return getFieDir() + getFileName(termCateId);
	}

	public static String getHttpUrl()
	{
		return XHRD_CONSTANT.XHRD_BOSSURL + BaseUrl;
	}


	/**
	 * The int bounds are turned into strings with +"". type and termCateId become fields of
	 * categoryContentQB, and the bounds go into its nested pageInfo element. The body is logged
	 * twice, through DEBUG and at level 4, before getReqPost wraps it with ReqCode.
	 */
	public static String getSoapContent(int startIndex,int endIndex,String type,String termCateId)
	{
		
		String sReqContent = PostXML.getReqContentComplex("categoryContentQB", new String[]{"type","termCateId"}, new String[]{type,termCateId}, new String[]{PostXML.getReqContent("pageInfo", new String[]{"startIndex","endIndex"}, new String[]{startIndex+"",endIndex+""})});
		String sPostXML = PostXML.getReqPost(sReqContent, ReqCode);
		LOG.DEBUG(LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		LOG.LOG(4, LOGTAG, "url:" + getHttpUrl() + "\nthe postxml is " + sReqContent);
		return sPostXML;
	}
	
	
	/**
	 * Searches for the literal "<tag>" and "</tag>", so an element that carries attributes will
	 * not match.
	 */
	private static String getInfoByTag(String sRspContent, String tag)
	{
		String sTagLeft = "<" + tag + ">";
		String sTagRight = "</" + tag + ">";
		return getInfoByTags(sRspContent, sTagLeft, sTagRight);

	}

	/**
	 * Takes the text between the first opening tag and the first closing tag. For
	 * "<v8Name>Ann</v8Name>", start is 0 and the opening tag is 8 characters long, so end is 11
	 * and substring(8, 11) gives "Ann". A missing tag gives "". A null input, or a closing tag
	 * placed before the opening one, throws into the catch and also gives "".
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
	 * Reads productId and productConsistType from the response and passes both to
	 * ConfigInfo.getGoodUrl; a missing tag passes "" rather than null.
	 */
	public static String getProductUrl(String sRspContent)
	{
		return ConfigInfo.getGoodUrl(getInfoByTag(sRspContent, TAG_1), getInfoByTag(sRspContent, TAG_2));
	}
	
	/**
	 * Collects category entries from this id's file. If the file is missing, the list holds only
	 * what the 913 rule adds. If parsing fails, the entries finished before the exception are
	 * kept.
	 */
	public static ArrayList<WorkSpaceFenleiInfo> getWorkSpaceFenleiInfo(int termCateId)
	{
		ArrayList<WorkSpaceFenleiInfo> workInfos = new ArrayList<WorkSpaceFenleiInfo>();
		// Only for id 913, two entries that carry nothing but a name are placed at indexes 0 and
		// 1, ahead of the parsed categories. They are added even when no file exists.
		if(termCateId==913){
			WorkSpaceFenleiInfo hot = new WorkSpaceFenleiInfo();
			WorkSpaceFenleiInfo newInfo = new WorkSpaceFenleiInfo();
			hot.setName("最新工作室");
			newInfo.setName("最热工作室");
			workInfos.add(0, hot);
			workInfos.add(1, newInfo);
		}
		File infoFile = new File(getFilePath(termCateId+""));
		boolean flag = infoFile.exists();
		try
		{
			if(flag){
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = pullFactory.newPullParser();
				pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
				int event = pullParser.getEventType();
				WorkSpaceFenleiInfo info = null;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					String tag = pullParser.getName();
					// Parsing stops at the end of categoryList, so later sections of the same
					// file, such as v8List, are never read as categories.
					if (event == XmlPullParser.END_TAG && "categoryList".equals(tag))
					{
						//终止解析
						break;
					}
					switch (event)
					{
					case XmlPullParser.START_TAG:
						 if ("termCategory".equals(tag))
						{
							// A new entry starts at each termCategory start tag and is added at
							// the matching end tag. A field tag with no enclosing termCategory
							// leaves info null, so the setter throws and the catch ends the parse.
							info = new WorkSpaceFenleiInfo();
						}
						else if ("imageAdd".equals(tag))
						{
							// nextText moves the parser onto this element's end tag, so that end
							// tag never reaches the END_TAG case; only termCategory end tags
							// arrive there.
							info.setImageAdd(pullParser.nextText());
						}
						else if ("name".equals(tag))
						{
							info.setName(pullParser.nextText());
						}
						else if ("termCateId".equals(tag))
						{
							info.setTermCateId(pullParser.nextText());
						}
						else if ("type".equals(tag))
						{
							info.setType(pullParser.nextText());
						}
						else if ("downloadNum".equals(tag))
						{
							info.setDownloadNum(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						 if ("termCategory".equals(tag))
						{
							workInfos.add(info);
						}
					}
					event = pullParser.next();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return workInfos;
	}
	/**
	 * Reads the v8Info elements from the same per-category file that getWorkSpaceFenleiInfo uses.
	 * It scans the whole document, not just categoryList, and returns an empty list when the file
	 * is absent.
	 */
	public static ArrayList<V8_Info> getThirdV8Info(int termCateId)
	{
		ArrayList<V8_Info> v8s = new ArrayList<V8_Info>();
		File infoFile = new File(getFilePath(termCateId+""));
		if (infoFile.exists())
		{
			try
			{
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = pullFactory.newPullParser();
				pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
				int event = pullParser.getEventType();
				V8_Info info = null;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					String tag = pullParser.getName();
					switch (event)
					{
					case XmlPullParser.START_TAG:
						// The v8List tag itself needs no action, because the v8Info start and end
						// tags are what mark each entry's boundaries.
						if ("v8List".equals(tag))
						{

						}
						else if ("v8Info".equals(tag))
						{
							info = new V8_Info();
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
							v8s.add(info);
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
		return v8s;
	}
	
	/**
	 * Gathers complexProduct elements from the category file. Here the consistency value is read
	 * from a consistType element, not from productConsistType as getConsistType does.
	 */
	public static ArrayList<ProductInfo> getThirdProductInfo(int termCateId)
	{
		ArrayList<ProductInfo> products = new ArrayList<ProductInfo>();
		
		File infoFile = new File(getFilePath(termCateId+""));
		if (infoFile.exists())
		{
			try
			{
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser pullParser = pullFactory.newPullParser();
				pullParser.setInput(new FileInputStream(infoFile), "UTF-8");
				int event = pullParser.getEventType();
				ProductInfo info = null;
				while (event != XmlPullParser.END_DOCUMENT)
				{
					String tag = pullParser.getName();
					switch (event)
					{
					case XmlPullParser.START_TAG:
						if ("v8List".equals(tag))
						{

						}
						else if ("complexProduct".equals(tag))
						{
							info = new ProductInfo();
						}
						else if ("productId".equals(tag))
						{
							info.setProductId(pullParser.nextText());
						}
						else if ("consistType".equals(tag))
						{
							info.setConsistType(pullParser.nextText());
						}
						else if ("prodTypeId".equals(tag))
						{
							info.setProdTypeId(pullParser.nextText());
						}
						else if ("productName".equals(tag))
						{
							info.setProductName(pullParser.nextText());
						}
						else if ("termSmallIco".equals(tag))
						{
							info.setTermSmallIco(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("complexProduct".equals(tag))
						{
							products.add(info);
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
		return products;
	}
	

	/**
	 * Downloads every termSmallIco and v8Ico picture in the category file into
	 * ConfigInfo.getIconPath(), each named by FileDirectory.getFileNameByURL. The type argument is
	 * not read. It returns true even when the file is missing or parsing throws.
	 */
	public static boolean downloadThumb(int type,int termCateId)
	{

		File infoFile = new File(getFilePath(termCateId+""));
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
					else if ("termSmallIco".equals(tag)){
						String picurl = pullParser.nextText();
						String sPicName = FileDirectory.getFileNameByURL(picurl);
						System.out.println(LOGTAG + "picurl = " + picurl);
						String sPicDir = ConfigInfo.getIconPath();
						HttpUtil.downPic(picurl, sPicDir, sPicName, 2);
					}
					else if ("v8Ico".equals(tag))
					{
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
}
