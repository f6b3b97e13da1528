/*
 * Keeps one process-wide SQLiteOpenHelper that creates nine chat, organization, friend, dynamic
 * and collection tables from the column names in DataBase. It runs insert, delete, update and
 * query calls on a single cached writable connection. Callers obtain it through getInstance, and
 * each operation first reopens the connection if it is missing or closed. Every write runs inside
 * its own transaction, so a statement that throws is rolled back before the exception reaches the
 * caller.
 */
package com.telsanix.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telsanix.provider.DataBase.ChatGroupData;
import com.telsanix.provider.DataBase.Friend;
import com.telsanix.provider.DataBase.MessageData;
import com.telsanix.provider.DataBase.MyCollection;
import com.telsanix.provider.DataBase.MyDynamic;
import com.telsanix.provider.DataBase.Orgnization;
import com.telsanix.provider.DataBase.OrgnizationAnnouncement;
import com.telsanix.provider.DataBase.OrgnizationGroup;
import com.telsanix.provider.DataBase.OrgnizationMessage;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * Writable connection shared by every operation; it is set lazily by initSQLiteDatabase, so
	 * the database file is not opened until the first read or write.
	 */
	private SQLiteDatabase db;
	/**
	 * The single helper returned by getInstance, guarded by that method's class-level lock.
	 */
	private static DBHelper instance = null;
	public static final String TAG = "DBHelper";

	/**
	 * Private so that only getInstance builds the helper; SQLiteOpenHelper calls onCreate when the
	 * named database file does not yet exist.
	 */
	private DBHelper(Context context) {
		super(context, DataBase.DATABASE_NAME, null, DataBase.DATABASE_VERSION);

	}

	/**
	 * Creates the helper on the first call and returns the same one afterwards; the Context given
	 * on that first call is the one kept, and later arguments are ignored.
	 */
	public synchronized static DBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBHelper(context);
		}
		return instance;
	}

	/**
	 * Every statement uses CREATE TABLE IF NOT EXISTS and gives its table an autoincrementing _id
	 * key, so running this again over existing tables changes nothing.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "DBHelper onCreate ------------->");
		/**
		 * 创建聊天消息表
		 */
		String sql = "CREATE TABLE IF NOT EXISTS "
				+ MessageData.TABLES_TABLE_MESSAGE
				+ "("
				+ MessageData._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MessageData.MY_USER_ID
				+ " INTEGER,"
				+ MessageData.MSG_ID
				+ " INTEGER,"
				+ MessageData.SEND_USER_ID
				+ " INTEGER,"
				+ MessageData.FILE_TYPE
				+ " INTEGER,"
				+ MessageData.RECEIVE_USER_ID
				+ " INTEGER,"
				+ MessageData.CONTENT
				+ " TEXT,"
				+ MessageData.TIME
				+ " TEXT,"
				+ MessageData.PRIORITY
				+ " INTEGER,"
				+ MessageData.STATUS
				+ " TEXT);";
		db.execSQL(sql);

		/**
		 * 创建组织成员信息表
		 */
		String sqlOrgMember = "CREATE TABLE IF NOT EXISTS "
				+ Orgnization.TABLES_TABLE_MESSAGE
				+ "("
				+ Orgnization._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Orgnization.ORGMEMBER_ID
				+ " INTEGER,"
				+ Orgnization.PARENT_ID
				+ " INTEGER,"
				+ Orgnization.PHONE + " TEXT," + Orgnization.NAME
				+ " TEXT," + Orgnization.NICK_NAME + " TEXT);";
		db.execSQL(sqlOrgMember);

		/**
		 * 创建子组织信息表
		 */
		String sqlSubOrg = "CREATE TABLE IF NOT EXISTS "
				+ OrgnizationGroup.TABLES_TABLE_MESSAGE
				+ "("
				+ OrgnizationGroup._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ OrgnizationGroup.ROOT_GROUP_ID
				+ " INTEGER,"
				+ OrgnizationGroup.ROOT_GROUP_NAME
				+ " TEXT,"
				+ OrgnizationGroup.DESCRIPTION
				+ " TEXT,"
				+ OrgnizationGroup.TYPE
				+ " INTEGER,"
				+ OrgnizationGroup.STATUS
				+ " INTEGER,"
				+ OrgnizationGroup.IS_COMMENT
				+ " INTEGER,"
				+ OrgnizationGroup.PARENT_ID
				+ " INTEGER,"
				+ OrgnizationGroup.IS_ADD + " INTEGER);";
		db.execSQL(sqlSubOrg);

		/**
		 * 创建组织公告信息表
		 */
		String sqlOrgAnn = "CREATE TABLE IF NOT EXISTS "
				+ OrgnizationAnnouncement.TABLES_TABLE_MESSAGE + "("
				+ OrgnizationAnnouncement._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ OrgnizationAnnouncement.ORGANN_ID
				+ " INTEGER,"
				+ OrgnizationAnnouncement.PARENT_ORG_ID
				+ " INTEGER,"
				+ OrgnizationAnnouncement.PARENT_ORG_NAME
				+ " TEXT,"
				+ OrgnizationAnnouncement.MESSAGE
				+ " TEXT,"
				+ OrgnizationAnnouncement.TIME
				+ " TEXT,"
				+ OrgnizationAnnouncement.GET_MESSAGE_TIME
				+ " TEXT);";
		db.execSQL(sqlOrgAnn);

		/**
		 * 创建组织群聊信息表
		 */
		String sqlOrgMsg = "CREATE TABLE IF NOT EXISTS "
				+ OrgnizationMessage.TABLES_TABLE_MESSAGE + "("
				+ OrgnizationMessage._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ OrgnizationMessage.ORGMSG_ID + " INTEGER,"
				+ OrgnizationMessage.PARENT_ORG_ID + " INTEGER,"
				+ OrgnizationMessage.PARENT_ORG_NAME + " TEXT,"
				+ OrgnizationMessage.MSG_USER_NAME + " TEXT,"
				+ OrgnizationMessage.MESSAGE + " TEXT,"
				+ OrgnizationMessage.TIME + " TEXT,"
				+ OrgnizationMessage.GET_MESSAGE_TIME + " TEXT);";
		db.execSQL(sqlOrgMsg);

		/**
		 * 创建组群聊天信息表
		 */
		String sqlChatGroupMsg = "CREATE TABLE IF NOT EXISTS "
				+ ChatGroupData.TABLES_TABLE_MESSAGE
				+ "("
				+ ChatGroupData._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ ChatGroupData.MSG_ID
				+ " INTEGER,"
				+ ChatGroupData.SEND_USER_ID
				+ " INTEGER,"
				+ ChatGroupData.SEND_USER_NAME
				+ " TEXT,"
				+ ChatGroupData.CHAT_GROUP_ID
				+ " INTEGER,"
				+ ChatGroupData.CONTENT
				+ " TEXT,"
				+ ChatGroupData.TIME
				+ " TEXT,"
				+ ChatGroupData.FILE_TYPE + " INTEGER);";
		db.execSQL(sqlChatGroupMsg);

		/**
		 * 创建好友信息表
		 */
		String sqlFriend = "CREATE TABLE IF NOT EXISTS "
				+ Friend.TABLES_TABLE_MESSAGE
				+ "("
				+ Friend._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ Friend.MY_USER_ID
				+ " INTEGER,"
				+ Friend.FRIEND_ID
				+ " INTEGER,"
				+ Friend.IS_ACTIVE
				+ " INTEGER,"
				+ Friend.NAME
				+ " TEXT,"
				+ Friend.FIRSTLETTER
				+ " TEXT,"
				+ Friend.PHONE
				+ " TEXT,"
				+ Friend.IMAGE + " INTEGER);";
		db.execSQL(sqlFriend);

		/**
		 * 创建我的动态表
		 */
		String sqlDynamic = "CREATE TABLE IF NOT EXISTS "
				+ MyDynamic.TABLES_TABLE_DYNAMIC
				+ "("
				+ MyDynamic._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MyDynamic.MY_USER_ID
				+ " INTEGER,"
				+ MyDynamic.DYNAMIC_ID
				+ " INTEGER,"
				+ MyDynamic.DYNAMIC_MSG_ID
				+ " INTEGER,"
				+ MyDynamic.DYNAMIC_IMAGE
				+ " INTEGER,"
				+ MyDynamic.DYNAMIC_DATE
				+ " TEXT,"
				+ MyDynamic.DYNAMIC_TITLE
				+ " TEXT,"
				+ MyDynamic.DYNAMIC_MSG
				+ " TEXT,"
				+ MyDynamic.GROUP_ID
				+ " INTEGER,"
				+ MyDynamic.GROUP_NAME
				+ " TEXT,"
				+ MyDynamic.TYPE + " INTEGER);";
		db.execSQL(sqlDynamic);

		/**
		 * 创建我的收藏表
		 */
		String sqlCollection = "CREATE TABLE IF NOT EXISTS "
				+ MyCollection.TABLES_TABLE_COLLECTION
				+ "("
				+ MyCollection._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ MyCollection.MY_USER_ID
				+ " INTEGER,"
				+ MyCollection.COLLECTION_ID
				+ " INTEGER,"
				+ MyCollection.GROUPMESSAGE_ID
				+ " INTEGER,"
				+ MyCollection.GROUP_ID
				+ " TEXT,"
				+ MyCollection.ORGNIZATION_NAME
				+ " TEXT,"
				+ MyCollection.ORG_LOGO
				+ " TEXT,"
				+ MyCollection.FROM_USER_ID
				+ " INTEGER,"
				+ MyCollection.USER_NAME
				+ " TEXT,"
				+ MyCollection.USER_AVATER
				+ " INTEGER,"
				+ MyCollection.COLLECTION_TYPE
				+ " TEXT,"
				+ MyCollection.COLLECTION_IMAGE
				+ " INTEGER,"
				+ MyCollection.COLLECTION_NAME
				+ " TEXT,"
				+ MyCollection.COLLECTION_DATE
				+ " TEXT,"
				+ MyCollection.COLLECTION_MSG
				+ " TEXT);";
		db.execSQL(sqlCollection);

	}

	/**
	 * The body is empty, so raising DATABASE_VERSION runs no statements and onCreate is not called
	 * again for an existing file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Called at the start of every public operation; reopens through getWritableDatabase when the
	 * cached connection was never opened or has been closed.
	 */
	private void initSQLiteDatabase() {
		if (db == null || !db.isOpen()) {
			db = this.getWritableDatabase();
		}
	}

	/**
	 * Inserts one row and returns its new row id, or -1 when SQLiteDatabase.insert reports a
	 * failure.
	 */
	public long add(String tableName, ContentValues cv) {
		initSQLiteDatabase();
		long id = -1;
		// These checks run after the connection is opened, so a null or empty argument still opens
		// the database but never starts a transaction.
		if (cv == null) {
			throw new NullPointerException(
					"ContentValues is null in class of DBHelper!");
		}
		if (cv.size() == 0) {
			throw new RuntimeException(
					"ContentValues is empty in class of DBHelper!");
		}
		// If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
		// block rolls back before the exception propagates; otherwise endTransaction commits.
		try {
			db.beginTransaction();
			id = db.insert(tableName, null, cv);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return id;
	}

	/**
	 * Removes rows matching whereClause, with a null whereClause removing every row, and uses the
	 * same commit-or-roll-back pattern as add.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		initSQLiteDatabase();
		int ret = 0;
		try {
			db.beginTransaction();
			ret = db.delete(table, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Returns the number of rows changed, 0 when nothing matches; ? placeholders in whereClause
	 * are filled from whereArgs in order.
	 */
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		initSQLiteDatabase();
		int ret = 0;
		try {
			db.beginTransaction();
			ret = db.update(table, values, whereClause, whereArgs);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Runs without a transaction and hands back the open cursor; the caller must close it, while
	 * the shared connection stays open.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		initSQLiteDatabase();
		Cursor c = db.rawQuery(sql, selectionArgs);
		return c;
	}

	/**
	 * Full form with DISTINCT and LIMIT; the arguments pass straight to SQLiteDatabase.query, and
	 * the caller owns and closes the returned cursor.
	 */
	public Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		initSQLiteDatabase();
		Cursor c = db.query(distinct, table, columns, selection, selectionArgs,
				groupBy, having, orderBy, limit);
		return c;
	}

	/**
	 * Shorter form without DISTINCT or LIMIT, otherwise the same as the overload above.
	 */
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		initSQLiteDatabase();
		Cursor c = db.query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy);
		return c;
	}

}
