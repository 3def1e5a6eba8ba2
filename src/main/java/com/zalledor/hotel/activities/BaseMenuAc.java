/*
 * Base activity for the menu screens. Subclasses assign any of the six navigation views, and
 * onCreate registers this activity as their click listener. onClick then asks HotelIntentConfig
 * for the matching screen intent and starts it. The options menu gets one extra item, and
 * selecting it opens the impressum screen.
 */
package com.zalledor.hotel.activities;

import android.app.Activity;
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
public class BaseMenuAc extends Activity implements View.OnClickListener {

    private static final String TAG = BaseMenuAc.class.getSimpleName();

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

        // A view still null here is skipped and never gets a click handler. A subclass must
        // therefore assign its navigation views before calling super.onCreate.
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
        // Views are matched by identity against the fields, so a click on any other view does
        // nothing.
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
     * Set in onCreateOptionsMenu and compared by identity in onMenuItemSelected; the item id
     * passed to menu.add is not used for matching.
     */
    MenuItem impressum = null;

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (impressum == item) {
            Intent i = HotelIntentConfig.get().getIntentImpressum(this);
            // If the config returns no impressum intent, nothing starts, but the selection is
            // still reported as handled so the superclass never sees it.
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
