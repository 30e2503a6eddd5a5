/*
 * Background thread that fetches popular addresses for one terminal category and reports the
 * result to a Handler. run builds the request from AddAddressInfoUtil with a fixed type and index
 * range 1 to 31. It saves the reply to a file named for the category, then sends one of three
 * message codes.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.login.AddAddressInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * @Filename AddAddressInfoThread.java
 * @Description 添加地址信息
 */
public class AddAddressInfoThread extends Thread{
	private final String TAG="AddAddressInfoThread";
	
	private String termCateId;//终端类别Id
	
	private final int UpdateAddress_Fail=20;			//获取数据失败

	private final int UpdateAddress_OK=21;				//获取数据成功
	
	private final int NET_ERROE=105;					//网络连接错误

	private final String type="FL_DY_XS";     //FL_DY_XS 代表热门地址接口
	
	private final int startIndex=1;           //热门获取地址，传1
	
	private final int endIndex=31;            //热门获取地址，传31

	private Handler handler=null;
	
	public AddAddressInfoThread(Handler handler,String termCateId){
		super();
		this.handler=handler;
		this.termCateId=termCateId;

	}
	@Override
	public void run() {
	    super.run();
		// getFileName receives termCateId, so the saved reply file can be named per category.
		ParseXmlFather Pxf = new ParseXmlFather(AddAddressInfoUtil
				.getHttpUrl(), AddAddressInfoUtil.getSoapContent(startIndex,endIndex,type,termCateId),
				AddAddressInfoUtil.getFieDir(), AddAddressInfoUtil
						.getFileName(termCateId),TAG);
		String repcode = Pxf.parse(); 
		SendMessage sendMessage=new SendMessage(handler);
		// A null code is sent as 105 (network error), 00000000 as 21, and any other code as 20.
		// The code string rides along in each message.
		if (repcode == null) {
			sendMessage.sendMsg(NET_ERROE, repcode);
			return;
		}

		else if ("00000000".equals(repcode)) {
			
			sendMessage.sendMsg(UpdateAddress_OK, repcode);
			
		} 
		else
		{
			sendMessage.sendMsg(UpdateAddress_Fail, repcode);
		}
		
	}


}
