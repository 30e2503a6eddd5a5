/*
 * Collects the title string and the list of teachers with fastjson into a map keyed by the
 * response field names.
 */
package com.quatetix.parser;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.Famous_v8;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师列表（INTER00048）：data.name → "name"（标题），data.teachers → "teachers"（List&lt;Famous_v8&gt;）；
 * 应答中没有的项不放入Map。
 */
public class TeacherListParser extends BaseParser {

	@Override
	public Map<String, Object> parserData(JSONObject jb) throws JSONException {
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing or JSON-null field leaves its key out, so callers must handle an absent "name"
		// or "teachers" entry.
		if (!jb.isNull("name")) {
			map.put("name", jb.getString("name"));
		}
		if (!jb.isNull("teachers")) {
			List<Famous_v8> teachers = JSON.parseArray(jb.getString("teachers"), Famous_v8.class);
			map.put("teachers", teachers);
		}
		return map;
	}
}
