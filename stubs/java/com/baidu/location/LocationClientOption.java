/*
 * Stand-in for LocationClientOption of the Baidu location SDK (com.baidu.location, not served by
 * any registry). Only the members this app uses are here.
 */
package com.baidu.location;

/**
 * How a LocationClient locates.
 */
public class LocationClientOption {

	boolean openGps = false;
	boolean isNeedAddress = false;
	String coorType = "gcj02";

	/** Whether a GPS fix may be used. */
	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/**
	 * Coordinate system asked for, e.g. "bd09ll". The stand-in reports the coordinates Android
	 * gives, without converting them.
	 */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** Whether results carry the address. */
	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
}
