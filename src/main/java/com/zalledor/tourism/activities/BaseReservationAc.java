/*
 * Reservation screen base. Buttons set up by subclasses dial the venue, ask for a callback, open a
 * prefilled e-mail or open the venue's web site. The venue comes from getVenueDetail and the
 * request text from the launching intent, both read in onCreate. A callback goes through a
 * phone-number dialog and then SendCallbackRequest, which calls TourismApp in the background while
 * a progress dialog shows.
 */
package com.zalledor.tourism.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.connector.TourismApp;

/** Activity offering reservation requests by phone, callback, e-mail or web site
 * 
 * 
 */
public abstract class BaseReservationAc	extends BaseMenuAc
										implements View.OnClickListener {

    /**
     * Intent extra holding the reservation text, which is used in the e-mail subject.
     */
    public static final String INTENT_RESERVATION_ITEM = "com.zalledor.tourism.reservationitem";

	private static final String TAG = BaseReservationAc.class.getSimpleName();
	
	/** dialer button */
	protected Button m_call;
	/** call back button */
	protected Button m_callback;
	/** e-mail button */
	protected Button m_email;
	
	private String m_reservationText = null;
	
	/** venue object */
	private VenueInfoDetailItemExtended m_venueInfo = null;

	/** online web site button */
	protected Button m_online = null;
	
	protected void onCreate( Bundle _savedInstanceState ) {
		Log.v( TAG, "onCreate" );
		// Read before super.onCreate. By default it comes from TourismApp's shared preferences,
		// and subclasses can override getVenueDetail.
		m_venueInfo = getVenueDetail();
        m_reservationText = getIntent().getStringExtra( INTENT_RESERVATION_ITEM );
		super.onCreate( _savedInstanceState );
	}
	
	protected VenueInfoDetailItemExtended getVenueDetail() {
		return TourismApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
	}

	public void onClick(View _v) {
		Log.v(TAG, "onClick " + _v );

		if (_v == m_call) {

            // The dialer opens only when a phone number is known; otherwise the click does
            // nothing.
            if (m_venueInfo != null && m_venueInfo.getPhoneNumber() != null) {

                startActivity(U.openDialerWithNumber(m_venueInfo
                        .getPhoneNumber()));
            }
        } else if (_v == m_callback) {
        	// The callback and web-site buttons need a network connection; when offline they only
        	// show a toast.
        	if(!BaseMainAc.getNetworkState(this)) {
        		U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. " +
        				"Diese Funktion ist nur im Online-Modus verfügbar.");
        	} else {
        		handleCallback();
        	}

        } else if (_v == m_email) {
			// Needs a non-empty venue e-mail address; otherwise the click does nothing.
			if (m_venueInfo != null && m_venueInfo.getEmail() != null && m_venueInfo.getEmail().length() > 0) {
				String[] email = { m_venueInfo.getEmail() }; 

				// The body starts with two blank lines for the user's text, then lists the venue
				// details one per line.
				String body = "\n\r\n\r";
				
				// These details always come from TourismApp's stored venue, not m_venueInfo. An
				// overriding getVenueDetail therefore changes the recipient but not these lines.
				VenueInfoDetailItemExtended i = TourismApp.getInstance()
						.getVenueInfoDetailItemFromSharedPreferences();
				body += i.getTitle() + "\n";
				body += i.getPostalAddress() + "\n";
				body += i.getPhoneNumber() + "\n";
				body += i.getEmail() + "\n";
				body += i.getWebSite() + "\n";

				// The subject is "Anfrage: " plus the reservation text when one was passed, else
				// plain "Anfrage". A missing mail app gives a toast instead of a crash.
				if (m_reservationText != null) {
					try {
						startActivity(U.openEmailAppWithParams(email, "",
								"Anfrage: " + m_reservationText, body));
					} catch (ActivityNotFoundException ex) {
						U.showShortToast(this, "Kein Mail Programm verfügbar." );
						}

				} else {
					try {
						startActivity(U.openEmailAppWithParams(email, "", "Anfrage", "" + body));
					} catch (ActivityNotFoundException ex) {
						U.showShortToast(this, "Kein Mail Programm verfügbar." );
						}
				}
			}
		} else if (_v == m_online) {
			if(!BaseMainAc.getNetworkState(this)) {
        		U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. " +
        				"Diese Funktion ist nur im Online-Modus verfügbar.");
        	} else {
	            if ( m_venueInfo != null && 
	            		m_venueInfo.getWebSite() != null &&
	            		m_venueInfo.getWebSite().length() > 0 ) {
            	
            	startActivity( U.openLinkInBrowser( m_venueInfo.getWebSite() ) );
	            }
			}

		} else {
			super.onClick(_v);
		}
	}
	
	/**
	 * Asks for the number to call back. OK validates it and starts SendCallbackRequest; Cancel
	 * only closes the dialog.
	 */
	private void handleCallback() {
		final Dialog dialog = new Dialog(this);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dia_enterphone);
		dialog.setCancelable(true);

		final EditText text = (EditText) dialog.findViewById(R.id.dia_entertxt_txt);

		Button ok = (Button) dialog.findViewById(R.id.dia_enter_txt_ok);
		ok.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				try {

					// Fewer than six characters are rejected; for example, "12345" is refused and
					// "123456" is sent. The dialog closes in every case, including after an
					// exception.
					if (text.getText().length() < 6) {
						U.showLongToast(BaseReservationAc.this, "Keine gültige Telefonnummer!");
					} else {
						SendCallbackRequest task = new SendCallbackRequest(
                                U.getSimpleProgress(BaseReservationAc.this, "Vorgang wird ausgeführt"),
                                text.getText().toString());
						task.execute();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});

		Button cancel = (Button) dialog.findViewById(R.id.dia_enter_txt_cancel);
		cancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	protected class SendCallbackRequest extends AsyncTask<Void, Void, InteractionResponse> {
		private final ProgressDialog m_progress;
		private final String m_phone;
		
		public SendCallbackRequest(ProgressDialog _progress,
				String _phone) {
			
			m_progress = _progress;
			m_phone = _phone;
		}
		
		protected void onPreExecute() {
			// Cancelling here routes to onCancelled, which dismisses the progress dialog.
			if ( m_phone == null || m_phone.length() < 0 ) { 
				U.showShortToast( BaseReservationAc.this,
						"Bitte eine gültige Telefonnummer eingeben." );
				cancel( true );
			} else {
				super.onPreExecute();
			}
		}
		
		protected void onCancelled() {
			if (m_progress != null)
				try { m_progress.dismiss(); } catch (Exception e) { }
			super.onCancelled();
		}

		protected InteractionResponse doInBackground(Void... arg0) {
			// The isCancelled check keeps a cancelled task from sending the request.
			return (isCancelled()) ? null
					: TourismApp.getInstance().requestCallback( m_phone );
		}

		protected void onPostExecute(InteractionResponse _result) {
			if (m_progress != null)
				try { m_progress.dismiss(); } catch (Exception e) { }
			if (!isCancelled()) {
				// Only success reaches the user, as a toast. A failure is only logged, and a null
				// response does nothing.
				if (_result != null ) {
					if ( _result.isSuccess() ) {
						Log.d( TAG, "Successfully sent callback request" );
						U.showShortToast( BaseReservationAc.this, 
						"Wir werden Sie in Kürze kontaktieren. Vielen Dank für Ihr Interesse." );
					} else {
						Log.w(TAG, "Error sending callback request." );
					}
				}
				super.onPostExecute(_result);
			}
		}
	}
}
