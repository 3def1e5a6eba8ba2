package com.zalledor.tourism.activities;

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
import com.zalledor.core.config.IProductsConfig;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.data.UaidToken;
import com.zalledor.core.facebook.FacebookHelper;
import com.zalledor.core.utils.U;
import com.zalledor.core.widget.NoFlingGallery;
import com.zalledor.db.SQLManager;
import com.zalledor.tourism.adapter.WelcomeGalleryAdapter;
import com.zalledor.tourism.connector.TourismApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

/**
 *  Base class for all main activities, e.g. SplashScreen/Welcome Activity
 */
public class BaseMainAc extends BaseMenuAc implements AdapterView.OnItemSelectedListener  {
	
    private static final String TAG = BaseMainAc.class.getSimpleName();
    private ProgressDialog m_progress   = null;		
	protected ImageView		m_splashScreen = null;	
	
	protected View m_close = null;
	protected View m_open = null;
	

	protected NoFlingGallery m_gallery	= null;
	protected WelcomeGalleryAdapter m_galleryAdapter = null;	
	protected List<ListItem> m_items = new Vector<ListItem>();
	
	protected TextView m_galleryTitle = null;
	protected TextView m_gallerySubTitle = null;
	
	protected TextView m_galleryText  = null;
	protected ImageView m_arrowLeft  = null;
	protected ImageView m_arrowRight = null;
	
	protected ScrollView m_welcomeTextContainer = null;
	private boolean m_isVisible = true;
	
	// set when the offline data needs an update
	private boolean m_update_offline = false; 

	// time when the splash started
	private long m_splashtime = System.currentTimeMillis();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		
		Log.v(TAG,"onCreate called");

		// Only views a subclass has assigned before this runs get the listener.
		if (m_close != null) {
			m_close.setOnClickListener(this);
		}				
		
		if (m_open != null) {
			m_open.setOnClickListener(this);
		}		
		
		// Not cancelable. Every end path of InitAppTask and RegisterUAIDTask dismisses it, whether
		// on success, offline fallback or failure.
		m_progress = new ProgressDialog(this);
		m_progress.getWindow().setGravity(getConfig().getSplashProgressGravity());
        m_progress.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        m_progress.setIndeterminate(true);
        m_progress.setCancelable(false);

		
		if (m_gallery != null) {
			m_gallery.setOnItemSelectedListener(this);			
		}

		//initialise app
		new InitAppTask().execute();
	
	
	}

	/**
	 * @return the config of the app
	 */
	protected IProductsConfig getConfig() {
  		return TourismApp.cfg();
  }
	
	@Override
	protected void onDestroy() {
		if (m_progress != null && m_progress.isShowing()) {
			m_progress.dismiss();
		}
		FacebookHelper.logOutFromFacebook(this);
		super.onDestroy();
	}

    @Override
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
     * Needs m_open and m_welcomeTextContainer to be set. Since m_isVisible starts true, the first
     * call hides the welcome text and shows m_open.
     */
    public void toggleUserBar() {
    	if (m_isVisible) {
    		m_isVisible = false;
    		m_open.setVisibility(View.VISIBLE);            				
    		m_welcomeTextContainer.setVisibility(View.GONE);
    	} else {
    		m_open.setVisibility(View.GONE);
    		m_welcomeTextContainer.setVisibility(View.VISIBLE);
    		m_isVisible = true;
    	}
    }
    
    
    /** called after showing the splash */
    protected void doAfterSplashTasks() {
    	// default: hide the splash screen view
    	m_splashScreen.setVisibility(View.GONE);
    }
    
    
    /** query the dispatcher URL */
    protected String queryDispatcherMethod() {
    	return TourismApp.getInstance().queryDispatcherURL();
    }
    
    /**
     * register UAID and token
     */
	class RegisterUAIDTask extends AsyncTask<String, Void, Boolean> {
		
		private static final String TAG = "RegisterUAIDTask";
		private SharedPreferences m_settings=null;
		private SharedPreferences.Editor m_editor=null;		
		
		/** creates the shared preferences */
		protected RegisterUAIDTask() {
			m_settings	= getSharedPreferences("com.zalledor.tourism.sharedprefs", MODE_PRIVATE);
			m_editor 	= m_settings.edit();		
		}
		
		@Override
		protected Boolean doInBackground(String... _url) {		
			// Only the first argument is read, and the task expects the dispatcher URL there.
			String usedDispatcherUrl = _url[0];
			UaidToken uaidToken = null;
			
			//test success of dispatcher
			if (usedDispatcherUrl == null || usedDispatcherUrl.equalsIgnoreCase("")) {
				return false;
			}
			
			usedDispatcherUrl = usedDispatcherUrl.trim();
						
			//Check if UaidToken is already saved to preferences			
			Long uaid 			= m_settings.getLong("uaid", 0);
			String uaid_token	= m_settings.getString("uaid_token", "");						
			
			// Check if there are already values for uaid and uaid_token, if not we have to go online
			if (uaid == 0 || uaid_token.equalsIgnoreCase("")) {
				// The saved pair is reused only when the ID is nonzero and the token non-empty; 0
				// and the empty string mean nothing is stored.
				uaidToken = requestUAID();			
			} else {				
				uaidToken = new UaidToken(uaid, uaid_token);
			} 
			
		
			if (uaidToken != null) {						
				// The pair is stored even when it was read from preferences. It is committed
				// before binding, so a failed bind still keeps the pair for the next start.
				m_editor.putLong("uaid", uaidToken.getUaid());
				m_editor.putString("uaid_token", uaidToken.getUaidToken());
				
				m_editor.commit();

				//Bind UAID and token (returns bool)
				boolean bindSuccess = (boolean) bindUAID(uaidToken);				
				 																						
				// A failed bind makes onPostExecute show the error toast and finish the activity.
				if (bindSuccess) {												
					//Request the timestamp for the venue details
					
					DetailResponse venueInfoFromDb = getVenueInfoFromDB();
					DetailResponse venueInfoFromServer = getVenueInfoFromServer();
					
					
					// The reload is skipped only when a cached copy exists and the server
					// timestamp is not newer. For example, server 100 and DB 100 keeps the cache,
					// while server 101 reloads it. Without a cached copy it always reloads.
					if (venueInfoFromDb != null && venueInfoFromServer.getTimeStamp() <= venueInfoFromDb.getTimeStamp()) {
						Log.i(TAG, "DB up to date.");
						m_update_offline = false;
					} else {
						Log.i(TAG, "DB needs update.");
						m_update_offline = true;
						// Runs before getWelcomeList, so the list read next comes after the
						// reload.
						loadOfflineDataPart1();
					}
					getWelcomeList();
					
					//force some splash time, here off the UI thread
					while (System.currentTimeMillis() - m_splashtime < 2000) {						
						// Waits in 250 ms steps until 2000 ms have passed since m_splashtime, which
						// InitAppTask.onPreExecute reset. For example, after 800 ms of startup work it
						// waits about 1200 ms more.
						try {
							Log.v("InitAppTask", "Presenting the splash a little");
							Thread.sleep(250);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}					
					}			
					return true;
				} else {
					return false;
				}					
			}			
			return false;
		}
										
		@Override
		protected void onPostExecute(Boolean dispatcherOK) {					
			if (dispatcherOK) {
				if (m_items != null && m_items.size() != 0) {
					m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);
					m_gallery.setAdapter(m_galleryAdapter);
				}
								
				// doInBackground has already forced some splash time

				Log.d(TAG, "Splash already shown " + (System.currentTimeMillis() - m_splashtime) + " dismiss");
				
				m_progress.dismiss();
				doAfterSplashTasks();
				
				
				/** 
				 * Run the second part of the offline data load in a
				 * low-priority thread after a short pause.
				 */
				if (m_update_offline) {				
					// Part 2 runs only when part 1 ran during this start. afterRegisterTasks is
					// called right after the thread starts, without waiting for it.
					new Thread() {
						public void run() {
							setPriority(Thread.MIN_PRIORITY);
							
							//short pause before loading				
							try {
								Thread.sleep(2000);
							} catch (Exception e) {}
												
							loadOfflineDataPart2();
						}
					}.start();						
				}	
				afterRegisterTasks();
			} else {
				Log.e(TAG, "No dispatcher could be accessed.");
				U.showLongToast(BaseMainAc.this, "Keine Verbindung möglich!");
				m_progress.dismiss();
				finish();	
			}				
		}					
	}
	
	/** called after a successful registration */
	protected void afterRegisterTasks() {
			// default method, empty; can be overriden by subclasses
	}	
	
	
	/** 
	 * Resets the cache and loads the venue information and the
	 * welcome list from the server.
	 */
	protected void loadOfflineDataPart1() {
		// Runs on RegisterUAIDTask's background thread, so the network and database calls here
		// stay off the UI thread.
		Log.d("RegisterUAIDTask", "loadOfflineDataPart1");
		// delete already existing data
		SQLManager.getInstance().resetCache(); 
		
		// new data
		TourismApp tourismApp = TourismApp.getInstance();					
		
		// clear stored data from before
		tourismApp.wipe();
		
		// request new data and save into DB					
		tourismApp.getVenueInfoForDB();
		
		tourismApp.getWelcomeList();					
	}
	
	/** Part two of the offline data load, empty by default. */
	protected void loadOfflineDataPart2() {
		// Runs on its own minimum-priority thread after the splash. It is empty here and meant for
		// subclasses.
		Log.d("RegisterUAIDTask", "loadOfflineDataPart2");
	}
	
	/** 
	 * Loads the details of all items and, recursively, the places
	 * lists they contain
	 */
	protected final void loadListWithChilds(TourismApp _tourismApp, List<ListItem> _items) {
		ListItem item;
		for (int i = 0; i < _items.size(); i++) {
			item = _items.get(i);
			// A failing item is logged and skipped, and the loop continues with the next one.
			try {
				if (item.getSubtype() == 0) {					
					_tourismApp.getTourismDetailItem(item.getID(), item.getType(), item.getPID());
				} else {
					
					// Among items with a subtype, only type 8009 descends into its places list;
					// other types are skipped.
					switch (item.getType()) {
								
						case 8009:
							loadListWithChilds(_tourismApp, _tourismApp.getTourismPlacesList(item.getID(), item.getPID()));
							break;
						
						default:						
					}					
				}
			} catch (Exception e) {
				// no sub data available
				Log.v("RegisterUAIDTask", "No more data available " + item);
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> _parent, View _view,
			int _position, long _id) {
		// Both arrows are shown first and then hidden at the ends; with a single item both stay
		// hidden.
		m_arrowLeft.setVisibility(View.VISIBLE);
		m_arrowRight.setVisibility(View.VISIBLE);
		
		if (_position == 0) {
			m_arrowLeft.setVisibility(View.GONE);
		}
		
		if (_position == m_items.size() - 1) {
			m_arrowRight.setVisibility(View.GONE);
		}
		
		ListItem item = (ListItem) m_items.get(_position);
		if (item != null) {			
			// Numeric addition happens before string concatenation, so position 2 of 5 items shows
			// "3 / 5".
			m_galleryTitle.setText(_position + 1 + " / " + m_items.size());
			m_gallerySubTitle.setText(item.getBasicInfo());
			m_galleryText.setText(item.getExtendedInfo());			
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.v(TAG, "onNothingSelected " + parent);
	}

	
	/**
	 * Bind UAID and token for usage
	 * @return true if everything went ok, otherwise false
	 */
	protected boolean bindUAID(UaidToken _uaidToken) {
		return TourismApp.getInstance().bindUAID(_uaidToken.getUaid(), _uaidToken.getUaidToken(), this);
	}
	
	/** run query to receive the local venue information */
	protected DetailResponse getVenueInfoFromDB() {
		return TourismApp.getInstance().getVenuInfoFromDB();
	}
	
	/** run query to receive the venue information on the server */
	protected DetailResponse getVenueInfoFromServer() {
		return TourismApp.getInstance().getVenuInfoFromServer();
	}
	
	protected void getWelcomeList(){
		m_items = TourismApp.getInstance().getWelcomeList();
	}

	/** Request UAID and token of current app installation */
	protected UaidToken requestUAID(){
		return TourismApp.getInstance().requestUAID(this);
	}
	
	private final class InitAppTask extends AsyncTask<ProgressDialog, Void, String> {
		
		private static final String TAG = "InitAppTask";

		@Override
		protected void onPreExecute() {			
			
			m_progress.setMessage("App wird gestartet");
			m_progress.show();
			// The splash minimum is measured from here, replacing the time the field got at
			// construction.
			m_splashtime = System.currentTimeMillis();
			if(getNetworkState(BaseMainAc.this)){
				Log.i(TAG, "Networkstate - available");
			}else {
				Log.i(TAG, "Networkstate - unavailable");
			}
			super.onPreExecute();
		}			
		
		@Override
		protected String doInBackground(ProgressDialog... params) {
			String url = queryDispatcherMethod();
			if ((url == null || url.length() == 0) && SQLManager.getInstance().dataValid()) {
				// an offline start presents the splash at least 2000 ms, here off the UI thread
				long globalSplash = System.currentTimeMillis();
				
				// Same 2000 ms minimum as in RegisterUAIDTask, with globalSplash refreshed
				// after every sleep.
				while ((globalSplash - m_splashtime) < 2000) {						
					try {
						Log.v(TAG, "Presenting the splash a little");
						Thread.sleep(250);							
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					globalSplash = System.currentTimeMillis();
				}
			}
			return url;
		}			
		
		@Override
		protected void onPostExecute(String _url) {		
			if (_url == null || _url.length() == 0) {
				// Dispatcher is not available				
				Log.w(TAG, "Could not reach dispatcher, check offline mode");
				
				// Without valid cached data the app cannot run offline, so the activity closes.
				if (SQLManager.getInstance().dataValid()) { //offline mode available			
					Log.i(TAG, "Offline mode available");								
									
					getVenueInfoFromDB();									
					getWelcomeList();											
					
					if (m_items != null && m_items.size() != 0) {
						m_galleryAdapter = new WelcomeGalleryAdapter(BaseMainAc.this, m_items);						
						m_gallery.setAdapter(m_galleryAdapter);								
					}
					// doInBackground has already presented the splash for at least 2000 ms
					
					Log.d(TAG, "Splash already shown " + (System.currentTimeMillis() - m_splashtime) + " dismiss");
					
					m_progress.dismiss();
					doAfterSplashTasks();
					
				} else { // DB is empty and dispatcher failed, we must push this fact directly					
					Log.e(TAG, "Offline mode not available.");
					
					// exit activity													
					m_progress.dismiss();												
					
					String errorMessage = BaseMainAc.this.getResources().getString(R.string.connection_error);
					
					errorMessage = "Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert.";
					U.showLongToast(BaseMainAc.this, errorMessage);											
					finish();
				}					
			} else {
				// RegisterUAIDTask takes over the dialog and dismisses it in its onPostExecute.
				Log.i(TAG, "Dispatcher call successful, proceed with RegisterUAIDTask");					
				// register the UAID										
				new RegisterUAIDTask().execute(_url);
			}
		}
	}
	
	
	 public static final boolean getNetworkState(Context _ctx){         
        return BaseMainAc.networkAvailable(_ctx);          
	 }
	 
	 private static boolean networkAvailable(Context _ctx)
	 {
	     ConnectivityManager cm = (ConnectivityManager)
	     _ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	     // No active network counts as unavailable, while a connecting network counts as
	     // available.
	     NetworkInfo networkInfo = cm.getActiveNetworkInfo();
	     if (networkInfo == null)
	                     return false;
	     else
	                     return networkInfo.isConnectedOrConnecting();
	 }	
	
}
