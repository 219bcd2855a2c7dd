/*
 * Extends the platform SQLiteOpenHelper so that subclasses also act as an ISQLiteWapper. Every
 * interface method forwards to a SQLiteWapper that the constructor builds over this helper. The
 * constructor also chooses where the database file lives: in the app's external files directory
 * when external storage is mounted, otherwise under the plain name. The class stays abstract, so
 * subclasses still supply the platform's onCreate and onUpgrade.
 */
package com.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.List;

public abstract class SQLiteOpenHelper extends android.database.sqlite.SQLiteOpenHelper implements ISQLiteWapper {
	
	/**
	 * Delegate that does all the database work. It is set once in the constructor and used by
	 * every forwarding method below.
	 */
	private ISQLiteWapper sqliteWapper;
	
	public SQLiteOpenHelper(Context context, String name, int version) {
		// getDbName has to be static because it runs as an argument to super(), before the
		// instance exists. A null factory makes the platform use its default cursor factory.
		super(context, getDbName(context, name), null, version);
		sqliteWapper = new SQLiteWapper(this);	
	}

	/**
	 * Example: with media mounted and name "app.db", the result is the external files directory
	 * path followed by "/app.db". Otherwise it is just "app.db", which the platform resolves
	 * inside the app's private database directory.
	 */
	private static String getDbName(Context context, String name) {
		String storagePath = "";
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(
				Environment.getExternalStorageState()); // 判断sd卡是否存在
		if (sdCardExist) {
			File dir = context.getExternalFilesDir(null);
			storagePath = dir + "/" + name;
		} else
			storagePath = name;
		return storagePath;
	}
	
	/**
	 * Returns the same delegate that the forwarding methods use, so callers can work with it
	 * directly.
	 */
	public ISQLiteWapper getSqliteWapper(){
		return sqliteWapper;
	}
	

	/**
	 * This method and every one after it only passes its arguments unchanged to the wrapper and
	 * returns the wrapper's result.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return sqliteWapper.getSQLiteDatabase();
	}

	public void addColumn(String dbTable, String column, String type) {
		sqliteWapper.addColumn(dbTable, column, type);
	}

	public void dorpColumn(String dbTable, String column) {
		sqliteWapper.dorpColumn(dbTable, column);
	}

	public void alterColumn(String dbTable, String column, String type) {
		sqliteWapper.alterColumn(dbTable, column, type);
	}

	public long getGeneratedKey(String dbTable, String colKey, long rowid) {
		return sqliteWapper.getGeneratedKey(dbTable, colKey, rowid);
	}

	public void insert(String table, ContentValues values) {
		sqliteWapper.insert(table, values);
	}

	public long insertForGeneratedKey(String table, ContentValues values) {
		return sqliteWapper.insertForGeneratedKey(table, values);
	}

	public long insertForGeneratedKey(String table, ContentValues values,
			String colKey) {
		return sqliteWapper.insertForGeneratedKey(table, values, colKey);
	}

	public int update(String table, ContentValues values, long[] ids) {
		return sqliteWapper.update(table, values, ids);
	}

	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		return sqliteWapper.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, long[] ids) {
		return sqliteWapper.delete(table, ids);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return sqliteWapper.delete(table, whereClause, whereArgs);
	}

	public int queryForInt(String table, String selection,
			String[] selectionArgs) {
		return sqliteWapper.queryForInt(table, selection, selectionArgs);
	}

	public long queryForLong(String table, String selection,
			String[] selectionArgs) {
		return sqliteWapper.queryForLong(table, selection, selectionArgs);
	}

	public <T> T queryForObject(String table, RowQuery<T> rowQuery, long id) {
		return sqliteWapper.queryForObject(table, rowQuery, id);
	}

	public <T> T queryForObject(String table, String selection,
			String[] selectionArgs, RowQuery<T> rowQuery) {
		return sqliteWapper.queryForObject(table, selection, selectionArgs,
				rowQuery);
	}

	 public <T> List<T> query(String table,RowQuery<T> rowQuery,long[] ids) {
		 return sqliteWapper.query(table, rowQuery, ids);
	 }


	 public <T> List<T> query(String table, String selection,
				String[] selectionArgs,String orderBy,String limit,RowQuery<T> rowQuery) {
		 return sqliteWapper.query(table, selection, selectionArgs,orderBy,limit, rowQuery);
	 }

	public int rawForInt(String sql, String[] selectionArgs) {
		return sqliteWapper.rawForInt(sql, selectionArgs);
	}

	public long rawForLong(String sql, String[] selectionArgs) {
		return sqliteWapper.rawForLong(sql, selectionArgs);
	}

	public <T> T rawQueryForObject(String sql, String[] selectionArgs,
			RowQuery<T> rowQuery) {
		return sqliteWapper.rawQueryForObject(sql, selectionArgs, rowQuery);
	}	
	
	@Override
	public <T> List<T> rawQuery(String sql, String[] selectionArgs,
			RowQuery<T> rowQuery) {		
		return sqliteWapper.rawQuery(sql, selectionArgs, rowQuery);
	}
	
		
}
