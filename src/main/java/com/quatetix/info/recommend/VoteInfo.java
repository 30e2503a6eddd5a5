/*
 * Holds one vote option: id, label and vote count, each a string, the count included. It is
 * Serializable so a Vote's voteList can be serialized along with it.
 */
package com.quatetix.info.recommend;

public class VoteInfo implements java.io.Serializable {
	private String voteCount;
	private String voteId;
	private String voteLabel;

	public String getVoteCount() {
		return voteCount;
	}

	public String getVoteId() {
		return voteId;
	}

	public String getVoteLabel() {
		return voteLabel;
	}

	public void setVoteCount(String voteCount) {
		this.voteCount = voteCount;
	}

	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}

	public void setVoteLabel(String voteLabel) {
		this.voteLabel = voteLabel;
	}

}
