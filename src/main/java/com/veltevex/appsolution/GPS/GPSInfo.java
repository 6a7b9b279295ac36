/*
 * Shows live GPS data on a SatelliteHistogramsView that this activity creates and uses as its
 * whole content. onCreate stores the screen size, bitmaps and SNR colours in Constant. If fine
 * location is granted, it also registers a location listener and a GNSS status callback. Both
 * write into the public fields and then call repaint, and onDestroy unregisters them.
 */
package com.veltevex.appsolution.GPS;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * GPS 資訊畫面：衛星、位置、速度與時間都畫在 SatelliteHistogramsView 上。
 */
public class GPSInfo extends Activity {
	/**
	 * Replaced rather than changed on each GNSS status update; stays empty until the first one
	 * arrives.
	 */
	public List<GpsSatellite> satelliteList = new ArrayList<GpsSatellite>();
	public float accuracy;
	public double latitude, longitude, altitude;
	public float speed;
	//最後定位時間 yyyy-MM-dd HH:mm:ss, 尚未定位時為空字串
	public String timeNow = "";
	private LocationManager locationManager;
	private SatelliteHistogramsView view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Constant receives the screen size before scaleCL is called and before the view is
		// created.
		Constant.SCREEN_WIDTH = dm.widthPixels;
		Constant.SCREEN_HEIGHT = dm.heightPixels;
		Constant.scaleCL();
		Constant.bitmaps = Utils.getBitmaps(getResources());
		Constant.snrColors = Utils.getSnrColors(getResources());
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		view = new SatelliteHistogramsView(this);
		setContentView(view);

		// Without fine location permission nothing is registered, so the fields keep their initial
		// values and timeNow stays empty.
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			// A GPS fix is requested every 1000 ms with a minimum distance of 0, so updates come
			// even when the device stands still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
			locationManager.registerGnssStatusCallback(gnssCallback);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		locationManager.removeUpdates(locationListener);
		locationManager.unregisterGnssStatusCallback(gnssCallback);
	}

	/**
	 * Reports only whether the GPS provider is switched on; permission is not checked here.
	 */
	public boolean isGPSOpen() {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Opens the system location settings screen, where GPS can be turned on.
	 */
	public void gotoGPSSetting() {
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}

	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			accuracy = location.getAccuracy();
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			altitude = location.getAltitude();
			speed = location.getSpeed();
			// getTime is in UTC milliseconds; SimpleDateFormat renders it in the device's default
			// time zone.
			timeNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()));
			view.repaint();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	// GpsStatus 監聽在新版系統已不提供, 由 GnssStatus 轉成畫面使用的 GpsSatellite
	private GnssStatus.Callback gnssCallback = new GnssStatus.Callback() {
		@Override
		public void onSatelliteStatusChanged(GnssStatus status) {
			List<GpsSatellite> list = new ArrayList<GpsSatellite>();
			// GpsStatus.create converts the GnssStatus into the older GpsSatellite form, with 0
			// passed as the time to first fix.
			for (GpsSatellite satellite : GpsStatus.create(status, 0).getSatellites()) {
				list.add(satellite);
			}
			// The finished list is assigned in one step, so satelliteList is never seen half
			// filled.
			satelliteList = list;
			view.repaint();
		}
	};
}
