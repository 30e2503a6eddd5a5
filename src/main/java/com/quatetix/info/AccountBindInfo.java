/*
 * Serializable bean for one account bound to another platform: the platform id, the uid and
 * account used there, an access token, its validity period and a share setting. All six values are
 * Strings that are stored and returned unchanged, so the validity period is text and any expiry
 * check must parse it first.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * <p>
 * 类名: AccountBindInfo
 * <p>
 * 功能说明: 用户绑定信息
 * <p>
 * 
 */
public class AccountBindInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = 4674227136743680720L;

	// 其他平台ID
	private String otherplatformId;

	// 访问其他平台的身份
	private String otherplatformUid;

	// 其他平台账号
	private String otherplatformAccount;

	// 访问令牌
	private String accessToken;

	// 授权有效期
	private String effectiveTime;

	// 分享设置
	private String shareSet;

	public String getAccessToken() {
		return accessToken;
	}

	public String getEffectiveTime() {
		return effectiveTime;
	}

	public String getOtherplatformAccount() {
		return otherplatformAccount;
	}

	public String getOtherplatformId() {
		return otherplatformId;
	}

	public String getOtherplatformUid() {
		return otherplatformUid;
	}

	public String getShareSet() {
		return shareSet;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setEffectiveTime(String effectiveTime) {
		this.effectiveTime = effectiveTime;
	}

	public void setOtherplatformAccount(String otherplatformAccount) {
		this.otherplatformAccount = otherplatformAccount;
	}

	public void setOtherplatformId(String otherplatformId) {
		this.otherplatformId = otherplatformId;
	}

	public void setOtherplatformUid(String otherplatformUid) {
		this.otherplatformUid = otherplatformUid;
	}

	public void setShareSet(String shareSet) {
		this.shareSet = shareSet;
	}

}
