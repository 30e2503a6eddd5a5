/*
 * Builds the JSON request for the details of one activity and maps the returned JSON object onto
 * ActiveInfo.
 */
package com.quatetix.FileUtils.recommend;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.ActiveInfo;
import com.quatetix.parser.BaseParser;
import com.quatetix.parser.PostJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetActDetailUtil extends BaseParser{
	 private static final String reqCode = "INTER00040";
	 /**
	  * Sends activeId as the only parameter, paired by position with the key "activeId", under the
	  * request code INTER00040.
	  */
	 public static String getSoapContent(int activeId) {
	        List<Object> params = new ArrayList<Object>();
	        Map<String,Object> param = new HashMap<String,Object>();
	        params.add(activeId);

	        String soap = PostJson.genReqSoap("data", new String[]{"activeId"}, params);
	        return PostJson.genRequestSoap(reqCode, soap);
	    }

	 @Override
	    public ActiveInfo parserData(JSONObject jb) throws JSONException {
	        // The whole response object is turned back into a string and bound to ActiveInfo by
	        // fastjson.
	        ActiveInfo activeInfo = JSON.parseObject(String.valueOf(jb), ActiveInfo.class);
	        return activeInfo;
	    }
}
