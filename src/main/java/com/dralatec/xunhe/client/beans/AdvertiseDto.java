/*
 * One advertisement: its image is loaded into a page and its link is opened on tap.
 */
package com.dralatec.xunhe.client.beans;

public class AdvertiseDto
{
	public int	Id;
	public String Image;
	public int Sort;
	public String	Link;
	public String	Name;
	public String	Remarks;
}
