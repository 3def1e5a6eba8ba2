package com.zalledor.hotel.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.hotel.connector.HotelApp;

/**
 * This class is responsible for handling the ImpressumView.
 * It set's at the ImpressumView the phone number, website and email address.
 */
public abstract class BaseImpressumAc extends BaseMenuAc implements View.OnClickListener {
	/** debuging tag */
	private static final String TAG = BaseImpressumAc.class.getSimpleName();
	/** phone number impressum */
	protected TextView m_tel = null;
	/** email impressum */
	protected TextView m_mail = null;
	/** website impressum */
	protected TextView m_www = null;
	/** website impressum */
	protected TextView m_www2 = null;
	
	
	/* (non-Javadoc)
	 * @see com.zalledor.hotel.activities.BaseMenuAc#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle _savedInstanceState) {
		// The views are checked for null after super.onCreate. Any view still unset gets no click
		// listener and no text.
		super.onCreate(_savedInstanceState);
		
		/** set click listener */
		if (m_tel  != null) m_tel.setOnClickListener(this);
		if (m_mail != null) m_mail.setOnClickListener(this);
		if (m_www  != null) m_www.setOnClickListener(this);
		if (m_www2 != null) m_www2.setOnClickListener(this);
		
		new LoadDefaultVenueDetail().execute();
	}	
	
	/* (non-Javadoc)
	 * @see com.zalledor.hotel.activities.BaseMenuAc#onClick(android.view.View)
	 */
	public void onClick(View _v) {
		
		Log.v(TAG, "[onClick] " + _v);
		
		// Views are matched by identity. Clicks from any other view go to the base class handler.
		if (_v == m_tel) {
			
			startActivity(U.openDialerWithNumber(m_tel.getText().toString()));
		
		} else if (_v == m_mail) {
			
			// Only the recipient is filled in; the remaining parameters are empty strings.
			startActivity(U.openEmailAppWithParams(new String[] {m_mail.getText().toString()}, "", "", ""));
			
		} else if (_v == m_www) {
			
			startActivity(U.openLinkInBrowser(m_www.getText().toString()));
			
		}else if (_v == m_www2) {
			
			// Always opens this fixed address, whatever m_www2 displays. m_www2 never receives
			// text from the venue item.
			startActivity(U.openLinkInBrowser("http://www.hotelguide.example"));
			
		} else {
			super.onClick(_v);
		}
	}
	
	/**
	 * This Async Task will be used to load the default venue info
	 */
	protected final class LoadDefaultVenueDetail extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		
		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... params) {
			/** fetch VenueInfoDetailItem */
			return HotelApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
		}
		
		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			
			// On a null item the activity stays open, showing the texts from the layout.
			if (_item == null) {
				Log.w(TAG, "Could not fetch venue info, finish.");
				this.cancel(true);
			} else {
				
				/** update screen with data provided in the venueDetailItem*/
				if (m_tel != null)  m_tel.setText(_item.getPhoneNumber());
				if (m_mail != null) m_mail.setText(_item.getEmail());
				if (m_www != null)  m_www.setText(_item.getWebSite());
			
				super.onPostExecute(_item);
			}
		}
	}
}
