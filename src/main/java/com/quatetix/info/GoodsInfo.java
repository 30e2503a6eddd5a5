/*
 * Plain Serializable holder for one shared item's id, type, picture URL and name. The setters
 * store values without checks, and every field reads as null until it is set.
 */
package com.quatetix.info;

import java.io.Serializable;

/**
 * 分享的商品信息：动态内容中 "[GD,id,type,pic]name[/GD]" 标记解析出的一件商品。
 * Serializable, because it travels inside FeedContentInfoNew / UserFeedInfo in Intents.
 */
public class GoodsInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized copies readable across builds as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String goodsId;//商品ID
	private String goodsType;//商品构成类型（两个字母 O/R/P/N/A）
	private String goodsPic;//商品图片URL
	private String goodsName;//商品名称

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsPic() {
		return goodsPic;
	}

	public String getGoodsType() {
		return goodsType;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setGoodsPic(String goodsPic) {
		this.goodsPic = goodsPic;
	}

	public void setGoodsType(String goodsType) {
		this.goodsType = goodsType;
	}
}
