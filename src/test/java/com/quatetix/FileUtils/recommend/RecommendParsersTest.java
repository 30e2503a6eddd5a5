/*
 * Each test builds a request with a Get…Util's static getSoapContent and reads back its reqHeader
 * and data fields. It then feeds a hand-written reply to the matching parserData and checks the
 * info objects that come out. The replies carry only the fields the assertions look at.
 */
package com.quatetix.FileUtils.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quatetix.info.recommend.ActiveInfo;
import com.quatetix.info.recommend.EducationInfo;
import com.quatetix.info.recommend.VoteInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.parser.EduInforParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

/** The JSON requests and replies of the recommend screens (INTER00037-41), as their parsers read them. */
@RunWith(RobolectricTestRunner.class)
public class RecommendParsersTest {

	@Test
	public void anActivityParsesWithItsVoteAndCollectAndTravelsInAnIntent() throws Exception {
		// The nested collect and vote objects become sub-objects, with voteList items in their
		// order.
		ActiveInfo info = new GetActDetailUtil().parserData(new JSONObject("{\"activeId\":301,\"activeTitle\":\"t\","
				+ "\"collect\":{\"collectId\":\"401\"},\"vote\":{\"selectMode\":\"S\",\"hasVoted\":true,\"voteUserNum\":6,"
				+ "\"voteList\":[{\"voteId\":\"3011\",\"voteLabel\":\"a\",\"voteCount\":\"3\"}]}}"));
		assertEquals(301, info.getActiveId());
		assertEquals("401", info.getCollect().getCollectId());
		// The reply's voteUserNum is what getJoinNum returns.
		assertEquals(6, info.getVote().getJoinNum());
		assertTrue(info.getVote().isHasVoted());
		assertEquals("3", info.getVote().getVoteList().get(0).getVoteCount());
		// Writing the whole object graph throws NotSerializableException if any nested object is
		// not Serializable, which would stop the object travelling as an Intent extra.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(info);
		// The detail request is built from the id alone and carries reqCode INTER00040.
		JSONObject request = new JSONObject(GetActDetailUtil.getSoapContent(301));
		assertEquals("INTER00040", request.getJSONObject("reqHeader").getString("reqCode"));
		assertEquals(301, request.getJSONObject("data").getInt("activeId"));
	}

	@Test
	public void aVoteSendsItsChoicesAndReadsTheNewCounts() throws Exception {
		// The chosen ids keep their order in the voteIds array, so index 1 is the second choice.
		JSONObject data = new JSONObject(GetVoteReUtil.getSoapContent(302, Arrays.asList("3021", "3023"))).getJSONObject("data");
		assertEquals(302, data.getInt("activeId"));
		assertEquals("3023", data.getJSONArray("voteIds").getString(1));
		// The reply's counts come back as VoteInfo objects in list order, with counts kept as
		// strings.
		List<VoteInfo> counts = new GetVoteReUtil().parserData(new JSONObject(
				"{\"voteList\":[{\"voteId\":\"3021\",\"voteCount\":\"3\"},{\"voteId\":\"3023\",\"voteCount\":\"2\"}]}"));
		assertEquals("3021", counts.get(0).getVoteId());
		assertEquals("2", counts.get(1).getVoteCount());
	}

	@Test
	public void listsAskForTheirWindowAndParseTheirItems() throws Exception {
		// The window's two numbers are copied unchanged into data.pageInfo as startIndex and
		// endIndex.
		JSONObject page = new JSONObject(GetActListUtil.getSoapContent(1, 30)).getJSONObject("data").getJSONObject("pageInfo");
		assertEquals(1, page.getInt("startIndex"));
		assertEquals(30, page.getInt("endIndex"));
		// The dynamic list uses reqCode INTER00037, unlike the activity detail.
		assertEquals("INTER00037", new JSONObject(GetDynamicUtil.getSoapContent(1, 20)).getJSONObject("reqHeader").getString("reqCode"));
		List<ActiveInfo> actives = new GetActListUtil().parserData(new JSONObject("{\"activeList\":[{\"activeId\":302,\"activeTitle\":\"b\"}]}"));
		assertEquals("b", actives.get(0).getActiveTitle());
		List<UserFeedInfo> feeds = new GetDynamicUtil().parserData(new JSONObject(
				"{\"userFeedList\":[{\"userFeedId\":\"50002\",\"v8NickName\":\"王老师\",\"createDate\":\"20240903190500\"}]}"));
		assertEquals("王老师", feeds.get(0).getV8NickName());
		List<EducationInfo> news = new EduInforParser().parserData(new JSONObject(
				"{\"educationInfoList\":[{\"educationInfoId\":701,\"educationInfoTitle\":\"n\",\"releaseTime\":\"1725105600000\"}]}"));
		// educationInfoId comes back as an Integer, hence the boxed expected value.
		assertEquals(Integer.valueOf(701), news.get(0).getEducationInfoId());
		// releaseTime, a millisecond count, comes back as year-month-day text.
		assertEquals("2024-08-31", news.get(0).getReleaseTime());
	}
}
