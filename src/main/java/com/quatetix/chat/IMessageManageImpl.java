package com.quatetix.chat;

import com.quatetix.config.ConfigInfo;
import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.log.LOG;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.commons.codec.binary.Base64;

public class IMessageManageImpl {
	private static String LOGTAG="IMessageManageImpl";
	private static ArrayList<DH_ChatInfo> list = new ArrayList<DH_ChatInfo>();
	
	private final static int IM_OPERATE_DELETE = 1;
	private final static int IM_OPERATE_MODIFY_READ = 2;
	private final static int IM_OPERATE_MODIFY_SEND = 3;

	public static void clearDHChatList(){
		if(null != list){
			if(list.size() > 0)
				list.clear();
		}
	}
	
	//清空新消息的个数,设置置为0
	public static synchronized void clearDHChatNewMessageCount(String sChatId){
		if(sChatId != null){
			ConfigInfo.setChatMessageCount(sChatId, 0);
		}
	}

	//新聊天条数　＝　新消息个数　大于０的聊天个数
	//只有当新消息条数前条数大于０，而聊天已经被删除的时候，需要去减
	public static synchronized void decreaseNewDHChatCount(){
    	// Counts of 1 or less go to 0, so the total never goes negative.
    	if(ConfigInfo.getDuihuaCount() > 1)
    		ConfigInfo.setDuihuaCount(ConfigInfo.getDuihuaCount()-1);
    	else
    		ConfigInfo.setDuihuaCount(0);
	}

	//删除一个聊天
	public static int deleteDHChat(String sChatId)
	{
		if(sChatId == null){
			return -1;
		}
		LOG.LOG(4, LOGTAG, "in deleteChat");
		LOG.LOG(4, LOGTAG, "sChatId : " + sChatId);
		ArrayList<DH_ChatInfo> chatList = getDHChatList();
		LOG.LOG(4, LOGTAG, "getChatList size : " + chatList.size());
		int index = findChatIndex(chatList,sChatId); 
		LOG.LOG(4, LOGTAG, "findChatIndex return : " + index);
		if(index >= 0){
			// This must run before the stored count is deleted below, since the check reads it.
			if(getDHChatNewMessageCount(sChatId) > 0){
				decreaseNewDHChatCount();
			}
			File file = new File(getChatMessageFileName(sChatId));
			if (file.exists()){
				LOG.LOG(4, LOGTAG, "delete file : " + file.getPath());
				file.delete();
			}
			ConfigInfo.deleteChatMessageCount(sChatId);
			chatList.remove(index);
			return saveChatList(chatList);
		}
		return 0;
	}

	public static int deleteDHMessageInfo(String sChatId, String sMessageId){
		if(sChatId == null || sMessageId == null){
			return -1;
		}
		LOG.LOG(4, LOGTAG, "in deleteMessageInfo");
		LOG.LOG(4, LOGTAG, "sChatId : " + sChatId);
		LOG.LOG(4, LOGTAG, "sMessageId : " + sMessageId);
		int index = findMessageInfoIndex(sChatId,sMessageId);		
		// When the message is not found, index is -1 and the file is left as is. 0 is returned
		// either way.
		modifyLineFromFileEnd(getChatMessageFileName(sChatId),index,IM_OPERATE_DELETE);		
		return 0;
	}

	
	
	//清空文件和list
	public static int deleteHistory()
	{
		LOG.LOG(4, LOGTAG, "in deleteHistory");
		ArrayList<DH_ChatInfo> chatList = getDHChatList();
		LOG.LOG(4, LOGTAG, "getChatList size : " + chatList.size());
		for(int i = chatList.size(); i > 0; i--){
			LOG.LOG(4, LOGTAG, "deleteChat Id : " + chatList.get(i - 1).getM_sChatId());
			deleteDHChat(chatList.get(i - 1).getM_sChatId());
		}
		// After the loop the chat file holds no entries. Removing it makes the next load return an
		// empty list without reading.
		File file = new File(getChatListFileName());
		if (file.exists()){
			LOG.LOG(4, LOGTAG, "delete file : " + file.getPath());
			file.delete();
		}
		return 0;
	}
	



	//文档中的查找函数
	private static int findChatIndex(ArrayList<DH_ChatInfo> mlist, String sChatId)
	{
		if((mlist == null) || (sChatId == null)){
			return -1;
		}
		for(int i = 0; i < mlist.size(); i++){
			if(mlist.get(i).getM_sChatId().equals(sChatId)){
				return i;
			}
		}
		return -1;
	}
	
	//Get the index of one message of a chat which full message is in one string.
    private static int findMessageInfoIndex(String sChatId,String sMessageId){
        if((sChatId == null) || (sMessageId == null)){
            return -1;
        }
        int index = 0;
        while (true)
        {
            String fileName = getChatMessageFileName(sChatId);
            String messageLine = getLineFromFileEnd(fileName,index);
            index++;
            if (messageLine != null)
            {
                DH_MessageInfo messageInfo = getDHMessageInfoFromString(messageLine);
                if (messageInfo != null)
                {
                    //if there is one messageInfo in the file, message id would be the same to the sMessageID provided.
                    if (Long.valueOf(sMessageId).longValue() == Long.valueOf(messageInfo.getM_sMessageId()).longValue())
                    {
                        break;
                    }
                }
            }
            else
            {
                return -1;
            }
        }
        return (index -1);
    }

	private static String getChatFilePath(){
		return ConfigInfo.getHomeDir()+"Message/"+ConfigInfo.getLoginName();
	}
	private static DH_ChatInfo getChatInfoFromString(String sString)
	{
		if(sString == null)
			return null;
		// Fields are id:type:nick[:icon[:title]]; the text fields are Base64, so they hold no ':'.
		// split drops trailing empty strings, so a chat saved with no icon or title
		// ("id:type:nick::") gives 3 fields, and one with only an icon gives 4.
		String str[] = sString.split(":");
		DH_ChatInfo chatInfo = null;
		if( (str.length != 5) && (str.length != 4) && (str.length != 3)){
			LOG.LOG(4, LOGTAG, "after split str.length is : " + str.length);
		}else{
			if((str.length == 4) || (str.length == 5) ){
				LOG.LOG(4, LOGTAG, "str[3] : " + str[3]);
			}
			if(str.length == 5)
				LOG.LOG(4, LOGTAG, "str[4] : " + str[4]);
			
			chatInfo = new DH_ChatInfo();
			chatInfo.setM_sChatId(str[0]);
			chatInfo.setM_sType(str[1]);
			chatInfo.setM_sNickName(new String(Base64.decodeBase64(str[2].getBytes())));
			if((str.length == 4) || (str.length == 5) ){
				chatInfo.setM_sIco(new String(Base64.decodeBase64(str[3].getBytes())));
			}
			if(str.length == 5){
				chatInfo.setM_sTitle(new String(Base64.decodeBase64(str[4].getBytes())));
			}
		}
		
		
		return chatInfo;
	}

	private static String getChatInfoString(DH_ChatInfo chatInfo)
	{
		if((chatInfo == null) || (chatInfo.getM_sChatId() == null)
				|| (chatInfo.getM_sType() == null) || (chatInfo.getM_sNickName() == null) ){
			return null;
		}
		String sReturn = chatInfo.getM_sChatId()+":"
		+chatInfo.getM_sType()+":"
		+new String(Base64.encodeBase64(chatInfo.getM_sNickName().getBytes()))+":";
		if(chatInfo.getM_sIco() != null){
			sReturn += (new String(Base64.encodeBase64(chatInfo.getM_sIco().getBytes())))+":";
		}
		else{
			// Keeps the icon slot empty so a title still lands in the fifth field.
			sReturn += ":";
		}
		if(chatInfo.getM_sTitle() != null){
			sReturn += new String(Base64.encodeBase64(chatInfo.getM_sTitle().getBytes()));
		}
		return sReturn;
	}

	private static String getChatListFileName() {
		return ConfigInfo.getHomeDir() + "Message/"
				+ ConfigInfo.getLoginName() + "/chat";
	}

	private static String getChatMessageFileName(String sChatId) {
		return ConfigInfo.getHomeDir() + "Message/"
				+ ConfigInfo.getLoginName() + "/" + sChatId;
	}

	public static synchronized ArrayList<DH_ChatInfo> getDHChatList() {
		return getDHChatList(-1);
	}

	private  static synchronized ArrayList<DH_ChatInfo> getDHChatList(int iNum) {
		LOG.LOG(4, LOGTAG, "in getLatesetChatList");
		LOG.LOG(4, LOGTAG, "num : " + iNum);
		// The static list is replaced on each load. insertDHMessage updates the entries of the
		// list last returned here.
		list = new ArrayList<DH_ChatInfo>();
		int iCount = 0;
		try {
			if (!(new File(getChatListFileName())).exists()){
				LOG.LOG(4, LOGTAG, "chat file not exist!");
				return list;
			}
			RandomAccessFile raf = new RandomAccessFile(getChatListFileName(),
					"r");
			for (;;) {
				// readLine maps each byte to one char. That is enough here because every free-text
				// field is Base64.
				String sLine = raf.readLine();
				LOG.LOG(4, LOGTAG, "read line : " + sLine);
				if (sLine == null) {
					break;
				}
				DH_ChatInfo chatInfo = getChatInfoFromString(sLine);
				if (chatInfo != null) {					
					ArrayList<DH_MessageInfo> messageList = getDHMessageList(
							chatInfo.getM_sChatId(), 1);
					if (messageList != null) {
						if (messageList.size() == 1) {
							DH_MessageInfo messInfo = (DH_MessageInfo) messageList
									.get(0);
							if (messInfo != null) {
								chatInfo.setM_sLastMessageContent(messInfo
										.getM_sContent());
								chatInfo.setM_sLastMessageDate(messInfo
										.getM_tSendDate());
							}
						}
					}
					int iNewMessageNum = getDHChatNewMessageCount(chatInfo.getM_sChatId());
					chatInfo.setM_nNewMessageNum(iNewMessageNum);
					LOG.LOG(4, LOGTAG,chatInfo.getM_sChatId()+" set new Message num : "+iNewMessageNum);
					if(iNewMessageNum > 0){
						iCount++;
					}
				} else {
					LOG.LOG(4, LOGTAG, "getChatInfoFromString  return null!");
					continue;
				}
				if (chatInfo != null) {
					list.add(chatInfo);
				}
			}
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
			// On a read error null is returned, while list already holds the chats read so far.
			return null;
		}

		ChatInfoComparator comp = new ChatInfoComparator();
		Collections.sort(list, comp);
		//初始化list的时候顺便检查下新消息条数是否正确
		int iDuihuaCount = getNewDHChatCount();
		if(iDuihuaCount != iCount)
			ConfigInfo.setDuihuaCount(iCount);
		//初始化排序后获取只根据所需要的个数返回对应（-1不截取）
		if (iNum != -1) {
			// Trims after sorting, so the first iNum chats in sort order are kept.
			for (int i = list.size(); i > iNum; i--) {
				list.remove(i - 1);
			}
		}
		return list;
	}

	//通过设置新消息个数，返回聊天列表时可以立即检查出所有聊天的新消息个数
	public static synchronized int getDHChatNewMessageCount(String sChatId){
		if(sChatId == null){
			return 0;
		}
		return ConfigInfo.getChatMessageCount(sChatId);
	}
	private static DH_MessageInfo getDHMessageInfoFromString(String sString)
	{
		if(sString == null)
			return null;
		// Exactly six fields: id:date:read:sent:sender:content. The date must hold no ':'. An
		// empty content leaves a trailing empty field that split drops, so such a line yields
		// null.
		String str[] = sString.split(":");
		DH_MessageInfo messageInfo = null;
		if( str.length != 6){
			LOG.LOG(1, LOGTAG, "str.length : " + str.length);
		}else{
			messageInfo = new DH_MessageInfo();
			messageInfo.setM_sMessageId(str[0]);
			messageInfo.setM_tSendDate(str[1]);
			if(str[2].equals("1")){
				messageInfo.setM_bRead(true);
			}else{
				messageInfo.setM_bRead(false);
			}
			if(str[3].equals("1")){
				messageInfo.setM_bSendStatus(true);
			}else{
				messageInfo.setM_bSendStatus(false);
			}
			messageInfo.setM_sSender(new String(Base64.decodeBase64(str[4].getBytes())));
			messageInfo.setM_sContent(new String(Base64.decodeBase64(str[5].getBytes())));
		}
		return messageInfo;
	}

	
	private static String getDHMessageInfoFromString(DH_MessageInfo messageInfo)
	{
		if((messageInfo == null) || (messageInfo.getM_sMessageId() == null)
				|| (messageInfo.getM_tSendDate() == null))
			return null;
		String sReturn = messageInfo.getM_sMessageId()+":"
		+messageInfo.getM_tSendDate()+":";
		if(messageInfo.isM_bRead())
			sReturn += "1:";
		else
			sReturn += "0:";
		if(messageInfo.isM_bSendStatus())
			sReturn += "1:";
		else
			sReturn += "0:";
		// Sender and content must be non-null; only id and date are checked above.
		sReturn += (new String(Base64.encodeBase64(messageInfo.getM_sSender().getBytes()))+":");
		sReturn += new String(Base64.encodeBase64(messageInfo.getM_sContent().getBytes()));
		return sReturn;
	}

	public static synchronized ArrayList<DH_MessageInfo> getDHMessageList(String sChatId) {
		return getDHMessageList(sChatId, -1); 
	}

	public static synchronized ArrayList<DH_MessageInfo> getDHMessageList(String sChatId, int num) {
		return getDHMessageList(sChatId,num,null);
	}
	
	//取得某一个类型消息列表
	public static synchronized ArrayList<DH_MessageInfo> getDHMessageList(String sChatId, int num,
			String sMessageId) {
		if (sChatId == null){
			return null;
		}
		LOG.LOG(4, LOGTAG, "in getMessageList,sChatId : " + sChatId + ",num : " + num + ",sMessageId : "
				+ sMessageId);
		//要放在if之后，这样不用考虑进入函数多了要不要每次都重新赋一值。
        ArrayList<DH_MessageInfo> mlist = new ArrayList<DH_MessageInfo>();
		int index = 0;
		int iFlag = num;
		for (;;) {
			ArrayList<String> messageList = getLineFromFileEnd(getChatMessageFileName(sChatId),
					index, iFlag);
			if ((messageList == null) || (messageList.size() == 0)) {
				break;
			}
			index = index + messageList.size();
			boolean bFinish = false;
			//要判断读取到几行以后就够了。而不能只判断整个list是不是大于所需的数。
			for(int i = 0; i < messageList.size(); i++){//检查app新来的消息是否大于需要的，多则不读，停止。
				DH_MessageInfo messageInfo = getDHMessageInfoFromString(messageList.get(i));
				if (messageInfo == null) {
					LOG.LOG(4, LOGTAG, "getDH_MessageInfoFromString return null!");
					continue;
				} else if(sMessageId != null) {
					// Only messages with a smaller id than sMessageId are kept. Newer ones are
					// skipped without using up iFlag.
					if (Long.valueOf(sMessageId) > Long.valueOf(messageInfo
							.getM_sMessageId())) {
					} else {
						continue;
					}
				}
				//只保留所需的
				mlist.add(messageInfo);
				// iFlag counts how many more messages are wanted. With num 20, if 3 of the first
				// 20 lines don't parse, 17 are kept and the next pass reads 3 lines starting 20
				// back from the end.
				iFlag--;
				if((num != -1) && (iFlag <= 0)){
					break;
				}
			}
			//加快所需结束
			if(num != -1){
				if(mlist.size() >= num){
					bFinish = true;
				}
			}
			if(bFinish){
				break;
			}
		}
		MessageInfoComparator comp = new MessageInfoComparator();
		Collections.sort(mlist, comp);
		
		LOG.LOG(4, LOGTAG, "getMessageList, return size : " + mlist.size());
		return mlist;
	}

	public static synchronized ArrayList<DH_MessageInfo> getLatestDHMessageList(String sChatId, int iLatestCount, String sFromMessageId){
		if (sChatId == null){
			return null;
		}
		LOG.LOG(4, LOGTAG, "in getLatestDHMessageList,sChatId : " + sChatId + ",num : " + iLatestCount + ",sMessageId : "
				+ sFromMessageId);
		//要放在if之后，这样不用考虑进入函数多了要不要每次都重新赋一值。
        ArrayList<DH_MessageInfo> mlist = new ArrayList<DH_MessageInfo>();
		int index = 0;
		int iFlag = iLatestCount;
		for (;;) {
			ArrayList<String> messageList = getLineFromFileEnd(getChatMessageFileName(sChatId),
					index, iFlag);
			if ((messageList == null) || (messageList.size() == 0)) {
				break;
			}
			index = index + messageList.size();
			boolean bFinish = false;
			//要判断读取到几行以后就够了。而不能只判断整个list是不是大于所需的数。
			for(int i = 0; i < messageList.size(); i++){//检查app新来的消息是否大于需要的，多则不读，停止。
				DH_MessageInfo messageInfo = getDHMessageInfoFromString(messageList.get(i));
				if (messageInfo == null) {
					LOG.LOG(4, LOGTAG, "getDH_MessageInfoFromString return null!");
					continue;
				} else if(sFromMessageId != null) {
					// Lines come newest first, so the first id at or below sFromMessageId ends
					// this batch. Only messages newer than it are kept from here.
					if (Long.valueOf(sFromMessageId) >= Long.valueOf(messageInfo
							.getM_sMessageId())) {
						break;
					}
				}
				//只保留所需的
				mlist.add(messageInfo);
				iFlag--;
				if(iFlag <= 0){
					break;
				}
			}
			//加快所需结束
			if(iLatestCount != -1){
				if(mlist.size() >= iLatestCount){
					bFinish = true;
				}
			}
			if(bFinish){
				break;
			}
		}

		MessageInfoComparator comp = new MessageInfoComparator();
		Collections.sort(mlist, comp);
		LOG.LOG(4, LOGTAG, "getMessageList, return size : " + mlist.size());
		return mlist;
	}

	public static String getLineFromFileEnd(String sFileName, int skipLine){
		if((sFileName == null) || (skipLine < 0)){
			return null;
		}
		RandomAccessFile randomFile = null;
		try{
			int count = 0;
			if (!(new File(sFileName)).exists()){
				LOG.LOG(4, LOGTAG, "sFileName not exist");
				return null;
			}
			randomFile = new RandomAccessFile(sFileName,"r");
			long len = randomFile.length();
			long start = randomFile.getFilePointer();
			// Scanning starts at the last byte. The file is expected to end with a newline, which
			// the first hit only marks as seen. After that each newline found starts a line
			// counted from the end, 0 being the last. For "a\nb\nc\n" and skipLine 1 this returns
			// "b".
			long nextend = start + len - 1;
			boolean bSkippedLast = false;
			LOG.LOG(4, LOGTAG, "File len : " + len);
			//去掉文件空时由于遇到读到的第一行是回车的异常。
			if(len > 0){
				randomFile.seek(nextend);
				while (nextend > start)
		        {       
		            if (randomFile.read() == '\n')
		            {
		            	if (!bSkippedLast)
		            	{
		            		// the newline closing the last line
		            		bSkippedLast = true;
		            	}
		            	else
		            	{
		            		if (count == skipLine)
		            			return randomFile.readLine();
		            		count++;
		            	}
		            	// Stepping back two bytes passes over the byte before the newline, so an
		            	// empty line is never counted. In "a\n\nb\n", skipLine 1 yields "a".
		            	nextend--;
		            }
		            nextend--;
		            randomFile.seek(nextend);
		            
		            // The first line has no newline before it, so it is read when the scan reaches
		            // byte 0.
		            if (nextend == 0)
		            {// Checks the beginning of the file
		            	if (count == skipLine)
		            		return randomFile.readLine();
		            	count++;
		            }
		        }
			}
	        
		}catch(Exception e){
			e.printStackTrace();
		}
		finally
	    {
			try{
				if (randomFile != null)
					randomFile.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	    }
        return null;
	}
	
	/**
	 * Returns up to iLatestChatNum lines, newest first, starting skipLine lines back from the end.
	 * It returns null when the file is missing or empty, an empty list when skipLine goes past the
	 * first line, and whatever was gathered if reading fails.
	 */
	public static ArrayList<String> getLineFromFileEnd(String sFileName, int skipLine,int iLatestChatNum){
		if((sFileName == null) || (skipLine < 0)){
			return null;
		}
		RandomAccessFile randomFile = null;
		ArrayList<String> arrMessage = null;
		try{
			arrMessage = new ArrayList<String>();
			if (!(new File(sFileName)).exists()){
				return null;
			}
			randomFile = new RandomAccessFile(sFileName,"r");
			long len = randomFile.length();
			long start = randomFile.getFilePointer();
			long nextend = start + len - 1;
			boolean bSkippedLast = false;
			//去掉文件空时由于遇到读到的第一行是回车的异常。
			if(len > 0){
				randomFile.seek(nextend);
				int iAdded = 0;
				int count = 0;
				while (nextend > start)
		        {       			
		            if (randomFile.read() == '\n')
		            {
		            	if (!bSkippedLast)
		            	{
		            		// the newline closing the last line
		            		bSkippedLast = true;
		            	}
		            	else if (count >= skipLine)
		            	{
		            		if ((iLatestChatNum != -1) && (iAdded >= iLatestChatNum))
		            			break;
		            		arrMessage.add(randomFile.readLine());
		            		iAdded++;
		            	}
		            	else
		            	{
		            		count++;
		            	}
		            	nextend--;
		            }
		            nextend--;
		            randomFile.seek(nextend);
		            
		            if (nextend == 0)
		            {// Checks the beginning of the file
		            	// count stops growing once collection begins, so this still matches and
		            	// the first line is added as the last item.
		            	if (count == skipLine)
		            	{
		            		arrMessage.add(randomFile.readLine());
		            		iAdded++;
		            		break;
		            	}
		            	count++;
		            }
		        }
			}else{
				arrMessage = null;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		finally
	    {
			try{
				if (randomFile != null)
					randomFile.close();
			}catch(Exception e){
				e.printStackTrace();
			}
	    }
        return arrMessage;
	}

	//通过setting中的新消息个数不用重新加载聊天列表
	public static synchronized int getNewDHChatCount() {
		return ConfigInfo.getDuihuaCount();
	}
	
	public static synchronized int insertDHChat(DH_ChatInfo chatInfo){
		if(chatInfo == null){
			return -1;
		}
		LOG.LOG(4, LOGTAG, "in insertChat");
		
		//list为空时先从文件加载
		if(list != null){
			// The duplicate check runs on the in-memory list, which is reloaded from file only
			// when it is empty.
			if(list.size() <= 0){
				list = getDHChatList();
			}
		}
		int index = findChatIndex(list,chatInfo.getM_sChatId()); 
		if(index == -1){
			LOG.LOG(4, LOGTAG, "add chat to list, sChatId : " + chatInfo.getM_sChatId());
			list.add(chatInfo);
			saveChatList(list);
		}
		return 0;
	}

	public static String insertDHMessage(String sChatId, DH_MessageInfo messageInfo)
	{
	
		if((sChatId == null) || (messageInfo == null)){
			return null;
		}
		String sMessageId = null;
		ArrayList<DH_MessageInfo> list = getDHMessageList(sChatId,1);
		if((list != null) && (list.size() == 1))
		{
			DH_MessageInfo messageInfoLatest = (DH_MessageInfo)list
					.get(0);
			long l = 0;
			// The next id is one above the newest line that still parses. Ids must be numeric, and
			// a chat with no readable message starts at 1.
			l = Long.valueOf(
					messageInfoLatest.getM_sMessageId())
					.longValue() + 1;
			sMessageId = Long.toString(l);
		}
		else
		{
			sMessageId = "1";
		}
		messageInfo.setM_sMessageId(sMessageId);
		
		try {
			File tmp = new File(getChatFilePath());
			if (!tmp.exists()) {
				tmp.mkdirs();
			}
			OutputStream content = new FileOutputStream(getChatMessageFileName(sChatId),true);
			String sMessageInfo = getDHMessageInfoFromString(messageInfo);
			if (sMessageInfo == null) {
				content.close();
				return null;
			}

			content.write(sMessageInfo.getBytes());
			// Each record ends with '\n'; the readers that scan from the file end rely on that
			// closing newline.
			content.write('\n');
			content.close();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//在ConfigInfo内部记录新消息条数
		if(!messageInfo.isM_bRead()){
			//因为是未读，把消息个数+1
			if(ConfigInfo.getChatMessageCount(sChatId) <= 0){
				//+1先合适,表示多了一个有新消息的聊天，快速得到。
				ConfigInfo.setDuihuaCount(ConfigInfo.getDuihuaCount()+1);
			}
			ConfigInfo.setChatMessageCount(sChatId,ConfigInfo.getChatMessageCount(sChatId)+1);
		}
		else
		{
			//因为是已读，把消息个数置为0
			if(ConfigInfo.getChatMessageCount(sChatId) > 0){
				//-1先合适,表示少了一个有新消息的聊天
				ConfigInfo.setDuihuaCount(ConfigInfo.getDuihuaCount()-1);
			}
			ConfigInfo.setChatMessageCount(sChatId,0);
		}
		// Keeps the last-message fields of the cached chat list in step without reloading it.
		for(int j=0; j<IMessageManageImpl.list.size();j++){
			DH_ChatInfo one = IMessageManageImpl.list.get(j);
			if(sChatId.equals(one.getM_sChatId())){
				one.setM_sLastMessageContent(messageInfo.getM_sContent());
				one.setM_sLastMessageDate(messageInfo.getM_tSendDate());
			}
		}
		return sMessageId;
	}

	public static String modifyLineFromFileEnd(String sFileName, int skipLine,int iAction)
	{
		if((sFileName == null) || (skipLine < 0)){
			return null;
		}
		RandomAccessFile randomFile = null;
		String line = null;
		try
		{
			int count = 0;
			// rw mode creates the file if it is missing. An empty file makes the seek below fail,
			// which ends in the catch with null.
			randomFile = new RandomAccessFile(sFileName, "rw");
			long len = randomFile.length();
			long start = randomFile.getFilePointer();
			long nextend = start + len - 1;
			randomFile.seek(nextend);
			int flag = 0;
			for (;;)
			{
				if (nextend <= start)
				{
					return null;
				}
				if (randomFile.read() == '\n')
				{
					if (flag == 0)
					{
						// the newline closing the last line
						flag = 1;
					}
					else
					{
						if (count == skipLine)
						{
							break;
						}
						count++;
					}
					nextend--;
				}
				nextend--;
				randomFile.seek(nextend);
				// Reaching byte 0 with the count matching selects the first line.
				if ((nextend == 0) && (count == skipLine))
				{
					break;
				}
			}
			long linestart = randomFile.getFilePointer();
			line = randomFile.readLine();
			switch (iAction)
			{
			case IM_OPERATE_DELETE:
				// Deleting keeps the line and its length. Every ':' becomes '-', so the line no
				// longer splits into six fields and readers skip it, while no other byte in the
				// file moves.
				line = line.replaceAll(":", "-");
				//modify this whole line with ":"to whole line with"-".
				randomFile.seek(linestart);
				randomFile.write(line.getBytes());
				break;
			case IM_OPERATE_MODIFY_READ:
				//get the whole line,modify it's status and set content again.
				DH_MessageInfo messageInfo = getDHMessageInfoFromString(line);
				if(messageInfo != null){
                    messageInfo.setM_bRead(true);
                    String targetMessageInfo = getDHMessageInfoFromString(messageInfo);
				    // The rebuilt line is written over the old bytes in place. It has to be
				    // exactly as long as the old one, or old bytes are left behind or the next
				    // line is overwritten.
				    randomFile.seek(linestart);
                    randomFile.write(targetMessageInfo.getBytes());
				}
				break;
			case IM_OPERATE_MODIFY_SEND:
				//get the whole line,modify it's status and set content again.
                messageInfo = getDHMessageInfoFromString(line);
                if(messageInfo != null){
                    messageInfo.setM_bSendStatus(true);
                    String targetMessageInfo = getDHMessageInfoFromString(messageInfo);
                    randomFile.seek(linestart);
                    randomFile.write(targetMessageInfo.getBytes());
                }
				break;
			default:
				break;
			}
			return line;
		}

		catch (Exception e)
		{
			e.printStackTrace();
			return line;
		}
		finally
		{
			try
			{
				if (randomFile != null)
				{
					randomFile.close();
					randomFile = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private static int saveChatList(ArrayList<DH_ChatInfo> list) {
		if (list == null)
			return -1;

		LOG.LOG(4, LOGTAG, "in saveChatList");
		try {
			File tmp = new File(getChatFilePath());
			if (!tmp.exists()) {
				tmp.mkdirs();
			}
			// Rewrites the whole chat file. Entries without an id, type or nickname are left out.
			OutputStream contentlisttmp = new FileOutputStream(getChatListFileName());
			String sChatString;
			for (int i = 0; i < list.size(); i++) {
				sChatString = getChatInfoString(list.get(i));
				if (sChatString != null) {
					contentlisttmp.write(sChatString.getBytes());
					contentlisttmp.write('\n');
				}
			}
			contentlisttmp.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
}
