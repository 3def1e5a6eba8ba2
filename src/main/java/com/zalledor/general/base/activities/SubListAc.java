/*
 * Shows a second-level list whose content is chosen by intent extras. List id, provider id and
 * item type are required, and the screen finishes when any of them is missing. The tab number
 * picks the header caption and the GeneralApp list to load. Type 8009 (places) replaces both the
 * caption and the list, and also shows the map button. Tapping a place opens either a further sub
 * list or a detail view, and the places1 flag is passed on to it.
 */
package com.zalledor.general.base.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.listitems.IHasSubListItem;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.general.adapter.BaseHotelListAdapter;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public class SubListAc extends CustomHotelListAc {
	private static final String TAG = SubListAc.class.getSimpleName();

	/**
	 * Extra keys read from the calling intent; callers must use exactly these strings.
	 */
	public static final String INTENT_LISTID = "com.zalledor.iSuccess.lsitid";
	public static final String INTENT_LISTPROVIDERID = "com.zalledor.iSuccess.listproviderid";
	public static final String INTENT_HEADERIMAGE_URL = "com.zalledor.iSuccess.imageUrl";
	public static final String INTENT_LISTITEMTYPE = "com.zalledor.iSuccess.listitemtype";
	public static final String INTENT_LISTTAB = "com.zalledor.iSuccess.listtab";
	public static final String INTENT_PLACES1 = "com.zalledor.iOtel.places1";

	/**
	 * -1 and null mark extras that were not supplied; the check after reading the extras tests for
	 * exactly these values.
	 */
	private String m_listId = null;
	private int m_providerId = -1;
	private int m_type = -1;
	private int m_tabID = -1;
	/**
	 * Set only for type 8009, from the places1 extra. handleListItem then passes the flag on to
	 * the next screen.
	 */
	private boolean place1 = false;

	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		setContentView(R.layout.a_default_sublist);
		m_logo 			= (ImageView) findViewById(R.id.header_logo);

		m_hotel 		= (LinearLayout) findViewById(R.id.welcome_lin_menu1);
		m_restaurant 	= (LinearLayout) findViewById(R.id.welcome_lin_menu2);
		m_offer 		= (LinearLayout) findViewById(R.id.welcome_lin_menu3);
		m_reservation 	= (LinearLayout) findViewById(R.id.welcome_lin_menu4);
		m_more 			= (LinearLayout) findViewById(R.id.welcome_lin_menu5);

		final Intent callingIntent = getIntent();
		m_tabID = callingIntent.getIntExtra(INTENT_LISTTAB, -1);

		btn_map	= findViewById(R.id.btn_map);

		m_listId = callingIntent.getStringExtra(INTENT_LISTID);
		m_providerId = callingIntent.getIntExtra(INTENT_LISTPROVIDERID, -1);
		m_type = callingIntent.getIntExtra(INTENT_LISTITEMTYPE, -1);

		// finish() does not end this method: the rest of the setup and super.onCreate still run.
		// loadContent returns an empty list in that case because isFinishing() is already true.
		if ((m_listId == null) || (m_providerId == -1) || (m_type == -1)) {
			U.showShortToast(this, "konnte liste nicht laden");
			finish();
		}

		final TextView headerTv = (TextView)findViewById(R.id.subheader_text);
		if (headerTv!=null) {
			// Tabs 1 to 3 get their caption; any other tab value, including the default -1, leaves
			// the layout's own text.
			switch (m_tabID) {
			case 1:  headerTv.setText(R.string.main_tab1_caps); break;
			case 2:  headerTv.setText(R.string.main_tab2_caps); break;
			case 3:  headerTv.setText(R.string.main_tab3_caps); break;
			}
			// Type 8009 runs after the tab switch and overrides its caption. For example, tab 1
			// with type 8009 and places1 true ends up titled "Kontakt & Terminvereinbarung".
			switch (m_type) {
			case 8009:
				btn_map.setVisibility(View.VISIBLE);

				place1 = callingIntent.getBooleanExtra(INTENT_PLACES1, false);
				if (place1)
					headerTv.setText("Kontakt & Terminvereinbarung");
				else
					headerTv.setText(R.string.more_places_caps);
				break;
			}
		}

		final String url = callingIntent.getStringExtra(INTENT_HEADERIMAGE_URL);
		final ImageView headerImage = (ImageView) findViewById(R.id.hotel_sublist_header_img);
		// The header image is downloaded only when the layout has the image view and the intent
		// supplied a URL.
		if(headerImage != null && url != null){
			GeneralApp.getInstance().downloadImage(url, headerImage);
		}
		super.onCreate(_savedInstanceState);

	}

	@Override
	protected List<ListItem> loadContent() {
		List<ListItem> subListItems = new Vector<ListItem>();
		// When the screen is finishing, for instance because extras were missing, an empty list is
		// returned without any GeneralApp call.
		if (isFinishing()) return subListItems;
		switch (m_tabID) {
		case 1: subListItems = GeneralApp.getInstance().getHotelList(m_listId, m_providerId); break;
		case 2: subListItems = GeneralApp.getInstance().getRestaurantList(m_listId, m_providerId); break;
		case 3: subListItems = GeneralApp.getInstance().getOfferList(m_listId, m_providerId); break;
		}
		// Type 8009 replaces whatever the tab switch loaded. For example, tab 2 with type 8009
		// first fetches the restaurant list and then returns the places list. With no matching tab
		// or type, the empty vector is returned.
		switch (m_type) {
		case 8009:
			subListItems = GeneralApp.getInstance().getPlacesList(m_listId, m_providerId);
			break;
		}
		return subListItems;

	}

	@Override
	protected void setAdapter(){
		m_adapter = new BaseHotelListAdapter(this, m_items, R.drawable.ic_tab2);
	}

	@Override
	public void handleListItem(final int position, final ListItem _item) {
		Log.v(TAG,"onListItemClick "+_item);

		// Only type 8009 is handled here, and such items are cast to PlaceListItemExtended; all
		// other types go to the base handler.
		switch (_item.getType()) {
		case 8009:
			final PlaceListItemExtended placeItem = (PlaceListItemExtended)_item;
			if(placeItem.hasSubList() == IHasSubListItem.HAS_LIST){ // show sublist
				// A place with its own sub list opens another sub list with the place's photo as
				// header image and -1 as the last argument. The places1 flag is copied on so
				// nested screens keep the contact caption.
				final Intent i = GeneralIntentConfig.get().getSubListIntent(this, placeItem.getPhotoURL(), placeItem.getType(), placeItem.getID(), placeItem.getProvider(), -1);
				if (place1)
					i.putExtra(INTENT_PLACES1, true);
				startActivity(i);
			}
			else{ /* Start detail view */
				Log.d(TAG,"Load place detail");
				// A place without a sub list opens its detail view, again carrying the places1
				// flag when it is set.
				final Intent i = GeneralIntentConfig.get().getDetail2Intent(this, _item.getType(), _item.getID(), _item.getPID());
				if (place1)
					i.putExtra(INTENT_PLACES1, true);
				startActivity(i);
			}
			break;
		default:
			super.handleListItem(position, _item);
		}
	}

}
