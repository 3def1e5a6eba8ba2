/*
 * Shows a fixed list of entries supplied once by the subclass in onCreate, where each tap starts
 * the entry's own intent. The alternating background is applied only if both resource ids are
 * already non-zero when onCreate runs. A non-cancellable progress dialog is prepared here and used
 * by LoadAvenue, which reads stored venue info through HotelApp. It then opens either the map
 * screen or navigation to the venue's coordinates.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.connector.HotelApp;

import java.util.Vector;

public abstract class BaseHotelMoreActivity extends BaseMenuListAc {
	private static final String TAG = BaseHotelMoreActivity.class.getSimpleName();

	protected ListView m_listView = null;
	
	protected MoreListAdapter m_moreListAdapter;

	protected int m_listBackgroundResId1 = 0;
	protected int m_listBackgroundResId2 = 0;

	private ProgressDialog m_progress = null;
	/**
	 * Static, so the mode is shared by every instance; LoadAvenue resets it to false after each
	 * run, so it affects only the next completed load.
	 */
	private static boolean MAP_MODE_SHOW_LOCATION = false;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		m_listView = getListView();

		// setMoreListContent is called once here; the list is not rebuilt later.
		m_moreListAdapter = new MoreListAdapter(this, setMoreListContent());

		// Subclasses must set both ids before this check, for example in field initializers, or no
		// alternating background is applied.
		if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
			m_moreListAdapter.setAlternatingBackground(getResources(), m_listBackgroundResId1,
					m_listBackgroundResId2);
		}
		
		m_listView.setAdapter(m_moreListAdapter);
		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(Gravity.CENTER);
		m_progress.setIndeterminate(true);
		// Not cancellable, so it stays up until LoadAvenue's onPostExecute dismisses it.
		m_progress.setCancelable(false);
	}
	
	protected MoreListItem getClickedItem(int _position) {
		return m_moreListAdapter.getItem(_position);
	}

	@Override
	protected void onListItemClick(ListView _list, View _view, int _position, long _id) {
		MoreListItem clickedItem = m_moreListAdapter.getItem(_position);
		
		Intent i = clickedItem.getIntent();
		// Entries without an intent do nothing when tapped, and a missing target activity is only
		// logged.
		if (i != null) {
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Activity not found in MoreListItem " + i);
			}
		}
	}
	
	
	/**
	 * Called on StartUp of activity.
	 * Fill up the Vector of {@link MoreListItem}s with Content
	 */
	protected abstract Vector<MoreListItem> setMoreListContent();
	
	
	/**
	 * Reads the venue stored by HotelApp off the UI thread while the progress dialog is shown.
	 */
	private class LoadAvenue extends
			AsyncTask<Void, Void, VenueInfoDetailItemExtended> {

		@Override
		protected void onPreExecute() {
			m_progress.setMessage("Loading...");
			m_progress.show();

			super.onPreExecute();
		}

		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... params) {
			VenueInfoDetailItemExtended tmp = HotelApp.getInstance()
					.getVenueInfoDetailItemFromSharedPreferences();
			return tmp;
		}

		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			if (m_progress != null) {
				m_progress.dismiss();
			}

			// Open navigation app
			if (_item != null) {
				// With a stored venue, the map screen opens only in show-location mode; otherwise
				// navigation starts toward the venue's latitude and longitude.
				if (MAP_MODE_SHOW_LOCATION) {
					// Open map screen
					Intent i = IntentConfig.get().getIntentMapView(
							BaseHotelMoreActivity.this);
					startActivity(i);

				} else {
					Intent route = U.openNavigation(_item.getLatitude(),
							_item.getLongitude());
					Log.e(TAG, "location: " + _item.getLatitude() + " | "
							+ _item.getLongitude());
					startActivity(route);

				}
			} else {
				// No stored venue gives only a generic error toast.
				U.showShortToast(BaseHotelMoreActivity.this, "Error!");
			}
			MAP_MODE_SHOW_LOCATION = false;
		}
	}
}
