/*
 * Stores and reads rows of the group_letter_title SQLite table through one SQLiteDatabase kept in
 * a static field. Each constructor call passes the current static value to DatabaseHelper.share
 * and stores the result back. Until an instance has been built, the field is null, and
 * getGroup_letter_titleCache then returns null through its catch. The write methods hand their
 * arguments straight to SQLiteDatabase. The getter turns every row into a Group_letter_titleBean
 * and returns the first.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.Group_letter_titleBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class Group_letter_titleDao {
    DatabaseHelper databaseHelper;
    /**
     * Static, so the latest constructor call sets the connection seen by every instance and by the
     * static getter.
     */
    public static SQLiteDatabase database;
    private static final String TABLE_NAME = "group_letter_title";
    private static final String TAG = "Group_letter_titleDao";
    /**
     * The leading null fills the first column, so callers pass eleven values, one per remaining
     * column, in the order the table declares its columns.
     */
    private static final String SQL_INSERT="insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String SQL_SERCH = "select * from " + TABLE_NAME ;
    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
    public Group_letter_titleDao(Context ct) {
        databaseHelper = new DatabaseHelper(ct);
        // Every instance and the static getter use the one shared connection.
        database = databaseHelper.share(database, ct);
    }

    public void close() {
        if (database != null) {
            // Gives back this instance's reference; the connection closes when no instance holds one.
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
        // execSQL throws SQLException on failure; the true result never reflects how many rows
        // were written.
        database.execSQL(SQL_INSERT, _object);
        return true;
    }


    public boolean insert(ContentValues value) {
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // value is dropped, so true comes back even when nothing was written.
        database.insert(TABLE_NAME, null, value);
        return true;
    }

    /**修改数据
     */
    public boolean update(ContentValues value, String whereClause, String[] whereArgs ) {
        // The number of changed rows is discarded, so a where clause matching nothing still yields
        // true.
        database.update(TABLE_NAME, value, whereClause, whereArgs);
        return true;
    }

    /**
     * 刪除数据
     */
    public boolean delete(String whereClause, String[] whereArgs) {
        // As with update, a delete that matches no rows still returns true.
        database.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }

    /**
     * 获取第一条数据
     */
	public static Group_letter_titleBean getGroup_letter_titleCache() {
	    // 结果集对象
	    Cursor _rs = null;
	    // 数据对象
	    List<Group_letter_titleBean> _po = new ArrayList<Group_letter_titleBean>();
	    // 获取数据
	    try {
	        // 执行查询
	        _rs = database.rawQuery(SQL_SERCH, null);
	        if (_rs == null) {
	            return null;
	        } else if (_rs.moveToFirst()) {
	            // 列索引
	            int ID = _rs.getColumnIndex("_id");
				int GLTID = _rs.getColumnIndex("gltid");
				int AXID = _rs.getColumnIndex("axid");
				int UID = _rs.getColumnIndex("uid");
				int LETTERTITLE = _rs.getColumnIndex("letterTitle");
				int REPUYCONT = _rs.getColumnIndex("replycount");
				int CT = _rs.getColumnIndex("ct");
				int DT = _rs.getColumnIndex("dt");
				int LT = _rs.getColumnIndex("lt");
				int LSDELETE = _rs.getColumnIndex("isdelete");
				int PUSHUID = _rs.getColumnIndex("pushuid");
				int RECEIVEUID = _rs.getColumnIndex("receiveuid");

	            do {
	                _rs.getInt(ID);
	            	Group_letter_titleBean tableColumns = new Group_letter_titleBean();
	            	tableColumns.setGltid(_rs.getString(GLTID));
					tableColumns.setAxid(_rs.getString(AXID));
					tableColumns.setUid(_rs.getString(UID));
					tableColumns.setLetterTitle(_rs.getString(LETTERTITLE));
					// replycount and isdelete are parsed with Integer.parseInt: "3" gives 3, but a
					// NULL or non-numeric value throws NumberFormatException and the whole call
					// returns null.
					tableColumns.setReplycount(Integer.parseInt(_rs.getString(REPUYCONT)));
                    tableColumns.setCt(_rs.getString(CT));
					tableColumns.setDt(_rs.getString(DT));
					tableColumns.setLt(_rs.getString(LT));
                    tableColumns.setIsdelete(Integer.parseInt(_rs.getString(LSDELETE)));
					tableColumns.setPushuid(_rs.getString(PUSHUID));
					tableColumns.setReceiveuid(_rs.getString(RECEIVEUID));
	                _po.add(tableColumns);
	            } while (_rs.moveToNext());
	        }
			// With no rows the list is empty and get(0) throws IndexOutOfBoundsException, caught
			// below, so an empty table yields null. Every row is parsed first, so a bad value in
			// any row, not just the first, also yields null.
			return _po.get(0);
	    } catch (Exception e) {
		} finally {
			// Runs on the return path and the exception path alike, so the cursor is released
			// either way.
			if (_rs != null) {
				_rs.close();
			}
		}
		return null;
	}


}
