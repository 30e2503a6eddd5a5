/*
 * Fetches this terminal's download list from the server and turns each downloadItem element of the
 * XML reply into a ContentInfo. It then reconciles each item with the local content table, keyed
 * by product GUID. getSoapContent builds the query body that both list methods send:
 * getDownloadList goes through ParseXmlFather and a temporary file, while getDownloadList2 parses
 * the HTTP response stream directly. While reconciling, items already finished or in resource
 * error are reported back to the server with updateDownloadStatus. The static db field is set at
 * the start of each list call and is shared by the parsing loop.
 */
package com.quatetix.FileUtils.local;

import android.content.Context;
import android.util.Log;

import com.quatetix.Db.DBHelper;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.ContentInfo;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DownloadListInfoUtils {
	
	private static final String LogTag = "bd_downloadlist";
	/**
	 * Reassigned from the context at the start of each list call; the reconciliation step in both
	 * list methods reads it, so it must be set before any item end tag is handled.
	 */
	private static DBHelper db;
	
	private static final String fileName = "bd_downloadlist.xml";
	private static final String tmpUrl = "http://192.168.212.158:8080/web/product/DownloadSVR!qryDownloadList.action";
	public static final String url = XHRD_CONSTANT.XHRD_BOSSURL + "product/DownloadSVR!qryDownloadList.action";
	private static final String updateUrl = XHRD_CONSTANT.XHRD_BOSSURL + "product/DownloadSVR!qryDownloadTaskSts.action";
	/**
	 * The list query carries reqCode in its envelope and the status update carries updateReqCode,
	 * so each request code goes with its own URL.
	 */
	private static final String reqCode = "xhrd03000001";
	private static final String updateReqCode = "xhrd03000002";
	
	/**
	 * 获取下载列表
	 */
	public static ArrayList<ContentInfo> getDownloadList(Context context) {
		db = DBHelper.getInstance(context);
		ArrayList<ContentInfo> list = new ArrayList<ContentInfo>();

		String soapMsg = getSoapContent();
		ParseXmlFather pxf = new ParseXmlFather(url,soapMsg,null,fileName,LogTag);
		String rspCode ;
		// parse() yields the response code of the reply to soapMsg sent to url. Only "00000000"
		// counts as success, so a null code or any other value makes the whole call return null
		// rather than an empty list.
		rspCode = pxf.parse();
		
		if(rspCode == null)
		{
			return null;
		}
		if(!rspCode.equals("00000000"))
		{
			return null;
		}
		// The reply is read a second time, item by item, from the file ParseXmlFather leaves at
		// getTmpFilePath.
		File tmpFile = new File(pxf.getTmpFilePath());
		
		try{
			InputStream myFileIs = new FileInputStream(tmpFile);
			if (myFileIs != null) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(myFileIs, "UTF-8");
				int eventType = parser.getEventType();
				ContentInfo contentInfo = null;
				String strTag;
				// A single pass over pull-parser events: START_TAG fills fields of the current
				// item and END_TAG closes an item or the list. Any exception, including a
				// NumberFormatException from the integer fields, discards everything parsed so far
				// and returns null.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						
						strTag = parser.getName();
						if (strTag.equals("rspCode")) 
						{//返回代码
							String localRspCode = parser.nextText();
							LOG.LOG(Log.INFO,LogTag,"the rspCode is " + localRspCode);
							// The rspCode inside the body is checked again; a non-success code
							// here also abandons any items already collected.
							if(!localRspCode.equals("00000000"))
							{
								return null;
							}
						} 
						else if (strTag.equals("downloadList")) 
						{//下载列表
						} 
						else if (strTag.equals("itemsCount")) 
						{//下载项个数
						} 
						else if (strTag.equals("downloadItem")) 
						{//下载项
							// Each downloadItem starts a fresh record with zero status, break
							// point, progress, size and speed, plus the current subject ID and the
							// current time. The child tags below assume this object exists,
							// because contentInfo stays null until the first downloadItem.
							contentInfo = new ContentInfo();
							contentInfo.setStatus(0);
							contentInfo.setIsExit(0);
							contentInfo.setBreakPoint(0L);
							contentInfo.setProgress(0);
							contentInfo.setContentSize(0L);
							contentInfo.setSpeed(0);
							contentInfo.setSubjectId(ConfigInfo.getSubjectID());
							contentInfo.setDownloadTime(System.currentTimeMillis());
						} 
						else if (strTag.equals("downloadItemID")) 
						{//后台下载项ID
							contentInfo.setDownloadItemId(parser.nextText());
						} 
						else if (strTag.equals("contentSource")) 
						{//内容提供商
							contentInfo.setContentSource(parser.nextText());
						} 
						else if (strTag.equals("categoryId")) 
						{//类型ID
							String strCategoryId = parser.nextText();
							// The text must be a decimal integer such as "12"; anything else
							// throws, and the catch below returns null for the whole list.
							contentInfo.setCategoryId(new Integer(strCategoryId));
						} 
						else if (strTag.equals("categoryName")) 
						{//类型名称
							contentInfo.setCategoryName(parser.nextText());
						}
						else if (strTag.equals("productPath")) 
						{//产品包路径
							contentInfo.setProductPath(parser.nextText());
						} 
						else if (strTag.equals("productId")) 
						{//产品ID
							String tempPId = parser.nextText();
							contentInfo.setProductId(new Integer(tempPId));
						} 
						else if (strTag.equals("productGuid")) 
						{//内容流水号
							String productGuid = parser.nextText();
							contentInfo.setProductGuid(productGuid);
							// The GUID doubles as the RO URL, so on a freshly parsed item the two
							// fields always hold the same value.
							contentInfo.setRoUrl(productGuid);
						} 
						else if (strTag.equals("contentName")) 
						{//内容名称
							contentInfo.setContentName(parser.nextText());
						} 
						else if (strTag.equals("author")) 
						{//作者
							contentInfo.setAuthor(parser.nextText());
						} 
						else if (strTag.equals("pressId")) 
						{//发行单位ID
							contentInfo.setPressId(parser.nextText());
						}
						else if (strTag.equals("PressName")) 
						{//发行单位名
							contentInfo.setPressName(parser.nextText());
						}
						else if (strTag.equals("version")) 
						{//版本
							contentInfo.setVersion(parser.nextText());
						}
						else if (strTag.equals("onShelvesDate")) 
						{//上架时间
							contentInfo.setOnShelvesDate(parser.nextText());
						}
						else if (strTag.equals("publishDate")) 
						{//出版时间
							contentInfo.setPublishDate(parser.nextText());
						} 
						else if (strTag.equals("thumbUrl")) 
						{//缩略图地址
							String thumbUrl = parser.nextText();
							contentInfo.setThumbUrl(thumbUrl);
							// The thumbnail is fetched here, synchronously, in the middle of
							// parsing; its local file name comes from
							// FileDirectory.getFileNameByURL.
							HttpUtil.downPic(thumbUrl, FileDirectory.getThumbPath(), FileDirectory.getFileNameByURL(thumbUrl));
						} 
						else if (strTag.equals("coUrl")) 
						{//下载URL
							String down_url = parser.nextText();
							contentInfo.setCoUrl(down_url);
						} 
						else if (strTag.equals("coMd5")) 
						{//MD5码
							contentInfo.setCoMD5(parser.nextText());
						} 
						else if (strTag.equals("languageCode")) 
						{//语种编码
							contentInfo.setLanguageCode(parser.nextText());
						} 
						else if (strTag.equals("languageName")) 
						{//语种
							contentInfo.setLanguageName(parser.nextText());
						} 
						else if (strTag.equals("originFileType")) 
						{//原始文件格式
							// Stored with a leading dot, so a server value "pdf" becomes ".pdf".
							contentInfo.setOriginFileType("."+parser.nextText());
						} 
						else if (strTag.equals("deliveryCreateDate")) 
						{//抽取时间
							contentInfo.setDeliveryCreateDate(parser.nextText());
						}
						else if (strTag.equals("priority")) 
						{//资源的优先级
							String priority = parser.nextText();
							// Parsed like categoryId: a non-numeric priority or downloadStatus
							// throws and empties the result to null.
							contentInfo.setPriority(new Integer(priority));
						} 
						else if (strTag.equals("downloadStatus")) 
						{//资源的下载状态
							String downloadStatus = parser.nextText();
							contentInfo.setDownloadStatus(new Integer(downloadStatus));
						}
						else if (strTag.equals("memberAccount")) 
						{//会员账号
							contentInfo.setMemberAccount(parser.nextText());
						}
						else if (strTag.equals("contAudio")) 
						{//音频信息(contAudio)
						} 
						else if (strTag.equals("audioAuthors")) 
						{//音频作者
							contentInfo.setAudioAuthors(parser.nextText());
						}	
						else if (strTag.equals("composer")) 
						{//词曲作者
							contentInfo.setComposer(parser.nextText());
						}	
						else if (strTag.equals("singer")) 
						{//演奏(唱)者
							contentInfo.setSinger(parser.nextText());
						}	
						else if (strTag.equals("totalTime")) 
						{//时长(总时间)
							contentInfo.setTotalTime(parser.nextText());
						}
						else if (strTag.equals("contVideo")) 
						{//视频信息
						}	
						else if (strTag.equals("videoScript")) 
						{//视频剧本
							contentInfo.setVideoScript(parser.nextText());
						}
						else if (strTag.equals("director")) 
						{//视频导演
							contentInfo.setDirector(parser.nextText());
						}
						else if (strTag.equals("actors")) 
						{//视频演员
							contentInfo.setActors(parser.nextText());
						}
						else if (strTag.equals("language")) 
						{//语言
							contentInfo.setLanguage(parser.nextText());
						}
						else if (strTag.equals("countryDistrict")) 
						{//国家
							contentInfo.setCountryDistrict(parser.nextText());
						}
						else if (strTag.equals("v8Name")) 
						{
							contentInfo.setV8Name(parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:
						strTag = parser.getName();
						// An item is complete only at its end tag. It is added to the returned
						// list first and then matched against the local record with the same
						// product GUID.
						if (strTag.equals("downloadItem")) 
						{
							list.add(contentInfo);
							ArrayList<ContentInfo> l = db.getContentRecordByGuid(contentInfo.getProductGuid());
							if(l.isEmpty())
							{
								// With no local record for this GUID, the parsed item is inserted
								// as new.
								db.insertContentRecord(contentInfo);
							}
							else
							{
								ContentInfo tmpContentInfo = l.get(0);
								// Only the first matching record is examined, and its status picks
								// the action. Whatever branch runs, the returned list still holds
								// the parsed item. Return codes from the status report are
								// ignored, so a failed report changes neither the list nor the
								// table.
								if(tmpContentInfo.getStatus() == ContentInfo.DOWN_DONE)
								{	//正常下载完成，更新download
									System.out.println("the content had downloaded success.");
									// An item already downloaded is reported with "1", and its
									// local record is left untouched.
									updateDownloadStatus(contentInfo, "1");
								}
								else if(tmpContentInfo.getStatus() == ContentInfo.DOWN_ERROR_RES)
								{//资源错误，重新入库并通知服务器
									System.out.println("the resource is error.update it.");
									// Deleting by the stored GUID removes the same row the lookup
									// found, because the lookup used the parsed GUID.
									db.deleteContentRecord(tmpContentInfo.getProductGuid());
									// The stored local record is deleted and the freshly parsed
									// one inserted, then the server is told "2".
									db.insertContentRecord(contentInfo);
									updateDownloadStatus(contentInfo, "2");
								}
								else if(tmpContentInfo.getProgress() == 0)
								{
									// A record not yet started (progress 0) is replaced only when
									// the server sends a non-null content URL that differs from
									// the stored one. A record that has started downloading is
									// kept as is, so its progress and break point survive.
									if(contentInfo.getCoUrl() != null && !contentInfo.getCoUrl().equals(tmpContentInfo.getCoUrl()))
									{
										System.out.println("courl or rourl update .update the datebase.");
										db.deleteContentRecord(contentInfo.getProductGuid());
										db.insertContentRecord(contentInfo);
									}
								}
							}
						}
						else if (strTag.equals("downloadList"))
						{
							// The list is returned as soon as downloadList closes, so any elements
							// after it are not read.
							return list;
						}
						break;
					}
					eventType = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// The temporary file is removed only on this path, reached when the document ends without
		// a closing downloadList tag.
		if(tmpFile.exists())
			tmpFile.delete();
		return list;
	}
	
	
	/**
	 * Runs the same parsing and reconciliation as getDownloadList, but reads the HTTP POST
	 * response stream directly. It does no preliminary response-code check and uses no temporary
	 * file. A null stream yields an empty list rather than null.
	 */
	public static ArrayList<ContentInfo> getDownloadList2(Context context) {
		db = DBHelper.getInstance(context);
		ArrayList<ContentInfo> list = new ArrayList<ContentInfo>();
		
		try{
			InputStream myFileIs = HttpUtil.getInputStreamFromHttpPost(url, getSoapContent());
			if (myFileIs != null) {
				XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
				XmlPullParser parser = pullFactory.newPullParser();
				parser.setInput(myFileIs, "UTF-8");
				int eventType = parser.getEventType();
				ContentInfo contentInfo = null;
				String strTag;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						strTag = parser.getName();
						if (strTag.equals("rspCode")) 
						{//返回代码
							String localRspCode = parser.nextText();
							LOG.LOG(Log.INFO,LogTag,"the rspCode is " + localRspCode);
							if(!localRspCode.equals("00000000"))
							{
								return null;
							}
						} 
						else if (strTag.equals("downloadList")) 
						{//下载列表
						} 
						else if (strTag.equals("itemsCount")) 
						{//下载项个数
						} 
						else if (strTag.equals("downloadItem")) 
						{//下载项
							contentInfo = new ContentInfo();
							contentInfo.setStatus(0);
							contentInfo.setIsExit(0);
							contentInfo.setBreakPoint(0L);
							contentInfo.setProgress(0);
							contentInfo.setContentSize(0L);
							contentInfo.setSpeed(0);
							contentInfo.setSubjectId(ConfigInfo.getSubjectID());
							contentInfo.setDownloadTime(System.currentTimeMillis());
						} 
						else if (strTag.equals("downloadItemID")) 
						{//后台下载项ID
							contentInfo.setDownloadItemId(parser.nextText());
						} 
						else if (strTag.equals("contentSource")) 
						{//内容提供商
							contentInfo.setContentSource(parser.nextText());
						} 
						else if (strTag.equals("categoryId")) 
						{//类型ID
							String strCategoryId = parser.nextText();
							contentInfo.setCategoryId(new Integer(strCategoryId));
						} 
						else if (strTag.equals("categoryName")) 
						{//类型名称
							contentInfo.setCategoryName(parser.nextText());
						}
						else if (strTag.equals("productPath")) 
						{//产品包路径
							contentInfo.setProductPath(parser.nextText());
						} 
						else if (strTag.equals("productId")) 
						{//产品ID
							String tempPId = parser.nextText();
							contentInfo.setProductId(new Integer(tempPId));
						} 
						else if (strTag.equals("productGuid")) 
						{//内容流水号
							String productGuid = parser.nextText();
							contentInfo.setProductGuid(productGuid);
							contentInfo.setRoUrl(productGuid);
						} 
						else if (strTag.equals("contentName")) 
						{//内容名称
							contentInfo.setContentName(parser.nextText());
						} 
						else if (strTag.equals("author")) 
						{//作者
							contentInfo.setAuthor(parser.nextText());
						} 
						else if (strTag.equals("pressId")) 
						{//发行单位ID
							contentInfo.setPressId(parser.nextText());
						}
						else if (strTag.equals("PressName")) 
						{//发行单位名
							contentInfo.setPressName(parser.nextText());
						}
						else if (strTag.equals("version")) 
						{//版本
							contentInfo.setVersion(parser.nextText());
						}
						else if (strTag.equals("onShelvesDate")) 
						{//上架时间
							contentInfo.setOnShelvesDate(parser.nextText());
						}
						else if (strTag.equals("publishDate")) 
						{//出版时间
							contentInfo.setPublishDate(parser.nextText());
						} 
						else if (strTag.equals("thumbUrl")) 
						{//缩略图地址
							String thumbUrl = parser.nextText();
							contentInfo.setThumbUrl(thumbUrl);
							HttpUtil.downPic(thumbUrl, FileDirectory.getThumbPath(), FileDirectory.getFileNameByURL(thumbUrl));
						} 
						else if (strTag.equals("coUrl")) 
						{//下载URL
							String down_url = parser.nextText();
							contentInfo.setCoUrl(down_url);
						} 
						else if (strTag.equals("coMd5")) 
						{//MD5码
							contentInfo.setCoMD5(parser.nextText());
						} 
						else if (strTag.equals("languageCode")) 
						{//语种编码
							contentInfo.setLanguageCode(parser.nextText());
						} 
						else if (strTag.equals("languageName")) 
						{//语种
							contentInfo.setLanguageName(parser.nextText());
						} 
						else if (strTag.equals("originFileType")) 
						{//原始文件格式
							contentInfo.setOriginFileType("."+parser.nextText());
						} 
						else if (strTag.equals("deliveryCreateDate")) 
						{//抽取时间
							contentInfo.setDeliveryCreateDate(parser.nextText());
						}
						else if (strTag.equals("priority")) 
						{//资源的优先级
							String priority = parser.nextText();
							contentInfo.setPriority(new Integer(priority));
						} 
						else if (strTag.equals("downloadStatus")) 
						{//资源的下载状态
							String downloadStatus = parser.nextText();
							contentInfo.setDownloadStatus(new Integer(downloadStatus));
						}
						else if (strTag.equals("memberAccount")) 
						{//会员账号
							contentInfo.setMemberAccount(parser.nextText());
						}
						else if (strTag.equals("contAudio")) 
						{//音频信息(contAudio)
						} 
						else if (strTag.equals("audioAuthors")) 
						{//音频作者
							contentInfo.setAudioAuthors(parser.nextText());
						}	
						else if (strTag.equals("composer")) 
						{//词曲作者
							contentInfo.setComposer(parser.nextText());
						}	
						else if (strTag.equals("singer")) 
						{//演奏(唱)者
							contentInfo.setSinger(parser.nextText());
						}	
						else if (strTag.equals("totalTime")) 
						{//时长(总时间)
							contentInfo.setTotalTime(parser.nextText());
						}
						else if (strTag.equals("contVideo")) 
						{//视频信息
						}	
						else if (strTag.equals("videoScript")) 
						{//视频剧本
							contentInfo.setVideoScript(parser.nextText());
						}
						else if (strTag.equals("director")) 
						{//视频导演
							contentInfo.setDirector(parser.nextText());
						}
						else if (strTag.equals("actors")) 
						{//视频演员
							contentInfo.setActors(parser.nextText());
						}
						else if (strTag.equals("language")) 
						{//语言
							contentInfo.setLanguage(parser.nextText());
						}
						else if (strTag.equals("countryDistrict")) 
						{//国家
							contentInfo.setCountryDistrict(parser.nextText());
						}
						else if (strTag.equals("v8Name")) 
						{
							contentInfo.setV8Name(parser.nextText());
						}
						break;

					case XmlPullParser.END_TAG:
						strTag = parser.getName();
						if (strTag.equals("downloadItem")) 
						{
							list.add(contentInfo);
							ArrayList<ContentInfo> l = db.getContentRecordByGuid(contentInfo.getProductGuid());
							if(l.isEmpty())
							{
								db.insertContentRecord(contentInfo);
							}
							else
							{
								ContentInfo tmpContentInfo = l.get(0);
								if(tmpContentInfo.getStatus() == ContentInfo.DOWN_DONE)
								{	//正常下载完成，更新download
									System.out.println("the content had downloaded success.");
									updateDownloadStatus(contentInfo, "1");
								}
								else if(tmpContentInfo.getStatus() == ContentInfo.DOWN_ERROR_RES)
								{//资源错误，重新入库并通知服务器
									System.out.println("the resource is error.update it.");
									db.deleteContentRecord(tmpContentInfo.getProductGuid());
									db.insertContentRecord(contentInfo);
									updateDownloadStatus(contentInfo, "2");
								}
								else if(tmpContentInfo.getProgress() == 0)
								{
									//非错误,未开始下载：判断url有无更新
									if((contentInfo.getCoUrl() != null && !contentInfo.getCoUrl().equals(tmpContentInfo.getCoUrl())) ||
											(contentInfo.getRoUrl() != null && !contentInfo.getRoUrl().equals(tmpContentInfo.getRoUrl())))//courl or rourl update
									{
										// Unlike getDownloadList, a change in either the content
										// URL or the RO URL triggers the replacement. On the
										// parsed item the RO URL is the product GUID set during
										// parsing.
										System.out.println("courl or rourl update .update the datebase.");
										db.deleteContentRecord(contentInfo.getProductGuid());
										db.insertContentRecord(contentInfo);
									}
								}
							}
						}
						else if (strTag.equals("downloadList"))
						{
							return list;
						}
						break;
					}
					eventType = parser.next();
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
		// Reached when the stream ends without a closing downloadList; it returns whatever items
		// were read.
		return list;
	}
	
	

	/***拼装查询请求报文***/
	private static String getSoapContent() {

		// Names and values pair up by index: terminalSpecID with the configured spec ID and
		// terminalID with the terminal ID. A field added to one array must be added to the other
		// at the same position.
		String nameList[] = { "terminalSpecID", "terminalID"};
		String valueList[] = { ConfigInfo.getTerminalSpecID(),ConfigInfo.getTerminalID()};
		
		String soapContent = PostXML.getReqContent("downloadListQryInfo",
				nameList, valueList);
		soapContent = PostXML.getReqPost(soapContent,reqCode);
		
		LOG.LOG(Log.INFO,"BD_DownloadList_InfoUtils","url:" +url + "\n" +soapContent);
		LOG.DEBUG("BD_DownloadList_InfoUtils","url:" +url + "\n" +soapContent);
		return soapContent;
	}

	/**
	 * 更新下载状态
	 */
	public static int updateDownloadStatus(ContentInfo content,String status) {
		// Uses the same index pairing as the list query, plus the item's server-side
		// downloadItemID and the status string, such as "1" or "2" from the list reconciliation.
		String nameList[] = { "terminalSpecID", "terminalID","downloadItemID","downloadStatus"};
		String valueList[] = { ConfigInfo.getTerminalSpecID(),ConfigInfo.getTerminalID(),content.getDownloadItemId(),status};
		
		String soapContent = PostXML.getReqContent("downloadStsUpdateInfo",
				nameList, valueList);
		soapContent = PostXML.getReqPost(soapContent,updateReqCode);
		
		LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe send message is " + soapContent);
		LOG.DEBUG(LogTag,"url:" +url + "\nthe send message is " + soapContent);
		
		ParseXmlFather pxf = new ParseXmlFather(updateUrl,soapContent,null,"upadtestatus",LogTag);
		String rspCode ;
		rspCode = pxf.parse();
		// Return codes are -2 when no response code is obtained, -1 for any code other than
		// "00000000", and 0 on success.
		if(rspCode == null)
		{
			return -2;
		}
		else if(rspCode!= null && rspCode.equals("00000000"))
		{
			LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
			LOG.DEBUG(LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
		}
		else {
			LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
			LOG.DEBUG(LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
			return -1;
		}
		
		return 0;
	}

	/**
	 * 更新下载状态
	 */
	public static int updateDownloadStatus2(ContentInfo content,String status) {
		String nameList[] = { "terminalSpecID", "terminalID","downloadItemID","downloadStatus"};
		String valueList[] = { ConfigInfo.getTerminalSpecID(),ConfigInfo.getTerminalID(),content.getDownloadItemId(),status};
		
		String soapContent = PostXML.getReqContent("downloadStsUpdateInfo",
				nameList, valueList);
		soapContent = PostXML.getReqPost(soapContent,updateReqCode);
		
		LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe send message is " + soapContent);
		LOG.DEBUG(LogTag,"url:" +url + "\nthe send message is " + soapContent);
		
		try{
			// Reads the response stream directly. The return codes match updateDownloadStatus,
			// except that -2 here means an exception was thrown, and a null response code maps to
			// -1.
			InputStream myFileIs = HttpUtil.getInputStreamFromHttpPost(updateUrl, soapContent);
			String rspCode = HttpUtil.getRspCode(myFileIs);
			if(rspCode!= null && rspCode.equals("00000000"))
			{
				LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
				LOG.DEBUG(LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
			}
			else {
				LOG.LOG(Log.INFO,LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
				LOG.DEBUG(LogTag,"url:" +url + "\nthe updateDownloadStatus rspCode is " + rspCode);
				return -1;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return -2;
		}
		return 0;
	}

}
