/*
 * Stores content, category and operation records in a local SQLite database through one shared
 * instance returned by getInstance, with most content rows scoped by the V8Id column set to
 * MyWbInfo.getV8Id(). Nearly every method is synchronized on that instance. Each one reopens a
 * handle through getWritableDatabase or getReadableDatabase, runs its statement and closes the
 * handle after a normal run. Read methods turn cursor rows into ContentInfo or OperationInfo
 * objects, mostly through the seven-argument getContentRecord. Several listing methods then use
 * getDirectoryName to fold rows lying below a current ProductPath, where "%" separates levels,
 * into one directory entry per child. Most data methods log failures and return a default value
 * such as 0, -1, false, null or an empty list rather than throwing.
 */
package com.quatetix.Db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quatetix.config.MyWbInfo;
import com.quatetix.info.ContentInfo;
import com.quatetix.info.OperationInfo;
import com.quatetix.log.LOG;

import java.io.File;
import java.util.ArrayList;

/**
 * Built only through getInstance. The constructor opens the writable handle once; after that each
 * operation replaces db or m_ReadDB with a newly opened handle, so these fields hold whatever the
 * latest call opened.
 */
public class DBHelper {
	// 数据库名称
	public static final String DB_NAME = "content.db";
	public static final String LOGTAG = "DBHelper";
	// 数据库版本
	public static final int VERSION = 3;
	/**
	 * Supplies both kinds of handle through its getWritableDatabase and getReadableDatabase, and
	 * locates the file through getDatabasePath when an open fails.
	 */
	private DatebaseHelper m_db;
	/**
	 * Writable handle for the insert, update and delete methods, which close it through
	 * closeDatabase or db.close() after their statement runs.
	 */
	private SQLiteDatabase db;
	/**
	 * Holds the single instance created by getInstance. It is never reset, so the database stays
	 * bound to the first Context passed in.
	 */
	private static volatile DBHelper instance = null;
	/**
	 * Readable handle set by getReadableDatabase and closed by the query methods once their cursor
	 * has been read; closeDatabase does not touch it.
	 */
	private SQLiteDatabase m_ReadDB;
	
	/**
	 * Records one child directory name found while a listing is being folded. Only m_sPath is
	 * compared, in isPathExistInDirList, and addPathToDirList creates every entry with the flag
	 * set to false.
	 */
	private class DirectoryInfo
	{
		private String m_sPath;
		private boolean m_bExistInContentList = false;
		
		public boolean getExistInContentList()
		{
			return m_bExistInContentList;
		}
		
		public String getPath()
		{
			return m_sPath;
		}
		
		public void setExistInContentList( boolean p_bExistInContentList )
		{
			m_bExistInContentList = p_bExistInContentList;
		}
		
		public void setPath( String p_sPath )
		{
			m_sPath = p_sPath;
		}
	}
	
	/**
	 * Opens the writable handle straight from m_db at construction, without the delete-and-retry
	 * path that getWritableDatabase adds.
	 */
	private DBHelper(Context context) {
		m_db = new DatebaseHelper(context,DB_NAME,null,VERSION);
		db = m_db.getWritableDatabase();
	}
	
	/**
	 * 当所要查询的路径不在目前目录列表中时，把该路径的上级路径加入到目录列表中，并把其设成目录
	 * @param p_DirList 目录列表
	 * @param p_sPath 当前路径
	 * @param p_sFullPath 待查询路径
	 */
	private void addPathToDirList( ArrayList<DirectoryInfo> p_DirList, String p_sPath, String p_sFullPath )
	{
		if( p_DirList == null || p_sFullPath == null )
		{
			return;
		}
		
		DirectoryInfo tempInfo = new DirectoryInfo();
		
		// Callers reach this only after getDirectoryName returned non-null for the same arguments.
		// Every stored path is therefore non-null, which the equals call in isPathExistInDirList
		// depends on.
		String sPath = getDirectoryName( p_sPath, p_sFullPath );
				
		tempInfo.setPath( sPath );
		tempInfo.setExistInContentList( false );
		p_DirList.add( tempInfo );
	}
	
	/**
	 * 获取当前路径下的下级路径
	 * @param p_sPath 当前路径
	 * @param p_sFullPath 待查询路径
	 * @return
	 */
	public static String getDirectoryName( String p_sPath, String p_sFullPath )
	{
		String temp = null;
		
		// With no current path the result is the first level of the full path: "A%B%C" gives "A",
		// and a path without "%" is returned whole. p_sFullPath must be non-null in this branch
		// because indexOf is called on it directly.
		if( p_sPath == null )
		{
			int index2 = p_sFullPath.indexOf("%");
			temp = p_sFullPath.substring( 0, index2 == -1 ? p_sFullPath.length() : index2 );
		}
		else if( p_sFullPath == null || !p_sFullPath.startsWith( p_sPath ) || p_sFullPath.equals( p_sPath )
				|| !p_sFullPath.startsWith( p_sPath + "%" ) )
		{
			// Returns null unless the full path lies at least one separate level below p_sPath.
			// For p_sPath "A", both "A" itself and "AB%C" give null, while "A%B" passes. A null
			// full path also gives null here.
			return null;
		}
		else//p_sPath!=null
		{	
			// lastip is the index just past the "%" that follows p_sPath, and the result runs from
			// there to the next "%" or to the end. Example: for p_sPath "A" and full path "A%B%C",
			// lastip is 2 and the rest "B%C" has "%" at 1, so substring(2, 3) gives "B". For "A%B"
			// no "%" is found and "B" runs to the end.
			int lastip = p_sPath.length() + 1;
			int index = p_sFullPath.substring( lastip ).indexOf( "%" );
			temp = p_sFullPath.substring( p_sPath.length() + 1, index == -1 ? p_sFullPath.length() : lastip +index ) ;
		}
		return temp;
	}
	
	/**
	 * 将参数转换为查询语句所需的字符串参数数组
	 * @param p_args 参数
	 * @return 字符串参数数组
	 */
	private static String[] toWhereArgs( Object... p_args )
	{
		// Converts each argument with String.valueOf, so numbers become their decimal text and a
		// null argument becomes the text "null" rather than SQL NULL. The array lines up
		// one-to-one with the ? placeholders, in order.
		String[] sArgs = new String[p_args.length];
		for( int i = 0; i < p_args.length; i++ )
		{
			sArgs[i] = String.valueOf( p_args[i] );
		}
		return sArgs;
	}
	
	/**
	 * 获取当前类的唯一实例
	 * @return 
	 */
	public synchronized static DBHelper getInstance( Context context )
	{
		// The instance is created once, with the first Context given. Later calls return that
		// instance and ignore their argument.
		if( instance == null )
		{
			synchronized (DBHelper.class)
			{
				if( instance == null )
				{
					instance = new DBHelper( context );
				}
			}
		}
		return instance;
	}
	
	/**
	 * 判断所要查询的路径是否存在于当前目录列表中
	 * @param p_DirList 目录列表
	 * @param p_sPath 当前路径
	 * @param p_sFullPath 待新增路径
	 * @return 
	 */
	private boolean isPathExistInDirList( ArrayList<DirectoryInfo> p_DirList, String p_sPath, String p_sFullPath )
	{
		// True when the child directory that p_sFullPath falls under, as computed by
		// getDirectoryName, already has an entry; a path with no child name never matches. The
		// scan is linear, so folding n rows costs up to n times the number of directories found.
		if( p_DirList == null || p_sFullPath == null || getDirectoryName( p_sPath, p_sFullPath ) == null )
			return false;
		for( int i = 0; i < p_DirList.size(); i++ )
		{
			if( p_DirList.get( i ).getPath().equals( getDirectoryName( p_sPath, p_sFullPath ) ) )
				return true;
		}
		return false;
	}
	
	/**
	 * 关闭数据库
	 */
	public synchronized void closeDatabase()
	{
		// Closes only the writable handle, because each query method closes the read handle
		// itself. The next write reopens db through getWritableDatabase.
		if(db != null)
			this.db.close();
	}

	/**
	 * 删除全部素材
	 * @return 
	 */
	public synchronized  int deleteContentRecord()
	{
		// A null clause and null arguments make SQLiteDatabase.delete remove every row of
		// tb_content, across all V8Id values, and return the number removed.
		return deleteContentRecord( null, null );
	}
	
	/**
	 * 删除某一分类下指定路径的素材
	 * @param p_nCategoryID 分类ID
	 * @param p_sPath 素材路径
	 * @return 
	 */
	public synchronized  int deleteContentRecord( int p_nCategoryID, String p_sPath )
	{
		// The category ID and the Status value 3 are written into the SQL text; V8Id and the path
		// are bound. p_sPath is used as the LIKE pattern exactly as given, with no added wildcard,
		// so a caller who wants a prefix match must include "%" itself.
		String sWhere = "CategoryId = " + p_nCategoryID + " AND V8Id = ?" 
		+ " and ProductPath like ?  AND Status = 3";
		return deleteContentRecord( sWhere, toWhereArgs( MyWbInfo.getV8Id(), p_sPath ) );
	}

	
	/**
	 * 删除素材
	 * @param p_sProductGuid 素材编码
	 * @return 成功删除主件，将返回1，失败返回0
	 */
	public synchronized  int deleteContentRecord( String p_sProductGuid )
	{
		// Returns the count of rows removed for this guid under the current V8Id. It is 0 when
		// none match or when the delete fails.
		return deleteContentRecord( "ProductGuid = ? AND V8Id = ?", toWhereArgs( p_sProductGuid, MyWbInfo.getV8Id() ) );
	}

	/**
	 * 根据查询语句，删除素材
	 * @param p_sWhere 查询语句
	 * @param p_sWhereArgs 参数
	 * @return 
	 */
	public synchronized  int deleteContentRecord( String p_sWhere, String[] p_sWhereArgs )
	{
		// The value 0 is returned both when nothing matched and when no handle was available or an
		// SQLException was caught.
		int nPostion = 0;
		try
		{
			// Reopens db. If the open throws SQLiteException, the file is deleted and opened
			// again; a second failure is an SQLException and lands in the catch below.
			getWritableDatabase();
			
			if( db == null )
			{
				LOG.LOG( 4, LOGTAG, "删除文件错误" );
				return nPostion;
			}
			
			LOG.LOG( 4, LOGTAG, "whereClause =" + p_sWhere + " whereArgs = "+ p_sWhereArgs);
			nPostion = db.delete( "tb_content", p_sWhere, p_sWhereArgs);
			// The handle is closed after each delete, and the next operation reopens it.
			closeDatabase();
			
			LOG.LOG( 4, LOGTAG, "删除文件成功" );
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			Log.e( LOGTAG, "deleteContentRecord failed" );
		}
		
		return nPostion;
	}

	/**
	 * 删除素材
	 * @param p_sPath 素材路径
	 * @return 
	 */
	public synchronized  int deleteContentRecords(String p_sPath)
	{
		// Unlike the category overload, this removes rows of any category and status whose
		// ProductPath matches p_sPath as a LIKE pattern, again with no added wildcard.
		String sWhere = "V8Id = ? and ProductPath like ? ";
		return deleteContentRecord( sWhere, toWhereArgs( MyWbInfo.getV8Id(), p_sPath ) );
		
	}
	
	/**
	 * 删除那些已经提交了的操作记录
	 */
	public synchronized void deleteOperationRecoardByFlag()
	{
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				// Removes only rows marked HasSubmit = 1. updateOperationRecoardFlag turns such
				// rows back to 0, and after that they are no longer deleted here.
				db.execSQL( "delete from tb_operation where HasSubmit = 1" );
				closeDatabase();
			}
		} catch (SQLException e)
		{
			Log.e( LOGTAG, "deleteOperationRecoardByFlag() fail" );
		}
	}
	
	// 删除书签记录
	public synchronized int deleteSelfMarkRecoard(String sMarkName)
	{
		System.out.println("delete mark " + sMarkName);
		try
		{
			getWritableDatabase();
			// Returns -1 only when no writable handle is available. Every other outcome, including
			// a caught exception, returns 0, and the result does not show whether a row matched.
			if( db == null )
			{
				return -1;
			}
			// Both values are bound, and a mark is matched by name within the current V8Id only.
			String sql = "delete from SelfMark where MarkName = ? and V8Id = ?";
			db.execSQL(sql, new Object[] { sMarkName, MyWbInfo.getV8Id() });
			db.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * 根据名称查找对应内容
	 * @param p_sContentName 素材标题
	 * @return 
	 */
	public synchronized  ArrayList<ContentInfo> getContentByContentName( String p_sContentName )
	{
		LOG.LOG( 4, LOGTAG, "查询数据..." );

		// Returns null, not an empty list, for a null or empty name.
		if( p_sContentName == null || p_sContentName.equals( "" ) )
		{
			return null;
		}
		else
		{
			String sWhere = "V8Id = ? and ContentName LIKE ? and ProductGuid is not null";
			// The name is wrapped in "%" so it matches anywhere in ContentName, and any "%" or "_"
			// inside the name also acts as a LIKE wildcard. Rows with a null ProductGuid are
			// excluded.
			String[] sWhereArgs = new String[] { MyWbInfo.getV8Id(), "%" + p_sContentName + "%" };
			return getContentRecord( null, sWhere, sWhereArgs, null, null, null, null );
		}
	}
	
	/**
	 * 获取最近浏览内容
	 * @param p_sProductPath 素材路径
	 * @return 
	 */
	public synchronized  ArrayList<ContentInfo> getContentInfosByZuiJinLiuLan( String p_sProductPath )
	{
		LOG.LOG( 4, LOGTAG, "获取最近浏览内容..." );
		
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>();
		
		String sWhereActive = null, sWhereInActive = null, sWhereDown = null;
		
		String sV8Id = MyWbInfo.getV8Id();
		String[] sWhereArgs = null;
		
		// An empty p_sProductPath drops the LIKE filter from the query, and the folding loop then
		// receives null, so the top level of the path tree is listed.
		if( p_sProductPath != null && !p_sProductPath.equals( "" ) )
		{
			// Splits rows into three groups: Status other than ContentInfo.DOWN_DONE, DOWN_DONE
			// and never accessed, and DOWN_DONE with a LastAccessTime. The accessed group carries
			// its ORDER BY inside the where text because its orderBy argument is null. The
			// appended "%" turns the path into a prefix pattern that, under LIKE, also lets a
			// sibling such as "AB" through for "A".
			sWhereActive = "V8Id = ? and Status != " + ContentInfo.DOWN_DONE + " AND ProductPath like ?  and ProductGuid is not null";
			sWhereInActive = "V8Id = ? and LastAccessTime = 0 and Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like ?  and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like ?  and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id, p_sProductPath + "%" );
		}
		else
		{
			sWhereActive = "V8Id = ? and Status != " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereInActive = "V8Id = ? and LastAccessTime = 0 and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id );
			p_sProductPath = null;
		}
		// The concatenation order sets the listing order. Accessed rows come first, by
		// LastAccessTime descending, then never-accessed DOWN_DONE rows by DownloadTime
		// descending, then the remaining rows in no stated order. Because the fold keeps the first
		// row of each child directory, a directory appears where its earliest row in this order
		// stood.
		ArrayList<ContentInfo> temp = getContentRecord( null, sWhereDown, sWhereArgs, null, null, null, null );
		array.addAll( temp );
		// addAll copied the references into array, so clearing temp leaves array intact before
		// temp is rebound to the next result.
		temp.clear( );
		
		temp = getContentRecord( null, sWhereInActive, sWhereArgs, null, null, "DownloadTime DESC", null );
		array.addAll( temp );
		temp.clear( );
		temp = getContentRecord( null, sWhereActive, sWhereArgs, null, null, null, null );
		array.addAll( temp );
		
		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		// Folds the rows into one level of the tree. The first row below each child directory is
		// kept and rewritten as that directory, and later rows under the same child are dropped.
		// Rows at exactly the current path, and rows with a null path, stay as plain items.
		// Example with current path "A": "A%B%x" becomes directory "B", a later "A%B" row is
		// removed, and an "A" row is kept.
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
				continue;
			
			// Removing an element and stepping i back keeps the index on the element that shifted
			// into slot i.
			if( isPathExistInDirList( lstDirInfo, p_sProductPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sProductPath, info.getProductPath() )) == null )
			{
				// Reached when there is no child name. Rows at exactly the current path are kept.
				// Rows that only share a text prefix, such as "AB%C" under "A", got through the
				// LIKE pattern and are removed here.
				if( p_sProductPath == null || !info.getProductPath().startsWith( p_sProductPath ) || info.getProductPath().equals( p_sProductPath ) )
					continue;
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sProductPath, info.getProductPath() );
				// The row object itself becomes the directory entry. Its ProductName is replaced
				// by the child name, while its guid, status and other fields still belong to the
				// row found first.
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sProductPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}
	
	/**
	 * 获取最近下载内容
	 * @param p_sProductPath 素材路径
	 * @return 
	 */
	public synchronized  ArrayList<ContentInfo> getContentInfosByZuiJinXiaZai( String p_sProductPath )
	{
		LOG.LOG( 4, LOGTAG, "获取最近下载内容..." );
		
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>();
		
		String sWhereActive = null, sWhereInActive = null, sWhereDown = null;
		
		String sV8Id = MyWbInfo.getV8Id();
		String[] sWhereArgs = null;
		// Uses the same three groups, filters and empty-path handling as
		// getContentInfosByZuiJinLiuLan; only the order in which the groups are concatenated
		// differs.
		if( p_sProductPath != null && !p_sProductPath.equals( "" ) )
		{
			sWhereActive = "V8Id = ? and Status != " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null";
			sWhereInActive = "V8Id = ? and LastAccessTime = 0 and Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id, p_sProductPath + "%" );
		}
		else
		{
			sWhereActive = "V8Id = ? and Status != " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereInActive = "V8Id = ? and LastAccessTime = 0 and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id );
			p_sProductPath = null;
		}
		// Rows not yet at DOWN_DONE come first, then never-accessed DOWN_DONE rows by DownloadTime
		// descending, then accessed rows by LastAccessTime descending. Folded directories take the
		// position of their first row in this order.
		ArrayList<ContentInfo> temp = getContentRecord( null, sWhereActive, sWhereArgs, null, null, null, null );
		array.addAll( temp );
		temp.clear( );
		
		temp = getContentRecord( null, sWhereInActive, sWhereArgs, null, null, "DownloadTime DESC", null );
		array.addAll( temp );
		temp.clear( );
		temp = getContentRecord( null, sWhereDown, sWhereArgs, null, null, null, null );
		array.addAll( temp );
		
		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		// The fold is the same as in getContentInfosByZuiJinLiuLan, with a null p_sProductPath
		// meaning the top level.
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
				continue;
			
			if( isPathExistInDirList( lstDirInfo, p_sProductPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sProductPath, info.getProductPath() )) == null )
			{
				if( p_sProductPath == null || !info.getProductPath().startsWith( p_sProductPath ) || info.getProductPath().equals( p_sProductPath ) )
					continue;
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sProductPath, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sProductPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}
	
	/**
	 * 获取多本微课程的本地内容
	 * @param p_sProductPath 素材路径
	 * @return 
	 */
	public synchronized  ArrayList<ContentInfo> getContentInfosForDuoBen( String p_sProductPath )
	{
		LOG.LOG( 4, LOGTAG, "  Kestrel--->  获取的多本微课程的本地内容..." );
		
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>();
		
		String sWhereActive = null, sWhereInActive = null, sWhereDown = null;
		String[] sWhereArgs = null;
		
		String sV8Id = MyWbInfo.getV8Id();
		if( p_sProductPath != null && !p_sProductPath.equals( "" ) )
		{
			sWhereActive = "V8Id = ? and  Status != " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null";
			//这里地方只需要获取已经下载的内容。
			sWhereInActive = "V8Id = ? and  Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " AND ProductPath like" +
							" ?  and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id, p_sProductPath + "%" );
		}
		else
		{
			sWhereActive = "V8Id = ? and Status != " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereInActive = "V8Id = ? and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null";
			sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null order by LastAccessTime desc";
			sWhereArgs = toWhereArgs( sV8Id );
			p_sProductPath = null;
		}
		// Only the DOWN_DONE query runs, ordered by DownloadTime descending. Its where text here
		// has no LastAccessTime test, so accessed and never-accessed DOWN_DONE rows come back
		// together.
		ArrayList<ContentInfo> temp = getContentRecord( null, sWhereInActive, sWhereArgs, null, null, "DownloadTime DESC", null );
		array.addAll( temp );
		temp.clear( );
		
		//存放目录的数组。
		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		// The fold reduces the rows to the items and child directories of p_sProductPath, as in
		// the other listing methods.
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
			{
				continue;
			}
			
			if( isPathExistInDirList( lstDirInfo, p_sProductPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sProductPath, info.getProductPath() )) == null )
			{
				if( p_sProductPath == null || !info.getProductPath().startsWith( p_sProductPath ) || info.getProductPath().equals( p_sProductPath ) )
				{
					continue;
				}
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sProductPath, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sProductPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}

	/**
	 * 获取全部内容
	 * @return 已下载以及未下载完成的素材的信息集合
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecord()
	{
		// Returns every row of the current V8Id, whatever its status or ProductGuid, with the
		// newest DownloadTime first.
		return getContentRecord( null, "V8Id = ?", toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
	}

	/**
	 * 获取内容，并以ArrayList的形式返回
	 * @param p_sColumns 所要查询的列
	 * @param p_sWhere 查询语句
	 * @param p_sWhereArgs 语句所需要的参数
	 * @param p_sGroupBy
	 * @param p_sHaving
	 * @param p_sOrderBy
	 * @return  素材ArrayList
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecord( String[] p_sColumns, String p_sWhere, String[] p_sWhereArgs, String p_sGroupBy,
			String p_sHaving, String p_sOrderBy )
	{
		// Delegates with no LIMIT clause.
		return getContentRecord( p_sColumns, p_sWhere, p_sWhereArgs, p_sGroupBy, p_sHaving, p_sOrderBy, null );
	}
	
	/**
	 * 获取内容，并以ArrayList的形式返回
	 * @param p_sColumns 所要查询的列
	 * @param p_sWhere 查询语句
	 * @param p_sWhereArgs 语句所需要的参数
	 * @param p_sGroupBy
	 * @param p_sHaving
	 * @param p_sOrderBy
	 * @param p_sLimit
	 * @return  素材ArrayList
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecord( String[] p_sColumns, String p_sWhere, String[] p_sWhereArgs, String p_sGroupBy,
			String p_sHaving, String p_sOrderBy, String p_sLimit )
	{
		Cursor c = null;
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>( );
		try
		{
			// Reopens m_ReadDB. If the reopen fails twice, the SQLiteException is caught below and
			// an empty list is returned.
			getReadableDatabase();
			
			if( m_ReadDB == null )
			{
				return array;
			}
			
			// Some callers put ORDER BY inside p_sWhere and pass p_sOrderBy as null. Only one of
			// the two may carry an ordering, since the query text would otherwise hold two ORDER
			// BY clauses.
			c = m_ReadDB.query( "tb_content", p_sColumns, p_sWhere, p_sWhereArgs, p_sGroupBy, p_sHaving, p_sOrderBy, p_sLimit );
			ContentInfo cf;
			// Every column looked up below must be in the result, so p_sColumns has to be null or
			// list all of them. A missing column throws IllegalArgumentException, which the catch
			// turns into an empty list.
			int nProductGuid = c.getColumnIndexOrThrow( "ProductGuid" );
			int nCategoryId = c.getColumnIndexOrThrow( "CategoryId" );
			int nContentName = c.getColumnIndexOrThrow( "ContentName" );
			int nAuthor = c.getColumnIndexOrThrow( "Author" );
			int nPressName = c.getColumnIndexOrThrow( "PressName" );
			int nOriginFileType = c.getColumnIndexOrThrow( "OriginFileType" );
			int nContentSize = c.getColumnIndexOrThrow( "ContentSize" );
			int nOnShelvesDate = c.getColumnIndexOrThrow( "OnShelvesDate" );
			int nStatus = c.getColumnIndexOrThrow( "Status" );
			int nContentSource = c.getColumnIndexOrThrow( "ContentSource" );
			int nProductPath = c.getColumnIndexOrThrow( "ProductPath" );
			int nPublishDate = c.getColumnIndexOrThrow( "PublishDate" );
			int nPressId = c.getColumnIndexOrThrow( "PressId" );
			int nVersion = c.getColumnIndexOrThrow( "Version" );
			int nLanguageCode = c.getColumnIndexOrThrow( "LanguageCode" );
			int nLanguageName = c.getColumnIndexOrThrow( "LanguageName" );
			int nDeliveryCreateDate = c.getColumnIndexOrThrow( "DeliveryCreateDate" );
			int nLastAccessTime = c.getColumnIndexOrThrow( "LastAccessTime" );
			int nDownloadItemId = c.getColumnIndexOrThrow( "DownloadItemID" );
			int nCoUrl = c.getColumnIndexOrThrow( "CoUrl" );
			int nRoUrl = c.getColumnIndexOrThrow( "RoUrl" );
			int nThumbUrl = c.getColumnIndexOrThrow( "ThumbUrl" );
			int nCoMD5 = c.getColumnIndexOrThrow( "CoMD5" );
			int nRoMD5 = c.getColumnIndexOrThrow( "RoMD5" );
			int nSpeed = c.getColumnIndexOrThrow( "Speed" );
			int nBreakPoint = c.getColumnIndexOrThrow( "BreakPoint" );
			int nProgress = c.getColumnIndexOrThrow( "Progress" );
			int nDownloadTime = c.getColumnIndexOrThrow( "DownloadTime" );
			int nMemberAccount = c.getColumnIndexOrThrow( "MemberAccount" );
			int nProductName = c.getColumnIndexOrThrow( "ProductName" );
			int nCategoryName = c.getColumnIndexOrThrow( "CategoryName" );
			int nDownloadStatus = c.getColumnIndexOrThrow( "DownloadStatus" );
			int nPriority = c.getColumnIndexOrThrow( "Priority" );
			int nProductID = c.getColumnIndexOrThrow( "ProductId" );
			int nSubjectID = c.getColumnIndexOrThrow( "SubjectId" );
			int nIsExit = c.getColumnIndexOrThrow( "IsExit" );
			int nContSumm = c.getColumnIndexOrThrow( "ContSumm" );
			int nTotalTime = c.getColumnIndexOrThrow( "TotalTime" );
			
			int nSinger=c.getColumnIndexOrThrow("Singer");
			int nMarkID=c.getColumnIndexOrThrow("MarkId");
			// The index is not kept; this call only requires V8Id to be present in the result.
			c.getColumnIndexOrThrow( "V8Id" );
			
			int nAuthors = c.getColumnIndexOrThrow( "AudioAuthors" );
			int nComposer = c.getColumnIndexOrThrow( "Composer" );
			// The column is spelled ViderScript, matching the name that insertContentRecord
			// writes.
			int nViedeScript = c.getColumnIndexOrThrow( "ViderScript" );
			int nDirector = c.getColumnIndexOrThrow( "Director" );
			int nActors = c.getColumnIndexOrThrow( "Actors" );
			int nLanguage = c.getColumnIndexOrThrow( "Language" );
			int nCountryDistrict = c.getColumnIndexOrThrow( "CountryDistrict" );
			int nVName = c.getColumnIndexOrThrow("V8Name");
			
			// On an empty cursor moveToFirst leaves isAfterLast true, so a query with no rows
			// yields an empty list.
			for( c.moveToFirst(); !c.isAfterLast(); c.moveToNext() )
			{
				cf = new ContentInfo( );
	
				cf.setProductGuid( c.getString( nProductGuid ) );
				cf.setCategoryId( c.getInt( nCategoryId ) );
				cf.setContentName( c.getString( nContentName ) );
				cf.setAuthor( c.getString( nAuthor ) );
				cf.setPressName( c.getString( nPressName ) );
				cf.setOriginFileType( c.getString( nOriginFileType ) );
				cf.setContentSize( c.getLong( nContentSize ) );
				cf.setOnShelvesDate( c.getString( nOnShelvesDate ) );
				cf.setStatus( c.getInt( nStatus ) );
				cf.setContentSource( c.getString( nContentSource ) );
				cf.setProductPath( c.getString( nProductPath ) );
				cf.setPublishDate( c.getString( nPublishDate ) );
				cf.setPressId( c.getString( nPressId ) );
				cf.setVersion( c.getString( nVersion ) );
				cf.setLanguageCode( c.getString( nLanguageCode ) );
				cf.setLanguageName( c.getString( nLanguageName ) );
				cf.setDeliveryCreateDate( c.getString( nDeliveryCreateDate ) );
				cf.setLastAccessTime( c.getLong( nLastAccessTime ) );
				cf.setDownloadItemId( c.getString( nDownloadItemId ) );
				cf.setCoUrl( c.getString( nCoUrl ) );
				cf.setRoUrl( c.getString( nRoUrl ) );
				cf.setThumbUrl( c.getString( nThumbUrl ) );
				cf.setCoMD5( c.getString( nCoMD5 ) );
				cf.setRoMD5( c.getString( nRoMD5 ) );
				cf.setSpeed( c.getInt( nSpeed ) );
				cf.setBreakPoint( c.getLong( nBreakPoint ) );
				cf.setProgress( c.getInt( nProgress ) );
				cf.setDownloadTime( c.getLong( nDownloadTime ) );
				cf.setMemberAccount( c.getString( nMemberAccount ) );
				cf.setProductName( c.getString( nProductName ) );
				cf.setCategoryName( c.getString( nCategoryName ) );
				cf.setDownloadStatus( c.getInt( nDownloadStatus ) );
				cf.setPriority( c.getInt( nPriority ) );
				cf.setProductId( c.getInt( nProductID ) );
				cf.setSubjectId( c.getString( nSubjectID ) );
				cf.setIsExit( c.getInt( nIsExit ) );
				cf.setContSumm( c.getString( nContSumm ) );
				cf.setTotalTime( c.getString( nTotalTime ) );
	
				cf.setSinger(c.getString(nSinger));
				cf.setMarkId( c.getInt(nMarkID));
				cf.setAudioAuthors( c.getString( nAuthors ) );
				cf.setComposer( c.getString( nComposer ) );
				cf.setVideoScript( c.getString( nViedeScript ) );
				cf.setDirector( c.getString( nDirector ) );
				cf.setActors( c.getString( nActors ) );
				cf.setLanguage( c.getString( nLanguage ) );
				cf.setCountryDistrict( c.getString( nCountryDistrict ) );
				cf.setV8Name(c.getString( nVName ));
				array.add( cf );
			}
	
			// The cursor and the read handle are both closed once the rows are copied into
			// ContentInfo objects, which keep no tie to the cursor.
			c.close();
			m_ReadDB.close();
		}
		catch (Exception e)
		{
			Log.e( LOGTAG, "getContentRecord failed" );
			e.printStackTrace();
		}
		Log.i( LOGTAG, "the return size is " + array.size() );
		return array;
	}
	
	/**
	 * 获取某一类别的所有内容
	 * @param p_nCategory 分类ID
	 * @return 符合条件的素材的ArrayList集合
	 */
	public synchronized ArrayList<ContentInfo> getContentRecordByCat( int p_nCategory )
	{
		// The category ID is written into the SQL text as a number; only V8Id is bound.
		return getContentRecord( null, "CategoryId = " + p_nCategory  + " and V8Id = ?", toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
	}

	/**
	 * 获取某一类别下的所有内容以及子类
	 * @param p_nCategory 分类ID
	 * @param p_sCurPath 当前路径
	 * @return 符合条件的素材的ArrayList集合
	 */
	public synchronized ArrayList<ContentInfo> getContentRecordByCat( int p_nCategory, String p_sCurPath )
	{
		ArrayList<ContentInfo> array ;
		
		// A null path lists every row of the category by DownloadTime. A path limits the list to
		// ProductPath values starting with it and orders them by PublishDate instead.
		if( p_sCurPath == null )
		{
			array = getContentRecord( null, "CategoryId = " + p_nCategory  + " and V8Id = ?", toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
		}
		else
		{
			array = getContentRecord( null, "CategoryId = " + p_nCategory + " and V8Id = ? AND ProductPath like ? ", toWhereArgs( MyWbInfo.getV8Id(), p_sCurPath + "%" ), null, null, "PublishDate DESC" );
		}
		
		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		// Folds the rows to the items and child directories of p_sCurPath. With a null path, every
		// row with a non-null ProductPath collapses into a directory named after its first level,
		// so rows "A%x" and "B" become directories "A" and "B".
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
				continue;
			
			if( isPathExistInDirList( lstDirInfo, p_sCurPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sCurPath, info.getProductPath() )) == null )
			{
				if( p_sCurPath == null || !info.getProductPath().startsWith( p_sCurPath ) || info.getProductPath().equals( p_sCurPath ) )
					continue;
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sCurPath, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sCurPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}
	
	/**
	 * 获取多个类别下的所有内容以及子类
	 * @param p_nCategory 分类ID
	 * @param p_sCurPath 当前路径
	 * @return 符合条件的素材的ArrayList集合
	 */
	public synchronized ArrayList<ContentInfo> getContentRecordByCats( int[] p_nCategory, String p_sCurPath )
	{
		ArrayList<ContentInfo> array;
		// Only rows with Status equal to ContentInfo.DOWN_DONE are listed here, unlike
		// getContentRecordByCat.
		String sWhere = "Status = " + ContentInfo.DOWN_DONE + " and V8Id = ? and ( ";
		int nIndex = 1;
		
		// Builds an OR chain of the IDs: for {5, 7} the clause ends "( CategoryId = 5 or
		// CategoryId = 7 ) ". nIndex counts the IDs seen so that the last one closes the
		// parenthesis. The array must hold at least one ID; otherwise the parenthesis is left open
		// and getContentRecord returns an empty list.
		for( int nId : p_nCategory )
		{
			if( nIndex == p_nCategory.length )
			{
				sWhere += "CategoryId = " + nId + " ) ";
				break;
			}
			nIndex++;
			sWhere += "CategoryId = " + nId + " or ";
		}
	
		Log.i( LOGTAG, "the getContentRecoardByCats sql is " + sWhere);
		if ( p_sCurPath == null )
		{
			array = getContentRecord(null, sWhere, toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC");
		}
		else
		{
			// The path filter is appended after the closing parenthesis, so it applies to every
			// listed category.
			sWhere += " AND ProductPath like ? ";
			array = getContentRecord(null, sWhere, toWhereArgs( MyWbInfo.getV8Id(), p_sCurPath + "%" ), null, null, "DownloadTime DESC");
		}

		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		// The same fold as the other path listings, with p_sCurPath null meaning the top level.
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
				continue;
			
			if( isPathExistInDirList( lstDirInfo, p_sCurPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sCurPath, info.getProductPath() )) == null )
			{
				if( p_sCurPath == null || !info.getProductPath().startsWith( p_sCurPath ) || info.getProductPath().equals( p_sCurPath ) )
					continue;
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sCurPath, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sCurPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}
	
	/**
	 * 获取正在下载中的内容
	 * @return 正在下载中内容的ArrayList集合
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByDownLoad()
	{
		// Lists rows not yet at DOWN_DONE together with DOWN_DONE rows whose IsExit is 0.
		// updateContentRecoardIsExit sets IsExit to 1 on DOWN_DONE rows, which removes them from
		// this list.
		return getContentRecord( null, "V8Id = ? and ( IsExit = 0 or Status != " + ContentInfo.DOWN_DONE + " ) ", toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC", null );
	}

	/**
	 * @param p_sProductGuid
	 * 通过Guid获取Content
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByGuid( String p_sProductGuid )
	{
		// Returns a list, which is empty when no row of the current V8Id has the guid. toWhereArgs
		// sends a null guid as the text "null".
		return getContentRecord( null, "ProductGuid = ? and V8Id = ?", toWhereArgs( p_sProductGuid, MyWbInfo.getV8Id() ), null, null, null );
	}

	/**
	 * 获取最近浏览内容
	 * @param p_nCategory 获取浏览条数
	 * @return 最近浏览内容的ArrayList集合
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByHistory( int p_nCategory )
	{
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>();

		// p_nCategory serves as a row limit here. The fixed category IDs in the query choose the
		// rows, and the loop copies at most that many of them, newest DownloadTime first. A limit
		// of zero or less gives an empty list.
		ArrayList<ContentInfo> temp = getContentRecord( null, "LastAccessTime != 0 AND Status = " + ContentInfo.DOWN_DONE + " AND V8Id = ?" + 
													 	 " AND ( CategoryId = 1000 OR CategoryId = 3000 OR CategoryId = 10 OR CategoryId = 2000 OR CategoryId = 6000 ) "
													 	 , toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC", null );
		for( int x = 0; x < p_nCategory && x < temp.size(); x++ )
		{
			array.add( temp.get( x ) );
		}

		return array;
	}

	/**
	 * 通过MarkId获取Content
	 * @param p_nMarkId 主件ID
	 * @param p_sCurPath 当前路径
	 * @return 某一markid的主件ArrayList集合
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByMarkId( int p_nMarkId, String p_sCurPath )
	{
		ArrayList<ContentInfo> array ;
		
		// Only DOWN_DONE rows with the given MarkId are listed, optionally limited to p_sCurPath,
		// and they are then folded like the other path listings.
		String sWhere = "MarkId = " + p_nMarkId + " and Status = " + ContentInfo.DOWN_DONE + " and V8Id = ?";
		
		if( p_sCurPath == null )
		{
			array = getContentRecord( null, sWhere , toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
		}
		else
		{
			array = getContentRecord( null, sWhere + " AND ProductPath like ? ", toWhereArgs( MyWbInfo.getV8Id(), p_sCurPath + "%" ), null, null, "DownloadTime DESC" );
		}
		
		ArrayList<DirectoryInfo> lstDirInfo = new ArrayList<DirectoryInfo>();
		
		for( int i = 0; i < array.size(); i++ )
		{
			ContentInfo info = array.get( i );
			if( info.getProductPath() == null )
				continue;
			
			if( isPathExistInDirList( lstDirInfo, p_sCurPath, info.getProductPath() ) )
			{
				array.remove( i );
				i--;
				continue;
			}
			if( ( getDirectoryName( p_sCurPath, info.getProductPath() )) == null )
			{
				if( p_sCurPath == null || !info.getProductPath().startsWith( p_sCurPath ) || info.getProductPath().equals( p_sCurPath ) )
					continue;
				array.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( lstDirInfo, p_sCurPath, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( p_sCurPath, info.getProductPath() ) );
			}
		}
		
		return array;
	}

	/*
	 * 通过下载状态获取Content
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByStatus( int p_nStatus )
	{
		// The status is written into the SQL as a number. The method returns all rows of that
		// status for the current V8Id, newest DownloadTime first.
		return getContentRecord( null, "Status = " + p_nStatus + " and V8Id = ?", toWhereArgs( MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
	}
	
	/*
	 * 通过下载状态和SubjectId获取Content
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordByStatusAndSubject( int p_nStatus, String p_sSubjectID )
	{
		// A null or empty subject falls back to filtering by status alone.
		if( p_sSubjectID != null && !p_sSubjectID.equals( "" ) )
		{
			return getContentRecord( null, "Status = " + p_nStatus + " AND SubjectId = ? and V8Id = ?", toWhereArgs( p_sSubjectID, MyWbInfo.getV8Id() ), null, null, "DownloadTime DESC" );
		}
		else
		{
			return getContentRecordByStatus( p_nStatus );
		}
	}
	
	/**
	 * 通过SubjectId获取Content
	 * @param p_sSubjectID Id值
	 * @return 某一SubjectId的主件ArrayList集合
	 */
	public synchronized  ArrayList<ContentInfo> getContentRecordBySubjectId( String p_sSubjectID )
	{
		// Ordered by PublishDate descending; a null subject is bound as the text "null".
		return getContentRecord( null, "SubjectId = ? and V8Id = ?", toWhereArgs( p_sSubjectID, MyWbInfo.getV8Id() ), null, null, "PublishDate DESC" );
	}

	/**
	 * 获取全部内容，并按照时间先后顺序排序
	 * @return  返回的ArrayList对象，里面存放所有按照时间先后顺序排好的素材
	 */
	public synchronized  ArrayList<ContentInfo> getContentTotalInfos()
	{
		LOG.LOG( 4, LOGTAG, "获取全部内容..." );
		ArrayList<ContentInfo> arrayTotal = new ArrayList<ContentInfo>();
		
		String sWhereInActive = null, sWhereDown = null;
		
		String sV8Id = MyWbInfo.getV8Id();
		
		// Splits rows into never-accessed rows of any status and accessed DOWN_DONE rows. Accessed
		// rows with any other status fall into neither group and are not returned.
		sWhereInActive = "V8Id = ? and LastAccessTime = 0 and ProductGuid is not null";
		sWhereDown = "V8Id = ? and  LastAccessTime != 0  and Status = " + ContentInfo.DOWN_DONE + " and ProductGuid is not null order by LastAccessTime desc";
		// This where text carries its own ORDER BY LastAccessTime, so the orderBy argument is
		// null.
		ArrayList<ContentInfo> arrayByAccessTime = getContentRecord( null, sWhereDown, toWhereArgs( sV8Id ), null, null, null, null );
		ArrayList<ContentInfo> arryByDownloadTime = getContentRecord( null, sWhereInActive, toWhereArgs( sV8Id ), null, null, "DownloadTime DESC", null );
		

		// When either list is empty no merge is needed, and the accessed rows go first.
		if (arryByDownloadTime.size() == 0 || arrayByAccessTime.size() == 0){
			arrayTotal.addAll( arrayByAccessTime );
			arrayTotal.addAll( arryByDownloadTime );
		}else{
			ContentInfo itemByDownloadTime = arryByDownloadTime.get( 0 );
			ContentInfo itemByAccessTime = arrayByAccessTime.get( 0 );
			
			int iloop=0;//循环变量
			int iArrayByAccessTime =0;
			int iArrayByDownloadTime = 0;
			// Merges two descending lists by taking, at each step, the head with the later time:
			// DownloadTime for never-accessed rows against LastAccessTime for accessed rows. Ties
			// go to the accessed row. Example: accessed times 900 and 500 with download times 700
			// and 300 give 900, 700, 500, 300.
			while (iloop < arryByDownloadTime.size()+arrayByAccessTime.size()) {
				// Once one list is used up, the rest of the other is appended in its existing
				// order and the loop ends.
				if (iArrayByDownloadTime >= arryByDownloadTime.size()){
					arrayTotal.addAll( arrayByAccessTime.subList( iArrayByAccessTime, arrayByAccessTime.size() ) );
					break;//跳退出循环
				}else if (iArrayByAccessTime >= arrayByAccessTime.size()){
					arrayTotal.addAll(arryByDownloadTime.subList( iArrayByDownloadTime, arryByDownloadTime.size() ));
					break;//跳退出循环
				}else{
					itemByDownloadTime = arryByDownloadTime.get( iArrayByDownloadTime );
					itemByAccessTime = arrayByAccessTime.get( iArrayByAccessTime );
					if (itemByDownloadTime.getDownloadTime() > itemByAccessTime.getLastAccessTime()){
						arrayTotal.add( itemByDownloadTime );
						iloop++;
						iArrayByDownloadTime++;
						continue;
					}else{
						arrayTotal.add( itemByAccessTime );
						iloop++;
						iArrayByAccessTime++;
						continue;
					}
				}
			
			}
		}
		
		
		// Folds with no current path, so every row with a non-null ProductPath becomes, or merges
		// into, a directory named after its first level. That directory sits where its first row
		// fell in the merged order.
		ArrayList<DirectoryInfo> arrayDir = new ArrayList<DirectoryInfo>();
		
		for (int i=0;i<arrayTotal.size();i++){
			ContentInfo info = arrayTotal.get( i );
			if( info.getProductPath() == null )
				continue;
			
			if( isPathExistInDirList( arrayDir, null, info.getProductPath() ) )
			{
				arrayTotal.remove( i );
				i--;
				continue;
			}
			// With a null current path, getDirectoryName returns non-null for any non-null path,
			// so rows reaching this point take the else branch.
			if( ( getDirectoryName( null, info.getProductPath() )) == null )
			{
				if( null == null || !info.getProductPath().startsWith( null ) || info.getProductPath().equals( null ) )
					continue;
				arrayTotal.remove( i );
				i--;
			}
			else
			{
				addPathToDirList( arrayDir, null, info.getProductPath() );
				info.setIsDirectory( true );
				info.setProductName( getDirectoryName( null, info.getProductPath() ) );
			}
			
		}
		
		return arrayTotal;
	}
	
	/**
	 * 获取那些没有提交的操作记录
	 * @return 如果出现错误将返回null，否则返回ArrayList<OperationInfo>
	 */
	public synchronized ArrayList<OperationInfo> getOperationRecoardByFlag()
	{
		// Stays null when no read handle is available or an exception is caught; otherwise it is a
		// list, empty when no row is unsubmitted.
		ArrayList<OperationInfo> array = null;
		try
		{
			getReadableDatabase();
			if( m_ReadDB != null )
			{
				// HasSubmit = 0 selects rows not yet submitted, the counterpart of the rows marked
				// 1 that deleteOperationRecoardByFlag removes.
				Cursor cursor = m_ReadDB.rawQuery( "select * from tb_operation where HasSubmit = 0", null );
				if( cursor != null )
				{
					array = new ArrayList<OperationInfo>();

					int nOperationName = cursor.getColumnIndexOrThrow( "OperationName" );
					int nOperationTime = cursor.getColumnIndexOrThrow( "OperationTime" );
					int nOperationObject = cursor.getColumnIndexOrThrow( "OperationObject" );
					int nOperationDuration = cursor.getColumnIndexOrThrow( "OperationDuration" );
					int nOperationResult = cursor.getColumnIndexOrThrow( "OperationResult" );
					int nHasSubmit = cursor.getColumnIndexOrThrow( "HasSubmit" );

					for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() )
					{
						OperationInfo operationInfo = new OperationInfo( );
						operationInfo.setOperationName( cursor.getString( nOperationName ) );
						operationInfo.setOperationTime( cursor.getString( nOperationTime ) );
						operationInfo.setOperationObject( cursor.getString( nOperationObject ) );
						operationInfo.setOperationDuration( cursor.getLong( nOperationDuration ) );
						operationInfo.setOperationResult( cursor.getInt( nOperationResult ) );
						operationInfo.setHasSubmit( cursor.getInt( nHasSubmit ) );

						array.add( operationInfo );
					}
					cursor.close();
					m_ReadDB.close();
				}
			}
		} catch (Exception e)
		{
			Log.e( LOGTAG, "getOperationRecoardByFlag" );
		}
		return array;
	}
	
	/**
	 * 获取可读的数据库，打开失败时删除数据库文件后重新打开
	 */
	public synchronized void getReadableDatabase()
	{
		try
		{
			// On SQLiteException the database file is deleted and opened again, which discards
			// every table in it. If the second open also fails, the exception goes to the caller.
			m_ReadDB = m_db.getReadableDatabase( );
		} catch (SQLiteException e)
		{
			File sDatabaseFile = m_db.getDatabasePath( DB_NAME );
			boolean delete = sDatabaseFile.delete( );
			System.out.println("[database:] the delete file is "+delete);
			m_ReadDB = m_db.getReadableDatabase( );
			System.out.println("the pre database is invalide");
		}
	}
	
	/**
	 * 获取全部内容，并按照最近访问时间排序
	 * @return  返回的ArrayList对象，里面存放所有按照时间先后顺序排好的素材
	 */
	public synchronized  ArrayList<ContentInfo> getRecentContentRecoardByLastAccessTime()
	{
		// -1 selects every category.
		return getRecentCotentRecoardByCatAndLastAccessTime( -1 );
	}
	
	/**
	 * 获取某一分类下的内容，并按照最近访问时间排序
	 * @param p_nCat 分类ID，-1表示全部分类
	 * @return  返回的ArrayList对象，里面存放所有按照时间先后顺序排好的素材
	 */
	public synchronized  ArrayList<ContentInfo> getRecentCotentRecoardByCatAndLastAccessTime( int p_nCat )
	{
		ArrayList<ContentInfo> array = new ArrayList<ContentInfo>( );
		try
		{
			getReadableDatabase();
			
			// Returns null when no read handle exists or the cursor is null, but an empty or
			// partial list when an exception is caught.
			if( m_ReadDB == null )
			{
				return null;
			}
			Cursor cursor = null;
			String sql = "";
			
			if( p_nCat == -1 )
			{
				// Rows of every status are included, ordered by LastAccessTime descending, so
				// never-accessed rows with time 0 come after any row with a positive time.
				sql = "select * from tb_content where V8Id = ? order by LastAccessTime DESC";
			}
			else
			{
				sql = "select * from tb_content where CategoryId=" + p_nCat + " and V8Id = ? order by LastAccessTime DESC";
			}
			
			cursor = m_ReadDB.rawQuery( sql, toWhereArgs( MyWbInfo.getV8Id() ) );

			if( cursor == null )
			{
				return null;
			}

			// Reads fewer columns than getContentRecord. IsExit, ContSumm, TotalTime, Singer,
			// MarkId and the audio and video fields keep whatever a new ContentInfo holds.
			int nProductGuid = cursor.getColumnIndexOrThrow( "ProductGuid" );
			int nCategoryId = cursor.getColumnIndexOrThrow( "CategoryId" );
			int nContentName = cursor.getColumnIndexOrThrow( "ContentName" );
			int nAuthor = cursor.getColumnIndexOrThrow( "Author" );
			int nPressName = cursor.getColumnIndexOrThrow( "PressName" );
			int nOriginFileType = cursor.getColumnIndexOrThrow( "OriginFileType" );
			int nContentSize = cursor.getColumnIndexOrThrow( "ContentSize" );
			int nOnShelvesDate = cursor.getColumnIndexOrThrow( "OnShelvesDate" );
			int nStatus = cursor.getColumnIndexOrThrow( "Status" );
			int nContentSource = cursor.getColumnIndexOrThrow( "ContentSource" );
			int nProductPath = cursor.getColumnIndexOrThrow( "ProductPath" );
			int nPublishDate = cursor.getColumnIndexOrThrow( "PublishDate" );
			int nPressId = cursor.getColumnIndexOrThrow( "PressId" );
			int nVersion = cursor.getColumnIndexOrThrow( "Version" );
			int nLanguageCode = cursor.getColumnIndexOrThrow( "LanguageCode" );
			int nLanguageName = cursor.getColumnIndexOrThrow( "LanguageName" );
			int nDeliveryCreateDate = cursor.getColumnIndexOrThrow( "DeliveryCreateDate" );
			int nLastAccessTime = cursor.getColumnIndexOrThrow( "LastAccessTime" );
			int nDownloadItemId = cursor.getColumnIndexOrThrow( "DownloadItemID" );
			int nCoUrl = cursor.getColumnIndexOrThrow( "CoUrl" );
			int nRoUrl = cursor.getColumnIndexOrThrow( "RoUrl" );
			int nThumbUrl = cursor.getColumnIndexOrThrow( "ThumbUrl" );
			int nCoMD5 = cursor.getColumnIndexOrThrow( "CoMD5" );
			int nRoMD5 = cursor.getColumnIndexOrThrow( "RoMD5" );
			int nSpeed = cursor.getColumnIndexOrThrow( "Speed" );
			int nBreakPoint = cursor.getColumnIndexOrThrow( "BreakPoint" );
			int nProgress = cursor.getColumnIndexOrThrow( "Progress" );
			int nDownloadTime = cursor.getColumnIndexOrThrow( "DownloadTime" );
			int nMemberAccount = cursor.getColumnIndexOrThrow( "MemberAccount" );
			int nProductName = cursor.getColumnIndexOrThrow( "ProductName" );
			int nCategoryName = cursor.getColumnIndexOrThrow( "CategoryName" );
			int nDownloadStatus = cursor.getColumnIndexOrThrow( "DownloadStatus" );
			int nPriority = cursor.getColumnIndexOrThrow( "Priority" );
			int nProductID = cursor.getColumnIndexOrThrow( "ProductId" );
			int nSubjectID = cursor.getColumnIndexOrThrow( "SubjectId" );
			int nV8Name = cursor.getColumnIndexOrThrow( "V8Name" );

			for( cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext() )
			{
				ContentInfo item = new ContentInfo( );
				item.setProductGuid( cursor.getString( nProductGuid ) );
				item.setCategoryId( cursor.getInt( nCategoryId ) );
				item.setContentName( cursor.getString( nContentName ) );
				item.setAuthor( cursor.getString( nAuthor ) );
				item.setPressName( cursor.getString( nPressName ) );
				item.setOriginFileType( cursor.getString( nOriginFileType ) );
				item.setContentSize( cursor.getLong( nContentSize ) );
				item.setOnShelvesDate( cursor.getString( nOnShelvesDate ) );
				item.setStatus( cursor.getInt( nStatus ) );
				item.setContentSource( cursor.getString( nContentSource ) );
				item.setProductPath( cursor.getString( nProductPath ) );
				item.setPublishDate( cursor.getString( nPublishDate ) );
				item.setPressId( cursor.getString( nPressId ) );
				item.setVersion( cursor.getString( nVersion ) );
				item.setLanguageCode( cursor.getString( nLanguageCode ) );
				item.setLanguageName( cursor.getString( nLanguageName ) );
				item.setDeliveryCreateDate( cursor.getString( nDeliveryCreateDate ) );
				item.setLastAccessTime( cursor.getLong( nLastAccessTime ) );
				item.setDownloadItemId( cursor.getString( nDownloadItemId ) );
				item.setCoUrl( cursor.getString( nCoUrl ) );
				item.setRoUrl( cursor.getString( nRoUrl ) );
				item.setThumbUrl( cursor.getString( nThumbUrl ) );
				item.setCoMD5( cursor.getString( nCoMD5 ) );
				item.setRoMD5( cursor.getString( nRoMD5 ) );
				item.setSpeed( cursor.getInt( nSpeed ) );
				item.setBreakPoint( cursor.getLong( nBreakPoint ) );
				item.setProgress( cursor.getInt( nProgress ) );
				item.setDownloadTime( cursor.getLong( nDownloadTime ) );
				item.setMemberAccount( cursor.getString( nMemberAccount ) );
				item.setProductName( cursor.getString( nProductName ) );
				item.setCategoryName( cursor.getString( nCategoryName ) );
				item.setDownloadStatus( cursor.getInt( nDownloadStatus ) );
				item.setPriority( cursor.getInt( nPriority ) );
				item.setProductId( cursor.getInt( nProductID ) );
				item.setSubjectId( cursor.getString( nSubjectID ) );
				item.setV8Name( cursor.getString( nV8Name ) );

				array.add( item );
			}

			// The cursor and the read handle are closed after copying, as in getContentRecord.
			cursor.close( );
			m_ReadDB.close();
		}
		catch (Exception e)
		{
			Log.e( LOGTAG, "getRecentContentRecoardByCatAndLastAccessTime fail" );
		}
		
		return array;
	}
	
	/**
	 * 获取当前时间
	 */
	public long getTimeMillis()
	{
		// Not synchronized and touches no shared state. It returns wall-clock milliseconds, which
		// upDateContentRecoaedLastAccessTime stores as LastAccessTime.
		return System.currentTimeMillis();
	}
	
	/**
	 * 获取可读可写的数据库，打开失败时删除数据库文件后重新打开
	 */
	public synchronized void getWritableDatabase()
	{
		try
		{
			// Uses the same delete-and-retry rule as getReadableDatabase. A second failure
			// propagates, and the write methods catch it as SQLException.
			db = m_db.getWritableDatabase( );
		} 
		catch ( SQLiteException e )
		{
			File sDatabaseFile = m_db.getDatabasePath( DB_NAME );
			boolean delete = sDatabaseFile.delete( );
			System.out.println("[database:] the delete file is "+ delete + sDatabaseFile.getPath());
			db = m_db.getWritableDatabase( );
			System.out.println("the pre database is invalide");
		}
	}

	/**
	 * 添加分类信息记录
	 * @param p_nCategoryID 分类ID
	 * @param p_sCategoryName 分类名称
	 * @return 成功添加分类，将返回插入数据的Id号，否者将返回-1
	 */
	public synchronized  long insertCategoryRecord( int p_nCategoryID, String p_sCategoryName )
	{
		// Stays 0 when no handle is available or an SQLException is caught. SQLiteDatabase.insert
		// itself returns the new row ID, or -1 when the insert fails.
		long nReturnCode = 0;
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				values.put( "CategoryID", p_nCategoryID );
				values.put( "CategoryName", p_sCategoryName );
				// CategoryID is the null-column hack, used only if values were empty.
				nReturnCode = db.insert( "tb_category", "CategoryID", values );

				closeDatabase();
			}
		} 
		catch (SQLException e)
		{
			Log.e( LOGTAG, "insertCategoryRecord failed" );
		}

		return nReturnCode;
	}

	/**
	 * 添加内容信息记录
	 * @param p_contentInfo 主件信息类
	 * @return 成功添加分类，将返回插入数据的Id号，否则将返回-1
	 */
	public synchronized  long insertContentRecord( ContentInfo p_contentInfo )
	{
		// V8Id comes from MyWbInfo.getV8Id(), not from p_contentInfo, so the record is stored
		// under the current ID. MarkId is not among the passed fields, so the object's MarkId is
		// not written.
		return insertContentRecord( p_contentInfo.getProductGuid(), p_contentInfo.getCategoryId(), p_contentInfo.getContentName(), p_contentInfo.getAuthor()
				, p_contentInfo.getPressName(), p_contentInfo.getOriginFileType(), p_contentInfo.getContentSize(), p_contentInfo.getOnShelvesDate()
				, p_contentInfo.getStatus(), p_contentInfo.getContentSource(), p_contentInfo.getProductPath(), p_contentInfo.getPublishDate()
				, p_contentInfo.getPressId(), p_contentInfo.getVersion(), p_contentInfo.getLanguageCode(), p_contentInfo.getLanguageName()
				, p_contentInfo.getDeliveryCreateDate(), p_contentInfo.getLastAccessTime(), p_contentInfo.getDownloadItemId(), p_contentInfo.getCoUrl()
				, p_contentInfo.getRoUrl(), p_contentInfo.getThumbUrl(), p_contentInfo.getCoMD5(), p_contentInfo.getRoMD5(), p_contentInfo.getSpeed()
				, p_contentInfo.getBreakPoint(), p_contentInfo.getProgress(), p_contentInfo.getDownloadTime(), p_contentInfo.getMemberAccount()
				, p_contentInfo.getProductName(), p_contentInfo.getCategoryName(), p_contentInfo.getDownloadStatus(), p_contentInfo.getPriority()
				, p_contentInfo.getProductId(), p_contentInfo.getSubjectId(), p_contentInfo.getIsExit(), p_contentInfo.getContSumm(), p_contentInfo.getTotalTime(),
				p_contentInfo.getSinger(),MyWbInfo.getV8Id(),p_contentInfo.getAudioAuthors(),p_contentInfo.getComposer(),
				p_contentInfo.getVideoScript(),p_contentInfo.getDirector(),p_contentInfo.getActors(),p_contentInfo.getLanguage(),
				p_contentInfo.getCountryDistrict(),p_contentInfo.getV8Name());
	}

	/**
	 * 添加内容信息记录
	 * @param p_sProductGuid 主件ID
	 * @param p_nCategoryId 分类ID
	 * @param p_sContentName 主件名称
	 * @param p_sAuthor 作者
	 * @param p_sPressName 出版社名称
	 * @param p_sOriginFileType 文件原始类型
	 * @param p_lContentSize 内容大小
	 * @param p_sOnShelvesDate 上架日期
	 * @param p_nStatus 下载状态
	 * @param p_sContentSource 内容来源
	 * @param p_sProductPath 主件在目录树的位置
	 * @param p_sPublishDate 发布日期
	 * @param p_sPressId 出版社ID
	 * @param p_sVersion 版本信息
	 * @param p_sLanguageCode 发布语言代码
	 * @param p_sLanguageName 语言名称
	 * @param p_sDeliveryCreateDate 投送创建时间
	 * @param p_lLastAccessTime 最近一次访问时间
	 * @param p_sDownloadItemId IBM下载历史ID
	 * @param p_sCoUrl 内容URL
	 * @param p_sRoUrl RO URL
	 * @param p_sThumbUrl 缩略图URL
	 * @param p_sCoMD5 压缩包的MD5值
	 * @param p_sRoMD5 哈希值集合的MD5值
	 * @param p_nSpeed 下载速度
	 * @param p_lBreakPoint 上次断点位置
	 * @param p_nProgress 下载进度
	 * @param p_lDownloadTime 开始下载的时间
	 * @param p_sMemberAccount 用户id
	 * @param p_sProductName 上级产品名称
	 * @param p_sCategoryName 上级分类名称
	 * @param p_nDownloadStatus IBM下载历史状态
	 * @param p_nPriority 下载优先级号
	 * @param p_nProductId 所属的产地ID
	 * @param p_sSubjectId 同学习圈域数目
	 * @param p_nIsExit 磁盘是否存在
	 * @param p_sContSumm  内容摘要
	 * @param p_lTotalTime  语音总时长
	 * @param p_sSinger 歌手
	 * @param v8Id 用户V8Id，为空时不插入
	 *  
	 * @param p_sDirector 导演
	 * @param p_sActors 主演
	 * @param p_sLanguage 语种
	 * @param p_sCountryDistrict 国家地区
	 * 
	 * @return 成功添加分类，将返回插入数据的Id号，否则将返回-1
	 */
	public synchronized  long insertContentRecord( String p_sProductGuid, int p_nCategoryId, String p_sContentName, String p_sAuthor
			, String p_sPressName, String p_sOriginFileType, long p_lContentSize, String p_sOnShelvesDate, int p_nStatus, String p_sContentSource
			, String p_sProductPath, String p_sPublishDate, String p_sPressId, String p_sVersion, String p_sLanguageCode, String p_sLanguageName
			, String p_sDeliveryCreateDate, long p_lLastAccessTime, String p_sDownloadItemId, String p_sCoUrl, String p_sRoUrl, String p_sThumbUrl
			, String p_sCoMD5, String p_sRoMD5, int p_nSpeed, long p_lBreakPoint, int p_nProgress, long p_lDownloadTime, String p_sMemberAccount
			, String p_sProductName, String p_sCategoryName, int p_nDownloadStatus, int p_nPriority, int p_nProductId, String p_sSubjectId, int p_nIsExit
			, String p_sContSumm, String p_lTotalTime,String p_sSinger,String v8Id,String p_sAudioAuthors, String p_sComposer, String p_sViderScript
			, String p_sDirector, String p_sActors, String p_sLanguage, String p_sCountryDistrict, String p_sV8Name)
	{
		// 0 marks both a skipped insert and a caught exception, while -1 comes from insert itself.
		long nReturnCode = 0;
		
		// Writes nothing when v8Id is null or empty. The content queries here all filter on V8Id,
		// so such a row could not be read back through them.
		if( v8Id == null || v8Id.equals( "" ) )
		{
			LOG.LOG( 4, LOGTAG, "v8Id 为空，不能插入数据" );
			return nReturnCode;
		}
			
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				values.put( "ProductGuid", p_sProductGuid );
				values.put( "CategoryId", p_nCategoryId );
				values.put( "ContentName", p_sContentName );
				values.put( "Author", p_sAuthor );
				values.put( "PressName", p_sPressName );
				values.put( "OriginFileType", p_sOriginFileType );
				values.put( "ContentSize", p_lContentSize );
				values.put( "OnShelvesDate", p_sOnShelvesDate );
				values.put( "Status", p_nStatus );
				values.put( "ContentSource", p_sContentSource );
				values.put( "ProductPath", p_sProductPath );
				values.put( "PublishDate", p_sPublishDate );
				values.put( "PressId", p_sPressId );
				values.put( "Version", p_sVersion );
				values.put( "LanguageCode", p_sLanguageCode );
				values.put( "LanguageName", p_sLanguageName );
				values.put( "DeliveryCreateDate", p_sDeliveryCreateDate );
				values.put( "LastAccessTime", p_lLastAccessTime );
				values.put( "DownloadItemID", p_sDownloadItemId );
				values.put( "CoUrl", p_sCoUrl );
				values.put( "RoUrl", p_sRoUrl );
				values.put( "ThumbUrl", p_sThumbUrl );
				values.put( "CoMD5", p_sCoMD5 );
				values.put( "RoMD5", p_sRoMD5 );
				values.put( "Speed", p_nSpeed );
				values.put( "BreakPoint", p_lBreakPoint );
				values.put( "Progress", p_nProgress );
				values.put( "DownloadTime", p_lDownloadTime );
				values.put( "MemberAccount", p_sMemberAccount );
				values.put( "ProductName", p_sProductName );
				values.put( "CategoryName", p_sCategoryName );
				values.put( "DownloadStatus", p_nDownloadStatus );
				values.put( "Priority", p_nPriority );
				values.put( "ProductId", p_nProductId );
				values.put( "SubjectId", p_sSubjectId );
				values.put( "IsExit", p_nIsExit );
				values.put( "ContSumm", p_sContSumm );
				values.put( "TotalTime", p_lTotalTime );
				
				values.put( "Singer", p_sSinger );
				
				// Ties the row to the current ID, by which the tb_content queries and updates here
				// select rows.
				values.put( "V8Id", v8Id );
				values.put( "AudioAuthors", p_sAudioAuthors );
				values.put( "Composer", p_sComposer );
				values.put( "ViderScript", p_sViderScript );
				values.put( "Director", p_sDirector );
				values.put( "Actors", p_sActors );
				values.put( "Language", p_sLanguage );
				values.put( "CountryDistrict", p_sCountryDistrict );
				values.put( "V8Name", p_sV8Name );
				// ProductGuid is the null-column hack, and the returned row ID, or -1 on failure,
				// becomes the result.
				nReturnCode = db.insert( "tb_content", "ProductGuid", values );
				closeDatabase();
			}
		} catch (SQLException e)
		{
			Log.e( LOGTAG, "insertContentRecord failed" );
		}
		
		return nReturnCode;
	}

	/**
	 * 新增操作记录
	 * @param p_operationInfo 操作信息类
	 * @return 成功则返回操作记录索引
	 */
	public synchronized long insertOperationRecord( OperationInfo p_operationInfo )
	{
		return insertOperationRecord( p_operationInfo.getOperationName(), p_operationInfo.getOperationTime(), 
									  p_operationInfo.getOperationObject(), p_operationInfo.getOperationDuration(),
									  p_operationInfo.getOperationResult(), p_operationInfo.getHasSubmit() );
	}

	/**
	 * 新增操作记录
	 * @param p_sOperationName 操作内容
	 * @param p_sOperationTime 操作时间
	 * @param p_sOperationObject 操作对象
	 * @param p_lOperationDuration 操作所消耗的时间
	 * @param p_nOperationResult 操作结果
	 * @param p_nHasSubmit 是否已经提交
	 * @return 成功则返回操作记录索引
	 */
	public synchronized long insertOperationRecord( String p_sOperationName, String p_sOperationTime, String p_sOperationObject,
			long p_lOperationDuration, int p_nOperationResult, int p_nHasSubmit )
	{
		// 0 when no handle is available or an exception is caught; otherwise the row ID, or -1
		// from insert.
		long nInsertID = 0;
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				
				values.put( "OperationName", p_sOperationName );
				values.put( "OperationTime", p_sOperationTime );
				values.put( "OperationObject", p_sOperationObject );
				values.put( "OperationDuration", p_lOperationDuration );
				values.put( "OperationResult", p_nOperationResult );
				// A value of 0 makes the row one that getOperationRecoardByFlag returns as
				// unsubmitted.
				values.put( "HasSubmit", p_nHasSubmit );
				
				nInsertID = db.insert( "tb_operation", null, values );
				closeDatabase();
			}
		}
		catch (SQLException e)
		{
			Log.e( LOGTAG, "insertOperationRecord fail" );
		}
		
		return nInsertID;
	}
	
	/**
	 * 更新前次主件浏览时间
	 * @param p_contentInfo 主件信息对象
	 * @return 成功更新返回1
	 */
	public synchronized int upDateContentRecoaedLastAccessTime( ContentInfo p_contentInfo )
	{
		// -1 when no handle is available or an exception is caught; otherwise the number of rows
		// whose guid and V8Id matched, 0 when none did.
		int nUpDateID = -1;
		
		try
		{
			getWritableDatabase();
			
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				// A nonzero LastAccessTime moves the record into the accessed group of the listing
				// methods, where it is ordered by this time.
				values.put( "LastAccessTime", getTimeMillis() );
				
				nUpDateID = db.update( "tb_content", values, "ProductGuid = ? and V8Id = ?", toWhereArgs( p_contentInfo.getProductGuid(), MyWbInfo.getV8Id() ) );
				closeDatabase();
			}
		} 
		catch (SQLException e)
		{
			Log.e( LOGTAG, "updateOperationRecoardFlag fail" );
		}
		
		return nUpDateID;
	}
	
	/**
	 * 更新主件磁盘状态
	 * @return 返回更新的条数，失败返回-1
	 */
	public synchronized int updateContentRecoardIsExit( )
	{
		int nUpDateID = -1;
		
		try
		{
			getWritableDatabase();
			
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				values.put( "IsExit", 1 );
				
				// Only DOWN_DONE rows still at IsExit 0 change, so once all are set a repeat call
				// returns 0. Those rows then drop out of getContentRecordByDownLoad.
				nUpDateID = db.update( "tb_content", values, "Status = " + ContentInfo.DOWN_DONE + " and IsExit = 0"  +" and V8Id = ?", toWhereArgs( MyWbInfo.getV8Id() ) );
				closeDatabase();
			}
		} 
		catch (SQLException e)
		{
			e.printStackTrace();
			Log.e( LOGTAG, "updateContentRecoard() fail" );
		}
		
		return nUpDateID;
	}
	
	/**
	 * 更新主件信息表内容
	 * @param p_sProductGuid 主件ID
	 * @param p_sColumName 被更新的列
	 * @param p_nValue 更新的int类型的值
	 * @return 如果更新成功，这返回true，否则返回false
	 */
	public synchronized  boolean updateContentRecord( String p_sProductGuid, String p_sColumName, int p_nValue )
	{
		boolean bRet = false;
		// Returns false without touching the database when the guid or the column name is null.
		if( p_sProductGuid == null || p_sColumName == null )
			return bRet;

		// The column name and the number are written into the SQL text, so p_sColumName must be a
		// column of tb_content. Only the guid and V8Id are bound.
		String sql = "update tb_content set " + p_sColumName + " = " + p_nValue + " where ProductGuid = ? and V8Id = ?";
		String[] sArgs = toWhereArgs( p_sProductGuid, MyWbInfo.getV8Id() );
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				db.execSQL( sql, sArgs );
				db.close();
				// true means execSQL ran without error, not that a row matched, since execSQL
				// reports no row count.
				bRet = true;
			}
		}
		catch (Exception e)
		{
			Log.e( LOGTAG, "unpdateContentRecord failed" );
		}

		return bRet;
	}
	
	/**
	 * 更新主件信息表内容
	 * @param p_sProductGuid 主件ID
	 * @param p_sColumName 被更新的列
	 * @param p_lValue 更新的long类型的值
	 * @return 如果更新成功，这返回true，否则返回false
	 */
	public synchronized  boolean updateContentRecord( String p_sProductGuid, String p_sColumName, long p_lValue )
	{
		boolean bRet = false;
		
		if( p_sProductGuid == null || p_sColumName == null )
			return bRet;

		// Same as the int version but with a long value. Here only SQLException is caught, while
		// the int and String versions catch any Exception.
		String sql = "update tb_content set " + p_sColumName + " = " + p_lValue + " where ProductGuid = ? and V8Id = ?";
		String[] sArgs = toWhereArgs( p_sProductGuid, MyWbInfo.getV8Id() );
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				db.execSQL( sql, sArgs );
				db.close();
				bRet = true;
			}
		} catch (SQLException e)
		{
			Log.e( LOGTAG, "unpdateContentRecord failed" );
		}

		return bRet;
	}

	/**
	 * 更新主件信息表内容
	 * @param p_sProductGuid 主件ID
	 * @param p_sColumName 被更新的列
	 * @param p_strValue 更新的String类型的值
	 * @return 如果更新成功，这返回true否则返回false
	 */
	public synchronized  boolean updateContentRecord( String p_sProductGuid, String p_sColumName, String p_strValue )
	{
		boolean bRet = false;
		
		if( p_sProductGuid == null || p_sColumName == null )
			return bRet;
		
		// The value is bound here too, so text containing quotes goes in as given.
		String sql = "update tb_content set " + p_sColumName + " = ?  where ProductGuid = ? and V8Id = ?";
		// The value is stored as given, and a null value is stored as SQL NULL.
		String[] sArgs = new String[] { p_strValue, p_sProductGuid, MyWbInfo.getV8Id() };

		try
		{
			getWritableDatabase();
			if( db != null )
			{
				db.execSQL( sql, sArgs );
				db.close();
				// As in the other overloads, true means the statement ran, not that a row matched.
				bRet = true;
			}
		}
		catch (Exception e)
		{
			Log.e( LOGTAG, "unpdateContentRecord failed" );
		}

		return bRet;
	}
	
	/**
	 * 将已提交的操作记录重置为未提交
	 * @return 如果更新成功，这返回变更的数目，否则返回-1
	 */
	public synchronized int updateOperationRecoardFlag()
	{
		int nReturnCode = -1;
		
		try
		{
			getWritableDatabase();
			if( db != null )
			{
				ContentValues values = new ContentValues( );
				values.put( "HasSubmit", 0 );
				// Resets every submitted row in tb_operation to HasSubmit 0, so
				// getOperationRecoardByFlag returns them again. The result is the number of rows
				// changed.
				nReturnCode = db.update( "tb_operation", values, "HasSubmit = 1", null );
				closeDatabase();
			}
		} catch (SQLException e)
		{
			Log.e( LOGTAG, "updateOperationRecoardFlag fail" );
		}

		return nReturnCode;
	}
}
