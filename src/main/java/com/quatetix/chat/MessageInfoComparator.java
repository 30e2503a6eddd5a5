/*
 * Orders DH_MessageInfo objects ascending by message id and logs both ids at level 4 on every
 * comparison.
 */
package com.quatetix.chat;

import com.quatetix.info.chat.DH_MessageInfo;
import com.quatetix.log.LOG;

import java.util.Comparator;

public class MessageInfoComparator implements Comparator 
{
	private String LOGTAG = "MessageInfoComparator";
   public int compare(Object o1, Object o2) 
   {
       DH_MessageInfo dh1 = (DH_MessageInfo) o1;
       DH_MessageInfo dh2 = (DH_MessageInfo) o2;
       String sMessageId1 = dh1.getM_sMessageId();
       String sMessageId2 = dh2.getM_sMessageId();
       
       LOG.LOG(4, LOGTAG, "sMessageId1 : " + sMessageId1);
       LOG.LOG(4, LOGTAG, "sMessageId2 : " + sMessageId2);
       
       // Ids compare as numbers, not text, so "9" sorts before "10"; a null or non-numeric id
       // throws NumberFormatException.
       return Long.valueOf(sMessageId1).compareTo(Long.valueOf(sMessageId2));
   }

}
