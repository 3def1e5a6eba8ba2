package com.zalledor.hotel.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.data.UaidToken;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.db.SQLManager;
import com.zalledor.hotel.adapter.WelcomeGalleryAdapter;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 * Activity which will initialize the App -> will check if network is available by initialize the dispatcher call, 
 * fetch userid, and token and load the content into the database.
 * Furthermore we will show here the welcome slider.
 */
public class BaseMainAc extends BaseMenuAc implements AdapterView.OnItemSelectedListener {
	private static final String TAG = BaseMainAc.class.getSimpleName();
	private ProgressDialog m_progress = null;
	
	protected ImageView m_splashScreen;
	protected ImageView m_close = null;
	protected ImageView m_open;
	protected NoFlingGallery m_gallery = null;
	protected WelcomeGalleryAdapter m_galleryAdapter = null;
	protected List<ListItem> m_items = new Vector<ListItem>();
	
	protected TextView m_galleryText = null;
	protected TextView m_gallerySubTitle;
	protected TextView m_galleryTitle;
	protected ImageView m_arrowLeft;
	protected ImageView m_arrowRight = null;
	protected ScrollView m_welcomeTextContainer = null;
	private boolean m_isVisible = true;
	private boolean m_update_offline = false;
	
	/** time on which the activity was started -> need for initial splash screen */
	private long m_splashtime = System.currentTimeMillis();
	
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		Log.v(TAG, "onCreate called");		
		
		if (m_close != null) m_close.setOnClickListener(this);
		if (m_open != null) m_open.setOnClickListener(this);
		
		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(HotelApp.cfg().getSplashProgressGravity());
		m_progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);	//remove dim
		m_progress.setIndeterminate(true);
		m_progress.setCancelable(false);
		// Unlike m_close and m_open, m_gallery is used without a null check, so it must be
		// assigned before this point.
		m_gallery.setOnItemSelectedListener(this);	//register gallery listener to recognize item changes
		new InitAppTask().execute();
	}
	
	@Override
	protected void onDestroy() {
		FacebookHelper.logOutFromFacebook(this); // simply logging out from facebook
		super.onDestroy();
	}
	
	public void onClick(View _v) {
		if (_v == m_close) {
			toggleUserBar();
		} else if (_v == m_open) {
			toggleUserBar();
		} else {
			super.onClick(_v);
		}
	}
	
	/**
	 * Handles the welcome text container 
	 * will show a small button on top
	 * when pressed will show another button on the bottom of the screen 
	 * to close the toggled menu
	 */
	public void toggleUserBar() {
		if (m_isVisible) {
			m_isVisible = false;
			m_open.setVisibility(ImageView.VISIBLE);
			m_welcomeTextContainer.setVisibility(ScrollView.GONE);
		}
		else {
			m_open.setVisibility(ImageView.GONE);
			m_welcomeTextContainer.setVisibility(ScrollView.VISIBLE);
			m_isVisible = true;
		}
	}
	
	/**
	 * Loads first part of offline data
	 */
	private void loadOfflineDataPart1() {

		Log.d("RegisterUAIDTask", "loadOfflineDataPart1");
		
		// The cache and stored data are cleared before refetching, so old and new entries are
		// never mixed.
		SQLManager.getInstance().resetCache();		// reset all
		
		HotelApp app = HotelApp.getInstance();		
		app.wipe();
		app.getVenueInfoForDB();
		app.getWelcomeList();
	}
	
	/**
	 * Loads the second part of the offline data
	 */
	private void loadOfflineDataPart2() {
		Log.d("RegisterUAIDTask", "loadOfflineDataPart2");
		HotelApp app = HotelApp.getInstance();
		app.getVenueInfoDetailItem();	// venue info
		loadListWithChilds(app, app.getHotelList());	// locations
		loadListWithChilds(app, app.getRestaurantList());
		loadListWithChilds(app, app.getOfferList());
		loadListWithChilds(app, app.getEventList());
		loadListWithChilds(app, app.getPlacesList());
		loadListWithChilds(app, app.getCouponList());
	}
	
	/**
	 * loads for each item in a provided list, the details and the childs and adds them to the db
	 * this method will recursively load all when child's available
	 * @param _list provide list
	 */
	protected final void loadListWithChilds(HotelApp app, List<ListItem> _list) {
		
		for (int i = 0; i < _list.size(); i++) {
			ListItem li = _list.get(i);
			
			try {
				// Subtype 0 marks a leaf whose details are loaded. Other items fetch their child
				// list by type and recurse; unlisted types are skipped.
				if (li.getSubtype() == 0) { // no further childs available, load details
					app.getHotelDetailItem(li.getID(), li.getType(), li.getPID());
				} else { 	// theres no subtype (e.g. non detail item) hence we have to be sure that always the right
							// getter get called when the hotels not in the DB yet
					switch (li.getType()) {
						case 8002: loadListWithChilds(app, app.getHotelList(li.getID(), li.getPID())); break;
						case 8003: loadListWithChilds(app, app.getRestaurantList(li.getID(), li.getPID())); break;
						case 8004: loadListWithChilds(app, app.getOfferList(li.getID(), li.getPID())); break;
						case 8009: loadListWithChilds(app, app.getPlacesList(li.getID(), li.getPID())); break;
						default: break;
					}
				}	
				
				
			} catch (Exception e) {	// just in case when the item is not available
				Log.v("RegisterUAIDTask", "No more data available " + li);
			}			
		}
	}
	

	
	public void onItemSelected(AdapterView<?> _parent, View _view, int _position, long _id) {
		//reset
		m_arrowLeft.setVisibility(ImageView.VISIBLE);
		m_arrowRight.setVisibility(ImageView.VISIBLE);
		
		if (_position == 0) {m_arrowLeft.setVisibility(ImageView.GONE);}
		// With a single item, position 0 is also the last position, so both arrows are hidden.
		if (_position == m_items.size()-1) {m_arrowRight.setVisibility(ImageView.GONE);}
		
		
		ListItem li = m_items.get(_position);
		if (li != null) {
			// Positions are shown 1-based: position 0 of 5 items reads "1 / 5".
			m_galleryTitle.setText((_position + 1) + " / " + m_items.size());
			m_gallerySubTitle.setText(li.getBasicInfo());
			m_galleryText.setText(li.getExtendedInfo());	//update text with item info
		}
	}
	
	public void onNothingSelected(AdapterView<?> _parent) {
		Log.v(TAG, "onNothingSelected " + _parent);
	}
	
	class RegisterUAIDTask extends AsyncTask<String, Void, Boolean> {
		private static final String TAG = "RegisterUAIDTask";
		private SharedPreferences m_settings = null;
		private SharedPreferences.Editor m_editor = null;
		
		protected RegisterUAIDTask() {
			m_settings = getSharedPreferences("com.zalledor.hotel.sharedprefs", MODE_PRIVATE);
			m_editor = m_settings.edit();
		}
		
		@Override
		protected Boolean doInBackground(String... _url) {
			String dispatcherURL = _url[0];
			
			// A null or empty URL returns false, which shows the error toast and finishes the
			// activity.
			if (dispatcherURL == null || dispatcherURL.equalsIgnoreCase("")) return false;
			
			dispatcherURL = dispatcherURL.trim();
			UaidToken uaidToken = null;
			
			// 0 and the empty string are the defaults meaning "never stored".
			Long uaid = m_settings.getLong("uaid", 0l);						// uaid
			String token = m_settings.getString("uaid_token", "");			// token
			
			// A stored uaid and token are reused only when both are present. If either is missing,
			// a new pair is requested.
			if (uaid != 0l && !token.equalsIgnoreCase("")) {				// if you asked for the uaid before, you 
				uaidToken = new UaidToken(uaid, token);						// don't need to do it twice
			} else {
				uaidToken = HotelApp.getInstance().requestUAID(BaseMainAc.this);// ask for uaid 
			}
			
			if (uaidToken != null) {	// if that worked out we save the user id and token
				
				/** save user id and token in shared preferences */
				m_editor.putLong("uaid", uaidToken.getUaid());
				m_editor.putString("uaid_token", uaidToken.getUaidToken());
				m_editor.commit();
				
				// now authorize for api usage
				boolean dispatcherOK = HotelApp.getInstance().bindUAID(uaidToken.getUaid(), uaidToken.getUaidToken(), BaseMainAc.this);
				if (dispatcherOK) {
					DetailResponse hdr_db = HotelApp.getInstance().getVenuInfoFromDB();
					DetailResponse hdr_server = HotelApp.getInstance().getVenuInfoFromServer();
					// A refresh happens when there is no DB copy or the server timestamp is newer.
					// Equal timestamps keep the current data.
					if (hdr_db == null || hdr_server.getTimeStamp() > hdr_db.getTimeStamp()) {
						Log.i(TAG, "DB needs update.");
						m_update_offline = true;
						loadOfflineDataPart1();
					} else {
						Log.i(TAG, "DB up to date.");
						m_update_offline = false;
					}
					// Assigned on the background thread and read in onPostExecute once the task
					// completes.
					m_items = HotelApp.getInstance().getWelcomeList();	// get welcome list
					// make sure that the initial presentation time takes at least 2 seconds, here
					// off the UI thread
					while (System.currentTimeMillis() - m_splashtime < 2000) {
						try {
							Log.v("InitAppTask", "Presenting the splash a little");
							Thread.sleep(250);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
					}
					return true;
				}
			}

			return false;
		}
		
		/**
		 * Method which get called synchronously after first part of call (dispatcher) has finished 
		 * @param _dispatcherOK 
		 */
		protected void onPostExecute(Boolean _dispatcherOK) {
			if (_dispatcherOK) {
				if (m_items != null && m_items.size() != 0) {
					m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);
					m_gallery.setAdapter(m_galleryAdapter);
				}

				// doInBackground has already made the presentation take at least 2 seconds
				Log.d(TAG, "Splash already shown " + (System.currentTimeMillis() - m_splashtime)
						+ " dismiss");
				m_progress.dismiss();
				m_splashScreen.setVisibility(ImageView.GONE);
				
				if (m_update_offline) {
					
					// Part 2
					new Thread() {
						@Override
						public void run() {
							setPriority(Thread.MIN_PRIORITY);
							try { Thread.sleep(2000); } catch (Exception ex) {}
							loadOfflineDataPart2();
						}
					}.start();
				}
			} else {
				Log.e(TAG, "No dispatcher could be accessed.");
				U.showLongToast(BaseMainAc.this, "Keine Verbindung möglich!");
				m_progress.dismiss();	
				finish();
			}
		}
	}
	
	private final class InitAppTask extends AsyncTask<ProgressDialog, Void, String> {
		private static final String TAG = "InitAppTask";
		
		@Override
		protected void onPreExecute() {
			m_progress.setMessage("App wird gestartet");
			m_progress.show();
			// The splash timer is restarted here, so the 2 s minimum counts from when the task
			// starts.
			m_splashtime = System.currentTimeMillis();
			// log the current network state
			if (getNetworkState(BaseMainAc.this)) {
				Log.i(TAG, "Networkstate - available");
			} else {
				Log.i(TAG, "Networkstate - unavailable");
			}
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(ProgressDialog... params) {
			String url = HotelApp.getInstance().queryDispatcherURL();
			if ((url == null || url.length() == 0) && SQLManager.getInstance().dataValid()) {
				// make sure that the initial presentation time takes at least 2 seconds, here off
				// the UI thread
				long current = System.currentTimeMillis();
				// The offline path uses the same 2 s minimum. Here the elapsed time is
				// refreshed only after each sleep.
				while (current - m_splashtime < 2000) {
					try {
						Log.v("InitAppTask", "Presenting the splash a little");
						Thread.sleep(250);
						current = System.currentTimeMillis();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}
			}
			return url;
		}
		
		@Override
		protected void onPostExecute(String _url) {
			if (_url == null || _url.length() == 0) {
				Log.w(TAG, "Could not reach dispatcher, check offline mode");
				// Offline mode is allowed only when the database reports valid data. Otherwise the
				// activity is closed.
				if (SQLManager.getInstance().dataValid()) {	// some db data are available
					Log.i(TAG, "Offline mode available");
					HotelApp.getInstance().getVenueInfoDetailItem();
					
					m_items = HotelApp.getInstance().getWelcomeList();
					if (m_items != null && m_items.size() != 0) {
						m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);
						m_gallery.setAdapter(m_galleryAdapter);
					}
			
					// doInBackground has already made the presentation take at least 2 seconds
					Log.d(TAG, "Splash already shown " + (System.currentTimeMillis() - m_splashtime)
							+ " dismiss");
					m_progress.dismiss();
					m_splashScreen.setVisibility(ImageView.GONE);
				} else {				// no db data available
					Log.e(TAG, "Offline mode not available.");
					m_progress.dismiss();
					String msg = getResources().getString(R.string.connection_error);
					msg = "Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert.";
					U.showLongToast(BaseMainAc.this, msg);			
					finish();
				}
			} else {
				Log.i(TAG, "Dispatcher call successful, proceed with RegisterUAIDTask");
				new RegisterUAIDTask().execute(_url);
			}
		}
	}
	
	public static final boolean getNetworkState(Context _ctx) {
		return networkAvailable(_ctx);
	}
	
	private static boolean networkAvailable(Context _ctx) { 
		ConnectivityManager cm = (ConnectivityManager) _ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo ni = cm.getActiveNetworkInfo(); 
		// No active network means unavailable. A connection that is still being set up counts as
		// available.
		return ni == null ? false : ni.isConnectedOrConnecting(); 
	} 
}
