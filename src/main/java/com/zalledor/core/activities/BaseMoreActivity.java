package com.zalledor.core.activities;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.adapter.MoreListAdapter;
import com.zalledor.core.connector.SG;
import com.zalledor.core.data.MoreListItem;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.utils.U;

import java.util.Vector;

/**
 * Menu list screen. Subclasses supply the items, and a click is dispatched either by the item's
 * own intent or by matching its title.
 */
public abstract class BaseMoreActivity extends ListActivity {
	private static final String CLASSNAME = "BaseMoreActivity";
	
	/** Use ListView in your MoreActivity. */
	protected ListView m_listView = null;
	private MoreListAdapter m_moreListAdapter;

	/** Background resource IDs for alternating list adapter */ 
    protected int m_listBackgroundResId1 = 0;
    /**
     * Alternating backgrounds apply only when both IDs are nonzero. They are read in onCreate, so
     * set them before calling super.onCreate.
     */
    protected int m_listBackgroundResId2 = 0;
	
	/**
	 * This static flag is shared by all instances. It is set just before LoadAvenue starts, read
	 * in its onPostExecute, and then reset to false.
	 */
	private static boolean MAP_MODE_SHOW_LOCATION = false;

	private ProgressDialog m_progress = null;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(CLASSNAME, "onCreate");
        super.onCreate(_savedInstanceState);
        m_listView = getListView();
        
        /* Use local moreList as model for adapter*/
        m_moreListAdapter = new MoreListAdapter(this, setMoreListContent());
        
        /* if set, use alternating background */
        if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
            m_moreListAdapter.setAlternatingBackground(this.getResources(), 
                    m_listBackgroundResId1, m_listBackgroundResId2);
        }
        
        /* set ListAdapter to Listview */
        m_listView.setAdapter(m_moreListAdapter);
        
        /* init dialog */
		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(Gravity.CENTER);
		m_progress.setIndeterminate(true);
		// One dialog serves both tasks. Because it cannot be cancelled, the user cannot dismiss it
		// while background work runs.
		m_progress.setCancelable(false);
	}

	/**
	 *<p>Implement this method and pass a list with related MoreListItems to the
	 * MoreListAdapter. Order of list is set from MoreListAdapter.</p>
	 * 
	 * @return List of MoreListItems
	 */
	protected abstract Vector<MoreListItem> setMoreListContent();
    
    protected MoreListItem getClickedItem(int _position) {
		return m_moreListAdapter.getItem(_position);
    }
    
	/**
	 * Set basic listener for ListItems. If you add more listener you have to override this method
	 * and call super on the beginning.
	 * 
	 * @param _list	parent ListView
	 * @param _view the clicked view
	 * @param _position the position in adpater 
	 * @param _id the row id of the item that was clicked
	 */
	protected void onListItemClick(ListView _list, View _view, int _position, long _id) {
		MoreListItem clickedItem = m_moreListAdapter.getItem(_position);
		
		// An item's explicit intent takes precedence over any title match below.
		Intent i = clickedItem.getIntent();
		if (i != null) {
			// generic intent given, just start activity
			startActivity(i);
		} else if (clickedItem.getTitle().equals(getResources().getString(R.string.more_logout))) {
			if (SG.getInstance().isUserLoggedIn()) {
				// send logout
				new LogOutUser().execute();
			} else {
				U.showShortToast(this, "Sie sind nicht eingeloggt!");
			}
		} else if (clickedItem.getTitle().equals(getResources().getString(R.string.more_options))) {
			if (SG.getInstance().isUserLoggedIn()) {
		       	Intent intentSettings = IntentConfig.get().getIntentUserProfile(BaseMoreActivity.this);
				startActivity(intentSettings);
			} else {
				// Logged-out users get the demo handling instead of the options screen.
				U.isDemoHandling(this, this);
			}
		} else if (clickedItem.getTitle().equals(getResources().getString(R.string.more_avenue))) {
			MAP_MODE_SHOW_LOCATION = true;
			new LoadAvenue().execute();
		} else if (clickedItem.getTitle().equals(getResources().getString(R.string.more_navigateToAddress))) {
			MAP_MODE_SHOW_LOCATION = false;
			new LoadAvenue().execute();
		} else if (clickedItem.getTitle().equals(getResources().getString(R.string.more_team))) {
			if (SG.getInstance().isUserLoggedIn()) {
		       	Intent intentTeam = IntentConfig.get().getIntentTeamList(BaseMoreActivity.this);
				startActivity(intentTeam);
			} else {
				U.isDemoHandling(this, this);
			}
		} else if (clickedItem.getTitle().equalsIgnoreCase("Sound")) {
			Intent intentSoundPlayer = IntentConfig.get().getSoundPlayerIntent(this);
			startActivity(intentSoundPlayer);
		}
	}
        
    /**
     * Handles the logout of the user and cleanup the data.
     * Definitely don't execute this on UI threat.
     */
    private class LogOutUser extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			m_progress.setMessage("Logging out...");
	        m_progress.show();
			super.onPreExecute();
		}

    	@Override
		protected Boolean doInBackground(Void... _params) {
			// The task returns true as soon as both logout calls return.
			SG.getInstance().logoutUser(false, false);
            FacebookHelper.logOutFromFacebook(BaseMoreActivity.this);
   			return true;
		}

		@Override
		protected void onPostExecute(Boolean _loggedOut) {
			if (m_progress != null){
          		m_progress.dismiss();
          	}
			if (_loggedOut) {
				U.showShortToast(BaseMoreActivity.this, "Logged out.");

				//Notify all activity that the dataset has been loaded.
				Intent intent = new Intent(BaseDashboardActivity.INTENT_DATALOADED);
				// The broadcast is the same one sent after login, so open activities refresh for
				// the logged-out state.
				sendBroadcast(intent);
			} else {
				U.showShortToast(BaseMoreActivity.this, "Error!");
			}
		}
    }
    
    /**
     * Handles the loading of the venue information.
     * Definitely don't execute this on UI threat.
     */
    private class LoadAvenue extends AsyncTask<Void, Void, VenueInfoDetailItemExtended> {

    	@Override
		protected void onPreExecute() {
			m_progress.setMessage("Loading...");
	        m_progress.show();
			super.onPreExecute();
		}

		@Override
        protected VenueInfoDetailItemExtended doInBackground(Void... _params) {        	
        	VenueInfoDetailItemExtended tmp = SG.getInstance().getVenueInfoDetailItem();
        	//we have to save it to the vector to use the Mapview that show 1 venuelocation only
        	Vector<ILocationListItem> v = new Vector<ILocationListItem>();
        	// The map view reads its items from this cache. A one-element vector makes it show
        	// only the venue.
        	v.add(tmp);
  		    SG.getInstance().setMapItemsCache(v);
  			return tmp;
    	}
    	
    	@Override
    	protected void onPostExecute(VenueInfoDetailItemExtended _item) {
           	if (m_progress != null){
          		m_progress.dismiss();
        	}
           	if (_item != null) {
        	   	// true opens the map at the venue. false starts navigation to the venue's
        	   	// coordinates.
        	   	if (MAP_MODE_SHOW_LOCATION) {
       				Intent i = IntentConfig.get().getIntentMapView(BaseMoreActivity.this);
           			startActivity(i);
       			} else {
       				Intent route = U.openNavigation(_item.getLatitude(),
       						_item.getLongitude());
       				Log.e(CLASSNAME, "location: " + _item.getLatitude() + " | " + _item.getLongitude());
       				startActivity(route);       				       				
       			}
           	} else {
           		U.showShortToast(BaseMoreActivity.this, "Error!");
           	}
        	//Always set to false again
           	MAP_MODE_SHOW_LOCATION = false;
    	}
    }
}
