/*
 * Shows a list of items loaded in the background and opens the matching screen when an item is
 * tapped. onCreate starts a LoadContent task, which calls the subclass's loadContent off the UI
 * thread. Its onPostExecute either stores the items in m_items and builds the adapter through
 * setAdapter, or shows a no-results view. onResume reloads once the cooldown has passed since the
 * last finished load. handleListItem uses the item's type code to pick an intent. Coupons open a
 * redeem dialog whose task reloads the list on success, and the map button sends the items that
 * carry locations from m_items to the map screen.
 */
package com.zalledor.general.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalledor.core.R;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.listitems.CouponListItemExtended;
import com.zalledor.core.listitems.HotelContentListItemExtended;
import com.zalledor.core.listitems.IHasSubListItem;
import com.zalledor.core.listitems.ILocationListItem;
import com.zalledor.core.listitems.MenuListItemExtended;
import com.zalledor.core.listitems.OfferContentListItemExtended;
import com.zalledor.core.listitems.PhotoAlbumListItemExtended;
import com.zalledor.core.listitems.PlaceListItemExtended;
import com.zalledor.core.listitems.RestaurantContentListItemExtended;
import com.zalledor.core.listitems.VideoListItemExtended;
import com.zalledor.core.listitems.WineMenuListItemExtended;
import com.zalledor.core.map.MapCache;
import com.zalledor.core.utils.U;
import com.zalledor.general.adapter.BaseHotelListAdapter;
import com.zalledor.general.config.GeneralIntentConfig;
import com.zalledor.general.connector.GeneralApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public abstract class BaseHotelListAc extends BaseMenuListAc {
	private static final String		TAG									= BaseHotelListAc.class.getSimpleName();
	/**
	 * Compared with a difference of System.currentTimeMillis values, so it is in milliseconds:
	 * 25000 means 25 seconds.
	 */
	private static final int		REFRESH_COOLDONW_INSEC				= 25000;
	public static final String		INTENT_LISTTAB						= "com.zalledor.iSuccess.listtab";

	protected LinearLayout			m_progressView						= null;
	private LinearLayout			m_noResults							= null;
	private TextView				m_noResultTxt						= null;
	protected ListView				m_listView							= null;
	protected BaseHotelListAdapter	m_adapter							= null;

	protected int					m_listBackgroundResId1				= 0;
	protected int					m_listBackgroundResId2				= 0;

	/**
	 * Replaced only by a non-empty load result, so an empty reload keeps the previous items for
	 * the map button.
	 */
	protected List<ListItem>		m_items								= new Vector<ListItem>();

	/**
	 * A subclass must assign this before onCreate reaches its null check, or the button gets no
	 * click listener.
	 */
	protected View					btn_map								= null;
	
	/**
	 * Set at construction, so the onResume that follows onCreate finds almost no time passed and
	 * does not start a second load. Each finished load resets it.
	 */
	private long                    m_lastFetch                         = System.currentTimeMillis();
	/**
	 * Stays -1 when the intent has no INTENT_LISTTAB extra. It is passed on to sublist and detail
	 * intents for some item types.
	 */
	protected int					m_tabID								= -1;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);

		m_progressView = (LinearLayout) findViewById(R.id.general_progressbar);
		m_listView = getListView();
		// Shown at once, so the loading state is visible before the first task's onPreExecute
		// runs.
		m_progressView.setVisibility(View.VISIBLE);
		m_tabID = this.getIntent().getIntExtra(INTENT_LISTTAB, -1);

		if(btn_map != null){
			btn_map.setOnClickListener(this);
		}

		setCustomHeader();

		// Runs in the background and calls the subclass's loadContent. m_listView and
		// m_progressView must be set before this, because onPreExecute uses them.
		new LoadContent().execute();

	}

	protected void setCustomHeader() {

	}

	@Override
	protected void onResume() {
		// Example: the last load finished at t=10000 and the activity resumes at t=40000. The
		// difference of 30000 exceeds 25000, so the content reloads. At t=30000 the difference of
		// 20000 does not, and nothing happens.
		if ((System.currentTimeMillis() - m_lastFetch) > REFRESH_COOLDONW_INSEC) {
			// refresh content after cooldown time
			Log.d(TAG, "Refreshing content");
			new LoadContent().execute();
		}

		super.onResume();
	}

	@Override
	protected void onListItemClick(ListView _listVIew, View _view, int _position, long _id) {
		ListItem itemAtPosition = (ListItem) _listVIew.getItemAtPosition(_position);
		handleListItem(_position, itemAtPosition);
	}

	/**
	 * Handles a simulated click for a listitem. 
	 */
	public void handleListItem(int _position, ListItem _item) {
		Log.v(TAG, "onListItemClick " + _item);
		Intent i = null;
		// Each case casts the item to one class, so an item whose type code does not match its
		// class throws a ClassCastException.
		switch (_item.getType()) {

			case 100:
				Log.d(TAG, "Load event detail");
				i = GeneralIntentConfig.get().getDetail2Intent(this, _item.getType(), _item.getID(), _item.getPID());
				startActivity(i);
				break;
			case 1200:
				PhotoAlbumListItemExtended photoAlbumItem = (PhotoAlbumListItemExtended) _item;
				i = GeneralIntentConfig.get().getIntentPhotoAlbum(this, photoAlbumItem.getAlbumID(), photoAlbumItem.getAlbumProviderID());
				startActivity(i);
				break;
			case 1500:
				VideoListItemExtended tmpVideo = (VideoListItemExtended) _item;
				i = GeneralIntentConfig.get().getIntentVideo(this, tmpVideo.getVideoUrl());
				startActivity(i);
				break;
			case 8002:
				// A flag of 1 opens a sublist with the photo URL and m_tabID, and 0 opens the
				// detail view. Any other value is only logged, and nothing starts.
				HotelContentListItemExtended hotelItem = (HotelContentListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (hotelItem.getHasListFlag() == 1) {
					i = GeneralIntentConfig.get().getSubListIntent(this, hotelItem.getPhotoUrl(), hotelItem.getType(), hotelItem.getID(), hotelItem.getProvider(), m_tabID);
					startActivity(i);
				} else {
					if (hotelItem.getHasListFlag() == 0) {
						i = GeneralIntentConfig.get().getDetailIntent(this, hotelItem.getType(), hotelItem.getID(), hotelItem.getProvider(), m_tabID);
						startActivity(i);
					} else {
						Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
					}
				}
				break;
			case 8003:
				// Same sublist-or-detail choice as the hotel case, using the restaurant item's
				// fields.
				RestaurantContentListItemExtended restaurantItem = (RestaurantContentListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (restaurantItem.getHasListFlag() == 1) {
					i = GeneralIntentConfig.get().getSubListIntent(this, restaurantItem.getPhotoUrl(), restaurantItem.getType(), restaurantItem.getID(),
							restaurantItem.getProvider(), m_tabID);
					startActivity(i);
				} else {
					if (restaurantItem.getHasListFlag() == 0) {
						i = GeneralIntentConfig.get().getDetailIntent(this, restaurantItem.getType(), restaurantItem.getID(), restaurantItem.getProvider(), m_tabID);
						startActivity(i);
					} else {
						Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
					}
				}
				break;
			case 8004:
				// Same sublist-or-detail choice as the hotel case, using the offer item's fields.
				OfferContentListItemExtended offerItem = (OfferContentListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (offerItem.getHasListFlag() == 1) {
					i = GeneralIntentConfig.get().getSubListIntent(this, offerItem.getPhotoUrl(), offerItem.getType(), offerItem.getID(), offerItem.getProvider(), m_tabID);
					startActivity(i);
				} else {
					if (offerItem.getHasListFlag() == 0) {
						i = GeneralIntentConfig.get().getDetailIntent(this, offerItem.getType(), offerItem.getID(), offerItem.getProvider(), m_tabID);
						startActivity(i);
					} else {
						Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
					}
				}
				break;
			case 8006:
				// Only a flag of 0 opens the detail view, with the tab passed as 0 instead of
				// m_tabID. Every other value just logs a warning.
				MenuListItemExtended menuItem = (MenuListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (menuItem.getHasListFlag() == 0) {
					i = GeneralIntentConfig.get().getDetailIntent(this, menuItem.getType(), menuItem.getID(), menuItem.getProvider(), 0);
					startActivity(i);
				} else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}
				break;
			case 8007:
				WineMenuListItemExtended wineItem = (WineMenuListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (wineItem.getHasListFlag() == 0) {
					i = GeneralIntentConfig.get().getDetailIntent(this, wineItem.getType(), wineItem.getID(), wineItem.getProvider(), 0);
					startActivity(i);
				} else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}
				break;
			case 8008:
				// Coupons do not navigate. They go through the online check and redeem dialog in
				// couponClicked.
				CouponListItemExtended cl = (CouponListItemExtended) _item;
				couponClicked(cl);
				break;
			case 8009:
				// Unlike the hotel-style cases, there is no warning branch. Anything other than
				// HAS_LIST opens the detail2 view, and sublists get a tab of -1.
				PlaceListItemExtended placeItem = (PlaceListItemExtended) _item;
				// can be sublist or details - use the correct activity
				if (placeItem.hasSubList() == IHasSubListItem.HAS_LIST) {
					i = GeneralIntentConfig.get().getSubListIntent(this, placeItem.getPhotoURL(), placeItem.getType(), placeItem.getID(), placeItem.getProvider(), -1);
					startActivity(i);
				} else {
					Log.d(TAG, "Load place detail");
					i = GeneralIntentConfig.get().getDetail2Intent(this, _item.getType(), _item.getID(), _item.getPID());
					startActivity(i);
				}
				break;
			default:
				Log.w(TAG, _item.getType() + " ListItem.TYPE does not have a detail view.");
				break;
		}
	}

	/**
	 * The network check comes first, so offline users get a long toast even for already redeemed
	 * coupons. A null or redeemed item shows a short toast. Otherwise a dialog offers to accept or
	 * deny.
	 */
	private void couponClicked(CouponListItemExtended _item) {
		if (BaseMainAc.getNetworkState(this)) {
			if (_item != null && !_item.isRedeemed()) {
				final CouponListItemExtended item = _item;
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dia_coupon_redeem);
				dialog.setCancelable(true);
				TextView title = (TextView) dialog.findViewById(R.id.dia_coupon_title);
				TextView text = (TextView) dialog.findViewById(R.id.dia_coupon_text);
				ImageView image = (ImageView) dialog.findViewById(R.id.dia_coupon_image);
				title.setText(item.getBasicInfo());
				text.setText(item.getExtendedInfo());
				GeneralApp.getInstance().downloadImage(item.getBasicIconURL(), image);
				Button btn_accept = (Button) dialog.findViewById(R.id.dia_coupon_accept);
				if (btn_accept != null) {
					btn_accept.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Accepting starts the redeem request with the captured item and then
							// closes the dialog. The task's result reloads the list.
							new CouponRedeemTask(item).execute();
							dialog.dismiss();
						}
					});
				}
				Button btn_deny = (Button) dialog.findViewById(R.id.dia_coupon_deny);
				if (btn_deny != null) {
					btn_deny.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
				dialog.show();
			} else {
				U.showShortToast(this, "Gutschein wurde bereits eingelöst");
			}
		} else {
			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		}
	}

	@Override
	public void onClick(View _v) {

		// When btn_map is null, equals returns false and the click goes to the superclass.
		if(_v.equals(btn_map)){
			Log.d(TAG, "onClick map");
			onMapClick();
		} else {
			super.onClick(_v);
		}

	}

	protected final void onMapClick() {

		new MapClickTask().execute();
	}

	/**
	 * Called on a background thread inside LoadContent. A null or empty result leads to the
	 * no-results view instead of an adapter.
	 */
	protected abstract List<ListItem> loadContent();

	/**
	 * Called on the UI thread after m_items is replaced. It must assign m_adapter, because the
	 * alternating background and setListAdapter use it right after.
	 */
	protected abstract void setAdapter();
	
	protected void startLoadContentTask(){
		new LoadContent().execute();
	}
	
	/**
	 * Optional hook, run after setAdapter and before the adapter is attached.
	 */
	protected void setCustomAdapter() {
		
	}

	class LoadContent extends AsyncTask<Void, Void, List<ListItem>> {

		@Override
		protected void onPreExecute() {
			// Hides the no-results view left by an earlier empty load before the new request
			// starts.
			m_listView.setVisibility(View.GONE);
			m_progressView.setVisibility(View.VISIBLE);
			if (m_noResults != null) {
				m_noResults.setVisibility(View.GONE);
			}
		}

		@Override
		protected List<ListItem> doInBackground(Void... params) {
			return loadContent();
		}

		@Override
		protected void onPostExecute(List<ListItem> _items) {
			Log.v(TAG, "onPostExecute");
			
			// Set whether or not the load returned anything, so empty or failed loads also wait
			// out the cooldown.
			m_lastFetch = System.currentTimeMillis();
			
			if (_items != null && _items.size() != 0) {
				m_items = _items;
				setAdapter();
				setCustomAdapter();
				// The view was hidden in onPreExecute, so dropping the reference leaves it hidden.
				m_noResults = null;
				// Both resource ids must be non-zero to apply alternating backgrounds.
				if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
					m_adapter.setAlternatingBackground(getResources(), m_listBackgroundResId1, m_listBackgroundResId2);
				}
				setListAdapter(m_adapter);
				m_progressView.setVisibility(View.GONE);
				m_listView.setVisibility(View.VISIBLE);
			} else {
				m_noResults = (LinearLayout) findViewById(R.id.general_noresult);
				m_noResults.setVisibility(View.VISIBLE);
				m_noResultTxt = (TextView) findViewById(R.id.general_noresult_text);
				// The message depends on the current network state, set apart from an empty but
				// successful answer.
				if (BaseMainAc.getNetworkState(BaseHotelListAc.this)) {
					m_noResultTxt.setText("Keine Ergebnisse gefunden.");
				} else {
					m_noResultTxt.setText("Sie haben derzeit keine Internetverbindung. Inhalte wurden nicht geladen bzw. aktualisiert.");
				}
				m_progressView.setVisibility(View.GONE);
			}

		}

	}

	class CouponRedeemTask extends AsyncTask<Void, Void, InteractionResponse> {
		private final CouponListItemExtended m_cl;

		public CouponRedeemTask(CouponListItemExtended _cl) {
			m_cl = _cl;
		}

		@Override
		protected InteractionResponse doInBackground(Void... params) {
			// A null coupon gives a null response, which onPostExecute logs as having no response.
			return (m_cl == null) ? null : GeneralApp.getInstance().redeemCoupon(m_cl.getID(), m_cl.getPID());
		}

		@Override
		protected void onPostExecute(InteractionResponse result) {
			if (result != null && result.isSuccess()) {
				Log.d(TAG, "Redeem coupon successul");
				// Notifies the app first, then reloads this list so the coupon's new state
				// appears.
				GeneralApp.getInstance().couponListChanged();
				
				//set progress bar and reload content, to get the now redeemed coupon to list
				new LoadContent().execute();
			} else if (result != null) {
				Log.e(TAG, "Redeem coupon failure " + result.getErrorCode());
				Log.e(TAG, "Reason " + result.getErrorText());
			} else {
				Log.e(TAG, "Redeem coupon failure, no response");
			}
		}
	}

	class MapClickTask extends AsyncTask<Void, Void, Vector<ILocationListItem>> {

		public MapClickTask() {

		}

		@Override
		protected Vector<ILocationListItem> doInBackground(Void... params) {

			Vector<ILocationListItem> _data = new Vector<ILocationListItem>();
			// Reads the current item list from the background thread. A reload on the UI thread
			// replaces the field, not this list.
			List<ListItem> items = m_items;

			for (int i = 0; i < items.size(); ++i) {
				ListItem item = items.get(i);
				if (item instanceof ILocationListItem) {
					ILocationListItem iloc = (ILocationListItem) item;
					Log.i(TAG, "Location " + iloc.getLatitude() + "/" + iloc.getLongitude());
					_data.add(iloc);

				} else {
					Log.i(TAG, "item " + i + " " + item);
				}
			}

			return _data;
		}

		@Override
		protected void onPostExecute(Vector<ILocationListItem> result) {
			// When no item carries a location, the map is not opened.
			if (result != null && result.size() > 0) {
				// Fills the cache before starting the map activity, so the map can read the
				// locations.
				MapCache.setMapCache(result);
				startActivity(GeneralIntentConfig.get().getIntentMap(BaseHotelListAc.this));
			}
		}

	}

}
