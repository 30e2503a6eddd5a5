package com.meltavex.api.connect.android.users;

import java.io.Serializable;

/**
 * Stand-in for the Renren Connect SDK's UserInfo: a user's profile (sex 1 male, 0 female).
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private long uid;
	private String name;
	private int sex;
	private String headurl;

	public UserInfo(long uid, String name, int sex, String headurl) {
		this.uid = uid;
		this.name = name;
		this.sex = sex;
		this.headurl = headurl;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getHeadurl() {
		return headurl;
	}
}
