/*
 * A one-method listener contract; the completion call carries a single int flag.
 */
package com.Zaltero.Mobile.PDF;

/**
 * Called from the release thread once the native library has been released.
 */
public interface EMBRelaseCallBack {
	void EMBReleaseComplete(int flag);
}
