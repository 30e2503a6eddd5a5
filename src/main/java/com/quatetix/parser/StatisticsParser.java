/*
 * Maps the whole data object to StatisticsInfo by serializing it back to text and parsing that
 * with fastjson.
 */
package com.quatetix.parser;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.StatisticsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐首页统计数（INTER00036）：整个data对象 → StatisticsInfo
 */
public class StatisticsParser extends BaseParser {

	@Override
	public StatisticsInfo parserData(JSONObject jb) throws JSONException {
		return JSON.parseObject(String.valueOf(jb), StatisticsInfo.class);
	}
}
