/*
 * Records one user operation: its name, its target, its result, its time as a String, its duration
 * as a long, and whether it has been submitted. Result and submit state are ints that pair with
 * the RESULT_ and HASSUBMIT_ constants, 1 for OK or submitted and 0 for failed or not submitted.
 * Because int fields default to 0, a new record reads as failed and unsubmitted.
 */
package com.quatetix.info;

/**
 * 操作记录信息
 * 
 * 
 */
public class OperationInfo {

	public static final int HASSUBMIT_TRUE = 1;
	/**
	 * Spelled FAlSE with a lower-case l; refer to it by that exact name.
	 */
	public static final int HASSUBMIT_FAlSE = 0;

	public static final int RESULT_OK = 1;
	public static final int RESULT_FAIL = 0;

	/**
	 * 操作名称
	 */
	private String operationName;

	/**
	 * 操作对象
	 */
	private String operationObject;

	/**
	 * 操作结果(RESULT_OK:成功,RESULT_FAIL:失败)
	 */
	private int operationResult;

	/**
	 * 操作时间
	 */
	private String operationTime;

	/**
	 * 操作时长
	 */
	private long operationDuration;

	/**
	 * 是否已提交
	 */
	private int hasSubmit;

	public int getHasSubmit() {
		return hasSubmit;
	}

	public long getOperationDuration() {
		return operationDuration;
	}

	public String getOperationName() {
		return operationName;
	}

	public String getOperationObject() {
		return operationObject;
	}

	public int getOperationResult() {
		return operationResult;
	}

	public String getOperationTime() {
		return operationTime;
	}

	public void setHasSubmit(int hasSubmit) {
		this.hasSubmit = hasSubmit;
	}

	public void setOperationDuration(long operationDuration) {
		this.operationDuration = operationDuration;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	public void setOperationObject(String operationObject) {
		this.operationObject = operationObject;
	}

	/**
	 * Accepts any int; only 1 and 0 match the RESULT_ constants.
	 */
	public void setOperationResult(int operationResult) {
		this.operationResult = operationResult;
	}

	public void setOperationTime(String operationTime) {
		this.operationTime = operationTime;
	}

}
