package com.meltavex.api.connect.android.exception;

/**
 * Stand-in for the Renren Connect SDK's RenrenException: a failed API call.
 */
public class RenrenException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RenrenException(String message) {
		super(message);
	}
}
