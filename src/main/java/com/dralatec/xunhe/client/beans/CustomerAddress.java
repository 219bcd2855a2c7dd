/*
 * Address with phone and coordinates that round-trips through a string of exactly six dash-joined
 * fields, with id first and latitude last.
 */
package com.dralatec.xunhe.client.beans;

import com.dralatec.xunhe.client.debug.DebugTools;

public class CustomerAddress
{
	int id;
	String name;
	String address;
	String phone;
	double longitude;
	double latitude;

	@Override
	public String toString()
	{
		return new StringBuilder().append(id).append("-").append(name).append("-").append(address).append("-").append(phone).append("-").append(longitude).append("-").append(latitude).toString();
	}

	public static CustomerAddress fromString(String str)
	{
		String[] attrs = str.split("-");
		CustomerAddress address = null;
		// Any count other than six is logged and gives null. A dash inside a name, an address or a
		// negative coordinate adds parts and so leads here.
		if (attrs.length != 6)
		{
			DebugTools.log("address attrs out of range : str = "  + str);
		}
		else
		{
			address = new CustomerAddress();
			int i = 0;
			// The id and the coordinates are parsed, so text that is not a number throws
			// NumberFormatException instead of returning null.
			address.id = Integer.parseInt(attrs[i++]);
			address.name = attrs[i++];
			address.address = attrs[i++];
			address.phone = attrs[i++];
			address.longitude = Double.parseDouble(attrs[i++]);
			address.latitude = Double.parseDouble(attrs[i++]);
		}
		return address;
	}

}
