/*
 * Builds and sends the XML request that saves a feed entry to the saveFeedAction endpoint. The
 * entry carries a type id, a body and a feed object id, plus an optional list of bound
 * external-platform accounts. getRspCode first nests each account's four fields into its own
 * fragment, then wraps those fragments as otherPlatInfo items. It adds the result as a fourth
 * field under the talkContent tag and stamps the request with this class's request code. The URL
 * and finished XML go to ParseXmlFatherNoFile, and whatever its parse() returns is the method's
 * result.
 */
package com.quatetix.soap;

import com.quatetix.config.XHRD_CONSTANT;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFatherNoFile;

import java.util.ArrayList;

public class Act_FabiaoZhengJiUtil {
	private static final String LOGTAG = "Act_FabiaoZhengJiUtil";
	private String Tag = "talkContent";
	private static final String ReqCode = "xhrd04000019";
	private String postUrl = XHRD_CONSTANT.XHRD_BOSSURL + "uc/userFeedSvr!saveFeedAction.action";
	private String m_sUserFeedTypeId;
	private String m_sContentBody;
	/**
	 * Defaults to an empty string rather than null, so the three-argument constructor still passes
	 * a non-null feedObjectId value into the request.
	 */
	private String feedObjectId="";
	private ArrayList<AccountBindInfo> infos ;

	public Act_FabiaoZhengJiUtil(String sUserFeedTypeId, String sContentBody,ArrayList<AccountBindInfo > infos) {
		m_sUserFeedTypeId = sUserFeedTypeId;
		m_sContentBody = sContentBody;
		this.infos=infos;
	}
	public Act_FabiaoZhengJiUtil(String sUserFeedTypeId, String sContentBody,ArrayList<AccountBindInfo > infos,String feedObjectId) {
		m_sUserFeedTypeId = sUserFeedTypeId;
		m_sContentBody = sContentBody;
		this.infos=infos;
		this.feedObjectId=feedObjectId;
	}

	public String getRspCode() {
		
		String otherplatformlist =null;
		// The platform list is built only for a non-null, non-empty list; otherwise
		// otherplatformlist stays null and the else branch below sends just three fields.
		if (infos!=null&&infos.size()>0) {
			
			String[] otherNames = new String[]{
					"otherPlatformId", "otherplatformUid", "accessToken","effectiveTime"
			};
			// Parallel arrays with one slot per account: two accounts give two fragments, both
			// tagged "otherPlatInfo", which are joined under a null outer tag at the end of the
			// loop.
			String[] othervalues=new String[infos.size()];
			String[] otheTag=new String[infos.size()];
			AccountBindInfo info=null;
			for (int i = 0; i < infos.size(); i++) {
				info=infos.get(i);
				// Order must match otherNames index by index, since getReqContent pairs names and
				// values by position.
				String[] otherValues = new String[]{
						info.getOtherplatformId(), info.getOtherplatformUid(), info.getAccessToken(),info.getEffectiveTime()
				};
				othervalues [i]=PostXML.getReqContent(null, otherNames, otherValues);
				otheTag[i]="otherPlatInfo";
				
			}
			otherplatformlist =  PostXML.getReqContent(null,
					otheTag, othervalues);
		}
		
		
		
		
		String[] paramValues = null;
		String[] paramNames = null;
		String postxml =null;
		// The XML shape depends only on whether any accounts were given: four fields with
		// otherPlatList, or the first three alone.
		if (otherplatformlist!=null) {
			paramValues = new String[]{
					m_sUserFeedTypeId, m_sContentBody,feedObjectId,otherplatformlist
			};
			paramNames = new String[]{
					"userFeedTypeId", "contentBody", "feedObjectId","otherplatList"
			};
			 postxml = PostXML.getReqPost(PostXML.getReqContent(Tag,
					paramNames, paramValues), ReqCode);
			
		}else {
			paramValues = new String[]{
					m_sUserFeedTypeId, m_sContentBody,feedObjectId
			};
			paramNames = new String[]{
					"userFeedTypeId", "contentBody", "feedObjectId"
			};
			 postxml = PostXML.getReqPost(PostXML.getReqContent(Tag,
					paramNames, paramValues), ReqCode);
			
		}
		LOG.LOG(4, LOGTAG, "url:" + postUrl + "\n" + "the postxml is "
				+ postxml);
		LOG.DEBUG(LOGTAG, "url:" + postUrl + "\n" + "the postxml is "
				+ postxml);
		// The class name passed here is the third constructor argument, the same pattern the other
		// ParseXmlFatherNoFile callers in this package use.
		ParseXmlFatherNoFile pxFatherNoFile = new ParseXmlFatherNoFile(postUrl, postxml,
				"Act_FabiaoZhengJiUtil");
		return pxFatherNoFile.parse();
	}

}
