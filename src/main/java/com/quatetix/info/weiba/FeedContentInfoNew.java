/*
 * Serializable payload of one feed entry. It holds text; picture, video and audio URLs; the
 * up-prefixed id, name and message; a head picture; a dynamic type; and lists of AtV8Infos and
 * GoodsInfo. UserFeedInfo holds one of these in its feedContentInfoNew field. Getters and setters
 * pass each value through unchanged.
 */
package com.quatetix.info.weiba;

import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class FeedContentInfoNew implements Serializable {
	/**
	 * Fixed version for serialized forms; altering it makes earlier serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -5775504868877172654L;
	
    private String feedPic;//朋友圈图片URL
    private String feedVideo;//朋友圈视频URL
    private String content;//朋友圈/说评内容
    /**
     * Serializing with a non-empty list also requires AtV8Infos, or GoodsInfo for the goods lists,
     * to be serializable, since Java serializes the list elements too.
     */
    private ArrayList<AtV8Infos> atV8Infos;//@V8信息列表
    private ArrayList<GoodsInfo> goodsInfos;//分享的商品大纲信息列表
    
	private String upFeedId;//朋友圈ID
	private String upNickName;//昵称
	
	private String upV8Id;//V8ID
	private String upMessage;//给用户的信息
	private String headPic;//头像图片URL
	private String dynamicType;//动态类型
	
	private String feedMusic;//朋友圈音频文件URL
	/**
	 * Kept separate from goodsInfos. The two lists share an element type but are stored and set
	 * independently.
	 */
	private ArrayList<GoodsInfo> outGoodsInfos;//分享的商品大纲信息列表
	
	public ArrayList<AtV8Infos> getAtV8Infos() {
		return atV8Infos;
	}
	public String getContent() {
		return content;
	}
	public String getDynamicType() {
		return dynamicType;
	}
	public String getFeedMusic() {
		return feedMusic;
	}
	public String getFeedPic() {
		return feedPic;
	}
	public String getFeedVideo() {
		return feedVideo;
	}
	public ArrayList<GoodsInfo> getGoodsInfos() {
		return goodsInfos;
	}
	public String getHeadPic() {
		return headPic;
	}
	public ArrayList<GoodsInfo> getOutGoodsInfos() {
		return outGoodsInfos;
	}
	public String getUpFeedId() {
		return upFeedId;
	}
	public String getUpMessage() {
		return upMessage;
	}
	public String getUpNickName() {
		return upNickName;
	}
	public String getUpV8Id() {
		return upV8Id;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getAtV8Infos. The same holds for both goods lists.
	 */
	public void setAtV8Infos(ArrayList<AtV8Infos> atV8Infos) {
		this.atV8Infos = atV8Infos;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDynamicType(String dynamicType) {
		this.dynamicType = dynamicType;
	}
	public void setFeedMusic(String feedMusic) {
		this.feedMusic = feedMusic;
	}
	public void setFeedPic(String feedPic) {
		this.feedPic = feedPic;
	}
	public void setFeedVideo(String feedVideo) {
		this.feedVideo = feedVideo;
	}
	public void setGoodsInfos(ArrayList<GoodsInfo> goodsInfos) {
		this.goodsInfos = goodsInfos;
	}
	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}
	public void setOutGoodsInfos(ArrayList<GoodsInfo> outGoodsInfos) {
		this.outGoodsInfos = outGoodsInfos;
	}
	public void setUpFeedId(String upFeedId) {
		this.upFeedId = upFeedId;
	}
	public void setUpMessage(String upMessage) {
		this.upMessage = upMessage;
	}
	public void setUpNickName(String upNickName) {
		this.upNickName = upNickName;
	}
	public void setUpV8Id(String upV8Id) {
		this.upV8Id = upV8Id;
	}
	
}
