package com.meltavex.api.connect.android.exception;

/**
 * Stand-in for the Renren Connect SDK's RenrenAuthError: a failed sign-in (the stand-in sign-in
 * never fails, so nothing creates one).
 */
public class RenrenAuthError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public RenrenAuthError(String message) {
		super(message);
	}
}
