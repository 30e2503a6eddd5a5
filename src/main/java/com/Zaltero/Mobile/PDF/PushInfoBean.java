/*
 * A plain data holder whose fields are all public and mutable; only url has a default value.
 */
package com.Zaltero.Mobile.PDF;

/**
 * One PushInfo of the update XML. url stays true unless the XML says "false"; only then is
 * detail not opened on a click.
 */
public class PushInfoBean {
	public String type;
	public String priority;
	public String title;
	public String describe;
	public String detail;
	public boolean url = true;
}
