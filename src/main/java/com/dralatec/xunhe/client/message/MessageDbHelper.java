/*
 * Keeps the message table in one SQLite database shared through a lazily created singleton. It
 * maps MessageDto objects to rows through the base class's insert, query, update and delete
 * helpers. Updates and deletes match rows by PushId, and MessageDto supplies both the schema and
 * the row conversion.
 */
package com.dralatec.xunhe.client.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.common.db.ICursor;
import com.common.db.ISQLiteWapper;
import com.common.db.SQLiteOpenHelper;

import java.util.List;

public class MessageDbHelper extends SQLiteOpenHelper {
	/** 数据库名 */
	protected static final String DATABASE_NAME = "messages.db";
	/**
	 * database version <br/>
	 * 每次升级就将此值+1
	 */
	protected static final int DATABASE_VERSION = 2;

	private MessageDbHelper(Context context) {
		super(context, DATABASE_NAME, DATABASE_VERSION);
		instance = this;
	}

	/** single instance */
	private static MessageDbHelper instance;

	/**
	 * 数据库单例
	 */
	public static MessageDbHelper getInstance(Context context) {
		// The lock makes the null check and the creation one step, so concurrent first calls build
		// a single helper; the context of the first call is the one kept.
		synchronized (MessageDbHelper.class) {
			if (null == instance) {
				instance = new MessageDbHelper(context);
			}
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MessageDto.createTABLE(db);
	}

	/**
	 * Any version change drops the table and rebuilds it, so stored messages are lost when
	 * DATABASE_VERSION is raised.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		MessageDto.dropTABLE(db);
		onCreate(db);
	}

	public void insert(MessageDto info) {
		insert(MessageDto.Table.TABLE_NAME, info.toContentValues());
	}

	/**
	 * Returns every row, newest first by Time, copying each cursor row into a fresh MessageDto.
	 */
	public List<MessageDto> queryAll() {
		return this.<MessageDto> query(MessageDto.Table.TABLE_NAME, null, null, MessageDto.Table.Column_Time + " DESC", null,
				new ISQLiteWapper.RowQuery<MessageDto>() {
					@Override
					public MessageDto rowQuery(ICursor cursor, int position) {
						return MessageDto.copyOf(cursor, new MessageDto());
					}
				});
	}

	/**
	 * Matches rows by PushId, so every row sharing that PushId is overwritten with the same
	 * values.
	 */
	public void update(MessageDto info) {
		update(MessageDto.Table.TABLE_NAME, info.toContentValues(), MessageDto.Table.Column_PushId + " = ?", new String[] { info.PushId });
	}

	public void delete(MessageDto info) {
		delete(MessageDto.Table.TABLE_NAME, MessageDto.Table.Column_PushId + " = ?", new String[] { info.PushId });
	}

	public void delete(List<MessageDto> messages) {
		// Null or empty input returns before any SQL is built, so no statement runs.
		if (null == messages || 0 == messages.size()) {
			return;
		}
		final int len = messages.size();
		String[] pushIds = new String[len];
		// one placeholder per PushId
		StringBuilder placeholders = new StringBuilder();
		for (int i = 0; i < len; i++) {
			pushIds[i] = messages.get(i).PushId;
			// Three messages give "?,?,?", one placeholder bound to each PushId in pushIds.
			placeholders.append(i == 0 ? "?" : ",?");
		}
		delete(MessageDto.Table.TABLE_NAME, MessageDto.Table.Column_PushId + " IN (" + placeholders + ")", pushIds);
	}
}
