/*
 * One blood pressure and heart rate reading taken for a user at a given time.
 */
package com.dralatec.xunhe.client.beans;

public class BloodPressureDto
{
	public int	Id;
	public int UserId;
	public long	Time;
	public int	SystolicPressure;
	public int DiastolicPressure;
	public int HeartRate;
}
