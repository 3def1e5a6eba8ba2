/*
 * Gives activities a shared row of navigation views and an "Impressum" option-menu entry.
 * Subclasses fill the protected view fields, onCreate makes this class their click listener, and
 * onClick maps the tapped view to an intent from TourismIntentConfig and starts it.
 */
package com.zalledor.tourism.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.zalledor.tourism.config.TourismIntentConfig;

/**
 *  Base activity with the menu buttons and the imprint option menu
 */
public class BaseMenuAc extends Activity implements View.OnClickListener {
	
	private static final String TAG = BaseMenuAc.class.getSimpleName();

	
	/**
	 * Each view stays null unless a subclass assigns it, and a null view is skipped throughout.
	 */
	protected View m_logo = null;
	protected View m_tourism = null;
	protected View m_restaurant = null;
	protected View m_offer = null;
	protected View m_reservation = null;
	protected View m_more = null;
	/**
	 * Set in onCreateOptionsMenu and compared in onMenuItemSelected; null until the options menu
	 * is built.
	 */
	protected MenuItem impressum = null;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {		
		Log.v(TAG, "[onCreate]");
		super.onCreate(_savedInstanceState);
		// A style resource of 0 turns off the window's transition animations.
		getWindow().setWindowAnimations(0);
    	
		// assign click listener
		if (m_logo != null) {
			m_logo.setOnClickListener(this);
		}
		
		if (m_tourism != null) {
			m_tourism.setOnClickListener(this);
		}
		
		if (m_restaurant != null) {
			m_restaurant.setOnClickListener(this);
		}
		
		if (m_offer != null) {
			m_offer.setOnClickListener(this);
		}

		if (m_reservation != null) {
			m_reservation.setOnClickListener(this);
		}	
		
		if (m_more != null) {
			m_more.setOnClickListener(this);
		}			
	}

	@Override
	public void onClick(View _v) {
		Log.v(TAG, "[onClick] " + _v);
		
		// Stays null for any view matching no field, so such taps start nothing.
		Intent i = null;
		
		// check button tap
        if (_v == m_logo) {
        	i = TourismIntentConfig.get().getIntentMenuMain(this);
        	
        } else if (_v == m_tourism) {
        	i = TourismIntentConfig.get().getIntentTab0(this);
        	
        } else if (_v == m_restaurant) {
        	i = TourismIntentConfig.get().getIntentTab1(this);
        	
        } else if (_v == m_offer) {
        	i = TourismIntentConfig.get().getIntentTab2(this);
        	
        } else if (_v == m_reservation) {
        	i = TourismIntentConfig.get().getIntentTab3(this);
        	
        } else if (_v == m_more) {
        	i = TourismIntentConfig.get().getIntentMenuMore(this);
        	
        }
		
		if (i != null) {
			startActivity(i);
		}
	}
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The imprint entry counts as handled even if no intent comes back.
		boolean retVal = true;
		if (item.equals(impressum)) {			
			Intent i = TourismIntentConfig.get().getIntentImpressum(this);
			
			if (i != null) {
				startActivity(i);
	        }
		}
		else {
			retVal = super.onMenuItemSelected(featureId, item);
		}
		return retVal;	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		impressum = menu.add(Menu.NONE, 10, 0, "Impressum").setIcon(android.R.drawable.ic_menu_info_details);
		return super.onCreateOptionsMenu(menu);
	}
	
}
