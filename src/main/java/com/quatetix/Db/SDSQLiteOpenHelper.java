/*
 * Reproduces the SQLiteOpenHelper open sequence for a file under the home dir. The first
 * successful open is cached in mDatabase and returned by later calls while it stays open.
 * getReadableDatabase first tries the writable path and falls back to a read-only open on
 * SQLiteException. All entry points are synchronized on the helper and share mIsInitializing,
 * which rejects re-entrant calls made from onCreate, onUpgrade or onOpen.
 */
package com.quatetix.Db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.quatetix.config.ConfigInfo;

import java.io.File;

/**
 * 与 SQLiteOpenHelper 用法相同，但数据库文件放在SD卡的程序目录下：
 * ConfigInfo.getHomeDir() + "db/" + name（例如 /sdcard/xhrdv2.0/db/content.db）。
 * 打开时按版本号调用 onCreate / onUpgrade，然后调用 onOpen。
 */
public abstract class SDSQLiteOpenHelper {
	/** SD卡上的数据库目录（程序目录下） */
	private static final String DB_DIR = "db/";

	private final Context mContext;
	private final String mName;
	private final SQLiteDatabase.CursorFactory mFactory;
	private final int mNewVersion;

	/**
	 * The cached handle; it is replaced only after an open fully succeeds, and cleared by close().
	 */
	private SQLiteDatabase mDatabase = null;
	/**
	 * True only while an open is in progress. Java monitors are re-entrant, so the synchronized
	 * lock alone would not stop a hook on the same thread from calling back in; this flag does.
	 */
	private boolean mIsInitializing = false;

	public SDSQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// A fresh SQLite file reports version 0, so 0 is reserved to trigger onCreate.
		if (version < 1) {
			throw new IllegalArgumentException("Version must be >= 1, was " + version);
		}
		mContext = context;
		mName = name;
		mFactory = factory;
		mNewVersion = version;
	}

	/**
	 * 取可写数据库（已打开则直接返回）
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		// A cached read-only handle does not count; the method falls through and reopens in
		// writable mode.
		if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getWritableDatabase called recursively");
		}
		boolean success = false;
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			File file = getDatabasePath(mName);
			db = SQLiteDatabase.openOrCreateDatabase(file, mFactory);
			int version = db.getVersion();
			// Example: a file at version 2 with mNewVersion 3 calls onUpgrade(db, 2, 3), and a
			// fresh file at 0 calls onCreate. A file newer than mNewVersion also takes the
			// onUpgrade branch.
			if (version != mNewVersion) {
				db.beginTransaction();
				try {
					if (version == 0) {
						onCreate(db);
					} else {
						onUpgrade(db, version, mNewVersion);
					}
					// Set inside the transaction, so a hook that throws leaves the old version in
					// place and the same step runs again on the next open.
					db.setVersion(mNewVersion);
					db.setTransactionSuccessful();
				} finally {
					db.endTransaction();
				}
			}
			// Runs outside the transaction on every successful open, including opens where no
			// version change was needed.
			onOpen(db);
			success = true;
			return db;
		} finally {
			mIsInitializing = false;
			// Only a fully opened db replaces the cache, and any different previous handle is
			// closed first. On failure the half-opened db is closed and the exception propagates
			// to the caller.
			if (success) {
				if (mDatabase != null && mDatabase != db) {
					try {
						mDatabase.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mDatabase = db;
			} else if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * 取可读数据库：先按可写方式打开，失败时以只读方式打开
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			return mDatabase;
		}
		if (mIsInitializing) {
			throw new IllegalStateException("getReadableDatabase called recursively");
		}
		try {
			// The writable open is tried first; only SQLiteException falls through to read-only,
			// and other exceptions propagate.
			return getWritableDatabase();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		SQLiteDatabase db = null;
		try {
			mIsInitializing = true;
			String path = getDatabasePath(mName).getPath();
			db = SQLiteDatabase.openDatabase(path, mFactory, SQLiteDatabase.OPEN_READONLY);
			// A read-only handle cannot run onCreate or onUpgrade, so any version mismatch is an
			// error here.
			if (db.getVersion() != mNewVersion) {
				throw new SQLiteException("Can't upgrade read-only database from version "
						+ db.getVersion() + " to " + mNewVersion + ": " + path);
			}
			onOpen(db);
			mDatabase = db;
			return mDatabase;
		} finally {
			mIsInitializing = false;
			// Closes the handle when it was not cached, which happens when the version check or
			// onOpen threw.
			if (db != null && db != mDatabase) {
				db.close();
			}
		}
	}

	public synchronized void close() {
		// Refuses to close while an open is running, for example when a hook calls close().
		if (mIsInitializing) {
			throw new IllegalStateException("Closed during initialization");
		}
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
			mDatabase = null;
		}
	}

	/**
	 * SD卡上的数据库文件（目录不存在时创建）
	 */
	public File getDatabasePath(String name) {
		// Evaluated on every open, so the directory is recreated if it was removed between opens.
		File dir = new File(ConfigInfo.getHomeDir() + DB_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, name);
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	/**
	 * Does nothing by default; subclasses override it to run setup on every open.
	 */
	public void onOpen(SQLiteDatabase db) {
	}
}
