/*
 * Detail screen for one item, adding location, date, information and link fields and an optional
 * map button to the hotel detail base. onCreate binds the views into inherited and local fields,
 * lets the base onCreate run, then picks the header caption and backgrounds from m_itemType.
 * setContent fills the event or place extras, then delegates to the base; for places it stores the
 * detail URL that onClick later opens. onClick also puts the current item into MapCache before
 * starting the map screen.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.detailitems.EventDetailItemExtended;
import com.zalledor.core.detailitems.PlaceDetailItemExtended;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.map.MapCache;
import com.zalledor.core.utils.U;
import com.zalledor.general.activities.BaseHotelDetailAc;
import com.zalledor.general.config.GeneralIntentConfig;

import java.util.Vector;

/**
 * Generic detail activity.
 * 
 *
 */
public class Detail2Ac extends BaseHotelDetailAc {
	@SuppressWarnings("unused")
	private static final String TAG = Detail2Ac.class.getSimpleName();

    /**
     * Boolean extra: when true on a place detail, the header shows a fixed literal title instead
     * of the places caption. ListAc uses the same key string to forward the flag.
     */
    public static final String INTENT_PLACES1 = "com.zalledor.iOtel.places1";

	private TextView m_location = null;
	private TextView m_date = null;
	private TextView m_information = null;

	private TextView m_link = null;
	private Button m_mapBtn = null;
	

	/**
	 * Detail URL of a place, set in setContent and opened when the link view is clicked; it stays
	 * null for other item types.
	 */
	private String m_linkURL = null;
	
	
	@Override
    protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		m_resources = getResources();
        setContentView(R.layout.a_detail_2);

        // Init UI components
        m_logo = (ImageView) findViewById(R.id.header_logo);
		m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		m_detailRoot = (RelativeLayout) findViewById(R.id.detail_root);
		m_detailImg = (ImageView)findViewById(R.id.detail_img_pic);
		m_detailImg.setOnClickListener(this);
		m_reservationBtn = (Button) findViewById(R.id.detail_btn_reservation);
		m_reservationBtn.setOnClickListener(this);
		m_recommentBtn = (Button) findViewById(R.id.detail_btn_recommend);
		m_recommentBtn.setOnClickListener(this);
		m_title = (TextView) findViewById(R.id.detail_tv_title);
		m_info = (TextView) findViewById(R.id.detail_tv_info);
		m_price = (TextView) findViewById(R.id.detail_tv_price);
		m_sectionContainer = (LinearLayout) findViewById(R.id.detail_lin_section_container);
		m_location = (TextView) findViewById(R.id.detail_txt_location);
		m_date = (TextView) findViewById(R.id.detail_txt_date);
		m_information = (TextView) findViewById(R.id.detail_tv_information);
		m_link = (TextView) findViewById(R.id.detail_tv_link);
		// The link and map views may be missing from the layout, so listeners are attached only
		// when they are found.
		if(m_link != null) {
			m_link.setOnClickListener(this);
			}
		m_mapBtn = (Button) findViewById(R.id.detail_btn_map);
		if (m_mapBtn != null) {
			m_mapBtn.setOnClickListener(this);
		}
		
		// Super class is called after the views are initialized
		super.onCreate(_savedInstanceState);
		
		// Set header
		final TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		final RelativeLayout headerRel = (RelativeLayout) findViewById(R.id.subheader_container);
		if (headerTv != null) {
			// m_itemType is read only after super.onCreate has run. Types 8003, 8006 and 8007
			// share one branch. Places and events put the background on m_information instead of
			// m_title. Any unlisted type falls to the default caption and gets no title
			// background.
			switch (m_itemType) {
			case 8002: // hotels
				headerTv.setText(R.string.main_tab1_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				m_title.setBackgroundResource(R.drawable.ic_nav_detail);
				break;
			case 8003: // restaurants
			case 8006:
			case 8007:
				headerTv.setText(R.string.main_tab2_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				m_title.setBackgroundResource(R.drawable.ic_nav_detail);
				break;
			case 8004: // offers
				headerTv.setText(R.string.main_tab3_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				m_title.setBackgroundResource(R.drawable.ic_nav_detail);
				break;
			case 8009: // places
                // Example: a places list opened with INTENT_PLACES1 set passes the flag on to its
                // detail intent, so this branch shows the literal title.
                if(getIntent().getBooleanExtra(INTENT_PLACES1, false)){
                    headerTv.setText("Kontakt & Terminvereinbarung");
                }else{
                    headerTv.setText(R.string.more_places_caps);
                }
				headerRel.setBackgroundResource(R.drawable.header_bar);
				m_information.setBackgroundResource(R.drawable.ic_nav_detail);
				break;
			case 100: // events
				headerTv.setText(R.string.more_events_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				m_information.setBackgroundResource(R.drawable.ic_nav_detail);
				break;
			default:
				headerTv.setText(R.string.more_videos_caps);
				headerRel.setBackgroundResource(R.drawable.header_bar);
				break;
			}
		}
	}
	
	
	@Override
	public void onClick(View _v) {
		// The map button acts only when the item carries a location; otherwise the click falls
		// through to the base handler. A one-item vector goes into MapCache before the map intent
		// starts, so the cache holds just this item.
		if(_v.equals(m_mapBtn) && m_item instanceof ILocationListItem) {
			Vector<ILocationListItem> data = new Vector<ILocationListItem>();
			data.add((ILocationListItem) m_item);
			MapCache.setMapCache(data);
			Intent intentMap = GeneralIntentConfig.get().getIntentMap(this);
			startActivity(intentMap);
		}
		else if(_v.equals(m_link)) {
			U.startBrowser(this, m_linkURL);
		}
		else {
			super.onClick(_v);
		}
	}
	
	@Override
	protected void setContent() {
		// Only events (100) and places (8009) get extra fields here; every type then reaches
		// super.setContent below.
		switch(m_item.getType()) {
		
		case 100: // events
			final EventDetailItemExtended event = (EventDetailItemExtended) m_item;
			m_date.setText(dateStringFormatted(event.getStartTime(), event.getEndTime()));
			m_location.setText(event.getLocation());
			break;
			
		case 8009: // places
			final PlaceDetailItemExtended place = (PlaceDetailItemExtended) m_item;
			// A place has no date, so the date row is hidden.
			m_date.setVisibility(View.GONE);
			m_location.setText(place.getPostalAddress());
			m_linkURL = place.getDetailURL();
			if(m_link != null) {
				// An empty detail URL hides the link view, so a click on the link can only reach
				// onClick when a URL is present.
				if(m_linkURL.length() > 0) {
					m_link.setVisibility(View.VISIBLE);
				} else {
					m_link.setVisibility(View.GONE);
				}
			}
			break;
			
		}
		
		super.setContent();
    }

}
