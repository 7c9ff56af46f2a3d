/*
 * Caches course rows in the SQLite table "class" through a database handle kept in a static field.
 * Each constructor passes the current handle to DatabaseHelper.share and stores what comes back,
 * and the static getClassCache reads through that same field. The write methods discard the count
 * or row id the database returns and report true unless the call throws.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.ClassBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：课程类
 */
public class CourseDao {
	private static final String TAG = "CourseDao";
	private static final String TABLE_NAME = "class";
	
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * The leading null fills the first column, so bindArgs must supply exactly the other ten
	 * values, in table column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every CourseDao and getClassCache use the one connection that DatabaseHelper.share
	 * keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public CourseDao(Context context) {
		// The helper must exist before share is called. share is handed the current static value,
		// so a second CourseDao starts from the handle the first one stored rather than from null.
		databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.share(database, context);
	}

	/**
	 * Gives back this instance's reference on the shared connection; it closes only when no other
	 * CourseDao holds one.
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
		databaseHelper.close();
	}

	public void dropTable() {
		// "if exists" keeps this from failing when the table is already gone; afterwards, inserts
		// and getClassCache fail until something recreates the table.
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
	public boolean update(ContentValues contentvalues, String whereClause, String[] whereArgs) {
		database.update(TABLE_NAME, contentvalues, whereClause, whereArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	public static ClassBean getClassCache() {
		Cursor cursor = null;
		List<ClassBean> list = new ArrayList<ClassBean>();
		ClassBean bean = null;
		try {
			// If no CourseDao has been constructed yet, database is null and this throws into the
			// catch, so the result is null.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {

				// Column positions are looked up once for the whole result. A missing column gives
				// -1, and the first getString(-1) throws.
				int p_id = cursor.getColumnIndex("_id");
				int p_cid = cursor.getColumnIndex("cid");
				int p_name = cursor.getColumnIndex("name");
				int p_weekStart = cursor.getColumnIndex("weekStart");
				int p_weekend = cursor.getColumnIndex("weekend");
				int p_weektime = cursor.getColumnIndex("weektime");
				int p_clazzstart = cursor.getColumnIndex("clazzstart");
				int p_clazzend = cursor.getColumnIndex("clazzend");
				int p_uid = cursor.getColumnIndex("uid");
				int p_ct = cursor.getColumnIndex("ct");
				int p_isdelete = cursor.getColumnIndex("isdelete");

				do {
					cursor.getInt(p_id);
					ClassBean classBean = new ClassBean();
					// A value Integer.parseInt rejects, including a null column, discards every
					// row read so far: a cid of "12" becomes 12, but "" makes the call return
					// null.
					classBean.setCid(Integer.parseInt((cursor.getString(p_cid))));
					classBean.setName((cursor.getString(p_name)));
					classBean.setWeekStart((cursor.getString(p_weekStart)));
					classBean.setWeekend(Integer.parseInt((cursor.getString(p_weekend))));
					classBean.setWeektime(Integer.parseInt((cursor.getString(p_weektime))));
					classBean.setClazzstart((cursor.getString(p_clazzstart)));
					classBean.setClazzend(Integer.parseInt((cursor.getString(p_clazzend))));
					classBean.setUid(Integer.parseInt((cursor.getString(p_uid))));
					classBean.setCt((cursor.getString(p_ct)));
					classBean.setIsdelete(Integer.parseInt((cursor.getString(p_isdelete))));
					list.add(classBean);
				} while (cursor.moveToNext());
			}
			// Every row is parsed, but only the first is returned; an empty table makes get(0)
			// throw.
			bean = list.get(0);
		} catch (Exception exception) {
			// 查询或解析失败（含无数据）时返回 null
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bean;
	}
}
