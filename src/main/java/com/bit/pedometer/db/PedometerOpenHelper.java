/*
 * Holds the SQL for four tables, each keyed by an autoincrement integer id, and runs the
 * statements when the database is first created.
 */
package com.bit.pedometer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 建表：好友表 friend，计步用的 user、groups、step
 */
public class PedometerOpenHelper extends SQLiteOpenHelper {

	/** 好友 */
	private static final String CREATE_FRIEND = "create table friend ("
			+ "id integer primary key autoincrement, "
			+ "remarks text, "
			+ "headpic text)";

	/** 用户 */
	private static final String CREATE_USER = "create table user ("
			+ "id integer primary key autoincrement, "
			+ "objectId text, "
			+ "name text, "
			+ "sex text, "
			+ "weight integer, "
			+ "sensitivity real, "
			+ "picture blob, "
			+ "step_length integer, "
			+ "group_id integer, "
			+ "today_step integer)";

	/** 组（group 是SQL关键字，表名用 groups） */
	private static final String CREATE_GROUPS = "create table groups ("
			+ "id integer primary key autoincrement, "
			+ "total_number integer, "
			+ "member_number integer)";

	/** 每天的步数 */
	private static final String CREATE_STEP = "create table step ("
			+ "id integer primary key autoincrement, "
			+ "user_id text, "
			+ "date text, "
			+ "number integer)";

	public PedometerOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper calls onCreate only when the database file does not exist yet. Editing
		// these statements therefore does not change an already installed database unless the
		// version and onUpgrade also handle it.
		db.execSQL(CREATE_FRIEND);
		db.execSQL(CREATE_USER);
		db.execSQL(CREATE_GROUPS);
		db.execSQL(CREATE_STEP);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
