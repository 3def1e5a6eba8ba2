/*
 * Simpler detail screen. It binds the common header, menu and detail views into inherited fields,
 * reads which list tab opened it, and runs the base onCreate. It then sets the title background
 * and a caption for that tab.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseHotelDetailAc;

/**
 * Generic detail activity.
 * 
 *
 */
public class DetailAc extends BaseHotelDetailAc {
	@SuppressWarnings("unused")
	private static final String TAG = DetailAc.class.getSimpleName();
	
	/**
	 * Int extra naming the tab that opened this screen; 1, 2 and 3 map to the three main tab
	 * captions.
	 */
	public static final String INTENT_LISTTAB = "com.zalledor.iTourism.listtab";
	
	/**
	 * Stays -1 when the extra is missing; no switch case matches then, so the header keeps the
	 * text from the layout.
	 */
	private int m_tabID = -1;
	
	
	@Override
    protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		m_resources = getResources();
        setContentView(R.layout.a_detail);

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
		
		// Read before super.onCreate, although it is only used after it.
		m_tabID = getIntent().getIntExtra(INTENT_LISTTAB, -1);

		m_title = (TextView) findViewById(R.id.detail_tv_title);
		m_info = (TextView) findViewById(R.id.detail_tv_info);
		m_price = (TextView) findViewById(R.id.detail_tv_price);
		m_sectionContainer = (LinearLayout) findViewById(R.id.detail_lin_section_container);
		
		// Super class is called after the views are initialized
		super.onCreate(_savedInstanceState);
		
		// Set header
		final TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		final RelativeLayout layout = (RelativeLayout) findViewById(R.id.subheader_container);
		if (headerTv != null) {
			// The title background is set for every tab id, including -1; only the caption depends
			// on the switch.
			m_title.setBackgroundResource(R.drawable.ic_nav_detail);
			switch (m_tabID) {
			case 1:
				headerTv.setText(R.string.main_tab1_caps);
				break;
			case 2:
				headerTv.setText(R.string.main_tab2_caps);
				break;
			case 3:
				headerTv.setText(R.string.main_tab3_caps);
				break;
			}
		}
		
	}
	
	
}
