/*
 * Every constructed instance replaces the one that Instance() returns, which is null before any is
 * created.
 */
package org.zlibrary.ui.android.library;

import android.app.Application;

/**
 * Stand-in for the application base class of an outside reading library: an Application with a
 * static instance set when it is created, and the crash-upload flag that MyActivity reads.
 */
public class ZLAndroidApplication extends Application {
	private static ZLAndroidApplication ourApplication;
	private boolean hadSend;

	public ZLAndroidApplication() {
		ourApplication = this;
	}

	public static ZLAndroidApplication Instance() {
		return ourApplication;
	}

	public boolean getHadSend() {
		return hadSend;
	}

	public void setHadSend(boolean hadSend) {
		this.hadSend = hadSend;
	}
}
