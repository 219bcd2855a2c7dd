/*
 * Runs inserts, updates, deletes, counts and row queries against the helper's writable database,
 * and changes a column by rebuilding its table. Every row query ends in collect, which wraps the
 * cursor in a NamedCursor, passes each row to the RowQuery callback and closes the cursor. Methods
 * that take a long[] of ids turn them into an "_id IN (?,?)" clause with matching string
 * arguments. Each call asks the helper for the database again, so nothing is held between calls.
 */
package com.common.db;

import android.content.ContentValues;
import android.database.CharArrayBuffer;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * ISQLiteWapper over the writable database of one open helper. Rows are addressed by
 * BaseColumns._ID where a method takes ids.
 */
public class SQLiteWapper implements ISQLiteWapper {

	private final SQLiteOpenHelper helper;

	public SQLiteWapper(SQLiteOpenHelper helper) {
		this.helper = helper;
	}

	/**
	 * Used by every method; SQLiteOpenHelper opens, creates or upgrades the database on the first
	 * call and returns the same open instance afterwards.
	 */
	public SQLiteDatabase getSQLiteDatabase() {
		return helper.getWritableDatabase();
	}

	public void addColumn(String dbTable, String column, String type) {
		getSQLiteDatabase().execSQL("ALTER TABLE " + dbTable + " ADD COLUMN " + column + " " + type);
	}

	/**
	 * SQLite has no DROP COLUMN before 3.35: the table is copied without the column.
	 */
	public void dorpColumn(String dbTable, String column) {
		rebuild(dbTable, column, null);
	}

	/** Copies the table with the column's type changed. */
	public void alterColumn(String dbTable, String column, String type) {
		rebuild(dbTable, column, type);
	}

	/**
	 * Reads the column list, then leaves out the named column (newType null) or gives it newType,
	 * and keeps the PRIMARY KEY flag. For t(a INTEGER PRIMARY KEY, b TEXT, c TEXT), dorpColumn(t,
	 * "b") builds defs "a INTEGER PRIMARY KEY,c TEXT" and names "a,c".
	 */
	private void rebuild(String dbTable, String column, String newType) {
		SQLiteDatabase db = getSQLiteDatabase();
		List<String> defs = new ArrayList<String>();
		List<String> names = new ArrayList<String>();
		// Each row of table_info describes one column, in table order; pk is above 0 for a column
		// that is part of the primary key.
		Cursor c = db.rawQuery("PRAGMA table_info(" + dbTable + ")", null);
		try {
			while (c.moveToNext()) {
				String name = c.getString(c.getColumnIndex("name"));
				String type = c.getString(c.getColumnIndex("type"));
				if (name.equals(column)) {
					if (newType == null) {
						continue;
					}
					type = newType;
				}
				String def = name + " " + type;
				if (c.getInt(c.getColumnIndex("pk")) > 0) {
					def += " PRIMARY KEY";
				}
				defs.add(def);
				names.add(name);
			}
		} finally {
			c.close();
		}
		// The same name list is used as the insert target and as the select source, so values are
		// copied by name, and a retyped column takes them under its new type affinity.
		String columns = join(names);
		// Rename, create, copy and drop run in one transaction; setTransactionSuccessful is
		// reached only when all four statements succeed, and otherwise endTransaction rolls every
		// step back.
		db.beginTransaction();
		try {
			// Renaming the old table frees the original name for the new table.
			db.execSQL("ALTER TABLE " + dbTable + " RENAME TO " + dbTable + "_old");
			db.execSQL("CREATE TABLE " + dbTable + "(" + join(defs) + ")");
			db.execSQL("INSERT INTO " + dbTable + "(" + columns + ") SELECT " + columns + " FROM " + dbTable + "_old");
			db.execSQL("DROP TABLE " + dbTable + "_old");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private static String join(List<String> parts) {
		StringBuilder sb = new StringBuilder();
		for (String part : parts) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(part);
		}
		return sb.toString();
	}

	/** The value of colKey in the row that insert returned as rowid. */
	public long getGeneratedKey(String dbTable, String colKey, long rowid) {
		// insert reports a rowid, which equals colKey only when colKey is an INTEGER PRIMARY KEY;
		// reading colKey back by rowid works for other key columns too. If no row is found, the
		// result is 0.
		return rawForLong("SELECT " + colKey + " FROM " + dbTable + " WHERE rowid = ?",
				new String[] { String.valueOf(rowid) });
	}

	public void insert(String table, ContentValues values) {
		getSQLiteDatabase().insert(table, null, values);
	}

	public long insertForGeneratedKey(String table, ContentValues values) {
		return insertForGeneratedKey(table, values, BaseColumns._ID);
	}

	public long insertForGeneratedKey(String table, ContentValues values, String colKey) {
		long rowid = getSQLiteDatabase().insert(table, null, values);
		// insert returns -1 on failure, and that -1 is passed back without a lookup.
		return rowid == -1 ? -1 : getGeneratedKey(table, colKey, rowid);
	}

	public int update(String table, ContentValues values, long[] ids) {
		// For ids {4, 9}, idsClause gives "_id IN (?,?)" and idsArgs gives {"4","9"}.
		return update(table, values, idsClause(ids), idsArgs(ids));
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getSQLiteDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, long[] ids) {
		return delete(table, idsClause(ids), idsArgs(ids));
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getSQLiteDatabase().delete(table, whereClause, whereArgs);
	}

	/** Counts the rows that match. */
	public int queryForInt(String table, String selection, String[] selectionArgs) {
		// The long count is narrowed to int by a plain cast.
		return (int) queryForLong(table, selection, selectionArgs);
	}

	public long queryForLong(String table, String selection, String[] selectionArgs) {
		// A null selection counts every row; any ? in the selection is filled from selectionArgs
		// in order.
		return rawForLong("SELECT COUNT(*) FROM " + table + (selection == null ? "" : " WHERE " + selection),
				selectionArgs);
	}

	public <T> T queryForObject(String table, RowQuery<T> rowQuery, long id) {
		return queryForObject(table, BaseColumns._ID + " = ?", new String[] { String.valueOf(id) }, rowQuery);
	}

	public <T> T queryForObject(String table, String selection, String[] selectionArgs, RowQuery<T> rowQuery) {
		// Passing limit "1" means at most one row is read; the result is null when nothing
		// matches.
		List<T> list = query(table, selection, selectionArgs, null, "1", rowQuery);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> query(String table, RowQuery<T> rowQuery, long[] ids) {
		return query(table, idsClause(ids), idsArgs(ids), null, null, rowQuery);
	}

	public <T> List<T> query(String table, String selection, String[] selectionArgs, String orderBy, String limit,
			RowQuery<T> rowQuery) {
		return collect(getSQLiteDatabase().query(table, null, selection, selectionArgs, null, null, orderBy, limit),
				rowQuery);
	}

	public int rawForInt(String sql, String[] selectionArgs) {
		return (int) rawForLong(sql, selectionArgs);
	}

	/** The first column of the first row, or 0 with no row. */
	public long rawForLong(String sql, String[] selectionArgs) {
		Cursor c = getSQLiteDatabase().rawQuery(sql, selectionArgs);
		try {
			// The result is 0 both when there is no row and when the first value is 0, so callers
			// cannot tell these two cases apart.
			return c.moveToFirst() ? c.getLong(0) : 0;
		} finally {
			c.close();
		}
	}

	public <T> T rawQueryForObject(String sql, String[] selectionArgs, RowQuery<T> rowQuery) {
		List<T> list = rawQuery(sql, selectionArgs, rowQuery);
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> rawQuery(String sql, String[] selectionArgs, RowQuery<T> rowQuery) {
		return collect(getSQLiteDatabase().rawQuery(sql, selectionArgs), rowQuery);
	}

	/**
	 * The finally block closes the cursor even if rowQuery throws. The position passed to rowQuery
	 * is the 0-based row index.
	 */
	private static <T> List<T> collect(Cursor cursor, RowQuery<T> rowQuery) {
		List<T> list = new ArrayList<T>();
		ICursor icursor = new NamedCursor(cursor);
		try {
			while (icursor.moveToNext()) {
				list.add(rowQuery.rowQuery(icursor, icursor.getPosition()));
			}
		} finally {
			icursor.close();
		}
		return list;
	}

	private static String idsClause(long[] ids) {
		StringBuilder sb = new StringBuilder(BaseColumns._ID).append(" IN (");
		for (int i = 0; i < ids.length; i++) {
			sb.append(i == 0 ? "?" : ",?");
		}
		return sb.append(")").toString();
	}

	private static String[] idsArgs(long[] ids) {
		String[] args = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			args[i] = String.valueOf(ids[i]);
		}
		return args;
	}

	/** Cursor whose getters also take a column name. */
	private static class NamedCursor extends CursorWrapper implements ICursor {

		NamedCursor(Cursor cursor) {
			super(cursor);
		}

		public int getInt(String key) {
			return getInt(getColumnIndexOrThrow(key));
		}

		public long getLong(String key) {
			return getLong(getColumnIndexOrThrow(key));
		}

		public String getString(String key) {
			return getString(getColumnIndexOrThrow(key));
		}

		public float getFloat(String key) {
			return getFloat(getColumnIndexOrThrow(key));
		}

		public short getShort(String key) {
			return getShort(getColumnIndexOrThrow(key));
		}

		public double getDouble(String key) {
			return getDouble(getColumnIndexOrThrow(key));
		}

		public byte[] getBlob(String key) {
			return getBlob(getColumnIndexOrThrow(key));
		}

		public void copyStringToBuffer(String columnName, CharArrayBuffer buffer) {
			copyStringToBuffer(getColumnIndexOrThrow(columnName), buffer);
		}
	}
}
