/*
 * Holds one education info item: Ico, a nullable Integer id, title and release time. Only
 * getReleaseTime does work: it passes the stored string through CommonUtil.formatDate2StrLong on
 * each call, so callers get the formatted form while the field keeps the raw value.
 */
package com.quatetix.info.recommend;

import com.quatetix.utils.CommonUtil;

import java.io.Serializable;

public class EducationInfo implements Serializable {
	private String educationInfoIco;
	/**
	 * Integer rather than int, so it stays null when unset; unboxing it unchecked throws
	 * NullPointerException.
	 */
	private Integer educationInfoId;
	private String educationInfoTitle;
	private String releaseTime;

	public String getEducationInfoIco() {
		return educationInfoIco;
	}

	public Integer getEducationInfoId() {
		return educationInfoId;
	}

	public String getEducationInfoTitle() {
		return educationInfoTitle;
	}

	public String getReleaseTime() {
		return CommonUtil.formatDate2StrLong(releaseTime);
	}

	public void setEducationInfoIco(String educationInfoIco) {
		this.educationInfoIco = educationInfoIco;
	}

	public void setEducationInfoId(Integer educationInfoId) {
		this.educationInfoId = educationInfoId;
	}

	public void setEducationInfoTitle(String educationInfoTitle) {
		this.educationInfoTitle = educationInfoTitle;
	}

	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}

}
