/*
 * Stand-in for BDLocation of the Baidu location SDK (com.baidu.location, not served by any
 * registry). Only the members this app uses are here.
 */
package com.baidu.location;

/**
 * One location result. When no location could be had it has no coordinates (4.9E-324, as the
 * SDK reports) and no address.
 */
public class BDLocation {

	/**
	 * Unlike the SDK, no locType failure code is kept here; a failed fix shows only as these
	 * defaults.
	 */
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String province;
	String city;
	String district;
	String street;
	String streetNumber;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	/** The whole address in one line. */
	public String getAddrStr() {
		return addrStr;
	}
}
