/*
 * Serializable holder for three Strings, an id, a name and a type, set and read through plain
 * accessors that do no checks.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * v8信息
 * 
 * 
 */
public class AtV8Infos implements Serializable {

	/**
	 * ID
	 */
	private String v8Id;

	/**
	 * 名称
	 */
	private String v8Name;

	/**
	 * 类型
	 */
	private String v8Type;

	public String getV8Id() {
		return v8Id;
	}

	public String getV8Name() {
		return v8Name;
	}

	public String getV8Type() {
		return v8Type;
	}

	public void setV8Id(String v8Id) {
		this.v8Id = v8Id;
	}

	public void setV8Name(String v8Name) {
		this.v8Name = v8Name;
	}

	public void setV8Type(String v8Type) {
		this.v8Type = v8Type;
	}

}
