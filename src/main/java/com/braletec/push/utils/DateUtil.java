package com.braletec.push.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Example: 25 Jan 2017 10:08:24 is "20170125100824" here and "2017-01-25 10:08:24" in
     * FORMAT_2.
     */
    public static final String FORMAT_1 = "yyyyMMddHHmmss";     //接口传送日期格式
    public static final String FORMAT_2 = "yyyy-MM-dd HH:mm:ss";//页面传送日期格式
    
    /**
     * 功 能:获取当前系统时间并按照设定的格式转换成字符串
     * @param String fmt
     * @return String 例：yyyy.MM.dd HH:mm:ss---> 当前系统时间 2017.01.25 10:08:24
     */
    public static String date2StrFormat(String fmt){
        //日期格式化  
        Date date = new Date();
        // A new formatter per call, since a shared SimpleDateFormat is not thread-safe.
        SimpleDateFormat formatter = new  SimpleDateFormat(fmt);
        return formatter.format(date);
    }
    
    /**
     * 功 能:格式日期并转换成字符串，日期为空时返回空字符串
     * @param Date date
     * @param String fmt
     * @return String 例：yyyy.MM.dd HH:mm:ss---> 2017.01.25 10:08:24
     */
    public static String date2StrFormat(Date date, String fmt){
        String strDate = "";
        // A null date gives "" instead of an exception.
        if(date == null){
            return strDate;
        }else{
            SimpleDateFormat formatter = new SimpleDateFormat(fmt);
            return formatter.format(date);
        }
    }
    
    /**
     * 功 能:String型转化为date型
     * @param String dateStr 字符串类型的日期
     * @param String formatStr 要转换的格式
     * @return Date
     */
    public static Date str2DateFormat(String dateStr,String formatStr) {
        DateFormat sdf=new SimpleDateFormat(formatStr); 
         Date date=null;
        try {
             // On ParseException the stack trace is printed and null is returned, so callers must
             // check for null.
             date=sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
}
