/*
 * Carries one banner advert's name, picture, link and type as strings, set and read through plain
 * accessors. Unlike ActiveInfo it does not implement Serializable, so it cannot go through Java
 * serialization as is.
 */
package com.quatetix.info.recommend;

public class BannerInfo {
	private String advertLink;
	private String advertName;
	private String advertPic;
	private String advertType;
	public String getAdvertLink() {
		return advertLink;
	}
	public String getAdvertName() {
		return advertName;
	}
	public String getAdvertPic() {
		return advertPic;
	}
	public String getAdvertType() {
		return advertType;
	}
	public void setAdvertLink(String advertLink) {
		this.advertLink = advertLink;
	}
	public void setAdvertName(String advertName) {
		this.advertName = advertName;
	}
	public void setAdvertPic(String advertPic) {
		this.advertPic = advertPic;
	}
	public void setAdvertType(String advertType) {
		this.advertType = advertType;
	}
	
}
