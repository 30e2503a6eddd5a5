/*
 * Builds the JSON request for vote results of one activity and parses the voteList array of the
 * response into VoteInfo objects.
 */
package com.quatetix.FileUtils.recommend;

import com.alibaba.fastjson.JSON;
import com.quatetix.info.recommend.VoteInfo;
import com.quatetix.parser.BaseParser;
import com.quatetix.parser.PostJson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVoteReUtil extends BaseParser {
    private static final String reqCode = "INTER00039";

    /**
     * activeId and the voteIds list are passed as two parameters, matched by position to the two
     * key names.
     */
    public static String getSoapContent(int activeId, List<String> voteIds) {
        List<Object> params = new ArrayList<Object>();
        params.add(activeId);
        params.add(voteIds);

        String soap = PostJson.genReqSoap("data", new String[]{"activeId", "voteIds"}, params);
        return PostJson.genRequestSoap(reqCode, soap);
    }

    @Override
    public List<VoteInfo> parserData(JSONObject jb) throws JSONException {
        // The voteList field is read as a string and bound to VoteInfo by fastjson.
        List<VoteInfo> voteInfo = JSON.parseArray(jb.getString("voteList"), VoteInfo.class);
        return voteInfo;
    }

}
