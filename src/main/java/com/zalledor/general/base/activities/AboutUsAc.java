/*
 * Sets up the about screen. It inflates its layout and loads the contact text fields, the header
 * logo and the five menu entries into inherited fields. It sets the subheader caption, and only
 * then hands over to the base class's onCreate, so all those fields hold views by the time it
 * runs.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseAboutUsAc;

/**
 * Declares View.OnClickListener but defines no onClick here, so the handler has to come from the
 * base class for this concrete class to compile.
 */
public class AboutUsAc extends BaseAboutUsAc implements View.OnClickListener {

	private static final String TAG = AboutUsAc.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.v(TAG, "onCreate");
		setContentView(R.layout.a_about);
		
		m_venueTitle = (TextView) findViewById(R.id.ab_t1);
		m_address = (TextView) findViewById(R.id.ab_t2);
		m_phone = (TextView) findViewById(R.id.ab_t3);
		m_website = (TextView) findViewById(R.id.ab_t4);
		m_email  = (TextView) findViewById(R.id.ab_t5);
		
		m_logo = (ImageView) findViewById(R.id.header_logo);
		m_hotel = (LinearLayout)findViewById(R.id.welcome_lin_menu1);
		m_restaurant = (LinearLayout)findViewById(R.id.welcome_lin_menu2);
		m_offer = (LinearLayout)findViewById(R.id.welcome_lin_menu3);
		m_reservation = (LinearLayout)findViewById(R.id.welcome_lin_menu4);
		m_more = (LinearLayout)findViewById(R.id.welcome_lin_menu5);
		
		TextView headerTv = (TextView) findViewById(R.id.subheader_text);

		headerTv.setText(R.string.more_about_caps);

		m_btn_venue = (Button) findViewById(R.id.about_venue_btn);
		
		// Runs last, after every inherited view field above has been assigned.
		super.onCreate(savedInstanceState);
	}
	
}
