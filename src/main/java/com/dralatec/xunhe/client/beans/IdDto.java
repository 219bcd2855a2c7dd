/*
 * Wraps a single integer id that is set through the constructor.
 */
package com.dralatec.xunhe.client.beans;

public class IdDto
{
	
	public IdDto(int id)
	{
		this.Id = id;
	}

	public int Id;

	

}
