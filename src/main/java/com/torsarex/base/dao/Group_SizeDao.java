/*
 * Caches group size records in the SQLite table "group_size" through a database handle kept in a
 * static field. Each constructor passes the current handle to DatabaseHelper.share and stores the
 * returned one. The static getGroup_sizeCache reads through that field, so at least one instance
 * must have been constructed first. The write methods discard the database's result and report
 * true unless an exception escapes.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.Group_sizeBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：群组规模类
 */
public class Group_SizeDao {

	private static final String TAG = "Group_SizeDao";
	private static final String TABLE_NAME = "group_size";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * The leading null fills the first column; bindArgs must carry exactly four values in column
	 * order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME
			+ " values (null,?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every Group_SizeDao and getGroup_sizeCache use the one connection that
	 * DatabaseHelper.share keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public Group_SizeDao(Context context) {
		// share needs the helper built first and receives the stored static handle, so a new
		// instance takes over from the previous value.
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
		// Dropping is skipped silently if the table is absent; afterwards, writes and reads fail
		// until the table exists again.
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
		// whereClause has ? placeholders filled from whereArgs, and a null whereClause updates
		// every row.
		database.update(TABLE_NAME, contentvalues, whereClause, whereArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	public static Group_sizeBean getGroup_sizeCache() {
		Cursor cursor = null;
		List<Group_sizeBean> list = new ArrayList<Group_sizeBean>();
		Group_sizeBean bean = null;
		try {
			// If database is still null because no instance was constructed, this throws and the
			// method yields null.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {

				// A column name missing from the table gives -1, and the first read at -1 throws.
				int p_id = cursor.getColumnIndex("_id");
				int p_sizeid = cursor.getColumnIndex("sizeid");
				int p_scale = cursor.getColumnIndex("scale");
				int p_ct = cursor.getColumnIndex("ct");
				int p_et = cursor.getColumnIndex("et");

				do {
					cursor.getInt(p_id);
					Group_sizeBean groupSizeBean = new Group_sizeBean();
					groupSizeBean.setSizeid((cursor.getString(p_sizeid)));
					// scale is the only parsed field: "20" gives 20, but null or non-numeric text
					// throws and the whole call returns null.
					groupSizeBean.setScale(Integer.parseInt((cursor.getString(p_scale))));
					groupSizeBean.setCt((cursor.getString(p_ct)));
					groupSizeBean.setEt((cursor.getString(p_et)));
					list.add(groupSizeBean);
				} while (cursor.moveToNext());
			}
			// The first row is the only one returned; an empty table makes get(0) throw.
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
