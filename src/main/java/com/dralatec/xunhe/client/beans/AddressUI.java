/*
 * Location record that round-trips through a string of eight dash-joined fields, with the
 * coordinates at the end.
 */
package com.dralatec.xunhe.client.beans;

public class AddressUI
{

	public String	Province;
	public String	City;
	public String	District;
	public String	AddrStr;
	public String	Street;
	public String	StreetNumber;
	public double	Longitude;
	public double	Latitude;

	@Override
	public String toString()
	{
		return new StringBuilder().append(Province).append("-").append(City).append("-").append(District).append("-").append(AddrStr).append("-").append(Street).append("-").append(StreetNumber)
				.append("-").append(Longitude).append("-").append(Latitude).toString();
	}

	public static AddressUI fromString(String str)
	{
		// Splitting on "-" means no field may contain a dash; a negative coordinate or a dashed
		// street name shifts every later field.
		String[] arrs = str.split("-");
		// Fewer than eight parts gives null, while extra parts are ignored.
		if (arrs.length < 8)
		{
			return null;
		}
		AddressUI addr = new AddressUI();
		int i = 0;
		addr.Province = arrs[i++];
		addr.City = arrs[i++];
		addr.District = arrs[i++];
		addr.AddrStr = arrs[i++];
		addr.Street = arrs[i++];
		addr.StreetNumber = arrs[i++];
		// Throws NumberFormatException if the text in a coordinate position is not a number.
		addr.Longitude = Double.parseDouble(arrs[i++]);
		addr.Latitude = Double.parseDouble(arrs[i++]);
		return addr;
	}
}
