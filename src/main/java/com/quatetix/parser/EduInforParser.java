/*
 * Turns the data object into a list of EducationInfo using fastjson.
 */
package com.quatetix.parser;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.EducationInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教育资讯列表（INTER00041）：data.educationInfoList → List&lt;EducationInfo&gt;
 */
public class EduInforParser extends BaseParser {

	@Override
	public List<EducationInfo> parserData(JSONObject jb) throws JSONException {
		// 只读取 educationInfoList 数组
		return JSON.parseArray(jb.getString("educationInfoList"), EducationInfo.class);
	}
}
