/*
 * Gives list screens the same navigation as BaseMenuAc, built on ListActivity instead of Activity.
 * Views assigned before super.onCreate get this activity as their click listener, and onClick
 * turns each one into an intent from HotelIntentConfig and starts it. An added options item opens
 * the impressum screen.
 */
package com.zalledor.hotel.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalledor.hotel.config.HotelIntentConfig;

/**
 * Base class for all menu activities
 * 
 */
public class BaseMenuListAc extends ListActivity implements View.OnClickListener {

    private static final String TAG = BaseMenuListAc.class.getSimpleName();

    protected LinearLayout m_hotel;
    protected LinearLayout m_restaurant;
    protected LinearLayout m_offer;
    protected LinearLayout m_reservation;
    protected LinearLayout m_more = null;
    protected ImageView m_logo = null;

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        Log.v(TAG, "onCreate");
        super.onCreate(_savedInstanceState);
        getWindow().setWindowAnimations(0);

        // Only fields a subclass has already assigned receive the listener. One still null at this
        // point stays unclickable even if it is set later.
        if (m_logo != null) {
            m_logo.setOnClickListener(this);
        }
        if (m_hotel != null) {
            m_hotel.setOnClickListener(this);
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

    public void onClick(View _v) {
        Intent i;
        // Matching is by view identity; clicks on views not held in these fields are ignored.
        if (_v == m_logo) {
            // swap out to main menu
            i = HotelIntentConfig.get().getIntentMenuMain(this);
            startActivity(i);
        } else if (_v == m_hotel) {
            // swap out to hotel menu
            i = HotelIntentConfig.get().getIntentMenuHotel(this);
            startActivity(i);
        } else if (_v == m_restaurant) {
            i = HotelIntentConfig.get().getIntentMenuRestaurant(this);
            startActivity(i);
        } else if (_v == m_offer) {
            i = HotelIntentConfig.get().getIntentMenuOffert(this);
            startActivity(i);
        } else if (_v == m_reservation) {
            i = HotelIntentConfig.get().getIntentMenuReservation(this);
            startActivity(i);
        } else if (_v == m_more) {
            i = HotelIntentConfig.get().getIntentMenuMore(this);
            startActivity(i);
        }
    }

    /**
     * Holds the item created in onCreateOptionsMenu, so selections can be recognised by reference
     * instead of by id.
     */
    MenuItem impressum = null;

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (impressum == item) {
            Intent i = HotelIntentConfig.get().getIntentImpressum(this);
            // A null impressum intent starts nothing, yet returning true still stops the selection
            // from reaching the superclass.
            if (i != null) {
                startActivity(i);
            }
            return true;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        impressum = menu.add(0, Menu.FIRST + 9, 0, "Impressum").setIcon(
                android.R.drawable.ic_menu_info_details);

        return super.onCreateOptionsMenu(menu);
    }
}
