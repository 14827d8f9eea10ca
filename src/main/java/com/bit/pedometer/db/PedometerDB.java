/*
 * Single shared access object over the SQLite database pedometer.db, which it opens as a writable
 * handle through PedometerOpenHelper on the first getInstance. Load methods query one table, map
 * the first matching row into a model object, and return null when nothing matches. Save methods
 * insert rows. Update methods match users by objectId, groups by id, and steps by user_id plus
 * date. Every save and update method ignores a null argument. readUser and the three value
 * builders hold each table's column names in one place.
 */
package com.bit.pedometer.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bit.pedometer.model.Group;
import com.bit.pedometer.model.Step;
import com.bit.pedometer.model.User;

/**
 * 计步数据库：用户、组、每天的步数
 */
public class PedometerDB {

	/**
	 * 数据库名
	 */
	public static final String DB_NAME = "pedometer.db";

	/**
	 * 数据库版本
	 */
	public static final int VERSION = 1;

	/**
	 * The one instance, created lazily by getInstance and reused for the rest of the process.
	 */
	private static PedometerDB pedometerDB;

	private SQLiteDatabase db;

	/**
	 * 将构造方法私有化
	 */
	private PedometerDB(Context context) {
		PedometerOpenHelper pHelper = new PedometerOpenHelper(context, DB_NAME, null, VERSION);
		// The first open of the file makes the helper run onCreate, which builds the tables.
		db = pHelper.getWritableDatabase();
	}

	/**
	 * 获取PedometerDB的实例。
	 */
	public synchronized static PedometerDB getInstance(Context context) {
		// synchronized ensures concurrent first calls build only one instance; the context passed
		// on later calls is not used.
		if (pedometerDB == null) {
			pedometerDB = new PedometerDB(context);
		}
		return pedometerDB;
	}

	/**
	 * 第一个用户，没有时返回null
	 */
	public User loadFirstUser() {
		// Orders by the autoincrement id and limits the result to one row, so this returns the
		// earliest inserted user still in the table.
		Cursor cursor = db.query("user", null, null, null, null, null, "id asc", "1");
		User user = null;
		if (cursor.moveToFirst()) {
			user = readUser(cursor);
		}
		cursor.close();
		return user;
	}

	/**
	 * 按objectId读取用户，没有时返回null
	 */
	public User loadUser(String objectId) {
		// If several rows share this objectId, only the first row the cursor returns is read.
		Cursor cursor = db.query("user", null, "objectId = ?", new String[] { objectId }, null, null, null);
		User user = null;
		if (cursor.moveToFirst()) {
			user = readUser(cursor);
		}
		cursor.close();
		return user;
	}

	public void saveUser(User user) {
		if (user != null) {
			// Inserts a new row on every call without looking for an existing objectId; changing a
			// stored user goes through updateUser.
			db.insert("user", null, userValues(user));
		}
	}

	public void updateUser(User user) {
		if (user != null) {
			// Rewrites every column of each row with this objectId, including objectId itself with
			// the same value.
			db.update("user", userValues(user), "objectId = ?", new String[] { user.getObjectId() });
		}
	}

	public void saveGroup(Group group) {
		if (group != null) {
			// groupValues has no id column, so SQLite assigns the next autoincrement id and the
			// Group's own id field is not stored.
			db.insert("groups", null, groupValues(group));
		}
	}

	/**
	 * 按id读取组，没有时返回null
	 */
	public Group loadGroup(int id) {
		Cursor cursor = db.query("groups", null, "id = ?", new String[] { String.valueOf(id) }, null, null, null);
		Group group = null;
		if (cursor.moveToFirst()) {
			group = new Group();
			group.setId(cursor.getInt(cursor.getColumnIndex("id")));
			group.setTotal_number(cursor.getInt(cursor.getColumnIndex("total_number")));
			group.setMember_number(cursor.getInt(cursor.getColumnIndex("member_number")));
		}
		cursor.close();
		return group;
	}

	public void updateGroup(Group group) {
		if (group != null) {
			// Matches on group.getId(), so the Group must carry the row id it was stored under,
			// such as one returned by loadGroup.
			db.update("groups", groupValues(group), "id = ?", new String[] { String.valueOf(group.getId()) });
		}
	}

	public void saveStep(Step step) {
		if (step != null) {
			db.insert("step", null, stepValues(step));
		}
	}

	/**
	 * 读取用户某一天（yyyyMMdd）的步数，没有记录时返回null
	 */
	public Step loadSteps(String userId, String date) {
		// Matching is exact text equality, so date must be in the same form used when the row was
		// saved.
		Cursor cursor = db.query("step", null, "user_id = ? and date = ?", new String[] { userId, date }, null, null,
				null);
		Step step = null;
		if (cursor.moveToFirst()) {
			step = new Step();
			step.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			step.setDate(cursor.getString(cursor.getColumnIndex("date")));
			step.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
		}
		cursor.close();
		return step;
	}

	public void updateStep(Step step) {
		if (step != null) {
			// An update that matches no row changes nothing, so the first count for a new day
			// needs saveStep.
			db.update("step", stepValues(step), "user_id = ? and date = ?",
					new String[] { step.getUserId(), step.getDate() });
		}
	}

	private User readUser(Cursor cursor) {
		User user = new User();
		user.setObjectId(cursor.getString(cursor.getColumnIndex("objectId")));
		user.setName(cursor.getString(cursor.getColumnIndex("name")));
		user.setSex(cursor.getString(cursor.getColumnIndex("sex")));
		user.setWeight(cursor.getInt(cursor.getColumnIndex("weight")));
		user.setSensitivity(cursor.getFloat(cursor.getColumnIndex("sensitivity")));
		// getBlob returns null when the picture column is null.
		user.setPicture(cursor.getBlob(cursor.getColumnIndex("picture")));
		user.setStep_length(cursor.getInt(cursor.getColumnIndex("step_length")));
		user.setGroupId(cursor.getInt(cursor.getColumnIndex("group_id")));
		user.setToday_step(cursor.getInt(cursor.getColumnIndex("today_step")));
		return user;
	}

	/**
	 * id is left out so that inserts always receive a fresh autoincrement id.
	 */
	private ContentValues userValues(User user) {
		ContentValues values = new ContentValues();
		values.put("objectId", user.getObjectId());
		values.put("name", user.getName());
		values.put("sex", user.getSex());
		values.put("weight", user.getWeight());
		values.put("sensitivity", user.getSensitivity());
		values.put("picture", user.getPicture());
		values.put("step_length", user.getStep_length());
		values.put("group_id", user.getGroupId());
		values.put("today_step", user.getToday_step());
		return values;
	}

	private ContentValues groupValues(Group group) {
		ContentValues values = new ContentValues();
		values.put("total_number", group.getTotal_number());
		values.put("member_number", group.getMember_number());
		return values;
	}

	private ContentValues stepValues(Step step) {
		ContentValues values = new ContentValues();
		values.put("user_id", step.getUserId());
		values.put("date", step.getDate());
		values.put("number", step.getNumber());
		return values;
	}
}
