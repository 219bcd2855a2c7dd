/*
 * Stand-in for LocationClient of the Baidu location SDK (com.baidu.location, not served by any
 * registry). Only the members this app uses are here. The fix comes from Android's
 * LocationManager (last known location of any provider) and the address from Android's Geocoder.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Locates once per start() (the option sets no scan span) and gives the result to every
 * registered listener on the main thread.
 */
public class LocationClient {

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	/**
	 * Asks for one location; it is delivered later on the main thread, also when stop() is
	 * called in between (a listener may ask again from its callback and then stop the client).
	 */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = locate();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/**
	 * Ends the client's session. With one location per start() there is nothing running to
	 * stop.
	 */
	public void stop() {
	}

	private BDLocation locate() {
		BDLocation result = new BDLocation();
		// The SDK works out a fresh position, but this stub only reads a cached Android fix, so a
		// device with no cached fix always gets the empty result.
		Location fix = lastKnownLocation();
		if (fix == null) {
			return result;
		}
		result.latitude = fix.getLatitude();
		result.longitude = fix.getLongitude();
		if (option.isNeedAddress) {
			Address address = geocode(fix);
			if (address != null) {
				result.province = address.getAdminArea();
				result.city = address.getLocality();
				result.district = address.getSubLocality();
				result.street = address.getThoroughfare();
				result.streetNumber = address.getSubThoroughfare();
				result.addrStr = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
			}
		}
		return result;
	}

	/** The newest last known location of all providers (GPS only if the option opens it). */
	private Location lastKnownLocation() {
		android.location.LocationManager manager = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		for (String provider : manager.getAllProviders()) {
			if (!option.openGps && android.location.LocationManager.GPS_PROVIDER.equals(provider)) {
				continue;
			}
			Location location;
			try {
				location = manager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
				// no location permission
				continue;
			} catch (IllegalArgumentException e) {
				continue;
			}
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		return best;
	}

	private Address geocode(Location fix) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
		} catch (IOException e) {
			// no address service
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
