/*
 * Posts each kind of message through the app and checks both the screen and the record the stub
 * server stores. Each test snapshots the existing feed ids with feedIds before anything else and,
 * in finally, deletes every feed outside that snapshot with removeFeedsBut, so posts made here
 * never reach other tests. newest() finds what was just posted by taking the stored feed with the
 * largest createLongMill.
 */
package com.quatetix.view.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.quatetix.view.weiba.HomeActivityTest.feedIds;
import static com.quatetix.view.weiba.HomeActivityTest.loggedInFromHome;
import static com.quatetix.view.weiba.HomeActivityTest.removeFeedsBut;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;
import java.util.Set;

/** Posting from the home screen's publish button, and the other kinds of message, each from its caller. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadMessageActivityTest {
	@Test
	public void aPostWithSmileyAtAndPictureShowsOnTheHomeFeed() throws Exception {
		// The snapshot is taken before logging in, so every feed the test posts is later removed.
		Set<String> seeded = feedIds();
		try {
			Phone phone = loggedInFromHome("13800000001", "123456");
			phone.run("intent com.quatetix.view.weiba.HomeActivity");
			assertTrue(phone.run("tap fabubutton").contains("发布动态"));
			// Confirming with nothing typed is refused with a toast and no post is made.
			assertTrue(phone.run("tap quedingbutton").contains("toast: 动态内容为空"));
			phone.run("type edit 今天的作业请@李明 收一下");
			phone.run("tap face");
			// Choosing a face appends its code to the typed text, which the editor shows in
			// brackets.
			assertTrue(phone.run("item 3 face_gridvew").contains("[今天的作业请@李明 收一下/dg]"));
			phone.run("photo src/main/res/drawable/a1.png");
			assertTrue(phone.run("tap pic").contains("toast: 图片上传成功"));
			assertTrue(phone.run("tap quedingbutton").contains("发布成功!"));
			// The wait gives the success screen time to hand back to the home feed, where the new
			// post shows as just posted.
			String home = phone.run("wait 2500");
			assertTrue(home, home.contains("activity: com.quatetix.view.weiba.HomeActivity") && home.contains("刚刚\n  今天的作业请@李明 收一下/dg"));
			Map<String, String> post = newest();
			// On the server the @ mention becomes a tagged reference carrying the user's id, and
			// the uploaded picture URL is wrapped in attachment markup. The upload's file name
			// holds a number that changes per run, so the pattern accepts any digits there.
			assertTrue(post.toString(), post.get("feedContent").matches(
					"今天的作业请\\[AT,20002,U\\]李明\\[/AT\\]收一下/dg<content><dynamicType>14</dynamicType><attachement>\\[F\\]http://127.0.0.1:18080/pic/feed/upload-\\d+.png\\[/F\\]</attachement></content>"));

			// a picture alone, from the camera
			phone.run("tap fabubutton");
			assertTrue(phone.run("tap camera").contains("toast: 图片上传成功"));
			phone.run("tap quedingbutton");
			// A post holding only a picture is given the default share tag as its text.
			assertTrue(phone.run("wait 2500").contains("#分享图片#"));
		} finally {
			removeFeedsBut(seeded);
		}
	}

	@Test
	public void feedbackCommentMessageContributionAndFieldEditsEachFromTheirCaller() throws Exception {
		Set<String> seeded = feedIds();
		try {
			Phone phone = loggedInFromHome("13800000001", "123456");
			phone.run("tap 10013");
			assertTrue(phone.run("tap infor").contains("信息反馈"));
			phone.run("type edit 希望增加夜间模式");
			assertTrue(phone.run("tap quedingbutton").contains("信息反馈成功!"));
			assertTrue(phone.run("wait 2500").contains("activity: com.quatetix.view.more.MoreActivity"));
			// The feedback is stored as an errorReport record whose errorContent is the typed
			// text.
			assertNotNull(StubServer.store.find("errorReport", "errorContent", "希望增加夜间模式"));

			String reviews = phone.run("intent com.quatetix.view.weiba.GoodsReviewActivity ProductId='1001' ProductName=分数的加法");
			assertTrue(reviews, reviews.contains("《分数的加法》第二节的例题") && reviews.contains("《分数的加法》讲得很清楚"));
			// The comment editor opens with the product name already filled in, in brackets.
			assertTrue(phone.run("tap fabupinglunbutton").contains("[《分数的加法》]"));
			phone.run("type edit 《分数的加法》例题很实用");
			phone.run("tap quedingbutton");
			String commented = phone.run("wait 2500");
			assertTrue(commented, commented.contains("activity: com.quatetix.view.weiba.GoodsReviewActivity") && commented.contains("刚刚\n  《分数的加法》例题很实用"));

			// a message left from 李明's page, found among the studios
			phone.run("intent com.quatetix.view.more.SearchResultActivity searchType=V content=李明");
			phone.run("item 1 search_result_listview");
			assertTrue(phone.run("link 留言").contains("activity: com.quatetix.view.upload.UploadMessageActivity"));
			assertTrue(phone.run("tap quedingbutton").contains("toast: 内容不能为空"));
			phone.run("type edit 李明你好，周五来办公室一趟");
			assertTrue(phone.run("tap quedingbutton").contains("留言成功!"));
			// The message is stored against the user picked from the search result, through his id
			// in userObjectId.
			assertEquals("20002", StubServer.store.find("message", "msgContent", "李明你好，周五来办公室一趟").get("userObjectId"));
			phone.run("wait 2500");

			// The message screen is opened directly with a MessageType and a feed object id,
			// without going through a caller screen.
			phone.run("intent com.quatetix.view.upload.UploadMessageActivity MessageType=12 feedObjectId='301'");
			phone.run("type edit 建议多安排实验课");
			assertTrue(phone.run("tap quedingbutton").contains("发布成功!"));
			phone.run("wait 2500");
			Map<String, String> contribution = newest();
			// MessageType 12 is stored as userFeedTypeId 24, and the feedObjectId is passed
			// through unchanged.
			assertTrue(contribution.toString(), "24".equals(contribution.get("userFeedTypeId")) && "301".equals(contribution.get("feedObjectId")));

			phone.run("intent com.quatetix.view.weiba.EditPersionalInfoActivity");
			assertTrue(phone.run("tap v8nameview").contains("修改昵称"));
			phone.run("type edit 王芳老师");
			String edited = phone.run("tap quedingbutton");
			// Confirming the nickname editor returns to the profile screen with the new name
			// shown.
			assertTrue(edited, edited.contains("activity: com.quatetix.view.weiba.EditPersionalInfoActivity") && edited.contains("王芳老师"));
		} finally {
			removeFeedsBut(seeded);
		}
	}

	/**
	 * Scans every stored feed and keeps one with the largest createLongMill; because the
	 * comparison is strict, the first feed seen wins a tie. An empty feed list fails the
	 * assertNotNull, and a feed without createLongMill makes Long.parseLong throw.
	 */
	static Map<String, String> newest() {
		Map<String, String> newest = null;
		for (Map<String, String> f : StubServer.store.list("feed")) {
			if (newest == null || Long.parseLong(f.get("createLongMill")) > Long.parseLong(newest.get("createLongMill"))) {
				newest = f;
			}
		}
		assertNotNull(newest);
		return newest;
	}
}
