/*
 * Holds six string fields of a response header. Each field is read and written through a plain
 * getter and setter with no checks or conversion, and each stays null until its setter runs.
 */
package com.quatetix.info;

public class RspHeader {

	private String	reqCode;
	private String	rspCode;
	private String	rspDesc;
	/**
	 * The time is kept as text like every other field here, so callers must parse or compare it
	 * themselves.
	 */
	private String	rspTime;
	private String	transactionId;
	private String	usrAcct;

	public String getReqCode() {
		return reqCode;
	}

	public String getRspCode() {
		return rspCode;
	}

	public String getRspDesc() {
		return rspDesc;
	}

	public String getRspTime() {
		return rspTime;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getUsrAcct() {
		return usrAcct;
	}

	public void setReqCode(String reqCode) {
		this.reqCode = reqCode;
	}

	public void setRspCode(String rspCode) {
		this.rspCode = rspCode;
	}

	public void setRspDesc(String rspDesc) {
		this.rspDesc = rspDesc;
	}

	public void setRspTime(String rspTime) {
		this.rspTime = rspTime;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public void setUsrAcct(String usrAcct) {
		this.usrAcct = usrAcct;
	}

}
