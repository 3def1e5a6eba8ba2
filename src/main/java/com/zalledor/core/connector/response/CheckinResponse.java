package com.zalledor.core.connector.response;

/**
 * This class represents our checkin response
 *
 */
public class CheckinResponse extends InteractionResponse {

	/**
	 * Checks if there is an Facebook connection or not
	 * @return true if there is no facebook connection, false if there is one
	 */
	public final boolean isNotConnectedToFacebook() {
		// These checks test m_errorcode, not the response code. 501 means no Facebook connection,
		// 100 an invalid GPS range and 200 an invalid time.
		return this.m_errorcode == 501;
	}

	/**
	 * Checks if the gps range is invalid
	 * @return true is range invalid, false if valid
	 */
	public final boolean isInvalidRangeError() {
		return this.m_errorcode == 100;
	}

	/**
	 * Checks if the time check was invalid
	 * @return true if time is invalid, false if it is valid
	 */
	public final boolean isInvalidTimeError() {
		return this.m_errorcode == 200;
	}
}
