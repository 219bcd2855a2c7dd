/*
 * Wraps the Baidu LocationClient for one-shot requests. requestLocation stores the caller's
 * listener, asks for GPS with bd09ll coordinates and starts the client. The internal
 * BDLocationListener forwards the first non-null fix and then stops the client. A later
 * requestLocation replaces the stored listener.
 */
package com.dralatec.xunhe.client.engin;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationManager {
	private LocationClient mLocClient;
	private boolean isRequesting = false;
	private LocationListener locationListener;
	
	// 定义接口回调
	public interface LocationListener {
		void onLocationRecevied(BDLocation location);
	}

	private BDLocationListener bdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes, or fixes arriving while no listener is set, are ignored and the client
			// keeps running.
			if (location != null && locationListener != null) {
				isRequesting = false;
				locationListener.onLocationRecevied(location);
				mLocClient.stop();
			}
		}
	};

	public LocationManager(Context context) {
		mLocClient = new LocationClient(context); // 声明LocationClient类
		mLocClient.registerLocationListener(bdLocationListener); // 注册监听函数
	}

	public void requestLocation(LocationListener locationlistener,
			boolean isNeedAddrInfo) {
		this.locationListener = locationlistener;
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setIsNeedAddress(isNeedAddrInfo);

		mLocClient.setLocOption(option);
		mLocClient.start();
		isRequesting = true;
	}
	
	public void setIsNeedAddr(boolean isNeedAddrInfo)
	{
		// Reads the option back from the client so that only the address flag changes.
		LocationClientOption option = mLocClient.getLocOption();
		option.setIsNeedAddress(isNeedAddrInfo);
		mLocClient.setLocOption(option);
	}
}
