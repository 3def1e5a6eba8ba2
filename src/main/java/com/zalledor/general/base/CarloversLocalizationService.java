/*
 * Handles location fixes for the app: each non-null fix is stored as microdegree integers in the
 * preferences and sent to the app's server through GeneralApp, and then the service stops itself.
 * Turning localization off removes both the GPS and the network listener.
 */
package com.zalledor.general.base;

import android.location.Location;
import android.util.Log;

import com.zalledor.core.localization.LocalizationService;
import com.zalledor.general.connector.GeneralApp;

/**
 * Localization service that writes the user's current position to the preferences and passes it on to the app's server.
 *
 */
public class CarloversLocalizationService extends LocalizationService
{
  private static final String TAG = CarloversLocalizationService.class.getSimpleName();

  @Override
  protected void saveLocation(final Location _loc)
  {
    if (_loc != null)
    {
      LocalizationService.m_accuracy = _loc.getAccuracy();
      // Degrees are scaled by a million and truncated, so 48.1371546 becomes 48137154.
      final int lat = (int) (_loc.getLatitude() * 1E6);
      final int longi = (int) (_loc.getLongitude() * 1E6);
      m_editor.putInt("latitude", lat);
      m_editor.putInt("longitude", longi);
      m_editor.commit();
      try
      {
        GeneralApp.getInstance().saveLocation(lat, longi);
      }
      catch (final NullPointerException e)
      {
        Log.w(TAG, "[saveLocation] Error storing current location, server URL probably null");
      }
      catch (final Exception _ex)
      {
        Log.e(TAG, "[saveLocation] failed " , _ex);
      }
      // Stopping here ends the service once one position is saved; a null fix skips all of this
      // and leaves it running.
      stopSelf();
    }
  }

  @Override
  protected boolean turnLocalizationOff()
  {
    Log.d(TAG, "turnGPSoff()");
    boolean result = false;
    try
    {
      m_locationManager.removeUpdates(locationListenerGps);
      m_locationManager.removeUpdates(locationListenerNetwork);
      Log.d(TAG, "[turnGPSoff] removed");
      // True is returned only when both removals finished without an exception.
      result = true;
    }
    catch (Exception e)
    {
      // failures while removing the listeners are ignored; false is returned
    }
    return result;
  }
}
