/*
 * Builds a reservation screen that offers four ways to contact a venue: phone, a callback request,
 * email and the venue website. Venue details come from GeneralApp's shared-preferences copy, and
 * any reservation text comes from the starting intent. onClick tells the buttons apart by
 * identity. The callback button opens handleCallback's phone-entry dialog, which starts a
 * SendCallbackRequest task. Subclasses are expected to assign the button fields, and clicks on any
 * other view go to the superclass handler.
 */
package com.zalledor.general.activities;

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
import com.zalledor.general.connector.GeneralApp;

public abstract class BaseReservationAc extends BaseMenuAc implements View.OnClickListener {
	private static final String TAG = BaseReservationAc.class.getSimpleName();
	/*
	INTENTS
	 */
	public static final String INTENT_RESERVATION_ITEM= "com.zalledor.hotel.reservationitem";
	/**
	 * Holds the text passed under INTENT_RESERVATION_ITEM; it is null when the intent carries no
	 * such extra, and then the email button uses the plain "Anfrage" subject.
	 */
	protected String m_reservationText= null;
	
	/*
	DATA
	 */
	protected VenueInfoDetailItemExtended m_venueInfo= null;
	
	/*
	ELEMENTS
	 */
	protected Button m_call, m_callback, m_email;
	/**
	 * Only null-initialised explicitly; onClick compares the clicked view against it by reference,
	 * so while it stays null no real view can match it.
	 */
	protected Button m_online= null;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		// Both fields are set before super.onCreate runs, so they are already available if the
		// superclass's onCreate calls back into overridable methods.
		m_venueInfo = GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
		m_reservationText= getIntent().getStringExtra(INTENT_RESERVATION_ITEM);

		super.onCreate(_savedInstanceState);
	}
	
	/* 
	 * ele handling
	 */
	public void onClick(View _v) {
		// The branches are matched by reference equality against the button fields, and each check
		// runs in order; a view that matches none of them falls through to super.onClick.
		Log.v(TAG, "onClick " + _v );
		/*
		 * open dialer with phone number
		 */
		if(_v== m_call) {
			// A missing venue or phone number turns the call click into a no-op rather than an
			// error.
			if(m_venueInfo!=null) {
				if( m_venueInfo.getPhoneNumber()!= null ) {
					startActivity(U.openDialerWithNumber(m_venueInfo.getPhoneNumber()));
				}
			}
		}
		/*
		 * call back, internet only. 
		 */
		else if(_v== m_callback) {
			// The callback needs the network, so without a connection only a long toast is shown
			// and no dialog opens.
			if(!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			}
			else {
				handleCallback();
			}
		}
		/*
		 * open email with address
		 */
		else if(_v== m_email) {
			if(m_venueInfo!=null) {
				if( m_venueInfo.getEmail()!=null && m_venueInfo.getEmail().length()>0) {
					String[] email = new String[1];
					email[0] = m_venueInfo.getEmail();
					// The body begins with two line-break pairs, leaving empty lines above the
					// venue block where the user can type.
					String body = "\n\r\n\r";
					// The venue block is built from a second read of shared preferences, not from
					// m_venueInfo; the fields go one per line: title, address, phone, email,
					// website.
					VenueInfoDetailItemExtended i= GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
					body+= i.getTitle() + "\n";
					body+= i.getPostalAddress() + "\n";
					body+= i.getPhoneNumber() + "\n";
					body+= i.getEmail() + "\n";
					body+= i.getWebSite() + "\n";
					
					/*
					 * if there is any reservation text we open a mail client with the text
					 * else without. 
					 */
					if(m_reservationText!=null) {
						// For example, with reservation text "Suite" the subject is "Anfrage:
						// Suite" and the body starts with "Anfrage: 'Suite'" followed by the venue
						// block; if no mail app handles the intent, a short toast is shown
						// instead.
						try {
							startActivity(
									U.openEmailAppWithParams(email, "", "Anfrage: " + m_reservationText, "Anfrage: '" + m_reservationText + "'" + body));
						} 
						catch (ActivityNotFoundException _e) {
							U.showShortToast(this, "Kein Mail Programm verfügbar.");
						}
					}
					else {
						try {
							startActivity(
									U.openEmailAppWithParams(email, "", "Anfrage", "" + body));
						} 
						catch (ActivityNotFoundException _e) {
							U.showShortToast(this, "Kein Mail Programm verfügbar.");
						}
					}
				}
			}
		}
		/*
		 * open online
		 */
		else if(_v== m_online) {
			if(!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			}
			else {
				if(m_venueInfo!=null) {
					if( m_venueInfo.getWebSite()!=null && m_venueInfo.getWebSite().length()>0) {
						// The browser opens only with a connection and a non-empty website;
						// otherwise nothing happens apart from the offline toast.
						U.startBrowser(this, m_venueInfo.getWebSite());
					}
				}
			}
		}
		else {
			super.onClick(_v);
		}
	}
	
	/**
	 * Carries one callback request off the UI thread: onPreExecute checks the number,
	 * doInBackground calls GeneralApp.requestCallback, and onPostExecute or onCancelled closes the
	 * progress dialog that was passed in.
	 */
	protected class SendCallbackRequest extends AsyncTask<Void, Void, InteractionResponse> {

		private final ProgressDialog m_progress;
		private final String m_phone;
		
		public SendCallbackRequest(ProgressDialog _progress, String _phone) {
			this.m_progress = _progress;
			this.m_phone= _phone;
		}
		@Override
		protected void onPreExecute() {
			/*
			 * check input string 
			 */
			if(m_phone==null || m_phone.length()==0) {
				// cancel(true) here does not stop AsyncTask from calling doInBackground; it only
				// marks the task cancelled, so that method and the completion path must check
				// isCancelled.
				U.showShortToast(BaseReservationAc.this, "Bitte eine gültige Telefonnummer eingeben.");
				cancel(true);
			}
			else {
				super.onPreExecute();
			}
		}


		@Override
		protected void onCancelled() {
			/*
			 * remove progress
			 */
			if(m_progress!=null) {
				// Dismissing can throw if the dialog's window is already gone, so the exception is
				// swallowed.
				try {
					m_progress.dismiss();
				}
				catch (Exception _e) {
					//catch as dialog might have disappeared
				}
			}
			super.onCancelled();
		}
		
		@Override
		protected InteractionResponse doInBackground(Void... _params) {
			// This check is what keeps an empty or null number from reaching the network after
			// onPreExecute cancelled the task.
			if(!this.isCancelled()) {
				return GeneralApp.getInstance().requestCallback(m_phone);				
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(InteractionResponse _result) {
			/* 
			 * take action
			 */
			if(m_progress!=null) {
				try {
					m_progress.dismiss();
				}
				catch (Exception _e) {
					//catch as dialog might have disappeared
				}
			}
			
			// Only a successful response gives user feedback; a failure is only logged, and a null
			// result shows nothing.
			if(!this.isCancelled()) {
				if(_result!=null) {
					if(_result.isSuccess()) {
						Log.d(TAG, "Successfully sent callback request");
						U.showShortToast(BaseReservationAc.this, "Wir werden Sie in Kürze kontaktieren. Vielen Dank für Ihr Interesse.");
					}
					else {
						Log.w(TAG, "Error sending callback request.");						
					}
					
				}
				super.onPostExecute(_result);
			}
		}
	}

	
	/**
	 * Shows a no-title phone-entry dialog, and the back key can close it. OK starts a
	 * SendCallbackRequest with a fresh progress dialog and the typed text, then closes the entry
	 * dialog; Cancel only closes it.
	 */
	protected void handleCallback() {
    	final Dialog dialog= new Dialog(this);
    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialog.setContentView(R.layout.dia_enterphone);

    	dialog.setCancelable(true);
    	
    	final EditText text= (EditText) dialog.findViewById(R.id.dia_entertxt_txt);    	
    	
		Button ok= (Button) dialog.findViewById(R.id.dia_enter_txt_ok);
    	ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				
				try {
					// For example, if the user types "0301234" and taps OK, the task receives
					// "0301234"; an empty field still starts the task, and onPreExecute then
					// cancels it with a toast.
					new SendCallbackRequest(U.getSimpleProgress(BaseReservationAc.this, "Vorgang wird ausgeführt"),text.getText().toString()).execute();
				} catch (Exception _e) {
					_e.printStackTrace();
				}
				
				
				// The entry dialog closes even if starting the task threw, because the exception
				// is caught and printed above; from here on the task owns the progress dialog.
				dialog.dismiss();
			}
		});

    	Button cancel= (Button) dialog.findViewById(R.id.dia_enter_txt_cancel);
    	cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View _v) {
				dialog.dismiss();
			}
		});

    	
    	dialog.show();
	}	

}
