/*
 * Shows the venue's contact details and turns them into actions. onCreate attaches this activity
 * as the click listener to each contact view that is already set, then starts
 * LoadDefaultVenueDetail. That task reads the venue info stored in shared preferences off the UI
 * thread and fills the address, phone, email and website views. A tap dials the shown number,
 * opens an email app or opens a browser; the second website and email views use fixed addresses
 * instead of their text. Views left null are skipped both when listeners are attached and when
 * text is filled.
 */
package com.zalledor.general.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.general.connector.GeneralApp;

/**
 * Activity used to display the imprint contact details.
 */
public abstract class BaseImpressumAc extends BaseMenuAc implements View.OnClickListener {

    private static final String TAG = BaseImpressumAc.class.getSimpleName();

    /** Info telephone number */
    protected TextView m_tel = null;

    /** Info email address */
    protected TextView m_mail = null;

    /** Info web site url */
    protected TextView m_www = null;

    /** Info web site url */
    protected TextView m_www2 = null;

    /** Info email address */
    protected TextView m_mail2 = null;

    /** Info postal address */
    protected TextView m_address = null;

    @Override
    protected void onCreate(final Bundle _savedInstanceState) {
        // Listeners are attached only after super.onCreate returns, so the view fields must be
        // assigned by then; any still null get no listener.
        super.onCreate(_savedInstanceState);

        // add on click listeners to all clickable items
        if (m_tel != null) {
            m_tel.setOnClickListener(this);
        }

        if (m_mail != null) {
            m_mail.setOnClickListener(this);
        }

        if (m_www != null) {
            m_www.setOnClickListener(this);
        }

        if (m_www2 != null) {
            m_www2.setOnClickListener(this);
        }

        if (m_mail2 != null) {
            m_mail2.setOnClickListener(this);
        }

        // fetch data
        new LoadDefaultVenueDetail().execute();

    }

    /** {@inheritDoc} */
    @Override
    public void onClick(final View _v) {
        Log.v(TAG, "[onClick] " + _v);
        if (_v == m_tel) {
            // This uses the text currently shown, which LoadDefaultVenueDetail replaces once
            // loading succeeds.
            startActivity(U.openDialerWithNumber(m_tel.getText().toString()));
        } else if (_v == m_mail) {
            // start email application for specific email
            final String[] targetEmail = new String[] { m_mail.getText().toString() };
            // set email intent parameters
            startActivity(U.openEmailAppWithParams(targetEmail, "", "", ""));
        } else if (_v == m_www) {
            U.startBrowser(this, m_www.getText().toString());
        } else if (_v == m_www2) {
            // open developer web site
            final String url = "http://www.studio.example";
            U.startBrowser(this, url);
        } else if (_v == m_mail2) {
            // start email application for specific email
            final String[] targetEmail = new String[] { "office@studio.example" };
            // set email intent parameters
            startActivity(U.openEmailAppWithParams(targetEmail, "", "", ""));
        } else {
            // Clicks on any other view are passed to BaseMenuAc's handler.
            super.onClick(_v);
        }
    }

    /**
     * Loads venue detail from shared preferences.
     */
    protected final class LoadDefaultVenueDetail extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {

        @Override
        protected VenueInfoDetailItemExtended doInBackground(final Void... params) {
            // This reads from shared preferences on a background thread; a null result means no
            // venue info was stored.
            return GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
        }

        @Override
        protected void onPostExecute(final VenueInfoDetailItemExtended _item) {
            // Only non-null views are updated. m_address gets text but no click listener.
            if (_item != null) {
                // set details
                if (m_address != null) {
                    m_address.setText(_item.getPostalAddress());
                }
                if (m_tel != null) {
                    m_tel.setText(_item.getPhoneNumber());
                }
                if (m_mail != null) {
                    m_mail.setText(_item.getEmail());
                }
                if (m_www != null) {
                    m_www.setText(_item.getWebSite());
                }
                super.onPostExecute(_item);
            } else {
                Log.w(TAG, "Could not fetch venue info, finish.");
                // On a null item, no view text is changed and the activity stays open.
                cancel(true);
            }
        }
    };
}
