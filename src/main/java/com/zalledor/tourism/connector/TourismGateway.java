/*
 * Builds query strings with HTTPUtils, sends them to named servlets through ConnectionUtility, and
 * decodes the binary replies with a DataInputStream into list items, detail items and interaction
 * results. List and detail lookups switch on the configured protocol version: version 11 goes
 * through an SQLManager cache keyed by the request buffer, and any other version reads straight
 * from the servlet. A static UAID token is set by requestUAID or bindUAID, shared by every
 * instance, and appended to most requests. On a 403 reply, a list request rebinds the token once
 * through TourismApp and retries. The nested HandShake class handles dispatcher lookup and
 * requesting, binding and freeing a UAID against the handshake servlet.
 */
package com.zalledor.tourism.connector;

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

/**
 * Implements the reset callback so that ConnectionUtility, once given this instance in the
 * constructor, can make it query the dispatcher again.
 */
public class TourismGateway implements ConnectionUtility.IResetApplication {
	
	private static final String TAG = TourismGateway.class.getSimpleName();
	
	//kept until application restart, set after successful request resp. bind
	private static UaidToken s_uaidToken = null;

	/**
	 * Returns the shared token, or null until requestUAID has returned one or bindUAID has run.
	 */
	protected static final UaidToken getUaidToken() {
		return s_uaidToken;
	}

	/**
	 * Caps the total attempts in getDetail, the first one included. With 3 attempts that all
	 * return null, the loop runs three times and sleeps 1000 ms after each, about three seconds in
	 * all.
	 */
	private static final int	DETAIL_RETRY_MAX		= 3;
	
	/**
	 * Registering with ConnectionUtility here is what lets resetApplication be called later, so
	 * each instance must be built before a reset can reach it.
	 */
	public TourismGateway(){
		ConnectionUtility.init(this);
	}

	@Override
	public final void resetApplication() {
		try {
			queryDispatcher();
		} catch (Exception e) {
			Log.w(TAG, "Error resetApplication");
		}
	}

	/**
	 * Returns the raw result, which may be null or empty. That includes null when HandShake finds
	 * a dispatcher query already running.
	 */
	public final String queryDispatcher() {
		final String serverUrl = HandShake.requestDispatcher();
		Log.d(TAG, "dispatcher " + serverUrl);
		// The server URL is set only when the query returned a non-empty string.
		if (serverUrl != null && serverUrl.length() > 0) {
			// that's fine
			ConnectionUtility.setSERVERURL(serverUrl);
		} else {
			// unable to query server url
		}
		return serverUrl;
	}

	/**
	 * The shared token is overwritten even when HandShake returns null. After a failed request,
	 * later list calls are sent without uaid parameters.
	 */
	public final UaidToken requestUAID(final String _deviceudid) {
		s_uaidToken = HandShake.requestUAID(_deviceudid);
		return s_uaidToken;
	}

	public final boolean bindUAID(final long _uaid, final String _token,
			final String _udid) {
		// The token is stored before the bind call, so it stays set even when the server answers
		// the bind with false.
		s_uaidToken = new UaidToken(_uaid, _token);
		return HandShake.bindUAID(_uaid, _token, _udid);
	}

	/**
	 * Only notifies the server; the shared token held by this class is left unchanged.
	 */
	public final void freeUAID(final long _uaid) {
		HandShake.freeUAID(_uaid);
	}

	public final List<ListItem> getWelcomeList() {
		// Each plain list getter passes one fixed request code to getList(int), which adds the
		// partner id and, when present, the token.
		return getList(110);
	}
	
	public final List<ListItem> getVideoList() {
		return getList(180);
	}
	
    public final List<ListItem> getGreetingCardList() {
        return getList(220);
    }
	
	public final List<ListItem> getPhotoAlbumList() {
		return getList(200);
	}
	
	public final List<ListItem> getPhotoList(final String _albumID, final int _providerID) {
		return getList(_albumID, _providerID, 210);
	}

	public List<ListItem> getEventList() {
		return getList(190);
	}
	
	public List<ListItem> getTourismPlacesList(final int _tabID) {
		// The request code is offset by the tab index; for example, tab 3 sends request 243.
		return getList(240 + _tabID);
	}
	
    public final List<ListItem> getTourismPlacesList(final String _id, final int _providerId) {
        // Sends id and provider as id and cid parameters, with the fixed request code 300.
        return getList(_id, _providerId, 300);
    }
	
	public List<ListItem> getCouponList() {
		return getList(230);
	}
		
	public void resetCouponList() {
		// Appends the same parameters in the same order as getList(230) does when a token is set,
		// with no extra additions. The buffer therefore matches the cache key under which
		// getCouponList stored its list, and wiping it forces the next coupon request back to the
		// server. The token must already be set, because it is read without a null check.
		StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(230));
        req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
        
        req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
        req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
        
        SQLManager.getInstance().wipeSimpleList(req);
	}

	public final DetailItem getTourismDetailItem(final String _id, final int _type, final int _providerId) {
		final StringBuffer req = new StringBuffer();
		// A detail request carries type, id and cid, and goes through getDetail, which reads the
		// cache first and retries up to DETAIL_RETRY_MAX times.
		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", _type));
		req.append(HTTPUtils.addParam("id", _id));
		req.append(HTTPUtils.addParam("cid", _providerId));
		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
		
		// Additions are appended last and become part of the cache key; with the default of null,
		// nothing is added.
		if (getRequestAdditions() != null) {
            req.append(getRequestAdditions());
        }
		return getDetail(req);
	}
	
    /**
     * Additional parameters appended to requests; none by default.
     * 
     * @return the additional parameters or null
     */
    protected static StringBuffer getRequestAdditions() {
        return null;
    }	
	
	public final VenueInfoDetailItemExtended getVenueInfoDetailItem(){
		final StringBuffer req = new StringBuffer();
		
		req.append(HTTPUtils.addRequest(1));
		// Type 4000 with no id builds the venue info key shared by getVenueInfoFromServer and
		// getVenueInfoFromDB. The cast expects the detail factory to produce the venue subtype for
		// this request, and a null result passes through it as null.
		req.append(HTTPUtils.addParam("type", 4000));
		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
		
		return (VenueInfoDetailItemExtended)getDetail(req);
	}
	
	/**
	 * Requests the venue info from the server without looking into the cache; the response is stored in the database.
	 * 
	 * @return the detail response
	 */
	public final DetailResponse getVenueInfoFromServer() {
		// Builds the same buffer as getVenueInfoDetailItem and skips the cache lookup. The fresh
		// response is still stored, replacing the cached entry that the cached venue path and
		// getVenueInfoFromDB read.
		final StringBuffer req = new StringBuffer();

		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", 4000));
		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));

		return getDetailResponse(req, false);
	}

    /**
     * Restores the venueinfo detailResponse from database.
     * 
     * @return the stored detail response or null
     */
    public final DetailResponse getVenueInfoFromDB() {
        final StringBuffer req = new StringBuffer();

        req.append(HTTPUtils.addRequest(1));
        req.append(HTTPUtils.addParam("type", 4000));
        req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));

        DetailResponse res = null;
        // Presence is checked before restoring, so this returns null on a cache miss and never
        // touches the network.
        boolean inCache = SQLManager.getInstance().queryDetail(req);
        if (inCache) {
            res = SQLManager.getInstance().restoreDetail(req);
        }
        return res;
    }
	
	public final InteractionResponse registerNewsletter(final String _name,
			final String _famname, final String _email, final String _phone) {
		final StringBuffer req = new StringBuffer();
		// Goes to the interaction servlet, which is never cached. A token must already be set,
		// because its fields are read without a null check.
		req.append(HTTPUtils.addRequest(200));

		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("name", _name));
		req.append(HTTPUtils.addParam("surname", _famname));
		req.append(HTTPUtils.addParam("mail", _email));
		req.append(HTTPUtils.addParam("telnumber", _phone));

		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
		
		return getInteraction(req);
	}
	
	public final InteractionResponse sendCallback(final String _phone) {
		final StringBuffer req = new StringBuffer();
		// Needs a set token for the same reason as registerNewsletter. Only the phone number and
		// the partner id are added beside it.
		req.append(HTTPUtils.addRequest(100));

		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("telnumber", _phone));
        req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
		
		return getInteraction(req);
	}

	public InteractionResponse redeemCoupon(final String _id, final int _pid) {
		final StringBuffer req = new StringBuffer();
		// Sends the coupon id under cid, after the token fields, to the interaction servlet.
		req.append(HTTPUtils.addRequest(300));

		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("cid", _id));
		req.append(HTTPUtils.addParam("cid", _id));
		
		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));

		return getInteraction(req);
	}

	/**
	 * Token parameters are added only when a token exists, so lists fetched before the handshake
	 * use a different cache key from lists fetched after it.
	 */
	private static final List<ListItem> getList(final int _request) {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(_request));
		req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
		if(s_uaidToken != null){
			req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
			req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));			
		}
		
        if (getRequestAdditions() != null) {
            req.append(getRequestAdditions());
        }

		return getList(req, false);
	}
	
    /**
     * Requests a list for the given id and provider.
     * 
     * @param _id
     *            the id of the requested entry.
     * @param _providerId
     *            the Id of the corresponding provider.
     * @param _request
     *            the request type.
     * @return the list items.
     */
    private static final List<ListItem> getList(final String _id, final int _providerId, final int _request) {
        // id and cid come before partnerclient. The order matters because the whole buffer is the
        // cache key for protocol 11.
        final StringBuffer req = new StringBuffer();
        req.append(HTTPUtils.addRequest(_request));
        req.append(HTTPUtils.addParam("id", _id));
        req.append(HTTPUtils.addParam("cid", _providerId));
        req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
        if (s_uaidToken != null) {
            req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
            req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
        } 

        if (getRequestAdditions() != null) {
            req.append(getRequestAdditions());
        }
        return getList(req, false);
    }

	/**
	 * Starts from a failed result with response code -1, and that result is returned unchanged if
	 * no connection is made or an IOException occurs.
	 */
	private final static InteractionResponse getInteraction(final StringBuffer _req) {
		HttpURLConnection hc = null;
		InteractionResponse res = new InteractionResponse();
		res.m_success = false;
		res.m_responsecode = -1;

		DataInputStream dis = null;
		try {
			hc = ConnectionUtility.getServletConnection(
					"interactionservlet", _req.toString());

			// When the HTTP status is not OK, nothing is read and the defaults stay.
			if(null == hc || hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Connection could not be established.");
			} else {
				int servletresponse = hc.getResponseCode();
				if (servletresponse == HttpURLConnection.HTTP_OK) {
					dis = new DataInputStream(hc.getInputStream());
				} else {
					Log.w(TAG, "Connection could not be established.");
					res.m_responsecode = hc.getResponseCode();
					return res;
				}
	
				//Servlet Error Protocol
				res.m_responsecode = dis.readInt();
				switch (res.m_responsecode) {
				case 200:
				    res.m_success = dis.readBoolean();
				    //no success, we can expect an errorcode and a errortext
					if (!res.m_success) {
					    res.m_errorcode = dis.readInt();
					    res.m_errortext = dis.readUTF();
					}
					break;
				}			
			} 	
		} catch (IOException e) {
			Log.e(TAG, "getList IO", e);
		} finally {
			// Runs on every path, the early return included, so the stream and the connection are
			// released.
			ConnectionUtility.closeHttpConnection(dis, hc);
		}
		return res;
	}
	
	private final static List<ListItem> getList(final StringBuffer _req, final boolean _isRetry){
        // Protocol 11 serves a cached list when one exists. On a miss it fetches and stores the
        // result under the same request buffer. Any other version always fetches through the older
        // reader and caches nothing.
        switch (TourismApp.cfg().getProtocolVersion()) {
            case 11:
                boolean inCache = SQLManager.getInstance().queryList(_req);
                List<ListItem> list = null;
                if (inCache) {
                    list = SQLManager.getInstance().restoreList(_req);
                } else {
                    list = getListv11(_req, _isRetry);
                    // Whatever getListv11 returned is stored here. A 403 retry has already passed
                    // through this method with _isRetry set, so that path checks the cache and
                    // stores a second time.
                    SQLManager.getInstance().store(_req, list);
                }
                return list;
            default:
                return getListv10(_req, _isRetry);
        }
    }    
	
	/**
	 * Returns null when there is no connection, on any servlet status other than 200, or when
	 * reading fails before the list is created. A size of 0 gives an empty Vector, not null.
	 */
	private final static List<ListItem> getListv10(final StringBuffer _req, boolean _isRetry)
    {
        HttpURLConnection hc = null;
        DataInputStream dis = null;
        List<ListItem> list = null;
        try {
            hc = ConnectionUtility.getServletConnection("listservlet",_req.toString());
            
            if (hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Connection could not be established.");
            } else {
                dis = new DataInputStream(hc.getInputStream());
                final int rescode = dis.readInt();
                switch (rescode) {
                    case 200:
                        // The 200 layout is: status int, one int that is skipped, item count, then
                        // that many items read by the factory using the protocol version.
                        dis.readInt(); // value not used
                        final int size = dis.readInt();
                        list = new Vector<ListItem>();
                        for (int i = 0; i < size; i++) {
                            final ListItem listItem = ListItemFactoryExtended.readInstance(dis,
                                    TourismApp.cfg().getProtocolVersion());
                            list.add(listItem);
                        }
                        break;
                    case 403:
                        Log.i(TAG, "getListv10 got an ResponseCode.FORBIDDEN");
                        //prevent retry every time -> retry just once
                        if(!_isRetry){
                            Log.i(TAG,"try to rebind ");
                            if(TourismApp.getInstance().rebindUAID(s_uaidToken)){
                                Log.d(TAG,"rebinding uaidtoken worked, retrying getList");
                                list =  getList(_req, true);
                                break;
                            }
                            Log.e(TAG,"rebinding uaidtoken FAILED --> NoResult in getList");
                        }
                        // no result, the error is logged below
                    default:
                        String error = null;
                        try {
                            // The placeholder text remains when the stream holds no readable error
                            // string, because the IOException from readUTF is ignored.
                            error = "No error reason provded";
                            error = dis.readUTF();
                        } catch (IOException e2) {
                            // ignore
                        }
                        Log.w(TAG, "getListv10 error " +rescode+"/"+error+" / " + _req);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "getList IO", e);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return list;
    }
	

	/**
	 * Returns the first non-null item, or null after DETAIL_RETRY_MAX attempts. The sleep also
	 * runs after the last failed attempt, before the loop condition ends it.
	 */
	private final static DetailItem getDetail(final StringBuffer _req, final boolean _useCache) {
		DetailItem detailItem = null;
		int retrycount = 0;
		do {
			if (retrycount == 0) {
				Log.v(TAG, "getDetail first try");
			}
			else {
				Log.v(TAG, "getDetail retry no " + (retrycount + 1));
			}
			detailItem = getDetailRetry(_req, _useCache);
			retrycount++;
			
			if (detailItem == null) {
				Log.w(TAG, "Detail null, wait 1000 and retry.");
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		} while (detailItem == null && retrycount < DETAIL_RETRY_MAX);		
		return detailItem;
	}
	
    private final static DetailItem getDetail(final StringBuffer _req) {
        // Every public detail lookup except getVenueInfoFromServer comes through here with the
        // cache enabled.
        return getDetail(_req, true);
    }
	
	private final static DetailResponse getDetailResponse(final StringBuffer _req, final boolean _useCache) {
	    DetailResponse res = null;
	    // With the cache enabled, a hit is restored from the database. With it disabled, the
	    // server is always asked. Both fetch paths store the payload with the response timestamp,
	    // replacing any older entry.
	    if (_useCache) {
            boolean inCache = SQLManager.getInstance().queryDetail(_req);
            if (inCache) {
                res = SQLManager.getInstance().restoreDetail(_req);
            } else {
                res = getDetailv11(_req);
                SQLManager.getInstance().store(_req, res.getPayload(), res.getTimeStamp());
            }
        } else {
            res = getDetailv11(_req);
            SQLManager.getInstance().store(_req, res.getPayload(), res.getTimeStamp());
        }
	    return res;
	}
	
	/**
	 * For protocol 11 with the cache on, a hit is restored and a miss is fetched and stored. With
	 * the cache off, the server is asked and nothing is stored, unlike getDetailResponse. Other
	 * protocol versions use getDetailv10, which has no cache.
	 */
	private final static DetailItem getDetailRetry(final StringBuffer _req, final boolean _useCache) {
	    DetailItem di = null;
	    switch (TourismApp.cfg().getProtocolVersion()) {
	        case 11:
	            DetailResponse res = null;
                if (_useCache) {
                    boolean inCache = SQLManager.getInstance().queryDetail(_req);
                    if (inCache) {
                        res = SQLManager.getInstance().restoreDetail(_req);
                        di = res.getPayload();    
                    } else {
                        res = getDetailv11(_req);
                        SQLManager.getInstance().store(_req, res.getPayload(), res.getTimeStamp());
                        di = res.getPayload();
                    }
                } else {
                    res = getDetailv11(_req);
                    di = res.getPayload();
                }
                break;
            default:
                di = getDetailv10(_req);
                break;
        }   
	    return di;
	}
	

	private final static DetailItem getDetailv10(final StringBuffer _req) {
		HttpURLConnection hc = null;
		DetailItem detailitem = null;
		DataInputStream dis = null;
		try {
			//create request
			hc = ConnectionUtility.getServletConnection(
					"infoservlet", _req.toString());
			// A missing connection or a non-OK HTTP status returns null at once, which makes
			// getDetail sleep and try again.
			if (hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Connection could not be established.");
				return null;
			}
			dis = new DataInputStream(hc.getInputStream());
			
			//Servlet Error Protocol
			final int rescode = dis.readInt();
			
			//success
			switch (rescode) {
				case 200: {
					// The factory reads the item straight from the stream after status 200, using
					// the configured protocol version.
					detailitem = DetailItemFactoryExtended.readInstance(dis, TourismApp.cfg().getProtocolVersion());					
					break;
				}
				//any errors
				default:
					// The error text is read as part of the log message. If that read fails, the
					// IOException is caught below and the method returns null.
					Log.w(TAG, "getDetail error " + rescode + " / "
							+ dis.readUTF() + " / " + _req);
					break;
			}
		} catch (IOException e) {
			Log.e(TAG, "getDetail IO", e);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}
		
		return detailitem;
	}
	
	/**
	 * ListResponse.read parses the whole reply, and its payload is returned whatever the status.
	 * When no connection is made, the payload of the unread response is returned.
	 */
	private final static List<ListItem> getListv11(final StringBuffer _req, final boolean _isRetry) {
        Log.d(TAG, "[getListv11] " + _req + " (retry: " + _isRetry + ")");
        HttpURLConnection hc = null;
        DataInputStream dis = null;
        ListResponse m_res = new ListResponse();
        try {
            hc = ConnectionUtility.getServletConnection("listservlet", _req.toString());

            if (hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Connection could not be established.");
                return m_res.getPayload();
            }
            dis = new DataInputStream(hc.getInputStream());

            m_res.read(dis, TourismApp.cfg().getProtocolVersion());

            switch (m_res.getResponseCode()) {
                case 200:
                    break;
                // The retry result is returned directly, bypassing the payload of this response.
                // _isRetry limits this to one rebind, and a failed rebind falls through to the
                // default logging.
                case 403:
                    Log.i(TAG, "getListv11 got an ResponseCode.FORBIDDEN");
                    //prevent retry every time -> retry just once
                    if(!_isRetry){
                        Log.i(TAG,"try to rebind ");
                        if(TourismApp.getInstance().rebindUAID(s_uaidToken)){
                            Log.d(TAG,"rebinding uaidtoken worked, retrying getList");
                            return getList(_req, true);
                        } else {
                            Log.e(TAG,"rebinding uaidtoken FAILED --> NoResult in getList");
                        }
                    }
                default:
                    Log.w(TAG, "getListv11 error " + m_res.getResponseCode() + "/" + m_res.getErrorText() + " / " + _req);
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "getList IO", e);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return m_res.getPayload();
    }

    /**
     * Always returns a DetailResponse object, never null. When the connection fails, it is the
     * unread instance that callers then store and query.
     */
    private final static DetailResponse getDetailv11(final StringBuffer _req) {
        Log.d(TAG, "[getDetailv11] " + _req);
        HttpURLConnection hc = null;
        DataInputStream dis = null;
        DetailResponse m_res = new DetailResponse();
        try {
            hc = ConnectionUtility.getServletConnection("infoservlet", _req.toString());

            if (hc == null || hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.w(TAG, "Connection could not be established.");
            } else {
                dis = new DataInputStream(hc.getInputStream());
                m_res.read(dis, TourismApp.cfg().getProtocolVersion());
            }
        } catch (IOException e) {
            Log.e(TAG, "getDetail IO", e);
        } finally {
            ConnectionUtility.closeHttpConnection(dis, hc);
        }
        return m_res;
    }
		

    
	/**
	 * Static helpers for the handshake servlet. The only state is m_dispatcher_running, which
	 * keeps a second dispatcher query from starting while one is in progress.
	 */
	private static final class HandShake {
		private static final String TAG = "HandShake";
				
		/**
		 * Returns null right away while the flag is set. Otherwise it tries each configured
		 * dispatcher in order and returns the first non-null URL. An empty list gives null. The
		 * finally block clears the flag on every exit, the early return inside the loop included.
		 */
		protected static final String requestDispatcher() {
			// only query dispatcher, if no request is already in progress
			if (m_dispatcher_running) {
				Log.v(TAG, "Dispatcher already running");
				return null;
			}
	
			m_dispatcher_running = true;
	
			String dispatcherurl = null;
			try {
				// get possible dispatchers from settings
				TourismApp.getInstance();
				final String[] dispatherURL = TourismApp.cfg().getDispatcherURL();
				
				// iterate over list of dispatchers
				for (int i = 0; i < dispatherURL.length; i++) {
					// Each dispatcher address is turned into a full URL by appending the handshake
					// servlet name, because the overload below connects by URL rather than by
					// servlet name.
					StringBuffer url = new StringBuffer();
					final StringBuffer req = new StringBuffer();
					url.append(dispatherURL[i]);
					url.append("/");
					url.append("handshakeservlet");
	
					// Request 10 carries platform 3, the partner id, the application version and
					// the protocol version, so the dispatcher can choose a server for this client.
					req.append(HTTPUtils.addRequest(10));
					//platform
					req.append(HTTPUtils.addParam("platform", 3));
					//partnerclient
					req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
					//appversion
					req.append(HTTPUtils.addParam("version",TourismApp.cfg().getApplicationVersion()));
					//protocolsversion
					req.append(HTTPUtils.addParam("protocol", TourismApp.cfg().getProtocolVersion()));
					
					dispatcherurl = HandShake.requestDispatcher(url.toString(), req.toString());
					Log.i(TAG, "Dispatcher URL " + dispatcherurl);
					
					// if this worked we don't need to try others
					if(dispatcherurl != null){
						return dispatcherurl;
					}
				}
				
				return dispatcherurl;
			} catch (Exception e) {
				Log.e(TAG, "Exception during dispatcher request", e);
			} finally {
				m_dispatcher_running = false;
			}
			return dispatcherurl;
		}
	
		/**
		 * A non-OK HTTP status is only logged, and the body is still read. Status 200 yields the
		 * URL. Status 400 logs an optional reason, and an EOFException there is tolerated. Any
		 * other status, or an IOException, returns null.
		 */
		private static final String requestDispatcher(final String _url, final String _req) {
			Log.v(TAG, "requestDispatcher");
			HttpURLConnection hc = null;
			DataInputStream dis = null;
	        String dispatcherurl = null;			
			try {
	
				hc = ConnectionUtility.getConnection(_url, _req);
				int servletresponse = hc.getResponseCode();
				switch(servletresponse){
					case HttpURLConnection.HTTP_OK:
						break;
					default:
						Log.e(TAG,"Server or Servlet error prior to internal response");
				}
				dis = new DataInputStream(hc.getInputStream());
	
				// Servlet Error Protocol / first int, normally 200
				final int resp = dis.readInt();
	
				switch (resp) {
				case 200:
					dispatcherurl = dis.readUTF();
					break;
				case 400:
					String reason = "";
					try {
						reason = dis.readUTF();
					} catch (EOFException e) {
						//no reason, ignore
					}
					Log.v(TAG, "requestDispatcher " + resp + "/" + reason + "/" + _url);
					break;
				}			
			} catch (final IOException e) {
				Log.e(TAG,
						"IOException (probably no dispatcher at this url), returning null.");
			} finally {
				try {
					if (dis != null) {
						dis.close();
					}
					if (hc != null) {
						hc.disconnect();
					}
				} catch (Exception e) {
				}
			}
			return dispatcherurl;
		}
			
	
		/**
		 * requests an uaid for the udid
		 * 
		 * @param _udid
		 * @return UaidToken - if appropriate, can be null
		 */
		protected static final UaidToken requestUAID(final String _udid) {
			Log.v(TAG, "[requestUAID] 1");
			// Built as a literal query string instead of through HTTPUtils. The udid is appended
			// as given.
			final String req = "request=20&platform=3&partnerclient="
					+ TourismApp.cfg().getClientPartnerID() + "&udid="
					+ _udid;
			Log.i(TAG, "requestUAID " + req);
			return HandShake
					.requestUAID("handshakeservlet", req);
		}
	
		/**
		 * Returns null when there is no connection, on an IOException, or on any servlet status
		 * other than 200. For 200, the reply holds a long uaid followed by a UTF token.
		 */
		private static final UaidToken requestUAID(final String _servlet,
				final String _req) {
			Log.v(TAG, "[requestUAID] 2");
			HttpURLConnection hc = null;
			DataInputStream dis = null;
			UaidToken uaidToken = null;
			try {
				hc = ConnectionUtility.getServletConnection(_servlet, _req);
				if (hc == null) {
					return null;
				}
				int servletresponse = hc.getResponseCode();
				switch(servletresponse){
					case HttpURLConnection.HTTP_OK:
						break;
					default:
						Log.e(TAG,"Server or Servlet error prior to internal response");
				}
				dis = new DataInputStream(hc.getInputStream());
	
				// Servlet Error Protocol
				final int resp = dis.readInt();
	
				switch (resp) {
				case 200:
					final long uaid = dis.readLong();
					final String token = dis.readUTF();
					uaidToken = new UaidToken(uaid, token);
					Log.v(TAG, "Token received for uaid " + uaid);
					break;
				case 400:
					String reason = "";
					try {
						reason = dis.readUTF();
					} catch (EOFException e) {
						//no reason, ignore
					}
					Log.v(TAG, "request " + resp + "/" + reason + "/"
							+ _servlet);
					break;
				}
			} catch (final IOException e) {
				Log.e(TAG, "IOException " + e, e);
				return null;
			} finally {
				try {
					if (dis != null) {
						dis.close();
					}
					if (hc != null) {
						hc.disconnect();
					}
				} catch (Exception e) {
				}
			}
			return uaidToken;
		}
		
		/**
		 * binds the udid to an uaid
		 * 
		 * @param _uaid
		 * @param _token
		 * @param _udid
		 */
		protected static final boolean bindUAID(final long _uaid,final String _token, final String _udid) {
			// Request 30 sends the uaid and token together with the same platform, partner,
			// version and protocol fields as the dispatcher request, plus the udid.
			Log.v(TAG, "[bindUAID] 1");
			final StringBuffer req = new StringBuffer();
	
			req.append(HTTPUtils.addRequest(30));
			req.append(HTTPUtils.addParam("uaid", _uaid));
			req.append(HTTPUtils.addParam("token", _token));
			req.append(HTTPUtils.addParam("platform",	3));
			req.append(HTTPUtils.addParam("partnerclient", TourismApp.cfg().getClientPartnerID()));
			req.append(HTTPUtils.addParam("version", TourismApp.cfg().getApplicationVersion()));
			req.append(HTTPUtils.addParam("protocol", TourismApp.cfg().getProtocolVersion()));
			req.append(HTTPUtils.addParam("udid", _udid));
			
			String msg = new StringBuffer("[bindUAID] request for uaid:").append(_uaid).toString();
			Log.i(TAG,msg);
	
			return HandShake.bindUAID("handshakeservlet", req.toString());
		}
	
		/**
		 * Returns true only for servlet status 200; every other path returns false.
		 */
		private static final boolean bindUAID(final String _servlet, final String _req) {
			Log.v(TAG, "[bindUAID] 2");
			HttpURLConnection hc = null;
			DataInputStream dis = null;
			try {
				hc = ConnectionUtility.getServletConnection(_servlet, _req);
				if (hc == null) {
					return false;
				}
				int servletresponse = hc.getResponseCode();
				switch(servletresponse){
				case HttpURLConnection.HTTP_OK:
					break;
				default:
					Log.e(TAG,"Server or Servlet error prior to internal response");
			}
				dis = new DataInputStream(hc.getInputStream());
	
				// Servlet Error Protocol
				final int resp = dis.readInt();
	
				// The cookie is taken from the connection and stored in ConnectionUtility whatever
				// the servlet status, as long as one is present. Later requests can then carry it.
				String cookie = CommunityLibImpl.getCookie(hc);
				if(cookie != null){
					ConnectionUtility.setCOOKIE(cookie);
				}
				
				switch (resp) {
				case 200:
					return true;
				case 400:
					String reason = "";
					try {
						reason = dis.readUTF();
					} catch (EOFException e) {
						//no reason, ignore
					}
					Log.e(TAG, "[bindUAID] Error response: " + resp + "/Reason: " + reason + "/Servlet: " + _servlet);
					break;
				}
			} catch (final IOException e) {
				Log.e(TAG, "IOException " + e, e);
			} finally {
				try {
					dis.close();
					if (hc != null) {
						hc.disconnect();
					}
				} catch (Exception e) {
				}
			}
			return false;
		}
	
		/**
		 * asks the server to free the uaid
		 * 
		 * @param _uaid
		 */
		protected static final void freeUAID(final long _uaid) {
			// Request 40 carries only the uaid. The outcome is not reported to the caller.
			Log.v(TAG, "[freeUAID]");
	
			final StringBuffer req = new StringBuffer();
			req.append(HTTPUtils.addRequest(40));
			req.append(HTTPUtils.addParam("uaid", _uaid));
			Log.i(TAG, "freeUAID " + req);
	
			HandShake.freeUAID("handshakeservlet", req.toString());
		}
	
		/**
		 * Reads the servlet status and logs the reason for status 400. The other statuses and
		 * IOExceptions end silently, apart from logging.
		 */
		private static final void freeUAID(final String _servlet, final String _req) {
			HttpURLConnection hc = null;
			DataInputStream dis = null;
			try {
				hc = ConnectionUtility.getServletConnection(_servlet, _req);
				int servletresponse = hc.getResponseCode();
				switch(servletresponse){
					case HttpURLConnection.HTTP_OK:
						break;
					default:
						Log.e(TAG,"Server or Servlet error prior to internal response");
				}
				dis = new DataInputStream(hc.getInputStream());
	
				// Servlet Error Protocol
				final int resp = dis.readInt();
	
				switch (resp) {
				case 200:
					break;
				case 400:
					String reason = "";
					try {
						reason = dis.readUTF();
					} catch (EOFException e) {
						//no reason, ignore
					}
					Log.v(TAG, "bind " + resp + "/" + reason + "/" + _servlet);
					break;
				}
			} catch (final IOException e) {
				Log.e(TAG, "IOException " + e, e);
			} finally {
				try {
					dis.close();
					if (hc != null) {
						hc.disconnect();
					}
				} catch (Exception e) {
				}
			}
		}
		
		//Members
		private static boolean m_dispatcher_running = false;
	}
}
