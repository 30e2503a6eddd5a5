/*
 * Holds a vote attached to an activity: title, select mode, a hasVoted flag, the option list and
 * the number of voters. The voter count is written with setVoteUserNum but read with getJoinNum,
 * so a search for one name will not find the other.
 */
package com.quatetix.info.recommend;

import java.io.Serializable;
import java.util.List;

public class Vote implements Serializable {
	private boolean hasVoted;
	private String selectMode;
	/**
	 * Stores the caller's list reference directly, so later changes to that list show here; null
	 * until set.
	 */
	private List<VoteInfo> voteList;
	private String voteTitle;
	private int voteUserNum;

	public int getJoinNum() {
		return voteUserNum;
	}

	public String getSelectMode() {
		return selectMode;
	}

	public List<VoteInfo> getVoteList() {
		return voteList;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public boolean isHasVoted() {
		return hasVoted;
	}

	public void setHasVoted(boolean hasVoted) {
		this.hasVoted = hasVoted;
	}

	public void setSelectMode(String selectMode) {
		this.selectMode = selectMode;
	}

	public void setVoteList(List<VoteInfo> voteList) {
		this.voteList = voteList;
	}

	public void setVoteTitle(String voteTitle) {
		this.voteTitle = voteTitle;
	}

	public void setVoteUserNum(int voteUserNum) {
		this.voteUserNum = voteUserNum;
	};
}
