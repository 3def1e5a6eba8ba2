/*
 * Lists the photo albums. onCreate binds the header and menu views and sets the caption before the
 * CustomHotelListAc setup runs. The list data comes from loadContent, and setAdapter wraps the
 * loaded items in a BaseHotelListAdapter that uses the tab-4 icon.
 */
package com.zalledor.general.base.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.general.adapter.BaseHotelListAdapter;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;

public class PhotoAlbumListAc extends CustomHotelListAc {
	private static final String TAG = PhotoAlbumListAc.class.getSimpleName();

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		setContentView(R.layout.a_default_list);
		m_logo 			= (ImageView) findViewById(R.id.header_logo);

		m_hotel 		= (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant 	= (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer 		= (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation 	= (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more 			= (LinearLayout) findViewById(R.id.welcome_lin_menu5);

		TextView headerTV = (TextView) findViewById(R.id.subheader_text);
		// The caption comes from a string resource, unlike the literal captions used by the
		// newsletter and grid screens.
		headerTV.setText(R.string.more_fotos_caps);

		super.onCreate(_savedInstanceState);
	}

	@Override
	protected List<ListItem> loadContent() {
		// The album list is returned exactly as GeneralApp supplies it; no filtering or sorting
		// happens here.
		return GeneralApp.getInstance().getPhotoAlbumList();
	}
	
	@Override
	protected void setAdapter(){
		// The adapter is built over m_items, the inherited item list, with ic_tab4 as the icon for
		// its rows.
		m_adapter = new BaseHotelListAdapter(this, m_items, R.drawable.ic_tab4);
	}

}
