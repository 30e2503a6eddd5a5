/*
 * Orders DH_ChatInfo objects by their last-message date, reading each date string as a long, and
 * logs both dates at level 4 on every comparison.
 */
package com.quatetix.chat;

import com.quatetix.info.chat.DH_ChatInfo;
import com.quatetix.log.LOG;

import java.util.Comparator;

public class ChatInfoComparator implements Comparator 
{
	private String LOGTAG = "ChatInfoComparator";
   public int compare(Object o1, Object o2) 
   {
       DH_ChatInfo dh1 = (DH_ChatInfo) o1;
       DH_ChatInfo dh2 = (DH_ChatInfo) o2;
       String sDate1 = dh1.getM_sLastMessageDate();
       String sDate2 = dh2.getM_sLastMessageDate();
       
       LOG.LOG(4, LOGTAG, "Date1 : " + sDate1);
       LOG.LOG(4, LOGTAG, "Date2 : " + sDate2);
       
       // Starting at -1 covers the only branch that never assigns ret: a null first date against a
       // non-null second.
       int ret = -1;
       
       // Null dates sort first, 200 sorts before 100, and equal dates compare equal. Non-numeric
       // text throws NumberFormatException.
       if(sDate1 == null && sDate2 ==null)
    	   ret =0;
       else if(sDate1 != null)
       {
    	   if(sDate2 == null)
    		   ret = 1;
    	   else
    		   ret = Long.compare(Long.valueOf(sDate2).longValue(), Long.valueOf(sDate1).longValue());
       }
       return ret;
   }

}
