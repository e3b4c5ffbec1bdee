/*
 * Singleton that reports the device position from the network location provider to one
 * OnLocationUpdatedHandler as latitude and longitude strings. startNetworkLocationUpdate either
 * replays the cached fix, when the last one is under three minutes old, or replaces the provider
 * listener with a new one. Each fix updates the cached coordinates and the timestamp that this
 * check reads. The handler must be set before starting, since both paths call it.
 */
package my.renvivex.tvbstarawards.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import my.renvivex.tvbstarawards.TVBStartApplication;

public class LocationMonitor {
	private static final String TAG = LocationMonitor.class
			.getSimpleName();
	/**
	 * Created when the class loads, so TVBStartApplication.getInstance() must already return the
	 * application by the first use.
	 */
	private static final LocationMonitor INSTANCE = new LocationMonitor();

	private static final int mMinUpdateDistance = 1500; // 1.5km
	private static final int mMinUpdateTime = 10 * 1000;
	private LocationManager mLocationMgm;
	private NetworkLocationListener mNetworklocationListener;
	/**
	 * Both start at 0, and that is what the handler receives from the replay path until the first
	 * fix arrives.
	 */
	private double mLongitute = 0, mLatitude = 0;

	private OnLocationUpdatedHandler mOnLocationUpdated;
	
	/**
	 * -1 means no fix yet, which makes the first call's elapsed time exceed THRESHOLD and start
	 * the provider.
	 */
	private long lastUpdateTime = -1;
	private static final long THRESHOLD = 3 * 60 * 1000; // 3 mins

	private LocationMonitor() {
		if (mLocationMgm == null) {
			mLocationMgm = (LocationManager) TVBStartApplication.getInstance()
					.getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
		}
	}
	
	
	public static LocationMonitor getInstance(){
		return INSTANCE;
	}
	
	/**
	 * Removing updates before dropping the reference keeps at most one listener registered by this
	 * class; with none running it does nothing.
	 */
	public void stopNetworkProviderLocationUpdate() {
		if (mNetworklocationListener != null) {
			mLocationMgm.removeUpdates(mNetworklocationListener);
			mNetworklocationListener = null;
			Log.d(TAG, "mNetworklocationListener stop");
		}
	}

	public void startNetworkLocationUpdate() {
		// Example: after a fix at time t, a call at t+120000 ms (under 180000) replays the cached
		// pair, while a call at t+200000 ms re-registers the listener.
		if(System.currentTimeMillis() - lastUpdateTime < THRESHOLD){
			mOnLocationUpdated.onLocationUpdated(String.valueOf(mLatitude),
					String.valueOf(mLongitute));
			Log.d(TAG, "less than threshold time");
		}else{	
			stopNetworkProviderLocationUpdate();
			mNetworklocationListener = new NetworkLocationListener();
			// requestLocationUpdates without a Looper argument delivers callbacks on the calling
			// thread's Looper, so this must run on a thread that has one, such as the main thread.
			// Any exception is printed and swallowed, leaving mNetworklocationListener set and the
			// start log still written.
			try {
				mLocationMgm.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, mMinUpdateTime,
						mMinUpdateDistance, mNetworklocationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.d(TAG, "network provider location listener start");
		}
	}

	private class NetworkLocationListener implements LocationListener {

		/**
		 * The listener stays registered after a fix, so this keeps firing, subject to the 10 s and
		 * 1500 m minimums, until stopNetworkProviderLocationUpdate. lastUpdateTime is stamped only
		 * after the handler returns.
		 */
		@Override
		public void onLocationChanged(Location loc) {
			mLongitute = loc.getLongitude();
			mLatitude = loc.getLatitude();
			Log.d(TAG, "Location: " + mLatitude + " , "
					+ mLongitute);
			mOnLocationUpdated.onLocationUpdated(String.valueOf(mLatitude),
					String.valueOf(mLongitute));
			lastUpdateTime = System.currentTimeMillis();
		}

		@Override
		public void onProviderDisabled(String provider) {
			Log.d(TAG, "onProviderDisabled");
		}

		@Override
		public void onProviderEnabled(String provider) {
			Log.d(TAG, "onProviderEnabled");
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			Log.d(TAG, "onStatusChanged");
		}
	}

	public interface OnLocationUpdatedHandler {
		void onLocationUpdated(String latitude, String longitude);
	}

	/**
	 * Only one handler is held; setting another replaces it.
	 */
	public void setOnLocationUpdatedHandler(OnLocationUpdatedHandler handler) {
		Log.d(TAG, "set OnConnectionDroppedHandler");
		mOnLocationUpdated = handler;
	}

	/**
	 * Reports whether the network provider is enabled in device settings; it neither starts nor
	 * waits for a fix.
	 */
	public boolean checkNetworkProviderAvail() {
		return mLocationMgm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
}
