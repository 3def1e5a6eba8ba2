package com.zalledor.core.connector;

import android.util.Log;

import com.zalledor.core.utils.ConnectionUtility;
import com.zalledor.core.utils.HTTPUtils;

import constants.PartnerClientConfig;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * This class implements our own push registration. The push registration
 * token is sent to our server, informing it that the client is waiting for
 * push service messages
 *
 */
public final class PushConnectorImpl implements IPushConnector {
	private static final String TAG = PushConnectorImpl.class.getSimpleName();

	/**
	 * This method handles the case for push to begin
	 *
	 * @param _registrationToken
	 *            the c2dm registration id token
	 * @param _clientpartnerid
	 *            the partner client id used to send pushes to the correct app
	 */
	@Override
	public final boolean registerForPush( int _platformID, final String _registrationToken, final int _clientpartnerid ) {
		final StringBuffer req = new StringBuffer();

		// Club bar clients use request 900 with the parameter name "platform_id"; all others use
		// request 500 with "platformid". Keep each name paired with its request number.
		if( PartnerClientConfig.isClubBarClient( _clientpartnerid ) ) {
			req.append(HTTPUtils.addRequest(900));
			req.append(HTTPUtils.addParam("platform_id", _platformID));
			req.append(HTTPUtils.addParam("registration_token", _registrationToken));
			req.append(HTTPUtils.addParam("partnerclient", _clientpartnerid));
		} else {
			req.append(HTTPUtils.addRequest(500));
			req.append(HTTPUtils.addParam("platformid", _platformID));
			req.append( HTTPUtils.addParam( "registration_token", _registrationToken));
			req.append( HTTPUtils.addParam("partnerclient", _clientpartnerid));
		}

		return this.sendPushRegistrationToServer( req.toString() );
	}

	/**
	 * This method handles the case for push to end
	 */
	@Override
	public final boolean unRegisterFromPush() {
		// Unregistering sends only the request number, with no token or partner client id.
		final StringBuffer req = new StringBuffer();
		req.append( HTTPUtils.addRequest( 1000 ) );

		return this.sendPushRegistrationToServer( req.toString() );
	}

	/**
	 * This method is used by both parts of the push service to send the given
	 * message to the server
	 *
	 * @param _req
	 *            the prepared message
	 */
	private boolean sendPushRegistrationToServer(final String _req) {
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
