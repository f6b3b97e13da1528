/*
 * Stores one login record in a local SQLite table named code, and reads, updates and clears it.
 * Every public method first calls openDatabase, which lazily builds the helper and caches one
 * writable database in a static field shared by all DB objects. savecode writes the record under
 * id "1", which upqqflag and getcode then select; decode deletes every row and flags reports
 * whether any row exists.
 */
package com.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public class DB {
	/** 保存表的名字 */
	public static final String DB_TABLENAME = "code";
	/** 保存库的名字 */
	public static final String DB_DBNAME = "codes";
	/**
	 * Raising this number makes onUpgrade drop and recreate the code table, erasing any saved row.
	 */
	public static final int VERSION = 4;

	private StringBuffer tableCreate;
	private StringBuffer tableCreate2;
	private MyDBHelper myDBHelper;
	/**
	 * Shared instance handed out by getInstance; it keeps the Context of the first caller.
	 */
	public static DB instance = null;
	// 打开数据库而已
	public static SQLiteDatabase dbInstance;

	private Context context;

	public DB(Context mContext) {
		context = mContext;
	}

	/**
	 * Lazy singleton: only the first caller's Context is stored, and later Context arguments are
	 * ignored.
	 */
	public static DB getInstance(Context context) {
		if (instance == null) {
			instance = new DB(context);
		}
		return instance;
	}

	/** 打开数据库 */
	public void openDatabase() {
		// The null check opens the database once; later calls reuse the static handle.
		if (dbInstance == null) {
			myDBHelper = new MyDBHelper(context, DB_DBNAME, VERSION);
			dbInstance = myDBHelper.getWritableDatabase();
		}
	}

	class MyDBHelper extends SQLiteOpenHelper {

		public MyDBHelper(Context mContext, String name, int version) {
			super(mContext, name, null, version);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrade discards the old table and its data instead of migrating columns.
			String sql = "drop table if exists " + DB_TABLENAME;
			db.execSQL(sql);
			myDBHelper.onCreate(db); // 删掉后就重新建表；
		}

		@Override
		// 创建表
		public void onCreate(SQLiteDatabase db) {
			// The id column is the text primary key, so only one row can hold a given id.
			tableCreate = new StringBuffer();
			tableCreate.append("create table ").append(DB_TABLENAME)
					.append(" (").append("id text primary key,")
					.append("token text,").append("ids text,")
					.append("qqflag text,").append("weiboflag text,")
					.append("denglu text")
					.append(")");
			db.execSQL(tableCreate.toString());
		}
	}

	/** 插入数据 */
	public void savecode(String denglu, String weiboflag, String qqflag,
			String ids, String code) {
		ContentValues cValues = new ContentValues();
		cValues.put("id", "1");// ID 为1
		cValues.put("token", code);
		cValues.put("ids", ids);
		cValues.put("qqflag", qqflag);
		cValues.put("weiboflag", weiboflag);
		cValues.put("denglu", denglu);
		openDatabase();
		// Because id is the primary key, inserting while a row with id "1" exists makes insert
		// return -1 and keeps the old row; clear it with decode first, or change flags with
		// upqqflag.
		dbInstance.insert(DB_TABLENAME, null, cValues);
	}

	public void decode() {
		openDatabase();
		// A null where clause deletes every row in the table.
		dbInstance.delete(DB_TABLENAME, null, null);
	}

	/**
	 * Returns an empty map when no row has id "1"; otherwise the map holds token, qqflag,
	 * weiboflag and denglu, while the stored ids column is not read.
	 */
	public HashMap getcode() {
		openDatabase();
		Cursor cursor = dbInstance.query(DB_TABLENAME, null, "id=?",
				new String[] { 1 + "" }, null, null, null);
		HashMap map = new HashMap();
		// At most one row matches because id is the primary key, so the map is filled once.
		while (cursor.moveToNext()) {
			String token = cursor.getString(cursor.getColumnIndex("token"));
			String qqflag = cursor.getString(cursor.getColumnIndex("qqflag"));
			String weiboflag = cursor.getString(cursor
					.getColumnIndex("weiboflag"));
			String denglu = cursor.getString(cursor.getColumnIndex("denglu"));

			map.put("token", token);
			map.put("qqflag", qqflag);
			map.put("weiboflag", weiboflag);
			map.put("denglu", denglu);
		}
		cursor.close();
		return map;
	}

	/**
	 * Changes only the three flag columns of row "1"; token and ids keep their values, and nothing
	 * changes if that row is absent.
	 */
	public void upqqflag(String denglu, String weibo, String qqflag) {
		openDatabase();
		ContentValues cValues = new ContentValues();
		cValues.put("qqflag", qqflag);
		cValues.put("weiboflag", weibo);
		cValues.put("denglu", denglu);
		dbInstance.update(DB_TABLENAME, cValues, "id=?",
				new String[] { 1 + "" });
	}

	public String getverson() {
		openDatabase();
		Cursor cursor = dbInstance.query("book", new String[] { "versons" },
				"id=?", new String[] { 1 + "" }, null, null, null);
		HashMap map = new HashMap();
		while (cursor.moveToNext()) {
			String view = cursor.getString(cursor.getColumnIndex("versons"));
			map.put("v", view);
		}
		cursor.close();
		String vers = map.get("v").toString();
		return vers;
	}

	public void upversion(String vs) {
		openDatabase();
		ContentValues cValues = new ContentValues();
		cValues.put("id", "1");// ID 为主键
		cValues.put("versons", vs);
		dbInstance.update("book", cValues, "id=?", new String[] { 1 + "" });

	}
	
	public boolean flags_user(){
		openDatabase();
		Cursor cursor = dbInstance.query("user", new String[] { "count(*)" },
		null, null, null, null, null);
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Counts rows in the code table; true means a saved record exists.
	 */
	public boolean flags() {
		openDatabase();
		Cursor cursor = dbInstance.query("code", new String[] { "count(*)" },
				null, null, null, null, null);
		// A count(*) query yields exactly one row, so moveToNext is not checked.
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();

		if (count > 0) {
			return true;
		}
		return false;

	}

}
