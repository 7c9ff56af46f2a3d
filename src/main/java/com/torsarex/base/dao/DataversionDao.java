/*
 * Caches version records in the SQLite table "dataversion" through a database handle kept in a
 * static field. Each constructor passes the current handle to DatabaseHelper.share and stores the
 * result, and the static getDataversionCache reads through that field. The write methods discard
 * the database's result and return true unless the call throws.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.DataversionBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：缓存时间类
 */
public class DataversionDao {
	private static final String TAG = "DataversionDao";
	private static final String TABLE_NAME = "dataversion";
	
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * The null fills the first column; bindArgs must hold exactly three values in column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (null,?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every DataversionDao and getDataversionCache use the one connection that
	 * DatabaseHelper.share keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public DataversionDao(Context context) {
		// The helper is built first because share needs it, and share receives the current static
		// handle, so later instances build on the one already stored.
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
		// "if exists" makes this harmless when the table is absent, but later inserts and reads
		// fail until it is recreated.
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

	public static DataversionBean getDataversionCache() {
		Cursor cursor = null;
		List<DataversionBean> list = new ArrayList<DataversionBean>();
		DataversionBean bean = null;
		try {
			// Before any DataversionDao is constructed, database is null, so this throws and the
			// method returns null.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {

				// A column missing from the table gives index -1, and reading it throws.
				int p_id = cursor.getColumnIndex("_id");
				int p_dvid = cursor.getColumnIndex("dvid");
				int p_type = cursor.getColumnIndex("type");
				int p_version = cursor.getColumnIndex("version");
				
				do {
					cursor.getInt(p_id);
					DataversionBean dataversionBean = new DataversionBean();
					dataversionBean.setDvid((cursor.getString(p_dvid)));
					// type is the only field parsed as a number: "2" gives 2, while null or
					// non-numeric text returns null for the whole call.
					dataversionBean.setType(Integer.parseInt((cursor.getString(p_type))));
					dataversionBean.setVersion((cursor.getString(p_version)));
					
					list.add(dataversionBean);
				} while (cursor.moveToNext());
			}
			// Only the first row's bean is returned, even though all rows are parsed; with no
			// rows, get(0) throws.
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
