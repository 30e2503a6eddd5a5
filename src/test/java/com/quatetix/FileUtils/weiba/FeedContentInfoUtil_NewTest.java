/*
 * Tests FeedContentInfoUtil_New.getFeedContentInfo, which takes a feed type and a body of inline
 * marks followed by a <content> XML block. It returns the display text with the marks rewritten,
 * plus the mentions, goods, picture and quoted-feed fields the marks and tags carried. Types 14,
 * 17 and 21 are read here.
 */
package com.quatetix.FileUtils.weiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;

import org.junit.Test;

/** The feedContent mini-format read into text, picture, goods and @ marks, by feed type. */
public class FeedContentInfoUtil_NewTest {
	/**
	 * A goods mark holds id, type and picture address, and wraps the name; the text shows it as
	 * 《name》.
	 */
	private static final String GD = "[GD,1001,OP,http://h/p/1001.png]分数的加法[/GD]";

	@Test
	public void aPostGivesItsTextAtAndGoodsMarksAndPicture() {
		FeedContentInfoNew post = FeedContentInfoUtil_New.getFeedContentInfo("14", "请[AT,20002,U]李明[/AT]看" + GD
				+ "<content><dynamicType>14</dynamicType><attachement>[F]http://h/pic/a.png[/F]</attachement><goodsQueue>" + GD + "</goodsQueue></content>");
		// An AT mark becomes "@name" followed by a space, and the GD mark becomes the bracketed
		// name.
		assertEquals("请@李明 看《分数的加法》", post.getContent());
		assertEquals("14", post.getDynamicType());
		// The picture comes from the [F] mark inside attachement.
		assertEquals("http://h/pic/a.png", post.getFeedPic());
		assertEquals("20002 U 李明", post.getAtV8Infos().get(0).getV8Id() + " " + post.getAtV8Infos().get(0).getV8Type() + " " + post.getAtV8Infos().get(0).getV8Name());
		GoodsInfo linked = post.getOutGoodsInfos().get(0);
		assertEquals("1001 OP http://h/p/1001.png 分数的加法", linked.getGoodsId() + " " + linked.getGoodsType() + " " + linked.getGoodsPic() + " " + linked.getGoodsName());
		// The text and goodsQueue both carry the same GD mark, yet getGoodsInfos holds one entry.
		assertEquals(1, post.getGoodsInfos().size());
	}

	@Test
	public void aReviewUnwrapsCommentMarksAndAReplyQuotesItsFeed() {
		FeedContentInfoNew review = FeedContentInfoUtil_New.getFeedContentInfo("17", GD + "[CM,7]很好[/CM]<content><goodsQueue>" + GD + "</goodsQueue></content>");
		// A CM mark is unwrapped to its text, and its number does not appear in the content.
		assertEquals("《分数的加法》很好", review.getContent());
		assertEquals("分数的加法", review.getGoodsInfos().get(0).getGoodsName());
		// With no attachement there is no picture, and null rather than empty text.
		assertNull(review.getFeedPic());
		// a $ in a goods name or a comment is plain text
		assertEquals("《C$ 入门》只要$5", FeedContentInfoUtil_New.getFeedContentInfo("17", "[GD,1002,OP,http://h/p/1002.png]C$ 入门[/GD][CM,7]只要$5[/CM]<content></content>").getContent());

		FeedContentInfoNew reply = FeedContentInfoUtil_New.getFeedContentInfo("21", "收到[AT,20001,U]王老师[/AT]<content><upMessage>由[AT,20002,U]李明[/AT]负责</upMessage>"
				+ "<upNickName>王老师</upNickName><upV8Id>20001</upV8Id><upFeedId>50003</upFeedId></content>");
		// The trailing space of the last @ mark is kept at the end of the content.
		assertEquals("收到@王老师 ", reply.getContent());
		assertEquals("由@李明 负责", reply.getUpMessage());
		// The quoted feed's author and ids come from the upNickName, upV8Id and upFeedId tags.
		assertEquals("王老师 20001 50003", reply.getUpNickName() + " " + reply.getUpV8Id() + " " + reply.getUpFeedId());
		// the reply's own @ first, then the quoted feed's
		assertEquals("王老师", reply.getAtV8Infos().get(0).getV8Name());
		assertEquals("李明", reply.getAtV8Infos().get(1).getV8Name());
	}
}
