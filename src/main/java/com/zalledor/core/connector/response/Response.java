package com.zalledor.core.connector.response;

/**
 *         This class represents our response that will be received for every
 *         server based request
 *
 *         This class ONLY holds status information used by super class.
 */
public class Response {
	/*
	 * The code of the response
	 */
	public int m_responsecode = 0;

	/**
	 * The success flag of the response
	 */
	public boolean m_success = false;

	/**
	 * Returns success state of the response
	 *
	 * @return success flag of the response
	 */
	public final boolean isSuccess() {
		// Both fields are public and start as false and 0, so a response nothing has filled
		// reports failure with code 0.
		return this.m_success;
	}

	/**
	 * Returns the response code
	 *
	 * @return the response code
	 */
	public final int getResponseCode() {
		return this.m_responsecode;
	}
}
