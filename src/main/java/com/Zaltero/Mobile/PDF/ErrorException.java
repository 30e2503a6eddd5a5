/*
 * Checked exception with an optional detail message, raised here for null download arguments.
 */
package com.Zaltero.Mobile.PDF;

public class ErrorException extends Exception {
	private static final long serialVersionUID = -369255772716987315L;

	public ErrorException() {
		super();
	}

	public ErrorException(String detailMessage) {
		super(detailMessage);
	}
}
