/*
 * Extends the Android Cursor with getters that take a column name instead of a column index,
 * covering primitives, strings, blobs and copying text into a CharArrayBuffer.
 */
package com.common.db;

import android.database.CharArrayBuffer;
import android.database.Cursor;

public interface ICursor extends Cursor {

	public int getInt(String key);

	public long getLong(String key);
	
	public String getString(String key);

	public float getFloat(String key);	

	public short getShort(String key);

	public double getDouble(String key);

	public byte[] getBlob(String key);

	public void copyStringToBuffer(String columnName,CharArrayBuffer buffer);

}
