/*
 * Background thread that refreshes grade data. run posts AddGradeInfoUtil's request, saves the
 * reply under a file named from the GradeInfo tag, and sends one message to the Handler given at
 * construction.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.login.AddGradeInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * @Filename AddGradeInfoThread.java
 * @Description 更新年级信息子线程
 */
public class AddGradeInfoThread extends Thread{
	private final String TAG="AddGradeInfoThread";

	
	private final int UpdateGradeInfo_Fail=22;			//获取数据失败

	private final int UpdateGradeInfo_OK=23;				//获取数据成功
	

	private Handler handler=null;
	
	private static final String gradefiletag = "GradeInfo";

	
	public AddGradeInfoThread(Handler handler){
		super();
		this.handler=handler;

	}
	@Override
	public void run() {
		ParseXmlFather Pxf = new ParseXmlFather(AddGradeInfoUtil
				.getHttpUrl(), AddGradeInfoUtil.getSoapContent(),
				AddGradeInfoUtil.getFieDir(), AddGradeInfoUtil
						.getFileName(gradefiletag),TAG);
		String repcode = Pxf.parse();
		SendMessage sendMessage=new SendMessage(handler);
		// A null code is not reported as a network error here. It shares failure code 22 with any
		// non-success reply, and only 00000000 gives 23.
		if (repcode == null) {
			sendMessage.sendMsg(UpdateGradeInfo_Fail, repcode);
			return;
		}

		else if ("00000000".equals(repcode)) {
			
			sendMessage.sendMsg(UpdateGradeInfo_OK, repcode);
			
		} 
		else
		{
			sendMessage.sendMsg(UpdateGradeInfo_Fail, repcode);
		}
		
	}

}
