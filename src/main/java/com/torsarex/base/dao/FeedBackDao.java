/*
 * Caches feedback contact details (qq, phone, email) in the SQLite table "feedback" through a
 * database handle kept in a static field. Each constructor passes the current handle to
 * DatabaseHelper.share and keeps the result. The static getFeedBackCache reads through that field,
 * so it depends on an earlier constructor call. The write methods ignore the database's result and
 * return true unless the call throws.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.FeedbackBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 说明：反馈联系方式
 */
public class FeedBackDao {
	private static final String TAG = "FeedBackDao";
	private static final String TABLE_NAME = "feedback";
	
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * Besides the leading null for the first column, bindArgs must supply exactly six values in
	 * column order.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (null,?, ?,?,  ?, ?, ?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME;

	/**
	 * Static: every FeedBackDao and getFeedBackCache use the one connection that
	 * DatabaseHelper.share keeps open until the last instance is closed.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public FeedBackDao(Context context) {
		// The helper is created first because share is called on it, and share receives whatever
		// handle is already stored.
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
		// "if exists" avoids an error when the table is missing, but inserts and reads then fail
		// until the table is recreated.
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

	/**
	 * whereClause has ? placeholders filled from whereArgs, and a null whereClause deletes every row.
	 */
	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	public static FeedbackBean getFeedBackCache() {
		Cursor cursor = null;
		List<FeedbackBean> list = new ArrayList<FeedbackBean>();
		FeedbackBean bean = null;
		try {
			// With no FeedBackDao constructed yet, database is null, so this throws and null is
			// returned.
			cursor = database.rawQuery(SQL_SERCH, null);
			if (cursor == null) {
				return null;
			}

			if (cursor.moveToFirst()) {

				// Indices are resolved once per query; a missing column gives -1, and reading it
				// throws.
				int p_id = cursor.getColumnIndex("_id");
				int p_fid = cursor.getColumnIndex("fid");
				int p_uid = cursor.getColumnIndex("uid");
				int p_qq = cursor.getColumnIndex("qq");
				int p_phone = cursor.getColumnIndex("phone");
				int p_email = cursor.getColumnIndex("email");
				int p_ct = cursor.getColumnIndex("ct");

				do {
					cursor.getInt(p_id);
					FeedbackBean feedbackBean = new FeedbackBean();
					// Every field is kept as text, so no parse step can fail here; only the query,
					// a missing column or an empty table make the result null.
					feedbackBean.setFid((cursor.getString(p_fid)));
					feedbackBean.setUid((cursor.getString(p_uid)));
					feedbackBean.setQq((cursor.getString(p_qq)));
					feedbackBean.setPhone((cursor.getString(p_phone)));
					feedbackBean.setEmail((cursor.getString(p_email)));
					feedbackBean.setCt((cursor.getString(p_ct)));
				
					list.add(feedbackBean);
				} while (cursor.moveToNext());
			}
			// All rows are read, but only the first is returned; with no rows, get(0) throws into
			// the catch.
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
