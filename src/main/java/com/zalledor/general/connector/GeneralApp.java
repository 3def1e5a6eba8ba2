/*
 * Acts as the app-wide entry point between screens and the server. A lazily built singleton passes
 * list, detail, coupon, UAID, venue info, newsletter, callback, push and location calls to a
 * GeneralGateway or a push connector. Static state set by init (config, image loader, database,
 * hashed device id) and by initPushHandler is shared by all of these calls. init must run before
 * any image method or cfg lookup, since those fields start null. Several top-level lists go
 * through a private in-memory cache keyed by list type with per-type expiry, and APP_STATUS
 * records whether the server dispatcher has been queried.
 */
package com.zalledor.general.connector;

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

public final class GeneralApp
{
  private static final String 			  TAG               		= GeneralApp.class.getSimpleName() ;

  public static final String 			  SHARED_PREFERENCES        = "com.zalledor.hotel.sharedprefs" ;
  private static GeneralApp 			  m_instance                = null ;
  private static IProductsConfig            	  m_config                  = null ;
  private static ImageLoader                	  m_imgCache                = null ;
  /**
   * MD5 hash of the telephony device id, set in init. It stays null when the device reports no id,
   * and it is sent with UAID requests, binds and push registration.
   */
  private static String                     	  m_deviceUDID              = null ;

  /**
   * Holds one of the codes below: 10 once the singleton is built, 15 after a failed dispatcher
   * query, and 20 after a successful one.
   */
  private static int 					  APP_STATUS 				= 0 ;// APP status < 10:unknown >

  /**
   * Both stay null until initPushHandler runs; doAfterUAIDBindSuccess skips all push setup while
   * the handler is null.
   */
  private static ICanPush					  m_pushhandler				= null;
  private static IPushToServer				  m_pushregisterhelper		= null;
 
  // App status codes
  private static final int ST_STARTED 			= 10;
  private static final int ST_DISPATCHER_FAIL	= 15;
  private static final int ST_DISPATCHER_DONE 	= 20;

  
  private GeneralGateway 					  m_hotelGateway            = null ;
  private IPushHotelConnector			      m_pushGateway			    = null ;

  private GeneralApp()
  {
    m_hotelGateway = new GeneralGateway() ;
    m_pushGateway  = new PushHotelConnectorImpl();
    // Building the singleton marks the session as started, so the first queryDispatcherURL call
    // goes to the gateway.
    APP_STATUS = ST_STARTED;
  }

  /**
   * Synchronized so that concurrent first calls create only one instance; the status log runs on
   * every call.
   */
  public synchronized static GeneralApp getInstance()
  {
    if( m_instance == null )
    {
      m_instance = new GeneralApp() ;
    }
    Log.v(TAG, "Application status " + APP_STATUS);
    return m_instance ;
  }
  
  /**
   * Must run at startup before any image, database or config use. A null config or context is only
   * logged, not rejected, and a repeat call replaces the config and the image loader.
   */
  public final static void init(IProductsConfig _cfg, Context _ctx, int _deviceWidth, int _deviceHeight)
  {
    if( _cfg == null )
    {
      Log.w( TAG, "Invalid config." ) ;
    }

    if( _ctx == null )
    {
      Log.w( TAG, "Invalid context." ) ;
    }

    m_config = _cfg ;
    m_imgCache = new ImageLoader( _ctx, false ) ;

    SQLManager.init(_ctx);

    // Get UniqueDeviceID as md5 hashed value
    TelephonyManager tm = (TelephonyManager)_ctx.getSystemService( Context.TELEPHONY_SERVICE );
    // A null device id leaves m_deviceUDID as it was, so the hashed id is only set when the device
    // reports one.
    String udid = tm.getDeviceId();
    if (udid != null)
    {
    	m_deviceUDID = U.md5(udid);
    }

  }
  
  /**
   * Handler and helper work as a pair: after a successful bind, the helper is called whenever the
   * handler already holds a token.
   */
  public static final void initPushHandler(ICanPush _handler, IPushToServer _helper)
  {
	  m_pushhandler       = _handler;
	  m_pushregisterhelper= _helper;
  }

  private final IProductsConfig config()
  {
    if( m_config == null )
    {
      Log.e( TAG, "Config not initialized!!!" ) ;
    }

    return m_config ;
  }

  /**
   * Builds the singleton if needed and returns the config from init, or null with an error logged
   * when init has not run.
   */
  public final static IProductsConfig cfg()
  {
    return getInstance().config() ;
  }
  
  /**
   * Returns the server URL for this session and updates APP_STATUS. Only a status above 20 takes
   * the stored URL from ConnectionUtility; any other status queries the dispatcher through the
   * gateway. Trace: after construction the status is 10, so the gateway is asked. On success the
   * status becomes 20 and the URL is returned; on failure it becomes 15 and null is returned.
   */
  public final String queryDispatcherURL()
  {
	  String url = null;
	  
	  if (APP_STATUS > ST_DISPATCHER_DONE)
	  {
		  // Dispatcher was done in this session
		  url = ConnectionUtility.getSERVERURL();
		  if (url == null)
		  {
			  APP_STATUS = ST_DISPATCHER_FAIL;
		  }
	  }
	  else
	  {
		  url = m_hotelGateway.queryDispatcher();
		  if (url == null)
		  {
			  APP_STATUS = ST_DISPATCHER_FAIL;
		  }
		  else
		  {

			  APP_STATUS = ST_DISPATCHER_DONE;
			  doAfterSuccessfulDispatcherQuery();
		  }
	  }

	  return url;
  }
  
  private final void doAfterSuccessfulDispatcherQuery()
  {
  }
  
  public UaidToken requestUAID(Context _ctx)
  {
	  return m_hotelGateway.requestUAID(m_deviceUDID);
  }
  
  /**
   * Runs only after a successful bind, and only when a push handler is set and C2DM is supported.
   * An existing non-empty token is sent again so the server links it to the new binding. A missing
   * or empty token starts a fresh registration with the sender id.
   */
  private final void doAfterUAIDBindSuccess(Context _ctx)
  {
	  if (m_pushhandler != null && U.isC2DMsupported())
	  {

		  // check is registrationKey valid
		  String token = m_pushhandler.getPushToken(_ctx);
		  if ( token != null && token.length() > 0)
		  {
			  // already got token, so update for binding
			  m_pushregisterhelper.updatePushRegistration(_ctx, m_pushhandler.getPushToken(_ctx));
		  }
		  else
		  {
			  // No token so register for C2DM
			  m_pushhandler.registerPush(_ctx, m_pushhandler.getPushSenderID());
		  }
	  }
  }

  /**
   * Binds the UAID and token to the hashed device id; push setup follows only when the gateway
   * reports success.
   */
  public boolean bindUAID(long _uaid, String _token, Context _ctx)
  {
	  boolean bindUAID = m_hotelGateway.bindUAID(_uaid, _token, m_deviceUDID);

	  if ( bindUAID ) doAfterUAIDBindSuccess(_ctx);

	  return bindUAID;
  }
   
  public boolean rebindUAID(UaidToken _uaidToken)
  {
	  // Binds again from a stored token, without the push follow-up that bindUAID performs.
	  return m_hotelGateway.bindUAID(_uaidToken.getUaid(), _uaidToken.getUaidToken(), m_deviceUDID);
  }  

  public void freeUAID(long _uaid)
  {
	  m_hotelGateway.freeUAID(_uaid);
  }

  /**
   * Serves the cached list while an unexpired, non-empty entry exists. A null or empty entry
   * triggers a gateway fetch whose result is cached even if empty, so an empty result is fetched
   * again on each call. Returns null if storing hits OutOfMemoryError.
   */
  public List<ListItem> getWelcomeList()
  {

    List<ListItem> list = Cache.get( CacheTypes.CACHE_WELCOMELIST ) ;

    if( list == null || list.size() == 0 )
    {
      list = Cache.set( CacheTypes.CACHE_WELCOMELIST, m_hotelGateway.getWelcomeList() ) ;
    }

    return list ;
  }

  public List<ListItem> getHotelList()
  {

	  // Same cache-or-fetch rule as getWelcomeList; hotel lists expire after 240 minutes.
	  List<ListItem> list = Cache.get( CacheTypes.CACHE_HOTELLIST ) ;

	  if( list == null || list.size() == 0 )
	  {
		  list = Cache.set( CacheTypes.CACHE_HOTELLIST, m_hotelGateway.getHotelList() ) ;
	  }

	  return list ;
  }

  public List<ListItem> getHotelList(String _id, int _providerId)
  {
	  // This filtered variant is not cached, so each call goes to the gateway.
	  return m_hotelGateway.getHotelList(_id, _providerId);
  }


  public List<ListItem> getOfferList()
  {

	  // Same cache-or-fetch rule; offers use the default 30-minute expiry.
	  List<ListItem> list = Cache.get( CacheTypes.CACHE_OFFERLIST ) ;

	  if( list == null || list.size() == 0 )
	  {
		  list = Cache.set( CacheTypes.CACHE_OFFERLIST, m_hotelGateway.getOfferList() ) ;
	  }

	  return list ;
  }

  public List<ListItem> getOfferList(String _id, int _providerId)
  {
	  return m_hotelGateway.getOfferList(_id, _providerId);
  }

  public List<ListItem> getRestaurantList()
  {
	  // Same cache-or-fetch rule; restaurant lists expire after 240 minutes.
	  List<ListItem> list = Cache.get( CacheTypes.CACHE_RESTAURANTLIST ) ;

	  if( list == null || list.size() == 0 )
	  {
		  list = Cache.set( CacheTypes.CACHE_RESTAURANTLIST, m_hotelGateway.getRestaurantList() ) ;
	  }

	  return list ;
  }

  public List<ListItem> getRestaurantList(String _id, int _providerId)
  {
	  return m_hotelGateway.getRestaurantList(_id, _providerId);
  }

  public DetailItem getHotelDetailItem(String _id, int _type, int _providerId)
  {
	  return m_hotelGateway.getHotelDetailItem(_id, _type, _providerId);
  }


  public List<ListItem> getVideoList()
  {

	  // Same cache-or-fetch rule; video lists expire after 240 minutes.
	  List<ListItem> list = Cache.get( CacheTypes.CACHE_VIDEO_LIST ) ;

	  if( list == null || list.size() == 0 )
	  {
		  list = Cache.set( CacheTypes.CACHE_VIDEO_LIST, m_hotelGateway.getVideoList() ) ;
	  }

	  return list ;
  }

  public List<ListItem> getGreetingCardList()
  {
	  // Same cache-or-fetch rule with the default 30-minute expiry.
	  List<ListItem> list = Cache.get(CacheTypes.CACHE_GREETINGCARDLIST) ; 

	  if( list == null || list.size() == 0 )
	  {
		  list = Cache.set( CacheTypes.CACHE_GREETINGCARDLIST, m_hotelGateway.getGreetingCardList() ) ;
	  }

	  return list ;
  }
  

	public List<ListItem> getPhotoAlbumList()
	{
		// Same cache-or-fetch rule; photo album lists expire after 240 minutes.
		List<ListItem> list = Cache.get( CacheTypes.CACHE_PHOTOALBUM_LIST ) ;

		if( list == null || list.size() == 0 )
		{
			list = Cache.set( CacheTypes.CACHE_PHOTOALBUM_LIST, m_hotelGateway.getPhotoAlbumList() ) ;
		}

		return list ;
	}

    public List<ListItem> getPhotoList(String albumID, int providerID)
    {
   	 return m_hotelGateway.getPhotoList(albumID, providerID);
    }


  public List<ListItem> getEventList()
  {
	  // Not cached, unlike the top-level list getters above.
	  return m_hotelGateway.getEventList() ;
  }

	public DetailItem getEventDetail(String _id, int _pid)
	{
		return null;
	}
	
	public List<ListItem> getPlacesList()
	{
	    return m_hotelGateway.getPlacesList() ;
	}
	
	public List<ListItem> getPlacesList(String _id, int _pid)
	{
	    return m_hotelGateway.getPlacesList(_id, _pid) ;
	}

	public DetailItem getAroundDetail(String _id, int _pid)
	{
		return null;
	}
	
	public final void couponListChanged()
	{
		// Call this after coupons change; it forwards a reset to the gateway.
		m_hotelGateway.resetCouponList( );
	}
	
	public List<ListItem> getCouponList()
	{
		return m_hotelGateway.getCouponList();
	}
	
	public final InteractionResponse redeemCoupon(String _couponID, int _pid)
	{
		return m_hotelGateway.redeemCoupon(_couponID, _pid);
	}
   
  // Wipe all cached lists
  public void wipe()
  {
    try
    {
      // Any exception from clearing is logged and swallowed, so callers never see a failure.
      Cache.purge() ;
    }
    catch( Exception e )
    {
      Log.w( TAG, "Error wiping HotelApp" ) ;
    }
  }

  public void downloadImage( String _url, ImageView _imageView )
  {
    // Uses the loading drawable as the placeholder and passes no scale type.
    int defaultPic = R.drawable.ic_loading;      

    downloadImage( _url, _imageView, defaultPic, null ) ;
  }

  public Bitmap getCachedImage(String _img )
  {
    return m_imgCache.getBitmap( _img ) ;
  }

  public void loadImageSynchron(String _img)
  {
     m_imgCache.loadSynchron( _img ) ;
  }
  
  public void prefetchImage(String _img)
  {
     m_imgCache.prefetch( _img ) ;
  }

  public void downloadImage( String _url, ImageView _imageView, int _defaultPic )
  {
    downloadImage( _url, _imageView, _defaultPic, null ) ;
  }
 
  public void downloadImage( String _url, ImageView _imageView, int _defaultPic, ImageView.ScaleType _scaleType)
  {
      m_imgCache.displayImage( _url, _imageView, _defaultPic, _scaleType ) ;
  }

  public void downloadImage( String _thumbnail, String _url, ImageView _imageView, int _defaultPic, ImageView.ScaleType _scaleType)
  {
	  m_imgCache.displayImage(_thumbnail, _url, _imageView, _defaultPic, _scaleType );
  }
  
 
  //Functions for getting Venue Details from server and database 
    
  public final DetailResponse getVenuInfoFromServer()
  {
    return m_hotelGateway.getVenueInfoFromServer() ;

  }
  
  public final DetailResponse getVenuInfoFromDB()
  {
    return m_hotelGateway.getVenueInfoFromDB() ;

  }
  
  public VenueInfoDetailItemExtended getVenueInfoForDB()
  {
	  
    return (VenueInfoDetailItemExtended)m_hotelGateway.getVenueInfoFromServer().getPayload() ;

  }
  
  
  /**
   * Tries three sources in order: the database, then the server, then the gateway's own detail
   * item, moving on whenever the payload is null. Exceptions from the database read, such as a
   * missing response, are caught and printed, so the server is still tried.
   */
  public VenueInfoDetailItemExtended getVenueInfoDetailItem()
  {

	  VenueInfoDetailItemExtended venueInfo = null;
	  
	  try 
	  {
		  venueInfo = (VenueInfoDetailItemExtended)m_hotelGateway.getVenueInfoFromDB().getPayload() ;
	} 
	  catch (Exception e) 
	  {
		e.printStackTrace();
	  }
	  
	  if( venueInfo == null)
	  {
		  venueInfo = (VenueInfoDetailItemExtended)m_hotelGateway.getVenueInfoFromServer().getPayload() ;
	  }
	  
	  if(venueInfo == null)
	  {
		  venueInfo = m_hotelGateway.getVenueInfoDetailItem(); 
	  }
	  
    return venueInfo ;

  }
  
  
  public VenueInfoDetailItemExtended getVenueInfoDetailItemFromSharedPreferences()
  {

    // Delegates to getVenueInfoDetailItem, which reads the database first.
    return getVenueInfoDetailItem() ;

  }
  //Function for Newsletter Registering 
  public final InteractionResponse newsletterRegister(String m_name,String m_famname, String m_email, String m_phone)
  {
	  return m_hotelGateway.registerNewsletter( m_name, m_famname, m_email, m_phone ) ;
  }
  ///////////////////////////////////////////////////////////////////////////
 // Function for requesting a callback
  public final InteractionResponse requestCallback( String _phone)
  {
    return m_hotelGateway.sendCallback( _phone ) ;
  }

  
  
  ///////////////////////////////////////////////////////////////////////////
  // Functions for push-notification
  public boolean registerForPush(String _registrationToken)
  {
	  // Sends the UAID and token held by GeneralGateway, along with the hashed device id and the
	  // client partner id from the config.
	  return m_pushGateway.registerForPush(GeneralGateway.getUaidToken().getUaid(), GeneralGateway.getUaidToken().getUaidToken(), 
											3, _registrationToken, m_deviceUDID, cfg().getClientPartnerID());
  }
  
  public boolean unRegisterFromPush()
  {
  	  return m_pushGateway.unRegisterFromPush(cfg().getClientPartnerID());	  
  }

  
  // Location
  public boolean saveLocation(int _lat, int _lon)
  {
	 // Inputs are in millionths of a degree: 52500000 / 1E6 gives 52.5, which is sent as the
	 // string "52.5". The float cast keeps about seven significant digits.
	 String lat = String.valueOf((float)(_lat/1E6));
	 String lon = String.valueOf((float)(_lon/1E6));
	 
     InteractionResponse resp = m_hotelGateway.saveLocation(GeneralGateway.getUaidToken().getUaid(), GeneralGateway.getUaidToken().getUaidToken(), lat, lon, cfg().getClientPartnerID());
           
     // Only the response's success flag reaches the caller.
     return resp.m_success;
     
  }
  
  /**
   * Process-wide map from list type to a timestamped list. Hashtable synchronizes each single get,
   * put or remove.
   */
  private static class Cache
  {
	private static final String          TAG             = "Cache"  ;
    private static Map<Integer, CacheListItem> cache           = new Hashtable<Integer, CacheListItem>() ;
  
    public static List<ListItem> get( int _type )
    {
      List<ListItem> list = null ;

      try
      {
        Log.v( TAG, "get " + _type ) ;
        CacheListItem tmp = cache.get( _type ) ;

        if( tmp != null )
        {
          // Expiry is checked only on read. An entry older than its type's timeout is removed and
          // null is returned, which makes the caller fetch again.
          if( ( System.currentTimeMillis() - tmp.getTime() ) > getTimeoutInMS( _type ) )
          {
            // Entry expired: drop it so the list gets reloaded
            Log.v( TAG, ( getTimeoutInMS( _type ) / 1000 ) + " sec passed, refreshing  type " + _type ) ;
            cache.remove( _type ) ;
          }
          else
          {
            Log.d( TAG, "Returning cache results " + _type ) ;
            list = tmp.getList() ;
          }
        }
      }
      catch( OutOfMemoryError _e )
      {
        // Running out of memory empties the whole cache, and the caller gets null.
        Log.e( TAG, "Cache troubles", _e ) ;
        purge() ;
      }

      return list ;
    }
    
    /**
     * Returns the stored list so callers can cache and return it in one step. On OutOfMemoryError
     * it clears the cache and returns null instead.
     */
    public static List<ListItem> set( Integer _type, List<ListItem> _list )
    {
      try
      {
        Log.v( TAG, "set " + _type + "/" + _list ) ;
        cache.put( _type, new CacheListItem( _list ) ) ;
      }
      catch( OutOfMemoryError _e )
      {
        Log.e( TAG, "Cache troubles", _e ) ;
        purge() ;
        _list = null ;
      }
      return _list ;
    }
    
    public static void purge()
    {
      cache.clear() ;
    }
    
    public static void purge(int _type)
    {
      cache.remove( _type ) ;
    }
    
    
    /**
     * Worked values: member, contact and fan lists get 60*2 = 120 s. Photo album, album image,
     * club floor, video, wall URL, restaurant and hotel lists get 60*240 = 14400 s, which is 4
     * hours. Every other type gets 60*30 = 1800 s, returned as 1800*1000 = 1,800,000 ms.
     */
    private static final long getTimeoutInMS( int _type )
    {
      final int timeoutinseconds ;

      switch( _type )
      {
        case CacheTypes.CACHE_MEMBER_LIST:
        case CacheTypes.CACHE_CONTACT_LIST:
        case CacheTypes.CACHE_FAN_LIST:
        {
          timeoutinseconds = 60 * 2 ;
        }
        break ;

        case CacheTypes.CACHE_PHOTOALBUM_LIST:
        case CacheTypes.CACHE_PHOTOALBUMIMAGE_LIST:
        case CacheTypes.CACHE_CLUBFLOOR_LIST:
        case CacheTypes.CACHE_VIDEO_LIST:
        case CacheTypes.CACHE_WALLURL_LIST:
        case CacheTypes.CACHE_RESTAURANTLIST:
        case CacheTypes.CACHE_HOTELLIST:
        {
          timeoutinseconds = 60 * 240 ;
        }
        break ;

        default:
        {
          timeoutinseconds = 60 * 30 ;
        }
      }
      return timeoutinseconds * 1000 ;
    }
  }

  private static class CacheListItem
  {
    /**
     * The constructor sets this again, so the timestamp is the moment the list was stored.
     */
    private long            m_cachetime = System.currentTimeMillis() ;
    private List<ListItem> m_list      = null ;

    public CacheListItem( List<ListItem> _list )
    {
      m_cachetime = System.currentTimeMillis() ;
      m_list = _list ;
    }
    
    public final long getTime()
    {
      return m_cachetime ;
    }
    
    public final List<ListItem> getList()
    {
      return m_list ;
    }
  }

  /**
   * Keys for the Cache map and selectors for getTimeoutInMS. Each cached getter above uses one
   * fixed key.
   */
  private interface CacheTypes
  {
    int CACHE_EVENTLIST              = 1 ;
    int CACHE_MEMBER_LIST            = 2 ;
    int CACHE_CONTACT_LIST           = 3 ;
    int CACHE_FAN_LIST               = 4 ;
    int CACHE_PHOTOALBUM_LIST        = 5 ;
    int CACHE_PHOTOALBUMIMAGE_LIST   = 6 ;
    int CACHE_TEAMMEMBER_LIST        = 7 ;
    int CACHE_CLUBFLOOR_LIST         = 8 ;
    int CACHE_VIDEO_LIST         	 = 9 ;
    int CACHE_WALLURL_LIST         	 = 10 ;
    int CACHE_IMAGEBAR_LIST          = 11 ;
    int CACHE_WELCOMELIST			 = 20;
    int CACHE_RESTAURANTLIST		 = 21;
    int CACHE_HOTELLIST				 = 22;
    int CACHE_OFFERLIST	 			 = 23;
    int CACHE_GREETINGCARDLIST		 = 24;
    
  }

}
