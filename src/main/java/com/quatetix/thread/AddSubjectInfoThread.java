/*
 * Background thread that refreshes subject data. run posts AddSubjectInfoUtil's request, saves the
 * reply under a file named from the SubjectInfo tag, and reports to the Handler.
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.login.AddSubjectInfoUtil;
import com.quatetix.utils.ParseXmlFather;

/**
 * @Filename AddSubjectInfoThread.java
 * @Description 更新科目信息子线程
 */
public class AddSubjectInfoThread extends Thread{
	private final String TAG="AddSubjectInfoThread";

	
	private final int UpdateSubjectInfo_Fail=25;			//获取数据失败

	private final int UpdateSubjectInfo_OK=26;				//获取数据成功
	

	private Handler handler=null;
	
	private static final String subjectfiletag = "SubjectInfo";

	
	public AddSubjectInfoThread(Handler handler){
		super();
		this.handler=handler;

	}
	@Override
	public void run() {
		ParseXmlFather Pxf = new ParseXmlFather(AddSubjectInfoUtil
				.getHttpUrl(), AddSubjectInfoUtil.getSoapContent(),
				AddSubjectInfoUtil.getFieDir(), AddSubjectInfoUtil
						.getFileName(subjectfiletag),TAG);
		String repcode = Pxf.parse();
		SendMessage sendMessage=new SendMessage(handler);
		// Null and any code other than 00000000 both send 25; only 00000000 sends 26. The return
		// after the null case only ends run early.
		if (repcode == null) {
			sendMessage.sendMsg(UpdateSubjectInfo_Fail, repcode);
			return;
		}

		else if ("00000000".equals(repcode)) {
			
			sendMessage.sendMsg(UpdateSubjectInfo_OK, repcode);
			
		} 
		else
		{
			sendMessage.sendMsg(UpdateSubjectInfo_Fail, repcode);
		}
		
	}

}
