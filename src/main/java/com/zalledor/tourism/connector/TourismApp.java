/*
 * Singleton application facade that passes list, detail, coupon, venue and newsletter requests to
 * a TourismGateway and push registration to a PushHotelConnectorImpl. Config, image loader, hashed
 * device id and push helpers live in static fields. The static init must run first, because the
 * image methods use the loader it creates and the gateway calls pass the device id it derives.
 * Four list getters go through a private Cache whose entries expire by type, while the other
 * getters call the gateway every time. APP_STATUS tracks the dispatcher lookup, and a successful
 * bindUAID triggers push registration through the handler given to initPushHandler.
 */
package com.zalledor.tourism.connector;

import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ImageView;

import com.zalledor.core.ProductApplication;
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

public final class TourismApp extends ProductApplication {
	public static final String SHARED_PREFERENCES = "com.zalledor.tourism.sharedprefs";
	private static final String TAG = TourismApp.class.getSimpleName();
	private static TourismApp m_instance = null;
	private static IProductsConfig m_config = null;
	private static ImageLoader m_imgCache = null;
	private static String m_deviceUDID = null;
	/**
	 * Static status shared by all callers: the constructor sets ST_STARTED (10), and
	 * queryDispatcherURL moves it to ST_DISPATCHER_DONE (20) or ST_DISPATCHER_FAIL (15).
	 */
	private static int APP_STATUS = 0;
	private static ICanPush m_pushhandler = null;
	private static IPushToServer m_pushregisterhelper = null;
		
	private TourismGateway m_tourismGateway = null;
	private IPushHotelConnector m_pushGateway = null;
	
	/**
	 * Private, so only getInstance creates the object; the gateways are built once here and shared
	 * by every caller of the singleton.
	 */
	private TourismApp() {
		super();
		m_tourismGateway = new TourismGateway();
		m_pushGateway = new PushHotelConnectorImpl();
		APP_STATUS = ST_STARTED;
	}
	
	/**
	 * Synchronized so that two threads making the first call concurrently still end up with a
	 * single instance.
	 */
	public static synchronized TourismApp getInstance() {
		if (m_instance == null) {
			m_instance = new TourismApp();
		}
		Log.v(TAG, "Application status " + APP_STATUS);
		return m_instance;
	}
	
	/**
	 * A null config or context is only logged, not rejected, and execution continues, so a null
	 * context still reaches the ImageLoader, SQLManager and getSystemService calls below.
	 */
	public static final void init(final IProductsConfig _cfg, final Context _ctx, final int _deviceWidth, final int _deviceHeight) {
		if (_cfg == null) {
			Log.w(TAG, "Invalid config.");
		}
		if (_ctx == null) {
			Log.w(TAG, "Invalid context.");
		}
		m_config = _cfg;
		m_imgCache = new ImageLoader(_ctx, false);
		
		SQLManager.init(_ctx);
		
        // the device id is only kept as an md5 hash
        TelephonyManager tm = (TelephonyManager)_ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // When getDeviceId returns null, m_deviceUDID keeps its earlier value, null on first init,
        // and that value is what the gateway bind, request and push calls receive.
        String udid = tm.getDeviceId();
        if(udid != null) {
        	m_deviceUDID = U.md5(udid); 
        }
	}
	
	/**
	 * If a non-null handler returns a non-empty token, doAfterUAIDBindSuccess calls the helper
	 * without a null check, so a helper must come with a non-null handler.
	 */
	public static final void initPushHandler(final ICanPush _handler, final IPushToServer _helper) {
		m_pushhandler = _handler;
		m_pushregisterhelper = _helper;
	}
	
	/**
	 * A missing config is only logged; callers of cfg() get null and must cope with it.
	 */
	private final IProductsConfig config() {
		if (m_config == null) {
			Log.e(TAG, "Config not initialized!!!");
		}
		return m_config;
	}
	
	public static final IProductsConfig cfg() {
		return TourismApp.getInstance().config();
	}
	
	private static final int ST_STARTED 		= 		10;
	private static final int ST_DISPATCHER_DONE =		20;
	
	private static final int ST_DISPATCHER_FAIL	=		15;
	
	/**
	 * Status 10, 15 or 20 does not exceed ST_DISPATCHER_DONE, so the dispatcher is queried through
	 * the gateway; a null URL then records ST_DISPATCHER_FAIL, and any other URL records
	 * ST_DISPATCHER_DONE before the follow-up hook runs.
	 */
	public final String queryDispatcherURL() {
		String url = null;
		if(APP_STATUS > ST_DISPATCHER_DONE) {
			url=ConnectionUtility.getSERVERURL();
			if(url==null) {
				APP_STATUS = ST_DISPATCHER_FAIL;
			}	
		}
		else {
			url = m_tourismGateway.queryDispatcher();
			if(url==null) {
				APP_STATUS = ST_DISPATCHER_FAIL;
			}	
			else {
				APP_STATUS = ST_DISPATCHER_DONE;
				doAfterSuccessfulDispatcherQuery();
			}
		}
		return url;
	}
	
	private final void doAfterSuccessfulDispatcherQuery() {
	}
	
	/**
	 * The gateway receives the hashed device id, which stays null if init found no device id.
	 */
	public UaidToken requestUAID(final Context _ctx) {
		return m_tourismGateway.requestUAID(m_deviceUDID);
	}	
	
	/**
	 * Runs only when a push handler is set and U.isC2DMsupported() is true; an existing non-empty
	 * token is sent to the helper as an update, while a null or empty token starts a fresh
	 * registration with the handler's sender id.
	 */
	private final void doAfterUAIDBindSuccess(final Context _ctx) {
		if(m_pushhandler!=null && U.isC2DMsupported() ) { 
			String token = m_pushhandler.getPushToken(_ctx);
			if(token!=null && token.length() > 0) {
				m_pushregisterhelper.updatePushRegistration(_ctx, m_pushhandler.getPushToken(_ctx));
			}
			else {
				m_pushhandler.registerPush(_ctx, m_pushhandler.getPushSenderID());
			}
		}
	}	
	
	/**
	 * The push follow-up runs only when the gateway reports a successful bind.
	 */
	public boolean bindUAID(final long _uaid, final String _token, final Context _ctx) {
		boolean bindUAID = m_tourismGateway.bindUAID(_uaid, _token, m_deviceUDID);
		if(bindUAID)
			doAfterUAIDBindSuccess(_ctx);
		return bindUAID;
	}
	
	/**
	 * Binds with the uaid and token stored in the given UaidToken but, unlike bindUAID, skips the
	 * push follow-up.
	 */
	public boolean rebindUAID(final UaidToken _uaidToken) {
		return m_tourismGateway.bindUAID(_uaidToken.getUaid(), _uaidToken.getUaidToken(), m_deviceUDID);
	}
	
	public void freeUAID(final long _uaid) {
		m_tourismGateway.freeUAID(_uaid);
	}
	
	/**
	 * A missing, expired or empty cached list counts as a miss; the gateway result is then stored
	 * and returned, so an empty or null result is fetched again on the next call.
	 */
	public List<ListItem> getWelcomeList() {
    	List<ListItem> list = Cache.get(CacheTypes.CACHE_WELCOMELIST);
        if (list == null || list.size() == 0) {
            list = Cache.set(CacheTypes.CACHE_WELCOMELIST, m_tourismGateway.getWelcomeList());
        };
        return list;
    }
	
	public List<ListItem> getTourismPlacesList(final int _tabID) {
		return m_tourismGateway.getTourismPlacesList(_tabID);
	}
	
	public List<ListItem> getTourismPlacesList(final String _id, final int _providerId) {
		return m_tourismGateway.getTourismPlacesList(_id, _providerId);
	}
	
	public DetailItem getTourismDetailItem(final String _id, final int _type, final int _providerId) {
		return m_tourismGateway.getTourismDetailItem(_id, _type, _providerId);
	}
	
	/**
	 * The video list uses the 15-second cache timeout, while the welcome and greeting card lists
	 * keep entries for 30 minutes.
	 */
	public List<ListItem> getVideoList() {
    	List<ListItem> list = Cache.get(CacheTypes.CACHE_VIDEO_LIST);
        if (list == null || list.size() == 0) {
            list = Cache.set(CacheTypes.CACHE_VIDEO_LIST, m_tourismGateway.getVideoList());
        };
        return list;
    }
	
	public List<ListItem> getGreetingCardList() {
    	List<ListItem> list = Cache.get(CacheTypes.CACHE_GREETINGCARDLIST);
        if (list == null || list.size() == 0) {
            list = Cache.set(CacheTypes.CACHE_GREETINGCARDLIST, m_tourismGateway.getGreetingCardList());
        };
        return list;
    }
	
	public List<ListItem> getPhotoAlbumList() {
    	List<ListItem> list = Cache.get(CacheTypes.CACHE_PHOTOALBUM_LIST);
        if (list == null || list.size() == 0) {
            list = Cache.set(CacheTypes.CACHE_PHOTOALBUM_LIST, m_tourismGateway.getPhotoAlbumList());
        };
        return list;
    }
	
	public List<ListItem> getPhotoList(String albumID, int providerID) {
		return m_tourismGateway.getPhotoList(albumID, providerID);
	}
	
	
	public List<ListItem> getEventList() {
		return m_tourismGateway.getEventList();
	}
	
	public DetailItem getEventDetail(final String _id, final int _pid) {
		return null;
	}

	public DetailItem getAroundDetail(final String _id, final int _pid) {
		return null;
	}
	
    /**
     * The coupon list is reset inside the gateway; coupons never pass through the local Cache.
     */
    public final void couponListChanged() {
    	m_tourismGateway.resetCouponList();
    }

    public List<ListItem> getCouponList() {
    	return m_tourismGateway.getCouponList();
    }
    
    public final InteractionResponse redeemCoupon(final String _id, final int _pid) {
    	return m_tourismGateway.redeemCoupon(_id, _pid);
    }	
	
	/**
	 * Clears only the local list Cache; the image loader and the gateway's own state are left as
	 * they are.
	 */
	public void wipe() {
		try {
			Cache.purge();
		} catch (Exception e) {
			Log.w(TAG, "Error wiping TourismApp");
		}
	}


	/**
	 * Integer keys of the Cache map; getTimeoutInMS also uses them to choose how long an entry
	 * stays valid.
	 */
	private interface CacheTypes {
		int CACHE_EVENTLIST = 1;
		int CACHE_MEMBER_LIST = 2;
		int CACHE_CONTACT_LIST = 3;
		int CACHE_FAN_LIST = 4;
		int CACHE_PHOTOALBUM_LIST = 5;
		int CACHE_PHOTOALBUMIMAGE_LIST = 6;
		int CACHE_TEAMMEMBER_LIST = 7;
		int CACHE_CLUBFLOOR_LIST = 8;
		int CACHE_VIDEO_LIST = 9;
		int CACHE_WALLURL_LIST = 10;
		int CACHE_IMAGEBAR_LIST = 11;
		int CACHE_WELCOMELIST = 20;
		int CACHE_GREETINGCARDLIST = 24;
	}

	/**
	 * Static map shared by the whole process; Hashtable synchronizes each single get, put and
	 * remove, but a getter's get followed by its set is two separate calls.
	 */
	private static class Cache {
		private static final String TAG = "Cache";

		private static Map<Integer, CacheListItem> cache = new Hashtable<Integer, CacheListItem>();

		/**
		 * Returns null on a miss or an expiry, and removes an expired entry. Example: a video list
		 * (type 9) stored 20 seconds ago gives 20000 ms, which exceeds the 15000 ms timeout, so it
		 * is dropped and the caller refetches. secpassed holds milliseconds despite its name.
		 */
		public static List<ListItem> get(int _type) {
			List<ListItem> list = null;
			try {
				Log.v(TAG, "get " + _type);
				CacheListItem tmp = cache.get(_type);
				if (tmp != null) {
					long secpassed = (System.currentTimeMillis() - tmp.getTime());
					if (secpassed > getTimeoutInMS(_type)) {
						Log.v(TAG, (getTimeoutInMS(_type) / 1000) + " sec passed, refreshing  type " + _type);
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
		 * Returns the stored list so that getters can cache and return in one expression; on
		 * OutOfMemoryError the whole cache is cleared and null is returned instead.
		 */
		public static List<ListItem> set(Integer _type, List<ListItem> _list) {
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

		public static void purge(int _type) {
			cache.remove(_type);
		}

		/**
		 * Example: type 5 keeps the default 15 seconds, giving 15000 ms; type 2 gives 120 seconds,
		 * or 120000 ms; type 20 falls to the default branch with 1800 seconds, or 1800000 ms,
		 * which still fits in an int before widening.
		 */
		private static final long getTimeoutInMS(int _type) {
			int timeoutinseconds = 15;
			switch (_type) {
			case CacheTypes.CACHE_PHOTOALBUM_LIST:
			case CacheTypes.CACHE_PHOTOALBUMIMAGE_LIST:
			case CacheTypes.CACHE_CLUBFLOOR_LIST:
			case CacheTypes.CACHE_VIDEO_LIST:
			case CacheTypes.CACHE_WALLURL_LIST:
				break;
			case CacheTypes.CACHE_CONTACT_LIST:
			case CacheTypes.CACHE_MEMBER_LIST:
			case CacheTypes.CACHE_FAN_LIST:
				timeoutinseconds = 2 * 60;
				break;
			default:
				timeoutinseconds = 30 * 60;
			}
			return timeoutinseconds * 1000;
		}
	}

	private static class CacheListItem {
		private long m_cachetime = System.currentTimeMillis();
		private List<ListItem> m_list = null;

		/**
		 * The timestamp is reset here, so the age of an entry counts from the moment Cache.set
		 * stored it.
		 */
		public CacheListItem(List<ListItem> _list) {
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
     * Uses R.drawable.ic_loading as the placeholder and passes a null scale type on to the loader.
     */
    public void downloadImage(final String _url, final ImageView _imageView) {
    	downloadImage(_url, _imageView, R.drawable.ic_loading, null);
    }
    
    /**
     * m_imgCache is created only by init, so this and the other image methods depend on init
     * having run.
     */
    public void loadImageSynchron(final String _img) {
    	m_imgCache.loadSynchron(_img);
    }
    
    public void prefetchImage(final String _img) {
    	m_imgCache.prefetch(_img);
    }
    
    public void downloadImage(final String _url, final ImageView _imageView, int _defaultPic) {
    	downloadImage(_url, _imageView, _defaultPic, null);
    }
    
	public Bitmap getCachedImage (final String _img) {
    	return m_imgCache.getBitmap(_img);
    }
    
    public void downloadImage(final String _url, final ImageView _imageView, int _defaultPic, ImageView.ScaleType _scaleType) {
    	m_imgCache.displayImage(_url, _imageView, _defaultPic, _scaleType);
    }
    
    /**
     * Passes both the thumbnail and the full URL to the loader along with the placeholder and
     * scale type.
     */
    public void downloadImage(final String _thumbnail, final String _url, final ImageView _imageView, int _defaultPic, ImageView.ScaleType _scaleType) {
    	m_imgCache.displayImage(_thumbnail, _url, _imageView, _defaultPic, _scaleType);
    }
    
    
    public final DetailResponse getVenuInfoFromServer() {
    	return m_tourismGateway.getVenueInfoFromServer();
    }
    
    public final DetailResponse getVenuInfoFromDB() {
    	return m_tourismGateway.getVenueInfoFromDB();
    }
    
    /**
     * Reads the server response only and casts its payload, with no database or fallback step.
     */
    public VenueInfoDetailItemExtended getVenueInfoForDB() {
    	return (VenueInfoDetailItemExtended)m_tourismGateway.getVenueInfoFromServer().getPayload();
	}
    
    /**
     * Tries the database first, then the server, then the gateway's own detail item. Exceptions
     * from the database read are caught and printed so the server is still tried, but exceptions
     * from the server call propagate to the caller.
     */
    public VenueInfoDetailItemExtended getVenueInfoDetailItem() {
    	VenueInfoDetailItemExtended venueInfo = null;
    	try {
    		venueInfo = (VenueInfoDetailItemExtended)m_tourismGateway.getVenueInfoFromDB().getPayload();
    	} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	if (venueInfo == null) {
    		venueInfo = (VenueInfoDetailItemExtended)m_tourismGateway.getVenueInfoFromServer().getPayload();
    	}
    	
    	if (venueInfo == null) {
    		venueInfo = m_tourismGateway.getVenueInfoDetailItem();
    	}

        return venueInfo;
    }

    
    /**
     * Delegates to getVenueInfoDetailItem, so it follows the same database, server and gateway
     * order.
     */
    public VenueInfoDetailItemExtended getVenueInfoDetailItemFromSharedPreferences() {
    	return getVenueInfoDetailItem();
    }

    
    
    public final InteractionResponse newsletterRegister(final String m_name, final String m_famname, final String m_email, final String m_phone) {
    	return m_tourismGateway.registerNewsletter(m_name, m_famname, m_email, m_phone);
    }
    
    public final InteractionResponse requestCallback(final String _phone) {
    	return m_tourismGateway.sendCallback(_phone);
    }
    
	/**
	 * Takes the uaid and its token from the UaidToken held statically by TourismGateway, reading
	 * it once for each value, and the partner id from cfg(), so a token must exist and init must
	 * have stored a config.
	 */
	public boolean registerForPush(final String _registrationToken) {
		return m_pushGateway.registerForPush(TourismGateway.getUaidToken().getUaid(), 
    											TourismGateway.getUaidToken().getUaidToken(), 
    											3, 
    											_registrationToken, 
    											m_deviceUDID, 
    											TourismApp.cfg().getClientPartnerID());
	} 
	
	/**
	 * Only the client partner id from cfg() is sent; no uaid or device id is needed to unregister.
	 */
	public boolean unRegisterFromPush() {
		return m_pushGateway.unRegisterFromPush(TourismApp.cfg().getClientPartnerID());
	}	    
}
