/*
 * Keeps a single writable SQLite handle for the process and stores friend rows through it.
 * getInstance opens the database via PedometerOpenHelper on first use, and saveFriend inserts each
 * friend's remarks and headpic into the friend table.
 */
package com.bit.pedometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import buddylist.Friend;

public class FriendDB {

	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "friend.db";

	/**
	 * 数据库版本
	 */
	public static final int VERSION = 1;

	private static FriendDB friendDB;

	private SQLiteDatabase db;

	/**
	 * 将构造方法私有化
	 */
	private FriendDB(Context context) {
		PedometerOpenHelper pHelper = new PedometerOpenHelper(context, DB_NAME,
				null, VERSION);
		db = pHelper.getWritableDatabase();
	}

	/**
	 * 获取FriendDB的实例。
	 */
	public synchronized static FriendDB getInstance(Context context) {
		// Only the first caller's context opens the database; contexts passed later are ignored.
		if (friendDB == null) {
			friendDB = new FriendDB(context);
		}
		return friendDB;
	}

	public void saveFriend(Friend friend) {
		// A null friend is skipped and nothing is written.
		if (friend != null) {
			ContentValues values = new ContentValues();
			values.put("remarks", friend.getRemarks());
			values.put("headpic", friend.getHeadpic());
			db.insert("friend", null, values);
		}
	}

}
