/*
 * Plain data. Internal is an int, so versions compare as numbers, unlike the Public name.
 */
package com.dralatec.xunhe.client.beans;

/**
 * Latest released version. Internal is the version code, Public the version name, Package the
 * path of the apk on the picture host and Contents the change log. Force means the update may
 * not be skipped.
 */
public class UpdateDto
{
	public int		Internal;
	public String	Public;
	public String	Package;
	public String	Contents;
	public boolean	Force;
}
