/*
 * Pairs a response header with a list of NewCourseInfo entries. The setter stores the list
 * reference it is given, so later changes to that list show through getNewCourseInfos.
 */
package com.quatetix.info;

import com.quatetix.info.square.NewCourseInfo;

import java.util.ArrayList;

public class Xhrdboss {
	private ArrayList<NewCourseInfo> newProductList;
	private RspHeader rspHeader;

	public ArrayList<NewCourseInfo> getNewCourseInfos() {
		return newProductList;
	}

	public RspHeader getRspHeader() {
		return rspHeader;
	}

	public void setNewCourseInfos(ArrayList<NewCourseInfo> newProductList) {
		this.newProductList = newProductList;
	}

	public void setRspHeader(RspHeader rspHeader) {
		this.rspHeader = rspHeader;
	}

}
