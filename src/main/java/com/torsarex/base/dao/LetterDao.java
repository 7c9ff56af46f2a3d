/*
 * Keeps per-user letter summaries in the privite_letter table, keyed by a userid and uid pair. The
 * connection is a static SQLiteDatabase that each constructor replaces with the result of
 * DatabaseHelper.share. updateAll writes a bean as an upsert: exists calls count, count queries
 * with the tableColumns projection, and the answer picks update or insert. getLetterCache reads
 * every row for one userid back into User_Letter_Bean objects.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torsarex.base.bean.User_Letter_Bean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class LetterDao {
    DatabaseHelper databaseHelper;
    public static SQLiteDatabase database;
    private static final String TABLE_NAME = "privite_letter";
    private static final String TAG = "LetterDao";
    /**
     * Twelve placeholders follow the null, so the array must hold twelve values in the table's
     * column order.
     */
    private static final String SQL_INSERT = "insert into " + TABLE_NAME + " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?,?,?,?)";
    /**
     * The userid is bound as an argument, so it is matched as a value and cannot change the SQL
     * text.
     */
    private static final String SQL_SERCH = "select * from " + TABLE_NAME + " where userid=?  order by userid desc";

    private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;

    public LetterDao(Context ct) {
        databaseHelper = new DatabaseHelper(ct);
        // Every instance uses the one shared connection.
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
        database.execSQL(SQL_DROP_TABLE);
    }

    /**
     * 插入数据
     */
    public boolean insert(Object[] _object) {
        // Failures surface as SQLException from execSQL; the true result carries no outcome.
        database.execSQL(SQL_INSERT, _object);
        return true;
    }


    public boolean insert(ContentValues value) {
        // A failed insert returns -1 inside SQLiteDatabase instead of throwing, and that value is
        // ignored here.
        database.insert(TABLE_NAME, null, value);
        return true;
    }

    /**
     * 修改数据
     */
    public boolean update(ContentValues value, String whereClause, String[] whereArgs) {
        // Rows changed are not counted in the result, so zero matches still return true.
        database.update(TABLE_NAME, value, whereClause, whereArgs);
        return true;
    }

    /**
     * 刪除数据
     */
    public boolean delete(String whereClause, String[] whereArgs) {
        // A delete matching no rows still returns true.
        database.delete(TABLE_NAME, whereClause, whereArgs);
        return true;
    }


    public boolean update(long uid, String status)
    {
        ContentValues args = new ContentValues();
        args.put("status", status);
        // Sets status on rows whose uid column equals the given uid, and returns true only when at
        // least one row changed. The value is a long, so concatenating it into the clause cannot
        // alter the SQL text.
        return database.update(TABLE_NAME, args, "uid" + "=" + uid, null) > 0;
    }

    /**
     * Keeps one row per userid and uid pair. A bean with userid "7" and uid "9" overwrites the
     * existing 7/9 row if count finds one, and otherwise adds it. Every path returns false, so the
     * result tells callers nothing.
     */
    public boolean updateAll(User_Letter_Bean bean) {
        ContentValues args = new ContentValues();
        args.put("userid", bean.getUserid());
        args.put("uid", bean.getUid());
        args.put("nickname", bean.getNickname());
        args.put("pic", bean.getPic());
        args.put("voipAccount", bean.getVoipAccount());
        args.put("receiverstatus", bean.getReceiverstatus());
        args.put("content", bean.getContent());
        args.put("count", bean.getCount());

        String where = "userid=? and uid=?";
        String[] whereValue = {bean.getUserid(),bean.getUid()};
        try {
            // count catches its own errors and reports 0, so a failed lookup takes the insert
            // branch.
            if (this.exists(where ,whereValue)){
                this.update(args, where,whereValue);
            }else{
                this.insert(args);
            }

        } catch (Exception e) {
            // Exceptions from the update branch stop here and are only printed.
            e.printStackTrace();
        }
        return false;
    }

    //检查数据是否已经存在
    public boolean exists(String where,String[] whereValue){
        boolean exists = false;
        try {
            // One or more matching rows counts as existing.
            if(this.count(where, whereValue) > 0){
                exists = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally{

        }
        return exists;
    }

    //根据条件查询数据条数
    public int count(String where,String[] whereValue) {
        int cnt = 0;
        Cursor cur = null;
        try {
            // The projection only needs to name real columns. getCount gives the number of rows
            // matching where, and a null where counts every row.
            cur = database.query(TABLE_NAME,this.tableColumns(), where, whereValue, null, null, null);
            cnt = cur.getCount();
        }
        catch (Exception e) {
            // On any failure cnt stays 0, which exists reads as no match.
            e.printStackTrace();
        }
        finally{
            if (cur != null) {
                cur.close();
            }
        }
        return cnt;
    }

    //获取表的列
    protected String[] tableColumns() {
        // Used only as the projection in count. Each name must be a column of the table, or the
        // query fails and count reports 0.
        String[] arg = {
                "userid",
                "uid",
                "nickname",
                "pic",
                "receiverstatus",
                "content",
                "count",
                "voipAccount"
        };
        return arg;
    }

    public ArrayList<User_Letter_Bean> getLetterCache(String userid) {
        // 结果集对象
        Cursor _rs = null;
        // 数据对象
        List<User_Letter_Bean> _po = new ArrayList<User_Letter_Bean>();
        // 获取数据
        try {
            // 执行查询
            _rs = database.rawQuery(SQL_SERCH,new String[]{userid});
            // A userid with no rows skips the loop and returns an empty list. Null comes only from
            // an exception.
            if (_rs == null) {
                return null;
            } else if (_rs.moveToFirst()) {
                // 列索引
                int UID = _rs.getColumnIndex("uid");
                int NICKNAME = _rs.getColumnIndex("nickname");
                int PIC = _rs.getColumnIndex("pic");
                int RECEIVERSTATUS = _rs.getColumnIndex("receiverstatus");
                int VOIPACCOUNT = _rs.getColumnIndex("voipAccount");
                int CONTENT = _rs.getColumnIndex("content");
                int COUNT = _rs.getColumnIndex("count");
                do {
                    User_Letter_Bean letter = new User_Letter_Bean();

                    letter.setUid(_rs.getString(UID));
                    letter.setNickname(_rs.getString(NICKNAME));
                    letter.setPic(_rs.getString(PIC));
                    letter.setContent(_rs.getString(CONTENT));
                    // count stays a string with no parsing, so a NULL there gives a null field
                    // instead of an exception.
                    letter.setCount(_rs.getString(COUNT));
                    letter.setReceiverstatus(_rs.getString(RECEIVERSTATUS));
                    letter.setVoipAccount(_rs.getString(VOIPACCOUNT));

                    _po.add(letter);
                } while (_rs.moveToNext());
            }
            // The list was created as an ArrayList, so this cast always holds.
            return (ArrayList) _po;
        } catch (Exception e) {
            // The exception text is logged at debug level, and the method then falls through to
            // return null.
            Log.d("asd", e.toString());
        } finally {
            if (_rs != null) {
                _rs.close();
            }
        }
        return null;
    }

}
