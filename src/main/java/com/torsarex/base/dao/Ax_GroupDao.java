/*
 * Reads and writes the local ax_group table through a SQLiteDatabase held in a static field. Every
 * instance and the static cache reader share whichever handle the most recent constructor stored.
 * A DAO must be constructed before getAxGroupBeanCache is called, because that method uses the
 * field directly. The write methods pass straight through to SQLiteDatabase, and the reader turns
 * rows into TeamBean objects but returns only the first.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;

public class Ax_GroupDao {
	private static final String TAG = "Ax_GroupDao";
	
	private static final  String TABLE_NAME = "ax_group";
	/**
	 * The leading null fills the first column (_id), so bindArgs must hold one value for each
	 * remaining column, in the table's column order.
	 */
	private static final String SQL_INSERT = "insert into "+TABLE_NAME+" values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
	private static final String SQL_SERCH = "select * from "+TABLE_NAME;
	private static final String SQL_DROP_TABLE ="drop table if exists "+TABLE_NAME;
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;
	public Ax_GroupDao(Context context){
		this.databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.share(database, context);
	}

	/**
	 * Closes the shared static handle, so every other instance and getAxGroupBeanCache lose it
	 * until a new instance is constructed.
	 */
	public void close(){
		if(database!=null)
			database.close();
		databaseHelper.close();
	}
	
	/**
	 * 删除群组表
	 */
	public void dropTable(){
		database.execSQL(SQL_DROP_TABLE);
	}
	
	public boolean insert(Object[] bindArgs){
		database.execSQL(SQL_INSERT,bindArgs);
		// Returns true whenever execSQL does not throw; the ContentValues insert, update and
		// delete below also return true without checking the row id or row count they get back.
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
	
	public static TeamBean getAxGroupBeanCache(){
		ArrayList<TeamBean> list = new ArrayList<TeamBean>();
		Cursor c = null;
		try {
			// If no instance has set database, the NullPointerException here is caught below and
			// the method returns null, the same result as an empty table.
			c = database.rawQuery(SQL_SERCH, null);
			if(c==null)
				return null;
			
			if(c.moveToFirst()){
				/**
				 * 列索引
				 */
				int id_index = c.getColumnIndex("_id");
				int axgid_index = c.getColumnIndex("axgid");
				int viceid_index = c.getColumnIndex("viceid");
				int name_index = c.getColumnIndex("name");
				int sizeid_index = c.getColumnIndex("sizeid");
				int type_index = c.getColumnIndex("type");
				int axpic_index = c.getColumnIndex("axpic");
				int isdelete_index = c.getColumnIndex("isdelete");
				int status_index = c.getColumnIndex("status");
				int sid_index = c.getColumnIndex("sid");
				int did_index = c.getColumnIndex("did");
				int adminuid_index = c.getColumnIndex("uid");
				int discribe_index = c.getColumnIndex("discribe");
				int ischeck_index = c.getColumnIndex("ischeck");
				int ct_index = c.getColumnIndex("ct");
				int et_index = c.getColumnIndex("et");
				int lt_index = c.getColumnIndex("lt");
				do{
					
					c.getInt(id_index);
					TeamBean ax_GroupBean = new TeamBean();
					ax_GroupBean.setAxgid(c.getString(axgid_index));
					ax_GroupBean.setViceid(c.getString(viceid_index));
					ax_GroupBean.setName(c.getString(name_index));
					ax_GroupBean.setSize(c.getString(sizeid_index));
					// A null or non-numeric type throws NumberFormatException, which is caught, so
					// one bad row makes the whole call return null.
					ax_GroupBean.setType(Integer.parseInt(c.getString(type_index)));
					ax_GroupBean.setAxpic(c.getString(axpic_index));
					ax_GroupBean.setIsdelete(c.getString(isdelete_index));
					ax_GroupBean.setStatus(c.getString(status_index));
					ax_GroupBean.setSid(c.getString(sid_index));
					ax_GroupBean.setDid(c.getString(did_index));
					ax_GroupBean.setAdminuid(c.getString(adminuid_index));
					ax_GroupBean.setDiscribe(c.getString(discribe_index));
					ax_GroupBean.setIscheck(c.getString(ischeck_index));
					ax_GroupBean.setCt(c.getString(ct_index));
					ax_GroupBean.setEt(c.getString(et_index));
					ax_GroupBean.setLt(c.getString(lt_index));
					list.add(ax_GroupBean);
				}while(c.moveToNext());
			}
			if(list.isEmpty()) return null;
			// Every row is read but only the first is returned; with three rows stored, for
			// example, the bean built from the first cursor row comes back.
			return list.get(0);
		} catch (Exception e) {
		} finally {
			if(c!=null)
				c.close();
		}
		return null;
		
	}
	
	
}
