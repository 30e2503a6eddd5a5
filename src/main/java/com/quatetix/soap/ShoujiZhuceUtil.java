/*
 * Sends the given parameters as a userInfo request to the registration endpoint. When parse()
 * returns "00000000", it reads the saved response file to refresh login state. Single-value
 * elements go to ConfigInfo and MyWbInfo setters. Each accountBind element fills a fresh
 * AccountBindInfo from its children: the platform id sets a bind flag as soon as it is read, and
 * the account and shareSet are copied into ConfigInfo when the element closes. The three bind
 * flags are cleared first, so after a parsed response only platforms it lists are marked bound.
 */
package com.quatetix.soap;

import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ShoujiZhuceUtil
{
	private final String fileName = "shoujizhuce.xml"; 
	private static final String LOGTAG="ShoujiZhuceUtil";
    private static final String ReqCode = "xhrd04000034";

    /**
     * The binding currently being filled. It is replaced at each accountBind start tag and read at
     * its end tag, so the child elements handled below are expected inside an accountBind.
     */
    AccountBindInfo bindInfo = null;
    
    /**
     * Public and static, so every instance posts to the same endpoint.
     */
    public static final String httpUrl=XHRD_CONSTANT.XHRD_BOSSURL
    		+"uc/operateCenterAction!perRegInfoAction.action";
    private String[] paramNames;
    private String[] paramValues;

    /**
     * The arrays are kept as given and paired by index in getSoapContent. Values beyond
     * paramNames.length are ignored, and fewer values than names make getReqContent throw
     * ArrayIndexOutOfBoundsException.
     */
    public ShoujiZhuceUtil(String []paramNames, String ...paramValues)
    {
        this.paramNames = paramNames;
        this.paramValues = paramValues;
        
    }

    /**
     * 返回响应信息
     */
    public String getRegisterRsp()
    {
        String sRspCode = null;
        String soapContent = getSoapContent();

        ParseXmlFather parseXmlFather = new ParseXmlFather(httpUrl, soapContent,
                null, fileName, LOGTAG);

        sRspCode = parseXmlFather.parse();

        // Any other code, including null, is returned without reading the file or touching the
        // bind flags.
        if (sRspCode != null && sRspCode.equals("00000000"))
        {

            File xmlFile = new File(parseXmlFather.getTmpFilePath());
            try
            {
                // All three flags are cleared before parsing, so a platform missing from this
                // response ends up unbound. They stay cleared even if parsing later fails.
                ConfigInfo.setSinaBind(false);
                ConfigInfo.setTencentBind(false);
                ConfigInfo.setRenrenBind(false);
                XmlPullParser pullParser = XmlPullParserFactory.newInstance()
                        .newPullParser();

                InputStream inStream = new FileInputStream(xmlFile);

                pullParser.setInput(inStream, "UTF-8");
                int iEvetType = pullParser.getEventType();

                String sNodeName;

                while (iEvetType != XmlPullParser.END_DOCUMENT)
                {
                    sNodeName = pullParser.getName();
                    

                    switch (iEvetType)
                    {
                        case XmlPullParser.START_DOCUMENT:

                            break;
                        case XmlPullParser.START_TAG:
                            if ("rspHeader".equals(sNodeName))
                            {
                            }
                            else if ("rspCode".equals(sNodeName))
                            {
                                sRspCode = pullParser.nextText();
                                LOG.LOG(4, LOGTAG, "the repcode is " + sRspCode);
                				LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n"
                						+ "the repcode is " + sRspCode);
                            }
                            else if ("loginName".equals(sNodeName))
                            {
                                // loginName and userAcct go to ConfigInfo; the other identity
                                // fields (loginType, userId, v8Id, v8Ico, v8Name, flagFirstLogin)
                                // go to MyWbInfo.
                                ConfigInfo.setLoginName(pullParser.nextText());
                            }
                            else if ("loginType".equals(sNodeName))
                            {
                            	MyWbInfo.setV8UserType(pullParser.nextText());
                            }
                            else if ("userId".equals(sNodeName))
                            {
                            	MyWbInfo.setV8UserId(pullParser.nextText());
                            }
                            else if ("v8Id".equals(sNodeName))
                            {
                            	MyWbInfo.setV8Id(pullParser.nextText());
                            }
                            else if ("v8Ico".equals(sNodeName))
                            {
                            	MyWbInfo.setV8Ico(pullParser.nextText());
                            }
                            else if ("v8Name".equals(sNodeName))
                            {
                            	MyWbInfo.setV8Name(pullParser.nextText());
                            }
                            else if ("userAcct".equals(sNodeName))
                            {

                                ConfigInfo.setWenhao(pullParser.nextText());
                            }
                            else if ("flagFirstLogin".equals(sNodeName))
                            {
                            	MyWbInfo.setV8IsFirstLogin(pullParser.nextText());
                            }
                            else if ("accountBindList".equals(sNodeName))
                            {
                                
                            }
                            else if ("accountBind".equals(sNodeName))
                            {
                                // A new object for each accountBind keeps each binding's fields
                                // separate; the previous object is dropped once its end tag has
                                // copied it out.
                                bindInfo = new AccountBindInfo();
                            }
                            else if ("otherplatformId".equals(sNodeName))
                            {
                                String otherplatformId = pullParser.nextText();
                                System.out.println("otherplatformId = " + otherplatformId);
                                // Platform ids "1", "2" and "3" call setSinaBind, setTencentBind
                                // and setRenrenBind with true. Any other id sets no flag but is
                                // still kept in bindInfo. For example, "2" results in
                                // setTencentBind(true).
                                if(otherplatformId.equals("1")){
                                	ConfigInfo.setSinaBind(true);
                                }else if(otherplatformId.equals("2")){
                                    ConfigInfo.setTencentBind(true);
                                }else if(otherplatformId.equals("3")){
                                	ConfigInfo.setRenrenBind(true);
                                }
                                bindInfo.setOtherplatformId(otherplatformId);
                            }
                            else if ("otherplatformUid".equals(sNodeName))
                            {
                                String otherplatformUid = pullParser.nextText();
                                bindInfo.setOtherplatformUid(otherplatformUid);
                            }
                            else if ("accessToken".equals(sNodeName))
                            {
                                String accessToken = pullParser.nextText();
                                bindInfo.setAccessToken(accessToken);
                            }
                            else if ("effectiveTime".equals(sNodeName))
                            {
                                String effectiveTime = pullParser.nextText();
                                bindInfo.setEffectiveTime(effectiveTime);
                            }
                            else if ("v8Ico".equals(sNodeName))
                            {
                            	MyWbInfo.setV8Ico(pullParser.nextText());
                            }
                            else if ("otherplatformLogin".equals(sNodeName))
                            {
                                String otherplatformLogin = pullParser.nextText();
                                bindInfo.setOtherplatformAccount(otherplatformLogin);
                            }else if("shareSet".equals(sNodeName)){
                                String shareSet = pullParser.nextText();
                                bindInfo.setShareSet(shareSet);
                            }

                            break;
                        case XmlPullParser.END_TAG:
                        	// At END_TAG, getName() gives the closing element's name. Copying
                        	// here, rather than when otherplatformId is read, lets
                        	// otherplatformLogin and shareSet appear in any order within the
                        	// binding. Id "1" sends the account to setBind2Sina and shareSet to
                        	// setShareSet4Sina; "2" and "3" use the matching Tencent and Renren
                        	// setters.
                        	if ("accountBind".equals(sNodeName))
                            {
                        		String otherplatformId = bindInfo.getOtherplatformId();
                        		String shareSet  = bindInfo.getShareSet();
                        		
                        		if("1".equals(otherplatformId)){
                        			ConfigInfo.setBind2Sina(bindInfo.getOtherplatformAccount());
                        			ConfigInfo.setShareSet4Sina(shareSet);
                        		}else if("2".equals(otherplatformId)){
                        			ConfigInfo.setBind2Tencent(bindInfo.getOtherplatformAccount());
                        			ConfigInfo.setShareSet4Tencent(shareSet);
                        		}else if("3".equals(otherplatformId)){
                        			ConfigInfo.setBind2Renren(bindInfo.getOtherplatformAccount());
                        			ConfigInfo.setShareSet4RenRen(shareSet);
                        		}
                            }
                        	break;
                    }
                    // nextText() leaves the parser on the element's end tag, so this next() steps
                    // to whatever follows that element.
                    iEvetType = pullParser.next();
                }
            }
            catch (Exception e)
            {
                // A parse or I/O error stops the loop. Settings already written stay in place, and
                // the file is still deleted below.
                e.printStackTrace();
            }

            if(xmlFile.exists())
            {
                xmlFile.delete();
            }
        }

        // Returns the rspCode text from the file when one was read, otherwise the code from
        // parse().
        return sRspCode;
    }

    public String getSoapContent()
    {
        // The body root is userInfo. PostXML escapes the values, and getReqPost adds the header
        // carrying ReqCode.
        String reqContent = PostXML.getReqContent("userInfo", paramNames,
                paramValues);
        String postXml = PostXML.getReqPost(reqContent, ReqCode);

		LOG.DEBUG(LOGTAG, "url:" + httpUrl + "\n" + "the reqcode is: "
				+ ReqCode);
		LOG.LOG(4, LOGTAG, "the reqcode is: " + ReqCode);

        return postXml;
    }

}
