/*
 * Holds the schema of the app's local SQLite database and opens connections to it. Each CREATE
 * string makes one table with an autoincrement _id, and onCreate runs them when the file is first
 * made. onUpgrade rebuilds only member_apply, for files made before version 2. share lets the
 * instances of one DAO reuse one open connection.
 */
package com.torsarex.base.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String TAG = "com.klge.aixin.DatabaseHelper";
	private static final String DB_NAME = "Aixin.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the file's old version on the next
     * open, so onUpgrade must handle every step from any older version.
     */
    private static final int DATABASE_VERSION = 2;
	public static final String TABLE_NAME_LOGIN = "login";
	public static final String TABLE_NAME_AX_GROUP = "ax_group";
	public static final String TABLE_NAME_SCHOOL = "school";
	public static final String TABLE_NAME_DEPARTMENT = "department";
	public static final String TABLE_NAME_MEMBER = "member";
	public static final String TABLE_NAME_MEMBER_APPLY = "member_apply";
	public static final String TABLE_NAME_GROUP_LETTER = "group_letter";
	public static final String TABLE_NAME_GROUP_LETTER_TLTLE = "group_letter_title";
	public static final String TABLE_NAME_USER_LETTER = "user_letter";
	public static final String TABLE_NAME_CLASS = "class";
	public static final String TABLE_NAME_FEEDBACK = "feedback";
	public static final String TABLE_NAME_AX_SCORE = "ax_score";
	public static final String TABLE_NAME_DATAVERSION = "dataversion";
	public static final String TABLE_NAME_GROUP_SIZE = "group_size";
	public static final String PRIVITE_LETTER = "privite_letter";

	/**
	 * SQL_PRIVATE_LETTER_TABLE creates its table under PRIVITE_LETTER, not under this name; no
	 * statement in this class creates a table called private_letter.
	 */
	public static final String TABLE_NAME_PRIVATE_LETTER = "private_letter";
	public static final String TABLE_NAME_PRIVATE_COMMENT = "private_comment";
	/**
	 * Apart from _id, columns are declared without types, so SQLite gives them no type affinity
	 * and keeps each value in whatever type it was inserted with.
	 */
	private String SQL_PRIVATE_COMMENT_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_NAME_PRIVATE_COMMENT+" ( _id integer primary key autoincrement, "+
	"    userid,    viceid,   axgid,   discribe,   lt,   type,   sid,   et,"+
	"   ct,   ischeck,   size,   name,   isdelete,   axpic,   adminuid,"+
	"   did,   status,   commentcount  "+
	")";
	
	private String SQL_PRIVATE_LETTER_TABLE = "CREATE TABLE IF NOT EXISTS "+PRIVITE_LETTER+" ( _id integer primary key autoincrement,"+
	"   userid,   uid,   nickname,   pic,   receiverstatus,"+
	"   voipAccount,   content,   count ) ";
	
	
	/**
	 * Used only by onUpgrade, before member_apply is recreated; IF NOT EXISTS alone would leave
	 * the old table and its old columns in place.
	 */
	private String SQL_DROP_MEMBER_APPLY_TABLE = "drop table if exists "+TABLE_NAME_MEMBER_APPLY;

	private static final String SQL_CREATE_TABLE_USER = "create table if not exists "+TABLE_NAME_LOGIN+" ( _id integer primary key autoincrement,"+
			"    uid,   sid,    nickname,   status,   voipAccount,   friendlyName,   did,   pic,   lt,   type,   subToken,   ct,"+
			"   username,   schoolyear,   token,   birthay,   subAccountSid,   gender,   updatetimes,   voipPwd,   et,   othertype  "+
			")";
	private static final String SQL_CREATE_TABLE_AX_GROUP = "create table if not exists "+TABLE_NAME_AX_GROUP+" ( _id integer primary key autoincrement,"+
			"    axgid,   viceid,    name,   sizeid,   type,   axpic,   isdelete,   status,   sid,   did,   uid,   discribe,   ischeck,"+
			"   ct,   et,   lt  "+
			")";
	private static final String SQL_CREATE_TABLE_SCHOOL = "create table if not exists "+TABLE_NAME_SCHOOL+" ( _id integer primary key autoincrement,"+
			"    sid,   name,   ct,  isdelete  "+
			")";
	private static final String SQL_CREATE_TABLE_DEPAREMENT = "create table if not exists "+TABLE_NAME_DEPARTMENT+" ( _id integer primary key autoincrement,"+
			"    did,   name,   sid,   ct,   isdelete  "+
			")";
	private static final String SQL_CREATE_TABLE_MEMBER = "create table if not exists "+TABLE_NAME_MEMBER+" ( _id integer primary key autoincrement,"+
			"    mid,   axid,   uid,   status,   ct,   isdelete,   isreceive  "+
			")";
	private static final String SQL_CREATE_TABLE_MEMBER_APPLY = "create table if not exists "+TABLE_NAME_MEMBER_APPLY+" ( _id integer primary key autoincrement,"+
			"    maid,   uid,   axgid,   inviterid ,   phone,   content,   ct,   status,   dt ,"+
			"   type,   groupname,   grouppic,   nickname,   extra  "+
			")";
	
	private static final String SQL_CREATE_TABLE_GROUP_LETTER = "create table if not exists "+TABLE_NAME_GROUP_LETTER+" ( _id integer primary key autoincrement,"+
			"    glid,   gltid,   uid,   ct,   dt,   isdelete,   count,   readid  "+
			")";
	private static final String SQL_CREATE_TABLE_GROUP_LETTER_TITLE = "create table if not exists "+TABLE_NAME_GROUP_LETTER_TLTLE+" ( _id integer primary key autoincrement,"+
			"    gltid,   axid,   uid,   letterTitle,   replycount,   ct,   dt,   lt,   isdelete,   pushuid,   receiveuid  "+
			")";
	private static final String SQL_CREATE_TABLE_USER_LETTER = "create table if not exists "+TABLE_NAME_USER_LETTER+" ( _id integer primary key autoincrement,"+
			"    ulid,   sendid,   receiverid,   content,   ct,   sendstatus,   receiverstatus  "+
			")";
	private static final String SQL_CREATE_TABLE_CLASS = "create table if not exists "+TABLE_NAME_CLASS+" ( _id integer primary key autoincrement,"+
			"    cid,   name,   weekStart ,   weekend,   weektime,   clazzstart,   clazzend ,"+
			"   uid,   ct,   isdelete  "+
			")";
	private static final String SQL_CREATE_TABLE_FEEDBACK = "create table if not exists "+TABLE_NAME_FEEDBACK+" ( _id integer primary key autoincrement,"+
			"    fid,   uid,   qq,   phone ,"+
			"   email,   ct  "+
			")";
	private static final String SQL_CREATE_TABLE_AX_SCORE = "create table if not exists "+TABLE_NAME_AX_SCORE+" ( _id integer primary key autoincrement,"+
			"    axid,   uid,   scorce,   content ,"+
			"   ct  "+
			")";
	private static final String SQL_CREATE_TABLE_DATAVERSION = "create table if not exists "+TABLE_NAME_DATAVERSION+" ( _id integer primary key autoincrement,"+
			"    dvid,   type,   version  "+
			")";
	private static final String SQL_CREATE_TABLE_GROUP_SIZE = "create table if not exists "+TABLE_NAME_GROUP_SIZE+" ( _id integer primary key autoincrement,"+
			"    sizeid,   scale,   ct,   et  "+
			")";

	/**
	 * Opening is lazy: the file is created or upgraded on the first getWritableDatabase call, such
	 * as the one in share.
	 */
	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}

	/**
	 * The connection that the instances of one DAO share: shared itself while it is open on this
	 * context's file, else a new one from this helper. Each call takes a reference on it, which the
	 * calling instance's close() gives back, so the connection stays open until its last user closes.
	 */
	public SQLiteDatabase share(SQLiteDatabase shared, Context context) {
		// A shared connection that is still open but points at another file fails the path check;
		// in that case, as when it is null or closed, the helper's own writable connection is used
		// instead.
		if (shared == null || !shared.isOpen()
				|| !shared.getPath().equals(context.getDatabasePath(DB_NAME).getPath())) {
			shared = getWritableDatabase();
		}
		// Balanced by one close() per share() call; without it, the first DAO instance to close
		// would close the connection under the others still using it.
		shared.acquireReference();
		return shared;
	}

	/**
	 * Runs only when the database file does not exist yet, so a table added here reaches existing
	 * installs only through a matching step in onUpgrade.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_TABLE_USER);
		db.execSQL(SQL_CREATE_TABLE_AX_GROUP);
		db.execSQL(SQL_CREATE_TABLE_SCHOOL);
		db.execSQL(SQL_CREATE_TABLE_DEPAREMENT);
		db.execSQL(SQL_CREATE_TABLE_MEMBER);
		db.execSQL(SQL_CREATE_TABLE_GROUP_LETTER);
		db.execSQL(SQL_CREATE_TABLE_GROUP_LETTER_TITLE);
		db.execSQL(SQL_CREATE_TABLE_USER_LETTER);
		db.execSQL(SQL_CREATE_TABLE_CLASS);
		db.execSQL(SQL_CREATE_TABLE_FEEDBACK);
		db.execSQL(SQL_CREATE_TABLE_AX_SCORE);
		db.execSQL(SQL_CREATE_TABLE_MEMBER_APPLY);
		db.execSQL(SQL_CREATE_TABLE_DATAVERSION);
		db.execSQL(SQL_CREATE_TABLE_GROUP_SIZE);
		db.execSQL(SQL_PRIVATE_LETTER_TABLE);
		db.execSQL(SQL_PRIVATE_COMMENT_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A file at version 1 loses all its member_apply rows here, and the other tables keep
		// their rows and columns; a file already at version 2 skips this step.
		if(oldVersion<2){
			db.execSQL(SQL_DROP_MEMBER_APPLY_TABLE);
			db.execSQL(SQL_CREATE_TABLE_MEMBER_APPLY);
		}
	}
}
