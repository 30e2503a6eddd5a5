/*
 * Parses the banner list and latest user feed with fastjson into a map keyed by the response field
 * names.
 */
package com.quatetix.parser;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.BannerInfo;
import com.quatetix.info.weiba.UserFeedInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐首页广告和最新动态（INTER00035）：
 * data.advertList → "advertList"（List&lt;BannerInfo&gt;），data.userFeed → "userFeed"（UserFeedInfo）；
 * 应答中没有的项不放入Map。
 */
public class RecommendAdParser extends BaseParser {

	@Override
	public Map<String, Object> parserData(JSONObject jb) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// isNull is true for both a missing key and a JSON null, so callers must handle an absent
		// "advertList" or "userFeed" entry.
		if (!jb.isNull("advertList")) {
			List<BannerInfo> advertList = JSON.parseArray(jb.getString("advertList"), BannerInfo.class);
			map.put("advertList", advertList);
		}
		if (!jb.isNull("userFeed")) {
			UserFeedInfo userFeed = JSON.parseObject(jb.getString("userFeed"), UserFeedInfo.class);
			map.put("userFeed", userFeed);
		}
		return map;
	}
}
