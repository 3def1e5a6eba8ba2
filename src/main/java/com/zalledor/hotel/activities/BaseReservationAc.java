/*
 * Abstract reservation screen that reads the stored venue details and an optional reservation text
 * from the launching intent, then acts on taps on four buttons that subclasses assign. Call opens
 * the dialer and email opens a mail composer filled with the venue details. Online opens the
 * booking URL. Callback opens a dialog that asks for a phone number and sends it through
 * SendCallbackRequest on a background thread. Online and callback first check the network and show
 * a toast when offline. Taps on any other view go to BaseMenuAc's onClick.
 */
package com.zalledor.hotel.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.hotel.connector.HotelApp;

/**
 * Activity for showing reservation options
 * 
 */
public abstract class BaseReservationAc extends BaseMenuAc implements OnClickListener
{
    /** Intent extra key for the text of the selected reservation item */
    public static final String INTENT_RESERVATION_ITEM = "com.zalledor.hotel.reservationitem";

    private static final String TAG = BaseReservationAc.class.getSimpleName();

    private String m_reservationText = null;

    private VenueInfoDetailItemExtended m_venueInfo = null;

    protected Button m_call;

    protected Button m_email;

    protected Button m_callback;

    protected Button m_online = null;


    @Override
    protected void onCreate( final Bundle _savedInstanceState )
    {
        Log.v(TAG, "onCreate");
        // Both fields are set before super.onCreate runs, so code reached from the superclass's
        // onCreate can already read them.
        m_venueInfo = HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
        m_reservationText = getIntent().getStringExtra(INTENT_RESERVATION_ITEM);
        super.onCreate(_savedInstanceState);
    }


    public void onClick( final View _v )
    {
        Log.v(TAG, "onClick " + _v);
        // Views are matched by reference against the button fields, so a button field a subclass
        // leaves null never matches a clicked view and that tap falls through to the superclass.
        if (_v == m_call)
        {
            // With no stored venue info or no phone number the tap does nothing, with no message
            // to the user.
            if (m_venueInfo != null && m_venueInfo.getPhoneNumber() != null)
            {
                startActivity(U.openDialerWithNumber(m_venueInfo.getPhoneNumber()));
            }
        }
        else if (_v == m_callback)
        {
            // The callback needs the network; when offline only the toast is shown and no dialog
            // opens.
            if (!BaseMainAc.getNetworkState(this))
            {
                U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
            }
            else
            {
                handleCallback();
            }
        }
        else if (_v == m_email)
        {
            // Email is offered only when the stored address is non-null and non-empty; otherwise
            // the tap is silently ignored.
            if (m_venueInfo != null && m_venueInfo.getEmail() != null && m_venueInfo.getEmail().length() > 0)
            {
                final String[] email = { m_venueInfo.getEmail() };
                // The body starts with two line-break pairs, leaving blank lines above the venue
                // details that follow.
                String body = "\n\r\n\r";
                // The details are read again from shared preferences rather than from m_venueInfo,
                // and each value is appended on its own line.
                VenueInfoDetailItemExtended i = HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
                body += i.getTitle() + "\n";
                body += i.getPostalAddress() + "\n";
                body += i.getPhoneNumber() + "\n";
                body += i.getEmail() + "\n";
                body += i.getWebSite() + "\n";
                // With a reservation text, both the subject and the first body line name it, e.g.
                // text "Suite" gives subject "Reservierung: Suite"; without it a fixed neutral
                // subject is used.
                if (m_reservationText != null) // reservation
                {
                    try
                    {
                        // ActivityNotFoundException is raised when no installed app handles the
                        // mail intent and is turned into a short toast.
                        startActivity(U.openEmailAppWithParams(email, "", "Reservierung: " + m_reservationText, "Reservierungsanfrage: '" + m_reservationText + "'" + body));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        U.showShortToast(this, "Kein Mail Programm verfügbar.");
                    }
                }
                else
                // neutral
                {
                    try
                    {
                        startActivity(U.openEmailAppWithParams(email, "", "Reservierungsanfrage", "" + body));
                    }
                    catch (ActivityNotFoundException e)
                    {
                        U.showShortToast(this, "Kein Mail Programm verfügbar.");
                    }
                }
            }
        }
        else if (_v == m_online)
        {
            // Like the callback, the online booking needs the network; the URL must also be
            // non-empty, or the tap is ignored.
            if (!BaseMainAc.getNetworkState(this))
            {
                U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
            }
            else if (m_venueInfo != null && m_venueInfo.getBookingURL() != null && m_venueInfo.getBookingURL().length() > 0)
            {
                startActivity(U.openLinkInBrowser(m_venueInfo.getBookingURL()));
            }
        }
        else
        {
            // Taps on views other than these four buttons go to the superclass's handler.
            super.onClick(_v);
        }
    }


    /**
     * Shows a cancelable, untitled dialog for the phone number. OK accepts at least 6 characters,
     * so "12345" only shows a toast, while "123456" starts SendCallbackRequest with a progress
     * dialog. Both OK and Cancel dismiss the dialog, and OK does so even when the request could
     * not be started.
     */
    private void handleCallback()
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dia_enterphone);
        dialog.setCancelable(true);
        final EditText text = (EditText) dialog.findViewById(R.id.dia_entertxt_txt);
        Button ok = (Button) dialog.findViewById(R.id.dia_enter_txt_ok);
        ok.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                try
                {
                    // execute request only if the number has at least 6 characters
                    if (text.getText().length() < 6)
                        U.showLongToast(BaseReservationAc.this, "Keine gültige Telefonnummer!");
                    else
                        new SendCallbackRequest(U.getSimpleProgress(BaseReservationAc.this, "Vorgang wird ausgeführt"), text.getText().toString()).execute();
                }
                catch (Exception e)
                {
                    // Any exception while creating or starting the task is only printed; the
                    // dismiss below still runs.
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.dia_enter_txt_cancel);
        cancel.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sends the callback request off the UI thread. The progress dialog handed in is dismissed in
     * whichever of onCancelled or onPostExecute runs. The user sees a toast only on success; a
     * failed response is only logged.
     */
    protected class SendCallbackRequest extends AsyncTask<Void, Void, InteractionResponse>
    {
        private final ProgressDialog m_progress;

        private final String m_phone;


        public SendCallbackRequest( final ProgressDialog _progress, String _phone )
        {
            m_progress = _progress;
            m_phone = _phone;
        }


        @Override
        protected void onPreExecute()
        {
            // A null number cancels the task before any network work and shows a toast; cancelling
            // makes onCancelled run instead of onPostExecute, which closes the progress dialog.
            if (m_phone == null || m_phone.length() < 0)
            {
                U.showShortToast(BaseReservationAc.this, "Bitte eine gültige Telefonnummer eingeben.");
                cancel(true);
            }
            else
            {
                super.onPreExecute();
            }
        }


        protected void onCancelled()
        {

            // Exceptions from dismiss are swallowed so that cancelling never throws.
            if (m_progress != null)
            {
                try
                {
                    m_progress.dismiss();
                }
                catch (Exception e)
                {

                }
            }
            super.onCancelled();
        }


        @Override
        protected InteractionResponse doInBackground( final Void... _params )
        {
            // A cancelled task returns null here without sending the request.
            if (isCancelled())
            {
                return null;
            }
            // The blocking request runs here on the background thread; its response is handed to
            // onPostExecute.
            return HotelApp.getInstance().requestCallback(m_phone);
        }


        @Override
        protected void onPostExecute( final InteractionResponse _result )
        {
            if (m_progress != null)
            {
                try
                {

                    m_progress.dismiss();
                }
                catch (Exception e)
                {

                }
            }
            // The message depends only on the response: a null result produces neither a toast nor
            // a log line, and an unsuccessful one is only logged as a warning.
            if (!isCancelled())
            {
                if (_result != null)
                {
                    if (_result.isSuccess())
                    {
                        Log.d(TAG, "Successfully sent callback request");
                        U.showShortToast(BaseReservationAc.this, "Wir werden Sie in Kürze kontaktieren. Vielen Dank für Ihr Interesse.");
                    }
                    else
                    {
                        Log.w(TAG, "Error sending callback request.");
                    }
                }

                super.onPostExecute(_result);
            }
        }


    }
}
