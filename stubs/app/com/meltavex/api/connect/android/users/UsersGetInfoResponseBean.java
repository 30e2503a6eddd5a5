package com.meltavex.api.connect.android.users;

import java.util.ArrayList;

/**
 * Stand-in for the Renren Connect SDK's UsersGetInfoResponseBean: the profiles found.
 */
public class UsersGetInfoResponseBean {

	private ArrayList<UserInfo> usersInfo;

	public UsersGetInfoResponseBean(ArrayList<UserInfo> usersInfo) {
		this.usersInfo = usersInfo;
	}

	public ArrayList<UserInfo> getUsersInfo() {
		return usersInfo;
	}
}
