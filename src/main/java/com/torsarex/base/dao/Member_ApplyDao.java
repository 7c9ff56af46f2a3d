/*
 * Stores and reads rows of the member_apply SQLite table through one handle held in a static
 * field, so every instance and every call works on whichever handle the newest constructor stored.
 * The constructor must run before any other method, since it is what assigns that handle.
 * updateMemberApply passes each bean to updateAll, which uses exists and count to see whether a
 * row with the same maid is already there and then updates it or inserts a new one.
 * getMember_ApplyCache reads every row back, highest _id first, into a list of beans.
 */
package com.torsarex.base.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torsarex.base.bean.Member_ApplyBean;
import com.torsarex.base.utils.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the member_apply table. The database handle is static, so every instance uses
 * the one connection that DatabaseHelper.share keeps open until the last instance is closed.
 */
public class Member_ApplyDao {
	private static final String TABLE_NAME = "member_apply";
	private static final String TAG = "Member_ApplyDao";
	/**
	 * The leading null fills _id, so bindArgs must hold exactly 12 values in the table's own
	 * column order after _id.
	 */
	private static final String SQL_INSERT = "insert into " + TABLE_NAME  + " values (null,?, ?, ?, ?, ?, ?, ?, ?, ?, ?,?,?)";
	private static final String SQL_DROP_TABLE = "drop table if exists " + TABLE_NAME;
	/**
	 * Sorting by _id descending puts the rows with the largest _id first.
	 */
	private static final String SQL_SERCH = "select * from " + TABLE_NAME + " order by _id desc";
	/**
	 * Static, so each new instance overwrites the handle for all instances of this class.
	 */
	public static SQLiteDatabase database;
	DatabaseHelper databaseHelper;

	public Member_ApplyDao(Context c) {
		databaseHelper = new DatabaseHelper(c);
		// The current static handle goes into share and whatever it returns replaces it.
		database = databaseHelper.share(database, c);
	}

	/**
	 * Gives back this instance's reference on the shared handle; it closes only when no other
	 * instance of this class holds one.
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

	/**
	 * Values are bound by position against SQL_INSERT; true comes back whenever execSQL does not
	 * throw.
	 */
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
	 * Only the status column changes; for uid 42 the clause is uid=? with "42", and the result is
	 * true when at least one row changed.
	 */
	public boolean update(long uid, String status) {
		ContentValues track = new ContentValues();
		track.put("status", status);
		return database.update(TABLE_NAME, track,
				"uid=?", new String[] { String.valueOf(uid) }) > 0;
	}

	/**
	 * Beans are handled from the last index to the first. Because the method is synchronized on
	 * this instance, two threads sharing one DAO run their batches one after the other.
	 */
	public synchronized void updateMemberApply(ArrayList<Member_ApplyBean> members) {
			for(int i=members.size() -1 ; i>=0 ; i--){
				Member_ApplyBean tm = members.get(i);
				updateAll(tm);
			}
	}
	/**
	 * Upsert keyed by maid: all eleven fields are written, whether the row is updated or inserted.
	 */
	public boolean updateAll(Member_ApplyBean member_ApplyBean) {
		ContentValues values = new ContentValues();
		values.put("maid", member_ApplyBean.getMaid());
		values.put("uid", member_ApplyBean.getUid());
		values.put("axgid", member_ApplyBean.getAxgid());
		values.put("content", member_ApplyBean.getContent());
		values.put("ct", member_ApplyBean.getCt());
		values.put("dt", member_ApplyBean.getDt());
		values.put("groupname", member_ApplyBean.getGroupname());
		values.put("status", member_ApplyBean.getStatus());
		values.put("grouppic", member_ApplyBean.getGrouppic());
		values.put("type", member_ApplyBean.getType());
		values.put("nickname", member_ApplyBean.getNickName());
		String where = "maid=?";
		String[] maids = new String[1];
		maids[0] = member_ApplyBean.getMaid();
		// Failures in exists, update or insert are printed and swallowed, so one bad bean does not
		// stop the loop in updateMemberApply.
		try {
			if (exists(where, maids)) {
				update(values, where, maids);
			} else {
				insert(values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * True only when count finds at least one matching row; a failed count reads as zero, so
	 * false.
	 */
	public boolean exists(String selection, String[] selectionArgs) {
		boolean hasexist = false;
		try {
			int cnt = 0;
			cnt = count(selection, selectionArgs);
			if (cnt > 0) {
				hasexist = true;
			} else {
				hasexist = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasexist;
	}

	/**
	 * The result is the number of rows the cursor holds, whatever the projection. On any failure 0
	 * is returned, so updateAll then takes the insert path.
	 */
	public int count(String selection, String[] selectionArgs) {
		Cursor c = null;
		try {
			c = database.query(TABLE_NAME, tableColumns(), selection, selectionArgs, null, null, null);
			return c.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return 0;
	}
	/**
	 * Projection used only by count, where it changes the columns fetched but not the number of
	 * rows.
	 */
	protected String[] tableColumns() {

		return new String[] { "_id", "maid", "uid","axgid", "inviterid",
				 "phone","content","ct","dt","type","groupname","grouppic" };
	}
	/**
	 * An empty table gives an empty list. A query failure, or any row that fails to convert, gives
	 * null rather than a partial list, because result is set only after the loop finishes.
	 */
	public  ArrayList<Member_ApplyBean> getMember_ApplyCache() {
		List<Member_ApplyBean> member_applys = null;
		ArrayList<Member_ApplyBean> result = null;
		Cursor cursor = null;
		try {
			member_applys = new ArrayList<>();
			cursor = database.rawQuery(SQL_SERCH, null);
			// 是否有记录
			if (cursor != null) {
				// 遍历数据库
				if (cursor.moveToFirst()) {

					// Column positions are looked up once, before the loop, and reused for every
					// row.
					int _id = cursor.getColumnIndex("_id");
					int maid = cursor.getColumnIndex("maid");
					int uid = cursor.getColumnIndex("uid");
					int axgid = cursor.getColumnIndex("axgid");
					int inviterid = cursor.getColumnIndex("inviterid");
					int phone = cursor.getColumnIndex("phone");
					int content = cursor.getColumnIndex("content");
					int ct = cursor.getColumnIndex("ct");
					int status = cursor.getColumnIndex("status");
					int dt = cursor.getColumnIndex("dt");
					int type = cursor.getColumnIndex("type");
					int groupname = cursor.getColumnIndex("groupname");
					int grouppic = cursor.getColumnIndex("grouppic");
					int nickname = cursor.getColumnIndex("nickname");

				do{
					cursor.getInt(_id);
					Member_ApplyBean item = new Member_ApplyBean();
					item.setMaid(cursor.getString(maid));
					item.setUid(cursor.getString(uid));
					item.setAxgid(cursor.getString(axgid));
					item.setInviterid(cursor.getString(inviterid));
					item.setPhone(cursor.getString(phone));
					item.setContent(cursor.getString(content));
					item.setCt(cursor.getString(ct));
					// status and type are read as text and parsed; a null or non-numeric value
					// such as "abc" throws and ends the whole read with null.
					item.setStatus(Integer.parseInt(cursor.getString(status)));
					item.setDt(cursor.getString(dt));
					item.setType(Integer.parseInt(cursor.getString(type)));
					item.setGroupname(cursor.getString(groupname));
					item.setGrouppic(cursor.getString(grouppic));
					item.setNickName(cursor.getString(nickname));
					member_applys.add(item);
					
				} while(cursor.moveToNext());
				}
				result = (ArrayList<Member_ApplyBean>) member_applys;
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
