/*
 * Builds the request for a user's follow list, optionally filtered by name, and parses a saved
 * reply into WB_liebiao_Info entries. getWbLbInfos reads only the file already at getFilePath,
 * which is the app path plus a folder named after the v8Id. It adds the Cn2Spell.converterToSpell
 * form of each name. It downloads each user's icon only when no file of that name is already in
 * the icon folder. Unlike the other parsers here, it reads to the end of the document and collects
 * every v8Info.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.weiba.WB_liebiao_Info;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.soap.PostXML;
import com.quatetix.utils.Cn2Spell;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @Description: 关注用户列表的请求封装
 */
public class TwoAttentionListInfoUtil {
	private static final String LOGTAG = "WB_Guanzhu_2liebiao_InfoUtil";
	/**
	 * Tags the request in PostXML.getReqPost.
	 */
	private final String ReqCode = "xhrd05000027";
	/**
	 * Used only in the debug log of getSoapContent.
	 */
	public final String httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!v8TwoFollowList.action";
	private String mV8Id;
	/**
	 * Public and writable; changing it moves getFilePath. The local fileName in getWbLbInfos is a
	 * different variable.
	 */
	public String fileName = LOGTAG + ".xml";
	/**
	 * 二级界面构造函数,传入当前用户v8Id
	 * 
	 * @param v8id
	 */
	public TwoAttentionListInfoUtil(String v8id) {
		mV8Id = v8id;
	}
	/**
	 * 所解析xml文件存放的文件夹
	 */
	private String getDir() {
		return mV8Id + "/";
	}
	/**
	 * 
	 * @Description 本类所解析xml文件存放的路径
	 */
	public String getFileDir() {
		return ConfigInfo.getAppFilePath() + getDir();
	}
	/**
	 * 获取本类所解析xml文件的路径
	 */
	public String getFilePath() {
		return getFileDir() + fileName;
	}
	/**
	 * 请求消息封装
	 * 
	 * @param name 按名称查询,为空时不带名称条件
	 * @param start 起始位置
	 * @param end 结束位置
	 * @return 请求发送的消息
	 */
	public String getSoapContent(String name, int start, int end) {
		String[] tmpFeedObjectName = null;
		String[] tmpFeedObjectId = null;
		// With a null or empty name, only v8Id is sent. Otherwise v8Name is added, so for the name
		// "Li" the names are {v8Id, v8Name} and the values are {id, "Li"}, and both arrays must
		// keep the same order.
		if (name == null || name.equals("")) {
			tmpFeedObjectName = new String[] { "v8Id"};
			tmpFeedObjectId = new String[] { mV8Id };

		} else {
			tmpFeedObjectName = new String[] { "v8Id", "v8Name" };
			tmpFeedObjectId = new String[] { mV8Id , name };
		}
		
		// The filter values become parameters of v8Info, and paging goes in a nested pageInfo, for
		// example "0" and "19" for start 0 and end 19.
		String xmlcontent = PostXML.getReqContentComplex("v8Info",	tmpFeedObjectName, tmpFeedObjectId, new String[] { PostXML.getReqContent(
				"pageInfo", PostXML.PageIfnoParamNames,
				new String[] { start + "", end + "" }) });
		String textPost = PostXML.getReqPost(xmlcontent, ReqCode);
		LOG.LOG(4, LOGTAG, "the postxml is: " + textPost);
		LOG.DEBUG(LOGTAG, "url:"+httpUrl+"\nthe postxml is: " + textPost);
		return textPost;
	}
	/**
	 * 选出用户列表
	 * @return 关注用户列表
	 */
	public ArrayList<WB_liebiao_Info> getWbLbInfos() {
		// Returned on every path, so callers get an empty list rather than null when nothing can
		// be read.
		ArrayList<WB_liebiao_Info> mwl = new ArrayList<WB_liebiao_Info>();
		WB_liebiao_Info mInfo = null;
		File file = new File(getFilePath());
		if (file.exists()) {
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser pullParser = factory.newPullParser();
				InputStream is = new FileInputStream(file);
				pullParser.setInput(is, "UTF-8");
				int eventType = pullParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String nodeName = pullParser.getName();
					switch (eventType) {
					case XmlPullParser.START_TAG:
						// The root and list tags are matched so they fall through without any
						// action.
						if ("XHRDBOSS".equals(nodeName)) {

						} else if ("v8InfoList".equals(nodeName)) {

					
						} else if ("v8Info".equals(nodeName)) {
							// Field tags below fill the most recent v8Info entry, so they are
							// expected inside one.
							mInfo = new WB_liebiao_Info();
						} else if ("v8Id".equals(nodeName)) {
							mInfo.setV8ID(pullParser.nextText());
						}   else if ("v8Name".equals(nodeName)) {
							String v8Name = pullParser.nextText();
							mInfo.setV8Name(v8Name);
							// The converted name is stored with the raw name, so both come from
							// the same text.
							mInfo.setPyName(Cn2Spell.converterToSpell(v8Name));
						} 
						else if ("v8Ico".equals(nodeName)) {
							String url = pullParser.nextText();
							mInfo.setV8HeadIco(url);
							// This local fileName hides the field of the same name and only names
							// the icon file.
							String fileName  = FileDirectory.getFileNameByURL(url);
							File mfile = new File(ConfigInfo.getIconPath()+fileName);
							// An icon file that is already on disk is reused, so a repeated parse
							// does not download it again.
							if (!mfile.exists()) {
								HttpUtil.downPic(url, ConfigInfo.getIconPath(), fileName);
							}
						} else if ("v8UserType".equals(nodeName)) {
							mInfo.setV8UserType(pullParser.nextText());
						} 
						break;
					case XmlPullParser.END_TAG:

						// There is no early return, so every v8Info in the document is added.
						if ("v8Info".equals(nodeName)) {
							mwl.add(mInfo);
						}
						break;
					}
					eventType = pullParser.next();
				}
			} catch (Exception e) {
				// Only printed; entries added before the failure are still returned.
				e.printStackTrace();
			}

		}
		return mwl;
	}

}
