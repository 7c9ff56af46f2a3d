/*
 * Reads and writes rows of the member table through a SQLiteDatabase stored in a static field.
 * Each constructor call replaces that field with the connection returned by DatabaseHelper.share.
 * The write methods forward to SQLiteDatabase and report true. getMembersCache converts all rows
 * to MembersBean and hands back the first, or null on any failure.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.MembersBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class MemberDao {
    DatabaseHelper databaseHelper;
    public static SQLiteDatabase database;
    private static final String TABLE_NAME = "member";
    private static final String TAG = "MemberDao";
    /**
     * Seven placeholders follow the null, so the array holds seven values in the table's column
     * order.
     */
    private static final String SQL_INSERT="insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?, ?, ?)";
    private static final String SQL_SERCH = "select * from " + TABLE_NAME ;
    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;


    public MemberDao(Context ct) {
        databaseHelper = new DatabaseHelper(ct);
        // Every instance and getMembersCache use the one shared connection.
        database = databaseHelper.share(database, ct);
    }

    public void close() {
        if (database != null) {
            // The static field is not cleared here, so getMembersCache and other instances keep
            // using this same object afterwards.
            database.close();
        }
        this.databaseHelper.close();
    }

    /**删除表
     */
    public void dropTable() {
        database.execSQL(SQL_DROP_TABLE);
    }

    /**
     * 插入数据
     */
    public boolean insert(Object[] _object) {
        // Failures are thrown by execSQL; the true result does not depend on the outcome.
        database.execSQL(SQL_INSERT, _object);
        return true;
    }


    public boolean insert(ContentValues value) {
        // Failure inside SQLiteDatabase.insert comes back as -1, which is dropped here.
        database.insert(TABLE_NAME, null, value);
        return true;
    }

    /**修改数据
     */
    public boolean update(ContentValues value, String whereClause, String[] whereArgs ) {
        database.update(TABLE_NAME, value, whereClause, whereArgs);
        return true;
    }

    /**
     * 刪除数据
     */
    public boolean delete(String whereClause, String[] whereArgs) {
        database.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }

    /**
     * 获取第一条数据
     */
	public static MembersBean getMembersCache() {
	    // 结果集对象
	    Cursor _rs = null;
	    // 数据对象
	    List<MembersBean> _po = new ArrayList<MembersBean>();
	    // 获取数据
	    try {
	        // 执行查询
	        _rs = database.rawQuery(SQL_SERCH, null);
	        if (_rs == null) {
	            return null;
	        } else if (_rs.moveToFirst()) {
	            // 列索引
	            int ID = _rs.getColumnIndex("_id");
            	int MID = _rs.getColumnIndex("mid");
            	// The axid column feeds setAxgid on the bean.
            	int AXGID = _rs.getColumnIndex("axid");
            	int UID = _rs.getColumnIndex("uid");
            	int STATUS = _rs.getColumnIndex("status");
            	int CT = _rs.getColumnIndex("ct");
            	int ISDELETE = _rs.getColumnIndex("isdelete");
            	int ISRECEIVE = _rs.getColumnIndex("isreceive");
	            do {
	                _rs.getInt(ID);
	            	MembersBean memberBean = new MembersBean();
	            	// mid, status, ct, isdelete and isreceive are parsed as integers. A NULL or
	            	// non-numeric value in any row throws, so the method returns null.
	            	memberBean.setMid(Integer.parseInt(_rs.getString(MID)));
					memberBean.setAxgid(_rs.getString(AXGID));
					memberBean.setUid(_rs.getString(UID));
					memberBean.setStatus(Integer.parseInt(_rs.getString(STATUS)));
					memberBean.setCt(Integer.parseInt(_rs.getString(CT)));
                    memberBean.setIsdelete(Integer.parseInt(_rs.getString(ISDELETE)));
                    memberBean.setIsReceive(Integer.parseInt(_rs.getString(ISRECEIVE)));

	                _po.add(memberBean);
	            } while (_rs.moveToNext());
	        }
			// If no rows were read, get(0) throws and the caught exception makes the result null.
			return _po.get(0);
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        if (_rs != null) {
	            _rs.close();
	        }
	    }
		return null;
	}


}
