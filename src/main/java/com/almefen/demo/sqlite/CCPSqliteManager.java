/*
 * Singleton SQLiteOpenHelper for the database ccp.db, version 1. It holds two tables, im_message
 * and notice, each with an autoincrement id plus content and ct columns, and offers one method to
 * empty each table.
 */
package com.almefen.demo.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almefen.demo.CCPApplication;

import java.sql.SQLException;

/**
 * VoIP 模块的本地库: IM 消息和通知
 */
public class CCPSqliteManager extends SQLiteOpenHelper {

	private static final String TABLE_IM_MESSAGE = "im_message";
	private static final String TABLE_NOTICE = "notice";

	private static CCPSqliteManager instance;

	private CCPSqliteManager() {
		// Takes its context from CCPApplication's static instance, so it needs
		// Application.onCreate to have run first.
		super(CCPApplication.getInstance(), "ccp.db", null, 1);
	}

	public static synchronized CCPSqliteManager getInstance() {
		if (instance == null) {
			instance = new CCPSqliteManager();
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// content and ct are declared with no type, so SQLite stores values as given, without type
		// conversion.
		db.execSQL("create table " + TABLE_IM_MESSAGE + " ( _id integer primary key autoincrement, content, ct )");
		db.execSQL("create table " + TABLE_NOTICE + " ( _id integer primary key autoincrement, content, ct )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void deleteAllIMMessage() throws SQLException {
		// A null where clause deletes every row; the table itself stays.
		getWritableDatabase().delete(TABLE_IM_MESSAGE, null, null);
	}

	public void deleteAllNoticeMessage() throws SQLException {
		getWritableDatabase().delete(TABLE_NOTICE, null, null);
	}
}
