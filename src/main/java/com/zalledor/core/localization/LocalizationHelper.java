/*
 * Decides whether to start the background LocalizationService, based on a stored opt-in flag and
 * on whether system GPS is on. When GPS is off, it asks the user through a dialog. Both init
 * methods and the dialog buttons write the flag through the editor given to the constructor. Start
 * and stop check the service's static SERVICE_RUNNING, so repeated calls send no extra intents.
 * They use SG's context, not the caller's.
 */
package com.zalledor.core.localization;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.zalledor.core.R;
import com.zalledor.core.connector.SG;

public class LocalizationHelper {
	
	private final static String SP_USE_GPS_ALLOWED = "useGps";

	private final SharedPreferences m_shared;
	private final SharedPreferences.Editor m_editor;

	public LocalizationHelper(SharedPreferences.Editor _editor, SharedPreferences _shared)
	{
		m_shared = _shared;
		m_editor = _editor;
	}
	
	public void initLocalizationFromMain(Context _ctx)
	{
		// Defaults to false, so neither the dialog nor the service starts until the user has
		// opted in.
		boolean localize = m_shared.getBoolean(SP_USE_GPS_ALLOWED, false);
		
		if (localize){
			// The dialog does not block, so the service is started even while GPS is off and the
			// user has not answered.
			if (!isGPSEnabledSystemWide(_ctx))
				alerUserAboutGPS(_ctx);
			
			startLocalizationService();
		}
	}
	
	public void initLocalizationFromToggle(Context _ctx)
	{
		// With GPS off, no flag is written here; it is saved only when the user answers the
		// dialog.
		if (!isGPSEnabledSystemWide(_ctx)){
			alerUserAboutGPS(_ctx);
		}else{
			m_editor.putBoolean(SP_USE_GPS_ALLOWED, true);
			m_editor.commit();
			
			startLocalizationService();
		}		
	}

	private boolean isGPSEnabledSystemWide(Context _ctx)
	{
		// Any exception from the provider check is printed and treated as "GPS off".
		final LocationManager m_locationManager = (LocationManager)_ctx.getSystemService(Context.LOCATION_SERVICE );

		boolean gpsEnabled = false;
		
		try {	    	
			gpsEnabled = m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);	    	
		} 
		catch (Exception _ex) 
		{ _ex.printStackTrace(); }

		return gpsEnabled;
	}
	
	private void alerUserAboutGPS(final Context _ctx)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(_ctx);
		alert.setTitle(R.string.gpsNOTenabledTitle);
		alert.setMessage(R.string.gpsNOTenabledMsg);

		alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Opens the system location settings from the screen that asked. The flag is then
				// saved and the service started at once, before the user has changed anything
				// there.
				_ctx.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				
				m_editor.putBoolean(SP_USE_GPS_ALLOWED, true);
				m_editor.commit();
				
				startLocalizationService();
			}
		});

		alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int whichButton)
			{
				m_editor.putBoolean(SP_USE_GPS_ALLOWED, false);
				m_editor.commit();
			}
		});
		alert.show();
	}
	
	public void startLocalizationService(){
		// SERVICE_RUNNING is set by the service itself, so a start request while it already runs
		// is skipped.
		if(!LocalizationService.SERVICE_RUNNING)
		{
			Context context = SG.getInstance().getContext();
			Intent locService = new Intent(context, LocalizationService.class);
			context.startService(locService);
		}
	}

	public void stopLocalizationService(){
		//User wants to stop the gps.
		m_editor.putBoolean(SP_USE_GPS_ALLOWED, false);
		m_editor.commit();	

		if(LocalizationService.SERVICE_RUNNING)
		{
			Context context = SG.getInstance().getContext();
			Intent locService = new Intent(context, LocalizationService.class);
			context.stopService(locService);
		}
	}
}
