/*
 * Shows the photo album grid. It inflates the album layout, binds the header logo and the five
 * bottom-menu buttons into the fields inherited from BaseHotelPhotoGridAc, and sets the header
 * caption. Only then does the base class's onCreate run.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.activities.BaseHotelPhotoGridAc;

public class PhotoAlbumGridAc extends BaseHotelPhotoGridAc {
	private static final String TAG = PhotoAlbumGridAc.class.getSimpleName();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		
		setContentView(R.layout.a_fotoalbum);
		m_logo 			= (ImageView) findViewById(R.id.header_logo);
		m_hotel 		= (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant 	= (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer 		= (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation 	= (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more 			= (LinearLayout) findViewById(R.id.welcome_lin_menu5);
		
		TextView headerTv = (TextView) findViewById(R.id.subheader_text);
		// The caption is a fixed literal rather than a string resource.
		headerTv.setText("FOTOS");
		
		// The base onCreate runs only after every inherited view field is assigned.
		super.onCreate(_savedInstanceState);
	}
}
