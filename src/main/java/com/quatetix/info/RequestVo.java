/*
 * Bundles a Context, a BaseParser and a request string for one request.
 */
package com.quatetix.info;

import android.content.Context;

import com.quatetix.parser.BaseParser;

public class RequestVo {
	public Context context;
    public BaseParser jsonParser;
    public String requestSoap;
}
