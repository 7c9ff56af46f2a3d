/*
 * Stores and reads rows of the school table through one SQLite handle held in a static field,
 * which each new instance replaces. The instance methods write through that handle with positional
 * arguments, ContentValues, or where clauses. The static getSchoolCache reads every row into beans
 * but returns only the first.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.SchoolBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SchoolDao {
	private static final String TABLE_NAME = "school";
	private static final String TAG = "SchoolDao";
	/**
	 * The leading null fills _id, so bindArgs must hold four values in column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME  + " values (null,?, ?, ?, ?)";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * There is no ORDER BY, so which row counts as first is left to SQLite.
	 */
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public SchoolDao(Context c) {
		databaseHelper = new DatabaseHelper(c);
		// The current static handle goes into share and whatever it returns replaces it for every
		// instance.
		database = databaseHelper.share(database, c);
	}

	/**
	 * Closing affects the static handle the other instances also use.
	 */
	public void close() {
		if (database != null) {
			database.close();
		}
		databaseHelper.close();
	}

	public void dropTable() {
		database.execSQL(SQL_DROP_TABLE);
	}

	public boolean insert(Object[] bindArgs) {
		database.execSQL(SQL_INSERT, bindArgs);
		return true;
	}

	public boolean insert(ContentValues contentValues) {
		database.insert(TABLE_NAME, null, contentValues);
		return true;
	}

	public boolean update(ContentValues contentValues, String selection,
			String[] selectionArgs) {
		database.update(TABLE_NAME, contentValues, selection, selectionArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}


	 /**
	  * Static, so it reads through the handle the SchoolDao instances share. With no instance yet,
	  * the failure is caught and null is returned.
	  */
	 public static SchoolBean getSchoolCache() {
		List<SchoolBean> sclist = null;
		SchoolBean result = null;
		Cursor cursor = null;
		try {
			sclist = new ArrayList<>();
			cursor = database.rawQuery(SQL_SERCH, null);
			// 是否有记录
			if (cursor != null) {
				// 遍历数据库
				if (cursor.moveToFirst()) {

					int _id = cursor.getColumnIndex("_id");
					int sid = cursor.getColumnIndex("sid");
					int name = cursor.getColumnIndex("name");
					int ct = cursor.getColumnIndex("ct");
					cursor.getColumnIndex("isdelete");

				do{
					cursor.getInt(_id);
					SchoolBean item = new SchoolBean();
					// sid is stored as text and parsed; a null or non-numeric value throws and the
					// method returns null.
					item.setSid(Integer.parseInt(cursor.getString(sid)));
					item.setName(cursor.getString(name));
					item.setCt(cursor.getString(ct));
					sclist.add(item);
					
				} while(cursor.moveToNext());
				}
				// With an empty table get(0) throws IndexOutOfBoundsException, which the empty
				// catch turns into null; a null result therefore means no row, no handle, or a row
				// that failed to convert.
				result = sclist.get(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
}
