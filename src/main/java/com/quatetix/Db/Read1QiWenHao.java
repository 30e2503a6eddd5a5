/*
 * Reads the MemberAccount of the tb_content row with the latest DownloadTime from a content.db
 * file at a fixed path, with the directory chosen by device model. It returns that value, or ""
 * when opening, querying or reading throws.
 */
package com.quatetix.Db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

public class Read1QiWenHao {
	
	/**
	 * SD卡上的数据库目录
	 */
	public static final String  CONFIG_HOME_DIR_1			= "/sdcard/xhrd2/db/";
	
	/**
	 * MH900 设备上的数据库目录
	 */
	public static final String  CONFIG_HOME_DIR_2			= "/MH900/xhrd2/db/";
	
	
	public static String getWenHao(){
		SQLiteDatabase db = null;
        Cursor cursor = null;
        String account = null;
        String[] columns = new String[] {DatebaseHelper.TB_CONTENT_COL_MEMBER_ACCOUNT };
        String dbPath;
        // Only an exact Build.MODEL of "MH900" selects the second directory.
        if ("MH900".equals(Build.MODEL))
        {
        	dbPath = CONFIG_HOME_DIR_2 + "content.db";
        }
        else
        {
        	dbPath = CONFIG_HOME_DIR_1 + "content.db";
        }
		try
        {
			// Opening creates an empty file if none exists; the query then throws on the missing
			// table, and the method returns "".
			db = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
			if (null != db)
	        {
				cursor = db.query(DatebaseHelper.TB_CONTENT_NAME, 
					       columns, 
					       null, null, null, null, DatebaseHelper.TB_CONTENT_COL_DOWNLOAD_TIME + " DESC");
				// On an empty table this returns false, and the getString below throws, which also
				// ends in "".
				cursor.moveToFirst();
				int account_column_index = cursor.getColumnIndexOrThrow(columns[0]);
				account = cursor.getString(account_column_index);
	        }		      
	    } 
	    catch (Exception e) 
	    {
	    	e.printStackTrace();
	        account = "";
	    }
	    finally
	    {
	    	if (cursor != null)
	    	{
	    		cursor.close();
	    	}
	    	if (db != null)
	    	{
	    		db.close();
	    	}
	    }
		return account;
		
	}

}
