/*
 * Describes one activity: id, title, content, Ico and picture strings, publish and release time
 * strings, and an attached Collect and Vote. It implements Serializable, and Collect and Vote do
 * too, so both travel with it when it is serialized; any field added to them must stay
 * serializable.
 */
package com.quatetix.info.recommend;

import java.io.Serializable;

/**
 * 活动
 * 
 */
public class ActiveInfo implements Serializable {
	private String activeContent;
	private String activeIco;
	private int activeId;
	private String activePic;
	private String activeTitle;
	/**
	 * Stays null until setCollect is called, so readers must allow an activity with no attached
	 * Collect; the same holds for vote.
	 */
	private Collect collect;
	private String publishDate;
	private String releaseTime;
	private Vote vote;

	public String getActiveContent() {
		return activeContent;
	}

	public String getActiveIco() {
		return activeIco;
	}

	public int getActiveId() {
		return activeId;
	}

	public String getActivePic() {
		return activePic;
	}

	public String getActiveTitle() {
		return activeTitle;
	}

	public Collect getCollect() {
		return collect;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getReleaseTime() {
		return releaseTime;
	}

	public Vote getVote() {
		return vote;
	}

	public void setActiveContent(String activeContent) {
		this.activeContent = activeContent;
	}

	public void setActiveIco(String activeIco) {
		this.activeIco = activeIco;
	}

	public void setActiveId(int activeId) {
		this.activeId = activeId;
	}

	public void setActivePic(String activePic) {
		this.activePic = activePic;
	}

	public void setActiveTitle(String activeTitle) {
		this.activeTitle = activeTitle;
	}

	public void setCollect(Collect collect) {
		this.collect = collect;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

	public void setVote(Vote vote) {
		this.vote = vote;
	}

}
