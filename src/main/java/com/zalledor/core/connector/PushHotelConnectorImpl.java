package com.zalledor.core.connector;

import android.util.Log;

import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This class is the hotel version of the PushConnectorImpl
 *
 */
public final class PushHotelConnectorImpl implements IPushHotelConnector {
	private static final String TAG = PushHotelConnectorImpl.class.getSimpleName();

	/**
	 * This method handles the case for push to begin
	 *
	 * @param _uaid the uaid of the client
	 * @param _token the uaid token to authentificate the client
	 * @param _registrationToken
	 *            the c2dm registration id token
	 * @param _clientpartnerid
	 *            the partner client id used to send pushes to the correct app
	 */
	@Override
	public final boolean registerForPush(long _uaid, String _token, int _platformID,
			final String _registrationToken,
			final String _clientUDID,
			final int _clientpartnerid ) {

		final StringBuffer req = new StringBuffer();

		// This always uses request 500, and it adds uaid and uaid_token so the server can
		// authenticate the client before the token is registered.
		req.append(HTTPUtils.addRequest(500));
		req.append(HTTPUtils.addParam("uaid", _uaid));
		req.append(HTTPUtils.addParam("uaid_token", _token) );
		req.append(HTTPUtils.addParam("partnerclient", _clientpartnerid));
		req.append(HTTPUtils.addParam("clientid", _clientUDID));
		req.append(HTTPUtils.addParam("platformid", _platformID));
		req.append( HTTPUtils.addParam( "registration_token", _registrationToken));

		// Sending the message
		return this.sendPushRegistrationToServer( req.toString() );
	}

	/**
	 * This method handles the case for push to end
	 *
	 * @param _clientpartnerid the partner client id used to send pushes to the correct app
	 */
	@Override
	public final boolean unRegisterFromPush( final int _clientpartnerid ) {
		final StringBuffer req = new StringBuffer();
		// Request 600 sends the partner client id as both clientid and partnerclient.
		req.append( HTTPUtils.addRequest( 600 ) );
		req.append(HTTPUtils.addParam("clientid", _clientpartnerid));
		req.append(HTTPUtils.addParam("partnerclient", _clientpartnerid));

		return this.sendPushRegistrationToServer( req.toString() );
	}


	/**
	 * This method is used by both parts of the push service to send the given
	 * message to the server
	 *
	 * @param _req
	 *            the prepared message
	 */
	private final boolean sendPushRegistrationToServer(final String _req) {
		// This method never throws. An IOException is logged and returns false, and it returns
		// true only when the internal code read from the body is 200.
		Log.d(TAG, "sending push token to server");
		boolean success = false;
		DataInputStream input = null;
		HttpURLConnection hc = null;

		try {
			hc = ConnectionUtility.getServletConnection("interactionservlet", _req);
			if (hc == null) {
				return success;
			}
			final int servletresponse = hc.getResponseCode();

			// A non-OK HTTP status is only logged. The body is still read below, so the internal
			// code alone decides the result.
			switch( servletresponse ) {
			case HttpURLConnection.HTTP_OK:
				break;

			default:
				Log.e( TAG, "[sendPushRegistrationToServer] Server or Servlet error prior to internal response" );
			}

			// the internal response is read even if the servlet reported an error
			input = new DataInputStream(hc.getInputStream());
			final int resp = input.readInt();

			switch (resp) {
			case 200:
				Log.i(TAG, "[sendPushRegistrationToServer] c2dm token sent to server");
					success = true;
				break;

			// A 400 may be followed by a UTF reason. If the stream ends first, the reason stays
			// empty and the log reads "400//interactionservlet".
			case 400:
				String reason = "";
				try
				{
					reason = input.readUTF();
				}
				catch( final EOFException e) {
					; // ignore without marker
				}

				final String msg = new StringBuffer()
				.append(resp)
				.append("/")
				.append(reason)
				.append("/")
				.append( "interactionservlet" )
				.toString();

				Log.e(TAG, "[sendPushRegistrationToServer]" + msg);
				break;

			// Any other internal code leaves success false and logs nothing.
			default:
				break;
			}
		} catch (final IOException ioe) {
			Log.e(TAG, "[sendPushRegistrationToServer] IOException " + ioe);
			Log.e( TAG, "[sendPushRegistrationToServer] error" );
		} finally {
			// Close and disconnect failures are swallowed so they cannot change the result already
			// computed.
			try {
				if (input != null) {
					input.close();
				}
				if( hc != null)
					hc.disconnect();
			} catch (final Exception e) {
				// ignore
			}
		}
		return success;
	}
}
