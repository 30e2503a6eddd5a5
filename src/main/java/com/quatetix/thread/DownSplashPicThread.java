/*
 * Requests splash data through ParseXmlFather into SplashUtil's directory under the name
 * Splash.xml. Only when the code is "00000000" does it call SplashUtil.downloadThumb(0), and
 * nothing is reported back to a caller.
 */
package com.quatetix.thread;

import com.quatetix.FileUtils.login.SplashUtil;
import com.quatetix.utils.ParseXmlFather;

public class DownSplashPicThread extends Thread{
	
	@Override
	public void run() {
		super.run();
		ParseXmlFather xmlFather = new ParseXmlFather(SplashUtil.getHttpUrl(), SplashUtil.getSoapContent(), SplashUtil.getFieDir(), "Splash"+".xml", LOGTAG);
		String parse = xmlFather.parse();
		if(parse!=null && "00000000".equals(parse)){
			SplashUtil.downloadThumb(0);
		}
	}
	/**
	 * Declared after run(), but as a static field it is already set when run() uses it.
	 */
	private static final String LOGTAG = "DownSplashPicThread";
}
