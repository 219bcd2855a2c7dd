/*
 * Holds the editable profile fields. copyFrom builds one from a UserDto and leaves out Id, Mobile
 * and Perfect. Every copied field is a string or a primitive, so setting a field on the copy never
 * changes the user.
 */
package com.dralatec.xunhe.client.beans;

/**
 * The editable profile fields of a user, without the avatar; sent as the body of a profile edit.
 */
public class UserDtoNoPerfect
{
	public String	RealName;
	public int		Sex;
	public long		Birthday;

	/**
	 * A separate copy, so edits do not touch the user until saved. A null user gives null.
	 */
	public static UserDtoNoPerfect copyFrom(UserDto user)
	{
		if (user == null)
		{
			return null;
		}
		UserDtoNoPerfect dto = new UserDtoNoPerfect();
		dto.RealName = user.RealName;
		dto.Sex = user.Sex;
		dto.Birthday = user.Birthday;
		return dto;
	}
}
