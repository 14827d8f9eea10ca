/**
 * Stand-in for the Baidu location SDK (not served by any registry): hands on to Android's own LocationManager
 * (GPS fixes, on the main looper) and Geocoder (city and district) and reports each fix as a BDLocation.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static Geocoder geocoder;
	private static Context geocoderContext;

	private final Context context;
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The one Geocoder every client asks, per application; a test or the start gives it answers (Robolectric's ShadowGeocoder). */
	public static Geocoder getGeocoder(Context context) {
		Context app = context.getApplicationContext();
		if (geocoder == null || geocoderContext != app) {
			geocoder = new Geocoder(app);
			geocoderContext = app;
		}
		return geocoder;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Asks for GPS updates every scan span and reports the last known fix at once, if there is one. */
	public void start() {
		started = true;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, updates, Looper.getMainLooper());
		requestLocation();
	}

	public void stop() {
		started = false;
		locationManager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	/** Reports the last known fix again, on the main looper. */
	public void requestLocation() {
		final Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(last);
				}
			});
		}
	}

	/** The latest GPS fix as a BDLocation, or null when there is none. */
	public BDLocation getLastKnownLocation() {
		Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return last == null ? null : toBDLocation(last);
	}

	private void deliver(Location location) {
		BDLocation bdLocation = toBDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private BDLocation toBDLocation(Location location) {
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setRadius(location.getAccuracy());
		// m/s -> km/h
		bdLocation.setSpeed(location.getSpeed() * 3.6f);
		bdLocation.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
		try {
			List<Address> addresses = getGeocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				bdLocation.setCity(addresses.get(0).getLocality());
				bdLocation.setDistrict(addresses.get(0).getSubLocality());
			}
		} catch (IOException e) {
			// no geocoder answer: city and district stay null
		}
		return bdLocation;
	}
}
