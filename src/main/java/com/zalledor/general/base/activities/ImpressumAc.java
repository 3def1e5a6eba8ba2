/*
 * Imprint screen. It inflates its layout and sets a fixed uppercase literal as the subheader text
 * with the header bar background. It binds the logo, menu and contact text views into inherited
 * fields, then runs the base onCreate.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseImpressumAc;

/**
 * Displays some copyright information.
 * 
 *
 */
public class ImpressumAc extends BaseImpressumAc {
	private static final String TAG = ImpressumAc.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "[onCreate]");
        setContentView(R.layout.a_impressum);
        
        final TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		final RelativeLayout headerRel = (RelativeLayout) findViewById(R.id.subheader_container);
		// The caption is a literal here, while the other screens take theirs from string
		// resources.
		headerTv.setText("IMPRESSUM");
		headerRel.setBackgroundResource(R.drawable.header_bar);
        
    	m_logo = (ImageView) findViewById(R.id.header_logo);
    	m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		
		m_address = (TextView)findViewById(R.id.imp_t2_address);
		m_tel = (TextView)findViewById(R.id.imp_t2_tel);
		m_mail = (TextView)findViewById(R.id.imp_t2_mail);
		m_www  = (TextView)findViewById(R.id.imp_t2_www);
		
		// A second website view and a second mail view from another part of the layout, bound with
		// the primary ones before the base class runs.
		m_www2 = (TextView)findViewById(R.id.imp_t4);
		m_mail2 = (TextView)findViewById(R.id.imp_t8);
		
		super.onCreate(savedInstanceState);
        
	}
	
}
