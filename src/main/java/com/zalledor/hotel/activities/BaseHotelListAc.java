/*
 * Shows a list of content items loaded by a subclass and routes each tap to the screen for its
 * type. onCreate shows the progress view and starts LoadContent, which calls loadContent() off the
 * UI thread, then either shows a no-results message or asks the subclass to build m_adapter via
 * setAdapter() and setCustomAdapter() before binding it. m_items holds the last non-empty result
 * and feeds both the map button, which gathers located items, and later reloads. onResume reloads
 * only when the last fetch is older than the cooldown, and a redeemed coupon also triggers a
 * reload.
 */
package com.zalledor.hotel.activities;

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
import com.zalledor.hotel.adapter.BaseHotelListAdapter;
import com.zalledor.hotel.config.HotelIntentConfig;
import com.zalledor.hotel.connector.HotelApp;
import com.melvitra.shared.listitems.ListItem;

import java.util.List;
import java.util.Vector;

public abstract class BaseHotelListAc extends BaseMenuListAc {
	private static final String TAG = BaseHotelListAc.class.getSimpleName();

    /**
     * Compared against elapsed System.currentTimeMillis(), so this is 25,000 ms: a resume 30,000
     * ms after the last fetch reloads, one after 20,000 ms does not.
     */
    private static final int REFRESH_COOLDONW_INSEC = 25*1000;
    /**
     * Set at construction, so the onResume right after onCreate sees almost no elapsed time and
     * skips a second load; LoadContent resets it after every finished load, empty or not.
     */
    private long m_lastFetch = System.currentTimeMillis();

	
	// Progressview
	protected LinearLayout m_progressView = null;
	/**
	 * Only non-null while the no-results view is shown; LoadContent sets it on an empty result and
	 * clears it on success, so onPreExecute hides it only when needed.
	 */
	private LinearLayout m_noResults = null;
	private TextView m_noResultTxt = null;
	
	
	protected ListView m_listView = null;
	
	protected BaseHotelListAdapter m_adapter = null;
	
	/**
	 * Alternating row backgrounds are applied only when both ids are non-zero.
	 */
	protected int m_listBackgroundResId1 = 0;
	protected int m_listBackgroundResId2 = 0;
	
	/**
	 * Replaced wholesale by each non-empty load; an empty load keeps the previous items, so the
	 * map button still sees them.
	 */
	protected List<ListItem> m_items = new Vector<ListItem>(); 
	
	
	protected View btn_map = null;
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		Log.v(TAG, "onCreate");
		super.onCreate(_savedInstanceState);
		
		m_progressView = (LinearLayout)findViewById(R.id.general_progressbar);
		m_listView = getListView();
		
		m_progressView.setVisibility(View.VISIBLE);
		
		// The listener is attached only if btn_map was assigned before this point, for example by
		// a subclass before it calls super.onCreate; otherwise map clicks never reach onClick.
		if (btn_map != null) {
			btn_map.setOnClickListener(this);
		}
		
		
		// Runs before the load task starts, so a subclass header is in place while the progress
		// view is visible.
		setCustomHeader();
		new LoadContent().execute();
	}
	
	protected void setCustomHeader() {
		// hook for subclasses to set a custom header while loading the listview
	}
	
	
	
	
	protected void onResume() {
        // Refreshes only past the cooldown; with a fetch 10 seconds ago nothing is reloaded and
        // the current list stays.
        if (System.currentTimeMillis() - m_lastFetch > REFRESH_COOLDONW_INSEC) {
            Log.d(TAG, "Refreshing content");
            new LoadContent().execute();
        }

		super.onResume();
	}
	
	
	
	@Override
	protected void onListItemClick(ListView _listVIew, View _view, int _position, long _id) {
		// The item comes from the list view's adapter, so it is whatever the subclass adapter
		// returns for that row.
		ListItem li = (ListItem)_listVIew.getItemAtPosition(_position);
		handleListItem(_position, li);
	}
	
	
	/**
	 * Each branch casts the item to the class expected for its type code, so an item whose type
	 * code does not match its class throws ClassCastException.
	 */
	private void handleListItem(final int _position, final ListItem _item) {
		Log.v(TAG, "onListItemClick " + _item);
		
		// Codes 8002, 8003 and 8004 share one rule: has-list flag 1 opens a sub-list, 0 opens the
		// detail screen, any other value is only logged. Codes 8006 and 8007 accept only flag 0.
		switch (_item.getType()) {
			case 100:
			{	
				Log.d(TAG, "Load event detail");
				// Uses the item's PID, while the 8002 to 8007 branches pass getProvider() to the
				// detail intent.
				Intent i = HotelIntentConfig.get().getDetail2Intent(this, _item.getType(), _item.getID(), _item.getPID());
				startActivity(i);
			}
			break;
			
			
			
			case 8002:
			{
				HotelContentListItemExtended hotelItem = (HotelContentListItemExtended) _item;
				
				if (hotelItem.getHasListFlag() == 1){
					Intent i = HotelIntentConfig.get().getSubListIntent(this, hotelItem.getPhotoUrl(), hotelItem.getType(), hotelItem.getID(), hotelItem.getProvider());
					startActivity(i);
				}
				else if (hotelItem.getHasListFlag() == 0) {
					Intent i = HotelIntentConfig.get().getDetailIntent(this, hotelItem.getType(), hotelItem.getID(), hotelItem.getProvider());
					startActivity(i);		
				}
				else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}
			}
			break;
			
			
			case 8003:
				{
					RestaurantContentListItemExtended restaurantItem = (RestaurantContentListItemExtended) _item;
					
					if (restaurantItem.getHasListFlag() == 1){
						Intent i = HotelIntentConfig.get().getSubListIntent(this, restaurantItem.getPhotoUrl(), restaurantItem.getType(), restaurantItem.getID(), restaurantItem.getProvider());
						startActivity(i);
					}
					else if (restaurantItem.getHasListFlag() == 0) {
						Intent i = HotelIntentConfig.get().getDetailIntent(this, restaurantItem.getType(), restaurantItem.getID(), restaurantItem.getProvider());
						startActivity(i);		
					}
					else {
						Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
					}
				}
				break;
				
				
			case 8004:
			{
				OfferContentListItemExtended offerItem = (OfferContentListItemExtended) _item;
				
				if (offerItem.getHasListFlag() == 1){
					Intent i = HotelIntentConfig.get().getSubListIntent(this, offerItem.getPhotoUrl(), offerItem.getType(), offerItem.getID(), offerItem.getProvider());
					startActivity(i);
				}
				else if (offerItem.getHasListFlag() == 0) {
					Intent i = HotelIntentConfig.get().getDetailIntent(this, offerItem.getType(), offerItem.getID(), offerItem.getProvider());
					startActivity(i);		
				}
				else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}
	
			}
			break;
			
			
			case 8006:
			{
				MenuListItemExtended menuItem = (MenuListItemExtended) _item;
				
				if (menuItem.getHasListFlag() == 0) {
					Intent i = HotelIntentConfig.get().getDetailIntent(this, menuItem.getType(), menuItem.getID(), menuItem.getProvider());
					startActivity(i);		
				}
				else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}
	
			}
			break;
			
			
			case 8007:
			{
				WineMenuListItemExtended wineItem = (WineMenuListItemExtended) _item;
				
				if (wineItem.getHasListFlag() == 0) {
					Intent i = HotelIntentConfig.get().getDetailIntent(this, wineItem.getType(), wineItem.getID(), wineItem.getProvider());
					startActivity(i);		
				}
				else {
					Log.w(TAG, _item.getType() + "cant handle listitem click, sublist/detail problem");
				}	
			}
			break;
			
			
			case 8008:
			{
				CouponListItemExtended cl = (CouponListItemExtended) _item;
				couponClicked(cl);
			}
			break;
				
			
			
			case 1200:
			{
				PhotoAlbumListItemExtended photoAlbumItem = (PhotoAlbumListItemExtended) _item;
				Intent i = HotelIntentConfig.get().getIntentPhotoAlbum(this, photoAlbumItem.getAlbumID(), 
						photoAlbumItem.getAlbumProviderID());
				startActivity(i);		
	
			}
			break;
				
			
			
			case 1500:
			{
				VideoListItemExtended tmpVideo = (VideoListItemExtended) _item;
				startActivity(U.openVideoPlayerWithChoice(tmpVideo.getVideoUrl()));
			}
			break;
				

			case 8009:
			{
				PlaceListItemExtended placeItem = (PlaceListItemExtended) _item;
				
				// A place opens its sub-list only when hasSubList() returns 1; any other value,
				// not just 0, falls through to the detail screen.
				if (placeItem.hasSubList() == 1){
					Intent i = HotelIntentConfig.get().getSubListIntent(this, placeItem.getPhotoURL(), placeItem.getType(), placeItem.getID(), placeItem.getProvider());
					startActivity(i);
				}
				else {
					Log.d(TAG, "Load place detail");
					Intent i = HotelIntentConfig.get().getDetail2Intent(this, _item.getType(), _item.getID(), _item.getPID());
					startActivity(i);
				}
			}
			break;
				
			// Unlisted type codes are logged and the tap does nothing.
			default:
				Log.w(TAG, _item.getType() + " ListItem.TYPE does not have a detail view.");
		}		
	}
	
	
	


	/**
	 * Offline always shows a toast and nothing else; online, a null or already redeemed coupon
	 * shows a short toast, and only an unredeemed one opens the confirmation dialog.
	 */
	private void couponClicked(CouponListItemExtended _item) {
		if (!BaseMainAc.getNetworkState(this)) {
			U.showLongToast(this, "Sie haben derzeit keine Internetverbindung. Diese Funktion ist nur im Online-Modus verfügbar.");
		}
		else {
			
			if (_item != null && !_item.isRedeemed()) {
			
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dia_coupon_redeem);
				dialog.setCancelable(true);
				TextView title = (TextView) dialog.findViewById(R.id.dia_coupon_title);
				TextView text = (TextView) dialog.findViewById(R.id.dia_coupon_text);
				ImageView image = (ImageView) dialog.findViewById(R.id.dia_coupon_image);
				title.setText(_item.getBasicInfo());
				text.setText(_item.getExtendedInfo());
				// The icon loads through HotelApp into the dialog's image view, possibly after the
				// dialog is already showing.
				HotelApp.getInstance().downloadImage(_item.getBasicIconURL(), image);

				Button btn_accept = (Button) dialog.findViewById(R.id.dia_coupon_accept);
				// Both buttons are looked up defensively; if the layout lacks one, that action is
				// simply missing and the dialog can still be cancelled.
				if (btn_accept != null) {
					btn_accept.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							// Redeeming runs in the background; the dialog closes at once and the
							// result only shows up as a list reload on success.
							new CouponRedeemTask(_item).execute();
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
			} 
			else {
				U.showShortToast(this, "Gutschein wurde bereits eingelöst");
			}
		}		
	}

	
	
	
	@Override
	public void onClick(View _v) {
		// When btn_map is null, equals(null) is false, so every click goes to the superclass.
		if (_v.equals(btn_map)) {
			Log.d(TAG, "onClick map");
			onMapClick();
		}
		else {
	 		super.onClick(_v);
		}
	}
	
	/**
	 *	Just start the async task. 
	 */
	protected final void onMapClick() {
		new MapClickTask().execute();
	}
	
	
	
	/**
	 * Scans m_items off the UI thread; items that do not implement ILocationListItem are only
	 * logged, not passed to the map.
	 */
	class MapClickTask extends AsyncTask<Void, Void, Vector<ILocationListItem>> {
		@Override
		protected Vector<com.zalledor.core.listitems.ILocationListItem> doInBackground(
				Void... params) {
			Vector<ILocationListItem> _data = new Vector<ILocationListItem>();
			// Takes the current list reference once, so a reload that replaces m_items during the
			// scan does not affect this pass.
			final List<ListItem> items = m_items;
			for (int i=0; i<items.size(); i++) {
				ListItem item = items.get(i);
				if (item instanceof ILocationListItem) {
					ILocationListItem iloc = (ILocationListItem)item;
					Log.i(TAG, "Location " + iloc.getLatitude() + "/" + iloc.getLongitude());
					_data.add(iloc);
				}
				else {
					Log.i(TAG, "item " + i + " " +  item);
				}
			}
			return _data;
		}

		@Override
		protected void onPostExecute(Vector<ILocationListItem> result) {
			// With no located items the map is not opened and the tap has no visible effect.
			if (result != null && result.size() > 0) {
				// The map screen reads its points from this shared cache, so it must be filled
				// before the intent starts.
				MapCache.setMapCache(result);
				startActivity(HotelIntentConfig.get().getIntentMap(BaseHotelListAc.this));
			}
		}
	}
	
	
	class LoadContent extends AsyncTask<Void, Void, List<ListItem>>{

		@Override
		protected void onPreExecute() {
			// Hides the list and any earlier no-results view so a reload always starts from the
			// progress state.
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
			m_lastFetch = System.currentTimeMillis();
			// Null and empty results are treated the same; the message depends on the network
			// state at the time the load finishes.
			if (_items == null || _items.size() == 0) {
				m_noResults = (LinearLayout)findViewById(R.id.general_noresult);
				m_noResults.setVisibility(View.VISIBLE);
				
				m_noResultTxt = (TextView) findViewById(R.id.general_noresult_text);
				
				if (BaseMainAc.getNetworkState(BaseHotelListAc.this)) {
					m_noResultTxt.setText("Keine Ergebnisse gefunden.");
				}
				
				else {
					m_noResultTxt.setText("Sie haben derzeit keine Internetverbindung. Inhalte wurden " +
							"nicht geladen bzw. aktualisiert.");
				}
				
				m_progressView.setVisibility(View.GONE);
			}
			else {
				m_items = _items;
				// Order matters: setAdapter must create m_adapter from the new m_items before
				// setCustomAdapter and the background setup use it.
				setAdapter();
				setCustomAdapter();
				m_noResults = null;
				if (m_listBackgroundResId1 != 0 && m_listBackgroundResId2 != 0) {
					m_adapter.setAlternatingBackground(getResources(), m_listBackgroundResId1, m_listBackgroundResId2);
				}
				setListAdapter(m_adapter);
				m_progressView.setVisibility(View.GONE);
				m_listView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Lets subclasses trigger a reload without waiting for the cooldown in onResume.
	 */
	protected void startLoadContentTask() {
		new LoadContent().execute();
	}
	
	
	class CouponRedeemTask extends AsyncTask<Void, Void, InteractionResponse>{
		private final CouponListItemExtended m_cl;
		
		public CouponRedeemTask(CouponListItemExtended _cl) {
			m_cl = _cl;
		}

		@Override
		protected InteractionResponse doInBackground(Void... params) {
			// A null coupon yields a null response, which onPostExecute logs as a plain failure.
			return (m_cl == null) ? null : HotelApp.getInstance().redeemCoupon(m_cl.getID(), m_cl.getPID());
		}

		/**
		 * Reloads the list if the coupon was redeemed, otherwise logs the error.
		 */
		@Override
		protected void onPostExecute(InteractionResponse result) {
			if (result != null && result.isSuccess()) {
				Log.d(TAG, "Redeem coupon successul");
				// The app-wide coupon state is marked changed before the reload, so the new load
				// can see the redeemed coupon.
				HotelApp.getInstance().couponListChanged();
				new LoadContent().execute();
			}
			else if (result != null) {
				Log.e(TAG, "Redeem coupon failure " + result.getErrorCode());
				Log.e(TAG, "Reason " + result.getErrorText());
			}
			else {
				Log.e(TAG, "Redeem coupon failure");
			}
		}
		
		
	}
	
	
	
	/**
	 *	Set the adapter to the liste.
	 *<br/><br/>
	 * Create a new adapter for the items in m_items and assign it to m_adapter.
	 */
	protected abstract void setAdapter();
	
	
	/**
	 *	Method stub for setting custom attributes to the adapter.
	 *<br/><br/>
	 *	Method is called immediately after setAdapter()
	 */
	protected void setCustomAdapter() {
	}
	
	
	/**
	 * This method is called while the LoadContent task performs
	 */
	protected abstract List<ListItem> loadContent();

}
