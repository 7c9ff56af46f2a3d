/*
 * Stores and reads rows of the user_letter table through one SQLite handle held in a static field,
 * which each new instance replaces. The instance methods insert, update, delete, or drop the table
 * through that handle. The static getUser_letterCache converts every row to a bean but returns
 * only the first.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.User_letterBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class User_letterDao {
	private static final String TABLE_NAME = "user_letter";
	private static final String TAG = "User_letterDao";
	/**
	 * The leading null fills _id, so bindArgs must hold seven values in the table's column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME  + " values (null,?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * There is no ORDER BY, so the row returned as first is whichever SQLite yields first.
	 */
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public User_letterDao(Context c) {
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
	  * Static, so it reads through the shared handle. If no instance has set it, the null
	  * dereference is caught and null comes back.
	  */
	 public static User_letterBean getUser_letterCache() {
		List<User_letterBean> user_letters = null;
		User_letterBean result = null;
		Cursor cursor = null;
		try {
			user_letters = new ArrayList<>();
			cursor = database.rawQuery(SQL_SERCH, null);
			// 是否有记录
			if (cursor != null) {
				// 遍历数据库
				if (cursor.moveToFirst()) {

					int _id = cursor.getColumnIndex("_id");
					int ulid = cursor.getColumnIndex("ulid");
					int sendid = cursor.getColumnIndex("sendid");
					int receiverid = cursor.getColumnIndex("receiverid");
					int content = cursor.getColumnIndex("content");
					int ct = cursor.getColumnIndex("ct");
					int sendstatus = cursor.getColumnIndex("sendstatus");
					int receiverstatus = cursor.getColumnIndex("receiverstatus");

				do{
					cursor.getInt(_id);
					User_letterBean item = new User_letterBean();
					item.setUlid(cursor.getString(ulid));
					item.setSendid(cursor.getString(sendid));
					item.setReceiverid(cursor.getString(receiverid));
					item.setContent(cursor.getString(content));
					item.setCt(cursor.getString(ct));
					// Both status columns are stored as text and parsed; a null or non-numeric
					// value in any row throws and the method returns null.
					item.setSendstatus(Integer.parseInt(cursor.getString(sendstatus)));
					item.setReceiverstatus(Integer.parseInt(cursor.getString(receiverstatus)));
					user_letters.add(item);
					
				} while(cursor.moveToNext());
				}
				// With an empty table get(0) throws IndexOutOfBoundsException, which the empty
				// catch turns into null, so callers must handle null for "no letter".
				result = user_letters.get(0);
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
