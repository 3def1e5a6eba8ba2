/*
 * Constant keys and codes for requests to the preisjaeger info servlet: the servlet path, the
 * HTTP-POST parameter names and the single request-type number.
 */
package com.melvitra.shared.preisjaeger.iface;

public interface IInfoServlet {
	public final static String SERVLET_URL 
		= "infoservlet";
	
	/**
	 * HTTP-POST parameters 
	 */
	public final static String P_REQUEST_TYPE = "request";
	public final static String P_UAID = "uaid";
	/**
	 * The key is "uaidtoken" with no underscore, unlike the tourism servlets' "uaid_token", so the
	 * two sets of keys cannot be swapped.
	 */
	public final static String P_UAID_TOKEN = "uaidtoken";
	public final static String P_PARTNERCLIENTID = "partnerclient";
	public final static String P_DETAIL_ID = "id";
	public final static String P_DETAIL_CID = "cid";
	public final static String P_DETAIL_TYPE = "type";
	
	/**
	 * Request types
	 */
	public final static int REQ_GET_DETAIL = 1;
}
