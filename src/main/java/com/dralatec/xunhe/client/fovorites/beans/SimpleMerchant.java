/*
 * Compact merchant summary nested in favorite entries, which can be copied onto a MerchantsDto.
 */
package com.dralatec.xunhe.client.fovorites.beans;

import com.dralatec.xunhe.client.beans.MerchantsDto;

public class SimpleMerchant {
	public int Id;
	public String Number;
	public String Name;
	public String Mobile;
	public String Address;
	public boolean Online;
	public double Distance;
	public String Perfect;
	
	/**
	 * Writes six fields into the given m and returns that same object; Number and Online are not
	 * copied, and a null m throws NullPointerException.
	 */
	public MerchantsDto toMerchantDto(MerchantsDto m) {
		m.Id = Id;
		m.Name = Name;
		m.Mobile = Mobile;
		m.Address = Address;
		m.Distance = Distance;
		m.Perfect = Perfect;
		return m;
	}
}
