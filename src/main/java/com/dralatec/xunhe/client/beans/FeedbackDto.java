/*
 * A feedback entry holding the user id and the message text.
 */
package com.dralatec.xunhe.client.beans;

public class FeedbackDto
{
	public int	Id;
	public int UserId;
	public String Context;
}
