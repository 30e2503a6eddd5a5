/*
 * Fetches a user's profile by v8Id and copies it into the static MyWbInfo store. getSoapContent
 * builds the request body through PostXML, and getCurrentLoginV8Info hands it with httpUrl to
 * ParseXmlFather. Only when parse() returns "00000000" does it reopen the file at getTmpFilePath()
 * with a pull parser. Each recognised element's text goes to a MyWbInfo setter, the two icon URLs
 * are also passed to HttpUtil.downPic, and the file is deleted afterwards. Callers read the
 * profile from MyWbInfo, since the return value carries only the response code.
 */
package com.quatetix.soap;

import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

// 获取当前MyWb界面主页个人信息
public class MyWb_BasicInfoUtils
{
    private static final String LOGTAG = "MyWb_BasicInfoUtils";
    /**
     * Request code that PostXML.getReqPost places in the reqHeader of the outgoing message.
     */
    private static final String ReqCode = "xhrd04000024";

    private String Tag = "v8Info";
    public String httpUrl;
    /**
     * Paired by index with the single value m_sV8Id in getSoapContent, so the body becomes a
     * v8Info element holding one v8Id element.
     */
    private final String[] paramNames = { "v8Id" };
    private String m_sV8Id;

    public MyWb_BasicInfoUtils(String sV8Id)
    {
    	// httpUrl is assigned only here; getSoapContent logs it and ParseXmlFather posts the
    	// request to it.
    	httpUrl = XHRD_CONSTANT.XHRD_BOSSURL + "space/v8InfoSvr!queryV8OtherInfo.action";
    	m_sV8Id=sV8Id;
    }

    public String getCurrentLoginV8Info()
    {
        String sRspCode = null;
        String sMsgResp = "MyWb_BasicInfoUtils.xml";

        ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl, getSoapContent(), null, sMsgResp, LOGTAG);

        sRspCode = parseXmlFather.parse();

        // The response file is parsed only for this exact code; any other code, or null, is
        // returned at once and MyWbInfo is left untouched.
        if (sRspCode != null && sRspCode.equals("00000000"))
        {
            File xmlFile = new File(parseXmlFather.getTmpFilePath());
            try
            {
                XmlPullParser pullParser = XmlPullParserFactory.newInstance().newPullParser();

                InputStream inStream = new FileInputStream(xmlFile);
                pullParser.setInput(inStream, "UTF-8");

                int iEvetType = pullParser.getEventType();
                
                // Only START_TAG does any work. nextText() reads an element's text and leaves the
                // parser on that element's end tag, so the next() at the bottom of the loop moves
                // past it.
                while (iEvetType != XmlPullParser.END_DOCUMENT)
                {
                    String sNodeName = pullParser.getName();

                    switch (iEvetType)
                    {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
	                    // At START_TAG getName() returns the element name, so sNodeName can be
	                    // dereferenced here; at START_DOCUMENT it is null, and that case never
	                    // reaches equals.
	                    if (sNodeName.equals("rspCode"))
	                    {
	                    	// An rspCode element in the file replaces the code returned by
	                    	// parse(), so the method returns the file's value when one is present.
	                    	sRspCode = pullParser.nextText();
	        				LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
	        						+ "the repcode is " + sRspCode);
	                    }
	                    else if (sNodeName.equals("v8Id"))
	                    {
	                    	String sV8Id = pullParser.nextText();
	                    	MyWbInfo.setV8Id(sV8Id);
	                    	System.out.println(sV8Id);
	                    }
	                    else if (sNodeName.equals("v8UserType"))
	                    {
	                    	String sV8UserType = pullParser.nextText();
	                    	MyWbInfo.setV8UserType(sV8UserType);
	                    	System.out.println(sV8UserType);
	                    }
	                    else if (sNodeName.equals("v8UserId"))
	                    {
	                    	String sV8UserId = pullParser.nextText();
	                    	MyWbInfo.setV8UserId(sV8UserId);
	                    	System.out.println(sV8UserId);
	                    }
	                    else if (sNodeName.equals("v8Name"))
	                    {
	                    	String sV8Name = pullParser.nextText();
	                    	MyWbInfo.setV8Name(sV8Name);
	                    	System.out.println(sV8Name);
	                    }
	                    else if (sNodeName.equals("v8Sign"))
	                    {
	                    	String sV8Sign = pullParser.nextText();
	                    	MyWbInfo.setV8Sign(sV8Sign);
	                    	System.out.println("+++++++++"+sV8Sign);
	                    }
	                    else if (sNodeName.equals("v8Ico"))
	                    {
	                    	String sV8Ico = pullParser.nextText();
	                    	MyWbInfo.setV8Ico(sV8Ico);
	                    	// The icon URL is stored and then passed to HttpUtil.downPic, with
	                    	// ConfigInfo.getIconPath() as the target directory and a file name
	                    	// taken from the URL by FileDirectory.getFileNameByURL; v8TypeIcon
	                    	// below is handled the same way.
	                    	HttpUtil.downPic(sV8Ico, ConfigInfo.getIconPath(), FileDirectory.getFileNameByURL(sV8Ico));
	                    	LOG.LOG(4, LOGTAG, "the v8Ico is " + sV8Ico);
	                    }
	                    else if (sNodeName.equals("v8Desc"))
	                    {
	                    	String sV8Desc = pullParser.nextText();
	                    	MyWbInfo.setV8Desc(sV8Desc);
	                    }
	                    else if (sNodeName.equals("sex"))
	                    {
	                    	String sex = pullParser.nextText();
	                    	MyWbInfo.setV8Sex(sex);
	                    }
	                    else if (sNodeName.equals("v8TypeIcon"))
	                    {
	                    	String v8TypeIcon = pullParser.nextText();
	                    	MyWbInfo.setV8TypeIcon(v8TypeIcon);
	                    	HttpUtil.downPic(v8TypeIcon, ConfigInfo.getIconPath(), FileDirectory.getFileNameByURL(v8TypeIcon));
	                    }
	                    else if (sNodeName.equals("v8NickName"))
	                    {
	                    	String v8NickName = pullParser.nextText();
	                    	MyWbInfo.setV8NickName(v8NickName);
	                    }
	                    else if (sNodeName.equals("v8AttentCount"))
	                    {
	                    	String attenCount = pullParser.nextText();
	                    	// Counts default to 0: empty or non-numeric text makes parseInt throw,
	                    	// the trace is printed and 0 is stored. For example "15" stores 15,
	                    	// but "" stores 0. The three counts below follow the same pattern.
	                    	int v8AttentCount = 0;
	                    	try
	                    	{
	                    		v8AttentCount = Integer.parseInt(attenCount);
	                    	}catch(Exception e)
	                    	{
	                    		e.printStackTrace();
	                    	}
	                    	MyWbInfo.setV8AttentCount(v8AttentCount);
	                    }
	                    else if (sNodeName.equals("v8FansCount"))
	                    {
	                    	String fansCount = pullParser.nextText();
	                    	int v8FansCount = 0;
	                    	try
	                    	{
	                    		v8FansCount = Integer.parseInt(fansCount);
	                    	}catch(Exception e)
	                    	{
	                    		e.printStackTrace();
	                    	}
	                    	MyWbInfo.setV8FansCount(v8FansCount);
	                    }
	                    else if (sNodeName.equals("v8FriendCount"))
	                    {
	                    	String friendCount = pullParser.nextText();
	                    	int v8FriendCount = 0;
	                    	try
	                    	{
	                    		v8FriendCount = Integer.parseInt(friendCount);
	                    	}catch(Exception e)
	                    	{
	                    		e.printStackTrace();
	                    	}
	                    	MyWbInfo.setV8FriendCount(v8FriendCount);
	                    }
	                    else if (sNodeName.equals("V8GoodsCount"))
	                    {
	                    	String GoodsCount = pullParser.nextText();
	                    	int V8GoodsCount = 0;
	                    	try
	                    	{
	                    		V8GoodsCount = Integer.parseInt(GoodsCount);
	                    	}catch(Exception e)
	                    	{
	                    		e.printStackTrace();
	                    	}
	                    	MyWbInfo.setV8GoodsCount(V8GoodsCount);
	                    }
	                    else if("trueName".equals(sNodeName)){
	                    	String sTrueName = pullParser.nextText();
	                    	MyWbInfo.setV8TrueName(sTrueName);
	                    }else if("ifSxReg".equals(sNodeName)){
	                    	String sSXReg = pullParser.nextText();
	                    	// The ifSxReg text is stored through setHasImproved as the raw string,
	                    	// without conversion.
	                    	MyWbInfo.setHasImproved(sSXReg);
	                    }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                    }
                    
                    iEvetType = pullParser.next();
                }
            }
            catch (Exception e)
            {
                // Any parser or I/O error ends the loop. Fields already written to MyWbInfo stay
                // set, the file is still deleted below, and the code read so far is returned.
                e.printStackTrace();
            }

            // The response file is removed after the loop, whether parsing finished or threw.
            if(xmlFile.exists())
            {
                xmlFile.delete();
            }
        }
        
        return sRspCode;
    }

    public String getSoapContent()
    {
        // The order must match paramNames. PostXML.getReqContent escapes &, < and > in the value,
        // and getReqPost adds the XML declaration, the XHRDBOSS root and a reqHeader with ReqCode,
        // account and token.
        String[] paramValues = new String[] { m_sV8Id };

        String postXml = PostXML.getReqPost(PostXML.getReqContent(Tag, paramNames, paramValues), ReqCode);
        LOG.LOG(4, LOGTAG, "the postxml is " + postXml);
        LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
				+ "the postxml is " + postXml);
        return postXml;
    }


}
