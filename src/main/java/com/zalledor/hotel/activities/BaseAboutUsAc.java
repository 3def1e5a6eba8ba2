/*
 * Shows venue details (title, address, phone, website, email) in up to five optional text views
 * and opens a dialer, browser or map from them. onCreate wires the venue button and starts a
 * background load of the venue item from the hotel app singleton. When the item arrives, its
 * fields fill the views, and only then do the phone and website views get click listeners. All
 * three click actions first check network state; any other click goes to the base menu handler.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.config.HotelIntentConfig;
import com.zalledor.hotel.connector.HotelApp;

import java.util.Vector;

/**
 * This activity displays some information about this app and the hotel
 * 
 */
public abstract class BaseAboutUsAc extends BaseMenuAc implements
		View.OnClickListener {
	private static final String TAG = BaseAboutUsAc.class.getSimpleName();

	/**
	 * views for the text information
	 */
	protected TextView m_t1 = null;
	protected TextView m_t2 = null;
	protected TextView m_t3 = null;
	/**
	 * m_t3 holds the phone number that gets dialed and m_t4 the website that opens in a browser.
	 */
	protected TextView m_t4 = null;
	protected TextView m_t5 = null;

	/**
	 * Button to view venue in map
	 */
	protected Button m_btn_venue = null;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.zalledor.hotel.activities.BaseMenuAc#onCreate(android.os .Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);

		// The button gets its listener only if it is already assigned when super.onCreate returns;
		// if it is still null, the map action never fires.
		if (m_btn_venue != null) {
			m_btn_venue.setOnClickListener(this);
		}

		loadDefaultData();
	}

	/**
	 * Loads the default data
	 */
	protected void loadDefaultData() {
		new LoadDefaultVenueDetail().execute();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zalledor.hotel.activities.BaseMenuAc#onClick(android.view
	 * .View)
	 */
	@Override
	public void onClick(View _v) {
		Log.v(TAG, "onClick " + _v);
		
		// Views are matched by reference. Each of the three branches shows the same offline toast
		// when there is no network, so dialing also requires a connection.
		if (_v == m_btn_venue) {
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(
						this,
						"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG, "Venue clicked");
				new VenueInfoTask().execute();
			}
		} else if (_v == m_t3) {
			// phone number
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(
						this,
						"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG, "Phone number clicked");
				// An empty number does nothing.
				if (m_t3 != null && m_t3.getText().length() > 0) {
					Intent phone = U.openDialerWithNumber(m_t3.getText()
							.toString());
					try {
						// Catching ActivityNotFoundException turns a missing dialer app into a
						// toast rather than a crash.
						startActivity(phone);
					} catch (ActivityNotFoundException e) {
						U.showShortToast(this, "Kein Telefon Programm installiert.");
					}
				}
			}
		} else if (_v == m_t4) {
			// website
			if (!BaseMainAc.getNetworkState(this)) {
				U.showLongToast(
						this,
						"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG, "Website clicked");
				if (m_t4 != null && m_t4.getText().length() > 0) {
					try {
						startActivity(U.openLinkInBrowser(m_t4.getText()
								.toString()));
					} catch (ActivityNotFoundException e) {
						U.showShortToast(this, "Kein Browser Programm installiert.");
					}
				}
			}
		} else {
			// Clicks on any other view, such as menu entries, fall through to the base class.
			super.onClick(_v);
		}
	}

	/**
	 * Loads the venue detail item from hotel app in background
	 */
	protected final class LoadDefaultVenueDetail extends
			AsyncTask<Void, Void, VenueInfoDetailItemExtended> {

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... _args) {
			return HotelApp.getInstance().getVenueInfoDetailItem();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			// onPostExecute runs on the UI thread, so the views can be updated directly here.
			if (_item == null) {
				// this situation should not occur
				Log.w(TAG, "Could not fetch venue info, finish.");
				cancel(true);
				// With no item there is nothing to show, so the screen closes.
				BaseAboutUsAc.this.finish();
			} else {
				// set text into views
				if (m_t1 != null)
					m_t1.setText(_item.getVenueTitle());

				if (m_t2 != null)
					m_t2.setText(_item.getPostalAddress());

				if (m_t3 != null) {
					m_t3.setText(_item.getPhoneNumber());
					// The listener is attached only after loading, so taps on m_t3 before the data
					// arrives do nothing.
					m_t3.setOnClickListener(BaseAboutUsAc.this);
				}

				if (m_t4 != null) {
					m_t4.setText(_item.getWebSite());
					m_t4.setOnClickListener(BaseAboutUsAc.this);
				}

				if (m_t5 != null)
					m_t5.setText(_item.getEmail());

				super.onPostExecute(_item);
			}
		}

	}

	/**
	 * Task to retrieve venue info
	 */
	protected final class VenueInfoTask extends
			AsyncTask<Void, Void, VenueInfoDetailItemExtended> {

		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... _args) {
			// Fetches the venue item on its own, independently of LoadDefaultVenueDetail.
			return HotelApp.getInstance().getVenueInfoDetailItem();
		}

		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _res) {
			if (_res == null) {
				// A null result ends the task silently, without a toast.
				cancel(true);
			} else {
				// The map cache is replaced with a one-element list holding only this venue before
				// the map intent starts.
				Vector<ILocationListItem> v = new Vector<ILocationListItem>();
				v.add(_res);
				MapCache.setMapCache(v);

				Intent map = HotelIntentConfig.get().getIntentMap(
						BaseAboutUsAc.this);

				// The configured map intent may be null, in which case nothing opens.
				if (map != null) {
					startActivity(map);
				}
			}
		}
	}
}
