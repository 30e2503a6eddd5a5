package com.bshare.core;

import java.io.Serializable;

/**
 * Stand-in for the bShare SDK's BSShareItem: one item to share (platform, title, text, link,
 * content), passed to the share editor as a Serializable extra.
 */
public class BSShareItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private PlatformType platform;
	private String title;
	private String text;
	private String url;
	private String content;

	public BSShareItem(PlatformType platform, String title, String text, String url) {
		this.platform = platform;
		this.title = title;
		this.text = text;
		this.url = url;
	}

	public PlatformType getPlatform() {
		return platform;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
