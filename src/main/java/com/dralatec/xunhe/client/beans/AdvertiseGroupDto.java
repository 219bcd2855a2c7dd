/*
 * A named, coded advertisement group with a style number and its items.
 */
package com.dralatec.xunhe.client.beans;

import java.util.List;

public class AdvertiseGroupDto
{
	public int	Id;
	public String Name;
	public String Code;
	public int Style;
	public List<AdvertiseDto> items;
}
