/*
 * Shows a venue's title, address, phone, website and email in up to five optional text views and
 * turns the phone, website and venue button into actions. onCreate wires the venue button and
 * starts LoadDefaultVenueDetail, which calls the subclass's loadContent off the main thread and
 * then fills the views or closes the screen when nothing comes back. The phone and website views
 * only become clickable after that fill succeeds. A venue-button click runs loadContent again in
 * VenueInfoTask, places the single result into MapCache and then starts the map screen.
 */
package com.zalledor.tourism.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.map.MapCache;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.config.TourismIntentConfig;

import java.util.Vector;

/**
 * Static about us activity showing the static data about the venue.
 *
 */
public abstract class BaseAboutUsAc extends BaseMenuAc implements View.OnClickListener {

	private static final String TAG = BaseAboutUsAc.class.getSimpleName();

	protected TextView m_t1 = null;
	protected TextView m_t2 = null;
	protected TextView m_t3 = null;
	protected TextView m_t4 = null;
	protected TextView m_t5 = null;
	
	protected Button m_btn_venue = null;
	
	/* (non-Javadoc)
	  * @see android.app.Activity#onCreate(android.os.Bundle)
	  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		
		super.onCreate(savedInstanceState);
		
		// Only a button already assigned when this check runs is wired here. The text views are
		// left alone because they get their listeners only after the data arrives.
		if(m_btn_venue != null)
			m_btn_venue.setOnClickListener(this);

		loadDefaultData();	
	}
	
	/**
	 * Show the text view data.
	 */
	protected void loadDefaultData() {
		// Subclasses may override this to show other data. The default runs the venue load on a
		// background thread and fills the views when it returns.
		new LoadDefaultVenueDetail().execute();
	}

	
	/* (non-Javadoc)
	 * @see com.zalledor.tourism.activities.BaseMenuAc#onClick(android.view.View)
	 */
	@Override
	public void onClick(View _v) {
		Log.v(TAG, "onClick " + _v);
		
		// Views are matched by reference, so each field must hold the exact instance that was
		// clicked. Any view not matched here falls through to BaseMenuAc. Each of the three
		// handled branches first checks the network and returns early with the offline message.
		if (_v == m_btn_venue) {
			
			// Check if network is available
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				return;
			}
			
			Log.v(TAG, "Venue clicked");
			new VenueInfoTask().execute();
			
		} else if (_v == m_t3) {
			
			// Check if network is available
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				return;
			}

			Log.v(TAG, "Phone number clicked");
			// An empty phone view, as before the load has finished, makes the click do nothing.
			if(m_t3 != null && m_t3.getText().length() > 0) {
				Intent phone = U.openDialerWithNumber(m_t3.getText().toString());
				try {
					startActivity(phone);
				} catch(ActivityNotFoundException anf) {
					U.showShortToast(this, "Kein Telefon Programm installiert.");
				}
			}
			
		} else if (_v == m_t4) {

			// Check if network is available
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verf\u00fcgbar.");
				return;
			}

			Log.v(TAG, "Website clicked");
			if(m_t4 != null && m_t4.getText().length() > 0) {
				try {
					startActivity(U.openLinkInBrowser(m_t4.getText().toString()));
				} catch(ActivityNotFoundException anf) {
					U.showShortToast(this, "Kein Browser installiert.");
				}
			}
			
		} else {
			super.onClick(_v);
		}		
	}
	
	/**
	 * Called from doInBackground of both tasks, so it runs off the main thread and must not touch
	 * views. Returning null means the data could not be loaded.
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
			// With no data the screen is closed, so the user never sees the empty fields.
			if (_item == null) {
				Log.w(TAG, "Could not fetch venue info, finish.");
				
				// In case of error finish this info tab
				cancel(true);
				finish();
				
			} else {
				
				if(m_t1 != null) m_t1.setText(_item.getVenueTitle());
				if(m_t2 != null) m_t2.setText(_item.getPostalAddress());
				if(m_t3 != null) {
					m_t3.setText(_item.getPhoneNumber());
					m_t3.setOnClickListener(BaseAboutUsAc.this);
				}
				if(m_t4 != null) {
					m_t4.setText(_item.getWebSite());
					m_t4.setOnClickListener(BaseAboutUsAc.this);
				}
				if(m_t5 != null) m_t5.setText(_item.getEmail());
				
				super.onPostExecute(_item);
			}
		}
		
	}


	protected final class VenueInfoTask extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... params) {
			return loadContent();
		}
		
		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _res) {
			if (_res == null)
				cancel(true);
			else {
				// The venue item goes in as the only entry, which compiles because the venue type
				// is an ILocationListItem. The cache is filled before the map intent is requested
				// and started.
				Vector<ILocationListItem> v = new Vector<ILocationListItem>();
				v.add( _res );
				
				MapCache.setMapCache(v);
				
				Intent map = TourismIntentConfig.get().getIntentMap(BaseAboutUsAc.this);
				if (map != null)
					startActivity(map);
			}
		}
		
	}
	
}
