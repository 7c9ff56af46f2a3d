/*
 * Caches per-user group summaries in the private_comment table, with each row keyed by viceid
 * together with userid. updateAll writes one TeamBean by calling exists, which calls count, and
 * then choosing either update or insert. getCommentCache reads back every row for one userid as
 * TeamBeans. The SQLiteDatabase sits in a static field that each constructor replaces and that
 * close shuts for all instances.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.torsarex.base.bean.TeamBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;

public class CommentDao {
	private static final String TAG = "CommentDao";

	private static final String TABLE_NAME = "private_comment";
	private static final String SQL_INSERT = "insert into " + TABLE_NAME
			+ " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
	private static final String SQL_SERCH = "select * from " + TABLE_NAME
			+ " where userid=? " + " order by userid desc";
	private static final String SQL_DROP_TABLE = "drop table if exists "
			+ TABLE_NAME;
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public CommentDao(Context context) {
		this.databaseHelper = new DatabaseHelper(context);
		database = databaseHelper.share(database, context);
	}

	public void close() {
		if (database != null)
			database.close();
		databaseHelper.close();
	}

	/**
	 * 删除评论表
	 */
	public void dropTable() {
		database.execSQL(SQL_DROP_TABLE);
	}

	public boolean insert(Object[] bindArgs) {
		database.execSQL(SQL_INSERT, bindArgs);
		return true;
	}

	public boolean insert(ContentValues initialValues) {
		database.insert(TABLE_NAME, null, initialValues);
		return true;
	}

	public boolean update(ContentValues initialValues, String whereClause,
			String[] whereArgs) {
		database.update(TABLE_NAME, initialValues, whereClause, whereArgs);
		return true;
	}

	public boolean delete(String whereClause, String[] whereArgs) {
		database.delete(TABLE_NAME, whereClause, whereArgs);
		return true;
	}

	// update
	public boolean update(long viceid, String status) {
		ContentValues args = new ContentValues();
		args.put("status", status);
		// viceid is a long, so concatenating it gives a plain numeric clause such as viceid=42;
		// true means at least one row matched.
		return database.update(TABLE_NAME, args, "viceid=" + viceid, null) > 0;
	}

	/**
	 * 添加或更新群组记录
	 * 
	 * @param team
	 * @return 始终为 false
	 */
	public boolean updateAll(TeamBean team) {
		ContentValues values = new ContentValues();
		values.put("userid", team.getUserid());
		values.put("name", team.getName());
		values.put("axpic", team.getAxpic());
		values.put("status", team.getStatus());
		values.put("axgid", team.getAxgid());
		values.put("viceid", team.getViceid());
		values.put("commentcount", team.getCommentcount());
		values.put("discribe", team.getDiscribe());
		// A row is identified by this pair, so the same viceid under two different users is stored
		// as two rows.
		String where = "viceid=? " + " and " + " userid=?";
		String[] s = { team.getViceid(), team.getUserid() };
		try {
			// 判断是否存在该条记录
			if (exists(where, s)) {

				update(values, where, s);
			} else {
				insert(values);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		return false;

	}

	/**
	 * 判断是否存在该条数据
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return
	 */
	public boolean exists(String whereClause, String[] whereArgs) {
		boolean flag = false;
		try {
			int count = count(whereClause, whereArgs);
			if (count > 0)
				flag = true;
		} catch (Exception e) {
			e.printStackTrace();

		}
		return flag;
	}

	public int count(String whereClause, String[] whereArgs) {
		Cursor c = null;
		int c_count = 0;
		try {
			c = database.query(TABLE_NAME, tableColumns(), whereClause,
					whereArgs, null, null, null);
			// Only the row count is used, so the projection from tableColumns does not affect the
			// result; two matching rows give 2 whichever columns are listed.
			c_count = c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
		// Stays 0 when the query throws, which exists treats as a missing row.
		return c_count;
	}

	/**
	 * Protected so that a subclass can change the projection that count queries with.
	 */
	protected String[] tableColumns() {
		return new String[] { "userid", "name", "axpic", "status", "axgid",
				"viceid", "commentcount", "discribe" };
	}

	public ArrayList<TeamBean> getCommentCache(String userid) {
		ArrayList<TeamBean> list = new ArrayList<TeamBean>();
		Cursor c = null;
		try {
			// userid is bound as a query argument, so a null userid makes the call throw; the
			// exception is caught and the method returns null.
			c = database.rawQuery(SQL_SERCH, new String[] { userid });
			if (c == null)
				return null;

			if (c.moveToFirst()) {
				/**
				 * 列索引
				 */
				int name_index = c.getColumnIndex("name");
				int axpic_index = c.getColumnIndex("axpic");
				int status_index = c.getColumnIndex("status");
				int axgid_index = c.getColumnIndex("axgid");
				int viceid_index = c.getColumnIndex("viceid");
				int commentcount_index = c.getColumnIndex("commentcount");
				int discribe_index = c.getColumnIndex("discribe");
				do {

					// The bean gets seven fields from the row; userid is not set on it.
					TeamBean team = new TeamBean();

					team.setName(c.getString(name_index));
					team.setAxpic(c.getString(axpic_index));
					team.setStatus(c.getString(status_index));
					team.setAxgid(c.getString(axgid_index));
					team.setViceid(c.getString(viceid_index));
					team.setCommentcount(c.getString(commentcount_index));
					team.setDiscribe(c.getString(discribe_index));
					list.add(team);
				} while (c.moveToNext());
			}
			// When there are no rows this returns an empty list, while a failure returns null, so
			// callers must handle both cases.
			return list;
		} catch (Exception e) {
			Log.d("asd", e.toString());
		} finally {
			if (c != null)
				c.close();
		}
		return null;
	}

}
