/*
 * Base activity that turns a shared set of navigation views (a logo plus five menu tiles) into
 * links to other screens, and adds an Impressum entry to the options menu. Subclasses assign the
 * protected view fields, and onCreate then registers this activity as their click listener.
 * onClick matches the clicked view by identity, gets an intent for it from GeneralIntentConfig and
 * starts it. The options item is created in onCreateOptionsMenu and kept in impressum so that
 * onMenuItemSelected can recognise it.
 */
package com.zalledor.general.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.general.config.GeneralIntentConfig;

public class BaseMenuAc extends Activity implements android.view.View.OnClickListener{
    private static final String TAG = BaseMenuAc.class.getSimpleName();
 
    protected LinearLayout m_hotel;
    protected LinearLayout m_offer; 
    protected LinearLayout m_reservation;
    protected LinearLayout m_restaurant;
    protected LinearLayout m_more = null;
    protected ImageView m_logo = null;

    MenuItem impressum = null;
    
    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(_savedInstanceState);

        // A resource id of 0 sets no animation style for this window, so screens switch without
        // transitions.
        getWindow().setWindowAnimations(0);

        // Listeners are attached only to views that are already assigned, so a subclass must set
        // these fields before calling super.onCreate; views left null are not wired.
        if (m_logo != null){
        	m_logo.setOnClickListener(this);
        }
        
        if (m_hotel != null){
	        m_hotel.setOnClickListener(this);
        }
        
        if (m_restaurant != null){
        	m_restaurant.setOnClickListener(this);
        }
        
        if (m_offer != null){
        	m_offer.setOnClickListener(this);
        }

        if (m_reservation != null){
        	m_reservation.setOnClickListener(this);
        }
        
        if (m_more != null){
        	m_more.setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View _v) {
        Intent i;
        // Views are matched by reference, so only the exact instances stored in the fields trigger
        // navigation; any other view falls through with no action.
        if(_v == m_logo) {
            i = GeneralIntentConfig.get().getIntentMenuMain(this);
            startActivity(i);
        } else if (_v == m_hotel){
            i = GeneralIntentConfig.get().getIntentMenuHotel(this);
            startActivity(i);
        } else if (_v == m_restaurant){
            i = GeneralIntentConfig.get().getIntentMenuRestaurant(this);
            startActivity(i);
        } else if (_v == m_offer){
            i = GeneralIntentConfig.get().getIntentMenuOffert(this);
            startActivity(i);
         
        } else if (_v == m_reservation){
            i = GeneralIntentConfig.get().getIntentMenuReservation(this);
            startActivity(i);
        } else if (_v == m_more){
            i = GeneralIntentConfig.get().getIntentMenuMore(this);
            startActivity(i);
           
        }
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Handle item selection
        boolean retval = true;
        // The item is compared by identity with the one stored in onCreateOptionsMenu; true is
        // returned even when no Impressum intent is configured, so the selection still counts as
        // handled.
        if (impressum == item) {
            Intent i = GeneralIntentConfig.get().getIntentImpressum(this);
            if (i != null) {
            	startActivity(i);
            }
        } else {
        	retval = super.onMenuItemSelected(featureId,item);
        }

        return retval;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 10 and order 0, with no group; the returned item is kept for the identity check
        // in onMenuItemSelected.
        impressum = menu.add(Menu.NONE, 10, 0, "Impressum").setIcon(android.R.drawable.ic_menu_info_details);

        return super.onCreateOptionsMenu(menu);
    }
}
