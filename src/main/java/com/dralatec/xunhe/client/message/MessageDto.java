/*
 * Describes one pushed message as a plain object and owns the SQLite schema for its table,
 * creating and dropping it. It also converts between the object and a row. toContentValues writes
 * every column except the generated _ID, and copyOf reads them back by column name from a cursor.
 */
package com.dralatec.xunhe.client.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

public class MessageDto {
	public String PushId;
	public String Status;
	public String Title;
	public String Message;
	public String Extra;
	public boolean isRead;
	public long Time;

	/**
	 * Neither written by toContentValues nor read by copyOf, so it exists only in memory.
	 */
	public boolean selected = false;

	public static final class Table implements BaseColumns {
		public static final String TABLE_NAME = "message";
		public static final String Column_PushId = "PushId";
		public static final String Column_Status = "Status";
		public static final String Column_Title = "Title";
		public static final String Column_Message = "Message";
		public static final String Column_Extra = "Extra";
		public static final String Column_IsRead = "IsRead";
		public static final String Column_Time = "Time";
	}

	/**
	 * The "if not exists" clause lets this run against a database that already has the table
	 * without failing; _ID comes from BaseColumns and is the autoincrement key.
	 */
	public static void createTABLE(SQLiteDatabase db) {
		StringBuffer sb = new StringBuffer();
		sb.append("create table if not exists ").append(Table.TABLE_NAME);
		sb.append("(");
		sb.append(Table._ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sb.append(Table.Column_PushId).append(" TEXT NOT NULL,");
		sb.append(Table.Column_Status).append(" TEXT,");
		sb.append(Table.Column_Title).append(" TEXT,");
		sb.append(Table.Column_Message).append(" TEXT,");
		sb.append(Table.Column_Extra).append(" TEXT,");
		sb.append(Table.Column_IsRead).append(" BOOLEAN,");
		sb.append(Table.Column_Time).append(" TEXT");
		sb.append(")");
		db.execSQL(sb.toString());
	}

	public static void dropTABLE(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + Table.TABLE_NAME);
	}

	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put(Table.Column_PushId, PushId);
		values.put(Table.Column_Status, Status);
		values.put(Table.Column_Title, Title);
		values.put(Table.Column_Message, Message);
		values.put(Table.Column_Extra, Extra);
		values.put(Table.Column_IsRead, isRead);
		values.put(Table.Column_Time, Time);

		return values;
	}

	/**
	 * Fills the given object in place and returns that same object; getColumnIndexOrThrow throws
	 * IllegalArgumentException when the cursor lacks a named column.
	 */
	public static MessageDto copyOf(Cursor cursor, MessageDto info) {
		info.PushId = cursor.getString(cursor.getColumnIndexOrThrow(Table.Column_PushId));
		info.Status = cursor.getString(cursor.getColumnIndexOrThrow(Table.Column_Status));
		info.Title = cursor.getString(cursor.getColumnIndexOrThrow(Table.Column_Title));
		info.Message = cursor.getString(cursor.getColumnIndexOrThrow(Table.Column_Message));
		info.Extra = cursor.getString(cursor.getColumnIndexOrThrow(Table.Column_Extra));
		// A stored 1 yields true; any other integer, including 0, yields false.
		info.isRead = cursor.getInt(cursor.getColumnIndexOrThrow(Table.Column_IsRead)) == 1 ? true : false;
		info.Time = cursor.getLong(cursor.getColumnIndexOrThrow(Table.Column_Time));

		return info;
	}
}
