/*
 * Plain data; Birthday and Sex are stored exactly as received, with no conversion here.
 */
package com.dralatec.xunhe.client.beans;

/**
 * Logged-in user. Perfect is the avatar picture path, Birthday epoch milliseconds and Sex the
 * Formater sex code (0 or less when unknown).
 */
public class UserDto
{
	public int		Id;
	public String	Mobile;
	public String	RealName;
	public String	Perfect;
	public int		Sex;
	public long		Birthday;
}
