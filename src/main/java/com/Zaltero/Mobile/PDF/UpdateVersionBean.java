/*
 * A plain public-field holder; all four strings start as null, and nothing here checks them.
 */
package com.Zaltero.Mobile.PDF;

/**
 * One VersionInfo of the update XML.
 */
public class UpdateVersionBean {
	public String vid;
	public String path;
	public String updateDescripte;
	public String moreDetail;
}
