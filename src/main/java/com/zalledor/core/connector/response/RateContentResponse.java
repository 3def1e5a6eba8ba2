package com.zalledor.core.connector.response;

/**
 * This class represents our rate content response
 *
 */
public class RateContentResponse extends InteractionResponse {

	/**
	 * Returns true if the rate limit violation was reached with this response
	 * @return true if limted error, false if not
	 */
	public final boolean isRateLimitReached() {
		// Error code 300 marks a rate limit violation and is read from m_errorcode.
		return this.m_errorcode == 300;
	}

}
