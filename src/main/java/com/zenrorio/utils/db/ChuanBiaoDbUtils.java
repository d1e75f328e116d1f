/*
 * Wraps one SQLiteOpenHelper for the file chuanbiao.db at schema version 1 and forwards insert,
 * query, update and delete to its writable database, returning SQLite's results unchanged. The
 * helper runs every CREATE_ statement from TableSql the first time the file is opened.
 * upgradeTables can rebuild one table inside a transaction by renaming it, recreating the schema
 * and copying the named columns across.
 */
package com.zenrorio.utils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ChuanBiaoDbUtils {

	private static final String		DATABASE_NAME		= "chuanbiao.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, where only a log line
	 * is written.
	 */
	private static final int		DATABASE_VERSION	= 1;
	private DatabaseHelper dbHelper;

	public ChuanBiaoDbUtils(Context context) {
		dbHelper = new DatabaseHelper(context);
	}


	public long insert(String tableName, ContentValues values) {
		// The first getWritableDatabase call creates or opens the file, and onCreate runs then if
		// the file is new.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Returns the new row id, or -1 if SQLite rejects the row; with a null nullColumnHack, an
		// empty ContentValues cannot be inserted.
		return db.insert(tableName, null, values);
	}

	public Cursor query(String tableName, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The caller owns the returned cursor and must close it.
		SQLiteDatabase qdb = dbHelper.getWritableDatabase();
		// groupBy and having are passed as null.
		return qdb.query(tableName, projection, selection, selectionArgs, null,null, sortOrder);
	}

	
	
	public int update(String tableName, ContentValues values, String where, String[] whereArgs) {
		SQLiteDatabase udb = dbHelper.getWritableDatabase();
		return udb.update(tableName, values, where, whereArgs);
	}

	public int delete(String tableName, String where, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// A null where clause deletes every row in the table.
		return db.delete(tableName, where, whereArgs);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each statement uses "if not exists", so onCreate can run again from upgradeTables
			// while other tables already exist.
			db.execSQL(TableSql.CREATE_ACCOUNT);
			db.execSQL(TableSql.CREATE_VERSION);
			db.execSQL(TableSql.CREATE_TRANSPORTTYPE);
			db.execSQL(TableSql.CREATE_SHIPTYPE);
			db.execSQL(TableSql.CREATE_FREEPALCE);
			db.execSQL(TableSql.CREATE_TONNAGETYPE);
			db.execSQL(TableSql.CREATE_CREWTYPE);
			db.execSQL(TableSql.CREATE_CREWLEVEL);
			db.execSQL(TableSql.CREATE_JOBNAME);


		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// 数据库升级
			if(oldVersion != newVersion){
				Log.d("AOAO", "onUpgrade=====");
			}
		}


		/**
		 * 更新表结构.
		 * 
		 * @param db
		 *            SQLiteDatabase.
		 */
		protected void upgradeTables(SQLiteDatabase db,String tableName,String columns) {
			try {
				db.beginTransaction();

				String tempTableName = tableName + "_temp"; // 临时表，中间表.
				// 将旧表改名,升级时不影响原始数据.
				String sql = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName;
				// The original table becomes tableName_temp, and onCreate then recreates tableName
				// empty from the current schema.
				db.execSQL(sql);

				// 创建新的数据库表.
				onCreate(db);

				// 根据原表里的字段，将对应的数据插入新表.
				sql = "INSERT INTO " + tableName+
						" ("+columns + ")"+
						"  SELECT " +columns +
						" FROM " + tempTableName;
				// columns must be a comma-separated list present in both tables; "keyId,keyName"
				// on SHIPTYPE gives INSERT INTO SHIPTYPE (keyId,keyName) SELECT keyId,keyName FROM
				// SHIPTYPE_temp.
				db.execSQL(sql);

				// 删除中间表.
				db.execSQL("DROP TABLE IF EXISTS " + tempTableName);

				// If any step throws, this is skipped and endTransaction rolls back, undoing the
				// rename as well.
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
}
