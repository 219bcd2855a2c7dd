/*
 * Declares a data-access contract over an Android SQLiteDatabase. It covers column changes,
 * inserts that can return a generated key, updates and deletes chosen either by an id array or by
 * a where clause, and reads that build their results through a caller-supplied RowQuery.
 */
package com.common.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public interface ISQLiteWapper {
	
	public SQLiteDatabase getSQLiteDatabase();
	
	public void addColumn(String dbTable, String column, String type);
	
	public void dorpColumn(String dbTable, String column);
	
	public void alterColumn(String dbTable, String column, String type);
	
	public long getGeneratedKey(String dbTable,String colKey,long rowid);
	
	public void insert(String table, ContentValues values);
	
	public long insertForGeneratedKey(String table, ContentValues values);
	
	public long insertForGeneratedKey(String table, ContentValues values,String colKey);
		
	/**
	 * The overloads that take long[] ids choose rows by a list of ids. The other overloads take a
	 * SQL where or selection clause with its bound arguments.
	 */
	public int update(String table, ContentValues values, long[] ids);
	
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs);
	
	public int delete(String table, long[] ids);

	public int delete(String table, String whereClause, String[] whereArgs);

	public int queryForInt(String table, String selection,
			String[] selectionArgs);

	public long queryForLong(String table, String selection,
			String[] selectionArgs);

	public <T> T queryForObject(String table, RowQuery<T> rowQuery, long id);

	public <T> T queryForObject(String table,
			String selection, String[] selectionArgs, RowQuery<T> rowQuery);

	public <T> List<T> query(String table,RowQuery<T> rowQuery,long[] ids);

	public <T> List<T> query(String table, String selection,
			String[] selectionArgs,String orderBy,String limit,RowQuery<T> rowQuery);

	public int rawForInt(String sql, String[] selectionArgs);

	public long rawForLong(String sql, String[] selectionArgs);

	public <T> T rawQueryForObject(String sql,
			String[] selectionArgs, RowQuery<T> rowQuery);
	
	public <T> List<T> rawQuery(String sql,
			String[] selectionArgs, RowQuery<T> rowQuery);
	
	/**
	 * Caller-supplied mapper from the row the ICursor is on, and its position, to one T. The query
	 * and rawQuery methods take it to produce their T or List<T> results.
	 */
	public interface RowQuery<T> {
		public T rowQuery(ICursor icursor,int position);
	}

}
