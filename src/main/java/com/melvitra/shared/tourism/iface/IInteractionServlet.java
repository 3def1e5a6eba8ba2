/*
 * Path, HTTP-POST parameter keys and request-type codes for the tourism interaction servlet:
 * callback requests, newsletter sign-up, coupon use, and push registration or removal.
 */
package com.melvitra.shared.tourism.iface;

public interface IInteractionServlet {
	public final static String SERVLET_URL 
		= "interactionservlet";

	/**
	 * HTTP-POST parameters
	 */
	public final static String P_UAID = "uaid";
	public final static String P_UAID_TOKEN = "uaid_token";
	public final static String P_REQUEST_TYPE = "request";
	/**
	 * The coupon goes out under "cid", the same key the tourism info and list servlets use for
	 * their cid fields.
	 */
	public final static String P_COUPON_ID = "cid";
	public final static String P_PARTNERCLIENTID = "partnerclient";
	public final static String P_CLIENTID = "clientid";
	public final static String P_PERSON_NAME = "name";
	public final static String P_PERSON_SURNAME = "surname";
	public final static String P_PERSON_MAIL = "mail";
	public final static String P_REGISTRATION_TOKEN = "registration_token";
	public final static String P_PLATFORMID = "platformid";
	public final static String P_TEL_NUMBER = "telnumber";

	/**
	 * Request types
	 */
	public final static int REQ_SEND_CALLBACK = 100;
	public final static int REQ_ADD_NEWSLETTER = 200;
	public final static int REQ_COUPON_USED = 300;
	
	/**
	 * The push codes, 500 and 600, sit apart from the 100 to 300 group of the other requests.
	 */
	public final static int REQ_REGISTER_PUSH = 500;
	public final static int REQ_REMOVE_PUSH = 600;
}
