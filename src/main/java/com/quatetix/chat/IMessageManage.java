/*
 * Declares what a chat store offers: adding and removing chats and their messages, reading and
 * lowering unread counts, listing chats, and fetching one chat's messages with an optional row
 * count and starting message id.
 */
package com.quatetix.chat;

import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.chat.DH_MessageInfo;

import java.util.ArrayList;

public interface IMessageManage
{
	public int insertDHChat(DH_ChatInfo chatInfo);
	
	public int deleteDHChat(String sChatId);
	
	public String insertDHMessage(String sChatId,DH_MessageInfo messageinfo);
	
	public int deleteDHMessageInfo(String Id,String sMessageId);
	
	public void clearDHChatNewMessageCount(String Id);//清空用户的未读标记
	
	public int getNewDHChatCount();				//获取未读用户数量
	
	public void decreaseNewDHChatCount();		//未读用户数量减一
	
	public int getDHChatNewMessageCount(String sChatId);		//获取用户未读消息数量  
	
	public ArrayList<DH_ChatInfo> getDHChatList(int nListOptions);		//获取选择状态的聊天列表
	
	public ArrayList<DH_ChatInfo> getDHChatList();		//获取聊天列表
	
	/**
	 * The two shorter overloads below drop sBeginMessageId and then nRows; what they fall back to
	 * is left to the implementation.
	 */
	public ArrayList<DH_MessageInfo> getDHMessageList(String ChatId,int nRows, String sBeginMessageId);

	public ArrayList<DH_MessageInfo> getDHMessageList(String ChatId,int nRows);

	public ArrayList<DH_MessageInfo> getDHMessageList(String ChatId);
	
	public int deleteHistory();
	
}
