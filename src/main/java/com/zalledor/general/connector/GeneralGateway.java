package com.zalledor.general.connector;

import android.util.Log;

import com.zalledor.core.connector.CommunityLibImpl;
import com.zalledor.core.connector.response.DetailResponse;
import com.zalledor.core.connector.response.InteractionResponse;
import com.zalledor.core.connector.response.ListResponse;
import com.zalledor.core.data.UaidToken;
import com.zalledor.core.detailitems.DetailItemFactoryExtended;
import com.zalledor.core.detailitems.VenueInfoDetailItemExtended;
import com.zalledor.core.listitems.ListItemFactoryExtended;
import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;
import com.zalledor.db.SQLManager;
import com.melvitra.shared.detailitems.DetailItem;
import com.melvitra.shared.listitems.ListItem;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Vector;

public class GeneralGateway implements ConnectionUtility.IResetApplication
{
	//  The TAG for logging purpose.
	private static final String  TAG = GeneralGateway.class.getSimpleName();		// for logging

	private static final int     DETAIL_RETRY_MAX = 3;	                        // max number of attempts to get a detail

	//  A static UaidToken object for this class.
	private static UaidToken		s_uaidToken = null;

	//  Returns the current UaidToken object.
	protected static final UaidToken getUaidToken()
	{
		return s_uaidToken;
	}


	/**
	 * Each request to the servers follows the same pattern. A string is generated 
	 * by calling the addRequest method of the HTTPUtils class. Then, any number of parameters can be added 
	 * by calling the addParam method. In this method the parameter name and the value 
	 * get set. Finally, a call to the ConnectionUtility class gets made, opening an HTTP connection 
	 * to the servlet and reading either a detail or list from that connection, which is 
	 * returned.
	 */
	public GeneralGateway()
	{
		// Registers this instance as ConnectionUtility's reset callback, so resetApplication can
		// be triggered from there.
		ConnectionUtility.init( this );
	}

	/**
	 * Switches the SERVERURL to provide a working dispatcher.
	 * 
	 * Sends a handshake request to the server.
	 */
	@Override
	public final void resetApplication()
	{
		// A failure while querying the dispatcher is only logged; the caller gets no signal.
		try
		{
			queryDispatcher();
		}
		catch (Exception e)
		{
			Log.w( TAG, "Error resetApplication" );
		}
	}

	/**
	 * Sets the SERVERURL to the working dispatcher.
	 * 
	 * @return URL in case of success
	 */
	public final String queryDispatcher()
	{
		// The URL is null when another lookup is running or no dispatcher answered. Only a
		// non-empty URL is handed to setSERVERURL.
		final String serverURL = GeneralGateway.HandShake.requestDispatcher();
		Log.d( TAG, "dispatcher " + serverURL );

		if ( serverURL != null && serverURL.length() > 0 )
		{
			ConnectionUtility.setSERVERURL( serverURL );
		} // if

		return serverURL;
	} // queryDispatcher()

	public final UaidToken requestUAID( final String _deviceudid )
	{
		// The token is replaced even when the request fails, which leaves it null. getList then
		// skips the uaid parameters, but the interaction methods and resetCouponList read the
		// token unchecked, so they need a successful requestUAID or bindUAID first.
		s_uaidToken = GeneralGateway.HandShake.requestUAID( _deviceudid );
		return s_uaidToken;
	}

	public final boolean bindUAID( final long _uaid, final String _token, final String _udid )
	{
		// The token is stored before the bind request and kept whatever the server answers.
		s_uaidToken = new UaidToken( _uaid, _token );
		return GeneralGateway.HandShake.bindUAID( _uaid, _token, _udid );
	}

	public final void freeUAID( final long _uaid )
	{
		GeneralGateway.HandShake.freeUAID( _uaid );
	}


	/**
	 * Get the welcome text (or greetings).
	 * 
	 * @return The welcome message.
	 */
	public final List<ListItem> getWelcomeList()
	{
		return GeneralGateway.getList( 110 );
	}

	/**
	 * Get the list of hotels.
	 * 
	 * @return The hotel list.
	 */
	public final List<ListItem> getHotelList()
	{
		return GeneralGateway.getList( 120 );
	}

	/**
	 * Get the children list of a hotel.
	 * This is a drill down list.
	 * 
	 * @param _id
	 *            The id of the parent.
	 * @param _providerId
	 *            The provider of the content.
	 * @return The hotel list of children.
	 */
	public final List<ListItem> getHotelList( final String _id, final int _providerId )
	{
		// Drill-down lists send the parent as id and the provider as cid.
		return GeneralGateway.getList( _id, _providerId, 130 );
	}

	/**
	 * Get the list of offers.
	 * 
	 * @return The offers list.
	 */
	public final List<ListItem> getOfferList()
	{
		return GeneralGateway.getList( 160 );
	}

	/**
	 * Get the children list of an offer.
	 * This is a drill down list.
	 * 
	 * @param _id
	 *            The id of the parent.
	 * @param _providerId
	 *            The provider of the content.
	 * @return The offers list of children.
	 */
	public final List<ListItem> getOfferList( final String _id, final int _providerId )
	{
		return GeneralGateway.getList( _id, _providerId, 170 );
	}

	/**
	 * Get the list of restaurants.
	 * 
	 * @return The restaurants list.
	 */
	public final List<ListItem> getRestaurantList()
	{
		return GeneralGateway.getList( 140 );
	}

	/**
	 * Get the children list of a restaurant.
	 * This is a drill down list.
	 * 
	 * @param _id
	 *            The id of the parent.
	 * @param _providerId
	 *            The provider of the content.
	 * @return The restaurants list of children.
	 */
	public final List<ListItem> getRestaurantList( final String _id, final int _providerId )
	{
		return GeneralGateway.getList( _id, _providerId, 150 );
	}

	/**
	 * Get the list of videos.
	 * 
	 * @return The videos list.
	 */
	public final List<ListItem> getVideoList()
	{
		return GeneralGateway.getList( 180 );
	}

	/**
	 * Get the list of greeting cards.
	 * 
	 * @return The greeting cards list.
	 */
	public final List<ListItem> getGreetingCardList()
	{
		return GeneralGateway.getList( 220 );
	}

  /**
   * Get the list of photo albums.
   * 
   * @return The photo albums list.
   */
  public final List<ListItem> getPhotoAlbumList()
  {
    return GeneralGateway.getList(200);
  }

  /**
   * Get the list of photos.
   * 
   * @param _albumID
   *            The id of the album.
   * @param _providerID
   *            The provider of the content.
   * @return The photo list.
   */
  public final List<ListItem> getPhotoList( final String _albumID, final int _providerID )
  {
    return GeneralGateway.getList( _albumID, _providerID, 210 );
  }
  
	/**
	 * Get the list of events.
	 * 
	 * @return The events list.
	 */
	public List<ListItem> getEventList()
	{
		return GeneralGateway.getList( 190 );
	}

	/**
	 * Get the list of places.
	 * 
	 * @return The places list.
	 */
	public List<ListItem> getPlacesList()
	{
		return GeneralGateway.getList( 240 );
	}

	/**
	 * Get the children list of places.
	 * This is a drill down list.
	 * 
	 * @param _id
	 *            The id of the parent.
	 * @param _pid
	 *            The provider of the content.
	 * @return The places list of children.
	 */
	public List<ListItem> getPlacesList( final String _id, final int _pid )
	{
		return GeneralGateway.getList( _id, _pid, 300 );
	}

	/**
	 * Gets the list of coupons.
	 * 
	 * @return List of coupons
	 */
	public List<ListItem> getCouponList()
	{
		return GeneralGateway.getList( 230 );
	}

	/**
	 * Resets the list of coupons
	 */
	public void resetCouponList()
	{
		// The key must match the one getList(230) builds: the same parameters in the same order
		// (request, partnerclient, uaid, uaid_token). If either side is reordered, the cached
		// coupon list is not wiped. s_uaidToken must be set.
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 230 ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
		req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );

		SQLManager.getInstance().wipeSimpleList( req );
	}

	/**
	 * Get a hotelitem which was selected in a list.
	 * 
	 * @param _id
	 *            The id  of the item.
	 * @param _type
	 *            The type of the item.
	 * @param _providerId
	 *            The provider of the content.
	 * @return The detailitem.
	 */
	public final DetailItem getHotelDetailItem( final String _id, final int _type, final int _providerId )
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 1 ) );
		req.append( HTTPUtils.addParam( "type", _type ) );
		req.append( HTTPUtils.addParam( "id", _id ) );
		req.append( HTTPUtils.addParam( "cid", _providerId ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		return GeneralGateway.getDetail( req );
	}

	/**
	 * Get the venue info.
	 * 
	 * @return The detail item.
	 */
	public final VenueInfoDetailItemExtended getVenueInfoDetailItem()
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 1 ) );
		req.append( HTTPUtils.addParam( "type", 4000 ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		// getDetail may return null after its retries, and the cast passes null through.
		return (VenueInfoDetailItemExtended) GeneralGateway.getDetail( req );
	}
	
	
	public final DetailResponse getVenueInfoFromServer()
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 1 ) );
		req.append( HTTPUtils.addParam( "type", 4000 ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		// Always fetches from the server and stores the answer under the same key that
		// getVenueInfoFromDB reads.
		return GeneralGateway.getDetailResponse( req, false );
	}
	
	
	public final DetailResponse getVenueInfoFromDB()
	{
		DetailResponse result = null;				
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 1 ) );
		req.append( HTTPUtils.addParam( "type", 4000 ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );

		// Reads the database only and returns null when nothing is stored. The request string must
		// match the one getVenueInfoFromServer stored.
		boolean hasResult = SQLManager.getInstance().queryDetail( req );
		if ( hasResult )
		{
			result = SQLManager.getInstance().restoreDetail( req );
		}
		
		return result;
	}
	

	/**
	 * Register for the newsletter.
	 * 
	 * @param _phone
	 *            The phonenumber.
	 * @return The interaction response.
	 */
	public final InteractionResponse registerNewsletter( final String _name, final String _famname, 
	        final String _email, final String _phone )
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 200 ) );
		req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
		req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		req.append( HTTPUtils.addParam( "name", _name ) );
		req.append( HTTPUtils.addParam( "surname", _famname ) );
		req.append( HTTPUtils.addParam( "mail", _email ) );
		req.append( HTTPUtils.addParam( "telnumber", _phone ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		return GeneralGateway.getInteraction( req );
	}

	/**
	 * Register a callback given by a phonenumber.
	 * 
	 * @param _phone
	 *            The phonenumber.
	 * @return The interaction response.
	 */
	public final InteractionResponse sendCallback( final String _phone )
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 100 ) );
		req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
		req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		req.append( HTTPUtils.addParam( "telnumber", _phone ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		return GeneralGateway.getInteraction( req );
	}

	/**
	 * Redeems the coupon that is linked through _id.
	 * 
	 * @param _id
	 * @param _pid
	 * @return Whether everything worked fine.
	 */
	public InteractionResponse redeemCoupon( final String _id, final int _pid )
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 300 ) );
		req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
		req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		req.append( HTTPUtils.addParam( "cid", _id ) );
		req.append( HTTPUtils.addParam( "cid", _id ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		return GeneralGateway.getInteraction( req );
	}

	
	public InteractionResponse saveLocation(long _uaid, String _token, String _lat, String _lon, int _clientID)
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 700 ) );
		req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
		req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		req.append( HTTPUtils.addParam( "latitude", _lat ) );
		req.append( HTTPUtils.addParam( "longitude", _lon ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		return GeneralGateway.getInteraction( req );
	}
	
	
	/**
	 * Fetch list from server. This method is not synchronized.
	 * 
	 * @param _request
	 *            The type of list.
	 * @return The requested list.
	 */
	private static final List<ListItem> getList( final int _request )
	{
		// The uaid parameters are added only when a token exists. Under protocol 11 the string is
		// the cache key, so lists fetched before and after binding are cached separately.
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( _request ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		if ( s_uaidToken != null )
		{
			req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
			req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		}

		return GeneralGateway.getList( req, false );
	}

	/**
	 * Get a list of the given id.
	 * 
	 * @param _id
	 *            The id of the type, a subtype defined by _request.
	 * @param _providerId
	 *            The provider of the content.
	 * @param _request
	 *            The type of list.
	 * @return The list.
	 */
	private static final List<ListItem> getList( final String _id, final int _providerId, final int _request )
	{
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( _request ) );
		req.append( HTTPUtils.addParam( "id", _id ) );
		req.append( HTTPUtils.addParam( "cid", _providerId ) );
		req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
		if ( s_uaidToken != null )
		{
			req.append( HTTPUtils.addParam( "uaid", s_uaidToken.getUaid() ) );
			req.append( HTTPUtils.addParam( "uaid_token", s_uaidToken.getUaidToken() ) );
		}

		return GeneralGateway.getList( req, false );
	}

	/**
	 * Sends an interaction request (e.g. newsletter or callback).
	 * 
	 * @param _req
	 *            The request string.
	 * @return The interaction response with the server code.
	 */
	private static final InteractionResponse getInteraction( final StringBuffer _req )
	{
		HttpURLConnection hc = null;
		DataInputStream dis = null;

		InteractionResponse res = new InteractionResponse();
		// These defaults stay when no connection is made or reading fails: not successful,
		// response code -1.
		res.m_success = false;
		res.m_responsecode = -1;

		try
		{
			hc = ConnectionUtility.getServletConnection( "interactionservlet", _req.toString() );
			if ( hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK )
			{
				Log.w( TAG, "Connection could not be established." );
			}
			else
			{
				if ( hc.getResponseCode() != HttpURLConnection.HTTP_OK )
				{
					Log.w( TAG, "Connection could not be established." );
					res.m_responsecode = hc.getResponseCode();
				}
				else
				{
					dis = new DataInputStream( hc.getInputStream() );
					// The first int is the application response code. Only 200 carries a success
					// flag, and an error code and text follow only when that flag is false. Other
					// codes read nothing further.
					res.m_responsecode = dis.readInt();

					switch ( res.m_responsecode )
					{
					case 200:
						res.m_success = dis.readBoolean();
						if ( !res.m_success )
						{
							res.m_errorcode = dis.readInt();
							res.m_errortext = dis.readUTF();
						}
						break;
					default:
						break;
					} // switch
				} // if
			} // if
		}
		catch ( final IOException e )
		{
			Log.e( TAG, "getList IO", e );

		}
		finally
		{
			// Close the stream and the connection.
			ConnectionUtility.closeHttpConnection( dis, hc );

		} // finally

		return res;
	}

	/**
	 * Returns a List of ListItems, from the database or the server depending on the protocol version.
	 * 
	 * @param _req
	 *            The requeststring.
	 * @param _isRetry
	 *            Marks whether this is a retry after rebinding.
	 * @return The list.
	 */
	private static final List<ListItem> getList( final StringBuffer _req,
            final boolean _isRetry )
	{
		List<ListItem> result = null;

		// Only protocol 11 caches. Lists are stored in SQLManager keyed by the full request
		// string, so requests that differ in any parameter or parameter order are cached
		// separately. Every other version, including 1, reads straight from the server.
		switch( GeneralApp.cfg().getProtocolVersion() )
		{
		case 11:
			// A cached list is returned without contacting the server. resetCouponList is the only
			// wipe in this class.
			boolean hasResult = SQLManager.getInstance().queryList( _req );
			if ( hasResult )
			{
				result = SQLManager.getInstance().restoreList( _req );
			}
			else 
			{
				result = getListv11( _req, _isRetry );
				SQLManager.getInstance().store( _req, result );
			}
		break;

		case 1:
		default:
			result = getListv10( _req, _isRetry );
		}

		return result;
	}

	/**
	 * Reads a list straight from listservlet in the version 1.0 format, without the cache. Returns
	 * null on any failure.
	 */
	private static final List<ListItem> getListv10( final StringBuffer _req,
            final boolean _isRetry )
	{
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		List<ListItem> result = null;

		try
		{
			hc = ConnectionUtility.getServletConnection( "listservlet", _req.toString() );
			if ( hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK )
			{
				Log.w( TAG, "Connection could not be established." );
			}
			else
			{
				dis = new DataInputStream( hc.getInputStream() );
				// Version 1.0 list format: an int code; on 200, an unused id, an item count and
				// that many items. A count of 0 gives an empty list, while null means the request
				// failed.
				final int rescode = dis.readInt();
				switch ( rescode )
				{
				case 200:
					dis.readInt(); // id, not used
					final int size = dis.readInt(); // number of items in list
					result = new Vector<ListItem>();
					for ( int i = 0; i < size; i++ )
					{
						final ListItem item = ListItemFactoryExtended.readInstance( dis, GeneralApp.cfg().getProtocolVersion() );
						result.add( item );
					} // for
					break;

				case 403:
					Log.i( TAG, "getListv10 got an ResponseCode.FORBIDDEN");
					// The rebind is tried once per call chain. The retry passes true, so a second
					// 403 falls through to the default branch and the list stays null.
					if ( !_isRetry )
					{
						Log.i( TAG, "try to rebind ");
						if ( GeneralApp.getInstance().rebindUAID( s_uaidToken ) )
						{
							Log.d( TAG, "rebinding uaidtoken worked, retrying getList" );
							// Call me again recursivly
							result = getList( _req, true );
							break;
						}
						else
						{
							Log.e( TAG, "rebinding uaidtoken FAILED --> NoResult in getList" );
						}						
					}
					// no result: log the error like any other response code

				default:
				{
					String error = null;
					try
					{
						// The placeholder stays when the stream has no error text.
						error = "No error reason provded";
						error = dis.readUTF();
					}
					catch ( final IOException e2 )
					{
						// nothing to do here
					} // try/catch
					Log.w( TAG, "getListv10 error " + rescode + "/" + error + " / " + _req );
				}
					break;
				} // switch
			} // if
		}
		catch ( final IOException e )
		{
			Log.e( TAG, "getList IO", e );

		}
		finally
		{
			// Close the stream and the connection.
			ConnectionUtility.closeHttpConnection( dis, hc );

		} // finally

		return result;
	}

	/**
	 * Gets the detail from the server.
	 * In case that the returned/parsed detail is null it tries DETAIL_RETRY_MAX times 
	 * to get the detail and then returns null
	 * 
	 * @param _req The detail request
	 * @param _useCache Wether the DB should be used for querying or not
	 * @return detail
	 */
	private static final DetailItem getDetail( final StringBuffer _req, boolean _useCache )
	{
		DetailItem di = null;
		// Up to 3 attempts. A null detail is followed by a 1000 ms sleep, also after the last
		// attempt, so three failures cost about 3 s before null is returned. The logged retry
		// number is the attempt number: the second attempt logs 2.
		int retryMax = 3;
        int retryCount = 0;
        do
		{
			if (retryCount == 0 ) Log.v( TAG, "getDetail first try");
			else 
			{
				Log.v( TAG, "getDetail retry no " + (retryCount + 1) );
			}
			
			di = getDetailRetry(_req, _useCache);
			retryCount++;
			if ( di == null )
			{
				Log.w( TAG, "Detail null, wait 1000 and retry." );
				try
				{
					// An interrupted sleep does not end the loop; the next attempt follows at
					// once.
					Thread.sleep( 1000 );
				}
				catch ( final Exception e )
				{
				}
			}

		}
		while ( di == null && retryCount < retryMax );

		return di;
	} 

	
	/**
	 * Gets the detail, using the database as cache.
	 * 
	 * @param _req
	 *            The detail request string.
	 * @return The detailitem.
	 */
	private static final DetailItem getDetail( final StringBuffer _req )
	{
		return getDetail( _req, true );
	}

	
	private static final DetailResponse getDetailResponse( final StringBuffer _req, boolean _useCache )
	{
	    DetailResponse response = null;
	    
	    // Both branches store what was fetched; _useCache only decides whether the database is
	    // read first. getDetailv11 always returns an object, so getPayload is called without a
	    // null check.
	    if ( _useCache )
	    {
	        boolean hasResult = SQLManager.getInstance().queryDetail( _req );
	        if ( hasResult )
	        {
	            response = SQLManager.getInstance().restoreDetail( _req );
	        }
	        else
	        {
	            response = getDetailv11( _req );

	            SQLManager.getInstance().store( _req, 
	                    response.getPayload(), 
	                    response.getTimeStamp() );

	        }
	    }
	    else 
	    {
	        response = getDetailv11( _req );

	        SQLManager.getInstance().store( _req, 
	                response.getPayload(), 
	                response.getTimeStamp() );
	    }

	    return response;
	}
	
	
	/**
	 * Gets detail information from the server or database (depending on the bool in case of V11).
	 * Called for each attempt of the retry mechanism. 
	 * 
	 * @param _req The detail request
	 * @param _useCache Whether database is used for querying or not
	 * @return The detail item (_only_ the payload!)
	 */
	private static final DetailItem getDetailRetry( final StringBuffer _req, boolean _useCache )
	{
		DetailItem result = null;

		switch( GeneralApp.cfg().getProtocolVersion() )
		{
		case 11:
		    // With _useCache false the fetched detail is not stored, unlike in getDetailResponse,
		    // so getDetail(req, false) leaves the database unchanged.
		    if ( _useCache )
		    {
		        // first lets check the database
		        boolean hasResult = SQLManager.getInstance().queryDetail( _req );
		        if ( hasResult )
		        {
		            DetailResponse response = SQLManager.getInstance().restoreDetail( _req );
		            result = response.getPayload();
		        }
		        else
		        {
		            // hmm ... no result in the database so request from the server
		            DetailResponse response = getDetailv11( _req );
		            SQLManager.getInstance().store( _req, 
		                    response.getPayload(), 
		                    response.getTimeStamp() );

		            result = response.getPayload();

		        }
		    }
		    else 
		    {
		        DetailResponse response = getDetailv11( _req );

		        result = response.getPayload();
		    }
		break;

		case 1:
		default:
			// Version 1 never touches the database, whatever _useCache says.
			result = getDetailv10( _req );
		}

		return result;
	}
	
	
	private static final DetailItem getDetailv10( final StringBuffer _req )
	{
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		DetailItem di = null;

		try
		{
			hc = ConnectionUtility.getServletConnection( "infoservlet", _req.toString() );
			if ( hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK )
			{
				Log.w( TAG, "Connection could not be established." );
			}
			else
			{
				dis = new DataInputStream( hc.getInputStream() );
				// Any code but 200 is followed by UTF error text. If that read fails, the
				// IOException is caught below and null is returned.
				final int rescode = dis.readInt();
				switch ( rescode )
				{
				case 200:
					di = DetailItemFactoryExtended.readInstance( dis, GeneralApp.cfg().getProtocolVersion() );
					break;

				default:
					Log.w( TAG, "getDetail error " + rescode + " / "
						+ dis.readUTF() + " / " + _req );
					break;
				} // switch
			} // if
		}
		catch ( final IOException e )
		{
			Log.e( TAG, "getDetail IO", e );

		}
		finally
		{
			// Close the stream and the connection.
			ConnectionUtility.closeHttpConnection( dis, hc );

		} // finally

		return di;
	}

	/**
	 * Returns a List of ListItems read from the server.
	 * 
	 * @param _req
	 *            The requeststring.
	 * @param _isRetry
	 *            Marks whether this is a recursive call.
	 * @return The list.
	 */
	private static final List<ListItem> getListv11( final StringBuffer _req, final boolean _isRetry )
	{
		Log.d( TAG, "[getListv11] " + _req + " (retry: " + _isRetry + ")");

		HttpURLConnection hc = null;
		DataInputStream dis = null;
		ListResponse m_res = new ListResponse();
		
		try
		{
			hc = ConnectionUtility.getServletConnection( "listservlet", _req.toString() );
			if ( hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK )
			{
				Log.w( TAG, "Connection could not be established." );
			}
			else 
			{
				dis = new DataInputStream( hc.getInputStream() );
				// ListResponse reads the code, payload and error text itself. The 200 branch needs
				// nothing more, and the payload is taken after the connection is closed.
				m_res.read( dis, GeneralApp.cfg().getProtocolVersion() );
				
				switch ( m_res.getResponseCode() )
				{
				case 200:

					break;

				case 403:
					Log.i( TAG, "getListv11 got an ResponseCode.FORBIDDEN");
					// As in getListv10, the true passed on the retry stops a second rebind, so a
					// repeated 403 ends in the default branch.
					if ( !_isRetry )
					{
						Log.i( TAG, "try to rebind ");
						if ( GeneralApp.getInstance().rebindUAID( s_uaidToken ) )
						{
							// The retried getList runs before the finally below closes this
							// connection, so this connection stays open until the retry returns.
							// The retry's result is handed back as is.
							Log.d( TAG, "rebinding uaidtoken worked, retrying getList" );
							// Call me again recursivly and hand back its result
							return getList( _req, true );
						}
						else
						{
							Log.e( TAG, "rebinding uaidtoken FAILED --> NoResult in getList" );
						}						
					}
					
				// Also reached by fall-through from 403 when no retry was made. ListResponse
				// already holds the error text, so nothing more is read from the stream.
				default:
				{
					Log.w( TAG, "getListv11 error " 
					        + m_res.getResponseCode() 
					        + "/" 
					        + m_res.getErrorText() 
					        + " / " 
					        + _req );
					
					break;
				}
				} // switch
			}
		} // try
		catch ( final IOException e )
		{
			Log.e( TAG, "getList IO", e );

		}
		finally
		{
			// Close the stream and the connection.
			ConnectionUtility.closeHttpConnection( dis, hc );

		} // finally

		// fill result
		List<ListItem> result = m_res.getPayload();
		
		return result;
	}

	/**
	 * Returns a detail response read from the server.
	 * 
	 * @param _req
	 *            The requeststring.
	 * @return The detail.
	 */
	private static final DetailResponse getDetailv11( final StringBuffer _req )
	{
		Log.d( TAG, "[getDetailv11] " + _req );

		HttpURLConnection hc = null;
		DataInputStream dis = null;
		DetailResponse m_res = new DetailResponse();

		try
		{
			// Always returns a DetailResponse, also after a connection or read failure. Callers
			// rely on this and call getPayload directly.
			hc = ConnectionUtility.getServletConnection( "infoservlet", _req.toString() );
			if ( hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK )
			{
				Log.w( TAG, "Connection could not be established." );
			}
			else
			{
				dis = new DataInputStream( hc.getInputStream() );
				m_res.read( dis, GeneralApp.cfg().getProtocolVersion() );
				
			} // if
		}
		catch ( final IOException e )
		{
			Log.e( TAG, "getDetail IO", e );

		}
		finally
		{
			// Close the stream and the connection.
			ConnectionUtility.closeHttpConnection( dis, hc );

		} // finally

		return m_res;
	}
	
	/**
	 * HandShake contains the static methods which are used to send
	 * information to the
	 * servlets.
	 */
	private static final class HandShake
	{
		/** String used for logging. */
		private final static String TAG = "HandShake";

		/**
		 * True only while requestDispatcher() runs its dispatcher loop.
		 */
		private static volatile boolean m_dispatcher_running = false;

		/**
		 * Send a handshake request to the dispatchers.
		 * Returns the server URL of the first dispatcher that answers.
		 */
		protected final static String requestDispatcher()
		{
			// While a lookup is in progress, further calls return null at once instead of starting
			// a second one.
			synchronized ( GeneralGateway.HandShake.class )
			{
				if ( m_dispatcher_running )
				{
					Log.v( GeneralGateway.HandShake.TAG, "Dispatcher already running" );
					return null;
				}
				m_dispatcher_running = true;
			}

			String url = null;
			try
			{
				final String[] dispatcherurl = GeneralApp.getInstance().cfg().getDispatcherURL();
				// Dispatchers are tried in configured order and the first non-null URL wins; later
				// ones are not contacted. An exception other than IOException thrown for one
				// dispatcher reaches the outer catch and ends the loop.
				for ( int i = 0; i < dispatcherurl.length; i++ )
				{
					final StringBuffer buf = new StringBuffer();
					final StringBuffer req = new StringBuffer();
					buf.append( dispatcherurl[i] );
					buf.append( "/" );
					buf.append( "handshakeservlet" );

					req.append( HTTPUtils.addRequest( 10 ) );
					req.append( HTTPUtils.addParam( "platform", 3 ) );
					req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
					req.append( HTTPUtils.addParam( "version", GeneralApp.cfg().getApplicationVersion() ) );
					req.append( HTTPUtils.addParam( "protocol", GeneralApp.cfg().getProtocolVersion() ) );
					// A slash is inserted before the servlet name, so configured dispatcher URLs
					// are expected not to end in one.
					url = GeneralGateway.HandShake.requestDispatcher( buf.toString(), req.toString() );
					Log.i( GeneralGateway.HandShake.TAG, "Dispatcher URL " + url );
					if ( url != null )
					{
						break;
					}
				} // for
			}
			catch ( final Exception e )
			{
				Log.e( GeneralGateway.HandShake.TAG, "Exception during dispatcher request", e );
			}
			finally
			{
				// Cleared in finally so an exception cannot block later lookups.
				m_dispatcher_running = false;
			}

			return url;
		} // requestDispatcher()

		private final static String requestDispatcher( final String _url, final String _req )
		{
			HttpURLConnection hc = null;
			DataInputStream in = null;
			String url = null;
			try
			{
				Log.v( GeneralGateway.HandShake.TAG, "requestDispatcher" );
				hc = ConnectionUtility.getConnection( _url, _req );
				// A non-OK HTTP status is only logged, and the body is still read. For statuses of
				// 400 and above, HttpURLConnection.getInputStream throws an IOException, and the
				// catch below then leaves the result null.
				final int servletresponse = hc.getResponseCode();
				switch ( servletresponse )
				{
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e( GeneralGateway.HandShake.TAG, "Server or Servlet error prior to internal response" );
					break;
				}

				in = new DataInputStream( hc.getInputStream() );

				// Answer format: an int code. 200 is followed by the server URL as UTF, and 400
				// may be followed by a reason. A missing reason (EOF) is tolerated. Any other code
				// leaves the URL null.
				final int resp = in.readInt();
				if ( resp == 200 )
				{
					url = in.readUTF();
				}
				else if ( resp == 400 )
				{
					String reason = "";
					try
					{
						reason = in.readUTF();
					}
					catch ( final EOFException ee )
					{
					}
					Log.v( GeneralGateway.HandShake.TAG, "requestDispatcher " + resp + "/" + reason + "/" + _url );
				}
			}
			catch ( final IOException e )
			{
				Log.e( GeneralGateway.HandShake.TAG, "IOException (probably no dispatcher at this url), returning null." );
			}
			finally
			{
				try
				{
					if ( in != null )
					{
						in.close();
					}
					if ( hc != null )
					{
						hc.disconnect();
					}
				}
				catch ( final Exception e )
				{
				}
			}
			return url;
		} // requestDispatcher()

		/**
		 * Send a handshake request to the server.
		 * Reads the UAID and its token from the data stream.
		 */
		protected final static UaidToken requestUAID( final String _udid )
		{
			Log.v( GeneralGateway.HandShake.TAG, "[requestUAID] 1" );

			UaidToken uaid = null;
			final String servlet = "handshakeservlet";
			final String req = new String( "request=20&platform=3&partnerclient="
				+ GeneralApp.cfg().getClientPartnerID()
				+ "&udid=" + _udid );
			Log.i( GeneralGateway.HandShake.TAG, "requestUAID " + req );
			uaid = GeneralGateway.HandShake.requestUAID( servlet, req );
			return uaid;
		} // requestUAID()

		private final static UaidToken requestUAID( final String _servlet, final String _req )
		{
			UaidToken uaid = null;

			Log.v( GeneralGateway.HandShake.TAG, "[requestUAID] 2" );

			HttpURLConnection hc = null;
			DataInputStream in = null;
			try
			{
				hc = ConnectionUtility.getServletConnection( _servlet, _req );
				if ( hc == null )
				{
					Log.w( GeneralGateway.HandShake.TAG, "Connection could not be established." );
					return uaid;
				}
				final int servletresponse = hc.getResponseCode();
				switch ( servletresponse )
				{
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e( GeneralGateway.HandShake.TAG, "Server or Servlet error prior to internal response" );
					break;
				}

				in = new DataInputStream( hc.getInputStream() );
				final int resp = in.readInt();
				if ( resp == 200 )
				{
					// The UAID arrives as a long followed by the token as UTF, in that order.
					uaid = new UaidToken( in.readLong(), in.readUTF() );
					Log.v( GeneralGateway.HandShake.TAG, "Token received for uaid " + uaid.getUaid() );
				}
				else if ( resp == 400 )
				{
					String reason = "";
					try
					{
						reason = in.readUTF();
					}
					catch ( final EOFException ex2 )
					{
					}
					Log.v( GeneralGateway.HandShake.TAG, "request " + resp + "/" + reason + "/" + _servlet );
				}
			}
			catch ( final IOException e )
			{
				Log.e( GeneralGateway.HandShake.TAG, "IOException " + e, e );
			}
			finally
			{
				try
				{
					if ( in != null )
					{
						in.close();
					}
					if ( hc != null )
					{
						hc.disconnect();
					}
				}
				catch ( final Exception e )
				{
				}
			}

			return uaid;
		}

		/**
		 * Send a bind request to the server.
		 * 
		 * @param _udid			udid of the currently logged in device
		 * @return Whether the UAID could be bound.
		 */
		protected final static boolean bindUAID( final long _uaid, final String _token, final String _udid )
		{
			Log.v( GeneralGateway.HandShake.TAG, "[bindUAID] 1" );

			final StringBuffer req = new StringBuffer();
			req.append( HTTPUtils.addRequest( 30 ) );
			req.append( HTTPUtils.addParam( "uaid", _uaid ) );
			req.append( HTTPUtils.addParam( "token", _token ) );
			req.append( HTTPUtils.addParam( "platform", 3 ) );
			req.append( HTTPUtils.addParam( "partnerclient", GeneralApp.cfg().getClientPartnerID() ) );
			req.append( HTTPUtils.addParam( "version", GeneralApp.cfg().getApplicationVersion() ) );
			req.append( HTTPUtils.addParam( "protocol", GeneralApp.cfg().getProtocolVersion() ) );
			req.append( HTTPUtils.addParam( "udid", _udid ) );

			// the request string holds the token, so only the uaid is logged
			Log.i( GeneralGateway.HandShake.TAG, "[bindUAID] request for uaid:" + _uaid );

			final String servlet = "handshakeservlet";
			final boolean result = GeneralGateway.HandShake.bindUAID( servlet, req.toString() );

			return result;
		} // bindUAID();

		private final static boolean bindUAID( final String _servlet, final String _req )
		{
			Log.v( GeneralGateway.HandShake.TAG, "[bindUAID] 2" );

			boolean bound = false;
			HttpURLConnection hc = null;
			DataInputStream in = null;
			try
			{
				hc = ConnectionUtility.getServletConnection( _servlet, _req );
				if ( hc == null )
				{
					Log.w( GeneralGateway.HandShake.TAG, "Connection could not be established." );
					return bound;
				}
				final int servletresponse = hc.getResponseCode();
				switch ( servletresponse )
				{
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e( GeneralGateway.HandShake.TAG, "Server or Servlet error prior to internal response" );
					break;
				}

				in = new DataInputStream( hc.getInputStream() );
				final int resp = in.readInt();
				
				// check for cookie
				final String cookie = CommunityLibImpl.getCookie( hc );
				if ( cookie != null )
				{
					ConnectionUtility.setCOOKIE( cookie );
				}
				
				
				// Only 200 counts as bound; any other code returns false.
				if ( resp == 200 )
				{					
					bound = true;
				}
				else if ( resp == 400 )
				{
					String reason = "";
					try
					{
						reason = in.readUTF();
					}
					catch ( final EOFException ex2 )
					{
					}
					Log.e( GeneralGateway.HandShake.TAG, "[bindUAID] Error response: " + resp + "/Reason: " + reason + "/Servlet: " + _servlet );
				}
			}
			catch ( final IOException e )
			{
				Log.e( GeneralGateway.HandShake.TAG, "IOException " + e, e );
			}
			finally
			{
				try
				{
					if ( in != null )
					{
						in.close();
					}
					if ( hc != null )
					{
						hc.disconnect();
					}
				}
				catch ( final Exception e )
				{
				}
			}

			return bound;
		} // bindUAID()

		/**
		 * Send a free request for the given UAID to the server.
		 */
		protected final static void freeUAID( final long _uaid )
		{
			Log.v( GeneralGateway.HandShake.TAG, "[freeUAID]" );

			final String servlet = "handshakeservlet";

			final StringBuffer req = new StringBuffer();
			req.append( HTTPUtils.addRequest( 40 ) );
			req.append( HTTPUtils.addParam( "uaid", _uaid ) );
			Log.i( GeneralGateway.HandShake.TAG, "freeUAID " + req );

			GeneralGateway.HandShake.freeUAID( servlet, req.toString() );
		}

		private final static void freeUAID( final String _servlet, final String _req )
		{
			HttpURLConnection hc = null;
			DataInputStream in = null;
			try
			{
				hc = ConnectionUtility.getServletConnection( _servlet, _req );
				if ( hc == null )
				{
					Log.w( GeneralGateway.HandShake.TAG, "Connection could not be established." );
					return;
				}
				final int servletresponse = hc.getResponseCode();
				switch ( servletresponse )
				{
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e( GeneralGateway.HandShake.TAG, "Server or Servlet error prior to internal response" );
					break;
				}

				in = new DataInputStream( hc.getInputStream() );
				final int resp = in.readInt();
				if ( resp == 200 )
				{
				}
				else if ( resp == 400 )
				{
					String reason = "";
					try
					{
						reason = in.readUTF();
					}
					catch ( final EOFException ex2 )
					{
					}
					Log.v( GeneralGateway.HandShake.TAG, "bind " + resp + "/" + reason + "/" + _servlet );
				}
			}
			catch ( final IOException e )
			{
				Log.e( GeneralGateway.HandShake.TAG, "IOException " + e, e );
			}
			finally
			{
				try
				{
					if ( in != null )
					{
						in.close();
					}
					if ( hc != null )
					{
						hc.disconnect();
					}
				}
				catch ( final Exception e )
				{
				}
			}
		} // freeUAID()
	}
}
