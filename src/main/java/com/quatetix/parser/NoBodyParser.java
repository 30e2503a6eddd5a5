/*
 * Parser for responses where only the header matters, so the result's data is always null.
 */
package com.quatetix.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应答没有报文体的接口（只看rspCode、rspDesc）：data解析为null。
 */
public class NoBodyParser extends BaseParser {

	@Override
	public Object parserData(JSONObject jb) throws JSONException {
		return null;
	}
}
