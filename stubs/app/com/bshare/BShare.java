package com.bshare;

import android.content.Context;

import com.bshare.core.PlatformType;

/**
 * Stand-in for the bShare SDK's BShare (no public artifact). Only the members the app calls. The
 * stand-in share editor never signs in to a platform, so there are no stored credentials and the
 * remove calls have nothing to clear.
 */
public class BShare {

	private static BShare instance;

	public static synchronized BShare instance(Context context) {
		if (instance == null) {
			instance = new BShare();
		}
		return instance;
	}

	public void removeAllCredential(Context context) {
	}

	public void removeCredential(Context context, PlatformType platform) {
	}
}
