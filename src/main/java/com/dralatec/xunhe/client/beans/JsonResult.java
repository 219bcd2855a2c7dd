/*
 * A generic response envelope: a typed Data payload with code, type, content text and total.
 */
package com.dralatec.xunhe.client.beans;

public class JsonResult<T>
{

	public T		Data;
	public int		Code;
	public String	Type;
	public String	Content;
	public int		Total;

}
