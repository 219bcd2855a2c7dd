/*
 * Stand-in for BDLocation of the Baidu location SDK (com.baidu.location, not served by any
 * registry). Only the members this app uses are here.
 */
package com.baidu.location;

/**
 * One location result. getLocType tells a fix (TypeGpsLocation, TypeNetWorkLocation) from a
 * failure (TypeCriteriaException: no location could be had); a failure has no coordinates
 * (4.9E-324, as the SDK reports) and no address.
 */
public class BDLocation {

	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;

	int locType = TypeCriteriaException;
	double latitude = Double.MIN_VALUE;
	double longitude = Double.MIN_VALUE;
	String province;
	String city;
	String street;
	String streetNumber;
	String addrStr;

	public int getLocType() {
		return locType;
	}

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
