package com.meltavex.api.connect.android.view;

import android.os.Bundle;

import com.meltavex.api.connect.android.exception.RenrenAuthError;

/**
 * Stand-in for the Renren Connect SDK's RenrenAuthListener: the sign-in callback (the stand-in
 * Renren.authorize only ever calls onComplete).
 */
public interface RenrenAuthListener {

	public void onComplete(Bundle values);

	public void onRenrenAuthError(RenrenAuthError renrenAuthError);

	public void onCancelLogin();

	public void onCancelAuth(Bundle values);
}
