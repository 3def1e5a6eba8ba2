/*
 * Decides when to start or stop CarloversLocalizationService, based on a stored useGps preference
 * and on whether the GPS provider is enabled. Entry from the main screen always starts the service
 * and only warns when the user has opted in but GPS is off, while the toggle stores the opt-in
 * only once GPS is on. The warning dialog's buttons record the user's choice in the same
 * preference, and stop clears it before stopping the service.
 */
package com.zalledor.general.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;

import com.zalriLin.success.carlovers.R;

public class LocalizationHelper
{
    /** store the preference to do GPS */
    private static final String SP_USE_GPS_ALLOWED = "useGps";

    private final SharedPreferences m_shared;

    private final SharedPreferences.Editor m_editor;

    private final Context m_context;

    /**
     * The editor should write to the same preferences as _shared, because the flag written through
     * it is read back from _shared; the context is kept for starting the service and the settings
     * screen from dialog callbacks.
     */
    public LocalizationHelper(final SharedPreferences.Editor _editor, final SharedPreferences _shared, final Context _context)
    {
        m_shared = _shared;
        m_editor = _editor;
        m_context = _context;
    }

    public void initLocalizationFromMain(final Context _ctx)
    {
        // A missing flag counts as false, so the GPS warning is skipped until the user has opted
        // in.
        final boolean localize = m_shared.getBoolean(SP_USE_GPS_ALLOWED, false);
        if (localize)
        {
            if (!isGPSEnabledSystemWide(_ctx))
            {
                alerUserAboutGPS(_ctx);
            }
        }
        startLocalizationService();
    }

    public void initLocalizationFromToggle(final Context _ctx)
    {
        // With GPS off, the flag is not written here; it is only set if the user then accepts the
        // dialog.
        if (!isGPSEnabledSystemWide(_ctx))
        {
            alerUserAboutGPS(_ctx);
        }
        else
        {
            m_editor.putBoolean(SP_USE_GPS_ALLOWED, true);
            m_editor.commit();
            startLocalizationService();
        }
    }

    /**
     * @param _ctx
     *            the android application context
     * @return true if GPS coordinates can be retrieved on the current handheld
     */
    private boolean isGPSEnabledSystemWide(final Context _ctx)
    {
        final LocationManager m_locationManager = (LocationManager) _ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = false;
        try
        {
            // Any exception from the provider check is printed and treated as GPS being disabled.
            gpsEnabled = m_locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        catch (final Exception _ex)
        {
            _ex.printStackTrace();
        }
        return gpsEnabled;
    }

    /**
     * Asks the user whether to enable GPS in the system location settings.
     *
     * @param _ctx
     */
    private void alerUserAboutGPS(final Context _ctx)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(_ctx);

        alert.setTitle(R.string.gpsNOTenabledTitle);
        alert.setMessage(R.string.gpsNOTenabledMsg);
        alert.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton)
            {
                // Uses the stored context rather than the dialog's _ctx; after opening the
                // location settings, the flag is set and the service started without waiting to
                // see whether GPS was actually turned on.
                final Context context = m_context;
                context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                m_editor.putBoolean(SP_USE_GPS_ALLOWED, true);
                m_editor.commit();
                startLocalizationService();
            }
        });

        alert.setNegativeButton(R.string.no, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton)
            {
                m_editor.putBoolean(SP_USE_GPS_ALLOWED, false);
                m_editor.commit();
            }
        });

        alert.show();
    }

    public void startLocalizationService()
    {
        // The service's static SERVICE_RUNNING flag prevents a second start request while it is
        // running.
        if (!CarloversLocalizationService.SERVICE_RUNNING)
        {
            final Intent locService = new Intent(m_context, CarloversLocalizationService.class);
            m_context.startService(locService);
        }
    }

    public void stopLocalizationService()
    {
        // The flag is cleared even when the service is not running, so later starts from the main
        // screen skip the GPS warning.
        m_editor.putBoolean(SP_USE_GPS_ALLOWED, false);
        m_editor.commit();
        if (CarloversLocalizationService.SERVICE_RUNNING)
        {
            final Context context = m_context;
            final Intent locService = new Intent(context, CarloversLocalizationService.class);
            context.stopService(locService);
        }
    }

}
