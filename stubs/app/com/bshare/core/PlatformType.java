package com.bshare.core;

/**
 * Stand-in for the bShare SDK's PlatformType: the platforms the app names, with their display
 * names.
 */
public enum PlatformType {
	SINAMINIBLOG("新浪微博"), QQMB("腾讯微博"), UNKNOWN("");

	private final String name;

	private PlatformType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
