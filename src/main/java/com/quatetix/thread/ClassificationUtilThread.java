/*
 * Worker thread that fetches entries 1 to 9 of a given type and category through
 * ClassificationUtil and ParseXmlFather, then posts the outcome to a Handler through SendMessage.
 * The message's what value tells callers which category finished and whether it worked, and the
 * object is the code returned by parse().
 */
package com.quatetix.thread;

import android.os.Handler;

import com.quatetix.FileUtils.square.ClassificationUtil;
import com.quatetix.log.LOG;
import com.quatetix.utils.ParseXmlFather;

public class ClassificationUtilThread extends Thread{

	private final String TAG = "ClassificationUtilThread";
	private Handler handler;
	private String mType;
	private int mCateId = 0;
	
	/**
	 * For example, category 12 reports success as what 12 and failure as what 100012. Handlers can
	 * only tell these apart if real category ids stay below this value.
	 */
	public static final  int  FailStep = 100000; //如果当前Handler的what值超过了这个值，那么说明是失败的哪怕返回的什么也没有，都是失败的。
	
	public  ClassificationUtilThread(Handler handler,String type,int cateId){
		this.handler = handler;
		this.mType = type;
		this.mCateId = cateId;
	}
	
	@Override
	public void run() {
		super.run();
		// A null type or a category id of 0 only logs and posts nothing, so a handler waiting for
		// a reply gets none.
		if(mType!=null && mCateId!=0){
			String url = ClassificationUtil.getHttpUrl();
			String data = ClassificationUtil.getSoapContent(1, 9, mType, mCateId+"");
			String dir = ClassificationUtil.getFieDir();
			String fileName = ClassificationUtil.getFileName(mCateId+"");
			ParseXmlFather parseXmlFather = new ParseXmlFather(url,data,dir,fileName,TAG);
			String parse = parseXmlFather.parse();
			SendMessage message = new SendMessage(handler);
			// A null code and any non-success code both send id+FailStep, with the code, possibly
			// null, as the object.
			if (parse == null) {
				message.sendMsg(mCateId+FailStep, parse);
			}else if ("00000000".equals(parse)) {
				message.sendMsg(mCateId, parse);
			}else {
				message.sendMsg(mCateId+FailStep, parse);
			}
			
		}else{
			LOG.LOG(4, TAG, "mType or mCateId is null");
		}
	}
}
