/*
 * Persists and reads the signed-in user record in the login table through a static SQLiteDatabase.
 * Each constructor call swaps in the connection returned by DatabaseHelper.share. The write
 * methods pass their arguments directly to SQLiteDatabase. getUserCache reads every row into a
 * UserBean and returns the first, so it returns null when no instance has set the connection yet.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.UserBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LoginDao {
    DatabaseHelper databaseHelper;
    public static SQLiteDatabase database;
    private static final String TABLE_NAME = "login";
    private static final String TAG = "UserDao";
    /**
     * The leading null fills the first column, so the array needs exactly one value per
     * placeholder, in the table's column order.
     */
    private static final String SQL_INSERT="insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    /**
     * No where clause, so every row of the table is read.
     */
    private static final String SQL_SERCH = "select * from " + TABLE_NAME;

    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;

    public LoginDao(Context ct) {
        databaseHelper = new DatabaseHelper(ct);
        // Every instance and getUserCache use the one shared connection.
        database = databaseHelper.share(database, ct);
    }

    public void close() {
        if (database != null) {
            // Gives back this instance's reference; the connection closes when no instance holds one.
            database.close();
        }
        this.databaseHelper.close();
    }

    /**
     * 删除表
     */
    public void dropTable() {
        // After the drop, queries on this table fail until it exists again; getUserCache catches
        // that and returns null.
        database.execSQL(SQL_DROP_TABLE);
    }

    /**
     * 插入数据
     */
    public boolean insert(Object[] _object) {
        // SQL errors are thrown by execSQL; true is returned whenever no exception occurs.
        database.execSQL(SQL_INSERT, _object);
        return true;
    }


    public boolean insert(ContentValues value) {
        // SQLiteDatabase.insert signals failure with -1 instead of throwing, and that value is
        // dropped, so this returns true regardless.
        database.insert(TABLE_NAME, null, value);
        return true;
    }

    /**
     * 修改数据
     */
    public boolean update(ContentValues value, String whereClause, String[] whereArgs) {
        // The count of changed rows is ignored, so matching nothing still returns true.
        database.update(TABLE_NAME, value, whereClause, whereArgs);
        return true;
    }

    /**
     * 刪除数据
     */
    public boolean delete(String whereClause, String[] whereArgs) {
        // True is returned even when no row matches.
        database.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }

    /**
     * 获取第一条数据
     */
	public static UserBean getUserCache() {
	    // 结果集对象
	    Cursor _rs = null;
	    // 数据对象
	    List<UserBean> _po = new ArrayList<UserBean>();
	    // 获取数据
	    try {
	        // 执行查询
	        _rs = database.rawQuery(SQL_SERCH, null);
	        if (_rs == null) {
	            return null;
	        } else if (_rs.moveToFirst()) {
	            // 列索引
	            int ID = _rs.getColumnIndex("_id");
				int UID = _rs.getColumnIndex("uid");
				int SID = _rs.getColumnIndex("sid");
				int NICKNAME = _rs.getColumnIndex("nickname");
				int STATUS = _rs.getColumnIndex("status");
				int VOIPACCOUNT = _rs.getColumnIndex("voipAccount");
				int FRIENDLYNAME = _rs.getColumnIndex("friendlyName");
				int DID = _rs.getColumnIndex("did");
				int PIC = _rs.getColumnIndex("pic");
				int LT = _rs.getColumnIndex("lt");
				int TYPE = _rs.getColumnIndex("type");
				int SUBTOKEN = _rs.getColumnIndex("subToken");
				int CT = _rs.getColumnIndex("ct");
				int USERNAME = _rs.getColumnIndex("username");
				int SCHOOLYEAR = _rs.getColumnIndex("schoolyear");
				int TOKEN = _rs.getColumnIndex("token");
				int BIRTHDAY = _rs.getColumnIndex("birthay");
				int SUBACCOUNTSID = _rs.getColumnIndex("subAccountSid");
				int SEX = _rs.getColumnIndex("gender");
				int UPDATETIMES = _rs.getColumnIndex("updatetimes");
				int VOIPAPWD = _rs.getColumnIndex("voipPwd");
				int ET = _rs.getColumnIndex("et");
				int OTHERTYPE = _rs.getColumnIndex("othertype");
	            do {
	                _rs.getInt(ID);
	            	UserBean tableColumns = new UserBean();
	            	// uid, status, type and gender go through Integer.parseInt: uid "1024" becomes
	            	// 1024, but a NULL or non-numeric value in any of them, on any row, throws
	            	// NumberFormatException and the method returns null.
	            	tableColumns.setUid(Integer.parseInt(_rs.getString(UID)));
					tableColumns.setSid(_rs.getString(SID));
					tableColumns.setNickname(_rs.getString(NICKNAME));
					tableColumns.setStatus(Integer.parseInt(_rs.getString(STATUS)));
					tableColumns.setVoipAccount(_rs.getString(VOIPACCOUNT));
					tableColumns.setFriendlyName(_rs.getString(FRIENDLYNAME));
					tableColumns.setDid(_rs.getString(DID));
					tableColumns.setPic(_rs.getString(PIC));
					tableColumns.setLt(_rs.getString(LT));
					tableColumns.setType(Integer.parseInt(_rs.getString(TYPE)));
					tableColumns.setSubToken(_rs.getString(SUBTOKEN));
					tableColumns.setCt(_rs.getString(CT));
					tableColumns.setUsername(_rs.getString(USERNAME));

					tableColumns.setSchoolyear(_rs.getString(SCHOOLYEAR));
					tableColumns.setToken(_rs.getString(TOKEN));
					tableColumns.setBirthay(_rs.getString(BIRTHDAY));
					tableColumns.setSubAccountSid(_rs.getString(SUBACCOUNTSID));
					tableColumns.setGender(Integer.parseInt(_rs.getString(SEX)));
					tableColumns.setUpdatetimes(_rs.getString(UPDATETIMES));

					tableColumns.setVoipPwd(_rs.getString(VOIPAPWD));
					tableColumns.setEt(_rs.getString(ET));
					// othertype and the remaining fields are copied as strings, so NULL there only
					// leaves a null field.
					tableColumns.setOthertype(_rs.getString(OTHERTYPE));

	                _po.add(tableColumns);
	            } while (_rs.moveToNext());
	        }
			// An empty table leaves the list empty, so get(0) throws, the catch runs and the
			// result is null.
			return _po.get(0);
	    } catch (Exception e) {
	        // The stack trace is printed, then the method continues to return null.
	        e.printStackTrace();
	    } finally {
	        if (_rs != null) {
	            // Closes the cursor on both the return and the exception paths.
	            _rs.close();
	        }
	    }
		return null;
	}

    
}
