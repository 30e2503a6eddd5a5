/*
 * Registers the device with a certificate service on a worker thread, then stores the certificate
 * and key it issues. registerCA copies bundled certificate files into private storage and builds a
 * certRequest XML from device and app identifiers. It seals that request with SWCrypto using the
 * platform certificate and sends it as a URL query. The reply's direct child elements update
 * account settings. On retCode 200 the certInfo payload is unsealed, and parseCertEnvelope writes
 * the decoded user certificate and key. run retries once and reports the outcome through the
 * Handler given to setMessageHandler; call that and setResolution before start().
 */
package com.quatetix.config;

import android.os.Handler;
import android.os.Message;

import com.quatetix.SWCrypto.SWCrypto;
import com.quatetix.log.LOG;
import com.quatetix.soap.HttpUtil;
import com.quatetix.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class RegisterCA extends Thread{

	public static String LOGTAG = "RegisterCA";
	/**
	 * Read once when the class initialises, so later changes to ConfigInfo.CA_URL are not seen;
	 * "id=" is appended to it directly, so any separator before the query has to come from this
	 * value.
	 */
	public static String CAURL = ConfigInfo.CA_URL;
	/**
	 * The same bytes go to both packageData and unpackageData in registerCA.
	 */
	public static String sPIN = "123456";
		
	/**
	 * registerCA copies each sIn* name to the matching target name below, for example sInRootFile
	 * to sRootFile and sInCommKeyFile to sCommKeyFile.
	 */
	public static String sInRootFile="Root.der";
	public static String sInPlatformFile="PlatformCert.der";
	public static String sInCommCertFile="deviceCert-11234.der";
	public static String sInCommKeyFile="deviceKey-11234.pfx";
	
	public static String sRootFile="Root.der";
	public static String sPlatformFile="PlatformCert.der";			
	public static String sCommCertFile="CommDeviceCert";
	public static String sCommKeyFile="CommDeviceKey";
	/**
	 * These two names receive the decoded derStr and pfxStr written by parseCertEnvelope.
	 */
	public static String sUserCertFile="DeviceCert";
	public static String sUserKeyFile="DeviceKey";
	
	/**
	 * This counts extra attempts, so run makes at most m_iMaxRetry + 1 = 2 calls to registerCA.
	 */
	private static final int	m_iMaxRetry = 1;
	private Handler m_pHandler;
	private SWCrypto m_pSWCrypto;
	private String m_sResolution;	
	
	/**
	 * These are registerCA results and msg.what values; the hex codes exceed Integer.MAX_VALUE, so
	 * they are negative ints and cannot collide with 0 or with 401-407.
	 */
	public static final int SW_SUCCESS = 0;
	public static final int SW_GET_USRBALANCE = 0xf0060202;
	public static final int SW_GET_SWCRYPTO_ERROR = 0xf0060101;
	public static final int SW_GET_USRACCT = 0xf0060201;
	public static final int SW_SWCRYPTO_INIT_ERROR = 0xf0060102;
	public static final int SW_SWCRYPTO_PACKAGE_ERROR = 0xf0060103;
	public static final int SW_SWCRYPTO_UNPACKAGE_ERROR = 0xf0060104;

	/**
	 * A server retCode is returned as its integer, so a retCode of "405" comes back as 405, the
	 * same value as SW_SERVER_DB.
	 */
	public static final int SW_SERVER_URL = 401;
	public static final int SW_SERVER_FORMAT = 402;
	public static final int SW_SERVER_NULL = 403;
	public static final int SW_SERVER_FAIL = 404;
	public static final int SW_SERVER_DB = 405;
	public static final int SW_SERVER_PLAT=406;
	public static final int SW_SERVER_PACKAGE=407;
	
	/**
	 * run sends this code after registerCA returns SW_SUCCESS.
	 */
	public static final int SW_REGISTER_SUCCESS = 0xf0060001;
	public static final int SW_REGISTER_FAILED = 0xf0060002;
	public static final int SW_NET_ERROR = 0xf0060005;
	public static final int SW_REGISTER_INVALID = 0xf0060004;
	public static final int SW_EXCEPTION_ERROR = 0xf0060003;
	
	/**
	 * Wraps a value as <key>value</key> and inserts the value verbatim; null gives an empty
	 * element such as <MAC></MAC>. IMEI and MAC values get their key as a prefix, so IMEI "123"
	 * becomes <IMEI>IMEI123</IMEI>, the same form used for id= in the URL.
	 */
	private String getXMLElementString(String key, String element)
	{
		String sElement="";
		if(element == null)
		{
			sElement = "<"+key+"></"+key+">";
		}
		else
		{
			if(key.equals("IMEI")||key.equals("MAC"))
			{
				element = key+element;
			}
			sElement = "<"+key+">"+element+"</"+key+">";
		}
				
		return sElement;
	}
		
	/**
	 * Parses the unsealed certInfo XML and reads only the root's direct children; if derStr or
	 * pfxStr appears twice, the last one wins. Both values are Base64-decoded and written,
	 * certificate first. Any exception from parsing, decoding or writing returns
	 * SW_EXCEPTION_ERROR, and the certificate may already be on disk when the key step fails.
	 */
	private int parseCertEnvelope(byte[] btContent)
	{
		int iRet = 0;
        try
        {
        	iRet = SW_SUCCESS;
        	ByteArrayInputStream in = new ByteArrayInputStream(btContent);
        	DocumentBuilderFactory dbfFactory = DocumentBuilderFactory.newInstance();
        	DocumentBuilder dbBuilder = dbfFactory.newDocumentBuilder();
        	org.w3c.dom.Document doc = dbBuilder.parse(in);
        	Element root = doc.getDocumentElement();
        	NodeList childNodes = root.getChildNodes();
        	String derStr = new String();
        	String pfxStr = new String();
        	if(childNodes!=null)
        	{
        		for(int i = 0; i < childNodes.getLength(); i++)
        		{
        			Node firstChild = childNodes.item(i);
        			if(firstChild.getNodeName().equals("derStr"))
        			{
        				LOG.LOG(4, LOGTAG, "get derStr");
        				derStr = XMLUtility.getNodeValue(firstChild);
        			}
        			else if(firstChild.getNodeName().equals("pfxStr"))
        			{
        				LOG.LOG(4, LOGTAG, "get pfxStr");
        				pfxStr = XMLUtility.getNodeValue(firstChild);
        			}
        		}        		
        		LOG.LOG(4, LOGTAG, "base64 decode derStr");
        		byte btDerStr[]=Base64.decode(derStr);
        		ConfigInfo.writePrivateFile(btDerStr, sUserCertFile);
        		btDerStr = Base64.decode(pfxStr);
        		ConfigInfo.writePrivateFile(btDerStr, sUserKeyFile);
        	}
        }
        catch(Exception e)
        {	
        	LOG.LOG(4, LOGTAG, "parseCertEnvelope exception");
        	e.printStackTrace();
        	iRet = SW_EXCEPTION_ERROR;
        }
		return iRet;
	}
		
	/**
	 * Posts iCode as msg.what to the Handler's queue; when no handler is set, the code is dropped
	 * without notice.
	 */
	private void sendActivityMsg(int iCode)
	{
		Message msg;
		if(m_pHandler!=null)
		{
			msg=m_pHandler.obtainMessage();
			msg.what=iCode;
			m_pHandler.sendMessage(msg);
			LOG.LOG(4, LOGTAG,"sendActivityMsg"+iCode);
		}
	}
	
	/**
	 * Works like sendActivityMsg but also attaches obj to the message.
	 */
	private void sendActivityMsg2(int iCode,Object obj)
	{
		Message msg;
		if(m_pHandler!=null)
		{
			msg=m_pHandler.obtainMessage();
			msg.what=iCode;
			msg.obj=obj;
			m_pHandler.sendMessage(msg);
			LOG.LOG(4, LOGTAG,"sendActivityMsg"+iCode);
		}
	}
	
	public String getResolution()
	{
		return m_sResolution;
	}	
	
	/**
	 * Runs one registration attempt synchronously and blocks on the HTTP request, which is why run
	 * calls it on this worker thread. It returns SW_SUCCESS, one of this class's error codes, or
	 * the server's retCode as an integer.
	 */
	public int registerCA()
	{
		int iRet = SW_SUCCESS;
		
		// These copies have to happen before initTerminal, which receives the private-file paths
		// of sCommKeyFile, sCommCertFile and sRootFile.
		ConfigInfo.writePrivateFile(sInRootFile, sRootFile);
		ConfigInfo.writePrivateFile(sInPlatformFile, sPlatformFile);
		ConfigInfo.writePrivateFile(sInCommCertFile, sCommCertFile);
		ConfigInfo.writePrivateFile(sInCommKeyFile, sCommKeyFile);
		
		String sIMEI = ConfigInfo.getIMEI();
		
		String sMAC="";
		sMAC = ConfigInfo.getMacAddress();
		// IMEI takes priority: when it exists, MAC is cleared, so the request carries an empty MAC
		// element and the URL id uses IMEI. MAC is used only when IMEI is null.
		if(sIMEI!=null)
		{
			System.out.println("the imei is not null.so the mac is null");
			sMAC=null;
		}
		String terminalID=ConfigInfo.getTerminalIDfrom2(sIMEI, sMAC);
		// This fails before any crypto or network work, yet run still retries it once.
		if(terminalID==null)
		{
			return SW_REGISTER_INVALID;
		}
		else
		{
			boolean bool=ConfigInfo.setTerminalID(terminalID);
			System.out.println(LOGTAG+" set the TerminalID:"+terminalID+"----->"+bool);
		}
		
		String sRequest = "<certRequest>";
		sRequest += getXMLElementString("IMEI",sIMEI) ;
		sRequest += getXMLElementString("MAC", sMAC) ;	
		sRequest += getXMLElementString("terminalSpecID", ConfigInfo.getTerminalSpecID()) ;
		// m_sResolution stays null unless setResolution was called, which gives an empty
		// resolution element.
		sRequest += getXMLElementString("resolution", m_sResolution);
		sRequest += getXMLElementString("factoryCode", "xhrd");
		sRequest += getXMLElementString("jsQuotedMak", "IPad");
		sRequest += getXMLElementString("colorId", "2");
		sRequest += getXMLElementString("apkCode", ConfigInfo.getApkCode());
		sRequest += getXMLElementString("apkType", ConfigInfo.getApkType());
		sRequest += getXMLElementString("apkVersion", ConfigInfo.getVersionCode()+"");
		
		
		sRequest += "</certRequest>";
		
		m_pSWCrypto = SWCrypto.getInstance();
		// This path reaches the final return carrying SW_GET_SWCRYPTO_ERROR.
		if(m_pSWCrypto == null)
		{
			LOG.LOG(1, LOGTAG,"SWCrypto.getInstance return null");
			iRet = SW_GET_SWCRYPTO_ERROR;
		}
		else
		{
			String sTemp = new String();
			LOG.LOG(4, LOGTAG,
					MyApplication.getInstance().getFileStreamPath(sCommKeyFile).getAbsolutePath());

			// Each file is passed as the bytes of its absolute path. The password is a literal
			// rather than sPIN, so changing sPIN does not change this argument.
			if(!m_pSWCrypto.initTerminal(MyApplication.getInstance().getFileStreamPath(sCommKeyFile).getAbsolutePath().getBytes(), 
					MyApplication.getInstance().getFileStreamPath(sCommCertFile).getAbsolutePath().getBytes(), 
					MyApplication.getInstance().getFileStreamPath(sRootFile).getAbsolutePath().getBytes(), 
					"123456".getBytes(), 0))
			{
				LOG.LOG(1, LOGTAG,"initTerminal failed");
				iRet = SW_SWCRYPTO_INIT_ERROR;
				return iRet;
			}
			
			// The same platform certificate seals the request here and later unseals certInfo.
			byte btPlatformCert[] = ConfigInfo.readPlatformCert();
			byte btData[] =m_pSWCrypto.packageData(
					btPlatformCert, 0, 0, sPIN.getBytes(), sRequest.getBytes());
			if(btData == null)
			{
				iRet = SW_SWCRYPTO_PACKAGE_ERROR;
				LOG.LOG(1, LOGTAG,"packageData failed");
				return iRet;
			}
			
			// make the packaged data safe to pass as a URL parameter
			sTemp = new String(btData);
			// For example, a+b/c becomes a*b-c; only these two characters are changed.
			sTemp = sTemp.replace('+', '*');
			sTemp = sTemp.replace('/', '-');

			String sUrl;
			// This produces id=IMEI<imei> or id=MAC<mac>, the same prefixed form
			// getXMLElementString writes into the request.
			if(sIMEI == null)
			{
				sUrl = CAURL + "id="+"MAC"+sMAC + "&info=" + sTemp;
			}
			else
			{
				sUrl = CAURL + "id="+"IMEI"+sIMEI + "&info=" + sTemp;
			}
			LOG.LOG(4, LOGTAG,"sRequest:"+sRequest);
			LOG.LOG(4, LOGTAG,"sUrl:"+sUrl);
			                      
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;
			org.w3c.dom.Document doc;
			try
			{
				db = dbf.newDocumentBuilder();
				// The 50000 timeout goes straight to HttpUtil; an IOException from the request
				// maps to SW_NET_ERROR below.
				doc = db.parse(HttpUtil.getInputStreamFromUrl(sUrl ,50000));
				Element root = doc.getDocumentElement();
				NodeList childNodes = root.getChildNodes();
				String CertInfo = new String();
				String strReturnCode = new String();
				String strCertResponse = new String();
				String strErrHint = new String();
				if(childNodes!=null)
				{
					// Account fields are stored as soon as they are seen, before retCode is
					// checked, so they change even when registration fails.
					for(int i = 0; i < childNodes.getLength(); i++)
					{
						Node firstChild = childNodes.item(i);
						if(firstChild.getNodeName().equals("certInfo"))
						{
							LOG.LOG(4, LOGTAG,"in node certInfo:");
							LOG.LOG(4, LOGTAG,"get certInfo");
							CertInfo = XMLUtility.getNodeValue(firstChild);
						}
						else if(firstChild.getNodeName().equals("retCode"))
						{
							LOG.LOG(4, LOGTAG,"get retCode");
							strReturnCode = XMLUtility.getNodeValue(firstChild);
						}
						else if(firstChild.getNodeName().equals("usrAcct")){
							String strUsrAcct = XMLUtility.getNodeValue(firstChild);
							ConfigInfo.setWenhao(strUsrAcct);
							LOG.LOG(4,LOGTAG,"get usrAcct--"+strUsrAcct);
						}
						else if(firstChild.getNodeName().equals("usrBalance")){
							String strUsrBalance = XMLUtility.getNodeValue(firstChild);
							ConfigInfo.setUsrBalance(strUsrBalance);
							LOG.LOG(4,LOGTAG,"get usrBalance--"+strUsrBalance);
						}
						else if(firstChild.getNodeName().equals("personalTermId")){
							String strTermId = XMLUtility.getNodeValue(firstChild);
							ConfigInfo.setPersonTermId(strTermId);
							LOG.LOG(4,LOGTAG,"get personalTermId-- "+strTermId);
						}
						else if(firstChild.getNodeName().equals("userId")){
							String v8Id = XMLUtility.getNodeValue(firstChild);
							MyWbInfo.setV8UserId(v8Id);
							LOG.LOG(4,LOGTAG,"get userId--"+v8Id);
						}
						else if(firstChild.getNodeName().equals("usrType")){
							String usrType = XMLUtility.getNodeValue(firstChild);
							ConfigInfo.setUsrType(usrType);
							LOG.LOG(4,LOGTAG,"get usrType--"+usrType);
						}
					}
					
					// A missing retCode fails to parse and gives SW_REGISTER_FAILED. A retCode
					// element with no text makes strReturnCode null, so equals throws and the
					// generic catch returns SW_EXCEPTION_ERROR.
					if(!strReturnCode.equals("200"))
					{
						LOG.LOG(4,LOGTAG, 
								"return Code:"+strReturnCode);
						try{
							// Any numeric code is returned as it is: "405" gives 405, and "0"
							// gives SW_SUCCESS, which run treats as a successful registration.
							iRet = Integer.parseInt(strReturnCode);
						}catch(Exception e){
							e.printStackTrace();
							iRet = SW_REGISTER_FAILED;
						}
					}
					else
					{
						LOG.LOG(4,LOGTAG, "unpackage cert info");
						byte[] btCertInfo = m_pSWCrypto.unpackageData(
								btPlatformCert, 0, 0,sPIN.getBytes(),
								CertInfo.getBytes());
						if(btCertInfo == null)
						{
							LOG.LOG(4, LOGTAG,"unpackageData failed");
							iRet = SW_SWCRYPTO_UNPACKAGE_ERROR;
							return iRet;
						}
						else
						{
							// The raw unsealed envelope is saved as CertInfo before parsing, so it
							// stays on disk even if parseCertEnvelope fails.
							ConfigInfo.writePrivateFile(btCertInfo, "CertInfo");
							int iParseRet = parseCertEnvelope(btCertInfo);
							LOG.LOG(4,LOGTAG, "parseCertEnvelope return " + iParseRet);
							iRet = iParseRet;
						}
					}												
				}
				return iRet;
			}
			catch (IOException e)
			{
				LOG.LOG(4, LOGTAG,"get Resigster CA Response exception");
				e.printStackTrace();
				iRet = SW_NET_ERROR;
				return iRet;
			}
			catch (org.xml.sax.SAXException e)
			{
				LOG.LOG(4, LOGTAG,"get Resigster CA Response  format exception");
				e.printStackTrace();
				iRet = SW_EXCEPTION_ERROR;
				return iRet;
			}
			catch (ParserConfigurationException e)
			{
				LOG.LOG(4, LOGTAG,"get Resigster CA Response  format exception");
				e.printStackTrace();
				iRet = SW_EXCEPTION_ERROR;
				return iRet;
			}
			catch(Exception e)
			{
				LOG.LOG(4, LOGTAG,"get Resigster CA Response  format exception");
				e.printStackTrace();
				iRet = SW_EXCEPTION_ERROR;
			}
		}

		return iRet;
	}
	
	/**
	 * Success on any attempt breaks out at once. After a first failure retryCnt becomes 1 and
	 * registerCA runs again. A second failure makes retryCnt 2 > m_iMaxRetry, so the failing code
	 * is sent and the loop stops. Every failure branch sends iRet1 itself as msg.what.
	 */
	public void run()
	{
		super.run();
		int iRet1 = SW_SUCCESS;

		int retryCnt = 0;
		while(true)
		{
			iRet1 = registerCA();
			if(iRet1 == SW_SUCCESS)
			{
				break;
			}
			LOG.LOG(4, LOGTAG,"registerCA return:"+iRet1);
			LOG.LOG(4, LOGTAG,"registerCA retry count:"+retryCnt);
			retryCnt++;
			if(retryCnt>m_iMaxRetry)
			{
				if (iRet1 == SW_REGISTER_INVALID)
				{
					sendActivityMsg(SW_REGISTER_INVALID);
				}
				else if (iRet1== SW_NET_ERROR)
				{
					sendActivityMsg(SW_NET_ERROR);
				}
				else if(iRet1 == SW_SWCRYPTO_INIT_ERROR)
				{
					sendActivityMsg(SW_SWCRYPTO_INIT_ERROR);
				}
				else
				{
					sendActivityMsg(iRet1);
				}
				break;
			}
		}
		
		// m_pSWCrypto is non-null here, because SW_SUCCESS can only come from the branch where
		// getInstance succeeded; destoryOne runs before SW_REGISTER_SUCCESS is sent.
		if (iRet1==SW_SUCCESS) {
			m_pSWCrypto.destoryOne();
			sendActivityMsg(SW_REGISTER_SUCCESS);
		}
	}

	/**
	 * Read on the worker thread, so set it before start(); without it, results are not delivered.
	 */
	public void setMessageHandler(Handler pHandler)
	{
		m_pHandler=pHandler;
	}
		
	public void setResolution(String sResolution)
	{
		m_sResolution = sResolution;
	}
}
