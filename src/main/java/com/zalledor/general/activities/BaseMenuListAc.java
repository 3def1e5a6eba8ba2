/*
 * List-based twin of the menu activity: it wires the same logo and five menu tiles as navigation
 * links and adds the Impressum options entry, on top of a ListActivity. Subclasses assign the
 * protected view fields, and onCreate then makes this activity their click listener. onClick maps
 * each view by identity to an intent from GeneralIntentConfig and starts it. The options item
 * created in onCreateOptionsMenu is remembered in impressum so that onMenuItemSelected can handle
 * it.
 */
package com.zalledor.general.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.general.config.GeneralIntentConfig;

public class BaseMenuListAc extends ListActivity implements android.view.View.OnClickListener{
    private static final String TAG = BaseMenuListAc.class.getSimpleName();
 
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

        // A resource id of 0 sets no animation style, so switching to or from this list screen has
        // no window transition.
        getWindow().setWindowAnimations(0);

        // Only fields already assigned get a listener, so subclasses must set their views before
        // calling super.onCreate; a view still null stays unwired.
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
        // Comparison is by reference, so list rows or other views passed here match no branch and
        // do nothing.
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
        // Identity check against the item stored when the menu was built; when GeneralIntentConfig
        // returns no intent nothing starts, but true is still returned.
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
        // Id 10, no group, order 0; the returned item is stored for the check in
        // onMenuItemSelected.
        impressum = menu.add(Menu.NONE, 10, 0, "Impressum").setIcon(android.R.drawable.ic_menu_info_details);
        return super.onCreateOptionsMenu(menu);
    }
}
