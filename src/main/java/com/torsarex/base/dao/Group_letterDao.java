/*
 * Caches chat messages in the SQLite table "group_letter" through a database handle kept in a
 * static field. Each constructor passes the current handle to DatabaseHelper.share and stores the
 * result. The static getGroup_letterCache reads through that field, so it relies on an instance
 * having been constructed first. The write methods drop the database's result and return true
 * unless the call throws. Unlike the other readers, this one returns from inside its catch after
 * printing the exception.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.Group_letterBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：即时通讯聊天缓存类
 */
public class Group_letterDao {
	private static final String TAG = "Group_letterDao";
	private static final String TABLE_NAME = "group_letter";

	private static final String SQL_DROP_TABLE = "drop table if exists "
			+ TABLE_NAME;
	/**
	 * The first column is bound to null; bindArgs must supply exactly eight values in column
	 * order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME
			+ " values (null,?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every Group_letterDao and getGroup_letterCache use the one connection that
	 * DatabaseHelper.share keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public Group_letterDao(Context context) {
		// The helper must exist before share is called, and share gets the current static handle,
		// so later instances continue from the stored one.
		databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.share(database, context);
	}

	public void close() {
		if (database != null) {
			database.close();
		}
		databaseHelper.close();
	}

	public void dropTable() {
		// "if exists" makes this a no-op on a missing table; later writes and reads fail until the
		// table is recreated.
		database.execSQL(SQL_DROP_TABLE);
	}

	public boolean insert(Object[] bindArgs) {
		database.execSQL(SQL_INSERT, bindArgs);
		return true;
	}

	public boolean insert(ContentValues contentvalues) {
		database.insert(TABLE_NAME, null, contentvalues);
		return true;
	}

	/**
	 * 方法功能说明：更新后总是返回 true
	 */
	public boolean update(ContentValues contentvalues, String whereClause,
			String[] whereArgs) {
		database.update(TABLE_NAME, contentvalues, whereClause, whereArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	public static Group_letterBean getGroup_letterCache() {
		Cursor cursor = null;
		List<Group_letterBean> list = new ArrayList<Group_letterBean>();
		Group_letterBean bean = null;
		try {
			// Before any instance exists, database is null, so this throws and the catch returns
			// null.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {
				// Indices are looked up once for the whole cursor; a missing column yields -1, and
				// reading it throws.
				int p_id = cursor.getColumnIndex("_id");

				int p_glid = cursor.getColumnIndex("glid");
				int p_gltid = cursor.getColumnIndex("gltid");

				int p_uid = cursor.getColumnIndex("uid");
				int p_ct = cursor.getColumnIndex("ct");
				int p_dt = cursor.getColumnIndex("dt");

				int p_isdelete = cursor.getColumnIndex("isdelete");
				// The bean's content is filled from the column named "count".
				int p_content = cursor.getColumnIndex("count");
				int p_readid = cursor.getColumnIndex("readid");

				do {
					cursor.getInt(p_id);
					Group_letterBean groupLetterBean = new Group_letterBean();
					groupLetterBean.setGlid((cursor.getString(p_glid)));
					groupLetterBean.setGltid((cursor.getString(p_gltid)));
					groupLetterBean.setUid((cursor.getString(p_uid)));
					groupLetterBean.setCt((cursor.getString(p_ct)));
					groupLetterBean.setDt((cursor.getString(p_dt)));
					// isdelete is the only numeric field: "0" gives 0, while null or other text
					// throws and abandons every row.
					groupLetterBean.setIsdelete(Integer.parseInt((cursor
							.getString(p_isdelete))));
					groupLetterBean.setContent((cursor.getString(p_content)));
					groupLetterBean.setReadid(cursor.getString((p_readid)));

					list.add(groupLetterBean);
				} while (cursor.moveToNext());
			}
			// Only the first message is returned; with no rows, get(0) throws into the catch.
			bean = list.get(0);
		} catch (Exception exception) {

			// Every failure is logged, including an empty table.
			exception.printStackTrace();
			// The finally block still closes the cursor before this null reaches the caller.
			return null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}

}
