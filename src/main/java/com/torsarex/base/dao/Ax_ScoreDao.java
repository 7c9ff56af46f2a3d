/*
 * Stores and reads rows of the local ax_score table through a static SQLiteDatabase set by the
 * constructor. Because of this, getAxScoreCache works only after an instance exists and stops
 * working once any instance calls close. Writes pass straight to SQLiteDatabase and return true,
 * and the reader maps rows to Ax_scorceBean and returns only the first.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.Ax_scorceBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;

public class Ax_ScoreDao {
	private static final String TAG = "Ax_ScoreDao";
	
	private static final  String TABLE_NAME = "ax_score";
	/**
	 * The leading null fills _id, so bindArgs supplies the next five columns in table order.
	 */
	private static final String SQL_INSERT = "insert into "+TABLE_NAME+" values (null,?, ?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from "+TABLE_NAME;
	private static final String SQL_DROP_TABLE ="drop table if exists "+TABLE_NAME;
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;
	public Ax_ScoreDao(Context context){
		this.databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.share(database, context);
	}

	public void close(){
		if(database!=null)
			database.close();
		databaseHelper.close();
	}
	
	/**
	 * 删除评分表
	 */
	public void dropTable(){
		database.execSQL(SQL_DROP_TABLE);
	}
	
	public boolean insert(Object[] bindArgs){
		database.execSQL(SQL_INSERT,bindArgs);
		// True is returned unconditionally, as in the other write methods here; the insert row id
		// and the update and delete counts are discarded.
		return true;
	}
	
	public boolean insert(ContentValues initialValues){
		database.insert(TABLE_NAME, null, initialValues);
		return true;
	}

	public boolean update(ContentValues initialValues, String whereClause,
			String[] whereArgs){
		database.update(TABLE_NAME, initialValues, whereClause, whereArgs);
		return true;
	}
	
	public boolean delete(String whereClause, String[] whereArgs){
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}
	
	public static Ax_scorceBean getAxScoreCache(){
		ArrayList<Ax_scorceBean> list = new ArrayList<Ax_scorceBean>();
		Cursor c = null;
		try {
			c = database.rawQuery(SQL_SERCH, null);
			if(c==null)
				return null;
			
			if(c.moveToFirst()){
				/**
				 * 列索引
				 */
				int id_index = c.getColumnIndex("_id");
				int axsid_index = c.getColumnIndex("axid");
				int uid_index = c.getColumnIndex("uid");
				int scorce_index = c.getColumnIndex("scorce");
				int content_index = c.getColumnIndex("content");
				int ct_index = c.getColumnIndex("ct");
				do{
					
					c.getInt(id_index);
					Ax_scorceBean ax_scorece = new Ax_scorceBean();
					ax_scorece.setAxsid(c.getString(axsid_index));
					ax_scorece.setUid(c.getString(uid_index));
					// scorce is read as text and parsed; a null or non-numeric value throws
					// NumberFormatException, which is caught below, so the call returns null.
					ax_scorece.setScorce(Integer.parseInt(c.getString(scorce_index)));
					ax_scorece.setContent(c.getString(content_index));
					ax_scorece.setCt(c.getString(ct_index));
					list.add(ax_scorece);
				}while(c.moveToNext());
			}
			if(list.isEmpty()) return null;
			// Only the first row is used; an empty table or any exception, including an unset
			// database, gives null.
			return list.get(0);
		} catch (Exception e) {
		} finally {
			if(c!=null)
				c.close();
		}
		return null;
		
	}
}
