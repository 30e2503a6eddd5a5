/*
 * A one-shot thread that binds the current user to the device through PushBindUtil.
 */
package com.quatetix.thread;

import com.quatetix.pushClient.PushBindUtil;

public class PushBindAccountThread extends Thread{

	@Override
	public void run() {
		super.run();
		PushBindUtil.testUserBindDevice(PushBindUtil.getPushClientInstance());
	}
	
}
