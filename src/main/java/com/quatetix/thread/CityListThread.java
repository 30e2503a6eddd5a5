/*
 * Background thread that requests entries 1 to 500 of type "FL" for one category through
 * ParseXmlFather. It reports only success or failure through CityListCallBack: OnFinsh carries no
 * data, and OnError receives the returned code, which may be null.
 */
package com.quatetix.thread;

import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.utils.ParseXmlFather;

public class CityListThread extends Thread {
	
	private String LOGTAG = "CityListThread";
	private int mStart = 1;
	private int mEnd = 500;
	private ClassificationUtil classificationUtil;
	String cateid,type;
	
	CityListCallBack callBack;
	
	public interface CityListCallBack{
		
		public void OnFinsh();
		public void OnError(String str);
		
	}
	
	public CityListThread(String cateid,String type,CityListCallBack callBack) {
		this.cateid = cateid;
		this.type = type;
		this.callBack = callBack;
		
	}

	@Override
	public void run() {
		super.run();
		ParseXmlFather px = new ParseXmlFather(
				ClassificationUtil.getHttpUrl(), ClassificationUtil
						.getSoapContent(mStart, mEnd, "FL", cateid
								+ ""), ClassificationUtil.getFieDir(),
				ClassificationUtil.getFileName(cateid
						+ ""), LOGTAG);
		String parse = px.parse();
		
		// Any code other than "00000000", including null, is passed unchanged to OnError.
		if ("00000000".equals(parse)) {
			callBack.OnFinsh();
		}else{
			callBack.OnError(parse);
		}
	}

}
