/*
 * Shows a map of location items with markers, a compass-driven custom layer and an address search.
 * onCreate builds the MapView from the key in the intent, restores the last saved user position
 * and sets a GoogleMapView as content. It then starts LoadItems, which reads the items from the
 * shared SG cache in the background, builds one marker per located item and fits the map to all
 * points plus the user position. A search overlay sends each edit of its text box to LoadAddresses
 * for geocoding, and a shared counter discards replies for outdated text. Balloon taps map the
 * marker index back to its item through m_markedItems and pass it to onClickItem. Orientation
 * sensor readings are stored and trigger a redraw of the custom layer.
 */
package com.zalledor.core.map;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.zalledor.core.IntentConfig;
import com.zalledor.core.R;
import com.zalledor.core.connector.SG;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.localization.LocalizationService;
import com.zalledor.core.utils.U;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Base class for showing a map together with annotations
 */
public abstract class BaseMapActivity extends MapActivity {

	private static final String TAG = BaseMapActivity.class.getSimpleName();

	/** intent extra holding the maps API key */
	public final static String INTENT_KEY_MAP_KEY = "map_key";

	/** true if picking a position by tapping is enabled */
	private boolean m_positionModeEnabled = false;
	/**
	 * Mirrors the satellite state of m_mapView, because the menu titles are chosen from this flag
	 * rather than read from the view.
	 */
	private boolean m_satelliteModeOn = false;
	/** default zoom level */
	private static final int DEFAULT_ZOOM = 14;

	/** min latitude in micro degrees */
	private int m_minLatitude = 81000000;
	/** max latitide in micro degrees */
	private int m_maxLatitude = -81000000;
	/** min longitude */
	private int m_minLongitude = 181000000;
	/** max longitude */
	private int m_maxLongitude = -181000000;
	/**
	 * Editor of m_sharedPreferences, used by saveNewPosition to persist the chosen position across
	 * launches.
	 */
	private SharedPreferences.Editor m_editor;
	private SharedPreferences m_sharedPreferences;
	private SensorManager m_sensorManager;
	/** for compass */
	private Sensor m_sensor;
	/**
	 * Created in LoadItems.onPreExecute and dismissed in its onPostExecute, so it exists only
	 * while the items load.
	 */
	private ProgressDialog m_progress;
	/** current position in geopoints */
	private GeoPoint m_userPosition;
	/**
	 * Created in onCreate from the intent key. Every camera move and overlay change in this class
	 * goes through its controller or overlay list.
	 */
	private MapView m_mapView;
	/** map overlays */
	private List<Overlay> m_mapOverlays;
	/** all items, which will be shown in map */
	private Vector<ILocationListItem> m_locationListItems;
	/** the items that got a marker, in the order of the markers */
	private final Vector<ILocationListItem> m_markedItems = new Vector<ILocationListItem>();
	/** img view */
	private ImageView m_tempImageView;

	/**
	 * Menu ids run consecutively from Menu.FIRST. onCreateOptionsMenu, onPrepareOptionsMenu and
	 * onOptionsItemSelected all match items by these values.
	 */
	private static final int MENU_SATELLITE_MODE_ONOFF = Menu.FIRST;
	private static final int MENU_NAVIGATE_TO_USER_LOCATION = Menu.FIRST + 1;
	private static final int MENU_TOGGLE_GPS = Menu.FIRST + 2;
	private static final int MENU_TAP_SELECTION = Menu.FIRST + 3;
	private static final int MENU_SEARCH = Menu.FIRST + 4;

	/** constant to scale map image */
	private static final int MAPICON_SIZE = 80;

	/** custom view for drawing user position and compass */
	private GoogleMapView m_googleMapsLayer;

	// values for compass
	private float[] m_values;
	/**
	 * Full geocoder result of the last accepted search. A list click uses its position to index
	 * into it.
	 */
	private List<Address> m_foundAddresses;
	private ListView m_listVIew;
	/**
	 * Backing list of m_adapter. It is changed only on the UI thread, followed by
	 * notifyDataSetChanged.
	 */
	private final ArrayList<String> addresses = new ArrayList<String>();
	private ArrayAdapter<String> m_adapter;
	private EditText m_searchBox;
	private RelativeLayout m_searchLayout;
	private Button m_searchButton;
	/**
	 * Increases with every edit of the search box. A LoadAddresses task keeps its result only if
	 * the counter still equals the value it captured at start.
	 */
	private int m_lettersCounter = 0;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "[onCreate]");
		super.onCreate(_savedInstanceState);

		// A null key is passed straight to the MapView constructor.
		String key = this.getIntent().getStringExtra(INTENT_KEY_MAP_KEY);
		m_mapView = new MapView(this, key);
		m_mapView.setEnabled(true);
		m_mapView.setClickable(true);
		m_mapView.setBuiltInZoomControls(true);

		m_sharedPreferences = getSharedPreferences("com.zalledor.sharedprefs", MODE_PRIVATE);
		m_editor = m_sharedPreferences.edit();
		m_sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		m_sensor = m_sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

		// Must run before LoadItems starts, so the user position is already inside the min/max
		// extent that the loaded items widen.
		setUserPosition();
		m_tempImageView = new ImageView(this);
		m_googleMapsLayer = new GoogleMapView(this);
		setContentView(m_googleMapsLayer);

		// Items load asynchronously, so the map is shown first and the markers and camera fit
		// arrive in onPostExecute.
		new LoadItems().execute();

		// Inflates the search overlay over the map. Both views fill the parent, and the overlay is
		// added after setContentView so it lies on top.
		addInteractionLayout();

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listening starts in onResume and stops in onStop, so compass updates run only while the
		// activity is visible.
		m_sensorManager.registerListener(m_sensorListener, m_sensor, SensorManager.SENSOR_DELAY_GAME);

	}

	@Override
	protected void onStop() {
		m_sensorManager.unregisterListener(m_sensorListener);
		super.onStop();
	}

	public MapView getMapView() {
		return m_mapView;
	}

	/**
	 * inits user position, loads last position from a cache 
	 * if no cache entry was found, it uses default value
	 */
	private void setUserPosition() {

		// -1 marks a missing entry. A stored coordinate of exactly -1 microdegree is therefore
		// also treated as missing and replaced by the default.
		int longi = m_sharedPreferences.getInt("longitude", -1);
		int lat = m_sharedPreferences.getInt("latitude", -1);
		if (longi != -1 && lat != -1) {
			m_userPosition = new GeoPoint(lat, longi);
		} else {
			m_userPosition = getDefaultPosition();
		}

		int latitude = m_userPosition.getLatitudeE6();
		int longitude = m_userPosition.getLongitudeE6();

		// The extent starts with min above max (81000000 vs -81000000), so this first point sets
		// both bounds. Each later item can then only widen them.
		m_maxLatitude = Math.max(latitude, m_maxLatitude);
		m_minLatitude = Math.min(latitude, m_minLatitude);
		m_maxLongitude = Math.max(longitude, m_maxLongitude);
		m_minLongitude = Math.min(longitude, m_minLongitude);

	}

	/**
	 * gets default position, this value is used, if no current position can be
	 * loaded
	 * 
	 * @return default position
	 */
	protected GeoPoint getDefaultPosition() {
		return SG.cfg().getDefaultPosition();
	}

	/**
	 * The parameter is the current service state. true stops the localization service and false
	 * starts it, so passing LocalizationService.SERVICE_RUNNING toggles it.
	 */
	protected void menuToggleGP(boolean _servicerunning) {

		// stop localization service
		if (_servicerunning) {
			SG.getInstance().getLocalizationHelper().stopLocalizationService();
		}
		// start localization service
		else {
			SG.getInstance().getLocalizationHelper().initLocalizationFromToggle(this);
		}
	}

	protected Vector<ILocationListItem> getMapItemCache() {
		return SG.getInstance().getMapItemsCache();
	}

	protected Bitmap downloadImage(String _url) {
		return SG.getInstance().downloadBitmap(_url);
	}

	protected void setCurrentLocation(int _lat, int _longitude) {
		SG.getInstance().setCurrentLocation(_lat, _longitude);
	}

	private void addInteractionLayout() {

		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);

		//adding content layout
		View inflatedView = View.inflate(this, R.layout.map_overlay, null);
		addContentView(inflatedView, layoutParams);

		// These lookups depend on the ids in R.layout.map_overlay and must follow addContentView,
		// or findViewById returns null.
		m_listVIew = (ListView)findViewById(android.R.id.list);
		m_searchLayout = (RelativeLayout)findViewById(R.id.map_search_layout);
		m_searchLayout.setVisibility(View.GONE);
		m_searchBox = (EditText)findViewById(R.id.map_overlay_searchBox);

		m_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, addresses);
		m_listVIew.setAdapter(m_adapter);

		m_listVIew.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> _arg0, View _view, int _position, long _id) {
				// The adapter and m_foundAddresses are indexed with the same position, so the
				// clicked string and the address come from the same geocoder reply.
				String result = m_adapter.getItem(_position);
				m_searchBox.setText(result); //whole string is set
				m_searchBox.setSelection(result.length()); //cursor at the end
				m_searchBox.clearFocus();

				InputMethodManager mgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(m_searchBox.getWindowToken(),0);

				m_searchLayout.setVisibility(View.GONE);

				Address ad = m_foundAddresses.get(_position);
				// Degrees become microdegrees and are truncated toward zero. For example, 48.5
				// becomes 48500000.
				int lat = (int) (ad.getLatitude() * 1000000.);
				int lon = (int) (ad.getLongitude() * 1000000.);

				MapController mc = m_mapView.getController();
				mc.setZoom(14);
				mc.animateTo(new GeoPoint(lat, lon));

			}
		});	

		// Every edit, including each typed letter, fires afterTextChanged and so starts one
		// geocoder request.
		m_searchBox.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {

				String address = m_searchBox.getText().toString();

				if(!address.equalsIgnoreCase("")){
					// The counter is bumped before the task starts, so this task's onPreExecute
					// captures the new value and every earlier task becomes stale.
					m_lettersCounter += 1;
					new LoadAddresses().execute(address);
				} else {
					addresses.clear();
					// Clearing the box bumps the counter and empties the suggestions. Any search
					// still running for older text no longer matches and is ignored.
					m_lettersCounter += 1;
					m_adapter.notifyDataSetChanged();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

		});

	}


	/**
	 * inits the options menu
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu _menu) {
		String str;
		MenuItem item;
		// Menu titles for GPS and satellite mode are picked from the current state here.
		// onPrepareOptionsMenu refreshes them each time the menu opens.
		_menu.add(0, MENU_NAVIGATE_TO_USER_LOCATION, 0, getResources().getString(R.string.menu_map_navigate_to_user)).setIcon(android.R.drawable.ic_menu_mylocation);
		if (LocalizationService.SERVICE_RUNNING) {
			str = getResources().getString(R.string.menu_map_gps_off);
		} else {
			str = getResources().getString(R.string.menu_map_gps_on);
		}
		_menu.add(0, MENU_TOGGLE_GPS, 0, str).setIcon(android.R.drawable.ic_menu_compass);
		item = _menu.add(0, MENU_TAP_SELECTION, 0, getResources().getString(R.string.menu_map_tap_selection));
		item.setIcon(R.drawable.ic_menu_goto);
		if (m_satelliteModeOn) {
			str = getResources().getString(R.string.menu_map_satelliteModeOFF);
		} else {
			str = getResources().getString(R.string.menu_map_satelliteModeON);
		}
		_menu.add(0, MENU_SATELLITE_MODE_ONOFF, 0, str).setIcon(android.R.drawable.ic_menu_mapmode);
		_menu.add(0, MENU_SEARCH, 0, getResources().getString(R.string.menu_map_search)).setIcon(android.R.drawable.ic_menu_search);

		return super.onCreateOptionsMenu(_menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu _menu) {

		String str;
		if (LocalizationService.SERVICE_RUNNING) {
			str = getResources().getString(R.string.menu_map_gps_off);
		} else {
			str = getResources().getString(R.string.menu_map_gps_on);
		}
		// Relies on onCreateOptionsMenu having added MENU_TOGGLE_GPS and
		// MENU_SATELLITE_MODE_ONOFF. findItem would return null otherwise.
		_menu.findItem(MENU_TOGGLE_GPS).setTitle(str);
		if (m_satelliteModeOn) {
			str = getResources().getString(R.string.menu_map_satelliteModeOFF);
		} else {
			str = getResources().getString(R.string.menu_map_satelliteModeON);
		}
		_menu.findItem(MENU_SATELLITE_MODE_ONOFF).setTitle(str);
		return super.onPrepareOptionsMenu(_menu);
	}

	public boolean onOptionsItemSelected(MenuItem _item) {
		MapController mc;
		boolean handleChoice = false;

		switch (_item.getItemId()) {
		case MENU_NAVIGATE_TO_USER_LOCATION: // navigate to user
			mc = m_mapView.getController();
			// Camera jumps to the remembered user position, which is either the saved pick or the
			// default, not a live location fix.
			mc.animateTo(m_userPosition);
			mc.setZoom(DEFAULT_ZOOM);
			break;

		case MENU_TOGGLE_GPS: // start or stop localization
			menuToggleGP(LocalizationService.SERVICE_RUNNING);
			break;

		case MENU_TAP_SELECTION: // enable picking a position
			// Stays true until saveNewPosition resets it. It is exposed through
			// isPositionModeEnabled, and the view is invalidated so it redraws in the new mode.
			m_positionModeEnabled = true;
			m_mapView.invalidate();
			break;

		case MENU_SATELLITE_MODE_ONOFF: // change sattelite mode
			// The view receives the negated old flag first, and the flag is then flipped so both
			// agree.
			m_mapView.setSatellite(!m_satelliteModeOn);
			m_satelliteModeOn = !m_satelliteModeOn;
			break;

		case MENU_SEARCH: // activate search
			m_searchLayout.setVisibility(View.VISIBLE);
			InputMethodManager mgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard at once so the user can type into the search box,
			// which gets focus next.
			mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
			m_searchBox.requestFocus();
			break;
		}
		// handleChoice stays false in every branch, so this method returns false for all items.
		return handleChoice;
	}

	/**
	 * inits for every geopoint an single item overlay
	 * 
	 * @param _itemizedOverlays the list of itemized overlays, that will be completed here
	 */
	private BalloonItemizedOverlay<OverlayItem> setItemizedOverlays (
			BalloonItemizedOverlay<OverlayItem> _itemizedOverlays) {

		// Runs from LoadItems.doInBackground, so the icon downloads and the extent updates here
		// happen off the UI thread.
		for (int i = 0; i < m_locationListItems.size(); i++) {
			ILocationListItem item = m_locationListItems.get(i);

			Double tmpLat = item.getLatitude();
			Double tmpLon = item.getLongitude();

			// The coordinates pass through float before scaling by 1E6, so their precision is
			// limited to roughly seven significant digits.
			GeoPoint geoPoint = new GeoPoint((int) (tmpLat.floatValue() * 1E6), (int) (tmpLon.floatValue() * 1E6));
			int latitude = geoPoint.getLatitudeE6();
			int longitude = geoPoint.getLongitudeE6();

			// Items with a latitude or longitude of exactly 0 get no marker and are left out of
			// m_markedItems and the extent.
			if (latitude != 0 && longitude != 0) {
				OverlayItem overlayItem = new OverlayItem(geoPoint, item.getMapBalloonTitle(), item.getMapBalloonSubTitle());
				m_maxLatitude = Math.max(latitude, m_maxLatitude);
				m_minLatitude = Math.min(latitude, m_minLatitude);
				m_maxLongitude = Math.max(longitude, m_maxLongitude);
				m_minLongitude = Math.min(longitude, m_minLongitude);

				Bitmap bitmap = null;
				if (item.getIconURL() != null) {
					String url = item.getIconURL();
					bitmap = downloadImage(url);
				}
				if (bitmap != null) {
					Log.v(TAG, "bitmap width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight());
					// Downloaded icons of any size are scaled to MAPICON_SIZE by MAPICON_SIZE
					// (80x80) pixels, and the anchor is set to their bottom centre.
					bitmap = Bitmap.createScaledBitmap(bitmap, MAPICON_SIZE, MAPICON_SIZE, true);
					bitmap.setDensity(230);
					Drawable drawable = new BitmapDrawable(bitmap);
					drawable = _itemizedOverlays.getBoundCenterBottomDrawable(drawable);
					overlayItem.setMarker( drawable );
				} else {
					Log.v(TAG, "default bitmap is used");
					Drawable drawable = null;
					// Without a usable icon, type 4000 gets the app icon and every other type,
					// including 10, gets the position indicator.
					if (item.getType() == 10) {
						drawable = getResources().getDrawable(R.drawable.ic_maps_indicator_current_position); 
					} else if (item.getType() == 4000) {
						drawable = getResources().getDrawable(R.drawable.icon);
					} else {
						drawable = getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
					}
					drawable = _itemizedOverlays.getBoundCenterBottomDrawable(drawable);
					overlayItem.setMarker( drawable );
				}
				_itemizedOverlays.addOverlay(overlayItem);
				// Added in step with addOverlay, so index n in the overlay and in m_markedItems
				// refer to the same item, which handleBalloonTap relies on.
				m_markedItems.add(item);
			}
		}
		return _itemizedOverlays;
	}

	/**
	 * inits itemized overlay with default marker
	 * 
	 * @return empty itemized overlay
	 */
	private BalloonItemizedOverlay<OverlayItem> initItemizedOverlay() {
		// Default marker for the overlay. Each item set in setItemizedOverlays replaces it with
		// its own marker.
		Drawable drawable = getResources().getDrawable(R.drawable.ic_maps_indicator_current_position);
		BalloonItemizedOverlay<OverlayItem> m_itemizedOverlay= new BalloonItemizedOverlay<OverlayItem>(drawable, m_mapView) {
			@Override
			protected boolean handleBalloonTap(int _index, OverlayItem _item) {
				// The tap index counts the markers; items without a location have none.
				ILocationListItem clikedItem = m_markedItems.get(_index);
				// Route taps are declined below, and balloon taps are always reported as handled.
				onClickItem(clikedItem);
				return true;
			}

			@Override
			protected boolean handleRouteTap() {
				return false;
			}
		};
		return  m_itemizedOverlay;
	}

	/**
	 * called, when an item is clicked (e.g. launch detail view)
	 * 
	 * @param _item item that was clicked
	 */
	protected void onClickItem(ILocationListItem _item) {
		Intent intent = null;
		// Type 10 opens a user detail with the ID parsed as an integer, which throws
		// NumberFormatException if the ID is not numeric. Type 100 opens an event detail. Other
		// types do nothing.
		switch (_item.getType()) {
		case 10: // user
			intent = IntentConfig.get().getIntentUserDetail(this, Integer.valueOf(_item.getID()), _item.getSourceID(), _item.getProvider());
			break;
		case 100: // event
			intent = IntentConfig.get().getIntentEventDetail(this, _item.getID(), _item.getProvider());
			break;
		default:
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		super.onConfigurationChanged(_newConfig);
	}

	/**
	 * new position was choosen
	 * 
	 * @param _lat new position latitude
	 * @param _longitude new position longitude
	 */
	public void saveNewPosition(int _lat, int _longitude) {
		// Persisted under the same keys setUserPosition reads, so the next launch starts at this
		// position.
		m_editor.putInt("latitude", _lat);
		m_editor.putInt("longitude", _longitude);
		m_editor.commit();
		m_userPosition = new GeoPoint(_lat, _longitude);
		setCurrentLocation(_lat, _longitude);

		// Leaves pick mode after one selection, so the next tap selects nothing until the menu
		// entry is chosen again.
		m_positionModeEnabled = false;
		U.showShortToast(this, R.string.map_positionSelected);
	}

	public GeoPoint getUserGeoPoint() {
		return m_userPosition;
	}

	/**
	 * @return vector of current compass values
	 */
	public float[] getCompassValues() {
		return m_values;
	}

	/**
	 * @return true if picking position is enabled
	 */
	public boolean isPositionModeEnabled() {
		return m_positionModeEnabled;
	}

	/**
	 * sensor listener
	 */
	private final SensorEventListener m_sensorListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent _event) {
			// Keeps the sensor's array itself, not a copy. getCompassValues returns it to the
			// drawing layer.
			m_values = _event.values;
			// The listener is a field initializer, so it can exist before onCreate assigns the
			// layer. The null check covers that gap.
			if (m_googleMapsLayer != null) {
				m_googleMapsLayer.invalidate();
			}
		}

		public void onAccuracyChanged(Sensor _sensor, int _accuracy) {
		}
	};

	private class LoadItems extends AsyncTask<Void, Void, Boolean> {

		private static final String TAG = "LoadItems";
		private BalloonItemizedOverlay<OverlayItem> m_itemizedOverlay;

		@Override
		protected void onPreExecute() {
			m_progress = new ProgressDialog(BaseMapActivity.this);
			m_progress.getWindow().setGravity(Gravity.CENTER);
			m_progress.setIndeterminate(true);
			m_progress.setCancelable(true);
			m_progress.setMessage("Loading ...");
			m_progress.show();

			// Runs on the UI thread before doInBackground, so the overlay list and an empty
			// overlay are ready when the background work fills it.
			m_mapOverlays = m_mapView.getOverlays();
			m_itemizedOverlay = initItemizedOverlay();

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			Boolean loaded = false;
			// A null cache makes the task report false, and onPostExecute then only centres on the
			// user position.
			m_locationListItems = getMapItemCache();

			if (m_locationListItems != null) {
				m_itemizedOverlay = setItemizedOverlays(m_itemizedOverlay);
				loaded = true;
			}
			return loaded;
		}

		@Override
		protected void onPostExecute(Boolean _loaded) {
			if (m_progress != null) {
				m_progress.dismiss();
			}


			if(!_loaded){
				Log.e(TAG, "Nothing loaded.");
				MapController mc = m_mapView.getController();
				mc.setZoom(DEFAULT_ZOOM);
				mc.animateTo(m_userPosition);
			} else {
				// An overlay with no markers is not added to the map.
				if (m_itemizedOverlay.size() != 0) {
					m_mapOverlays.add(m_itemizedOverlay);
				}

				// widen the map extent by a margin of 10 percent
				m_maxLatitude += (int) ((m_maxLatitude - m_minLatitude) * 0.1);
				// Uses the max already widened above. For latitudes 0 to 1000, max becomes 1100
				// and min becomes 0 - 110 = -110. Longitude is widened the same way.
				m_minLatitude -= (int) ((m_maxLatitude - m_minLatitude) * 0.1);
				m_maxLongitude += (int) ((m_maxLongitude - m_minLongitude) * 0.1);
				m_minLongitude -= (int) ((m_maxLongitude - m_minLongitude) * 0.1);
				MapController mc = m_mapView.getController();

				// Spans are given in microdegrees, and the map then centres between the bounds.
				// For -110..1100 the latitude span is 1210 and the centre is 495.
				mc.zoomToSpan(Math.abs(m_maxLatitude- m_minLatitude), Math.abs(m_maxLongitude - m_minLongitude));
				mc.animateTo(new GeoPoint((m_maxLatitude + m_minLatitude) / 2, (m_maxLongitude + m_minLongitude) / 2));
			}
		}
	}

	/**
	 * downloads the bitmap defined by _url. Everything with address-pattern and can be displaz in browser)
	 * is ok (http or https is not important)
	 * from that address the bitmap is downloaded and returned
	 * 
	 * @param _url URL to get
	 * 
	 * @return bitmap or <code>null</code> if not able to compile
	 */
	public static final Bitmap downloadMapImage(String _url) {

		Bitmap bitmap = null;

		// Each call creates its own client and shuts its connection manager down in the outer
		// finally, whatever the outcome.
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(_url);

		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// Any status other than 200 returns null without reading the body.
			if (statusCode != HttpStatus.SC_OK) {
				Log.w(TAG, "Error " + statusCode
						+ " while retrieving bitmap from " + _url);
				return bitmap;
			} else {
				Log.v(TAG, "downloadBitmap " + _url);
			}

			final HttpEntity getResponseEntity = getResponse.getEntity();
			if (getResponseEntity != null) {
				InputStream is = null;
				try {
					is = getResponseEntity.getContent();
					try {
						// Requests garbage collection before decoding to make room for the bitmap.
						// An OutOfMemoryError or any other Error while decoding returns null
						// instead of propagating.
						System.gc();
						bitmap = BitmapFactory.decodeStream(new DataInputStream(is));
					} catch (final OutOfMemoryError _oome) {
						Log.w(TAG, "Catched too large bitmap at " + _url, _oome);
						System.gc();
						return bitmap;
					} catch (Error e) {
						System.gc();
						return bitmap;
					}
				} finally {
					if (is != null) {
						// The inner finally closes the stream and consumes the entity even when
						// decoding returns early. An IOException from here is caught by the outer
						// handler.
						is.close();
					}
					getResponseEntity.consumeContent();
				}
			}

		} catch (IOException _ex) {
			// Every exception path aborts the request, logs it and falls through to return null.
			getRequest.abort();
			Log.w(TAG, "I/O error while retrieving bitmap from " + _url, _ex);
		} catch (IllegalStateException e) {
			getRequest.abort();
			Log.w(TAG, "Incorrect URL: " + _url);
		} catch (Exception _ex) {
			getRequest.abort();
			Log.w(TAG, "Error while retrieving bitmap from " + _url, _ex);
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bitmap;
	}

	private class LoadAddresses extends AsyncTask<String, Void, Boolean> {

		private final String TAG = LoadAddresses.class.getSimpleName();

		private ArrayList<String> tempList;
		private List<Address> m_tempAddresses;
		private Geocoder m_geocoder;
		private int m_counter = 0;

		@Override
		protected void onPreExecute() {

			// Captured on the UI thread when the task starts. onPostExecute compares it with the
			// live counter to detect newer input.
			m_counter = m_lettersCounter;

			// The geocoder always queries with a fixed locale of German language and Austria,
			// whatever the device locale.
			Locale locale = new Locale("de", "at");
			m_geocoder = new Geocoder(BaseMapActivity.this, locale);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			String address = params[0];

			try {

				// At most five matches are asked for. An IOException here leaves tempList null, so
				// onPostExecute keeps the old suggestions.
				m_tempAddresses = m_geocoder.getFromLocationName(address, 5);

				tempList = new ArrayList<String>();

				// Null addresses are skipped, so tempList can be shorter than m_tempAddresses.
				for(Address returnedAddress : m_tempAddresses){
					if (returnedAddress != null) {
						StringBuilder strReturnedAddress = new StringBuilder();
						// the max address line index is inclusive
						for (int i=0; i<= returnedAddress.getMaxAddressLineIndex(); i++) {
							// Address lines are joined with ", ". For two lines "Main St 1" and
							// "Town", the result is "Main St 1, Town".
							if(i>0) strReturnedAddress.append(", ");
							strReturnedAddress.append(returnedAddress.getAddressLine(i));
						}

						tempList.add(strReturnedAddress.toString());
					}
				}

			} catch (IOException _ex) {
				_ex.printStackTrace();
			}

			// Always reports true. Failure shows only as a null tempList.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean _loaded) {

			// ignore results of outdated searches
			if(m_counter != m_lettersCounter) 
				return;

			// The accepted result replaces both the address objects and the displayed strings
			// before the adapter is notified.
			if(_loaded && tempList != null) {

				m_foundAddresses = m_tempAddresses;
				addresses.clear();
				for(String address : tempList)
					if(address != null)
						addresses.add(address);

				m_adapter.notifyDataSetChanged();
			}
		}
	}

}
