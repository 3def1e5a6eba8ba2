package com.zalledor.tourism.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.adapter.MoreListAdapter;
import com.zalledor.core.data.MoreListItem;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.U;
import com.zalledor.tourism.connector.TourismApp;

import java.util.Vector;

/**
 * Base class for all Mehr activities
 */
public abstract class BaseTourismMoreActivity extends BaseMenuListAc {

	private final static String TAG = BaseTourismMoreActivity.class.getSimpleName();

	//	when true the map view is opened instead of the navigation
	private static boolean MAP_MODE_SHOW_LOCATION = false;

	/** own list view object, backed by {@link #m_moreListAdapter} */
	protected ListView m_listView = null;
	/** adapter for the moreListView */
	protected MoreListAdapter m_moreListAdapter;
	
	protected int m_listBackgroundResId1 = 0;
	protected int m_listBackgroundResId2 = 0;
	
	private ProgressDialog m_progress = null;
	
	/**
	 * Sets up the list view with the content provided by {@link #setMoreListContent()}
	 * and prepares the progress dialog.
	 */
	@Override
	protected void onCreate(final Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		
		m_listView = getListView();
		
		// setMoreListContent is called here, after super.onCreate, so any subclass state it needs
		// must already exist at this point.
		m_moreListAdapter = new MoreListAdapter(this, setMoreListContent());
		// The alternating background is applied only when both resource ids are non-zero.
		// Subclasses must assign them before this runs, e.g. in field initializers.
		if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
			
			m_moreListAdapter.setAlternatingBackground(getResources(), 
					                                   m_listBackgroundResId1, 
					                                   m_listBackgroundResId2);
		}
					
		
		m_listView.setAdapter(m_moreListAdapter);
		
		// The dialog is built once per activity and reused by LoadAvenue, which shows it in
		// onPreExecute and dismisses it in onPostExecute.
		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(Gravity.CENTER );
		m_progress.setIndeterminate(true);
		// Not cancelable, so the user waits until the venue lookup finishes.
		m_progress.setCancelable(false);
		
		m_listView.setDividerHeight(0);
	}
	

	/**
	 * set up the MoreListContent via MoreListAdapter
	 * @return a Vector with more-objects for moreListView
	 */
	abstract protected Vector<MoreListItem> setMoreListContent();

	
	/**
	 * get the MoreListItem for the the position the user clicked on
	 * @param _position - int position of clicked item
	 * @return - MoreListItem (with ActivityIntent)
	 */
	protected MoreListItem getClickedItem(final int _position) {
		return m_moreListAdapter.getItem(_position);
	}

	/**
	 * opens intent for clicked menuentry
	 * @param _list - ListView
	 * @param _view - View
	 * @param _position - int postion of clicked Listitem
	 * @param _id - long id
	 */
	@Override
	protected void onListItemClick(final ListView _list, final View _view, final int _position, final long _id) {
		MoreListItem myItem = m_moreListAdapter.getItem(_position);
		Intent i = myItem.getIntent();

		// Items without an intent do nothing on click. A missing target activity is only logged.
		if (i != null) {
			try {
				startActivity(i);
			}
			catch (ActivityNotFoundException _e) {
				Log.e(TAG, "Activity not found in MoreListItem " + i);
			}
		}
		
	}
	
    /**
     * AsyncTask to load the venue info and open the map or the navigation
     *
     */
	private class LoadAvenue extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
				
		@Override
		protected void onPreExecute() {
			
			m_progress.setMessage("Loading...");
            m_progress.show();
            
			super.onPreExecute();
		}

		@Override
		protected VenueInfoDetailItemExtended doInBackground(final Void... params) {

			// Reads the stored venue off the main thread. Null means no venue is stored and leads
			// to the error toast.
			VenueInfoDetailItemExtended tmp = TourismApp.getInstance()
					.getVenueInfoDetailItemFromSharedPreferences();
			
			return tmp;
		}

		@Override
		protected void onPostExecute(final VenueInfoDetailItemExtended _item) {
			
			if (m_progress != null) {
                m_progress.dismiss();
			}
			
			if (_item != null) {
				
				// MAP_MODE_SHOW_LOCATION is static, so all instances share it. In map mode the
				// venue coordinates are not used; only the venue's presence is checked. The flag
				// is reset after every run, whatever the outcome, so it applies to one load only.
				if (MAP_MODE_SHOW_LOCATION) {

					Intent i = IntentConfig.get().getIntentMapView(BaseTourismMoreActivity.this);
					BaseTourismMoreActivity.this.startActivity(i);

					
				} else {

					Intent route = U.openNavigation(_item.getLatitude(),_item.getLongitude());
					
					Log.e(TAG, "location: " + _item.getLatitude() + " | " + _item.getLongitude());
					
					BaseTourismMoreActivity.this.startActivity(route);
				}
				
			} else {
				U.showShortToast(BaseTourismMoreActivity.this, "Error!");
			}
			
			//	reset map mode
			MAP_MODE_SHOW_LOCATION = false;
			
		}

	}	
    
}
