/*
 * Checks the JSON envelope that NetUtil.genRequestSoap builds, and how NetUtil.post sends it and
 * reads the reply through the request's parser. The header takes the account and token from
 * ConfigInfo when the request is built, so a request has to be built again after the token
 * changes, as the second test does.
 */
package com.quatetix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dorlador.edu.server.StubServer;
import com.quatetix.config.ConfigInfo;
import com.quatetix.info.RequestVo;
import com.quatetix.info.recommend.StatisticsInfo;
import com.quatetix.parser.StatisticsParser;
import com.quatetix.soap.TokenIdUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The JSON envelope NetUtil and PostJson write, and how NetUtil.post reads a reply. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetUtilTest {
	@Test
	public void theRequestCarriesCodeAccountTokenAndData() throws Exception {
		// The header reads these static ConfigInfo values at build time, so they are set first.
		ConfigInfo.setWenhao("XH10001");
		ConfigInfo.setTokenId("T1");
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// A LinkedHashMap keeps parameter order; the int and the list come back under data as a
		// JSON number and array.
		params.put("pageNo", 2);
		params.put("ids", List.of("a", "b"));
		JSONObject req = new JSONObject(NetUtil.genRequestSoap("INTER00041", params));
		JSONObject header = req.getJSONObject("reqHeader");
		assertEquals("INTER00041", header.getString("reqCode"));
		assertEquals("XH10001", header.getString("usrAcct"));
		assertEquals("T1", header.getString("tokenId"));
		assertEquals(2, req.getJSONObject("data").getInt("pageNo"));
		assertEquals("b", req.getJSONObject("data").getJSONArray("ids").getString(1));
		// A null parameter map still yields an empty data object, not a missing one.
		assertEquals(0, new JSONObject(NetUtil.genRequestSoap("INTER00036", null)).getJSONObject("data").length());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void aReplyGivesItsCodeAndTheParsedData() throws Exception {
		StubServer.start();
		RequestVo vo = new RequestVo();
		vo.jsonParser = new StatisticsParser();
		vo.requestSoap = NetUtil.genRequestSoap("INTER00036", null);
		// Without a token the stub server refuses with 10100003, and the reply carries no parsed
		// data.
		Map<String, Object> refused = (Map<String, Object>) NetUtil.post(vo);
		assertEquals("10100003", refused.get("rspCode"));
		assertNull(refused.get("data"));

		// Fetches a token into ConfigInfo; the request is built again so its header picks it up.
		TokenIdUtil.getTokenId();
		vo.requestSoap = NetUtil.genRequestSoap("INTER00036", null);
		Map<String, Object> ok = (Map<String, Object>) NetUtil.post(vo);
		assertEquals("00000000", ok.get("rspCode"));
		// With the OK code the parser's StatisticsInfo sits under data, and its product count
		// matches the stub store.
		assertEquals(StubServer.store.list("product").size(), ((StatisticsInfo) ok.get("data")).getProductCount());
	}
}
