package com.quatetix.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON接口应答的解析基类：NetUtil.post把应答中的data对象交给parserData，
 * 返回值放入结果Map的"data"。
 */
public abstract class BaseParser {

	/**
	 * @param jb 应答中的data对象
	 * @return 解析结果
	 */
	public abstract Object parserData(JSONObject jb) throws JSONException;
}
