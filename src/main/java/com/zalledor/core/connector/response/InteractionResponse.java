package com.zalledor.core.connector.response;

/**
 * This class represents our interaction response that will be received for every interaction call
 *
 */
public class InteractionResponse extends Response {
	/**
	 * The error code of the request
	 */
	public int m_errorcode = 0;

	/**
	 * The error text of the request
	 */
	public String m_errortext = "";

	/**
	 * Returns the error code of the response
	 * @return the error code of the response
	 */
	public final int getErrorCode() {
		// This internal result code is separate from m_responsecode and starts at 0. Subclasses
		// map specific values to named checks.
		return this.m_errorcode;
	}

	/**
	 * Returns the error text of the request
	 * @return the error text of the request
	 */
	public final String getErrorText() {
		return this.m_errortext;
	}

	@Override
	public String toString() {
		// This lists both codes and the success flag for logging.
		return "InteractionResponse [m_errorcode=" + m_errorcode
				+ ", m_errortext=" + m_errortext + ", m_responsecode="
				+ m_responsecode + ", m_success=" + m_success + "]";
	}
}
