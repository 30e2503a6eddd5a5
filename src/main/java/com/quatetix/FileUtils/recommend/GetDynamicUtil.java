/*
 * Builds the JSON request for a page of user feeds and parses the userFeedList array of the
 * response into UserFeedInfo objects.
 */
package com.quatetix.FileUtils.recommend;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.parser.BaseParser;
import com.quatetix.parser.PostJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetDynamicUtil extends BaseParser {

    private static final String reqCode = "INTER00037";

    /**
     * The bounds are wrapped in one map under the key "pageInfo", so the server receives them as a
     * nested object tagged INTER00037.
     */
    public static String getSoapContent(int startIndex, int endIndex) {
        List<Object> params = new ArrayList<Object>();
        Map<String,Object> param = new HashMap<String,Object>();
        param.put("startIndex",startIndex);
        param.put("endIndex",endIndex);
        params.add(param);

        String soap = PostJson.genReqSoap("data", new String[]{"pageInfo"}, params);
        return PostJson.genRequestSoap(reqCode, soap);
    }

    @Override
    public List<UserFeedInfo> parserData(JSONObject jb) throws JSONException {
        // The userFeedList field is read as a string and parsed by fastjson. A missing key makes
        // getString throw JSONException.
        List<UserFeedInfo> userFeedInfo = JSON.parseArray(jb.getString("userFeedList"),UserFeedInfo.class);
        return userFeedInfo;
    }
}
