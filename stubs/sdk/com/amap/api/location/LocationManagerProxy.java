// Stand-in for AMap location SDK 1.x's LocationManagerProxy: hands on to Android's LocationManager
// (last known location of any provider) and Geocoder (the city), and delivers at most one fix.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LocationManagerProxy {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Listeners still waiting for their fix; only touched on the main thread. */
	private final Set<AMapLocationListener> listeners = new HashSet<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext() != null
				? context.getApplicationContext() : context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Takes the newest last known location of any provider; with one, looks up its address on a
	 * background thread and delivers it to listener on the main thread (unless removed by then).
	 * Without one, nothing is delivered. provider, minTime and minDistance are not used.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		if (listener == null) {
			return;
		}
		final Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		listeners.add(listener);
		Thread lookup = new Thread(new Runnable() {
			@Override
			public void run() {
				final AMapLocation location = withAddress(last);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listeners.remove(listener)) {
							listener.onLocationChanged(location);
						}
					}
				});
			}
		}, "LocationManagerProxy");
		lookup.setDaemon(true);
		lookup.start();
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			return null;
		}
		Location best = null;
		try {
			for (String name : manager.getAllProviders()) {
				Location location = manager.getLastKnownLocation(name);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			// No location permission: no fix.
		} catch (IllegalArgumentException e) {
			// Unknown provider: no fix.
		}
		return best;
	}

	/** Fills province, city, district and the "desc" extra from Geocoder, when it has them. */
	@SuppressWarnings("deprecation")
	private AMapLocation withAddress(Location last) {
		AMapLocation location = new AMapLocation(last);
		if (!Geocoder.isPresent()) {
			return location;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.CHINA)
					.getFromLocation(last.getLatitude(), last.getLongitude(), 1);
			if (addresses == null || addresses.isEmpty()) {
				return location;
			}
			Address address = addresses.get(0);
			location.setProvince(address.getAdminArea());
			// Some addresses name the city only as the sub-admin area.
			location.setCity(address.getLocality() != null
					? address.getLocality() : address.getSubAdminArea());
			location.setDistrict(address.getSubLocality());
			if (address.getMaxAddressLineIndex() >= 0) {
				Bundle extras = location.getExtras() != null
						? new Bundle(location.getExtras()) : new Bundle();
				extras.putString("desc", address.getAddressLine(0));
				location.setExtras(extras);
			}
		} catch (Exception e) {
			// Geocoder failed (no network or service): the fix goes out without a city.
		}
		return location;
	}
}
