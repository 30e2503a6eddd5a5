package com.bshare.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bShare SDK's Config: the list of platforms the share editor offers.
 */
public class Config {

	private static Config instance;

	private List<PlatformType> shareList = new ArrayList<PlatformType>();

	public static synchronized Config instance() {
		if (instance == null) {
			instance = new Config();
		}
		return instance;
	}

	public List<PlatformType> getShareList() {
		return shareList;
	}

	public void setShareList(List<PlatformType> shareList) {
		this.shareList = shareList;
	}
}
