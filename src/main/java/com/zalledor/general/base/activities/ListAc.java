/*
 * List screen whose content, header and click handling all depend on an int item type passed in
 * the INTENT_LISTITEMTYPE extra. onCreate reads the type and the places flag, styles the header,
 * then runs the base onCreate. loadContent takes the matching list from the GeneralApp singleton,
 * keeping only events that have not ended, and setAdapter picks a coupon or a standard adapter.
 * Place taps open a sub-list or a detail screen and carry the places flag forward.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.EventListItemExtended;
import com.zalledor.core.listitems.IHasSubListItem;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.general.adapter.BaseHotelListAdapter;
import com.zalledor.general.adapter.CouponListAdapter;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Lists a specific list items e.g. hotels, restaurants...
 * 
 *
 */
public class ListAc extends CustomHotelListAc {
	@SuppressWarnings("unused")
	private static final String TAG = ListAc.class.getSimpleName();


    /**
     * Same key string as Detail2Ac.INTENT_PLACES1; the flag is copied onto intents started from
     * place items so the next screen shows the same title.
     */
    public static final String INTENT_PLACES1 = "com.zalledor.iOtel.places1";

	/**
	 * Intent name to pass the type of list items to be
	 * shown to the activity.
	 */
	public static final String INTENT_LISTITEMTYPE = "com.zalledor.iOtel.listitemtype";
	
	/**
	 * Type of list items.
	 */
	private int m_type = -1;

    /**
     * check place version
     */
    private boolean place1=false;

	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		setContentView(R.layout.a_default_list);
		
		m_logo = (ImageView) findViewById(R.id.header_logo);
		m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		
		final Intent callingIntent = getIntent();
		// m_type is -1 when the extra is missing; then no header case matches and loadContent
		// returns an empty list.
		m_type = callingIntent.getIntExtra(INTENT_LISTITEMTYPE, -1);
		
		final TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		final RelativeLayout headerRel = (RelativeLayout) findViewById(R.id.subheader_container);
		// btn_map is an inherited field; it is made visible only for event and place lists.
		btn_map = findViewById(R.id.btn_map);

		if (headerTv != null) {
			switch (m_type) {
			case 8002: // hotels
				headerTv.setText(R.string.main_tab1_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				break;
			case 8003: // restaurants
				headerTv.setText(R.string.main_tab2_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				break;
			case 8004: // offers
				headerTv.setText(R.string.main_tab3_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				break;
			case 100: // events
				headerTv.setText(R.string.more_events_caps);
                btn_map.setVisibility(View.VISIBLE);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				break;
			case 8008: // coupons
				headerTv.setText(R.string.more_coupons_caps);
				break;
			case 8009: // places
                // place1 is read only for type 8009 and stays false otherwise, so handleListItem
                // forwards the flag only from places lists.
                place1 = callingIntent.getBooleanExtra(INTENT_PLACES1, false);
				if(place1){
                    headerTv.setText("Kontakt & Terminvereinbarung");
                }else{
                    headerTv.setText(R.string.more_places_caps);
                }
                btn_map.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		super.onCreate(_savedInstanceState);
	}
	
	
	@Override
	protected List<ListItem> loadContent() {
		// Starts as an empty Vector, so an unknown type returns an empty list. Most cases replace
		// it with the app's own list; only the events case adds into this new Vector.
		List<ListItem> subListItems = new Vector<ListItem>();
		switch (m_type) {
			case 8002: // hotels
				subListItems = GeneralApp.getInstance().getHotelList();
				break;
			case 8003: // restaurants
				subListItems = GeneralApp.getInstance().getRestaurantList();
				break;
			case 8004: // offers
				subListItems = GeneralApp.getInstance().getOfferList();
				break;
			case 8008: // coupons
				subListItems = GeneralApp.getInstance().getCouponList();
				break;
			case 8009: // places
				subListItems = GeneralApp.getInstance().getPlacesList();
				break;
			case 100: // events, only those not yet over
				final Calendar eventTime = Calendar.getInstance();
				final Calendar m_now = Calendar.getInstance();
				List<ListItem> eventList = GeneralApp.getInstance().getEventList();
				for(int i=0; i<eventList.size(); i++){
					EventListItemExtended eventItem = (EventListItemExtended) eventList.get(i);
						// An event counts as over once its end time has passed, or its start time
						// when no positive end time is set. Example: an end of 0 with a start an
						// hour ago drops the item; an end tomorrow keeps it even if it started
						// last week.
						if(eventItem.getDateEnd()>0){
							eventTime.setTime(new Date (eventItem.getDateEnd()));
						}else{
							eventTime.setTime(new Date (eventItem.getDateStart()));
						}

						// The check is strictly before, so an event ending exactly now is dropped.
						if(m_now.before(eventTime)) {
							subListItems.add((eventList.get(i)));
					}
				}
				break;
		}
		
		return subListItems;
	}
	
	@Override
	protected void setAdapter() {
		
		// Coupons (8008) get CouponListAdapter; every other type gets BaseHotelListAdapter, both
		// with the same drawable id.
		if(m_type == 8008) {
			m_adapter = new CouponListAdapter(this, m_items, R.drawable.ic_tab2);
		} else {
			m_adapter = new BaseHotelListAdapter(this, m_items, R.drawable.ic_tab2);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// For types 8002, 8003 and 8004, back moves the whole task to the background instead of
		// finishing this activity; other types use the default back handling.
		if(m_type == 8002){
			moveTaskToBack(true);
		}
		else if(m_type == 8003){
			moveTaskToBack(true);
		}
		else if(m_type == 8004){
			moveTaskToBack(true);
		}
		else {
			super.onBackPressed();
		}
	}
	
	/**
	 * Handles callbacks from menu items.
	 */
	@Override
	public void onClick(final View _v) {
	
		// Tapping the menu entry of the list already shown only writes a log line.
		if(_v == m_hotel && m_type == 8002) {
			Log.v(TAG, "Avoiding duplicate click " + m_type);
		} else if(_v == m_restaurant && m_type == 8003) {
			Log.v(TAG, "Avoiding duplicate click " + m_type);
		} else if(_v == m_offer && m_type == 8004) {
			Log.v(TAG, "Avoiding duplicate click " + m_type);
		} else if (_v.equals(btn_map)) {
			Log.d(TAG,"onClick map");
			super.onClick(_v);
		 } else {
			super.onClick(_v);
		}
	}
	
	@Override
	public void handleListItem(final int _position, final ListItem _item) {
		Log.v(TAG, "onListItemClick " + _item);
		
		switch (_item.getType()) {
		case 8009: // places
			final PlaceListItemExtended placeItem = (PlaceListItemExtended) _item;
			// A place with a sub-list opens the sub-list intent, with -1 as the last argument;
			// otherwise the place opens through getDetail2Intent. In both cases place1 adds the
			// INTENT_PLACES1 extra.
			if (placeItem.hasSubList() == IHasSubListItem.HAS_LIST) {
				Intent subIntent = GeneralIntentConfig.get().getSubListIntent(ListAc.this,
						placeItem.getPhotoURL(), placeItem.getType(), placeItem.getID(),
						placeItem.getProvider(), -1);
                if(place1){
                    subIntent.putExtra(INTENT_PLACES1, true);
                }
				startActivity(subIntent);
			} else {
				Log.d(TAG, "Load place detail");
				Intent i = GeneralIntentConfig.get().getDetail2Intent(ListAc.this, _item.getType(), _item.getID(), _item.getPID());
                if(place1){
                    i.putExtra(INTENT_PLACES1, true);
                }
				startActivity(i);
			}
			break;
		
		default:
			super.handleListItem(_position, _item);
			break;
		}
	}
}
