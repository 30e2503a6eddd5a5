/*
 * Builds the SQLite schema for a local content catalog (tb_content) plus category, operation-log
 * and SelfMark tables, and migrates tb_content when the database version rises from 1 or 2.
 * onCreate and onUpgrade both go through createTable, whose CREATE TABLE IF NOT EXISTS statements
 * leave existing tables untouched. Each upgrade branch renames the old tb_content aside, lets
 * createTable build the current layout, copies the shared columns with INSERT ... SELECT, and
 * drops the renamed copy. The column-name constants feed all of this SQL and any code that queries
 * these tables.
 */
package com.quatetix.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class DatebaseHelper extends SDSQLiteOpenHelper {

	/**
	 * SQL type fragments padded with spaces so they can be appended straight after a column name.
	 * SQLite derives affinity from these names: Integer gives INTEGER, text gives TEXT, Blob gives
	 * BLOB, and Double and Float give REAL. Long and Short match none of the rules and get
	 * NUMERIC, so a whole number written to a Long column is still stored as an integer.
	 */
	public static final String BYTES = " Blob ";
	public static final String DOUBLE = " Double ";
	public static final String FLOAT = " Float ";
	public static final String INTEGER = " Integer ";
	public static final String LONG = " Long ";
	public static final String SHORT = " Short ";
	public static final String STRING = " text ";
	
	/**
	 * Each value is the literal column name. Changing one affects newly created databases only,
	 * because createTable skips existing tables, and the migration copies would then name a column
	 * the old table lacks.
	 */
	public static final String TB_CONTENT_NAME = "tb_content";
	public static final String TB_CONTENT_COL_PRODUCT_GUID = "ProductGuid";
	public static final String TB_CONTENT_COL_CATEGORY_ID = "CategoryId";
	public static final String TB_CONTENT_COL_CATEGORY_NAME = "CategoryName";
	public static final String TB_CONTENT_COL_CONTENT_NAME = "ContentName";
	public static final String TB_CONTENT_COL_AUTHOR = "Author";
	public static final String TB_CONTENT_COL_PRESS_NAME = "PressName";
	public static final String TB_CONTENT_COL_ORIGIN_FILE_TYPE = "OriginFileType";
	public static final String TB_CONTENT_COL_CONTENT_SIZE = "ContentSize";
	public static final String TB_CONTENT_COL_ONSHELVES_DATE = "OnShelvesDate";
	public static final String TB_CONTENT_COL_STATUS = "Status";
	public static final String TB_CONTENT_COL_CONTENT_SOURCE = "ContentSource";
	public static final String TB_CONTENT_COL_PRODUCT_PATH = "ProductPath";
	public static final String TB_CONTENT_COL_PUBLISH_DATE = "PublishDate";
	public static final String TB_CONTENT_COL_PRESS_ID = "PressId";
	public static final String TB_CONTENT_COL_VERSION = "Version";
	public static final String TB_CONTENT_COL_LANGUAGE_CODE = "LanguageCode";
	public static final String TB_CONTENT_COL_LANGUAGE_NAME = "LanguageName";
	public static final String TB_CONTENT_COL_DELIVERY_CREATE_DATE = "DeliveryCreateDate";
	public static final String TB_CONTENT_COL_LAST_ACCESS_TIME = "LastAccessTime";
	public static final String TB_CONTENT_COL_DOWNLOADITEMID = "DownloadItemID";
	/**
	 * Together with ProductGuid this forms tb_content's primary key, so every insert and lookup of
	 * a content row must set V8Id consistently.
	 */
	public static final String TB_CONTENT_COL_V8_ID = "V8Id";
	/**
	 * V8Name is in the current layout, but neither upgrade branch copies it, so it starts NULL in
	 * every row carried over from version 1 or 2.
	 */
	public static final String TB_CONTENT_COL_V8_NAME = "V8Name";
	public static final String TB_CONTENT_COL_CO_URL = "CoUrl";
	public static final String TB_CONTENT_COL_RO_URL = "RoUrl";
	public static final String TB_CONTENT_COL_THUMB_URL = "ThumbUrl";
	public static final String TB_CONTENT_COL_CO_MD5 = "CoMD5";
	public static final String TB_CONTENT_COL_RO_MD5 = "RoMD5";
	public static final String TB_CONTENT_COL_SPEED = "Speed";
	public static final String TB_CONTENT_COL_BREAKPOINT = "BreakPoint";
	public static final String TB_CONTENT_COL_PROGRESS = "Progress";
	public static final String TB_CONTENT_COL_DOWNLOAD_TIME = "DownloadTime";
	public static final String TB_CONTENT_COL_MEMBER_ACCOUNT= "MemberAccount";
	public static final String TB_CONTENT_COL_PRODUCT_NAME= "ProductName";
	public static final String TB_CONTENT_COL_DOWNLOAD_STATUS= "DownloadStatus";
	public static final String TB_CONTENT_COL_PRIORITY = "Priority";
	public static final String TB_CONTENT_COL_PRODUCT_ID = "ProductId";
	
	public static final String TB_CONTENT_COL_SUBJECT_ID = "SubjectId";
	public static final String TB_CONTENT_COL_IS_EXIT = "IsExit";
	public static final String TB_CONTENT_COL_CONT_SUMM = "ContSumm";
	public static final String TB_CONTENT_COL_TOTAL_TIME = "TotalTime";
	public static final String TB_CONTENT_COL_SINGER = "Singer";
	
	public static final String TB_CONTENT_COL_MARK_ID= "MarkId";
	
	public static final String TB_CONTENT_COL_BOOKMARK= "BookMark";
	/**
	 * These seven media columns are copied only by the 2->3 branch; after a 1->2 or 1->3 upgrade
	 * they are NULL in migrated rows.
	 */
	public static final String TB_CONTENT_COL_AUDIO_AUTHORS = "AudioAuthors";
	public static final String TB_CONTENT_COL_COMPOSER = "Composer";
	public static final String TB_CONTENT_COL_VIDEOSCRIPT = "ViderScript";
	public static final String TB_CONTENT_COL_DIRECTOR = "Director";
	public static final String TB_CONTENT_COL_ACTORS = "Actors";
	public static final String TB_CONTENT_COL_LANGUAGE = "Language";
	public static final String TB_CONTENT_COL_COUNTRY_DISTRICT = "CountryDistrict";
	
	public static final String TB_CATEGORY_NAME = "tb_category";
	public static final String TB_CATEGORY_COL_CATEGORY_ID = "CategoryID";
	public static final String TB_CATEGORY_COL_CATEGORY_NAME = "CategoryName";

	public static final String TB_DOWNLOAD_NAME = "tb_download";

	public static final String TB_RECENT_NAME = "tb_recent";
	public static final String TB_RECENT_COL_PRODUCT_GUID = "ProductGuid";
	public static final String TB_RECENT_COL_LAST_ACCESS_TIME = "LastAccessTime";

	/**
	 * Apart from the auto-numbered Number, every operation column is NOT NULL in createTable, so
	 * an insert that omits any of them fails.
	 */
	public static final String TB_OPERATION_NAME = "tb_operation";
	public static final String TB_OPERATION_COL_NUMBER = "Number";
	public static final String TB_OPERATION_COL_OPERATION_NAME = "OperationName";
	public static final String TB_OPERATION_COL_OPERATION_TIME = "OperationTime";
	public static final String TB_OPERATION_COL_OPERATION_OBJECT = "OperationObject";
	public static final String TB_OPERATION_COL_OPERATION_DURATION = "OperationDuration";
	public static final String TB_OPERATION_COL_OPERATION_RESULT = "OperationResult";
	public static final String TB_OPERATION_COL_HAS_SUBMIT = "HasSubmit";
	
	/**
	 * SelfMark rows use the same V8Id column name as tb_content, but the schema declares no
	 * foreign key between them.
	 */
	public static final String TB_SELFMARK_NAME = "SelfMark";
	public static final String TB_SELFMARK_COL_NUMBER_ID = "NumberId";
	public static final String TB_SELFMARK_COL_MARK_NAME = "MarkName";
	public static final String TB_SELFMARK_COL_MARK = "Mark";
	public static final String TB_SELFMARK_COL_V8_ID = "V8Id";
	public static final String TB_SELFMARK_COL_CREATE_TIME = "CreateTime";

	
	
	/**
	 * onUpgrade only acts when the new version is 2 or 3, so any version above 3 needs its own
	 * migration branch.
	 */
	public DatebaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A fresh database gets the full current layout at once and never passes through the
		// upgrade branches.
		createTable(db);
	}

	@SuppressWarnings("unused")
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Prefix for the side table: tb_content becomes tmp_tb_content while the new layout is
		// built.
		String tmpTB = "tmp_";
		// 1->2 or 1->3
		if (1 == oldVersion && (2 == newVersion||3==newVersion)) {
			db.execSQL("ALTER TABLE " + TB_CONTENT_NAME + " RENAME TO "
					+ tmpTB + TB_CONTENT_NAME);
			// This also creates tb_category, tb_operation and SelfMark if the old file lacks them;
			// tables that exist keep their data and layout.
			createTable(db);
			// Copies 42 columns that the version-1 table must already have, or the SELECT fails.
			// INSERT ... SELECT pairs columns by position, so both lists must keep the same order.
			String sql = "INSERT INTO "
					+ TB_CONTENT_NAME
					+ "("
					+ TB_CONTENT_COL_DOWNLOADITEMID
					+ ","
					+ TB_CONTENT_COL_CONTENT_SOURCE
					+ ","
					+ TB_CONTENT_COL_CATEGORY_ID
					+ ","
					+ TB_CONTENT_COL_CATEGORY_NAME
					+ ","
					+ TB_CONTENT_COL_PRODUCT_PATH
					+ ","
					+ TB_CONTENT_COL_PRODUCT_ID
					+ ","
					+ TB_CONTENT_COL_PRODUCT_NAME
					+ ","
					+ TB_CONTENT_COL_PRODUCT_GUID
					+ ","
					+ TB_CONTENT_COL_CONTENT_NAME
					+ ","
					+ TB_CONTENT_COL_AUTHOR
					+ ","
					+ TB_CONTENT_COL_PRESS_ID
					+ ","
					+ TB_CONTENT_COL_PRESS_NAME
					+ ","
					+ TB_CONTENT_COL_VERSION
					+ ","
					+ TB_CONTENT_COL_ONSHELVES_DATE
					+ ","
					+ TB_CONTENT_COL_PUBLISH_DATE
					+ ","
					+ TB_CONTENT_COL_CO_URL
					+ ","
					+ TB_CONTENT_COL_CO_MD5
					+ ","
					+ TB_CONTENT_COL_THUMB_URL
					+ ","
					+ TB_CONTENT_COL_LANGUAGE_CODE
					+ ","
					+ TB_CONTENT_COL_LANGUAGE_NAME
					+ ","
					+ TB_CONTENT_COL_ORIGIN_FILE_TYPE
					+ ","
					+ TB_CONTENT_COL_DELIVERY_CREATE_DATE
					+ ","
					+ TB_CONTENT_COL_PRIORITY
					+ ","
					+ TB_CONTENT_COL_DOWNLOAD_STATUS
					+ ","
					+ TB_CONTENT_COL_MEMBER_ACCOUNT
					+ ","
					+ TB_CONTENT_COL_CONT_SUMM
					+ ","
					+ TB_CONTENT_COL_SINGER
					+ ","
					+ TB_CONTENT_COL_TOTAL_TIME
					+ ","
					+ TB_CONTENT_COL_CONTENT_SIZE
					+ ","
					+ TB_CONTENT_COL_STATUS
					+ ","
					+ TB_CONTENT_COL_RO_URL
					+ ","
					+ TB_CONTENT_COL_RO_MD5
					+ ","
					+ TB_CONTENT_COL_SPEED
					+ ","
					+ TB_CONTENT_COL_BREAKPOINT
					+ ","
					+ TB_CONTENT_COL_PROGRESS
					+ ","
					+ TB_CONTENT_COL_LAST_ACCESS_TIME
					+ ","
					+ TB_CONTENT_COL_SUBJECT_ID
					+ ","
					+ TB_CONTENT_COL_IS_EXIT
					+ ","
					+ TB_CONTENT_COL_MARK_ID
					+ ","
					+ TB_CONTENT_COL_V8_ID
					+ ","
					+ TB_CONTENT_COL_BOOKMARK
					+ ","
					+ TB_CONTENT_COL_DOWNLOAD_TIME
					+ ") SELECT "
					+ TB_CONTENT_COL_DOWNLOADITEMID
					+ ","
					+ TB_CONTENT_COL_CONTENT_SOURCE
					+ ","
					+ TB_CONTENT_COL_CATEGORY_ID
					+ ","
					+ TB_CONTENT_COL_CATEGORY_NAME
					+ ","
					+ TB_CONTENT_COL_PRODUCT_PATH
					+ ","
					+ TB_CONTENT_COL_PRODUCT_ID
					+ ","
					+ TB_CONTENT_COL_PRODUCT_NAME
					+ ","
					+ TB_CONTENT_COL_PRODUCT_GUID
					+ ","
					+ TB_CONTENT_COL_CONTENT_NAME
					+ ","
					+ TB_CONTENT_COL_AUTHOR
					+ ","
					+ TB_CONTENT_COL_PRESS_ID
					+ ","
					+ TB_CONTENT_COL_PRESS_NAME
					+ ","
					+ TB_CONTENT_COL_VERSION
					+ ","
					+ TB_CONTENT_COL_ONSHELVES_DATE
					+ ","
					+ TB_CONTENT_COL_PUBLISH_DATE
					+ ","
					+ TB_CONTENT_COL_CO_URL
					+ ","
					+ TB_CONTENT_COL_CO_MD5
					+ ","
					+ TB_CONTENT_COL_THUMB_URL
					+ ","
					+ TB_CONTENT_COL_LANGUAGE_CODE
					+ ","
					+ TB_CONTENT_COL_LANGUAGE_NAME
					+ ","
					+ TB_CONTENT_COL_ORIGIN_FILE_TYPE
					+ ","
					+ TB_CONTENT_COL_DELIVERY_CREATE_DATE
					+ ","
					+ TB_CONTENT_COL_PRIORITY
					+ ","
					+ TB_CONTENT_COL_DOWNLOAD_STATUS
					+ ","
					+ TB_CONTENT_COL_MEMBER_ACCOUNT
					+ ","
					+ TB_CONTENT_COL_CONT_SUMM
					+ ","
					+ TB_CONTENT_COL_SINGER
					+ ","
					+ TB_CONTENT_COL_TOTAL_TIME
					+ ","
					+ TB_CONTENT_COL_CONTENT_SIZE
					+ ","
					+ TB_CONTENT_COL_STATUS
					+ ","
					+ TB_CONTENT_COL_RO_URL
					+ ","
					+ TB_CONTENT_COL_RO_MD5
					+ ","
					+ TB_CONTENT_COL_SPEED
					+ ","
					+ TB_CONTENT_COL_BREAKPOINT
					+ ","
					+ TB_CONTENT_COL_PROGRESS
					+ ","
					+ TB_CONTENT_COL_LAST_ACCESS_TIME
					+ ","
					+ TB_CONTENT_COL_SUBJECT_ID
					+ ","
					+ TB_CONTENT_COL_IS_EXIT
					+ ","
					+ TB_CONTENT_COL_MARK_ID
					+ ","
					+ TB_CONTENT_COL_V8_ID
					+ ","
					+ TB_CONTENT_COL_BOOKMARK
					+ ","
					+ TB_CONTENT_COL_DOWNLOAD_TIME
					+ ""
					+ " FROM "
					+ tmpTB
					+ TB_CONTENT_NAME;
			// The copy runs before the drop. If it throws, for example because two old rows share
			// a ProductGuid and V8Id pair and break the new primary key, the drop is not reached.
			db.execSQL(sql);
			// IF EXISTS keeps the drop from failing when the side table is already gone.
			db.execSQL("DROP TABLE IF EXISTS " + tmpTB + TB_CONTENT_NAME);
		}
		// 2->3,
		if (2 == oldVersion && (3 == newVersion)) 
		{
			db.execSQL("ALTER TABLE " + TB_CONTENT_NAME+ " RENAME TO "+ tmpTB + TB_CONTENT_NAME);
			createTable(db);
			
			// Covers 49 of the 50 current columns, again paired by position between the INSERT
			// list and the SELECT list.
			String sql = "INSERT INTO " + TB_CONTENT_NAME + "(" + TB_CONTENT_COL_DOWNLOADITEMID + "," + TB_CONTENT_COL_CONTENT_SOURCE+ "," + TB_CONTENT_COL_CATEGORY_ID + "," + TB_CONTENT_COL_CATEGORY_NAME+ ","
					+ TB_CONTENT_COL_PRODUCT_PATH + "," + TB_CONTENT_COL_PRODUCT_ID + "," + TB_CONTENT_COL_PRODUCT_NAME+ ","
					+ TB_CONTENT_COL_PRODUCT_GUID + "," + TB_CONTENT_COL_CONTENT_NAME + "," + TB_CONTENT_COL_AUTHOR+ ","
					+ TB_CONTENT_COL_PRESS_ID + "," + TB_CONTENT_COL_PRESS_NAME + "," + TB_CONTENT_COL_VERSION+ ","
					+ TB_CONTENT_COL_ONSHELVES_DATE + "," + TB_CONTENT_COL_PUBLISH_DATE + "," + TB_CONTENT_COL_CO_URL + ","
					+ TB_CONTENT_COL_CO_MD5 + "," + TB_CONTENT_COL_THUMB_URL + "," + TB_CONTENT_COL_LANGUAGE_CODE+ ","
					+ TB_CONTENT_COL_LANGUAGE_NAME + "," + TB_CONTENT_COL_ORIGIN_FILE_TYPE+ "," + TB_CONTENT_COL_DELIVERY_CREATE_DATE
					+ "," + TB_CONTENT_COL_PRIORITY + "," + TB_CONTENT_COL_DOWNLOAD_STATUS + ","
					+ TB_CONTENT_COL_MEMBER_ACCOUNT + "," + TB_CONTENT_COL_CONT_SUMM + "," + TB_CONTENT_COL_SINGER+ ","
					+ TB_CONTENT_COL_TOTAL_TIME + "," + TB_CONTENT_COL_CONTENT_SIZE + "," + TB_CONTENT_COL_STATUS+ ","
					+ TB_CONTENT_COL_RO_URL + "," + TB_CONTENT_COL_RO_MD5 + "," + TB_CONTENT_COL_SPEED + ","
					+ TB_CONTENT_COL_BREAKPOINT + "," + TB_CONTENT_COL_PROGRESS + "," + TB_CONTENT_COL_LAST_ACCESS_TIME
					+ "," + TB_CONTENT_COL_SUBJECT_ID + "," + TB_CONTENT_COL_IS_EXIT + "," + TB_CONTENT_COL_MARK_ID+ ","
					+ TB_CONTENT_COL_V8_ID + "," + TB_CONTENT_COL_BOOKMARK + "," + TB_CONTENT_COL_DOWNLOAD_TIME+ "," +
					   TB_CONTENT_COL_AUDIO_AUTHORS+","+TB_CONTENT_COL_COMPOSER+","+TB_CONTENT_COL_VIDEOSCRIPT+","+
					   TB_CONTENT_COL_DIRECTOR +","+TB_CONTENT_COL_ACTORS +","+TB_CONTENT_COL_LANGUAGE+","
					   +TB_CONTENT_COL_COUNTRY_DISTRICT+") SELECT "
					+ TB_CONTENT_COL_DOWNLOADITEMID + "," + TB_CONTENT_COL_CONTENT_SOURCE+ ","
					+ TB_CONTENT_COL_CATEGORY_ID + "," + TB_CONTENT_COL_CATEGORY_NAME+ ","
					+ TB_CONTENT_COL_PRODUCT_PATH + "," + TB_CONTENT_COL_PRODUCT_ID + "," + TB_CONTENT_COL_PRODUCT_NAME
					+ ","+ TB_CONTENT_COL_PRODUCT_GUID + "," + TB_CONTENT_COL_CONTENT_NAME + ","
					+ TB_CONTENT_COL_AUTHOR + "," + TB_CONTENT_COL_PRESS_ID + ","+ TB_CONTENT_COL_PRESS_NAME 
					+ ","+ TB_CONTENT_COL_VERSION + "," + TB_CONTENT_COL_ONSHELVES_DATE+ ","
					+ TB_CONTENT_COL_PUBLISH_DATE + "," + TB_CONTENT_COL_CO_URL + "," + TB_CONTENT_COL_CO_MD5
					+ ","+ TB_CONTENT_COL_THUMB_URL + "," + TB_CONTENT_COL_LANGUAGE_CODE + ","
					+ TB_CONTENT_COL_LANGUAGE_NAME + "," + TB_CONTENT_COL_ORIGIN_FILE_TYPE + ","
					+ TB_CONTENT_COL_DELIVERY_CREATE_DATE + "," + TB_CONTENT_COL_PRIORITY+ ","
					+ TB_CONTENT_COL_DOWNLOAD_STATUS + "," + TB_CONTENT_COL_MEMBER_ACCOUNT + ","
					+ TB_CONTENT_COL_CONT_SUMM + "," + TB_CONTENT_COL_SINGER + ","
					+ TB_CONTENT_COL_TOTAL_TIME + "," + TB_CONTENT_COL_CONTENT_SIZE + ","
					+ TB_CONTENT_COL_STATUS + "," + TB_CONTENT_COL_RO_URL + ","
					+ TB_CONTENT_COL_RO_MD5 + "," + TB_CONTENT_COL_SPEED + ","
					+ TB_CONTENT_COL_BREAKPOINT + "," + TB_CONTENT_COL_PROGRESS+ ","
					+ TB_CONTENT_COL_LAST_ACCESS_TIME + "," + TB_CONTENT_COL_SUBJECT_ID+ "," 
					+ TB_CONTENT_COL_IS_EXIT + ","+ TB_CONTENT_COL_MARK_ID + "," + TB_CONTENT_COL_V8_ID+ ","
					+ TB_CONTENT_COL_BOOKMARK + "," + TB_CONTENT_COL_DOWNLOAD_TIME + ","
					+TB_CONTENT_COL_AUDIO_AUTHORS + "," + TB_CONTENT_COL_COMPOSER + "," + TB_CONTENT_COL_VIDEOSCRIPT 
					+ "," + TB_CONTENT_COL_DIRECTOR+ "," + TB_CONTENT_COL_ACTORS
					+ "," + TB_CONTENT_COL_LANGUAGE+ "," + TB_CONTENT_COL_COUNTRY_DISTRICT
	
					+ ""
					+ " FROM "
					+ tmpTB
					+ TB_CONTENT_NAME;
			// A version-1 database upgraded straight to 3 takes only the first branch, because
			// each branch tests for its exact oldVersion and nothing chains 1->2 into 2->3.
			db.execSQL(sql);
			db.execSQL("DROP TABLE IF EXISTS "+ tmpTB + TB_CONTENT_NAME);
		}
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	/**
	 * Runs one CREATE TABLE IF NOT EXISTS per table, using a fresh StringBuilder for each. The
	 * statements are independent of one another, so their order can change.
	 */
	private void createTable(SQLiteDatabase db) {
		StringBuilder sb = new StringBuilder();

		// Every column, including the last one, V8Name, is followed by a comma because the
		// composite PRIMARY KEY clause comes last as a table constraint.
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TB_CONTENT_NAME);
		sb.append(" (");
		sb.append(TB_CONTENT_COL_PRODUCT_GUID).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_CATEGORY_ID).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_CONTENT_NAME).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_AUTHOR).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_PRESS_NAME).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_ORIGIN_FILE_TYPE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_CONTENT_SIZE).append(LONG).append(",");
		sb.append(TB_CONTENT_COL_ONSHELVES_DATE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_STATUS).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_CONTENT_SOURCE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_PRODUCT_PATH).append(STRING).append(",");

		sb.append(TB_CONTENT_COL_PUBLISH_DATE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_PRESS_ID).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_VERSION).append(STRING).append(",");
		
		sb.append(TB_CONTENT_COL_LANGUAGE_CODE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_LANGUAGE_NAME).append(STRING).append(",");
		
		sb.append(TB_CONTENT_COL_DELIVERY_CREATE_DATE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_LAST_ACCESS_TIME).append(LONG).append(",");
		sb.append(TB_CONTENT_COL_DOWNLOADITEMID).append(STRING).append(",");

		sb.append(TB_CONTENT_COL_CO_URL).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_RO_URL).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_THUMB_URL).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_CO_MD5).append(STRING).append(",");


		sb.append(TB_CONTENT_COL_RO_MD5).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_SPEED).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_BREAKPOINT).append(LONG).append(",");
		sb.append(TB_CONTENT_COL_PROGRESS).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_DOWNLOAD_TIME).append(LONG).append(",");
		sb.append(TB_CONTENT_COL_MEMBER_ACCOUNT).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_PRODUCT_NAME).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_CATEGORY_NAME).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_DOWNLOAD_STATUS).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_PRIORITY).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_PRODUCT_ID).append(INTEGER).append(",");
		
		//v8
		sb.append(TB_CONTENT_COL_SUBJECT_ID).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_IS_EXIT).append(INTEGER).append(",");
		
		
		sb.append(TB_CONTENT_COL_CONT_SUMM).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_TOTAL_TIME).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_SINGER).append(STRING).append(",");
		
		sb.append(TB_CONTENT_COL_MARK_ID).append(INTEGER).append(",");
		sb.append(TB_CONTENT_COL_V8_ID).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_BOOKMARK).append(STRING).append(",");
		
		sb.append(TB_CONTENT_COL_AUDIO_AUTHORS).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_COMPOSER).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_VIDEOSCRIPT).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_DIRECTOR).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_ACTORS).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_LANGUAGE).append(STRING).append(",");
		sb.append(TB_CONTENT_COL_COUNTRY_DISTRICT).append(STRING).append(",");
		
		sb.append(TB_CONTENT_COL_V8_NAME).append(STRING).append(",");
		// Allows one row per ProductGuid and V8Id pair. The same product under two V8Id values
		// gives two rows, while a plain insert of an existing pair fails. SQLite allows NULL in
		// such non-integer key columns, and rows with NULL keys never conflict.
		sb.append(" PRIMARY KEY ("+TB_CONTENT_COL_PRODUCT_GUID+","+TB_CONTENT_COL_V8_ID+") ");
		sb.append(")");
		db.execSQL(sb.toString());

		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TB_CATEGORY_NAME);
		sb.append(" (");
		// With declared type Integer and PRIMARY KEY, CategoryID is an alias for SQLite's rowid,
		// so inserting NULL there assigns the next free id.
		sb.append(TB_CATEGORY_COL_CATEGORY_ID).append(INTEGER).append(" PRIMARY KEY,");
		sb.append(TB_CATEGORY_COL_CATEGORY_NAME).append(STRING).append(" ");
		sb.append(")");
		db.execSQL(sb.toString());

		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TB_OPERATION_NAME);
		sb.append(" (");
		// AUTOINCREMENT keeps Number strictly increasing and never reuses a value, even after the
		// highest row is deleted.
		sb.append(TB_OPERATION_COL_NUMBER).append(INTEGER).append(" PRIMARY KEY AUTOINCREMENT,");
		sb.append(TB_OPERATION_COL_OPERATION_NAME).append(STRING).append(" NOT NULL,");
		sb.append(TB_OPERATION_COL_OPERATION_TIME).append(STRING).append(" NOT NULL,");
		sb.append(TB_OPERATION_COL_OPERATION_OBJECT).append(STRING).append(" NOT NULL,");
		sb.append(TB_OPERATION_COL_OPERATION_DURATION).append(LONG).append(" NOT NULL,");
		sb.append(TB_OPERATION_COL_OPERATION_RESULT).append(INTEGER).append(" NOT NULL,");
		sb.append(TB_OPERATION_COL_HAS_SUBMIT).append(INTEGER).append(" NOT NULL ");
		sb.append(")");
		db.execSQL(sb.toString());
		
		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS ").append(TB_SELFMARK_NAME);
		sb.append(" (");
		// Uses the same numbering rule as tb_operation; CreateTime uses the Long fragment, so its
		// affinity is NUMERIC.
		sb.append(TB_SELFMARK_COL_NUMBER_ID).append(INTEGER).append(" PRIMARY KEY AUTOINCREMENT,");
		sb.append(TB_SELFMARK_COL_MARK_NAME).append(STRING).append(" NOT NULL,");
		sb.append(TB_SELFMARK_COL_MARK).append(STRING).append(" NOT NULL,");
		sb.append(TB_SELFMARK_COL_V8_ID).append(STRING).append(" NOT NULL,");
		sb.append(TB_SELFMARK_COL_CREATE_TIME).append(LONG).append(" NOT NULL ");
		sb.append(")");
		db.execSQL(sb.toString());
	}

}
