/*
 * Stand-in for BDLocationListener of the Baidu location SDK (com.baidu.location, not served by
 * any registry). Only the members this app uses are here.
 */
package com.baidu.location;

/**
 * Gets the results of a LocationClient, on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
