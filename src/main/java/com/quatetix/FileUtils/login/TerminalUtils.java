/*
 * Reads terminal facts from the Activity's default display and from the device certificate. It
 * gives the resolution as width X height, a spec id made from padded height then width, and a
 * certificate id from DRMAgent. getResolution also stores the width in ConfigInfo as a side
 * effect.
 */
package com.quatetix.FileUtils.login;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.quatetix.DRMAgent.DRMAgent;
import com.quatetix.config.ConfigInfo;

public class TerminalUtils {
	private Activity activity;
	public TerminalUtils(Activity activity){
		this.activity = activity;
	}

	public String get4String(String string){
		String strings = string;
		// Adds one leading zero only when the string is shorter than four characters: "800"
		// becomes "0800", and "80" becomes "080".
		if(string.length()<4){
			strings = "0"+strings;
		}
			
		return strings;
		
	}
	/**
	 * 获取分辨率
	 * @return
	 */
	public String getResolution(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String height = String.valueOf(metrics.heightPixels);
		String with = String.valueOf(metrics.widthPixels);
		ConfigInfo.setDpiWidth(with);
		
		return with+"X"+height;
	}
	
	/**
	 * 获取终端规格
	 * @return
	 */
	public String getSpecId(){
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		String height = String.valueOf(metrics.heightPixels);
		String with = String.valueOf(metrics.widthPixels);
		// Height comes first here; a screen with width 1280 and height 800 gives P08001280.
		return "P"+get4String(height)+get4String(with);
		
	}
	
	/**
	 * 获取终端id
	 * @return
	 */
	public String getTerminalId(){
		
		// Reads DeviceCert and DeviceKey from the certificate base path, and the PIN must verify
		// before DRM_GetCertID. Any exception is printed and null is returned.
		DRMAgent agent = new DRMAgent(ConfigInfo.getCertBasePath() + "DeviceCert", ConfigInfo.getCertBasePath() + "DeviceKey");
		String certId = null;
		try
		{
			agent.DRM_VerifyPIN( "123456".getBytes());
			certId = agent.DRM_GetCertID();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return certId;
	}
}
