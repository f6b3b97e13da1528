package com.telsanix.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.telsanix.ResponseBean.Friends;
import com.telsanix.provider.DBHelper;
import com.telsanix.provider.DataBase.Friend;

import java.util.List;

/**
 * The local cache of the logged-in user's friends, dynamics and collections, over DBHelper. The
 * current user is the "UserId" saved in the "UserConfig" preferences, and every row read, counted
 * or removed here belongs to that user (column myUserId, present in the friend, my_dynamic and
 * my_collection tables).
 */
public class DBUtils {

	private static long getMyUserId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"UserConfig", Context.MODE_PRIVATE);
		return preferences.getLong("UserId", -1);
	}

	/**
	 * Returns the first page * pageSize rows of the table whose queryName column equals
	 * queryValue, oldest first, so that each next page keeps the rows already shown. The caller
	 * owns the cursor.
	 */
	public static Cursor getDataFromDB(Context context, String tableName,
			String queryName, long queryValue, int pageSize, int page) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("select * from ");
		buffer.append(tableName);
		buffer.append(" where (");
		buffer.append(queryName);
		buffer.append(" = ? ) ORDER BY ");
		buffer.append(BaseColumns._ID);
		buffer.append(" ASC LIMIT ?");
		String[] selectionArgs = { String.valueOf(queryValue),
				String.valueOf(pageSize * page) };
		return DBHelper.getInstance(context).rawQuery(buffer.toString(),
				selectionArgs);
	}

	/**
	 * 当前用户在该表中的记录数
	 */
	public static int getDatabaseCount(Context context, String tableName) {
		String sql = "select count(*) from " + tableName + " where myUserId = ?";
		String[] selectionArgs = { String.valueOf(getMyUserId(context)) };
		Cursor cursor = DBHelper.getInstance(context).rawQuery(sql, selectionArgs);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 当前用户在该表中是否已有数据
	 */
	public static boolean getDatabaseCounts(Context context, String tableName) {
		return getDatabaseCount(context, tableName) > 0;
	}

	/**
	 * 该好友是否已存在于当前用户的本地好友表中
	 */
	public static boolean isFriendExit(Context context, long friendId) {
		String sql = "select " + Friend._ID + " from " + Friend.TABLES_TABLE_MESSAGE
				+ " where (" + Friend.MY_USER_ID + " = ? and " + Friend.FRIEND_ID
				+ " = ? )";
		String[] selectionArgs = { String.valueOf(getMyUserId(context)),
				String.valueOf(friendId) };
		Cursor cursor = DBHelper.getInstance(context).rawQuery(sql, selectionArgs);
		boolean exists = cursor.moveToFirst();
		cursor.close();
		return exists;
	}

	/**
	 * 保存一个好友到当前用户的本地好友表；已存在的好友不重复保存
	 */
	public static synchronized void saveFriendsToDatabase(Context context, Friends friend) {
		if (isFriendExit(context, friend.userID)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put(Friend.MY_USER_ID, Long.valueOf(getMyUserId(context)));
		values.put(Friend.FRIEND_ID, Long.valueOf(friend.userID));
		values.put(Friend.IS_ACTIVE, Integer.valueOf(1));
		values.put(Friend.NAME, friend.name);
		values.put(Friend.FIRSTLETTER, StringUtil.getPinYin(friend.name));
		values.put(Friend.PHONE, friend.phone);
		values.put(Friend.IMAGE, Integer.valueOf(friend.image));
		DBHelper.getInstance(context).add(Friend.TABLES_TABLE_MESSAGE, values);
	}

	/**
	 * 保存好友列表到当前用户的本地好友表
	 */
	public static void saveFriendsToDatabase(Context context,
			List<Friends> friends) {
		for (Friends friend : friends) {
			saveFriendsToDatabase(context, friend);
		}
	}

	/**
	 * 从当前用户的本地好友表删除该好友，有记录被删除时返回true
	 */
	public static boolean delFriendsFromDatabase(Context context, long friendId) {
		String whereClause = Friend.MY_USER_ID + " = ? and " + Friend.FRIEND_ID + " = ?";
		String[] whereArgs = { String.valueOf(getMyUserId(context)),
				String.valueOf(friendId) };
		int count = DBHelper.getInstance(context).delete(
				Friend.TABLES_TABLE_MESSAGE, whereClause, whereArgs);
		return count > 0;
	}

	/**
	 * 删除当前用户的全部本地好友
	 */
	public static void deleteAllFriendFromDB(Context context) {
		String whereClause = Friend.MY_USER_ID + " = ?";
		String[] whereArgs = { String.valueOf(getMyUserId(context)) };
		DBHelper.getInstance(context).delete(Friend.TABLES_TABLE_MESSAGE,
				whereClause, whereArgs);
	}
}
