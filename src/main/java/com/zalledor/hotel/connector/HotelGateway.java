package com.zalledor.hotel.connector;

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
 * Gateway to the hotel servlets. The session token is kept in a static field, so it is shared by
 * every instance.
 */
public class HotelGateway implements ConnectionUtility.IResetApplication {

	private static final String TAG						= HotelGateway.class.getSimpleName();
	
	/**
	 * Maximum number of attempts when fetching a {@link DetailItem}
	 */
	private static final int DETAIL_RETRY_MAX = 3;

	/** Holds uaid and token for the current session. */
	private static UaidToken	s_uaidToken				= null;

	/**
	 * get the current uaid-token
	 * @return the uaidToken (if handshak was already done).
	 */
	protected static final UaidToken getUaidToken() {
		return s_uaidToken;
	}
	
	// Constructor
	public HotelGateway() {
		// Passes this instance to ConnectionUtility as its IResetApplication callback, which is
		// how resetApplication gets called.
		ConnectionUtility.init(this);
	}

	/**
	 * Reset the {@link HotelGateway} by launching a queryDispatcher request.
	 */
	public final void resetApplication() {
		try {
			// Any failure is only logged, so a reset never throws to its caller.
			queryDispatcher();
		} catch (Exception e) {
			Log.w(TAG, "Error resetApplication");
		}
	}
	
	/**
	 * Get the new URL of the dispatcher Server. setzt ConnectionUtility.setSERVERURL();
	 * 
	 * @return new dispatcherURL
	 */
	public final String queryDispatcher() {
		// requestDispatcher returns null when a dispatcher request is already running or when
		// every configured dispatcher failed.
		String serverurl = HandShake.requestDispatcher();
		Log.d(TAG, "dispatcher " + serverurl);
		// The server URL is overwritten on every call, including with null when no dispatcher
		// answered or a request was already running.
		ConnectionUtility.setSERVERURL(serverurl);
		serverurl = null != serverurl ? serverurl : null;
		return serverurl;
	}

	/**
	 * request UAID from the dispatcher
	 * 
	 * @return current UaidToken
	 */
	public final UaidToken requestUAID(String _deviceudid) {
		// The shared token is replaced by the result even when it is null. After that, getList
		// omits the uaid parameters.
		s_uaidToken = HandShake.requestUAID(_deviceudid);
		return s_uaidToken;
	}

	/**
	 * bind uaid on the dispatcher
	 * 
	 * @param _uaid
	 * @param _token
	 * @param _udid 
	 * @return true if bind successfull
	 */
	public final boolean bindUAID(long _uaid, String _token, String _udid) {
		// The token is stored before the bind request is sent and is kept even if the bind returns
		// false.
		s_uaidToken = new UaidToken(_uaid, _token);
		return HandShake.bindUAID(_uaid, _token, _udid);
	}

	/**
	 * free uaid on the dispatcher
	 * @param _uaid
	 */
	public final void freeUAID(long _uaid) {
		HandShake.freeUAID(_uaid);
	}

	/**
	 * The list getters differ only in the request code. The overloads that take an id also send it
	 * as id and the provider as cid.
	 */
	public final List<ListItem> getWelcomeList() {
		return getList(110);
	}
	
	public final List<ListItem> getHotelList() {
		return getList(120);
	}

	public final List<ListItem> getHotelList(String _id, int _providerId) {
		return getList(_id, _providerId, 130);
	}

	public final List<ListItem> getOfferList() {
		return getList(160);
	}

	public final List<ListItem> getOfferList(String _id, int _providerId) {
		return getList(_id, _providerId, 170);
	}

	public final List<ListItem> getRestaurantList() {
		return getList(140);
	}

	public final List<ListItem> getRestaurantList(String _id, int _providerId) {
		return getList(_id, _providerId, 150);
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

	public final List<ListItem> getPhotoList(String _albumID, int _providerID) {
		return getList(_albumID, _providerID, 210);
	}

	public List<ListItem> getEventList() {
		return getList(190);
	}
	
	public List<ListItem> getPlacesList() {
		return getList(240);
	}
	
	public List<ListItem> getPlacesList(String _id, int _pid) {
		return getList(_id, _pid, 300);
	}

	public List<ListItem> getCouponList() {
		return getList(230);
	}
	
	public void resetCouponList() {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(230));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		// The request is built with the same parameters in the same order as getList(230) when a
		// token is present, so it names the same stored list. If either side changes its parameter
		// order, the stored coupon list is no longer matched.
		SQLManager.getInstance().wipeSimpleList(req);
	}
	
	/**
	 * Get the {@link DetailItem} with information about a specific hotel
	 * 
	 * @param _id
	 * @param _providerId
	 * @return the hotel's {@link DetailItem} by querying the dispatcher
	 */
	public final DetailItem getHotelDetailItem(String _id, int _type, int _providerId) {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", _type));
		req.append(HTTPUtils.addParam("id", _id));
		req.append(HTTPUtils.addParam("cid", _providerId));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		return getDetail(req);
	}

	/**
	 * get the VenueInfoDetailItem (Mobile contact Info, Opening hours and GTCs for the venue)
	 * 
	 * @return the venue's {@link DetailItem} by querying the dispatcher
	 */
	public final VenueInfoDetailItemExtended getVenueInfoDetailItem() {

		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", 4000));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		
		// The cast assumes the type 4000 detail is a VenueInfoDetailItemExtended. A null from
		// failed retries passes through the cast unchanged.
		return (VenueInfoDetailItemExtended) getDetail(req);

	}

	public final DetailResponse getVenueInfoFromServer() {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", 4000));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		
		// Skips the cache lookup and always asks the server, but still stores the answer, so the
		// next cached read sees this result.
		return getDetailResponse(req, false);
	}
	
	/**
	 * get the VenueInfoDetailItem (Mobile contact Info, Opening hours and GTCs for the venue) directly from DB
	 * 
	 */
	public final DetailResponse getVenueInfoFromDB() {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(1));
		req.append(HTTPUtils.addParam("type", 4000));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		
		// Reads only the local store and never contacts the server. The method returns null when
		// nothing is stored for this request.
		boolean hasDetail = SQLManager.getInstance().queryDetail(req);

		return hasDetail ? SQLManager.getInstance().restoreDetail(req) : null;
	}
	
	public final InteractionResponse registerNewsletter(final String _name, final String _famname, final String _email, final String _phone) {

		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(200));
		// Requires a token from requestUAID or bindUAID, because s_uaidToken is used here without
		// a null check. The same holds for sendCallback, redeemCoupon and resetCouponList.
		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("name", _name));
		req.append(HTTPUtils.addParam("surname", _famname));
		req.append(HTTPUtils.addParam("mail", _email));
		req.append(HTTPUtils.addParam("telnumber", _phone));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));

		return getInteraction(req);
	}

	public final InteractionResponse sendCallback(final String _phone) {

		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(100));
		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("telnumber", _phone));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));

		return getInteraction(req);
	}
	
	public InteractionResponse redeemCoupon(String _id, int _pid) {

		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(300));
		req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
		req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		req.append(HTTPUtils.addParam("cid", _id));
		req.append(HTTPUtils.addParam("cid", _id));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));

		return getInteraction(req);
	}
	
	/**
	 * get the list for the given request mode
	 * @param _request
	 * @return a list of ListItems
	 */
	private static final List<ListItem> getList(final int _request) {
		// uaid and uaid_token are sent only once a token exists, so lists can be fetched before
		// the handshake. The two cases produce different request texts and therefore different
		// stored entries under protocol 11.
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(_request));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		if (null != s_uaidToken) {
			req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
			req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		}
		return getList(req, false);
	}

	private static final List<ListItem> getList(final String _id, final int _providerId, final int _request) {
		final StringBuffer req = new StringBuffer();
		req.append(HTTPUtils.addRequest(_request));
		req.append(HTTPUtils.addParam("id", _id));
		req.append(HTTPUtils.addParam("cid", _providerId));
		req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
		if (null != s_uaidToken) {
			req.append(HTTPUtils.addParam("uaid", s_uaidToken.getUaid()));
			req.append(HTTPUtils.addParam("uaid_token", s_uaidToken.getUaidToken()));
		}
		return getList(req, false);
	}

	/**
	 * Query the server for the {@link InteractionResponse} instance.
	 * 
	 * @param _req
	 * @return the interaction response from the server.
	 */
	private static final InteractionResponse getInteraction(final StringBuffer _req) {
		InteractionResponse res = null;
		HttpURLConnection hc = null;
		DataInputStream dis = null;

		try {
			// The response starts out marked as failed with code -1. Any early return or
			// IOException then reports failure without further checks.
			res = new InteractionResponse();
			res.m_success = false;
			res.m_responsecode = -1;
			hc = ConnectionUtility.getServletConnection("interactionservlet", _req.toString());

			if ((hc == null) || (hc.getResponseCode() != HttpURLConnection.HTTP_OK)) {
				Log.w(TAG, "Connection could not be established.");
				return res;
			}

			if (hc.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "Connection could not be established.");
				res.m_responsecode = hc.getResponseCode();
				return res;
			}
			dis = new DataInputStream(hc.getInputStream());
			// The body carries its own response code, separate from the HTTP status. Only for OK
			// does a success flag follow. On false the flag is followed by an int error code and a
			// UTF text. Any other code leaves m_success false.
			res.m_responsecode = dis.readInt();

			switch (res.m_responsecode) {
			case HttpURLConnection.HTTP_OK:
				res.m_success = dis.readBoolean();
				if (!res.m_success) {
					res.m_errorcode = dis.readInt();
					res.m_errortext = dis.readUTF();
				}
				break;

			case HttpURLConnection.HTTP_BAD_REQUEST:
				break;

			}
		} catch (final IOException ioe) {
			// After an IOException the fields read before the failure stay set in the returned
			// response.
			Log.e(TAG, "getList IO", ioe);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}

		return res;
	}
	
	/**
	 * Decide which getList-method to call depending on the protocol version
	 * @param _req request-string
	 * @param _isRetry is it a retry (necessary for rebind)
	 * @return the cached list, or the list from the server
	 */
	private static final List<ListItem> getList(final StringBuffer _req, final boolean _isRetry) {
		List<ListItem> list = null;
		// Protocol 11 treats the local store as a cache. A stored list is returned without
		// contacting the server, and a fetched one is stored. Every other version always asks the
		// server and stores nothing.
		switch (HotelApp.cfg().getProtocolVersion()) {
		case 11:
			final boolean available = SQLManager.getInstance().queryList(_req);
			if (available) {
				list = SQLManager.getInstance().restoreList(_req);
			} else {
				list = getListv11(_req, _isRetry);
				SQLManager.getInstance().store(_req, list);
			}
			break;

		default:
			list = getListv10(_req, _isRetry);
			break;
		}
		return list;
	}
	
	/**
	 * Query the server for the lsit of {@link ListItem}s
	 * 
	 * @param _req
	 * @param _isRetry (necessary for rebind)
	 * @return the list of requested {@link ListItem}s from the server.
	 */
	private static final List<ListItem> getListv10(final StringBuffer _req, final boolean _isRetry) {
		List<ListItem> list = null;
		HttpURLConnection hc = null;
		DataInputStream dis = null;

		try {
			hc = ConnectionUtility.getServletConnection("listservlet", _req.toString());

			if ((hc == null) || (hc.getResponseCode() != HttpURLConnection.HTTP_OK)) {
				Log.w(TAG, "Connection could not be established.");
				return list;
			}
			dis = new DataInputStream(hc.getInputStream());

			final int responsecode = dis.readInt();

			switch (responsecode) {
			case HttpURLConnection.HTTP_OK:
				// The list type is read only to advance the stream past it, because the count
				// follows it.
				dis.readInt(); // type
				final int n = dis.readInt();
				// A negative count is turned into an IOException. The catch below then returns
				// null instead of an empty list.
				if (n < 0) {
					throw new IOException("Invalid list size: " + n);
				}
				list = new Vector<ListItem>();
				for (int i = 0; i < n; ++i) {
					// list is assigned before the loop. An IOException partway through leaves the
					// items read so far in list, and that partial list is returned.
					final ListItem li = ListItemFactoryExtended.readInstance(dis, HotelApp.cfg().getProtocolVersion());
					list.add(li);
				}
				break;
			case HttpURLConnection.HTTP_FORBIDDEN:
				Log.i(TAG, "getListv10 got an ResponseCode.FORBIDDEN");
				// Only one rebind is tried per request. The _isRetry flag stops FORBIDDEN answers
				// from recursing through rebind and getList without end.
				if (!_isRetry) {
					Log.i(TAG, "try to rebind ");
					
					boolean rebindok = HotelApp.getInstance().rebindUAID(s_uaidToken);
					if (rebindok) {
						Log.d(TAG,"rebinding uaidtoken worked, retrying getList");
						// The retry re-enters the dispatcher rather than this method, so under
						// protocol 11 it checks the local store again before going to the server.
						// _isRetry is true on that pass, so a second FORBIDDEN cannot trigger
						// another rebind.
						return getList(_req, true);
					} else {
						Log.e(TAG,"rebinding uaidtoken FAILED --> NoResult in getList");
					}
					
				}
				// no break: an unresolved FORBIDDEN is logged like any other error
			default:
				// The error text is optional. If it cannot be read, the default message is logged
				// instead.
				String msg = "No error reason provded";
				try {
					msg = dis.readUTF();
				} catch (final IOException e) {
					// no errormessage
				}
				Log.w(TAG, "getListv10 error " + responsecode + "/" + msg + " / " + _req);
			}
		} catch (final IOException ioe) {
			Log.e(TAG, "getList IO", ioe);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}

		return list;
	}
	
	/**
	 * Query the server for the {@link DetailItem} instance with retries if needed.
	 * 
	 * @param _req
	 * @return the detail from the server.
	 */
	private static final DetailItem getDetail(final StringBuffer _req, final boolean _useCache) {
		DetailItem item;
		int retrycount = 0;
		// Makes up to DETAIL_RETRY_MAX attempts, pausing one second after every null result,
		// including the last one. With 3 attempts that is at worst three requests and about 3 s of
		// sleep before null is returned. An interrupt only cuts the pause short.
		do {
			if (retrycount == 0) {
				Log.v(TAG, "getDetail first try");
			} else {
				// retrycount already counts finished attempts, so adding one gives the number of
				// the current attempt: the second try logs 2.
				Log.v(TAG,"getDetail retry no " + (retrycount+1));
			}
			item = getDetailRetry(_req, _useCache);
			
			retrycount++;
			if ( item == null){
				Log.w(TAG,"Detail null, wait 1000 and retry." );
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		} while (item == null && retrycount < DETAIL_RETRY_MAX);

		return item;
	}
	
	/**
	 * Detail reads default to the cache.
	 */
	private static final DetailItem getDetail(final StringBuffer _req){
		return getDetail(_req, true);
	}

	/**
	 * Get the {@link DetailResponse} from the cache or from the server; a server response is stored.
	 * 
	 * @param _req
	 * @param _useCache
	 * @return the detail response
	 */
	private static final DetailResponse getDetailResponse(final StringBuffer _req, final boolean _useCache) {
		DetailResponse response;
		if (_useCache) {
			boolean isInCache = SQLManager.getInstance().queryDetail(_req);
			if (isInCache) {
				response = SQLManager.getInstance().restoreDetail(_req);
			} else {
				// getDetailv11 always returns a DetailResponse object, even when the connection
				// fails. That makes getPayload and getTimeStamp callable here without a null
				// check.
				response = getDetailv11(_req);
				SQLManager.getInstance().store(_req, response.getPayload(), response.getTimeStamp());
			}
		} else {
			response = getDetailv11(_req);
			SQLManager.getInstance().store(_req, response.getPayload(), response.getTimeStamp());
		}
		return response;
	}
	
	/**
	 * Query the server for the {@link DetailItem} instance.
	 * 
	 * @param _req
	 * @param _useCache
	 * @return the detail from the server.
	 */
	private static final DetailItem getDetailRetry(final StringBuffer _req, final boolean _useCache) {
		DetailItem details = null;
		DetailResponse response;
	
		// Under protocol 11 with _useCache, a stored detail ends the switch early and the server
		// is not asked. Without _useCache the server answer is returned but not stored. Other
		// versions never touch the store.
		switch (HotelApp.cfg().getProtocolVersion()) {
		case 11:

			if (_useCache) {
				boolean isInCache = SQLManager.getInstance().queryDetail(_req);
				if (isInCache) {
					details = SQLManager.getInstance().restoreDetail(_req).getPayload();
					break;
				}
				response = getDetailv11(_req);
				SQLManager.getInstance().store(_req, response.getPayload(), response.getTimeStamp());
			} else {
				response = getDetailv11(_req);
			}
			// A null payload here makes getDetail wait and try again.
			details = response.getPayload();
			break;

		default:
			details = getDetailv10(_req);
			break;
		}
		return details;
	}
	
	/**
	 * Query the server for the {@link DetailItem} instance.
	 * 
	 * @param _req
	 * @return the detail from the server.
	 */
	private static final DetailItem getDetailv10(final StringBuffer _req) {
		DetailItem detailv10 = null;
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		try {
			hc = ConnectionUtility.getServletConnection("infoservlet", _req.toString());

			if ((hc == null) || (hc.getResponseCode() != HttpURLConnection.HTTP_OK)) {
				Log.w(TAG, "Connection could not be established.");
				return detailv10;
			}
			dis = new DataInputStream(hc.getInputStream());

			// The body starts with an application response code. For anything other than OK a UTF
			// reason must follow; if it is missing, the read throws and the failure is logged as
			// an IO error.
			final int responsecode1 = dis.readInt();

			switch (responsecode1) {
			case HttpURLConnection.HTTP_OK:
				detailv10 = DetailItemFactoryExtended.readInstance(dis, HotelApp.cfg().getProtocolVersion());
				break;

			default:
				Log.w(TAG, "getDetail error " + responsecode1 + " / " + dis.readUTF() + " / " + _req);
			}

		} catch (final IOException ioe) {
			Log.e(TAG, "getDetail IO", ioe);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}

		return detailv10;
	}

	/**
	 * Query the server for the lsit of {@link ListItem}s
	 * 
	 * @param _req
	 * @param _isRetry (necessary for rebind)
	 * @return the list of requested {@link ListItem}s from the server.
	 */
	private static final List<ListItem> getListv11(final StringBuffer _req, final boolean _isRetry) {
		Log.d(TAG, "[getListv11] " + _req + " (retry: " + _isRetry + ")");
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		final ListResponse m_res = new ListResponse();

		try {
			hc = ConnectionUtility.getServletConnection("listservlet", _req.toString());

			if ((hc == null) || (hc.getResponseCode() != HttpURLConnection.HTTP_OK)) {
				Log.w(TAG, "Connection could not be established.");
				return m_res.getPayload();
			}
			dis = new DataInputStream(hc.getInputStream());
			// ListResponse.read consumes the response code, the error text and the payload from
			// the stream.
			m_res.read(dis, HotelApp.cfg().getProtocolVersion());

			switch (m_res.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				break;

			case HttpURLConnection.HTTP_FORBIDDEN:
				Log.i(TAG, "getListv11 got an ResponseCode.FORBIDDEN");
				if (!_isRetry) {
					Log.i(TAG, "try to rebind ");
					
					boolean rebindok = HotelApp.getInstance().rebindUAID(s_uaidToken);
					if (rebindok) {
						Log.d(TAG,"rebinding uaidtoken worked, retrying getList");
						return getList(_req, true);
					} else {
						Log.e(TAG,"rebinding uaidtoken FAILED --> NoResult in getList");
					}
				}
				// no break: FORBIDDEN is logged as an error as well
			default:
				Log.w(TAG, "getListv11 error " + m_res.getResponseCode() + "/" + m_res.getErrorText() + " / "+ _req);
			}
		} catch (final IOException ioe) {
			Log.e(TAG, "getList IO", ioe);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}

		return m_res.getPayload();
	}

	
	/**
	 * Query the server for the {@link DetailResponse} instance.
	 * 
	 * @param _req
	 * @return the detail from the server.
	 */
	private static final DetailResponse getDetailv11(final StringBuffer _req) {

		Log.d(TAG,"[getDetailv11] " + _req);
		HttpURLConnection hc = null;
		DataInputStream dis = null;
		final DetailResponse m_res = new DetailResponse();

		try {
			hc = ConnectionUtility.getServletConnection("infoservlet", _req.toString());

			if ((hc == null) || (hc.getResponseCode() != HttpURLConnection.HTTP_OK)) {
				Log.w(TAG, "Connection could not be established.");
				return m_res;
			}
			dis = new DataInputStream(hc.getInputStream());
			m_res.read(dis, HotelApp.cfg().getProtocolVersion());
		} catch (final IOException ioe) {
			Log.e(TAG, "getDetail IO", ioe);
		} finally {
			ConnectionUtility.closeHttpConnection(dis, hc);
		}
		return m_res;
	}
	
	private static final class HandShake {
		private static final String	TAG						= "HandShake";

		/** Request the dispatcher, making sure that only one request is running. */
		private static boolean		m_dispatcher_running	= false;

		/**
		 * Query the dispatcher servlet to get his/her serverURL, which is to be used for this session.
		 * The dispatcher URLs are taken from the configuration.
		 * 
		 * @return new serverurl or null if something went wrong
		 */
		protected static final String requestDispatcher() {
			String serverurl = null;
			// The flag only affects callers that arrive while a request is in progress. Such a
			// caller gets null immediately and does not wait for the running request's result.
			if (m_dispatcher_running) {
				// Request already running.
				Log.v(TAG, "Dispatcher already running");
			} else {
				m_dispatcher_running = true;
				try {
					HotelApp.getInstance();
					String[] dispatherURL = HotelApp.cfg().getDispatcherURL();
					// Dispatcher URLs are tried in configured order, and the first non-null answer
					// stops the loop. An empty array returns null without any request.
					for (int i = 0; i < dispatherURL.length; i++) {
						final StringBuffer url = new StringBuffer();
						final StringBuffer req = new StringBuffer();
						url.append(dispatherURL[i]);
						url.append("/");
						url.append("handshakeservlet");
						req.append(HTTPUtils.addRequest(10));
						req.append(HTTPUtils.addParam("platform", 3));
						req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
						req.append(HTTPUtils.addParam("version", HotelApp.cfg().getApplicationVersion()));
						req.append(HTTPUtils.addParam("protocol", HotelApp.cfg().getProtocolVersion()));
						
						// query the server
						serverurl = requestDispatcher(url.toString(), req.toString());
						Log.i(TAG, "Dispatcher URL " + serverurl);
						if (serverurl != null) {
							break;
						}
					}
				} catch (final Exception e) {
					Log.e(TAG, "Exception during dispatcher request", e);
				} finally {
					// The flag is cleared in finally so that an exception cannot block all later
					// dispatcher requests.
					m_dispatcher_running = false;
				}
			}

			return serverurl;
		}

		/**
		 * Prepare the connection, execute the request, parse the response.
		 * 
		 * @param _url
		 * @param _req
		 * @return new serverurl or null if something went wrong
		 */
		private static final String requestDispatcher(final String _url, final String _req) {
			Log.v(TAG, "requestDispatcher");
			HttpURLConnection serverconnection = null;
			DataInputStream dis = null;
			String url = null;

			try {
				serverconnection = ConnectionUtility.getConnection(_url, _req);
				// The HTTP status is only logged here. The body is parsed whatever the status is.
				final int servletresponse = serverconnection.getResponseCode();

				switch (servletresponse) {
				case HttpURLConnection.HTTP_OK:
					break;
				default:
					Log.e(TAG, "Server or Servlet error prior to internal response");
					break;
				}

				dis = new DataInputStream(serverconnection.getInputStream());
				// Only an OK code yields a URL. A BAD_REQUEST reason is logged, and any other code
				// returns null without a log entry.
				final int resp = dis.readInt();

				switch (resp) {
				case HttpURLConnection.HTTP_OK:
					url = dis.readUTF();
					break;
				case HttpURLConnection.HTTP_BAD_REQUEST:
					String strReason = "";
					try {
						strReason = dis.readUTF();
					} catch (final EOFException e1) {
						// no errormessage
					}
					Log.v(TAG, "requestDispatcher " + resp + "/" + strReason + "/" + _url);
					break;
				}
			} catch (final IOException ioe) {
				Log.e(TAG, "IOException (probably no dispatcher at this url), returning null.");
				url = null;
			} finally {
				try {
					if (null != dis) {
						dis.close();
					}
					if (null != serverconnection) {
						serverconnection.disconnect();
					}
				} catch (final Exception e) {
					dis = null;
					serverconnection = null;
				}
			}
			return url;
		}

		/**
		 * Prepare request for the request uaid from a server.
		 * 
		 * @return m_token with a new UaidTokem
		 */
		protected static final UaidToken requestUAID(String _udid) {
			UaidToken m_token = null;
			Log.v(TAG, "[requestUAID] 1");
			
			// This request is built by hand rather than with HTTPUtils. It sends the same platform
			// value as the other handshake requests.
			String reqString = "request=20&platform=3&partnerclient=" + 
					HotelApp.cfg().getClientPartnerID() + 
					"&udid=" + _udid;
			
			Log.i(TAG, "requestUAID " + reqString);
			m_token = requestUAID("handshakeservlet", reqString);
			return m_token;
		}

		/**
		 * Prepare the connection, execute the request, pars the response.
		 * 
		 * @param _servlet
		 * @param _req
		 * @return m_token with a new UaidTokem
		 */
		private static final UaidToken requestUAID(String _servlet, String _req) {
			
			Log.v(TAG, "[requestUAID] 2");
			HttpURLConnection serverconnection = null;
			DataInputStream dis = null;
			UaidToken m_token = null;

			try {
				serverconnection = ConnectionUtility.getServletConnection(_servlet, _req);
				final int servletresponse = serverconnection.getResponseCode();

				switch (servletresponse) {
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e(TAG, "Server or Servlet error prior to internal response");
				}

				dis = new DataInputStream(serverconnection.getInputStream());
				final int resp = dis.readInt();

				switch (resp) {
				case HttpURLConnection.HTTP_OK:
					// An OK answer carries the uaid as a long followed by the token as UTF, in
					// that order.
					final long uaid = dis.readLong();
					final String token = dis.readUTF();
					m_token = new UaidToken(uaid, token);
					Log.v(TAG, "Token received for uaid " + uaid);
					break;
				case HttpURLConnection.HTTP_BAD_REQUEST:
					String strReason = "";
					try {
						strReason = dis.readUTF();
					} catch (final EOFException e) {
						strReason = "";
					}
					Log.v(TAG, "request " + resp + "/" + strReason + "/" + _servlet);
					break;
				}
			} catch (final IOException ioe) {
				Log.e(TAG, "IOException " + ioe, ioe);
			} finally {
				try {
					if (null != dis) {
						dis.close();
					}
					if (null != serverconnection) {
						serverconnection.disconnect();
					}
				} catch (final Exception e) {
					dis = null;
					serverconnection = null;
				}
			}
			return m_token;
		}

		/**
		 * Prepare the request to bind the uaid with the token.
		 * 
		 * @param _uaid
		 * @param _token
		 * @return true or false according to the done bind request
		 */
		protected static final boolean bindUAID(final long _uaid, final String _token, final String _udid) {
			Log.v(TAG, "[bindUAID] 1");
			final StringBuffer req = new StringBuffer();
			req.append(HTTPUtils.addRequest(30));
			req.append(HTTPUtils.addParam("uaid", _uaid));
			req.append(HTTPUtils.addParam("token", _token));
			req.append(HTTPUtils.addParam("platform", 3));
			req.append(HTTPUtils.addParam("partnerclient", HotelApp.cfg().getClientPartnerID()));
			req.append(HTTPUtils.addParam("version", HotelApp.cfg().getApplicationVersion()));
			req.append(HTTPUtils.addParam("protocol", HotelApp.cfg().getProtocolVersion()));
			req.append(HTTPUtils.addParam("udid", _udid));

			final String msg = new StringBuffer("[bindUAID] request for uaid:").append(_uaid).toString(); 
			Log.i(TAG, msg);
			return bindUAID("handshakeservlet", req.toString());
		}

		/**
		 * Prepare the connection, execute the request.
		 * 
		 * @param _servlet
		 * @param _req
		 * @return true or false according to the done bind request
		 */
		private static final boolean bindUAID(final String _servlet, final String _req) {
			Log.v(TAG, "[bindUAID] 2");
			HttpURLConnection serverconnection = null;
			DataInputStream dis = null;

			try {
				serverconnection = ConnectionUtility.getServletConnection(_servlet, _req);
				final int servletresponse = serverconnection.getResponseCode();

				switch (servletresponse) {
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e(TAG, "Server or Servlet error prior to internal response");
				}

				dis = new DataInputStream(serverconnection.getInputStream());

				final int resp = dis.readInt();

				// The cookie is taken from the bind response and kept for later connections. It is
				// replaced only when the response carries one.
				final String cookie = CommunityLibImpl.getCookie(serverconnection);
				if (cookie != null) {
					ConnectionUtility.setCOOKIE(cookie);
				}

				switch (resp) {
				case HttpURLConnection.HTTP_OK:
					// Returning here still runs the finally block, which closes the stream and the
					// connection.
					return true;
				case HttpURLConnection.HTTP_BAD_REQUEST:
					String strReason = "";
					try {
						strReason = dis.readUTF();
					} catch (final EOFException e) {
						// no errormessage
					}
					Log.e(TAG, new StringBuffer("[bindUAID] Error response: ").append(resp).append("/Reason: ")
							.append(strReason).append("/Servlet: ").append(_servlet).toString());
					break;
				}

			} catch (final IOException ioe) {
				Log.e(TAG, "IOException " + ioe, ioe);
			} finally {
				try {
					if (null != dis) {
						dis.close();
					}
					if (null != serverconnection) {
						serverconnection.disconnect();
					}
				} catch (final Exception e) {
					dis = null;
					serverconnection = null;
				}
			}
			return false;
		}

		/**
		 * Prepare the request to free the uaid.
		 * 
		 * @param _uaid
		 */
		protected static final void freeUAID(final long _uaid) {
			Log.v(TAG, "[freeUAID]");
			// Unlike the other handshake calls, this passes a full URL built from getSERVERURL()
			// plus the servlet name with no separator added, rather than a servlet name alone.
			final String servlet = ConnectionUtility.getSERVERURL() + "handshakeservlet";
			final StringBuffer req = new StringBuffer();
			req.append(HTTPUtils.addRequest(40));
			req.append(HTTPUtils.addParam("uaid", _uaid));

			Log.i(TAG, "freeUAID " + req);
			freeUAID(servlet, req.toString());
		}

		/**
		 * Prepare the connection, execute request to free the uaid.
		 * 
		 * @param _servlet
		 * @param _req
		 */
		private static final void freeUAID(final String _servlet, final String _req) {
			DataInputStream dis = null;
			HttpURLConnection serverconnection = null;

			try {
				serverconnection = ConnectionUtility.getServletConnection(_servlet, _req);
				final int servletresponse = serverconnection.getResponseCode();

				switch (servletresponse) {
				case HttpURLConnection.HTTP_OK:
					break;

				default:
					Log.e(TAG, "Server or Servlet error prior to internal response");
				}

				dis = new DataInputStream(serverconnection.getInputStream());
				final int resp = dis.readInt();

				switch (resp) {
				case HttpURLConnection.HTTP_OK:
					break;

				case HttpURLConnection.HTTP_BAD_REQUEST:
					String strReason = "";
					try {
						strReason = dis.readUTF();
					} catch (final EOFException e) {
						// no errormessage
					}
					Log.v(TAG, "bind " + resp + "/" + strReason + "/" + _servlet);
					break;
				}
			} catch (final IOException ioe) {
				Log.e(TAG, "IOException " + ioe, ioe);
			} finally {
				try {
					if (null != dis) {
						dis.close();
					}
					if (null != serverconnection) {
						serverconnection.disconnect();
					}
				} catch (final Exception e) {
					dis = null;
					serverconnection = null;
				}
			}
		}
	}
}
