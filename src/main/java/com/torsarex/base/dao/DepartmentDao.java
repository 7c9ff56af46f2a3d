/*
 * Caches department rows in the SQLite table "department" through a database handle kept in a
 * static field. Each constructor passes the current handle to DatabaseHelper.share and stores what
 * it returns, and the static getDepartmentCache queries through that same field. The write methods
 * ignore the database's result and report true unless an exception is thrown.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.DepartmentBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：学院类
 */
public class DepartmentDao {
	private static final String TAG = "DepartmentDao";
	private static final String TABLE_NAME = "department";
	
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * The first column is bound to null, and bindArgs must fill exactly five placeholders in
	 * column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every DepartmentDao and getDepartmentCache use the one connection that
	 * DatabaseHelper.share keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public DepartmentDao(Context context) {
		// The helper has to exist before share can run, and share is given the currently stored
		// handle, so later instances reuse the one earlier instances set.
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
		// Dropping an absent table does nothing; once the table is dropped, inserts and reads fail
		// until it is created again.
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

	public static DepartmentBean getDepartmentCache() {
		Cursor cursor = null;
		List<DepartmentBean> list = new ArrayList<DepartmentBean>();
		DepartmentBean bean = null;
		try {
			// When no DepartmentDao exists yet, database is null; the call throws here and the
			// method returns null.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {

				// Column indices are fetched once; a name absent from the table yields -1, which
				// makes getString throw.
				int p_id = cursor.getColumnIndex("_id");
				int p_did = cursor.getColumnIndex("did");
				int p_name = cursor.getColumnIndex("name");
				int p_sid = cursor.getColumnIndex("sid");
				int p_ct = cursor.getColumnIndex("ct");

				do {
					cursor.getInt(p_id);
					DepartmentBean departmentBean = new DepartmentBean();
					// did and sid are parsed as integers. "3" gives 3, but a null or non-numeric
					// value throws and discards every row.
					departmentBean.setDid(Integer.parseInt((cursor.getString(p_did))));
					departmentBean.setName((cursor.getString(p_name)));
					departmentBean.setSid(Integer.parseInt((cursor.getString(p_sid))));
					departmentBean.setCt((cursor.getString(p_ct)));
					list.add(departmentBean);
				} while (cursor.moveToNext());
			}
			// Only the first department is returned; if the table is empty, get(0) throws.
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
