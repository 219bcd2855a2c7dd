/*
 * One blood sugar value recorded for a user at a given time.
 */
package com.dralatec.xunhe.client.beans;

public class BloodsugarDto
{
	 public int Id;
	 public int UserId;
	 public long Time;
	 public float Value;
}
