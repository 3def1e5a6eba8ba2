/*
 * Shows a fixed menu list whose content comes from the subclass's setMoreListContent, built once
 * in onCreate. Tapping an entry starts the intent stored on it, and a missing target activity is
 * only logged. LoadAvenue reads venue data through GeneralApp behind a blocking progress dialog.
 * It then opens either a map view or navigation to the venue's coordinates, as chosen by a static
 * flag.
 */
package com.zalledor.general.activities;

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
import com.zalledor.general.connector.GeneralApp;

import java.util.Vector;

public abstract class BaseHotelMoreActivity extends BaseMenuListAc {
	private static final String		TAG						= BaseHotelMoreActivity.class.getSimpleName();
	/**
	 * Static, so it is shared by all instances. LoadAvenue resets it to false after each run, so
	 * setting it to true covers one run.
	 */
	private static boolean			MAP_MODE_SHOW_LOCATION	= false;

	protected MoreListAdapter		m_moreListAdapter;
	protected ListView				m_listView				= null;

	protected int					m_listBackgroundResId1	= 0;
	protected int					m_listBackgroundResId2	= 0;

	private ProgressDialog			m_progress				= null;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		m_listView = getListView();

		// setMoreListContent is called inside this onCreate, so a subclass's implementation cannot
		// rely on fields its own onCreate sets after calling super.
		m_moreListAdapter = new MoreListAdapter(this, setMoreListContent());
		// Read here, so a subclass has to set both ids before this onCreate runs. Both must be
		// non-zero for the backgrounds to apply.
		if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
			m_moreListAdapter.setAlternatingBackground(getResources(), m_listBackgroundResId1, m_listBackgroundResId2);
		}
		m_listView.setAdapter(m_moreListAdapter);

		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(Gravity.CENTER);
		m_progress.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until LoadAvenue's onPostExecute dismisses it.
		m_progress.setCancelable(false);

		m_listView.setDividerHeight(0);
	}

	/**
	 * By calling this method inside of the List-Constructor,
	 * you get all needed information about it (text, iconId and clicked Intent).
	 */
	protected abstract Vector<MoreListItem> setMoreListContent();

	/**
	 * Returns the more list item which was clicked by the user.
	 * 
	 * @param _position
	 *            Position of the clicked item inside of the list.
	 */
	protected MoreListItem getClickedItem(int _position) {
		return m_moreListAdapter.getItem(_position);
	}

	/**
	 * Is called, if an item from the list was clicked.
	 */
	@Override
	protected void onListItemClick(ListView _list, View _view, int _position, long _id) {
		MoreListItem clickedItem = m_moreListAdapter.getItem(_position);

		Intent i = clickedItem.getIntent();
		// Entries without an intent do nothing when tapped.
		if (i != null) {
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Log.e(TAG, "Activity not found in MoreListItem " + i);
			}
		}
	}

	private class LoadAvenue extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {
		@Override
		protected void onPreExecute() {
			m_progress.setMessage("Loading...");
			m_progress.show();
			super.onPreExecute();
		}

		@Override
		protected VenueInfoDetailItemExtended doInBackground(Void... params) {
			return GeneralApp.getInstance().getVenueInfoDetailItemFromSharedPreferences();
		}

		@Override
		protected void onPostExecute(VenueInfoDetailItemExtended _item) {
			// The dialog is closed before any screen starts, whether or not the venue data was
			// found.
			if (m_progress != null) {
				m_progress.dismiss();
			}

			if (_item != null) {

				// show the location on the map or open the navigation
				if (MAP_MODE_SHOW_LOCATION) {
					Intent i = IntentConfig.get().getIntentMapView(BaseHotelMoreActivity.this);
					startActivity(i);
				} else {

					// Without the map flag, the venue's latitude and longitude are handed to
					// navigation instead.
					Intent route = U.openNavigation(_item.getLatitude(), _item.getLongitude());
					Log.e(TAG, "location: " + _item.getLatitude() + " | " + _item.getLongitude());
					startActivity(route);
				}

			} else {
				// A null venue item shows a short toast and starts nothing.
				U.showShortToast(BaseHotelMoreActivity.this, "Error!");
			}
			MAP_MODE_SHOW_LOCATION = false;
		}
	}

}
