/*
 * Shows a venue's contact details and starts another app when one of them is tapped. onCreate
 * wires listeners on each of the five views that is non-null, then starts LoadDefaultVenueDetail,
 * which calls the subclass's loadContent off the main thread. That task fills only the phone,
 * email and website views. Taps on those three use the text each view currently holds, while the
 * two remaining views always use a fixed link and a fixed email address.
 */
package com.zalledor.tourism.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;

public abstract class BaseImpressumAc extends BaseMenuAc implements View.OnClickListener {

	private static final String TAG = BaseImpressumAc.class.getSimpleName();
	
	protected TextView m_tel = null;
	protected TextView m_mail = null;
	protected TextView m_www = null;
	protected TextView m_www2 = null;
	protected TextView m_mail2 = null;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);

		// Listeners are attached before the data arrives, so a tap during loading acts on whatever
		// text the view holds at that moment.
		if(m_tel != null)
			m_tel.setOnClickListener(this);
		if(m_mail != null)
			m_mail.setOnClickListener(this);
		if(m_www != null)
			m_www.setOnClickListener(this);
		if(m_www2 != null)
			m_www2.setOnClickListener(this);
		if(m_mail2 != null)
			m_mail2.setOnClickListener(this);
		
		new LoadDefaultVenueDetail().execute();
	}
	
	@Override
	public void onClick(View _v) {
		Log.v(TAG,"[onClick] " + _v);
		
		if(_v == m_tel) {
			startActivity(U.openDialerWithNumber(m_tel.getText().toString()));
		}
		else if(_v == m_mail) {
			startActivity(U.openEmailAppWithParams(new String[]{ m_mail.getText().toString() }, "", "", ""));
		}
		else if(_v == m_www) {
			startActivity(U.openLinkInBrowser(m_www.getText().toString()));
		}
		else if(_v == m_www2) {
			startActivity(U.openLinkInBrowser("http://www.appmaker.example"));
		}
		else if(_v == m_mail2) {			
			startActivity(U.openEmailAppWithParams(new String[]{ "office@appmaker.example" }, "", "", ""));
		} else
			super.onClick(_v);
	}

	
	/**
	 * Runs on the task's background thread and must not touch views. Returning null leaves the
	 * screen open with its fields unfilled.
	 */
	protected abstract VenueInfoDetailItemExtended loadContent();
	
	/**
	 * Task to load the venue details and show them in the text views.
	 *
	 */
	protected final class LoadDefaultVenueDetail extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... params) {
			return loadContent();
		}

		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			if (_item == null) {
				Log.w(TAG,"Could not fetch venue info, finish.");
				
				cancel(true);
				
			} else {
				if(m_tel != null)
					m_tel.setText(_item.getPhoneNumber());
				if(m_mail != null)
					m_mail.setText(_item.getEmail());
				if(m_www != null)
					m_www.setText(_item.getWebSite());
				
				super.onPostExecute(_item);
			}
		}
		
	}

	
	
}
