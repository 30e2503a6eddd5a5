package com.meltavex.api.connect.android.users;

/**
 * Stand-in for the Renren Connect SDK's UsersGetInfoRequestParam: the uids to look up.
 */
public class UsersGetInfoRequestParam {

	private String[] uids;

	public UsersGetInfoRequestParam(String[] uids) {
		this.uids = uids;
	}

	public String[] getUids() {
		return uids;
	}
}
