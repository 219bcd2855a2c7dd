/*
 * Plain data: one reading per object, tagged with the user's Id.
 */
package com.dralatec.xunhe.client.beans;

/**
 * Body temperature reading in degrees Celsius, taken at Time (epoch milliseconds).
 */
public class TemperatureDto
{
	public int		UserId;
	public long		Time;
	public float	Value;
}
