/*
 * Connects screens to the hotel backend through a lazily created singleton that owns a
 * HotelGateway and a push connector. Static state set by init and initPushHandler holds the
 * products config, image loader, device id and push helpers, so init must run before config, image
 * or UAID calls. Callers then use getInstance for the dispatcher lookup, UAID request and binding,
 * list and detail fetches, and image display. Several list getters go through a private in-memory
 * cache keyed by list type, each type with its own expiry. A static status code records whether
 * the dispatcher query succeeded or failed.
 */
package com.zalledor.hotel.connector;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.zalledor.core.R;
import com.zalledor.core.cache.ImageLoader;
import com.zalledor.core.config.IProductsConfig;
import com.zalledor.core.connector.ICanPush;
import com.zalledor.core.connector.IPushHotelConnector;
import com.zalledor.core.connector.IPushToServer;
import com.zalledor.core.connector.PushHotelConnectorImpl;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.data.UaidToken;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.U;
import com.zalledor.db.SQLManager;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.listitems.ListItem;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class HotelApp {

	// 0 Application is NOT ready for core operations
	// 10 Application is starting up
	// 15 Dispatcher query failed
	// 20 Dispatcher done
	private static final int ST_DISPATCHER_DONE = 20;
	private static final int ST_DISPATCHER_FAIL = 15;
	private static final int ST_STARTED = 10;

	private static final String TAG = HotelApp.class.getSimpleName();

	public static final String SHARED_PREFERENCES = "com.zalledor.hotel.sharedprefs";

	private static HotelApp m_instance = null;

	private static IProductsConfig m_config = null;
	private static ImageLoader m_imgCache = null;

	/**
	 * Set only by init, from the device id passed through U.md5. It stays null when
	 * TelephonyManager reports no id, and it is sent with UAID requests, binds and push
	 * registration.
	 */
	private static String m_deviceUDID = null;

	/**
	 * Shared by all instances and callers. It starts at 0, the constructor sets 10, and
	 * queryDispatcherURL moves it to 15 or 20.
	 */
	private static int APP_STATUS = 0;
	/**
	 * Set together by initPushHandler and used only by the push step after a successful UAID bind.
	 * That step is skipped while the handler is null.
	 */
	private static ICanPush m_pushhandler = null;
	private static IPushToServer m_pushregisterhelper = null;

	// the gateways
	private HotelGateway m_hotelGateway = null;
	private IPushHotelConnector m_pushGateway = null;

	// List caches
	private interface CacheTypes {
		/**
		 * Keys for Cache. Each value also selects the expiry in getTimeoutInMS, so a type missing
		 * from its cases gets the 30-minute default.
		 */
		final int CACHE_EVENTLIST = 1;
		final int CACHE_MEMBER_LIST = 2;
		final int CACHE_CONTACT_LIST = 3;
		final int CACHE_FAN_LIST = 4;
		final int CACHE_PHOTOALBUM_LIST = 5;
		final int CACHE_PHOTOALBUMIMAGE_LIST = 6;
		final int CACHE_TEAMMEMBER_LIST = 7;
		final int CACHE_CLUBFLOOR_LIST = 8;
		final int CACHE_VIDEO_LIST = 9;
		final int CACHE_WALLURL_LIST = 10;
		final int CACHE_IMAGEBAR_LIST = 11;

		final int CACHE_WELCOMELIST = 20;
		final int CACHE_RESTAURANTLIST = 21;
		final int CACHE_HOTELLIST = 22;
		final int CACHE_OFFERLIST = 23;
		final int CACHE_GREETINGCARDLIST = 24;
	}

	/**
	 * Pairs a list with the time it was stored. The constructor reads the clock again, so an
	 * entry's age counts from the moment Cache.set wrapped the list.
	 */
	private static class CacheListItem {
		private long m_cachetime = System.currentTimeMillis();
		private List<ListItem> m_list = null;

		public CacheListItem(final List<ListItem> _list) {
			m_cachetime = System.currentTimeMillis();
			m_list = _list;
		}

		public final long getTime() {
			return m_cachetime;
		}

		public final List<ListItem> getList() {
			return m_list;
		}
	}

	/**
	 * A static Hashtable, so one map serves the whole process and outlives any HotelApp instance.
	 * Hashtable synchronizes each single get, put and remove.
	 */
	private static class Cache {
		private static final String TAG = "Cache";
		private static Map<Integer, CacheListItem> cache = new Hashtable<Integer, CacheListItem>();

		/**
		 * Returns null for a missing or expired entry and removes the expired one, so the caller
		 * fetches again. An OutOfMemoryError empties the whole cache and also yields null.
		 */
		public static List<ListItem> get(final int _type) {
			List<ListItem> list = null;
			try {
				Log.v(TAG, "get " + _type);

				final CacheListItem tmp = cache.get(_type);

				if (tmp != null) {
					// Example: a hotel list (type 22, 14,400,000 ms) stored at t=0 is still served
					// at exactly t=14,400,000 ms, because the test is strictly greater-than.
					if ((System.currentTimeMillis() - tmp.getTime()) > getTimeoutInMS(_type)) {
						Log.v(TAG, new StringBuilder().append(
								(getTimeoutInMS(_type) / 1000))
								.append(" sec passed, refreshing  type ")
								.append(_type).toString());
						cache.remove(_type);

					} else {
						Log.d(TAG, "Returning cache results " + _type);
						list = tmp.getList();
					}
				}
			} catch (OutOfMemoryError _e) {
				Log.e(TAG, "Cache troubles", _e);
				purge();
			}
			return list;
		}

		/**
		 * Stores the list with a fresh timestamp and returns it, so callers can fetch and assign
		 * in one step. A null list is stored as well. On OutOfMemoryError every entry is purged
		 * and null is returned instead of the list.
		 */
		public static List<ListItem> set(final Integer _type,
				List<ListItem> _list) {
			try {
				Log.v(TAG, "set " + _type + "/" + _list);
				cache.put(_type, new CacheListItem(_list));
			} catch (OutOfMemoryError _e) {
				Log.e(TAG, "Cache troubles", _e);
				purge();
				_list = null;
			}
			return _list;
		}

		public static void purge() {
			cache.clear();
		}

		public static void purge(final int _type) {
			cache.remove(_type);
		}

		/**
		 * Lifetimes are 120 s for fan, contact and member lists, 600*24 = 14,400 s for the hotel,
		 * restaurant and media group, and 1,800 s for everything else (welcome, offer, greeting
		 * card). Example: type 22 gives 14,400 * 1000 = 14,400,000 ms, which fits in an int and is
		 * widened to long on return.
		 */
		private static final long getTimeoutInMS(final int _type) {
			int timeoutinseconds;
			switch (_type) {
			case CacheTypes.CACHE_FAN_LIST:
			case CacheTypes.CACHE_CONTACT_LIST:
			case CacheTypes.CACHE_MEMBER_LIST:
				timeoutinseconds = 120;
				break;
			case CacheTypes.CACHE_PHOTOALBUMIMAGE_LIST:
			case CacheTypes.CACHE_HOTELLIST:
			case CacheTypes.CACHE_PHOTOALBUM_LIST:
			case CacheTypes.CACHE_WALLURL_LIST:
			case CacheTypes.CACHE_CLUBFLOOR_LIST:
			case CacheTypes.CACHE_RESTAURANTLIST:
			case CacheTypes.CACHE_VIDEO_LIST:

				// data is refreshed every 4 hours
				timeoutinseconds = 600 * 24;
				break;
				// defaults to refresh 30 minutes
			default:
				timeoutinseconds = 1800;
				break;
			}
			return timeoutinseconds * 1000;

		}

	}

	// singleton
	private HotelApp() {
		// Resets the status to 10 and discards any earlier dispatcher result. getInstance lets
		// this run at most once, because m_instance is kept once set.
		m_hotelGateway = new HotelGateway();
		m_pushGateway = new PushHotelConnectorImpl();
		APP_STATUS = ST_STARTED;
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance. Creation does not
	 * depend on init, but the config and image methods do.
	 */
	public synchronized static HotelApp getInstance() {
		if (m_instance == null) {
			m_instance = new HotelApp();
		}
		Log.v(TAG, "Application status " + APP_STATUS);
		return m_instance;
	}

	/**
	 * Stores the config, creates the image loader and initializes SQLManager from the context.
	 * Null arguments are only logged; the method continues and dereferences the context to get the
	 * telephony service.
	 */
	public static final void init(final IProductsConfig _cfg,
			final Context _ctx, final int _deviceWidth, final int _deviceHeight) {

		if (_cfg == null)
			Log.w(TAG, "Invalid config.");

		if (_ctx == null)
			Log.w(TAG, "Invalid context.");

		m_config = _cfg;
		m_imgCache = new ImageLoader(_ctx, false);
		SQLManager.init(_ctx);

		// do UDID try to get IMEI
		final TelephonyManager tm = ((TelephonyManager) _ctx
				.getSystemService(Context.TELEPHONY_SERVICE));

		// getDeviceId returns null when no device id is available. In that case m_deviceUDID keeps
		// its previous value, which is null on the first init.
		final String udid = tm.getDeviceId();

		if (udid != null)
			m_deviceUDID = U.md5(udid);

	}

	public static final void initPushHandler(final ICanPush _handler,
			final IPushToServer _helper) {
		m_pushhandler = _handler;
		m_pushregisterhelper = _helper;
	}

	/**
	 * Returns the stored config even when it is null, logging an error so that a missing init
	 * shows up in the log. Callers must handle a null result.
	 */
	private final IProductsConfig config() {
		if (m_config == null)
			Log.e(TAG, "Config not initialized!!!");
		return m_config;
	}

	public static final IProductsConfig cfg() {
		// Creates the singleton if needed and returns the config set by init, or null before init.
		return getInstance().config();
	}

	/***
	 * 
	 * Returns the server URL, querying the dispatcher if it has not been done
	 * yet.
	 * 
	 * @return the server URL, or null on failure
	 */
	public final String queryDispatcherURL() {
		String url = null;

		// Only status values above 20 read the URL already held by ConnectionUtility. The values
		// this class sets (0, 10, 15 and 20) all take the gateway path, so the dispatcher is asked
		// on each call.
		if (APP_STATUS > ST_DISPATCHER_DONE) {
			url = ConnectionUtility.getSERVERURL();
			if (url == null)
				APP_STATUS = ST_DISPATCHER_FAIL;

		} else {

			url = m_hotelGateway.queryDispatcher();
			if (url == null)
				APP_STATUS = ST_DISPATCHER_FAIL;
			else {
				// Success is recorded as status 20 before the post-dispatcher hook runs.
				APP_STATUS = ST_DISPATCHER_DONE;
				doAfterSuccessfulDispatcherQuery();
			}
		}

		return url;
	}

	private final void doAfterSuccessfulDispatcherQuery() {
		// stuff to do after the dispatcher is called successfully.
	}

	/***
	 * 
	 * Requests a UAID for this device.
	 * */
	public UaidToken requestUAID(final Context _ctx) {
		// Sends the stored device id, which is null when init found no id or has not run. The
		// context argument is not used.
		return m_hotelGateway.requestUAID(m_deviceUDID);
	}

	/**
	 * Runs only after a successful bind, and only when a push handler is set and
	 * U.isC2DMsupported() returns true. A non-empty existing token is passed to the server helper;
	 * a null or empty token starts a new registration with the handler's sender id.
	 */
	private final void doAfterUAIDBindSuccess(final Context _ctx) {
		// try to register for push
		if (m_pushhandler != null && U.isC2DMsupported()) {
			final String token = m_pushhandler.getPushToken(_ctx);
			if (token != null && token.length() > 0) {
				m_pushregisterhelper.updatePushRegistration(_ctx,
						m_pushhandler.getPushToken(_ctx));
			} else {
				m_pushhandler.registerPush(_ctx,
						m_pushhandler.getPushSenderID());
			}
		}
	}

	/***
	 * 
	 * Binds the UAID and, on success, registers for push.
	 * */
	public boolean bindUAID(final long _uaid, final String _token,
			final Context _ctx) {

		boolean result = m_hotelGateway
				.bindUAID(_uaid, _token, m_deviceUDID);

		// Push registration follows only a true result; a failed bind leaves push state untouched.
		if (result)
			doAfterUAIDBindSuccess(_ctx);
		return result;

	}

	public boolean rebindUAID(final UaidToken _uaidToken) {
		// Binds again from a stored token, without the push step that bindUAID adds.
		final boolean result = m_hotelGateway.bindUAID(
				_uaidToken.getUaid(), _uaidToken.getUaidToken(),
				m_deviceUDID);
		return result;

	}

	public void freeUAID(final long _id) {
		m_hotelGateway.freeUAID(_id);

	}

	/*****************************************************
	 * Hotelconnect specific stuff
	 * 
	 ******************************************************/

	public List<ListItem> getWelcomeList() {
		// Every cached getter follows this pattern: a miss, an expired entry or an empty cached
		// list triggers a gateway fetch, and the result is stored and returned. An empty result is
		// stored but still counts as a miss, so it is fetched again on each call. A null result
		// from the gateway is stored and returned as null.
		List<ListItem> list = Cache.get(CacheTypes.CACHE_WELCOMELIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_WELCOMELIST,
					m_hotelGateway.getWelcomeList());

		return list;
	}

	public List<ListItem> getHotelList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_HOTELLIST);
		if (list == null || list.size() == 0)

			list = Cache.set(CacheTypes.CACHE_HOTELLIST,
					m_hotelGateway.getHotelList());
		return list;
	}

	/**
	 * The filtered overloads skip the cache and query the gateway on every call, passing the
	 * string and provider id through unchanged.
	 */
	public List<ListItem> getHotelList(final String _stringExtra,
			final int _providerid) {
		return m_hotelGateway.getHotelList(_stringExtra, _providerid);
	}

	public List<ListItem> getOfferList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_OFFERLIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_OFFERLIST,
					m_hotelGateway.getOfferList());
		return list;
	}

	public List<ListItem> getOfferList(final String _stringExtra,
			final int _providerid) {
		return m_hotelGateway.getOfferList(_stringExtra, _providerid);
	}

	public List<ListItem> getRestaurantList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_RESTAURANTLIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_RESTAURANTLIST,
					m_hotelGateway.getRestaurantList());
		return list;
	}

	public List<ListItem> getRestaurantList(final String _stringExtra,
			final int _providerid) {
		return m_hotelGateway.getRestaurantList(_stringExtra, _providerid);
	}

	public DetailItem getHotelDetailItem(final String _id, final int _type,
			final int _providerId) {
		return m_hotelGateway.getHotelDetailItem(_id, _type, _providerId);
	}

	public List<ListItem> getVideoList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_VIDEO_LIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_VIDEO_LIST,
					m_hotelGateway.getVideoList());
		return list;
	}

	public List<ListItem> getGreetingCardList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_GREETINGCARDLIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_GREETINGCARDLIST,
					m_hotelGateway.getGreetingCardList());
		return list;
	}

	public List<ListItem> getPhotoAlbumList() {
		List<ListItem> list = Cache.get(CacheTypes.CACHE_PHOTOALBUM_LIST);
		if (list == null || list.size() == 0)
			list = Cache.set(CacheTypes.CACHE_PHOTOALBUM_LIST,
					m_hotelGateway.getPhotoAlbumList());
		return list;
	}

	public List<ListItem> getPhotoList(final String albumID, final int providerID) {
		return m_hotelGateway.getPhotoList(albumID, providerID);
	}

	public List<ListItem> getEventList() {
		// Event, places, photo and coupon lists are not cached here, so each call reaches the
		// gateway.
		return m_hotelGateway.getEventList();
	}
	
	public DetailItem getEventDetail(final String _id, final int _pid) {
		return null;
	}

	public List<ListItem> getPlacesList() {
		return m_hotelGateway.getPlacesList();
	}

	public List<ListItem> getPlacesList(final String _id, final int _pid) {
		return m_hotelGateway.getPlacesList(_id, _pid);
	}

	public DetailItem getAroundDetail(final String _id, final int _pid) {
		return null;
	}

	public final void couponListChanged() {
		// Call this after coupons change. It asks the gateway to reset its coupon list, which is
		// separate from the Cache used in this class.
		m_hotelGateway.resetCouponList();
	}

	public List<ListItem> getCouponList() {
		return m_hotelGateway.getCouponList();
	}

	public final InteractionResponse redeemCoupon(final String _id,
			final int _pid) {
		return m_hotelGateway.redeemCoupon(_id, _pid);
	}

	// clear cached lists to release memory
	public void wipe() {
		// Only the list cache is emptied; the image loader and venue data are left as they are.
		// Any exception is logged as a warning instead of reaching the caller.
		try {
			HotelApp.Cache.purge();
		} catch (Exception _e) {
			Log.w(TAG, "Error wiping HotelApp");
		}
	}

	/*****************************************************
	 * image loading, delegated to the ImageLoader
	 ******************************************************/

	public void downloadImage(final String _url, final ImageView _imageView) {
		// Every downloadImage overload ends in the image loader's displayImage. This one supplies
		// R.drawable.ic_loading as the placeholder and a null scale type.
		int ic_loading = R.drawable.ic_loading;
		downloadImage(_url, _imageView, ic_loading, null);
	}

	public void loadImageSynchron(final String _img) {
		m_imgCache.loadSynchron(_img);
	}

	public void prefetchImage(final String _img) {
		m_imgCache.prefetch(_img);
	}

	public Bitmap getCachedImage(final String _img) {
		return m_imgCache.getBitmap(_img);
	}

	public void downloadImage(final String _url, final ImageView _imageView,
			final int _defaultPic) {
		downloadImage(_url, _imageView, _defaultPic, null);
	}

	public void downloadImage(final String _url, final ImageView _imageView,
			final int _defaultPic, final ImageView.ScaleType _scaleType) {
		m_imgCache.displayImage(_url, _imageView, _defaultPic, _scaleType);
	}

	public void downloadImage(final String _thumbnail, final String _url,
			final ImageView _imageView, final int _defaultPic,
			final ImageView.ScaleType _scaleType) {
		// Hands the separate _thumbnail string to the loader together with the full URL.
		m_imgCache.displayImage(_thumbnail, _url, _imageView, _defaultPic,
				_scaleType);
	}

	public final DetailResponse getVenuInfoFromServer() {
		return m_hotelGateway.getVenueInfoFromServer();
	}
	
	public final DetailResponse getVenuInfoFromDB() {
		return m_hotelGateway.getVenueInfoFromDB();
	}

	public VenueInfoDetailItemExtended getVenueInfoForDB() {

		// Always asks the server. The payload is cast directly, so a payload of another type
		// throws ClassCastException to the caller.
		Object object = m_hotelGateway.getVenueInfoFromServer().getPayload();

		return (VenueInfoDetailItemExtended) object;
	}

	public VenueInfoDetailItemExtended getVenueInfoDetailItem() {

		VenueInfoDetailItemExtended venueInfoDetailItem = null;
		// The database is tried first. Any exception there, such as a failed cast, is printed and
		// leaves the item null, so the server is tried next.
		try {
			venueInfoDetailItem = (VenueInfoDetailItemExtended) m_hotelGateway
					.getVenueInfoFromDB().getPayload();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (venueInfoDetailItem == null) { // request from server if null

			// This server call is outside the try, so its exceptions reach the caller.
			venueInfoDetailItem = (VenueInfoDetailItemExtended) m_hotelGateway
					.getVenueInfoFromServer().getPayload();

		}

		if (venueInfoDetailItem == null) { // fall back to the gateway's item

			// Used only when neither the database nor the server produced an item.
			venueInfoDetailItem = m_hotelGateway.getVenueInfoDetailItem();

		}

		return venueInfoDetailItem;
	}

	public VenueInfoDetailItemExtended getVenueInfoDetailItemFromSharedPreferences() {
		// Returns the same database, server and gateway fallback result as getVenueInfoDetailItem;
		// this method reads no shared preferences.
		return getVenueInfoDetailItem();
	}

	public final InteractionResponse newsletterRegister(final String m_name,
			final String m_famname, final String m_email, final String m_phone) {

		return m_hotelGateway.registerNewsletter(m_name, m_famname, m_email,
				m_phone);

	}

	public final InteractionResponse requestCallback(final String _phone) {
		return m_hotelGateway.sendCallback(_phone);
	}

	public boolean registerForPush(String _registrationToken) {

		// HotelGateway.getUaidToken() is dereferenced twice, so it must return a token by this
		// point. The remaining arguments are the literal 3, the caller's registration token, the
		// device id and the configured client partner id.
		return m_pushGateway.registerForPush(
				HotelGateway.getUaidToken().getUaid(),
				HotelGateway.getUaidToken().getUaidToken(),
				3, _registrationToken,
				m_deviceUDID, HotelApp.cfg().getClientPartnerID());
	}

	public boolean unRegisterFromPush() {
		// Needs only the client partner id, so the config must have been set by init.
		return m_pushGateway.unRegisterFromPush(HotelApp.cfg()
				.getClientPartnerID());
	}

}
