/*
 * Holds a freight amount as text, given when the object is constructed.
 */
package com.dralatec.xunhe.client.beans;

public class DeliverDto
{
	public DeliverDto(String Freight)
	{
		this.Freight = Freight;
	}

	public String	Freight;
}
