package com.zalledor.core.localization;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

/**
 * Started service with no binding that listens to the GPS and network providers. It saves each
 * accepted fix to shared preferences in microdegrees and passes it to SG.
 */
public class LocalizationService extends Service
{
	/**
	 * 1000 * 60 * 10 = 600000 ms, used as the minimum time between updates.
	 */
	private static final int TIME_INTERVAL = 1000 * 60 * 10; //the min time to wait for the next location update in ms -> currently 10 min

	private static final int DISTANCE_INTERVAL = 150; //the min distance to wait for the next location update in m

	private static final String TAG = LocalizationService.class.getSimpleName();	

	/**
	 * Static fields read from outside the service. LocalizationHelper uses SERVICE_RUNNING to
	 * decide whether to start or stop. m_accuracy holds the accuracy of the last saved fix.
	 */
	public static boolean SERVICE_RUNNING = false;
	public static float m_accuracy = 0.0f;
	
	/** Booleans that store, if the system wide GPS provider is activated. By default it is false */
	protected boolean m_gpsEnabledSystemWide = false;
	
	/** Booleans that store, if the system wide network location provider is activated. By default it is false */
	protected boolean m_networkEnabledSystemWide = false;
	
	/** The LocationManager gives access to the system wide location providers */
	protected LocationManager m_locationManager;
	
	/** Interface to write into the "com.zalledor.sharedprefs" preferences */
	protected SharedPreferences.Editor m_editor;
	
	/** Interface to read from the "com.zalledor.sharedprefs" preferences */
	private SharedPreferences m_sharedPreferences;

	/** will be set to true if gps sends a new location */
	private boolean m_gpsPositionGotten = false;
	
	public static final String SP_LATITUDE = "latitude";
	public static final String SP_LONGITUDE = "longitude";
	
	/**
	 * Listener which gets new locations by gps device, and updates the user location
	 */
	protected final LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location _location) {
	        m_gpsPositionGotten = true;
			saveLocation(_location);
			Log.d(TAG, "onLocationChanged() new GPS position received");
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};
	
	/**
	 * Listener which gets new locations by network location, and updates the user location
	 * but only, if his GPS adjustment didn't get a new one
	 */
	protected final LocationListener locationListenerNetwork = new LocationListener() {
		// GPS takes priority. A GPS fix sets the flag, and the next network fix is dropped and
		// clears it. With GPS, network, network, only the second network fix is saved.
		public void onLocationChanged(Location _location) {
	        if(!m_gpsPositionGotten)
	        {
	        	saveLocation(_location);
	        }
	        m_gpsPositionGotten = false;
			Log.d(TAG, "onLocationChanged() new network location received");
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	@Override
	public IBinder onBind(Intent _intent) 
	{
		return null;
	}

	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		Log.d(TAG, "onCreate()");
		
		m_sharedPreferences = getSharedPreferences("com.zalledor.sharedprefs", Context.MODE_PRIVATE);
		m_editor = m_sharedPreferences.edit();
		//turnLocalizationOn returns true, if the location provider got activated 
		SERVICE_RUNNING = turnLocalizationOn();
		
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy()");

		//turnLocalizationOff returns true, if the location provider got deactivated 
		if(turnLocalizationOff())
		{
			SERVICE_RUNNING = false;
		}
		super.onDestroy();
	}
	
	
	/**
	 * Turns localization on.
	 * Registers locationListener to the location manager.
	 * 
	 * @return boolean true - if GPS or Network location is available, else false
	 */
	private boolean turnLocalizationOn()
	{
		Log.d(TAG, "setGPS()");
		m_locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE );
		
		//if user has not activated the GPS on his device, this will return false
		try 
		{ 
			// Any exception leaves this provider treated as disabled.
			m_gpsEnabledSystemWide = m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);	    	
		} 
		catch (Exception _ex) 
		{ _ex.printStackTrace(); }

		// check whether the network location provider is activated
		try 
		{ 
			m_networkEnabledSystemWide = m_locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);			
		} 
		catch (Exception _ex) 
		{ _ex.printStackTrace(); }

		//if no location provider is available, the service stops.
		if(!m_gpsEnabledSystemWide && !m_networkEnabledSystemWide)
		{
			stopSelf();
			return false;
		}

		if(m_gpsEnabledSystemWide)
		{
			// Updates arrive no more often than every 10 minutes and only after at least 150 m of
			// movement.
			m_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, TIME_INTERVAL, DISTANCE_INTERVAL, locationListenerGps);
		}
		if(m_networkEnabledSystemWide)
		{
			m_locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, TIME_INTERVAL, DISTANCE_INTERVAL, locationListenerNetwork);
		}
		return true;
	}
	
	
	/**
	 * Turns the GPS location off.
	 * Removes locationListener from the locationManager.
	 * 
	 * @return boolean true - if location provider got turned off, else false
	 */
	protected boolean turnLocalizationOff()
	{
		Log.d(TAG, "turnGPSoff()");

		try
		{
			m_locationManager.removeUpdates(locationListenerGps);
			m_locationManager.removeUpdates(locationListenerNetwork);
			Log.d(TAG, "[turnGPSoff] removed");
			
			int resid = R.string.location_localizationOff;

			String locOff = getString(resid);
			// The toast appears only when both listeners were removed without an exception.
			android.widget.Toast.makeText(getApplicationContext(), locOff, Toast.LENGTH_SHORT).show();
			
			return true;
		}
		catch(Exception _ex){}
		// All exceptions above end up here, which keeps SERVICE_RUNNING true in onDestroy.
		return false;
	}	
	
	

	/**
	 * 
	 * Stores the given location in the shared preferences and passes it on to SG.
	 * 
	 * @param _loc location to fetch longitude and latitude from
	 */
	protected void saveLocation(Location _loc)
	{
		// Called when a new location is found by a location provider.
		if (_loc != null) 
		{
			m_accuracy  = _loc.getAccuracy();
			// Stored as integer microdegrees, so 48.137154 becomes 48137154. The cast truncates
			// toward zero, and ±180 degrees still fits in an int.
			int lat = (int) (_loc.getLatitude() * 1E6);
			int longi = (int) (_loc.getLongitude() * 1E6);

			m_editor.putInt(SP_LATITUDE, lat);
			m_editor.putInt(SP_LONGITUDE, longi);
			// Preferences are committed before the SG call, so the stored position survives a
			// failure there.
			m_editor.commit();
	        try
	        { 
	        	SG.getInstance().setCurrentLocation(lat, longi);
	        }

	        catch(NullPointerException _npe)
	        {
	        	// A NullPointerException from SG is only logged as a warning. The saved
	        	// preferences are kept.
	        	Log.w(TAG, "[saveLocation] Error storing current location, server URL probably null");
	        }
	        catch(Exception _ex) 
	        {
				Log.e(TAG, "[saveLocation] failed ", _ex);
			}
		}
	}
}
