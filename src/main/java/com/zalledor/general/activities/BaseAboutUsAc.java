/*
 * Activity base that loads venue info from GeneralApp on a background thread and copies it into
 * whichever text views a subclass has assigned. It turns taps on the venue button, phone and
 * website into a map screen, the dialer or the browser. Both tasks fetch the same item:
 * LoadDefaultVenueDetail runs from onCreate to fill the views, and VenueInfoTask runs on each
 * venue tap to feed MapCache. Every tap action first requires a network connection, and other
 * views fall through to BaseMenuAc's onClick.
 */
package com.zalledor.general.activities;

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
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;

import java.util.Vector;

/**
 * Example Base class for about us.
 */
public abstract class BaseAboutUsAc extends BaseMenuAc implements View.OnClickListener {
	private final static String TAG = BaseAboutUsAc.class.getSimpleName();

	/**
	 * All view fields start null and every use checks them, so a subclass may leave any of them
	 * unassigned.
	 */
	protected TextView m_venueTitle = null;

	protected TextView m_address = null;

	protected TextView m_phone = null;

	protected TextView m_website = null;
	
	protected TextView m_email = null;

	/**
	 * Gets this activity as click listener only if it is assigned before super.onCreate returns.
	 */
	protected Button m_btn_venue = null;

	protected final class LoadDefaultVenueDetail extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		@Override
		protected VenueInfoDetailItemExtended doInBackground(
				Void... params) {
			return GeneralApp.getInstance().getVenueInfoDetailItem();
		}

		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			// A null item closes the activity instead of leaving the fields empty.
			if(_item == null){
				Log.w(TAG, "Could not fetch venue info, finish.");
				cancel(true);
				BaseAboutUsAc.this.finish();
			} else {
				if(m_venueTitle != null){
					m_venueTitle.setText(_item.getVenueTitle());
				}
				if(m_address != null){
					m_address.setText(_item.getPostalAddress());
				}
				if(m_phone != null){
					m_phone.setText(_item.getPhoneNumber());
					// Phone and website become clickable only after their text is set, so onClick
					// never acts on them before loading.
					m_phone.setOnClickListener(BaseAboutUsAc.this);
				}
				if(m_website != null){
					m_website.setText(_item.getWebSite());
					m_website.setOnClickListener(BaseAboutUsAc.this);
				}
				if(m_email != null){
					m_email.setText(_item.getEmail());
				}
				super.onPostExecute(_item);
			} 
		}
	}

	protected final class VenueInfoTask extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		@Override
		protected VenueInfoDetailItemExtended doInBackground(
				Void... params) {
			return GeneralApp.getInstance().getVenueInfoDetailItem();
		}

		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _res) {
			if(_res == null){
				cancel(true);
			} else {
				// The venue is wrapped as a one-element vector and stored in MapCache before the
				// map intent starts; a null intent from the config skips navigation.
				Vector<ILocationListItem> v = new Vector<ILocationListItem>();
				v.add(_res);
				MapCache.setMapCache(v);
				Intent map = GeneralIntentConfig.get().getIntentMap(BaseAboutUsAc.this);
				if(map != null){
					startActivity(map);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		super.onCreate(savedInstanceState);
		if (m_btn_venue != null) {
			m_btn_venue.setOnClickListener(this);
		}

		loadDefaultData();

	}

	/**
	 * Overridable hook called at the end of onCreate; the default starts LoadDefaultVenueDetail.
	 */
	protected void loadDefaultData() {
		new LoadDefaultVenueDetail().execute();
	}

	@Override
	public void onClick(View _v) {
		Log.v(TAG, "onClick " + _v);
		// Views are matched by identity against the fields, and null fields never match a real
		// view.
		if (_v == m_btn_venue) {
			if(!BaseMainAc.getNetworkState(this)){
				U.showLongToast(this,"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG,"Venue clicked");
				new VenueInfoTask().execute();
			}
		} else if (_v == m_phone) {
			if(!BaseMainAc.getNetworkState(this)){
				U.showLongToast(this,"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG,"Phone number clicked");
				// Empty text is ignored; if no app can handle the dialer intent,
				// ActivityNotFoundException is caught and a short toast is shown.
				if(m_phone != null && m_phone.getText().length()>0){
					Intent phone = U.openDialerWithNumber(m_phone.getText().toString());
					try{	
						startActivity(phone);
					} catch (ActivityNotFoundException e) {
						U.showShortToast(this, "Kein Telefon Programm installiert.");
					}
				}
			}
		} else if (_v == m_website) {
			if(!BaseMainAc.getNetworkState(this)){
				U.showLongToast(this,"Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
			} else {
				Log.v(TAG,"Website clicked");
				if(m_website != null && m_website.getText().length()>0){
					U.startBrowser(this, m_website.getText().toString());
				}
			}
		} else {
			super.onClick(_v);
		}
	}


}
