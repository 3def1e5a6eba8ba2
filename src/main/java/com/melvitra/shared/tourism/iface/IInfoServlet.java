/*
 * Constant keys and codes for the tourism info servlet: its path, the HTTP-POST parameter names
 * and the single detail request-type number.
 */
package com.melvitra.shared.tourism.iface;

public interface IInfoServlet {
	public final static String SERVLET_URL 
		= "infoservlet";
	
	/**
	 * HTTP-POST parameters 
	 */
	public final static String P_REQUEST_TYPE = "request";
	public final static String P_UAID = "uaid";
	/**
	 * "uaid_token" matches the tourism list and interaction servlets but not the preisjaeger info
	 * servlet's "uaidtoken".
	 */
	public final static String P_UAID_TOKEN = "uaid_token";
	public final static String P_PARTNERCLIENTID = "partnerclient";
	public final static String P_DETAIL_ID = "id";
	public final static String P_DETAIL_CID = "cid";
	public final static String P_DETAIL_TYPE = "type";
	
	/**
	 * Request types
	 */
	public final static int REQ_GET_DETAIL = 1;
}
